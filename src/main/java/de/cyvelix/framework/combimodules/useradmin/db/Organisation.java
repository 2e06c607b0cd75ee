/*
 * Maintains organisation rows (id, name, parent id, external id) that form a tree through the
 * parent column, with static lookups, tree walks and change operations. Every add, edit, move and
 * delete follows the same order: first UserAdminDatabase2.anyListenerHandles is asked whether a
 * listener takes the action over, and if so the method returns false without touching the table;
 * otherwise the row is written and the change is announced with notifyDbChange. Deletion also runs
 * cleanup calls on PropertyAssignment, RoleAssignment and OrganisationMembership. The
 * per-application filters consult ApplicationAssignment.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Collectors;

/**
 * Organisationen, denen Benutzer zugewiesen werden. Alle Organisationen bilden zusammen einen Baum
 * (über die Parent-ID).
 */
public class Organisation extends TableRecord {

//region Constants
public static String addOrganisationKey = "OrganisationDbObject.addOrganisation";
/**
 * These keys name each action twice: when asking listeners whether they handle it, and when
 * notifying them after success. isDeletable uses the same delete key, so its answer matches what
 * deleteOrganisation would do.
 */
public static String editOrganisationKey = "OrganisationDbObject.editOrganisation";
public static String deleteOrganisationKey = "OrganisationDbObject.deleteOrganisation";
//endregion

  private static final Class[] columnTypes = { String.class, String.class, String.class, String.class };
  private static final String[] columnNames = { "O_ID", "O_NAME", "O_PARENT_ID", "O_EXT_ID" };
  private static final int[] columnSizes = { 50, 100, 50, 100 };
  private static final String[] keyColumns = { "O_ID" };

  //region static methods
  public static Organisation findById(ConnectionPool con, DbSession dbSession, String organisationId) throws SQLException {
    Organisation organisation = new Organisation(organisationId, null, null);
    if (organisation.load(con, dbSession)) {
      return organisation;
    }
    return null;
  }

  public static Organisation findByName(ConnectionPool con, DbSession dbSession, String organisationName) throws SQLException {
    // The name is not a key column, so several rows may match, and the first row returned by the
    // search is used.
    List<TableRecord> results = new Organisation(null, organisationName, null).findByFields(con, dbSession, false, "O_NAME");
    if (results.size() > 0) {
      return (Organisation) results.get(0);
    }
    return null;
  }

  public static List<Organisation> findAll(ConnectionPool con, DbSession dbSession) throws SQLException {
    return new Organisation().selectAll(con, dbSession, false);
  }

  public static Map<String, Organisation> findAllById(ConnectionPool con, DbSession dbSession) throws SQLException {
    List<TableRecord> allRecords = new Organisation().selectAll(con, dbSession, false);
    // Collectors.toMap throws IllegalStateException if two records share an organisation id.
    return allRecords.stream().map(record -> (Organisation)record).collect(Collectors.toMap(Organisation::getOrganisationId, o -> o));
  }

  public static List<Organisation> findChildrenForApp(ConnectionPool con, DbSession dbSession, String organisationId, String appId) throws SQLException {
    List<Organisation> result;
    // When StringUtil.allEmpty reports the id as empty, an empty list is returned without any
    // query.
    if (!StringUtil.allEmpty(organisationId)) {
      // Finds direct children only, meaning rows whose parent column equals organisationId.
      List<Organisation> allOrgs = new Organisation(null, null, organisationId).findByFields(con, dbSession, false, "O_PARENT_ID");
      if (appId == null) {
        return allOrgs;
      }
      result = new ArrayList<>(allOrgs.size());
      for (Organisation filteredOrg : allOrgs) {
        // One assignment lookup is made per child, and only children assigned to appId are kept.
        if (ApplicationAssignment.isAssigned(con, dbSession, filteredOrg.getOrganisationId(), appId)) {
          result.add(filteredOrg);
        }
        // Checked after each child so a long filter run can be abandoned; the caller then receives
        // only the children checked so far.
        if (Thread.currentThread().isInterrupted()) {
          return result;
        }
      }
    } else {
      result = new ArrayList<>();
    }
    return result;
  }

  public static List<Organisation> findChildren(ConnectionPool con, DbSession dbSession, String organisationId) throws SQLException {
    return findChildrenForApp(con, dbSession, organisationId, null);
  }

  public static boolean hasDescendant(ConnectionPool con, DbSession dbSession, String rootOrgId, String descendantOrgId, String appId) throws SQLException {
    // An organisation counts as its own descendant, and in that case appId is not checked.
    if (rootOrgId.equals(descendantOrgId)) {
      return true;
    }
    // Depth-first walk: each popped organisation has its children pushed, so the subtree below
    // rootOrgId is visited until the target is found.
    Stack<Organisation> orgStack = new Stack<>();
    orgStack.add(findById(con, dbSession, rootOrgId));
    while (!orgStack.isEmpty()) {
      String currentOrgId = orgStack.pop().getOrganisationId();
      if (currentOrgId.equals(descendantOrgId)) {
        // The target counts only when no app is given or it is assigned to appId. Otherwise the
        // walk continues into its children and ends with false once the stack is empty.
        if ((appId == null) || ApplicationAssignment.isAssigned(con, dbSession, currentOrgId, appId)) {
          return true;
        }
      }
      orgStack.addAll(findChildren(con, dbSession, currentOrgId));
    }
    return false;
  }

