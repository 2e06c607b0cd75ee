/*
 * Checks that UserAdminConfigPage.setDbAlias creates the user administration schema on the
 * connection of the alias it is given, and then stores that alias in the config. The test
 * registers one alias for a fresh H2 in-memory database and calls setDbAlias. It opens a plain
 * JDBC connection to the same URL to look for the USERS table, then reads the alias back with
 * getDbAlias.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;

import org.junit.jupiter.api.Test;

/**
 * Benutzerverwaltung aktivieren: der im Datenbankalias-Dialog gewählte Alias ist die Verbindung, auf der
 * {@link UserAdminConfigPage#setDbAlias} die Datenbank anlegt, bevor er gespeichert wird und die Benutzerverwaltung
 * damit startet (vorher wurde auf dem Alias der noch nicht eingerichteten Benutzerverwaltung angelegt: keiner).
 */
class UserAdminSetDbAliasTest {

    @Test
    void theChosenAliasGetsTheDatabase() throws Exception {
        // The URL is kept in a variable because the test later connects to it directly, past the
        // user administration code. DB_CLOSE_DELAY=-1 keeps the database alive between those
        // connections.
        String url = "jdbc:h2:mem:uaalias" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl(url);
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");

            // The empty password matches the setting, which sets only the user.
            try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
                // H2 stores unquoted identifiers in upper case, hence USERS. next() is true only
                // when the table exists.
                assertTrue(connection.getMetaData().getTables(null, null, "USERS", null).next());
            }
            // The alias is read back through the same config, after the schema check.
            assertEquals("UserAdminH2", UserAdminConfigPage.getDbAlias(config));
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
