/*
 * Wraps a JDBC connection and reuses its prepared statements. acquireCachedStatement hands out a
 * statement, either taken from the cache or newly prepared, and records it as in use under its
 * cache key. releaseStatement takes it back and puts it into the cache unless it is closed,
 * canceled or marked discardable. The cache holds at most 30 entries and evicts the oldest first.
 * The monitor of statementCache guards both maps and the usage counter, and close closes every
 * cached and in-use statement before closing the connection itself.
 */
package de.cyvelix.util.sql;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrapper for JDBC Connection.
 */
public class SQLConnection implements AutoCloseable {

    private boolean autoCommit = true;
    private Connection connection;
    /**
     * Insertion-ordered, so the first entry is the statement released longest ago. Acquiring
     * removes entries and releasing re-inserts them, so eviction hits the least recently released
     * statement first.
     */
    private final Map<String, SQLStatement> statementCache = new LinkedHashMap<>(30);
    /**
     * Maps each handed-out statement to the key it is cached under on release. These keys also
     * appear in the usage-counter messages.
     */
    private final Map<SQLStatement, String> inUseStatements = new LinkedHashMap<>();
    private AuthLogger logger;
    private volatile int usageCounter;

    private String creationTrace = null;
    private volatile boolean traceEnabled = false;

    public SQLConnection(Connection connection, AuthLogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    /**
     * @see #getMetaData()
     */
    public DatabaseMetaData getDatabaseMetaData() throws SQLException {
        return getMetaData();
    }

    /**
     * @see #getConnection()
     */
    public Connection getJdbcConnection() {
        return getConnection();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        connection.setAutoCommit(autoCommit);
        this.autoCommit = autoCommit;
    }

    @Override
    public void close() throws SQLException {
        // A null connection marks a closed wrapper, so a second close does nothing.
        if (isClosed()) {
            return;
        }

        // Siehe auch SQLResultSet.close()
        try {
            // Failures of single statements are ignored so that each one is still attempted. The
            // finally block closes and drops the JDBC connection even if this cleanup throws.
            synchronized (statementCache) {
                for (SQLStatement statement : statementCache.values()) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        // ignorieren
                    }
                }
                statementCache.clear();
                for (SQLStatement statement : inUseStatements.keySet()) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        // ignorieren
                    }
                }
                inUseStatements.clear();
                usageCounter = 0;
            }
        } finally {
            connection.close();
            connection = null;
        }
    }

    public void rollback() throws SQLException {
        connection.rollback();
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public Statement createStatement() throws SQLException {
        return connection.createStatement();
    }

    SQLStatement acquireStatement(String query, int fetchSize) throws SQLException {
        return acquireCachedStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, fetchSize);
    }

    SQLStatement acquireCachedStatement(String query, int resultSetType, int resultSetConcurrency, int fetchSize) throws SQLException {
        // The key joins the four arguments without separators. For example, "SELECT 1" as
        // forward-only and read-only with fetch size -1 becomes "SELECT 110031007-1".
        String key = query + resultSetType + resultSetConcurrency + fetchSize;
        SQLStatement result;
        synchronized (statementCache) {
            // Removing the entry means a cached statement goes to one caller at a time, and it
            // returns to the cache only through releaseStatement.
            SQLStatement statement = statementCache.remove(key);
            if (statement != null) {
                // Damit keine alten Parameter übernommen werden
                statement.clearParameters();
                inUseStatements.put(statement, key);
                return statement;
            }
            PreparedStatement stmt = connection.prepareStatement(query, resultSetType, resultSetConcurrency);

            result = new SQLStatement(stmt, logger);
            inUseStatements.put(result, key);
        }
        // A fetch size of -1 keeps the driver's default. Only new statements get the fetch size,
        // which is enough because the fetch size is part of the cache key.
        if (fetchSize != -1) {
            result.setFetchSize(fetchSize);
        }
        return result;
    }

    public Connection getConnection() {
        return connection;
    }

    void releaseStatement(SQLStatement st) {
        synchronized (statementCache) {
            String key = inUseStatements.remove(st);
            // No key means the statement was not handed out by this connection or was already
            // released, for example after close cleared the maps. A closed statement is not cached
            // again.
            if (key == null) {
                return;
            }
            if (st.isClosed()) {
                return;
            }
            // Cache auf 30 Statements begrenzen: älteste Einträge schließen und entfernen
            while (statementCache.size() >= 30) {
                // The first entry in insertion order is the oldest. The loop leaves at most 29
                // entries, so the put below keeps the cache at 30.
                Iterator<Map.Entry<String, SQLStatement>> it = statementCache.entrySet().iterator();
                SQLStatement oldest = it.next().getValue();
                try {
                    oldest.close();
                } catch (SQLException e) {
                    // ignorieren
                }
                it.remove();
            }
            // gecancelte oder beschädigte Statements verwerfen
            if ((!st.isCanceled()) && (!st.isDiscardable())) {
                statementCache.put(key, st);
            } else {
                try {
                    st.close();
                } catch (SQLException e) {
                    // ignorieren
                }
            }
        }
    }

    /**
     * Called with true when a use starts and with false when it ends. In autoCommit mode a second
     * concurrent use throws a RuntimeException that lists the keys of the statements in use. The
     * counter never goes below 0. An unmatched decrement logs a warning only if a logger is set
     * and the connection reports itself open. A failing check counts as closed, including the
     * NullPointerException raised after close has nulled the connection.
     */
    public void updateUsageCounter(boolean inc) {
        synchronized (statementCache) {
            if (inc) {
                if (autoCommit && usageCounter > 0) {
                    throw new RuntimeException("SQLConnection is used twice in autoCommit mode: " + StringUtil.join(inUseStatements.values(), "\n"));
                }
                usageCounter++;
            } else {
                if (usageCounter > 0) {
                    usageCounter--;
                } else {
                    // Warnung ausgeben -- außer die Verbindung wurde bereits geschlossen
                    if (logger != null) {
                        boolean isClosed;
                        try {
                            isClosed = connection.isClosed();
                        } catch (Exception ex) {
                            isClosed = true;
                        }
                        if (!isClosed) {
                            logger.warn("SQLConnection usage counter < 0: " + StringUtil.join(inUseStatements.values(), "\n"));
                        }
                    }
                }
            }
        }
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }


    /**
     * If the wrapper is collected while still open, a notice goes to standard error and close runs
     * before the superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
        if (!isClosed()) {
            if (creationTrace != null) {
                System.err.println("SQLConnection closing in finalize(): " + creationTrace);
            } else {
                System.err.println("SQLConnection closing in finalize()!");
            }
            close();
        }
        super.finalize();
    }

    /**
     * Closed means close() has cleared the field; the JDBC connection's own state is not
     * consulted.
     */
    private boolean isClosed() {
        return (connection == null);
    }

}
