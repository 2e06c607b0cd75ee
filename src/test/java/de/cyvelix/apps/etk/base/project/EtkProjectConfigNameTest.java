/*
 * Opens a catalogue backed by H2 in a temporary folder. It checks that the database language the
 * project reports equals the one held in its project configuration. The finally block reconnects
 * with both flags false even when the assertion fails.
 */
package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Searches and texts run in the language that the project names as its configuration (they ran "in language
 * Etk.dwk").
 */
class EtkProjectConfigNameTest {

    @Test
    void theConfigNameIsTheDatabaseLanguage(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        try {
            assertEquals(project.getProjectConfig().getDatabaseLanguage(), project.getDatabaseLanguage());
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
