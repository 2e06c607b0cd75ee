/*
 * Builds the system settings form from the sections the caller picks. The constructor walks the
 * section array in order, opens a titled group for each, and addSection adds that section's
 * controls. Each control is bound to a static option that pairs a SystemSettings subpath with its
 * default. ShowUnsupportedBrowserMessage maps stored strings to choices, and the two getNames
 * overloads turn enum values into the string lists offered by the single selections. The security
 * section binds three multi-configs, each of which combines a selected key with a list path that
 * it shares with a dedicated editor panel.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.system;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.security.JwtSsoConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.security.SamlSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.security.SecureStartSettingsPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.JwtSsoConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SamlConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.system.IEHeavyWeightPopupAllowed;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;

/**
 * Konfigurationspanel für die Systemeinstellungen unter "dwsettings/system". Welche Abschnitte angezeigt werden,
 * legt der Aufrufer über {@link SystemSettingsSections} fest. Die Werte werden unter denselben Schlüsseln gelesen
 * und gespeichert, die {@link SystemSettings} verwendet; im Abschnitt Sicherheit wird gewählt, welche Konfiguration
 * für Secure Start, SAML und JWT gilt (leer = aus); bearbeitet werden diese in ihren eigenen Panels.
 */
public class SystemSettingsPanel extends ConfigGuiPanel {

    /**
     * Legt fest, wann die Meldung zum nicht unterstützten Browser(-modus) beim Sessionstart angezeigt wird.
     */
    public enum ShowUnsupportedBrowserMessage {
        /**
         * Bei jedem Start anzeigen
         */
        ALWAYS("always", "!!Immer"),
        /**
         * Anzeigen, bis der Benutzer die Meldung abschaltet
         */
        UNIQUE("unique", "!!Bis der Benutzer sie abschaltet"),
        /**
         * Nie anzeigen
         */
        NEVER("never", "!!Nie");

        /**
         * Value written to and compared against the configuration; fromValue matches it exactly,
         * including case.
         */
        private String name;
        /**
         * Label shown for the choice; it is never compared with stored values.
         */
        private String description;

        ShowUnsupportedBrowserMessage(String name, String description) {
            this.name = name;
            this.description = description;
        }

        /**
         * @return der in der Konfiguration gespeicherte Wert
         */
        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Liefert den Eintrag zum gespeicherten Wert; null oder unbekannte Werte ergeben den Standard {@link #UNIQUE}.
         */
        public static ShowUnsupportedBrowserMessage fromValue(String value) {
            // Example trace: "never" matches NEVER on the third pass and is returned, while
            // "Never" or null match nothing because String.equals is case-sensitive and false for
            // null.
            for (ShowUnsupportedBrowserMessage option : values()) {
                if (option.getName().equals(value)) {
                    return option;
                }
            }
            // Reached for null, empty or unknown strings, so the method always returns a non-null
            // entry.
            return UNIQUE;
        }
    }

    /**
     * Abschnitte des Panels
     */
    public enum SystemSettingsSections {
        /**
         * Declaration order does not decide display order; the constructor follows the order of
         * the array the caller passes, and each title is handed unchanged to beginGroup.
         */
        GENERAL("!!Allgemein"),
        IMAGES("!!Bilder"),
        BROWSER("!!Browser"),
        TREES_AND_TABLES("!!Bäume und Tabellen"),
        XML("!!XML"),
        CONFIG_BACKUP("!!Sicherung der Konfiguration"),
        SECURITY("!!Sicherheit");

        private String title;

