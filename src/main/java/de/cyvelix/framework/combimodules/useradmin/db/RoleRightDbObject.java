/*
 * Maps the prefixed role_rights link table, which has one row per role and right pair and holds a
 * scope name. The read helpers return either the linked aliases or the full right records for a
 * role. The grant helpers insert a link, optionally checking for an existing row first and raising
 * its scope. The delete helpers remove links by role or by right.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RoleRightDbObject extends TableRecord {

	/**
	 * Parallel column arrays; RR_SCOPE holds a RightScope name in at most 30 characters.
	 */
	private static final Class[] COLUMN_TYPES = new Class[] { String.class, String.class, String.class };
	private static final String[] COLUMN_NAMES = new String[] { "RR_ROLE_ID", "RR_RIGHT_ID", "RR_SCOPE" };
	private static final int[] COLUMN_SIZES = new int[] { 50, 50, 30 };
	/**
	 * The composite key allows one scope per role and right pair; granting the same pair again
	 * cannot store a second scope.
	 */
	private static final String[] PRIMARY_KEY = new String[] { "RR_ROLE_ID", "RR_RIGHT_ID" };

	/**
	 * Liefert alle AdminRight-Aliase, die für eine Benutzerrolle über die Tabelle role_rights vergeben wurden.
	 */
	public static List<String> getRightIdsForRole(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
		List<RoleRightDbObject> roleRights = loadRoleRights(connectionPool, session, roleId);
		List<String> aliasNames = new ArrayList<>(roleRights.size());
		for (RoleRightDbObject roleRight : roleRights) {
			aliasNames.add(roleRight.getString("RR_RIGHT_ID"));
		}
		return aliasNames;
	}

	public static List<RightDbObject> getRightsForRole(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
		List<RoleRightDbObject> roleRights = loadRoleRights(connectionPool, session, roleId);
		List<RightDbObject> rights = new ArrayList<>(roleRights.size());
		for (RoleRightDbObject roleRight : roleRights) {
			// One extra query per link; a link whose right row no longer exists is skipped rather
			// than returned as null.
			RightDbObject right = RightDbObject.loadRight(connectionPool, session, roleRight.getString("RR_RIGHT_ID"));
			if (right != null) {
				rights.add(right);
			}
		}
		return rights;
	}

	public static List<RoleRightDbObject> loadRoleRights(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
		return new RoleRightDbObject(roleId, null, null).findByFields(connectionPool, session, false, "RR_ROLE_ID");
	}

    /**
     * NONE is returned both when no link exists and, through getScope, when the link's scope
     * column is null.
     */
    public static RightScope getRoleRightScope(ConnectionPool connectionPool, DbSession session, String roleId, String rightId) throws SQLException {
        RoleRightDbObject roleRightDbObject = new RoleRightDbObject(roleId, rightId, null);
        if (roleRightDbObject.load(connectionPool, session)) {
            return roleRightDbObject.getScope();
        } else {
            return RightScope.NONE;
        }
    }

    public static boolean roleRightExists(ConnectionPool connectionPool, DbSession session, String roleId, String rightId) throws SQLException {
        return new RoleRightDbObject(roleId, rightId, null).load(connectionPool, session);
    }

    public static boolean grantRight(ConnectionPool connectionPool, DbSession session, boolean checkExists, String roleId, String rightId,
                                     RightScope rightScope) throws SQLException {
        return grantRightUpgradingScope(connectionPool, session, checkExists, roleId, rightId, rightScope, false);
    }

    public static boolean grantRightUpgradingScope(ConnectionPool connectionPool, DbSession session, boolean checkExists, String roleId, String rightId,
                                     RightScope rightScope, boolean upgradeScopeIfExists) throws SQLException {
        // With checkExists false, the method goes straight to insertRecord, so an existing pair is
        // handled only by whatever the insert does on a duplicate key.
        if (checkExists) {
            RoleRightDbObject roleRight = new RoleRightDbObject(roleId, rightId, null);
            if (roleRight.load(connectionPool, session)) {
                if (upgradeScopeIfExists) {
                    // Falls der Bereich höher gesetzt wird, soll das entsprechend aktualisiert werden
                    if (roleRight.getScope().ordinal() < rightScope.ordinal()) {
                        roleRight.setValue("RR_SCOPE", rightScope.name());
                        roleRight.updateAll(connectionPool, session, false);
                    }
                }

                // Returns false whenever the pair already existed, even if its scope was just
                // raised, so callers cannot tell an upgrade from a no-op.
                return false;
            }
        }
        return new RoleRightDbObject(roleId, rightId, rightScope).insertRecord(connectionPool, session);
    }

	public static boolean deleteRoleRights(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
        // True only if at least one link row was removed, so a role with no rights returns false.
        return new RoleRightDbObject(roleId, null, null).deleteWhere(connectionPool, session, new String[] { "RR_ROLE_ID" }) > 0;
	}

    public static boolean deleteRightRoleRights(ConnectionPool connectionPool, DbSession session, String alias) throws SQLException {
        return new RoleRightDbObject(null, alias, null).deleteWhere(connectionPool, session, new String[] { "RR_RIGHT_ID" }) > 0;
    }

	public RoleRightDbObject() {
		initialize(UserAdminDatabase.prefixTableName("role_rights"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY, null, null);

		// The extra index on RR_RIGHT_ID serves lookups by right alone, such as
		// deleteRightRoleRights, which the role-first composite key does not cover.
		addIndex("RR_RIGHT_ID", "RR_RIGHT_ID");
	}

    public RoleRightDbObject(String roleId, String rightId, RightScope rightScope) {
        this();
        try {
            setValue("RR_ROLE_ID", roleId);
            setValue("RR_RIGHT_ID", rightId);
            // A null scope is stored as null and read back as RightScope.NONE.
            setValue("RR_SCOPE", rightScope != null ? rightScope.name() : null);
        } catch (SQLException exception) {
        }
    }

    public RightScope getScope() {
        String scope = getString("RR_SCOPE");
        return scope != null ? RightScope.valueOf(scope) : RightScope.NONE;
    }

}
