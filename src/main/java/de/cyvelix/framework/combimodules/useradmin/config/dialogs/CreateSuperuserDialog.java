/*
 * Collects the email address and password for the built-in superuser account and writes that
 * account to the user-admin database. The constructor reads the password policies from the
 * application configuration, picks the first of three named policies that exists, and embeds a
 * SuperuserPasswordDialog built with that policy. showDialog wraps this panel in a modal
 * ResponsiveDialog. The OK button first runs validateInput, which defers to the embedded panel;
 * only when that passes does it call createSuperuser and set the OK result.
 */
package de.cyvelix.framework.combimodules.useradmin.config.dialogs;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.List;

public class CreateSuperuserDialog extends GuiPanel implements ResponsiveDialogContent {

    private SuperuserPasswordDialog passwordDialog;

    public CreateSuperuserDialog() {
        setLayout(new LayoutBorder());

        PasswordPolicyConfig policiesConfig = new PasswordPolicyConfig();
        // The policies must be read from this configuration path before any lookup. If none of the
        // three names below is found, policy stays null, and the embedded panel then skips the
        // policy check and hides its hint button.
        policiesConfig.read(AbstractApplication.getCurrentApplication().getConfiguration(), "userAdmin/settings/passwordPolices");
        PasswordPolicy policy = policiesConfig.getSetting("Quanos Default Passwort Policy");
        if (policy == null) {
            policy = policiesConfig.getSetting("Default Password Policy");
        }
        if (policy == null) {
            policy = policiesConfig.getSetting("Cyvelix Default Password Policy");
        }

        // true makes the password group visible, so the password rules are checked. The null
        // listener means edits notify no one; this dialog validates only when OK is pressed.
        passwordDialog = new SuperuserPasswordDialog(policy, true, null);
        addCenter(passwordDialog);

        ThemeManager.getInstance().applyTheme(this);
    }

    public ModalResult showDialog() {
        return new ResponsiveDialog(this).showModal();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return null;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        // On failed validation the handler returns without a modal result, so the dialog stays
        // open. An exception from createSuperuser also propagates before the OK result is set.
        List<ResponsiveDialogButtonInfo> okButtonInfo = ResponsiveDialogButtonInfo.createOkButtonList(() -> {
            if (!validateInput()) {
                return;
            }
            createSuperuser();
            window.setModalResult(ModalResult.OK);
        });
        return okButtonInfo;
    }

    /**
     * Legt den Superuser an.
     */
    private void createSuperuser() {
        try {
            // Every write below uses this one pool and the fixed account name. Any Throwable,
            // checked or not, is rethrown as a RuntimeException, so the OK handler stops before it
            // closes the dialog.
            ConnectionPool db = UserAdminDatabase2.getInstance().getConnection(false);

            final String name = "Superuser";
            UserAdminDatabase2.setEmailAddress(db, null, name, passwordDialog.getEmail());
            UserAdminDatabase.setSuperuserCreated(true);
            // Two properties are stored under the UserAdmin/forAllOrgs scope: the policy name as a
            // STRING and the app lock flag as a BOOLEAN set to false.
            UserProperty.updateProperty(
                    db, null, name,
                    "UserAdmin", "forAllOrgs",
                    "passwordPolicy",
                    new AttributeFormatter(PropertyType.STRING), "Quanos Default Passwort Policy");

            UserProperty.updateProperty(
                    db, null, name,
                    "UserAdmin", "forAllOrgs",
                    "userLockedByApp",
                    new AttributeFormatter(PropertyType.BOOLEAN), false);
            // The account is added and then its password is set through the change call. Both
            // calls take the panel's text, and getPassword wraps it in a new SecureString for each
            // call.
            User.addUserWithHashedPassword(db, null, true, name, "su", passwordDialog.getPassword().getValue(), true);
            User.changeUserPassword(db, null, name, "su", passwordDialog.getPassword().getValue(),
                    true, "");
        } catch (Throwable e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Prüft, ob die Daten gültig sind und gibt ansonsten Fehlermeldungen aus.
     *
     * @return true, wenn die Eingaben gültig sind
     */
    private boolean validateInput() {
        SuperuserPasswordDialog.ValidationResult validation = passwordDialog.validateInput();
        // The message comes from the embedded panel's last failed rule and is shown as an error
        // dialog.
        if (!validation.isValid()) {
            MessageDialogs.showError(validation.message);
            return false;
        }
        return true;
    }

    @Override
    public GuiPanel getContentControl() {
        return this;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Zugangsdaten des Administrators angeben");
    }
}
