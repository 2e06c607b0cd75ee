package de.cyvelix.framework.combimodules.useradmin.history;

import de.cyvelix.framework.combimodules.useradmin.db.DatabaseListener;
import de.cyvelix.framework.combimodules.useradmin.actions.ActionRegistry;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

/**
 * Database listener that forwards table changes to the {@link ActionRegistry}.
 */
public class HistoryInterceptor implements DatabaseListener {

    @Override
    public boolean canHandle(String tableName, TableRecord currentRecord) {
        // Always false, so a caller that checks canHandle first never reaches process through
        // this listener.
        return false;
    }

    @Override
    public void process(ConnectionPool connectionPool, DbSession dbSession, String tableName, TableRecord currentRecord) {
        // Every change reaching here is handed on unfiltered; the registry decides what gets
        // recorded.
        ActionRegistry.getInstance().execute(connectionPool, dbSession, tableName, currentRecord);
    }
}
