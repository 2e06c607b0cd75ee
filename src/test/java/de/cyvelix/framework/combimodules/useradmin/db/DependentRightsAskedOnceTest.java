/*
 * Sets up an in-memory H2 user-admin database through a stored connection setting, installs a
 * session translator that counts translations of the dependent-rights question, then grants
 * "ShowImportsPanel" while "ShowUserAdmin" is also offered and checks that the question is asked
 * exactly once.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Rollendialog: 'Importe zeigen' zieht 'Benutzerverwaltung zeigen' nach. Die Frage nach den abhängigen Rechten kommt
 * einmal; vorher brachte jede Instanz der Benutzerverwaltung (Anlegen der Datenbank, jede Initialisierung) ihren
 * eigenen Resolver mit, und nach 'Nein' kam die Frage so oft wieder.
 */
class DependentRightsAskedOnceTest {

    @Test
    void theQuestionComesOnce() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // A random UUID in the in-memory URL gives each run its own database, and
        // DB_CLOSE_DELAY=-1 keeps H2 from dropping it when its last connection closes.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uadeprights" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        // A one-element array lets the anonymous translator raise a counter, since captured locals
        // must be effectively final.
        int[] asked = {0};
        Session2 session = SessionManager.getInstance().createSession("depRightsSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator() {
            @Override
            public String translateWith(String key, String lang, String... params) {
                // Each translation of the question's key counts as one asking; the result of super
                // is returned unchanged, so the shown text stays the same.
                if (key.startsWith("!!Ihre Rechteauswahl erfordert die Hinzunahme")) {
                    asked[0]++;
                }
                return super.translateWith(key, lang, params);
            }
        });
        // The session is registered on this thread before the grant, so translations made inside
        // notifyRightsGranted can reach the counting translator.
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            RightDbObject imports = new RightDbObject("ShowImportsPanel", "UserAdmin", "!!Importe zeigen");
            // The granted set is a HashSet rather than Set.of, which throws on any change.
            Set<RightDbObject> added = new HashSet<>(Set.of(imports));
            Set<RightDbObject> offered = Set.of(imports, new RightDbObject("ShowUserAdmin", "UserAdmin", "!!Benutzerverwaltung zeigen"));

            UserAdminDatabase2.notifyRightsGranted(added, offered);

            // Exactly 1: 0 means the question never came, 2 or more means it came again.
            assertEquals(1, asked[0]);
        } finally {
            // Cleanup runs even when the assertion fails; the user-admin database is shut down
            // while the session is still registered, then thread and session are removed.
            UserAdminDatabase2.shutdown();
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
