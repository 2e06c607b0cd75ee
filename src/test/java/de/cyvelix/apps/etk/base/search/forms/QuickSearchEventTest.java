/*
 * Uses the same two-step catalogue setup as the start-button test: lay out the files with H2,
 * disconnect, then reopen them through a CachedEtkDb in a GUI session. A MultiSearchForm is then
 * built, and a SearchResultEvent naming the part search page is fired on the project with the form
 * as its source. The test passes when at least one of the form's search pages has its quickSearch
 * flag set, which shows the event reached the form and selected that page.
 */
package de.cyvelix.apps.etk.base.search.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.SearchResultEvent;
import de.cyvelix.apps.etk.base.search.host.SearchHostImpl;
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
 * Die Schnellsuche meldet ihre Suche als SearchResultEvent; das Suchformular wählt darauf die Suchseite und sucht.
 */
class QuickSearchEventTest {

    @Test
    void theQuickSearchEventReachesTheSearchForm(@TempDir Path dir) throws Exception {
        // Only lays out the tables and Etk.dwk; this project is disconnected at once and not used
        // again.
        EtkProject catalogue = CatalogueDatabaseH2Test.openCatalogue(dir, "KATALOG", "MAT", "SPRACHE", "KEYVALUE");
        catalogue.reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        // initialize needs the project's configuration, so it follows the project constructor and
        // comes before the reconnect.
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        Session2 session = SessionManager.getInstance().createSession("quickSearch", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // The form is built after the session holds the project and the translator.
            MultiSearchForm form = new MultiSearchForm(new SearchHostImpl(new AbstractFormConnector(null)), null);
            // The form is the event source, PARTSEARCH selects the page, and the last argument is
            // null.
            project.fireEvent(new SearchResultEvent(form, AvailSearchPageItem.PARTSEARCH, null));
            // The check is on the form's own pages, so it holds whether or not the search finds
            // any rows.
            assertTrue(form.getSearchForms().stream().anyMatch(page -> page.quickSearch));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
