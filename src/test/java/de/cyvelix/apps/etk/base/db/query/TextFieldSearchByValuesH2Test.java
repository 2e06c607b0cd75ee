/*
 * Checks on an H2 catalogue that a part-list search over one assembly matches a part name through
 * the language text behind MAT.M_TEXTNR. The test stores one material, its SPRACHE text row and
 * one KATALOG entry under assembly K-100. It builds a search field list from the default mechanic
 * search fields plus the seven KATALOG key columns, with a value list kept in step with it.
 * PartListSearch.startSearch runs the query, next() steps to the first hit, and close() ends it.
 */
package de.cyvelix.apps.etk.base.db.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.PartListSearch;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Teilesuche nach "Benennung" in der Stückliste einer Baugruppe, wie sie die Hierarchie-Suche eines kleinen
 * Katalogs je Baugruppe startet: das mehrsprachige Feld MAT.M_TEXTNR wird im Text (SPRACHE.S_BENENN) gesucht, nicht in
 * seiner Textnummer.
 */
class TextFieldSearchByValuesH2Test {

    /**
     * Kept as a field so the after-each hook can reconnect the database that the test opened.
     */
    private EtkProject project;

    /**
     * Builds a record from alternating names and values, so ("M_MATNR", "4711", "M_VER", "") gives
     * two fields. An odd count makes the last step read past the end of the array.
     */
    private static EtkRecord record(String... fieldsAndValues) {
        EtkRecord record = new EtkRecord();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.addField(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }

    /**
     * Runs after each test on the project assigned by that test.
     */
    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aPartIsFoundByTheTextOfItsName(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "MAT", "SPRACHE");
        CachedEtkDb db = project.getDatabase2();
        // M_TEXTNR holds only the text number T4711, not a name; the SPRACHE row below supplies
        // the name for that number.
        db.saveRecord("MAT", record("M_MATNR", "4711", "M_VER", "", "M_BESTNR", "B-4711-A", "M_TEXTNR", "T4711", "T_STAMP", ""), null);
        // Ties the text "Pumpe" to field MAT.M_TEXTNR, text number T4711 and the project's
        // database language, the three keys through which the name is found.
        db.saveRecord("SPRACHE", record("S_FELD", "MAT.M_TEXTNR", "S_TEXTNR", "T4711", "S_SPRACH", project.getDatabaseLanguage(),
                                        "S_BENENN", "Pumpe"), null);
        // One part-list entry: position 00010 of assembly K-100 uses material 4711, with every
        // version left empty.
        db.saveRecord("KATALOG", record("K_VARI", "K-100", "K_VER", "", "K_LFDNR", "00010", "K_MATNR", "4711", "K_MVER", "",
                                        "K_SACH", "", "K_SVER", ""), null);
        PartlistFieldList fields = new PartlistFieldList();
        // The default mechanic search fields go in first, so their values take the leading places
        // in values.
        DefaultSearchFields.SearchMechanic.setSearchFields(project.getProjectConfig(), fields);
        // The list is mutable because one empty value is appended per KATALOG column. "Pump*"
        // matches the text "Pumpe" but not the text number "T4711".
        List<String> values = new ArrayList<>(Collections.singletonList("Pump*"));
        // Fields and values pair up by position, so each added key column gets an empty value and
        // both lists keep the same length.
        for (String name : new String[]{ "K_VARI", "K_VER", "K_LFDNR", "K_MATNR", "K_MVER", "K_SACH", "K_SVER" }) {
            fields.addField(new SingleFieldColumn("KATALOG", name, false, false));
            values.add("");
        }

        PartListSearch search = new PartListSearch(project);
        // Searches only assembly K-100; the empty second field list and value list, the false flag
        // and the nulls are passed as they stand.
        search.startSearch(new AssemblyId("K-100", ""), fields, values, new PartlistFieldList(), new ArrayList<>(), false, null, null, null);

        // Only one entry exists, and its text number cannot match "Pump*", so a hit shows that the
        // SPRACHE text was searched.
        assertTrue(search.next());
        assertEquals("4711", search.getResultEntries()[0].getFieldValue("K_MATNR"));
        search.close();
    }
}
