package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.DatabaseConnectionPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth.MailSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.messages.MessageSecureStartConfigStatus;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminLicense;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinConfig;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsConfig;
import de.cyvelix.framework.combimodules.useradmin.util.AccessDataMailSender;
import de.cyvelix.framework.combimodules.useradmin.util.UserAccessDataMailSenderOperationMode;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplateEditor;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Settings panel of the user administration. loadValues fills the controls from config, and
 * saveValues writes them back in one write that is committed or cancelled as a whole.
 */
public class ConfigSettings extends ConfigPanelBase {

    private static final String CONFIG_KEY_PASSWORD_FORGOTTEN_AVAILABLE = "userAdmin/settings/passwordForgottenAvailable";
    private static final String CONFIG_KEY_PASSWORD_FORGOTTEN_SENDER_ADDRESS = "userAdmin/settings/pwForgottenMailSenderAddress";
    private static final String CONFIG_KEY_PASSWORD_MAIL_HOST = "userAdmin/settings/pwForgottenMailHost";
    private static final String CONFIG_KEY_USER_EMAIL_ADDRESS_MANDATORY = "userAdmin/settings/userEmailAddressMandatory";
    private static final String CONFIG_KEY_DEFAULT_PASSWORD_POLICY_NAME = "userAdmin/settings/defaultPasswordPolicy";
    /**
     * Keys starting with "/" are relative and appended to path. The other keys are absolute config
     * paths.
     */
    private static final String CONFIG_KEY_PROPERTIES_VISIBLE_FOR_ORG_ADMINS = "/propertysVisibleForOrgAdmins";
    private static final String CONFIG_KEY_RIGHTSCOPE = "/rightscopeForOrgAdmins";
    private static final String CONFIG_KEY_USER_EMAIL_FEATURES_ACTIVATABLE = "userAdmin/settings/userEmailFeaturesActivatable";
    private static final String CONFIG_ORG_NAMES_NOT_UNIQUE = "/orgNamesNotUnique";
    /**
     * This folder is shared by all mail host dialogs, see resetOtherHostBoxes.
     */
    private static final String MAIL_CONFIG_DIALOG_FOLDER = "dwsettings/transfer/mail";
    private static final String DB_CONNECTIONS_DIALOG_FOLDER = "dwsettings/dbconnections";

    // Empfaenger des Events "userMailCheckEvent" mit dem Attribut "userList"
    private final List<BaseEventListener> listeners = new ArrayList<>();
    public final NewsConfig newsModel = new NewsConfig();
    private final EnumSet<UserAdminSettingsPanelOptions> panelOptions;
    private ButtonGroup2 componentGroup;
    private EtkMultiSprache captionTexts;
    private EtkMultiSprache descriptionTexts;
    private DoubleListSelection<String> propertyList;
    private HashMap<String, AbstractGuiControl> defaultPanels;
    private HtmlTemplateEditor defaultConfigStoreFirst;
    private HtmlTemplateEditor confirmationMailConfig;
    private HtmlTemplateEditor defaultConfigStoreThird;
    private HtmlTemplateEditor activationMailConfig;
    private HtmlTemplateEditor defaultConfigStoreFifth;

    public interface PostSaveAction {

        void process();
    }

    //*************----->>>>>> Controls
    protected ConfigFormPanel controls;

    @Override
    public void loadValues() {

        // News-Model laden
        newsModel.load(config);

        // The DB alias is only shown and saved with SHOW_DB_SETTINGS. Export/import is only
        // enabled once an alias is set.
        if (panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS)) {
            String alias = config.getString(path + "/dbAlias", "");
            DBConnectionSettingConfig connectionSettings = new DBConnectionSettingConfig();
            fillComboBoxFromList(controls.dbAliasComboBox, alias, connectionSettings, DB_CONNECTIONS_DIALOG_FOLDER);
            controls.exportImportPanel.setEnabled(!alias.isEmpty());
        }

        // This runs before the default policy name is read and the policy combo is filled.
        UserAdminDatabase2.initPasswordPolicy(config);

