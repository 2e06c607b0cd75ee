/*
 * Provides a configuration panel with maintenance actions on user data: delete users lacking a
 * chosen role, delete users without any organisation, and rebuild the user list table. The
 * constructor builds the widget tree in the inner DataToolsLayout class, fills the role combo box
 * from the database and attaches the click handlers, then creates the UserCleaner and the
 * UserDeleteContext. Both delete handlers follow one path: run the cleaner inside a modal progress
 * dialog, carry the deleted count out in a ValueHolder, then report it in a message dialog. The
 * three actions share one UserCleaner and one UserDeleteContext.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.SqlToolsPanel;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.misc.UserCleaner;
import de.cyvelix.framework.combimodules.useradmin.misc.UserDeleteContext;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.sql.schema.SchemaException;

import java.sql.SQLException;
import java.util.EnumSet;
import java.util.List;

/**
 * Has no persisted settings of its own; its content is the fixed DataToolsLayout, and the settings
 * hooks below are empty.
 */
public class DataToolsPanel extends ConfigPanelBase {

    /**
     * Runs all three database actions; it is assigned after the listeners are registered, which
     * works because the handlers only read it when a button is clicked.
     */
    private UserCleaner userCleaner;
    /**
     * One context for the panel's lifetime, passed to every delete call from both buttons.
     */
    private UserDeleteContext userDeleteContext;
    /**
     * Created by createLayout; the handlers and createContent read its widgets through this field.
     */
    protected DataToolsLayout layout;

    /**
     * The order matters: createLayout must run before registerListeners, because registerListeners
     * fills and wires widgets held by layout.
     */
    protected DataToolsPanel(ConfigurationWindow parent, ConfigBase config) {
        super(parent, config, null, "!!Datenwerkzeuge", false);

        // A null translator is passed on to applyTranslator for the layout and every child
        // control.
        createLayout((Translator) null);
        registerListeners();

        try {
            // A SchemaException from opening the connection is logged here and not rethrown, so
            // the panel is still constructed.
            userCleaner = new UserCleaner(UserAdminDatabase2.getInstance().getConnection(false));
        }
        catch (SchemaException e) {
            Logger2.getInstance().handleException(e);
        }
        // Created once and reused, so both delete actions pass the same object on every click.
        userDeleteContext = new UserDeleteContext();
    }

    /**
     * Besides adding the click handlers, this also loads the role combo box entries, so the combo
     * box is filled only once, at construction time.
     */
    private void registerListeners() {
        try {
            // Every role in the user admin database is loaded; the second argument is passed as
            // null.
            List<RoleDbObject> roles = RoleDbObject.loadAllRoles(UserAdminDatabase2.getInstance().getConnection(false), null);
            for (RoleDbObject role : roles) {
                // The RoleDbObject is the item's value and its role name is the visible text; the
                // delete handler later casts the selected value back to RoleDbObject.
                layout.roleComboBox.addValueItem(role, role.getRoleName());
            }
        }
        catch (SQLException e) {
            // On a SQLException the error is logged and the combo box keeps whatever roles were
            // added before the failure, possibly none; the button handlers are still registered.
            Logger2.getInstance().handleException(e);
        }

        // Deletes every user that does not have the role selected in the combo box.
        layout.deleteUserForRoleButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Carries the deleted count out of the anonymous ProgressAction, which cannot
                // assign to a local variable of the enclosing method.
                final ValueHolder<Integer> deletedUsersCount = new ValueHolder<>();
                // The options give the dialog no cancel button and a marquee progress display, so
                // once started the delete is not aborted from the dialog.
                ProgressDialog.showModal(Translator.getDefault(), "", 0, -1,
                                         EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE),
                                         new ProgressAction() {
                                             @Override
                                             public void execute(final ProgressDialog dialog) {
                                                dialog.setTitle("!!Benutzer ohne gewählte Rolle löschen");
                                                dialog.setMessageWithResize("!!Alle Benutzer, die die gewählte Rolle nicht zugewiesen haben, werden " +
                                                        "gelöscht. Bitte warten ...", true);

                                                // The selected value is the RoleDbObject stored by
                                                // addValueItem while the roles were loaded.
                                                RoleDbObject userRole = (RoleDbObject)layout.roleComboBox.getSelectedValue();
                                                // The cleaner reports how many users it removed;
                                                // that number is the only result passed back to the
                                                // handler.
                                                int deletedUsers = userCleaner.deleteUsersNotIn(userRole.getRoleId(), window, userDeleteContext);
                                                // Setting the holder marks the run as finished; if
                                                // the action stops before this line, the holder
                                                // stays null and no message is shown.
                                                deletedUsersCount.setValue(deletedUsers);
                                             }
                                         });

