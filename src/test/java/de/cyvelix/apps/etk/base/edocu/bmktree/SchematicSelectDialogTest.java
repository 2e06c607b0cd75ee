/*
 * Checks that asking the schematic selection dialog for its modal result first opens the dialog's
 * owner window. The test opens an H2 catalogue with ESTRUCT and creates a GUI session holding the
 * project and a translator. It builds the dialog over a fresh schematic state and records every
 * openEvent the window fires. The session and the database are released in finally, whatever the
 * assertion does.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicStateImpl;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Schaltplanauswahl ('...' neben Schaltplan): die Auswahl wird angezeigt, bevor ihr Ergebnis gelesen wird
 * (getModalResult las nur das Ergebnis des nie gezeigten Fensters, die Auswahl erschien nicht).
 */
class SchematicSelectDialogTest {

    @Test
    void theSelectionIsShown(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "ESTRUCT");
        // The attributes are set before the dialog is built, so anything its constructor reads
        // from the session is already present.
        Session2 session = SessionManager.getInstance().createSession("schematicSelection", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // The connector has no parent, and the two further arguments are null and false.
            SchematicSelectDialog dialog = new SchematicSelectDialog(new SchematicStateImpl(new AbstractFormConnector(null)), null, false);

            List<String> opened = new ArrayList<>();
            // The listener sits on the owner window and reacts only to openEvent, adding each
            // event's type to the list.
            dialog.getComponent().getOwnerWindow().addEventListener(new BaseEventListener("openEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    opened.add(event.getType());
                }
            });

            // The returned result is ignored; only the opening of the window is checked.
            dialog.getModalResult();

            // Exactly one openEvent is expected: none means the window was never shown, two means
            // it was opened twice.
            assertEquals(List.of("openEvent"), opened);
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
