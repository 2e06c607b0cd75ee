/*
 * A token dialog whose token field is pre-filled with the authenticator's current code each time
 * it is shown. The base dialog then runs and returns the token.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.secretview;

import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorAuthenticator;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorTokenDialog;

public class SecretTextPanel extends TwoFactorTokenDialog {

    private final TwoFactorAuthenticator setup;

    public SecretTextPanel(TwoFactorAuthenticator setup) {
        super();
        this.setup = setup;
    }

    @Override
    public String showAndGetToken() {
        tokenField.setText(setup.generateCurrentCode());
        return super.showAndGetToken();
    }
}
