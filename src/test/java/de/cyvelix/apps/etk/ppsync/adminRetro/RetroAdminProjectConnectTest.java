/*
 * Creates an H2 catalogue with a MAT table through CatalogueDatabaseH2Test and opens its Etk.dwk
 * as a project with ProjectLoader. It then connects the project with
 * connectDatabaseWithDefault(true, false, false) and asserts that MAT is visible through that
 * connection.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.ppsync.ProjectLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalog-Sync, Admin: "Neu einrichten" (RetroAdminActions.installRetroServer) öffnet die kopierte DWK ohne
 * Basiskonfiguration und verbindet sie mit connectDatabaseWithDefault(true, false, false), bevor SyncEtkCSVCreator
 * ihre Tabellen prüft; ohne Verbindungseinstellung blieb die H2-Datenbank unverbunden ("H2-Database is not connected").
 */
class RetroAdminProjectConnectTest {

    @Test
    void theCopiedCatalogueIsConnectedForTheTableCheck(@TempDir Path dir) throws Exception {
        // reconnectDatabase(false, false) is called on the created catalogue before the project
        // opens the same Etk.dwk.
        CatalogueDatabaseH2Test.openCatalogue(dir, "MAT").reconnectDatabase(false, false);
        EtkProject project = ProjectLoader.openProject(dir.resolve("Etk.dwk").toFile(), false, false, null, null, false);

        // The table check is valid only after this connect call.
        project.connectDatabaseWithDefault(true, false, false);
        try {
            assertTrue(project.getDatabase2().tableExists("MAT"));
        } finally {
            // The project is disconnected again in finally, so the H2 database is not left
            // connected for later tests.
            project.connectDatabaseWithDefault(false, false, false);
        }
    }
}
