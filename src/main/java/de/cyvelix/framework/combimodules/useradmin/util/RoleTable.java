/*
 * Lists the roles the current user may administer, optionally with a global flag and the role's
 * rights. loadRoles asks UserAdminDatabase2 for the user's right scope in the current
 * organisation. It then checks each role against that scope and builds a RoleRow for each allowed
 * role. RoleRow reads the outer showRights flag, so its cells match the header columns chosen in
 * the constructor. selectRole and getRoles work on the rows loaded this way.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.RightDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleRightDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Tabelle zur Darstellung von Rollen
 */
public class RoleTable extends Table implements TableHost {

    // Bei true werden die Spalten "Global" und "Rechte" nicht angezeigt
    private boolean showRights;


    /**
     * Konstruktor
     *
     * @param showRights bei true wird nur die Spalte mit dem Namen angezeigt
     */
    public RoleTable(boolean showRights) {
        super();
        // The header and every RoleRow read showRights: true gives only the name column, and false
        // adds Global and Rechte, so rows and header have the same column count.
        this.showRights = showRights;
        SortedTableModel sortedTableModel = new SortedTableModel();
        sortedTableModel.addText(Translator.translate("!!Name"));
        if (!this.showRights) {
            sortedTableModel.addText(Translator.translate("!!Global"));
            sortedTableModel.addText(Translator.translate("!!Rechte"));
        }
        setHeader(sortedTableModel);

    }

    /**
     * Methode um alle Rollen in die Tabelle zu laden
     */
    public void loadRoles(ConnectionPool connectionPool, String userAdminRightName, String currentRightName,
                          String currentOrganisationId) {
        // Rows are cleared first, so every early return below leaves an empty table.
        removeRows();

        try {
            if ((userAdminRightName == null) || (connectionPool == null)) {
                return;
            }

            RightScope extent = UserAdminDatabase2.getRightScopeForUser(connectionPool, null, userAdminRightName, currentOrganisationId);
            // A user with scope NONE sees no roles.
            if (extent == RightScope.NONE) {
                return;
            }

            List<RoleDbObject> allRoles = RoleDbObject.loadAllRoles(connectionPool, null);
            for (RoleDbObject role : allRoles) {
                // One permission query is made per role, evaluated within the scope found above.
                boolean rightForRole = UserAdminDatabase2.isPropertyAllowedForScope(connectionPool, null, userAdminRightName, role.getRoleId(), currentRightName, extent);
                if (rightForRole) {
                    addRow(new RoleRow(role, connectionPool));
                }
            }

            // Sorts ascending by the name column.
            sortByColumn(0, true);
        } catch (SQLException e) {
            Logger2.getInstance().handleException(e);
        }
    }

    /**
     * Methode zum Auswählen einer Rolle
     */
    public void selectRole(String roleId) {
        int rowCount = getRowCount();
        for (int row = 0; row < rowCount; row++) {
            // Linear search by role id; the cast holds because loadRoles adds only RoleRow rows.
            // The row is selected only if it is not already selected, and nothing changes when the
            // id is absent.
            if (((RoleRow)getRow(row)).getRole().getRoleId().equals(roleId)) {
                if (getSelectedRowIndex() != row) {
                    setSelectedRow(row, true);
                }
                break;
            }
        }
    }

    /**
     * Methode um die selektierten Rollen zu erhalten
     */
    public List<RoleDbObject> getRoles() {
        // Returns the roles of the selected rows in the order getSelectedRows gives them, or an
        // empty list when nothing is selected.
        List<TableRow> tableRows = getSelectedRows();
        List<RoleDbObject> roles = new ArrayList<>(tableRows.size());
        for (TableRow row : tableRows) {
            roles.add(((RoleRow)row).getRole());
        }
        return roles;
    }

    @Override
    public Table asTable() {
        return this;
    }

    @Override
    public GuiPanel getSqlFilterPanel() {
        return null;
    }

    @Override
    public GuiPanel getFullTextPanel() {
        return null;
    }

    @Override
    public GuiPanel getHintPanel() {
        return null;
    }

    /**
     * TableRow für Rolle
     */
    public class RoleRow extends TableRow {

        private RoleDbObject role;

        /**
         * Konstruktor
         */
        public RoleRow(RoleDbObject role, ConnectionPool aConnectionPool) throws SQLException {
            this.role = role;
            // Role names are used as translation keys marked with "!!"; a missing prefix is added,
            // so "Admin" and "!!Admin" translate the same key.
            addText(Translator.translate((role.getRoleName().startsWith("!!") ? role.getRoleName() : "!!" + role.getRoleName())));
            if (!showRights) {
                addText(role.isGlobal() ? Translator.translate("!!ja") : Translator.translate("!!nein"));
                List<RightDbObject> rightsForRole = RoleRightDbObject.getRightsForRole(aConnectionPool, null, role.getRoleId());

                // The TreeSet sorts and de-duplicates the translated right names, so two rights
                // that translate to the same text appear once.
                TreeSet<String> rightNames = new TreeSet<>();
                for (RightDbObject right : rightsForRole) {
                    rightNames.add(Translator.translate(right.getRightName()));
                }
                StringBuffer rightsText = new StringBuffer();
                for (String rightName : rightNames) {
                    // A separator goes before every name except the first, so {Lesen, Schreiben}
                    // gives "Lesen, Schreiben".
                    if (rightsText.length() > 0) {
                        rightsText.append(", ");
                    }
                    rightsText.append(rightName);
                }
                // The joined list is passed through StringUtil.abbreviate with a limit of 100 to
                // keep the cell short.
                addText(StringUtil.abbreviate(rightsText.toString(), 100));
            }
        }

        /**
         * Getter für role
         */
        public RoleDbObject getRole() {
            return role;
        }

    }
}
