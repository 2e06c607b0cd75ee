/*
 * Checks that UserAdminDatabase2.createDatabase builds the schema on the connection of the
 * config's current alias when that connection uses its own JDBC URL. The test registers the alias
 * useradmin for a fresh H2 in-memory database and makes it current with setCurrentDbAlias. It runs
 * createDatabase under a 60-second preemptive timeout, then looks for the USERS table over a
 * direct JDBC connection.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.UUID;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;

import org.junit.jupiter.api.Test;

/**
 * Benutzerverwaltung aktivieren über eine Datenbankverbindung der Einstellungen mit eigener JDBC-URL:
 * {@link UserAdminDatabase2#createDatabase(ConfigBase)} öffnet die Verbindung des aktuellen Alias und legt das Schema an.
 */
class UserAdminCreateDatabaseCustomUrlTest {

    @Test
    void createDatabaseOnTheConfiguredConnectionCreatesTheTables() throws Exception {
        // The URL is kept for the direct connection at the end. DB_CLOSE_DELAY=-1 keeps the
        // database alive after createDatabase closes its connections.
        String url = "jdbc:h2:mem:uacfg" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("useradmin");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl(url);
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        // createDatabase receives only the config, so the alias it should use is set as current
        // beforehand.
        config.setCurrentDbAlias("useradmin");

        // assertTimeoutPreemptively runs the call on another thread and aborts it after 60
        // seconds, so a hanging connection attempt fails the test instead of blocking the run.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> UserAdminDatabase2.createDatabase(config));

        // A plain connection to the same URL checks the result without going through the user
        // administration code. H2 stores unquoted names in upper case, hence USERS.
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            assertTrue(connection.getMetaData().getTables(null, null, "USERS", null).next());
        }
    }
}
