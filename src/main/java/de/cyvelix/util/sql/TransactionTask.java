/*
 * Runs a unit of database work, given by a subclass's execute(ConnectionPool, DbSession), inside a
 * caller's DbSession or one it opens itself, starting straight from the constructor. The private
 * execute picks the session, registers the optional schema lock and calls the subclass. Afterwards
 * it commits on success or rolls back on failure according to who owns the session, and releases
 * only sessions it opened. A value stored with setResult is read back through the typed getters
 * once construction returns.
 */
package de.cyvelix.util.sql;

import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.SchemaException;
import de.cyvelix.util.sql.schema.SchemaOption;

import java.sql.SQLException;

/**
 * The constructor runs the task immediately, so execute(ConnectionPool, DbSession) runs inside the superclass
 * constructor, before any subclass fields are initialized. Subclasses pass back a value with
 * setResult.
 */
public abstract class TransactionTask {
    private ConnectionPool pool;
    private DbSession statement;
    private boolean useSharedConnection;
    private Object result;
    private SchemaOption lock;

    public TransactionTask(ConnectionPool pool, DbSession statement, boolean useSharedConnection,
                           SchemaOption lock) throws SQLException {
        this.pool = pool;
        this.statement = statement;
        // A shared connection is used only when no session is passed in; with a given session this
        // flag is forced to false.
        this.useSharedConnection = useSharedConnection && (statement == null);
        this.lock = lock;
        execute();
    }

    public TransactionTask(ConnectionPool pool, DbSession statement, boolean useSharedConnection) throws SQLException {
        this(pool, statement, useSharedConnection, null);
    }

    public TransactionTask(ConnectionPool pool, boolean useSharedConnection) throws SQLException {
        this(pool, null, useSharedConnection);
    }

    private void execute() throws SQLException {
        DbSession statement2 = null;
        try {
            if (statement != null) {
                statement2 = statement;
            } else {
                if (useSharedConnection) {
                    statement2 = pool.openSqlHandle();
                } else {
                    statement2 = pool.openMetadataHandle();
                }
            }
            // addLock ignores a null lock, so tasks without one register nothing.
            statement2.addLock(lock);
            execute(pool, statement2);
            // Commits only a session this task opened from the non-shared handle; a caller's
            // session and the shared handle are left for their owners to commit.
            if (!useSharedConnection && (statement == null)) {
                statement2.commit();
            }
        } catch (Exception e) {
            try {
                // Rolls back on any failure unless the shared handle is in use, so a
                // caller-supplied session is rolled back too, since the flag is false then.
                if (statement2 != null && !useSharedConnection) {
                    statement2.rollback();
                }
            } catch (SQLException e1) {
                // Fehler beim Rollback werden ignoriert
            }
            if (e instanceof SQLException) {
                throw (SQLException)e;
            } else {
                // Failures that are not SQLException, including anything a subclass throws, are
                // wrapped in SchemaException.
                throw new SchemaException(e);
            }
        } finally {
            // Releases only sessions opened here; a caller's session stays open for further use.
            if (statement2 != null && statement == null) {
                statement2.release2();
            }
        }
    }

    protected abstract void execute(ConnectionPool pool, DbSession statement) throws Exception;

    public Object getResult() {
        return result;
    }

    /**
     * Returns false when no Boolean result was set.
     */
    public boolean getBooleanResult() {
        if (result instanceof Boolean) {
            return (Boolean)result;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when no Integer result was set.
     */
    public int getIntResult() {
        if (result instanceof Integer) {
            return (Integer)result;
        } else {
            return 0;
        }
    }

    public void setResult(Object result) {
        this.result = result;
    }

}
