/*
 * Reads the user list from the database through one pool and session. buildSnapshot loads all
 * roles, then all organisations, then one row and one role-name list per user, and returns them as
 * a UserListSnapshot. loadRoles, loadRoleNames and createRecord are public so that ActionProcessor
 * can re-read a single user or rebuild the maps in place. Roles must be loaded before role names,
 * because loadRoleNames looks role ids up in that map.
 */
package de.cyvelix.framework.combimodules.useradmin.db.cache;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Liest die Benutzerliste in einer Datenbanksitzung komplett neu ein.
 */
public class UserListSnapshotBuilder {

    /**
     * Every static lookup on User, Organisation, RoleDbObject, RoleUserDb, OrganisationMembership
     * and UserProperty gets this pool and session, so all reads of one builder share the session.
     */
    private final ConnectionPool pool;
    private final DbSession dbSession;

    public UserListSnapshotBuilder(ConnectionPool pool, DbSession dbSession) {
        this.pool = pool;
        this.dbSession = dbSession;
    }

    public UserListSnapshot buildSnapshot() throws SQLException {
        // Loaded first because each user's role names are resolved against this map below.
        Map<String, RoleDbObject> roles = loadRoles();
        Map<String, Organisation> organisations = new HashMap<>(Organisation.findAllById(pool, dbSession));
        // A LinkedHashMap keeps the rows in the order User.listUsers returns them.
        Map<String, OrgEditRecord> users = new LinkedHashMap<>();
        Map<String, List<String>> userRoleNames = new HashMap<>();
        for (User user : User.listUsers(pool, dbSession)) {
            // If a user id came back twice, the later row and role list would replace the earlier
            // ones.
            users.put(user.getUserId(), createRecord(user));
            userRoleNames.put(user.getUserId(), loadRoleNames(user.getUserId(), roles));
        }
        return new UserListSnapshot(users, roles, organisations, userRoleNames);
    }

    public Map<String, RoleDbObject> loadRoles() throws SQLException {
        // Keyed by role id; with no roles the map is empty and every user gets an empty role-name
        // list.
        Map<String, RoleDbObject> roles = new HashMap<>();
        for (RoleDbObject role : RoleDbObject.loadAllRoles(pool, dbSession)) {
            roles.put(role.getRoleId(), role);
        }
        return roles;
    }

    /**
     * Die Namen der Rollen des Benutzers; Rollen, die es nicht mehr gibt, werden übergangen.
     */
    public List<String> loadRoleNames(String userId, Map<String, RoleDbObject> roles) throws SQLException {
        List<String> roleNames = new ArrayList<>();
        // Example: ids ["r1", "r2"] where only r1 is in roles give a list holding just r1's name.
        for (String roleId : RoleUserDb.getRoleIdsForUser(pool, dbSession, userId)) {
            RoleDbObject role = roles.get(roleId);
            if (role != null) {
                roleNames.add(role.getRoleName());
            }
        }
        return roleNames;
    }

    /**
     * Baut die Zeile der Benutzerliste; die Rollen stehen unter der Benutzer-ID in den
     * Rollennamen des Snapshots.
     */
    public OrgEditRecord createRecord(User user) throws SQLException {
        String userId = user.getUserId();
        OrgEditRecord record = new OrgEditRecord();
        record.setValue(OrgEditRecord.USER_ID, userId);
        record.setValue(OrgEditRecord.USER_NAME, user.getUserName());
        record.setValue(OrgEditRecord.FIRST_NAME, findUserValue(userId, "firstName"));
        record.setValue(OrgEditRecord.LAST_NAME, findUserValue(userId, "surname"));
        record.setValue(OrgEditRecord.EMAIL, findUserValue(userId, "eMail"));
        // Stored as the text "true" or "false".
        record.setValue(OrgEditRecord.ACTIVE, String.valueOf(user.isActive()));
        // Die Liste liest die Organisationen als "|id1||id2|" (UserListTable.splitTokens), ohne Organisation leer
        List<String> organisationIds = OrganisationMembership.getOrganisationIdsOfUser(pool, dbSession, userId);
        // Example: ids ["a", "b"] give "|a||b|", a single id "a" gives "|a|".
        record.setValue(OrgEditRecord.ORGANISATIONS, organisationIds.isEmpty() ? "" : "|" + String.join("||", organisationIds) + "|");
        record.setValue(OrgEditRecord.ROLE_KEYS, userId);
        return record;
    }

    /**
     * Reads the key from the "UserAdmin" / "forAllOrgs" properties of the user; a missing value
     * becomes "", so name and e-mail columns never hold null.
     */
    private String findUserValue(String userId, String key) throws SQLException {
        String value = UserProperty.findValue(pool, dbSession, userId, "UserAdmin", "forAllOrgs", key);
        return (value != null) ? value : "";
    }
}
