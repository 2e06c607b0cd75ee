/*
 * Tests PasswordPolicy.isPasswordOk against policies built in code, and the query that moves users
 * off a deleted policy. defaultPolicy sets minimum length 20, a user-name comparison over 3
 * characters and the default regex; the first test runs one passing and several failing passwords
 * against it. The second test shows a maximum length working with no other rule set. The third
 * builds a raw connection pool on a fresh H2 database and creates the schema with
 * UserAdminDatabase.updateSchema. It then checks that countPolicyUsage rewrites only the
 * passwordPolicy property, not another property that holds the same text.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import org.junit.jupiter.api.Test;

/**
 * User administration: the password policy the user editor and the password change check a
 * new password against (isPasswordOk), set up like the default policy the settings write.
 */
class PasswordPolicyTest {

    @Test
    void passwordBreakingTheDefaultPolicyIsRefusedAndAGoodOnePasses() {
        PasswordPolicy policy = defaultPolicy();

        // 23 characters of mixed case, digits and hyphens, with no run of 3 characters from the
        // user name, so every rule passes.
        assertTrue(policy.isPasswordOk("Blue-Harbour-Lantern-42", "jdoe"), "good password");
        // Blue-Harb-42 has 12 characters, 8 short of the minimum of 20.
        assertFalse(policy.isPasswordOk("Blue-Harb-42", "jdoe"), "shorter than 20 characters");
        // At 26 characters it is long enough, so the refusal has to come from the regex: the text
        // is lower-case letters only.
        assertFalse(policy.isPasswordOk("blueharbourlanternfortytwo", "jdoe"), "only one character class");
        // 27 characters with several character classes, refused because it contains doe, a run of
        // 3 characters from the user name.
        assertFalse(policy.isPasswordOk("Blue-Harbour-Jdoe-Lantern42", "jdoe"), "holds 3 characters of the user name");
        // A null password is refused with false, not an exception.
        assertFalse(policy.isPasswordOk(null, "jdoe"), "no password");
    }

    @Test
    void maximumLengthAndUserNameRuleOnlyApplyWhenSet() {
        // Only the two lengths are set on a fresh policy. The user-name comparison and regex stay
        // unset, so they must refuse nothing.
        PasswordPolicy policy = new PasswordPolicy();
        policy.setMinLength(0);
        policy.setMaxLength(8);

        // 8 characters is at the limit and passes even though it contains the whole user name,
        // because the comparison is off. 9 characters is one over and fails.
        assertTrue(policy.isPasswordOk("jdoe1234", "jdoe"));
        assertFalse(policy.isPasswordOk("jdoe12345", "jdoe"));
    }

    @Test
    void deletingAPolicyMovesOnlyTheUsersPolicyToTheReplacement() throws Exception {
        // The pool is built directly rather than through UserAdminDatabase2, so no config or alias
        // is involved. DB_CLOSE_DELAY=-1 keeps the database alive between pool connections.
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:uapolicy" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            // The schema must exist before properties can be written.
            new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);
            AttributeFormatter text = new AttributeFormatter(PropertyType.STRING);
            // u1 uses policy Werk, and a second property holds the same text Werk. A rewrite keyed
            // on the value alone would therefore change department too.
            UserProperty.updateProperty(pool, null, "u1", "UserAdmin", "forAllOrgs", "passwordPolicy", text, "Werk");
            UserProperty.updateProperty(pool, null, "u1", "UserAdmin", "forAllOrgs", "department", text, "Werk");

            // The anonymous subclass overrides getConnection to give the queries the test's pool.
            // countPolicyUsage is called for its effect of moving users from Werk to Standard; its
            // return value is not checked.
            new PasswordPolicyQueries() {
                @Override
                protected ConnectionPool getConnection() {
                    return pool;
                }
            }.countPolicyUsage("Werk", "Standard");

            // passwordPolicy must now say Standard, while department must keep Werk.
            assertEquals("Standard", UserProperty.findValue(pool, null, "u1", "UserAdmin", "forAllOrgs", "passwordPolicy"));
            assertEquals("Werk", UserProperty.findValue(pool, null, "u1", "UserAdmin", "forAllOrgs", "department"));
        } finally {
            // destroy runs in finally, so the pool is released even after a failed assertion.
            pool.destroy();
        }
    }

    /**
     * The values PasswordPolicy.writeDefaultCyvelixPolicy gives the default policy for the checks.
     */
    private static PasswordPolicy defaultPolicy() {
        PasswordPolicy policy = new PasswordPolicy();
        // Only these four settings change from a fresh PasswordPolicy. Since the good 23-character
        // password passes, the untouched maximum length allows at least 23.
        policy.setMinLength(20);
        policy.setEnforceUserNameComparison(true);
        policy.setEnforceUserNameComparisonCount(3);
        policy.setRegex(PasswordPolicy.DW_DEFAULT_PASSWORD_POLICY_REGEX);
        return policy;
    }
}
