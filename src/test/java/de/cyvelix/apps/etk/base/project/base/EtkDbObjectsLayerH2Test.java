/*
 * Fills KATALOG, MAT and SPRACHE tables of a fresh H2 catalogue with hand-built rows, then drives
 * three EtkDbObjectsLayer operations: the filtered attribute list, the material text lookup and
 * saveAttributes with an old and a new id. Each test opens its own catalogue into the shared
 * project field. The AfterEach method reconnects that project, so every test must assign the field
 * before anything can fail.
 */
package de.cyvelix.apps.etk.base.project.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stückliste einer Baugruppe (und Suche): wie EtkDataAssembly beim Laden nur der Unterbaugruppen schließt
 * {@link EtkDbObjectsLayer#getAttributeList} die Zeilen aus, deren Ausschlussfeld den Ausschlusswert hat.
 */
class EtkDbObjectsLayerH2Test {

    /**
     * Set by each test from openCatalogue and used by disconnect after it; a test that fails
     * before assigning it leaves it null or pointing at the previous catalogue.
     */
    private EtkProject project;

    /**
     * Builds one KATALOG row from the four fields a test varies; K_VER, K_MVER and K_SVER are
     * always empty, so every id in these tests has an empty version.
     */
    static EtkRecord katalog(String kVari, String lfdNr, String matNr, String kSach) {
        EtkRecord record = new EtkRecord();
        record.addField("K_VARI", kVari);
        record.addField("K_VER", "");
        record.addField("K_LFDNR", lfdNr);
        record.addField("K_MATNR", matNr);
        record.addField("K_MVER", "");
        record.addField("K_SACH", kSach);
        record.addField("K_SVER", "");
        return record;
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void rowsWithTheExcludedValueAreLeftOut(@TempDir Path dir) throws Exception {
        // Only the KATALOG table is named, which is all the first test reads or writes.
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG");
        // A part row: material 4711 and an empty K_SACH.
        project.getDatabase2().saveRecord("KATALOG", katalog("K-100", "00001", "4711", ""), null);
        // A sub-assembly row: no material, and K_SACH points at K-100.
        project.getDatabase2().saveRecord("KATALOG", katalog("K-100", "00002", "", "K-200"), null);

        // Selects rows where K_VARI = "K-100" and K_VER = "", and excludes rows whose K_SACH has
        // the excluded value "". Traced: row 00001 has K_SACH "" and is dropped, while row 00002
        // has "K-200" and is kept.
        DBDataObjectAttributesList subAssemblies = project.getDbObjectsLayer().getAttributeList("KATALOG", null,
                new String[]{ "K_VARI", "K_VER" }, new String[]{ "K-100", "" }, new String[]{ "K_SACH" }, new String[]{ "" },
                ExtendedDataTypeLoadType.NONE, false);

        // One row is left, the sub-assembly, as shown by its K_SACH of K-200.
        assertEquals(1, subAssemblies.size());
        assertEquals("K-200", subAssemblies.get(0).getField("K_SACH").getAsString());
    }

    /**
     * Titel der Zusatzinformationen zu einem Teil: {@link EtkDbObjectsLayer#getMaterialText} liest die Benennung
     * über die Textnummer des Materials.
     */
    @Test
    void materialTextIsReadThroughItsTextNumber(@TempDir Path dir) throws Exception {
        // Needs MAT for the material and SPRACHE for the text it points to.
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "MAT", "SPRACHE");
        EtkRecord mat = new EtkRecord();
        mat.addField("M_MATNR", "4711");
        mat.addField("M_VER", "");
        mat.addField("M_TEXTNR", "T4711");
        project.getDatabase2().saveRecord("MAT", mat, null);
        EtkRecord text = new EtkRecord();
        // S_FELD names the table and field the text number belongs to, so the lookup goes from
        // MAT.M_TEXTNR "T4711" to this row.
        text.addField("S_FELD", "MAT.M_TEXTNR");
        text.addField("S_TEXTNR", "T4711");
        text.addField("S_SPRACH", "DE");
        text.addField("S_BENENN", "Pumpe");
        project.getDatabase2().saveRecord("SPRACHE", text, null);

        // PartId("4711", "") matches M_MATNR and the empty M_VER; "DE" selects the row whose
        // S_SPRACH is DE.
        assertEquals("Pumpe", project.getDbObjectsLayer().getMaterialText("DE", new PartId("4711", "")));
    }

    /**
     * Neue Nummer einer Baugruppe: der Kopfsatz (K_LFDNR "00000") wird unter der neuen Id geschrieben und der alte
     * gelöscht; die alte Id hat nur zwei Werte für die drei Schlüsselfelder von KATALOG.
     */
    @Test
    void renamedAssemblyReplacesItsHeadRow(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG");
        // The head row has K_LFDNR "00000", and its K_SACH repeats the assembly's own number.
        project.getDatabase2().saveRecord("KATALOG", katalog("K-100", "00000", "", "K-100"), null);
        // A normal entry of the same assembly, used to show that the rename leaves it in place.
        project.getDatabase2().saveRecord("KATALOG", katalog("K-100", "00010", "4711", ""), null);

        // The new head row is built as if from an edit, already carrying the new number K-200 in
        // K_VARI and K_SACH.
        DBDataObjectAttributes head = DBDataObjectAttributes.getFromRecord(katalog("K-200", "00000", "", "K-200"), DBActionOrigin.FROM_EDIT);
        // The first AssemblyId is the new id and the second is the old one; the record does not
        // yet exist in the database, as PrimaryKeyExistsInDB.FALSE states.
        project.getDbObjectsLayer().saveAttributes(head, "KATALOG", new AssemblyId("K-200", ""), new AssemblyId("K-100", ""),
                false, true, false, DBDataObject.PrimaryKeyExistsInDB.FALSE, null, false, false);

        // KATALOG's three key fields; the assembly ids above carry only the first two.
        String[] keys = new String[]{ "K_VARI", "K_VER", "K_LFDNR" };
        // The head row now exists under K-200.
        assertNotNull(project.getDatabase2().getFirstRecord("KATALOG", keys, new String[]{ "K-200", "", "00000" }));
        // The old head row is deleted.
        assertNull(project.getDatabase2().getFirstRecord("KATALOG", keys, new String[]{ "K-100", "", "00000" }));
        // The entry row 00010 under K-100 is left in place, so only the head row moves.
        assertNotNull(project.getDatabase2().getFirstRecord("KATALOG", keys, new String[]{ "K-100", "", "00010" }));
    }
}
