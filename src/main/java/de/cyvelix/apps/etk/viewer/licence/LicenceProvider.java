package de.cyvelix.apps.etk.viewer.licence;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.StatusEndpoint;
import de.cyvelix.util.file.DWFile;

/**
 * Status-Endpoint des Viewers. Lizenz und Hauptdatenbank werden aus der übergebenen Konfiguration gelesen.
 */
public class LicenceProvider extends StatusEndpoint {

    /**
     * Only the licence path is read from this config; the database lookup below uses the config
     * passed to that method.
     */
    private final ConfigBase config;

    public LicenceProvider(ConfigBase config) {
        this.config = config;
    }

    /**
     * Always returns the configured licence file, also when the path is empty or the file is missing,
     * so the licence check fails where no licence is present.
     */
    @Override
    protected DWFile getLicenseFile() {
        return DWFile.get(config.getResolvedString("ippsettings/base/licencePath", ""));
    }

    /**
     * The connection for the configured alias; an empty alias means no main database is configured.
     */
    @Override
    protected DBConnectionSetting getMainDatabaseConfig(ConfigBase config) {
        // A missing key and an empty alias both read as "" and so both yield null.
        String selectedDbConfigKey = config.getValue("ippsettings/base/dbAlias", "");
        if (selectedDbConfigKey.isEmpty()) {
            return null;
        }
        // The connection list under dwsettings/dbconnections is read anew on every call, so config
        // changes are seen at once.
        DBConnectionSettingConfig dbConnectionSettingsConfig = new DBConnectionSettingConfig();
        dbConnectionSettingsConfig.read(config, "dwsettings/dbconnections");
        // The alias is looked up exactly as stored, with no trimming.
        return dbConnectionSettingsConfig.getSetting(selectedDbConfigKey);
    }
}
