/*
 * Uses an in-memory H2 database to check that a session from getSession is a transaction. What it
 * leaves uncommitted when closed is rolled back, while a handle from openSqlHandle keeps its
 * changes. A random database name keeps runs apart, and DB_CLOSE_DELAY=-1 keeps the in-memory
 * database alive while the pool's connections open and close.
 */
package de.cyvelix.util.sql.pool;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.UUID;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.DbSession;

import org.junit.jupiter.api.Test;

/**
 * Eine Session aus getSession ist eine Transaktion: ihre Aufrufer (UserEditor, RoleEditor, Importe) beenden sie mit
 * commit(), das der PostgreSQL-Treiber auf einer Auto-Commit-Verbindung ablehnt ("Cannot commit when autoCommit is
 * enabled", Benutzer hinzufügen: "Bearbeitung der Benutzerdaten fehlgeschlagen").
 */
class ConnectionPoolSessionTest {

    @Test
    void whatASessionDidNotCommitIsRolledBack() throws Exception {
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:session" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            try (DbSession handle = pool.openSqlHandle()) {
                // The table must outlive this handle, which the final select shows by running
                // without error.
                handle.executeUpdate(handle.createRawQuery("create table T (ID varchar(10))"), null);
            }
            try (DbSession session = pool.getSession()) {
                // The session is closed without commit, so the row must be rolled back.
                session.executeUpdate(session.createRawQuery("insert into T values ('a')"), null);
            }
            try (DbSession session = pool.getSession()) {
                // A commit before the insert covers nothing, so the second row is still
                // uncommitted when the session closes.
                session.commit();
                session.executeUpdate(session.createRawQuery("insert into T values ('b')"), null);
            }
            try (DbSession handle = pool.openSqlHandle()) {
                // No row remains, neither a nor b.
                assertFalse(handle.executeQuery(handle.createRawQuery("select ID from T"), null).next());
            }
        } finally {
            // destroy runs in finally so the pool's connections are released even when the
            // assertion fails.
            pool.destroy();
        }
    }
}
