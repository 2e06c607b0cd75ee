package de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordGenerator;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.password.PasswordField;

import java.sql.SQLException;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;

/**
 * Password and repeat fields. Existing users see a masked placeholder until they start typing or
 * generate a password.
 */
public class PasswordPanel extends UserPanelBase {

    /**
     * Feld für neues Kennwort, bzw. Änderung des Kennworts
     */
    private PasswordField passwordField;
    /**
     * Feld für wiederholung des neuen Kennworts
     */
    private GuiTextField repeatPasswordField;

    /**
     * Loaded once in the constructor from the "userAdmin/settings/passwordPolices" config path.
     */
    private PasswordPolicyConfig passwordPolicy;

    /**
     * Flag ob das Kennwort geändert wurde.
     */
    private boolean passwordChanged;

    /**
     * Flag, ob schon Buchstaben in den Passwortfeldern eingegeben worden sind.
     */
    private boolean keyEdited;

    /**
     * Flag, ob das Kennwort bearbeitet werden darf.
     */
    private final boolean canEditPassword;

    /**
     * Konstruktor
     *
     * @param user      Benutzer, dessen Daten bearbeitet werden sollen
     * @param userAdmin Benutzerverwaltungsklasse, die auf der Datenbank arbeitet
     * @param config    Die zum Arbeiten der Benutzerverwaltung notwendige {@link ConfigBase}
     */
    public PasswordPanel(AdminUser user, UserContext userAdmin, ConfigBase config, String userId) {
        super(user, userAdmin, config, userId);
        this.passwordChanged = user.isNew(); // ist false, wenn AdminUser existiert wird, true bei neuem AdminUser
        // The edit right is fixed at construction; later changes to rights do not affect an open
        // panel.
        this.canEditPassword = hasEditRight();
        loadPasswordPolicy();
    }

    private boolean hasEditRight() {
        try {
            // New users may always set a password. Existing users need CHANGE_PASSWORD scoped to
            // the edited user.
            return getUser().isNew()
                   || UserAdminDatabase2.isScopeAllowedForRight(getUserAdmin().getConnectionPool(), null,
                                                                 getUserId(), getUser().getId(), null,
                                                                 AdminRight.CHANGE_PASSWORD.getAlias());
        } catch (SQLException e) {
            // A database error denies editing instead of propagating.
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
            return false;
        }
    }

    private void loadPasswordPolicy() {
        passwordPolicy = new PasswordPolicyConfig();
        passwordPolicy.read(getConfig(), "userAdmin/settings/passwordPolices");
    }

    @Override
    public boolean validate() {
        // Short-circuit: if the fields do not match, the empty-password check and its message are
        // skipped, so at most one message appears.
        return checkPasswordsMatch() && validatePasswords();
    }