  public static boolean exists(ConnectionPool con, DbSession dbSession, String organisationId) throws SQLException {
    List<TableRecord> results = new Organisation(organisationId, null, null).findByFields(con, dbSession, false, "O_ID");
    return results.size() > 0;
  }

  public static boolean existsByName(ConnectionPool con, DbSession dbSession, String organisationName) throws SQLException {
    return findByName(con, dbSession, organisationName) != null;
  }

  public static boolean addOrganisation(ConnectionPool con, DbSession dbSession, boolean checkExists,
                                        String organisationId, String organisationName, String parentOrganisationId) throws SQLException {
    if (!checkExists || !exists(con, dbSession, organisationId)) {
      Organisation newOrg = new Organisation(organisationId, organisationName, parentOrganisationId);
      // The listener check short-circuits: when a listener handles the add, nothing is inserted
      // and no notification is sent.
      if (UserAdminDatabase2.anyListenerHandles(addOrganisationKey, newOrg) || !newOrg.insertRecord(con, dbSession)) {
        return false;
      }
      UserAdminDatabase2.notifyDbChange(con, dbSession, addOrganisationKey, newOrg);
      return true;
    }
    return false;
  }

  public static String createOrganisation(ConnectionPool con, DbSession dbSession, String organisationName, String parentOrganisationId) throws SQLException {
    // The id is newly generated, so the existence check is skipped. A null return means a listener
    // took over or the insert failed.
    String organisationId = FrameworkUtils.randomUniqueId(true);
    if (Organisation.addOrganisation(con, dbSession, false, organisationId, organisationName, parentOrganisationId)) {
      return organisationId;
    }
    return null;
  }

  public static boolean editOrganisation(ConnectionPool con, DbSession dbSession, String organisationId, String organisationName, String parentOrganisationId) throws SQLException {
    Organisation changedOrg = new Organisation(organisationId, organisationName, parentOrganisationId);
    if (UserAdminDatabase2.anyListenerHandles(editOrganisationKey, changedOrg) || !changedOrg.updateAll(con, dbSession, false)) {
      return false;
    }
    // Notifications are sent only when no DbSession is given; inside a session the row is updated
    // but no listener is told here.
    if (dbSession == null) {
      UserAdminDatabase2.notifyDbChange(con, dbSession, editOrganisationKey, changedOrg);
      OrgEditRecord ubRecord = new OrgEditRecord();
      ubRecord.setReferenceId(organisationId);
      // The second notification carries only the organisation id as its reference; its key prefix
      // matches getDescription.
      UserAdminDatabase2.notifyDbChange(con, null, "UserListTableDbObject.editOrg", ubRecord);
    }
    return true;
  }

  public static boolean moveOrganisation(ConnectionPool con, DbSession dbSession, String organisationId, String organisationName, String parentOrganisationId, String editTask) throws SQLException {
    Organisation changedOrg = new Organisation(organisationId, organisationName, parentOrganisationId);
    if (UserAdminDatabase2.anyListenerHandles(editOrganisationKey, changedOrg) || !changedOrg.updateAll(con, dbSession, false)) {
      return false;
    }
    if (dbSession == null) {
      UserAdminDatabase2.notifyDbChange(con, dbSession, editOrganisationKey, changedOrg);
      OrgEditRecord ubRecord = new OrgEditRecord();
      // The move notification carries the moved id and the new parent as attributes, and uses
      // editTask as the reference id instead of the organisation id.
      ubRecord.setAttribute("orgMoveOrgId", organisationId);
      ubRecord.setAttribute("orgMoveNewParent", parentOrganisationId);
      ubRecord.setReferenceId(editTask);
      UserAdminDatabase2.notifyDbChange(con, null, "UserListTableDbObject.moveOrg", ubRecord);
    }
    return true;
  }

  /**
   * Prüft, ob die Organisation gelöscht werden darf: Die Wurzel-Organisation nie, sonst nur eine
   * vorhandene Organisation, deren Löschen kein Listener übernimmt (wie in deleteOrganisation).
   */
  public static boolean isDeletable(ConnectionPool con, DbSession dbSession, String organisationId) throws SQLException {
    // The root organisation's literal id is refused before any query is made.
    if ("SimpleRootOrganisation".equals(organisationId) || !exists(con, dbSession, organisationId)) {
      return false;
    }
    return !UserAdminDatabase2.anyListenerHandles(deleteOrganisationKey, new Organisation(organisationId, null, null));
  }

