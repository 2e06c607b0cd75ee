/*
 * Maps one row of the prefixed "rights" table, with id, app id, name and a scope flag. Each static
 * helper builds a probe record with only the relevant columns set, then calls the base record's
 * load, find, insert or delete. deleteRight also removes the role-right links for that id after
 * the row itself is deleted.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;

public class RightDbObject extends TableRecord {

  /**
   * Sorts by the translated name, so the order depends on the current translation rather than on
   * the stored text.
   */
  public static final Comparator<RightDbObject> BY_NAME_COMPARATOR = new Comparator<RightDbObject>() {
    @Override
    public int compare(RightDbObject o1, RightDbObject o2) {
      return Translator.translate(o1.getRightName()).compareTo(Translator.translate(o2.getRightName()));
    }
  };

	/**
	 * These four arrays run in parallel, with index i describing one column, so adding or
	 * reordering a column means changing all of them together.
	 */
	private static final Class[] COLUMN_TYPES = new Class[] { String.class, String.class, String.class, Boolean.class };
	private static final String[] COLUMN_NAMES = new String[] { "R_ID", "R_APP_ID", "R_NAME", "R_HASSCOPE" };
	private static final int[] COLUMN_SIZES = new int[] { 50, 50, 100, 5 };
	private static final String[] PRIMARY_KEY = new String[] { "R_ID" };


	/**
	 * The probe has only R_ID set; null is returned when load reports no row.
	 */
	public static RightDbObject loadRight(ConnectionPool connectionPool, DbSession session, String rightId) throws SQLException {
		RightDbObject dbRight = new RightDbObject(rightId, null, null);
		if (dbRight.load(connectionPool, session)) {
			return dbRight;
		}
		return null;
	}

	public static List<RightDbObject> loadAllRights(ConnectionPool connectionPool, DbSession session) throws SQLException {
		return new RightDbObject().selectAll(connectionPool, session, false);
	}

    public static List<RightDbObject> loadRightsForApp(ConnectionPool connectionPool, DbSession session, String app) throws SQLException {
        // Matches on R_APP_ID only; the other probe fields are ignored by findByFields.
        return new RightDbObject(null, app, null).findByFields(connectionPool, session, false, "R_APP_ID");
    }

	public static boolean existsRight(ConnectionPool connectionPool, DbSession session, String rightId, String appId) throws SQLException {
		return new RightDbObject(rightId, appId, null).findByFields(connectionPool, session, false, "R_ID", "R_APP_ID").size() > 0;
	}

	public static boolean insertRight(ConnectionPool connectionPool, DbSession session, boolean checkExists, String rightId,
		                       String appId, String rightName, boolean hasScope) throws SQLException {
		// With checkExists false, the lookup is skipped and the insert is attempted directly; with
		// true, an existing id and app pair makes the method return false without writing.
		if (checkExists && existsRight(connectionPool, session, rightId, appId)) {
			return false;
		}
		return new RightDbObject(rightId, appId, rightName, hasScope).insertRecord(connectionPool, session);
	}

	public static boolean deleteRight(ConnectionPool connectionPool, DbSession session, String rightId, String appId) throws SQLException {
        // Links in role_rights are removed only when the rights row itself was deleted; the right
        // id is used as the link alias.
        if (new RightDbObject(rightId, appId, null).deleteByKey(connectionPool, session, false)) {
            RoleRightDbObject.deleteRightRoleRights(connectionPool, session, rightId);
            return true;
        }
		return false;
	}

    /**
     * Deletes every row that shares R_ID but has a different R_APP_ID; unlike deleteRight, it
     * leaves role_rights rows in place.
     */
    public static void deleteOtherRights(ConnectionPool connectionPool, DbSession session, String rightId, String appId) throws SQLException {
        List<RightDbObject> rightDbObjects = new RightDbObject(rightId, null, null).findByFields(connectionPool, session, false, "R_ID");
        for (RightDbObject other : rightDbObjects) {
            if (!other.getAppId().equals(appId)) {
                other.deleteByKey(connectionPool, session, false);
            }
        }
    }


	public RightDbObject() {
		initialize(UserAdminDatabase.prefixTableName("rights"), COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY, null, null);
	}

	public RightDbObject(String rightId, String appId, String rightName, boolean hasScope) {
        this(rightId, appId, rightName);
		// Any failure while setting the flag is ignored, which leaves R_HASSCOPE unset.
		try {
            setValue("R_HASSCOPE", hasScope);
        } catch (SQLException ignore) {}
	}

	public RightDbObject(String rightId, String appId, String rightName) {
        this();
        try {
            setValue("R_ID", rightId);
            setValue("R_APP_ID", appId);
            setValue("R_NAME", rightName);
        } catch (SQLException ignore) {
        }
    }

    public String getRightId() {
		return getString("R_ID");
	}

    public String getAppId() {
        return getString("R_APP_ID");
    }

	public String getRightName() {
		return getString("R_NAME");
	}

	public boolean hasScope() {
		return getBoolean("R_HASSCOPE");
	}

}