                // Runs after showModal returns, reading the count the action stored.
                showDeletedUsersMessage(deletedUsersCount);
            }
        });

        // Deletes every user that has no organisation, using the same dialog and reporting pattern
        // as the role-based delete.
        layout.deleteUserWithNoOrgButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                final ValueHolder<Integer> deletedUsersCount = new ValueHolder<>();
                ProgressDialog.showModal(Translator.getDefault(), "", 0, -1,
                                         EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE),
                                         new ProgressAction() {
                 @Override
                public void execute(final ProgressDialog dialog) {
                    dialog.setTitle("!!Benutzer löschen");
                    dialog.setMessageWithResize("!!Alle Benutzer ohne Organisationen werden gelöscht. Bitte warten ...", true);

                    // Unlike the role delete, this call takes no role id; it uses the same window
                    // and shared delete context.
                    int deletedUsers = userCleaner.deleteOrphanUsers(window, userDeleteContext);
                    deletedUsersCount.setValue(deletedUsers);
                 }
                });

                showDeletedUsersMessage(deletedUsersCount);
            }
        });
    }

    /**
     * Shows a message only when the holder contains a value; the count is passed as the %1
     * argument, so 7 deleted users gives the text with %1 replaced by "7", and zero is still
     * reported.
     */
    private void showDeletedUsersMessage(ValueHolder<Integer> deletedUsersCount) {
        if (deletedUsersCount.getValue() != null) {
            MessageDialogs.showMessage(Translator.translate("!!Es wurden %1 Benutzer gelöscht.",
                                       String.valueOf(deletedUsersCount.getValue())));
        }
    }

    /**
     * Returns null for every name; createSubPanel delegates here, so the panel creates no
     * sub-panels.
     */
    public SqlToolsPanel findChildPanel(String childPanelName) {
        return null;
    }

    @Override
    public String defaultPath() {
        // Path of this panel within the configuration tree.
        return "userAdmin/datatoolspanel";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // The node is stored in the inherited rootNode field as well as returned, labelled with
        // the inherited title.
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    @Override
    protected GuiPanel createContent() {
        // The panel content is the layout built in createLayout, so that method must already have
        // run.
        return layout;
    }

    @Override
    protected void loadSettings() {

    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Called by the recreate button's listener inside DataToolsLayout; the event argument is not
     * used.
     */
    private void recreateUserList(ControlEvent event) {
        userCleaner.recreateUserListTable();
    }

    @Override
    protected void createLayout(Translator translator) {
        // Replaces the layout field with a newly built widget tree for the given translator.
        layout = new DataToolsLayout(translator);
        // Uses the same design resolution of 96 that every child control in DataToolsLayout sets
        // for itself.
        layout.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String childPanelName) {
        return findChildPanel(childPanelName);
    }

    /**
     * A non-static inner class, so its button listener can call the outer recreateUserList and the
     * outer panel can read these private widget fields directly.
     */
    private class DataToolsLayout extends GuiPanel {

        private GuiPanel fillerPanel;
        private GuiLabel deleteUsersLabel;
        private GuiSeparator deleteUsersSeparator;
        private GuiButton deleteUserWithNoOrgButton;
        private GuiPanel deleteUsersWithoutRolePanel;
        private GuiLabel deleteWithoutRoleLabel;
        private GuiComboBox<Object> roleComboBox;
        private GuiButton deleteUserForRoleButton;
        private GuiLabel deleteUsersWithoutRoleHintLabel;
        private GuiSeparator otherActionsSeparator;
        private GuiButton recreateUserListButton;

        /**
         * Builds every child in a fixed pattern: create, name, resolution, translator, scaling,
         * minimum size and text, then grid bag constraints, then addChild2.
         */
        private DataToolsLayout(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBagRawNoLimitToMinAndMax = new LayoutGridBag();
            // The grid bag layout is not centred, so the children keep to one side of the panel.
            layoutGridBagRawNoLimitToMinAndMax.setCentered(false);
            setLayout(layoutGridBagRawNoLimitToMinAndMax);

            //======== fillerPanel ========
            {
                fillerPanel = new GuiPanel();
                fillerPanel.setName("filler");
                fillerPanel.setDesignResolution(96);
                fillerPanel.applyTranslator(translator);
                fillerPanel.setScaleForResolution(true);
                fillerPanel.setMinimumWidth(10);
                fillerPanel.setMinimumHeight(10);

                LayoutBorder fillerPanelLayoutBorder = new LayoutBorder();
                fillerPanel.setLayout(fillerPanelLayoutBorder);

                // The filler has the only nonzero weights (100.0 both ways) and the largest second
                // coordinate (999), so it takes spare space beyond the other children, whose
                // second coordinates run from 0 to 110.
                GridBagConstraintsData fillerPanelGridBagConstraintsData = new GridBagConstraintsData(0, 999, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
                fillerPanel.setConstraints(fillerPanelGridBagConstraintsData);

                addChild2(fillerPanel);
            }

            //======== deleteUsersLabel ========
            {
                deleteUsersLabel = new GuiLabel();
                deleteUsersLabel.setName("deleteUsersLabel");
                deleteUsersLabel.setDesignResolution(96);
                deleteUsersLabel.applyTranslator(translator);
                {
                    deleteUsersLabel.setScaleForResolution(true);
                    deleteUsersLabel.setMinimumWidth(10);
                    deleteUsersLabel.setMinimumHeight(10);
                    deleteUsersLabel.setFontStyle(DWFontStyle.BOLD);
                    deleteUsersLabel.setText("!!Benutzer löschen");
                }

                // Second coordinates 0, 2, 5, 10, 50 and 110 set the vertical order of the outer
                // children; the gaps between them let new rows be inserted without renumbering.
                GridBagConstraintsData deleteUsersLabelGridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                                           0.0, 0.0, "w", "n", 0, 0, 0, 0);
                deleteUsersLabel.setConstraints(deleteUsersLabelGridBagConstraintsData);

                addChild2(deleteUsersLabel);
            }

            //======== deleteUsersSeparator ========
            {
                deleteUsersSeparator = new GuiSeparator();
                deleteUsersSeparator.setName("deleteUsersSeparator");
                deleteUsersSeparator.setDesignResolution(96);
                deleteUsersSeparator.applyTranslator(translator);
                {
                    deleteUsersSeparator.setScaleForResolution(true);
                }

                GridBagConstraintsData deleteUsersSeparatorGridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1,
                                                                                                           0.0, 0.0, "c", "h", 4, 4, 4, 4);
                deleteUsersSeparator.setConstraints(deleteUsersSeparatorGridBagConstraintsData);

                addChild2(deleteUsersSeparator);
            }

            //======== deleteUserWithNoOrgButton ========
            {
                deleteUserWithNoOrgButton = new GuiButton();
                deleteUserWithNoOrgButton.setName("deleteUserWithNoOrgButton");
                deleteUserWithNoOrgButton.setDesignResolution(96);
                deleteUserWithNoOrgButton.applyTranslator(translator);
                {
                    deleteUserWithNoOrgButton.setScaleForResolution(true);
                    // Each action button has a minimum width of 100, where labels and panels use
                    // 10.
                    deleteUserWithNoOrgButton.setMinimumWidth(100);
                    deleteUserWithNoOrgButton.setMinimumHeight(10);
                    deleteUserWithNoOrgButton.setMnemonicEnabled(true);
                    deleteUserWithNoOrgButton.setText("!!Alle Benutzer ohne Organisation/en löschen");
                }

                GridBagConstraintsData deleteUserWithNoOrgButtonGridBagConstraintsData = new GridBagConstraintsData(0, 5, 1, 1,
                                                                                                                     0.0, 0.0, "w", "n", 0, 4, 4, 4);
                deleteUserWithNoOrgButton.setConstraints(deleteUserWithNoOrgButtonGridBagConstraintsData);

                addChild2(deleteUserWithNoOrgButton);
            }

            // This sub-panel groups the role label, role combo box, role delete button and hint in
            // a grid bag layout of its own.
            deleteUsersWithoutRolePanel = new GuiPanel();
            deleteUsersWithoutRolePanel.setName("deleteUsersWithoutRolePanel");
            deleteUsersWithoutRolePanel.setDesignResolution(96);
                deleteUsersWithoutRolePanel.applyTranslator(translator);
                deleteUsersWithoutRolePanel.setScaleForResolution(true);
                deleteUsersWithoutRolePanel.setMinimumWidth(10);
                deleteUsersWithoutRolePanel.setMinimumHeight(10);

                LayoutGridBag deleteUsersWithoutRolePanelLayoutGridBag = new LayoutGridBag();
                deleteUsersWithoutRolePanel.setLayout(deleteUsersWithoutRolePanelLayoutGridBag);

                deleteWithoutRoleLabel = new GuiLabel();
                deleteWithoutRoleLabel.setName("deleteWithoutRoleLabel");
                deleteWithoutRoleLabel.setDesignResolution(96);
                deleteWithoutRoleLabel.applyTranslator(translator);
                {
                    deleteWithoutRoleLabel.setScaleForResolution(true);
                    deleteWithoutRoleLabel.setMinimumWidth(10);
                    deleteWithoutRoleLabel.setMinimumHeight(10);
                    deleteWithoutRoleLabel.setText("!!Wählen Sie eine Rolle:");
                }

                GridBagConstraintsData deleteWithoutRoleLabelGridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                                                 0.0, 0.0, "w", "n", 0, 4, 4, 4);
                deleteWithoutRoleLabel.setConstraints(deleteWithoutRoleLabelGridBagConstraintsData);

            deleteUsersWithoutRolePanel.addChild2(deleteWithoutRoleLabel);

                roleComboBox = new GuiComboBox<>();
                // The control name "roleCB" differs from the field name; anything that looks
                // controls up by name must use "roleCB".
                roleComboBox.setName("roleCB");
                roleComboBox.setDesignResolution(96);
                roleComboBox.applyTranslator(translator);
                {
                    roleComboBox.setScaleForResolution(true);
                    roleComboBox.setMinimumWidth(10);
                    roleComboBox.setMinimumHeight(10);
                }

                GridBagConstraintsData roleComboBoxGridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1,
                                                                                                          0.0, 0.0, "w", "n", 0, 4, 4, 4);
                roleComboBox.setConstraints(roleComboBoxGridBagConstraintsData);

            deleteUsersWithoutRolePanel.addChild2(roleComboBox);

                deleteUserForRoleButton = new GuiButton();
                deleteUserForRoleButton.setName("deleteUserForRoleButton");
                deleteUserForRoleButton.setDesignResolution(96);
                deleteUserForRoleButton.applyTranslator(translator);
                {
                    deleteUserForRoleButton.setScaleForResolution(true);
                    deleteUserForRoleButton.setMinimumWidth(100);
                    deleteUserForRoleButton.setMinimumHeight(10);
                    deleteUserForRoleButton.setMnemonicEnabled(true);
                    deleteUserForRoleButton.setText("!!Alle Benutzer ohne gewählte Rolle löschen");
                }

                GridBagConstraintsData deleteUserForRoleButtonGridBagConstraintsData = new GridBagConstraintsData(0, 3, 1, 1,
                                                                                                                           0.0, 0.0, "w", "n", 0, 4, 4, 4);
                deleteUserForRoleButton.setConstraints(deleteUserForRoleButtonGridBagConstraintsData);

            deleteUsersWithoutRolePanel.addChild2(deleteUserForRoleButton);

                deleteUsersWithoutRoleHintLabel = new GuiLabel();
                deleteUsersWithoutRoleHintLabel.setName("deleteUsersWithoutRoleHintLabel");
                deleteUsersWithoutRoleHintLabel.setDesignResolution(96);
                deleteUsersWithoutRoleHintLabel.applyTranslator(translator);
                {
                    deleteUsersWithoutRoleHintLabel.setScaleForResolution(true);
                    deleteUsersWithoutRoleHintLabel.setMinimumWidth(10);
                    deleteUsersWithoutRoleHintLabel.setMinimumHeight(10);
                    deleteUsersWithoutRoleHintLabel.setText("!!Benutzer, denen die gewählte Rolle nicht zugeordnet ist, werden gelöscht.");
                }

                GridBagConstraintsData deleteUsersWithoutRoleHintLabelGridBagConstraintsData = new GridBagConstraintsData(0, 4, 1, 1,
                                                                                                                          0.0, 0.0, "w", "n", 0, 4, 4, 4);
                deleteUsersWithoutRoleHintLabel.setConstraints(deleteUsersWithoutRoleHintLabelGridBagConstraintsData);

            deleteUsersWithoutRolePanel.addChild2(deleteUsersWithoutRoleHintLabel);

            //======== deleteUsersWithoutRolePanel ========
            {
                // The whole role group is placed as one child of the outer layout at position 10,
                // below the no-organisation button at 5, with 8 as its first inset value.
                GridBagConstraintsData deleteUsersWithoutRolePanelGridBagConstraintsData = new GridBagConstraintsData(0, 10, 1, 1,
                                                                                                                          0.0, 0.0, "w", "n", 8, 0, 0, 0);
                deleteUsersWithoutRolePanel.setConstraints(deleteUsersWithoutRolePanelGridBagConstraintsData);

                addChild2(deleteUsersWithoutRolePanel);
            }

            //======== otherActionsSeparator ========
            {
                otherActionsSeparator = new GuiSeparator();
                otherActionsSeparator.setName("otherActionsSeparator");
                otherActionsSeparator.setDesignResolution(96);
                otherActionsSeparator.applyTranslator(translator);
                {
                    otherActionsSeparator.setScaleForResolution(true);
                }

                // Uses fill "h", as the upper separator does, with anchor "w" and inset values 0,
                // 4, 4, 4.
                GridBagConstraintsData otherActionsSeparatorGridBagConstraintsData = new GridBagConstraintsData(0, 50, 1, 1,
                                                                                                                 0.0, 0.0, "w", "h", 0, 4, 4, 4);
                otherActionsSeparator.setConstraints(otherActionsSeparatorGridBagConstraintsData);

                addChild2(otherActionsSeparator);
            }

            //======== recreateUserListButton ========
            {
                recreateUserListButton = new GuiButton();
                // The control name "recreateULTButton" differs from the field name; lookups by
                // name must use this string.
                recreateUserListButton.setName("recreateULTButton");
                recreateUserListButton.setDesignResolution(96);
                recreateUserListButton.applyTranslator(translator);
                {
                    recreateUserListButton.setScaleForResolution(true);
                    recreateUserListButton.setMinimumWidth(100);
                    recreateUserListButton.setMinimumHeight(10);
                    recreateUserListButton.setMnemonicEnabled(true);
                    recreateUserListButton.setText("!!Benutzerliste neu aufbauen");

                    // This button's handler is added here in the layout, while the two delete
                    // handlers are added by the outer registerListeners.
                    recreateUserListButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            recreateUserList(event);
                        }
                    });
                }

                // At position 110 this button sits below the other-actions separator at 50 and
                // above the filler at 999.
                GridBagConstraintsData recreateUserListButtonGridBagConstraintsData = new GridBagConstraintsData(0, 110, 1, 1,
                                                                                                                    0.0, 0.0, "w", "n", 0, 4, 4, 4);

                recreateUserListButton.setConstraints(recreateUserListButtonGridBagConstraintsData);

                addChild2(recreateUserListButton);
            }
        }
    }
}
