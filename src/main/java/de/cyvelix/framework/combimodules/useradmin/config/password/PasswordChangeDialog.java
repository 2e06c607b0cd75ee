/*
 * Builds and runs a modal dialog in which a user changes their own password. changePassword
 * creates the dialog object, whose constructor builds the PasswordChangePanel and then wires it
 * up, and wraps that panel in a GuiWindowForPanelWrapper. The wrapper's OK hook calls
 * updatePassword and its cancel hook calls clearFields. updatePassword checks the form, verifies
 * the current password against the stored user, checks the new one against the user's password
 * policy and history, then writes it with a fresh salt. A change listener on the two new-password
 * fields recolours them while the user types. The panel's button fills both fields with a
 * generated password, and its checkbox reveals or masks them.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Diese Klasse erzeugt den Dialog zum Ändern eines Benutzerpassworts.
 * Der Dialog wird als GuiWindowForPanelWrapper dargestellt. Die Aktionen beim Drücken der Knöpfe Abbrechen und
 * Kennwort ändern werden in der Klasse selbst behandelt. Zurückgegeben wird ein boolean-Wert (true, wenn das
 * Passwort erfolgreich aktualisiert wurde und false, wenn der Nutzer abgebrochen hat)
 * <p>
 * Aufbau des Dialogs:
 * +------------------------------------------------+
 * |  < Überschrift:                          >     |
 * |  Benutzername:   < textfield             >     |
 * |  Aktuelles Pass: < textfield pw tooltip  >     |
 * |  Generieren:     < button, checkbox      >     |
 * |  Neues Pass:     < textfield pw tooltip  >     |
 * |  Wdh neues Pass: < textfield pw tooltip  >     |
 * +------------------------------------------------+
 * ( Hinweis: der Benutzername ist nicht editierbar)
 */
public class PasswordChangeDialog implements Serializable {

    /**
     * Values from the constructor, kept for the dialog's lifetime. userId keys the user lookup,
     * each policy lookup and the password write. userName fills the read-only name field.
     */
    private ConnectionPool dbPool;
    private String userId,
            userName;
    private ConfigBase config;
    private PasswordPolicyConfig policySettings;
    /**
     * Assigned by createPanel before initialize runs. The wrapper displays it, and every handler
     * reads and writes its private fields, which Java lets the enclosing class reach.
     */
    protected PasswordChangePanel panel;

