/*
 * Checks that deleting a confirmed organisation removes that organisation itself, even when it has
 * no sub-organisations. The test first sets up an H2 in-memory alias and a standard session bound
 * to the current thread, with a Translator and Superuser as the login user. It makes sure
 * Superuser holds SuperuserAdmin and creates one organisation under SimpleRootOrganisation. It
 * then loads an OrganisationPanel and calls deleteOrganisations. The finally block shuts the
 * database down, then unbinds and destroys the session, undoing the setup in reverse order.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * Organisationen: 'Organisation löschen' löscht die bestätigte Organisation samt Unterorganisationen; vorher
 * wurden nur ihre direkten Unterorganisationen gelöscht, und eine Organisation ohne solche blieb stehen.
 */
class OrganisationPanelDeleteTest {

    @Test
    void theConfirmedOrganisationIsDeleted() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // The UUID gives each run its own database, and DB_CLOSE_DELAY=-1 keeps it open between
        // connections.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uaorgdelete" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        // The session is created, given a translator and a login user, and bound to this thread
        // before any panel exists. Code that looks up the session of the current thread then finds
        // Superuser logged in.
        Session2 session = SessionManager.getInstance().createSession("orgDeleteSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("Superuser"));
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            // The role is added only when it is missing, so a grant already made during database
            // setup is not assigned twice.
            if (!RoleUserDb.hasUserRole(pool, null, "Superuser", "SuperuserAdmin")) {
                RoleUserDb.addUserRole(pool, null, true, "Superuser", "SuperuserAdmin");
            }
            // The new organisation has no children, which is the case under test. The returned id
            // is what deleteOrganisations and exists work with.
            String organisationId = Organisation.createOrganisation(pool, null, "Werkstatt", "SimpleRootOrganisation");
            OrganisationPanel panel = new OrganisationPanel(null, "userAdmin/organisationTree", null);
            // The panel loads its data the way it would when shown, before the delete runs.
            panel.loadSettings();

            panel.deleteOrganisations("Werkstatt", organisationId);

            // The check goes to the database through the same pool, not to the panel's tree.
            assertFalse(Organisation.exists(pool, null, organisationId));
        } finally {
            UserAdminDatabase2.shutdown();
            // Both calls run even after a failed assertion, so the thread is not left bound to a
            // destroyed session.
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
