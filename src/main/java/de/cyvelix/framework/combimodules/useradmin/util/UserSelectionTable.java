/*
 * Lists users, each with a checkbox, first name, surname and the names of their organisations
 * limited to an allowed set. reloadUsers rebuilds the rows from caller-owned collections. With
 * hasAllUsersRight it reloads all users, their rights and their memberships from the database and
 * writes them back into those collections; otherwise it relies on what the collections already
 * hold. A row appears only for a permitted user who belongs to at least one allowed organisation.
 * setAllSelected and getSelectedUserIds work on the checkboxes, not on the table's row selection.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Eine Tabelle zur Darstellung von Benutzern
 */
public class UserSelectionTable extends Table {

    /**
     * Organisation ids that may be shown: memberships outside this list are left out of the
     * Organisationen column, and a user with none of them gets no row.
     */
    private final List<String> allowedOrganisationIds;

    public UserSelectionTable(List<String> allowedOrganisationIds, boolean enabled) {
        this(allowedOrganisationIds);
        // Each checkbox created in reloadUsers takes its enabled state from the table, so a table
        // disabled here yields read-only checkboxes.
        super.setEnabled(enabled);
    }

    /**
     * Konstruktor
     */
    public UserSelectionTable(List<String> allowedOrganisationIds) {
        super();
        this.allowedOrganisationIds = allowedOrganisationIds;
        SortedTableModel sortedTableModel = new SortedTableModel();
        sortedTableModel.addText(Translator.translate("!!Benutzername"));
        sortedTableModel.addText(Translator.translate("!!Vorname"));
        sortedTableModel.addText(Translator.translate("!!Nachname"));
        sortedTableModel.addText(Translator.translate("!!Organisationen"));
        setHeader(sortedTableModel);
    }

    /**
     * Methode die die Tabelle neu füllt
     */
    public synchronized void reloadUsers(ConnectionPool connectionPool, List<String> activeEmployeeNames, String resourceKey, String useradminAppName,
                                         String currentOrganisationId, List<User> allUsers, Map<String, List<Organisation>> organisationsForUsers,
                                         Map<String, Boolean> rightForUser, boolean hasAllUsersRight) {
        // The method is synchronized, so two reloads of the same table do not interleave their
        // removeRows and addRow calls. Rows are cleared first, and a null app name or pool leaves
        // the table empty.
        removeRows();
        if ((useradminAppName == null) || (connectionPool == null)) {
            return;
        }
        try {
            RightScope extent = UserAdminDatabase2.getRightScopeForUser(connectionPool, null, useradminAppName, currentOrganisationId);
            // With hasAllUsersRight, the caller's allUsers list is refilled in place with every
            // user from the database; otherwise its current content is used as given.
            if (hasAllUsersRight) {
                allUsers.clear();
                allUsers.addAll(User.listUsers(connectionPool, null));
            }
            for (User user : allUsers) {
                if (hasAllUsersRight) {
                    // The permission result is stored in rightForUser, so later calls without
                    // hasAllUsersRight can reuse it.
                    boolean right = UserAdminDatabase2.isScopeAllowed(connectionPool, null, useradminAppName,
                            user.getUserId(), resourceKey, extent);
                    rightForUser.put(user.getUserId(), right);
                }
                // Without hasAllUsersRight, rightForUser must already hold an entry for every user
                // in allUsers, and organisationsForUsers must hold one for every permitted user.
                if (rightForUser.get(user.getUserId())) {
                    String organisationsText = "";
                    if (hasAllUsersRight) {
                        // An existing list is cleared and refilled rather than replaced, so any
                        // other holder of that list sees the new memberships.
                        if (organisationsForUsers.get(user.getUserId()) != null) {
                            organisationsForUsers.get(user.getUserId()).clear();
                        } else {
                            organisationsForUsers.put(user.getUserId(), new LinkedList<>());
                        }
                        organisationsForUsers.get(user.getUserId()).addAll(OrganisationMembership.getOrganisationsOfUser(connectionPool, null, user.getUserId()));
                    }
                    for (Organisation orga : organisationsForUsers.get(user.getUserId())) {
                        // Example: with allowed ids [o1], a user in o1 and o2 shows only o1's
                        // translated name. A user only in o2 ends with an empty text and is
                        // skipped below.
                        if (allowedOrganisationIds.contains(orga.getOrganisationId())) {
                            if (!organisationsText.isEmpty()) {
                                organisationsText += ", ";
                            }
                            organisationsText += Translator.translate(orga.getOrganisationName());
                        }
                    }
                    // A row is added when the user has an allowed organisation and either no
                    // filter was given (activeEmployeeNames is null) or the filter contains the
                    // user id. An empty filter list therefore hides everyone.
                    if ((!organisationsText.isEmpty()) && (((activeEmployeeNames != null) && activeEmployeeNames.contains(user.getUserId())) || (activeEmployeeNames == null))) {
                        UserRow row = new UserRow(user, organisationsText);
                        // New rows start checked.
                        row.getCheckBox().setSelected(true);
                        row.getCheckBox().setEnabled(super.isEnabled());
                        addRow(row);
                    }
                }
            }
            // Sorts ascending by the first column, the user-name panel.
            sortByColumn(0, true);
        } catch (SQLException e) {
            Logger2.getInstance().handleException(e);
        }
    }

