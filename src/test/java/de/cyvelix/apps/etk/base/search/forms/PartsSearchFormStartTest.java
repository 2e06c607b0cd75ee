/*
 * Lays out a catalogue with H2, then opens it again through a CachedEtkDb inside a GUI session and
 * clicks the start button of a PartsSearchForm for "Pump*". A search listener records the
 * session's active thread count at the moment each search finishes. The test then checks that
 * exactly one search finished, and that it ran as the one counted thread. The order of setup steps
 * is fixed: database, project, database initialize, reconnect, then the session attributes and
 * finally the form.
 */
package de.cyvelix.apps.etk.base.search.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.host.SearchHostImpl;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Suche starten" startet die Teilesuche einmal (nicht ein zweites Mal, das die erste abbricht), in einem Thread,
 * den die Session als laufend zählt, so dass die Seite nachfragt, bis die Suche endet.
 */
class PartsSearchFormStartTest {

    @Test
    void theStartButtonRunsOneCountedSearch(@TempDir Path dir) throws Exception {
        // This project is used only to create the catalogue tables and Etk.dwk in the folder, and
        // it is disconnected before the second project opens the same files.
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "MAT", "SPRACHE", "KEYVALUE");
        catalogue.reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        // The CachedEtkDb is created with the package configuration, but it is initialized only
        // after the project exists, because initialize takes the project's configuration.
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        Session2 session = SessionManager.getInstance().createSession("partsSearch", SessionType.STANDARD, true);
        try {
            // Both attributes are set before the form is created.
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            PartsSearchForm form = new PartsSearchForm(new SearchHostImpl(new AbstractFormConnector(null)), null);
            List<Integer> runningThreadsAtEnd = new ArrayList<>();
            CountDownLatch finished = new CountDownLatch(1);
            form.addSearchListener(new SearchListener() {
                @Override
                public void onSearchFinished(AbstractSearch search) {
                    // Runs once per finished search; the count includes the search's own thread
                    // while it is still counted as running.
                    runningThreadsAtEnd.add(session.getActiveThreadCount());
                    finished.countDown();
                }
            });
            form.setSearchValue(0, "Pump*");
            form.onStartButtonClicked();
            // The await result is ignored: if the search does not finish within 20 seconds the
            // list stays empty and the assertion fails.
            finished.await(20, TimeUnit.SECONDS);
            // Waits a little longer so that a second search, had one been started, could also
            // finish and add a second entry.
            Thread.sleep(500);
            // Exactly one finish, with one running thread at that moment.
            assertEquals(List.of(1), runningThreadsAtEnd);
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
