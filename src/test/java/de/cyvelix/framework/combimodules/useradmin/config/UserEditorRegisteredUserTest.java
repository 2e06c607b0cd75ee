/*
 * Checks that a new-user editor starts with the RegisteredUser role among its selected roles. On a
 * fresh H2 alias the test builds a UserEditor as Superuser with null as the edited user name. It
 * then reads the private roleList field by reflection and looks for a selected RoleDbObject whose
 * id is RegisteredUser.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Benutzer hinzufügen: die Rolle mit der Id "RegisteredUser" ist für einen neuen Benutzer vorausgewählt; über den
 * Namen gesucht fand sich keine Rolle, und der neue Benutzer bekam keine.
 */
class UserEditorRegisteredUserTest {

    @Test
    void aNewUserGetsTheRegisteredUserRole() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl("jdbc:h2:mem:uareg" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);

            // A null user name is passed where the editor of an existing user gets that user's
            // name.
            UserEditor editor = new UserEditor("Superuser", null, null, pool, config, false);

            // roleList is private, so getDeclaredField plus setAccessible is needed. Renaming the
            // field in UserEditor makes this lookup throw NoSuchFieldException.
            Field roleList = UserEditor.class.getDeclaredField("roleList");
            roleList.setAccessible(true);
            // The cast is unchecked. The match is on getRoleId, the role's id, not its display
            // name.
            assertTrue(((DoubleListSelection<RoleDbObject>)roleList.get(editor)).getSelectedItems().stream()
                    .anyMatch(role -> role.getRoleId().equals("RegisteredUser")));
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
