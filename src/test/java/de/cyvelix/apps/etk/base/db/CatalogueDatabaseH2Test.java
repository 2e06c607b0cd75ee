/*
 * Opens a catalogue on an H2 file database in a temporary directory and exercises CachedEtkDb on
 * it: single and batch saves, deletes, queries, insert-or-update, a transaction and array loading.
 * openCatalogue writes a minimal DWK, builds the config, database and project, connects, and
 * creates the requested tables. mat and price build records for MAT and PREISE and are shared with
 * other test classes. The project field holds the open catalogue so that disconnect can close it
 * after each test, even a failing one. Every test uses reconnectDatabase(false, false) to close
 * and reconnectDatabase(true, true) to open.
 */
package de.cyvelix.apps.etk.base.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalogdatenbank: eine DWK mit DATABASE/TYP und DATABASE/H2Database/Verzeichnis/Data
 * öffnet über {@link EtkProject#reconnectDatabase} die H2-Dateidatenbank (DBH2Database im Serialized-Modus, ohne
 * TCP-Server) im Temp-Verzeichnis. Das Projekt entsteht wie in EtkMiscHelper.createProject, aber unterhalb der
 * Lizenzprüfung (ohne Lizenz ist nichts lizenziert). {@link DbTableConverter} legt fehlende Katalogtabellen an;
 * Sätze überstehen einen Neustart und lassen sich löschen.
 */
public class CatalogueDatabaseH2Test {

    /**
     * Set by each test once openCatalogue returns; it stays null if opening throws, and then
     * disconnect does nothing.
     */
    private EtkProject project;

