/*
 * Checks TwoFactorAuthenticator against codes computed independently with the TOTP library's
 * DefaultCodeGenerator. The user administration is first initialised from an empty configuration
 * and its extended settings are loaded, so the 2FA settings are in place. The authenticator then
 * creates and stores a secret for a new User. Codes for the current and the previous 30-second
 * step are accepted; a code from three steps back and a non-numeric string are refused.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import dev.samstevens.totp.code.DefaultCodeGenerator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Log in with two factors: the TOTP code the authenticator app shows for the user's secret
 * is accepted by verifyCode, a code from outside the allowed time window or a wrong one is not.
 */
class TwoFactorAuthenticatorTest {

    /** The user administration is static: left initialised, a later UserAdminDatabase2.init fails. */
    @AfterEach
    void shutdownUserAdmin() {
        UserAdminDatabase2.shutdown();
    }

    @Test
    void currentCodeIsAcceptedAndOldOrWrongCodesAreRefused() throws Exception {
        UserAdminDatabase2.initIfNeeded(new ConfigBase(XmlConfigContainer.createEmpty()));
        // what initialize does once the user database is connected: 2FA settings from the configuration
        UserAdminDatabase2.getInstance().initExtendedSettings();
        TwoFactorAuthenticator authenticator = new TwoFactorAuthenticator(new User());
        String secret = authenticator.createAndStoreSecret();
        // The current time step is the epoch seconds divided by 30. Step period - 1 is the
        // previous step. Step period - 3 ended between 60 and 120 seconds before now, depending on
        // where in the current step the test runs.
        long period = System.currentTimeMillis() / 1000 / 30;
        String threePeriodsAgo = new DefaultCodeGenerator().generate(secret, period - 3);

        assertTrue(authenticator.hasSecret());
        assertTrue(authenticator.verifyCode(authenticator.generateCurrentCode()));
        assertTrue(authenticator.verifyCode(new DefaultCodeGenerator().generate(secret, period - 1)));
        assertFalse(authenticator.verifyCode(threePeriodsAgo));
        assertFalse(authenticator.verifyCode("abcdef"));
    }
}
