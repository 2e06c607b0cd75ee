/*
 * Stores one cross reference in ECROSSREFS, loads it through the factory's list for hotspot H1,
 * and deletes it through its own data object. An empty table afterwards shows the object finds its
 * own table and key. The catalogue lives in the test's temp folder and holds only the ECROSSREFS
 * and ELINKS tables.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Querverweise eines Hotspots: die Liste liest sie aus ECROSSREFS, und ein geladener Querverweis wird über sein
 * Datenobjekt in derselben Tabelle gelöscht.
 */
class EtkDataECrossReferenceTest {

    /**
     * Assigned inside the test, not in a setup method, so disconnect works only on a catalogue the
     * test has already opened.
     */
    private EtkProject project;

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aLoadedCrossReferenceIsDeletedFromItsTable(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "ECROSSREFS", "ELINKS");
        EtkRecord ref = new EtkRecord();
        ref.addField("ER_SCHEMA", "S-100");
        ref.addField("ER_SCHEMAVER", "");
        ref.addField("ER_SHEET", "1");
        ref.addField("ER_HOTSPOTID", "H1");
        ref.addField("ER_LFDNR", "00001");
        ref.addField("ER_DESTSHEET", "2");
        ref.addField("ER_DESTHOTSPOTID", "H7");
        // ER_SCHEMAVER is empty to match the empty version in the hotspot id below. The other key
        // fields, S-100, sheet 1 and H1, match the values used for loading.
        project.getDatabase2().saveRecord("ECROSSREFS", ref, null);
        // The id holds only schema, version and sheet. The hotspot H1 is passed to
        // loadCrossReferences on its own.
        EDocuHotspotId sheetId = new EDocuHotspotId("S-100", "", "1");
        EtkDataECrossReferenceList list = EtkDataObjectFactory.getCrossReferenceList();
        list.loadCrossReferences(project, sheetId, "H1");
        assertEquals(1, list.size());

        // Deletes through the loaded object rather than the database, so the count checks what the
        // data object itself deletes.
        list.get(0).deleteFromDB();

        assertEquals(0, project.getDatabase2().countRecords("ECROSSREFS"));
    }
}
