package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyPanel;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinConfigEditor;
import de.cyvelix.framework.combimodules.useradmin.util.AccessDataMailSender;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiInputControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.ProgressMonitor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

// This file holds one part of the ConfigSettings class. It covers the mail settings,
// password policy, autologin, import/export and organisation name checks of the panel.
// Members declared in other parts and used here:
//   public ConfigSettings configure(String s1)
//   private ValidationState validateUserMailSettings()
//   private void resetOtherHostBoxes(GuiComboBox<?> box)
//   private boolean isRightsEnabledValid()
//   private boolean isEmailFeaturesEnabled()
public class ConfigSettings extends ConfigPanelBase {

    private final static int DIALOG_WIDTH = 700;
    private final static int DIALOG_HEIGHT = 600;

    public final MailSettingConfig mailConfig = new MailSettingConfig();

    private EtkMultiSprache captionTexts;
    private EtkMultiSprache descriptionTexts;
    private final List<PostSaveAction> processSteps = new LinkedList<>();
    protected ConfigFormPanel controls;

    /**
     * A missing key falls back to "". The combo is filled from the same config path that
     * MailSettingsPanel edits.
     */
    protected void bindMailCombo(GuiComboBox<?> mailHostCombobox, String key) {
        fillComboBox(mailHostCombobox, config.getStringValue(key, ""), "", mailConfig, "dwsettings/transfer/mail");
    }

    /**
     * Refills the combo with its current selection as the chosen value.
     */
    protected void storeMailCombo(GuiComboBox<?> mailHostCombobox) {
        fillComboBox(mailHostCombobox, mailHostCombobox.getSelectedText(), "", mailConfig, "dwsettings/transfer/mail");
    }

    /**
     * Callback registered through addProcessor and run by runProcessors.
     */
    public interface PostSaveAction {
        void process();
    }

    protected void onMailSettingsClick(ControlEvent event) {
        // The follow-up steps only run when showDialog returns true.
        if (new MailSettingsPanel(window, getConfig(), "dwsettings/transfer/mail").showDialog(this, controls.combo3,
                                                                                              null,
                                                                                              DIALOG_WIDTH, DIALOG_HEIGHT,
                                                                                              false)) {
            // After the mail settings change, the user mail settings are validated again. The host
            // boxes other than combo3 are then reset.
            validateUserMailSettings();
            resetOtherHostBoxes(controls.combo3);
        }
    }

    protected void onTransferSettingsClick(ControlEvent event) {
        if (new MailSettingsPanel(window, getConfig(), "dwsettings/transfer/mail").showDialog(this, controls.activationInfoMailhostCombobox,
                                                                                              null,
                                                                                              DIALOG_WIDTH, DIALOG_HEIGHT,
                                                                                              false)) {
            // The same follow-up as onMailSettingsClick, but it checks the rights setting and
            // keeps activationInfoMailhostCombobox as the box that is not reset.
            isRightsEnabledValid();
            resetOtherHostBoxes(controls.activationInfoMailhostCombobox);
        }
    }

    protected void onPasswordPolicyClick(ControlEvent event) {
        PasswordPolicyPanel panel = new PasswordPolicyPanel(window, config, "userAdmin/settings/passwordPolices", false,
                                                            isEmailFeaturesEnabled());
        // This panel is registered as the change callback of the policy dialog.
        panel.setChangeCallback(this);
        // The dialog opens at 1280 by 800 instead of the shared DIALOG_WIDTH and DIALOG_HEIGHT.
        panel.showDialog(this, controls.defaultPolicyCombobox, Collections.singletonList(""), 1280, 800, false, true);
    }


    public void addProcessor(PostSaveAction processor) {
        processSteps.add(processor);
    }

