package de.cyvelix.util.sql.schema;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

/**
 * Per-row and per-field conversion hooks, with finish called once after all rows are handled.
 */
public interface RowConverter {


    void convertRecord(ConnectionPool pool, DbSession dbSession, TableRecord record, int fixVersion) throws SQLException;

    void convertField(ConnectionPool pool, DbSession dbSession, SQLResultSet rs, Class fieldClass, int columnIndex) throws SQLException;

    void finish(ConnectionPool pool, DbSession dbSession) throws SQLException;
}
