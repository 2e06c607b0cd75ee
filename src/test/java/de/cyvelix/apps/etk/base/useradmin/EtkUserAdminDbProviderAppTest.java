/*
 * Checks that the user admin database created by EtkUserAdminDbProvider registers the viewer's
 * application id when it is loaded. A connection setting for an in-memory H2 database is written
 * into an in-memory config under the alias the provider is then asked for. The test connects,
 * calls the non-public onLoaded hook by reflection, and looks up JavaViewerSupport.APP_ID.
 */
package de.cyvelix.apps.etk.base.useradmin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.UUID;

import de.cyvelix.apps.etk.base.javaviewer.JavaViewerSupport;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;

import org.junit.jupiter.api.Test;

/**
 * Anmeldung am Viewer: die Datenbank der Benutzerverwaltung des Viewers trägt beim Verbinden die Anwendung des
 * Viewers ein, unter der er anmeldet; ohne sie ließ sich ihr keine Organisation zuordnen, und jede Anmeldung scheiterte
 * an "No organisations available for the user".
 */
class EtkUserAdminDbProviderAppTest {

    @Test
    void theViewersApplicationIsRegistered() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // The random UUID gives each run its own database name. DB_CLOSE_DELAY=-1 keeps the H2
        // in-memory database alive between connections instead of dropping it when the last one
        // closes.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uaapp" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        // The settings must be in config before createDatabase, which looks up the alias
        // "UserAdminH2" there.
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        UserAdminDatabase2 database = new EtkUserAdminDbProvider().createDatabase(config, "UserAdminH2");
        try {
            // A connection is opened before onLoaded is invoked, so the hook has a database to
            // write into.
            database.getConnection(true);
            // onLoaded is reached through getDeclaredMethod and setAccessible, so renaming it
            // breaks this test only at run time.
            Method onLoaded = UserAdminDatabase2.class.getDeclaredMethod("onLoaded");
            onLoaded.setAccessible(true);
            onLoaded.invoke(database);

            // The lookup uses a fresh getConnection call on the same database after onLoaded has
            // run.
            assertTrue(Application.existsApp(database.getConnection(false), null, JavaViewerSupport.APP_ID));
        } finally {
            // Closes the connection even when the hook or the assertion fails.
            database.closeConnection();
        }
    }
}
