/*
 * Edits password policies inside a configuration selection dialog: showSetting fills one form from
 * the chosen PasswordPolicy, and saveSetting copies every control back into it. The constructor
 * builds the form through createLayout. It then hooks validators onto the regex field, the
 * warning, force and lock day spinners, the reset question combobox and the warning subject, adds
 * two HTML template editors, and makes sure at least three reset questions are stored. Reset
 * questions live at their own configuration path, are picked in a checkbox combobox and are edited
 * in a modal dialog that uses this panel as SettingsGuard. Deleting a policy that users still hold
 * queues a post-save action, which applyPendingChanges hands to the change callback.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.RegexToolsPanel;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.MultiConfigEditor;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.SettingsGuard;
import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults.DeactivatePolicyConfigFactory;
import de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults.WarningPolicyConfigFactory;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplateEditor;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.dialogs.choice.MessageDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * GUI for a {@link PasswordPolicy}
 */
public class PasswordPolicyPanel extends ConfigSelectionDialog<PasswordPolicy, PasswordPolicyConfig> implements SettingsGuard {

    /**
     * Template editor for the warning mail, built in the constructor with a
     * WarningPolicyConfigFactory and placed inside warnPerEmailPanel. showSetting loads it from
     * the policy and saveSetting writes it back. updateUpdateControls enables it only while the
     * warning checkbox is selected.
     */
    private final HtmlTemplateEditor warningHtmlEditor;
    /**
     * Template editor for the lock notification mail, built with a DeactivatePolicyConfigFactory
     * and placed inside lockAccountPanel. It is enabled only when locking is on, the lock mail
     * checkbox is selected and that checkbox is itself enabled.
     */
    private final HtmlTemplateEditor deactivateHtmlEditor;
    /**
     * Policy last passed to showSetting. confirmRemove and confirmReset compare its alias with the
     * other policies, so that the policy being edited does not block its own questions. It stays
     * null until showSetting has run.
     */
    private PasswordPolicy policy;
    /**
     * Decides whether the mail-related controls may be used. showSetting applies it to
     * warnPerEmailPanel and the lock mail checkbox, and updateUpdateControls ANDs it into the lock
     * mail checkbox state. The main constructor overwrites this initial value.
     */
    private boolean editable = ConfigSettings.isUserEmailFeaturesActivatable();
    /**
     * Source for the user count and the alternative policy aliases in confirmDelete. The action
     * queued there after a confirmed deletion also calls it.
     */
    private PasswordPolicyQueries usageChecker = new PasswordPolicyQueries();
    /**
     * Receiver for the actions collected in pendingChanges. While it is null, applyPendingChanges
     * passes nothing on, so queued reassignments stay unprocessed.
     */
    private ConfigSettings changeCallback;

    /**
     * Must be set before applyPendingChanges runs, or the queued post-save actions are not handed
     * over.
     */
    public void setChangeCallback(ConfigSettings changeCallback) {
        this.changeCallback = changeCallback;
    }

    /**
     * Shows references as the caller chooses and takes the editable flag from
     * ConfigSettings.isUserEmailFeaturesActivatable().
     */
    public PasswordPolicyPanel(ConfigurationWindow window, ConfigBase config, String aliasPrefix, boolean showReferences) {
        this(window, config, aliasPrefix, showReferences, ConfigSettings.isUserEmailFeaturesActivatable());
    }

    /**
     * Chains through the four-argument constructor with references hidden, so editable again comes
     * from ConfigSettings.
     */
    public PasswordPolicyPanel(ConfigurationWindow window, ConfigBase config, String aliasPrefix) {
        this(window, config, aliasPrefix, false);
    }

    /**
     * Reads the checkbox state once, at construction. Toggling mailEnabledCheckbox later does not
     * change the editable flag of this panel.
     */
    public PasswordPolicyPanel(ConfigurationWindow window, ConfigBase config, String aliasPrefix, CheckBox mailEnabledCheckbox) {
        this(window, config, aliasPrefix, false, mailEnabledCheckbox.isSelected());
    }

