package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.util.UserListTable;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.util.List;

/**
 * Interface for providing a custom table handling.
 */
public interface TableHandler {
    /**
     * Do custom configuration for the table.
     *
     * @param tableModel table model
     */
    void configureTable(SortedTableModel tableModel);

    /**
     * Load data.
     *
     * @param dbSession DB
     * @param session   DB session
     * @param orgRec    record
     * @param orgList   organisations
     */
    void loadTableData(ConnectionPool dbSession, DbSession session, OrgEditRecord orgRec, List<Organisation> orgList);

    /**
     * Filter a row.
     *
     * @param orgListTable    table
     * @param orgRow          current row to filter
     * @param search          search string
     * @param aktRowUserAdmin flag for the current row
     * @return result of the filter
     */
    Boolean filterRow(UserListTable orgListTable, TableRow orgRow, String search, boolean aktRowUserAdmin);

    /**
     * Normalize the given values.
     *
     * @param vals values
     * @return normalized values
     */
    String[] normalizeValues(String[] vals);

    /**
     * Write the row to the database.
     *
     * @param connectionPool   database connection pool
     * @param dbSession        DB session
     * @param orgID            ID of the organisation
     * @param existingOrgGroup record
     */
    void writeRow(ConnectionPool connectionPool, DbSession dbSession, String orgID, TableRecord existingOrgGroup);
}
