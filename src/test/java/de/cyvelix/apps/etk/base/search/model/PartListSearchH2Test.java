/*
 * Runs two searches directly against an H2 catalogue, with no form involved. PartListSearch joins
 * KATALOG to MAT and finds assembly K-100's row by order number. SearchReader lists S_SET joined
 * to S_ITEMS when given a set number and an empty item term. Each search is stepped with next
 * until it returns false and then closed. The AfterEach method reconnects the project each test
 * assigns.
 */
package de.cyvelix.apps.etk.base.search.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Teilesuche in einer Stückliste: {@link PartListSearch} liefert die Stücklistenzeilen einer Baugruppe, deren
 * Material die gesuchte Bestellnummer hat. Die Set-Suche der Ersetzungen ({@link SearchReader}) liefert zu einem Set nur
 * dessen eigene Einträge.
 */
class PartListSearchH2Test {

    private EtkProject project;

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aPartRowOfTheAssemblyIsFound(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "MAT");
        CachedEtkDb db = project.getDatabase2();
        // Material 4711 with order number B-4711-A.
        db.saveRecord("MAT", CatalogueDatabaseH2Test.mat("4711", "B-4711-A", ""), null);
        EtkRecord row = new EtkRecord();
        // The only KATALOG row: entry 00001 of K-100 pointing at material 4711.
        for (String[] field : new String[][]{ { "K_VARI", "K-100" }, { "K_VER", "" }, { "K_LFDNR", "00001" }, { "K_MATNR", "4711" },
                                              { "K_MVER", "" }, { "K_SACH", "" }, { "K_SVER", "" } }) {
            row.addField(field[0], field[1]);
        }
        db.saveRecord("KATALOG", row, null);
        // Result columns are every KATALOG key and link field plus MAT.M_BESTNR, so each hit
        // carries both the part-list row and its material's order number.
        PartlistFieldList resultFields = new PartlistFieldList();
        for (String name : new String[]{ "K_VARI", "K_VER", "K_LFDNR", "K_MATNR", "K_MVER", "K_SACH", "K_SVER" }) {
            resultFields.addField(new SingleFieldColumn("KATALOG", name, false, false));
        }
        resultFields.addField(new SingleFieldColumn("MAT", "M_BESTNR", false, false));
        // The one search column is MAT.M_BESTNR, paired by position with the single search value
        // below.
        PartlistFieldList searchFields = new PartlistFieldList();
        searchFields.addField(new SingleFieldColumn("MAT", "M_BESTNR", false, false));

        PartListSearch search = new PartListSearch(project);
        // Searches within assembly K-100 for order number B-4711-A.
        search.startSearch(new AssemblyId("K-100", ""), resultFields, Collections.emptyList(), searchFields,
                           Arrays.asList("B-4711-A"), true, null, null, null);

        // One hit, row 00001 with material 4711, and then no more.
        assertTrue(search.next());
        assertEquals("4711", search.getResultEntries()[0].getFieldValue("K_MATNR"));
        assertFalse(search.next());
        search.close();
    }

    @Test
    void aSetSearchWithoutItemTermsListsOnlyTheItemsOfTheSet(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "S_SET", "S_ITEMS");
        CachedEtkDb db = project.getDatabase2();
        // Two sets with one item each, SET-1 holding 4711 and SET-2 holding 4712, so a search that
        // ignored the set number would return two rows.
        for (String[] item : new String[][]{ { "SET-1", "4711" }, { "SET-2", "4712" } }) {
            EtkRecord set = new EtkRecord();
            set.addField("ST_ST_NR", item[0]);
            set.addField("ST_VER", "");
            db.saveRecord("S_SET", set, null);
            EtkRecord row = new EtkRecord();
            for (String[] field : new String[][]{ { "SI_ST_NR", item[0] }, { "SI_ST_VER", "" }, { "SI_LFDNR", "1" }, { "SI_MATNR", item[1] },
                                                  { "SI_MVER", "" } }) {
                row.addField(field[0], field[1]);
            }
            db.saveRecord("S_ITEMS", row, null);
        }
        PartlistFieldList fields = new PartlistFieldList();
        fields.addField(new SingleFieldColumn("S_SET", "ST_ST_NR", false, false));
        fields.addField(new SingleFieldColumn("S_ITEMS", "SI_MATNR", false, false));

        SearchReader reader = new SearchReader(project);
        // The values pair by position with the fields: "SET-1" for ST_ST_NR and "" for SI_MATNR,
        // an empty item term.
        reader.open(false, fields, Arrays.asList("SET-1", ""), null, null, project.getDatabaseLanguage(), null);

        // Only SET-1 and its item 4711 come back; SET-2's item 4712 is not listed.
        assertTrue(reader.next());
        assertEquals(Arrays.asList("SET-1", "4711"), reader.getCurrentRow());
        assertFalse(reader.next());
        reader.close();
    }
}
