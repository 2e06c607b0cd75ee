package de.cyvelix.framework.combimodules.useradmin.history;

import de.cyvelix.framework.combimodules.useradmin.db.HistoryRow;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Service for writing and reading the history entries of a user in the database.
 */
public class HistoryService {

    private ConnectionPool connectionPool;
    private DbSession connection;

    /**
     * Both arguments are stored as given and passed on to HistoryRow on every call.
     */
    public HistoryService(ConnectionPool connectionPool, DbSession connection) {
        this.connectionPool = connectionPool;
        this.connection = connection;
    }

    /**
     * Inserts a history entry, @see HistoryRow.
     *
     * @param userId     the user the entry belongs to
     * @param adminLogin the user who is responsible for the change
     * @param action     the action of the entry
     * @param oldValue   the old value
     * @param newValue   the new value
     */
    public void insert(String userId, String adminLogin, String action, String oldValue, String newValue) {
        // A failed insert is only logged, never rethrown, so callers cannot tell whether the entry
        // was written.
        try {
            HistoryRow.addEntry(connectionPool, connection, userId, adminLogin, action, oldValue, newValue);
        }
        catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Loads the entries belonging to the given user.
     *
     * @param userId the user the entries belong to
     * @return list of history entries belonging to the userId, empty on database errors
     */
    public List<HistoryEntry> loadEntries(String userId) {
        try {
            // The pool and session are passed through unchanged; HistoryDialog builds this service
            // with a null session.
            List<HistoryRow> rows = HistoryRow.findByUserId(connectionPool, connection, userId);
            return rows.stream()
                    .map(HistoryEntry::new)
                    .collect(Collectors.toList());
        }
        catch (SQLException e) {
            Logger2.getInstance().logException(e);
            // Database errors yield an empty list, so callers cannot tell "no history" apart from
            // "load failed".
            return Collections.emptyList();
        }
    }

}
