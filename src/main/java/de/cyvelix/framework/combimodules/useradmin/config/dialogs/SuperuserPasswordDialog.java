/*
 * Provides the form panel for setting the superuser 'su' password and entering an email address,
 * checking both as the user types. The constructor builds the controls through writeDesignerExtras
 * before initialize lays them out and wires them, and the fields are used only once that has run.
 * Every field validator and change handler runs the same whole-form validateInput. That check
 * colours the fields and returns a ValidationResult whose message names the last rule that failed.
 * An optional change listener is notified after each edit. Buttons generate a password from the
 * policy or a default generator, show the policy hints, and toggle plain-text display.
 */
package de.cyvelix.framework.combimodules.useradmin.config.dialogs;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordGenerator;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;

public class SuperuserPasswordDialog extends GuiPanel {

    /**
     * Decides whether the password group is shown; when it is hidden, validateInput treats the
     * password as valid.
     */
    private boolean showPasswordPanel;
    /**
     * May be null. Then the hint button is hidden, generation falls back to the default generator,
     * and only the empty and match rules apply.
     */
    private PasswordPolicy passwordPolicy;
    /**
     * Optional callback run after every edit of the three text fields; null is allowed.
     */
    private Runnable changeListener;

    /**
     * Created in writeDesignerExtras, which the constructor calls first. A subclass that overrides
     * that method must still assign this field, or initialize fails on it.
     */
    protected PasswordPanel passwordPanel;

    public SuperuserPasswordDialog(PasswordPolicy passwordPolicy, boolean showPasswordPanel, Runnable changeListener) {
        // Must come first, because initialize adds and wires passwordPanel, which is null until
        // this call.
        writeDesignerExtras((Translator) null);
        this.passwordPolicy = passwordPolicy;
        this.showPasswordPanel = showPasswordPanel;
        this.changeListener = changeListener;
        initialize();
    }