        SystemSettingsSections(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The options are static, so every panel instance shares the same option objects. Each pairs a
     * SystemSettings subpath with its default, so a key changed on one side only would no longer
     * be shared with SystemSettings.
     */
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> publicUrlOption = ConfigOption.stringOption(SystemSettings.XML_CONFIG_SUBPATH_PUBLIC_URL, SystemSettings.DEFAULT_PUBLIC_URL);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> redirectUrlOption = ConfigOption.stringOption(SystemSettings.XML_CONFIG_SUBPATH_REDIRECT_URL, SystemSettings.DEFAULT_REDIRECT_URL);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> proxyHeaderOption = ConfigOption.stringOption(SystemSettings.XML_CONFIG_SUBPATH_PROXY_HEADER, SystemSettings.DEFAULT_PROXY_HEADER);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> cryptoProviderOption = ConfigOption.stringOption(SystemSettings.XML_CONFIG_SUBPATH_CRYPTO_PROVIDER, SystemSettings.DEFAULT_CRYPTO_PROVIDER);
    /**
     * The default is passed in as given, while the selection in the general section offers the
     * stored names from getNames, that is "always", "unique" and "never".
     */
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> unsupportedBrowserMessageOption = ConfigOption.singleSelectionOption(SystemSettings.XML_CONFIG_SUBPATH_UNSUPPORTED_BROWSER_MESSAGE, SystemSettings.DEFAULT_SHOW_UNSUPPORTED_BROWSER_MESSAGE);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> pluginsDeactivateableOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_PLUGINS_IN_SESSION_DEACTIVATEABLE, SystemSettings.DEFAULT_PLUGINS_IN_SESSION_DEACTIVATEABLE);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> themeSwitchOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME, SystemSettings.DEFAULT_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME);

