package de.cyvelix.framework.modules.db.sqlbuilder;

import java.util.ArrayList;

/**
 * Class for storage of a set of columnRefs
 */
public class ColumnRefList extends ArrayList<ColumnRef> {
    /**
     * Appends a new reference each time; this is a plain list, so the same table and field can
     * appear twice.
     */
    public void addColumn(String tableName, String fieldName) {
        add(new ColumnRef(tableName, fieldName));
    }
}
