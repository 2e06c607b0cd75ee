/*
 * Checks that Superuser, holding the SuperuserAdmin role, can open the new-user editor without an
 * exception. After setting up a fresh H2 alias, the test adds the role to Superuser only if it is
 * missing. It then constructs UserEditor with a null user name and expects the constructor to
 * finish.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Benutzer hinzufügen: ein Superuser-Administrator findet seine Rolle über ihre Id "SuperuserAdmin"; über den
 * Namen gesucht fand sich keine, und der Dialog scheiterte an einer NullPointerException in der Rollenliste.
 */
class UserEditorSuperuserRoleTest {

    @Test
    void aSuperuserAdminOpensTheNewUserDialog() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl("jdbc:h2:mem:uarole" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            // hasUserRole guards the grant, so the role is not assigned twice when database setup
            // already gave it.
            if (!RoleUserDb.hasUserRole(pool, null, "Superuser", "SuperuserAdmin")) {
                RoleUserDb.addUserRole(pool, null, true, "Superuser", "SuperuserAdmin");
            }

            // Building the editor builds its role list as well, so a failed lookup of the acting
            // user's role would throw here.
            assertDoesNotThrow(() -> new UserEditor("Superuser", null, null, pool, config, false));
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