    /**
     * Main constructor that all others end in. The order of steps matters: the form must exist
     * before any validator or editor is attached, and the reset question defaults are written
     * last.
     */
    public PasswordPolicyPanel(ConfigurationWindow window, ConfigBase config, String aliasPrefix, boolean showReferences, boolean editable) {
        super(window, config, aliasPrefix, "!!Kennwortrichtlinien", true, new PasswordPolicyConfig(), "!!Richtlinie:");
        // Builds formPanel with a null translator. Every following statement dereferences
        // formPanel's controls, so this call has to stay ahead of them.
        createLayout((Translator) null);
        // This overrides the field initializer's `ConfigSettings.isUserEmailFeaturesActivatable()` with the
        // caller's choice. `loadPolicy` and `updateUpdateControls` read it, so it must be set
        // before either runs.
        this.editable = editable;
        // Checks the regex field by compiling its text with java.util.regex. A syntax error is
        // logged at INFO level, the field is tinted with the error background, and the returned
        // state is invalid.
        formPanel.regexTextField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                boolean ok = true;
                try {
                    // The compiled Pattern is discarded; only the PatternSyntaxException matters
                    // here. For example, "[a-z" throws and marks the field invalid, while "[a-z]+"
                    // passes.
                    Pattern.compile(control.getText());
                } catch (PatternSyntaxException e) {
                    Logger2.log(LogCategory.CONFIGURATION, LogType.INFO, "Failed to evaluate regex:" + e.getDescription());
                    ok = false;
                }
                // Switches the background back to the default colour on success, so an earlier
                // error tint disappears once the text compiles again.
                if (!ok) {
                    control.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                } else {
                    control.setBackgroundColor(DesignColor.defaultColor.resolveColor());
                }
                // The message is passed whether or not the check passed; the ok flag alone decides
                // validity.
                return new ValidationState(ok, control, Translator.translate("!!Kein valider regex-Ausdruck"));
            }
        });
        // Runs the regex validator on every text change, so the error tint follows the typing
        // instead of waiting for a save.
        formPanel.regexTextField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                formPanel.regexTextField.getValidator().validate(formPanel.regexTextField);
            }
        });
        // Checks that the three periodic steps happen in order: warning first, then forced update,
        // then lock. Each comparison only counts when the checkboxes of both steps involved are
        // selected. All failures are collected into one message instead of stopping at the first.
        formPanel.passwordUpdateTimeoutWarningSpinner.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                boolean ok = true;
                List<String> msg = new LinkedList<String>();
                if (formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected()) {
                    // Example: with warning at 10 days and a forced update at 5 days, 5 <= 10
                    // fails. Equal values also fail, so the defaults of 3, 3 and 3 with all three
                    // boxes checked give two messages, one for force and one for lock.
                    if (formPanel.passwordUpdateForceCheckbox.isSelected() && (formPanel.passwordUpdateForceSpinner.getValue() <= formPanel.passwordUpdateTimeoutWarningSpinner.getValue())) {
                        ok = false;
                        msg.add(Translator.translate("!!Die Warnung muss vor der Erzwingung der Aktualisierung erfolgen"));
                    }
                    if (formPanel.passwordUpdateLockAccountCheckbox.isSelected() && (formPanel.passwordUpdateLockAccountSpinner.getValue() <= formPanel.passwordUpdateTimeoutWarningSpinner.getValue())) {
                        ok = false;
                        msg.add(Translator.translate("!!Die Warnung muss vor der Sperrung erfolgen"));
                    }
                }
                // This check does not depend on the warning checkbox. Forced update at 30 days
                // with lock at 20 gives 20 <= 30 and fails; lock at 60 passes.
                if (formPanel.passwordUpdateForceCheckbox.isSelected() && formPanel.passwordUpdateLockAccountCheckbox.isSelected() && formPanel.passwordUpdateLockAccountSpinner.getValue() <= formPanel.passwordUpdateForceSpinner.getValue()) {
                    ok = false;
                    msg.add(Translator.translate("!!Die Erzwingung der Aktualisierung muss vor der Sperrung erfolgen"));
                }
                // The low-length notice runs on every validation of this spinner. It can open a
                // modal dialog even when the day values themselves are valid.
                showLowSecurityNotice();
                // A header line goes in front only when at least one failure was recorded. A valid
                // result therefore carries an empty joined message.
                if (msg.size() != 0) {
                    msg.add(0, Translator.translate("!!Periodische Kennwortaktualisierung:") + "\n");
                }
                // Joins the header and the failure texts with newlines. Two failures give three
                // lines: the header, then one line per message.
                return new ValidationState(ok, control, StringUtil.join(msg, "\n"));
            }
        });
        // Accepts either no reset questions at all or at least three. The combobox is in checkbox
        // mode, so getSelectedValues returns every ticked entry.
        formPanel.passwordResetQuestionsCombobox.setValidator(new Validator() {

            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // Example: 0 selected is valid, 1 or 2 selected is invalid, and 3 or more is
                // valid. The size is read twice but from the same unchanged selection.
                return new ValidationState(formPanel.passwordResetQuestionsCombobox.getSelectedValues().size() > 2 || formPanel.passwordResetQuestionsCombobox.getSelectedValues().size() == 0, control,
                                           Translator.translate("!!Sie müssen mindestens 3 Sicherheitsfragen auswählen"));
            }
        });

        // Every multi-language editor starts on the language of the default translator. Only the
        // editor's initial language changes here, not the texts it holds.
        formPanel.warnSubjectEdit.setStartLanguage(Translator.getDefault().getLanguage());
        formPanel.warnBodyEdit.setStartLanguage(Translator.getDefault().getLanguage());
        formPanel.passwordUpdateLockAccountSubjectEdit.setStartLanguage(Translator.getDefault().getLanguage());
        formPanel.passwordUpdateLockAccountBodyEdit.setStartLanguage(Translator.getDefault().getLanguage());
        formPanel.hintsEdit.setStartLanguage(Translator.getDefault().getLanguage());

        // Starts with an empty HtmlTemplateConfig. showSetting replaces it with the policy's own
        // setting before anything is shown.
        warningHtmlEditor = new HtmlTemplateEditor(new HtmlTemplateConfig(), new WarningPolicyConfigFactory());
        // Puts the editor in row 250 of the warning panel, below the body editor in row 200,
        // spanning both columns with a horizontal fill and a fixed minimum height of 250.
        formPanel.warnPerEmailPanel.addWithGridSpec(warningHtmlEditor, 0, 250, 2, 1, 1d, 0d, "w", "h", 0, 0, 0, 0);

        // Same placement for the lock notification template, in row 250 of lockAccountPanel below
        // the lock body editor.
        deactivateHtmlEditor = new HtmlTemplateEditor(new HtmlTemplateConfig(), new DeactivatePolicyConfigFactory());
        formPanel.lockAccountPanel.addWithGridSpec(deactivateHtmlEditor, 0, 250, 2, 1, 1d, 0d, "w", "h", 0, 0, 0, 0);
        // Requires a warning subject only while the warning mail is actually switched on, meaning
        // its checkbox is both enabled and selected.
        formPanel.warnSubjectEdit.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // A disabled or cleared warning checkbox skips the check entirely and falls
                // through to a valid state.
                if (formPanel.passwordUpdateTimeoutWarningCheckbox.isEnabled() && formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected()) {
                    boolean hasSubject = false;
                    Map languagesAndTexts = formPanel.warnSubjectEdit.getTextsCopy().getLanguagesAndTexts();
                    // A single non-empty text in any language is enough. Example: German "Hinweis"
                    // with an empty English entry passes; all entries null or "" fail.
                    for (String key : (Set<String>) languagesAndTexts.keySet()) {
                        String text = (String) languagesAndTexts.get(key);
                        if (text != null && !text.equals("")) {
                            hasSubject = true;
                        }
                    }
                    // With no subject in any language, the subject editor is reported as invalid
                    // with a message saying the warning mail would fail to send.
                    if (!hasSubject) {
                        return new ValidationState(ValidationState.State.INVALID, formPanel.warnSubjectEdit,
                                                   Translator.translate("!!Es ist kein Betreff angegeben. Ohne Betreff schlägt das Senden der "
                                                                        + "E-Mail zur periodischen Kennwortaktualisierung fehl."));
                    }
                }
                // Reached when the warning is off or at least one subject text exists.
                return new ValidationState(true);
            }
        });
        // Runs last, after the form is complete, and can write to the configuration inside a
        // transaction. The combobox is filled later, by showSetting.
        ensureDefaultResetQuestions();
    }

    /**
     * Shows a modal warning whenever the minimum length spinner is below 20. The validator of the
     * warning day spinner calls it.
     */
    private void showLowSecurityNotice() {
        // Example: a minimum length of 12 shows the notice; 20 or more shows nothing.
        if (formPanel.minLengthSpinner.getValue() < 20) {
            String msg = new String(Translator.translate("!!Neuanlage erfolgt mit niedrigen Sicherheitsanforderungen")
                                    + "\n" + Translator.translate("!!Um eine Vorgabe mit hohen Anforderungen zu bekommen, kopieren Sie bitte das "
                                                                  + "Template 'Quanos Default Passwort Policy'"));

            // Modal dialog with an OK button only and no parent control. Execution waits here
            // until the user closes it.
            new MessageDialogs(msg, null, null, MessageDialogIcon.WARNING.getIcon(),
                               new MessageDialogButtons[]{ MessageDialogButtons.OK }, false).showModal();
        }
    }


    /**
     * Hands the form built in createLayout to the base dialog as its content area.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return formPanel;
    }


    /**
     * Copies every value of the given policy into the form, refills and ticks the reset questions,
     * loads both template editors and finally syncs control enablement. saveSetting reads the same
     * controls back, field by field.
     */
    @Override
    public void showSetting(PasswordPolicy settings) {
        // Applies the editable flag first. updateUpdateControls at the end re-evaluates the lock
        // mail checkbox again together with the lock checkbox.
        formPanel.warnPerEmailPanel.setEnabled(editable);
        formPanel.passwordUpdateLockAccountEmailCheckbox.setEnabled(editable);
        // Remembered for the alias comparisons in confirmRemove and confirmReset.
        this.policy = settings;
        formPanel.minLengthSpinner.setValue(settings.getMinLength());
        formPanel.maxLengthSpinner.setValue(settings.getMaxLength());
        formPanel.regexTextField.setText(settings.getRegex());
        formPanel.loginAttemptsCheckbox.setSelected4(settings.isHandleFailedAttempts());
        formPanel.loginAttemptsNrSpinner.setValue(settings.getNrOfFailedAttemptsAllowed());
        formPanel.loginAttemptsTimeoutSpinner.setValue(settings.getTimeoutAfterLastFailedAttempt());
        formPanel.passwordUpdateTimeoutWarningCheckbox.setSelected4(settings.isEnforcePasswordUpdateMail());
        formPanel.passwordUpdateForceCheckbox.setSelected4(settings.isEnforcePasswordUpdateForceUpdate());
        formPanel.passwordUpdateLockAccountCheckbox.setSelected4(settings.isEnforcePasswordUpdateLockAccount());
        formPanel.passwordUpdateTimeoutWarningSpinner.setValue(settings.getDaysToWarnForUpdate());
        formPanel.passwordUpdateForceSpinner.setValue(settings.getDaysToForceUpdate());
        formPanel.passwordUpdateLockAccountSpinner.setValue(settings.getDaysToLock());
        formPanel.passwordHistoryEnforceCheckbox.setSelected4(settings.isWithHistory());
        formPanel.passwordHistoryBufferSizeSpinner.setValue(settings.getHistoryBufferSize());
        // addMissingLanguages adds empty texts to the policy's own object before applying it. Each
        // configured language then has an entry to edit, even if the policy never stored one.
        formPanel.warnSubjectEdit.applyTexts(addMissingLanguages(settings.getWarnPerEmailSubject()));
        formPanel.warnBodyEdit.applyTexts(addMissingLanguages(settings.getWarnPerEmailBody()));
        formPanel.enforceInitialPasswordChangeCheckbox.setSelected4(settings.isEnforcePasswordChangeInitially());
        formPanel.userNameComparisonCheckbox.setSelected4(settings.isEnforceUserNameComparison());
        formPanel.userNameComparisonSpinner.setValue(settings.getEnforceUserNameComparisonCount());
        formPanel.passwordUpdateLockAccountEmailCheckbox.setSelected4(settings.isSendLockMessagePerEmail());
        formPanel.passwordUpdateLockAccountSubjectEdit.applyTexts(addMissingLanguages(settings.getSendLockMessagePerEmailSubject()));
        formPanel.passwordUpdateLockAccountBodyEdit.applyTexts(addMissingLanguages(settings.getSendLockMessagePerEmailBody()));
        formPanel.hintsEdit.applyTexts(addMissingLanguages(settings.getHints()));
        // Rebuilds the combobox items from the stored question list first, so the alias matching
        // below works against the current questions.
        reloadResetQuestions();

        try {
            // Events are switched off so that adding items does not fire onChange handlers part
            // way through loading. The finally block switches them back on even if matching
            // throws.
            formPanel.passwordResetQuestionsCombobox.deactivateEvents();
            List<ConfigItem> add = new LinkedList<ConfigItem>();
            // For each question alias of the policy, scans all combobox items and collects those
            // with an equal alias. Aliases that no longer exist in the question list are skipped
            // without notice. Example: policy ["q1","q4"] against items q1, q2, q3 collects only
            // q1.
            for (String search : settings.getPasswordResetQuestions()) {
                for (Iterator iterator = formPanel.passwordResetQuestionsCombobox.getValues().iterator(); iterator.hasNext(); ) {
                    ConfigItem i = (ConfigItem) iterator.next();
                    if (i.getAlias().equals(search)) {
                        add.add(i);
                    }
                }
            }
            // select the questions that the policy uses
            formPanel.passwordResetQuestionsCombobox.addItems(add.toArray());
        } finally {
            // Restores events unconditionally, so a failure above does not leave the combobox
            // silent.
            formPanel.passwordResetQuestionsCombobox.activateEvents();
        }
        // Each editor gets the policy's setting object and then loads it into its controls;
        // loading before setSettings would show the previous policy's template.
        warningHtmlEditor.setSettings(settings.getWarningHtmlSetting());
        warningHtmlEditor.loadSettings();
        deactivateHtmlEditor.setSettings(settings.getDeactivateHtmlSetting());
        deactivateHtmlEditor.loadSettings();
        // Called last, because it reads the checkbox states set above to enable or disable the
        // dependent spinners, editors and template editors.
        updateUpdateControls(null);
    }

    /**
     * Makes sure the shared reset question list holds at least three entries. A shorter list is
     * replaced completely by the defaults and written back under the same path.
     */
    private void ensureDefaultResetQuestions() {
        PasswordResetQuestionConfig c = new PasswordResetQuestionConfig();
        c.read(config, "userAdmin/settings/passwordResetQuestions");
        // Example: two stored questions are cleared and replaced by the full default set; three or
        // more are left untouched and nothing is written.
        if (c.getSettingsList().size() < 3) {
            c.getSettingsList().clear();
            for (PasswordResetQuestion q : c.getDefaultSettings()) {
                c.add(q);
            }
            // The write runs in a transaction: a commit on success, a rollback on any Throwable,
            // and the Throwable is rethrown so the caller sees the failure.
            config.beginTransaction();
            try {
                c.write(config, "userAdmin/settings/passwordResetQuestions");
                config.commitTransaction();
            } catch (Throwable e) {
                config.rollbackTransaction();
                throw e;
            }
        }
    }

    /**
     * Refills the question combobox from the configuration while keeping the current selection by
     * alias. It runs from showSetting and after the question dialog is confirmed.
     */
    private void reloadResetQuestions() {
        try {
            formPanel.passwordResetQuestionsCombobox.deactivateEvents();
            // Captures the aliases of the ticked items before clearing, because the item objects
            // are replaced by freshly read ones.
            List<String> sel = new LinkedList<String>();
            for (Iterator iterator = formPanel.passwordResetQuestionsCombobox.getSelectedValues().iterator(); iterator.hasNext(); ) {
                ConfigItem open = (ConfigItem) iterator.next();
                sel.add(open.getAlias());
            }
            // Clears all items and rereads the question list, so questions added, renamed or
            // deleted in the dialog show up.
            formPanel.passwordResetQuestionsCombobox.clearItems();
            PasswordResetQuestionConfig c = new PasswordResetQuestionConfig();
            c.read(config, "userAdmin/settings/passwordResetQuestions");
            int i = 1;
            List<PasswordResetQuestion> selectedItems = new LinkedList<PasswordResetQuestion>();
            for (PasswordResetQuestion question : c.getSettingsList()) {
                // Labels are numbered from 1 in list order, for example "1. " plus the pretty
                // alias of the first question. The question object itself is the stored value.
                formPanel.passwordResetQuestionsCombobox.addValueItem(question, (i++) + ". " + question.getPrettyAlias());
                if (sel.contains(question.getAlias())) {
                    selectedItems.add(question);
                }
            }
            // Re-ticks only questions whose alias was ticked before. Example: selected {a, c} and
            // a reloaded list [a, b] shows "1. …" and "2. …" with only a ticked, since c is gone.
            formPanel.passwordResetQuestionsCombobox.addItems(selectedItems.toArray());
        } finally {
            formPanel.passwordResetQuestionsCombobox.activateEvents();
        }
    }

    /**
     * Writes every control back into the given policy, mirroring showSetting. The base dialog
     * decides when this runs; nothing here validates the values first.
     */
    @Override
    public void saveSetting(PasswordPolicy settings) {
        settings.setMinLength(formPanel.minLengthSpinner.getValue());
        settings.setMaxLength(formPanel.maxLengthSpinner.getValue());
        settings.setRegex(formPanel.regexTextField.getText());
        settings.setHandleFailedAttempts(formPanel.loginAttemptsCheckbox.isSelected());
        settings.setNrOfFailedAttemptsAllowed(formPanel.loginAttemptsNrSpinner.getValue());
        settings.setTimeoutAfterLastFailedAttempt(formPanel.loginAttemptsTimeoutSpinner.getValue());
        settings.setEnforcePasswordUpdateMail(formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected());
        settings.setDaysToWarnForUpdate(formPanel.passwordUpdateTimeoutWarningSpinner.getValue());
        // Multi-language fields are stored as copies taken from the editors.
        settings.setWarnPerEmailSubject(formPanel.warnSubjectEdit.getTextsCopy());
        settings.setWarnPerEmailBody(formPanel.warnBodyEdit.getTextsCopy());
        settings.setEnforcePasswordUpdateForceUpdate(formPanel.passwordUpdateForceCheckbox.isSelected());
        settings.setDaysToForceUpdate(formPanel.passwordUpdateForceSpinner.getValue());
        settings.setEnforcePasswordUpdateLockAccount(formPanel.passwordUpdateLockAccountCheckbox.isSelected());
        settings.setDaysToLock(formPanel.passwordUpdateLockAccountSpinner.getValue());
        settings.setSendLockMessagePerEmail(formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected());
        settings.setSendLockMessagePerEmailSubject(formPanel.passwordUpdateLockAccountSubjectEdit.getTextsCopy());
        settings.setSendLockMessagePerEmailBody(formPanel.passwordUpdateLockAccountBodyEdit.getTextsCopy());
        settings.setWithHistory(formPanel.passwordHistoryEnforceCheckbox.isSelected());
        settings.setHistoryBufferSize(formPanel.passwordHistoryBufferSizeSpinner.getValue());
        settings.setHints(formPanel.hintsEdit.getTextsCopy());
        settings.setEnforcePasswordChangeInitially(formPanel.enforceInitialPasswordChangeCheckbox.isSelected());
        settings.setEnforceUserNameComparison(formPanel.userNameComparisonCheckbox.isSelected());
        settings.setEnforceUserNameComparisonCount(formPanel.userNameComparisonSpinner.getValue());
        try {
            formPanel.passwordResetQuestionsCombobox.deactivateEvents();
            // The policy's question list is cleared and rebuilt from the ticked items, so it ends
            // up holding exactly the current selection in combobox order. Events are suppressed
            // while the selection is read.
            settings.getPasswordResetQuestions().clear();
            for (Iterator iterator = formPanel.passwordResetQuestionsCombobox.getSelectedValues().iterator(); iterator.hasNext(); ) {
                ConfigItem item = (ConfigItem) iterator.next();
                settings.getPasswordResetQuestions().add(item.getAlias());
            }
        } finally {
            formPanel.passwordResetQuestionsCombobox.activateEvents();
        }
        // storeSettings moves the editor's control values into its settings object. It must come
        // before getSettings, or the policy would receive the template without the latest edits.
        warningHtmlEditor.storeSettings();
        settings.setWarningHtmlSetting(warningHtmlEditor.getSettings());
        deactivateHtmlEditor.storeSettings();
        settings.setDeactivateHtmlSetting(deactivateHtmlEditor.getSettings());
    }

    /**
     * Adds an empty text for each application language that the given object lacks, and returns
     * that same object. Example: languages DE and EN with only a DE text sets EN to "" and leaves
     * DE as it was.
     */
    public static EtkMultiSprache addMissingLanguages(EtkMultiSprache texts) {
        for (Language lang : ApplicationDirs.getInstance().getLanguages("")) {
            if (!texts.spracheExists(lang)) {
                texts.setText(lang, "");
            }
        }
        return texts;
    }


    /**
     * Fixed key returned to the base dialog; the class supplies only the value.
     */
    @Override
    protected String currentName() {
        return "isActivePasswordPolicy";
    }


    /**
     * Configuration path returned for the policy list. It is not the path used here for the reset
     * questions, "userAdmin/settings/passwordResetQuestions".
     */
    @Override
    public String defaultPath() {
        return "userAdmin/settings/passwordPolices";
    }


    /**
     * Enables the failed-attempt count and timeout spinners only while failed logins are tracked.
     * The event argument is unused, so null can be passed.
     */
    private void updateLoginAttemptControls(ControlEvent event) {
        formPanel.loginAttemptsNrSpinner.setEnabled(formPanel.loginAttemptsCheckbox.isSelected());
        formPanel.loginAttemptsTimeoutSpinner.setEnabled(formPanel.loginAttemptsCheckbox.isSelected());
    }


    /**
     * Syncs every control of the periodic update section with its checkbox. Each day spinner
     * follows its own checkbox, and the warning subject, body and template follow the warning
     * checkbox. The lock mail controls need the lock checkbox, the mail checkbox and the editable
     * flag.
     */
    private void updateUpdateControls(ControlEvent event) {
        formPanel.passwordUpdateTimeoutWarningSpinner.setEnabled(formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected());
        formPanel.warnSubjectEdit.setEnabled(formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected());
        formPanel.warnBodyEdit.setEnabled(formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected());
        warningHtmlEditor.setEnabled(formPanel.passwordUpdateTimeoutWarningCheckbox.isSelected());
        formPanel.passwordUpdateForceSpinner.setEnabled(formPanel.passwordUpdateForceCheckbox.isSelected());
        formPanel.passwordUpdateLockAccountSpinner.setEnabled(formPanel.passwordUpdateLockAccountCheckbox.isSelected());
        // Must run before the three lines below, because they read the isEnabled state set here.
        // With editable false the mail checkbox is disabled, and so the subject, body and template
        // stay disabled even while selected.
        formPanel.passwordUpdateLockAccountEmailCheckbox.setEnabled(formPanel.passwordUpdateLockAccountCheckbox.isSelected() && editable);
        // Example: lock on and mail selected, with the mail checkbox enabled, enables the subject.
        // Turning lock off disables it even though mail remains ticked.
        formPanel.passwordUpdateLockAccountSubjectEdit.setEnabled(formPanel.passwordUpdateLockAccountCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isEnabled());
        formPanel.passwordUpdateLockAccountBodyEdit.setEnabled(formPanel.passwordUpdateLockAccountCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isEnabled());
        deactivateHtmlEditor.setEnabled(formPanel.passwordUpdateLockAccountCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isEnabled());

    }


    /**
     * Runs when the lock mail checkbox changes. It uses that checkbox's selected and enabled state
     * only; the lock checkbox enters indirectly through the enabled state that
     * updateUpdateControls gives it.
     */
    private void updateLockEmailControls(ControlEvent event) {
        formPanel.passwordUpdateLockAccountSubjectEdit.setEnabled(formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isEnabled());
        formPanel.passwordUpdateLockAccountBodyEdit.setEnabled(formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isEnabled());
        deactivateHtmlEditor.setEnabled(formPanel.passwordUpdateLockAccountEmailCheckbox.isSelected() && formPanel.passwordUpdateLockAccountEmailCheckbox.isEnabled());
    }


    /**
     * The history size spinner is usable only while history is enforced.
     */
    private void updateHistoryControls(ControlEvent event) {
        formPanel.passwordHistoryBufferSizeSpinner.setEnabled(formPanel.passwordHistoryEnforceCheckbox.isSelected());
    }


    /**
     * Opens the regex tools dialog bound to the regex field, so edits made there go straight into
     * the field.
     */
    private void openRegexHelp(ControlEvent event) {
        RegexToolsPanel.showRegexDialog(formPanel.regexTextField);
    }


    /**
     * Opens a modal editor for the shared reset question list. Changes stay in a local copy until
     * OK passes validation, and are then written to the configuration and reloaded into the
     * combobox. Cancel drops them.
     */
    private void editResetQuestions(ControlEvent event) {
        // A fresh read each time, so the dialog edits the current stored list and not the combobox
        // items.
        PasswordResetQuestionConfig c = new PasswordResetQuestionConfig();
        c.read(config, "userAdmin/settings/passwordResetQuestions");
        List languages = ApplicationDirs.getInstance().getLanguages("");
        PasswordResetQuestionConfig2 questionPanel = new PasswordResetQuestionConfig2(window, config, "userAdmin/settings/passwordResetQuestions", true, c,
                                                                                  true, languages);
        // Passes this panel as SettingsGuard, so the editor asks confirmRemove before deleting a
        // question and confirmReset before resetting the list.
        final MultiConfigEditor dialog = new MultiConfigEditor<>(null, questionPanel, c, true, this);
        GuiPanel root = dialog.getPanel();
        // Positions the editor's root panel in the wrapper: row 4, spanning two columns, filled
        // horizontally.
        root.setConstraints(new GridBagConstraintsData(0, 4, 2, 1, 100d, 0d, "e", "h", 4, 0, 0, 0));
        // The edited list must keep at least three entries: a count of 2 fails and 3 passes. This
        // mirrors the default enforcement in ensureDefaultResetQuestions.
        dialog.addValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                boolean ok = ((GuiList) control).getItemObjects().size() > 2;
                return new ValidationState(ok, control,
                                           Translator.translate("!!Sie müssen mindestens 3 Sicherheitsfragen angeben"));
            }
        });
        // Wraps the editor in a resizable modal window with dialog-style buttons. The overrides
        // below decide what OK and Cancel do.
        final GuiWindowForPanelWrapper dlg = new GuiWindowForPanelWrapper(root,
                                                                          "!!Sicherheitsfragen beim Zurücksetzen des Passworts",
                                                                          GuiButtonPanel.DialogStyle.DIALOG,
                                                                          true, GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.RESIZABLE) {
            @Override
            protected boolean confirmOk() {
                ValidationState valid = dialog.getValidationState();
                if (!valid.isValid()) {
                    MessageDialogs.showMessage(valid.getMessage());
                    return false;
                }
                // The commit and the rollback both run on the panel's configuration. An exception
                // during the write rolls back and propagates, so the dialog does not report
                // success.
                PasswordPolicyPanel.this.config.beginTransaction();
                try {
                    c.write(PasswordPolicyPanel.this.config, "userAdmin/settings/passwordResetQuestions");
                    PasswordPolicyPanel.this.config.commitTransaction();
                } catch (Exception e) {
                    PasswordPolicyPanel.this.config.rollbackTransaction();
                    throw e;
                }
                // Refreshes the combobox from the just-written list, keeping the ticks whose
                // aliases still exist.
                reloadResetQuestions();
                return true;
            }


            @Override
            protected void onCancel() {
                // do nothing
            }

        };
        // Initial size of the window, which stays resizable.
        dlg.setSize(400, 250);
        dlg.showModal();
    }


    /**
     * Target of the combobox change listener; it does not react to selection changes.
     */
    private void onResetQuestionsChanged(ControlEvent event) {
    }


    /**
     * Blocks removing a question that any other policy still lists. Uses in the policy currently
     * being edited do not count. Example: removing "q2" while policy "B" lists it and "A" is shown
     * shows a message naming "B" and returns false.
     */
    @Override
    public boolean confirmRemove(ConfigItem item) {
        for (ConfigItem c : getConfigs().getSettingsList()) {
            PasswordPolicy policy = (PasswordPolicy)c;
            for (String search : policy.getPasswordResetQuestions()) {
                // The alias of this.policy is compared, so showSetting must have run before this
                // guard is consulted.
                if (search.equals(item.getAlias()) && !policy.getAlias().equals(this.policy.getAlias())) {
                    String msg = Translator.translate("!!Die Frage wird in der Richtlinie \"%1\" verwendet und kann "
                                                      + "deshalb nicht gelöscht werden", policy.getAlias());
                    MessageDialogs.showMessage(msg);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Allows a reset only if every other policy's questions all appear in the given items.
     * Policies with no questions, and the policy currently being edited, are skipped.
     */
    @Override
    public boolean confirmReset(List<ConfigItem> selectedItems) {
        for (ConfigItem c : getConfigs().getSettingsList()) {
            PasswordPolicy policy = (PasswordPolicy)c;
            // An empty question list cannot lose anything on a reset, and the edited policy's own
            // selection is left to the user.
            if ((policy.getPasswordResetQuestions().size() == 0) || policy.getAlias().equals(this.policy.getAlias())) {
                continue;
            }
            // Example: policy "B" uses q1 and q5 and the items hold q1 through q4, so q5 is not
            // found and the reset is refused with a message naming "B". Only the first miss is
            // reported.
            for (String search : policy.getPasswordResetQuestions()) {
                boolean found = false;
                for (ConfigItem item : selectedItems) {
                    if (item.getAlias().equals(search)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    String msg = Translator.translate("!!Die Richtlinie \"%1\" verwendet noch benutzerspezifische Fragen",
                                                      policy.getAlias());
                    MessageDialogs.showMessage(msg);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Tries to generate passwords from the current, possibly unsaved, regex and length values
     * inside a modal marquee progress dialog without a cancel button, then reports how many it
     * got.
     */
    private void testPasswordGeneration(ControlEvent event) {
        // Filled from inside the progress action and read after showModal returns. It is final so
        // that the anonymous class can capture it.
        final List<String> options = new ArrayList<String>();
        ProgressDialog.showModal(Translator.getDefault(),
                                 Translator.translate("!!Kennwortgenerierungstest"),
                                 0,
                                 -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE),
                                 new ProgressAction() {
                                     @Override
                                     public void execute(ProgressDialog progressDialog) {
                                         progressDialog.setMessageWithResize(Translator.translate("!!Kennwörter werden generiert."
                                                                                                  + " Bitte warten ..."), true);
                                         // Reads the regex and both lengths straight from the
                                         // form; the four literal arguments are passed unchanged
                                         // to PasswordGenerator.generatePasswords.
                                         List rc = PasswordGenerator.generatePasswords(formPanel.regexTextField.getText(),
                                                                                       formPanel.minLengthSpinner.getValue(),
                                                                                       formPanel.maxLengthSpinner.getValue(),
                                                                                       20, 5, false, 60);
                                         options.addAll(rc);
                                     }
                                 });
        // A non-empty result shows the count, for example "20"; an empty result shows a warning
        // instead.
        if (options.size() > 0) {
            MessageDialogs.showMessage(Translator.translate("!!Es konnten %1 Kennwörter generiert werden, die der vorliegenden Richtlinie entsprechen.",
                                                            String.valueOf(options.size())));
        } else {
            MessageDialogs.showWarning(Translator.translate("!!Es konnte kein Kennwort generiert werden, das der vorliegenden Richtlinie entspricht.",
                                                           String.valueOf(options.size())));
        }
    }

    /**
     * Post-save actions from confirmDelete, each reassigning the users of a deleted policy. They
     * are handed to changeCallback in applyPendingChanges.
     */
    private final List<ConfigSettings.PostSaveAction> pendingChanges = new LinkedList<ConfigSettings.PostSaveAction>();

    /**
     * Set by createLayout; nearly all methods here read or write its controls, so it must exist
     * before any of them run.
     */
    protected FormPanel formPanel;

    /**
     * Deletes freely when no user holds the policy. Otherwise it asks for confirmation and a
     * replacement policy, and queues the reassignment as a post-save action. Returns false when
     * the user says No or cancels the choice.
     */
    @Override
    public boolean confirmDelete(PasswordPolicy target, PasswordPolicyConfig config) {
        String policyName = target.getAlias();
        // Users are counted by the policy's alias.
        int objectsAffected = usageChecker.countUsersWithPolicy(policyName);
        ModalResult plausibilityCheck = ModalResult.YES;
        // With zero affected users, plausibilityCheck stays YES, no dialog appears, and true is
        // returned directly.
        if (objectsAffected > 0) {
            plausibilityCheck = MessageDialogs.showDialog(
                                                          Translator.translate("!!Möchten Sie die Kennwortrichtlinie %1 wirklich löschen, %2 "
                                                                               + "Users sind davon betroffen.", policyName, Integer.toString(objectsAffected)),
                                                          MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO);
        }
        if (plausibilityCheck == ModalResult.YES) {
            if (objectsAffected > 0) {
                // Offers the aliases of the other policies, plus one extra empty entry appended to
                // the list.
                List alternatives = usageChecker.listOtherPolicyAliases(policyName, config);
                alternatives.add("");
                String replacement = (String) MessageDialog.show("!!Neue Kennwortrichtlinien", "!!Bitte geben Sie eine neue Kennwortrichtlinie für die betroffenen Benutzer an.",
                                                                            alternatives);
                // A null choice, meaning the dialog was cancelled, aborts the deletion even though
                // it was confirmed above.
                if (replacement == null) {
                    return false;
                }
                // The lambda captures the deleted alias and the chosen replacement and runs only
                // later, through changeCallback. Example: 5 users, replacement "Standard" queues
                // one action and returns true.
                pendingChanges.add(() -> usageChecker.countPolicyUsage(policyName, replacement));
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Passes every queued action to changeCallback in queue order. Without a callback, this does
     * nothing.
     */
    @Override
    public void applyPendingChanges() {
        if (changeCallback != null) {
            for (ConfigSettings.PostSaveAction change : pendingChanges) {
                changeCallback.addProcessor(change);
            }
        }
    }

    /**
     * Builds a new FormPanel with the given translator and sets its design resolution to 96,
     * matching its child controls.
     */
    @Override
    protected void createLayout(Translator translator) {
        formPanel = new FormPanel(translator);
        formPanel.setDesignResolution(96);
    }

    /**
     * The form holding every control of the policy editor. The outer class reads and writes its
     * fields directly. Its constructor only builds and places controls; behaviour lives in the
     * listeners, which call back into the outer class.
     */
    private class FormPanel extends GuiPanel {

        private GuiLabel baseSettingsTitle;
        private GuiPanel baseSettingsSeparator;
        private GuiLabel minLengthLabel;
        private GuiIntSpinner minLengthSpinner;
        private GuiLabel maxLengthLabel;
        private GuiIntSpinner maxLengthSpinner;
        private GuiLabel advancedSettingsTitle;
        private GuiPanel advancedSettingsSeparator;
        private GuiLabel regexLabel;
        private GuiPanel regexPanel;
        private GuiTextField regexTextField;
        private GuiButton regexHelpButton;
        private GuiLabel loginAttemptsTitle;
        private GuiPanel loginAttemptsSeparator;
        private GuiLabel loginAttemptsLabel;
        private CheckBox loginAttemptsCheckbox;
        private GuiLabel loginAttemptsNrLabel;
        private GuiIntSpinner loginAttemptsNrSpinner;
        private GuiLabel loginAttemptsTimeoutLabel;
        private GuiIntSpinner loginAttemptsTimeoutSpinner;
        private GuiLabel passwordUpdateLogicTitle;
        private GuiPanel passwordUpdateLogicSeparator;
        private GuiLabel passwordUpdateEnforceLabel;
        private CheckBox passwordUpdateEnforceCheckbox;
        private GuiPanel warnPerEmailPanel;
        private GuiLabel passwordUpdateTimeoutWarningCheckboxLabel;
        private CheckBox passwordUpdateTimeoutWarningCheckbox;
        private GuiLabel warnCheckboxCaption;
        private GuiLabel passwordUpdateTimeoutWarningLabel;
        private GuiIntSpinner passwordUpdateTimeoutWarningSpinner;
        private GuiLabel warnSubjectLabel;
        private MultiLangEdit warnSubjectEdit;
        private GuiLabel warnBodyLabel;
        private MultiLangEdit warnBodyEdit;
        private GuiPanel enforceUpdatePanel;
        private GuiLabel passwordUpdateForceCheckboxLabel;
        private CheckBox passwordUpdateForceCheckbox;
        private GuiLabel forceCheckboxCaption;
        private GuiLabel passwordUpdateForceSpinnerLabel;
        private GuiIntSpinner passwordUpdateForceSpinner;
        private GuiPanel lockAccountPanel;
        private GuiLabel passwordUpdateLockAccountCheckboxLabel;
        private CheckBox passwordUpdateLockAccountCheckbox;
        private GuiLabel lockAccountCheckboxCaption;
        private GuiLabel passwordUpdateLockAccountLabel;
        private GuiIntSpinner passwordUpdateLockAccountSpinner;
        private GuiLabel passwordUpdateLockAccountEmailCheckboxLabel;
        private CheckBox passwordUpdateLockAccountEmailCheckbox;
        private GuiLabel lockEmailCheckboxCaption;
        private GuiLabel passwordUpdateLockAccountSubjectLabel;
        private MultiLangEdit passwordUpdateLockAccountSubjectEdit;
        private GuiLabel passwordUpdateLockAccountBodyLabel;
        private MultiLangEdit passwordUpdateLockAccountBodyEdit;
        private GuiLabel passwordHistoryTitle;
        private GuiPanel passwordHistorySeparator;
        private GuiLabel passwordHistoryEnforceLabel;
        private CheckBox passwordHistoryEnforceCheckbox;
        private GuiLabel passwordHistoryBufferSizeLabel;
        private GuiIntSpinner passwordHistoryBufferSizeSpinner;
        private GuiLabel hintsTitle;
        private GuiPanel hintsSeparator;
        private GuiLabel hintsLabel;
        private MultiLangEdit hintsEdit;
        private GuiLabel passwordResetQuestionsTitle;
        private GuiPanel passwordResetQuestionsSeparator;
        private GuiLabel passwordResetQuestionsLabel;
        private GuiPanel passwordResetQuestionsPanel;
        private GuiComboBox<Object> passwordResetQuestionsCombobox;
        private GuiButton passwordResetQuestionsConfigButton;
        private GuiPanel fillerPanel;
        private GuiLabel userNameComparisonTitleLabel;
        private GuiPanel userNameComparisonSeparator;
        private GuiLabel userNameComparisonLabel;
        private CheckBox userNameComparisonCheckbox;
        private GuiLabel userNameComparisonRuleLabel;
        private GuiIntSpinner userNameComparisonSpinner;
        private GuiLabel enforceInitialPasswordChangeTitleLabel;
        private GuiPanel enforceInitialPasswordChangeSeparator;
        private GuiLabel enforceInitialPasswordChangeLabel;
        private CheckBox enforceInitialPasswordChangeCheckbox;
        private GuiLabel passwordGeneratorTitle;
        private GuiPanel passwordGeneratorSeparator;
        private GuiLabel passwordGeneratorLabel;
        private GuiPanel passwordGeneratorPanel;
        private GuiButton passwordGeneratorButton;

        /**
         * Each control gets the same setup: a name, design resolution 96, the translator,
         * resolution scaling, then grid-bag placement. Rows are numbered sparsely, so the visual
         * order follows the row numbers and not the order of creation.
         */
        private FormPanel(Translator translator) {
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setMinimumWidth(10);
            this.setMinimumHeight(10);
            this.setBorderColor(new NamedColor("clBlack"));
            this.setLayout(new LayoutGridBag());
            // Standard settings section: a bold title at row 0, a separator at row 1, then the
            // length rows 2 and 3. Titles carry a 15 top inset to separate sections.
            baseSettingsTitle = new GuiLabel();
            baseSettingsTitle.setName("baseSettingsLabel");
            baseSettingsTitle.setDesignResolution(96);
            baseSettingsTitle.applyTranslator(translator);
            baseSettingsTitle.setScaleForResolution(true);
            baseSettingsTitle.setFontStyle(DWFontStyle.BOLD);
            baseSettingsTitle.setText("!!Standardeinstellungen");
            // The second constructor argument is the row and the third the column span. The title
            // spans three columns.
            GridBagConstraintsData gridBagConstraints1 = new GridBagConstraintsData(0,
                                                                                    0, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            baseSettingsTitle.setConstraints(gridBagConstraints1);
            this.addChild2(baseSettingsTitle);
            // Section separators are one-pixel-high panels in the button shadow colour, filled
            // horizontally across three columns.
            baseSettingsSeparator = new GuiPanel();
            baseSettingsSeparator.setName("baseSettingsSeparator");
            baseSettingsSeparator.setDesignResolution(96);
            baseSettingsSeparator.applyTranslator(translator);
            baseSettingsSeparator.setScaleForResolution(true);
            baseSettingsSeparator.setMinimumWidth(10);
            baseSettingsSeparator.setMinimumHeight(1);
            baseSettingsSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            baseSettingsSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder1 = new LayoutBorder();
            baseSettingsSeparator.setLayout(layoutBorder1);
            GridBagConstraintsData gridBagConstraints2 = new GridBagConstraintsData(0,
                                                                                    1, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            baseSettingsSeparator.setConstraints(gridBagConstraints2);
            this.addChild2(baseSettingsSeparator);
            minLengthLabel = new GuiLabel();
            minLengthLabel.setName("minLengthLabel");
            minLengthLabel.setDesignResolution(96);
            minLengthLabel.applyTranslator(translator);
            minLengthLabel.setScaleForResolution(true);
            minLengthLabel.setText("!!Kennwortmindestlänge:");
            minLengthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(0,
                                                                                    2, 1, 1, 0, 0, "e", "n", 4, 0, 4, 4);
            minLengthLabel.setConstraints(gridBagConstraints3);
            this.addChild2(minLengthLabel);
            // The minimum length spinner is capped at 1024. It is also the value
            // showLowSecurityNotice compares against 20.
            minLengthSpinner = new GuiIntSpinner();
            minLengthSpinner.setName("minLengthIntspinner");
            minLengthSpinner.setDesignResolution(96);
            minLengthSpinner.applyTranslator(translator);
            minLengthSpinner.setScaleForResolution(true);
            minLengthSpinner.setMinimumWidth(60);
            minLengthSpinner.setMinimumHeight(10);
            minLengthSpinner.setMaximum(1024);
            GridBagConstraintsData gridBagConstraints4 = new GridBagConstraintsData(1,
                                                                                    2, 2, 1, 0, 0, "w", "n", 4, 0, 4, 0);
            minLengthSpinner.setConstraints(gridBagConstraints4);
            this.addChild2(minLengthSpinner);
            maxLengthLabel = new GuiLabel();
            maxLengthLabel.setName("maxLengthLabel");
            maxLengthLabel.setDesignResolution(96);
            maxLengthLabel.applyTranslator(translator);
            maxLengthLabel.setScaleForResolution(true);
            maxLengthLabel.setText("!!Maximale Länge des Kennworts:");
            maxLengthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints5 = new GridBagConstraintsData(0,
                                                                                    3, 1, 1, 0, 0, "e", "n", 4, 0, 4, 4);
            maxLengthLabel.setConstraints(gridBagConstraints5);
            this.addChild2(maxLengthLabel);
            // Also capped at 1024. Nothing here requires it to be at least the minimum length;
            // both values go to the password generator test unchanged.
            maxLengthSpinner = new GuiIntSpinner();
            maxLengthSpinner.setName("maxLengthIntspinner");
            maxLengthSpinner.setDesignResolution(96);
            maxLengthSpinner.applyTranslator(translator);
            maxLengthSpinner.setScaleForResolution(true);
            maxLengthSpinner.setMinimumWidth(60);
            maxLengthSpinner.setMinimumHeight(10);
            maxLengthSpinner.setMaximum(1024);
            GridBagConstraintsData gridBagConstraints6 = new GridBagConstraintsData(1,
                                                                                    3, 2, 1, 0, 0, "w", "n", 4, 0, 4, 0);
            maxLengthSpinner.setConstraints(gridBagConstraints6);
            this.addChild2(maxLengthSpinner);
            // Advanced section at rows 100 and 101; the regex row below sits at row 110.
            advancedSettingsTitle = new GuiLabel();
            advancedSettingsTitle.setName("advancedSettingsLabel");
            advancedSettingsTitle.setDesignResolution(96);
            advancedSettingsTitle.applyTranslator(translator);
            advancedSettingsTitle.setScaleForResolution(true);
            advancedSettingsTitle.setFontStyle(DWFontStyle.BOLD);
            advancedSettingsTitle.setText("!!Erweiterte Einstellungen");
            GridBagConstraintsData gridBagConstraints7 = new GridBagConstraintsData(0,
                                                                                    100, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            advancedSettingsTitle.setConstraints(gridBagConstraints7);
            this.addChild2(advancedSettingsTitle);
            advancedSettingsSeparator = new GuiPanel();
            advancedSettingsSeparator.setName("advancedSettingsSeparator");
            advancedSettingsSeparator.setDesignResolution(96);
            advancedSettingsSeparator.applyTranslator(translator);
            advancedSettingsSeparator.setScaleForResolution(true);
            advancedSettingsSeparator.setMinimumWidth(10);
            advancedSettingsSeparator.setMinimumHeight(1);
            advancedSettingsSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            advancedSettingsSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            advancedSettingsSeparator.setLayout(layoutBorder2);
            GridBagConstraintsData gridBagConstraints8 = new GridBagConstraintsData(0,
                                                                                    101, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            advancedSettingsSeparator.setConstraints(gridBagConstraints8);
            this.addChild2(advancedSettingsSeparator);
            regexLabel = new GuiLabel();
            regexLabel.setName("regexLabel");
            regexLabel.setDesignResolution(96);
            regexLabel.applyTranslator(translator);
            regexLabel.setScaleForResolution(true);
            regexLabel.setText("!!Regex:");
            regexLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints9 = new GridBagConstraintsData(0,
                                                                                    110, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            regexLabel.setConstraints(gridBagConstraints9);
            this.addChild2(regexLabel);
            // Border layout: the regex text field takes the centre and the help button sits on the
            // east edge.
            regexPanel = new GuiPanel();
            regexPanel.setName("regexPanel");
            regexPanel.setDesignResolution(96);
            regexPanel.applyTranslator(translator);
            regexPanel.setScaleForResolution(true);
            regexPanel.setMinimumWidth(10);
            regexPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder3 = new LayoutBorder();
            regexPanel.setLayout(layoutBorder3);
            regexTextField = new GuiTextField();
            regexTextField.setName("regexTextfield");
            regexTextField.setDesignResolution(96);
            regexTextField.applyTranslator(translator);
            regexTextField.setScaleForResolution(true);
            regexTextField.setMinimumHeight(10);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            regexTextField.setConstraints(borderConstraints1);
            regexPanel.addChild2(regexTextField);
            regexHelpButton = new GuiButton();
            regexHelpButton.setName("regexHelpButton");
            regexHelpButton.setDesignResolution(96);
            regexHelpButton.applyTranslator(translator);
            regexHelpButton.setScaleForResolution(true);
            regexHelpButton.setMnemonicEnabled(true);
            regexHelpButton.setText("...");
            regexHelpButton.setIconTextGap3(0);
            // The "..." button opens the regex tools dialog through openRegexHelp.
            regexHelpButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    openRegexHelp(event1);
                }
            });
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("east");
            regexHelpButton.setConstraints(borderConstraints2);
            regexPanel.addChild2(regexHelpButton);
            GridBagConstraintsData gridBagConstraints10 = new GridBagConstraintsData(1,
                                                                                     110, 2, 1, 0, 0, "w", "h", 4, 0, 0, 4);
            regexPanel.setConstraints(gridBagConstraints10);
            this.addChild2(regexPanel);
            // Failed-login section, starting at row 409, so it appears after the user name and
            // initial change sections at rows 200 and 250.
            loginAttemptsTitle = new GuiLabel();
            loginAttemptsTitle.setName("loginAttemptsTitle");
            loginAttemptsTitle.setDesignResolution(96);
            loginAttemptsTitle.applyTranslator(translator);
            loginAttemptsTitle.setScaleForResolution(true);
            loginAttemptsTitle.setMinimumWidth(10);
            loginAttemptsTitle.setMinimumHeight(10);
            loginAttemptsTitle.setFontStyle(DWFontStyle.BOLD);
            loginAttemptsTitle.setText("!!Fehlgeschlagene Anmeldungsversuche (durch falsches Kennwort)");
            GridBagConstraintsData gridBagConstraints11 = new GridBagConstraintsData(0,
                                                                                     409, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            loginAttemptsTitle.setConstraints(gridBagConstraints11);
            this.addChild2(loginAttemptsTitle);
            loginAttemptsSeparator = new GuiPanel();
            loginAttemptsSeparator.setName("loginAttemptsSeparator");
            loginAttemptsSeparator.setDesignResolution(96);
            loginAttemptsSeparator.applyTranslator(translator);
            loginAttemptsSeparator.setScaleForResolution(true);
            loginAttemptsSeparator.setMinimumWidth(10);
            loginAttemptsSeparator.setMinimumHeight(1);
            loginAttemptsSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            loginAttemptsSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder4 = new LayoutBorder();
            loginAttemptsSeparator.setLayout(layoutBorder4);
            GridBagConstraintsData gridBagConstraints12 = new GridBagConstraintsData(0,
                                                                                     410, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            loginAttemptsSeparator.setConstraints(gridBagConstraints12);
            this.addChild2(loginAttemptsSeparator);
            loginAttemptsLabel = new GuiLabel();
            loginAttemptsLabel.setName("loginAttemptsLabel");
            loginAttemptsLabel.setDesignResolution(96);
            loginAttemptsLabel.applyTranslator(translator);
            loginAttemptsLabel.setScaleForResolution(true);
            loginAttemptsLabel.setMinimumWidth(10);
            loginAttemptsLabel.setMinimumHeight(10);
            loginAttemptsLabel.setText("!!Fehlschläge verfolgen:");
            loginAttemptsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints13 = new GridBagConstraintsData(0,
                                                                                     415, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            loginAttemptsLabel.setConstraints(gridBagConstraints13);
            this.addChild2(loginAttemptsLabel);
            // Selected by default. Its change handler enables or disables the count and timeout
            // spinners.
            loginAttemptsCheckbox = new CheckBox();
            loginAttemptsCheckbox.setName("loginAttemptsCheckbox");
            loginAttemptsCheckbox.setDesignResolution(96);
            loginAttemptsCheckbox.applyTranslator(translator);
            loginAttemptsCheckbox.setScaleForResolution(true);
            loginAttemptsCheckbox.setMinimumWidth(10);
            loginAttemptsCheckbox.setMinimumHeight(10);
            loginAttemptsCheckbox.setSelected4(true);
            loginAttemptsCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateLoginAttemptControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints14 = new GridBagConstraintsData(1,
                                                                                     415, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            loginAttemptsCheckbox.setConstraints(gridBagConstraints14);
            this.addChild2(loginAttemptsCheckbox);
            loginAttemptsNrLabel = new GuiLabel();
            loginAttemptsNrLabel.setName("loginAttemptsNrLabel");
            loginAttemptsNrLabel.setDesignResolution(96);
            loginAttemptsNrLabel.applyTranslator(translator);
            loginAttemptsNrLabel.setScaleForResolution(true);
            loginAttemptsNrLabel.setMinimumWidth(10);
            loginAttemptsNrLabel.setMinimumHeight(10);
            loginAttemptsNrLabel.setText("!!Anzahl der hintereinander erlaubten Fehlschläge:");
            loginAttemptsNrLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints15 = new GridBagConstraintsData(0,
                                                                                     419, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            loginAttemptsNrLabel.setConstraints(gridBagConstraints15);
            this.addChild2(loginAttemptsNrLabel);
            // At least one failed attempt; there is no upper bound.
            loginAttemptsNrSpinner = new GuiIntSpinner();
            loginAttemptsNrSpinner.setName("loginAttemptsNrIntspinner");
            loginAttemptsNrSpinner.setDesignResolution(96);
            loginAttemptsNrSpinner.applyTranslator(translator);
            loginAttemptsNrSpinner.setScaleForResolution(true);
            loginAttemptsNrSpinner.setMinimumWidth(80);
            loginAttemptsNrSpinner.setMinimumHeight(10);
            loginAttemptsNrSpinner.setMinimum(1);
            loginAttemptsNrSpinner.setValue(1);
            GridBagConstraintsData gridBagConstraints16 = new GridBagConstraintsData(1,
                                                                                     419, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            loginAttemptsNrSpinner.setConstraints(gridBagConstraints16);
            this.addChild2(loginAttemptsNrSpinner);
            loginAttemptsTimeoutLabel = new GuiLabel();
            loginAttemptsTimeoutLabel.setName("loginAttemptsTimeoutLabel");
            loginAttemptsTimeoutLabel.setDesignResolution(96);
            loginAttemptsTimeoutLabel.applyTranslator(translator);
            loginAttemptsTimeoutLabel.setScaleForResolution(true);
            loginAttemptsTimeoutLabel.setMinimumWidth(10);
            loginAttemptsTimeoutLabel.setMinimumHeight(10);
            loginAttemptsTimeoutLabel.setText("!!Timeout (in Minuten):");
            loginAttemptsTimeoutLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints17 = new GridBagConstraintsData(0,
                                                                                     429, 1, 1, 0, 0, "e", "n", 4, 0, 4, 4);
            loginAttemptsTimeoutLabel.setConstraints(gridBagConstraints17);
            this.addChild2(loginAttemptsTimeoutLabel);
            // Timeout range 1 to 1440; its label names minutes, so the cap is one day.
            loginAttemptsTimeoutSpinner = new GuiIntSpinner();
            loginAttemptsTimeoutSpinner.setName("loginAttemptsTimeoutIntspinner");
            loginAttemptsTimeoutSpinner.setDesignResolution(96);
            loginAttemptsTimeoutSpinner.applyTranslator(translator);
            loginAttemptsTimeoutSpinner.setScaleForResolution(true);
            loginAttemptsTimeoutSpinner.setMinimumWidth(80);
            loginAttemptsTimeoutSpinner.setMinimumHeight(10);
            loginAttemptsTimeoutSpinner.setMinimum(1);
            loginAttemptsTimeoutSpinner.setMaximum(1440);
            loginAttemptsTimeoutSpinner.setValue(1);
            GridBagConstraintsData gridBagConstraints18 = new GridBagConstraintsData(1,
                                                                                     429, 2, 1, 0, 0, "w", "n", 4, 0, 4, 4);
            loginAttemptsTimeoutSpinner.setConstraints(gridBagConstraints18);
            this.addChild2(loginAttemptsTimeoutSpinner);
            // Periodic update section: the title at 450, the separator at 460, and the three
            // titled sub-panels at rows 483, 486 and 487.
            passwordUpdateLogicTitle = new GuiLabel();
            passwordUpdateLogicTitle.setName("passwordUpdateLogicTitle");
            passwordUpdateLogicTitle.setDesignResolution(96);
            passwordUpdateLogicTitle.applyTranslator(translator);
            passwordUpdateLogicTitle.setScaleForResolution(true);
            passwordUpdateLogicTitle.setMinimumWidth(10);
            passwordUpdateLogicTitle.setMinimumHeight(10);
            passwordUpdateLogicTitle.setFontStyle(DWFontStyle.BOLD);
            passwordUpdateLogicTitle.setText("!!Periodische Kennwortaktualisierung");
            GridBagConstraintsData gridBagConstraints19 = new GridBagConstraintsData(0,
                                                                                     450, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            passwordUpdateLogicTitle.setConstraints(gridBagConstraints19);
            this.addChild2(passwordUpdateLogicTitle);
            passwordUpdateLogicSeparator = new GuiPanel();
            passwordUpdateLogicSeparator.setName("passwordUpdateLogicSeparator");
            passwordUpdateLogicSeparator.setDesignResolution(96);
            passwordUpdateLogicSeparator.applyTranslator(translator);
            passwordUpdateLogicSeparator.setScaleForResolution(true);
            passwordUpdateLogicSeparator.setMinimumWidth(10);
            passwordUpdateLogicSeparator.setMinimumHeight(1);
            passwordUpdateLogicSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            passwordUpdateLogicSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder5 = new LayoutBorder();
            passwordUpdateLogicSeparator.setLayout(layoutBorder5);
            GridBagConstraintsData gridBagConstraints20 = new GridBagConstraintsData(0,
                                                                                     460, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            passwordUpdateLogicSeparator.setConstraints(gridBagConstraints20);
            this.addChild2(passwordUpdateLogicSeparator);
            passwordUpdateEnforceLabel = new GuiLabel();
            passwordUpdateEnforceLabel.setName("passwordUpdateEnforceLabel");
            passwordUpdateEnforceLabel.setDesignResolution(96);
            passwordUpdateEnforceLabel.applyTranslator(translator);
            passwordUpdateEnforceLabel.setScaleForResolution(true);
            passwordUpdateEnforceLabel.setMinimumWidth(10);
            passwordUpdateEnforceLabel.setMinimumHeight(10);
            // Hidden label; its checkbox below is hidden too.
            passwordUpdateEnforceLabel.setVisible(false);
            passwordUpdateEnforceLabel.setText("!!Periodische Aktualisierung erzwingen:");
            passwordUpdateEnforceLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints21 = new GridBagConstraintsData(0,
                                                                                     470, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateEnforceLabel.setConstraints(gridBagConstraints21);
            this.addChild2(passwordUpdateEnforceLabel);
            // Hidden checkbox, never read by showSetting or saveSetting. Its listener still calls
            // updateUpdateControls.
            passwordUpdateEnforceCheckbox = new CheckBox();
            passwordUpdateEnforceCheckbox.setName("passwordUpdateEnforceCheckbox");
            passwordUpdateEnforceCheckbox.setDesignResolution(96);
            passwordUpdateEnforceCheckbox.applyTranslator(translator);
            passwordUpdateEnforceCheckbox.setScaleForResolution(true);
            passwordUpdateEnforceCheckbox.setMinimumWidth(10);
            passwordUpdateEnforceCheckbox.setMinimumHeight(10);
            passwordUpdateEnforceCheckbox.setVisible(false);
            passwordUpdateEnforceCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateUpdateControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints22 = new GridBagConstraintsData(1,
                                                                                     470, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            passwordUpdateEnforceCheckbox.setConstraints(gridBagConstraints22);
            this.addChild2(passwordUpdateEnforceCheckbox);
            // Sub-panel for the warning mail with its own grid bag. The constructor adds the
            // warning template editor to it at row 250, and showSetting enables the whole panel
            // from the editable flag.
            warnPerEmailPanel = new GuiPanel();
            warnPerEmailPanel.setName("warnPerEmail");
            warnPerEmailPanel.setDesignResolution(96);
            warnPerEmailPanel.applyTranslator(translator);
            warnPerEmailPanel.setScaleForResolution(true);
            warnPerEmailPanel.setMinimumWidth(10);
            warnPerEmailPanel.setMinimumHeight(10);
            warnPerEmailPanel.setTitle("!!E-Mail-Warnung");
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            warnPerEmailPanel.setLayout(layoutGridBag1);
            passwordUpdateTimeoutWarningCheckboxLabel = new GuiLabel();
            passwordUpdateTimeoutWarningCheckboxLabel.setName("passwordUpdateTimeoutWarningCheckboxLabel");
            passwordUpdateTimeoutWarningCheckboxLabel.setDesignResolution(96);
            passwordUpdateTimeoutWarningCheckboxLabel.applyTranslator(translator);
            passwordUpdateTimeoutWarningCheckboxLabel.setScaleForResolution(true);
            passwordUpdateTimeoutWarningCheckboxLabel.setMinimumWidth(10);
            passwordUpdateTimeoutWarningCheckboxLabel.setMinimumHeight(10);
            passwordUpdateTimeoutWarningCheckboxLabel.setText("!!Warnung per E-Mail versenden:");
            passwordUpdateTimeoutWarningCheckboxLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints24 = new GridBagConstraintsData(0,
                                                                                     50, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateTimeoutWarningCheckboxLabel.setConstraints(gridBagConstraints24);
            warnPerEmailPanel.addChild2(passwordUpdateTimeoutWarningCheckboxLabel);
            // Controls the warning spinner, subject, body and template editor through
            // updateUpdateControls. The subject validator also reads it.
            passwordUpdateTimeoutWarningCheckbox = new CheckBox();
            passwordUpdateTimeoutWarningCheckbox.setName("passwordUpdateTimeoutWarningCheckbox");
            passwordUpdateTimeoutWarningCheckbox.setDesignResolution(96);
            passwordUpdateTimeoutWarningCheckbox.applyTranslator(translator);
            passwordUpdateTimeoutWarningCheckbox.setScaleForResolution(true);
            passwordUpdateTimeoutWarningCheckbox.setMinimumWidth(10);
            passwordUpdateTimeoutWarningCheckbox.setMinimumHeight(10);
            // The caption label is attached as the checkbox's tooltip control, not added to the
            // layout.
            warnCheckboxCaption = new GuiLabel();
            warnCheckboxCaption.setName("TNC4148202");
            warnCheckboxCaption.setDesignResolution(96);
            warnCheckboxCaption.applyTranslator(translator);
            warnCheckboxCaption.setScaleForResolution(true);
            warnCheckboxCaption.setText("Warnung aktivieren");
            passwordUpdateTimeoutWarningCheckbox.setTooltipControl(warnCheckboxCaption);
            // Every toggle re-runs the full enablement pass of the update section.
            passwordUpdateTimeoutWarningCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateUpdateControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints25 = new GridBagConstraintsData(1,
                                                                                     50, 1, 1, 0, 0, "w", "h", 4, 0, 0, 0);
            passwordUpdateTimeoutWarningCheckbox.setConstraints(gridBagConstraints25);
            warnPerEmailPanel.addChild2(passwordUpdateTimeoutWarningCheckbox);
            passwordUpdateTimeoutWarningLabel = new GuiLabel();
            passwordUpdateTimeoutWarningLabel.setName("passwordUpdateTimeoutWarningLabel");
            passwordUpdateTimeoutWarningLabel.setDesignResolution(96);
            passwordUpdateTimeoutWarningLabel.applyTranslator(translator);
            passwordUpdateTimeoutWarningLabel.setScaleForResolution(true);
            passwordUpdateTimeoutWarningLabel.setMinimumWidth(10);
            passwordUpdateTimeoutWarningLabel.setMinimumHeight(10);
            passwordUpdateTimeoutWarningLabel.setText("!!Anzahl Tage bis zur Warnung:");
            passwordUpdateTimeoutWarningLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints26 = new GridBagConstraintsData(0,
                                                                                     100, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateTimeoutWarningLabel.setConstraints(gridBagConstraints26);
            warnPerEmailPanel.addChild2(passwordUpdateTimeoutWarningLabel);
            // Days until the warning, 1 to 1000, default 3. Its validator compares it with the
            // force and lock spinners.
            passwordUpdateTimeoutWarningSpinner = new GuiIntSpinner();
            passwordUpdateTimeoutWarningSpinner.setName("passwordUpdateTimeoutWarningIntspinner");
            passwordUpdateTimeoutWarningSpinner.setDesignResolution(96);
            passwordUpdateTimeoutWarningSpinner.applyTranslator(translator);
            passwordUpdateTimeoutWarningSpinner.setScaleForResolution(true);
            passwordUpdateTimeoutWarningSpinner.setMinimumWidth(80);
            passwordUpdateTimeoutWarningSpinner.setMinimumHeight(10);
            passwordUpdateTimeoutWarningSpinner.setMinimum(1);
            passwordUpdateTimeoutWarningSpinner.setMaximum(1000);
            passwordUpdateTimeoutWarningSpinner.setValue(3);
            GridBagConstraintsData gridBagConstraints27 = new GridBagConstraintsData(1,
                                                                                     100, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            passwordUpdateTimeoutWarningSpinner.setConstraints(gridBagConstraints27);
            warnPerEmailPanel.addChild2(passwordUpdateTimeoutWarningSpinner);
            warnSubjectLabel = new GuiLabel();
            warnSubjectLabel.setName("passwordUpdateTimeoutWarningSubjectMultilangeditLabel");
            warnSubjectLabel.setDesignResolution(96);
            warnSubjectLabel.applyTranslator(translator);
            warnSubjectLabel.setScaleForResolution(true);
            warnSubjectLabel.setMinimumWidth(10);
            warnSubjectLabel.setMinimumHeight(10);
            warnSubjectLabel.setText("!!Betreff:");
            warnSubjectLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints28 = new GridBagConstraintsData(0,
                                                                                     150, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            warnSubjectLabel.setConstraints(gridBagConstraints28);
            warnPerEmailPanel.addChild2(warnSubjectLabel);
            // Transparent white background. The subject validator requires a text in at least one
            // language while the warning is active.
            warnSubjectEdit = new MultiLangEdit();
            warnSubjectEdit.setName("passwordUpdateTimeoutWarningSubjectMultilangedit");
            warnSubjectEdit.setDesignResolution(96);
            warnSubjectEdit.applyTranslator(translator);
            warnSubjectEdit.setScaleForResolution(true);
            warnSubjectEdit.setMinimumWidth(10);
            warnSubjectEdit.setMinimumHeight(10);
            warnSubjectEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData gridBagConstraints29 = new GridBagConstraintsData(1,
                                                                                     150, 1, 1, 100.0D, 0, "w", "h", 4, 0, 0, 4);
            warnSubjectEdit.setConstraints(gridBagConstraints29);
            warnPerEmailPanel.addChild2(warnSubjectEdit);
            warnBodyLabel = new GuiLabel();
            warnBodyLabel.setName("passwordUpdateTimeoutWarningBodyMultilangeditLabel");
            warnBodyLabel.setDesignResolution(96);
            warnBodyLabel.applyTranslator(translator);
            warnBodyLabel.setScaleForResolution(true);
            warnBodyLabel.setMinimumWidth(10);
            warnBodyLabel.setMinimumHeight(10);
            warnBodyLabel.setText("!!Text:");
            warnBodyLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints30 = new GridBagConstraintsData(0,
                                                                                     200, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            warnBodyLabel.setConstraints(gridBagConstraints30);
            warnPerEmailPanel.addChild2(warnBodyLabel);
            // Multi-line editor for the warning body, with a weight of 100 so it takes the spare
            // width.
            warnBodyEdit = new MultiLangEdit();
            warnBodyEdit.setName("passwordUpdateTimeoutWarningBodyMultilangedit");
            warnBodyEdit.setDesignResolution(96);
            warnBodyEdit.applyTranslator(translator);
            warnBodyEdit.setScaleForResolution(true);
            warnBodyEdit.setMinimumWidth(10);
            warnBodyEdit.setMinimumHeight(10);
            warnBodyEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            warnBodyEdit.setMultiLine(true);
            GridBagConstraintsData gridBagConstraints31 = new GridBagConstraintsData(1,
                                                                                     200, 1, 1, 100.0D, 0, "w", "h", 4, 0, 4, 4);
            warnBodyEdit.setConstraints(gridBagConstraints31);
            warnPerEmailPanel.addChild2(warnBodyEdit);
            // Places the warning sub-panel at row 483, spanning three columns.
            GridBagConstraintsData gridBagConstraints32 = new GridBagConstraintsData(0,
                                                                                     483, 3, 1, 0, 0, "w", "h", 4, 0, 0, 0);
            warnPerEmailPanel.setConstraints(gridBagConstraints32);
            this.addChild2(warnPerEmailPanel);
            // Sub-panel for the forced update, at row 486.
            enforceUpdatePanel = new GuiPanel();
            enforceUpdatePanel.setName("enforceUpdate");
            enforceUpdatePanel.setDesignResolution(96);
            enforceUpdatePanel.applyTranslator(translator);
            enforceUpdatePanel.setScaleForResolution(true);
            enforceUpdatePanel.setMinimumWidth(10);
            enforceUpdatePanel.setMinimumHeight(10);
            enforceUpdatePanel.setTitle("!!Aktualisierung erzwingen");
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            enforceUpdatePanel.setLayout(layoutGridBag2);
            passwordUpdateForceCheckboxLabel = new GuiLabel();
            passwordUpdateForceCheckboxLabel.setName("passwordUpdateForceCheckboxLabel");
            passwordUpdateForceCheckboxLabel.setDesignResolution(96);
            passwordUpdateForceCheckboxLabel.applyTranslator(translator);
            passwordUpdateForceCheckboxLabel.setScaleForResolution(true);
            passwordUpdateForceCheckboxLabel.setMinimumWidth(10);
            passwordUpdateForceCheckboxLabel.setMinimumHeight(10);
            passwordUpdateForceCheckboxLabel.setText("!!Aktualisierung erzwingen:");
            passwordUpdateForceCheckboxLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints34 = new GridBagConstraintsData(0,
                                                                                     50, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateForceCheckboxLabel.setConstraints(gridBagConstraints34);
            enforceUpdatePanel.addChild2(passwordUpdateForceCheckboxLabel);
            // Enables the force spinner through updateUpdateControls, and switches on the force
            // comparisons in the day validator.
            passwordUpdateForceCheckbox = new CheckBox();
            passwordUpdateForceCheckbox.setName("passwordUpdateForceCheckbox");
            passwordUpdateForceCheckbox.setDesignResolution(96);
            passwordUpdateForceCheckbox.applyTranslator(translator);
            passwordUpdateForceCheckbox.setScaleForResolution(true);
            passwordUpdateForceCheckbox.setMinimumWidth(10);
            passwordUpdateForceCheckbox.setMinimumHeight(10);
            forceCheckboxCaption = new GuiLabel();
            forceCheckboxCaption.setName("UEJ4148210");
            forceCheckboxCaption.setDesignResolution(96);
            forceCheckboxCaption.applyTranslator(translator);
            forceCheckboxCaption.setScaleForResolution(true);
            forceCheckboxCaption.setText("Warnung aktivieren");
            passwordUpdateForceCheckbox.setTooltipControl(forceCheckboxCaption);
            passwordUpdateForceCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateUpdateControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints35 = new GridBagConstraintsData(1,
                                                                                     50, 1, 1, 100.0D, 0, "w", "h", 4, 0, 0, 0);
            passwordUpdateForceCheckbox.setConstraints(gridBagConstraints35);
            enforceUpdatePanel.addChild2(passwordUpdateForceCheckbox);
            passwordUpdateForceSpinnerLabel = new GuiLabel();
            passwordUpdateForceSpinnerLabel.setName("passwordUpdateForceIntspinnerLabel");
            passwordUpdateForceSpinnerLabel.setDesignResolution(96);
            passwordUpdateForceSpinnerLabel.applyTranslator(translator);
            passwordUpdateForceSpinnerLabel.setScaleForResolution(true);
            passwordUpdateForceSpinnerLabel.setMinimumWidth(10);
            passwordUpdateForceSpinnerLabel.setMinimumHeight(10);
            passwordUpdateForceSpinnerLabel.setText("!!Anzahl Tage bis zur Aktualisierung:");
            passwordUpdateForceSpinnerLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints36 = new GridBagConstraintsData(0,
                                                                                     100, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateForceSpinnerLabel.setConstraints(gridBagConstraints36);
            enforceUpdatePanel.addChild2(passwordUpdateForceSpinnerLabel);
            // Days until the forced update, 1 to 1000, default 3. It must exceed the warning days
            // and stay below the lock days when those boxes are checked.
            passwordUpdateForceSpinner = new GuiIntSpinner();
            passwordUpdateForceSpinner.setName("passwordUpdateForceIntspinner");
            passwordUpdateForceSpinner.setDesignResolution(96);
            passwordUpdateForceSpinner.applyTranslator(translator);
            passwordUpdateForceSpinner.setScaleForResolution(true);
            passwordUpdateForceSpinner.setMinimumWidth(80);
            passwordUpdateForceSpinner.setMinimumHeight(10);
            passwordUpdateForceSpinner.setMinimum(1);
            passwordUpdateForceSpinner.setMaximum(1000);
            passwordUpdateForceSpinner.setValue(3);
            GridBagConstraintsData gridBagConstraints37 = new GridBagConstraintsData(1,
                                                                                     100, 1, 1, 0, 0, "w", "n", 4, 0, 4, 0);
            passwordUpdateForceSpinner.setConstraints(gridBagConstraints37);
            enforceUpdatePanel.addChild2(passwordUpdateForceSpinner);
            GridBagConstraintsData gridBagConstraints38 = new GridBagConstraintsData(0,
                                                                                     486, 3, 1, 0, 0, "w", "h", 4, 0, 0, 0);
            enforceUpdatePanel.setConstraints(gridBagConstraints38);
            this.addChild2(enforceUpdatePanel);
            // Sub-panel for account locking, at row 487. The lock template editor is added to it
            // at row 250.
            lockAccountPanel = new GuiPanel();
            lockAccountPanel.setName("lockAccount");
            lockAccountPanel.setDesignResolution(96);
            lockAccountPanel.applyTranslator(translator);
            lockAccountPanel.setScaleForResolution(true);
            lockAccountPanel.setMinimumWidth(10);
            lockAccountPanel.setMinimumHeight(10);
            lockAccountPanel.setTitle("!!Kontosperrung");
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            lockAccountPanel.setLayout(layoutGridBag3);
            passwordUpdateLockAccountCheckboxLabel = new GuiLabel();
            passwordUpdateLockAccountCheckboxLabel.setName("passwordUpdateLockAccountCheckboxLabel");
            passwordUpdateLockAccountCheckboxLabel.setDesignResolution(96);
            passwordUpdateLockAccountCheckboxLabel.applyTranslator(translator);
            passwordUpdateLockAccountCheckboxLabel.setScaleForResolution(true);
            passwordUpdateLockAccountCheckboxLabel.setMinimumWidth(10);
            passwordUpdateLockAccountCheckboxLabel.setMinimumHeight(10);
            passwordUpdateLockAccountCheckboxLabel.setText("!!Sperrung aktivieren:");
            passwordUpdateLockAccountCheckboxLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints40 = new GridBagConstraintsData(0,
                                                                                     50, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateLockAccountCheckboxLabel.setConstraints(gridBagConstraints40);
            lockAccountPanel.addChild2(passwordUpdateLockAccountCheckboxLabel);
            // Gates the lock spinner and, together with the mail checkbox, the lock mail editors.
            passwordUpdateLockAccountCheckbox = new CheckBox();
            passwordUpdateLockAccountCheckbox.setName("passwordUpdateLockAccountCheckbox");
            passwordUpdateLockAccountCheckbox.setDesignResolution(96);
            passwordUpdateLockAccountCheckbox.applyTranslator(translator);
            passwordUpdateLockAccountCheckbox.setScaleForResolution(true);
            passwordUpdateLockAccountCheckbox.setMinimumWidth(10);
            passwordUpdateLockAccountCheckbox.setMinimumHeight(10);
            lockAccountCheckboxCaption = new GuiLabel();
            lockAccountCheckboxCaption.setName("DRC4148212");
            lockAccountCheckboxCaption.setDesignResolution(96);
            lockAccountCheckboxCaption.applyTranslator(translator);
            lockAccountCheckboxCaption.setScaleForResolution(true);
            lockAccountCheckboxCaption.setText("Warnung aktivieren");
            passwordUpdateLockAccountCheckbox.setTooltipControl(lockAccountCheckboxCaption);
            passwordUpdateLockAccountCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateUpdateControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints41 = new GridBagConstraintsData(1,
                                                                                     50, 1, 1, 0, 0, "w", "h", 4, 0, 0, 0);
            passwordUpdateLockAccountCheckbox.setConstraints(gridBagConstraints41);
            lockAccountPanel.addChild2(passwordUpdateLockAccountCheckbox);
            passwordUpdateLockAccountLabel = new GuiLabel();
            passwordUpdateLockAccountLabel.setName("passwordUpdateLockAccountLabel");
            passwordUpdateLockAccountLabel.setDesignResolution(96);
            passwordUpdateLockAccountLabel.applyTranslator(translator);
            passwordUpdateLockAccountLabel.setScaleForResolution(true);
            passwordUpdateLockAccountLabel.setMinimumWidth(10);
            passwordUpdateLockAccountLabel.setMinimumHeight(10);
            passwordUpdateLockAccountLabel.setText("!!Anzahl Tage bis zur Sperrung:");
            passwordUpdateLockAccountLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints42 = new GridBagConstraintsData(0,
                                                                                     100, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateLockAccountLabel.setConstraints(gridBagConstraints42);
            lockAccountPanel.addChild2(passwordUpdateLockAccountLabel);
            // Days until the lock, 1 to 1000, default 3. The day validator requires it to exceed
            // both the warning and the forced update days.
            passwordUpdateLockAccountSpinner = new GuiIntSpinner();
            passwordUpdateLockAccountSpinner.setName("passwordUpdateLockAccountIntspinner");
            passwordUpdateLockAccountSpinner.setDesignResolution(96);
            passwordUpdateLockAccountSpinner.applyTranslator(translator);
            passwordUpdateLockAccountSpinner.setScaleForResolution(true);
            passwordUpdateLockAccountSpinner.setMinimumWidth(80);
            passwordUpdateLockAccountSpinner.setMinimumHeight(10);
            passwordUpdateLockAccountSpinner.setMinimum(1);
            passwordUpdateLockAccountSpinner.setMaximum(1000);
            passwordUpdateLockAccountSpinner.setValue(3);
            GridBagConstraintsData gridBagConstraints43 = new GridBagConstraintsData(1,
                                                                                     100, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            passwordUpdateLockAccountSpinner.setConstraints(gridBagConstraints43);
            lockAccountPanel.addChild2(passwordUpdateLockAccountSpinner);
            passwordUpdateLockAccountEmailCheckboxLabel = new GuiLabel();
            passwordUpdateLockAccountEmailCheckboxLabel.setName("passwordUpdateLockAccountEmailCheckboxLabel");
            passwordUpdateLockAccountEmailCheckboxLabel.setDesignResolution(96);
            passwordUpdateLockAccountEmailCheckboxLabel.applyTranslator(translator);
            passwordUpdateLockAccountEmailCheckboxLabel.setScaleForResolution(true);
            passwordUpdateLockAccountEmailCheckboxLabel.setMinimumWidth(10);
            passwordUpdateLockAccountEmailCheckboxLabel.setMinimumHeight(10);
            passwordUpdateLockAccountEmailCheckboxLabel.setText("!!Per E-Mail mitteilen:");
            passwordUpdateLockAccountEmailCheckboxLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints44 = new GridBagConstraintsData(0,
                                                                                     120, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateLockAccountEmailCheckboxLabel.setConstraints(gridBagConstraints44);
            lockAccountPanel.addChild2(passwordUpdateLockAccountEmailCheckboxLabel);
            // Its enabled state depends on the lock checkbox and the editable flag. Its own
            // listener runs updateLockEmailControls rather than the full pass.
            passwordUpdateLockAccountEmailCheckbox = new CheckBox();
            passwordUpdateLockAccountEmailCheckbox.setName("passwordUpdateLockAccountEmailCheckbox");
            passwordUpdateLockAccountEmailCheckbox.setDesignResolution(96);
            passwordUpdateLockAccountEmailCheckbox.applyTranslator(translator);
            passwordUpdateLockAccountEmailCheckbox.setScaleForResolution(true);
            passwordUpdateLockAccountEmailCheckbox.setMinimumWidth(10);
            passwordUpdateLockAccountEmailCheckbox.setMinimumHeight(10);
            lockEmailCheckboxCaption = new GuiLabel();
            lockEmailCheckboxCaption.setName("EPR4148214");
            lockEmailCheckboxCaption.setDesignResolution(96);
            lockEmailCheckboxCaption.applyTranslator(translator);
            lockEmailCheckboxCaption.setScaleForResolution(true);
            lockEmailCheckboxCaption.setText("Warnung aktivieren");
            passwordUpdateLockAccountEmailCheckbox.setTooltipControl(lockEmailCheckboxCaption);
            passwordUpdateLockAccountEmailCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateLockEmailControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints45 = new GridBagConstraintsData(1,
                                                                                     120, 1, 1, 0, 0, "w", "h", 4, 0, 0, 0);
            passwordUpdateLockAccountEmailCheckbox.setConstraints(gridBagConstraints45);
            lockAccountPanel.addChild2(passwordUpdateLockAccountEmailCheckbox);
            passwordUpdateLockAccountSubjectLabel = new GuiLabel();
            passwordUpdateLockAccountSubjectLabel.setName("passwordUpdateLockAccountSubjectMultilangeditLabel");
            passwordUpdateLockAccountSubjectLabel.setDesignResolution(96);
            passwordUpdateLockAccountSubjectLabel.applyTranslator(translator);
            passwordUpdateLockAccountSubjectLabel.setScaleForResolution(true);
            passwordUpdateLockAccountSubjectLabel.setMinimumWidth(10);
            passwordUpdateLockAccountSubjectLabel.setMinimumHeight(10);
            passwordUpdateLockAccountSubjectLabel.setText("!!Betreff:");
            passwordUpdateLockAccountSubjectLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints46 = new GridBagConstraintsData(0,
                                                                                     150, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateLockAccountSubjectLabel.setConstraints(gridBagConstraints46);
            lockAccountPanel.addChild2(passwordUpdateLockAccountSubjectLabel);
            // Subject of the lock notification in several languages. Enabled only while locking
            // and lock mail are both on.
            passwordUpdateLockAccountSubjectEdit = new MultiLangEdit();
            passwordUpdateLockAccountSubjectEdit.setName("passwordUpdateLockAccountSubjectMultilangedit");
            passwordUpdateLockAccountSubjectEdit.setDesignResolution(96);
            passwordUpdateLockAccountSubjectEdit.applyTranslator(translator);
            passwordUpdateLockAccountSubjectEdit.setScaleForResolution(true);
            passwordUpdateLockAccountSubjectEdit.setMinimumWidth(10);
            passwordUpdateLockAccountSubjectEdit.setMinimumHeight(10);
            passwordUpdateLockAccountSubjectEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            GridBagConstraintsData gridBagConstraints47 = new GridBagConstraintsData(1,
                                                                                     150, 1, 1, 100.0D, 0, "w", "h", 4, 0, 0, 4);
            passwordUpdateLockAccountSubjectEdit.setConstraints(gridBagConstraints47);
            lockAccountPanel.addChild2(passwordUpdateLockAccountSubjectEdit);
            passwordUpdateLockAccountBodyLabel = new GuiLabel();
            passwordUpdateLockAccountBodyLabel.setName("passwordUpdateLockAccountBodyMultilangeditLabel");
            passwordUpdateLockAccountBodyLabel.setDesignResolution(96);
            passwordUpdateLockAccountBodyLabel.applyTranslator(translator);
            passwordUpdateLockAccountBodyLabel.setScaleForResolution(true);
            passwordUpdateLockAccountBodyLabel.setMinimumWidth(10);
            passwordUpdateLockAccountBodyLabel.setMinimumHeight(10);
            passwordUpdateLockAccountBodyLabel.setText("!!Text:");
            passwordUpdateLockAccountBodyLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints48 = new GridBagConstraintsData(0,
                                                                                     200, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordUpdateLockAccountBodyLabel.setConstraints(gridBagConstraints48);
            lockAccountPanel.addChild2(passwordUpdateLockAccountBodyLabel);
            // Multi-line body of the lock notification, with the same enablement rule as the
            // subject.
            passwordUpdateLockAccountBodyEdit = new MultiLangEdit();
            passwordUpdateLockAccountBodyEdit.setName("passwordUpdateLockAccountBodyMultilangedit");
            passwordUpdateLockAccountBodyEdit.setDesignResolution(96);
            passwordUpdateLockAccountBodyEdit.applyTranslator(translator);
            passwordUpdateLockAccountBodyEdit.setScaleForResolution(true);
            passwordUpdateLockAccountBodyEdit.setMinimumWidth(10);
            passwordUpdateLockAccountBodyEdit.setMinimumHeight(10);
            passwordUpdateLockAccountBodyEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            passwordUpdateLockAccountBodyEdit.setMultiLine(true);
            GridBagConstraintsData gridBagConstraints49 = new GridBagConstraintsData(1,
                                                                                     200, 1, 1, 100.0D, 0, "w", "h", 4, 0, 4, 4);
            passwordUpdateLockAccountBodyEdit.setConstraints(gridBagConstraints49);
            lockAccountPanel.addChild2(passwordUpdateLockAccountBodyEdit);
            GridBagConstraintsData gridBagConstraints50 = new GridBagConstraintsData(0,
                                                                                     487, 3, 1, 0, 0, "w", "h", 4, 0, 0, 0);
            lockAccountPanel.setConstraints(gridBagConstraints50);
            this.addChild2(lockAccountPanel);
            // Password history section at rows 700 to 720.
            passwordHistoryTitle = new GuiLabel();
            passwordHistoryTitle.setName("passwordHistoryTitle");
            passwordHistoryTitle.setDesignResolution(96);
            passwordHistoryTitle.applyTranslator(translator);
            passwordHistoryTitle.setScaleForResolution(true);
            passwordHistoryTitle.setMinimumWidth(10);
            passwordHistoryTitle.setMinimumHeight(10);
            passwordHistoryTitle.setFontStyle(DWFontStyle.BOLD);
            passwordHistoryTitle.setText("!!Kennworthistorie");
            GridBagConstraintsData gridBagConstraints51 = new GridBagConstraintsData(0,
                                                                                     700, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            passwordHistoryTitle.setConstraints(gridBagConstraints51);
            this.addChild2(passwordHistoryTitle);
            passwordHistorySeparator = new GuiPanel();
            passwordHistorySeparator.setName("passwordHistorySeparator");
            passwordHistorySeparator.setDesignResolution(96);
            passwordHistorySeparator.applyTranslator(translator);
            passwordHistorySeparator.setScaleForResolution(true);
            passwordHistorySeparator.setMinimumWidth(10);
            passwordHistorySeparator.setMinimumHeight(1);
            passwordHistorySeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            passwordHistorySeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder6 = new LayoutBorder();
            passwordHistorySeparator.setLayout(layoutBorder6);
            GridBagConstraintsData gridBagConstraints52 = new GridBagConstraintsData(0,
                                                                                     701, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            passwordHistorySeparator.setConstraints(gridBagConstraints52);
            this.addChild2(passwordHistorySeparator);
            passwordHistoryEnforceLabel = new GuiLabel();
            passwordHistoryEnforceLabel.setName("passwordHistoryEnforceLabel");
            passwordHistoryEnforceLabel.setDesignResolution(96);
            passwordHistoryEnforceLabel.applyTranslator(translator);
            passwordHistoryEnforceLabel.setScaleForResolution(true);
            passwordHistoryEnforceLabel.setMinimumWidth(10);
            passwordHistoryEnforceLabel.setMinimumHeight(10);
            passwordHistoryEnforceLabel.setText("!!Historie erzwingen:");
            passwordHistoryEnforceLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints53 = new GridBagConstraintsData(0,
                                                                                     710, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordHistoryEnforceLabel.setConstraints(gridBagConstraints53);
            this.addChild2(passwordHistoryEnforceLabel);
            // Selected by default; it gates the history size spinner.
            passwordHistoryEnforceCheckbox = new CheckBox();
            passwordHistoryEnforceCheckbox.setName("passwordHistoryEnforceCheckbox");
            passwordHistoryEnforceCheckbox.setDesignResolution(96);
            passwordHistoryEnforceCheckbox.applyTranslator(translator);
            passwordHistoryEnforceCheckbox.setScaleForResolution(true);
            passwordHistoryEnforceCheckbox.setMinimumWidth(10);
            passwordHistoryEnforceCheckbox.setMinimumHeight(10);
            passwordHistoryEnforceCheckbox.setSelected4(true);
            passwordHistoryEnforceCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateHistoryControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints54 = new GridBagConstraintsData(1,
                                                                                     710, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            passwordHistoryEnforceCheckbox.setConstraints(gridBagConstraints54);
            this.addChild2(passwordHistoryEnforceCheckbox);
            passwordHistoryBufferSizeLabel = new GuiLabel();
            passwordHistoryBufferSizeLabel.setName("passwordHistoryBufferSizeLabel");
            passwordHistoryBufferSizeLabel.setDesignResolution(96);
            passwordHistoryBufferSizeLabel.applyTranslator(translator);
            passwordHistoryBufferSizeLabel.setScaleForResolution(true);
            passwordHistoryBufferSizeLabel.setMinimumWidth(10);
            passwordHistoryBufferSizeLabel.setMinimumHeight(10);
            passwordHistoryBufferSizeLabel.setText("!!Maximale Anzahl der Kennwörter in der Historie:");
            passwordHistoryBufferSizeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints55 = new GridBagConstraintsData(0,
                                                                                     720, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordHistoryBufferSizeLabel.setConstraints(gridBagConstraints55);
            this.addChild2(passwordHistoryBufferSizeLabel);
            // History size from 1 to 20, default 3.
            passwordHistoryBufferSizeSpinner = new GuiIntSpinner();
            passwordHistoryBufferSizeSpinner.setName("passwordHistoryBufferSizeIntspinner");
            passwordHistoryBufferSizeSpinner.setDesignResolution(96);
            passwordHistoryBufferSizeSpinner.applyTranslator(translator);
            passwordHistoryBufferSizeSpinner.setScaleForResolution(true);
            passwordHistoryBufferSizeSpinner.setMinimumWidth(80);
            passwordHistoryBufferSizeSpinner.setMinimumHeight(10);
            passwordHistoryBufferSizeSpinner.setMinimum(1);
            passwordHistoryBufferSizeSpinner.setMaximum(20);
            passwordHistoryBufferSizeSpinner.setValue(3);
            GridBagConstraintsData gridBagConstraints56 = new GridBagConstraintsData(1,
                                                                                     720, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            passwordHistoryBufferSizeSpinner.setConstraints(gridBagConstraints56);
            this.addChild2(passwordHistoryBufferSizeSpinner);
            // User help text section at rows 750 to 760.
            hintsTitle = new GuiLabel();
            hintsTitle.setName("hintsTitle");
            hintsTitle.setDesignResolution(96);
            hintsTitle.applyTranslator(translator);
            hintsTitle.setScaleForResolution(true);
            hintsTitle.setMinimumWidth(10);
            hintsTitle.setMinimumHeight(10);
            hintsTitle.setFontStyle(DWFontStyle.BOLD);
            hintsTitle.setText("!!Richtlinienbeschreibung als Benutzerhilfe");
            GridBagConstraintsData gridBagConstraints57 = new GridBagConstraintsData(0,
                                                                                     750, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            hintsTitle.setConstraints(gridBagConstraints57);
            this.addChild2(hintsTitle);
            hintsSeparator = new GuiPanel();
            hintsSeparator.setName("hintsSeparator");
            hintsSeparator.setDesignResolution(96);
            hintsSeparator.applyTranslator(translator);
            hintsSeparator.setScaleForResolution(true);
            hintsSeparator.setMinimumWidth(10);
            hintsSeparator.setMinimumHeight(1);
            hintsSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            hintsSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder7 = new LayoutBorder();
            hintsSeparator.setLayout(layoutBorder7);
            GridBagConstraintsData gridBagConstraints58 = new GridBagConstraintsData(0,
                                                                                     751, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            hintsSeparator.setConstraints(gridBagConstraints58);
            this.addChild2(hintsSeparator);
            hintsLabel = new GuiLabel();
            hintsLabel.setName("hintsLabel");
            hintsLabel.setDesignResolution(96);
            hintsLabel.applyTranslator(translator);
            hintsLabel.setScaleForResolution(true);
            hintsLabel.setMinimumWidth(10);
            hintsLabel.setMinimumHeight(10);
            hintsLabel.setText("!!Sprachabhängige Benutzerhilfe:");
            hintsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints59 = new GridBagConstraintsData(0,
                                                                                     760, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            hintsLabel.setConstraints(gridBagConstraints59);
            this.addChild2(hintsLabel);
            // Multi-line help text per language. showSetting fills missing languages with empty
            // texts first.
            hintsEdit = new MultiLangEdit();
            hintsEdit.setName("hintsMultilangedit");
            hintsEdit.setDesignResolution(96);
            hintsEdit.applyTranslator(translator);
            hintsEdit.setScaleForResolution(true);
            hintsEdit.setMinimumWidth(10);
            hintsEdit.setMinimumHeight(10);
            hintsEdit.setBackgroundColor(new Color(255, 255, 255, 0));
            hintsEdit.setMultiLine(true);
            GridBagConstraintsData gridBagConstraints60 = new GridBagConstraintsData(1,
                                                                                     760, 2, 1, 100.0D, 0, "w", "h", 4, 0, 0, 4);
            hintsEdit.setConstraints(gridBagConstraints60);
            this.addChild2(hintsEdit);
            // Reset question section at rows 780 to 782.
            passwordResetQuestionsTitle = new GuiLabel();
            passwordResetQuestionsTitle.setName("passwordResetQuestionsTitle");
            passwordResetQuestionsTitle.setDesignResolution(96);
            passwordResetQuestionsTitle.applyTranslator(translator);
            passwordResetQuestionsTitle.setScaleForResolution(true);
            passwordResetQuestionsTitle.setMinimumWidth(10);
            passwordResetQuestionsTitle.setMinimumHeight(10);
            passwordResetQuestionsTitle.setFontStyle(DWFontStyle.BOLD);
            passwordResetQuestionsTitle.setText("!!Sicherheitsfragen");
            GridBagConstraintsData gridBagConstraints61 = new GridBagConstraintsData(0,
                                                                                     780, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            passwordResetQuestionsTitle.setConstraints(gridBagConstraints61);
            this.addChild2(passwordResetQuestionsTitle);
            passwordResetQuestionsSeparator = new GuiPanel();
            passwordResetQuestionsSeparator.setName("passwordResetQuestionsSeparator");
            passwordResetQuestionsSeparator.setDesignResolution(96);
            passwordResetQuestionsSeparator.applyTranslator(translator);
            passwordResetQuestionsSeparator.setScaleForResolution(true);
            passwordResetQuestionsSeparator.setMinimumWidth(10);
            passwordResetQuestionsSeparator.setMinimumHeight(1);
            passwordResetQuestionsSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            passwordResetQuestionsSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder8 = new LayoutBorder();
            passwordResetQuestionsSeparator.setLayout(layoutBorder8);
            GridBagConstraintsData gridBagConstraints62 = new GridBagConstraintsData(0,
                                                                                     781, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            passwordResetQuestionsSeparator.setConstraints(gridBagConstraints62);
            this.addChild2(passwordResetQuestionsSeparator);
            passwordResetQuestionsLabel = new GuiLabel();
            passwordResetQuestionsLabel.setName("passwordResetQuestionsLabel");
            passwordResetQuestionsLabel.setDesignResolution(96);
            passwordResetQuestionsLabel.applyTranslator(translator);
            passwordResetQuestionsLabel.setScaleForResolution(true);
            passwordResetQuestionsLabel.setMinimumWidth(10);
            passwordResetQuestionsLabel.setMinimumHeight(10);
            passwordResetQuestionsLabel.setText("!!Sicherheitsfragen (für diese Policy):");
            passwordResetQuestionsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints63 = new GridBagConstraintsData(0,
                                                                                     782, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordResetQuestionsLabel.setConstraints(gridBagConstraints63);
            this.addChild2(passwordResetQuestionsLabel);
            // Holds the combobox and the edit button. Its grid bag has centring turned off, so the
            // children stay left-aligned.
            passwordResetQuestionsPanel = new GuiPanel();
            passwordResetQuestionsPanel.setName("passwordResetQuestionsPanel");
            passwordResetQuestionsPanel.setDesignResolution(96);
            passwordResetQuestionsPanel.applyTranslator(translator);
            passwordResetQuestionsPanel.setScaleForResolution(true);
            passwordResetQuestionsPanel.setMinimumWidth(10);
            passwordResetQuestionsPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag4 = new LayoutGridBag();
            layoutGridBag4.setCentered(false);
            passwordResetQuestionsPanel.setLayout(layoutGridBag4);
            // Checkbox mode allows several questions to be ticked. The outer class reads the ticks
            // through getSelectedValues and sets them through addItems.
            passwordResetQuestionsCombobox = new GuiComboBox<Object>();
            passwordResetQuestionsCombobox.setName("passwordResetQuestionsCombobox");
            passwordResetQuestionsCombobox.setDesignResolution(96);
            passwordResetQuestionsCombobox.applyTranslator(translator);
            passwordResetQuestionsCombobox.setScaleForResolution(true);
            passwordResetQuestionsCombobox.setMinimumWidth(10);
            passwordResetQuestionsCombobox.setMinimumHeight(10);
            passwordResetQuestionsCombobox.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            // Calls onResetQuestionsChanged, whose body is empty.
            passwordResetQuestionsCombobox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    onResetQuestionsChanged(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints65 = new GridBagConstraintsData(1,
                                                                                     0, 1, 1, 100.0D, 0, "w", "h", 0, 0, 0, 0);
            passwordResetQuestionsCombobox.setConstraints(gridBagConstraints65);
            passwordResetQuestionsPanel.addChild2(passwordResetQuestionsCombobox);
            // Opens the reset question editor dialog through editResetQuestions.
            passwordResetQuestionsConfigButton = new GuiButton();
            passwordResetQuestionsConfigButton.setName("passwordResetQuestionsConfigButton");
            passwordResetQuestionsConfigButton.setDesignResolution(96);
            passwordResetQuestionsConfigButton.applyTranslator(translator);
            passwordResetQuestionsConfigButton.setScaleForResolution(true);
            passwordResetQuestionsConfigButton.setMnemonicEnabled(true);
            passwordResetQuestionsConfigButton.setText("...");
            passwordResetQuestionsConfigButton.setIconTextGap3(0);
            passwordResetQuestionsConfigButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    editResetQuestions(event1);
                }
            });
            // Column 99 leaves room after the combobox in column 1 and keeps the button at the
            // right end of the row.
            GridBagConstraintsData gridBagConstraints66 = new GridBagConstraintsData(99,
                                                                                     0, 1, 1, 0, 0, "e", "n", 0, 0, 0, 0);
            passwordResetQuestionsConfigButton.setConstraints(gridBagConstraints66);
            passwordResetQuestionsPanel.addChild2(passwordResetQuestionsConfigButton);
            GridBagConstraintsData gridBagConstraints67 = new GridBagConstraintsData(1,
                                                                                     782, 2, 1, 0, 0, "w", "h", 4, 0, 0, 4);
            passwordResetQuestionsPanel.setConstraints(gridBagConstraints67);
            this.addChild2(passwordResetQuestionsPanel);
            // Last row, 999, with weights of 100 in both directions, so it takes the leftover
            // space and keeps the sections packed at the top.
            fillerPanel = new GuiPanel();
            fillerPanel.setName("fillerPanel");
            fillerPanel.setDesignResolution(96);
            fillerPanel.applyTranslator(translator);
            fillerPanel.setScaleForResolution(true);
            fillerPanel.setMinimumWidth(10);
            fillerPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder9 = new LayoutBorder();
            fillerPanel.setLayout(layoutBorder9);
            GridBagConstraintsData gridBagConstraints68 = new GridBagConstraintsData(0,
                                                                                     999, 4, 1, 100.0D, 100.0D, "c", "b", 0, 0, 0, 0);
            fillerPanel.setConstraints(gridBagConstraints68);
            this.addChild2(fillerPanel);
            // User name comparison section at rows 200 to 203, placed visually between the
            // advanced and initial change sections.
            userNameComparisonTitleLabel = new GuiLabel();
            userNameComparisonTitleLabel.setName("userNameComparisonTitleLabel");
            userNameComparisonTitleLabel.setDesignResolution(96);
            userNameComparisonTitleLabel.applyTranslator(translator);
            userNameComparisonTitleLabel.setScaleForResolution(true);
            userNameComparisonTitleLabel.setFontStyle(DWFontStyle.BOLD);
            userNameComparisonTitleLabel.setText("!!Vergleich mit Benutzernamen");
            GridBagConstraintsData gridBagConstraints69 = new GridBagConstraintsData(0,
                                                                                     200, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            userNameComparisonTitleLabel.setConstraints(gridBagConstraints69);
            this.addChild2(userNameComparisonTitleLabel);
            userNameComparisonSeparator = new GuiPanel();
            userNameComparisonSeparator.setName("userNameComparisonSeparator");
            userNameComparisonSeparator.setDesignResolution(96);
            userNameComparisonSeparator.applyTranslator(translator);
            userNameComparisonSeparator.setScaleForResolution(true);
            userNameComparisonSeparator.setMinimumWidth(10);
            userNameComparisonSeparator.setMinimumHeight(1);
            userNameComparisonSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            userNameComparisonSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder10 = new LayoutBorder();
            userNameComparisonSeparator.setLayout(layoutBorder10);
            GridBagConstraintsData gridBagConstraints70 = new GridBagConstraintsData(0,
                                                                                     201, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            userNameComparisonSeparator.setConstraints(gridBagConstraints70);
            this.addChild2(userNameComparisonSeparator);
            userNameComparisonLabel = new GuiLabel();
            userNameComparisonLabel.setName("userNameComparisonLabel");
            userNameComparisonLabel.setDesignResolution(96);
            userNameComparisonLabel.applyTranslator(translator);
            userNameComparisonLabel.setScaleForResolution(true);
            userNameComparisonLabel.setText("!!Kennwort mit Benutzernamen vergleichen:");
            userNameComparisonLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints71 = new GridBagConstraintsData(0,
                                                                                     202, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            userNameComparisonLabel.setConstraints(gridBagConstraints71);
            this.addChild2(userNameComparisonLabel);
            userNameComparisonCheckbox = new CheckBox();
            userNameComparisonCheckbox.setName("userNameComparisonCheckbox");
            userNameComparisonCheckbox.setDesignResolution(96);
            userNameComparisonCheckbox.applyTranslator(translator);
            userNameComparisonCheckbox.setScaleForResolution(true);
            userNameComparisonCheckbox.setMinimumWidth(10);
            userNameComparisonCheckbox.setMinimumHeight(10);
            userNameComparisonCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateLoginAttemptControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints72 = new GridBagConstraintsData(1,
                                                                                     202, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            userNameComparisonCheckbox.setConstraints(gridBagConstraints72);
            this.addChild2(userNameComparisonCheckbox);
            userNameComparisonRuleLabel = new GuiLabel();
            userNameComparisonRuleLabel.setName("userNameComparisonLabel1");
            userNameComparisonRuleLabel.setDesignResolution(96);
            userNameComparisonRuleLabel.applyTranslator(translator);
            userNameComparisonRuleLabel.setScaleForResolution(true);
            userNameComparisonRuleLabel.setText("!!Ungültig ab Anzahl aufeinanderfolgender identischer Zeichen:");
            userNameComparisonRuleLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints73 = new GridBagConstraintsData(0,
                                                                                     203, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            userNameComparisonRuleLabel.setConstraints(gridBagConstraints73);
            this.addChild2(userNameComparisonRuleLabel);
            // Count of consecutive identical characters, minimum 1; no maximum is set.
            userNameComparisonSpinner = new GuiIntSpinner();
            userNameComparisonSpinner.setName("userNameComparisonIntspinner");
            userNameComparisonSpinner.setDesignResolution(96);
            userNameComparisonSpinner.applyTranslator(translator);
            userNameComparisonSpinner.setScaleForResolution(true);
            userNameComparisonSpinner.setMinimumWidth(80);
            userNameComparisonSpinner.setMinimumHeight(10);
            userNameComparisonSpinner.setMinimum(1);
            userNameComparisonSpinner.setValue(1);
            GridBagConstraintsData gridBagConstraints74 = new GridBagConstraintsData(1,
                                                                                     203, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            userNameComparisonSpinner.setConstraints(gridBagConstraints74);
            this.addChild2(userNameComparisonSpinner);
            // Initial password change section at rows 250 to 252.
            enforceInitialPasswordChangeTitleLabel = new GuiLabel();
            enforceInitialPasswordChangeTitleLabel.setName("enforceInitialPasswordChangeTitleLabel");
            enforceInitialPasswordChangeTitleLabel.setDesignResolution(96);
            enforceInitialPasswordChangeTitleLabel.applyTranslator(translator);
            enforceInitialPasswordChangeTitleLabel.setScaleForResolution(true);
            enforceInitialPasswordChangeTitleLabel.setFontStyle(DWFontStyle.BOLD);
            enforceInitialPasswordChangeTitleLabel.setText("!!Änderung des initialen Kennworts erzwingen");
            GridBagConstraintsData gridBagConstraints75 = new GridBagConstraintsData(0,
                                                                                     250, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            enforceInitialPasswordChangeTitleLabel.setConstraints(gridBagConstraints75);
            this.addChild2(enforceInitialPasswordChangeTitleLabel);
            enforceInitialPasswordChangeSeparator = new GuiPanel();
            enforceInitialPasswordChangeSeparator.setName("enforceInitialPasswordChangeSeparator");
            enforceInitialPasswordChangeSeparator.setDesignResolution(96);
            enforceInitialPasswordChangeSeparator.applyTranslator(translator);
            enforceInitialPasswordChangeSeparator.setScaleForResolution(true);
            enforceInitialPasswordChangeSeparator.setMinimumWidth(10);
            enforceInitialPasswordChangeSeparator.setMinimumHeight(1);
            enforceInitialPasswordChangeSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            enforceInitialPasswordChangeSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder11 = new LayoutBorder();
            enforceInitialPasswordChangeSeparator.setLayout(layoutBorder11);
            GridBagConstraintsData gridBagConstraints76 = new GridBagConstraintsData(0,
                                                                                     251, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            enforceInitialPasswordChangeSeparator.setConstraints(gridBagConstraints76);
            this.addChild2(enforceInitialPasswordChangeSeparator);
            enforceInitialPasswordChangeLabel = new GuiLabel();
            enforceInitialPasswordChangeLabel.setName("enforceInitialPasswordChangeLabel");
            enforceInitialPasswordChangeLabel.setDesignResolution(96);
            enforceInitialPasswordChangeLabel.applyTranslator(translator);
            enforceInitialPasswordChangeLabel.setScaleForResolution(true);
            enforceInitialPasswordChangeLabel.setText("!!Kennwortänderung bei der ersten Anmeldung erzwingen:");
            enforceInitialPasswordChangeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints77 = new GridBagConstraintsData(0,
                                                                                     252, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            enforceInitialPasswordChangeLabel.setConstraints(gridBagConstraints77);
            this.addChild2(enforceInitialPasswordChangeLabel);
            enforceInitialPasswordChangeCheckbox = new CheckBox();
            enforceInitialPasswordChangeCheckbox.setName("enforceInitialPasswordChangeCheckbox");
            enforceInitialPasswordChangeCheckbox.setDesignResolution(96);
            enforceInitialPasswordChangeCheckbox.applyTranslator(translator);
            enforceInitialPasswordChangeCheckbox.setScaleForResolution(true);
            enforceInitialPasswordChangeCheckbox.setMinimumWidth(10);
            enforceInitialPasswordChangeCheckbox.setMinimumHeight(10);
            enforceInitialPasswordChangeCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    updateLoginAttemptControls(event1);
                }
            });
            GridBagConstraintsData gridBagConstraints78 = new GridBagConstraintsData(1,
                                                                                     252, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            enforceInitialPasswordChangeCheckbox.setConstraints(gridBagConstraints78);
            this.addChild2(enforceInitialPasswordChangeCheckbox);
            // Generator test section at rows 790 to 794, after the reset questions.
            passwordGeneratorTitle = new GuiLabel();
            passwordGeneratorTitle.setName("passwordGeneratorTitle");
            passwordGeneratorTitle.setDesignResolution(96);
            passwordGeneratorTitle.applyTranslator(translator);
            passwordGeneratorTitle.setScaleForResolution(true);
            passwordGeneratorTitle.setMinimumWidth(10);
            passwordGeneratorTitle.setMinimumHeight(10);
            passwordGeneratorTitle.setFontStyle(DWFontStyle.BOLD);
            passwordGeneratorTitle.setText("!!Kennwortgenerator-Test");
            GridBagConstraintsData gridBagConstraints79 = new GridBagConstraintsData(0,
                                                                                     790, 3, 1, 0, 0, "w", "n", 15, 0, 0, 0);
            passwordGeneratorTitle.setConstraints(gridBagConstraints79);
            this.addChild2(passwordGeneratorTitle);
            passwordGeneratorSeparator = new GuiPanel();
            passwordGeneratorSeparator.setName("passwordGeneratorSeparator");
            passwordGeneratorSeparator.setDesignResolution(96);
            passwordGeneratorSeparator.applyTranslator(translator);
            passwordGeneratorSeparator.setScaleForResolution(true);
            passwordGeneratorSeparator.setMinimumWidth(10);
            passwordGeneratorSeparator.setMinimumHeight(1);
            passwordGeneratorSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            passwordGeneratorSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder12 = new LayoutBorder();
            passwordGeneratorSeparator.setLayout(layoutBorder12);
            GridBagConstraintsData gridBagConstraints80 = new GridBagConstraintsData(0,
                                                                                     791, 3, 1, 0, 0, "c", "h", 4, 0, 4, 0);
            passwordGeneratorSeparator.setConstraints(gridBagConstraints80);
            this.addChild2(passwordGeneratorSeparator);
            passwordGeneratorLabel = new GuiLabel();
            passwordGeneratorLabel.setName("passwordGeneratorLabel");
            passwordGeneratorLabel.setDesignResolution(96);
            passwordGeneratorLabel.applyTranslator(translator);
            passwordGeneratorLabel.setScaleForResolution(true);
            passwordGeneratorLabel.setMinimumWidth(10);
            passwordGeneratorLabel.setMinimumHeight(10);
            // The label's count of 20 matches the 20 passed to the generator in
            // testPasswordGeneration.
            passwordGeneratorLabel.setText("!!20 zufällige Kennwörter entsprechend der Richtlinie erzeugen:");
            passwordGeneratorLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraints81 = new GridBagConstraintsData(0,
                                                                                     794, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordGeneratorLabel.setConstraints(gridBagConstraints81);
            this.addChild2(passwordGeneratorLabel);
            passwordGeneratorPanel = new GuiPanel();
            passwordGeneratorPanel.setName("passwordGeneratorPanel");
            passwordGeneratorPanel.setDesignResolution(96);
            passwordGeneratorPanel.applyTranslator(translator);
            passwordGeneratorPanel.setScaleForResolution(true);
            passwordGeneratorPanel.setMinimumWidth(10);
            passwordGeneratorPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder13 = new LayoutBorder();
            passwordGeneratorPanel.setLayout(layoutBorder13);
            // Placed on the west edge of its border-layout panel and runs testPasswordGeneration
            // when clicked.
            passwordGeneratorButton = new GuiButton();
            passwordGeneratorButton.setName("passwordGeneratorButton");
            passwordGeneratorButton.setDesignResolution(96);
            passwordGeneratorButton.applyTranslator(translator);
            passwordGeneratorButton.setScaleForResolution(true);
            passwordGeneratorButton.setMnemonicEnabled(true);
            passwordGeneratorButton.setText("!!Generieren");
            passwordGeneratorButton.setIconTextGap3(0);
            passwordGeneratorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event1) {
                    testPasswordGeneration(event1);
                }
            });
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("west");
            passwordGeneratorButton.setConstraints(borderConstraints4);
            passwordGeneratorPanel.addChild2(passwordGeneratorButton);
            // Puts the generator panel in row 794, spanning two columns next to its label.
            GridBagConstraintsData gridBagConstraints82 = new GridBagConstraintsData(1,
                                                                                     794, 2, 1, 0, 0, "w", "h", 4, 0, 0, 4);
            passwordGeneratorPanel.setConstraints(gridBagConstraints82);
            this.addChild2(passwordGeneratorPanel);
        }
    }
}
