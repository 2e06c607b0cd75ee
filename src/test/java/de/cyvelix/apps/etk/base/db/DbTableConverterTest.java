package de.cyvelix.apps.etk.base.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Konvertierung der Katalogtabellen nach einer Änderung ihrer Beschreibung (Prüfung beim Sessionstart)
 */
public class DbTableConverterTest {

    /**
     * Set by each test, so that disconnect can close it.
     */
    private EtkProject project;

    @AfterEach
    void disconnect() {
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Jede Tabelle wird über eine YY-Kopie in einer eigenen Transaktion kopiert, die Version in einer geschrieben (H2 im
     * Serialized-Modus führt keine Transaktionen: die zweite Kopie scheiterte mit "Database transaction is already
     * running!", die Version schrieb "Commit() was called without calling startTransaction()" ins Log)
     */
    @Test
    void changedTablesAreConvertedOneAfterTheOther(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KEYVALUE", "MAT", "KATALOG");
        project.getDatabase2().saveRecord("MAT", CatalogueDatabaseH2Test.mat("4711", "B-4711", ""), null);
        // Only the description changes, so MAT and KATALOG now differ from their database tables
        // and need converting.
        project.getProjectConfig().getDbConfig().findTable("MAT").getField("M_BESTNR").setLength(40);
        project.getProjectConfig().getDbConfig().findTable("KATALOG").getField("K_SACH").setLength(40);

        // stderr is captured to catch the transaction message, and restored in finally so later
        // tests write to the real stream.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Two conversions in a row. The second must not meet a transaction left open by the
            // first.
            new DbTableConverter().convertTable(project, "MAT", false, project);
            new DbTableConverter().convertTable(project, "KATALOG", false, project);
        } finally {
            System.setErr(err);
        }

        // The length is read from the database, so it shows that KATALOG was really rebuilt.
        assertEquals(40, project.getDatabase2().getDatabaseForTableName("KATALOG").getFieldInfo("KATALOG", "K_SACH").getLength());
        // The MAT record must survive the copy through the YY table.
        assertTrue(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" }));
        assertFalse(log.toString().contains("without calling startTransaction"), log.toString());
    }

    /**
     * Ein Katalog, dessen Tabellen aus seiner Beschreibung entstanden sind, braucht keine Konvertierung, auch nicht für
     * mehrsprachige Felder wie M_TEXTNR (die DB-Seite des Vergleichs war nie mehrsprachig)
     */
    @Test
    void aCatalogueMadeFromItsDescriptionNeedsNoConversion(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir);
        for (DbAttributeTable table : project.getProjectConfig().getDbConfig().getTables()) {
            // Only marked tables are created, matching the set checkConvertNecessary compares.
            if (table.isMarked()) {
                new DbTableConverter().convertTable(project, table.getName(), false, project);
            }
        }

        // Tables made from the description must compare equal, including multilingual fields like
        // M_TEXTNR.
        assertFalse(new DbTableConverter(true).checkConvertNecessary(project, false));
    }
}
