/*
 * Builds a fresh in-memory H2 user administration database and checks which organisations the
 * Superuser sees with a GLOBAL scope for UserAdmin. All organisations are loaded by ID, and
 * getAppNames derives values from them. getVisibleOrganisationIds must then return exactly
 * SimpleRootOrganisation and SimpleAdminsOrganisation. The pool is destroyed in finally.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import org.junit.jupiter.api.Test;

/**
 * Mit globalem Recht sieht der Benutzer alle Organisationen, denen die Anwendung zugeordnet ist (Organisationsbaum
 * der Benutzerverwaltung; die Anwendungs-ID wurde in den übersetzten Anwendungsnamen gesucht, der Baum blieb leer).
 */
class OrganisationTreesVisibleTest {

    @Test
    void theOrganisationsOfTheApplicationAreVisible() throws Exception {
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:uaorgs" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);
            Map<String, Organisation> organisations = Organisation.findAllById(pool, null);

            // Both the organisation map and the last argument come from the same findAllById
            // result, so the IDs and the derived application names describe the same
            // organisations.
            Set<String> visible = OrganisationTrees.getVisibleOrganisationIds(pool, null, "Superuser", organisations, "UserAdmin", RightScope.GLOBAL,
                                                                              null, OrganisationTrees.getAppNames(pool, organisations.values()));

            assertEquals(Set.of("SimpleRootOrganisation", "SimpleAdminsOrganisation"), visible);
        } finally {
            pool.destroy();
        }
    }
}
