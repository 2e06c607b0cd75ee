package de.cyvelix.framework.modules.gui.output.j2ee;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.embeddedserver.AbstractEmbeddedLauncher;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.OutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Html;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

public class J2eeOutput extends OutputHandler {

    private static boolean hmiMode = false;

    public static String fontSansSerif = "SansSerif";
    public static String fontSansSerifHyphen = "Sans-Serif";
    public static String fontMonospaced = "Monospaced";
    public static String fontMonospace = "monospace";
    private static List<String> cssFontFamilies;

    public J2eeOutput(final AbstractApplication application, final Session2 session) {
        super("j2ee", application, session);
    }

    /**
     * Builds a CSS font-family list: the design's web font name first (quoted), then each
     * installed preferred family as its web name, comma-separated and quoted only when it contains
     * a space.
     */
    public static String buildFontFamilies(Design design) {
        List<String> fontFamilies = getAvailableFonts();
        String cssFontNames = "";

        if (design != null) {
            FontSetting fontSetting = design.getFontDesign();
            if (fontSetting != null) {
                if (!fontSetting.getWebName().isEmpty()) {
                    cssFontNames += "\"" + fontSetting.getWebName() + "\"";
                }
            }
        }

        for (String fontFamily : fontFamilies) {
            String webName = BrowserInfo.webFontName(new Font(fontFamily, UiDefaults.defaultFontStyle, UiDefaults.defaultFontSize));
            if (!cssFontNames.isEmpty()) {
                cssFontNames += ",";
            }
            if (StringUtil.contains4(webName, " ")) {
                cssFontNames += "\"";
            }
            cssFontNames += webName;
            if (StringUtil.contains4(webName, " ")) {
                cssFontNames += "\"";
            }

        }
        return cssFontNames;
    }

    /**
     * Computed once and cached in a static field; fonts installed later are not seen. The
     * check-then-assign is unsynchronized, so concurrent first calls may each build the list, with
     * the same result.
     */
    public static List<String> getAvailableFonts() {
        if (cssFontFamilies == null) {
            List<String> preferredFontFamilies = new ArrayList<>();

            // Fonts, die von Hand in gewünschter Reihenfolge eingetragen werden können
            preferredFontFamilies.add("Segoe UI");
            preferredFontFamilies.add("Verdana");
            preferredFontFamilies.add("Tahoma");
            preferredFontFamilies.add("Arial Unicode MS");
            preferredFontFamilies.add("Arial");
            preferredFontFamilies.add("Helvetica");
            preferredFontFamilies.add("Lucida Grande");
            preferredFontFamilies.add("Geneva");
            preferredFontFamilies.add(fontSansSerif);

            ArrayList<String> fontFamilies = new ArrayList<>();
            List<String> fontFamiliesList = Utils.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

            // Order follows the preferred list, not the system list, so the CSS fallback order
            // stays fixed; families missing on this machine are dropped.
            for (String familyName : preferredFontFamilies) {
                if (fontFamiliesList.contains(familyName)) {
                    fontFamilies.add(familyName);
                }
            }
            cssFontFamilies = fontFamilies;
        }
        return cssFontFamilies;
    }

    public Object createHtmlOutput(final AbstractGuiControl guiControl, boolean loadStandardScripts, boolean loadStandardStyles) {
        Html html = new Html(Doctype.getDoctype());
        guiControl.renderHtmlContent(html, null, loadStandardScripts, loadStandardStyles, false, guiControl.findOwnerWindow());
        return html;
    }

    /**
     * Liefert true, wenn die J2EE im Modus aktiv ist
     */
    public static boolean isJ2eeActive() {
        return AppSettings.productPrefix.equals("j2ee");
    }

    /**
     * Gleichbedeutend mit {@link #isJ2eeActive()}.
     */
    public static boolean isActive() {
        return isJ2eeActive();
    }

    /**
     * Gleichbedeutend mit {@link #isJ2eeActive()}: die Anwendung läuft mit der Web-Ausgabe.
     */
    public static boolean isWebApplication() {
        return isJ2eeActive();
    }

    /**
     * Liefert true, wenn die J2EE-Anwendung offline läuft, also lokal über den eingebetteten Server gestartet wurde
     * (dieser setzt die System-Property "dw_j2eeoffline").
     */
    public static boolean isOfflineMode() {
        return isJ2eeActive() && StartParameters.getBooleanProperty("dw_j2eeoffline", false);
    }

    /**
     * Liefert true, wenn die J2EE-Anwendung offline als eigenständiger Server läuft: der Launcher hat den eingebetteten
     * Server im Browsermodus "none" gestartet, also ohne lokalen Browser (siehe
     * {@link AbstractEmbeddedLauncher.EmbeddedWebAppBrowserMode}).
     */
    public static boolean isStandaloneServer() {
        String browserMode = StartParameters.getSystemProperty("internalEmbeddedWebappBrowserMode", "");
        return isOfflineMode() && browserMode.equals(AbstractEmbeddedLauncher.EmbeddedWebAppBrowserMode.none.name());
    }

    /**
     * Liefert true, wenn die J2EE im Mobile-View-Modus aktiv ist
     */
    public static boolean isMobileView() {
        return checkMobileView(true);
    }

    /**
     * Liefert true, wenn die J2EE im Mobile-View-Modus aktiv ist
     *
     * @param requiresMobileViewInSession Wenn true, zählen auch Tablets als mobiles Gerät; in jedem Fall wird zusätzlich
     *                                    geprüft, ob die aktuelle Session im mobileView angezeigt wird
     */
    public static boolean checkMobileView(boolean requiresMobileViewInSession) {
        if (!isJ2eeActive()) {
            return false;
        }

        final BrowserInfo b = BrowserInfo.getCurrent();
        if (b != null) {
            if (b.isMobile() || (requiresMobileViewInSession && b.isTablet())) {
                Session2 session2 = Session2.getCurrent();
                if (session2 == null) {
                    return false;
                }
                // A missing attribute gives null here, which counts as not being in mobile view.
                String session = (String)session2.getAttribute("session_j2ee_mobile_view");
                return "true".equals(session);
            }
        }
        return false;
    }

    /**
     * Liefert true, wenn der J2EE kein HMI-Modus aktiv ist
     */
    @Deprecated
    public static boolean isLegacyJ2ee() {
        return isJ2eeActive() && !hmiMode;
    }

    /**
     * Liefert true, wenn der J2EE HMI-Modus aktiv ist
     */
    public static boolean isHmiJ2ee() {
        return isJ2eeActive() && hmiMode;
    }


    /**
     * Setzt den aktiven Modus. <code>true</code> bedeutet HMI, <code>false</code> bedeutet Legacy.
     *
     * @param br HMI-Modus
     */
    public static void setHmiMode(boolean br) {
        hmiMode = br;
    }

    /**
     * Liefert true, wenn der J2EE HMI-Modus für eine DW-HMI-Component aktiv ist
     */
    public static boolean isDwHmi() {
        return isHmiJ2ee() && StartParameters.getBooleanProperty("dw_hmi", false);
    }
}
