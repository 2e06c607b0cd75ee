/*
 * Edits one SMTP mail setting inside a configuration-selection dialog. showSetting copies a
 * MailSetting into the form and saveSetting writes the form back into one. The inner MailLayout
 * builds every control on a grid-bag layout and wires its events. Changing the encryption type can
 * rewrite the port, the two authentication radios switch between the password/encryption controls
 * and the OAuth controls, the OAuth button opens an OAuth setup dialog, and the send button sends
 * a test mail with either OAuthMailSender or MailSender. The oauthSettings and alias fields are
 * filled by showSetting and then read by the port helpers, getAccessToken and configureOAuth, so a
 * setting must be shown before those run.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MSOAuthSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting.EncryptionType;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.PasswordTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.mail.MailSender;
import de.cyvelix.util.mail.TokenManager;
import de.cyvelix.util.msoauth.OAuthMailSender;

import java.util.ArrayList;

public class MailSettingsPanel extends ConfigSelectionDialog<MailSetting, MailSettingConfig> {

    /**
     * OAuth settings of the setting last passed to showSetting. fillDefaultPort, normalizePort,
     * getAccessToken and configureOAuth read it, and configureOAuth sets its authChanged flag.
     */
    private MSOAuthSettings oauthSettings;
    /**
     * Panel from the most recent configureOAuth call, or null if it has not run. getAccessToken
     * reads its client's token response when authChanged is set.
     */
    private OAuthSettingsPanel oauthSetup;
    /**
     * Alias of the shown setting, used as the key for TokenManager lookups and handed to the OAuth
     * setup panel. It stays "" until showSetting runs.
     */
    private String alias = "";
    /**
     * Groups the two authentication radios. MailLayout's constructor assigns it, so it is null
     * until createLayout has run.
     */
    private ButtonGroup2 authButtonGroup;
    /**
     * The whole settings form; createLayout replaces it with a new instance, and
     * createSettingsContent hands it to the superclass.
     */
    protected MailLayout layout;

    /**
     * createLayout must run before addRadiosToGroup, because both the radios and authButtonGroup
     * are created only inside the MailLayout constructor.
     */
    public MailSettingsPanel(ConfigurationWindow configurationWindow, ConfigBase base, String configName) {
        super(configurationWindow, base, configName, "!!Mail (SMTP)", true, new MailSettingConfig(), "!!Konfigurationen:");
        createLayout(null);
        addRadiosToGroup();
    }

    /**
     * Joins both radios into authButtonGroup so that selecting one clears the other.
     */
    private void addRadiosToGroup() {
        layout.basicAuthRadio.setButtonGroup(authButtonGroup);
        layout.oauthRadio.setButtonGroup(authButtonGroup);
    }

    /**
     * Returns the current layout instance itself, not a new panel, so the controls filled by
     * showSetting are the ones displayed.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return layout;
    }

    /**
     * Loads one setting into the form. The steps follow a fixed order: the OAuth settings and the
     * encryption list must be in place before the port is filled, because fillDefaultPort reads
     * both.
     */
    @Override
    public void showSetting(MailSetting mailSetting) {
        try {
            alias = mailSetting.getAlias();
            // Must be assigned before fillDefaultPort below, which reads
            // oauthSettings.isMsoAuthActive().
            oauthSettings = mailSetting.getMsOAuthSettings();
            layout.hostField.setText(mailSetting.getHost());
            layout.usernameField.setText(mailSetting.getUsername());
            layout.passwordField.setText(mailSetting.getPassword());

            // With events off, rebuilding and selecting the combo does not fire
            // onEncryptionChanged. That handler would otherwise rewrite the port field, which
            // still holds the previous setting's text at this point.
            layout.encryptionCombo.deactivateEvents();
            // The list is rebuilt on every call, so without clearItems each showSetting would
            // append a second copy of every encryption type.
            layout.encryptionCombo.clearItems();
            for (EncryptionType encryptionType : MailSetting.EncryptionType.values()) {
                // The item value is the type's name, which getSelectedUserObject returns later and
                // EncryptionType.fromName turns back into the enum.
                layout.encryptionCombo.addValueItem(encryptionType.getName(), encryptionType.getDisplayName());
            }
            // This selection is what getDefaultPort reads during the fillDefaultPort call just
            // below.
            layout.encryptionCombo.setSelectedValue(mailSetting.getEncryptionType().getName());

            // An empty stored port is shown as the default port of the encryption type just
            // selected, unless OAuth is active. With OAuth active, an empty port stays empty.
            layout.portField.setText(fillDefaultPort(mailSetting.getPort()));

            layout.masterSenderField.setText(mailSetting.getEmailMasterSender());
            layout.masterReceiverField.setText(mailSetting.getEmailMasterReceiver());
            // Decides which radio is selected. The status text is only updated in the OAuth
            // branch, so in basic-auth mode the label keeps whatever text it had before.
            if (mailSetting.getMsOAuthSettings().isMsoAuthActive()) {
                layout.oauthRadio.setSelected2(true);
                // Any stored tokens for this alias count as set up; the token values themselves
                // are not checked here.
                if (TokenManager.getInstance().getTokens(mailSetting.getAlias()) != null) {
                    layout.oauthStatusValueLabel.setText("!!Eingerichtet");
                } else {
                    layout.oauthStatusValueLabel.setText("!!Nicht eingerichtet");
                }
            } else {
                layout.basicAuthRadio.setSelected2(true);
            }
        } finally {
            layout.encryptionCombo.activateEvents();
        }
    }

    /**
     * Writes the form back into the given setting. Every field is saved whichever auth mode is
     * chosen, including the password and encryption type that are hidden in OAuth mode.
     */
    @Override
    public void saveSetting(MailSetting mailSetting) {
        mailSetting.setHost(layout.hostField.getText());
        // The port is stored as the raw text of the field; it is not parsed or checked here and
        // may be empty.
        mailSetting.setPort(layout.portField.getText());
        mailSetting.setUsername(layout.usernameField.getText());
        mailSetting.setPassword(layout.passwordField.getText());
        // Converts the combo's stored name back to an EncryptionType, the reverse of the item
        // values added in showSetting.
        mailSetting.setEncryptionType(EncryptionType.fromName((String) layout.encryptionCombo.getSelectedUserObject()));
        mailSetting.setEmailMasterSender(layout.masterSenderField.getText());
        mailSetting.setEmailMasterReceiver(layout.masterReceiverField.getText());
        // The OAuth flag comes from the radio, so switching radios only changes the stored mode
        // once the setting is saved.
        mailSetting.getMsOAuthSettings().setMsoAuthActive(layout.oauthRadio.isSelected());
    }

    /**
     * Reads the default port of whichever encryption type is currently selected in the combo.
     */
    private int getDefaultPort() {
        return EncryptionType.fromName((String) layout.encryptionCombo.getSelectedUserObject()).getPort();
    }

    /**
     * Called when the encryption combo changes. Normalising the current port text lets a standard
     * port follow the new encryption type while a custom port is kept.
     */
    private void onEncryptionChanged(ControlEvent event) {
        String port = normalizePort(layout.portField.getText());
        layout.portField.setText(port);
    }

    /**
     * Only fills an empty port, unlike normalizePort, which also replaces the three standard
     * ports. It does nothing when OAuth is active.
     */
    private String fillDefaultPort(String port) {
        if (!oauthSettings.isMsoAuthActive()) {
            if (port.isEmpty()) {
                port = String.valueOf(getDefaultPort());
            }
        }
        return port;
    }

    // An empty port or one of the standard SMTP ports is replaced by the default port of the selected encryption type
    private String normalizePort(String port) {
        // With OAuth active, the port is returned unchanged whatever it holds.
        if (!oauthSettings.isMsoAuthActive()) {
            // For example, with port "587" and a new encryption type selected, the field becomes
            // that type's default port. A custom port such as "2525" is returned unchanged.
            if (port.isEmpty() || port.equals(String.valueOf(25)) || port.equals(String.valueOf(465)) || port.equals(String.valueOf(587))) {
                port = String.valueOf(getDefaultPort());
            }
        }
        return port;
    }

    // Returns true (and shows an error) if the address is invalid
    private boolean checkEmailAddress(String address) {
        // The inverted result lets sendTestMail stop at the first bad address with a single "||"
        // test.
        if (CharsetCodec.isValidEmailAddress(address)) {
            return false;
        } else {
            MessageDialogs.showError(Translator.translate2("!!Ungültige E-Mail Adresses: %1", address));
            return true;
        }
    }

    /**
     * Sends a one-off test mail from the current field values, not from the saved setting. Success
     * or failure is reported to the user in a dialog, and failures are also logged.
     */
    private void sendTestMail(ControlEvent event) {
        try {
            // Short-circuit evaluation means that when the sender is invalid, only its error is
            // shown and the recipient is not checked.
            if (checkEmailAddress(layout.senderField.getText()) || checkEmailAddress(layout.recipientField.getText())) {
                return;
            }
            // The path is chosen by the stored OAuth flag of the shown setting, not by the radio.
            // Toggling the radio without saving therefore does not switch the sending method.
            if ((oauthSettings != null) && oauthSettings.isMsoAuthActive()) {
                // The body is a single space and the attachment array is empty, so the test mail
                // carries only the subject.
                OAuthMailSender.send(layout.usernameField.getText(), getAccessToken(),
                                     layout.hostField.getText(), layout.senderField.getText(),
                                     layout.recipientField.getText(), layout.subjectField.getText(),
                                     " ", new String[0], layout.portField.getText(),
                                     false, false, true);
            } else {
                // Recipients are split on commas, so several addresses can be tested at once. A
                // port that is not a number, including an empty one, falls back to 25.
                MailSender.sendMail(layout.hostField.getText(), layout.senderField.getText(), StringUtil.splitTokens(layout.recipientField.getText(), ",", false),
                                    new ArrayList(), layout.subjectField.getText(), " ", null, null,
                                    false, "UTF-8", true, true, StringUtil.parseIntOrDefault(layout.portField.getText(), 25),
                                    EncryptionType.fromName((String) layout.encryptionCombo.getSelectedUserObject()), layout.usernameField.getText(), layout.passwordField.getText());
            }
            // Reached only when the send call above returned without throwing.
            MessageDialogs.showMessage("!!Die Test-E-Mail wurde erfolgreich versandt");
        } catch (Exception e) {
            Logger2.logException(LogCategory.MAIL, LogType.ERROR, e);
            MessageDialogs.showError("!!Die Test-E-Mail konnte nicht gesendet werden");
        }
    }

    /**
     * Chooses the token source for an OAuth test mail.
     */
    private String getAccessToken() {
        // authChanged is set by configureOAuth after a setup that produced a token, and
        // configureOAuth also assigns oauthSetup. In that case the new token from that dialog is
        // used instead of the stored one.
        if (oauthSettings.isAuthChanged()) {
            return oauthSetup.getOAuthClient().getTokenResponse().getAccess_token();
        } else {
            // Otherwise the token stored in TokenManager under the shown setting's alias is used.
            return TokenManager.getInstance().getAccessToken2(alias);
        }
    }

    /**
     * Opens a fresh OAuth setup dialog for the shown settings and alias each time. The previous
     * oauthSetup is replaced.
     */
    private void configureOAuth(ControlEvent event) {
        oauthSetup = new OAuthSettingsPanel(oauthSettings, alias);
        boolean closeOauthSettings = oauthSetup.showDialog();
        // authChanged is only raised when the dialog returns true and its client holds a token
        // response. A cancelled or tokenless run leaves the flag as it was.
        if (closeOauthSettings) {
            if (oauthSetup.getOAuthClient() != null) {
                if (oauthSetup.getOAuthClient().getTokenResponse() != null) {
                    oauthSettings.setAuthChanged(true);
                }
            }
        }
    }

    /**
     * Both radio handlers pass the basic-auth radio's actual state, so the result is the same
     * whichever radio fired the change.
     */
    private void onOAuthSelected(ControlEvent event) {
        setAuthFieldsVisible(layout.basicAuthRadio.isSelected());
    }

    /**
     * Also fires when this radio is deselected, which is why it reads the state rather than
     * assuming true.
     */
    private void onBasicAuthSelected(ControlEvent event) {
        setAuthFieldsVisible(layout.basicAuthRadio.isSelected());
    }

    /**
     * Shows either the password and encryption controls or the OAuth button and status labels,
     * never both groups. Host, port and username stay visible in both modes.
     */
    private void setAuthFieldsVisible(boolean useBasicAuth) {
        layout.passwordLabel.setVisible(useBasicAuth);
        layout.passwordField.setVisible(useBasicAuth);
        layout.encryptionLabel.setVisible(useBasicAuth);
        layout.encryptionCombo.setVisible(useBasicAuth);
        layout.configureOAuthButton.setVisible(!useBasicAuth);
        layout.oauthStatusLabel.setVisible(!useBasicAuth);
        layout.oauthStatusValueLabel.setVisible(!useBasicAuth);
    }

    /**
     * Storage path the superclass uses for this configuration.
     */
    @Override
    public String defaultPath() {
        return "dwsettings/transfer/mail";
    }

    /**
     * Name the superclass uses for this configuration.
     */
    @Override
    protected String currentName() {
        return "mail";
    }

    /**
     * Builds a new form and stores it in layout. The constructor passes null as the translator.
     */
    @Override
    protected void createLayout(Translator translator) {
        // Building MailLayout also creates authButtonGroup as a side effect.
        layout = new MailLayout(translator);
        layout.setDesignResolution(96);
    }

    /**
     * Form holding every control. The outer class reaches its private fields directly. Rows are
     * positioned by their row number in the constraints, not by the order in which children are
     * added.
     */
    private class MailLayout extends GuiPanel {

        private GuiLabel baseSettingsHeader;
        private GuiPanel separator1;
        private GuiLabel hostLabel;
        private GuiTextField hostField;
        private GuiLabel portLabel;
        private GuiLabel portHintLabel;
        private GuiTextField portField;
        private GuiLabel securityHeader;
        private GuiPanel separator2;
        private GuiLabel usernameLabel;
        private GuiTextField usernameField;
        private GuiLabel passwordLabel;
        private GuiLabel encryptionLabel;
        private GuiComboBox<Object> encryptionCombo;
        private GuiLabel testHeader;
        private GuiPanel separator3;
        private GuiLabel senderLabel;
        private GuiTextField senderField;
        private GuiLabel recipientLabel;
        private GuiTextField recipientField;
        private GuiLabel subjectLabel;
        private GuiTextField subjectField;
        private GuiButton sendButton;
        private GuiLabel masterSenderLabel;
        private GuiLabel masterSenderHintLabel;
        private GuiTextField masterSenderField;
        private GuiLabel masterReceiverLabel;
        private GuiLabel masterReceiverHintLabel;
        private GuiTextField masterReceiverField;
        private PasswordTextField passwordField;
        private GuiRadioButton basicAuthRadio;
        private GuiRadioButton oauthRadio;
        private GuiButton configureOAuthButton;
        private GuiLabel oauthStatusLabel;
        private GuiLabel oauthStatusValueLabel;

        /**
         * Builds the auth button group and then each control in its own block. Each block sets the
         * same scaling and translator options, assigns grid constraints and adds the control as a
         * child.
         */
        private MailLayout(Translator translator) {
            // Assigns the outer class's field; the group is configured here but never added as a
            // child of the panel.
            authButtonGroup = new ButtonGroup2();
            authButtonGroup.setName("buttongroupAuth");
            authButtonGroup.setDesignResolution(96);
            authButtonGroup.applyTranslator(translator);
            authButtonGroup.setScaleForResolution(true);
            authButtonGroup.setMinimumWidth(10);
            authButtonGroup.setMinimumHeight(10);
            authButtonGroup.setGroupName("buttongroupAuth");
            // The panel itself gets the same translator and resolution scaling as its children.
            applyTranslator(translator);
            setScaleForResolution(true);
            // Grid-bag layout without centering, so the rows start at the panel's top-left rather
            // than floating in the middle.
            LayoutGridBag layGrid_2 = new LayoutGridBag();
            layGrid_2.setCentered(false);
            setLayout(layGrid_2);
            {
                baseSettingsHeader = new GuiLabel();
                baseSettingsHeader.setName("baseSettingsHeaderLabel");
                baseSettingsHeader.setDesignResolution(96);
                baseSettingsHeader.applyTranslator(translator);
                baseSettingsHeader.setScaleForResolution(true);
                baseSettingsHeader.setMinimumWidth(10);
                baseSettingsHeader.setMinimumHeight(10);
                baseSettingsHeader.setFontStyle(DWFontStyle.BOLD);
                baseSettingsHeader.setText("!!Standardeinstellungen");
                // Column 0, row 0, spanning both columns. The larger first inset of 15 sets the
                // section header apart from the content above it.
                GridBagConstraintsData con = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0, "w", "n", 15, 0, 0, 0);
                baseSettingsHeader.setConstraints(con);
                addChild2(baseSettingsHeader);
            }
            {
                // A panel with a minimum height of 1 and a shadow-colored background acts as a
                // horizontal rule. Its "h" constraint stretches it across both columns under the
                // header.
                separator1 = new GuiPanel();
                separator1.setName("sep_1");
                separator1.setDesignResolution(96);
                separator1.applyTranslator(translator);
                separator1.setScaleForResolution(true);
                separator1.setMinimumWidth(10);
                separator1.setMinimumHeight(1);
                separator1.setBackgroundColor(new NamedColor("clBtnShadow"));
                separator1.setBorderColor(new NamedColor("clBtnShadow"));
                LayoutBorder layBor_3 = new LayoutBorder();
                separator1.setLayout(layBor_3);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "c", "h", 4, 0, 4, 0);
                separator1.setConstraints(con);
                addChild2(separator1);
            }
            {
                hostLabel = new GuiLabel();
                hostLabel.setName("hostLabel");
                hostLabel.setDesignResolution(96);
                hostLabel.applyTranslator(translator);
                hostLabel.setScaleForResolution(true);
                hostLabel.setText("!!Server:");
                hostLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                // Labels sit in column 0 anchored east, and their fields sit in column 1 anchored
                // west, so each label lines up against its field.
                GridBagConstraintsData con = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                hostLabel.setConstraints(con);
                addChild2(hostLabel);
            }
            {
                hostField = new GuiTextField();
                hostField.setName("hostTextfield");
                hostField.setDesignResolution(96);
                hostField.applyTranslator(translator);
                hostField.setScaleForResolution(true);
                hostField.setMinimumWidth(200);
                hostField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                hostField.setConstraints(con);
                addChild2(hostField);
            }
            {
                portLabel = new GuiLabel();
                portLabel.setName("portLabel");
                portLabel.setDesignResolution(96);
                portLabel.applyTranslator(translator);
                portLabel.setScaleForResolution(true);
                {
                    // The hint is never added as a child; it only serves as the port label's
                    // tooltip. Its text matches what fillDefaultPort and normalizePort do with an
                    // empty port.
                    portHintLabel = new GuiLabel();
                    portHintLabel.setName("SCN502831");
                    portHintLabel.setDesignResolution(96);
                    portHintLabel.applyTranslator(translator);
                    portHintLabel.setScaleForResolution(true);
                    portHintLabel.setText("!!Leer für Default-Port");
                    portLabel.setTooltipControl(portHintLabel);
                    portLabel.setText("!!Port:");
                }
                portLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                portLabel.setConstraints(con);
                addChild2(portLabel);
            }
            {
                portField = new GuiTextField();
                portField.setName("portTextfield");
                portField.setDesignResolution(96);
                portField.applyTranslator(translator);
                portField.setScaleForResolution(true);
                // Equal minimum and maximum widths give the port field a fixed width of 75.
                portField.setMinimumWidth(75);
                portField.setMaximumWidth(75);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                portField.setConstraints(con);
                addChild2(portField);
            }
            {
                securityHeader = new GuiLabel();
                securityHeader.setName("securitySettingsHeaderLabel");
                securityHeader.setDesignResolution(96);
                securityHeader.applyTranslator(translator);
                securityHeader.setScaleForResolution(true);
                securityHeader.setMinimumWidth(10);
                securityHeader.setMinimumHeight(10);
                securityHeader.setFontStyle(DWFontStyle.BOLD);
                securityHeader.setText("!!Sicherheit");
                GridBagConstraintsData con = new GridBagConstraintsData(0, 22, 2, 1, 0.0, 0.0, "w", "n", 15, 0, 0, 0);
                securityHeader.setConstraints(con);
                addChild2(securityHeader);
            }
            {
                separator2 = new GuiPanel();
                separator2.setName("sep_2");
                separator2.setDesignResolution(96);
                separator2.applyTranslator(translator);
                separator2.setScaleForResolution(true);
                separator2.setMinimumWidth(10);
                separator2.setMinimumHeight(1);
                separator2.setBackgroundColor(new NamedColor("clBtnShadow"));
                separator2.setBorderColor(new NamedColor("clBtnShadow"));
                LayoutBorder layBor_3 = new LayoutBorder();
                separator2.setLayout(layBor_3);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 23, 2, 1, 0.0, 0.0, "c", "h", 4, 0, 4, 0);
                separator2.setConstraints(con);
                addChild2(separator2);
            }
            {
                usernameLabel = new GuiLabel();
                usernameLabel.setName("usernameLabel");
                usernameLabel.setDesignResolution(96);
                usernameLabel.applyTranslator(translator);
                usernameLabel.setScaleForResolution(true);
                usernameLabel.setText("!!Benutzername:");
                usernameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 27, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                usernameLabel.setConstraints(con);
                addChild2(usernameLabel);
            }
            {
                usernameField = new GuiTextField();
                usernameField.setName("usernameTextfield");
                usernameField.setDesignResolution(96);
                usernameField.applyTranslator(translator);
                usernameField.setScaleForResolution(true);
                usernameField.setMinimumWidth(200);
                usernameField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 27, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                usernameField.setConstraints(con);
                addChild2(usernameField);
            }
            {
                passwordLabel = new GuiLabel();
                passwordLabel.setName("passwordLabel");
                passwordLabel.setDesignResolution(96);
                passwordLabel.applyTranslator(translator);
                passwordLabel.setScaleForResolution(true);
                passwordLabel.setText("!!Passwort:");
                passwordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 32, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                passwordLabel.setConstraints(con);
                addChild2(passwordLabel);
            }
            {
                encryptionLabel = new GuiLabel();
                encryptionLabel.setName("encryptionLabel");
                encryptionLabel.setDesignResolution(96);
                encryptionLabel.applyTranslator(translator);
                encryptionLabel.setScaleForResolution(true);
                encryptionLabel.setText("!!Verschlüsselungstyp:");
                encryptionLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 37, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                encryptionLabel.setConstraints(con);
                addChild2(encryptionLabel);
            }
            {
                encryptionCombo = new GuiComboBox<>();
                encryptionCombo.setName("encryptionCombobox");
                encryptionCombo.setDesignResolution(96);
                encryptionCombo.applyTranslator(translator);
                encryptionCombo.setScaleForResolution(true);
                encryptionCombo.setMinimumWidth(10);
                encryptionCombo.setMinimumHeight(10);
                // The only trigger for port normalisation. showSetting switches this listener off
                // while it rebuilds the list.
                encryptionCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onEncryptionChanged(event);
                    }
                });
                GridBagConstraintsData con = new GridBagConstraintsData(1, 37, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                encryptionCombo.setConstraints(con);
                addChild2(encryptionCombo);
            }
            {
                testHeader = new GuiLabel();
                testHeader.setName("testSettingsHeaderLabel");
                testHeader.setDesignResolution(96);
                testHeader.applyTranslator(translator);
                testHeader.setScaleForResolution(true);
                testHeader.setMinimumWidth(10);
                testHeader.setMinimumHeight(10);
                testHeader.setFontStyle(DWFontStyle.BOLD);
                testHeader.setText("!!Testen...");
                GridBagConstraintsData con = new GridBagConstraintsData(0, 52, 2, 1, 0.0, 0.0, "w", "n", 15, 0, 0, 0);
                testHeader.setConstraints(con);
                addChild2(testHeader);
            }
            {
                separator3 = new GuiPanel();
                separator3.setName("sep_3");
                separator3.setDesignResolution(96);
                separator3.applyTranslator(translator);
                separator3.setScaleForResolution(true);
                separator3.setMinimumWidth(10);
                separator3.setMinimumHeight(1);
                separator3.setBackgroundColor(new NamedColor("clBtnShadow"));
                separator3.setBorderColor(new NamedColor("clBtnShadow"));
                LayoutBorder layBor_3 = new LayoutBorder();
                separator3.setLayout(layBor_3);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 53, 2, 1, 0.0, 0.0, "c", "h", 4, 0, 4, 0);
                separator3.setConstraints(con);
                addChild2(separator3);
            }
            {
                senderLabel = new GuiLabel();
                senderLabel.setName("emailSenderLabel");
                senderLabel.setDesignResolution(96);
                senderLabel.applyTranslator(translator);
                senderLabel.setScaleForResolution(true);
                senderLabel.setText("!!Absender:");
                senderLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 62, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                senderLabel.setConstraints(con);
                addChild2(senderLabel);
            }
            {
                senderField = new GuiTextField();
                senderField.setName("emailSenderTextfield");
                senderField.setDesignResolution(96);
                senderField.applyTranslator(translator);
                senderField.setScaleForResolution(true);
                senderField.setMinimumWidth(200);
                senderField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 62, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                senderField.setConstraints(con);
                addChild2(senderField);
            }
            {
                recipientLabel = new GuiLabel();
                recipientLabel.setName("emailRecipientLabel");
                recipientLabel.setDesignResolution(96);
                recipientLabel.applyTranslator(translator);
                recipientLabel.setScaleForResolution(true);
                recipientLabel.setText("!!Empfänger:");
                recipientLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 67, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                recipientLabel.setConstraints(con);
                addChild2(recipientLabel);
            }
            {
                recipientField = new GuiTextField();
                recipientField.setName("emailRecipientTextfield");
                recipientField.setDesignResolution(96);
                recipientField.applyTranslator(translator);
                recipientField.setScaleForResolution(true);
                recipientField.setMinimumWidth(200);
                recipientField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 67, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                recipientField.setConstraints(con);
                addChild2(recipientField);
            }
            {
                subjectLabel = new GuiLabel();
                subjectLabel.setName("emailSubjectLabel");
                subjectLabel.setDesignResolution(96);
                subjectLabel.applyTranslator(translator);
                subjectLabel.setScaleForResolution(true);
                subjectLabel.setText("!!Betreff:");
                subjectLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                GridBagConstraintsData con = new GridBagConstraintsData(0, 72, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                subjectLabel.setConstraints(con);
                addChild2(subjectLabel);
            }
            {
                subjectField = new GuiTextField();
                subjectField.setName("emailSubjectTextfield");
                subjectField.setDesignResolution(96);
                subjectField.applyTranslator(translator);
                subjectField.setScaleForResolution(true);
                subjectField.setMinimumWidth(200);
                subjectField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 72, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                subjectField.setConstraints(con);
                addChild2(subjectField);
            }
            {
                sendButton = new GuiButton();
                sendButton.setName("emailSendButton");
                sendButton.setDesignResolution(96);
                sendButton.applyTranslator(translator);
                sendButton.setScaleForResolution(true);
                sendButton.setMnemonicEnabled(true);
                sendButton.setText("!!Abschicken");
                // The action event runs sendTestMail with whatever is currently typed in the form.
                sendButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        sendTestMail(event);
                    }
                });
                GridBagConstraintsData con = new GridBagConstraintsData(1, 82, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 0);
                sendButton.setConstraints(con);
                addChild2(sendButton);
            }
            {
                masterSenderLabel = new GuiLabel();
                masterSenderLabel.setName("emailMasterSenderLabel");
                masterSenderLabel.setDesignResolution(96);
                masterSenderLabel.applyTranslator(translator);
                masterSenderLabel.setScaleForResolution(true);
                {
                    masterSenderHintLabel = new GuiLabel();
                    masterSenderHintLabel.setName("SLF502834");
                    masterSenderHintLabel.setDesignResolution(96);
                    masterSenderHintLabel.applyTranslator(translator);
                    masterSenderHintLabel.setScaleForResolution(true);
                    masterSenderHintLabel.setText("!!Master Absenderadresse");
                    masterSenderLabel.setTooltipControl(masterSenderHintLabel);
                    masterSenderLabel.setText("!!Master Account (Sender):");
                }
                masterSenderLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                // Added after the test section but placed in row 17, so the master sender appears
                // between the port row (15) and the security header (22).
                GridBagConstraintsData con = new GridBagConstraintsData(0, 17, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                masterSenderLabel.setConstraints(con);
                addChild2(masterSenderLabel);
            }
            {
                masterSenderField = new GuiTextField();
                masterSenderField.setName("emailMasterSenderTextfield");
                masterSenderField.setDesignResolution(96);
                masterSenderField.applyTranslator(translator);
                masterSenderField.setScaleForResolution(true);
                masterSenderField.setMinimumWidth(200);
                masterSenderField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 17, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                masterSenderField.setConstraints(con);
                addChild2(masterSenderField);
            }
            {
                masterReceiverLabel = new GuiLabel();
                masterReceiverLabel.setName("emailMasterReceiverLabel");
                masterReceiverLabel.setDesignResolution(96);
                masterReceiverLabel.applyTranslator(translator);
                masterReceiverLabel.setScaleForResolution(true);
                {
                    masterReceiverHintLabel = new GuiLabel();
                    masterReceiverHintLabel.setName("DRT502834");
                    masterReceiverHintLabel.setDesignResolution(96);
                    masterReceiverHintLabel.applyTranslator(translator);
                    masterReceiverHintLabel.setScaleForResolution(true);
                    masterReceiverHintLabel.setText("!!Master Empfängeradresse");
                    masterReceiverLabel.setTooltipControl(masterReceiverHintLabel);
                    masterReceiverLabel.setText("!!Master Account (Empfänger):");
                }
                masterReceiverLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                // Row 19 places the master receiver directly after the master sender and still
                // before the security section.
                GridBagConstraintsData con = new GridBagConstraintsData(0, 19, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
                masterReceiverLabel.setConstraints(con);
                addChild2(masterReceiverLabel);
            }
            {
                masterReceiverField = new GuiTextField();
                masterReceiverField.setName("emailMasterReceiverTextfield");
                masterReceiverField.setDesignResolution(96);
                masterReceiverField.applyTranslator(translator);
                masterReceiverField.setScaleForResolution(true);
                masterReceiverField.setMinimumWidth(200);
                masterReceiverField.setMaximumWidth(400);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 19, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                masterReceiverField.setConstraints(con);
                addChild2(masterReceiverField);
            }
            {
                // Uses PasswordTextField with the password input type so the entered value is
                // masked. Unlike the other text fields, it sets a minimum width but no maximum
                // width.
                passwordField = new PasswordTextField();
                passwordField.setName("passwordTextfield");
                passwordField.setDesignResolution(96);
                passwordField.applyTranslator(translator);
                passwordField.setScaleForResolution(true);
                passwordField.setMinimumWidth(200);
                passwordField.setMinimumHeight(10);
                passwordField.setInputType(GuiTextField.InputType.PASSWORD);
                GridBagConstraintsData con = new GridBagConstraintsData(1, 32, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
                passwordField.setConstraints(con);
                addChild2(passwordField);
            }
            {
                // Listens to onChangeEvent, so both selecting and deselecting it calls
                // onBasicAuthSelected.
                basicAuthRadio = new GuiRadioButton();
                basicAuthRadio.setName("radiobuttonBasicAuth");
                basicAuthRadio.setDesignResolution(96);
                basicAuthRadio.applyTranslator(translator);
                basicAuthRadio.setScaleForResolution(true);
                basicAuthRadio.setMinimumWidth(10);
                basicAuthRadio.setMinimumHeight(10);
                basicAuthRadio.setText("!!Basic-Auth");
                basicAuthRadio.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onBasicAuthSelected(event);
                    }
                });
                // Column 0 anchored east, next to the OAuth radio in column 1 anchored west, puts
                // the two choices side by side in row 24.
                GridBagConstraintsData con = new GridBagConstraintsData(0, 24, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4);
                basicAuthRadio.setConstraints(con);
                addChild2(basicAuthRadio);
            }
            {
                oauthRadio = new GuiRadioButton();
                oauthRadio.setName("radiobuttonOAuth");
                oauthRadio.setDesignResolution(96);
                oauthRadio.applyTranslator(translator);
                oauthRadio.setScaleForResolution(true);
                oauthRadio.setMinimumWidth(10);
                oauthRadio.setMinimumHeight(10);
                oauthRadio.setText("!!OAuth2");
                oauthRadio.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onOAuthSelected(event);
                    }
                });
                GridBagConstraintsData con = new GridBagConstraintsData(1, 24, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 4);
                oauthRadio.setConstraints(con);
                addChild2(oauthRadio);
            }
            {
                // Hidden in basic-auth mode by setAuthFieldsVisible. Pressing it runs
                // configureOAuth.
                configureOAuthButton = new GuiButton();
                configureOAuthButton.setName("buttonConfigureOAuth");
                configureOAuthButton.setDesignResolution(96);
                configureOAuthButton.applyTranslator(translator);
                configureOAuthButton.setScaleForResolution(true);
                configureOAuthButton.setMinimumWidth(100);
                configureOAuthButton.setMinimumHeight(10);
                configureOAuthButton.setMnemonicEnabled(true);
                configureOAuthButton.setText("!!OAuth einrichten");
                configureOAuthButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        configureOAuth(event);
                    }
                });
                // Row 40 falls between the encryption row (37) and the status row (42). The
                // encryption controls and this button are never shown together.
                GridBagConstraintsData con = new GridBagConstraintsData(1, 40, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 4);
                configureOAuthButton.setConstraints(con);
                addChild2(configureOAuthButton);
            }
            {
                oauthStatusLabel = new GuiLabel();
                oauthStatusLabel.setName("labelOAuthStatus");
                oauthStatusLabel.setDesignResolution(96);
                oauthStatusLabel.applyTranslator(translator);
                oauthStatusLabel.setScaleForResolution(true);
                oauthStatusLabel.setMinimumWidth(10);
                oauthStatusLabel.setMinimumHeight(10);
                oauthStatusLabel.setText("!!OAuth Status:");
                GridBagConstraintsData con = new GridBagConstraintsData(0, 42, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4);
                oauthStatusLabel.setConstraints(con);
                addChild2(oauthStatusLabel);
            }
            {
                // Shows whether tokens exist for the alias. showSetting rewrites it only when the
                // setting uses OAuth.
                oauthStatusValueLabel = new GuiLabel();
                oauthStatusValueLabel.setName("labelOAuthStatusValue");
                oauthStatusValueLabel.setDesignResolution(96);
                oauthStatusValueLabel.applyTranslator(translator);
                oauthStatusValueLabel.setScaleForResolution(true);
                oauthStatusValueLabel.setMinimumWidth(10);
                oauthStatusValueLabel.setMinimumHeight(10);
                // Starting text, kept until showSetting finds stored tokens for an OAuth setting.
                oauthStatusValueLabel.setText("!!Nicht eingerichtet");
                GridBagConstraintsData con = new GridBagConstraintsData(1, 42, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 4);
                oauthStatusValueLabel.setConstraints(con);
                addChild2(oauthStatusValueLabel);
            }
        }
    }
}
