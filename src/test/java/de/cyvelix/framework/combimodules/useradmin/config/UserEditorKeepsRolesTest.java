/*
 * Checks that saving an existing user in UserEditor keeps a role the user already has. On a fresh
 * H2 alias the test makes sure Superuser has SuperuserAdmin. It creates user u1 with a password
 * and an e-mail address and assigns RegisteredUser. It then builds the editor for u1 as Superuser
 * and calls validateAndSave without changing anything. Afterwards u1 must still hold
 * RegisteredUser.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Benutzer bearbeiten: eine zugewiesene, weiter angebotene und ausgewählte Rolle bleibt beim Speichern erhalten;
 * geprüft gegen die verfügbaren (nicht ausgewählten) statt gegen alle angebotenen Rollen wurde sie gelöscht.
 */
class UserEditorKeepsRolesTest {

    @Test
    void savingAUserKeepsItsRoles() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl("jdbc:h2:mem:uakeep" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            // Granted only when missing, so the acting user holds SuperuserAdmin without a
            // duplicate row.
            if (!RoleUserDb.hasUserRole(pool, null, "Superuser", "SuperuserAdmin")) {
                RoleUserDb.addUserRole(pool, null, true, "Superuser", "SuperuserAdmin");
            }
            // u1 gets a password here and an e-mail address below, so the editor opens on a
            // complete account.
            User.addUserWithHashedPassword(pool, null, true, "u1", "u1", "Kennwort-1", true);
            UserAdminDatabase2.setEmailAddress(pool, null, "u1", "u1@example.com");
            // This is the role that must survive the save.
            RoleUserDb.addUserRole(pool, null, true, "u1", "RegisteredUser");

            // A true result shows the save went through; only then does the role check below say
            // anything about the saved state.
            assertTrue(new UserEditor("Superuser", "u1", null, pool, config, false).validateAndSave());
            assertTrue(RoleUserDb.hasUserRole(pool, null, "u1", "RegisteredUser"));
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
