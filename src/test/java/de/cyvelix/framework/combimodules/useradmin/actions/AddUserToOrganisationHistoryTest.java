/*
 * Checks that adding a user to an organisation writes a history entry whose action is the
 * organisation-membership event. The test writes one connection alias for a fresh H2 in-memory
 * database into an in-memory config. It lets UserAdminConfigPage.setDbAlias set up the user
 * administration on that alias. It then runs AddUserToOrganisationAction on the pool from
 * UserAdminDatabase2 and reads the entries back through HistoryService for the same user. Shutdown
 * sits in finally, so it runs even when an assertion fails.
 */
package de.cyvelix.framework.combimodules.useradmin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryEntry;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryService;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Änderungshistorie: ein Eintrag steht mit seiner Aktion und dem ändernden Benutzer in den Spalten, die
 * HistoryRow dafür hat; HistoryService reichte die Angaben verschoben weiter (die Beschreibung des ändernden
 * Benutzers landete in UAH_ACTION, VARCHAR(100), und scheiterte dort beim Anlegen eines Benutzers als su).
 */
class AddUserToOrganisationHistoryTest {

    @Test
    void theEntryKeepsItsAction() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // A random UUID in the database name gives each run its own database. DB_CLOSE_DELAY=-1
        // keeps H2 from dropping the database when its last connection closes, so the schema made
        // by setDbAlias is still there for the pool.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uahist" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        // The connection list goes into the config before setDbAlias, which receives only the
        // config and the alias name.
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            // The pool is fetched after setDbAlias has run on this config. The action and the
            // history read both use this one pool.
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);

            // The test creates neither the user nor the organisation, so it relies on both being
            // present once setDbAlias has set up the database.
            new AddUserToOrganisationAction().execute(pool, null, new OrganisationMembership("Superuser", "SimpleAdminsOrganisation"));

            List<HistoryEntry> entries = new HistoryService(pool, null).loadEntries("Superuser");
            // Only the first entry is compared. If the list is empty, the test fails with
            // IndexOutOfBoundsException rather than an assertion message.
            assertEquals(OrganisationMembership.addUserOrganisationEvent, entries.get(0).getAction());
        } finally {
            UserAdminDatabase2.shutdown();
        }
    }
}