  public static boolean deleteOrganisation(ConnectionPool con, DbSession dbSession, String organisationId) throws SQLException {
    Organisation deletedOrg = new Organisation(organisationId, null, null);
    // When a listener handles the delete, or the row cannot be deleted by key, no cleanup runs and
    // no notification is sent.
    if (UserAdminDatabase2.anyListenerHandles(deleteOrganisationKey, deletedOrg) || !deletedOrg.deleteByKey(con, dbSession, false)) {
      return false;
    }
    // The cleanup calls run only after the row itself is gone, in this order, and the delete
    // notification is sent last.
    PropertyAssignment.hasOrganisationProperties(con, dbSession, organisationId);
    removeRoles(con, dbSession, organisationId);
    OrganisationMembership.deleteUserOrganisationsByOrganisation(con, dbSession, organisationId);
    RoleAssignment.deleteByOrganisation(con, dbSession, organisationId);
    UserAdminDatabase2.notifyDbChange(con, dbSession, deleteOrganisationKey, deletedOrg);
    return true;
  }

  private static void removeRoles(ConnectionPool con, DbSession dbSession, String organisationId) throws SQLException {
    // Role rights are cleaned for each role id of this organisation; the role assignments
    // themselves are removed afterwards, in deleteOrganisation.
    for (RoleDbObject role : RoleAssignment.getRoles(con, dbSession, organisationId)) {
      // Nur nicht-globale Rollen der Organisation bereinigen
      if (!role.isGlobal()) {
        RoleAssignment.cleanupRoleRights(con, dbSession, organisationId, role.getRoleId());
      }
    }
  }

  public static void updateExternalId(ConnectionPool con, DbSession dbSession, String organisationId, String externalId) throws SQLException {
    // The record carries only the id and the new external id before updateAll writes it to the row
    // with that id.
    Organisation organisation = new Organisation(organisationId, null, null);
    organisation.setExternalId(externalId);
    organisation.updateAll(con, dbSession, false);
  }
  //endregion


  //region construction
  public Organisation() {
    initialize(UserAdminDatabase.prefixTableName("organisations"), columnTypes, columnSizes, columnNames, keyColumns, null, null);
  }

  public Organisation(String tableName) {
    // Uses the same columns on any table name; isDirty only reports the shared flag for the
    // default prefixed organisations table.
    initialize(tableName, columnTypes, columnSizes, columnNames, keyColumns, null, null);
  }

  public Organisation(String tableName, String organisationId, String organisationName, String parentOrganisationId) {
    this(tableName);
    try {
      setValue("O_ID", organisationId);
      setValue("O_NAME", organisationName);
      setValue("O_PARENT_ID", parentOrganisationId);
    } catch (SQLException e) {
    }
  }

  public Organisation(String organisationId, String organisationName, String parentOrganisationId) {
    this(UserAdminDatabase.prefixTableName("organisations"), organisationId, organisationName, parentOrganisationId);
  }

  @Override
  public Object stampDefault(int position) {
    // Position 0 is O_ID, the first entry in columnNames, so default stamping gives it a random
    // unique id; all other positions use the inherited default.
    if (position == 0) {
      return FrameworkUtils.randomUniqueId(true);
    }
    return super.stampDefault(position);
  }

  @Override
  public boolean isDirty() {
    // Records bound to any table other than the prefixed organisations table are never reported as
    // dirty.
    if (tableName.equals(UserAdminDatabase.prefixTableName("organisations"))) {
      return UserTableFlag.getFlag().get();
    }
    return false;
  }

  @Override
  public String getDescription() {
    return "UserListTableDbObject";
  }
  //endregion

  //region instance methods
  public static final Comparator<Organisation> ORDER_BY_NAME = (org1, org2) -> {
    // Translated names are compared ignoring case, and equal names fall back to the external id,
    // with null treated as empty. For example, "Sales" with no external id against "sales" with
    // "A1" ties on the name, then "" sorts before "A1", so the first organisation comes first.
    int compareResult = Translator.translate(org1.getOrganisationName()).compareToIgnoreCase(Translator.translate(org2.getOrganisationName()));
    if (compareResult == 0) {
      compareResult = StringUtil.nullToEmpty(org1.getExternalId()).compareToIgnoreCase(StringUtil.nullToEmpty(org2.getExternalId()));
    }
    return compareResult;
  };

  public String getExternalId() {
    return getString("O_EXT_ID");
  }

  public void setExternalId(String externalId) {
    try {
      // Errors from setValue are discarded, so this setter never throws.
      setValue("O_EXT_ID", externalId);
    } catch (SQLException e) {
    }
  }

  public String getOrganisationId() {
    return getString("O_ID");
  }

  public String getOrganisationName() {
    return getString("O_NAME");
  }

  public String getParentId() {
    return getString("O_PARENT_ID");
  }
  //endregion

  public Organisation(TableRecord record) {
    super(record);
  }

}
