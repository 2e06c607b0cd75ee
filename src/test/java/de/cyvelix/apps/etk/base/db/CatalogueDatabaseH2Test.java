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
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalogdatenbank (V1, Grundlage von V3-V15): eine DWK mit DATABASE/TYP und DATABASE/H2Database/Verzeichnis/Data
 * öffnet über {@link EtkProject#reconnectDatabase} die H2-Dateidatenbank (DBH2Database im Serialized-Modus, ohne
 * TCP-Server) im Temp-Verzeichnis. Das Projekt entsteht wie in EtkMiscHelper.createProject, aber unterhalb der
 * Lizenzprüfung (ohne Lizenz ist nichts lizenziert). {@link DbTableConverter} legt fehlende Katalogtabellen an;
 * Sätze überstehen einen Neustart und lassen sich löschen.
 */
class CatalogueDatabaseH2Test {

    private EtkProject project;

    static EtkProject openCatalogue(Path dir, String... tables) throws Exception {
        File dwk = dir.resolve("Etk.dwk").toFile();
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dwk, true, false));
        dwkConfig.startWriting();
        dwkConfig.setString("DATABASE/TYP", "H2Database");
        dwkConfig.setString("DATABASE/H2Database/Verzeichnis/Data", dir.resolve("db").toString());
        dwkConfig.commit();
        de.cyvelix.apps.etk.base.config.EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dwk.getPath()), false);
        CachedEtkDb db = new CachedEtkDb(null);
        EtkProject result = new EtkProject(config, null, db);
        db.initialize(config, true);
        result.reconnectDatabase(true, true);
        for (String table : tables) {
            new DbTableConverter().convertTable(result, table, false, result);
        }
        return result;
    }

    static EtkRecord mat(String matNr, String bestNr, String stamp) {
        EtkRecord record = new EtkRecord();
        record.addField("M_MATNR", matNr);
        record.addField("M_VER", "");
        record.addField("M_BESTNR", bestNr);
        record.addField("T_STAMP", stamp);
        return record;
    }

    @AfterEach
    void disconnect() {
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void aNewCatalogueDatabaseGetsItsTablesAndKeepsItsRecordsOverARestart(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "MAT");
        assertTrue(project.getDatabase2().tableExists("MAT"));
        project.getDatabase2().saveRecord("MAT", mat("4711", "B-4711", ""), null);

        project.reconnectDatabase(false, false);
        project.reconnectDatabase(true, true);

        assertTrue(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" }));
        assertFalse(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4712" }));
    }

    @Test
    void aDeletedRecordIsGone(@TempDir Path dir) throws Exception {
        project = openCatalogue(dir, "MAT");
        project.getDatabase2().saveRecord("MAT", mat("4711", "B-4711", ""), null);
        project.getDatabase2().saveRecord("MAT", mat("4712", "B-4712", ""), null);

        project.getDatabase2().deleteRecords("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" });

        assertFalse(project.getDatabase2().recordExists("MAT", new String[]{ "M_MATNR" }, new String[]{ "4711" }));
        assertEquals(1, project.getDatabase2().countRecords("MAT"));
    }
}
