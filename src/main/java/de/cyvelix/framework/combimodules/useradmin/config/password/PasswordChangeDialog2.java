/*
 * Shows a modal dialog in which the user identified by userId changes their own password: current
 * password, new password and its repetition, plus a button that fills in a generated password. The
 * constructor builds the controls and lays them out at once, and showDialog wraps this content in
 * a ResponsiveDialog and returns true only when the result is OK. The OK button runs
 * applyPasswordChange, which chains field validation, loading the user, checking the current
 * password and savePasswordChange; each step shows its own message and stops the chain on failure.
 * While the user types, a shared change listener marks both new-password fields as erroneous
 * unless they match, are non-empty and pass the user's policy. The grid is rebuilt for the
 * mobile-vertical or desktop variant whenever the variant changes, including on window resize.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogSize;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.password.PasswordField;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class PasswordChangeDialog2 implements ResponsiveDialogContent, ResponsiveListener {

    /**
     * Assigned only in showDialog; the OK and abort buttons call setResult on it, so they work
     * only after showDialog has run.
     */
    private ResponsiveDialog dialog;
    private GuiPanel gridPanel;
    private GuiPanel mainPanel;
    private PasswordField currentPasswordField;
    private PasswordField newPasswordField;
    private GuiTextField repeatPasswordField;
    /**
     * Starts as null so the first setDisplayVariant call from createPanels sees a change and
     * builds a layout.
     */
    private DWDisplayVariant displayVariant = null;
    private final ConnectionPool connectionPool;
    private final String userId;
    private final String userName;
    private final ConfigBase config;
    private final PasswordPolicyConfig passwordPolicies;

    /**
     * Controls are created and laid out here, so getContentControl already returns a filled panel
     * before showDialog wraps it.
     */
    public PasswordChangeDialog2(String userId, String userName, ConnectionPool connectionPool, ConfigBase config) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.config = config;
        this.connectionPool = connectionPool;
        this.passwordPolicies = new PasswordPolicyConfig();
        this.passwordPolicies.read(config, "userAdmin/settings/passwordPolices");
        createPanels();
    }

    /**
     * Only gridPanel's children are replaced on a layout switch, while mainPanel and its scroll
     * pane stay, so the window keeps the same content control.
     */
    private void createPanels() {
        mainPanel = new GuiPanel(new LayoutBorder());
        ScrollPane scrollPane = new ScrollPane();
        mainPanel.addCenter(scrollPane);
        gridPanel = new GuiPanel(new LayoutGridBag());
        scrollPane.addChild(gridPanel);
        createControls();
        // Must follow createControls, because both layouts add the field instances created there;
        // labels are recreated per layout, the fields keep their text.
        setDisplayVariant(AppContext.getInstance().getDisplayVariant());
    }

    private void createControls() {
        currentPasswordField = new PasswordField();
        currentPasswordField.setEnabledState2(true);
        newPasswordField = new PasswordField();
        newPasswordField.setEnabledState2(true);
        // The same listener sits on both the new and the repeat field, so editing either one
        // re-evaluates the pair.
        newPasswordField.addEventListener(passwordListener);
        repeatPasswordField = new GuiTextField();
        repeatPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
        repeatPasswordField.addEventListener(passwordListener);

        // Whatever input type the new-password field switches to is applied to the repeat field,
        // so both always show their text the same way.
        newPasswordField.setInputTypeListener(inputType -> repeatPasswordField.setInputType(inputType));
    }

    private final BaseEventListener passwordListener = new BaseEventListener("onChangeEvent") {
        @Override
        public void handleEvent(ControlEvent event) {
            String newPassword = newPasswordField.getText();
            // The && order means the per-user policy lookup runs only when both texts are equal
            // and non-empty; for example "abc" against "abd" is rejected without any policy call.
            boolean passwordOk = newPassword.equals(repeatPasswordField.getText()) && !newPassword.isEmpty() && isNewPasswordOk(newPassword);
            newPasswordField.setErrorState(!passwordOk);
            repeatPasswordField.setErrorState(!passwordOk);
        }
    };

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow dialogWindow) {
        return createButtons();
    }

    @Override
    public GuiPanel getContentControl() {
        return mainPanel;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Kennwortaktualisierung");
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DialogSize(500, DialogDimension.DimensionUnit.CONTENT_PIXELS),
                                   new DialogSize(300, DialogDimension.DimensionUnit.CONTENT_PIXELS));
    }

    /**
     * A new ResponsiveDialog is created on each call; only applyPasswordChange sets OK, so true
     * means the password was saved, while abort or closing gives false.
     */
    public boolean showDialog() {
        dialog = new ResponsiveDialog(this);
        dialog.getWindow().addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // setDisplayVariant ignores the call unless the variant actually changed, so
                // frequent resize events do not rebuild the grid each time.
                setDisplayVariant(AppContext.getInstance().getDisplayVariant());
            }
        });
        return dialog.show() == ModalResult.OK;
    }

    /**
     * Prüft die Eingaben und das aktuelle Passwort und ändert dann das Passwort.
     */
    private void applyPasswordChange() {
        // The helpers already show their messages, so the nested ifs stop silently on the first
        // failure and the dialog stays open with no result set.
        if (validateInput()) {
            User user = loadCurrentUser();

            if (user != null) {
                if (checkCurrentPassword(user)) {
                    if (savePasswordChange()) {
                        MessageDialogs.showMessage("!!Sie haben Ihr Kennwort erfolgreich aktualisiert.");
                        dialog.setResult(ModalResult.OK);
                    }
                }
            }
        }
    }

    /**
     * Checks run in the order current, new, repeat, then equality; the first failing one shows its
     * error, focuses its field and returns false. Policy rules are not checked here but in
     * savePasswordChange.
     */
    private boolean validateInput() {
        if (StringUtil.allEmpty(currentPasswordField.getText())) {
            MessageDialogs.showError("!!Bitte geben Sie das aktuelle Kennwort ein.");
            currentPasswordField.requestFocus();
            return false;
        }
        if (StringUtil.allEmpty(newPasswordField.getText())) {
            MessageDialogs.showError("!!Bitte geben Sie das neue Kennwort ein. Kennwörter dürfen nicht leer sein.");
            newPasswordField.requestFocus();
            return false;
        }
        if (StringUtil.allEmpty(repeatPasswordField.getText())) {
            MessageDialogs.showError("!!Bitte geben Sie das neue Kennwort wiederholt ein.");
            repeatPasswordField.requestFocus();
            return false;
        }
        if (!newPasswordField.getText().equals(repeatPasswordField.getText())) {
            MessageDialogs.showError("!!Das neue Kennwort stimmt nicht mit der Wiederholung überein.");
            repeatPasswordField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns null either when the lookup throws or when no user is found for userId; in both
     * cases the database error message is shown, and applyPasswordChange then stops.
     */
    private User loadCurrentUser() {

        // Aktuelle Benutzerdaten aus der DB holen
        User user = null;
        try {
            user = User.findUserById(connectionPool, null, userId);
        } catch (SQLException e) {
            showDatabaseError();
            Logger2.logException(LogCategory.CONNECTION_POOL, LogType.ERROR, e);
        }
        if (user == null) {
            showDatabaseError();
        }
        return user;
    }

    /**
     * Shows a message and returns false when User.checkPassword rejects the entered current
     * password, which stops applyPasswordChange before anything is saved.
     */
    private boolean checkCurrentPassword(User user) {
        //Aktuelles Passwort prüfen
        if (!user.checkPassword(currentPasswordField.getText(), false)) {
            MessageDialogs.showMessage("!!Das aktuelle Kennwort ist falsch.");
            return false;
        }
        return true;
    }

    private void showDatabaseError() {
        MessageDialogs.showError("!!Fehler beim Zugriff auf die Datenbank. Bitte wenden Sie sich an den Administrator.");
    }

    /**
     * Returns true only after changeUserPasswordWithSalt completed without an exception; every
     * false path has already informed the user or logged the exception. The session opened here is
     * released in the finally block on every path, including the early returns.
     */
    private boolean savePasswordChange() {
        DbSession dbSession = null;
        try {
            dbSession = connectionPool.openSqlHandle();

            // The policy is fetched per user at save time, so the live check in the change
            // listener and this final check both use getPasswordPolicySettingForUser.
            PasswordPolicy passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, connectionPool);
            // Überprüfen, ob das neue Passwort den Vorgaben entspricht.
            if (!passwordPolicy.isPasswordOk(newPasswordField.getText(), userName)) {
                MessageDialogs.showWarning(Translator.translate("!!Das Kennwort entspricht nicht der gesetzten Kennwortrichtlinie.") + "\n" +
                                  passwordPolicy.getHints().getText(Translator.getCurrentLanguage()));
                return false;
            }
            // One salt is created before the history check and the same value is passed to
            // changeUserPasswordWithSalt, so the history check and the stored password use the
            // same salt.
            String salt = PasswordHasher.getPasswordSalt();
            String history = passwordPolicy.checkHistory(userId, newPasswordField.getText(), salt, connectionPool);
            // neue History erstellen und prüfen, ob das Passwort bereits verwendet wurde
            // wenn keine History geliefert wird, dann wurde das Passwort bereits verwendet
            if (history == null) {
                MessageDialogs.showWarning("!!Das Kennwort wurde bereits verwendet.");
                dbSession.commit();
                return false;
            }
            User.changeUserPasswordWithSalt(connectionPool, dbSession, userId, userName, newPasswordField.getText(), salt, true, history);
        } catch (SQLException e) {
            MessageDialogs.showWarning("!!Ein interner Fehler ist aufgetreten. Versuchen Sie es erneut.");
            Logger2.logException(LogCategory.CONNECTION_POOL, LogType.ERROR, e);
            return false;
        } catch (Exception e) {
            Logger2.logException(LogCategory.CONNECTION_POOL, LogType.ERROR, e);
            return false;
        }
        finally {
            if (dbSession != null) {
                dbSession.release2();
            }
        }
        return true;
    }

    /**
     * Returns the highlighted OK button first and the standard abort button second; abort sets
     * ABORT, so showDialog then returns false.
     */
    private List<ResponsiveDialogButtonInfo> createButtons() {
        ResponsiveDialogButtonInfo okInfo = new ResponsiveDialogButtonInfo(new ActionItem("ok", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent controlEvent) {
                applyPasswordChange();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Kennwort ändern");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT);

        ResponsiveDialogButtonInfo abortInfo = new ResponsiveDialogButtonInfo(new ActionItem("abort", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent controlEvent) {
                dialog.setResult(ModalResult.ABORT);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Abbrechen");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.STANDARD);
        return Arrays.asList(okInfo, abortInfo);
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL);
    }

    /**
     * Any variant other than MOBILE_VERTICAL, including null, gets the desktop layout. The theme
     * is applied to the whole content again afterwards because the layouts create new labels and
     * buttons that are not yet styled.
     */
    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        if (displayVariant != this.displayVariant) {
            this.displayVariant = displayVariant;
            if (this.displayVariant == DWDisplayVariant.MOBILE_VERTICAL) {
                layoutMobile();
            } else {
                layoutDesktop();
            }
            ThemeManager.getCurrentTheme().applyTheme(getContentControl());
        }
    }

    /**
     * Single column where every label and field gets its own row. Spacing follows the app's triple
     * grid unit and grid unit.
     */
    private void layoutMobile() {
        gridPanel.removeAllChildren();
        int yindex = 0;

        int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
        int gridUnit = AppContext.getInstance().getGridUnit();
        // Column x is always 0 and yindex is post-incremented, giving rows 0 title, 1 user name, 3
        // current label, 4 current field, 5 generate button, 6 and 7 new label and field, 8 and 9
        // repeat label and field.
        gridPanel.addWithGridSpec(createTitleLabel(), 0, yindex++, 1, 1, 1.0, 0.0, "w", "h", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        gridPanel.addWithGridSpec(createUserNameLabel(), 0, yindex++, 1, 1, 0.0, 0.0, "w", "n", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        yindex++; // Zeile 2 bleibt leer
        gridPanel.addWithGridSpec(createCurrentPasswordLabel(), 0, yindex++, 1, 1, 0.0, 0.0, "w", "n", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        gridPanel.addWithGridSpec(currentPasswordField, 0, yindex++, 1, 1, 0.0, 0.0, "w", "h", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        gridPanel.addWithGridSpec(createGeneratePasswordButton(), 0, yindex++, 1, 1, 0.0, 0.0, "c", "h", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        gridPanel.addWithGridSpec(createNewPasswordLabel(), 0, yindex++, 1, 1, 0.0, 0.0, "w", "n", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        gridPanel.addWithGridSpec(newPasswordField, 0, yindex++, 1, 1, 0.0, 0.0, "w", "h", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        gridPanel.addWithGridSpec(createRepeatPasswordLabel(), 0, yindex++, 1, 1, 0.0, 0.0, "w", "n", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
        // No increment here because the repeat field is the last row.
        gridPanel.addWithGridSpec(repeatPasswordField, 0, yindex, 1, 1, 0.0, 0.0, "w", "h", gridUnit, tripleGridUnit, gridUnit,
                                  tripleGridUnit);
    }

    /**
     * Two columns: right-aligned captions in column 0 and values in column 1, with a label and its
     * field sharing one yindex that is incremented only on the field line. Rows come out as 0
     * title, 1 user name, 2 current password, 3 generate button, 4 new password, 5 repeat; the
     * title sits in column 1 above the fields and the generate button spans both columns,
     * centered.
     */
    private void layoutDesktop() {
        gridPanel.removeAllChildren();
        int yindex = 0;

        int spacingSmall = 4;
        int spacingBig = 4;
        gridPanel.addWithGridSpec(createTitleLabel(), 1, yindex++, 1, 1, 0.0, 0.0, "w", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(createUserNameLabelRight(), 0, yindex, 1, 1, 0.0, 0.0, "e", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(new GuiLabel(userName), 1, yindex++, 1, 1, 0.0, 0.0, "w", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(createCurrentPasswordLabel(), 0, yindex, 1, 1, 0.0, 0.0, "e", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(currentPasswordField, 1, yindex++, 1, 1, 0.0, 0.0, "w", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(createGeneratePasswordButton(), 0, yindex++, 2, 1, 0.0, 0.0, "c", "h", spacingBig, spacingSmall, spacingBig,
                                  spacingSmall);
        gridPanel.addWithGridSpec(createNewPasswordLabel(), 0, yindex, 1, 1, 0.0, 0.0, "e", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(newPasswordField, 1, yindex++, 1, 1, 0.0, 0.0, "w", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(createRepeatPasswordLabel(), 0, yindex, 1, 1, 0.0, 0.0, "e", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
        gridPanel.addWithGridSpec(repeatPasswordField, 1, yindex, 1, 1, 0.0, 0.0, "w", "h", spacingBig, spacingSmall, spacingBig, spacingSmall);
    }

    private GuiLabel createTitleLabel() {
        GuiLabel label = new GuiLabel("!!Kennwortänderung:");
        label.setFontStyle(DWFontStyle.BOLD);
        return label;
    }

    /**
     * Used by the mobile layout, where caption and user name share one label; the desktop layout
     * instead pairs createUserNameLabelRight with a separate label holding the name.
     */
    private GuiLabel createUserNameLabel() {
        return new GuiLabel(Translator.translate("!!Benutzername:") + " " + userName);
    }

    private GuiLabel createUserNameLabelRight() {
        GuiLabel label = new GuiLabel(Translator.translate("!!Benutzername:"));
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        return label;
    }

    private GuiLabel createCurrentPasswordLabel() {
        GuiLabel label = new GuiLabel("!!Aktuelles Kennwort:");
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        return label;
    }

    private GuiLabel createNewPasswordLabel() {
        GuiLabel label = new GuiLabel("!!Neues Kennwort:");
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        return label;
    }

    private GuiLabel createRepeatPasswordLabel() {
        GuiLabel label = new GuiLabel("!!Neues Kennwort (Wiederholung):");
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        return label;
    }

    /**
     * Each layout call builds a new button, since gridPanel.removeAllChildren discards the
     * previous one.
     */
    private ActionButton createGeneratePasswordButton() {
        ActionItem generateItem = new ActionItem("generatePW", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent controlEvent) {
                generatePassword();
            }


            @Override
            public String getText() {
                return Translator.translate("!!Neues Kennwort generieren");
            }
        });
        ActionButton actionButton = new ActionButton(generateItem);
        actionButton.assignThemeStyles(ThemeKey.subtleButton);
        return actionButton;
    }

    /**
     * Asks the user's policy for a password built for userName and puts it in both the new and the
     * repeat field, so the equality check in validateInput passes. A null result shows the failure
     * message and leaves both fields unchanged.
     */
    private void generatePassword() {
        String password = null;
        try {
            password = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, connectionPool).getASecurePassword(userName);
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
        if (password != null) {
            newPasswordField.setText(password);
            repeatPasswordField.setText(password);
        } else {
            MessageDialogs.showError(Translator.translate("!!Generierung fehlgeschlagen. Versuchen Sie es noch einmal."));
        }
    }

    /**
     * On SQLException this returns true, so a failing policy lookup does not mark the fields as
     * erroneous while typing; savePasswordChange still checks the policy before saving.
     */
    private boolean isNewPasswordOk(String newPassword) {
        boolean ret = false;
        try {
            ret = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, connectionPool).isPasswordOk(newPassword, userName);
        } catch (SQLException e) {
            return true;
        }
        return ret;
    }

}
