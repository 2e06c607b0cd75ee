/*
 * Picks a start-screen language for one of the three user language fields. A non-empty value from
 * the active config's ippsettings entry for that field wins; otherwise the project config value is
 * used, defaulting to en. Example: USER/DokuSprache reads
 * ippsettings/userInterfaceLocalization/docuLangDefault first.
 */
package de.cyvelix.apps.etk.base.session.startscreen;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.StringUtil;

public class StartScreenLocalization {

    public static String getLocalization(EtkProject project, String field) {
        ConfigBase activeConfig = project.getActiveConfig();
        EtkAppConfig projectConfig = project.getProjectConfig();
        String localization = activeConfig.getString("ippsettings/userInterfaceLocalization" + getLanguageSuffix(field), "");
        if (localization.isEmpty()) {
            localization = projectConfig.getString(field, "en");
        }
        return localization;
    }

    /**
     * Fields other than the three language keys get no suffix, so the bare
     * userInterfaceLocalization key is read.
     */
    private static String getLanguageSuffix(String field) {
        String localeSuffix = "";
        if (StringUtil.isEqual("USER/ViewerSprache", field)) {
            localeSuffix = "/localeDefault";
        } else if (StringUtil.isEqual("USER/DataBaseSprache", field)) {
            localeSuffix = "/partLangDefault";
        } else if (StringUtil.isEqual("USER/DokuSprache", field)) {
            localeSuffix = "/docuLangDefault";
        }
        return localeSuffix;
    }

}
