package de.cyvelix.framework.combimodules.useradmin.config.password;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * User administration (A2/A3): the password policy the user editor and the password change check a
 * new password against (isPasswordOk), set up like the default policy the settings write.
 */
class PasswordPolicyTest {

    @Test
    void passwordBreakingTheDefaultPolicyIsRefusedAndAGoodOnePasses() {
        PasswordPolicy policy = defaultPolicy();

        // 23 characters, mixed case, digits and hyphens, with no three-character piece of "jdoe"
        // in it.
        assertTrue(policy.isPasswordOk("Blue-Harbour-Lantern-42", "jdoe"), "good password");
        // 12 characters: "Blue"(4) + "-"(1) + "Harb"(4) + "-"(1) + "42"(2), below the minimum of
        // 20.
        assertFalse(policy.isPasswordOk("Blue-Harb-42", "jdoe"), "shorter than 20 characters");
        assertFalse(policy.isPasswordOk("blueharbourlanternfortytwo", "jdoe"), "only one character class");
        // "Jdoe" contains "doe", three consecutive characters of "jdoe", which matches the
        // comparison count of 3.
        assertFalse(policy.isPasswordOk("Blue-Harbour-Jdoe-Lantern42", "jdoe"), "holds 3 characters of the user name");
        assertFalse(policy.isPasswordOk(null, "jdoe"), "no password");
    }

    @Test
    void maximumLengthAndUserNameRuleOnlyApplyWhenSet() {
        PasswordPolicy policy = new PasswordPolicy();
        // A minimum of 0 leaves the upper limit as the only length rule, and the user-name rule
        // stays off here.
        policy.setMinLength(0);
        policy.setMaxLength(8);

        // Exactly 8 characters passes and 9 fails, even though the password contains the user
        // name.
        assertTrue(policy.isPasswordOk("jdoe1234", "jdoe"));
        assertFalse(policy.isPasswordOk("jdoe12345", "jdoe"));
    }

    /**
     * The values PasswordPolicy.writeDefaultCyvelixPolicy gives the default policy for the checks.
     */
    private static PasswordPolicy defaultPolicy() {
        PasswordPolicy policy = new PasswordPolicy();
        policy.setMinLength(20);
        policy.setEnforceUserNameComparison(true);
        policy.setEnforceUserNameComparisonCount(3);
        policy.setRegex(PasswordPolicy.DW_DEFAULT_PASSWORD_POLICY_REGEX);
        return policy;
    }
}
