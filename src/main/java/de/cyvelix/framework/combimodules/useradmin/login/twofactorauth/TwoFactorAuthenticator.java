/*
 * Manages a user's time based one time password secret: creating, loading, deleting and verifying
 * it, building QR codes for authenticator apps, and mailing the token. The secret is cached in a
 * field and persisted as the 2faKey user property, while a separate 2faAuthPending property marks
 * an unfinished setup. Every database call logs SQLException instead of throwing it. Code
 * generation, verification and the QR data all use 30 second periods, and the QR data and current
 * code both name SHA1. Global switches are read once from the extended user admin settings at
 * construction.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.config.ExtendedUserAdminSettings;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.misc.LocaleResolver;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.mail.MailException;

import dev.samstevens.totp.code.CodeGenerator;
import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.code.DefaultCodeVerifier;
import dev.samstevens.totp.code.HashingAlgorithm;
import dev.samstevens.totp.exceptions.CodeGenerationException;
import dev.samstevens.totp.exceptions.QrGenerationException;
import dev.samstevens.totp.qr.QrData;
import dev.samstevens.totp.qr.QrGenerator;
import dev.samstevens.totp.qr.ZxingPngQrGenerator;
import dev.samstevens.totp.secret.DefaultSecretGenerator;
import dev.samstevens.totp.time.SystemTimeProvider;
import dev.samstevens.totp.time.TimeProvider;
import dev.samstevens.totp.util.Utils;

import de.cyvelix.framework.modules.gui.misc.logger.jdbc.FilteredLogger;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.template.TemplateRenderer;

import java.sql.SQLException;
import java.util.Locale;

/**
 * Manager for enabling and managing two stage token authentication for a user
 */
public class TwoFactorAuthenticator {

    private final User user;

    /**
     * Null before any load or generate and whenever a fetch fails, and the empty string after a
     * successful delete. hasSecret tests it with StringUtil.allEmpty.
     */
    private String secret = null;
    private final boolean twoFactorActive;
    private final boolean mandatory;
    private final boolean affectsAutologin;
    private final ExtendedUserAdminSettings settings;

    public TwoFactorAuthenticator(User user) {
        this.user = user;
        // Settings are read once, so later changes to them are not seen by this instance.
        this.settings = UserAdminDatabase2.getInstance().getExtendedSettings();
        this.twoFactorActive = settings.isTwoFactorAuthActive();
        this.mandatory = settings.isTwoFactorAuthMandatory();
        this.affectsAutologin = settings.isTwoFactorAuthAffectsAutologin();

        // With two factor switched off no secret is loaded, and the field stays null until
        // loadSecret or createAndStoreSecret runs.
        if (twoFactorActive) {
            loadSecret(); //try to load existing secret
        }
    }

    /**
     * generates a new token secret and stores it in the database
     *
     * @return the secret
     */
    public String createAndStoreSecret() {
        // The new secret replaces the cached one before storing. A store failure is only logged,
        // so the returned secret may exist only in memory.
        generateNewSecret();
        storeSecret();
        return secret;
    }

    /**
     * Deletes the secret.
     */
    public void resetSecret() {
        deleteStoredSecret();
    }

    /**
     * has tfa a secret?
     *
     * @return true if it has a secret
     */
    public boolean hasSecret() {
        return !StringUtil.allEmpty(secret);
    }

    /**
     * check the entered code
     *
     * @param code the code entered by the user
     * @return true if valid
     */
    public boolean verifyCode(String code) {
        TimeProvider timeProvider = new SystemTimeProvider();
        CodeGenerator codeGenerator = new DefaultCodeGenerator();
        DefaultCodeVerifier verifier = new DefaultCodeVerifier(codeGenerator, timeProvider);
        // With 30 second periods and a discrepancy of 2, a code is accepted for the current period
        // and the two before and after it. For example, at 95 seconds the bucket is 3 and codes
        // from buckets 1 to 5 pass.
        verifier.setTimePeriod(30);
        verifier.setAllowedTimePeriodDiscrepancy(2);
        return verifier.isValidCode(secret, code);
    }

