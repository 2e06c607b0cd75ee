package de.cyvelix.framework.modules.gui.session;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;

import org.junit.jupiter.api.Test;

/**
 * Ist das Wurzelfenster der Seite (die Hülle des Startbildschirms) geschlossen, wird das nächste Fenster selbst die
 * Wurzel (das Hauptfenster des Katalogs zeigte sich als 800x600-Kindfenster des geschlossenen Fensters).
 */
class RootWindowTest {

    @Test
    void theWindowShownAfterTheClosedRootBecomesTheRoot() throws Exception {
        Session2 session = SessionManager.getInstance().createSession("rootSession", SessionType.STANDARD, true);
        // The windows below are created on this thread, which is bound to the session first.
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            GuiWindow startHost = new GuiWindow();
            startHost.setVisible(true);
            // Showing and then hiding the first window must leave the session without a root
            // window.
            startHost.setVisible(false);
            assertNull(session.getRootWindow());

            GuiWindow mainWindow = new GuiWindow();
            // The next window shown becomes the root itself, not a child of the closed window.
            mainWindow.setVisible(true);
            assertSame(mainWindow, session.getRootWindow());
        } finally {
            // This runs in finally, so a failed assertion does not leave this thread bound to the
            // session for later tests.
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
