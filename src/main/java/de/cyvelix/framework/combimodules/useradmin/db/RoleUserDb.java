/*
 * Table record for the prefixed "user_roles" table, in which each row links one user ID to one
 * role ID. Static methods query these links and add or delete them; each successful change is
 * reported through UserAdminDatabase2.notifyDbChangeIf under one of the key strings. Role checks
 * go through a synchronized per-user cache. A change to a user's roles invalidates that user's
 * entry and stamps the time, and a change spanning users resets the whole cache. For
 * cacheTimeoutMillis after either stamp, checks skip the cache and read the row directly. Methods
 * given a null session open their own and release it in finally.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repräsentiert eine Zeile in der Datenbanktabelle "user_roles".
 */
public class RoleUserDb extends TableRecord {

    /**
     * Change keys passed to notifyDbChangeIf; the three delete methods all report under
     * deleteUserRoleKey.
     */
    public static String addUserRoleKey = "UserRolesDbObject.addUserRole";
    public static String editUserRoleKey = "UserRolesDbObject.editUserRole";
    public static String deleteUserRoleKey = "UserRolesDbObject.deleteUserRole";

    /**
     * Cached role IDs per user ID; a null value marks an entry that has to be reloaded before use.
     */
    private static Map<String, List<String>> rolesCache = new HashMap<>();
    /**
     * Time of each user's last invalidation; checks for that user bypass the cache until
     * cacheTimeoutMillis have passed.
     */
    private static Map<String, Date> cacheValidatedAt = new HashMap<>();
    /**
     * Time of the last global reset. It starts at class load, so the cache is also bypassed during
     * the first 700 ms after loading.
     */
    private static Date cacheResetTime = new Date();
    protected static int cacheTimeoutMillis = 700; // Zeitspanne in ms nach einer Änderung, in der nicht aus dem Cache gelesen wird

    //--Klassenvariablen für die Feldnamen-------------------------------------------------------------------------------
    private static final Class[] keyTypes = new Class[]{String.class, String.class};
    /**
     * Both columns form the primary key, so a user can hold a given role only once.
     */
    private static final String[] keyColumns = new String[]{"UR_USER_ID", "UR_ROLE_ID"};
    private static final int[] keyLengths = new int[]{50, 50};
    private static final String[] primaryKeyColumns = new String[]{"UR_USER_ID", "UR_ROLE_ID"};

    /**
     * @param connection Verbindung zur Datenbank
     * @param userId     Benutzer-ID
     *
     * @return Liste der Rollen-IDs, die einem Benutzer direkt zugeordnet sind
     */
    public static List<String> getRoleIdsForUser(ConnectionPool connection, DbSession session, String userId) throws SQLException {
        // Suche nach Rollen für Benutzer
        RoleUserDb searchRole = new RoleUserDb(userId, null);
        // Matches on UR_USER_ID only; the null role ID in the search record is not used as a
        // filter.
        List<TableRecord> objectsList = searchRole.findByFields(connection, session, false, "UR_USER_ID");
        List<String> resultRoleIds = new ArrayList<>(objectsList.size());
        for (Object obj : objectsList) {
            RoleUserDb roleUser = (RoleUserDb)obj;
            resultRoleIds.add(roleUser.getString("UR_ROLE_ID"));
        }
        return resultRoleIds;
    }

    /**
     * Loads the full role record for each linked role ID through RoleDbObject.loadRole, and skips
     * IDs for which no role loads. A ConnectionPoolException is passed to rethrowUnchecked; the
     * null return after it is reached only if that call returns.
     */
    public static List<RoleDbObject> getRolesForUser(ConnectionPool connection, DbSession session, String userId) throws SQLException {
        boolean releaseSession = session == null;
        try {
            if (releaseSession) {
                session = connection.openSqlHandle();
            }
            RoleUserDb roleUser = new RoleUserDb(userId, null);
            List<TableRecord> objectsList = roleUser.findByFields(connection, session, false, "UR_USER_ID");
            List<RoleDbObject> userRolesList = new ArrayList<>(objectsList.size());
            for (Object obj : objectsList) {
                RoleUserDb roleUser1 = (RoleUserDb)obj;
                RoleDbObject userRole = RoleDbObject.loadRole(connection, session, roleUser1.getString("UR_ROLE_ID"));
                if (userRole != null) {
                    userRolesList.add(userRole);
                }
            }
            return userRolesList;
        } catch (ConnectionPoolException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
            return null;
        } finally {
            if (releaseSession && (session != null)) {
                session.release2();
            }
        }
    }

    /**
     * Uses canRetry false, so the cached list is not cross-checked against the database.
     */
    public static boolean hasUserRole(ConnectionPool connection, DbSession session, String userId, String roleId) throws SQLException {
        return checkUserRole(connection, session, userId, roleId, false);
    }

