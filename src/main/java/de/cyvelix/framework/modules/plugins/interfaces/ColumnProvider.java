package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.util.sql.schema.TableRecord;

import java.util.List;

/**
 * Provides columns for a table.
 */
public interface ColumnProvider {
    /**
     * Get the columns for the table.
     *
     * @return column definitions
     */
    List<TableRecord> getColumns();
}
