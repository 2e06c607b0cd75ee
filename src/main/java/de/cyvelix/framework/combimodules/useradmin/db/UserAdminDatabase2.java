/*
 * Keeps the single user administration database instance and offers static entry points for login,
 * session state, organisation choice, per-user properties, right and scope checks, and change
 * notification. initialize must run once before getInstance can be used. It builds the instance
 * through UserAdminLicense, opens the connection in loadConfiguration, creates the UserContext,
 * reloads the cached user list and schedules imports. Login state lives in three session
 * attributes (user, app ID, active organisation), which storeSessionLogin writes and the session
 * getters read. notifyDbChange clears the caches and hands each changed record to every registered
 * database listener; rights changes go to a separate static set of rights listeners.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.config.ExtendedUserAdminSettings;
import de.cyvelix.framework.combimodules.useradmin.config.UserAnonymizationSettings;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListCache;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListSnapshot;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminLicense;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryInterceptor;
import de.cyvelix.framework.combimodules.useradmin.imports.CronJobScheduler;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.DefaultNameMappings;
import de.cyvelix.framework.combimodules.useradmin.login.LoginCallbacks;
import de.cyvelix.framework.combimodules.useradmin.login.callback.DefaultLoginCallback;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.combimodules.useradmin.login.dialog.AbstractLoginDialog;
import de.cyvelix.framework.combimodules.useradmin.login.dialog.LoginPanel;
import de.cyvelix.framework.combimodules.useradmin.login.organisation.OrganisationSelectionDialog;
import de.cyvelix.framework.combimodules.useradmin.misc.ConfigFieldHost;
import de.cyvelix.framework.combimodules.useradmin.misc.LocaleResolver;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.combimodules.useradmin.webapi.OrganisationWebApi;
import de.cyvelix.framework.combimodules.useradmin.webapi.RemoveOrganisationWebApi;
import de.cyvelix.framework.combimodules.useradmin.webapi.RemoveUserWebApi;
import de.cyvelix.framework.combimodules.useradmin.webapi.UserWebApi;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.database.DbConnectionHolder;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.BaseWebApi;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import de.cyvelix.util.misc.observer.ObserverRegistry;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.SchemaException;
import de.cyvelix.util.sql.schema.TableRecord;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.function.Function;
import java.util.stream.Collectors;

public class UserAdminDatabase2 extends DbConnectionHolder {

    /**
     * Log category passed to most Logger2 calls in this class, so their entries can be filtered as
     * user administration messages.
     */
    protected static LogCategory logger = LogCategory.USER_ADMIN;
    protected static int maxCacheEntries = 1000;
    protected static int secondsPerDay = 24 * 60 * 60;

    /**
     * The one shared instance. It is null until initialize assigns it and null again after
     * shutdown; isInitialized tests exactly this field, and getInstance throws while it is null.
     */
    private static UserAdminDatabase2 instance;

    /**
     * Prefix of every key built by buildCacheKey. invalidateCaches replaces it with a new random
     * key, so keys built before that no longer match, and entries stored under them are not found
     * again.
     */
    private String instanceKey = StringUtil.randomKey();
    /**
     * Listeners that notifyDbChange calls in insertion order. The LinkedHashSet keeps that order
     * and ignores a listener that is equal to one already held. The field is static, so it
     * outlives shutdown and re-initialisation. setDbSession swaps the user list cache in and out
     * of it, and each successful loadConfiguration adds a HistoryInterceptor.
     */
    private static LinkedHashSet<DatabaseListener> dbChangeListeners = new LinkedHashSet<>();
    /**
     * Receivers of notifyRightsGranted and notifyRightsRevoked. The static initializer puts one
     * DependencyResolver here per class load.
     */
    private static LinkedHashSet<RightsListener> rightsChangeListeners = new LinkedHashSet<>();
    private static Set<AbstractImport> importConfigs = new HashSet<>();
    private DefaultNameMappings importSettings = new DefaultNameMappings();
    /**
     * Per-instance observer registry used by addObserver, removeObservers and fireObserverEvent.
     * It is separate from the static database and rights listener sets.
     */
    private ObserverRegistry eventDispatcher = new ObserverRegistry(UserAdminBase.class);
    /**
     * Created by loadConfiguration over the connection it opened. It is null until then, so
     * storeSessionLogin and getUserNameFromSession set the user attribute only when it exists.
     */
    private static UserContext userManager;
    private static LocaleResolver miscSettings;
    private static LoginCallbacks loginHandler;
    /**
     * Default check that answers false for any configuration and organisation. getAuthCheck
     * returns it from the shared instance.
     */
    private GuestUserChecker authCheck = (cfg, orgId) -> false;

    /**
     * Read only through getSessionProvider. anonymizeUser skips its session step while this is
     * null.
     */
    private static ConfigFieldHost sessionProvider;
    /**
     * When true, loadConfiguration registers the user and organisation web APIs over the newly
     * opened connection.
     */
    private static boolean registerWebApi = false;
    /**
     * When true, loadConfiguration calls reload(false), so a failure of the first user list load
     * propagates out of initialize instead of being shown in a dialog.
     */
    public static boolean refreshOnInit = true;
    /**
     * passed on to the user admin database as admin rights setting
     */
    public static boolean useCache = true;
    public static boolean checkOnLogin = true;


    /**
     * Current user list cache, which is also registered as a database change listener. Replace it
     * only through setDbSession so that registration follows it. getDbSession loads it lazily.
     */
    private static UserListCache dbSession;
    /**
     * Import scheduler built from the configuration in loadConfiguration. The previous scheduler's
     * jobs are unscheduled before a new one is created.
     */
    private static CronJobScheduler importer;
    private ExtendedUserAdminSettings extendedSettings;
    /**
     * Set by initExtendedSettings and used by createUserObject. Until initExtendedSettings has
     * run, createUserObject fails with a NullPointerException.
     */
    private Function<String, User2> userFactory;

    /**
     * Per {@link #setConfiguration(ConfigBase)} gesetzte Konfiguration; null = die beim Anlegen übergebene.
     */
    private ConfigBase configuration;

    /**
     * Whether a pooled connection is requested
     */
    public static boolean pooledConnections = true;

    /**
     * Whether user lists show their hint panel (filter hints above the table)
     */
    public static boolean hintPanelEnabled = true;

    /**
     * Throws a runtime exception through Logger2 while the instance is not set. Code that may run
     * before initialisation, such as isActive or buildCacheKey, checks isInitialized first.
     */
    public static UserAdminDatabase2 getInstance() {
        if (!isInitialized()) {
            Logger2.getInstance().throwRuntimeException("UserAdminDbActions has not been initialized!");
        }
        return instance;
    }

    /**
     * Has two modes. With true it calls reload(true), which itself first calls this method with
     * false and then rebuilds the user list; that is why the false branch never recurses. With
     * false it renews instanceKey (only if an instance exists) and empties the three static caches
     * of users, organisations and roles.
     */
    private static void invalidateCaches(boolean reloadRights) {
        if (reloadRights) {
            // reload clears the caches and reloads all organisations
            reload(true);
        } else {
            if (isInitialized()) {
                getInstance().instanceKey = StringUtil.randomKey();
            }
            UserCache.clearCache();
            Organisation2.clearCache();
            Role.clearCache();
        }
    }

    /**
     * Does nothing while the user administration is inactive. When active it clears the caches and
     * reloads the user list, keeping the old list if the reload fails.
     */
    public static void clearCaches() {
        if (isActive()) {
            invalidateCaches(true);
        }
    }

    /**
     * Initialisiert die Benutzerverwaltung mit der übergebenen Konfiguration.
     *
     * @param config     Config-Objekt der Anwendung
     */
    public static synchronized void init(final ConfigBase config) {
        // Passes null as the connection name. Both methods are static synchronized on the class
        // and the lock is reentrant, so init cannot interleave with another initialize call.
        initialize(config, null);
    }

    /**
     * Initialisiert die Benutzerverwaltung mit der übergebenen Konfiguration.
     *
     * @param config      Config-Objekt der Anwendung
     * @param connectionName  controlled pool which defines the connection.
     */
    public static synchronized void initialize(final ConfigBase config,
                                               String connectionName) {
        // A second call throws. Callers that may run more than once use initIfNeeded, or call
        // shutdown first.
        if (isInitialized()) {
            Logger2.getInstance().throwRuntimeException("UserAdminDbActions has already been initialized!");
        }
        // The instance is stored before its configuration is loaded, because loadConfiguration and
        // reload reach it again through getInstance and isActive.
        instance = UserAdminLicense.createDatabase(config, connectionName);
        // Renews the new instance's cache key and drops cached users, organisations and roles left
        // by any earlier instance.
        invalidateCaches(false);
        // With no connection name, only an error is logged. The instance stays set, so
        // isInitialized is true even though nothing was loaded and extended settings were not
        // read.
        if (StringUtil.allEmpty(instance.getConnectionName())) {
            Logger2.log(logger, LogType.ERROR, "No database connection configured for the user administration");
        } else {
            // loadConfiguration returns false when the connection cannot be opened. In that case
            // initExtendedSettings is skipped, userFactory stays null and the schema check does
            // not run.
            if (instance.loadConfiguration(instance.getConnectionName(), config)) {
                instance.initExtendedSettings();
                UserAdminLicense.isSchemaOutdated(instance.getConnectionOrNull());
            }
        }
    }

    /**
     * Order matters. Caches are cleared even when inactive. A new UserListCache is filled
     * completely before setDbSession installs it, so a failed load never leaves a half-filled list
     * in place.
     */
    public static void reload(boolean catchErrors) {
        invalidateCaches(false);
        if (!isActive()) {
            return;
        }
        UserListCache session = new UserListCache();
        try {
            session.reload();
            setDbSession(session);
        } catch (Throwable t) {
            // A failure is only logged and shown when the caller allows it and an older list
            // exists to fall back on. On the first load (dbSession null) the error is rethrown
            // unchecked even when catchErrors is true.
            if (catchErrors && dbSession != null) {
                logLoadError(t);
                return;
            }
            Logger2.getInstance().rethrowUnchecked(t);
        } finally {
            // Runs after a successful load, after the early return in the catch block, and before
            // a rethrow. It does not run when the inactive check returned early.
            Organisation2.reloadAll();
        }
    }

    /**
     * Closes the connection before clearing the field. Because instance is already null when
     * invalidateCaches runs, no new cache key is made. Static state such as listeners,
     * userManager, dbSession and importer is left as it is.
     */
    public static synchronized void shutdown() {
        if (instance != null) {
            instance.closeConnection();
            instance = null;
            invalidateCaches(false);
        }
    }

    /**
     * Initialisiert die Benutzerverwaltung, falls dies noch nicht geschehen ist.
     *
     * @param config     Config-Objekt der Anwendung
     */
    public static void initIfNeeded(final ConfigBase config) {
        // The check runs outside the class lock. If another thread initialises between this check
        // and init, initialize throws because the instance already exists.
        if (!isInitialized()) {
            init(config);
        }
    }


    public static UserContext getUserManager() {
        return userManager;
    }


    /**
     * Reads and writes the flag under the variant returned by getEmptyValue instead of the
     * config's current read and write variants. Both are restored in finally, even when the write
     * fails. The flag is written as true only when the path is missing, so an existing false value
     * is kept. A failed batch is flushed and its exception rethrown unchecked.
     */
    protected static void ensureMd5PasswordSetting(final ConfigBase config) {
        // ensure password with MD5-hashing is set
        // temporarily switch read and write variant to the empty variant
        String readVariant = config.getReadVariant();
        String writeVariant = config.getWriteVariant();
        try {
            config.setReadVariant(getEmptyValue());
            config.setWriteVariant(getEmptyValue());

            if (!config.pathExists("userAdmin/settings/passwordWithMD5")) {
                synchronized (config) {
                    config.beginBatch();
                    try {
                        config.setBooleanValue("userAdmin/settings/passwordWithMD5", true);
                        config.endBatch();
                    }
                    catch (Exception e) {
                        config.flushBatch();
                        Logger2.getInstance().rethrowUnchecked(e);
                    }
                }
            }
        } finally {
            config.setReadVariant(readVariant);
            config.setWriteVariant(writeVariant);
        }
    }

    /**
     * Reads the check from the shared static instance, not from this object. Returns null while
     * the user administration is not initialised.
     */
    public GuestUserChecker getAuthCheck() {
        return instance != null ? instance.authCheck : null;
    }

    public static boolean isDbAvailable() {
        return UserAdminLicense.isEnabled();
    }


    public static boolean isDbEnabled() {
        return UserAdminLicense.isCached();
    }

    private static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Short-circuits in this order, so getInstance is only reached once isInitialized is true and
     * cannot throw here. The two license checks come from UserAdminLicense.
     */
    public static boolean isActive() {
        return isInitialized() && isDbEnabled() && isDbAvailable() && getInstance().hasConnectionSetting();

    }

    /**
     * Mit aktiver Benutzerverwaltung kommen die Sprachen aus dem Profil des angemeldeten Benutzers (der Start
     * übernimmt sie dann nicht aus den Startparametern), der Startbildschirm zur Auswahl entfällt.
     */
    public static boolean isStartScreenDisabled() {
        return isActive();
    }

    /**
     * Returns the configuration set by setConfiguration when there is one, otherwise the one given
     * at construction. Throws before initialisation.
     */
    public static ConfigBase getConfig4() {
        return getInstance().getConfig();
    }

    /**
     * Legt die Datenbank der Benutzerverwaltung an bzw. bringt ihr Schema auf den aktuellen Stand, auf der Verbindung,
     * die die Konfiguration als aktuelle Datenbank nennt ({@link ConfigBase#getCurrentDbAlias()}).
     */
    public static void createDatabase(ConfigBase config) {
        // Builds a separate temporary instance on the configuration's current database alias; it
        // is never stored in the instance field. Its connection is closed in finally even when
        // opening fails, and a SchemaException is rethrown unchecked.
        UserAdminDatabase2 database = UserAdminLicense.createDatabase(config, config.getCurrentDbAlias());
        try {
            database.getConnection(true);
        } catch (SchemaException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        } finally {
            database.closeConnection();
        }
    }

    /**
     * Legt die Konfiguration fest, mit der die Benutzerverwaltung ab jetzt arbeitet (z.B. die des
     * Konfigurationsfensters). Die Datenbankverbindung bleibt die beim Initialisieren gewählte.
     *
     * @param config Zu verwendende Konfiguration
     */
    public static void setConfiguration(final ConfigBase config) {
        // Replaces only the configuration that getConfig returns. The connection name chosen at
        // initialisation is not touched. Throws before initialisation.
        getInstance().configuration = config;
    }

    @Override
    public ConfigBase getConfig() {
        // A configuration set through setConfiguration takes precedence over the one passed to the
        // constructor.
        return (configuration != null) ? configuration : super.getConfig();
    }

    public static Organisation selectOrganisation(final ConnectionPool dbc, final String userID, final String appId, boolean setSession) throws SQLException {
        // Loads the user's organisations filtered by the app ID and lets
        // selectOrganisationFromList decide among them, possibly through a dialog.
        return selectOrganisationFromList(dbc, userID, appId, setSession, OrganisationMembership.getOrganisationsOfUserFiltered(dbc, null, userID, appId));
    }

    /**
     * Nimmt die gefundenen Organisationen entgegen. uU. startet eine Dialogabfrage, um eine Organisation auszuwählen.
     * Hat der Benutzer nur genau eine Organisation, so wird Diese einfach gesetzt
     * Falls der Benutzer mehrere hat, so muss aus dem Dialog die Auswahl übergeben werden.
     *
     * @return die ausgewählte Organisation oder null
     * @throws SQLException
     */
    public static Organisation selectOrganisationFromList(final ConnectionPool dbc, final String userID, final String appId, boolean setSession, List<Organisation> organisations) throws SQLException {

        Organisation selectedOrg = null;
        boolean maintainOrganisation = false;

        // Three cases. An empty list gives a fallback only for the user ID Superuser:
        // SimpleAdminsOrganisation if it exists, otherwise SimpleRootOrganisation; any other user
        // gets null. Exactly one entry is taken directly. Two or more entries open the selection
        // dialog, which may also return null.
        if (organisations.size() == 0) {
            //Für Superuser müssen gesondert Organisationen geprüft werden
            if (userID.equals("Superuser")) {
                if (Organisation.exists(dbc, null, "SimpleAdminsOrganisation")) {
                    selectedOrg = Organisation.findById(dbc, null, "SimpleAdminsOrganisation");
                }
                else {
                    selectedOrg = Organisation.findById(dbc, null, "SimpleRootOrganisation");
                }
            }
        }
        else if (organisations.size() == 1) {
            selectedOrg = organisations.get(0);
        }
        else {
            maintainOrganisation = true;
        }

        if (maintainOrganisation) {
            //Benutzer bitte auswählen lassen
            selectedOrg = new OrganisationSelectionDialog().selectOrganisation(organisations, dbc, userID, appId);
        }

        if (selectedOrg != null) {
            String selectedOrgId = selectedOrg.getOrganisationId();
            // Persists the choice as the user property activeOrganisationId under the given app
            // and the forAllOrgs key, before the session is updated. The session is updated only
            // when setSession is true and a current session exists.
            UserProperty.updateProperty(dbc, null, userID, appId, "forAllOrgs", "activeOrganisationId",
                                        new AttributeFormatter(PropertyType.STRING), selectedOrgId);
            if (setSession) {
                Session2 sess = Session2.getCurrent();
                if (sess != null) {
                    storeSessionLogin(sess, userID, appId, selectedOrgId);
                }
            }
        }
        else if (!maintainOrganisation) {
            User user = User.findUserById(dbc, null, userID);
            String userName = user.getUserName();
            MessageDialogs.showMessage(Translator.translate2("!!Dem Benutzer \"%1\" ist keine Organisation zugewiesen.", userName) + "\n"
                                         + Translator.translate2("!!Login nicht möglich!"));
        }

        // Nur den einzelnen Benutzer aus dem Cache entfernen
        UserCache.removeUser(userID);
        return selectedOrg;
    }

    /**
     * Macht {@code organisationId} zur aktiven Organisation des Benutzers, so wie
     * {@link #selectOrganisationFromList} es mit der ausgewählten Organisation tut. Aktiv werden kann
     * nur eine Organisation, der der Benutzer angehört.
     *
     * @return die nun aktive Organisation oder null, wenn der Benutzer ihr nicht angehört
     * @throws SQLException
     */
    public static Organisation setActiveOrganisation(final ConnectionPool dbc, final String userID, final String organisationId, boolean setSession) throws SQLException {
        // The membership check uses all of the user's organisations, not filtered by app, and
        // compares IDs in list order. An organisation the user does not belong to yields null and
        // changes nothing.
        Organisation selectedOrg = null;
        for (Organisation organisation : OrganisationMembership.getOrganisationsOfUser(dbc, null, userID)) {
            if (organisation.getOrganisationId().equals(organisationId)) {
                selectedOrg = organisation;
                break;
            }
        }
        if (selectedOrg == null) {
            return null;
        }
        // The app of the current login; without one the property is kept for the user admin app,
        // as OrganisationPanel does for the superuser.
        String appId = getSessionAppId();
        // Falls back to the user admin app ID when the current session has no login app, for
        // example when there is no session at all.
        if (appId == null) {
            appId = getInstance().getAppId();
        }
        UserProperty.updateProperty(dbc, null, userID, appId, "forAllOrgs", "activeOrganisationId",
                                    new AttributeFormatter(PropertyType.STRING), organisationId);
        if (setSession) {
            Session2 sess = Session2.getCurrent();
            if (sess != null) {
                storeSessionLogin(sess, userID, appId, organisationId);
            }
        }
        // Nur den einzelnen Benutzer aus dem Cache entfernen
        UserCache.removeUser(userID);
        return selectedOrg;
    }

    /**
     * Meldet den Benutzer an.
     *
     * @return Die UserId falls der Benutzer und das Passwort gefunden wurden, null sonst
     * @throws SQLException
     */
    public static String loginToSession(final ConnectionPool dbc, final String userName, final String password, boolean setSession, String appId, String activeOrgId) throws SQLException {

        // The session login is stored whenever the credentials match and a current session exists.
        // setSession only reaches getUserIdIfCredentialsMatch, as its checkUserActive argument.
        String userId = getUserIdIfCredentialsMatch(dbc, null, userName, password, setSession);
        if (userId != null) {
            Session2 sess = Session2.getCurrent();
            if (sess != null) {
                storeSessionLogin(sess, userId, appId, activeOrgId);
            }
        }
        return userId;
    }

    /**
     * Entfernt den Login aus der aktuellen Session.
     */
    public static void getSessionAppIdHolder() {
        Session2 sess = Session2.getCurrent();
        if (sess != null) {
            getUserSessionAppId(sess);
        }
    }


    /**
     * Entfernt den Login aus der Session und den Benutzer aus dem Cache.
     *
     * @param session Die Session, aus der der Login entfernt werden soll
     */
    public static void getUserSessionAppId(Session2 session) {
        // getSessionUserId removes the user and active organisation attributes (the app ID
        // attribute stays) and gives the browser a fresh random user ID. An empty result, meaning
        // no AdminUser was stored, skips the cache eviction.
        String userId = getSessionUserId(session);
        if (!StringUtil.allEmpty(userId)) {
            UserCache.removeUser(userId);
        }
    }

    /**
     * Factory for the callback the login dialog reports to. Subclasses can override it to change
     * what happens after a login.
     */
    public LoginCallback createLoginAction(ConfigBase systemConfig, ConnectionPool dbc, String userID) {
        return new DefaultLoginCallback(systemConfig, dbc, userID);
    }

    public <T extends LoginCallback> AbstractLoginDialog<T> createLoginHandler(T action, boolean userLoginRequired) {
        // A login adapter found in the plugin registry wins. Only when none is registered is a
        // LoginPanel built on this instance's configuration.
        AbstractLoginDialog plugin = PluginRegistry.resolveLoginAdapter(action, userLoginRequired);
        if (plugin == null) {
            plugin = new LoginPanel<>(action, getConfig(), userLoginRequired);
        }
        return plugin;
    }

    public AbstractLoginDialog<LoginCallback> createLoginHandlerForUser(ConnectionPool dbc, String userID, boolean userLoginRequired) {
        // Uses the shared instance's configuration through getConfig4, which differs from this
        // object's only when this is not the registered instance.
        return createLoginHandler(createLoginAction(getConfig4(), dbc, userID), userLoginRequired);
    }

    /**
     * Reads the AdminUser stored in the session. The login dialog is shown only when a login is
     * required and no user is stored, and the dialog itself is then created as not requiring
     * login.
     */
    public static String resolveUserId(final Session2 session, final ConnectionPool db, final String suggestionUserID, boolean userLoginRequired) {
        AdminUser user = findSessionUser(session);
        if (userLoginRequired && user == null) {
            // Returns the dialog's user ID, or null when the dialog ends without a login.
            return getInstance().createLoginHandlerForUser(db, suggestionUserID, false).showDialog();
        }
        return user != null ? user.getId() : null;
    }

    /**
     * Zeigt den Anmeldedialog für die angegebene Anwendung an und liefert den danach angemeldeten Benutzer.
     *
     * @param dbc      Verbindung zur Benutzerverwaltung
     * @param appId    Anwendung, für die angemeldet wird
     * @param closable true, wenn der Dialog ohne Anmeldung geschlossen werden darf
     * @return Datensatz des angemeldeten Benutzers; ohne Anmeldung ein leerer Datensatz, dessen getUserId() null liefert
     * @throws SQLException
     */
    public User login(final ConnectionPool dbc, final String appId, boolean closable) throws SQLException {
        String userId = createLoginHandlerForUser(dbc, appId, closable).showDialog();
        // When the dialog yields no ID, falls back to the user already logged in to the current
        // session.
        if (userId == null) {
            userId = getCurrentUserId();
        }
        User user = null;
        if (userId != null) {
            user = User.findUserById(dbc, null, userId);
        }
        // Never returns null. Without a login, or when the user record is missing, an empty User
        // is returned.
        return (user != null) ? user : new User();
    }

    /**
     * Erzwingt die Anmeldung an der Benutzerverwaltung: der Anmeldedialog lässt sich nicht ohne Anmeldung schließen.
     */
    public void login() {
        try {
            login(getConnection(false), getAppId(), false);
        }
        catch (SQLException e) {
            // A database error is logged and shown in an error dialog rather than rethrown.
            logLoadError(e);
        }
    }

    public static String getCurrentUserId() {
        return getUserIdFromSession(Session2.getCurrent());
    }

    /**
     * Passes no connection and no login requirement, so no dialog can open; only the session
     * attribute is read. A null session gives null.
     */
    public static String getUserIdFromSession(final Session2 session) {
        return resolveUserId(session, null, null, false);
    }

    public static String getCurrentUserName() {
        return getUserNameFromSession(Session2.getCurrent());
    }

    public static String getUserNameFromSession(final Session2 session) {
        if (session != null) {
            AdminUser user = findSessionUser(session);
            if (user != null) {
                return user.getUsername();
            }
            String userId = getUserIdFromSession(session);
            if (userId != null) {
                try {
                    // retrieve user name from db and store the user at the session
                    String userName = userId;
                    User userRecord = User.findUserById(getInstance().getConnection(false), null, userId);
                    if (userRecord != null) {
                        userName = userRecord.getUserName();
                        if (userManager != null) {
                            session.setAttribute("session_login_user", userManager.getUser(userId));
                        }
                    }
                    return userName;
                }
                catch (SQLException e) {
                    logLoadError(e);
                }
            }
        }
        // Returns an empty string, not null, when there is no session or no logged-in user.
        return "";
    }

    /**
     * Returns null when no user is logged in to the current session.
     */
    public static User getCurrentUserRecord(final ConnectionPool dbc) throws SQLException {
        String userId = getCurrentUserId();

        if (userId != null) {
            return User.findUserById(dbc, null, userId);
        }
        return null;
    }

    /**
     * The app ID attribute is set by storeSessionLogin. getSessionUserId does not remove it, so it
     * survives a logout from the session.
     */
    public static String getSessionAppId() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            return (String)session.getAttribute("session_login_app_id");
        }
        return null;
    }

    public static String getActiveOrganisationId() {
        return getActiveOrganisationIdFromSession((Session2.getCurrent()));
    }

    /**
     * Returns null for a null session and after getSessionUserId has removed the attribute.
     */
    public static String getActiveOrganisationIdFromSession(Session2 session) {
        if (session != null) {
            return (String)session.getAttribute("session_login_active_organisation_id");
        }
        return null;
    }

    /**
     * Requires both an active user administration and an AdminUser stored in the current session.
     */
    public static boolean isUserLoggedIn() {
        return isActive() && getCurrentUser() != null;
    }


    public static AdminUser getCurrentUser() {
        return findSessionUser(Session2.getCurrent());
    }

    /**
     * Reads the AdminUser that storeSessionLogin stores from userManager.getUser.
     */
    public static AdminUser findSessionUser(final Session2 session) {
        if (session != null) {
            return (AdminUser)session.getAttribute("session_login_user");
        }
        return null;
    }

    /**
     * Returns organisation ID for given {user, application}.
     *
     * @return String : Organisation ID
     */
    public static String findOrganisationId(final String user, String appId) {
        return findNonRootOrganisationId(user, appId, null);
    }

    // Liefert die erste Organisation des Benutzers, die nicht die Root-Organisation ist
    public static String findNonRootOrganisationId(final String user, final String appId, DbSession session) {
        try {
            // Returns the first organisation in list order whose ID is not SimpleRootOrganisation.
            // It returns null when the user has only that organisation, none at all, or when the
            // query fails; a failure is only logged.
            List<Organisation> userOrganisations = OrganisationMembership.getOrganisationsOfUserFiltered(getInstance().getConnection(false), session, user, appId);
            if (userOrganisations != null) {
                for (Organisation organisation : userOrganisations) {
                    if (!organisation.getOrganisationId().equals("SimpleRootOrganisation")) {
                        return organisation.getOrganisationId();
                    }
                }
            }
        }
        catch (SQLException e) {
            Logger2.logException(logger, LogType.ERROR, e);
        }
        return null;
    }

    public static Organisation getActiveOrganisation(final ConnectionPool dbc, final DbSession session) throws SQLException {
        String activeOrganisationId = getActiveOrganisationId();

        if (activeOrganisationId != null) {
            return Organisation.findById(dbc, session, activeOrganisationId);
        }
        return null;
    }

    public static Organisation getCurrentOrganisation(final ConnectionPool dbc) throws SQLException {
        return getActiveOrganisation(dbc, null);
    }

    /**
     * Returns the user ID for the given {@code userName}.
     *
     * @param userName The user name
     * @return String : User ID
     */
    public static String getUserIdByName(final ConnectionPool dbc, final DbSession session, final String userName) throws SQLException {
        // Filters on the U_NAME column only.
        User filter = new User(null, userName, null, null);

        List<User> users = filter.findByFields(dbc, session, false, new String[]{ "U_NAME" });
        // An ambiguous name is treated like an unknown one. For example, two users named the same
        // give size 2, so the result is null.
        if (users.size() != 1) {
            return null;
        }

        return users.get(0).getUserId();
    }

    /**
     * Returns the user ID for the given {@code userName}, if both userName and password match.
     *
     * @return the userId or null if no match
     * @throws SQLException
     */
    public static String getUserIdIfCredentialsMatch(final ConnectionPool dbc, final DbSession session, final String userName, final String password,
                                                     final boolean checkUserActive) throws SQLException {
        // The filter also requires U_ACTIVE to be TRUE, so inactive users never match here,
        // whatever checkUserActive is. Only the first matching row has its password checked, and
        // the negated flag is what checkPassword receives.
        User filter = new User(null, userName, null, Boolean.TRUE);
        List<User> users = filter.findByFields(dbc, session, false, new String[]{ "U_NAME", "U_ACTIVE" });
        if (users.isEmpty()) {
            return null;
        }
        User usr = users.get(0);
        if (usr.checkPassword(password, !checkUserActive)) {
            return usr.getUserId();
        }
        return null;
    }

    public static void setEmailAddress(final ConnectionPool db, final DbSession session, final String userID, final String emailAddress) {
        // Stored as the eMail property under UserAdmin and forAllOrgs, formatted as an e-mail
        // value. Like every setUserField write, a failure is only logged.
        setUserField(db, session, userID, "eMail",
                     new AttributeFormatter(PropertyType.E_MAIL), emailAddress);
    }

    /**
     * Returns null when no address is stored or when the query fails. A missing address that the
     * settings make mandatory is only logged, not enforced.
     */
    public static String getEmailAddress(final String userID) {
        String emailAddress = null;
        try {
            emailAddress = UserProperty.findValue(getInstance().getConnection(false), null, userID, "UserAdmin",
                                                  "forAllOrgs", "eMail");
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to get users email address for user " + userID);
            Logger2.logException(logger, LogType.ERROR, e);
            return emailAddress;
        }
        if (StringUtil.allEmpty(emailAddress) && ConfigSettings.isUserEmailAddressMandatory()) {
            Logger2.log(logger, LogType.ERROR, "No email address found for user " + userID + " while this field is mandatory");
        }
        return emailAddress;
    }

    /**
     * Liefert die IDs aller Benutzer, bei denen die übergebene E-Mail-Adresse hinterlegt ist.
     *
     * @param emailAddress gesuchte E-Mail-Adresse
     * @return IDs der gefundenen Benutzer, jede ID einmal; leer, wenn kein Benutzer die Adresse hat
     * @throws SQLException
     */
    public List<String> findUserIdsByEmail(final String emailAddress) throws SQLException {
        // The address is stored like getEmailAddress reads it: application "UserAdmin",
        // organisation "forAllOrgs", key "eMail". All four columns are used as the filter.
        UserProperty filter = new UserProperty(null, "UserAdmin", "forAllOrgs", "eMail", null, emailAddress, null);
        List<UserProperty> properties = filter.findByFields(getConnection(false), null, false, "UP_APP_ID", "UP_ORG_ID", "UP_KEY", "UP_VALUE");
        // The contains check keeps each user ID once, in the order first seen. For example,
        // property rows for u1, u2, u1 give [u1, u2].
        List<String> userIds = new ArrayList<>();
        for (UserProperty property : properties) {
            if (!userIds.contains(property.getUserId())) {
                userIds.add(property.getUserId());
            }
        }
        return userIds;
    }

    public static void setFirstName(final ConnectionPool db, final DbSession session, final String userID, final String firstName) {
        setUserField(db, session, userID, "firstName",
                     new AttributeFormatter(PropertyType.STRING), firstName);
    }

    public static void setUserData(final ConnectionPool db, final DbSession session, final String key, final String userID, final String userData) {
        try {
            // Looks up the property definition by key to get its type and formatter, then writes
            // the value as a string. An SQLException from the lookup is logged and nothing is
            // written.
            Property templateObject = Property.findByKey(db, session, key);
            setUserDataString(db, session, templateObject, userID, userData);
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to set user data for user " + userID + " for key '" + key
                    + "'. Could not get UserDataTemplateDbObject.");
            Logger2.logException(logger, LogType.ERROR, e);
        }
    }

    public static void setUserDataString(final ConnectionPool db, final DbSession session, final Property property, final String userID, final String userData) {
        // Key and formatter come from the property definition, so the value is stored in that
        // definition's format under UserAdmin and forAllOrgs.
        setUserField(db, session, userID, property.getKey(), property.getPropertyType(), userData);
    }

    public static void setUserDataObject(final ConnectionPool db, final DbSession session, final Property property, final String userID, final Object userData) {
        // Same as setUserDataString but hands the raw object to the formatter instead of a string.
        setUserFieldValue(db, session, userID, property.getKey(), property.getPropertyType(), userData);
    }

    /**
     * Only a SchemaException from opening the connection is caught here; readUserData already
     * turns query errors into an empty string.
     */
    public static String getUserData(final String userID, final String key) {
        try {
            return readUserData(getInstance().getConnection(false), null, userID, key);
        }
        catch (SchemaException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to get user data for user " + userID + " for key '" + key + "'");
            Logger2.logException(logger, LogType.ERROR, e);
            return "";
        }
    }

    /**
     * Reads under UserAdmin and forAllOrgs. A missing value and a failed query both give an empty
     * string, so callers cannot tell them apart.
     */
    public static String readUserData(final ConnectionPool db, final DbSession session, final String userID, final String userDataKey) {
        try {
            String value = UserProperty.findValue(db, session, userID, "UserAdmin", "forAllOrgs", userDataKey);
            if (value == null) {
                value = "";
            }
            return value;
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to get user data for user " + userID + " for key '" + userDataKey + "'");
            Logger2.logException(logger, LogType.ERROR, e);
            return "";
        }
    }

    /**
     * Same pattern as readUserData with the key firstName: returns an empty string when the value
     * is missing or the query fails.
     */
    public static String getFirstName(final String userID) {
        try {
            String value = UserProperty.findValue(getInstance().getConnection(false), null, userID, "UserAdmin",
                                                "forAllOrgs", "firstName");
            if (value == null) {
                value = "";
            }
            return value;
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to get users firstname for user " + userID);
            Logger2.logException(logger, LogType.ERROR, e);
            return "";
        }
    }

    public static void setSurname(final ConnectionPool db, final DbSession session, final String userID, final String surname) {
        setUserField(db, session, userID, "surname",
                     new AttributeFormatter(PropertyType.STRING), surname);
    }

    /**
     * Reads the surname property; returns an empty string when it is missing or the query fails.
     */
    public static String getSurname(final String userID) {
        try {
            String value = UserProperty.findValue(getInstance().getConnection(false), null, userID, "UserAdmin",
                                                  "forAllOrgs", "surname");
            if (value == null) {
                value = "";
            }
            return value;
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to get users lastname for user " + userID);
            Logger2.logException(logger, LogType.ERROR, e);
            return "";
        }
    }


    /**
     * Every per-user field written this way goes under app UserAdmin and organisation key
     * forAllOrgs. SQL errors are logged and swallowed, so a caller cannot see that a write failed.
     */
    public static void setUserField(final ConnectionPool db, final DbSession session, final String userID, final String key,
                                    final AttributeFormatter formatter, final String value) {
        try {
            UserProperty.updateProperty(db, session, userID, "UserAdmin", "forAllOrgs", key, formatter, value);
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to set users '" + key + "' for user " + userID);
            Logger2.logException(logger, LogType.ERROR, e);
        }
    }

    /**
     * Object counterpart of setUserField: the formatter receives the object itself. Errors are
     * logged and swallowed in the same way.
     */
    public static void setUserFieldValue(final ConnectionPool db, final DbSession session, final String userID, final String name,
                                         final AttributeFormatter formatter, final Object objectValue) {
        try {
            UserProperty.updateProperty(db, session, userID, "UserAdmin", "forAllOrgs", name, formatter, objectValue);
        }
        catch (SQLException e) {
            Logger2.log(logger, LogType.ERROR, "DB threw an exception when trying to set users '" + name + "' for user " + userID);
            Logger2.logException(logger, LogType.ERROR, e);
        }
    }

    /**
     * Prüft, ob der Benutzer das Recht mit der ID {@code key} hat.
     *
     * @param key       ID des Rechts
     * @return true, falls der Benutzer das Recht hat
     * @throws SQLException
     */
    public static boolean hasRight(final ConnectionPool dbc, final DbSession session, final String userId, final String key) throws SQLException {
        // An unknown right ID logs an error and denies. The user's scope is the highest one over
        // all their roles, ignoring organisations. A right that has scopes is granted for any
        // result except NONE; a right without scopes is granted only when the result is NA.
        RightDbObject right = RightDbObject.loadRight(dbc, session, key);
        if (right == null) {
            Logger2.log(logger, LogType.ERROR, "Right with ID \"" + key + "\" not found in the user administration");
            return false;
        }
        else {
            RightScope rightScope = getRightScopeForUser(dbc, session, userId, key);
            if (right.hasScope()) {
                return rightScope != RightScope.NONE;
            }
            else {
                return rightScope == RightScope.NA;
            }
        }
    }

    /**
     * Same decision as hasRight, but only roles assigned to organisationId, plus global roles,
     * count toward the user's scope.
     */
    public static boolean hasRightWithScope(final ConnectionPool dbc, final DbSession session, final String userId, final String organisationId,
                                            final String key) throws SQLException {
        RightDbObject right = RightDbObject.loadRight(dbc, session, key);
        if (right == null) {
            Logger2.log(logger, LogType.ERROR, "Right with ID \"" + key + "\" not found in the user administration");
            return false;
        }
        else {
            RightScope scope = getHighestRoleScope(dbc, session, userId, organisationId, key);
            if (right.hasScope()) {
                return scope != RightScope.NONE;
            }
            else {
                return scope == RightScope.NA;
            }
        }
    }

    /**
     * Collects the role IDs assigned to the organisation, then takes the highest RightScope
     * ordinal over the user's roles that are in that set or global. The declaration order of
     * RightScope is the ranking, so reordering the enum changes every result. It stops early once
     * GLOBAL is reached and starts from NONE when nothing matches.
     */
    private static RightScope getHighestRoleScope(final ConnectionPool dbc, final DbSession session, final String userId,
                                                  final String organisationId, final String key) throws SQLException {
        int rightScope = RightScope.NONE.ordinal();
        Set<String> roleIds = RoleAssignment.getRoles(dbc, session, organisationId)
                .stream()
                .map(RoleDbObject::getRoleId)
                .collect(Collectors.toSet());
        List<RoleDbObject> roleDbObjects = RoleUserDb.getRolesForUser(dbc, session, userId);
        for (RoleDbObject roleDbObject : roleDbObjects) {
            if (roleIds.contains(roleDbObject.getRoleId()) || roleDbObject.isGlobal()) {
                int scope = RoleRightDbObject.getRoleRightScope(dbc, session, roleDbObject.getRoleId(), key).ordinal();
                rightScope = Math.max(rightScope, scope);
                if (rightScope == RightScope.GLOBAL.ordinal()) {
                    return RightScope.GLOBAL;
                }
            }
        }
        return RightScope.values()[rightScope];
    }

    /**
     * Public twin of getHighestRoleScope with the same filtering, ranking and early exit.
     */
    public static RightScope getHighestRoleScopeForUser(final ConnectionPool dbc, final DbSession session, final String userId,
                                                        final String organisationId, final String key) throws SQLException {
        int rightScope = RightScope.NONE.ordinal();
        Set<String> roleIds = RoleAssignment.getRoles(dbc, session, organisationId)
                .stream()
                .map(RoleDbObject::getRoleId)
                .collect(Collectors.toSet());
        List<RoleDbObject> roleDbObjects = RoleUserDb.getRolesForUser(dbc, session, userId);
        for (RoleDbObject roleDbObject : roleDbObjects) {
            if (roleIds.contains(roleDbObject.getRoleId()) || roleDbObject.isGlobal()) {
                int scope = RoleRightDbObject.getRoleRightScope(dbc, session, roleDbObject.getRoleId(), key).ordinal();
                rightScope = Math.max(rightScope, scope);
                if (rightScope == RightScope.GLOBAL.ordinal()) {
                    return RightScope.GLOBAL;
                }
            }
        }
        return RightScope.values()[rightScope];
    }

    /**
     * Considers every role of the user regardless of organisation. It returns NONE for a user
     * without roles and stops at the first role that yields GLOBAL.
     */
    public static RightScope getRightScopeForUser(final ConnectionPool dbc, final DbSession session, final String userId, final String key) throws SQLException {
        int rightScope = RightScope.NONE.ordinal();
        List<RoleDbObject> roleDbObjects = RoleUserDb.getRolesForUser(dbc, session, userId);
        for (RoleDbObject roleDbObject : roleDbObjects) {
            int scope = RoleRightDbObject.getRoleRightScope(dbc, session, roleDbObject.getRoleId(), key).ordinal();
            rightScope = Math.max(rightScope, scope);
            if (rightScope == RightScope.GLOBAL.ordinal()) {
                return RightScope.GLOBAL;
            }
        }
        return RightScope.values()[rightScope];
    }


    /**
     * Reads the scope from the cached user. The check passes when that scope is declared at or
     * after minimalScope in RightScope.
     */
    public static boolean isRightGranted(final String userId, final String rightId, final RightScope minimalScope) throws SQLException {
        AdminRight right = AdminRight.findByAlias(rightId);
        return UserCache.getUser(userId).getScope(right).ordinal() >= minimalScope.ordinal();
    }

    public static boolean isScopeAllowed(final ConnectionPool dbc, final DbSession session, final String callerUserId, final String userId,
                                         final String organisationId, final RightScope minimalScope) throws SQLException {

        // A caller acting on their own user passes at once for any scope declared at or after
        // USER.
        if (minimalScope.ordinal() >= RightScope.USER.ordinal() && callerUserId.equals(userId)) {
            return true;
        }

        switch (minimalScope) {
            case GLOBAL:
                return true;
            case USER_ORGANISATIONS_TREE:
                // Each of the caller's organisations, filtered with organisationId, is searched as
                // the root of a tree for a membership of the target user.
                List<Organisation> userOrganisationList = OrganisationMembership.getOrganisationsOfUserFiltered(dbc, session, callerUserId, organisationId);
                for (Organisation organisation : userOrganisationList) {
                    if (isInOrganisationTree(dbc, session, organisation, userId, organisationId)) {
                        return true;
                    }
                }
                return false;
            case CURRENT_ORGANISATION_TREE:
                // Searches only the tree under the organisation that is active in the current
                // session.
                return isInOrganisationTree(dbc, session, getCurrentOrganisation(dbc), userId, organisationId);
            case USER_ORGANISATIONS:
                userOrganisationList = OrganisationMembership.getOrganisationsOfUserFiltered(dbc, session, callerUserId, organisationId);
                for (Organisation organisation : userOrganisationList) {
                    if (OrganisationMembership.existsUserOrganisation(dbc, session, userId, organisation.getOrganisationId())) {
                        return true;
                    }
                }
                return false;
            // The target user must belong to the session's active organisation; when
            // organisationId is given, the ApplicationAssignment check must also pass.
            case CURRENT_ORGANISATION: {
                String organisationKey = getActiveOrganisationId();
                if (!OrganisationMembership.existsUserOrganisation(dbc, session, userId, organisationKey)) {
                    return false;
                }
                return organisationId == null || ApplicationAssignment.isAssigned(dbc, session, organisationKey, organisationId);
            }
            // Scopes without a case, such as NONE and USER, are denied here. USER can pass only
            // through the self-check at the top.
            default:
                return false;
        }
    }

    // wie isScopeAllowed, aber auf Grundlage der Rechtescope des Users
    public static boolean isScopeAllowedForRight(final ConnectionPool dbc, final DbSession session, final String callerUserId,
                                                 final String userId, final String organisationId, final String rightToProve) throws SQLException {

        // Uses the caller's highest scope for the right over all of their roles as the minimal
        // scope for isScopeAllowed.
        RightScope scope = getRightScopeForUser(dbc, session, callerUserId, rightToProve);
        return isScopeAllowed(dbc, session, callerUserId, userId, organisationId, scope);
    }

    /**
     * Depth-first walk with an explicit stack, starting at the given organisation and going
     * through findChildren. It returns at the first node where the user is a member and, if
     * organisationId is given, the assignment exists. It keeps no visited set, so it relies on
     * findChildren describing a tree.
     */
    public static boolean isInOrganisationTree(ConnectionPool dbc, DbSession session, Organisation organisation, String userId, String organisationId) throws SQLException {
        // durchläuft alle Einträge im Baum unterhalb der Organisation (inkl. organisation)
        Stack<Organisation> stack = new Stack<>();
        stack.add(organisation);
        while (!stack.isEmpty()) {
            Organisation inspectOrg = stack.pop();
            String inspectOrgID = inspectOrg.getOrganisationId();
            if (OrganisationMembership.existsUserOrganisation(dbc, session, userId, inspectOrgID)) {
                if (organisationId == null) {
                    return true;
                }
                if (ApplicationAssignment.isAssigned(dbc, session, inspectOrgID, organisationId)) {
                    return true;
                }
            }
            List<Organisation> children = Organisation.findChildren(dbc, session, inspectOrgID);
            stack.addAll(children);
        }

        return false;
    }

    /**
     * Uses the organisation that is active in the current session, which is null without a session
     * or login.
     */
    public static boolean isScopeAllowedForCurrentOrg(final ConnectionPool dbc, final DbSession session, final String callerUserId, final String userId,
                                                      final String organisationId, final RightScope minimalScope) throws SQLException {
        return isScopeAllowedForOrg(dbc, session, callerUserId, userId, organisationId, minimalScope, getActiveOrganisationId());
    }

    public static boolean isScopeAllowedForOrg(final ConnectionPool dbc, final DbSession session, final String callerUserId, final String userId,
                                               final String organisationId, final RightScope minimalScope, final String activeOrganisationId) throws SQLException {
        if (minimalScope.ordinal() >= RightScope.CURRENT_ORGANISATION.ordinal() && userId.equals(activeOrganisationId)) {
            return true;
        }

        switch (minimalScope) {
            case GLOBAL:
                return organisationId == null || ApplicationAssignment.isAssigned(dbc, session, userId, organisationId);
            case USER_ORGANISATIONS_TREE:
                List<Organisation> userOrganisationList = OrganisationMembership.getOrganisationsOfUserFiltered(dbc, session, callerUserId, organisationId);
                for (Organisation organisation : userOrganisationList) {
                    if (Organisation.hasDescendant(dbc, session, organisation.getOrganisationId(), userId, organisationId)) {
                        return true;
                    }
                }
                return false;
            case CURRENT_ORGANISATION_TREE:
                return Organisation.hasDescendant(dbc, session, activeOrganisationId, userId, organisationId);
            case USER_ORGANISATIONS:
                userOrganisationList = OrganisationMembership.getOrganisationsOfUserFiltered(dbc, session, callerUserId, organisationId);
                for (Organisation organisation : userOrganisationList) {
                    if (organisation.getOrganisationId().equals(userId)) {
                        return true;
                    }
                }
                return false;
            // Scopes without a case, CURRENT_ORGANISATION among them, pass only through the check
            // at the top.
            default:
                return false;
        }
    }

    /**
     * Computes the caller's scope for the right named by the last argument, then checks it against
     * the session's active organisation.
     */
    public static boolean isPropertyAllowed(final ConnectionPool dbc, final DbSession session, final String userIdCallingPropertyChange, final String appId,
                                            final String organisationId, final String usersWhoseValueIsChanged) throws SQLException {
        RightScope scope = getRightScopeForUser(dbc, session, userIdCallingPropertyChange, usersWhoseValueIsChanged);
        return isScopeAllowedForCurrentOrg(dbc, session, userIdCallingPropertyChange, appId, organisationId, scope);
    }

    /**
     * Loads the caller's organisations, filtered with organisationId, then applies the shared
     * scope rules.
     */
    public static boolean isPropertyAllowedForScope(final ConnectionPool dbc, final DbSession session, final String userIdCallingPropertyChange, final String appId,
                                                    final String organisationId, final RightScope scope) throws SQLException {
        List<Organisation> organisations = OrganisationMembership.getOrganisationsOfUserFiltered(dbc, session, userIdCallingPropertyChange, organisationId);
        return isPropertyAllowedInScope(dbc, session, userIdCallingPropertyChange, appId, organisationId, scope, organisations);
    }

    /**
     * Like isPropertyAllowedForScope, but the caller supplies the organisation list and the scope
     * comes from the caller's roles.
     */
    public static boolean isPropertyAllowedForOrg(final ConnectionPool dbc, final DbSession session, final String userIdCallingPropertyChange, final String appId,
                                               final String organisationId, final String usersWhoseValueIsChanged, final List<Organisation> organisations) throws SQLException {
        RightScope scope = getRightScopeForUser(dbc, session, userIdCallingPropertyChange, usersWhoseValueIsChanged);
        return isPropertyAllowedInScope(dbc, session, userIdCallingPropertyChange, appId, organisationId, scope, organisations);
    }

    // Analog wie isInOrganisationTree
    public static boolean isPropertyInOrganisationTree(ConnectionPool dbc, DbSession session, Organisation organisation, String appId, String activeOrganisationId) throws SQLException {
        Stack<Organisation> stack = new Stack<>();
        stack.add(organisation);
        while (!stack.isEmpty()) {
            Organisation inspectOrg = stack.pop();
            String inspectOrgID = inspectOrg.getOrganisationId();
            if (RoleAssignment.existsAssignment(dbc, session, inspectOrgID, appId)) {
                if (activeOrganisationId == null) {
                    return true;
                }
                if (ApplicationAssignment.isAssigned(dbc, session, inspectOrgID, activeOrganisationId)) {
                    return true;
                }
            }
            List<Organisation> children = Organisation.findChildren(dbc, session, inspectOrgID);
            stack.addAll(children);
        }

        return false;
    }

    /**
     * A plugin answer that is not null decides alone. Otherwise the role found under appId
     * supplies a change level and a global flag. If the caller holds that role and the scope is at
     * least USER, only the level decides. Otherwise the scope chooses the check, and in every
     * organisation-based case a GLOBAL level denies before a global role allows.
     */
    public static boolean isPropertyAllowedInScope(final ConnectionPool dbc, final DbSession session, final String userIdCallingPropertyChange,
                                                    final String appId, final String organisationId, final RightScope scope, final List<Organisation> organisations) throws SQLException {
        Boolean result = PluginRegistry.hasRight(dbc, session, userIdCallingPropertyChange, appId, organisationId, scope, organisations);
        if (result != null) {
            return result;
        }
        else {
            // The role is loaded twice, once for its change level and once for its global flag.
            PropertyChangeLevel organisationLevel = RoleDbObject.loadRole(dbc, session, appId).getScope();
            boolean organisationGlobal = RoleDbObject.loadRole(dbc, session, appId).isGlobal();
            // With the role held, level USER allows, level ORG needs a scope at or after
            // CURRENT_ORGANISATION, level GLOBAL needs GLOBAL, and any other level denies.
            if (scope.ordinal() >= RightScope.USER.ordinal() && RoleUserDb.hasUserRole(dbc, session, userIdCallingPropertyChange, appId)) {
                if (organisationLevel == PropertyChangeLevel.USER) {
                    return true;
                }
                else if (organisationLevel == PropertyChangeLevel.ORG) {
                    return scope.ordinal() >= RightScope.CURRENT_ORGANISATION.ordinal();
                }
                else if (organisationLevel == PropertyChangeLevel.GLOBAL) {
                    return scope == RightScope.GLOBAL;
                }
                else {
                    return false;
                }
            }
            else {
                // Without the role or below USER: GLOBAL allows. For example, USER_ORGANISATIONS
                // with level GLOBAL is denied even if one of the organisations carries the role
                // assignment.
                switch (scope) {
                    case GLOBAL:
                        return true;
                    case USER_ORGANISATIONS_TREE:
                        if (organisationLevel == PropertyChangeLevel.GLOBAL) {
                            return false;
                        }
                        else if (organisationGlobal) {
                            return true;
                        }
                        for (Organisation organisation : organisations) {
                            if (isPropertyInOrganisationTree(dbc, session, organisation, appId, organisationId)) {
                                return true;
                            }
                        }
                        return false;
                    case CURRENT_ORGANISATION_TREE:
                        if (organisationLevel == PropertyChangeLevel.GLOBAL) {
                            return false;
                        }
                        else if (organisationGlobal) {
                            return true;
                        }
                        return isPropertyInOrganisationTree(dbc, session, getCurrentOrganisation(dbc), appId, organisationId);
                    case USER_ORGANISATIONS:
                        if (organisationLevel == PropertyChangeLevel.GLOBAL) {
                            return false;
                        }
                        else if (organisationGlobal) {
                            return true;
                        }
                        for (Organisation organisation : organisations) {
                            if (RoleAssignment.existsAssignment(dbc, session, organisation.getOrganisationId(), appId)) {
                                return true;
                            }
                        }
                        return false;
                    case CURRENT_ORGANISATION: {
                        if (organisationLevel == PropertyChangeLevel.GLOBAL) {
                            return false;
                        }
                        else if (organisationGlobal) {
                            return true;
                        }
                        // The session's active organisation must carry the role assignment; when
                        // organisationId is given, the ApplicationAssignment check must also pass.
                        String activeOrganisationId = getActiveOrganisationId();
                        if (!RoleAssignment.existsAssignment(dbc, session, activeOrganisationId, appId)) {
                            return false;
                        }
                        return organisationId == null || ApplicationAssignment.isAssigned(dbc, session, activeOrganisationId, organisationId);
                    }
                    default:
                        return false;
                }
            }
        }
    }


    /**
     * Adding a listener equal to one already held has no effect, so it is still called once per
     * change.
     */
    public static void addDbChangeListener(final DatabaseListener listener) {
        dbChangeListeners.add(listener);
    }


    public static void removeDbChangeListener(final DatabaseListener listener) {
        dbChangeListeners.remove(listener);
    }

    /**
     * Returns true at the first listener whose canHandle accepts the record, and false when none
     * is registered.
     */
    public static boolean anyListenerHandles(final String key, final TableRecord entry) {
        for (DatabaseListener listener : dbChangeListeners) {
            if (listener.canHandle(key, entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches are cleared before any listener runs, so listeners never see stale cached users or
     * organisations.
     */
    public static void notifyDbChange(final ConnectionPool dbc, final DbSession session, final String key, final TableRecord entry) throws SQLException {
        invalidateCaches(false);
        for (DatabaseListener listener : dbChangeListeners) {
            try {
                listener.process(dbc, session, key, entry);
            }
            catch (Exception e) {
                // The first failing listener ends the loop; its exception is wrapped in an
                // SQLException and later listeners are not called.
                throw new SQLException(e);
            }
        }
    }

    public static void notifyDbChangeIf(final boolean condition, final ConnectionPool dbc, final DbSession session, final String key, final TableRecord entry) throws SQLException {
        if (condition) {
            notifyDbChange(dbc, session, key, entry);
        }
    }

    public static void addRightsChangeListener(final RightsListener listener) {
        rightsChangeListeners.add(listener);
    }

    public static LocaleResolver getMiscSettings() {
        return miscSettings;
    }

    public static void setMiscSettings(LocaleResolver settings) {
        miscSettings = settings;
    }

    public static LoginCallbacks getLoginHandler() {
        return loginHandler;
    }

    public static void setLoginHandler(LoginCallbacks loginHandler) {
        UserAdminDatabase2.loginHandler = loginHandler;
    }

    /**
     * Calls each rights listener in insertion order. An exception from one listener stops the
     * rest, since nothing is caught here.
     */
    public static void notifyRightsGranted(final Set<RightDbObject> addedRights, final Set<RightDbObject> leadingRights) {
        for (RightsListener listener : rightsChangeListeners) {
            listener.onRightsAdded(addedRights, leadingRights);
        }
    }

    public static void notifyRightsRevoked(final Set<RightDbObject> removedRights, final Set<RightDbObject> leadingRights) {
        for (RightsListener listener : rightsChangeListeners) {
            listener.onRightsRemoved(removedRights, leadingRights);
        }
    }

    /**
     * Looks up the attribute's template for the app, then resolves the value for the user and
     * organisation through PropertyResolver. A query failure is logged and gives null.
     */
    public static Object getUserAttribute(final String attributeId, final String userID, final String organisationId, final String appId) {
        try {
            ConnectionPool pool = getInstance().getConnection(false);
            UserPropertyTemplate templateObject = UserPropertyTemplate.find(pool, null, appId, attributeId);
            return PropertyResolver.resolveValue(pool, null, userID, organisationId, attributeId, appId, templateObject).getValue();
        }
        catch (SQLException e) {
            Logger2.logException(logger, LogType.ERROR, e);
        }
        return null;
    }

    /**
     * Reads from the cached user, not from the database. Returns null when no user is logged in to
     * the current session.
     */
    public static Object getSessionValue(String attributeId) {
        String userId = getCurrentUserId();
        if (userId != null) {
            User2 user = UserCache.getUser(userId);
            return user.getProperty(attributeId, false);
        }
        return null;
    }

    /**
     * Returns an empty string both for a missing user and for a missing value.
     */
    public static String getSessionValueAsString(String attributeId) {
        Object value = getSessionValue(attributeId);
        return value != null ? value.toString() : "";
    }

    /**
     * There are three outcomes. Without a logged-in user, a translated placeholder is returned. An
     * empty name combination falls back to the login name. Otherwise the first name and surname
     * built by buildUserDisplayName are returned.
     */
    public static String getDisplayName() {
        String displayName = buildUserDisplayName(getCurrentUserId(), false);
        if (displayName != null) {
            if (!displayName.isEmpty()) {
                return displayName;
            }
            else {
                return getCurrentUserName();
            }
        }
        else {
            return Translator.translate2("!![ nicht eingeloggt ]");
        }
    }

    /**
     * Names come from the cached user. With first name F and surname S, lastNameFirst gives "S, F"
     * and otherwise "F S". The separator is added only when both parts are non-empty, so a missing
     * first name gives just "S".
     */
    public static String buildUserDisplayName(final String userID, boolean lastNameFirst) {
        if (userID == null) {
            return null;
        }
        User2 user = UserCache.getUser(userID);
        String firstName = (String)user.getProperty("firstName", true);
        String surname = (String)user.getProperty("surname", true);
        String displayName;
        if (lastNameFirst) {
            displayName = surname;
            if (!StringUtil.allEmpty(firstName)) {
                if (!StringUtil.allEmpty(displayName)) {
                    displayName += ", ";
                }
                displayName += firstName;
            }
        }
        else {
            displayName = firstName;
            if (!StringUtil.allEmpty(surname)) {
                if (!StringUtil.allEmpty(displayName)) {
                    displayName += " ";
                }
                displayName += surname;
            }
        }

        return displayName;
    }

    /**
     * Logs the full exception and shows a fixed, translated error dialog to the user. It is used
     * where loading from the user administration fails but work should go on.
     */
    public static void logLoadError(final Throwable t) {
        Logger2.logException(logger, LogType.ERROR, t);
        MessageDialogs.showError("!!Fehler beim Laden von Daten aus der Benutzerverwaltung.", "!!Fehler");
    }

    /**
     * Example: owner com.x.Foo and key k give instanceKey + "||com.x.Foo||k"; a null key leaves
     * off the last part. Before initialisation every call returns a fresh random key, so an entry
     * stored under one such key is never found again.
     */
    public static String buildCacheKey(final Class<?> owner, final String key) {
        if (isInitialized()) {
            return getInstance().instanceKey + "||" + owner.getName() + ((key != null) ? ("||" + key) : "");
        }
        else {
            return StringUtil.randomKey();
        }
    }


    // Der Resolver gehört zur (statischen) Listener-Menge, nicht zur Instanz: jedes Anlegen der Datenbank und jede
    // Initialisierung baut eine neue Instanz, und je Resolver kam die Frage nach abhängigen Rechten erneut.
    static {
        // Runs once per class load, before any instance exists, so exactly one DependencyResolver
        // is registered however often initialize runs.
        addRightsChangeListener(new DependencyResolver());
    }

    /**
     * The UserAdminDatabase passed to the superclass is the initializer that getSettingsStateTyped
     * casts back. The password flag is read with default false and handed to a static setting, so
     * the most recently constructed instance decides it for all.
     */
    public UserAdminDatabase2(ConfigBase config, String userAdminConnectionName) {
        super(new UserAdminDatabase(), config, userAdminConnectionName);
        UserAdminDatabase.setTestMode(config.getBooleanValue("userAdmin/settings/passwordWithMD5", false));
    }


    /*
     * Wird nach dem Aufbau der Verbindung aufgerufen. Überschreibbar für eigene Verarbeitung.
     */
    protected synchronized void onLoaded() {
    }

    private synchronized boolean loadConfiguration(String settingsPath, ConfigBase config) {
        closeConnection();
        invalidateCaches(false);

        // The settings path is used as the connection name. The steps run in a fixed order: new
        // initializer, open connection, UserContext, onLoaded hook, optional reload, web APIs,
        // import scheduler, history listener.
        if (StringUtil.allNonEmpty(settingsPath)) {
            setConnectionName(settingsPath);
            UserAdminDatabase.clearCache();
            UserAdminDatabase initializer = new UserAdminDatabase();
            setInitializer(initializer);
            initializer.setAdminRightsEnabled(useCache);

            ConnectionPool dbc = null;
            try {
                // A schema error is logged and turns into false. initialize then skips extended
                // settings and the schema check.
                dbc = getConnection(pooledConnections);
            }
            catch (SchemaException e) {
                Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
                return false;
            }
            // Built over the connection just opened. storeSessionLogin takes AdminUser objects
            // from it for the session.
            userManager = new UserContext(dbc, config);

            onLoaded();

            // Runs only after onLoaded, so a subclass hook can prepare data before the first user
            // list is loaded.
            if (refreshOnInit) {
                reload(false);
            }

            if (registerWebApi) {
                UserWebApi userWebApi = new UserWebApi(dbc);
                RemoveUserWebApi removeUserWebApi = new RemoveUserWebApi(dbc);
                OrganisationWebApi organisationWebApi = new OrganisationWebApi(dbc);
                RemoveOrganisationWebApi removeOrganisationWebApi = new RemoveOrganisationWebApi(dbc);
                BaseWebApi.register(userWebApi);
                BaseWebApi.register(removeUserWebApi);
                BaseWebApi.register(organisationWebApi);
                BaseWebApi.register(removeOrganisationWebApi);
            }
            // Jobs of the previous scheduler are unscheduled first, so they do not keep running
            // beside the new ones. With a null config, importer stays null.
            if (importer != null) {
                importer.unscheduleAll();
                importer = null;
            }
            if (config != null) {
                importer = new CronJobScheduler(config);
                importer.load();
            }
            // A new interceptor is added on each successful call; the static set keeps it unless
            // it is equal to one already present.
            addDbChangeListener(new HistoryInterceptor());

            return true;
        }
        return false;
    }


    /**
     * The same literal is the application key of all per-user fields, but setUserField and the
     * getters write it directly instead of calling this method.
     */
    public String getAppId() {
        return "UserAdmin";
    }

    public String getAppName() {
        return "!!Benutzerverwaltung";
    }

    /**
     * Creates a ScopedUser or a User2 depending on the extended settings; initExtendedSettings
     * must have run first.
     */
    protected User2 createUserObject(String id) {
        return userFactory.apply(id);
    }

    protected Organisation2 createEntryObject(String id) {
        return new Organisation2(id);
    }

    protected Role createRoleObject(String id) {
        return new Role(id);
    }

    /**
     * Die Funktion mach das Anonymisieren des Users
     * Fehler werden gefangen und nur geloggt
     *
     * @param userId die ID des Users
     */
    public void anonymizeUser(String userId) {
        // Steps in order: a unique random user name, deactivation, empty names, a dummy e-mail,
        // the userAnonymized flag, removal of the configured properties, rewritten tracking rows,
        // optional removal of organisation links, then session provider values. Any exception is
        // only logged, and steps already done remain. Both SQL handles are released in finally.
        // The table event is fired even after a failure.
        DbSession dbSession = null;
        DbSession dbTrackingSession = null;
        try {
            ConnectionPool dbc = getInstance().getConnection(false);
            dbSession = dbc.openSqlHandle();
            ConfigBase config = getInstance().getConfig();
            User user = User.findUserById(dbc, dbSession, userId);
            String emptyValue = "";
            String userName = user.getUserName();
            //Zufall generierte neuer Username
            String randomUserName;
            // Draws new 15-character names until no existing user has the name, so the new name
            // never collides with an existing one.
            do {
                randomUserName = Utils.randomStringOfLength(15);
            } while (User.existsUserByName(dbc, dbSession, randomUserName));
            user.setValue("U_NAME", randomUserName);
            //User inaktiv machen
            user.setValue("U_ACTIVE", false);
            //Aktualisierung in der DB
            user.updateAll(dbc, dbSession, false);
            //Vorname und Nachname überschreiben
            setFirstName(dbc, dbSession, userId, emptyValue);
            setSurname(dbc, dbSession, userId, emptyValue);
            //Email überschreiben
            setEmailAddress(dbc, dbSession, userId, UserAnonymizationSettings.getDummyMail(config));
            //Anonymisierungsstatus setzen
            String anonymValueKey = "userAnonymized";
            // Marks the user as anonymized as a boolean property under UserAdmin and forAllOrgs.
            UserProperty.insertProperty(dbc, dbSession, false, userId,
                                        "UserAdmin",
                                        "forAllOrgs",
                                        anonymValueKey,
                                        new AttributeFormatter(PropertyType.BOOLEAN), "true");
            for (String key : UserAnonymizationSettings.getProperties(config)) {
                // These properties are deleted under the current application's title as the app
                // ID, not UserAdmin. Rows match on user ID, app ID and key only.
                new UserProperty(userId, AbstractApplication.getCurrentApplication().getAppTitle(), null, key, null, null, null)
                        .deleteWhere(dbc, dbSession, "UP_USER_ID", "UP_APP_ID", "UP_KEY");
            }

            //Tracker einträge anonymisieren
            if (UserAnonymizationSettings.isTracking(config) && TrackingFacade.getTracker().getConnectionPool() != null) {
                ConnectionPool dbcTracker = TrackingFacade.getTracker().getConnectionPool();
                String trackingTable = "tracking";
                SQLQuery sql = new SQLQuery(dbcTracker);
                dbTrackingSession = dbcTracker.openSqlHandle();
                // Runs only when tracking anonymisation is configured and the tracker has a
                // connection pool. Each update replaces the old user name with the new random one
                // in one column of the tracking table.
                sql.update(trackingTable)
                        .append(new SetTerm("ul_userid"))
                        .append(new SqlCompareTerm("ul_userid", "=", SqlCompareTerm.PARAM_MARKER));
                // One parameter list serves all five updates. The new name fills the placeholder
                // of the SET term and the old name fills the comparison, in the order the terms
                // were appended.
                ParameterList parameterList = new ParameterList();
                parameterList.addStrings(randomUserName, userName);
                dbTrackingSession.executeUpdate(sql, parameterList);
                sql = new SQLQuery(dbcTracker);
                sql.update(trackingTable)
                        .append(new SetTerm("ul_param1"))
                        .append(new SqlCompareTerm("ul_param1", "=", SqlCompareTerm.PARAM_MARKER));
                dbTrackingSession.executeUpdate(sql, parameterList);
                sql = new SQLQuery(dbcTracker);
                sql.update(trackingTable)
                        .append(new SetTerm("ul_param2"))
                        .append(new SqlCompareTerm("ul_param2", "=", SqlCompareTerm.PARAM_MARKER));
                dbTrackingSession.executeUpdate(sql, parameterList);
                sql = new SQLQuery(dbcTracker);
                sql.update(trackingTable)
                        .append(new SetTerm("ul_param3"))
                        .append(new SqlCompareTerm("ul_param3", "=", SqlCompareTerm.PARAM_MARKER));
                dbTrackingSession.executeUpdate(sql, parameterList);
                sql = new SQLQuery(dbcTracker);
                sql.update(trackingTable)
                        .append(new SetTerm("ul_param_additional"))
                        .append(new SqlCompareTerm("ul_param_additional", "=", SqlCompareTerm.PARAM_MARKER));
                dbTrackingSession.executeUpdate(sql, parameterList);
            }
            //Benutzer Organisations Verknüpfungen löschen
            if (UserAnonymizationSettings.isOrgLinks(config)) {
                OrganisationMembership.deleteUserOrganisationsByUser(dbc, dbSession, userId);
            }
            // Sets the user ID as the value of every config name the session provider lists.
            if (getSessionProvider() != null) {
                for (String userSessionName : getSessionProvider().listConfigNames()) {
                    getSessionProvider().setValue(userSessionName, userId);
                }
            }

        }
        catch (Exception e) {
            //Anonymisierung fehlgeschlagen!
            Logger2.logException(logger, LogType.ERROR, e);
        }
        finally {
            // Both handles are released even when a step above failed; the tracking handle exists
            // only if the tracking branch was reached.
            if (dbSession != null) {
                dbSession.release2();
            }
            if (dbTrackingSession != null) {
                dbTrackingSession.release2();
            }
        }
        //Nachricht an den Usertable
        UserListSnapshot.fireEvent("UserListTableDbObject.editUser", userId);
    }

    /**
     * Casts the initializer set by the constructor or replaced in loadConfiguration; both are
     * UserAdminDatabase objects.
     */
    public UserAdminDatabase getSettingsStateTyped() {
        return (UserAdminDatabase)super.getInitializer();
    }

    public static ConfigFieldHost getSessionProvider() {
        return sessionProvider;
    }

    /**
     * Loads the list on first use through reload(true). It still returns null while inactive, and
     * a failure on this first load is rethrown because there is no older list to keep.
     */
    public static UserListCache getDbSession() {
        if (dbSession == null) {
            reload(true);
        }
        return dbSession;
    }

    /**
     * Unregisters the old cache as a change listener before registering the new one, so exactly
     * the current cache receives changes. Passing null just removes it.
     */
    public static void setDbSession(final UserListCache session) {
        if (dbSession != null) {
            removeDbChangeListener(dbSession);
        }
        dbSession = session;
        if (session != null) {
            addDbChangeListener(session);
        }
    }

    public static Set<AbstractImport> getImportConfigs() {
        return importConfigs;
    }

    public DefaultNameMappings getImportSettings() {
        return importSettings;
    }

    public static CronJobScheduler getImporter() {
        return importer;
    }

    public boolean isSessionPersistent() {
        return true;
    }

    /**
     * Does nothing without connection settings or without a Superuser record. The stored password
     * value is checked like a typed one, the active-user flag passed is false, and the login goes
     * to SimpleAdminsOrganisation under this app's ID. An SQLException is rethrown unchecked.
     */
    public void loginAsSuperuser() {
        try {
            if (hasConnectionSetting()) {
                ConnectionPool dbc = getConnection(false);
                User superUser = User.findUserById(dbc, null, "Superuser");
                if (superUser != null) {
                    loginToSession(dbc, superUser.getUserName(), superUser.getPassword(), false, getAppId(), "SimpleAdminsOrganisation");
                }
            }
        }
        catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    /**
     * Testet, ob bereits Verbindungsparameter hinterlegt sind
     */
    public static boolean isValidConnection() {
        // The debug line in finally is written even when getInstance or hasConnectionSetting
        // throws.
        boolean result = false;
        try {
            result = isInitialized();
            if (result) {
                UserAdminDatabase2 userAdminDb = getInstance();
                result = userAdminDb.hasConnectionSetting();
            }
        }
        finally {
            Logger2.log(logger, LogType.DEBUG, "UserAdminDb valid connection: " + result);
        }

        return result;
    }

    /**
     * The app ID and active organisation are stored first; the user object only when userManager
     * exists. The browser's user ID becomes the user's name in the configuration's default
     * language, which needs an initialised instance.
     */
    public static void storeSessionLogin(final Session2 session, final String userId, final String appId, final String activeOrganisationId) {
        session.setAttribute("session_login_app_id", appId);
        session.setAttribute("session_login_active_organisation_id", activeOrganisationId);
        if(userManager != null) {
            session.setAttribute("session_login_user", userManager.getUser(userId));
        }
        setSessionUserId(UserCache.getUser(userId).getUserName(getInstance().getConfig().getDefaultLanguage()));
    }

    // entfernt den Login aus der Session und liefert die ID des bisherigen Benutzers
    private static String getSessionUserId(Session2 session) {
        // The app ID attribute is left in place. The browser gets a new random unique ID, and the
        // result is an empty string when no AdminUser was stored.
        Object user = session.removeAttribute("session_login_user");
        session.removeAttribute("session_login_active_organisation_id");
        setSessionUserId(FrameworkUtils.randomUniqueId(true));
        return (user instanceof AdminUser) ? ((AdminUser)user).getId() : "";
    }

    /**
     * Does nothing when there is no current BrowserInfo, for example outside a browser request.
     */
    public static void setSessionUserId(String userId) {
        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        if (browserInfo != null) {
            browserInfo.setUserId(userId);
        }
    }

    public static void ensurePasswordPolicy(final ConfigBase config) {
        writeDefaultPasswordPolicy(config);
    }

    public static String getEmptyValue() {
        return "";
    }

    /**
     * Runs only when UserAdminLicense.isLoggingEnabled returns true. The built-in default policy
     * is written only when the policy list lacks its entry, so repeated calls do not add it twice.
     * An empty defaultPasswordPolicy setting is passed on as a flag to the policy writer.
     */
    private static void writeDefaultPasswordPolicy (ConfigBase homeConfig){
        if(UserAdminLicense.isLoggingEnabled()) {
            String defaultPasswordPolicy = homeConfig.getStringValue("userAdmin/settings/defaultPasswordPolicy", "");
            boolean emptyPassword = StringUtil.allEmpty(defaultPasswordPolicy);

            PasswordPolicyConfig passwordPolicyConfig = new PasswordPolicyConfig();
            passwordPolicyConfig.read(homeConfig, "userAdmin/settings/passwordPolices");
            boolean defaultPasswordPolicyNeedsInitializing = passwordPolicyConfig.getSetting("Quanos Default Passwort Policy") == null;
            if (defaultPasswordPolicyNeedsInitializing) {
                PasswordPolicy.writeDefaultCyvelixPolicy(homeConfig, Language.getAvailableLanguages(),
                                                         emptyPassword);
            }
        }
    }

    /**
     * Registers on this instance's dispatcher only; observers of an earlier instance are not
     * carried over.
     */
    public void addObserver(final ObserverCallback observer) {
        eventDispatcher.register(observer);
    }

    public void removeObservers(final ObserverRegistrations observers) {
        eventDispatcher.unregisterAll(observers);
    }

    public void fireObserverEvent(final ObserverEvent event) {
        eventDispatcher.fire(event);
    }

    /**
     * Returns no terms of service by default, so callers must accept null; subclasses may supply
     * them.
     */
    public ToSSettings getTermsOfService() {
        return null;
    }

    public String getSupportText() {
        return "";
    }

    public ExtendedUserAdminSettings getExtendedSettings() {
        return extendedSettings;
    }

    /**
     * Reads the extended settings from the shared instance's configuration. When roles depend on
     * the active organisation, users are created as ScopedUser, otherwise as User2. initialize
     * calls this only after loadConfiguration succeeded.
     */
    public void initExtendedSettings() {
        this.extendedSettings = new ExtendedUserAdminSettings();
        extendedSettings.read(getConfig4(), "userAdmin/settings/extended");
        if (extendedSettings.isRolesDependsOnActiveOrg()) {
            userFactory = ScopedUser::new;
        }
        else {
            userFactory = User2::new;
        }
    }

    /**
     * Narrows the inherited initializer to the typed UserAdminDatabase kept by
     * getSettingsStateTyped.
     */
    @Override
    public DbSchema getInitializer() {
        return getSettingsStateTyped();
    }
}
