package de.cyvelix.apps.etk.base.filtersettings;

import de.cyvelix.apps.etk.base.config.list.ConfigEntry;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;

/**
 * Einstellungen eines Anzeigefilters, die aus der Konfiguration gelesen werden.
 */
public class FilterSettingItem extends ConfigEntry {

    protected String databaseField = "";
    protected String filterName = "";
    protected String separator = "";

    @Override
    public void load(AbstractDatabaseConfig adbc, String configKey) {
        // Each missing key yields an empty string, so the fields are never null after load.
        this.databaseField = adbc.getConfig().getString(configKey + "/DatabaseField", "");
        this.filterName = adbc.getConfig().getString(configKey + "/FilterName", "");
        this.separator = adbc.getConfig().getString(configKey + "/Separator", "");
    }

    /**
     * Liefert den Namen des Datenbankfeldes
     */
    public String getDatabaseField() {
        return databaseField;
    }

    /**
     * Liefert den Namen des Filters
     */
    public String getFilterName() {
        return filterName;
    }
}
