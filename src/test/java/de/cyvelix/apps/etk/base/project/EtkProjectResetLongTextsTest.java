package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/**
 * The session start resets the long texts when it applies the variant (ViewerStarter.applyVariant), before the
 * session's database is set up: there is no text cache yet (it failed with a NullPointerException, "CachedEtkDb.getConfig()
 * is null").
 */
class EtkProjectResetLongTextsTest {

    @Test
    void longTextsAreResetBeforeTheDatabaseIsSetUp(@TempDir Path dir) throws Exception {
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir);
        // Only the catalogue's project config is reused; its database connection is closed.
        catalogue.reconnectDatabase(false, false);
        // CachedEtkDb(null) is never initialized, so there is no text cache: the state in which
        // the session start resets the long texts.
        EtkProject session = new EtkProject(catalogue.getProjectConfig(), null, new CachedEtkDb(null));

        assertDoesNotThrow(session::resetLongTexts);
    }
}
