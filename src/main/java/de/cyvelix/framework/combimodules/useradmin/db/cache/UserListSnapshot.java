package de.cyvelix.framework.combimodules.useradmin.db.cache;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.List;
import java.util.Map;

/**
 * The data of the user list held in memory: the rows by user id, all roles and organisations by
 * id, and the role names of each user by user id. {@link UserListCache} builds it through
 * {@link UserListSnapshotBuilder} and keeps it current through {@link ActionProcessor}.
 */
public class UserListSnapshot {

    private final Map<String, OrgEditRecord> users;
    private final Map<String, RoleDbObject> roles;
    private final Map<String, Organisation> organisations;
    private final Map<String, List<String>> userRoleNames;

    public UserListSnapshot(Map<String, OrgEditRecord> users, Map<String, RoleDbObject> roles, Map<String, Organisation> organisations,
                            Map<String, List<String>> userRoleNames) {
        // The maps are kept by reference; ActionProcessor changes them in place, so the getters
        // return the live data.
        this.users = users;
        this.roles = roles;
        this.organisations = organisations;
        this.userRoleNames = userRoleNames;
    }

    public Map<String, OrgEditRecord> getUsers() {
        return users;
    }

    public Map<String, RoleDbObject> getRoles() {
        return roles;
    }

    public Map<String, Organisation> getOrganisations() {
        return organisations;
    }

    public Map<String, List<String>> getUserRoleNames() {
        return userRoleNames;
    }

    /**
     * Meldet der Benutzerliste eine Änderung am Benutzer {@code userId}; Fehler werden nur
     * protokolliert.
     *
     * @param action z.B. "UserListTableDbObject.editUser"
     */
    public static void fireEvent(String action, String userId) {
        // The record carries only the user id.
        OrgEditRecord record = new OrgEditRecord();
        record.setUserId(userId);
        // Errors from getting the connection or from the notification are logged and never reach
        // the caller.
        try {
            UserAdminDatabase2.notifyDbChange(UserAdminDatabase2.getInstance().getConnection(false), null, action, record);
        } catch (Exception e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }
}
