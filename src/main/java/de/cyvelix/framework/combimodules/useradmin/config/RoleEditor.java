/*
 * Builds a modal dialog that adds, edits or copies a role, then stores the role and its right
 * assignments. A static entry point creates a RoleEditor, which loads the role, fills the name,
 * global and level controls, and sets up a two-list right picker. The scope chosen for each right
 * is kept in scopesByRight. On OK, saveRole checks the name, creates or updates the role, rewrites
 * its role-right links in one session, commits, sends a change notice and records the change for
 * tracking. Cancel clears roleId, so callers get null; otherwise they get the saved role's id.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.RightDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleRightDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.GuiConstants;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.awt.Dimension;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialog for adding, editing or copying roles
 */
public class RoleEditor {

    /**
     * Id of the role being edited or copied, null when adding. For adds and copies saveRole
     * replaces it with the created id, and resetRoleId clears it on cancel.
     */
    private String roleId;
    /**
     * Filter for the rights list: null loads every right, any other value is passed to
     * loadRightsForApp.
     */
    private String organisation;
    /**
     * Loaded role; null when roleId is null or loading failed, and a null role makes the editor
     * treat the role as new.
     */
    private RoleDbObject role;
    /**
     * Chooses between createRole and updateRole in saveRole, and forces the duplicate-name check.
     */
    private boolean isNewRole;
    private boolean isCopy;
    private ConnectionPool connectionPool;
    /**
     * Scope per right id, filled from stored role-right scopes, the scope picker dialog and the
     * per-row combo boxes. saveRole grants each selected right with the value found here, so a
     * right with no entry gets null.
     */
    private Map<String, RightScope> scopesByRight = new HashMap<>();
    /**
     * Last scope confirmed in the picker dialog, preselected for the next added right that has no
     * stored scope.
     */
    private RightScope defaultScope;
    /**
     * Rights the role had when the editor opened (empty for a new role); handed to
     * UserAdminTracker.sendRoleChange together with the final picker state.
     */
    private List<RightDbObject> copiedRights;

    /**
     * Its available side holds every loaded right and its selected side holds the role's rights;
     * saveRole grants exactly its selected items plus the forced admin rights.
     */
    private DoubleListSelection<RightDbObject> rightsTable;

    private ButtonGroup2 rolesButtonGroup;

    /**
     * Created first in the constructor because initRoleEditor and both dialogs read its controls.
     */
    protected RoleEditorPanel editorPanel;

    /**
     * Dialog for adding (roleId == null) or editing roles
     */
    public static String showRoleEditDialog(final String roleId, final String organisation, ConnectionPool connectionPool) {
        // The constructor loads the role, so its name can go into the edit title; an add gets a
        // fixed title.
        final RoleEditor editor = new RoleEditor(roleId, organisation, connectionPool);
        String title = (roleId != null) ? Translator.translate("!!Rolle \"%1\" bearbeiten", Translator.translate(editor.role.getRoleName())) : "!!Rolle hinzufügen";
        // Read once before the dialog opens, so canProceed sees the box as it was at opening, not
        // at confirm time.
        final boolean globalSelected = editor.editorPanel.globalCheckBox.isSelected();
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(editor.getPanel(), title, false) {

            @Override
            protected boolean confirmOk() {
                // Editing a role that was already global skips the warning. An add, or an edit
                // that newly ticks the box, gets the yes/no question, and answering No stops the
                // save here.
                if (editor.canProceed((roleId == null), globalSelected) && !editor.confirmGlobalRole()) {
                    return false;
                }
                // saveRole shows its own messages for an empty or duplicate name and returns its
                // result as the confirmation result.
                return editor.saveRole();
            }

            @Override
            protected void onCancel() {
                // Cancel clears roleId, so the caller receives null even when an existing role was
                // opened.
                editor.resetRoleId();
            }
        };
        wrapper.setName("roleEditWindow");
        wrapper.showModal();
        // After OK this is the saved role's id, which is a freshly created id for an add; after
        // cancel it is null.
        return editor.getRoleId();
    }

