/*
 * Sets the process-wide offline app id, creates a standard session and calls signalOfflineAppExit
 * twice. The first call happens while the session's own start parameters lack the id, and the exit
 * semaphore property must stay unset. The second call comes after the session gets the same id,
 * and the property must then read true.
 */
package de.cyvelix.framework.modules.gui.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Wartung (killsession): unter dem Launcher beendet nur die Session, die der Launcher selbst mit
 * j2ee_offline_app_id geöffnet hat, den Prozess; eine andere Session, die beim Stoppen des Pools oder per
 * killsession endet, lässt ihn weiterlaufen.
 */
class OfflineAppExitTest {

    /**
     * The exit flag is a system property read back through StartParameters as a boolean; it is
     * cleared after each test.
     */
    private static final String SEMAPHORE = "dw_j2ee_offline_app_exit_semaphore_etk";

    /**
     * Both properties belong to the whole JVM, so they are cleared after every test to keep them
     * from reaching other tests.
     */
    @AfterEach
    void clearProperties() {
        System.clearProperty("j2ee_offline_app_id");
        System.clearProperty(SEMAPHORE);
    }

    @Test
    void onlyTheLaunchersOwnSessionEndsTheProcess() throws Exception {
        StartParameters.setSystemProperty("j2ee_offline_app_id", "etk");
        Session2 session = SessionManager.getInstance().createSession("browserSession", SessionType.STANDARD, true);
        try {
            AbstractApplication.signalOfflineAppExit();
            assertFalse(StartParameters.getBooleanProperty(SEMAPHORE, false));

            session.getStartParameters().setParameter("j2ee_offline_app_id", "etk");
            AbstractApplication.signalOfflineAppExit();
            assertTrue(StartParameters.getBooleanProperty(SEMAPHORE, false));
        } finally {
            // The session is destroyed in finally, so the manager does not keep it when an
            // assertion fails.
            SessionManager.getInstance().destroySession(session);
        }
    }
}