    /**
     * The integer options carry no bounds themselves; the allowed ranges come only from the
     * spinners in addSection.
     */
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> imageMaxSizeOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_MAX_WIDTH_HEIGHT, SystemSettings.DEFAULT_IMAGE_MAX_WIDTH_HEIGHT);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> svgMaxSizeOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT, SystemSettings.DEFAULT_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> imageCacheDirOption = ConfigOption.stringOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_CACHE_DIR, SystemSettings.DEFAULT_IMAGE_CACHE_DIR);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> preConvertOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_USE_PRE_CONVERT, SystemSettings.DEFAULT_IMAGE_USE_PRE_CONVERT);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> preConvertIdleTimeOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_IDLE_TIME, SystemSettings.DEFAULT_IMAGE_PRE_CONVERT_IDLE_TIME);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> saveConversionErrorsOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_SAVE_CONVERSION_ERRORS, SystemSettings.DEFAULT_IMAGE_SAVE_CONVERSION_ERRORS);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> conversionTimeOutOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_CONVERSION_TIME_OUT, SystemSettings.DEFAULT_IMAGE_CONVERSION_TIME_OUT);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> thumbnailsOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS, SystemSettings.DEFAULT_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS);

    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> textLengthOnClientOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT, SystemSettings.DEFAULT_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> utf8DecodingOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS, SystemSettings.DEFAULT_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS);
    /**
     * The enum default is converted to its stored name because this option holds a String and the
     * browser section offers names, not enum values.
     */
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> heavyWeightPopupOption = ConfigOption.singleSelectionOption(SystemSettings.XML_CONFIG_SUBPATH_IE_HEAVY_WEIGHT_POPUP_ALLOWED, SystemSettings.DEFAULT_HEAVY_WEIGHT_POPUP_ALLOWED.getName());

    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> treeCollapseOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL, SystemSettings.DEFAULT_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> treeBrowsingNodesOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_TREE_BROWSING_NUMBER_OF_NODES, SystemSettings.DEFAULT_TREE_BROWSING_NUMBER_OF_NODES);

    /**
     * The checkbox and the limit are separate keys, and the limit spinner is added whatever the
     * checkbox holds.
     */
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> changeXmlLimitOption = ConfigOption.booleanOption(SystemSettings.XML_CONFIG_SUBPATH_CHANGE_XML_ENTITY_EXPANSION_LIMIT, SystemSettings.DEFAULT_CHANGE_XML_ENTITY_EXPANSION_LIMIT);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> xmlLimitOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_XML_ENTITY_EXPANSION_LIMIT, SystemSettings.DEFAULT_XML_ENTITY_EXPANSION_LIMIT);

    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<String> backupDirOption = ConfigOption.stringOption(SystemSettings.XML_CONFIG_SUBPATH_BACkUP_CONFIG_DIR, SystemSettings.DEFAULT_BACKUP_CONFIG_DIR);
    private static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Integer> backupDurationOption = ConfigOption.integerOption(SystemSettings.XML_CONFIG_SUBPATH_BACKUP_CONFIG_DURATION, SystemSettings.DEFAULT_CONFIG_BACKUP_DURATION);

    /**
     * @param window            zugehöriges ConfigurationWindow
     * @param config            Konfiguration
     * @param sections          anzuzeigende Abschnitte in dieser Reihenfolge
     * @param addVerticalFiller siehe {@link ConfigGuiPanel}
     */
    public SystemSettingsPanel(ConfigurationWindow window, ConfigBase config, SystemSettingsSections[] sections, boolean addVerticalFiller) {
        // The option keys are subpaths, while the security lists below are given as full paths
        // beginning with dwsettings.
        super(window, config, SystemSettings.XML_CONFIG_PATH_BASE, "!!Systemeinstellungen", addVerticalFiller);
        // Sections are added in the caller's array order. An empty array yields a panel with no
        // groups, and a section listed twice is built twice, with both sets of controls bound to
        // the same options.
        for (SystemSettingsSections section : sections) {
            // Each section's controls are added between beginGroup and endGroup, so they are
            // placed in a group titled by the section; addSection itself opens no groups.
            beginGroup(section.getTitle());
            addSection(section);
            endGroup();
        }
    }

    private void addSection(SystemSettingsSections section) {
        // A section without a case would add nothing and leave an empty group; all seven current
        // constants have a case.
        switch (section) {
            case GENERAL:
                addTextField(publicUrlOption, "!!Öffentliche URL", false);
                addTextField(redirectUrlOption, "!!Weiterleitungs-URL", false);
                addTextField(proxyHeaderOption, "!!Proxy-Header", false);
                addTextField(cryptoProviderOption, "!!Crypto-Provider", false);
                // The choices are the stored names of ShowUnsupportedBrowserMessage in declaration
                // order, so any saved choice is a value that fromValue maps back to its own entry.
                addSingleSelection(unsupportedBrowserMessageOption, "!!Meldung bei nicht unterstütztem Browser", true,
                                   getNames(ShowUnsupportedBrowserMessage.values()), false);
                addCheckBox(pluginsDeactivateableOption, "!!Plugins in der Session deaktivierbar", false);
                addCheckBox(themeSwitchOption, "!!Wechsel zwischen Legacy- und Material-Theme erlauben", false);
                break;
            case IMAGES:
                // The lower bound of -1 lets the unlimited value be entered; the SVG spinner below
                // starts at 1 and so has no unlimited setting.
                addIntSpinner(imageMaxSizeOption, "!!Maximale Bildbreite/-höhe (-1 = unbegrenzt)", false, -1, Integer.MAX_VALUE, 1);
                addIntSpinner(svgMaxSizeOption, "!!Maximale Breite/Höhe bei SVG-Konvertierung", false, 1, Integer.MAX_VALUE, 1);
                addTextField(imageCacheDirOption, "!!Verzeichnis für den Bild-Cache", false);
                addCheckBox(preConvertOption, "!!Bilder vorab konvertieren", false);
                // The idle time starts at 0 with step 1, and the only upper limit is
                // Integer.MAX_VALUE.
                addIntSpinner(preConvertIdleTimeOption, "!!Leerlaufzeit vor der Vorab-Konvertierung", false, 0, Integer.MAX_VALUE, 1);
                addCheckBox(saveConversionErrorsOption, "!!Konvertierungsfehler speichern", false);
                // Kleinere Werte hebt SystemSettings.read() ohnehin auf den Standardwert an
                addIntSpinner(conversionTimeOutOption, "!!Zeitlimit für die Konvertierung [s]", false,
                              SystemSettings.DEFAULT_IMAGE_CONVERSION_TIME_OUT, Integer.MAX_VALUE, 1);
                addCheckBox(thumbnailsOption, "!!Viewer-Funktionen für Vorschaubilder deaktivieren", false);
                break;
            case BROWSER:
                addCheckBox(textLengthOnClientOption, "!!Textlängen im Browser berechnen", false);
                addCheckBox(utf8DecodingOption, "!!Request-Parameter als UTF-8 dekodieren", false);
                // Same pattern as the browser message choice: the list holds getName() of each
                // IEHeavyWeightPopupAllowed value, which matches the string default of its option.
                addSingleSelection(heavyWeightPopupOption, "!!Heavyweight-Popups erlauben", true,
                                   getNames(IEHeavyWeightPopupAllowed.values()), false);
                break;
            case TREES_AND_TABLES:
                addCheckBox(treeCollapseOption, "!!Knoten derselben Ebene beim Aufklappen zuklappen", false);
                // -1 is the smallest allowed value and stands for all nodes according to the
                // label; the spinner also accepts 0.
                addIntSpinner(treeBrowsingNodesOption, "!!Anzahl Knoten pro Seite im Baum (-1 = alle)", false, -1, Integer.MAX_VALUE, 1);
                break;
            case XML:
                addCheckBox(changeXmlLimitOption, "!!XML-Entity-Expansion-Limit ändern", false);
                // The limit accepts any value from 0 upward.
                addIntSpinner(xmlLimitOption, "!!XML-Entity-Expansion-Limit", false, 0, Integer.MAX_VALUE, 1);
                break;
            case CONFIG_BACKUP:
                addTextField(backupDirOption, "!!Verzeichnis für Sicherungen der Konfiguration", false);
                // Retention is entered in days, from 0 upward.
                addIntSpinner(backupDurationOption, "!!Aufbewahrungsdauer der Sicherungen [Tage]", false, 0, Integer.MAX_VALUE, 1);
                break;
            case SECURITY:
                // Die Listen liegen unter den Pfaden, die SecurityConfig und J2EEServlet lesen
                addMultiConfig(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.multiConfigOption(SystemSettings.XML_CONFIG_SUBPATH_SECURE_START, "dwsettings/secureStarts", new SecureStartConfigs(), SystemSettings.DEFAULT_SECURE_START),
                               "!!Gesicherter Aufruf", false, new SecureStartSettingsPanel(window, config, "dwsettings/secureStarts"), "!!Gesicherter Aufruf");
                // SAML follows the same structure: the selected key goes under its system subpath
                // and the list lives under dwsettings/saml.
                addMultiConfig(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.multiConfigOption(SystemSettings.XML_CONFIG_SUBPATH_SAML_SSO, "dwsettings/saml", new SamlConfigs(), SystemSettings.DEFAULT_SAML_SSO),
                               "!!SAML Single Sign-On", false, new SamlSettingsPanel(window, config, "dwsettings/saml"), "!!SAML Single Sign-On");
                // A fresh editor panel is created each time this section is added. It uses the
                // panel's window and config members, because addSection has no such parameters.
                addMultiConfig(de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.multiConfigOption(SystemSettings.XML_CONFIG_SUBPATH_JWT_SSO, "dwsettings/jwtSsoConfigs", new JwtSsoConfigs(), SystemSettings.DEFAULT_JWT_SSO),
                               "!!JWT Single Sign-On", false, new JwtSsoConfigPanel(window, config, "dwsettings/jwtSsoConfigs"), "!!JWT Single Sign-On");
                break;
        }
    }

    /**
     * Maps each entry to its stored name and keeps the array order; for
     * ShowUnsupportedBrowserMessage.values() the result is {"always", "unique", "never"}.
     */
    private static String[] getNames(ShowUnsupportedBrowserMessage[] options) {
        String[] names = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            names[i] = options[i].getName();
        }
        return names;
    }

    /**
     * Same mapping as above, for IEHeavyWeightPopupAllowed values.
     */
    private static String[] getNames(IEHeavyWeightPopupAllowed[] options) {
        String[] names = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            names[i] = options[i].getName();
        }
        return names;
    }
}