    /**
     * Methode zum auswählen aller Checkboxen
     */
    public void setAllSelected(boolean selected) {
        // Rows are copied into a list first and then each row's checkbox is set; every row must be
        // a UserRow for the cast to hold.
        List<TableRow> tableRows = new ArrayList<>();
        for (int index = 0; index < getRowCount(); index++) {
            tableRows.add(getRow(index));
        }
        for (TableRow row : tableRows) {
            ((UserRow)row).getCheckBox().setSelected(selected);
        }
    }

    /**
     * Methode die die Ids aller ausgewählten Benutzer liefert
     */
    public List<String> getSelectedUserIds() {
        List<TableRow> tableRows = new ArrayList<>();
        for (int index = 0; index < getRowCount(); index++) {
            tableRows.add(getRow(index));
        }
        List<String> employeeNumbers = new ArrayList<>();
        for (TableRow row : tableRows) {
            // Here "selected" means a ticked checkbox, not a selected table row.
            if (((UserRow)row).isSelected()) {
                employeeNumbers.add(((UserRow)row).getUser().getUserId());
            }
        }
        return employeeNumbers;
    }

    public static class UserRow extends TableRow {
        private final User user;
        private final CheckBox checkBox = new CheckBox();

        /**
         * Konstruktor
         */
        public UserRow(User user, String organisationsText) throws SQLException {
            this.user = user;

            GuiPanel userPanel = new GuiPanel();
            userPanel.setLayout(new LayoutFlow(2, 0, 0));
            userPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
            userPanel.addChild(checkBox);
            GuiLabel userName = new GuiLabel(user.getUserName());
            userName.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
            userPanel.addChild(userName);
            // The minimum size is read from the layout only after both children are added, so the
            // panel is not made smaller than the checkbox plus the name.
            userPanel.setMinimumWidth(userPanel.getLayoutWidth());
            userPanel.setMinimumHeight(userPanel.getLayoutHeight());
            // The panel is added together with userName::getText, which supplies the user name as
            // the text for this cell.
            addComponent(userPanel, userName::getText);

            // First name and surname are looked up by user id, one call each per row.
            addText(UserAdminDatabase2.getFirstName(user.getUserId()));
            addText(UserAdminDatabase2.getSurname(user.getUserId()));
            addText(organisationsText);
        }

        public User getUser() {
            return user;
        }

        public boolean isSelected() {
            return checkBox.isSelected();
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }
}
