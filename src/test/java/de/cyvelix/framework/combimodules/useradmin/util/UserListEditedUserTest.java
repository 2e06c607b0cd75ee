/*
 * Sets up the user administration on an in-memory H2 database through configuration only. A
 * connection setting with a custom JDBC URL is written into an in-memory config, and setDbAlias
 * points the user administration at that alias. A session holding a translator and the Superuser
 * as login user is registered for this thread. A UserListTable is then registered with the DB
 * session and refreshed. Two editUser events for the Superuser must leave exactly one row.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListSnapshot;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Benutzerliste: ein bearbeiteter Benutzer ersetzt seine Zeile; vorher wurde die alte Zeile nur abgewählt und der
 * Benutzer stand bis zu einer neuen Session doppelt in der Liste.
 */
class UserListEditedUserTest {

    @Test
    void anEditedUserIsListedOnce() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl("jdbc:h2:mem:uauserlist" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        Session2 session = SessionManager.getInstance().createSession("userListSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("Superuser"));
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        // productPrefix is a static field. The old value is saved here and restored first in
        // finally, so later tests see it unchanged.
        String prefix = AppSettings.productPrefix;
        AppSettings.productPrefix = "j2ee";
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            UserListTable table = new UserListTable(false);
            UserAdminDatabase2.getDbSession().registerSession(table);
            table.refresh(true);

            // The same edit event is fired twice. If an edit added a row instead of replacing the
            // user's existing one, the count would end above one.
            UserListSnapshot.fireEvent("UserListTableDbObject.editUser", "Superuser");
            UserListSnapshot.fireEvent("UserListTableDbObject.editUser", "Superuser");

            assertEquals(1, table.getRowCount());
        } finally {
            // The prefix is restored before shutdown and session teardown. The thread is
            // deregistered before its session is destroyed.
            AppSettings.productPrefix = prefix;
            UserAdminDatabase2.shutdown();
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
