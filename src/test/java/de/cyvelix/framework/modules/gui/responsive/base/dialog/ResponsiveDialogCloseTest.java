/*
 * Builds a responsive dialog from minimal content and shows its window in a session bound to the
 * test thread. It then closes the dialog with OK and checks that the window is hidden and still
 * reports OK as its modal result.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Ein Ergebnis schließt den responsiven Dialog (der OK-Button des Datenbankalias-Dialogs der Benutzerverwaltung
 * setzte es nur, der Dialog blieb offen und die Einrichtung kam nicht weiter).
 */
class ResponsiveDialogCloseTest {

    @Test
    void theResultClosesTheDialog() throws Exception {
        // The stub content has no buttons, an empty panel and a null dimension, so only the direct
        // close call can end the dialog.
        ResponsiveDialog dialog = new ResponsiveDialog(new ResponsiveDialogContent() {
            @Override
            public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
                return new ArrayList<>();
            }

            @Override
            public GuiPanel getContentControl() {
                return new GuiPanel();
            }

            @Override
            public String getTitle() {
                return "Dialog";
            }

            @Override
            public DialogDimension getDimension() {
                return null;
            }
        });
        // initWindow runs before getWindow is first used.
        dialog.initWindow();
        // The session is created and the test thread registered before the window is shown. Both
        // are undone in finally, the thread first, so the shared SessionManager keeps neither.
        Session2 session = SessionManager.getInstance().createSession("dialogSession", SessionType.STANDARD, true);
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            dialog.getWindow().setVisible(true);
            assertTrue(dialog.getWindow().isVisible());

            // A single close call must both record the result and hide the window; the two
            // assertions below check each part separately.
            dialog.close(ModalResult.OK);

            assertFalse(dialog.getWindow().isVisible());
            assertEquals(ModalResult.OK, dialog.getWindow().getModalResult());
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
