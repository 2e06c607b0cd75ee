/*
 * Defines the user-administration database schema and steps it from any older stored version up to
 * 4.4. The constructor hands DbSchema a lazily built, statically cached array of table records and
 * registers this object as its own SchemaUpdater. On a fresh database, afterCreate runs initialize
 * to seed the application, organisations, rights, roles and the superuser, then adds the admin and
 * registered-user roles. On an existing database, nextVersion picks the next version step and
 * applyUpdate runs the data migration tied to the old version. Static flags (table prefix, test
 * mode, superuser-created) are shared by every instance, while adminRightsEnabled is per instance.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SQLUtils;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.SchemaUpdater;
import de.cyvelix.util.sql.schema.TableRecord;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wrapper für eine Admin-Datenbank (verwaltet eine Liste mit {@link TableRecord}s, z.B. User, Roles, etc)
 */
public class UserAdminDatabase extends DbSchema implements SchemaUpdater {

    /**
     * Shared by every instance and read by prefixTableName on each call, so it has to be set
     * before any table name is resolved. The empty default selects the legacy unprefixed names.
     */
    private static String tablePrefix = "";
    /**
     * Starts as true and is only read here, through isUpgradeEnabled.
     */
    private static boolean upgradeEnabled = true;
    /**
     * Static, so one setTestMode call affects every instance of this schema in the JVM.
     */
    private static boolean testMode = false;
    /**
     * Static flag set from outside through setSuperuserCreated; nothing in this class reads it.
     */
    private static boolean superuserCreated = false;
    /**
     * Per-instance switch that afterCreate and initialize both read to decide whether roles and
     * role rights are created. It has to be set through setAdminRightsEnabled before those run.
     */
    private boolean adminRightsEnabled = true;

    /**
     * Builds the table array once with createTables and then returns that same array. This means
     * every instance constructed before clearCache shares the same TableRecord objects.
     */
    private static TableRecord[] getSharedTables() {
        if (tables == null) {
            tables = createTables();
        }
        return tables;
    }

    /**
     * Null until the first getSharedTables call and again after clearCache; getTableCount relies
     * on that null to report 0.
     */
    private static TableRecord[] tables;

    /**
     * Returns a new array of 18 new record instances on every call, without touching the cached
     * field. Callers that need the shared set must go through getSharedTables instead.
     */
    public static TableRecord[] createTables() {
        return new TableRecord[]{
                new Application(),
                new User(),
                new UserProperty(),
                new UserPropertyTemplate(),
                new Property(),
                new Organisation(),
                new ApplicationAssignment(),
                new PropertyAssignment(),
                new OrganisationMembership(),
                new RoleDbObject(),
                new RightDbObject(),
                new RoleRightDbObject(),
                new RoleUserDb(),
                new RoleAssignment(),
                new NewsEntryRecord(),
                new NewsText(),
                new NewsFeedback(),
                new HistoryRow()
        };
    }


    /**
     * Setter für Tabellenpräfix.
     */
    public static void setTablePrefix(String tablePrefix) {
        // Only changes how names are resolved from now on; tables whose names were already
        // resolved are not renamed.
        UserAdminDatabase.tablePrefix = tablePrefix;
    }

    public static String getTablePrefix() {
        return tablePrefix;
    }

    /**
     * Maps a logical table name to its physical name. With an empty prefix, "user_prop_templates"
     * becomes "user_properties_templates", "classes" becomes "classs", and any other name stays as
     * it is. With prefix "ua_", "classes" becomes "ua_classes" and the legacy spellings are not
     * used.
     */
    public static String prefixTableName(String tableName) {
        if (tablePrefix.isEmpty()) {
            // Ohne Tabellen-Prefix werden für einige Tabellen die alten Tabellennamen verwendet
            if (tableName.equals("user_prop_templates")) {
                // Only these two names have a legacy spelling; every other name falls through
                // unchanged to the return below.
                tableName = "user_properties_templates";
            } else if (tableName.equals("classes")) {
                tableName = "classs";
            }
            return tableName;
        } else {
            // With a prefix set, nothing is renamed; the prefix is just prepended to the logical
            // name.
            return tablePrefix + tableName;
        }
    }

    /**
     * After this, getTableCount returns 0, and the next constructor call builds a fresh set of
     * records through createTables.
     */
    public static void clearCache() {
        // Cache leeren
        tables = null;
    }

    /**
     * The version passed here, "4.4", matches the highest value nextVersion can return, so the two
     * have to be changed together.
     */
    public UserAdminDatabase() {
        super("UserAdministration-DB", "4.4", getSharedTables());

        // Registers this same object as the updater, so the nextVersion, applyUpdate, initialize
        // and prepareStep defined below serve this schema.
        setUpdater(this);
    }

    public static boolean isUpgradeEnabled() {
        return upgradeEnabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        UserAdminDatabase.testMode = testMode;
    }

    /**
     * Gibt an, ob der Superuser über den Einrichtungsdialog angelegt wurde.
     */
    public static boolean isSuperuserCreated() {
        return superuserCreated;
    }

