package de.cyvelix.framework.combimodules.useradmin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.plugins.interfaces.TableHandler;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import org.junit.jupiter.api.Test;

/**
 * Benutzerliste im einfachen Modus (Benutzername, Vorname, Nachname): die Spalten eines Plugins folgen auf diese drei
 * und zeigen ihre Werte; vorher begann die Liste erst beim zweiten Plugin-Schlüssel, die Werte rückten eine Spalte
 * nach links und die letzte blieb leer.
 */
class UserListSimpleModePluginColumnsTest {

    @Test
    void pluginColumnsFollowTheThreeBuiltInOnes() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // The random UUID keeps this database apart from other tests. DB_CLOSE_DELAY=-1 keeps it
        // in memory until the database is shut down.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uasimplelist" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        // Writes the connection under the standard base path, so the alias UserAdminH2 set below
        // can be resolved from this config.
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        Session2 session = SessionManager.getInstance().createSession("simpleListSession", SessionType.STANDARD, true);
        // Sets the translation handler and the logged-in Superuser on the session and ties the
        // session to the test thread. The finally block deregisters the thread and destroys the
        // session.
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("Superuser"));
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        // productPrefix is a global static, so the old value is kept and put back in the finally
        // block.
        String prefix = AppSettings.productPrefix;
        AppSettings.productPrefix = "j2ee";
        PluginRegistry2 registry = PluginRegistry2.getInstance();
        ColumnPlugin plugin = new ColumnPlugin();
        try {
            // The plugin is registered before the registry gets the configuration. After that, the
            // user admin is pointed at the H2 alias.
            registry.registerPlugin(plugin);
            registry.setConfiguration(config);
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            // The attribute keys set here are the ones the plugin's normalizeValues appends. That
            // is how the values reach the plugin columns.
            OrgEditRecord superuser = UserAdminDatabase2.getDbSession().getUsers().get("Superuser");
            superuser.setAttribute("PLUGIN_DEPARTMENT", "Service");
            superuser.setAttribute("PLUGIN_PHONE", "0711 123");
            UserListTable table = new UserListTable(true);
            table.refresh(true);
            // Updates the Superuser's row from the record that now carries the plugin attributes.
            table.onUserChanged(superuser, "UserListTableDbObject.editUser");

            LabelList row = (LabelList)table.getRow(0).getUserObject();
            assertEquals("Service", row.getLine(3));
            assertEquals("0711 123", row.getLine(4));
        } finally {
            // Unregisters the plugin and refreshes the active plugins, so later tests in the same
            // JVM don't get these columns.
            registry.unregisterPlugin(plugin);
            registry.refreshActivePlugins();
            AppSettings.productPrefix = prefix;
            UserAdminDatabase2.shutdown();
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }

    /** Ein Plugin, das der Benutzerliste die Spalten Abteilung und Telefon anhängt. */
    static class ColumnPlugin extends AbstractPlugin implements TableHandler {
        /**
         * Adds the headers Abteilung and Telefon and appends the two matching attribute keys, so
         * both columns show values. Every other hook is empty.
         */
        @Override
        public String getConfigGroup() {
            return "test/plugins";
        }

        @Override
        public String getInternalPluginName() {
            return "ColumnPlugin";
        }

        @Override
        public String getOfficialPluginName() {
            return getInternalPluginName();
        }

        @Override
        public String getPluginVersion() {
            return "1.0";
        }

        @Override
        public String getRequiredInternalAppName() {
            return AppSettings.viewerAppName;
        }

        @Override
        public void configureTable(SortedTableModel tableModel) {
            // Same order as the keys appended in normalizeValues. Header and value stay in the
            // same column only while both lists match.
            tableModel.addText("Abteilung");
            tableModel.addText("Telefon");
        }

        @Override
        public String[] normalizeValues(String[] vals) {
            // With the three built-in keys in vals, the copy has length 5. keys[3] becomes
            // PLUGIN_DEPARTMENT and keys[4] becomes PLUGIN_PHONE, which are the row lines the test
            // checks.
            String[] keys = Arrays.copyOf(vals, vals.length + 2);
            keys[vals.length] = "PLUGIN_DEPARTMENT";
            keys[vals.length + 1] = "PLUGIN_PHONE";
            return keys;
        }

        /**
         * Does nothing. The test sets the values directly on the record, and writeRow below writes
         * nothing back either.
         */
        @Override
        public void loadTableData(ConnectionPool dbSession, DbSession session, OrgEditRecord orgRec, List<Organisation> orgList) {
        }

        @Override
        public Boolean filterRow(UserListTable orgListTable, TableRow orgRow, String search, boolean aktRowUserAdmin) {
            return null;
        }

        @Override
        public void writeRow(ConnectionPool connectionPool, DbSession dbSession, String orgID, TableRecord existingOrgGroup) {
        }
    }
}
