/*
 * Checks that the user list cache writes a user's organisations in a form that UserListTable can
 * split again. After updateSchema on a fresh in-memory H2 database, the Superuser is loaded and
 * UserListSnapshotBuilder builds its cache record. Applying splitTokens to that record's
 * organisations string must give exactly SimpleAdminsOrganisation.
 */
package de.cyvelix.framework.combimodules.useradmin.db.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.util.UserListTable;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import org.junit.jupiter.api.Test;

/**
 * Die Benutzerliste der Benutzerverwaltung zeigt einen Benutzer nur, wenn sie seine Organisationen aus der Zeile
 * des Caches lesen kann ("|id1||id2|", wie UserListTable sie zerlegt); mit Komma getrennt blieb die Liste leer.
 */
class UserListSnapshotOrganisationsTest {

    @Test
    void theListReadsTheOrganisationsOfAUser() throws Exception {
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:ualist" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);
            User superuser = User.findUserById(pool, null, "Superuser");

            // Only the record for this one user is built. Its organisations string is taken as the
            // builder wrote it.
            String organisations = new UserListSnapshotBuilder(pool, null).createRecord(superuser).getOrganisations();

            // The string is compared after splitting, not as raw text. This ties the encoding to
            // whatever splitTokens accepts, not to one fixed spelling.
            assertEquals(List.of("SimpleAdminsOrganisation"), UserListTable.splitTokens(organisations));
        } finally {
            pool.destroy();
        }
    }
}