        String passwordPolicy = config.getString(CONFIG_KEY_DEFAULT_PASSWORD_POLICY_NAME, "");
        PasswordPolicyConfig policyConfig = new PasswordPolicyConfig();
        fillComboBoxFromList(controls.defaultPolicyCombobox, passwordPolicy, policyConfig, "userAdmin/settings/passwordPolices");

        // Events are switched off while the loaded value is set, so loading does not trigger
        // change handlers. The finally block switches them on again even if reading the config
        // throws.
        try {
            controls.policiesMailSenderTextField.deactivateEvents();
            controls.policiesMailSenderTextField.setText(
                    config.getString("userAdmin/settings/policiesMailSenderAddress", ""));
        } finally {
            controls.policiesMailSenderTextField.activateEvents();
        }
        try {
            controls.passwordForgottenSenderTextField.deactivateEvents();
            controls.passwordForgottenSenderTextField.setText(
                    config.getString(CONFIG_KEY_PASSWORD_FORGOTTEN_SENDER_ADDRESS, ""));
        } finally {
            controls.passwordForgottenSenderTextField.activateEvents();
        }

        // The combos are bound first, and the stored alias is selected on them afterwards.
        bindMailCombo(controls.policiesMailHostComboBox, "userAdmin/settings/policiesMailHostAlias");
        bindMailCombo(controls.passwordForgottenMailHostComboBox, CONFIG_KEY_PASSWORD_MAIL_HOST);
        bindMailCombo(controls.newsMailHostComboBox, "/emailHostAlias");

        // All three combos are silenced together, and all three are reactivated in finally
        // regardless of which call failed.
        try {
            controls.policiesMailHostComboBox.deactivateEvents();
            controls.passwordForgottenMailHostComboBox.deactivateEvents();
            controls.newsMailHostComboBox.deactivateEvents();
            controls.policiesMailHostComboBox.setSelectedText(config.getString("userAdmin/settings/policiesMailHostAlias", ""));
            controls.passwordForgottenMailHostComboBox.setSelectedText(config.getString(CONFIG_KEY_PASSWORD_MAIL_HOST, ""));
            controls.newsMailHostComboBox.setSelectedText(newsModel.getEmailHostAlias());
        } finally {
            controls.policiesMailHostComboBox.activateEvents();
            controls.passwordForgottenMailHostComboBox.activateEvents();
            controls.newsMailHostComboBox.activateEvents();
        }
        try {
            controls.passwordForgottenCheckbox.deactivateEvents();
            controls.passwordForgottenCheckbox.setSelected(config.getBoolean(CONFIG_KEY_PASSWORD_FORGOTTEN_AVAILABLE, false));
        } finally {
            controls.passwordForgottenCheckbox.activateEvents();
        }
        try {
            controls.policiesTestModeCheckbox.deactivateEvents();
            controls.policiesTestModeCheckbox.setSelected(config.getBoolean("userAdmin/settings/policiesTestMode", false));
        } finally {
            controls.policiesTestModeCheckbox.activateEvents();
        }
        controls.newsAvailableCheckbox.setSelected(newsModel.isAvailable());
        controls.newsMailAvailableCheckbox.setSelected(newsModel.isEmailAvailable());
        controls.newsOverviewAfterLoginCheckbox.setCheckedBatched(newsModel.isShowOverviewAfterLogin());
        controls.multilangeditNewsMailSubject.applyTexts(newsModel.getEmailSubject());
        controls.newsMailSenderTextField.setText(newsModel.getEmailSender());
        controls.newsAlwaysUnreadCheckbox.setCheckedBatched(newsModel.isAlwaysUnread());