    /**
     * creates the qr-code data
     *
     * @return the qr-code data
     */
    private QrData buildQrData() {
        // Label, issuer, SHA1, six digits and a 30 second period describe the account to an
        // authenticator app. The period must match verifyCode and generateCurrentCode for codes
        // from the app to be accepted.
        return new QrData.Builder()
                .label(user.getUserName())
                .secret(secret)
                .issuer(AbstractApplication.getCurrentApplication().getAppTitle())
                .algorithm(HashingAlgorithm.SHA1)
                .digits(6)
                .period(30)
                .build();
    }

    /**
     * Generates a QR-Code- PNG
     *
     * @return the generated image
     */
    public byte[] generateQrPng() {
        QrGenerator generator = new ZxingPngQrGenerator();
        try {
            return generator.generate(buildQrData());
        } catch (QrGenerationException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
            return null;
        }
    }

    /**
     * builds a qr code datauri
     *
     * @return the data uri
     */
    public String generateQrDataUri() {
        return Utils.getDataUriForImage(generateQrPng(), "image/png");
    }

    /**
     * generates a secret
     */
    private void generateNewSecret() {
        // Only updates the cached field; storing is a separate step.
        secret = new DefaultSecretGenerator().generate();
    }

    /**
     * loads the user's secret
     */
    public void loadSecret() {
        // Overwrites any cached or freshly generated secret with the stored one, which may be
        // null.
        secret = fetchStoredSecret();
    }

