/*
 * Lists the four kinds of language setting. Each one carries a display key, a settings path and a
 * settings name, which the constructor stores once and the getters only read. LANGUAGE_INST has an
 * empty settings path and an empty settings name.
 */
package de.cyvelix.apps.etk.base.translation.model;

public enum LanguageType {
    LANGUAGE_VIEWER("USER/ViewerSprache", "ippsettings/userInterfaceLocalization/localeDefault", "locale"),
    LANGUAGE_DATABASE("USER/DataBaseSprache", "ippsettings/userInterfaceLocalization/partLangDefault", "partLang"),
    LANGUAGE_DOCU("USER/DokuSprache", "ippsettings/userInterfaceLocalization/docuLangDefault", "docuLang"),
    LANGUAGE_INST("INSTALL/INSTSPRACHE", "", "");

    private String displayKey = "";
    private String settingPath = "";
    private String settingName = "";

    LanguageType(String displayKey, String settingPath, String settingName) {
        this.displayKey = displayKey;
        this.settingPath = settingPath;
        this.settingName = settingName;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public String getSettingPath() {
        return settingPath;
    }

    public String getSettingName() {
        return settingName;
    }


}