    /**
     * Actions run in the order they were added. A failing action is logged and does not stop the
     * ones after it.
     */
    public void runProcessors(ConfigBase config) {
        for (PostSaveAction postSaveAction : processSteps) {
            try {
                postSaveAction.process();
            } catch (Exception e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
    }

    public void onExportClick(ControlEvent event) {
        DWFile exportDir = controls.exportDirChooser.getSelectedFile();
        if (exportDir == null) {
            MessageDialogs.showWarning("!!Geben Sie das Verzeichnis für den Export an.");
            return;
        }

        if (MessageDialogs.askQuestion(Translator.translate2(Translator.translate2("!!Möchten Sie fortfahren?")))
            != ModalResult.YES) {
            return;
        }

        UserAdminDatabase2 userAdminDb = UserAdminDatabase2.getInstance();

        final ProgressAction progressAction = new ProgressAction() {
            @Override
            public void execute(ProgressDialog dlg) {
                dlg.setTitle("!!Export");
                final ProgressMonitor.DialogProgressReporter progressMonitor = new ProgressMonitor.DialogProgressReporter(dlg);
                try {
                    ConnectionPool databaseConnection = userAdminDb.getConnection(true);
                    UserAdminDatabase userAdminData = new UserAdminDatabase();
                    // User-admin tables are written first, then the selection types into the same
                    // directory. The import reads them back in this order.
                    userAdminData.exportUserAdmin(databaseConnection, exportDir, null, true, progressMonitor);

                    SelectionTypeImporter selectionTypeImporter = new SelectionTypeImporter(config);
                    selectionTypeImporter.exportSelectionTypes("!!Benutzerverwaltung", exportDir);

                    MessageDialogs.showInfo(Translator.translate2("!!Export erfolgreich nach %1", exportDir.getAbsolutePath()));
                } catch (SQLException e) {
                    // The exception is rethrown unchecked, so the success message is not shown
                    // after a failed export.
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        };
        // The progress range runs from 0 to the number of user-admin tables.
        int tableCount = new UserAdminDatabase().getTables().length;
        // NO_CANCEL_BUTTON means the export cannot be interrupted from the dialog once it has
        // started.
        ProgressDialog.showModal(Translator.getInstance(), "", 0, tableCount, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON),
                                 progressAction);
    }

    private void onAutologinClick(ControlEvent event) {
        AutologinConfigEditor ed = new AutologinConfigEditor(window, config, "userAdmin/settings/autologinSettings");
        ed.showDialog(this, controls.combo7, new ArrayList<String>(), DIALOG_WIDTH, DIALOG_HEIGHT, false);
    }

    /**
     * Import der Benutzerverwaltung aus dem gewählten Verzeichnis.
     */
    public void onImportClick(final ControlEvent event) {
        final DWFile importDir = controls.importDirChooser.getSelectedFile();

        if (importDir == null) {
            MessageDialogs.showWarning(Translator.translate2("!!Geben Sie das Verzeichnis für den Import an."));
            return;
        }

        // The import replaces all user-admin data, so it only starts after an explicit YES. Any
        // other dialog result leaves the database untouched.
        if (MessageDialogs.askQuestion(Translator.translate2("!!Diese Aktion ersetzt alle Daten in der Datenbank!")
                                       + "\n"
                                       + Translator.translate2("!!Möchten Sie trotzdem fortfahren?"))
            != ModalResult.YES) {
            return;
        }
        final UserAdminDatabase2 userAdminDb = UserAdminDatabase2.getInstance();
        final ProgressAction progressAction = new ProgressAction() {
            @Override
            public void execute(ProgressDialog dlg) {
                dlg.setTitle("!!Import");
                final ProgressMonitor.DialogProgressReporter progressMonitor = new ProgressMonitor.DialogProgressReporter(dlg);
                try {
                    // The import directory is checked before a connection is opened or anything is
                    // written. A non-empty message stops the import with no data changed.
                    String errorMsg = UserAdminDatabase2.getInstance().getSettingsStateTyped().checkImportFile(importDir);
                    if (!StringUtil.allEmpty(errorMsg)) {
                        MessageDialogs.showError(errorMsg);
                        return;
                    }
                    ConnectionPool conn = userAdminDb.getConnection(true);
                    UserAdminDatabase userAdminData = new UserAdminDatabase();
                    // User-admin tables are imported first, then the selection types from the same
                    // directory. This mirrors the order used by the export.
                    userAdminData.importUserAdmin(conn, null, importDir, true, false, progressMonitor);
                    SelectionTypeImporter selectionTypeImporter = new SelectionTypeImporter(config);
                    selectionTypeImporter.importSelectionTypes("!!Benutzerverwaltung", importDir);
                    MessageDialogs.showInfo(Translator.translate2("!!Import erfolgreich aus %1", importDir.getAbsolutePath()));
                } catch (SQLException e) {
                    // The SQLException is rethrown unchecked, so the success message is skipped
                    // once a step fails.
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        };
        int tableCount = new UserAdminDatabase().getTables().length;
        ProgressDialog.showModal(Translator.getInstance(), "", 0, tableCount, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON),
                                 progressAction);

        // Abmelden, falls der aktuelle Benutzer nach dem Import nicht mehr existiert
        try {
            ConnectionPool conn = userAdminDb.getConnection(true);
            String imUserId = UserAdminDatabase2.getCurrentUserId();
            // A null id means no user is logged in, so there is no one to log out.
            if (imUserId != null) {
                if (User.findUserById(conn, null, imUserId) == null) {
                    UserProfileConfig.logout(this);
                }
            }
            // The panel is applied or saved whether or not the current user was logged out.
            applyOrSave(true);
        } catch (Exception e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    public void onEditPrimaryText(ControlEvent event) {
        // The edited texts replace the stored descriptionTexts. onEditSecondaryText passes false
        // instead of true for captionTexts.
        descriptionTexts = MailTextEditor.editMailText(descriptionTexts, true);
    }

    public void onEditSecondaryText(ControlEvent event) {
        captionTexts = MailTextEditor.editMailText(captionTexts, false);
    }

    private void updateMailFieldsEnabled(ControlEvent event) {
        // check5 can only be used while check4 is selected. It is cleared when check4 goes off, so
        // no stale selection remains.
        controls.check5.setEnabled(controls.check4.isSelected());
        if (!controls.check4.isSelected()) {
            controls.check5.setSelected4(false);
        }

        // select1, button8 and panel7 are enabled exactly when check4 is not selected, the
        // opposite of check5.
        controls.select1.setEnabled(!controls.check4.isSelected());
        controls.button8.setEnabled(!controls.check4.isSelected());
        controls.panel7.setEnabled(!controls.check4.isSelected());
    }

    private void refreshOptionStates(ControlEvent event) {
        // The options are usable if either check11 or check15 is selected.
        boolean isMailEnabled = controls.check11.isSelected() || controls.check15.isSelected();
        // The mail fields below are shown only when all three hold: option1 is not selected, a
        // mail sender is active in config, and mail is enabled.
        boolean enabled = !controls.option1.isSelected() 
                                                         && AccessDataMailSender.isMailSenderActive(config)
                                                         && isMailEnabled;
        controls.option4.setEnabled(isMailEnabled);
        controls.option1.setEnabled(isMailEnabled);
        controls.option2.setEnabled(isMailEnabled);
        controls.option3.setEnabled(isMailEnabled);
        controls.label17.setVisible(enabled);
        controls.field2.setVisible(enabled);
        controls.label18.setVisible(enabled);
        controls.panel6.setVisible(enabled);
        controls.combo3.setVisible(enabled);
        controls.button7.setVisible(enabled);
        controls.label20.setVisible(enabled);
        controls.check4.setVisible(enabled);
        controls.label21.setVisible(enabled);
        controls.check5.setVisible(enabled);
        controls.select1.setVisible(enabled);
        controls.label19.setVisible(enabled);
        controls.button8.setVisible(enabled);
        controls.check6.setVisible(enabled);
        controls.label22.setVisible(enabled);
        controls.panel7.setVisible(enabled);
    }
    
    /**
     * Shows or hides label27 through combo5 together as one group.
     */
    private void setAdvancedVisible(boolean visible) {
        controls.label27.setVisible(visible);
        controls.propertyPartSeparator.setVisible(visible);
        controls.label29.setVisible(visible);
        controls.check7.setVisible(visible);
        controls.label28.setVisible(visible);
        controls.combo5.setVisible(visible);
    }

    private void refreshDependentEnabled(ControlEvent event) {
        // label28 and combo5 are enabled exactly when check7 is selected.
        controls.label28.setEnabled(controls.check7.isSelected());
        controls.combo5.setEnabled(controls.check7.isSelected());
    }

    private void checkOrganisationNames(ControlEvent event) {
        // The duplicate check only runs when check17 is being turned off.
        if (!controls.check17.isSelected()) {

            String duplicates = findDuplicateOrganisations();
            if (!duplicates.isEmpty()) {
                try {
                    // Events are switched off so that forcing check17 back on does not run this
                    // handler again. The finally block turns them back on even if setSelected4
                    // throws.
                    controls.check17.deactivateEvents();
                    controls.check17.setSelected4(true);
                } finally {
                    controls.check17.activateEvents();
                }

                MessageDialogs.showError(Translator.translate2("!!Folgende Organisationsnamen sind nicht eindeutig und müssen geändert werden: %1",
                                                               duplicates));
            }
        }
    }

    /**
     * Returns the names that occur more than once, each with its count. For example, organisations
     * "A", "A" and "B" give "A: 2x". An empty string means no duplicates.
     */
    private String findDuplicateOrganisations() {
        try {
            Map<String, Integer> organisations = new HashMap<>();

            // The HashMap gives no fixed order, so the order of names in the message can vary
            // between calls.
            for (Organisation org : Organisation.findAll(UserAdminDatabase2.getInstance().getConnection(false), null)) {
                Integer count = organisations.get(org.getOrganisationName());
                if (count == null) {
                    organisations.put(org.getOrganisationName(), 1);
                } else {
                    organisations.put(org.getOrganisationName(), ++count);
                }
            }

            return StringUtil.join(organisations.entrySet().stream()
                                                .filter(s -> s.getValue() > 1)
                                                .map(s -> s.getKey() + ": " + s.getValue() + "x")
                                                .collect(Collectors.toList()),
                                   ", ");
        } catch (SQLException e) {
            // A database error is logged at DEBUG only and reported as "no duplicates", so check17
            // can then be turned off unchallenged.
            Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
            return "";
        }
    }

    @Override
    protected void createControls(Translator translator) {
        controls = new ConfigFormPanel(translator);
        controls.setMinimumWidth(96);
    }

    @Override
    public ConfigPanelBase configurePanel(String s1) {
        return configure(s1);
    }

    private class ConfigFormPanel extends GuiPanel {

        private final GuiLabel label1;
        private final GuiPanel panel1;
        private final GuiComboBox<Object> combo1;
        private final GuiButton button1;
        private final GuiPanel exportImportPanel;
        private final GuiLabel exportDbFileLabel;
        private final GuiFileChooserTextfield exportDirChooser;
        private final GuiButton button2;
        private final GuiLabel importDbFileLabel;
        private final GuiFileChooserTextfield importDirChooser;
        private final GuiButton button3;
        private final GuiSeparator dbPartSeparator;
        private final GuiLabel dbPartTitle;
        private final GuiSeparator passwordPoliciesSeparator;
        private final GuiLabel label5;
        private final GuiLabel label6;
        private final GuiPanel panel3;
        private final GuiComboBox<Object> defaultPolicyCombobox;
        private final GuiButton button4;
        private final GuiLabel label7;
        private final GuiLabel label8;
        private final GuiButton button5;
        private final GuiTextField field1;
        private final GuiLabel label9;
        private final GuiPanel panel4;
        private final GuiComboBox<Object> combo2;
        private final GuiButton button6;
        private final GuiLabel label10;
        private final CheckBox check1;
        private final GuiLabel label11;
        private final GuiSeparator passwordForgottenFeatureSeparator;
        private final GuiLabel label12;
        private final CheckBox check2;
        private final GuiPanel panel5;
        private final GuiLabel label13;
        private final GuiSeparator newsPartSeparator;
        private final GuiLabel label14;
        private final CheckBox check3;
        private final GuiLabel label15;
        private final GuiSeparator separator5;
        private final GuiLabel label16;
        private final GuiRadioButton option1;
        private final GuiRadioButton option2;
        private final GuiRadioButton option3;
        private final GuiRadioButton option4;
        private final GuiLabel label17;
        private final GuiTextField field2;
        private final GuiLabel label18;
        private final GuiPanel panel6;
        private final GuiComboBox<Object> combo3;
        private final GuiButton button7;
        private final GuiLabel label19;
        private final GuiLabel label20;
        private final CheckBox check4;
        private final GuiLabel label21;
        private final CheckBox check5;
        private final GuiLabel label22;
        private final CheckBox check6;
        private final MultiLangEdit select1;
        private final GuiButton button8;
        private final GuiPanel panel7;
        private final GuiLabel activationInfoPartTitle;
        private final GuiSeparator activationInfoPartSeparator;
        private final GuiLabel activationInfoMailSenderMailLabel;
        private final GuiTextField activationInfoMailSenderMailTextField;
        private final GuiLabel activationInfoMailMailhostLabel;
        private final GuiPanel activationInfoMailMailhostPanel;
        private final GuiComboBox<Object> activationInfoMailhostCombobox;
        private final GuiButton activationInfoMailhostButton;
        private final GuiLabel activationInfoMailSubjectLabel;
        private final MultiLangEdit activationInfoMailSubjectTextfield;
        private final GuiButton activationInfoEditMailTextButton;
        private final GuiPanel activationInfoHtmlTemplatePanel;
        private final GuiLabel label27;
        private final GuiSeparator propertyPartSeparator;
        private final GuiLabel label28;
        private final GuiComboBox<Object> combo5;
        private final GuiLabel label29;
        private final CheckBox check7;
        private final GuiLabel label30;
        private final CheckBox check8;
        private final GuiLabel label31;
        private final GuiPanel panel10;
        private final GuiComboBox<Object> combo6;
        private final GuiButton button11;
        private final GuiPanel panel11;
        private final GuiLabel label32;
        private final GuiTextField field4;
        private final GuiLabel label33;
        private final MultiLangEdit select3;
        private final GuiLabel label34;
        private final CheckBox check9;
        private final GuiLabel label35;
        private final CheckBox check10;
        private final GuiLabel label36;
        private final GuiSeparator separator8;
        private final GuiLabel label37;
        private final CheckBox check11;
        private final GuiInputControl inputControl1;
        private final GuiLabel label38;
        private final CheckBox check12;
        private final GuiLabel label39;
        private final GuiSeparator separator9;
        private final GuiLabel anonymizationExplanationLabel;
        private final GuiLabel anonymizationDummyMailLabel;
        private final GuiTextField anonymizationDummyMailTextField;
        private final GuiLabel anonymizingPropertiesLabel;
        private final GuiLabel anonymizationTrackingLabel;
        private final GuiLabel anonymizationOrganisationLabel;
        private final CheckBox anonymizationTrackingCheckbox;
        private final CheckBox check14;
        private final GuiLabel label45;
        private final CheckBox check15;
        private final GuiLabel label46;
        private final GuiSeparator separator10;
        private final GuiLabel label47;
        private final GuiPanel panel12;
        private final GuiComboBox<Object> combo7;
        private final GuiButton button12;
        private final GuiLabel label48;
        private final CheckBox check16;
        private final GuiLabel label49;
        private final CheckBox check17;
        private final GuiLabel label50;
        private final GuiTextField field6;
        private final GuiLabel label51;
        private final GuiPanel panel13;
        private final GuiComboBox<Object> combo8;
        private final GuiButton button13b;
    }

}
