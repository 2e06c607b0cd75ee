package de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password;

import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;

/**
 * Shows no controls of its own. It only adds a password re-check to validation.
 */
public class PasswordChangeCheckPanel extends UserPanelBase {

    /**
     * Der Benutzer, dessen E-Mail-Adresse mit der des bearbeiteten Benutzers verglichen wird, um zu entscheiden,
     * ob der Kennwort-Dialog angezeigt wird
     */
    private final AdminUser currentUser;

    public PasswordChangeCheckPanel(AdminUser user, UserContext userAdmin, ConfigBase config, String userId, AdminUser currentUser) {
        super(user, userAdmin, config, userId);
        this.currentUser = currentUser;
    }

    @Override
    public void buildPanel(ColumnPanel panel) {
        // Nichts zu tun
    }

    /**
     * Asks for the password only when the edited user is the logged-in user (same id) and either
     * the password was modified or the e-mail differs, ignoring case. getEmail() of the edited
     * user must not be null.
     */
    @Override
    public boolean validate() {
        // Kennwort abfragen, wenn der bearbeitete Benutzer der angemeldete ist und entweder das Kennwort
        // geändert wurde oder die E-Mail-Adresse von der des Vergleichsbenutzers abweicht.
        if (((getUser().isPasswordChanged()) || !getUser().getEmail().equalsIgnoreCase(currentUser.getEmail()))
                && getUser().getId().equals(getUserId())) {
            // Validation fails both for a cancelled dialog and for one closed any way other than
            // OK.
            return new PasswordChangeDialog(getUser(), getUserAdmin()).showDialog().equals(ModalResult.OK);
        } else {
            return true;
        }
    }
}
