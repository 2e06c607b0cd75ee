/*
 * Builds the viewer's main header with three logo images taken from one configured top-logo name,
 * and supplies a ResponsiveViewerPanel as the status bar. Each logo is passed through
 * EtkPluginApi.modifyMenuTitle under a per-device key, and the returned images go to
 * ViewerMainHeader.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.viewermain.forms.JavaViewerMainHeaderInterface;
import de.cyvelix.apps.etk.base.viewermain.forms.StatusBar;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;

public class LogoHeaderFactory extends ViewerMainForm {

    public LogoHeaderFactory(FormConnector connector, BaseForm parentForm) {
        super(connector, parentForm);
    }

    @Override
    public JavaViewerMainHeaderInterface getHeaderInterface(JavaViewerMainHeaderInterface.HeaderMode headerMode) {
        ImageResource2 logoMobile;
        ImageResource2 logoTablet;
        ImageResource2 logoDesktop;
        String topLogoName = getTopLogoPath();

        // The mobile name comes from DWFile.withExtension, applied to the top-logo name with
        // ".mobile" plus the original extension; the tablet and desktop logos share the unchanged
        // name.
        logoMobile = DefaultImages.getImageByName(DWFile.withExtension(topLogoName, ".mobile" + DWFile.getExtensionWithDot(topLogoName)));
        logoTablet = DefaultImages.getImageByName(topLogoName);
        logoDesktop = DefaultImages.getImageByName(topLogoName);

        // Each key joins AppSettings.viewerAppName with a device suffix, and the returned images
        // replace the ones looked up above.
        logoMobile = EtkPluginApi.modifyMenuTitle(logoMobile, AppSettings.viewerAppName + "_app_logo_mobile");
        logoTablet = EtkPluginApi.modifyMenuTitle(logoTablet, AppSettings.viewerAppName + "_app_logo_tablet");
        logoDesktop = EtkPluginApi.modifyMenuTitle(logoDesktop, AppSettings.viewerAppName + "_app_logo_desktop");

        ViewerMainHeader headerInterface = new ViewerMainHeader(this, headerMode);
        headerInterface.setLogos(logoDesktop, logoTablet, logoMobile);
        return headerInterface;
    }

    private String getTopLogoPath() {
        EtkAppConfig etkAppConfig = getConnector().getConfig();
        boolean isTopImageEnabled;
        // noLogoTop defaults to false, so the logo path is read unless the viewer configuration
        // sets that flag. When the flag is set, or VIEWER/Logos/LogoOben is missing, the name is
        // empty.
        isTopImageEnabled = !ViewerStarter.getInstance().getConfig().getBooleanValue("ippsettings/userInterfaceLocalization/noLogoTop", false);
        if (isTopImageEnabled) {
            return etkAppConfig.getString("VIEWER/Logos/LogoOben", "");
        }
        return "";
    }

    @Override
    public StatusBar createStatusBar() {
        FormConnector connector = getConnector();
        return new ResponsiveViewerPanel(connector, getConfig3().getViewerLanguage(), getConfig3().getViewerLanguages());
    }
}