    /**
     * Liefert 'false' für eine bestehende Rolle, die bereits global war; dann entfällt die Rückfrage zur globalen Rolle.
     */
    private boolean canProceed(final boolean checkForExistingRole, final boolean globalSelected) {
        // checkForExistingRole is true for an add, so only an existing role whose box was ticked
        // at opening returns false here.
        if (!checkForExistingRole && globalSelected) {
            return false;
        }
        return true;
    }

    private boolean confirmGlobalRole() {
        // Only a ticked global box needs confirmation; otherwise saving proceeds.
        if (editorPanel.globalCheckBox.isSelected()) {
            ModalResult result = MessageDialogs.showYesNoQuestion("!!Globale Rollen können allen Benutzern unabhängig von der Organisation zugewiesen werden. " +
                                                    "Sind Sie sicher, dass die Rolle global verfügbar sein soll?");
            // No unticks the box, so a second OK saves a non-global role without asking again.
            if (result == ModalResult.NO) {
                editorPanel.globalCheckBox.setSelected4(false);
            }
            return (result == ModalResult.YES);
        }
        return true;
    }

    /**
     * Dialog  for copying roles
     */
    public static String showCopyRoleDialog(final String roleId, String organisation, ConnectionPool connectionPool) {
        // With isCopy the source role's settings and rights are loaded, but the name starts empty
        // and saveRole creates a new role.
        final RoleEditor editor = new RoleEditor(roleId, organisation, connectionPool, true);
        String title = Translator.translate("!!Rolle \"%1\" kopieren", Translator.translate(editor.role.getRoleName()));
        // Copies skip the global confirmation and go straight to saveRole.
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(editor.getPanel(), title) {

            @Override
            protected boolean confirmOk() {
                return editor.saveRole();
            }

            @Override
            protected void onCancel() {
                editor.resetRoleId();
            }
        };
        wrapper.setName("roleEditWindow");
        wrapper.showModal();
        return editor.getRoleId();
    }

    /**
     * Konstruktor für Editieren und Hinzufügen
     */
    public RoleEditor(final String roleId, String organisation, final ConnectionPool connectionPool) {
        this(roleId, organisation, connectionPool, false);
    }

    /**
     * Allgemeiner Konstruktor
     */
    public RoleEditor(final String roleId, String organisation, final ConnectionPool connectionPool, boolean isCopy) {
        // The panel must exist before initRoleEditor fills it; no translator is passed.
        createEditorPanel(null);
        this.roleId = roleId;
        this.organisation = organisation;
        if (roleId != null) {
            try {
                // A load failure is only logged; role stays null and the editor then acts as if
                // adding.
                this.role = RoleDbObject.loadRole(connectionPool, null, roleId);
            } catch (SQLException e1) {
                Logger2.getInstance().logException(e1);
            }
        }
        // Also true when loadRole yields no role for the given id.
        this.isNewRole = (this.role == null);
        this.isCopy = isCopy;
        // Must be set before initRoleEditor, which loads rights and scopes through this pool.
        this.connectionPool = connectionPool;
        initRoleEditor();
    }

