/*
 * Checks on an H2 catalogue that a combined search with one uniform search value finds a part
 * through its order number, even though that field is not first among the search fields. It stores
 * the same material, text and KATALOG entry as the name search test. It asks for the seven KATALOG
 * key columns plus MAT.M_BESTNR as result fields. It passes the default mechanic search fields
 * followed by M_BESTNR with a single value, "B-4711*", which fits only the order number B-4711-A.
 */
package de.cyvelix.apps.etk.base.db.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;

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
 * Kombinierte Suche mit einheitlichen Suchwerten: der Suchbegriff wird in jedem der Suchfelder gesucht
 * (Benennung MAT.M_TEXTNR und Bestellnummer MAT.M_BESTNR), nicht nur im Feld mit demselben Index.
 */
class UniformValuesAnyFieldH2Test {

    /**
     * Kept as a field so the after-each hook can reconnect the database that the test opened.
     */
    private EtkProject project;

    /**
     * Pair-wise record builder: even indexes are field names and the odd index after each is that
     * field's value.
     */
    private static EtkRecord record(String... fieldsAndValues) {
        EtkRecord record = new EtkRecord();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.addField(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aTermIsFoundInTheSecondSearchField(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "MAT", "SPRACHE");
        CachedEtkDb db = project.getDatabase2();
        // B-4711-A is the value the search term has to reach; neither the name Pumpe nor the text
        // number T4711 starts with B-4711.
        db.saveRecord("MAT", record("M_MATNR", "4711", "M_VER", "", "M_BESTNR", "B-4711-A", "M_TEXTNR", "T4711", "T_STAMP", ""), null);
        db.saveRecord("SPRACHE", record("S_FELD", "MAT.M_TEXTNR", "S_TEXTNR", "T4711", "S_SPRACH", project.getDatabaseLanguage(),
                                        "S_BENENN", "Pumpe"), null);
        db.saveRecord("KATALOG", record("K_VARI", "K-100", "K_VER", "", "K_LFDNR", "00010", "K_MATNR", "4711", "K_MVER", "",
                                        "K_SACH", "", "K_SVER", ""), null);
        PartlistFieldList resultFields = new PartlistFieldList();
        // The KATALOG key columns identify the entry that is found; K_MATNR is read back from them
        // in the assertion.
        for (String name : new String[]{ "K_VARI", "K_VER", "K_LFDNR", "K_MATNR", "K_MVER", "K_SACH", "K_SVER" }) {
            resultFields.addField(new SingleFieldColumn("KATALOG", name, false, false));
        }
        // M_BESTNR is also requested as a result column, next to the key fields.
        resultFields.addField(new SingleFieldColumn("MAT", "M_BESTNR", false, false));
        PartlistFieldList searchFields = new PartlistFieldList();
        // M_BESTNR is added after the default mechanic fields, so it sits behind them rather than
        // at index 0, the only index the single value has.
        DefaultSearchFields.SearchMechanic.setSearchFields(project.getProjectConfig(), searchFields);
        searchFields.addField(new SingleFieldColumn("MAT", "M_BESTNR", false, false));

        PartListSearch search = new PartListSearch(project);
        // The positional value list is empty. The one value travels with searchFields, together
        // with the true flag and the database language used for the text field.
        search.startSearch(new AssemblyId("K-100", ""), resultFields, Collections.emptyList(), searchFields,
                           Collections.singletonList("B-4711*"), true, null, project.getDatabaseLanguage(), null);

        // The only entry can match solely through M_BESTNR, so a hit proves the value was tried
        // against a field other than the first.
        assertTrue(search.next());
        assertEquals("4711", search.getResultEntries()[0].getFieldValue("K_MATNR"));
        search.close();
    }
}
