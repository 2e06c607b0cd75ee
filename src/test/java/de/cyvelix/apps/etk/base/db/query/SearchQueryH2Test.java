/*
 * Runs a SearchQuery on MAT in an H2 catalogue and collects the material numbers of the hits in
 * result order. The setup saves four records: two whose order numbers start with B-4711 in
 * different case, a third that also matches but carries DEL in T_STAMP, and X-5000, which does not
 * match. The test combines the flag filter, a wildcard pattern and a sort on M_MATNR with true.
 * The expected 4712 before 4711 shows that this sort is descending.
 */
package de.cyvelix.apps.etk.base.db.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Suche auf der Katalogdatenbank: {@link SearchQuery} so, wie AbstractSearchForm2.createSearchQuery sie baut
 * (Platzhalter * und ?, Groß-/Kleinschreibung egal, als gelöscht markierte Sätze ausgeblendet, sortiert).
 */
class SearchQueryH2Test {

    private EtkProject project;

    /**
     * Katalogprojekt aus einer DWK mit H2-Dateidatenbank im Temp-Verzeichnis, Tabelle MAT wie beim Start angelegt
     */
    @BeforeEach
    void catalogue(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "MAT");
        CachedEtkDb db = project.getDatabase2();
        db.saveRecord("MAT", CatalogueDatabaseH2Test.mat("4711", "B-4711-A", ""), null);
        db.saveRecord("MAT", CatalogueDatabaseH2Test.mat("4712", "b-4711-b", ""), null);
        // The DEL stamp marks 4713 as deleted. Its order number matches the pattern, so only the
        // flag filter keeps it out of the result.
        db.saveRecord("MAT", CatalogueDatabaseH2Test.mat("4713", "B-4711-C", "DEL"), null);
        db.saveRecord("MAT", CatalogueDatabaseH2Test.mat("5000", "X-5000", ""), null);
    }

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    private static PartlistFieldList fields(String... names) {
        PartlistFieldList list = new PartlistFieldList();
        for (String name : names) {
            list.addField(new SingleFieldColumn("MAT", name, false, false));
        }
        return list;
    }

    private static List<String> matNrs(SearchQuery query) throws Exception {
        List<String> result = new ArrayList<>();
        DBResultSet rows = query.executeQuery();
        while (rows.next()) {
            // Column 0 is read as the material number because the field list passed to the search
            // names M_MATNR first.
            result.add(String.valueOf(rows.getCurrentRow().get(0)));
        }
        rows.close();
        return result;
    }

    @Test
    void wildcardSearchIgnoresCaseAndDeletedPartsAndKeepsTheOrder() throws Exception {
        SearchQuery query = new SearchQuery(project, "MAT");
        // Turns on the hiding of the DEL-stamped record 4713.
        query.setFlagFilter(true);
        LinkedHashMap<String, Boolean> order = new LinkedHashMap<>();
        order.put("M_MATNR", true);

        // The lower-case pattern b-4711* matches both B-4711-A and b-4711-b regardless of case,
        // while X-5000 fails the prefix.
        query.setSingleFieldSearch("MAT", "M_BESTNR", "b-4711*", fields("M_MATNR", "M_BESTNR"), order);

        // Two hits remain, with 4713 hidden, and they are sorted descending by M_MATNR: 4712, then
        // 4711.
        assertEquals(Arrays.asList("4712", "4711"), matNrs(query));
    }
}