    /**
     * Eingaben aus role übernehmen und Rechte-Tabelle configurieren
     */
    private void initRoleEditor() {
        try {
            Dimension dimension = FrameworkUtils.getScreenSize();
            // Minimum size is at most 1400x600 but shrinks to fit the screen: on a 1280x720 screen
            // width becomes 1260 and height stays 600 (720-100=620).
            editorPanel.setMinimumWidth(Math.min(1400, dimension.width - 20));
            editorPanel.setMinimumHeight(Math.min(600, dimension.height - 100));
            //Levels initialisieren
            for (PropertyChangeLevel level : PropertyChangeLevel.values()) {
                // Every PropertyChangeLevel becomes a choice, labelled with its getName text.
                editorPanel.scopeComboBox.addValueItem(level, level.getName());
            }
            // A new role starts unticked, unnamed and at level USER.
            if (this.isNewRole) {
                editorPanel.globalCheckBox.setSelected4(false);
                editorPanel.nameField.setText("");
                editorPanel.scopeComboBox.setSelectedValue(PropertyChangeLevel.USER);
            } else {
                editorPanel.globalCheckBox.setSelected4(role.isGlobal());
                // A copy keeps the source's global flag and level but starts with an empty name,
                // so saveRole demands a new unique name.
                if (isCopy) {
                    editorPanel.nameField.setText("");
                } else {
                    editorPanel.nameField.setText(role.getRoleName());
                }
                editorPanel.scopeComboBox.setSelectedValue(role.getScope());
            }
            List<RightDbObject> allRights;
            if (this.organisation == null) {
                allRights = RightDbObject.loadAllRights(this.connectionPool, null);
            } else {
                allRights = RightDbObject.loadRightsForApp(this.connectionPool, null, this.organisation);
            }
            // Both lists are shown ordered by BY_NAME_COMPARATOR.
            Collections.sort(allRights, RightDbObject.BY_NAME_COMPARATOR);
            List<RightDbObject> roleRights = null;
            // Only an add that is not a copy leaves roleRights null and loads no stored scopes.
            if (!this.isNewRole || this.isCopy) {
                roleRights = RoleRightDbObject.getRightsForRole(this.connectionPool, null, roleId);
                Collections.sort(roleRights, RightDbObject.BY_NAME_COMPARATOR);
                for (RightDbObject rightItem : roleRights) {
                    try {
                        String rightId = rightItem.getRightId();
                        // Looked up per right; a missing stored scope becomes NONE, which the
                        // scope combo boxes do not offer.
                        RightScope scopeRight = RoleRightDbObject.getRoleRightScope(this.connectionPool, null, roleId, rightId);
                        if (scopeRight == null) {
                            scopeRight = RightScope.NONE;
                        }
                        scopesByRight.put(rightId, scopeRight);
                    } catch (SQLException e1) {
                        // A failure affects only this right, which then has no entry in
                        // scopesByRight.
                        Logger2.getInstance().logException(e1);
                    }
                }
            }
            this.copiedRights = new ArrayList<>();
            // Same condition as the load above, so roleRights is non-null here.
            if ((!this.isNewRole) || this.isCopy) {
                this.copiedRights.addAll(roleRights);
            }
            // Selected side starts from roleRights, which is null for an add; the remaining
            // arguments are passed as given.
            this.rightsTable = new DoubleListSelection<RightDbObject>(allRights, roleRights, "!!Rechte", null, -1, -1, -1, -1) {

                @Override
                protected SortedTableModel createAvailableHeader() {
                    // Both lists gain an application column, and the selected list also gains a
                    // scope column, matching the texts added in configureItem and
                    // configureSelectedItem.
                    SortedTableModel table = super.createAvailableHeader();
                    table.addColumnHeader(Translator.translate("!!Anwendung"));
                    return table;
                }

                @Override
                protected SortedTableModel createSelectedHeader() {
                    SortedTableModel table = super.createSelectedHeader();
                    table.addColumnHeader(Translator.translate("!!Anwendung"));
                    table.addColumnHeader(Translator.translate("!!Gültigkeitsbereich"));
                    return table;
                }

                protected boolean editRightScope(RightDbObject right) {
                    // Rights with a scope open a modal scope picker; rights without one get NA and
                    // are added with no dialog.
                    if (right.hasScope()) {
                        GuiPanel panel = new GuiPanel();
                        panel.setLayout(new LayoutBorder(4, 4));
                        panel.setBorderWidth(4);
                        GuiLabel label = new GuiLabel(Translator.translate("!!Recht: %1", Translator.translate(right.getRightName())));
                        label.setConstraints(new BorderConstraints("north"));
                        panel.addChild2(label);
                        final GuiComboBox<RightScope> scopeBox = createScopeComboBox();
                        final String rightId = right.getRightId();
                        RightScope scopeRight = scopesByRight.get(rightId);
                        // Preselection order: this right's stored scope, then the last confirmed
                        // scope, then USER.
                        if (scopeRight == null) {
                            if (defaultScope != null) {
                                scopeRight = defaultScope;
                            } else {
                                scopeRight = RightScope.USER;
                            }
                        }
                        scopeBox.setSelectedValue(scopeRight);
                        scopeBox.setMinimumWidth(300);
                        scopeBox.setConstraints(new BorderConstraints("center"));
                        panel.addChild2(scopeBox);
                        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(panel, "!!Gültigkeitsbereich auswählen") {

                            @Override
                            protected boolean confirmOk() {
                                // OK stores the choice as this right's scope and as the default
                                // for the next right.
                                defaultScope = scopeBox.getSelectedUserObject();
                                scopesByRight.put(rightId, defaultScope);
                                return true;
                            }

                            @Override
                            protected void onCancel() {
                            }
                        };
                        // True when the picker was closed without OK, false after OK.
                        return wrapper.showModal() != ModalResult.OK;
                    } else {
                        scopesByRight.put(right.getRightId(), RightScope.NA);
                        return false;
                    }
                }

                @Override
                protected int[] filterAvailableIndices(int[] indices) {
                    // Auswahl vor dem Hinzufügen anpassen lassen und die Indizes neu bestimmen
                    Set<RightDbObject> availItems = new HashSet<RightDbObject>();
                    // Collects every item on the available side and the items at the chosen rows,
                    // so the notification sees both.
                    for (int idx = 0; idx < getAvailableList().getRowCount(); idx++) {
                        availItems.add(((ListItem)getAvailableList().getRow(idx)).getItem());
                    }
                    Set<RightDbObject> selItems = new HashSet<RightDbObject>();
                    for (int idx : indices) {
                        selItems.add(((ListItem)getAvailableList().getRow(idx)).getItem());
                    }
                    // selItems is read again after this call to work out which rows to move.
                    UserAdminDatabase2.notifyRightsGranted(selItems, availItems);
                    // Each right in selItems is matched to its row by id: if it holds the rights
                    // at rows 5 and 2, newIndices is filled in set order and sorted to [2,5]. If
                    // several rows share an id, the last match wins.
                    int[] newIndices = new int[selItems.size()];
                    int i = 0;
                    for (RightDbObject right : selItems) {
                        for (int j = 0; j < getAvailableList().getRowCount(); j++) {
                            if (((ListItem)getAvailableList().getRow(j)).getItem().getRightId().equals(right.getRightId())) {
                                newIndices[i] = j;
                            }
                        }
                        i++;
                    }
                    Arrays.sort(newIndices);
                    return newIndices;
                }

                @Override
                protected int[] filterSelectedIndices(int[] indices) {
                    // Auswahl vor dem Entfernen anpassen lassen und die Indizes neu bestimmen
                    Set<RightDbObject> availItems = new HashSet<RightDbObject>();
                    // Same as for adding, but over the selected side and with notifyRightsRevoked.
                    for (int idx = 0; idx < getSelectedList().getRowCount(); idx++) {
                        availItems.add(((ListItem)getSelectedList().getRow(idx)).getItem());
                    }
                    Set<RightDbObject> selItems = new HashSet<RightDbObject>();
                    for (int idx : indices) {
                        selItems.add(((ListItem)getSelectedList().getRow(idx)).getItem());
                    }
                    UserAdminDatabase2.notifyRightsRevoked(selItems, availItems);
                    int[] newIndices = new int[selItems.size()];
                    int i = 0;
                    for (RightDbObject right : selItems) {
                        for (int j = 0; j < getSelectedList().getRowCount(); j++) {
                            if (((ListItem)getSelectedList().getRow(j)).getItem().getRightId().equals(right.getRightId())) {
                                newIndices[i] = j;
                            }
                        }
                        i++;

                    }
                    Arrays.sort(newIndices);
                    return newIndices;
                }

                @Override
                protected void configureItem(RightDbObject right, final ListItem listItem) {
                    listItem.addText(Translator.translate(right.getRightName()));
                    String appName = "";
                    try {
                        // The application name is read from the database for each row; if the
                        // lookup fails or finds no app, the column stays empty.
                        Application application = Application.findApp(connectionPool, null, right.getAppId());
                        if (application != null) {
                            appName = Translator.translate(application.getAppName());
                        }
                    } catch (SQLException e1) {
                        Logger2.getInstance().logException(e1);
                    }
                    listItem.addText(appName);
                }

                @Override
                protected void configureSelectedItem(RightDbObject right, final ListItem listItem) {
                    configureItem(right, listItem);
                    // May be null for a right with no entry, for example one whose stored scope
                    // failed to load.
                    RightScope scopeRight = scopesByRight.get(right.getRightId());
                    if (right.hasScope()) {
                        // Rights with a scope get an editable combo box whose changes go straight
                        // into scopesByRight; other rights show their scope name as plain text.
                        GuiComboBox<RightScope> scopeBox = createScopeComboBox();
                        final String rightId = right.getRightId();
                        scopeBox.setSelectedValue(scopeRight);
                        scopeBox.addEventListener(new BaseEventListener("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent c1) {
                                RightScope selectedScope = scopeBox.getSelectedUserObject();
                                scopesByRight.put(rightId, selectedScope);
                            }
                        });
                        listItem.addComponent(scopeBox, GuiConstants.CELL_ALIGNMENT);
                    } else {
                        listItem.addText((scopeRight != null) ? Translator.translate(scopeRight.getName()) : "");
                    }
                }

                private GuiComboBox<RightScope> createScopeComboBox() {
                    GuiComboBox<RightScope> box = new GuiComboBox<>();
                    box.setName("RightScopes");
                    for (RightScope value : RightScope.values()) {
                        // NONE and NA are only set by code, for missing stored scopes and
                        // scope-less rights, so users cannot choose them.
                        if ((value != RightScope.NONE) && (value != RightScope.NA)) {
                            box.addValueItem(value, Translator.translate(value.getName()));
                        }
                    }
                    return box;
                }

                @Override
                protected boolean isFixedForAdd(RightDbObject item) {
                    // Every add of a right goes through editRightScope first, and its result is
                    // the answer given to the picker.
                    return editRightScope(item);
                }

            };
            GuiPanel panel = this.rightsTable.getPanel();
            // rightsPanel uses a border layout, so the picker fills its centre.
            editorPanel.rightsPanel.addCenter(panel);
        } catch (SQLException e1) {
            // A database error while loading rights is only logged, and the dialog still opens.
            Logger2.getInstance().logException(e1);
        }
    }

    /**
     * Panel des Editors
     */
    public GuiPanel getPanel() {
        return editorPanel;
    }

    public String getRoleId() {
        return this.roleId;
    }

    /**
     * Absichtliches Rücksetzen bei Abbruch
     */
    public void resetRoleId() {
        this.roleId = null;
    }

    /**
     * Speichert die Rolle und die ausgewählten Rechte in der DB
     * Liefert 'false', wenn der Rollenname leer ist, bereits existiert oder das Speichern fehlschlägt, sonst 'true'.
     */
    public boolean saveRole() {
        DbSession dbSession = null;
        try {
            String rolename = editorPanel.nameField.getText();
            // Only an empty name is rejected here; a name of blanks passes.
            if (rolename.isEmpty()) {
                MessageDialogs.showMessage(Translator.translate("!!Der Rollenname darf nicht leer sein."));
                return false;
            }
            // Renaming is checked, but editing "Admin" without renaming skips the lookup, so a
            // role's own name never counts as a duplicate. Adds and copies are always checked.
            if ((this.isNewRole || !rolename.equals(role.getRoleName()) || this.isCopy) // Ist rolename neu?
                    && RoleDbObject.roleNameExists(this.connectionPool, null, rolename)) {
                MessageDialogs.showMessage(Translator.translate("!!Der Rollenname \"%1\" existiert bereits.", rolename));
                return false;
            }
            // One session carries the role row and all its links, committed together below.
            dbSession = this.connectionPool.openSession();
            if (this.isNewRole || this.isCopy) {
                // For adds and copies the new id replaces roleId, so the link writes, the
                // notification and the caller all use it.
                this.roleId = RoleDbObject.createRole(this.connectionPool, dbSession, rolename, editorPanel.globalCheckBox.isSelected(), editorPanel.scopeComboBox.getSelectedUserObject());
            } else {
                RoleDbObject.updateRole(this.connectionPool, dbSession, this.roleId, rolename, editorPanel.globalCheckBox.isSelected(), editorPanel.scopeComboBox.getSelectedUserObject());
            }
            // Bestehende Rollen-Rechte-Verknüpfungen löschen
            RoleRightDbObject.deleteRoleRights(this.connectionPool, dbSession, roleId);
            // Dann die Rechte hinzufügen, die ausgewählt sind
            Collection<RightDbObject> selectedRights = this.rightsTable.getSelectedItems();

            // Sonderfall SuperuserAdmin: Rechte SHOW_USER_ADMIN und EDIT_ROLE werden immer zugewiesen
            if (this.roleId.equals("SuperuserAdmin")) {
                // The two admin rights are loaded and added if not already selected, so this role
                // always keeps them; contains relies on RightDbObject equality.
                RightDbObject showUserAdmin = RightDbObject.loadRight(this.connectionPool, dbSession, AdminRight.SHOW_USER_ADMIN.getAlias());
                if (!selectedRights.contains(showUserAdmin)) {
                    selectedRights.add(showUserAdmin);
                }
                RightDbObject editRole = RightDbObject.loadRight(this.connectionPool, dbSession, AdminRight.EDIT_ROLE.getAlias());
                if (!selectedRights.contains(editRole)) {
                    selectedRights.add(editRole);
                }
            }

            // Old links were deleted above, so the granted set is exactly this collection, each
            // with its scope from scopesByRight.
            for (RightDbObject item : selectedRights) {
                String rightid = item.getRightId();
                RoleRightDbObject.grantRight(this.connectionPool, dbSession, false, this.roleId, rightid, scopesByRight.get(rightid));
            }
            dbSession.commit();
            // die ausgewählte Rolle wird dem Programm signalisiert.
            OrgEditRecord editRecord = new OrgEditRecord();
            // The notification carries only the role id and is sent after the commit.
            editRecord.setId(this.roleId);
            UserAdminDatabase2.notifyDbChange(this.connectionPool, null, "UserListTableDbObject.editRole",
                                 editRecord);
        } catch (Exception e1) {
            // Any exception, including from the name lookup or the commit, is logged and reported
            // as failure; the session is still released below.
            Logger2.getInstance().logException(e1);
            return false;
        } finally {
            if (dbSession != null) {
                dbSession.release();
            }
        }

        // Änderung für das Tracking erfassen
        UserAdminTracker.sendRoleChange(this.roleId, this.editorPanel.nameField.getText(), this.isNewRole, this.rightsTable, this.copiedRights);

        // Reached only after a successful commit, so tracking above never records a failed save.
        return true;
    }

    protected void createEditorPanel(Translator translator) {
        // Every control in the panel uses 96 as its design resolution and scales for the screen
        // resolution.
        editorPanel = new RoleEditorPanel(translator);
        editorPanel.setDesignResolution(96);
    }

    /**
     * Labels and controls are added in pairs for name, global flag, level and rights. Only the
     * rights panel is given vertical weight, and it hosts the picker placed there by
     * initRoleEditor.
     */
    private class RoleEditorPanel extends GuiPanel {

        private GuiLabel nameLabel;
        private GuiTextField nameField;
        private GuiLabel globalLabel;
        private CheckBox globalCheckBox;
        private GuiLabel levelLabel;
        private GuiComboBox<PropertyChangeLevel> scopeComboBox;
        private GuiLabel rightsLabel;
        private GuiPanel rightsPanel;

        private RoleEditorPanel(Translator translator) {
            rolesButtonGroup = new ButtonGroup2();
            rolesButtonGroup.setName("rolesButtonGroup");
            rolesButtonGroup.setDesignResolution(96);
            rolesButtonGroup.applyTranslator(translator);
            rolesButtonGroup.setScaleForResolution(true);
            rolesButtonGroup.setGroupName("rolesButtonGroup");
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            nameLabel = new GuiLabel();
            nameLabel.setName("rolenameLabel");
            nameLabel.setDesignResolution(96);
            nameLabel.applyTranslator(translator);
            nameLabel.setScaleForResolution(true);
            nameLabel.setText("!!Name:");
            nameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData_nameLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
            nameLabel.setConstraints(gridBagConstraintsData_nameLabel);
            addChild2(nameLabel);
            nameField = new GuiTextField();
            nameField.setName("rolenameTextField");
            nameField.setDesignResolution(96);
            nameField.applyTranslator(translator);
            nameField.setScaleForResolution(true);
            nameField.setMinimumWidth(300);
            GridBagConstraintsData gridBagConstraintsData_nameField = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 4, 4);
            nameField.setConstraints(gridBagConstraintsData_nameField);
            addChild2(nameField);
            globalLabel = new GuiLabel();
            globalLabel.setName("globalLabel");
            globalLabel.setDesignResolution(96);
            globalLabel.applyTranslator(translator);
            globalLabel.setScaleForResolution(true);
            globalLabel.setText("!!Global:");
            globalLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData_globalLabel = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
            globalLabel.setConstraints(gridBagConstraintsData_globalLabel);
            addChild2(globalLabel);
            globalCheckBox = new CheckBox();
            globalCheckBox.setName("globalCheckBox");
            globalCheckBox.setDesignResolution(96);
            globalCheckBox.applyTranslator(translator);
            globalCheckBox.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsData_globalCheckBox = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 4, 4);
            globalCheckBox.setConstraints(gridBagConstraintsData_globalCheckBox);
            addChild2(globalCheckBox);
            levelLabel = new GuiLabel();
            levelLabel.setName("sopeLabel");
            levelLabel.setDesignResolution(96);
            levelLabel.applyTranslator(translator);
            levelLabel.setScaleForResolution(true);
            levelLabel.setMinimumWidth(10);
            levelLabel.setMinimumHeight(10);
            levelLabel.setText("!!Level:");
            GridBagConstraintsData gridBagConstraintsData_levelLabel = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
            levelLabel.setConstraints(gridBagConstraintsData_levelLabel);
            addChild2(levelLabel);
            scopeComboBox = new GuiComboBox<>();
            scopeComboBox.setName("scopeCombobox");
            scopeComboBox.setDesignResolution(96);
            scopeComboBox.applyTranslator(translator);
            scopeComboBox.setScaleForResolution(true);
            scopeComboBox.setMinimumWidth(10);
            scopeComboBox.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraintsData_scopeComboBox = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 4, 4);
            scopeComboBox.setConstraints(gridBagConstraintsData_scopeComboBox);
            addChild2(scopeComboBox);
            rightsLabel = new GuiLabel();
            rightsLabel.setName("roleRightsLabel");
            rightsLabel.setDesignResolution(96);
            rightsLabel.applyTranslator(translator);
            rightsLabel.setScaleForResolution(true);
            rightsLabel.setText("!!Rechte:");
            rightsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData_rightsLabel = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "ne", "n", 8, 4, 4, 0);
            rightsLabel.setConstraints(gridBagConstraintsData_rightsLabel);
            addChild2(rightsLabel);
            rightsPanel = new GuiPanel();
            rightsPanel.setName("roleRightsPanel");
            rightsPanel.setDesignResolution(96);
            rightsPanel.applyTranslator(translator);
            rightsPanel.setScaleForResolution(true);
            // Border layout so initRoleEditor can put the picker in with addCenter.
            LayoutBorder layoutBorder = new LayoutBorder();
            rightsPanel.setLayout(layoutBorder);
            GridBagConstraintsData gridBagConstraintsData_rightsPanel = new GridBagConstraintsData(1, 3, 1, 1, 100.0, 100.0, "c", "b", 4, 4, 4, 4);
            rightsPanel.setConstraints(gridBagConstraintsData_rightsPanel);
            addChild2(rightsPanel);
        }

    }

}