    private void initialize() {
        this.setLayout(new LayoutBorder());
        this.addCenter(passwordPanel);

        // Visibility is set only here, and validateInput reads it back through isVisible to decide
        // whether the password rules apply.
        passwordPanel.passwordGroup.setVisible(showPasswordPanel);
        if (passwordPolicy == null) {
            passwordPanel.policyHelpButton.setVisible(false);
        }
        // Each field's validator runs the whole-form check, not just a check of its own content.
        // For example, a valid email still reports invalid while the two passwords differ,
        // carrying the mismatch message.
        passwordPanel.emailField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                ValidationResult result = validateInput();
                return new ValidationState(result.isValid(), control, result.message);
            }
        });
        // Each edit re-runs validation, which recolours all three fields, before the change
        // listener is told.
        passwordPanel.emailField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                passwordPanel.emailField.getValidator().validate(passwordPanel.emailField);
                notifyChanged();
            }
        });

        passwordPanel.passwordField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                ValidationResult result = validateInput();
                return new ValidationState(result.isValid(), control, result.message);
            }
        });
        passwordPanel.repeatPasswordField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                ValidationResult result = validateInput();
                return new ValidationState(result.isValid(), control, result.message);
            }
        });
        // The password field revalidates and notifies in the same way as the email field.
        passwordPanel.passwordField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                passwordPanel.passwordField.getValidator().validate(passwordPanel.passwordField);
                notifyChanged();
            }
        });
        // Editing the repeat field runs the same whole-form check through the password field's
        // validator, so the repeat field's colour updates as well.
        passwordPanel.repeatPasswordField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                passwordPanel.passwordField.getValidator().validate(passwordPanel.passwordField);
                notifyChanged();
            }
        });
        // Runs once at the end of setup so the field backgrounds reflect the empty form before any
        // edit.
        validateInput();
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /**
     * Each call wraps the current field text in a new SecureString, so later edits do not change a
     * value already returned.
     */
    public SecureString getPassword() {
        return new SecureString(passwordPanel.passwordField.getText());
    }

    /**
     * Returned exactly as typed, without the email check; callers are expected to check
     * validateInput first.
     */
    public String getEmail() {
        return passwordPanel.emailField.getText();
    }

    /**
     * Both flags start false, and isValid requires both to be true. message is null when nothing
     * failed; otherwise it holds the text of the last rule that failed.
     */
    public class ValidationResult {
        public boolean passwordValid = false;
        public boolean emailValid = false;
        public String message;

        public boolean isValid() {
            return emailValid && passwordValid;
        }
    }

    /**
     * The email is checked first and the password rules second, so a password message overwrites
     * the email message. For example, with an invalid email and an empty password, both fields
     * turn red, but the message asks for the new password.
     */
    public ValidationResult validateInput() {
        ValidationResult result = new ValidationResult();
        // Email validieren
        result.emailValid = StringUtil.isValidEmail(passwordPanel.emailField.getText());
        if (!result.emailValid) {
            passwordPanel.emailField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
            result.message = Translator.translate("!!E-Mail-Adresse fehlt.");
        } else {
            passwordPanel.emailField.setBackgroundColor(DesignColor.textFieldEnabledBackground.resolveColor());
        }

        // Passwörter validieren
        result.passwordValid = true;
        String password1 = passwordPanel.passwordField.getText();
        String password2 = passwordPanel.repeatPasswordField.getText();
        // The rules are tried in order, and only the first failure is reported: empty password,
        // empty repeat, mismatch, then policy. For example, "abc" with repeat "abd" passes both
        // empty checks and stops at the mismatch, and the policy is never asked.
        if (passwordPanel.passwordGroup.isVisible() && StringUtil.allEmpty(password1)) {
            result.message = Translator.translate("!!Bitte geben Sie das neue Kennwort ein. Kennwörter dürfen nicht leer sein.");
            result.passwordValid = false;
        } else if (passwordPanel.passwordGroup.isVisible() && StringUtil.allEmpty(password2)) {
            result.message = Translator.translate("!!Bitte geben Sie das neue Kennwort wiederholt ein.");
            result.passwordValid = false;
        } else if (passwordPanel.passwordGroup.isVisible() && !password1.equals(password2)) {
            result.message = Translator.translate("!!Das neue Kennwort stimmt nicht mit der Wiederholung überein.");
            result.passwordValid = false;
        } else if (passwordPanel.passwordGroup.isVisible() && passwordPolicy != null && !passwordPolicy.isPasswordOk(password1, "su")) {
            result.message = Translator.translate("!!Das gewählte Kennwort stimmt nicht mit der gesetzten Standardrichtlinie überein.");
            result.passwordValid = false;
        }
        // Both password fields share one colour, because a mismatch cannot be pinned on either
        // field alone.
        if (!result.passwordValid) {
            passwordPanel.passwordField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
            passwordPanel.repeatPasswordField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else {
            passwordPanel.passwordField.setBackgroundColor(DesignColor.textFieldEnabledBackground.resolveColor());
            passwordPanel.repeatPasswordField.setBackgroundColor(DesignColor.textFieldEnabledBackground.resolveColor());
        }
        return result;
    }

    /**
     * Does nothing without a policy; the matching help button is also hidden in that case. Each
     * hint is translated before display.
     */
    private void showPolicyHints(ControlEvent event) {
        if (passwordPolicy != null) {
            MessageDialogs.showMessage(Translator.translateAll(passwordPolicy.getHints()));
        }
    }

    /**
     * Both fields always switch together, so the entry and its repeat never differ in visibility.
     */
    private void togglePasswordVisibility(ControlEvent event) {
        if (passwordPanel.showPasswordCheckBox.isSelected()) {
            passwordPanel.passwordField.setInputType(GuiTextField.InputType.TEXT);
            passwordPanel.repeatPasswordField.setInputType(GuiTextField.InputType.TEXT);
        } else {
            passwordPanel.passwordField.setInputType(GuiTextField.InputType.PASSWORD);
            passwordPanel.repeatPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
        }
    }

    /**
     * The policy generates the password with the user name "su"; without a policy the default
     * generator is used.
     */
    private void generatePassword(ControlEvent event) {
        String password;
        if (passwordPolicy != null) {
            password = passwordPolicy.getASecurePassword("su");
        } else {
            password = PasswordGenerator.generateDefaultPassword();
        }
        // A null result means generation failed, and the fields are left untouched. On success,
        // the same text goes into both fields so the match rule passes, and the show-password box
        // is selected.
        if (password != null) {
            passwordPanel.passwordField.setText(password);
            passwordPanel.repeatPasswordField.setText(password);
            passwordPanel.showPasswordCheckBox.setSelected4(true);
        } else {
            MessageDialogs.showError(Translator.translate("!!Generierung fehlgeschlagen. Versuchen Sie es noch einmal."));
        }
    }

    /**
     * Erzeugt das Panel mit den Controls.
     */
    protected void writeDesignerExtras(Translator translator) {
        // The passed translator is handed on to every control in the panel; the constructor passes
        // null.
        passwordPanel = new PasswordPanel(translator);

        passwordPanel.setDesignResolution(96);
    }

    /**
     * Holds the controls that the outer class reads and wires directly. The password group comes
     * above the email group, and the group's visibility is the switch for the password rules.
     */
    private class PasswordPanel extends GuiPanel {

        private GuiPanel passwordGroup;
        private GuiLabel newPasswordLabel;
        private GuiLabel repeatPasswordLabel;
        private GuiTextField passwordField;
        private GuiTextField repeatPasswordField;
        private GuiButton policyHelpButton;
        private GuiLabel generatePasswordLabel;
        private CheckBox showPasswordCheckBox;
        private GuiButton generatePasswordButton;

        private GuiPanel emailPanel;
        private GuiLabel emailLabel;
        private GuiTextField emailField;

        /**
         * The layout is not centred, so both groups keep their grid positions instead of floating
         * to the middle.
         */
        private PasswordPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);
            {
                // This group is made visible or hidden by initialize; the email group below is
                // always shown.
                passwordGroup = new GuiPanel();
                passwordGroup.setName("superuserPasswordPanel");
                passwordGroup.setDesignResolution(96);
                passwordGroup.applyTranslator(translator);
                passwordGroup.setScaleForResolution(true);
                passwordGroup.setMinimumWidth(10);
                passwordGroup.setMinimumHeight(10);
                passwordGroup.setTitle("!!Kennwort für den Administrator 'su'");
                LayoutGridBag passwordGroupLayout = new LayoutGridBag();
                passwordGroup.setLayout(passwordGroupLayout);
                {
                    newPasswordLabel = new GuiLabel();
                    newPasswordLabel.setName("passwordLabel");
                    newPasswordLabel.setDesignResolution(96);
                    newPasswordLabel.applyTranslator(translator);
                    newPasswordLabel.setScaleForResolution(true);
                    newPasswordLabel.setMinimumWidth(10);
                    newPasswordLabel.setMinimumHeight(10);
                    newPasswordLabel.setText("!!Neues Kennwort");
                    // Column 0 holds labels, column 1 the text fields and column 2 the extra
                    // controls. Within the group, row 3 is the generate row, row 5 the new
                    // password and row 9 its repeat.
                    GridBagConstraintsData passwordGroupLayoutConstraints_passwordLabel = new GridBagConstraintsData(0, 5, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 4, 4, 4);
                    newPasswordLabel.setConstraints(passwordGroupLayoutConstraints_passwordLabel);
                    passwordGroup.addChild2(newPasswordLabel);
                }
                {
                    repeatPasswordLabel = new GuiLabel();
                    repeatPasswordLabel.setName("passwordRepLabel");
                    repeatPasswordLabel.setDesignResolution(96);
                    repeatPasswordLabel.applyTranslator(translator);
                    repeatPasswordLabel.setScaleForResolution(true);
                    repeatPasswordLabel.setMinimumWidth(10);
                    repeatPasswordLabel.setMinimumHeight(10);
                    repeatPasswordLabel.setText("!!Neues Kennwort (Wiederholung)");
                    GridBagConstraintsData passwordGroupLayoutConstraints_repeatPasswordLabel = new GridBagConstraintsData(0, 9, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 4, 4, 4);
                    repeatPasswordLabel.setConstraints(passwordGroupLayoutConstraints_repeatPasswordLabel);
                    passwordGroup.addChild2(repeatPasswordLabel);
                }
                {
                    // Starts in password input mode; togglePasswordVisibility switches it together
                    // with the repeat field.
                    passwordField = new GuiTextField();
                    passwordField.setName("passwordTextfield");
                    passwordField.setDesignResolution(96);
                    passwordField.applyTranslator(translator);
                    passwordField.setScaleForResolution(true);
                    passwordField.setMinimumWidth(200);
                    passwordField.setMinimumHeight(10);
                    passwordField.setInputType(GuiTextField.InputType.PASSWORD);
                    GridBagConstraintsData passwordGroupLayoutConstraints_passwordField = new GridBagConstraintsData(1, 5, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 0, 4, 4);
                    passwordField.setConstraints(passwordGroupLayoutConstraints_passwordField);
                    passwordGroup.addChild2(passwordField);
                }
                {
                    repeatPasswordField = new GuiTextField();
                    repeatPasswordField.setName("passwordRepTextfield");
                    repeatPasswordField.setDesignResolution(96);
                    repeatPasswordField.applyTranslator(translator);
                    repeatPasswordField.setScaleForResolution(true);
                    repeatPasswordField.setMinimumWidth(200);
                    repeatPasswordField.setMinimumHeight(10);
                    repeatPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
                    GridBagConstraintsData passwordGroupLayoutConstraints_repeatPasswordField = new GridBagConstraintsData(1, 9, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 0, 4, 4);
                    repeatPasswordField.setConstraints(passwordGroupLayoutConstraints_repeatPasswordField);
                    passwordGroup.addChild2(repeatPasswordField);
                }
                {
                    // Placed beside the password field in column 2 and hidden by initialize when
                    // there is no policy.
                    policyHelpButton = new GuiButton();
                    policyHelpButton.setName("policyHelp");
                    policyHelpButton.setDesignResolution(96);
                    policyHelpButton.applyTranslator(translator);
                    policyHelpButton.setScaleForResolution(true);
                    policyHelpButton.setMnemonicEnabled(true);
                    policyHelpButton.setIcon3(new ImageResource("imgDesignHelp16"));
                    policyHelpButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
                    policyHelpButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
                    policyHelpButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            showPolicyHints(event);
                        }
                    });
                    GridBagConstraintsData passwordGroupLayoutConstraints_policyHelpButton = new GridBagConstraintsData(2, 5, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 4, 4, 4);
                    policyHelpButton.setConstraints(passwordGroupLayoutConstraints_policyHelpButton);
                    passwordGroup.addChild2(policyHelpButton);
                }
                {
                    generatePasswordLabel = new GuiLabel();
                    generatePasswordLabel.setName("genPasswordLabel");
                    generatePasswordLabel.setDesignResolution(96);
                    generatePasswordLabel.applyTranslator(translator);
                    generatePasswordLabel.setScaleForResolution(true);
                    generatePasswordLabel.setText("!!Kennwort zufällig generieren:");
                    generatePasswordLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    // The generate label, button and show-password box share row 3, above both
                    // password rows.
                    GridBagConstraintsData passwordGroupLayoutConstraints_generatePasswordLabel = new GridBagConstraintsData(0, 3, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 4, 4, 4);
                    generatePasswordLabel.setConstraints(passwordGroupLayoutConstraints_generatePasswordLabel);
                    passwordGroup.addChild2(generatePasswordLabel);
                }
                {
                    showPasswordCheckBox = new CheckBox();
                    showPasswordCheckBox.setName("showPassCheckbox");
                    showPasswordCheckBox.setDesignResolution(96);
                    showPasswordCheckBox.applyTranslator(translator);
                    showPasswordCheckBox.setScaleForResolution(true);
                    showPasswordCheckBox.setMinimumWidth(10);
                    showPasswordCheckBox.setMinimumHeight(10);
                    showPasswordCheckBox.setText("!!Kennwort zeigen");
                    showPasswordCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            togglePasswordVisibility(event);
                        }
                    });
                    // The only control in the group with a horizontal weight of 100.0, so extra
                    // width in the group goes to its column.
                    GridBagConstraintsData passwordGroupLayoutConstraints_showPasswordCheckBox = new GridBagConstraintsData(2, 3, 1, 1,
                            100.0, 0.0,
                            "c", "h",
                            4, 4, 4, 4);
                    showPasswordCheckBox.setConstraints(passwordGroupLayoutConstraints_showPasswordCheckBox);
                    passwordGroup.addChild2(showPasswordCheckBox);
                }
                {
                    generatePasswordButton = new GuiButton();
                    generatePasswordButton.setName("genPasswordButton");
                    generatePasswordButton.setDesignResolution(96);
                    generatePasswordButton.applyTranslator(translator);
                    generatePasswordButton.setScaleForResolution(true);
                    generatePasswordButton.setMnemonicEnabled(true);
                    generatePasswordButton.setText("!!Neues Kennwort generieren");
                    generatePasswordButton.setIconTextGap3(0);
                    generatePasswordButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            generatePassword(event);
                        }
                    });
                    GridBagConstraintsData passwordGroupLayoutConstraints_generatePasswordButton = new GridBagConstraintsData(1, 3, 1, 1,
                            0.0, 0.0,
                            "w", "h",
                            0, 0, 0, 4);
                    generatePasswordButton.setConstraints(passwordGroupLayoutConstraints_generatePasswordButton);
                    passwordGroup.addChild2(generatePasswordButton);
                }
                // Row 300 comes before the email panel's row 400, so the password group sits above
                // it.
                GridBagConstraintsData layoutConstraints_passwordGroup = new GridBagConstraintsData(0, 300, 1, 1,
                        0.0, 0.0,
                        "w", "h",
                        4, 4, 0, 4);
                passwordGroup.setConstraints(layoutConstraints_passwordGroup);
                addChild2(passwordGroup);
            }

            {
                emailPanel = new GuiPanel();
                emailPanel.setName("eMailPanel");
                emailPanel.setDesignResolution(96);
                emailPanel.applyTranslator(translator);
                emailPanel.setScaleForResolution(true);
                emailPanel.setMinimumWidth(10);
                emailPanel.setMinimumHeight(10);
                emailPanel.setTitle("!!E-Mail-Adresse des Superusers");
                LayoutGridBag emailPanelLayout = new LayoutGridBag();
                emailPanelLayout.setCentered(false);
                emailPanel.setLayout(emailPanelLayout);
                {
                    emailLabel = new GuiLabel();
                    emailLabel.setName("emailLabel");
                    emailLabel.setDesignResolution(96);
                    emailLabel.applyTranslator(translator);
                    emailLabel.setScaleForResolution(true);
                    emailLabel.setMinimumWidth(10);
                    emailLabel.setMinimumHeight(10);
                    emailLabel.setText("!!E-Mail-Adresse");
                    GridBagConstraintsData emailPanelLayoutConstraints_emailLabel = new GridBagConstraintsData(0, 0, 1, 1,
                            0.0, 0.0,
                            "w", "n",
                            4, 4, 4, 4);
                    emailLabel.setConstraints(emailPanelLayoutConstraints_emailLabel);
                    emailPanel.addChild2(emailLabel);
                }
                {
                    // This text is checked by StringUtil.isValidEmail in validateInput and
                    // returned unchanged by getEmail.
                    emailField = new GuiTextField();
                    emailField.setName("emailTextfield");
                    emailField.setDesignResolution(96);
                    emailField.applyTranslator(translator);
                    emailField.setScaleForResolution(true);
                    emailField.setMinimumWidth(200);
                    emailField.setMinimumHeight(10);
                    GridBagConstraintsData emailPanelLayoutConstraints_emailField = new GridBagConstraintsData(1, 0, 1, 1,
                            0.0, 0.0,
                            "w", "h",
                            4, 0, 4, 4);
                    emailField.setConstraints(emailPanelLayoutConstraints_emailField);
                    emailPanel.addChild2(emailField);
                }
                // Row 400 with a horizontal weight of 100.0 puts the email group below the
                // password group and gives it the extra width.
                GridBagConstraintsData layoutConstraints_emailPanel = new GridBagConstraintsData(0, 400, 1, 1,
                        100.0, 0.0,
                        "w", "h",
                        4, 4, 4, 4);
                emailPanel.setConstraints(layoutConstraints_emailPanel);
                addChild2(emailPanel);
            }
        }
    }

}
