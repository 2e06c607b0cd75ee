/*
 * Reads password policies from configuration and acts on them for a user. Policies form a
 * MultiConfig under XML_CONFIG_PATH_BASE. The static helpers read that whole collection first,
 * then pick one policy by alias, taken from either the user's "passwordPolicy" property or the
 * default-policy setting. sendPolicyEmailForUser turns a policy into a warning or lock mail: it
 * resolves the mail host and the user's language and address, builds the body with getWarningBody
 * or getDeactivateBody, and sends through the MailSetting from createMailSetting. Missing settings
 * and failed sends end in false rather than an exception.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults.DeactivatePolicyRenderer;
import de.cyvelix.framework.combimodules.useradmin.config.passwordpolicy.defaults.WarningPolicyRenderer;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.modules.template.TemplateRenderer;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.DefaultContext;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PasswordPolicyConfig extends MultiConfig<PasswordPolicy> {

    public static final String XML_CONFIG_PATH_BASE = "userAdmin/settings/passwordPolices";
    public static final String XML_CONFIG_PATH_DEFAULT_PASSWORD_POLICY = "userAdmin/settings/defaultPasswordPolicy";
    public static final String XML_CONFIG_PATH_PASSWORD_POLICIES_MAILHOST_ALIAS = "userAdmin/settings/policiesMailHostAlias";
    public static final String XML_CONFIG_PATH_PASSWORD_POLICIES_MAILSENDER_ADDRESS = "userAdmin/settings/policiesMailSenderAddress";
    public static final String XML_CONFIG_PATH_PASSWORD_POLICIES_PASSWORD_FORGOTTEN_AVAILABLE = "userAdmin/settings/passwordForgottenAvailable";
    public static final String XML_CONFIG_PATH_PASSWORD_FORGOTTEN_MAILHOST_ALIAS = "userAdmin/settings/pwForgottenMailHost";
    public static final String XML_CONFIG_PATH_PASSWORD_FORGOTTEN_MAILSENDER_ADDRESS = "userAdmin/settings/pwForgottenMailSenderAddress";
    public static final String XML_CONFIG_PATH_PASSWORD_FORGOTTEN_TOKEN_HTML_TEMPLATE = "userAdmin/settings/passwordForgottenToken";
    public static final String XML_CONFIG_PATH_PASSWORD_FORGOTTEN_CONFIRMATION_HTML_TEMPLATE = "userAdmin/settings/passwordForgottenConfirmation";

    public static final String XML_CONFIG_PATH_PASSWORD_POLICIES_TEST_MODE = "userAdmin/settings/policiesTestMode";

    /**
     * Shared provider binding this class to XML_CONFIG_PATH_BASE.
     */
    public static final ConfigProvider<PasswordPolicy, PasswordPolicyConfig> reader = ConfigProvider.forClass(PasswordPolicyConfig.class, XML_CONFIG_PATH_BASE);

    public static final String EMAIL_ADDRESS_FOR_DEVELOPMENT = "dev-team@vendor.example";

    /**
     * Returns a fresh PasswordPolicy on each call as the blank entry of this collection.
     */
    @Override
    public PasswordPolicy getEmptyConfig() {
        return new PasswordPolicy();
    }

    /**
     * Reads all policies, then looks up the user's alias in the user properties under "UserAdmin",
     * "forAllOrgs" and "passwordPolicy". A user without an alias gets
     * PasswordPolicy.emptyPolicy(); otherwise whatever getSetting returns for the alias is passed
     * on.
     */
    public static PasswordPolicy getPasswordPolicySettingForUser(String pUserId, ConfigBase configBase, ConnectionPool pConnectionPool, DbSession session) throws SQLException {
        PasswordPolicyConfig passwordPolicyConfig = new PasswordPolicyConfig();
        passwordPolicyConfig.read(configBase, XML_CONFIG_PATH_BASE);
        PasswordPolicy passwordPolicy;
        String passwordAlias = UserProperty.findValue(pConnectionPool, session, pUserId, "UserAdmin", "forAllOrgs", "passwordPolicy");
        if (StringUtil.allEmpty(passwordAlias)) {
            return PasswordPolicy.emptyPolicy();
        }
        passwordPolicy = passwordPolicyConfig.getSetting(passwordAlias);
        return passwordPolicy;
    }

    /**
     * Same lookup with a null session passed through to UserProperty.findValue.
     */
    public static PasswordPolicy getPasswordPolicySettingForUser(String pUserId, ConfigBase pConfigBase, ConnectionPool pConnectionPool) throws SQLException {
        return getPasswordPolicySettingForUser(pUserId, pConfigBase, pConnectionPool, null);
    }

    /**
     * Keeps only the child keys that start with "/config" and gives each a leading slash, so
     * appending it to XML_CONFIG_PATH_BASE forms a full path. For example, a child "config1"
     * becomes "userAdmin/settings/passwordPolices/config1".
     */
    private static List<String> getSettingKeys(ConfigBase configBase) {
        List<String> keys = new ArrayList<>();
        for (String configKey : configBase.getChildKeys(XML_CONFIG_PATH_BASE)) {
            if (StringUtil.startsWith("/" + configKey, "/config", false)) {
                keys.add("/" + configKey);
            }
        }
        return keys;
    }

    /**
     * Rewrites the language data of each stored policy, using a fresh PasswordPolicy for each key
     * from getSettingKeys. The collection read first is not kept.
     */
    public static void updateAvailableLanguages(ConfigBase configBase, List<Language> languages) {
        new PasswordPolicyConfig().read(configBase, XML_CONFIG_PATH_BASE);
        List<String> keys = getSettingKeys(configBase);
        for (String key : keys) {
            new PasswordPolicy().updateConfig(configBase, XML_CONFIG_PATH_BASE + key, languages);
        }
    }

    /**
     * Looks up a mail setting by alias; it is called with the policy mail host alias and is
     * protected so a subclass can supply the setting another way.
     */
    protected MailSetting createMailSetting(MailSettingConfig mailConfig, String password) {
        return mailConfig.getSetting(password);
    }

    /**
     * Sends a lock mail, or a warning mail when warning is true, and with isAdminCopy also a copy
     * to the sender address. It returns true only when every requested mail was sent. A disabled
     * mail feature, a missing host alias, an unknown host, a missing user or sender address, a
     * failed send or an exception gives false.
     */
    public boolean sendPolicyEmailForUser(User user, ConfigBase configBase, PasswordPolicy policy, boolean warning, boolean isAdminCopy) {
        if (!ConfigSettings.isUserEmailFeaturesActivatable()) {
            return false;
        }
        MailSettingConfig mailSettingsConfig = new MailSettingConfig();
        mailSettingsConfig.read(configBase, "dwsettings/transfer/mail");
        String hostAlias = configBase.getString(PasswordPolicyConfig.XML_CONFIG_PATH_PASSWORD_POLICIES_MAILHOST_ALIAS, "");
        if (StringUtil.allEmpty(hostAlias)) {
            return false;
        }
        MailSetting mailSetting = createMailSetting(mailSettingsConfig, hostAlias);
        if (mailSetting != null) {
            // Uses the user's resolved locale if there is one, matched through findByLocale with
            // the configured default language passed along. Otherwise it uses the default language
            // directly.
            Locale userLocale = UserAdminDatabase2.getMiscSettings().resolveLocale(user.getUserId(), null);
            Language userLanguage;
            if (userLocale != null) {
                userLanguage = Language.findByLocale(userLocale, UserAdminDatabase2.getMiscSettings().getLanguage());
            } else {
                userLanguage = UserAdminDatabase2.getMiscSettings().getLanguage();
            }
            String userEmail = UserAdminDatabase2.getEmailAddress(user.getUserId());
            if (StringUtil.allEmpty(userEmail)) {
                return false;
            }
            boolean isHTML;
            String subject;
            String body;
            // The HTML flag, subject and body come from the same branch, so a warning mail follows
            // the warning HTML setting and a lock mail follows the deactivate HTML setting.
            if (warning) {
                isHTML = policy.getWarningHtmlSetting().isActive();
                subject = policy.getWarnPerEmailSubject().getText(userLanguage.getCode());
                body = getWarningBody(user, userLanguage, policy);
            } else {
                isHTML = policy.getDeactivateHtmlSetting().isActive();
                subject = policy.getSendLockMessagePerEmailSubject().getText(userLanguage.getCode());
                body = getDeactivateBody(user, userLanguage, policy);
            }

            // An empty subject or body is replaced by a single space rather than sent empty.
            subject = StringUtil.allEmpty(subject) ? " " : subject;
            body = StringUtil.allEmpty(body) ? " " : body;

            String senderAddress = configBase.getString(PasswordPolicyConfig.XML_CONFIG_PATH_PASSWORD_POLICIES_MAILSENDER_ADDRESS, "");
            if (!StringUtil.allEmpty(senderAddress) && !StringUtil.allEmpty(userEmail)) {
                // A blank repeat setting with its first interval set to 0, shared by both sends.
                RepeatSettings repeatConfig = new RepeatConfig().getEmptyConfig();
                repeatConfig.setFirstInterval(0);
                try {
                    if (!mailSetting.sendMail(senderAddress, userEmail,
                            "", subject, body, new String[] {},
                            "shop_serialized_", "shop_serialized", repeatConfig,
                            new CategoryLogger(LogCategory.MAIL), DefaultContext.get(), false, isHTML)) {
                        Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Failed to send E-Mail to user " + user.getUserName() +
                                " according to password policy. Transaction to user failed.");
                        return false;
                    }
                    // The admin copy is sent only after the user mail succeeded. It goes to the
                    // sender address itself, with the user name appended to the subject in square
                    // brackets.
                    if (isAdminCopy) {
                        if (!mailSetting.sendMail(senderAddress, senderAddress, "", subject + " [" + user.getUserName() + "]", body, new String[] { },
                                "shop_serialized_", "shop_serialized", repeatConfig, new CategoryLogger(LogCategory.MAIL),
                                DefaultContext.get(), false, isHTML)) {
                            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Failed to send E-Mail to admin for user " + user.getUserName() +
                                    " according to password policy. Transaction to admin failed.");
                            return false;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
                }
            } else {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Failed to send E-Mail to user " + user.getUserName() +
                        " according to password policy. No addresses available.");
            }

        }
        return false;
    }

    /**
     * With the deactivate HTML setting active, renders a template for the user's Java locale, the
     * policy and the user's AdminUser record. Otherwise it returns the plain lock-message body for
     * the user's language code.
     */
    private String getDeactivateBody(User user, Language userLanguage, PasswordPolicy policy) {
        String body;
        if (policy.getDeactivateHtmlSetting().isActive()) {
            AdminUser adminUser = UserAdminDatabase2.getUserManager().getUser(user.getUserId());
            TemplateRenderer renderer = new TemplateRenderer(new DeactivatePolicyRenderer(userLanguage.getJavaLocale(), policy, adminUser));
            body = renderer.render();
        } else {
            body = policy.getSendLockMessagePerEmailBody().getText(userLanguage.getCode());
        }
        return body;
    }

    /**
     * Works like getDeactivateBody but with the warning HTML setting, the warning renderer and the
     * warning body text.
     */
    private static String getWarningBody(User user, Language userLanguage, PasswordPolicy policy) {
        String body;
        if (policy.getWarningHtmlSetting().isActive()) {
            AdminUser adminUser = UserAdminDatabase2.getUserManager().getUser(user.getUserId());
            TemplateRenderer templateRenderer = new TemplateRenderer(new WarningPolicyRenderer(userLanguage.getJavaLocale(), policy, adminUser));
            body = templateRenderer.render();
        } else {
            body = policy.getWarnPerEmailBody().getText(userLanguage.getCode());
        }
        return body;
    }

    /**
     * Returns the policy whose alias is stored under XML_CONFIG_PATH_DEFAULT_PASSWORD_POLICY,
     * asking getSetting for "" when that setting is absent.
     */
    public static PasswordPolicy getDefaultPolicy(ConfigBase configBase) {
        PasswordPolicyConfig policyConfig = new PasswordPolicyConfig();
        policyConfig.read(configBase, XML_CONFIG_PATH_BASE);
        String policy_alias = configBase.getString(XML_CONFIG_PATH_DEFAULT_PASSWORD_POLICY, "");
        return policyConfig.getSetting(policy_alias);
    }


}
