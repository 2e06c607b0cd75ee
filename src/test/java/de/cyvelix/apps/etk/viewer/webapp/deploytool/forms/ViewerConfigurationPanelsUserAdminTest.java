/*
 * Adds the settings tool's configuration panels with a null first argument and an empty in-memory
 * configuration, and expects the user-admin part to mark automatic login for configuration on the
 * session. The session is registered on the test thread with a translator attribute, so code
 * running here finds both. The thread is deregistered and the session destroyed in finally.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Das Einstellungswerkzeug bietet die Benutzerverwaltung an, solange sie verfügbar ist, auch ohne eingerichtete
 * Datenbank: erst dort wird sie eingerichtet. Der Aufbau ihrer Knoten (UserAdminConfigBuilder, er merkt sich die
 * automatische Anmeldung an der Session) läuft deshalb ohne Datenbankverbindung; welche Knoten er anlegt, entscheidet
 * dann die Lizenz.
 */
class ViewerConfigurationPanelsUserAdminTest {

    @Test
    void theUserAdministrationIsOfferedBeforeItsDatabaseIsSetUp() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        Session2 session = SessionManager.getInstance().createSession("settingsSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            // The empty configuration sets up no database.
            new ViewerConfigurationPanels().addConfigPanels(null, config, new ConfigPanelModel("root"));

            // Compared with Boolean.TRUE, so the attribute must be a Boolean true, not a string.
            assertEquals(Boolean.TRUE, session.getAttribute("session_auto_login_for_configuration"));
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
