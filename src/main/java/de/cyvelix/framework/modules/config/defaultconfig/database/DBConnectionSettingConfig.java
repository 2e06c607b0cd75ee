/*
 * Binds DBConnectionSetting to MultiConfig: getEmptyConfig supplies a fresh instance with field
 * defaults, and the base path gives its config location.
 */
package de.cyvelix.framework.modules.config.defaultconfig.database;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class DBConnectionSettingConfig extends MultiConfig<DBConnectionSetting> {
    public static final String XML_CONFIG_PATH_BASE = "dwsettings/dbconnections";

    @Override
    public DBConnectionSetting getEmptyConfig() {
        return new DBConnectionSetting();
    }
}
