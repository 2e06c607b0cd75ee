/*
 * Checks that the chapter navigator of a documentation panel treats node "0" as the root of its
 * tree. One chapter row with text "Pumps" is saved with K_KNOTEN "0" and running number "00010".
 * The state is then rooted at a ChapterKey for "0" and a DocuPanelForm is built on it.
 * refreshSelection is called before the navigator's root entry is read. Session setup and cleanup
 * follow the same pattern as the other documentation tests.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Dokumentation beginnt am Wurzelknoten "0", auf den keine Kapitel-Zeile verweist: der Kapitelbaum zeigt ihn als
 * "Gesamte Dokumentation" (statt "Kein Dokument gefunden"), damit seine Kapitel aufgeklappt werden können.
 */
class DocuRootChapterTest {

    @Test
    void theTreeStartsAtTheRootNode(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("docuRoot", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // Runs before the chapter row is written and the form is built, so both steps work on
            // a project with documentation settings installed.
            DocuSettings.install(project);
            project.getDatabase2().saveRecord("KAPITEL", MechanicMainViewFormTest.rec("K_SPRACH", project.getDocuLanguage(), "K_KNOTEN", "0",
                                                                                        "K_KNVER", "", "K_LFDNR", "00010", "K_TEXT", "Pumps"), null);
            DocuRootNode rootNode = new DocuRootNode();
            // The key is built for node "0" with an empty version, so the root is the node itself
            // rather than a document id as in DocuFormEventsTest.
            rootNode.setRootNode(project.getDocuLanguage(), ChapterKey.create(project.getDocuLanguage(), "0", ""));
            DocuFormStateImpl state = new DocuFormStateImpl(new AbstractFormConnector(null));
            state.setRootChapter(rootNode);
            DocuPanelForm form = new DocuPanelForm(state, null);
            // Called explicitly so the navigator's root node is built before getRootNode is
            // inspected.
            form.chapterNavigator.refreshSelection();

            assertTrue(form.chapterNavigator.getRootNode().getEntry().isRoot());
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
