/*
 * Checks that the fields of the combined search result count as display fields.
 * DefaultResultFields.ResultCombined fills a SectionInfoList from the project config of an H2
 * catalogue, and getDisplaySectionInfos must then return four entries.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Zeilen der kombinierten Suche füllen die Spalten Typ, Ergebnis und Zusatzinfo: deren Pseudofelder
 * ($$COMBINDED) sind Anzeigefelder der Ergebnisliste, obwohl die Datenbankbeschreibung sie nicht kennt (die Zeilen
 * blieben leer).
 */
class CombinedResultColumnsTest {

    @Test
    void theCombinedResultFieldsAreDisplayed(@TempDir Path dir) throws Exception {
        // No table names are passed, so the fields must be displayed without any catalogue table
        // describing them.
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        try {
            SectionInfoList fields = new SectionInfoList();
            DefaultResultFields.ResultCombined.initResultFields(project.getProjectConfig(), fields);
            assertEquals(4, fields.getDisplaySectionInfos(project, true).size());
        } finally {
            // Disconnecting in finally releases the H2 database even when the assertion fails.
            project.reconnectDatabase(false, false);
        }
    }
}