        // There is no default branch. A mode not listed leaves the radio group selection
        // unchanged.
        switch (AccessDataMailSender.getOperationMode(config)) {
            case DISABLED:
                componentGroup.selectButton(controls.accessDataMailDisabledRadioButton);
                break;
            case ASK_BY_DIALOG:
                componentGroup.selectButton(controls.accessDataMailAskRadioButton);
                break;
            case MANUAL_BY_CHECKBOX:
                componentGroup.selectButton(controls.accessDataMailManualRadioButton);
                break;
            case ALWAYS:
                componentGroup.selectButton(controls.accessDataMailAlwaysRadioButton);
                break;
        }

        try {
            controls.accessDataMailSenderTextField.deactivateEvents();
            controls.accessDataMailSenderTextField.setText(AccessDataMailSender.getSenderAddress(config));
        } finally {
            controls.accessDataMailSenderTextField.activateEvents();
        }
        bindMailCombo(controls.accessDataMailHostComboBox, AccessDataMailSender.getMailhostAliasPath());
        // The body texts are kept in a field and written back unchanged in saveValues unless they
        // are edited elsewhere in the meantime.
        captionTexts = AccessDataMailSender.getEmailBody(config);
        controls.accessDataMailSubjectEdit.applyTexts(AccessDataMailSender.getEmailSubject(config));
        controls.accessDataMailDefaultTextsCheckbox.setSelected(AccessDataMailSender.isUseDefaultTexts(config));
        controls.accessDataMailMinimumModeCheckbox.setSelected(AccessDataMailSender.isUseMinimumModeDefault(config));
        // The minimum mode only applies with the default texts. Subject, body button and text
        // panel are editable only when the default texts are not used.
        controls.accessDataMailMinimumModeCheckbox.setEnabled(controls.accessDataMailDefaultTextsCheckbox.isSelected());
        controls.accessDataMailSubjectEdit.setEnabled(!controls.accessDataMailDefaultTextsCheckbox.isSelected());
        controls.accessDataMailTextButton.setEnabled(!controls.accessDataMailDefaultTextsCheckbox.isSelected());
        controls.accessDataMailTextPanel.setEnabled(!controls.accessDataMailDefaultTextsCheckbox.isSelected());
        controls.accessDataMailConfirmationCheckbox.setSelected(AccessDataMailSender.isShowConfirmationMessageBox(config));

        try {
            controls.activationInfoMailAvailableCheckbox.deactivateEvents();
            controls.activationInfoMailAvailableCheckbox.setSelected(ActivationInfoMailSettings.isAvailable(config));
            controls.activationInfoMailSenderMailTextField.deactivateEvents();
            controls.activationInfoMailSenderMailTextField.setText(ActivationInfoMailSettings.getSenderEmailAddress(config));
            controls.activationInfoMailSubjectTextfield.deactivateEvents();
            controls.activationInfoMailSubjectTextfield.applyTexts(ActivationInfoMailSettings.getEmailSubject(config));
        } finally {
            controls.activationInfoMailAvailableCheckbox.activateEvents();
            controls.activationInfoMailSenderMailTextField.activateEvents();
            controls.activationInfoMailSubjectTextfield.activateEvents();
        }
        // The same applies as for captionTexts: the field is saved as is by saveValues.
        descriptionTexts = ActivationInfoMailSettings.getEmailBody(config);
        bindMailCombo(controls.activationInfoMailhostCombobox, ActivationInfoMailSettings.getMailhostAliasPath());

        // These defaults apply when a key is missing: properties visible, email mandatory and
        // features activatable are true, org names not unique is false.
        controls.propertiesVisibleForOrgAdminsCheckbox.setSelected(config.getBoolean(path + CONFIG_KEY_PROPERTIES_VISIBLE_FOR_ORG_ADMINS, true));
        controls.rightScopeComboBox.setSelectedUserObject(
                config.getEnum(path + CONFIG_KEY_RIGHTSCOPE, RightScope.CURRENT_ORGANISATION));
        controls.userEmailMandatoryCheckbox.setCheckedBatched(config.getBoolean(path + "/userEmailAddressMandatory", true));
        controls.userEmailFeaturesCheckbox.setCheckedBatched(config.getBoolean(path + "/userEmailFeaturesActivatable", true));
        // This uses the checkbox state just loaded, so it must stay after the mandatory checkbox
        // is set.
        controls.userEmailFeaturesCheckbox.setVisible(!isEmailMandatoryChecked());
        controls.userEmailFeaturesLabel.setVisible(!isEmailMandatoryChecked());
        controls.orgNamesNotUniqueCheckbox.setSelected(config.getBoolean(path + CONFIG_ORG_NAMES_NOT_UNIQUE, false));
        controls.anonymizationDummyMailTextField.setText(UserAnonymizationSettings.getDummyMail(config));

