package de.cyvelix.framework.modules.db;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.sql.DbSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H2 im Serialized-Modus (ohne Transaktionen): das Umschalten auf die exklusive Verbindung beim ersten Schreiben gibt
 * die Transaktionsverbindung des Threads frei, bevor der geteilte Pool geschlossen wird (wie XMLDBConfigContainer beim
 * Speichern der Benutzereinstellungen; sonst "SQLStatement released in finalize()")
 */
public class H2SwitchReleasesTransactionTest {

    private EtkProject project;

    /**
     * Disconnects after the test, also when it fails midway; project stays null if openCatalogue
     * threw.
     */
    @AfterEach
    void disconnect() {
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void theTransactionOfAWriteIsReleasedWhenTheDatabaseIsOpenedExclusively(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "MAT");
        project.getDatabase2().startTransaction();
        // The thread's transaction connection is captured before the first write switches to the
        // exclusive connection.
        DbSession transaction = project.getDatabase2().getDatabaseForTableName("MAT").getThreadState().getTransaction();

        // The first write triggers the switch; the deleted record need not exist.
        project.getDatabase2().deleteRecords("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" });
        project.getDatabase2().commit();

        // Once released, the old transaction hands out no connection and throws.
        assertThrows(RuntimeException.class, transaction::getConnection2);
    }
}
