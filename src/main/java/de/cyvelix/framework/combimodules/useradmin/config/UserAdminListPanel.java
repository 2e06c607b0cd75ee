/*
 * Lists the system's users in a table and manages them through add, edit, delete and deactivate
 * buttons, each shown or enabled according to the admin rights of the user returned by
 * getConnectionInfo(). updateVisibility drives the button state: it first disables everything
 * while the user-table flag is set, then reads the selection once in updateEditButton and passes
 * that list on to the delete and deactivate checks. Button clicks lead to confirmation dialogs.
 * After a confirmation, the code changes the database through User, fires a UserListSnapshot
 * event, refreshes the table and posts a UserAdminMessage. Session-change messages either rebuild
 * the panel inside a config batch or only refresh the table.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListSnapshot;
import de.cyvelix.framework.combimodules.useradmin.db.UserTableFlag;
import de.cyvelix.framework.combimodules.useradmin.history.ui.HistoryDialog;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorConfigPage;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.util.UserListTable;
import de.cyvelix.framework.combimodules.useradmin.util.UserPropertyListBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveElement;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class UserAdminListPanel extends UserPropertyListBase {
    /**
     * Created once by initDeactivateButton during construction. Afterwards, updateVisibility
     * either enables or disables it, or removes it from its parent.
     */
    private GuiButton deactivateButton;
    /**
     * Read once in the constructor; buildEditExtensions checks it to decide whether the two-factor
     * page is offered.
     */
    private final ExtendedUserAdminSettings userAdminSettings;

    /**
     * Liste mit allen Benutzern des Systems
     * @param config Die zugehörige KonfigurationsGui
     * @param helpContextPrefix Kontext zur Hilfe
     * @param controlNamePrefix Kontext der Controls, muss eindeutig sein.
     */
    public UserAdminListPanel(ConfigurationWindow config, String helpContextPrefix, String controlNamePrefix) {
        // The UserListTable handed to the superclass here is the object that getUserListTable
        // later casts super.getTable() back to.
        super(config, UserAdminDatabase2.getConfig4(), UserAdminDatabase2.getInstance(), helpContextPrefix,
              "!!Benutzerverwaltung", "!!Benutzer", "!!Benutzer1", 155, new UserListTable(false), controlNamePrefix);

        getAddButton().setIcon3(DesignImage.UserAdminUserAdd16.resolveIcon());
        getAddButton().setDisabledIcon3(DesignImage.UserAdminUserAdd16D.resolveIcon());
        getEditButton().setIcon3(DesignImage.UserAdminUserEdit16.resolveIcon());
        getEditButton().setDisabledIcon3(DesignImage.UserAdminUserEdit16D.resolveIcon());
        getDeleteButton().setIcon3(DesignImage.UserAdminUserDelete16.resolveIcon());
        getDeleteButton().setDisabledIcon3(DesignImage.UserAdminUserDelete16D.resolveIcon());

        getUserListTable().setName("Benutzerverwaltung");

        // Must run before updateVisibility reads deactivateButton, because the field is only
        // assigned inside this call.
        initDeactivateButton();

        userAdminSettings = UserAdminDatabase2.getInstance().getExtendedSettings();

        // Listener auf Tabelle registrieren
        getUserListTable().attach(this);
    }

    private void initDeactivateButton() {
        deactivateButton = createButton("!!Benutzer deaktivieren", DesignImage.UserAdminUserUserDeactivate16.resolveIcon(),
                                     DesignImage.UserAdminUserUserDeactivate16D.resolveIcon(), 155);
        // The selection is read at click time, and both action items receive that same list.
        // Changing the selection while the dialog is open does not change which users are
        // processed.
        deactivateButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                final List<User> users = getSelectedUsers();
                ActionDialog.showDialog("!!Deaktivieren",
                                        "!!Welche Art der Deaktivierung soll durchgeführt werden?",
                                        Arrays.asList(createTemporaryDeactivationItem(users),
                                                      createPermanentDeactivationItem(users)));
            }
        });
        deactivateButton.setName("deactivateUserButton");
    }

    private ActionItem createTemporaryDeactivationItem(List<User> users) {
        return new ActionItem("temporarilyDeactivation", new ActionItemCallback() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Users are handled one at a time. deactivateUser catches its own SQLException, so
                // one failing user is logged and the loop goes on with the rest.
                for (User user : users) {
                    deactivateUser(user);
                }
            }

            @Override
            public String getText() {
                return "!!Befristet: Benutzer kann sich bis zur erneuten Aktivierung nicht anmelden";
            }
        });
    }

    private void deactivateUser(User user) {
        Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "Trying to deactivate user '" + user.getUserName() + "'");
        try {
            // The snapshot event is fired only when deactivateUser reports true. A false result
            // produces no log entry and no event.
            if (User.deactivateUser(getDbPool(), null, user.getUserId())) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.INFO,
                            "User '" + user.getUserName() + "' deactivated user admin panel");
                // Uses the same event name as editing, because the deactivated user's row stays in
                // the list and only its state changes.
                UserListSnapshot.fireEvent("UserListTableDbObject.editUser", user.getUserId());
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR,
                        "User '" + user.getUserName() + "' could not be deactivated due to user admin panel");
        }
    }

    private ActionItem createPermanentDeactivationItem(List<User> users) {
        return new ActionItem("permamentlyDeactivation", new ActionItemCallback() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Each selected user gets a separate yes/no dialog, so selecting three users shows
                // three prompts, and each one can be answered differently.
                for (User user : users) {
                    confirmDeactivation(user.getUserName(), user.getUserId());
                }
            }

            @Override
            public String getText() {
                return "!!Dauerhaft: Der Benutzername wird randomisiert und für eine erneute Nutzung freigegeben";
            }
        });
    }

    /**
     * Solange Benutzer geändert werden, sind die Knöpfe disabled. Danach wird ihr Zustand anhand der Rechte gesetzt.
     *
     * @return false, wenn die Basisklasse die Aktualisierung abbricht
     */
    @Override
    public boolean updateVisibility() {
        // The flag is read once. All four buttons are disabled while it is true, so every early
        // return below leaves them disabled.
        final boolean userChanges = UserTableFlag.getFlag().get();
        getAddButton().setEnabled(!userChanges);
        getDeleteButton().setEnabled(!userChanges);
        getEditButton().setEnabled(!userChanges);
        deactivateButton.setEnabled(!userChanges);

        // If the superclass aborts, the enabled states set just above stay as they are and no
        // right checks run.
        if (!super.updateVisibility()) {
            return false;
        }
        // While user changes are running, the database right queries are skipped and the buttons
        // stay disabled.
        if (userChanges) {
            return true;
        }

        try {
            // Add is handled first. updateEditButton then reads the selection and returns it, so
            // the delete and deactivate checks work on the same list without reading the selection
            // again.
            updateAddButton();
            final List<User> selectedUsers = updateEditButton();
            updateDeleteButton(selectedUsers);
            updateDeactivateButton(selectedUsers);
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        return true;
    }

    private void updateDeactivateButton(List<User> selectedUsers) throws SQLException {
        final RightScope rightScope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(),
                                                                       AdminRight.DEACTIVATE_USER.getAlias());
        // With no deactivate right, or with upgrades disabled, the button is removed instead of
        // disabled.
        if ((rightScope == RightScope.NONE) || (!UserAdminDatabase.isUpgradeEnabled())) {
            deactivateButton.removeFromParent();
        } else {
            boolean enabled = false;
            // An empty selection leaves enabled false, so the button stays disabled.
            if (selectedUsers.size() > 0) {
                enabled = true;
                for (User user : selectedUsers) {
                    final String userId = user.getUserId();
                    // One matching user disables the button for the whole selection. A user
                    // matches if the id is "Superuser", a listener handles editUserEvent for it,
                    // the scope is not allowed, the id equals getConnectionInfo(), or the user is
                    // already inactive. For example, two selected users where one is inactive
                    // gives a disabled button.
                    if (userId.equals("Superuser") || UserAdminDatabase2.anyListenerHandles(User.editUserEvent, user)
                            || !UserAdminDatabase2.isScopeAllowed(getDbPool(), null, getConnectionInfo(),
                                                             userId, getOrganisationId(), rightScope)
                            || userId.equals(getConnectionInfo()) || !user.isActive()) {
                        enabled = false;
                        break;
                    }
                }
            }
            deactivateButton.setEnabled(enabled);
        }
    }

    private void updateDeleteButton(List<User> selectedUsers) throws SQLException {
        final RightScope rightScope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(),
                                                                       AdminRight.DELETE_USER.getAlias());
        // Unlike deactivation, the upgrade setting is not checked here, and inactive users do not
        // block the delete button.
        if (rightScope == RightScope.NONE) {
            getDeleteButton().removeFromParent();
        } else {
            boolean enabled = false;
            if (selectedUsers.size() > 0) {
                enabled = true;
                for (User user : selectedUsers) {
                    final String userId = user.getUserId();
                    // Checks listeners for softDeleteUserEvent rather than editUserEvent;
                    // otherwise the per-user checks match the deactivate ones, except for the
                    // active check.
                    if (userId.equals("Superuser") || UserAdminDatabase2.anyListenerHandles(User.softDeleteUserEvent, user)
                            || !UserAdminDatabase2.isScopeAllowed(getDbPool(), null, getConnectionInfo(),
                                                             userId, getOrganisationId(), rightScope)
                            || userId.equals(getConnectionInfo())) {
                        enabled = false;
                        break;
                    }
                }
            }
            getDeleteButton().setEnabled(enabled);
        }
    }

    private List<User> updateEditButton() throws SQLException {
        final List<User> selectedUsers = getSelectedUsers();
        final RightScope rightScope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null, getConnectionInfo(),
                                                                       AdminRight.EDIT_USER.getAlias());
        // Compares by declaration order of RightScope. Any scope declared at or after USER allows
        // editing; anything earlier removes the button.
        if (rightScope.ordinal() >= RightScope.USER.ordinal()) {
            User edited = null;
            // Editing needs exactly one selected user. With zero or two or more selected, edited
            // stays null and the button is disabled.
            if (selectedUsers.size() == 1) {
                edited = selectedUsers.get(0);
            }
            // Because edited != null is tested first, the condition never calls getUserId on a
            // null user.
            getEditButton().setEnabled(edited != null && !UserAdminDatabase2.anyListenerHandles(User.editUserEvent, edited)
                    && UserAdminDatabase2.isScopeAllowed(getDbPool(), null, getConnectionInfo(),
                                                    edited.getUserId(), getOrganisationId(), rightScope));
            if ((edited != null) && !getConnectionInfo().equals("Superuser")
                    && edited.getUserId().equals("Superuser")) {
                getEditButton().setEnabled(false);
            }
        } else {
            getEditButton().removeFromParent();
        }
        return selectedUsers;
    }

    private void updateAddButton() throws SQLException {
        // Without the add right the button is removed. With it, the button keeps the enabled state
        // set in updateVisibility.
        if (!UserAdminDatabase2.hasRight(getDbPool(), null, getConnectionInfo(), AdminRight.ADD_USER.getAlias())) {
            getAddButton().removeFromParent();
        }
    }

    @Override
    public String defaultPath() {
        return "userAdmin/userList";
    }

    @Override
    public void handleMessage(ConfigMessage msg) {
        // The base class handles the message first. The code below only adds behaviour for session
        // changes.
        super.handleMessage(msg);
        if (msg.getType().equals("__internal_loginForSessionChanged")) {
            // The cast depends on every message of this type being a SessionChangedMessage; any
            // other class would throw ClassCastException here.
            final SessionChangedMessage sessionChangedMessage = (SessionChangedMessage)msg;
            if (sessionChangedMessage.getPurpose().equals("login")
                    || sessionChangedMessage.getPurpose().equals("logout")) {
                // Beim Anloggen oder Abloggen vorher nach dem Speichern fragen und das Panel neu aufbauen
                config.startBatch();
                // The save query runs inside a config batch. It is committed on success; on any
                // Throwable it is rolled back and the error rethrown, so the batch is never left
                // open.
                try {
                    querySaveChanges();
                    config.commitBatch();
                } catch (Throwable e) {
                    config.rollbackBatch();
                    throw e;
                }
                // Runs only after a successful commit; a rethrown error skips the close and
                // reopen.
                close();
                reopen();
            } else if (sessionChangedMessage.getPurpose().equals("activeOrganisationChanged")) {
                // beim Ändern der Organisation nur die Tabelle refreshen
                getUserListTable().refresh(true);
            } else {
                // Any other purpose leads to refresh(false), including the "userNameChanged"
                // message that editUser posts.
                getUserListTable().refresh(false);
            }
        }
    }

    public void addUser() {
        // A null id makes editUser open the dialog for a new user and post "userAdded" instead of
        // "userEdited".
        editUser(null);
    }

    public void editUser(String userId) {
        try {
            String newUserId = userId;
            String nameBeforeChanges = null;
            if (newUserId != null) {
                // The old name is only looked up when editing; when adding it stays null. It is
                // compared after the dialog to detect a renamed own account.
                nameBeforeChanges = User.findUserById(getDbPool(), null, newUserId).getUserName();
            }
            boolean isSeePasswordAllowed = UserAdminDatabase2.hasRight(getDbPool(), null, getConnectionInfo(),
                                                                       AdminRight.SHOW_EDIT_USER_PROPERTY_VALUE.getAlias());
            newUserId =
                    UserEditor.openUserDialog(getConnectionInfo(), newUserId, getOrganisationId(), getDbPool(), config,
                                              isSeePasswordAllowed, buildEditExtensions(newUserId), false);
            // A null result from the dialog skips every refresh and message.
            if (newUserId != null) {
                UserListSnapshot.fireEvent("UserListTableDbObject.editUser", newUserId);
                // When the saved user equals getConnectionInfo(), the name is reloaded. For
                // example, renaming one's own account from "a" to "b" posts a "userNameChanged"
                // SessionChangedMessage carrying "b".
                if (newUserId.equals(getConnectionInfo())) {
                    String newUserName = User.findUserById(getDbPool(), null, getConnectionInfo()).getUserName();
                    getUserListTable().refresh(true);
                    if (!newUserName.equals(nameBeforeChanges)) {
                        postMessage(new SessionChangedMessage("userNameChanged", getConnectionInfo(), newUserName));
                    }
                } else {
                    getUserListTable().refresh(false);
                }
                if (userId != null) {
                    postMessage(new UserAdminMessage("userEdited", newUserId));
                } else {
                    postMessage(new UserAdminMessage("userAdded", newUserId));
                }
                // "userSelected" always follows the edited or added message for the same id.
                postMessage(new UserAdminMessage("userSelected", newUserId));
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    private List<AbstractConfigPanel> buildEditExtensions(String userId) throws SQLException {
        // A new ArrayList is built from the window's admin configs, so the pages added below do
        // not change the window's own list.
        final List<AbstractConfigPanel> editExtensions = new ArrayList<>(window.getAdminConfigs());

        // The change history page is offered only for existing users and only when the history
        // right is granted.
        if(userId != null && AdminRight.SHOW_USER_CHANGE_HISTORY.isGranted()) {
            editExtensions.add(new HistoryDialog(Collections.singletonList(UserAdminDatabase2.getInstance().getAppId())));
        }

        // The two-factor page needs both the setting to be active and at least one of the two 2FA
        // rights.
        if (userAdminSettings.isTwoFactorAuthActive() && isTwoFactorAuthAvailable()) {
            editExtensions.add(new TwoFactorConfigPage(getDbPool()));
        }
        return editExtensions;
    }

    private boolean isTwoFactorAuthAvailable() {
        return AdminRight.EDIT_2FA_SECRET.isGranted() || AdminRight.SHOW_2FA_SECRET.isGranted();
    }

    private void confirmDeactivation(String userName, String userId) {
        // Decides only the wording of the prompt. Deactivating oneself is allowed here once the
        // prompt is confirmed.
        boolean isYourProfile = userId.equals(getConnectionInfo());
        // The user is looked up again so the prompt shows the current name. If the lookup fails,
        // the passed userName is used instead.
        User user = findUser(userId);
        ModalResult result;
        if (isYourProfile) {
            result =
                    MessageDialogs.showYesNoDialog("!!Möchten Sie Ihr Benutzerprofil wirklich deaktivieren?"
                            + " Dabei wird der Benutzername geändert, damit er frei wird.");
        } else {
            result =
                    MessageDialogs.showYesNoDialog(Translator.translate("!!Möchten Sie den Benutzer \"%1\" wirklich deaktivieren?"
                            + " Dabei wird der Benutzername geändert, damit er frei wird.", user != null ? user.getUserName() : userName));
        }
        // Any answer other than YES leaves the user untouched.
        if (result == ModalResult.YES) {
            softDeleteUser(userName, userId);
        }
    }

    /*
     * Fragt nach und löscht den Benutzer danach endgültig.
     */
    public void confirmDeleteUser(String userName, String userId) {
        // Same as for deactivation: comparing with getConnectionInfo() only selects the prompt
        // text.
        boolean isYourProfile = userId.equals(getConnectionInfo());
        User user = findUser(userId);
        ModalResult result;
        if (isYourProfile) {
            result =
                    MessageDialogs.showYesNoDialog(Translator.translate("!!Möchten Sie Ihr Benutzerprofil wirklich löschen?"
                            + " Alle benutzerspezifischen Daten werden dabei gelöscht."
                            + " Danach werden Sie automatisch ausgeloggt."));
        } else {
            result =
                    MessageDialogs.showYesNoDialog(Translator.translate("!!Möchten Sie den Benutzer \"%1\" wirklich löschen?"
                            + " Alle benutzerspezifischen Daten werden dabei gelöscht.", user != null ? user.getUserName() : userName));
        }
        if (result == ModalResult.YES) {
            // The session is captured before the dialog opens. deleteUser is then run through
            // runInSession with it from inside the progress action.
            final Session2 session = Session2.getCurrent();
            // A modal progress dialog with no cancel button and a marquee indicator; once started,
            // the deletion cannot be aborted from this dialog.
            ProgressDialog
                    .showModal(Translator.getInstance(), "!!Benutzer wird gelöscht", 0, -1,
                               EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE),
                               new ProgressAction() {
                                   @Override
                                   public void execute(ProgressDialog dialog) {
                                       session.runInSession(() -> deleteUser(userName, userId));
                                   }
                               });
        }
    }

    /**
     * Returns null both when the query throws and when no user is found. Both cases are logged,
     * and callers fall back to the name they were given.
     */
    private User findUser(String userId) {
        User user = null;
        try {
            user = User.findUserById(getDbPool(), null, userId);
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        if (user == null) {
            Logger2.getInstance().logError("No userDbObject found");
        }
        return user;
    }

    public void softDeleteUser(String userName, String userId) {
        try {
            // Soft delete comes first. The tracker event is sent only if it did not throw, and it
            // is tagged "SOFT_DELETE" to set it apart from a full delete.
            User.softDeleteUser(getDbPool(), null, userId);
            UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.USER_DELETE, new Object[]{ userId, userName, "SOFT_DELETE" });
            // Compares with UserAdminDatabase2.getCurrentUserId(), not getConnectionInfo().
            // Soft-deleting that user logs out instead of refreshing the table.
            if (userId.equals(UserAdminDatabase2.getCurrentUserId())) {
                UserProfileConfig.logout(this);
            } else {
                getUserListTable().refresh(false);
            }
            // Fired as an edit event because a soft-deleted user still exists in the database.
            UserListSnapshot.fireEvent("UserListTableDbObject.editUser", userId);
            postMessage(new UserAdminMessage("userSoftDeleted", userId));
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    public void deleteUser(String userName, String userId) {
        try {
            // Unlike softDeleteUser, the tracker event is sent before the delete, so it is
            // recorded even if deleteUser then throws.
            UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.USER_DELETE, new Object[]{ userId, userName });
            User.deleteUser(getDbPool(), null, userId);
            // A distinct delete event, since the row no longer exists after a full delete.
            UserListSnapshot.fireEvent("UserListTableDbObject.deleteUser", userId);
            if (userId.equals(UserAdminDatabase2.getCurrentUserId())) {
                UserProfileConfig.logout(this);
            } else {
                getUserListTable().refresh(false);
            }
            postMessage(new UserAdminMessage("userDeleted", userId));
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    public List<User> getSelectedUsers() {
        return getUserListTable().getSelectedUsers();
    }

    protected UserListTable getUserListTable() {
        // The cast relies on the UserListTable passed to the superclass constructor being what
        // getTable returns.
        return (UserListTable)super.getTable();
    }

    @Override
    protected void onAddItem(ControlEvent event) {
        addUser();
    }

    @Override
    protected void onEditItem(ControlEvent event) {
        final List<User> selectedUsers = getSelectedUsers();
        // With several users selected, only the first one is opened for editing.
        if (selectedUsers.size() > 0) {
            editUser(selectedUsers.get(0).getUserId());
        }
    }

    @Override
    protected void onDeleteItem(ControlEvent event) {
        // Each selected user gets its own confirmation dialog and its own progress dialog if
        // confirmed.
        for (User user : getSelectedUsers()) {
            confirmDeleteUser(user.getUserName(), user.getUserId());
        }
    }

    @Override
    protected void loadData() {
        // nichts
    }

    @Override
    protected Table getTable() {
        // Overrides the base accessor so that base-class code also works with the UserListTable.
        return getUserListTable();
    }
}
