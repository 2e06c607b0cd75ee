/*
 * Holds one filter entry of a grid configuration. load reads three strings, which default to
 * empty, and three booleans, which default to false, from fixed child keys below the given path.
 * FilterConfigs reads these fields directly and through the getters.
 */
package de.cyvelix.apps.etk.plugins.utils;

import de.cyvelix.apps.etk.base.config.list.ConfigEntry;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;

public class FilterConfig extends ConfigEntry {
    String dbField;
    String filterName;
    String mapData;
    Boolean permanent;
    Boolean active;
    Boolean hidden;

    @Override
    public void load(AbstractDatabaseConfig config, String path) {
        // Each key is the entry path plus a fixed child name, so a path "Filters/F1" is read as
        // "Filters/F1/DBField", "Filters/F1/MapData" and so on.
        dbField = config.getConfig().getStringOrDefault(path + "/DBField", "");
        mapData = config.getConfig().getStringOrDefault(path + "/MapData", "");
        filterName = config.getConfig().getStringOrDefault(path + "/FilterName", "");
        permanent = config.getConfig().getBoolean(path + "/Permanent", false);
        active = config.getConfig().getBoolean(path + "/Active", false);
        hidden = config.getConfig().getBoolean(path + "/Hidden", false);
    }

    public Boolean getPermanent() {
        return permanent;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getHidden() {
        return hidden;
    }
}
