/*
 * Maintains the organisation tree of the user administration. Deletes and moves go straight
 * through Organisation database calls, while adds and edits go through OrganisationEditor's
 * dialog. A toolbar click runs the action handler's prepareAction, opens a dialog or confirmation,
 * performs the change, marks the panel changed and posts UserAdminMessage objects naming the
 * affected ids. handleMessage closes the loop: a selection message selects a node, while
 * tree-change and active-organisation messages reload the tree and recompute the buttons.
 * updateButtonStates enables, disables or removes the add, edit, move and delete buttons from the
 * login's right scopes and the selected organisation, and a search bar feeds its text into the
 * tree before each reload.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListSnapshot;
import de.cyvelix.framework.combimodules.useradmin.db.userlist.UserListDbHelper;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.util.TreeExpandMenu;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationSelectionDialog;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationSelectionPanel;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationTrees;
import de.cyvelix.framework.combimodules.useradmin.util.AddEditDeleteTreeConfig;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.doublelist.SelectionFilter;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.KeyCodeUtil;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Komponente zum Bearbeiten der Organisationen. Führt direkt Aktionen auf der Datenbank aus.
 */
public class OrganisationPanel extends AddEditDeleteTreeConfig {
    /**
     * Created in the constructor and afterwards handled only by updateButtonStates, which enables
     * it together with the edit button or removes it with that button.
     */
    private GuiButton moveButton;
    /**
     * Initialised at declaration so the constructor's key listener and buildSearchBar can both use
     * the same instance. applySearchFilter reads it and the reset button clears it.
     */
    private GuiTextField searchField = new GuiTextField();

