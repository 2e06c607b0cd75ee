/*
 * Keeps the saved import schedules as a multi-entry configuration; each new entry starts as a
 * default ImportSchedule.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class CronjobConfig extends MultiConfig<ImportSchedule> {

    public static final String XML_CONFIG_SUBPATH_CRONJOBS = "/cronjobs";
    /**
     * Equals the imports settings path with the cronjobs subpath appended.
     */
    public static final String XML_CONFIG_PATH_BASE = "userAdmin/settings/imports/cronjobs";

    @Override
    public ImportSchedule getEmptyConfig() {
        return new ImportSchedule();
    }

}
