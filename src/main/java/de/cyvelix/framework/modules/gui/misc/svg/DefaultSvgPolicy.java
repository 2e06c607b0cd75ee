package de.cyvelix.framework.modules.gui.misc.svg;

import de.cyvelix.framework.modules.config.defaultconfig.system.SVGHandlingMode;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.controls.swing.panel.BasePanel;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

/**
 * Default policy: the system settings decide, and only SVG_IF_POSSIBLE leaves the decision to the
 * client check.
 */
public class DefaultSvgPolicy extends SvgPolicy {

    @Override
    public boolean isSvgEnabled() {
        SystemSettings settings = SystemSettings.getSystemSettingsForSession();
        // es werden grundsätzlich alle Bilder als SVG geladen, wenn der Client das kann und wenn die entsprechende Einstellung in den Systemsettings passt
        if (settings != null) {
            SVGHandlingMode svgMode = settings.getImageSVGHandlingMode();
            if (svgMode == SVGHandlingMode.FORCE_SVG) {
                return true;
            } else if (svgMode == SVGHandlingMode.FORCE_PNG) {
                return false;
            } else if (svgMode == SVGHandlingMode.SVG_IF_POSSIBLE) {
                // bei diesem Defaultverhalten prüfen wir, ob der Client das kann und setzen das Flag entsprechend
                return isSvgSupportedByClient();
            }
        }

        // Reached when no settings exist for the session or the mode is none of the three handled
        // values, so PNG is the fallback.
        return false;
    }


    /**
     * Überprüft, ob der CLient das Laden von SVG-Bildern unterstützt. Zu Vereinfachung wird dabei folgendes Feature
     * genutzt:
     * Alle Browser, für die unser WebFont funktioniert, können auch SVG-Bilder laden.
     * Alle J2EE-Clients, für die wir SVG zulassen, benötigen Unterstützung für Web Fonts
     * (ist somit eine sinnvoll vereinfachte Annahme)
     * ¡¡ So viel zum Thema Feature Detection !!
     *
     * Für den Swing-Client gilt, dass nur wirklich aktuelle Versionen (ab 9.0) SVG-Unterstützung bieten.
     *
     * @return {@code true}, wenn der Client das Laden von SVG-Bildern unterstützt
     */
    protected boolean isSvgSupportedByClient() {
        // Without a current session the client cannot be identified, so SVG is refused.
        if (Session2.getCurrent() == null) {
            // nur wenn wir in einer Session sind, sinnvolle Aussagen darüber treffen.
            return false;
        }
        // J2EE is tested before Swing, so the browser check wins if both report active. For Swing,
        // compareVersions >= 0 means version 9.0 itself already counts.
        if (J2eeOutput.isJ2eeActive()) {
            BrowserInfo browserInfo = BrowserInfo.currentInstance();
            if (browserInfo == null) {
                // sollte nicht auftreten, wenn die Session aktiv ist. Sicherheitshalber false
                return false;
            }
            // das Feature-Detection-Proxy. Nix reicht so gut wie Web Fonts ;)
            return browserInfo.supportsWebFonts();
        } else if (SwingOutputHandler.isSwingActive()) {
            // Erst ab 9.0 SVG ... ;-)
            return StringUtil.compareVersions(BasePanel.getVersion(), "9.0") >= 0;
        }
        // Neither J2EE nor Swing output is active, so there is no client to ask.
        return false;
    }
}