    /**
     * Validiert die Eingaben in den Passwortfeldern. Wenn es sich um einen neuen Nutzer handelt, darf das Feld nicht
     * leer sein, wenn der Admin keine leeren Passwörter erlaubt.
     *
     * @return true wenn die Passwörter valide sind, sonst false.
     */
    public boolean validatePasswords() {
        //Neu anlegen, oder aber geänderter Benutzer in den Passwortfeldern
        //prüfen, ob dieses leer ist (Edit-Modus).
        // Und falls ein Kennwort geändert wurde schauen ob das leere Kennwort
        // überhaupt erlaubt ist über die Admin-Einstellungen.
        if (passwordChanged && !isPasswordRequired() && passwordField.getText().isEmpty()) {
            MessageDialogs.showMessage("!!Das Kennwort darf nicht leer sein.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return true, wenn die maximale Kennwortlänge der Richtlinie 0 ist, sonst false
     */
    private boolean isPasswordRequired() {
        // A failed policy lookup yields null, and the method then returns false.
        PasswordPolicy policy = loadPasswordPolicySetting();
        return (policy != null) ? (policy.getMaxLength() == 0) : false;
    }

    /**
     * Ermittelt die Kennwort-Richtlinie für den angezeigten Benutzer.
     *
     * @return Passwortsetting für den anzuzeigenden User, bei einem Fehler null
     */
    private PasswordPolicy loadPasswordPolicySetting() {
        // Every exception, not only SQLException, is logged and turned into null.
        try {
            return PasswordPolicyConfig.getPasswordPolicySettingForUser(getUser().getId(), getConfig(),
                                                                        UserAdminDatabase2.getInstance().getConnection(false));
        } catch (Exception e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            return null;
        }
    }

    /**
     * Überprüft, ob die beiden Kennwörter in den Eingabefeldern übereinstimmen.
     *
     * @return true, wenn die beiden Kennwörter gleich sind, im anderen fall false
     */
    public boolean checkPasswordsMatch() {
        // While passwordChanged is false the repeat field is not read; "" is compared instead.
        String repeatPassword = passwordChanged ? repeatPasswordField.getText() : "";
        // Only new users or users with a modified password are compared. The repeat text must
        // equal the password stored on the user object, which is updated by the password field's
        // change listener.
        if (getUser().isNew() || getUser().isPasswordChanged()) {
            if (!repeatPassword.equals(getUser().getPassword())) {
                MessageDialogs.showMessage("!!Die beiden Kennwörter stimmen nicht überein.");
                return false;
            }
        }

        return true;
    }

    @Override
    public void buildPanel(ColumnPanel panel) {
        final AdminUser user = getUser();
        String emptyPassword = getInitialPasswordText();

        BaseEventListener changeListener = createPasswordChangeListener();
        BaseEventListener keyListener = createPasswordKeyListener();

        // The fields must be created in this order. The input-type listener on the password field
        // calls repeatPasswordField, which is assigned only after it.
        panel.add(createLabel("!!Kennwort", "password", true), ColumnPanel.COLSPANS.ONE)
                .add(createPasswordField(emptyPassword, user, changeListener, keyListener), ColumnPanel.COLSPANS.ONE)
                .add(createGeneratePasswordButton(), ColumnPanel.COLSPANS.TWO)
                .add(createLabel("!!Kennwort wiederholen", "repeatPassword", true),
                     ColumnPanel.COLSPANS.ONE)
                .add(createRepeatPasswordField(emptyPassword, user, changeListener, keyListener),
                     ColumnPanel.COLSPANS.ONE);
    }

    private AbstractGuiControl createGeneratePasswordButton() {
        ActionButton actionButton = new ActionButton(new ActionItem("generatePassword", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem source, ControlEvent event) {
                generatePassword();
            }

            @Override
            public String getText() {
                return "!!Zufälliges Kennwort generieren";
            }

            @Override
            public boolean isEnabled() {
                // The button is enabled only under the same right as the fields.
                return canEditPassword;
            }
        }));
        actionButton.addThemeStyles(ThemeKey.subtleButton);
        return actionButton;
    }

    /**
     * Liefert den Anfangstext des Passwortfelds.
     * Ist es ein neuer Benutzer, ist der Text "", ansonsten ein maskierter Platzhalter.
     *
     * @return Initialer Kennworttext
     */
    private String getInitialPasswordText() {
        // New users start empty. Existing users get an eight-asterisk mask that the key listener
        // recognises and strips.
        if (getUser().isNew()) {
            return "";
        }
        return "********";
    }

    private AbstractGuiControl createPasswordField(String emptyPassword, final AdminUser user,
                                                   BaseEventListener changeListener, BaseEventListener keyListener) {
        passwordField = new PasswordField();
        passwordField.setText(emptyPassword);
        passwordField.setName("passwordPasswordField");
        passwordField.addThemeStyles(ThemeKey.textEditControl);
        // Switching the visibility of the password field switches the repeat field the same way,
        // so both stay shown or masked together.
        passwordField.setInputTypeListener(inputType -> repeatPasswordField.setInputType(inputType));
        passwordField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Each change is copied to the user at once, so checkPasswordsMatch compares
                // against the latest input.
                user.setPassword(event.getControl().getText());
            }
        });
        passwordField.addEventListener(changeListener);
        passwordField.addEventListener(keyListener);
        // Both editable and enabled follow canEditPassword. The repeat field only has its enabled
        // state set.
        passwordField.setEditable(canEditPassword);
        passwordField.setEnabled(canEditPassword);
        return passwordField;
    }

    private AbstractGuiControl createRepeatPasswordField(String emptyPassword, AdminUser user,
                                                         BaseEventListener changeListener, BaseEventListener keyListener) {
        repeatPasswordField = createTextField(emptyPassword, "repeatPassword", null);
        repeatPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
        repeatPasswordField.addEventListener(changeListener);
        repeatPasswordField.addEventListener(keyListener);
        repeatPasswordField.setEnabled(canEditPassword);
        return repeatPasswordField;
    }

    /**
     * Kennwort erzeugen. Erstellt ein Kennwort anhand der Kennwort-Richtlinie des Benutzers, ansonsten mit dem
     * Standard-Generator, und fügt es in die Eingabefelder ein.
     */
    private void generatePassword() {
        // Set before generation, so a failed attempt still counts as a change and the key listener
        // stops stripping the mask.
        passwordChanged = true;
        String password;
        // Without a user policy, the default generator is used; otherwise the policy generates a
        // password for the username.
        if (getUser().getPasswordPolicy() == null) {
            password = PasswordGenerator.generateDefaultPassword();
        } else {
            password = getUser().getPasswordPolicy().getASecurePassword(getUser().getUsername());
        }

        // A null result leaves both fields unchanged and only shows a message.
        if (password != null) {
            passwordField.setText(password);
            repeatPasswordField.setText(password);
            passwordField.setEnabledState2(true);
        } else {

            MessageDialogs.showMessage(Translator.translate("!!Generierung fehlgeschlagen. Versuchen Sie es noch einmal."));
        }
    }

    /**
     * Shared by both fields. The first real keystroke on an existing user replaces the masked
     * placeholder.
     */
    private BaseEventListener createPasswordKeyListener() {
        return new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Dieser Listener dient dazu, Änderungen an dem Wert in dem Feld zu erkennen, welches ansonsten
                // durch das PasswordField maskiert wird
                if (!passwordChanged) {
                    try {
                        String newValue = event.getControl().getText();
                        // Typing after the mask leaves only the new characters, for example
                        // "********ab" becomes "ab".
                        if (newValue.startsWith("********")
                                && (newValue.length() > "********".length())) {
                            newValue = newValue.substring("********".length());
                        }
                        // If exactly the mask remains, for example after a key that changes
                        // nothing, the placeholder stays and passwordChanged stays false.
                        if (!newValue.equals("********")) {
                            // Events are paused so that clearing the fields does not fire change
                            // listeners, and the user password is not overwritten with "".
                            passwordField.deactivateEvents();
                            repeatPasswordField.deactivateEvents();
                            passwordField.setText("");
                            repeatPasswordField.setText("");
                            ((GuiTextField)event.getControl()).setText(newValue);
                            // The typed field alone keeps its new text, so the other field must be
                            // re-entered.
                            passwordField.setEnabledState2(true);
                            passwordChanged = true;
                        }
                    } finally {
                        // Events are reactivated in finally, so an exception cannot leave both
                        // fields silenced.
                        passwordField.activateEvents();
                        repeatPasswordField.activateEvents();
                    }
                }
                keyEdited = true;
            }
        };
    }

    /**
     * Recomputed on each change of either field. The state is flagged when the texts differ or the
     * password field is empty.
     */
    private BaseEventListener createPasswordChangeListener() {
        return new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                //Die Passwörter sind nicht valide, wenn sie nicht übereinstimmen oder das Passwort-Feld leer ist.
                boolean invalid = !passwordField.getText().equals(repeatPasswordField.getText())
                                  || passwordField.getText().isEmpty();
                passwordField.setErrorState(invalid);
                repeatPasswordField.setErrorState(invalid);
            }
        };
    }
}