    /**
     * With canRetry set, the role being asked about is handed to loadCachedRoles for a consistency
     * check against its row. When the cache yields null (bypassed or failed to load), the exact
     * (user, role) row is loaded instead.
     */
    protected static Boolean checkUserRole(ConnectionPool connection, DbSession session, String userId, String roleId, boolean canRetry) throws SQLException {
        // Suche nach Rolle für Benutzer
        boolean releaseSession = session == null;
        try {
            if (releaseSession) {
                session = connection.openSqlHandle();
            }

            List<String> rolesList;
            if (canRetry) {
                rolesList = loadCachedRoles(connection, session, userId, roleId);
            } else {
                rolesList = loadCachedRoles(connection, session, userId, null);
            }
            if (rolesList != null) {
                return rolesList.contains(roleId);
            } else {
                RoleUserDb searchRole = new RoleUserDb(userId, roleId);
                return searchRole.load(connection, session);
            }
        } catch (ConnectionPoolException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
            return false;
        } finally {
            if (releaseSession && (session != null)) {
                session.release2();
            }
        }
    }

    /**
     * Setzt laut Parameter checkFirst die neue Rolle zum Benutzer hinzu, falls diese noch nicht vorhanden ist.
     *
     * @param connection Verbindung zur Datenbank
     * @param checkFirst Rolle auf Vorhandensein prüfen und nur dann hinzufügen (in dem Fall wird false geliefert, wenn die Rolle schon vorhanden ist)
     * @param userId     Benutzer-ID
     * @param roleId     Rollen-ID
     *
     * @return ob die Rolle zum Benutzer hinzugefügt wurde
     */
    public static boolean addUserRole(ConnectionPool connection, DbSession session, boolean checkFirst, String userId, String roleId) throws SQLException {
        // The user's entry is invalidated before the insert, so checks within the timeout read the
        // database and cannot see a stale list.
        invalidateUserCache(userId);
        boolean releaseSession = session == null;
        if (releaseSession) {
            try {
                session = connection.openMetadataHandle();
            } catch (ConnectionPoolException ex) {
                Logger2.getInstance().rethrowUnchecked(ex);
            }
        }
        RoleUserDb userRoles = new RoleUserDb(userId, roleId);
        boolean success;
        try {
            if (checkFirst && userRoles.load(connection, session)) {
                return false;
            }
            try {
                success = userRoles.insertRecord(connection, session);
            } catch (SQLException ex) {
                // Der Datensatz kann bereits existieren --> für diesen Fall wird nun überprüft, ob der Record geladen werden konnte
                // Falls ja, dann wird der Fehler überlesen und !checkFirst zurückgeliefert, da es bereits einen gleichen Datensatz gibt
                if (userRoles.load(connection, session)) {
                    Logger2.logException(LogCategory.SQL, LogType.DEBUG, ex);
                    return !checkFirst;
                } else {
                    // Der Datensatz existiert nicht, daher wird der Fehler weitergeworfen
                    throw ex;
                }
            }
            // Only a session opened here is committed; a session passed in by the caller is left
            // for the caller to commit.
            if (releaseSession && (session != null)) {
                session.commit();
            }
        } finally {
            if (releaseSession && (session != null)) {
                session.release2();
                // Clearing the reference means a released session is never handed to
                // notifyDbChangeIf, which gets null when the session was opened here and the
                // caller's session otherwise.
                session = null;
            }
        }
        // Whether a notification is sent depends on success.
        UserAdminDatabase2.notifyDbChangeIf(success, connection, session, addUserRoleKey, userRoles);
        return success;
    }

    /**
     * @param connection Verbindung zur Datenbank
     * @param roleId     Rollen-ID
     *
     * @return Liste der Benutzer-IDs, denen eine Rolle direkt zugeordnet ist
     */
    public static List<String> getUserIdsForRole(ConnectionPool connection, DbSession session, String roleId)
            throws SQLException {
        // Collects UR_USER_ID from every row that carries this role ID.
        RoleUserDb searchRole = new RoleUserDb(null, roleId);
        List<TableRecord> objectsList = searchRole.findByFields(connection, session, true,
                                                                "UR_ROLE_ID");
        List<String> resultRoleIds = new ArrayList<>();
        for (TableRecord rec : objectsList) {
            resultRoleIds.add((String)rec.getValue("UR_USER_ID"));
        }
        return resultRoleIds;
    }

    /**
     * Deletes the single link identified by the composite key (user, role).
     */
    public static boolean deleteUserRole(ConnectionPool connection, DbSession session, String userId, String roleId) throws SQLException {
        invalidateUserCache(userId);
        RoleUserDb role = new RoleUserDb(userId, roleId);
        boolean success = role.deleteByKey(connection, session, false);
        UserAdminDatabase2.notifyDbChangeIf(success, connection, session, deleteUserRoleKey, role);
        return success;
    }

    /**
     * Deletes every row of the user; success means at least one row was removed, so a user without
     * roles yields false.
     */
    public static boolean deleteAllRolesOfUser(ConnectionPool connection, DbSession session, String userId) throws SQLException {
        invalidateUserCache(userId);
        RoleUserDb role = new RoleUserDb(userId, null);
        boolean success = role.deleteWhere(connection, session, new String[]{"UR_USER_ID"}) > 0;
        UserAdminDatabase2.notifyDbChangeIf(success, connection, session, deleteUserRoleKey, role);
        return success;
    }

