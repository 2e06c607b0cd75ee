package de.cyvelix.framework.modules.db;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * reconnectDatabase(false, false) trennt die Datenbank, wie EtkProject.checkDbChanged, DbTableConverter und die
 * Endpunkte es nach getaner Arbeit aufrufen; vorher blieb sie mit Pool und H2-Poller verbunden.
 */
public class DatabaseManagerDisconnectTest {

    @Test
    void aProjectThatNoLongerUsesItsDatabaseIsDisconnected(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);

        // After this call the database must no longer be connected, with no pool or H2 poller left
        // behind.
        project.reconnectDatabase(false, false);

        assertFalse(project.getDatabase2().isConnected());
    }
}
