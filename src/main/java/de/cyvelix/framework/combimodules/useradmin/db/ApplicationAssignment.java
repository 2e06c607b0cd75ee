/*
 * Stores which applications each organisation may use, one row per pair of organisation id and
 * application id, and both columns form the key. Each static helper builds a temporary record
 * holding only the values it needs and passes it to an inherited TableRecord call: a search, a
 * load, an insert or a delete.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationAssignment extends TableRecord {

  //region members
  private static final Class[] columnTypes = { String.class,  String.class };
  /**
   * Parallel to columnTypes and columnSizes, so index i of each array describes the same column.
   */
  private static final String[] columnNames = { "OA_ORGANISATION_ID",  "OA_APP_ID" };
  private static final int[] columnSizes = { 50,  50 };
  private static final String[] keyColumns = { "OA_ORGANISATION_ID",  "OA_APP_ID" };
  //endregion

  //region static methods
  public static List<Application> findAppsByOrganisation(ConnectionPool con, DbSession dbSession, String orgId) throws SQLException {
    // The app id is null here and only the organisation column is used as the filter, so every
    // assignment of orgId is returned.
    List results = new ApplicationAssignment(orgId, null).findByFields(con, dbSession, false, "OA_ORGANISATION_ID");
    List<Application> apps = new ArrayList<Application>(results.size());
    for (ApplicationAssignment assignment : (List<ApplicationAssignment>) results) {
      // One extra lookup is made per assignment, and an assignment whose application no longer
      // loads is left out of the result.
      Application app = Application.findApp(con, dbSession, assignment.getString("OA_APP_ID"));
      if (app != null) {
        apps.add(app);
      }
    }
    return apps;
  }

  public static boolean isAssigned(ConnectionPool con, DbSession dbSession, String orgId, String appId) throws SQLException {
    return new ApplicationAssignment(orgId, appId).load(con, dbSession);
  }

  public static boolean assign(ConnectionPool con, DbSession dbSession, boolean checkExists, String orgId, String appId) throws SQLException {
    // When checkExists is false the lookup is skipped and the insert is tried directly; when it is
    // true, an existing pair returns false and nothing is written.
    if (!checkExists || !isAssigned(con, dbSession, orgId, appId)) {
      return new ApplicationAssignment(orgId, appId).insertRecord(con, dbSession);
    }
    return false;
  }

  // Entfernt alle App-Zuordnungen der Organisation; true, wenn mindestens eine gelöscht wurde
  public static boolean hasApps(ConnectionPool con, DbSession dbSession, String orgId) throws SQLException {
    ApplicationAssignment appAss = new ApplicationAssignment(orgId, null);
    // Only the organisation column is named as the delete condition, so every app of orgId is
    // removed.
    return appAss.deleteWhere(con, dbSession, new String[]{ "OA_ORGANISATION_ID" }) > 0;
  }
  //endregion

  public ApplicationAssignment() {
    initialize(UserAdminDatabase.prefixTableName("organisation_apps"), columnTypes, columnSizes, columnNames, keyColumns, null, null);
    addIndex("OA_APP_ID", "OA_APP_ID");
  }

  //region construction
  public ApplicationAssignment(String organisationId, String appId) {
    this();
    // Any SQLException from setValue is discarded, so the constructor never throws.
    try {
      setValue("OA_ORGANISATION_ID", organisationId);
      setValue("OA_APP_ID", appId);
    } catch (SQLException e) {
    }
  }
  //endregion
}
