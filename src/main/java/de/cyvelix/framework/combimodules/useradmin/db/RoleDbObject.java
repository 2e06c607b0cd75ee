/*
 * Maps one row of the prefixed "roles" table, with id, name, global flag and scope stored as an
 * enum name. Insert, update and delete follow the same order. First, anyListenerHandles is asked,
 * and if it answers true, nothing is written and the method returns false. Otherwise the row is
 * written, notifyDbChange is sent, and finally notifyUserList runs, which notifies only when no
 * session was passed. Deleting a role also removes its user assignments and role-right links.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;

/**
 * Liste der verfügbaren Rollen
 */
public class RoleDbObject extends TableRecord {

	/**
	 * These keys name the operation for both the listener veto check and the change notification.
	 */
	public static String ADD_ROLE_KEY = "RoleDbObject.addRole";
	public static String EDIT_ROLE_KEY = "RoleDbObject.editRole";
	public static String DELETE_ROLE_KEY = "RoleDbObject.deleteRole";

  public static final Comparator<RoleDbObject> BY_ROLE_NAME_COMPARATOR = new Comparator<RoleDbObject>() {
    @Override
    public int compare(RoleDbObject o1, RoleDbObject o2) {
        return Translator.translate(o1.getRoleName()).compareTo(Translator.translate(o2.getRoleName()));
    }
  };

    /**
     * Parallel column arrays; R_SCOPE holds a PropertyChangeLevel name, stored in at most 10
     * characters.
     */
    private static final Class[] COLUMN_TYPES = new Class[] { String.class, String.class, Boolean.class, String.class };
	private static final String[] COLUMN_NAMES = new String[] { "R_ID", "R_NAME", "R_GLOBAL", "R_SCOPE" };
	private static final int[] COLUMN_SIZES = new int[] { 50, 100, 5, 10 };
	private static final String[] PRIMARY_KEY = new String[] { "R_ID" };


	public static RoleDbObject loadRole(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
		RoleDbObject dbRole = new RoleDbObject(roleId, null, null, null);
		if (dbRole.load(connectionPool, session)) {
			return dbRole;
		}
		return null;
	}

	/**
	 * When several roles share a name, the first row returned by findByFields is used.
	 */
	public static RoleDbObject loadRoleByName(ConnectionPool connectionPool, DbSession session, String roleName) throws SQLException {
		List<RoleDbObject> dbRoles = new RoleDbObject(null, roleName, null, null).findByFields(connectionPool, session, false, "R_NAME");
		if (dbRoles.size() > 0) {
			return dbRoles.get(0);
		}
		return null;
	}


	public static List<RoleDbObject> loadAllRoles(ConnectionPool connectionPool, DbSession session) throws SQLException {
		return new RoleDbObject().selectAll(connectionPool, session, false);
	}


	public static boolean existsRole(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
		return new RoleDbObject(roleId, null, null, null).findByFields(connectionPool, session, false, "R_ID").size() > 0;
	}

	public static boolean roleNameExists(ConnectionPool connectionPool, DbSession session, String roleName) throws SQLException {
		return loadRoleByName(connectionPool, session, roleName) != null;
	}

    public static boolean insertRole(ConnectionPool connectionPool, DbSession session, boolean checkExists, String roleId, String roleName,
                                     boolean global, PropertyChangeLevel scope) throws SQLException {
        if (checkExists && existsRole(connectionPool, session, roleId)) {
            return false;
        }
        RoleDbObject dbRole = new RoleDbObject(roleId, roleName, global, scope);
        // The || short-circuits: insertRecord runs only when no listener handled the key, and a
        // failed insert also returns false without any notification.
        if (UserAdminDatabase2.anyListenerHandles(ADD_ROLE_KEY, dbRole) || !dbRole.insertRecord(connectionPool, session)) {
            return false;
        }
        UserAdminDatabase2.notifyDbChange(connectionPool, session, ADD_ROLE_KEY, dbRole);
        // The user-list key is the editRole one, even though this is an insert.
        notifyUserList(connectionPool, session, roleId, "UserListTableDbObject.editRole");
        return true;
    }

    public static String createRole(ConnectionPool connectionPool, DbSession session, String roleName,
                                    boolean global, PropertyChangeLevel scope) throws SQLException {
        // checkExists is false because the id is freshly generated; null signals that a listener
        // vetoed the insert or that it failed.
        String randomId = FrameworkUtils.randomUniqueId(true);
        if (insertRole(connectionPool, session, false, randomId, roleName, global, scope)) {
            return randomId;
        } else {
            return null;
        }
    }

