package de.cyvelix.framework.combimodules.useradmin.history;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.actions.ActionRegistry;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Änderungshistorie eines Benutzers (A2): die Aktionen schreiben Benutzer, Bearbeiter, Aktion, alter und neuer Wert in
 * dieser Reihenfolge; HistoryService.insert nahm den Bearbeiter zuletzt, die Spalten landeten verschoben, und das
 * Öffnen eines bearbeiteten Benutzers scheiterte an einer NullPointerException (unbekannte Aktion).
 */
class HistoryEntryOrderTest {

    @Test
    void anEditedUserShowsItsHistory() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        setting.setCustomJdbcUrl("jdbc:h2:mem:uahistory" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            User user = User.findUserById(pool, null, "Superuser");

            ActionRegistry.getInstance().execute(pool, null, User.editUserEvent, user);

            assertTrue(new HistoryService(pool, null).loadEntries("Superuser").stream()
                                                    .anyMatch(entry -> User.editUserEvent.equals(entry.getAction())));
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