    /**
     * Returns a connected project whose DWK sets the data directory to dir/db and the local
     * directory to dir/local. Each name in tables is converted by DbTableConverter in the given
     * order, so a call with no names creates no catalogue tables here.
     */
    public static EtkProject openCatalogue(Path dir, String... tables) throws Exception {
        File dwk = dir.resolve("Etk.dwk").toFile();
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dwk, true, false));
        // Writes go between startWriting and commit, and the DWK must be on disk before getConfig
        // reads it back from the same path.
        dwkConfig.startWriting();
        dwkConfig.setString("DATABASE/TYP", "H2Database");
        dwkConfig.setString("DATABASE/H2Database/Verzeichnis/Data", dir.resolve("db").toString());
        dwkConfig.setString("DATABASE/H2Database/Verzeichnis/Local", dir.resolve("local").toString());
        dwkConfig.commit();
        de.cyvelix.apps.etk.base.config.EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dwk.getPath()), false);
        // The database object exists before the project that holds it, and it is initialized from
        // the same config before reconnectDatabase opens the connection.
        CachedEtkDb db = new CachedEtkDb(null);
        EtkProject result = new EtkProject(config, null, db);
        db.initialize(config, true);
        result.reconnectDatabase(true, true);
        for (String table : tables) {
            // Runs only after the connection is open, because the tables are created in the live
            // database.
            new DbTableConverter().convertTable(result, table, false, result);
        }
        return result;
    }

    /**
     * Builds a MAT record with an empty version and stamp as T_STAMP. SearchQueryH2Test passes DEL
     * here for the record that its flag filter must hide.
     */
    public static EtkRecord mat(String matNr, String bestNr, String stamp) {
        EtkRecord record = new EtkRecord();
        record.addField("M_MATNR", matNr);
        record.addField("M_VER", "");
        record.addField("M_BESTNR", bestNr);
        record.addField("T_STAMP", stamp);
        return record;
    }

    @AfterEach
    void disconnect() {
        // Guards against tests that failed before openCatalogue returned.
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void aNewCatalogueDatabaseGetsItsTablesAndKeepsItsRecordsOverARestart(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "MAT");
        // Confirms that the converter created MAT in the new database.
        assertTrue(project.getDatabase2().tableExists("MAT"));
        project.getDatabase2().saveRecord("MAT", mat("4711", "B-4711", ""), null);

        // Closing and reopening means 4711 must be read back from the H2 files after the
        // connection was dropped.
        project.reconnectDatabase(false, false);
        project.reconnectDatabase(true, true);

        assertTrue(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" }));
        // The negative lookup rules out a recordExists that answers true for any value.
        assertFalse(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4712" }));
    }

    @Test
    void aDeletedRecordIsGone(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "MAT");
        project.getDatabase2().saveRecord("MAT", mat("4711", "B-4711", ""), null);
        project.getDatabase2().saveRecord("MAT", mat("4712", "B-4712", ""), null);

        // Deletes by key value only, so 4712 must survive and the count drops from 2 to 1.
        project.getDatabase2().deleteRecords("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" });

        assertFalse(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" }));
        assertEquals(1, project.getDatabase2().countRecords("MAT"));
    }

    @Test
    void severalRecordsAreSavedInOneCall(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "MAT");
        EtkRecordList records = new EtkRecordList();
        records.add(mat("4711", "B-4711", ""));
        records.add(mat("4712", "B-4712", ""));
        records.add(mat("4713", "B-4713", ""));

        // All three records go in one saveRecords call; a count of 3 and a lookup of the last
        // record show that none was dropped.
        project.getDatabase2().saveRecords("MAT", records, null);

        assertEquals(3, project.getDatabase2().countRecords("MAT"));
        assertTrue(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4713" }));
    }

    /**
     * Builds a PREISE record with an empty version, an empty order number and DE as P_IDKEY. The
     * price is a string with a decimal comma, such as 12,50, and the tests read it back unchanged.
     */
    static EtkRecord price(String matNr, String currency, String price) {
        EtkRecord record = new EtkRecord();
        record.addField("P_MATNR", matNr);
        record.addField("P_MVER", "");
        record.addField("P_WKZ", currency);
        record.addField("P_PREIS", price);
        record.addField("P_IDKEY", "DE");
        record.addField("P_EORDERNO", "");
        record.addField("T_STAMP", "");
        return record;
    }

    @Test
    void pricesAreReadBackWithTheirFields(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "PREISE");
        project.getDatabase2().saveRecord("PREISE", price("4711", "EUR", "12,50"), null);
        project.getDatabase2().saveRecord("PREISE", price("4712", "EUR", "7,00"), null);

        // queryRecords filters by P_MATNR and must return only the 7,00 row, while loadAllRecords
        // returns both rows.
        EtkRecordList found = project.getDatabase2().queryRecords("PREISE", new String[]{ "P_MATNR" }, new String[]{ "4712" });
        EtkRecordList all = project.getDatabase2().loadAllRecords("PREISE");

        assertEquals(1, found.getCount());
        assertEquals("7,00", found.get(0).getField("P_PREIS").getAsString());
        assertEquals(2, all.getCount());
    }

    /**
     * Wie PriceImporter.executeAction (INSERT): ein Preis wird beim ersten Mal eingefügt, beim zweiten Mal geändert
     */
    @Test
    void aPriceImportedTwiceIsInsertedAndThenUpdated(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "PREISE");
        // Key fields and values are parallel arrays: P_MATNR 4711, P_MVER empty, P_WKZ EUR,
        // P_IDKEY DE.
        String[] keyFields = new String[]{ "P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY" };
        String[] keyValues = new String[]{ "4711", "", "EUR", "DE" };

        project.getDatabase2().saveOrInsertRecord("PREISE", keyFields, keyValues, price("4711", "EUR", "12,50"), null);
        // The second call gets a copy of keyValues, so its result cannot depend on what the first
        // call did with the array. Because the key now exists, the price must become 13,00 and no
        // second row may be added.
        project.getDatabase2().saveOrInsertRecord("PREISE", keyFields, keyValues.clone(), price("4711", "EUR", "13,00"), null);

        EtkRecordList all = project.getDatabase2().loadAllRecords("PREISE");
        // A single row holding 13,00 shows an insert followed by an update, not two inserts.
        assertEquals(1, all.getCount());
        assertEquals("13,00", all.get(0).getField("P_PREIS").getAsString());
    }

    /**
     * Die Tabellen entstehen in der Version der Datenbank (ohne DATABASE/Version 7.4): BESTELL hat das Memofeld B_PATH
     * (ab 5.3), das der Warenkorb schreibt und liest
     */
    @Test
    void aTableGetsTheMemoFieldsOfTheDatabaseVersion(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "BESTELL");
        EtkRecord item = new EtkRecord();
        item.addField("B_USER", "anna");
        item.addField("B_SATZID", "1");
        item.addField("B_LFDNR", "1");
        // B_PATH is the memo field, and reading K-100 back shows that the created BESTELL table
        // has this column.
        item.addField("B_PATH", "K-100");
        project.getDatabase2().saveRecord("BESTELL", item, null);

        EtkRecordList found = project.getDatabase2().queryRecords("BESTELL", new String[]{ "B_USER" }, new String[]{ "anna" });

        assertEquals(1, found.getCount());
        assertEquals("K-100", found.get(0).getField("B_PATH").getAsString());
    }

    /**
     * Wie OrderBasket.save: Löschen und Einfügen in einer Transaktion, die H2 im Serialized-Modus nicht führt
     */
    @Test
    void recordsAreDeletedAndSavedInATransaction(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "MAT");
        project.getDatabase2().saveRecord("MAT", mat("4711", "B-4711", ""), null);

        // The delete and the save sit between startTransaction and commit; afterwards 4711 must be
        // gone and 4712 present.
        project.getDatabase2().startTransaction();
        project.getDatabase2().deleteRecords("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" });
        project.getDatabase2().saveRecord("MAT", mat("4712", "B-4712", ""), null);
        project.getDatabase2().commit();

        assertFalse(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" }));
        assertTrue(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4712" }));
    }

    @Test
    void anArrayIsLoadedWithItsTokensInOrder(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "DWARRAY");
        // Tokens are saved in reverse order, 00002 before 00001, so getting A, B back shows that
        // loadArray does not return them in insert order.
        for (String[] token : new String[][]{ { "00002", "B" }, { "00001", "A" } }) {
            EtkRecord record = new EtkRecord();
            // Both tokens share field MAT.M_ARRAY and array id 7, the pair that loadArray is asked
            // for.
            record.addField("DWA_FELD", "MAT.M_ARRAY");
            record.addField("DWA_ARRAYID", "7");
            record.addField("DWA_LFDNR", token[0]);
            record.addField("DWA_TOKEN", token[1]);
            record.addField("T_STAMP", "");
            project.getDatabase2().saveRecord("DWARRAY", record, null);
        }

        assertEquals(java.util.List.of("A", "B"), project.getDatabase2().loadArray("MAT.M_ARRAY", "7").getArrayAsStringList());
    }
}