        // A failure while listing the properties is only logged at DEBUG level. In that case
        // propertyList keeps its previous items.
        try {
            List<String> userProperties = UserPropertyTemplate.listKeysForApp(UserAdminDatabase2.getInstance().getConnection(false),
                                                                              null,
                                                                              AbstractApplication.getCurrentApplication().getAppTitle());
            List<String> selection = UserAnonymizationSettings.getProperties(config);
            propertyList.resetItems(userProperties, selection);
        } catch (Exception e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
        }

        controls.anonymizationTrackingCheckbox.setSelected(UserAnonymizationSettings.isTracking(config));
        controls.anonymizationOrgLinksCheckbox.setSelected(UserAnonymizationSettings.isOrgLinks(config));


        // Each default panel loads its own option through the session provider, keyed by the
        // option name. saveValues stores them with the same keys.
        for (String optionName : defaultPanels.keySet()) {
            AbstractGuiControl typ = defaultPanels.get(optionName);
            UserAdminDatabase2.getSessionProvider().loadOption(optionName, config, typ);
        }
        // The enabled states are computed after all checkboxes are loaded, since they depend on
        // the email checkboxes.
        updateRightsControls();
        updateEnabledStates();
        setMailHostDetailsVisible(controls.newsMailAvailableCheckbox.isSelected());

        // Autologin Settings
        String autologin = config.getString(path + "/autologin", "");
        controls.loginByCookieCheckbox.setSelected(config.getBoolean(path + "/loginByCookie", false));

        // The validator is taken off while the combo is refilled and put back afterwards, so
        // filling the combo is not checked against it.
        Validator validator = controls.autologinComboBox.getValidator();
        controls.autologinComboBox.setValidator((Validator) null); // Validator waehrend des Befuellens aussetzen
        // All onChangeEvent listeners are removed before one is added again below. Without this,
        // every call of loadValues would stack another warning listener and the warning would
        // appear several times.
        controls.autologinComboBox.removeEventListeners("onChangeEvent");  // combobox wird neu gefuellt -> auch Eventlistener neu setzen
        fillComboBox(controls.autologinComboBox, autologin, "", new AutologinConfig(), "userAdmin/settings/autologinSettings");
        controls.autologinComboBox.setValidator(validator);