    /**
     * The users affected are not known here, so the whole cache is reset instead of single
     * entries.
     */
    public static boolean deleteAllUsersOfRole(ConnectionPool connection, DbSession session, String roleId) throws SQLException {
        resetCache();
        RoleUserDb role = new RoleUserDb(null, roleId);
        boolean success = role.deleteWhere(connection, session, new String[]{"UR_ROLE_ID"}) > 0;
        UserAdminDatabase2.notifyDbChangeIf(success, connection, session, deleteUserRoleKey, role);
        return success;
    }

    /**
     * Only a record whose table name equals the currently prefixed user_roles takes the flag from
     * UserTableFlag. Any other table name reports clean, including a record created before the
     * prefix changed.
     */
    @Override
    public boolean isDirty() {
        if (tableName.equals(UserAdminDatabase.prefixTableName("user_roles"))) {
            return UserTableFlag.getFlag().get();
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        return "UserListTableDbObject";
    }

    public RoleUserDb() {
        super();
        initialize(UserAdminDatabase.prefixTableName("user_roles"), keyTypes, keyLengths, keyColumns, primaryKeyColumns, null, null);
        // Adds an index on UR_ROLE_ID for lookups by role, since the primary key starts with the
        // user ID.
        addIndex("UR_ROLE_ID", "UR_ROLE_ID");
    }

    public RoleUserDb(String userId, String roleId) {
        this();
        try {
            setValue("UR_USER_ID", userId);
            setValue("UR_ROLE_ID", roleId);
        } catch (SQLException ignored) {
        }
    }

    /**
     * Stores null instead of removing the entry, so the next cached read rebuilds it. The
     * timestamp starts the bypass window.
     */
    private static synchronized void invalidateUserCache(String user) {
        cacheValidatedAt.put(user, new Date());
        rolesCache.put(user, null);
    }

    /**
     * Returns null within cacheTimeoutMillis of a global reset or of this user's invalidation. For
     * example, a user invalidated at time t gets null at t+500 (700 > 500) and a cached list at
     * t+800. A missing or null entry is rebuilt through getRolesForUser; if that throws an
     * SQLException, the entry is reset to null and null is returned. When oldRoleToIgnore is
     * given, the cached membership of that role must agree with a direct load of its row. A
     * mismatch raises a runtime exception through Logger2, and an SQLException during the check is
     * ignored.
     */
    private static synchronized List<String> loadCachedRoles(ConnectionPool connection, DbSession session, String user, String oldRoleToIgnore) {
        if (cacheTimeoutMillis > (new Date()).getTime() - cacheResetTime.getTime()) {
            return null;
        }

        Date cacheInfoAge = cacheValidatedAt.get(user);
        if ((cacheInfoAge != null) && (cacheTimeoutMillis > (new Date()).getTime() - cacheInfoAge.getTime())) {
            return null;
        }
        boolean refresh = false;
        if (rolesCache.get(user) == null) { // neu cachen?
            rolesCache.put(user, new ArrayList<>());
            try {
                for (RoleDbObject role : getRolesForUser(connection, session, user)) {
                    rolesCache.get(user).add(role.getRoleId());
                }
            } catch (SQLException e) {
                // Das Laden der Rollen über getRolesForUser schlug fehl, also ist der Cache ungültig
                rolesCache.put(user, null);
                return null;
            }
        } else {
            // refresh marks a list that was already cached; it is used only to log that the cached
            // value was confirmed.
            refresh = true;
        }

        // The caller gets a copy, so changes to the returned list never reach the cache.
        List<String> result = new ArrayList<>();
        result.addAll(rolesCache.get(user));
        if (oldRoleToIgnore != null) {
            RoleUserDb roleUser = new RoleUserDb(user, oldRoleToIgnore);
            try {
                if (result.contains(oldRoleToIgnore) != roleUser.load(connection, session)) {
                    Logger2.getInstance().throwRuntimeException("UserRolesDbObject: Checked cache value not valid");
                } else {
                    if (refresh) {
                        Logger2.log(LogCategory.SQL, LogType.INFO, "UserRolesDbObject: Cache value validated");
                    }
                }
            } catch (SQLException e) {
                // Fehler bei der Überprüfung des Cache-Werts werden ignoriert
            }
        }
        return result;
    }

    /**
     * Setting the reset time makes every user's check bypass the cache for cacheTimeoutMillis, and
     * clearing the map forces each entry to be reloaded afterwards.
     */
    private static synchronized void resetCache() {
        cacheResetTime = new Date();
        rolesCache.clear();
    }

    public RoleUserDb(TableRecord origRecord) {
        super(origRecord);
    }

    /**
     * Public entry point to the same global reset that deleteAllUsersOfRole uses.
     */
    public static void clearCaches() {
        resetCache();
    }
}
