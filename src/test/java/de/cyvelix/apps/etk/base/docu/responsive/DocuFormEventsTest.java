/*
 * Checks that a DocumentIdEvent fired on the project reaches the documentation panel and comes
 * back valid when its document is the navigator's root chapter. The test opens a project in a
 * temporary directory and binds it and a Translator to a new session. It then builds a
 * DocuFormStateImpl rooted at a chapter for document "HB-1" and constructs a DocuPanelForm on that
 * state before the event is fired. The finally block destroys the session and resets the database
 * connection, so a failed assertion still leaves nothing behind.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Die Dokumentation empfängt ihre Navigations-Ereignisse: ein {@link DocumentIdEvent} (Deep-Link "dokunr", Suche) für
 * ein Dokument des Navigators wird gültig; vorher erreichte es kein Formular (AbstractDocuForm ohne onEvent).
 */
public class DocuFormEventsTest {

    @Test
    void aDocumentOfTheNavigatorIsValid(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("docuEvents", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // The same id seeds both the root chapter and the event, so the navigator and the
            // event refer to one document in the project's documentation language.
            DocumentId documentId = new DocumentId(project.getDocuLanguage(), "HB-1", "");
            DocuRootNode rootNode = new DocuRootNode();
            rootNode.setRootNode(project.getDocuLanguage(), new ChapterKey(documentId));
            DocuFormStateImpl state = new DocuFormStateImpl(new AbstractFormConnector(null));
            state.setRootChapter(rootNode);
            // The form is not stored; the test relies only on it being built on this state before
            // the event is fired.
            new DocuPanelForm(state, null);
            DocumentIdEvent event = new DocumentIdEvent(documentId, null);
            project.fireEvent(event);
            // isValid is read from the event object itself, so the result reflects what happened
            // to it during fireEvent.
            assertTrue(event.isValid());
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