        controls.autologinComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // This only warns. The username selection is kept and saved even when the secure
                // start check fails.
                if (isUsernameAutologinSelected() && !isSecureStartConfigValid()) {
                    MessageDialogs.showWarning("!!Autologin mit username erfordert gesicherten Aufruf (Systemeinstellungen)");
                }
            }
        });

        // Templates einlesen

        defaultConfigStoreFirst.read();
        confirmationMailConfig.read();
        defaultConfigStoreThird.read();
        activationMailConfig.read();
        defaultConfigStoreFifth.read();

        // This comes last so that it overrides the enabled states set by updateEnabledStates for
        // the forgotten-password fields.
        setFieldsEnabled(controls.passwordForgottenCheckbox.isSelected());
    }

    /**
     * Asks through a posted message instead of reading the setting directly. The config counts as
     * valid only if a receiver has put a non-empty alias on the message.
     */
    private boolean isSecureStartConfigValid() {
        MessageSecureStartConfigStatus message = new MessageSecureStartConfigStatus(MessageSecureStartConfigStatus.PURPOSE.CHECK_CONFIG, null);
        postMessage(message);
        return StringUtil.isNonEmpty(message.getAlias());
    }

    /**
     * Reads the autologin settings from the stored config, not from the combo entries. An empty
     * selection returns false without reading the config.
     */
    private boolean isUsernameAutologinSelected() {
        String autologinKey = controls.autologinComboBox.getSelectedText();
        if (StringUtil.allEmpty(autologinKey)) {
            return false;
        }
        AutologinConfig autologinConfig = new AutologinConfig();
        autologinConfig.read(config, path + "/autologinSettings");

        return autologinConfig.getSetting(autologinKey).getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.USERNAME);
    }

    /**
     * All writes happen between startWriting and commitWriting. Any Throwable, including a failing
     * template write, cancels the whole write and is rethrown, so a failed save commits none of
     * the values set before it.
     */
    @Override
    public void saveValues() {
        boolean showDbSettings = panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS);

        config.startWriting();
        try {
            if (showDbSettings) {
                String alias = controls.dbAliasComboBox.getSelectedText();
                config.setString(path + "/dbAlias", alias);
            }
            config.setString(CONFIG_KEY_DEFAULT_PASSWORD_POLICY_NAME, controls.defaultPolicyCombobox.getSelectedText());
            config.setString("userAdmin/settings/policiesMailSenderAddress",
                                          controls.policiesMailSenderTextField.getText());
            config.setString("userAdmin/settings/policiesMailHostAlias",
                                          controls.policiesMailHostComboBox.getSelectedText());
            config.setBoolean("userAdmin/settings/policiesTestMode",
                              controls.policiesTestModeCheckbox.isSelected());
            config.setBoolean(CONFIG_KEY_PASSWORD_FORGOTTEN_AVAILABLE,
                              controls.passwordForgottenCheckbox.isSelected());
            config.setString(CONFIG_KEY_PASSWORD_MAIL_HOST,
                                          controls.passwordForgottenMailHostComboBox.getSelectedText());
            config.setString(CONFIG_KEY_PASSWORD_FORGOTTEN_SENDER_ADDRESS,
                                          controls.passwordForgottenSenderTextField.getText());
            // runProcessors runs in a named background thread, so saving does not wait for it. It
            // is started before commitWriting is reached.
            Session2.getCurrent().startNamedNormalThread("USER_ADMIN_PASSWORD_POLICIES_UPDATE_THREAD", thread -> runProcessors(config));
            newsModel.setAvailable(controls.newsAvailableCheckbox.isSelected());
            newsModel.setShowOverviewAfterLogin(controls.newsOverviewAfterLoginCheckbox.isSelected());
            newsModel.setEmailHostAlias(controls.newsMailHostComboBox.getSelectedText());
            newsModel.setEmailSender(controls.newsMailSenderTextField.getText());
            newsModel.setEmailSubject(controls.multilangeditNewsMailSubject.getTextsCopy());
            newsModel.setAlwaysUnread(controls.newsAlwaysUnreadCheckbox.isSelected());
            newsModel.setEmailAvailable(controls.newsMailAvailableCheckbox.isSelected());
            newsModel.save(config);

            // DISABLED stays the result when none of the four radio buttons matches the selected
            // one.
            UserAccessDataMailSenderOperationMode tempMode = UserAccessDataMailSenderOperationMode.DISABLED;
            if (componentGroup.getSelectedButton().equals(controls.accessDataMailDisabledRadioButton)) {
                tempMode = UserAccessDataMailSenderOperationMode.DISABLED;
            } else if (componentGroup.getSelectedButton().equals(controls.accessDataMailAlwaysRadioButton)) {
                tempMode = UserAccessDataMailSenderOperationMode.ALWAYS;
            } else if (componentGroup.getSelectedButton().equals(controls.accessDataMailAskRadioButton)) {
                tempMode = UserAccessDataMailSenderOperationMode.ASK_BY_DIALOG;
            } else if (componentGroup.getSelectedButton().equals(controls.accessDataMailManualRadioButton)) {
                tempMode = UserAccessDataMailSenderOperationMode.MANUAL_BY_CHECKBOX;
            }

            AccessDataMailSender.setOperationMode(config, tempMode);
            if (StringUtil.isNumericString(controls.accessDataMailSenderTextField.getText())) {
                AccessDataMailSender.setSenderAddress(config, controls.accessDataMailSenderTextField.getText());
            }
            AccessDataMailSender.setMailhostAlias(config, controls.accessDataMailHostComboBox.getSelectedText());
            AccessDataMailSender.setEmailBody(config, captionTexts);
            AccessDataMailSender.setEmailSubject(config, controls.accessDataMailSubjectEdit.getTextsCopy());
            AccessDataMailSender.setUseDefaultTexts(config, controls.accessDataMailDefaultTextsCheckbox.isSelected());
            AccessDataMailSender.setUseMinimumModeDefault(config, controls.accessDataMailMinimumModeCheckbox.isSelected());
            AccessDataMailSender.setShowConfirmationMessageBox(config, controls.accessDataMailConfirmationCheckbox.isSelected());
            ActivationInfoMailSettings.setAvailable(config, controls.activationInfoMailAvailableCheckbox.isSelected());
            ActivationInfoMailSettings.setSenderEmailAddress(config, controls.activationInfoMailSenderMailTextField.getText());
            ActivationInfoMailSettings.setMailhostAlias(config, controls.activationInfoMailhostCombobox.getSelectedText());
            ActivationInfoMailSettings.setEmailSubject(config, controls.activationInfoMailSubjectTextfield.getTextsCopy());
            ActivationInfoMailSettings.setEmailBody(config, descriptionTexts);
            config.setBoolean(path + CONFIG_KEY_PROPERTIES_VISIBLE_FOR_ORG_ADMINS, controls.propertiesVisibleForOrgAdminsCheckbox.isSelected());
            config.setEnum(path + CONFIG_KEY_RIGHTSCOPE, (RightScope) controls.rightScopeComboBox.getSelectedUserObject());
            config.setBoolean(path + "/userEmailAddressMandatory", controls.userEmailMandatoryCheckbox.isSelected());
            config.setBoolean(path + "/userEmailFeaturesActivatable", controls.userEmailFeaturesCheckbox.isSelected());
            config.setBoolean(path + CONFIG_ORG_NAMES_NOT_UNIQUE, controls.orgNamesNotUniqueCheckbox.isSelected());
            UserAnonymizationSettings.setDummyMail(config, controls.anonymizationDummyMailTextField.getText());
            // Only the selected properties are stored; the full list is reloaded from the database
            // in loadValues.
            UserAnonymizationSettings.setProperties(config, (ArrayList) propertyList.getSelectedItems());
            UserAnonymizationSettings.setTracking(config, controls.anonymizationTrackingCheckbox.isSelected());
            UserAnonymizationSettings.setOrgLinks(config, controls.anonymizationOrgLinksCheckbox.isSelected());

            for (String optionName : defaultPanels.keySet()) {
                AbstractGuiControl typ = defaultPanels.get(optionName);
                UserAdminDatabase2.getSessionProvider().saveOption(optionName, config, typ);
            }

            // Autologin Settings
            config.setString(path + "/autologin", controls.autologinComboBox.getSelectedText());
            config.setBoolean(path + "/loginByCookie", controls.loginByCookieCheckbox.isSelected());

            // Templates speichern
            defaultConfigStoreFirst.write();
            confirmationMailConfig.write();
            defaultConfigStoreThird.write();
            activationMailConfig.write();
            defaultConfigStoreFifth.write();

            // The commit comes after the template writes, so the templates are part of the same
            // write.
            config.commitWriting();
        } catch (Throwable e) {
            config.cancelWriting();
            throw e;
        }
    }

    private void setMailHostDetailsVisible(boolean visible) {
        controls.newsMailSenderLabel.setVisible(visible);
        controls.newsMailSenderTextField.setVisible(visible);
        controls.newsMailSubjectLabel.setVisible(visible);
        controls.multilangeditNewsMailSubject.setVisible(visible);
        controls.newsMailHostLabel.setVisible(visible);
        controls.newsMailHostPanel.setVisible(visible);
        controls.newsHtmlTemplatePanel.setVisible(visible);
    }

    /**
     * Prueft, ob alle Benutzer eine E-Mail-Adresse besitzen, falls der entsprechende Parameter gesetzt wurde
     *
     * @param showDialogsOnFailure Soll der Dialog angezeigt werden?
     * @return {@code Null}, wenn alles in Ordnung ist, sonst String mit Fehlermeldung
     */
    private String checkUsersMissingMail(boolean showDialogsOnFailure) {
        // When the mandatory checkbox is off, no database access happens and the method goes
        // straight to the UI updates.
        if (isEmailMandatoryChecked()) {
            try {
                List<String> missingUsers = new LinkedList<>();
                List<User> users = User.listUsers(UserAdminDatabase2.getInstance().getConnection(false), null);
                ControlEvent controlEvent = new ControlEvent("userMailCheckEvent");
                controlEvent.setAttribute("userList", users);
                for (BaseEventListener listener : listeners) {
                    listener.handleEvent(controlEvent);
                }
                for (User user : users) {
                    if (StringUtil.allEmpty(UserAdminDatabase2.getEmailAddress(user.getUserId()))) {
                        missingUsers.add(user.getUserName());
                    }
                }
                if (missingUsers.size() > 0) {
                    // missingUsers.toString() gives the list form, e.g. "[u1, u2]", which is
                    // inserted for %1.
                    String errorText = Translator.translate("!!Benutzer %1 hat keine E-Mail-Adresse angegeben. Um das Feature zu aktivieren, müssen alle Benutzer eine E-Mail-Adresse angegeben haben.", missingUsers.toString());
                    if (showDialogsOnFailure) {
                        MessageDialogs.showError(errorText);
                    }
                    return errorText;
                }
            } catch (SQLException e) {
                Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
                return e.getMessage();
            }
        }
        // This is reached only when the check passed or was not needed. The features checkbox is
        // hidden while mandatory is checked, because isEmailFeaturesEnabled is then true anyway.
        controls.userEmailFeaturesCheckbox.setVisible(!isEmailMandatoryChecked());
        controls.userEmailFeaturesLabel.setVisible(!isEmailMandatoryChecked());
        updateEnabledStates();
        window.sendMessage(new UserAdminConfigChangedMessage(isEmailFeaturesEnabled(), null));

        return null;
    }

    /**
     * Each settings change is sent to the window as the current email features state, so other
     * panels can follow it without a save.
     */
    private void onSettingsChanged(ControlEvent event) {
        updateEnabledStates();
        window.sendMessage(new UserAdminConfigChangedMessage(isEmailFeaturesEnabled(), null));
    }

    private void onCheckUsersMailRequested(ControlEvent event) {
        checkUsersMissingMail(true);
    }

    /**
     * Every email-dependent control follows one flag, which is true when either the features
     * checkbox or the mandatory checkbox is checked.
     */
    private void updateEnabledStates() {
        boolean checked = isEmailFeaturesEnabled();
        controls.policiesMailSenderTextField.setEnabled(checked);
        controls.policiesMailHostPanel.setEnabled(checked);
        controls.passwordForgottenCheckbox.setEnabled(checked);
        controls.passwordForgottenPanel.setEnabled(checked);
        controls.newsMailAvailableCheckbox.setEnabled(checked);
        controls.newsMailSenderTextField.setEnabled(checked);
        controls.multilangeditNewsMailSubject.setEnabled(checked);
        controls.newsMailHostPanel.setEnabled(checked);
        controls.newsHtmlTemplatePanel.setEnabled(checked);
        setRightsEditorEnabled(checked, true);
        refreshOptionStates(null);
    }

    private void onNewsMailAvailableChanged(ControlEvent event) {
        setMailHostDetailsVisible(controls.newsMailAvailableCheckbox.isSelected());
    }

    public static boolean isUserEmailAddressMandatory() {
        return UserAdminDatabase2.getInstance().getConfig()
                .getBoolean(CONFIG_KEY_USER_EMAIL_ADDRESS_MANDATORY, true);
    }

    /**
     * Mandatory implies activatable. The result is true if either flag is set, and both default to
     * true when their key is missing.
     */
    public static boolean isUserEmailFeaturesActivatable() {
        return UserAdminDatabase2.getInstance().getConfig()
                .getBoolean(CONFIG_KEY_USER_EMAIL_FEATURES_ACTIVATABLE, true)
               || ConfigSettings.isUserEmailAddressMandatory();
    }

    private boolean isEmailMandatoryChecked() {
        return controls.userEmailMandatoryCheckbox.isSelected();
    }

    /**
     * Mirrors isUserEmailFeaturesActivatable, but works on the unsaved checkbox states.
     */
    private boolean isEmailFeaturesEnabled() {
        return controls.userEmailFeaturesCheckbox.isSelected()
               || isEmailMandatoryChecked();
    }

    @Override
    protected GuiPanel createContent() {
        return controls;
    }


    //*************----->>>>>> Event-Handling


    protected void openDbConnectionsDialog(ControlEvent event) {
        DatabaseConnectionPanel dialog = new DatabaseConnectionPanel(window, config, DB_CONNECTIONS_DIALOG_FOLDER, UserAdminLicense.usesLegacyAuth(), true, LicenseInfo.getInstance());
        dialog.showAndSelect(this, controls.dbAliasComboBox, 600, 500);
    }

    protected void openPolicyMailHostDialog(ControlEvent event) {
        MailSettingsPanel dialog = new MailSettingsPanel(window, getConfig(), MAIL_CONFIG_DIALOG_FOLDER);
        if (dialog.showAndSelect(this, controls.policiesMailHostComboBox, null, 700, 600, false)) {
            resetOtherHostBoxes(controls.policiesMailHostComboBox);
        }
    }

    protected void openPwForgottenMailHostDialog(ControlEvent event) {
        MailSettingsPanel dialog = new MailSettingsPanel(window, getConfig(), MAIL_CONFIG_DIALOG_FOLDER);
        if (dialog.showAndSelect(this, controls.passwordForgottenMailHostComboBox, null, 700, 600, false)) {
            // The forgotten-password feature is checked against the newly chosen host before the
            // other combos are refreshed.
            checkForgotPasswordFeature();
            resetOtherHostBoxes(controls.passwordForgottenMailHostComboBox);
        }
    }

    /**
     * All mail host dialogs work on the same MAIL_CONFIG_DIALOG_FOLDER, so a change in one dialog
     * can affect the entries of every other mail host combo. The combo passed in is skipped
     * because the dialog has already set its selection.
     */
    private void resetOtherHostBoxes(GuiComboBox<?> combo) {
        if (combo != controls.newsMailHostComboBox) {
            storeMailCombo(controls.newsMailHostComboBox);
        }
        if (combo != controls.policiesMailHostComboBox) {
            storeMailCombo(controls.policiesMailHostComboBox);
        }
        if (combo != controls.accessDataMailHostComboBox) {
            storeMailCombo(controls.accessDataMailHostComboBox);
        }
        if (combo != controls.activationInfoMailhostCombobox) {
            storeMailCombo(controls.activationInfoMailhostCombobox);
        }
        if (combo != controls.passwordForgottenMailHostComboBox) {
            storeMailCombo(controls.passwordForgottenMailHostComboBox);
        }
    }

    protected void openEmailHostAliasDialog(ControlEvent event) {
        MailSettingsPanel dialog = new MailSettingsPanel(window, getConfig(), MAIL_CONFIG_DIALOG_FOLDER);
        if (dialog.showAndSelect(this, controls.newsMailHostComboBox, null, 700, 600, false)) {
            resetOtherHostBoxes(controls.newsMailHostComboBox);
        }
    }
}
