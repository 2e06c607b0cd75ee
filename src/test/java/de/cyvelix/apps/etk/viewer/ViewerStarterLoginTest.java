/*
 * Starts ViewerStarter with an empty in-memory configuration and a fresh session in which no user
 * has logged in, and expects checkLicense to reject the session. finally clears the ViewerStarter
 * instance and destroys the session, so later tests start from scratch.
 */
package de.cyvelix.apps.etk.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Der Start des Viewers geht mit Benutzerverwaltung nur mit angemeldetem Benutzer weiter: ohne Anmeldung ist der
 * Name des angemeldeten Benutzers leer (nicht null), und ViewerStarter.checkLicense lässt die Session nicht durch;
 * vorher startete jede Session ohne Anmeldedialog. (Ohne eingerichtete Benutzerverwaltung öffnet sich hier kein
 * Dialog.)
 */
class ViewerStarterLoginTest {

    @Test
    void withoutALoggedInUserTheStartDoesNotGoOn() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        Session2 session = SessionManager.getInstance().createSession("viewerSession", SessionType.STANDARD, true);
        try {
            // start sets up the instance that getInstance returns below.
            ViewerStarter.start(config);

            // The session never logs a user in, so the check must return false.
            assertFalse(ViewerStarter.getInstance().checkLicense(session.getStartParameters(), session));
        } finally {
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
        }
    }
}
