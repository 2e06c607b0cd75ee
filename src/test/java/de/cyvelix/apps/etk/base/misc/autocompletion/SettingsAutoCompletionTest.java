/*
 * Stores two saved inputs under a completion's settings path and runs a search on the test thread,
 * which has no session. It then checks that the listener receives both values and that the stored
 * list is left unchanged.
 */
package de.cyvelix.apps.etk.base.misc.autocompletion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Autovervollständigung: eine Suche auf einem Thread ohne Sitzung (z.B. einem Suchthread im Hintergrund) findet die
 * gespeicherten Eingaben und lässt sie stehen (sie wurden durch eine leere Liste überschrieben).
 */
class SettingsAutoCompletionTest {

    @Test
    void aSearchWithoutSessionKeepsTheSavedValues(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        try {
            SettingsAutoCompletion completion = new SettingsAutoCompletion(project, "search", "MAT.M_MATNR");
            // The saved inputs live under the key values below the completion's own settings path.
            String valuesPath = completion.getSettingsPath() + "/values";
            project.getProjectConfig().setStringList(valuesPath, Arrays.asList("4711", "4712"));
            List<String> found = new ArrayList<>();
            // The listener appends every result list it gets, so found counts the values across
            // all calls.
            completion.setListener(found::addAll);

            // The prefix 471 matches both saved values, 4711 and 4712.
            completion.search("471");

            assertEquals(Arrays.asList("4711", "4712"), project.getProjectConfig().getStringList(valuesPath));
            // Two results means both stored values were offered.
            assertEquals(2, found.size());
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