	public static boolean updateRole(ConnectionPool connectionPool, DbSession session, String roleId, String roleName,
		                             boolean global, PropertyChangeLevel scope) throws SQLException {
		RoleDbObject dbRole = new RoleDbObject(roleId, roleName, global, scope);
		// updateAll writes all four columns from the arguments, so a null scope stores null rather
		// than keeping the old value.
		if (UserAdminDatabase2.anyListenerHandles(EDIT_ROLE_KEY, dbRole) || !dbRole.updateAll(connectionPool, session, false)) {
			return false;
		}
		UserAdminDatabase2.notifyDbChange(connectionPool, session, EDIT_ROLE_KEY, dbRole);
		notifyUserList(connectionPool, session, roleId, "UserListTableDbObject.editRole");
		return true;
	}

	public static boolean deleteRole(ConnectionPool connectionPool, DbSession session, String roleId) throws SQLException {
		RoleDbObject roleDbObject = new RoleDbObject(roleId, null, null, null);
		if ( UserAdminDatabase2.anyListenerHandles(DELETE_ROLE_KEY, roleDbObject) || !roleDbObject.deleteByKey(connectionPool, session, false)) {
			return false;
		}
        // Cascading deletes run only after the role row was removed, first the user assignments
        // and then the right links, before any notification.
        RoleUserDb.deleteAllUsersOfRole(connectionPool, session, roleId);
		RoleRightDbObject.deleteRoleRights(connectionPool, session, roleId);
		UserAdminDatabase2.notifyDbChange(connectionPool, session, DELETE_ROLE_KEY, roleDbObject);
		notifyUserList(connectionPool, session, roleId, "UserListTableDbObject.deleteRole");
		return true;
	}

	public RoleDbObject() {
		initialize(UserAdminDatabase.prefixTableName("roles"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY, null, null);
	}

	public RoleDbObject(String roleId, String roleName, Boolean global, PropertyChangeLevel propertyChangeLevel) {
		this();
		try {
			setValue("R_ID", roleId);
			setValue("R_NAME", roleName);
			setValue("R_GLOBAL", global);
            // The enum is stored by name, and getScope turns it back with valueOf.
            setValue("R_SCOPE", propertyChangeLevel != null ? propertyChangeLevel.name() : null);
		} catch (SQLException ignore) {
        }
	}

    @Override
    public Object stampDefault(int columnIndex) {
        // Index 0, the R_ID column, gets a new random unique id as its default value.
        if (columnIndex == 0) {
            // hier eine interne UID vergeben
            return FrameworkUtils.randomUniqueId(true);
        } else if (columnIndex == 1) {
            return Boolean.TRUE;
        }
        return super.stampDefault(columnIndex);
    }

	public String getRoleId() {
		return getString("R_ID");
	}

	public String getRoleName() {
		return getString("R_NAME");
	}

	public boolean isGlobal() {
		Boolean global = getBoolean("R_GLOBAL");
		// A null column value is reported as not global.
		return global != null? global: false;
	}

	public PropertyChangeLevel getScope() {
		String scope = getString("R_SCOPE");
		// valueOf throws IllegalArgumentException if the stored text is not a PropertyChangeLevel
		// name.
		return scope != null ? PropertyChangeLevel.valueOf(scope) : null;
	}

    /**
     * Sends only when session is null, so calls made inside an explicit session produce no
     * user-list notification here; the role id travels inside an OrgEditRecord.
     */
    private static void notifyUserList(ConnectionPool connectionPool, DbSession session, String id, String key) throws SQLException {
        if (session == null) {
            OrgEditRecord orgEditRecord = new OrgEditRecord();
            orgEditRecord.setId(id);
            UserAdminDatabase2.notifyDbChange(connectionPool, null, key, orgEditRecord);
        }
    }

    public RoleDbObject(TableRecord tableRecord) {
        super(tableRecord);
    }

    @Override
    public String getDescription() {
        return "UserListTableDbObject";
    }

    @Override
    public boolean isDirty() {
        // Consults the shared UserTableFlag only when this record belongs to the prefixed roles
        // table; for any other table name it returns false.
        if (tableName.equals(UserAdminDatabase.prefixTableName("roles"))) {
            return UserTableFlag.getFlag().get();
        } else {
            return false;
        }
    }
}