    /**
     * Dies die Einstiegs-Methode zum Ändern des Nutzerpassworts
     *
     * @param userId   ID des Benutzers
     * @param userName angezeigter Benutzername
     * @param dbPool   Datenbank-Pool der Anwendung
     * @param config   Konfiguration der Anwendung
     * @return Ergebnis des modalen Dialogs
     */
    public static boolean changePassword(final String userId, final String userName, final ConnectionPool dbPool, ConfigBase config) {
        // Declared final so the anonymous wrapper subclass below can call back into this dialog
        // instance.
        final PasswordChangeDialog dialog = new PasswordChangeDialog(userId, userName, dbPool, config);
        // The anonymous subclass routes the wrapper's OK and cancel actions to this dialog. Title,
        // dialog style and FIXED mode are passed straight through.
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(dialog.panel, Translator.translate("!!Kennwortaktualisierung"), GuiButtonPanel.DialogStyle.DIALOG, false, GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.FIXED) {
            @Override
            protected boolean confirmOk() {
                // Reports updatePassword's result to the wrapper. The success message appears only
                // when the write went through. Each failure path inside updatePassword either
                // shows its own message or only logs.
                boolean updated = dialog.updatePassword();
                if (updated) {
                    MessageDialogs.showInfo("!!Sie haben Ihr Kennwort erfolgreich aktualisiert.");
                }
                return updated;
            }

            @Override
            protected void onCancel() {
                // Cancelling wipes the three password fields, so typed passwords do not stay in
                // the panel.
                dialog.clearFields();
            }
        };
        // Only the OK button's label changes; its action is still confirmOk above.
        wrapper.getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.OK).setText("!!Kennwort ändern");
        // True only when the modal ends with OK; any other modal result yields false.
        return wrapper.showModal() == ModalResult.OK;
    }

    public PasswordChangeDialog(String userId, String userName, ConnectionPool dbPool, ConfigBase config) {
        this.dbPool = dbPool;
        this.userId = userId;
        this.userName = userName;
        this.config = config;
        // Order matters: initialize writes to panel fields, so the panel must exist first.
        // createPanel is protected and receives a null translator here.
        createPanel(null);
        initialize();
    }

    protected void initialize() {
        panel.usernameField.setText(userName);
        // Kennwortrichtlinien aus der Konfiguration lesen
        policySettings = new PasswordPolicyConfig();
        policySettings.read(config, "userAdmin/settings/passwordPolices");
        // Both new-password fields share one listener, so editing either one re-evaluates the pair
        // together.
        panel.newPasswordField.addEventListener(changeListener);
        panel.repNewPasswordField.addEventListener(changeListener);
    }

    /**
     * Applies the checkbox state to both new-password fields: ticked shows plain text, unticked
     * masks them again.
     */
    private void togglePasswordVisibility(ControlEvent c1) {
        if (panel.showPasswordCheckbox.isSelected()) { //Nutzer will zu betrachtbaren Kennwort wechseln
            panel.newPasswordField.setInputType(GuiTextField.InputType.TEXT);
            panel.repNewPasswordField.setInputType(GuiTextField.InputType.TEXT);
        } else { //Nutzer will zu Kennwörter in "Dot mode" wechseln
            panel.newPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
            panel.repNewPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
        }
    }

    /**
     * Generates a secure password according to the user's password policy
     * and puts it into the password and password repetition text fields
     */
    private void generatePassword(ControlEvent c1) {
        String password = null;
        try {
            // The policy is looked up afresh for this user on every click. The password is
            // generated from the name in the read-only field.
            password = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, dbPool).
                    getASecurePassword(panel.usernameField.getText()); //nehme den Nutzernamen aus der Box

        } catch (SQLException e1) {
            // A SQLException is only logged, leaving password null so the error message below
            // appears. Other exceptions are not caught here.
            Logger2.getInstance().logException(e1);
        }
        if (password != null) {
            // Both fields get the same value, so a generated password passes the equality check in
            // updatePassword.
            panel.newPasswordField.setText(password);
            panel.repNewPasswordField.setText(password);
        } else
            MessageDialogs.showError(Translator.translate("!!Generierung fehlgeschlagen. Versuchen Sie es noch einmal."));
    }

    /**
     * Returns true only after the new password is stored. Each check below returns false on
     * failure, so the first failing check in this order decides what the user sees.
     */
    protected boolean updatePassword() {
        String userNameInput, currentPassword, newPassword, repeatPassword;

        userNameInput = panel.usernameField.getText();
        currentPassword = panel.currentPasswordField.getText();
        newPassword = panel.newPasswordField.getText();
        repeatPassword = panel.repNewPasswordField.getText();

        // Gültigkeitsprüfungen
        if (StringUtil.allEmpty(new String[]{currentPassword})) {
            MessageDialogs.showError("!!Bitte geben Sie das aktuelle Kennwort ein");
            panel.currentPasswordField.requestFocus();
            return false;
        }
        if (StringUtil.allEmpty(new String[]{newPassword})) {
            MessageDialogs.showError("!!Bitte geben Sie das neue Kennwort ein. Kennwörter dürfen nicht leer sein.");
            panel.newPasswordField.requestFocus();
            return false;
        }
        if (StringUtil.allEmpty(new String[]{repeatPassword})) {
            MessageDialogs.showError("!!Bitte geben Sie das neue Kennwort wiederholt ein.");
            panel.repNewPasswordField.requestFocus();
            return false;
        }
        if (!newPassword.equals(repeatPassword)) {
            MessageDialogs.showError("!!Das neue Kennwort stimmt nicht mit der Wiederholung überein.");
            panel.repNewPasswordField.requestFocus();
            return false;
        }
        User user = null;
        try {
            // The stored user is loaded by id. A query error and a missing user both end with the
            // same database error message, but only the query error is logged.
            user = User.findUserById(dbPool, null, userId);
        } catch (SQLException e1) {
            showDatabaseError();
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e1);
            return false;
        }
        if (user == null) {
            showDatabaseError();
            return false;
        }
        // The typed current password must match the stored one before any policy or history work
        // starts. A mismatch shows an info dialog rather than an error and leaves focus where it
        // is.
        if (!user.checkPassword(currentPassword, false)) { //Nutzer hat das Kennwort nicht richtig eingegeben
            MessageDialogs.showInfo("!!Das aktuelle Kennwort ist falsch.");
            return false;
        }
        DbSession session = null;
        try {
            // From here on, every return and every exception passes through the finally block,
            // which closes this session.
            session = dbPool.openSqlHandle();
            PasswordPolicy passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, dbPool);
            // The policy is checked against the name from the field. On failure, the warning
            // appends the policy's hints in the current language.
            if (!passwordPolicy.isPasswordOk(newPassword, userNameInput)) { // das neue Kennwort entspricht nicht den Richtlinien
                MessageDialogs.showWarning(
                        Translator.translate("!!Das Kennwort entspricht nicht der gesetzten Kennwortrichtlinie.")
                                + "\n" + passwordPolicy.getHints().getText(Translator.getCurrentLanguage()));
                return false;
            }

            // A new salt is made for this change and handed both to the history check and to the
            // final write.
            String salt = PasswordHasher.generateSalt();
            // checkHistory returns null when the password counts as already used. Any non-null
            // result is stored along with the new password. The explicit rollback happens only on
            // the null path.
            String history = passwordPolicy.checkHistory(userId, newPassword, salt, dbPool);
            if (history == null) {
                MessageDialogs.showWarning("!!Das Kennwort wurde bereits verwendet");
                session.rollback();
                return false;
            }
            // Writes the new password, salt and history value through the session opened above.
            User.changeUserPasswordWithSalt(dbPool, session, userId, userNameInput, newPassword, salt, true, history);
        } catch (SQLException e) {
            MessageDialogs.showWarning("!!Ein interner Fehler ist aufgetreten. Versuchen Sie es erneut");
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
            return false;
        } catch (ConnectionPoolException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
            return false;
        } catch (Exception e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
            return false;
        } finally {
            // session stays null when openSqlHandle itself throws, so in that case nothing is
            // closed.
            if (session != null) {
                session.close();
            }
        }
        return true;
    }

    /**
     * Shared by both failure paths of the user lookup in updatePassword.
     */
    private void showDatabaseError() {
        MessageDialogs.showError("!!Fehler beim Zugriff auf die Datenbank. Bitte wenden Sie sich an den Administrator");
    }

    /**
     * Diese Methode dient dazu, den Text in den 3 Textboxen des Dialogs zu leeren
     */
    public void clearFields() {
        // The read-only user name is left as it is. Focus returns to the current-password field
        // for a new attempt.
        panel.currentPasswordField.setText("");
        panel.newPasswordField.setText("");
        panel.repNewPasswordField.setText("");
        panel.currentPasswordField.requestFocus();
    }

    /**
     * Used only by the change listener. It checks against the userName passed to the constructor,
     * which equals the field text because that field is read-only. A SQLException counts as
     * passing, so a database failure never puts the error background on the fields.
     */
    private boolean checkPolicy(String password) {
        try {
            return PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, dbPool).isPasswordOk(password, userName);
        } catch (SQLException e1) {
            return true; // bei Datenbankfehlern keine Fehlermarkierung
        }
    }

    // markiert die neuen Kennwortfelder je nach Gültigkeit der Eingabe
    private BaseEventListener changeListener = new BaseEventListener("onChangeEvent") {
        @Override
        public void handleEvent(ControlEvent c1) {
            // The pair counts as valid only when both texts are equal, non-empty and accepted by
            // the policy, and both fields always get the same colour. Example: "abc" and "abc"
            // with a passing policy get the normal background. "abc" and "ab", or two empty
            // fields, give both the error background.
            String currentText = panel.newPasswordField.getText();
            if (currentText.equals(panel.repNewPasswordField.getText()) && !currentText.isEmpty() && checkPolicy(currentText)) {
                panel.newPasswordField.setBackgroundColor(DesignColor.textFieldEnabledBackground);
                panel.repNewPasswordField.setBackgroundColor(DesignColor.textFieldEnabledBackground);
            } else {
                panel.newPasswordField.setBackgroundColor(DesignColor.errorBackground);
                panel.repNewPasswordField.setBackgroundColor(DesignColor.errorBackground);
            }
        }
    };

    /**
     * Protected hook called from the constructor before initialize. An override must still assign
     * panel, because initialize and all handlers use it.
     */
    protected void createPanel(Translator translator) {
        panel = new PasswordChangePanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * Inner, non-static class, so the listeners it registers can call generatePassword and
     * togglePasswordVisibility on the enclosing dialog.
     */
    private class PasswordChangePanel extends GuiPanel {

        private GuiLabel titleLabel, usernameLabel;
        private GuiTextField usernameField;
        private GuiLabel usernameTooltip, passwordLabel;
        private GuiTextField currentPasswordField;
        private GuiLabel currentPasswordTooltip, newPasswordLabel;
        private GuiTextField newPasswordField;
        private GuiLabel newPasswordTooltip, repNewPasswordLabel;
        private GuiTextField repNewPasswordField;
        private GuiLabel repNewPasswordTooltip;
        private GuiLabel genPasswordLabel;
        private GuiPanel genPasswordPanel;
        private GuiButton genPasswordButton;
        private CheckBox showPasswordCheckbox;

        /**
         * Create a new Panel for changing a user's password
         *
         * @param translator
         */
        private PasswordChangePanel(Translator translator) {
            // Every control below gets the same setup as this panel: name, design resolution,
            // translator and scaling. The translator is whatever createPanel passes, which is null
            // on the constructor path.
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setLayout(new LayoutGridBag());
            //+ Label: titleLabel
            this.titleLabel = new GuiLabel();
            this.titleLabel.setName("loginLabel");
            this.titleLabel.setDesignResolution(96);
            this.titleLabel.applyTranslator(translator);
            this.titleLabel.setScaleForResolution(true);
            this.titleLabel.setText("!!Kennwortänderung:");
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData titleLabelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 5, 5, 5, 5);
            this.titleLabel.setConstraints(titleLabelConstraints);
            this.addChild2(titleLabel);

            //+ Label: usernameLabel, Eigenschaft: User-Label
            this.usernameLabel = new GuiLabel();
            this.usernameLabel.setName("usernameLabel");
            this.usernameLabel.setDesignResolution(96);
            this.usernameLabel.applyTranslator(translator);
            this.usernameLabel.setScaleForResolution(true);
            this.usernameLabel.setFontStyleByIndex(1);
            this.usernameLabel.setText("!!Benutzername:");
            this.usernameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData usernameLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 5, 5, 5, 5);
            this.usernameLabel.setConstraints(usernameLabelConstraints);
            this.addChild2(usernameLabel);

            //+ Textfeld: usernameTextField, Eigenschaft: User-Textfeld
            this.usernameField = new GuiTextField();
            this.usernameField.setName("usernameTextField");
            this.usernameField.setDesignResolution(96);
            this.usernameField.applyTranslator(translator);
            this.usernameField.setScaleForResolution(true);
            // All four text fields share this minimum width of 200.
            this.usernameField.setMinimumWidth(200);
            // = Label: usernameTextField_Tooltip
            this.usernameTooltip = new GuiLabel();
            this.usernameTooltip.setName("usernameTextField_tooltip");
            this.usernameTooltip.setDesignResolution(96);
            this.usernameTooltip.applyTranslator(translator);
            this.usernameTooltip.setScaleForResolution(true);
            this.usernameTooltip.setText("!!Bitte geben Sie hier Ihren Benutzernamen ein");
            this.usernameField.setTooltipControl(usernameTooltip);
            // Read-only, so the name written by initialize is the one generatePassword and
            // updatePassword read back.
            this.usernameField.setEditable2(false);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData usernameTextFieldConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "b", 5, 5, 5, 5);
            this.usernameField.setConstraints(usernameTextFieldConstraints);
            this.addChild2(usernameField);

            //+ Label: passwordLabel, Eigenschaft: Password-Label
            this.passwordLabel = new GuiLabel();
            this.passwordLabel.setName("passwordLabel");
            this.passwordLabel.setDesignResolution(96);
            this.passwordLabel.applyTranslator(translator);
            this.passwordLabel.setScaleForResolution(true);
            this.passwordLabel.setFontStyleByIndex(1);
            this.passwordLabel.setText("!!Aktuelles Kennwort:");
            this.passwordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData passwordLabelConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 5, 5, 5, 5);
            this.passwordLabel.setConstraints(passwordLabelConstraints);
            this.addChild2(passwordLabel);

            //+ Textfeld: passwordTextField, Eigenschaft: currentPassword-Textfeld
            this.currentPasswordField = new GuiTextField();
            this.currentPasswordField.setName("passwordTextField");
            this.currentPasswordField.setDesignResolution(96);
            this.currentPasswordField.applyTranslator(translator);
            this.currentPasswordField.setScaleForResolution(true);
            this.currentPasswordField.setMinimumWidth(200);
            // = Label: Tooltip des aktuellen Kennworts
            this.currentPasswordTooltip = new GuiLabel();
            this.currentPasswordTooltip.setName("FDN139179");
            this.currentPasswordTooltip.setDesignResolution(96);
            this.currentPasswordTooltip.applyTranslator(translator);
            this.currentPasswordTooltip.setScaleForResolution(true);
            this.currentPasswordTooltip.setText("!!Bitte geben Sie hier Ihr Kennwort ein");
            this.currentPasswordField.setTooltipControl(currentPasswordTooltip);
            // Masked from the start. togglePasswordVisibility never touches this field, so the
            // current password stays hidden even with the checkbox ticked.
            this.currentPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData currentPasswordTextFieldConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "b", 5, 5, 5, 5);
            this.currentPasswordField.setConstraints(currentPasswordTextFieldConstraints);
            this.addChild2(currentPasswordField);

            //+ Label: newPasswordLabel, Eigenschaft: New Password-Label
            this.newPasswordLabel = new GuiLabel();
            this.newPasswordLabel.setName("newPasswordLabel");
            this.newPasswordLabel.setDesignResolution(96);
            this.newPasswordLabel.applyTranslator(translator);
            this.newPasswordLabel.setScaleForResolution(true);
            this.newPasswordLabel.setFontStyleByIndex(1);
            this.newPasswordLabel.setText("!!Neues Kennwort:");
            this.newPasswordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData newPasswordLabelConstraints = new GridBagConstraintsData(0, 29, 1, 1, 0.0, 0.0, "e", "n", 5, 5, 5, 5);
            this.newPasswordLabel.setConstraints(newPasswordLabelConstraints);
            this.addChild2(newPasswordLabel);

            //+ Textfeld: newPasswordTextField, Eigenschaft: NewPassword-TextFeld
            this.newPasswordField = new GuiTextField();
            this.newPasswordField.setName("newPasswordTextField");
            this.newPasswordField.setDesignResolution(96);
            this.newPasswordField.applyTranslator(translator);
            this.newPasswordField.setScaleForResolution(true);
            this.newPasswordField.setMinimumWidth(200);
            // = Label: Tooltip des neuen Kennworts
            this.newPasswordTooltip = new GuiLabel();
            this.newPasswordTooltip.setName("YUP139180");
            this.newPasswordTooltip.setDesignResolution(96);
            this.newPasswordTooltip.applyTranslator(translator);
            this.newPasswordTooltip.setScaleForResolution(true);
            this.newPasswordTooltip.setText("!!Bitte geben Sie hier Ihr Kennwort ein");
            this.newPasswordField.setTooltipControl(newPasswordTooltip);
            // Starts masked; the show-password checkbox switches it together with the repetition
            // field.
            this.newPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData newPasswordTextFieldConstraints = new GridBagConstraintsData(1, 29, 1, 1, 0.0, 0.0, "w", "b", 5, 5, 5, 5);
            this.newPasswordField.setConstraints(newPasswordTextFieldConstraints);
            this.addChild2(newPasswordField);

            //+ Label: repNewPasswordLabel, Eigenschaft: repNewPassword-Label
            this.repNewPasswordLabel = new GuiLabel();
            this.repNewPasswordLabel.setName("repNewPasswordLabel");
            this.repNewPasswordLabel.setDesignResolution(96);
            this.repNewPasswordLabel.applyTranslator(translator);
            this.repNewPasswordLabel.setScaleForResolution(true);
            this.repNewPasswordLabel.setFontStyleByIndex(1);
            this.repNewPasswordLabel.setText("!!Neues Kennwort (Wiederholung):");
            this.repNewPasswordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData repNewPasswordlabelConstraints = new GridBagConstraintsData(0, 39, 1, 1, 0.0, 0.0, "e", "n", 5, 5, 5, 5);
            this.repNewPasswordLabel.setConstraints(repNewPasswordlabelConstraints);
            this.addChild2(repNewPasswordLabel);

            //+ Textfeld: repNewPasswordTextfield, Eigenschaft: NewPassword-Textfeld
            this.repNewPasswordField = new GuiTextField();
            this.repNewPasswordField.setName("repNewPasswordTextField");
            this.repNewPasswordField.setDesignResolution(96);
            this.repNewPasswordField.applyTranslator(translator);
            this.repNewPasswordField.setScaleForResolution(true);
            this.repNewPasswordField.setMinimumWidth(200);
            // = Label: Tooltip der Kennwortwiederholung
            this.repNewPasswordTooltip = new GuiLabel();
            this.repNewPasswordTooltip.setName("AEI139181");
            this.repNewPasswordTooltip.setDesignResolution(96);
            this.repNewPasswordTooltip.applyTranslator(translator);
            this.repNewPasswordTooltip.setScaleForResolution(true);
            this.repNewPasswordTooltip.setText("!!Bitte geben Sie hier Ihr Kennwort ein");
            this.repNewPasswordField.setTooltipControl(repNewPasswordTooltip);
            this.repNewPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData repNewPasswordTextFieldConstraints = new GridBagConstraintsData(1, 39, 1, 1, 0.0, 0.0, "w", "b", 5, 5, 5, 5);
            this.repNewPasswordField.setConstraints(repNewPasswordTextFieldConstraints);
            this.addChild2(repNewPasswordField);

            //+ Label: genPasswordLabel, Eigenschaft: generate Passwords-Label
            this.genPasswordLabel = new GuiLabel();
            this.genPasswordLabel.setName("genPasswordLabel");
            this.genPasswordLabel.setDesignResolution(96);
            this.genPasswordLabel.applyTranslator(translator);
            this.genPasswordLabel.setScaleForResolution(true);
            this.genPasswordLabel.setText("!!Kennwort zufällig generieren:");
            this.genPasswordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData genPasswordlabelConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "e", "n", 5, 5, 5, 5);
            this.genPasswordLabel.setConstraints(genPasswordlabelConstraints);
            this.addChild2(genPasswordLabel);

            //+ Panel: genPasswordPanel, Eigenschaft: Generate Passwords-Panel
            this.genPasswordPanel = new GuiPanel();
            this.genPasswordPanel.setName("genPasswordPanel");
            this.genPasswordPanel.setDesignResolution(96);
            this.genPasswordPanel.applyTranslator(translator);
            this.genPasswordPanel.setScaleForResolution(true);
            this.genPasswordPanel.setMinimumWidth(10);
            this.genPasswordPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            this.genPasswordPanel.setLayout(layoutGridBag);
            {
                //+ Button: genPasswordButton, Eigenschaft: Generate Passwords-Button
                this.genPasswordButton = new GuiButton();
                this.genPasswordButton.setName("genPasswordButton");
                this.genPasswordButton.setDesignResolution(96);
                this.genPasswordButton.applyTranslator(translator);
                this.genPasswordButton.setScaleForResolution(true);
                this.genPasswordButton.setMnemonicEnabled(true);
                this.genPasswordButton.setText("!!Neues Kennwort generieren");
                this.genPasswordButton.setIconTextGap3(0);
                // The click handler only delegates; generatePassword fills both new-password
                // fields.
                this.genPasswordButton.addEventListener(new BaseEventListener(
                        "actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent c1) {
                        PasswordChangeDialog.this.generatePassword(c1);
                    }
                });
                // GridBagConstraints-Eigenschaft
                GridBagConstraintsData genPasswordButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
                this.genPasswordButton.setConstraints(genPasswordButtonConstraints);
                this.genPasswordPanel.addChild2(genPasswordButton);

                //+ Checkbox: showPasswordCheckbox, Eigenschaft: Show password-Checkbox
                this.showPasswordCheckbox = new CheckBox();
                this.showPasswordCheckbox.setName("showPassCheckbox");
                this.showPasswordCheckbox.setDesignResolution(96);
                this.showPasswordCheckbox.applyTranslator(translator);
                this.showPasswordCheckbox.setScaleForResolution(true);
                this.showPasswordCheckbox.setMinimumWidth(10);
                this.showPasswordCheckbox.setMinimumHeight(10);
                this.showPasswordCheckbox.setText("!!Kennwort zeigen");
                // Runs on each change of the checkbox and switches masking for both new-password
                // fields.
                this.showPasswordCheckbox.addEventListener(new BaseEventListener(
                        "onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent c1) {
                        PasswordChangeDialog.this.togglePasswordVisibility(c1);
                    }
                });
                // GridBagConstraints-Eigenschaft
                GridBagConstraintsData showPasswordCheckboxConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
                this.showPasswordCheckbox.setConstraints(showPasswordCheckboxConstraints);
                this.genPasswordPanel.addChild2(showPasswordCheckbox);
            }
            // GridBagConstraints-Eigenschaft
            GridBagConstraintsData genPasswordPanelConstraints = new GridBagConstraintsData(1, 3, 1, 1, 100.0, 0.0, "w", "h", 5, 5, 5, 5);
            this.genPasswordPanel.setConstraints(genPasswordPanelConstraints);
            this.addChild2(genPasswordPanel);
        }
    }

}
