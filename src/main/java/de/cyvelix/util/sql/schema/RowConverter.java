package de.cyvelix.util.sql.schema;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

/**
 * Per-row and per-record conversion hooks, with flush called once after all rows are handled.
 * TableRecord.forEachMatching hands each raw result row to processRow, TableRecord.forEachReuse
 * each filled record to processRecord.
 */
public interface RowConverter {

    /**
     * Handles one record; by default it is passed on to {@link #begin}.
     */
    default void processRecord(ConnectionPool pool, DbSession dbSession, TableRecord record, int rowIndex) throws SQLException {
        begin(pool, dbSession, record, rowIndex);
    }

    /**
     * Hook for a record; does nothing by default.
     */
    default void begin(ConnectionPool pool, DbSession dbSession, TableRecord record, int rowIndex) throws SQLException {
    }

    /**
     * Handles one raw result row.
     */
    void processRow(ConnectionPool pool, DbSession dbSession, SQLResultSet rs, Class recordClass, int rowIndex) throws SQLException;

    /**
     * Called once after all rows; by default it is passed on to {@link #finish}.
     */
    default void flush(ConnectionPool pool, DbSession dbSession) throws SQLException {
        finish(pool, dbSession);
    }

    /**
     * Hook after all rows; does nothing by default.
     */
    default void finish(ConnectionPool pool, DbSession dbSession) throws SQLException {
    }
}
