package de.cyvelix.framework.combimodules.useradmin.db.cache;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wendet eine Änderung der Benutzerverwaltung auf die Daten der Benutzerliste im Speicher an.
 * Änderungen an einem Benutzer betreffen nur dessen Zeile; Änderungen an Organisationen und Rollen
 * lesen Organisationen, Rollen und alle Zeilen neu ein.
 */
public class ActionProcessor {

    private final ConnectionPool pool;
    private final DbSession dbSession;
    private final UserListSnapshotBuilder builder;

    public ActionProcessor(ConnectionPool pool, DbSession dbSession) {
        this.pool = pool;
        this.dbSession = dbSession;
        this.builder = new UserListSnapshotBuilder(pool, dbSession);
    }

    /**
     * @param refreshing gesetzt, solange der Snapshot neu aufgebaut wird; die Änderung wird auch
     *                   dann angewendet, da sie erst nach dem Einlesen nachgezogen wird
     * @return die aktuelle Zeile des geänderten Benutzers, bei anderen Änderungen den Datensatz der
     * Änderung
     */
    public OrgEditRecord process(PendingAction pendingAction, Map<String, OrgEditRecord> users, Map<String, RoleDbObject> roles,
                                 Map<String, Organisation> organisations, Map<String, List<String>> userRoleNames,
                                 AtomicBoolean refreshing) throws SQLException {
        String action = pendingAction.getAction();
        OrgEditRecord changed = pendingAction.getUser();
        // Actions ending in "User" touch only that user's row; any other action reloads everything
        // below.
        if (action.endsWith("User")) {
            String userId = findUserId(changed);
            // If the user can't be found, the maps stay unchanged and the record is returned as it
            // came.
            if (userId == null) {
                return changed;
            }
            // A delete skips the lookup and is handled like a user who no longer exists.
            User user = action.endsWith(".deleteUser") ? null : User.findUserById(pool, dbSession, userId);
            if (user == null) {
                users.remove(userId);
                userRoleNames.remove(userId);
                // Fills in the id found by name so the caller knows which row was removed.
                if (StringUtil.isEmpty(changed.getUserId())) {
                    changed.setUserId(userId);
                }
                return changed;
            }
            OrgEditRecord record = builder.createRecord(user);
            users.put(userId, record);
            // Resolved against the current roles; a change to roles therefore needs the full
            // reload below.
            userRoleNames.put(userId, builder.loadRoleNames(userId, roles));
            return record;
        }
        // Organisationen oder Rollen geändert: Zuordnungen und Rollennamen aller Benutzer neu lesen
        roles.clear();
        roles.putAll(builder.loadRoles());
        organisations.clear();
        organisations.putAll(Organisation.findAllById(pool, dbSession));
        users.clear();
        userRoleNames.clear();
        for (User user : User.listUsers(pool, dbSession)) {
            users.put(user.getUserId(), builder.createRecord(user));
            userRoleNames.put(user.getUserId(), builder.loadRoleNames(user.getUserId(), roles));
        }
        return changed;
    }

    /**
     * Die ID aus dem Datensatz, sonst die ID zum Benutzernamen; null, wenn keins von beiden passt.
     */
    private String findUserId(OrgEditRecord changed) throws SQLException {
        // A set id wins over the name.
        if (!StringUtil.isEmpty(changed.getUserId())) {
            return changed.getUserId();
        }
        if (!StringUtil.isEmpty(changed.getUserName())) {
            User user = User.findUserByName(pool, dbSession, changed.getUserName());
            if (user != null) {
                return user.getUserId();
            }
        }
        return null;
    }
}
