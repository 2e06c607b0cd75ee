package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Role assignment.
 */
public class RoleAssignment extends TableRecord {

    /**
     * The constant addRoleOperation.
     */
    public static String addRoleOperation = "OrganisationRolesDbObject.addOrgRole";
    /**
     * The constant editRoleOperation.
     */
    public static String editRoleOperation = "OrganisationRolesDbObject.editOrgRole";
    /**
     * The constant deleteRoleOperation.
     */
    public static String deleteRoleOperation = "OrganisationRolesDbObject.deleteOrgRole";

    /**
     * Both columns also form the key, so a row only records that an organisation holds a role.
     */
    private static final Class[] columnTypes = new Class[]{
        String.class,
        String.class
    };

    private static final String[] columnNames = new String[]{
        "OR_ORGANISATION_ID",
        "OR_ROLE_ID",
    };

    private static final int[] columnSizes = new int[]{
        50, 50
    };

    private static final String[] keyColumnNames = new String[]{
        "OR_ORGANISATION_ID",
        "OR_ROLE_ID",
    };

    /**
     * Gets role ids.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @return the role ids
     * @throws SQLException the sql exception
     */
    public static List<String> getRoleIds(ConnectionPool con, DbSession dbGuiCtx, String organisationId) throws SQLException {
        RoleAssignment dummy = new RoleAssignment(organisationId, null);
        List<RoleAssignment> recordRoles = dummy.findByFields(con, dbGuiCtx, false, "OR_ORGANISATION_ID");
        List<String> roles = new ArrayList<>(recordRoles.size());
        for (RoleAssignment recordRole : recordRoles) {
            roles.add(recordRole.getString("OR_ROLE_ID"));
        }
        return roles;
    }

    /**
     * Gets roles.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @return the roles
     * @throws SQLException the sql exception
     */
    public static List<RoleDbObject> getRoles(ConnectionPool con, DbSession dbGuiCtx, String organisationId) throws SQLException {
        RoleAssignment dummy = new RoleAssignment(organisationId, null);
        List<RoleAssignment> recordRoles = dummy.findByFields(con, dbGuiCtx, false, "OR_ORGANISATION_ID");
        List<RoleDbObject> roles = new ArrayList<>(recordRoles.size());
        for (RoleAssignment recordRole : recordRoles) {
            // Assignments whose role does not load are dropped, so the result can be shorter than
            // getRoleIds for the same organisation.
            RoleDbObject role = RoleDbObject.loadRole(con, dbGuiCtx, recordRole.getString("OR_ROLE_ID"));
            if (role != null) {
                roles.add(role);
            }
        }
        return roles;
    }

    /**
     * Exists assignment boolean.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param roleId         the role id
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean existsAssignment(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String roleId) throws SQLException {
        RoleAssignment row = new RoleAssignment(organisationId, roleId);
        return row.load(con, dbGuiCtx);
    }

    /**
     * Add role boolean.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param checkExisting  the check existing
     * @param organisationId the organisation id
     * @param roleId         the role id
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean addRole(ConnectionPool con, DbSession dbGuiCtx, boolean checkExisting, String organisationId, String roleId) throws SQLException {
        if (checkExisting && existsAssignment(con, dbGuiCtx, organisationId, roleId)) {
            return false;
        }
        RoleAssignment row = new RoleAssignment(organisationId, roleId);
        // Unlike deleteRole, adding neither asks listeners nor notifies a change.
        return row.insertRecord(con, dbGuiCtx);
    }

    /**
     * Delete role boolean.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param roleId         the role id
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean deleteRole(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String roleId) throws SQLException {
        // Role-user rows are cleaned up even when no assignment row exists to delete afterwards.
        cleanupRoleRights(con, dbGuiCtx, organisationId, roleId);
        RoleAssignment row = new RoleAssignment(organisationId, roleId);
        boolean deleted = row.deleteByKey(con, dbGuiCtx, false);
        // Notified only when a row was actually deleted.
        UserAdminDatabase2.notifyDbChangeIf(deleted, con, dbGuiCtx, deleteRoleOperation, row);
        return deleted;
    }

    /**
     * Cleanup role rights.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @param roleId         the role id
     * @throws SQLException the sql exception
     */
    protected static void cleanupRoleRights(ConnectionPool con, DbSession dbGuiCtx, String organisationId, String roleId) throws SQLException {
        // Users who got a global role keep it, whatever their organisations hold.
        RoleDbObject role = RoleDbObject.loadRole(con, dbGuiCtx, roleId);
        if (role != null && role.isGlobal()) {
            return; // nothing to do for a global role
        }
        // A user loses the role only when none of the user's other organisations also holds it.
        // One such organisation is enough to keep it.
        for (String userId : RoleUserDb.getUserIdsForRole(con, dbGuiCtx, roleId)) {
            List<Organisation> userOrganisations = OrganisationMembership.getOrganisationsOfUser(con, dbGuiCtx, userId);
            boolean shouldDelete = true;
            for (Organisation org : userOrganisations) {
                if (!org.getOrganisationId().equals(organisationId)) { // only check other organisations than the requested one, as we delete this membership
                    if (existsAssignment(con, dbGuiCtx, org.getOrganisationId(), roleId)) {
                        // user has still a working membership with the whole role set, so this role need to be there
                        shouldDelete = false;
                        break;
                    }
                }
            }
            if (shouldDelete) {
                RoleUserDb.deleteUserRole(con, dbGuiCtx, userId, roleId);
            }
        }
    }

    /**
     * Delete by organisation boolean.
     *
     * @param con            the con
     * @param dbGuiCtx       the db gui ctx
     * @param organisationId the organisation id
     * @return the boolean
     * @throws SQLException the sql exception
     */
    public static boolean deleteByOrganisation(ConnectionPool con, DbSession dbGuiCtx, String organisationId) throws SQLException {
        // The change is notified once, with a row carrying only the organisation id, not once per
        // deleted assignment. Unlike deleteRole, no role-user cleanup happens here.
        RoleAssignment dummy = new RoleAssignment(organisationId, null);
        int deleted = dummy.deleteWhere(con, dbGuiCtx, new String[]{"OR_ORGANISATION_ID"});
        boolean deletedCheck = deleted > 0;
        UserAdminDatabase2.notifyDbChangeIf(deletedCheck, con, dbGuiCtx, deleteRoleOperation, dummy);
        return deletedCheck;
    }


    /**
     * Instantiates a new Role assignment.
     */
    public RoleAssignment() {
        super();
        // Every instance is bound to the prefixed organisation_roles table, with an extra index on
        // OR_ROLE_ID for lookups by role.
        initialize(UserAdminDatabase.prefixTableName("organisation_roles"), columnTypes, columnSizes, columnNames, keyColumnNames, null, null);
        addIndex("OR_ROLE_ID", "OR_ROLE_ID");
    }

    /**
     * Instantiates a new Role assignment.
     *
     * @param organisationId the organisation id
     * @param roleId         the role id
     */
    public RoleAssignment(String organisationId, String roleId) {
        this();
        try {
            setValue("OR_ORGANISATION_ID", organisationId);
            setValue("OR_ROLE_ID", roleId);
        } catch (SQLException e) {
            // ignored
        }
    }

}