    /**
     * stores the secret into the database
     */
    private void storeSecret() {
        try {
            // Uses the same UserAdmin, forAllOrgs and 2faKey arguments that fetchStoredSecret and
            // deleteStoredSecret use, keyed by the user's id.
            UserProperty.updateProperty(UserAdminDatabase2.getInstance().getConnection(false), null, user.getUserId(), "UserAdmin",
                    "forAllOrgs", "2faKey", new AttributeFormatter(PropertyType.STRING), secret);
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * fetches the secret from the database
     *
     * @return the secret
     */
    private String fetchStoredSecret() {
        // A user without an id skips the database and gets the fixed text Testmode as its secret.
        if(user.getUserId() == null) {
            return "Testmode";
        }
        try {
            return UserProperty.findValue(UserAdminDatabase2.getInstance().getConnection(false), null, user.getUserId(), "UserAdmin",
                    "forAllOrgs", "2faKey");
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        // Reached only after an SQLException, so to callers a failed read looks like a missing
        // secret.
        return null;
    }

    /**
     * deletes the secret from the database and sets it to an empty string
     */
    private void deleteStoredSecret() {
        try {
            UserProperty.deleteProperty(UserAdminDatabase2.getInstance().getConnection(false), null, user.getUserId(), "UserAdmin",
                    "forAllOrgs", "2faKey");
            // Assigned only after the delete call returns, so an exception leaves the old cached
            // value in place.
            this.secret = "";
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * Sends the mail with the token to the user's mail-address.
     *
     * @return true if the mail was sent successfully
     */
    public boolean sendTokenByMail() {
        // The HTML body is rendered from a TwoFactorMailModel built on this instance before any
        // checks. The subject text is picked by the user's language code.
        TwoFactorMailModel mailModel = new TwoFactorMailModel(this);
        String htmlContent = new TemplateRenderer(mailModel).render();
        String senderName = settings.getTwoFactorAuthMailSender();
        String recipient = UserAdminDatabase2.getEmailAddress(user.getUserId());
        String subject = settings.getTwoFactorAuthMailSubject().getText(getUserLanguageCode());
        MailSetting setting = MailSettingConfig.read.getMailSetting(UserAdminDatabase2.getConfig4(), settings.getTwoFactorAuthMailHost());

        // Sending is refused when no mail setting is found for the configured host, or when
        // sender, subject or recipient is empty. The log line names those three values.
        if (setting == null || StringUtil.allEmpty(senderName) || StringUtil.allEmpty(subject) || StringUtil.allEmpty(recipient)) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "could not send mail with: sender= '" + senderName
                    + "' ;receicer= '" + recipient + "'; subject= '" + subject + "'");
            return false;
        }
        try {
            // Returns sendMail's own result. A MailException is logged and turns into false.
            return setting.sendMail(senderName, recipient, "", subject, htmlContent, null, "tfa_",
                    "", new RepeatSettings(), new FilteredLogger(LogCategory.MAIL), AlarmFactory.getDefaultManager(), false, true);
        } catch (MailException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return false;
    }

    /**
     * Gets the user's language code
     *
     * @return the code
     */
    public String getUserLanguageCode() {
        LocaleResolver localeResolver = UserAdminDatabase2.getMiscSettings();
        // Resolves the user's locale and maps it to a Language, passing the resolver's language as
        // the second argument, then returns that language's code.
        return Language.findByLocale(getUserLocale(), localeResolver.getLanguage()).getCode();
    }

    public Locale getUserLocale() {
        // Users without an id use the translator's current locale instead of a per user lookup.
        if(user.getUserId() == null) {
            return Translator.getInstance().getLocale();
        }
        LocaleResolver localeResolver = UserAdminDatabase2.getMiscSettings();
        return localeResolver.resolveLocale(user.getUserId(), null);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public HtmlTemplateConfig getHtmlSettings() {
        return settings.getTwoFactorAuthHtmlSettings();
    }

    public String getSecret() {
        return secret;
    }

    /**
     * creates an admin user object.
     *
     * @return the object
     */
    public AdminUser createUserEntry() {
        AdminUser adminUser = new AdminUser(user.getUserId());
        adminUser.setUsername(user.getUserName());
        return adminUser;
    }

    /**
     * is an authentication currently pending?
     *
     * @return true if pending
     */
    public boolean isAuthPending() {
        // Users without an id are never pending.
        if (user.getUserId() == null) {
            return false;
        }
        try {
            String curPending = UserProperty.findValue(UserAdminDatabase2.getInstance().getConnection(false), null,
                    user.getUserId(), "UserAdmin", "forAllOrgs",
                    "2faAuthPending");
            // The emptiness check runs first so equals is never called on a null value. Only the
            // exact text true counts as pending, so any other stored value reads as not pending.
            return !StringUtil.allEmpty(curPending) && curPending.equals("true");
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
            // A read error also reports not pending.
            return false;
        }
    }

    /**
     * marks that an authentication is pending
     */
    public void markAuthPending() {
        try {
            // Stores the string true under 2faAuthPending, the only value isAuthPending accepts.
            UserProperty.updateProperty(UserAdminDatabase2.getInstance().getConnection(false), null, user.getUserId(),
                    "UserAdmin", "forAllOrgs",
                    "2faAuthPending", new AttributeFormatter(PropertyType.STRING), "true");
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * resets that an authentication is currently pending.
     */
    public void clearAuthPending() {
        try {
            // Deletes the property rather than writing false, and isAuthPending reads the missing
            // value as not pending.
            UserProperty.deleteProperty(UserAdminDatabase2.getInstance().getConnection(false), null, user.getUserId(),
                    "UserAdmin", "forAllOrgs",
                    "2faAuthPending");
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * Has a host for sending mails been configured?
     *
     * @return true if configured
     */
    public boolean isMailHostConfigured() {
        // Only the host setting is checked here, while sendTokenByMail also needs a sender, a
        // subject and a recipient.
        return !settings.getTwoFactorAuthMailHost().isEmpty();
    }

    /**
     * generates the code for the current timestamp
     *
     * @return the code.
     */
    public String generateCurrentCode() {
        // SHA1 here matches the algorithm named in the QR data.
        CodeGenerator generator = new DefaultCodeGenerator((HashingAlgorithm.SHA1));
        TimeProvider timeProvider = new SystemTimeProvider();
        // Epoch seconds divided by 30 and rounded down give the period counter. For example, at 95
        // seconds the bucket is 3, the same bucket verifyCode treats as current.
        long currentBucket = Math.floorDiv(timeProvider.getTime(), 30);
        try {
            return generator.generate(secret, currentBucket);
        } catch (CodeGenerationException e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            // Generation errors are logged and yield an empty string, not null.
            return "";
        }
    }
}
