/*
 * Checks that deleting a role through the role list removes it from the database and from the
 * list's own table rows. After the H2 alias and thread-bound session are set up, and Superuser
 * holds SuperuserAdmin, a RoleListWindow loads its roles. The test picks the first listed role
 * other than SuperuserAdmin and calls deleteRole on it. Two assertions follow: loadRole returns
 * null for that id, and no row of the role table still carries it. The second holds only if the
 * list rebuilds its rows after the delete.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.util.RoleTable;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Rollenliste: nach dem Löschen lädt die Liste ihre Rollen neu; vorher blieb die gelöschte Rolle bis zu einer
 * neuen Session stehen, und ein zweites 'Rolle löschen' scheiterte an einer NullPointerException.
 */
class RoleListDeleteTest {

    @Test
    void aDeletedRoleLeavesTheList() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // A fresh in-memory database per run, kept open by DB_CLOSE_DELAY=-1 while the test uses
        // it.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uarolelist" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        // The session with translator and login user is bound to this thread before the window is
        // built, so code that reads the current session finds Superuser.
        Session2 session = SessionManager.getInstance().createSession("roleListSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("Superuser"));
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            // The role is granted only when missing, so no duplicate assignment is made.
            if (!RoleUserDb.hasUserRole(pool, null, "Superuser", "SuperuserAdmin")) {
                RoleUserDb.addUserRole(pool, null, true, "Superuser", "SuperuserAdmin");
            }
            RoleListWindow list = new RoleListWindow(null, "userAdmin/roleList", null);
            list.loadSettings();
            // Rows are cast to RoleTable.RoleRow to reach the role id. SuperuserAdmin is skipped
            // so the delete does not remove the role Superuser works under. If no other role is
            // listed, orElseThrow fails the test with NoSuchElementException.
            String roleId = list.getRoleTable().getRows().stream()
                    .map(row -> ((RoleTable.RoleRow)row).getRole().getRoleId())
                    .filter(id -> !id.equals("SuperuserAdmin")).findFirst().orElseThrow();

            // The delete goes through the window, so the window's table is what the last assertion
            // inspects.
            list.deleteRole("", roleId);

            // A null from loadRole means no role with this id is left in the database.
            assertNull(RoleDbObject.loadRole(pool, null, roleId));
            // getRows is read again after the delete; a table that kept its old rows would still
            // contain the id.
            assertFalse(list.getRoleTable().getRows().stream()
                    .anyMatch(row -> ((RoleTable.RoleRow)row).getRole().getRoleId().equals(roleId)));
        } finally {
            // Cleanup runs even after a failed assertion, database first, then the thread binding
            // and the session.
            UserAdminDatabase2.shutdown();
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
