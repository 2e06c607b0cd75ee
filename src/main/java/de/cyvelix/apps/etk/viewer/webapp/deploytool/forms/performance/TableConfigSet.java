/*
 * HashSet of TableConfig with lookups by table name. Because TableConfig uses identity equality,
 * two configs with the same name can both be in the set. findTable scans linearly and returns null
 * when no name matches; getTableNames and findTable follow the set's iteration order, not
 * insertion order.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableConfigSet extends HashSet<TableConfig> {

    public TableConfigSet() {
    }

    public TableConfigSet(Set<TableConfig> configs) {
        this();
        for (TableConfig config : configs) {
            add(config);
        }
    }

    public boolean containsTable(String tableName) {
        return (findTable(tableName) != null);
    }

    public TableConfig findTable(String tableName) {
        for (TableConfig config : this) {
            if (config.getTableName().equals(tableName)) {
                return config;
            }
        }
        return null;
    }

    public List<String> getTableNames() {
        List<String> result = new ArrayList<>();
        for (TableConfig config : this) {
            result.add(config.getTableName());
        }
        return result;
    }
}