    public static void setSuperuserCreated(boolean superuserCreated) {
        UserAdminDatabase.superuserCreated = superuserCreated;
    }

    /**
     * Runs after the base class has created the tables. It seeds the basic data first and then, in
     * a second transaction, builds the roles that need that data.
     */
    @Override
    protected void afterCreate(final ConnectionPool connectionPool, final DbSession dbSession) throws SQLException {
        // Calls the base behaviour first, so whatever DbSchema does after creation happens before
        // any rows are inserted here.
        super.afterCreate(connectionPool, dbSession);
        // Grunddaten der neuen Datenbank (Anwendung, Organisationen, Rechte, Superuser mit Mitgliedschaft), wie vor
        // jedem Update; die Rollen unten setzen den Superuser und die Administratoren-Organisation voraus
        initialize(getName(), connectionPool, dbSession, getVersion());
        // A separate transaction from the one in initialize, so the role setup only starts once
        // the seed data (the superuser and SimpleAdminsOrganisation) has been written.
        new TransactionTask(connectionPool, dbSession, false) {
            @Override
            protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                // When admin rights are disabled, no roles are created here at all; initialize
                // also skips its own role grants in that case.
                if (adminRightsEnabled) {
                    RoleDbObject.insertRole(connectionPool, dbSession, true, "UserAdminAdmin", "!!Benutzerverwaltungs-Administrator", false, PropertyChangeLevel.GLOBAL);

                    // alle Rechte der User Administration setzen
                    for (AdminRight right : AdminRight.getAllRights()) {
                        // Only rights belonging to the "UserAdmin" application are granted to
                        // UserAdminAdmin; rights of other applications are skipped. Rights without
                        // a scope (not assignable) are granted as NA, as the role editor does.
                        if (right.getAppName().equals("UserAdmin")) {
                            RoleRightDbObject.grantRight(connectionPool, dbSession, true, "UserAdminAdmin", right.getAlias(), right.isAssignable() ? RightScope.GLOBAL : RightScope.NA);
                        }
                    }
                    // Gives UserAdminAdmin to the superuser directly and also to every member of
                    // SimpleAdminsOrganisation through the organisation's role assignment.
                    RoleUserDb.addUserRole(connectionPool, dbSession, true, "Superuser", "UserAdminAdmin");
                    RoleAssignment.addRole(connectionPool, dbSession, true, "SimpleAdminsOrganisation", "UserAdminAdmin");

                    // Rolle für registrierte Benutzer
                    RoleDbObject.insertRole(connectionPool, dbSession, true, "RegisteredUser", "!!Registrierter Benutzer", true, PropertyChangeLevel.USER);
                    // RegisteredUser gets EDIT_USER and DELETE_USER only with USER scope, unlike
                    // the GLOBAL scope that UserAdminAdmin gets above.
                    RoleRightDbObject.grantRight(connectionPool, dbSession, true, "RegisteredUser", AdminRight.EDIT_USER.getAlias(), RightScope.USER);
                    RoleRightDbObject.grantRight(connectionPool, dbSession, true, "RegisteredUser", AdminRight.DELETE_USER.getAlias(), RightScope.USER);
                    // Rolle dem Superuser zuordnen
                    RoleUserDb.addUserRole(connectionPool, dbSession, true, "Superuser", "RegisteredUser");
                }
            }
        };
    }

    /**
     * Inserts the base data inside one transaction, in this order: application, root organisation,
     * rights, optional admin roles, superuser, substitution templates, admin organisation,
     * application assignments and superuser membership. afterCreate calls this right after the
     * tables are created.
     */
    @Override
    public void initialize(String schemaName, ConnectionPool connectionPool, final DbSession dbSession, final String dbVersion) throws SQLException {
        new TransactionTask(connectionPool, dbSession, false) {
            @Override
            protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                // The application row comes first because the rights, properties and application
                // assignments below all refer to the "UserAdmin" app id.
                Application.addApp(connectionPool, dbSession, true, "UserAdmin", "!!Benutzerverwaltung");

                // Root-Organisation für alle User
                Organisation.addOrganisation(connectionPool, dbSession, true, "SimpleRootOrganisation", "!!Organisationen", "");

                // Only rights whose app name is "UserAdmin" are written to the rights table;
                // rights that belong to other applications are skipped.
                for (AdminRight right : AdminRight.getAllRights()) {
                    if (right.getAppName().equals("UserAdmin")) {
                        // Called for every UserAdmin right just before that right is inserted.
                        RightDbObject.deleteOtherRights(connectionPool, dbSession, right.getAlias(), right.getAppName());
                        RightDbObject.insertRight(connectionPool, dbSession, true, right.getAlias(), "UserAdmin", right.getCaption(), right.isAssignable());
                    }
                }
                // SuperuserAdmin is created here. Two of the grants below go to UserAdminAdmin,
                // which only afterCreate creates, later.
                if (adminRightsEnabled) {
                    RoleDbObject.insertRole(connectionPool, dbSession, true, "SuperuserAdmin", "!!Superuser-Administrator", false, PropertyChangeLevel.GLOBAL);
                    RoleRightDbObject.grantRightUpgradingScope(connectionPool, dbSession, true, "UserAdminAdmin", AdminRight.CHANGE_USER_NAME.getAlias(), RightScope.GLOBAL, true);
                    RoleRightDbObject.grantRightUpgradingScope(connectionPool, dbSession, true, "UserAdminAdmin", AdminRight.USER_ADMIN_SETTINGS.getAlias(), RightScope.GLOBAL, true);
                    RoleRightDbObject.grantRightUpgradingScope(connectionPool, dbSession, true, "SuperuserAdmin", AdminRight.SHOW_USER_ADMIN.getAlias(), RightScope.GLOBAL, true);
                    RoleRightDbObject.grantRightUpgradingScope(connectionPool, dbSession, true, "SuperuserAdmin", AdminRight.SHOW_ROLE.getAlias(), RightScope.GLOBAL, true);
                    RoleRightDbObject.grantRightUpgradingScope(connectionPool, dbSession, true, "SuperuserAdmin", AdminRight.EDIT_ROLE.getAlias(), RightScope.GLOBAL, true);
                    RoleRightDbObject.grantRightUpgradingScope(connectionPool, dbSession, true, "SuperuserAdmin", AdminRight.USER_ADMIN_SETTINGS.getAlias(), RightScope.GLOBAL, true);
                }

                // Superuser
                boolean createdSuperuser = User.addUserWithHashedPassword(connectionPool, dbSession, true, "Superuser", "su", "su", true);
                // Runs whether or not the superuser already existed, whereas the two properties
                // below are only set when the account was just created.
                User.assignDefaultRoles(connectionPool, dbSession, "Superuser");
                // Guarding on the insert result means a later run of initialize does not overwrite
                // values that were changed since the superuser was first created.
                if (createdSuperuser) { // nur wenn der Superuser neu angelegt wurde
                    UserProperty.updateProperty(connectionPool, dbSession, "Superuser", "UserAdmin", "forAllOrgs", "userLockedByApp", new AttributeFormatter(PropertyType.BOOLEAN), true);
                    UserProperty.updateProperty(connectionPool, dbSession, "Superuser", "UserAdmin", "forAllOrgs", "passwordPolicy", new AttributeFormatter(PropertyType.STRING), "Quanos Default Passwort Policy");
                }
                // SuperuserAdmin is only inserted in the same flag-guarded branch above, so the
                // role link uses the same guard.
                if (adminRightsEnabled) {
                    RoleUserDb.addUserRole(connectionPool, dbSession, true, "Superuser", "SuperuserAdmin");
                }

                // Example: for "4.4", 4.4 > 2.3, so the templates are added here. For "2.3" the
                // test is false, and the 2.3 step of applyUpdate adds them instead.
                if (Double.parseDouble(dbVersion) > 2.3) {
                    addSubstitutionProperties(connectionPool, dbSession);
                }
                // Created after SimpleRootOrganisation (added above), which it names as its
                // parent.
                Organisation.addOrganisation(connectionPool, dbSession, true, "SimpleAdminsOrganisation", "!!Administratoren", "SimpleRootOrganisation");

                // Both organisations are linked to the UserAdmin application added at the start of
                // this transaction.
                ApplicationAssignment.assign(connectionPool, dbSession, true, "SimpleRootOrganisation", "UserAdmin");
                ApplicationAssignment.assign(connectionPool, dbSession, true, "SimpleAdminsOrganisation", "UserAdmin");

                // The superuser joins SimpleAdminsOrganisation, which also passes on the role that
                // afterCreate later assigns to that organisation.
                OrganisationMembership.addUserOrganisation(connectionPool, dbSession, true, "Superuser", "SimpleAdminsOrganisation");
            }
        };
    }


    /**
     * Adds three UserAdmin user-property templates: substitutionId of type USER, and
     * substitutionFrom and substitutionTo of type DATE. Both date templates use the default
     * PropertyType.dateToString returns for null. initialize and the 2.3 update step both call
     * this method.
     */
    private void addSubstitutionProperties(final ConnectionPool connectionPool, final DbSession dbSession) throws SQLException {
        // The caption for each template comes from this map; if a key is absent, Map.get yields
        // null and that null is passed as the caption.
        Map<String, String> lngTextForKey = UserProperty.getDisplayNames();
        UserPropertyTemplate.insertTemplate(connectionPool, dbSession, "UserAdmin", "substitutionId", lngTextForKey.get("substitutionId"), new AttributeFormatter(PropertyType.USER), PropertyChangeLevel.USER, false, "");
        // Both date templates use the same default value and the same USER change level.
        UserPropertyTemplate.insertTemplate(connectionPool, dbSession, "UserAdmin",
                                            "substitutionFrom", lngTextForKey.get("substitutionFrom"), new AttributeFormatter(PropertyType.DATE),
                                            PropertyChangeLevel.USER, false, PropertyType.dateToString(null));
        UserPropertyTemplate.insertTemplate(connectionPool, dbSession, "UserAdmin",
                                            "substitutionTo", lngTextForKey.get("substitutionTo"), new AttributeFormatter(PropertyType.DATE),
                                            PropertyChangeLevel.USER, false, PropertyType.dateToString(null));
    }


    /**
     * Runs the data migration for one version step, chosen by an exact string match on the stored
     * old version. Versions that have no branch (for example "1.1" or "3.7") only produce the two
     * log lines. Each branch runs its work inside its own TransactionTask.
     */
    @Override
    public void applyUpdate(String schemaName, final ConnectionPool connectionPool, final DbSession dbSession, final String olddbVersion) throws SQLException {
        // The target version is only used in the log messages; the branch to run is chosen from
        // olddbVersion alone. Example: old "3.5" logs the target "3.6".
        String resolvedSchema = nextVersion(schemaName, connectionPool, dbSession, olddbVersion);
        Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "Updating user administration database from version " + olddbVersion + " to version " + resolvedSchema + "...");
        // Matching is on the exact text, so "1.00" would not select this branch even though it has
        // the same numeric value.
        if (olddbVersion.equals("1.0")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // alle Benutzer neu speichern
                    List<User> users = User.listUsers(connectionPool, dbSession);
                    for (User user : users) {
                        // Every user is written back with the stored name, password and active
                        // flag through editUserWithSalt, one user at a time inside the same
                        // transaction.
                        User.editUserWithSalt(connectionPool, dbSession, user.getUserId(), user.getUserName(), user.getPassword(), null, user.isActive());
                    }
                }
            };
        } else if (olddbVersion.equals("2.3")) {
            // Stepping from 2.3 also adds the substitution templates here, because initialize only
            // adds them for versions above 2.3.
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // The template table gets its new column before any template is updated, since
                    // the updates below write every field with updateAll.
                    new UserPropertyTemplate().addColumnIfMissing(connectionPool, dbSession, 2);
                    addSubstitutionProperties(connectionPool, dbSession);
                    // alle LNG-Keys updaten
                    Map<String, String> lngTextForKey = UserProperty.getDisplayNames();
                    List<UserPropertyTemplate> userPropertyTemplates = UserPropertyTemplate.listForApp(connectionPool, dbSession, "UserAdmin");
                    for (UserPropertyTemplate userPropertyTemplate : userPropertyTemplates) {
                        // Example: a template whose key appears in the display-name map gets that
                        // text as UPT_NAME; otherwise UPT_NAME is set to the template's current
                        // name.
                        if (lngTextForKey.get(userPropertyTemplate.getKey()) != null) {
                            userPropertyTemplate.setValue("UPT_NAME", lngTextForKey.get(userPropertyTemplate.getKey()));
                        } else {
                            userPropertyTemplate.setValue("UPT_NAME", userPropertyTemplate.getName());
                        }
                        userPropertyTemplate.updateAll(connectionPool, dbSession, false);
                    }
                    // Only the captions of these two news rights are refreshed, from the current
                    // AdminRight definitions.
                    RightDbObject rightDbObject = RightDbObject.loadRight(connectionPool, dbSession, AdminRight.SHOW_NEWS_SETTINGS.getAlias());
                    rightDbObject.setValue("R_NAME", AdminRight.SHOW_NEWS_SETTINGS.getCaption());
                    rightDbObject.updateAll(connectionPool, dbSession, false);

                    RightDbObject rightDbObject2 = RightDbObject.loadRight(connectionPool, dbSession, AdminRight.PUBLISH_NEWS.getAlias());
                    rightDbObject2.setValue("R_NAME", AdminRight.PUBLISH_NEWS.getCaption());
                    rightDbObject2.updateAll(connectionPool, dbSession, false);
                }
            };
        } else if (olddbVersion.equals("2.4")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // Removes a single UserAdmin template by app and key.
                    UserPropertyTemplate.deleteTemplate(connectionPool, dbSession, "UserAdmin", "userNameReadOnlyDefaultValue", true, true);
                }
            };
        } else if (olddbVersion.equals("3.3")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // Add new field UPT_SHOWREADONLY in table user_prop_templates
                    new UserPropertyTemplate().addColumnIfMissing(connectionPool, dbSession, 6);
                    // Templates are collected for every application, not just UserAdmin, so that
                    // each existing row gets a value for the new column.
                    List<Application> allApplications = Application.getAllApps(connectionPool, dbSession);
                    List<UserPropertyTemplate> allTemplates = new ArrayList<>();
                    for (Application application : allApplications) {
                        List<UserPropertyTemplate> userPropertyTemplates = UserPropertyTemplate.listForApp(connectionPool, dbSession, application.getAppId());
                        allTemplates.addAll(userPropertyTemplates);
                    }

                    // Sets UPT_SHOWREADONLY to false explicitly on every existing template and
                    // saves it.
                    for (UserPropertyTemplate template : allTemplates) {
                        template.setValue("UPT_SHOWREADONLY", false);
                        template.updateAll(connectionPool, dbSession, false);
                    }
                }
            };
        } else if (olddbVersion.equals("3.4")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // Add new field R_SCOPE in table 'roles'
                    new RoleDbObject().addColumnIfMissing(connectionPool, dbSession, 3);
                    // Every existing role gets USER as its R_SCOPE after the column has been
                    // added.
                    List<RoleDbObject> roles = RoleDbObject.loadAllRoles(connectionPool, dbSession);
                    for (RoleDbObject role : roles) {
                        role.setValue("R_SCOPE", PropertyChangeLevel.USER.name());
                        role.updateAll(connectionPool, dbSession, false);
                    }
                }
            };
        } else if (olddbVersion.equals("3.5")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // A single User record is used only as the table definition for adding columns
                    // to the users table.
                    User userDb = new User();
                    // Add new fields U_SALT and U_PASSWORD2 in table 'users'
                    boolean saltAdded = userDb.addColumnIfMissing(connectionPool, dbSession, 4);
                    boolean pw2Added = userDb.addColumnIfMissing(connectionPool, dbSession, 5);
                    // The user rows are rewritten with an empty salt and an empty second password
                    // when at least one of the two calls above returned false.
                    if (!saltAdded || !pw2Added) {
                        List<User> users = User.listUsers(connectionPool, dbSession);
                        for (User user : users) {
                            user.setValue("U_SALT", "");
                            user.setValue("U_PASSWORD2", "");
                            user.updateAll(connectionPool, dbSession, false);
                        }
                    }
                }
            };
        } else if (olddbVersion.equals("3.6")) {
            // Read from the UserAdminDatabase2 singleton's configuration, with false as the
            // default. Only an advanced-model setup runs the organisation migration.
            boolean advancedModelConfigured = UserAdminDatabase2.getInstance().getConfig().getBoolean("userAdmin/settings/advancedModel", false);
            if (advancedModelConfigured) {
                new TransactionTask(connectionPool, dbSession, false) {
                    @Override
                    protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                        migrateRootOrganisations(connectionPool, dbSession);
                        convertOrganisationsToSimpleModel(connectionPool, dbSession);
                    }
                };
            }
            // Runs after the optional migration. It has to run after it, because
            // migrateRootOrganisations copies members and properties out of RootOrganisation and
            // AdminsOrganisation, and these trees are deleted here.
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool pool, DbSession dbSession) throws Exception {
                    // The names are resolved through prefixTableName, so without a prefix the
                    // first one becomes the legacy "classs".
                    final String classes = prefixTableName("classes");
                    final String classRoles = prefixTableName("class_roles");
                    final String classProperties = prefixTableName("class_properties");
                    // Remove old classes stuff
                    deleteOrganisationTree(pool, dbSession, "RootOrganisation");
                    deleteOrganisationTree(pool, dbSession, "AdminsOrganisation");

                    // Each table is checked first, so tables that are already missing are skipped
                    // rather than dropped.
                    if (SQLUtils.hasTable(connectionPool, dbSession, classes)) {
                        SQLUtils.dropTable(connectionPool, dbSession, classes);
                    }
                    if (SQLUtils.hasTable(connectionPool, dbSession, classRoles)) {
                        SQLUtils.dropTable(connectionPool, dbSession, classRoles);
                    }

                    if (SQLUtils.hasTable(connectionPool, dbSession, classProperties)) {
                        SQLUtils.dropTable(connectionPool, dbSession, classProperties);
                    }
                }
            };
            // In each group, the role links to a right are removed before the right row itself, so
            // no role keeps a reference to a deleted right.
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool pool, DbSession dbSession) throws Exception {
                    RoleRightDbObject.deleteRightRoleRights(connectionPool, dbSession, "ShowClass");
                    RoleRightDbObject.deleteRightRoleRights(connectionPool, dbSession, "AddClass");
                    RoleRightDbObject.deleteRightRoleRights(connectionPool, dbSession, "EditClass");
                    RoleRightDbObject.deleteRightRoleRights(connectionPool, dbSession, "DeleteClass");
                    RoleRightDbObject.deleteRightRoleRights(connectionPool, dbSession, "AssignClass");
                    // The right rows are deleted with the app id "UserAdmin", matching how
                    // initialize inserts rights.
                    RightDbObject.deleteRight(connectionPool, dbSession, "ShowClass", "UserAdmin");
                    RightDbObject.deleteRight(connectionPool, dbSession, "AddClass", "UserAdmin");
                    RightDbObject.deleteRight(connectionPool, dbSession, "EditClass", "UserAdmin");
                    RightDbObject.deleteRight(connectionPool, dbSession, "DeleteClass", "UserAdmin");
                    RightDbObject.deleteRight(connectionPool, dbSession, "AssignClass", "UserAdmin");
                }
            };
        } else if (olddbVersion.equals("3.8")) {
            // Add new right DEACTIVATE_USER, which is also granted to everyone who can delete an user
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool pool, DbSession dbSession) throws Exception {
                    // Get all roles where DELETE_USER is set
                    final SQLResultSet rr = dbSession.executeQuery(dbSession.prepare(new SQLQuery(connectionPool).addColumns("RR_ROLE_ID", "RR_SCOPE").from(new TableNamesTerm(new String[]{new RoleRightDbObject().getTableName()}))
                            .addTerm(new SqlCompareTerm("RR_RIGHT_ID", "like", SqlCompareTerm.PARAMETER_MARKER))), new ParameterList().addString(AdminRight.DELETE_USER.getAlias()));
                    // Add DEACTIVATE_USER right to those roles with the corresponding scope
                    while (rr.next()) {
                        // Each role that holds DELETE_USER is read together with the scope it
                        // holds it under.
                        String roleId = rr.getStringByName("RR_ROLE_ID");
                        String scope = rr.getStringByName("RR_SCOPE");
                        // Example: a role holding DELETE_USER with scope "USER" gets
                        // DEACTIVATE_USER with RightScope.USER. A stored scope text that is not an
                        // enum constant name makes valueOf throw IllegalArgumentException.
                        RoleRightDbObject.grantRight(connectionPool, dbSession, true, roleId, AdminRight.DEACTIVATE_USER.getAlias(), RightScope.valueOf(scope));
                    }
                }
            };
        } else if (olddbVersion.equals("3.9")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    HistoryRow history = new HistoryRow();
                    // The history table is created only when the existing table does not match the
                    // HistoryRow definition.
                    if (!history.tableMatches(connectionPool, dbSession)) {
                        history.createTable(connectionPool, dbSession);
                    }
                }
            };
        } else if (olddbVersion.equals("4.0")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool pool, DbSession dbSession) throws Exception {
                    HistoryRow history = new HistoryRow();
                    // Only a table that still has the old column is changed; otherwise this step
                    // leaves the history table as it is.
                    if (SQLUtils.hasColumn(connectionPool, dbSession, history.getTableName(), "UAH_EIDITNG_USER_INFO")) {
                        // Remove outdated column "UAH_EIDITNG_USER_INFO" in history table
                        dbSession.execute(new SQLQuery(pool).alterTable(new TableNamesTerm(new String[]{history.getTableName()}), new SelectTerm2("UAH_EIDITNG_USER_INFO"), new ArrayList<>()), new ParameterList());
                        // Adds column number 3 of the history record after the old column has been
                        // removed.
                        history.addColumnIfMissing(pool, dbSession, 3);
                    }
                }
            };
        } else if (olddbVersion.equals("4.1")) {
            new TransactionTask(connectionPool, dbSession, false) {
                @Override
                protected void execute(ConnectionPool connectionPool, DbSession dbSession) throws Exception {
                    // Roles with the right EDIT_USER also get the rights CHANGE_PASSWORD and CHANGE_USER_PASSWORD
                    List<RoleDbObject> allRoles = RoleDbObject.loadAllRoles(connectionPool, dbSession);
                    for (RoleDbObject role : allRoles) {
                        // Roles without EDIT_USER are left alone. For the others, the existing
                        // scope is looked up and reused below.
                        if (RoleRightDbObject.roleRightExists(connectionPool, dbSession, role.getRoleId(), AdminRight.EDIT_USER.getAlias())) {
                            // The scope is read before any grant, so the grants below use exactly
                            // the scope the role already holds for EDIT_USER.
                            RightScope currentScope = RoleRightDbObject.getRoleRightScope(connectionPool, dbSession, role.getRoleId(), AdminRight.EDIT_USER.getAlias());
                            // grant both rights with the same Scope as before
                            RoleRightDbObject.grantRight(connectionPool, dbSession, true, role.getRoleId(), AdminRight.CHANGE_PASSWORD.getAlias(), currentScope);
                            RoleRightDbObject.grantRight(connectionPool, dbSession, true, role.getRoleId(), AdminRight.CHANGE_PASSWORD.getAlias(), currentScope);
                        }
                    }
                }
            };
        }
        Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "Updating user administration database from version " + olddbVersion + " to version " + resolvedSchema + " done");
    }

    /**
     * Moves users and properties from the class-model organisations RootOrganisation and
     * AdminsOrganisation to their Simple counterparts. Memberships come first, then the UP_ORG_ID
     * rewrite, then the property copies. The old organisations are deleted afterwards, in the next
     * transaction of the 3.6 step.
     */
    private void migrateRootOrganisations(ConnectionPool connectionPool, DbSession dbSession) throws SQLException {
        // Add all users of the old class-model root organisations to the new simple model counterparts
        List<User> rootOrgaUsers = OrganisationMembership.getUsersOfOrganisation(connectionPool, dbSession, "RootOrganisation");
        // Each user list is read once and reused for both the membership insert and the UP_ORG_ID
        // rewrite below.
        addUsersToSimpleOrganisation(connectionPool, dbSession, "SimpleRootOrganisation", rootOrgaUsers);
        List<User> adminOrgaUsers = OrganisationMembership.getUsersOfOrganisation(connectionPool, dbSession, "AdminsOrganisation");
        addUsersToSimpleOrganisation(connectionPool, dbSession, "SimpleAdminsOrganisation", adminOrgaUsers);

        // Replace the old class model organisations that the users are assigned to, with the corresponding new simple model organisations
        migrateUserOrganisations(connectionPool, dbSession, rootOrgaUsers, "RootOrganisation", "SimpleRootOrganisation");
        // A user who belongs to both old organisations is handled twice, once for each pair of
        // ids.
        migrateUserOrganisations(connectionPool, dbSession, adminOrgaUsers, "AdminsOrganisation", "SimpleAdminsOrganisation");

        // Copy property assignments of the old organisations "RootOrganisation" and "AdminsOrganisation" to the new simple model counterparts
        for (PropertyAssignment assignment : PropertyAssignment.getByOrganisationId(connectionPool, dbSession, "RootOrganisation")) {
            // Every property assignment is copied with its app id, key, type, inheritance and
            // value; only the organisation id is changed.
            PropertyAssignment.insertProperty(connectionPool, dbSession, true, "SimpleRootOrganisation", assignment.getAppId(), assignment.getKey(), assignment.getType(),
                                                assignment.getInheritance(), assignment.getValue());
        }
        // The same copy is done for the admins organisation, into SimpleAdminsOrganisation.
        for (PropertyAssignment assignment : PropertyAssignment.getByOrganisationId(connectionPool, dbSession, "AdminsOrganisation")) {
            PropertyAssignment.insertProperty(connectionPool, dbSession, true, "SimpleAdminsOrganisation", assignment.getAppId(), assignment.getKey(), assignment.getType(),
                                                assignment.getInheritance(), assignment.getValue());
        }
    }

    /**
     * Ersetzt bei den übergebenen Usern die Zuordnung zur alten Organisation durch die neue "Simple" Organisation (setzt UP_ORG_ID neu).
     */
    private void migrateUserOrganisations(ConnectionPool connectionPool, DbSession dbSession, List<User> users, final String oldOrgId, final String newOrgId) throws SQLException {
        // Builds, once, an update of the form SET UP_ORG_ID = ? WHERE UP_ORG_ID = ? AND UP_USER_ID
        // = ?, and reuses it for every user.
        SQLQuery changeQuery = new SQLQuery(connectionPool).setTable(prefixTableName("user_properties")).addTerm(new SetTerm("UP_ORG_ID")).addTerm(
                new SqlCompareTerm("UP_ORG_ID", "=", SqlCompareTerm.PARAMETER_MARKER).and(
                        new SqlCompareTerm("UP_USER_ID", "=", SqlCompareTerm.PARAMETER_MARKER)));
        // An empty user list runs no update at all.
        for (User user : users) {
            ParameterList parameters = new ParameterList();
            // The parameter order has to follow the markers: the new id for SET, then the old org
            // id, then the user id.
            parameters.addStrings(newOrgId, oldOrgId, user.getUserId());
            dbSession.execute(changeQuery, parameters);
        }
    }

    private void addUsersToSimpleOrganisation(ConnectionPool connectionPool, DbSession dbSession, String destinationOrgId, List<User> users) throws SQLException {
        for (User user : users) {
            OrganisationMembership.addUserOrganisation(connectionPool, dbSession, true, user.getUserId(), destinationOrgId);
        }
    }

    /**
     * Setzt bei allen Organisationen aus dem alten Class-Model (sprich als Parent-ID RootOrganisation oder AdminsOrganisation gesetzt) als Parent-ID jetzt die neue "SimpleRootOrganisation" bzw. "SimpleAdminsOrganisation"
     */
    private void convertOrganisationsToSimpleModel(ConnectionPool connectionPool, DbSession dbSession) throws SQLException {
        // A single update, SET O_PARENT_ID = ? WHERE O_PARENT_ID = ?, that is run twice with
        // different parameters.
        SQLQuery query = new SQLQuery(connectionPool).setTable(prefixTableName("organisations")).addTerm(new SetTerm("O_PARENT_ID")).addTerm(
                new SqlCompareTerm("O_PARENT_ID", "=", SqlCompareTerm.PARAMETER_MARKER));

        // The first run moves the children of RootOrganisation under SimpleRootOrganisation.
        ParameterList parameters = new ParameterList();
        parameters.addString("SimpleRootOrganisation");
        parameters.addString("RootOrganisation");
        int amountUpdated = dbSession.execute(query, parameters);

        // The list is cleared before reuse, so the second run binds exactly two fresh values.
        parameters.clear();
        parameters.addString("SimpleAdminsOrganisation");
        parameters.addString("AdminsOrganisation");
        // The counts from both runs are added together. Example: 3 children of RootOrganisation
        // and 2 of AdminsOrganisation are logged as 5.
        amountUpdated += dbSession.execute(query, parameters);
        Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "Converted " + amountUpdated + " organisations from class model to simple model");
    }

    /**
     * Deletes the organisation with the given id and all of its descendants. Example: with
     * RootOrganisation above A above B, it deletes B, then A, then RootOrganisation. An
     * organisation without children is deleted directly.
     */
    private void deleteOrganisationTree(final ConnectionPool connectionPool, DbSession dbSession, String parentId) throws SQLException {
        // The children are listed before any deletion, so each child's subtree is removed before
        // the organisation itself.
        List<Organisation> allOrgaParents = Organisation.findChildren(connectionPool, dbSession, parentId);
        // Recurses depth first so children are deleted before their parent; findChildren is
        // called with an organisation id as the key.
        for (Organisation orga : allOrgaParents) {
            deleteOrganisationTree(connectionPool, dbSession, orga.getOrganisationId());
        }
        Organisation.deleteOrganisation(connectionPool, dbSession, parentId);
    }

    /**
     * Returns the next version that is greater than the given one in this fixed ladder, or "4.4"
     * once the given version is 4.4 or above. Values between two rungs go to the next rung: "2.8"
     * gives "2.9", "3.55" gives "3.6", and "5.0" gives "4.4".
     */
    @Override
    public String nextVersion(String schemaName, ConnectionPool connectionPool, DbSession dbSession, String dbVersion) throws SQLException {
        // The version text is compared as a Decimal, not as a string, so "2.10" ranks above "2.9".
        Decimal decSchemaVersion = new Decimal(dbVersion);
        // The comparisons are checked from the lowest version upward, so the first rung above the
        // given version is the one returned.
        if (decSchemaVersion.isLessThan(new Decimal("0.86"))) {
            return "0.86";
        } else if (decSchemaVersion.isLessThan(new Decimal("0.87"))) {
            return "0.87";
        } else if (decSchemaVersion.isLessThan(new Decimal("1.0"))) {
            return "1.0";
        } else if (decSchemaVersion.isLessThan(new Decimal("1.1"))) {
            return "1.1";
        } else if (decSchemaVersion.isLessThan(new Decimal("1.2"))) {
            return "1.2";
        } else if (decSchemaVersion.isLessThan(new Decimal("1.3"))) {
            return "1.3";
        } else if (decSchemaVersion.isLessThan(new Decimal("1.4"))) {
            return "1.4";
        } else if (decSchemaVersion.isLessThan(new Decimal("1.5"))) {
            return "1.5";
        } else if (decSchemaVersion.isLessThan(new Decimal("2.3"))) {
            return "2.3";
        } else if (decSchemaVersion.isLessThan(new Decimal("2.4"))) {
            return "2.4";
        } else if (decSchemaVersion.isLessThan(new Decimal("2.5"))) {
            return "2.5";
        } else if (decSchemaVersion.isLessThan(new Decimal("2.6"))) {
            return "2.6";
        } else if (decSchemaVersion.isLessThan(new Decimal("2.7"))) {
            return "2.7";
        } else if (decSchemaVersion.isLessThan(new Decimal("2.9"))) {
            return "2.9";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.0"))) {
            return "3.0";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.1"))) {
            return "3.1";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.2"))) {
            return "3.2";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.3"))) {
            return "3.3";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.4"))) {
            return "3.4";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.5"))) {
            return "3.5";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.6"))) {
            return "3.6";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.7"))) {
            return "3.7";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.8"))) {
            return "3.8";
        } else if (decSchemaVersion.isLessThan(new Decimal("3.9"))) {
            return "3.9";
        } else if (decSchemaVersion.isLessThan(new Decimal("4.0"))) {
            return "4.0";
        } else if (decSchemaVersion.isLessThan(new Decimal("4.1"))) {
            return "4.1";
        } else if (decSchemaVersion.isLessThan(new Decimal("4.2"))) {
            return "4.2";
        } else if (decSchemaVersion.isLessThan(new Decimal("4.3"))) {
            return "4.3";
        } else if (decSchemaVersion.isLessThan(new Decimal("4.4"))) {
            return "4.4";
        } else {
            // At or above 4.4, the result is the same as the previous branch, so stepping stops at
            // 4.4.
            return "4.4";
        }
    }

    /**
     * There is no preparation before each step; all the work happens in applyUpdate.
     */
    @Override
    public void prepareStep(String schemaName, ConnectionPool connectionPool, DbSession dbSession, String dbVersion) throws SQLException {
        // nothing to do
    }

    /**
     * Has to be called before afterCreate or initialize runs for it to change which roles are
     * created.
     */
    public void setAdminRightsEnabled(final boolean adminRightsEnabled) {
        this.adminRightsEnabled = adminRightsEnabled;
    }

    /**
     * Reports the size of the cached array: 18 once getSharedTables has built it, and 0 before the
     * first constructor call or after clearCache.
     */
    public static int getTableCount() {
        if (tables == null) {
            return 0;
        }
        return tables.length;
    }
}
