/*
 * Creates a new in-memory H2 user administration database and checks that updateSchema's base data
 * give the Superuser the right behind AdminRight.SHOW_IMPORTS_PANEL. The pool is destroyed in
 * finally whatever the outcome.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import org.junit.jupiter.api.Test;

/**
 * Der Superuser einer neuen Datenbank hat auch die Rechte ohne Gültigkeitsbereich, z.B. "Importe zeigen" (der
 * Import-Knoten der Benutzerverwaltung fehlte, die Rechte waren mit GLOBAL statt NA vergeben).
 */
class UserAdminSuperuserRightsTest {

    @Test
    void theSuperuserSeesTheImports() throws Exception {
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:uarights" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);

            // hasRight is given the alias string of the enum constant, not the constant itself.
            // The check therefore matches the right by the alias under which it is stored.
            assertTrue(UserAdminDatabase2.hasRight(pool, null, "Superuser", AdminRight.SHOW_IMPORTS_PANEL.getAlias()));
        } finally {
            pool.destroy();
        }
    }
}
