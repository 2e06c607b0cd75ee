/*
 * Builds a fresh in-memory H2 database, runs updateSchema once, and checks the base data it
 * writes. Asked for the Superuser's organisations filtered by UserAdmin, the membership query must
 * return exactly one: SimpleAdminsOrganisation. The pool is destroyed in finally, so a failed
 * assertion does not leave it open.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import org.junit.jupiter.api.Test;

/**
 * Eine neu angelegte Datenbank der Benutzerverwaltung hat ihre Grunddaten: der Superuser gehört zur
 * Administratoren-Organisation der Benutzerverwaltung, so dass er sich anmelden kann (ohne sie scheiterte jede Anmeldung
 * an "No organisations available for the user").
 */
class UserAdminNewDatabaseTest {

    @Test
    void theSuperuserOfANewDatabaseHasTheAdminsOrganisation() throws Exception {
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:uanew" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);

            // The query is filtered by the UserAdmin argument, and exactly one organisation must
            // remain after that filter.
            List<Organisation> organisations = OrganisationMembership.getOrganisationsOfUserFiltered(pool, null, "Superuser", "UserAdmin");
            assertEquals(1, organisations.size());
            assertEquals("SimpleAdminsOrganisation", organisations.get(0).getOrganisationId());
        } finally {
            pool.destroy();
        }
    }
}
