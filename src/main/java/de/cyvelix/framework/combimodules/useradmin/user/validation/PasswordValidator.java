/*
 * Runs three password checks in order and stops at the first failure. A new user must have set a
 * password unless a password policy exists. A new or changed password must satisfy the policy when
 * there is one. A changed password of an existing user must pass the policy's history check.
 */
package de.cyvelix.framework.combimodules.useradmin.user.validation;

import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.util.security.PasswordHasher;

public class PasswordValidator extends Validator {

    public PasswordValidator(AdminUser user, UserContext userContext) {
        super(user, userContext);
    }

    @Override
    protected boolean doValidate() throws Exception {
        return checkPasswordNotEmpty() && checkPasswordPolicy() && checkPasswordHistory();
    }

    private boolean checkPasswordNotEmpty() {
        if (getUser().isNew() && !getUser().isPasswordChanged() && getUser().getPasswordPolicy() == null) {
            showError("!!Das Kennwort darf nicht leer sein.");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPasswordPolicy() {
        if ((getUser().isPasswordChanged() || getUser().isNew()) && getUser().getPasswordPolicy() != null && !getUser().getPasswordPolicy().isPasswordOk(getUser().getPassword(), getUser().getUsername())) {
            showError("!!Das Kennwort entspricht nicht der gesetzten Kennwortrichtlinie.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The history result is stored as the user's password hash before it is checked, so an
     * accepted password leaves whatever checkHistory returned as the hash and a rejected one sets
     * the hash to null. New users, and users without a policy, keep their hash unchanged here; the
     * freshly generated salt is used only for this call.
     */
    private boolean checkPasswordHistory() throws Exception {
        if (getUser().isPasswordChanged()) {
            String salt = PasswordHasher.generateSalt();
            if (!getUser().isNew() && getUser().getPasswordPolicy() != null) {
                // checkHistory returns null if the password was already used before
                String result = getUser().getPasswordPolicy().checkHistory(getUser().getId(), getUser().getPassword(), salt, getUserContext().getConnectionPool());
                this.getUser().setPasswordHash(result);
                if (result == null) {
                    showError("!!Das Kennwort wurde bereits verwendet");
                    return false;
                }
            }
        }
        return true;
    }

}
