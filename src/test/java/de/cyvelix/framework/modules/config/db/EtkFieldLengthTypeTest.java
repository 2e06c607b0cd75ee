/*
 * Opens a catalogue with the BESTELL table in a temporary directory, saves one order record and
 * reads it back, checking that a code longer than its field is still recognised and that a memo
 * field keeps its whole value.
 */
package de.cyvelix.framework.modules.config.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Wie OrderBasket.save: der Code "Mechanik" passt nicht in B_TYP (flVer, 5 Zeichen), wird gekürzt gespeichert und
 * beim Lesen über OrderEntryTyp.fromName wieder erkannt
 */
public class EtkFieldLengthTypeTest {

    @Test
    void aCodeLongerThanItsFieldIsSavedCut(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "BESTELL");
        try {
            EtkRecord item = new EtkRecord();
            item.addField("B_USER", "anna");
            item.addField("B_SATZID", "1");
            item.addField("B_LFDNR", "1");
            item.addField("B_TYP", OrderEntryTyp.MECHANIC.getCode());
            project.getDatabase2().saveRecordNoWarnings("BESTELL", item);

            // The catalogue is fresh and holds only this record, so get(0) is the one just saved.
            String stored = project.getDatabase2().loadAllRecords("BESTELL").get(0).getField("B_TYP").getAsString();
            assertEquals(OrderEntryTyp.MECHANIC, OrderEntryTyp.fromName(stored));
        } finally {
            // In finally, so the database is disconnected even when the assertion fails.
            project.reconnectDatabase(false, false);
        }
    }

    /** B_PATH ist ein Memo-Feld (ohne Feldlänge): der Pfad wird ungekürzt gespeichert */
    @Test
    void aMemoIsSavedWhole(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "BESTELL");
        try {
            EtkRecord item = new EtkRecord();
            item.addField("B_USER", "anna");
            item.addField("B_SATZID", "1");
            item.addField("B_LFDNR", "1");
            item.addField("B_PATH", "K-100&&00001&&K-100&&00001&&4711&&0001");
            project.getDatabase2().saveRecordNoWarnings("BESTELL", item);

            String stored = project.getDatabase2().loadAllRecords("BESTELL").get(0).getField("B_PATH").getAsString();
            // An exact comparison with the full path shows that nothing was cut off.
            assertEquals("K-100&&00001&&K-100&&00001&&4711&&0001", stored);
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
