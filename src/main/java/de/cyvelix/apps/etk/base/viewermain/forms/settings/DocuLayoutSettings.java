/*
 * Layout settings under the docu prefix, holding only the base group's navigation-menu visibility
 * and collapse settings. Each display variant sets fixed user values: desktop shows the menu
 * expanded, horizontal tablet shows it collapsed, and vertical tablet and both mobile variants
 * hide it, collapsed.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;

public class DocuLayoutSettings extends SettingsGroup {

    public DocuLayoutSettings(EtkUserSettings settings, DWDisplayVariant displayVariant) {
        super(settings, displayVariant, "/ResponsiveLayoutSettings/docu");
    }

    @Override
    protected void applyVariant(DWDisplayVariant variant) {
        // A constant with no case here leaves both settings untouched.
        switch (variant) {
            case DESKTOP:
                applyNavigationState(true, false);
                break;
            case TABLET_HORIZONTAL:
                applyNavigationState(true, true);
                break;
            case TABLET_VERTICAL:
            case MOBILE_VERTICAL:
            case MOBILE_HORIZONTAL:
                applyNavigationState(false, true);
                break;
        }
    }

    private void applyNavigationState(boolean navigationMenuVisible, boolean navigationMenuCollapsed) {
        navigationMenuVisibleSetting.setUserValue(navigationMenuVisible);
        navigationMenuCollapsedSetting.setUserValue(navigationMenuCollapsed);
    }

    public BooleanSetting getNavigationMenuCollapsed() {
        return navigationMenuCollapsedSetting;
    }

    public BooleanSetting getNavigationMenuVisible() {
        return navigationMenuVisibleSetting;
    }

}
