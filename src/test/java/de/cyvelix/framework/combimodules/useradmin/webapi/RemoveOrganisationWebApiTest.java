/*
 * Sets up an in-memory H2 user admin database through an in-memory config and builds an
 * application that hands out that config. It then opens a session with translator, Superuser and
 * configuration, and creates Werkstatt with the child Lager. It calls respond on
 * RemoveOrganisationWebApi directly with a GET request whose orgid is Werkstatt, then checks that
 * both organisations are gone. The finally block shuts the database down and discards the session,
 * so nothing carries over into other tests.
 */
package de.cyvelix.framework.combimodules.useradmin.webapi;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.RequestHeaders;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.sql.pool.ConnectionPool;

import org.junit.jupiter.api.Test;

/**
 * WEB-API userAdminRemoveOrganisation: eine löschbare Organisation wird samt Unterorganisationen gelöscht; vorher
 * wurde nur geprüft und Erfolg gemeldet, die Organisationen blieben stehen.
 */
class RemoveOrganisationWebApiTest {

    @Test
    void aDeletableOrganisationIsDeletedWithItsSubtree() throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // The random UUID gives this test its own database. DB_CLOSE_DELAY=-1 keeps it in memory
        // between connections until shutdown.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uaremoveorg" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        // Builds the application with this config before any session or database code runs; see
        // registerApplication.
        registerApplication(config);
        Session2 session = SessionManager.getInstance().createSession("removeOrgSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("Superuser"));
        // The same config object is also stored on the session, next to the translator and the
        // logged-in user.
        session.setAttribute("session_configuration", config);
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            // createOrganisation returns the new id. Lager is created with the Werkstatt id as
            // parent, which gives Werkstatt a subtree to delete.
            String workshop = Organisation.createOrganisation(pool, null, "Werkstatt", "SimpleRootOrganisation");
            String store = Organisation.createOrganisation(pool, null, "Lager", workshop);
            Map<String, String[]> parameters = new HashMap<>();
            // Parameter values are string arrays, as in a servlet parameter map. orgid is the only
            // parameter given.
            parameters.put("orgid", new String[]{ workshop });
            // The response is written into memory. Its content is not checked, only the database
            // state afterwards.
            ByteArrayOutputStream socket = new ByteArrayOutputStream();

            // A GET request for the userAdminRemoveOrganisation path with no headers, an empty
            // body and the orgid parameter, handled on this thread.
            new RemoveOrganisationWebApi(pool).respond(new HttpRequest("http://localhost:8080", "/etk", "/etk/WEB-API/userAdminRemoveOrganisation",
                                                                       new RequestHeaders(new Hashtable<>()), new ByteArrayInputStream(new byte[0]),
                                                                       "", 0, "GET", parameters), new HttpResponse(socket));

            // Both the child and the root must be gone, so only a real delete of the whole subtree
            // passes. A check that only reports success does not.
            assertFalse(Organisation.exists(pool, null, store), "Lager");
            assertFalse(Organisation.exists(pool, null, workshop), "Werkstatt");
        } finally {
            UserAdminDatabase2.shutdown();
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }

    /**
     * Builds an anonymous AbstractApplication whose getConfiguration returns the given config; its
     * other overrides do nothing. The instance is not kept, because only its construction matters.
     * guideDesignerAppName is replaced for the duration and put back in finally, even if the
     * constructor throws.
     */
    private static void registerApplication(ConfigBase config) {
        String designerName = AppSettings.guideDesignerAppName;
        AppSettings.guideDesignerAppName = AppSettings.viewerAppName; // the application only registers as current
        try {
            new AbstractApplication(null, "", "", "test", "") {
                @Override
                public ConfigBase getConfiguration() {
                    return config;
                }

                @Override
                public void initApplication() {
                }

                @Override
                public void startSession(Session2 session, StartParameters switches) {
                }

                @Override
                public void applyBookmarks(Session2 sessionControl, Bookmarks gb) {
                }
            };
        } finally {
            AppSettings.guideDesignerAppName = designerName;
        }
    }
}