    public OrganisationPanel(ConfigurationWindow parent, String userAdminAppId, String loginUser) {
        // The OrganisationSelectionPanel handed to the superclass here is the object that getTree
        // later casts back from super.getTable(). If a different table type were passed, every
        // tree call in this class would fail on that cast.
        super(parent, UserAdminDatabase2.getConfig4(), UserAdminDatabase2.getInstance(), userAdminAppId, "!!Benutzerverwaltung",
              "!!Organisationen", "!!Org.", 155, new OrganisationSelectionPanel(false, false), loginUser);

        getAddButton().setIcon3(DesignImage.UserAdminOrganisationAdd16.resolveIcon());
        getAddButton().setDisabledIcon3(DesignImage.UserAdminOrganisationAdd16D.resolveIcon());
        getAddButton().setName("addOrganisationButton");
        getEditButton().setIcon3(DesignImage.UserAdminOrganisationEdit16.resolveIcon());
        getEditButton().setDisabledIcon3(DesignImage.userAdminOrganisationEdit16D.resolveIcon());
        getEditButton().setName("editOrganisationButton");
        getDeleteButton().setIcon3(DesignImage.userAdminOrganisationDelete16.resolveIcon());
        getDeleteButton().setDisabledIcon3(DesignImage.userAdminOrganisationDelete16D.resolveIcon());
        getDeleteButton().setName("deleteOrganisationButton");
        // The tree gets a fixed component name, like the three toolbar buttons above, so each
        // control carries a stable identifier.
        getTree().setName("Benutzerverwaltung");

        // The move button reuses the edit icons and the width of 155 that is also given to the
        // superclass. Its click is routed to onMoveClicked, which works on the current tree
        // selection.
        moveButton = createButton("!!Org. verschieben", DesignImage.UserAdminOrganisationEdit16.resolveIcon(), DesignImage.userAdminOrganisationEdit16D.resolveIcon(), 155);
        moveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                onMoveClicked(c);
            }
        });
        moveButton.setName("moveOrganisationButton");

        // Die Suchzeile (GuiTextField zur Eingabe eines Suchausdrucks und Button zum Starten der Suche)
        searchField.setMinimumWidth(200);
        searchField.setFireNearestNeighbour(false);
        searchField.setName("orgSearchField");
        // The search starts from the keyboard only when the event carries a keyCode attribute and
        // KeyCodeUtil maps it to action 10. The key path then runs the same applySearchFilter as
        // the search button.
        searchField.addEventListener(new BaseEventListener("keyPressedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                // The attribute is read as a nullable Integer and checked before conversion, so a
                // key event without a keyCode does nothing instead of failing on unboxing.
                Integer keyCode = (Integer)c.getAttribute("keyCode");
                if ((keyCode != null) && (KeyCodeUtil.toKeyAction(keyCode) == 10)) {
                    applySearchFilter();
                }
            }
        });
        // buildSearchBar is called once here, so the search field and both buttons are attached to
        // the panel exactly once.
        addContentWithHeight(buildSearchBar(), 300);
        // The tree's context menu is built around this same tree instance.
        getTree().setContextMenu(TreeExpandMenu.createMenu(getTree()));
    }

    /**
     * Does nothing and returns false when the superclass reports false. Otherwise it works through
     * add, edit/move and delete in that order and returns true, even after a logged SQLException,
     * leaving any buttons not yet reached in their previous state.
     */
    @Override
    protected boolean updateButtonStates() {
        if (super.updateButtonStates()) {
            try {
                Organisation curOrg = getSelectedOrganisation();
                // The comparison relies on the declaration order of RightScope. Any scope declared
                // at or after CURRENT_ORGANISATION keeps the button, and anything earlier removes
                // it.
                RightScope addOrganisationRights = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.ADD_ORGANISATION.getAlias());
                if (addOrganisationRights.ordinal() >= RightScope.CURRENT_ORGANISATION.ordinal()) {
                    // Add needs a selected organisation, and the rights check is made for that
                    // organisation's id. onAddItem depends on this, because it dereferences the
                    // selection without a null check.
                    getAddButton().setEnabled(
                            (curOrg != null) && UserAdminDatabase2.isScopeAllowedForCurrentOrg(getDbPool(), null, getConnectionInfo(), curOrg.getOrganisationId(), getAppId(), addOrganisationRights));
                } else {
                    // A missing right removes the button from the layout rather than disabling it.
                    // This runs on every call to updateButtonStates.
                    getAddButton().removeFromParent();
                }

                RightScope editOrganisationRights = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.EDIT_ORGANISATION.getAlias());
                if (editOrganisationRights.ordinal() >= RightScope.CURRENT_ORGANISATION.ordinal()) {
                    // Besides the rights check, editing is disabled while any listener handles
                    // editOrganisationKey for this organisation.
                    getEditButton().setEnabled((curOrg != null)
                                               && UserAdminDatabase2.isScopeAllowedForCurrentOrg(getDbPool(), null, getConnectionInfo(), curOrg.getOrganisationId(), getAppId(), editOrganisationRights)
                                               && !UserAdminDatabase2.anyListenerHandles(Organisation.editOrganisationKey, curOrg));
                    // Because the edit state is checked first, a null curOrg short-circuits before
                    // getOrganisationId is called. Moving also excludes SimpleRootOrganisation and
                    // needs more than one organisation in the tree, so a one-node tree has nowhere
                    // to move to.
                    moveButton.setEnabled(getEditButton().isEnabled() && !curOrg.getOrganisationId().equals("SimpleRootOrganisation")
                                          && (getTree().getOrganisationCount() > 1));
                } else {
                    getEditButton().removeFromParent();
                    // The move button depends on the edit right, so it disappears together with
                    // the edit button.
                    moveButton.removeFromParent();
                }

                RightScope deleteOrganisationRights = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.DELETE_ORGANISATION.getAlias());
                if (deleteOrganisationRights.ordinal() >= RightScope.CURRENT_ORGANISATION.ordinal()) {
                    boolean enabled = false;
                    if (curOrg != null) {
                        enabled = true;
                        // Any one of three conditions blocks deletion: the root organisation, a
                        // scope not allowed for this organisation, or a listener handling
                        // deleteOrganisationKey.
                        if (curOrg.getOrganisationId().equals("SimpleRootOrganisation") ||
                            !UserAdminDatabase2.isScopeAllowedForCurrentOrg(getDbPool(), null, getConnectionInfo(), curOrg.getOrganisationId(), getAppId(), deleteOrganisationRights) ||
                            UserAdminDatabase2.anyListenerHandles(Organisation.deleteOrganisationKey, curOrg)) {
                            enabled = false;
                        } else {
                            // Es darf nicht die eigene Organisation oder eine übergeordnete ausgewählt werden
                            Collection<String> treeIds = OrganisationTrees.getSubtreeOrganisationIds(getDbPool(), null, curOrg.getOrganisationId());
                            // Deletion is disabled when the subtree of the selected organisation
                            // contains the active organisation.
                            if (treeIds.contains(UserAdminDatabase2.getActiveOrganisationId())) {
                                enabled = false;
                            }
                        }
                    }
                    // With no selection, enabled stays false. For example, when the login's active
                    // organisation lies anywhere below the selected one, its id is among treeIds
                    // and deletion stays off.
                    getDeleteButton().setEnabled(enabled);
                } else {
                    getDeleteButton().removeFromParent();
                }

            } catch (SQLException e) {
                // The error is only logged, and the method still reports true to its caller.
                Logger2.getLogger().logError(e);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getTreeKey() {
        // Fixed key that identifies this tree to the superclass.
        return "userAdmin/organisationTree";
    }

    @Override
    public void handleMessage(ConfigMessage msg) {
        // The superclass sees every message first, and the organisation-specific handling follows.
        super.handleMessage(msg);
        if (msg.getType().equals("__internal_userAdmin")) {
            // The cast assumes every message of type __internal_userAdmin is a UserAdminMessage.
            UserAdminMessage userAdminMessage = (UserAdminMessage)msg;
            if (userAdminMessage.getPurpose().equals("organisationSelected")) {
                getTree().selectOrganisation(userAdminMessage.getId());
            } else if (userAdminMessage.getPurpose().equals("organisationTreeChanged")) {
                // The action handler is told about the change before the reload, and the buttons
                // are recomputed afterwards so they match the reloaded tree and selection.
                getActionHandler().onTreeChanged();
                reloadTree();
                updateButtonStates();
            }
        } else if (msg.getType().equals("__internal_loginForSessionChanged")
                   && msg.getPurpose().equals("activeOrganisationChanged")) {
            // The delete rule compares against the active organisation id, so a change of the
            // active organisation resets the tree's current organisation, reloads the tree and
            // recomputes the buttons.
            getTree().resetCurrentOrganisation();
            reloadTree();
            updateButtonStates();
        }
    }

    /**
     * Öffnet den Dialog zum Hinzufügen einer neuen Organisation unterhalb von {@code parentId}.
     */
    public void addOrganisation(String parentId) {
        // A null organisationId makes saveOrganisation create a new organisation under parentId.
        saveOrganisation(null, parentId);
    }

    /**
     * Erstellt einen Bearbeitungsdialog für die Organisation {@code organisationId} bzw. eine neue Organisation, je
     * nachdem ob {@code organisationId} {@code null} ist. Falls eine Organisation neu hinzugefügt wird, wird sie als
     * Unterorganisation von {@code parentId} eingefügt.
     */
    public void saveOrganisation(String organisationId, String parentId) {
        // The dialog's return value decides everything that follows. A null result leaves the
        // tree, the changed flag and the messages untouched.
        String newEditedId = OrganisationEditor.showOrganisationDialog(getConnectionInfo(), organisationId, parentId, getAppId(),
                                                                       getDbPool(), config, window.getSharedConfigs());
        if (newEditedId != null) {
            if (organisationId == null) {
                // Only a new organisation is registered with the tree and followed by a reload
                // here. An edited one is refreshed only through the posted messages.
                getTree().addExtraOrganisationId(newEditedId);
                reloadTree();
            }
            setChanged(true);
            if (organisationId != null) {
                // The message purpose depends on whether an id was passed in, and a selection
                // message for the same id always follows. handleMessage turns that selection
                // message into a tree selection when it arrives.
                postMessage(new UserAdminMessage("organisationEdited", newEditedId));
            } else {
                postMessage(new UserAdminMessage("organisationAdded", newEditedId));
            }
            postMessage(new UserAdminMessage("organisationSelected", newEditedId));
        }
    }

    /**
     * Löscht nach einer Bestätigung durch den Benutzer die Organisation {@code organisationId} und alle
     * Unterorganisationen (Fortschrittsdialog wird geöffnet).
     *
     * @param organisationId Die ID der Organisation, die gelöscht wird
     */
    public void deleteOrganisation(final String organisationId) {

        // If the lookup throws, the name stays null and the confirmation text is built with it.
        String organisationName = null;
        try {
            organisationName = Translator.translate(Organisation.findById(getDbPool(), null, organisationId).getOrganisationName());
        } catch (SQLException e) {
            Logger2.getLogger().logError(e);
        }
        // Nothing is deleted unless the user answers YES.
        if (MessageDialogs.showQuestion(Translator.translate("!!Möchten Sie die Organisation \"%1\" inkl. aller Unterorganisationen wirklich löschen?", organisationName) +
                "\n" + Translator.translate("!!Alle Benutzer, die diese Organisation verwenden, verlieren alle dieser Organisation zugewiesenen Rechte.")) == ModalResult.YES) {
            // A final copy is needed because the anonymous ProgressAction below captures it.
            final String finalOrganisationName = organisationName;
            // Marquee progress has no upper bound (-1) and no cancel button. The delete runs
            // inside Session2.runInSession so that session-bound calls, like setting the login
            // value in deleteOrganisations, reach the current user's session.
            // Die Session des Aufrufers wird mitgenommen, da der Fortschrittsdialog in einem eigenen Thread läuft
            final Session2 session = Session2.getCurrent();
            ProgressDialog.showModal(Translator.getInstance(), "!!Organisation wird gelöscht", 0, -1,
                                     EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE),
                                     new ProgressAction() {
                                         @Override
                                         public void execute(ProgressDialog progressDialog) {
                                             session.runInSession(() -> deleteOrganisations(finalOrganisationName, organisationId));
                                         }
                                     });

        }
    }

    /**
     * Deletes the organisation organisationId and all of its sub-organisations, and removes them
     * from the tree after the database rows are gone. parentId is the parent of organisationId.
     */
    public void deleteOrganisations(String organisationName, String organisationId) {
        // Alle Organisation-Ids von allen Unterorganisationen erzeugen und deren Knoten entfernen
        OrganisationSelectionPanel.OrganisationNode node = getTree().findNode(organisationId);
        // An id without a node in the loaded tree ends the method with no database change,
        // tracking event or message.
        if (node != null) {
            List<String> orgIds = new ArrayList<>();
            String parentId = null;
            DbSession session = null;
            try {
                ConnectionPool pool = getDbPool();
                // A single metadata handle carries every delete and the commit, so the rows are
                // committed together. If anything throws first, no commit is issued and the handle
                // is only closed in the finally block.
                session = pool.openMetadataHandle();
                List<Organisation> orgs = new ArrayList<>();
                orgs.add(node.getOrganisation());
                // The list is built in pre-order, with the organisation first, then each child
                // followed by its own descendants.
                collectSubOrganisations(organisationId, orgs);
                parentId = node.getOrganisation().getParentId();
                // Rückwärts, damit Unterorganisationen vor ihren übergeordneten gelöscht werden
                for (int i = orgs.size() - 1; i >= 0; i--) {
                    Organisation org = orgs.get(i);
                    String childId = org.getOrganisationId();
                    // orgIds ends up in deletion order and is reused for the tree cleanup, the
                    // change notification and the organisationDeleted messages.
                    orgIds.add(childId);
                    Organisation.deleteOrganisation(pool, session, childId);
                }
                orgIds.forEach((id) -> {
                    getTree().removeExtraOrganisationId(id);
                });
                // edge case: if we delete all "own" organisations from Superuser, then the member table is empty now and login is not possible anymore
                if (UserAdminDatabase2.getCurrentUserId().equals("Superuser")) {
                    if (OrganisationMembership.getOrganisationsOfUser(pool, session, "Superuser").isEmpty()) {
                        // The root membership is re-added, stored as the active organisation
                        // property and put into the session attribute, so the login data is
                        // complete before this transaction commits.
                        OrganisationMembership.addUserOrganisation(pool, session, false, "Superuser", "SimpleRootOrganisation");
                        UserProperty.updateProperty(pool, session, "Superuser", UserAdminDatabase2.getInstance().getAppId(),
                                                    "forAllOrgs", "activeOrganisationId",
                                                    new AttributeFormatter(PropertyType.STRING), "SimpleRootOrganisation");
                        Session2.getCurrentSession().setAttribute("session_login_active_organisation_id", "SimpleRootOrganisation");
                        session.commit();
                        // The user-list event fires only after the commit, so listeners see the
                        // restored membership.
                        UserListSnapshot.fireEvent("UserListTableDbObject.editUser", "Superuser");
                    } else {
                        session.commit();
                    }
                } else {
                    session.commit();
                }
                // The change notification is sent only after the commit on every branch above, so
                // it never announces uncommitted deletes.
                deleteOrganisationIds(orgIds);
            } catch (Exception e) {
                // Any failure, including one from deleteOrganisationIds, is logged only, and the
                // code after the try block still runs.
                Logger2.getLogger().logError(e);
            } finally {
                if (session != null) {
                    session.close();
                }
            }

            // The parent name stays empty when there is no parent id, the parent no longer exists,
            // or the lookup fails. The lookup uses a separate connection, not the closed session.
            String parentName = "";
            if (!StringUtil.allEmpty(parentId)) {
                try {
                    Organisation parentOrg = Organisation.findById(UserAdminDatabase2.getInstance().getConnection(false), null, parentId);
                    if (parentOrg != null) {
                        parentName = parentOrg.getOrganisationName();
                    }
                } catch (SQLException e) {
                    Logger2.getLogger().logError(e);
                }
            }

            // The tracking event carries the translated names of the deleted organisation and its
            // former parent.
            UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.ORGANISATION_DELETE,
                                       new Object[] { Translator.translate(organisationName),
                                                      Translator.translate(parentName) });

            setChanged(true);
            // One message is posted for each deleted id, then parentId is selected. parentId may
            // be null when the organisation has no parent.
            for (String id : orgIds) {
                postMessage(new UserAdminMessage("organisationDeleted", id));
            }
            postMessage(new UserAdminMessage("organisationSelected", parentId));
        }
    }


    /**
     * Builds one id filter over all deleted ids and sends it as a single
     * UserListTableDbObject.deleteOrg change. An SQLException is passed back into the caller's try
     * block.
     */
    private void deleteOrganisationIds(List<String> idsToDelete) throws SQLException {
        OrgEditRecord record = new OrgEditRecord();
        record.setIdFilter(UserListDbHelper.buildIdFilter(idsToDelete));
        UserAdminDatabase2.notifyDbChange(getDbPool(), null, "UserListTableDbObject.deleteOrg", record);
    }

    public Organisation getSelectedOrganisation() {
        // Returns null when nothing is selected in the tree.
        return getTree().getSelectedOrganisation();
    }

    protected OrganisationSelectionPanel getTree() {
        // The call goes to the superclass's getTable rather than this class's override, which
        // itself calls getTree, so the two methods do not recurse.
        return (OrganisationSelectionPanel)super.getTable();
    }

    @Override
    protected void onAddItem(ControlEvent c) {
        // No null check is made, because the add button is enabled only with a selection.
        getActionHandler().prepareAction();
        addOrganisation(getSelectedOrganisation().getOrganisationId());
    }

    @Override
    protected void onEditItem(ControlEvent c) {
        getActionHandler().prepareAction();
        Organisation organisation = getSelectedOrganisation();
        if (organisation != null) {
            // The selection's current parent is passed along, and an edit of a non-null id never
            // uses it for insertion.
            saveOrganisation(organisation.getOrganisationId(), organisation.getParentId());
        }
    }

    @Override
    protected void onDeleteItem(ControlEvent c) {
        getActionHandler().prepareAction();
        // Relies on the delete button being enabled only when an organisation is selected.
        deleteOrganisation(getSelectedOrganisation().getOrganisationId());
    }

    @Override
    protected void reloadTree() {
        // Reloads using the SHOW_ORGANISATION right alias, and any search text previously handed
        // to the tree with setSearchText applies.
        getTree().loadTree(getDbPool(), getConnectionInfo(), getAppId(), AdminRight.SHOW_ORGANISATION.getAlias());
    }

    protected void onMoveClicked(ControlEvent c) {
        getActionHandler().prepareAction();
        // Relies on the move button being enabled only when an organisation is selected.
        moveOrganisation(getSelectedOrganisation().getOrganisationId());
    }

    /**
     * Depth-first recursion that appends each descendant right after its parent, so recursion
     * depth equals the subtree's depth. A null child list ends that branch, and an SQLException is
     * logged and leaves the list with whatever was collected so far.
     */
    private void collectSubOrganisations(String treeRoot, List<Organisation> organisations) {
        try {
            List<Organisation> children = Organisation.findChildren(getDbPool(), null, treeRoot);
            if (children == null) {
                return;
            }
            for (Organisation child : children) {
                organisations.add(child);
                collectSubOrganisations(child.getOrganisationId(), organisations);
            }
        } catch (SQLException e) {
            Logger2.getLogger().logError(e);
        }
    }

    /**
     * Returns silently when the id has no node in the loaded tree.
     */
    public void moveOrganisation(String organisationId) {
        OrganisationSelectionPanel.OrganisationNode node = getTree().findNode(organisationId);
        if (node == null) {
            return;
        }
        Organisation organisation = node.getOrganisation();
        String oldParentId = organisation.getParentId();
        List<Organisation> childOrgs = new ArrayList<>();
        collectSubOrganisations(organisation.getOrganisationId(), childOrgs);
        // The list holds the organisation and all of its descendants, the organisations that could
        // not become its new parent without creating a cycle. It is handed to the selection
        // dialog.
        childOrgs.add(organisation);
        SelectionFilter<Organisation> selectionFilter = new SelectionFilter<Organisation>() {
            @Override
            public boolean validate(Collection<Organisation> selection) {
                // Any selection size other than one shows a warning and returns true. A single
                // selection returns false.
                if (selection.size() != 1) {
                    MessageDialogs.showWarning("!!Es ist keine neue übergeordnete Organisation ausgewählt.");
                    return true;
                }
                return false;
            }
        };

        String organisationName = organisation.getOrganisationName();
        Organisation newParent = OrganisationSelectionDialog.selectOrganisation(
                Translator.translate("!!Organisation \"%1\" verschieben", Translator.translate(organisationName)), "!!Neue übergeordnete Organisation:",
                null, childOrgs, false, selectionFilter, getConnectionInfo(), getAppId(), AdminRight.SHOW_ORGANISATION.getAlias(), getDbPool());
        // Cancelling the dialog, or choosing the current parent again, changes nothing and posts
        // no message.
        if (newParent != null) {
            String newParentId = newParent.getOrganisationId();
            if (!newParentId.equals(oldParentId)) {
                try {
                    // Die Ids der direkten Unterorganisationen ermitteln
                    List<Organisation> organisations = Organisation.findChildren(getDbPool(), null, organisationId);
                    StringBuilder fullOrganisationRestrictionBuf = new StringBuilder();
                    for (Organisation organisation1 : organisations) {
                        fullOrganisationRestrictionBuf.append("|").append(organisation1.getOrganisationId()).append("|");
                    }
                    // The move receives the organisation's id and name, the new parent id and the
                    // restriction string built above.
                    Organisation.moveOrganisation(getDbPool(), null, organisationId, organisationName, newParentId, fullOrganisationRestrictionBuf.toString());

                    // The old parent name is empty for a root-level organisation or a failed
                    // lookup, and it only feeds the tracking event.
                    String parentName = "";
                    if (!StringUtil.allEmpty(oldParentId)) {
                        try {
                            Organisation parentOrg = Organisation.findById(UserAdminDatabase2.getInstance().getConnection(false), null, oldParentId);
                            if (parentOrg != null) {
                                parentName = parentOrg.getOrganisationName();
                            }
                        } catch (SQLException e) {
                            Logger2.getLogger().logError(e);
                        }
                    }

                    // The event records the moved organisation, its old parent and its new parent
                    // as translated names.
                    UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.ORGANISATION_MOVE,
                                               new Object[] { Translator.translate(organisationName),
                                                              Translator.translate(parentName),
                                                              Translator.translate(newParent.getOrganisationName()) });

                    setChanged(true);
                    // The moved organisation stays selected, and the tree refresh is left to
                    // whoever receives organisationMoved.
                    postMessage(new UserAdminMessage("organisationMoved", organisationId));
                    postMessage(new UserAdminMessage("organisationSelected", organisationId));
                } catch (SQLException e) {
                    Logger2.getLogger().logError(e);
                }
            }
        }
    }

    private void applySearchFilter() {
        // The text is stored in the tree before the reload, then the buttons are recomputed
        // because the selection may have changed. Empty text, as set by the reset button, reloads
        // the tree without a search term.
        getTree().setSearchText(searchField.getText());
        reloadTree();
        updateButtonStates();
    }

    public GuiPanel buildSearchBar() {
        GuiPanel result = new GuiPanel();
        result.setLayout(new LayoutGridBag(false));
        result.setBorder2(1, DesignColor.listBorder.resolveColor());
        // The label uses 100 with a span of 3, while the field and both buttons share 200 with
        // first values 0, 1 and 2, so the three controls sit in a row beneath the label.
        result.addWithGridSpec(new GuiLabel("!!Volltextsuche im Baum"), 0, 100, 3, 1, 0d, 0d, "w", "h",
                               4, 4, 0, 0);
        result.addWithGridSpec(searchField, 0, 200, 1, 1, 0d, 0d, "w", "h",
                               4, 4, 4, 4);
        GuiButton searchButton = new GuiButton("!!Suchen");
        searchButton.setName("orgTreeSearchButton");
        searchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                applySearchFilter();
            }
        });
        result.addWithGridSpec(searchButton, 1, 200, 1, 1, 0d, 0d, "w", "h",
                               4, 4, 4, 4);
        GuiButton resetButton = new GuiButton("!!Zurücksetzen");
        resetButton.setName("orgTreeResetButton");
        resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                // Clearing the field before applying the filter reloads the tree with an empty
                // search text.
                searchField.setText("");
                applySearchFilter();
            }
        });
        result.addWithGridSpec(resetButton, 2, 200, 1, 1, 0d, 0d, "w", "h",
                               4, 0, 4, 4);
        return result;
    }

    @Override
    protected Table getTable() {
        // Returns the same object as getTree, typed as Table for the superclass.
        return getTree();
    }
}
