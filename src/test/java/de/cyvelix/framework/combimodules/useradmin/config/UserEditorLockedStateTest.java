/*
 * Checks that UserEditor can be opened for a user whose userLocked property is stored as a
 * boolean. On a fresh H2 alias the test writes userLocked=false for Superuser with a BOOLEAN
 * AttributeFormatter. It then constructs the editor for Superuser, with Checker as the acting
 * user, and expects no exception.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Benutzer bearbeiten: der Dialog liest die Sperre des Benutzers (userLocked) als Wahrheitswert; als Text gelesen
 * scheiterte das Öffnen jedes Benutzers mit Sperr-Eigenschaft an einer ClassCastException.
 */
class UserEditorLockedStateTest {

    @Test
    void aUserWithALockedPropertyOpens() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl("jdbc:h2:mem:uaedit" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            // The formatter's type decides how the value is stored, so BOOLEAN is the form the
            // editor has to read back. The keys UserAdmin and forAllOrgs are the same ones the
            // other property tests use.
            UserProperty.updateProperty(pool, null, "Superuser", "UserAdmin", "forAllOrgs", "userLocked",
                                        new AttributeFormatter(PropertyType.BOOLEAN), false);

            // Only the constructor runs. If it read userLocked as the wrong type, the exception
            // would surface here and fail assertDoesNotThrow.
            assertDoesNotThrow(() -> new UserEditor("Checker", "Superuser", null, pool, config, false));
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
