/*
 * Reads one configured field entry below a given root key: its name, its combined table-and-field
 * name and two flags, with defaults when a key is absent. The table and field parts are split out
 * of the combined name on each getter call, not stored.
 */
package de.cyvelix.apps.etk.base.config.db;

import de.cyvelix.apps.etk.base.config.list.ConfigEntry;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.util.sql.SqlNameUtils;

public class FieldConfig extends ConfigEntry {

    private String name;
    private String tableAndFieldName;
    private boolean vFlag;
    private boolean visible;

    @Override
    public void load(AbstractDatabaseConfig abstractDatabaseConfig, String rootKey) {
        ConfigBase config = abstractDatabaseConfig.getConfig();
        name = config.getStringValue(rootKey, "Name", "");
        tableAndFieldName = config.getStringValue(rootKey, "TabAndFeld", "");
        visible = config.getBooleanValue(rootKey, "Visible", false);
        // V-Flag defaults to true when its key is missing, while Visible defaults to false.
        vFlag = config.getBooleanValue(rootKey, "V-Flag", true);
    }

    public String getName() {
        return name;
    }

    public String getTableAndFieldName() {
        return tableAndFieldName;
    }

    public String getTableName() {
        return SqlNameUtils.extractTableName(tableAndFieldName);
    }

    public String getFieldName() {
        return SqlNameUtils.extractFieldName(tableAndFieldName);
    }
}
