/*
 * Runs the forgotten-password flow against the user-admin database. It resolves the entered name
 * to a user, mails a security token that stays valid for 24 hours, checks that token and the
 * stored security answers, then writes the new password and mails a confirmation. findUser must
 * run first, because the later steps read the user, policy and questions it loads. The shared
 * active flag records whether a real user was resolved and every step so far succeeded. Once
 * active is false, checkToken and validateAnswers accept any input, startPasswordReset and
 * resetPassword return false, and the user's data is left alone.
 */
package de.cyvelix.framework.combimodules.useradmin.login.forgottenpassword;

import de.cyvelix.framework.combimodules.useradmin.config.pwforgotten.PwForgottenConfirmationTemplate;
import de.cyvelix.framework.combimodules.useradmin.config.pwforgotten.PwForgottenTokenTemplate;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetQuestionConfig;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetSetup;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.handler.LoggerMessageHandler;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.template.TemplateRenderer;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.transfer.TransferOptions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ForgottenPasswordForm {

    /**
     * Holds the name as entered, which may be an email address; findUser replaces it with the
     * account name when it matches by email.
     */
    private String userName;
    private final ConnectionPool connectionPool;
    private final ConfigBase config;

    private PasswordPolicy passwordPolicy;
    /**
     * Starts true and is only ever set to false: the one assignment that could yield true runs
     * only while it is already true.
     */
    private boolean active = true;
    /**
     * Loaded once in the constructor and used for the confirmation mail; the token mail re-reads
     * the mail profile and sender from config itself.
     */
    private MailSetting mailSetting;
    private String mailSender;
    /**
     * Stays null until findUser resolves someone, and is forced back to null when no unique user
     * was found.
     */
    private User user;
    private List<PasswordResetQuestion> resetQuestions;

    public ForgottenPasswordForm(ConnectionPool connectionPool, ConfigBase config) {
        this.connectionPool = connectionPool;
        this.config = config;
        // Reads the mail profile and sender address once, so a config change after construction is
        // not seen by the confirmation mail.
        loadMailSettings();
    }

    private void loadMailSettings() {
        // An empty profile name means no mail host is configured; sendResetToken checks for the
        // same empty value.
        String mailProfile = config.getString("userAdmin/settings/pwForgottenMailHost", "");
        mailSetting = MailSettingConfig.read.getMailSetting(config, mailProfile);
        mailSender = config.getString("userAdmin/settings/pwForgottenMailSenderAddress", "");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAnswersCreateEnabled() {
        try {
            // A missing property yields null, which falls through to false; user must already be
            // set by findUser.
            Object answers = UserProperty.findTypedValue(connectionPool, null, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordForgottenAnswersCreate");
            if (answers instanceof Boolean) {
                return (Boolean)answers;
            } else if (answers != null) {
                // Only SQLException is caught below, so this IllegalStateException reaches the
                // caller.
                throw new IllegalStateException("Wrong type for the property 'passwordForgottenAnswersCreate' with " + answers.getClass().getName());
            }
        } catch (SQLException e) {

            Logger2.getInstance().logException(e);
        }
        return false;
    }

    public void findUser(GuiPanel panel) {
        try {
            // A plugin may supply the user directly; only when it returns null is the name looked
            // up.
            user = PluginRegistry.findControlRight(panel);
            if (user == null) {
                user = User.findUserByName(connectionPool, null, userName);
            }
            if (user == null) {
                // the entered name may be an email address
                List<String> userList = UserAdminDatabase2.getInstance().findUserIdsByEmail(userName);
                // Nothing matched by name or email: the flow carries on as inactive.
                if (userList.isEmpty()) {
                    active = false;
                } else if (userList.size() > 1) {
                    active = false;
                    String message = "ForgottenPasswordForm: Email address " + userName + " was found for more than one user. No email sent. Ids: ";
                    for (String id : userList) {
                        message += id + "   ";
                    }
                    Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, message);
                } else {
                    user = User.findUserById(connectionPool, null, userList.get(0));
                    Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "ForgottenPasswordForm: Email address " + userName + " was found for user " + user.getUserName());
                    // From here on the account name is used, including in storeNewPassword and in
                    // the log messages.
                    userName = user.getUserName();
                }
            }
            if (active) {
                passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(user.getUserId(), config, connectionPool);
                // With no questions in the user's policy, the list is empty rather than null, so
                // hasResetQuestions reports false.
                if (passwordPolicy.getPasswordResetQuestions().isEmpty()) {
                    resetQuestions = new ArrayList<>();
                } else {
                    resetQuestions = PasswordResetQuestion.createQuestions(PasswordResetSetup.loadForgottenAnswers(connectionPool, user.getUserId()));
                }
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e);
            // A database error is handled exactly like an unknown user.
            active = false;
        }
        if (!active) {
            // unknown user: show the default questions so that the form does not reveal whether the user exists
            user = null;
            passwordPolicy = PasswordPolicyConfig.getDefaultPolicy(config);
            Map<String, String> questionAnswerMap = new HashMap<>();
            // If there is no default policy, resetQuestions keeps its earlier value, which may be
            // null.
            if (passwordPolicy != null) {
                for (String questionKey : passwordPolicy.getPasswordResetQuestions()) {
                    PasswordResetQuestionConfig passwordResetQuestionsConfig = new PasswordResetQuestionConfig();
                    // The question config is re-read for every key, and each key must exist in it
                    // or getSetting's result is dereferenced as null.
                    passwordResetQuestionsConfig.read(config, "userAdmin/settings/passwordResetQuestions");
                    String question = passwordResetQuestionsConfig.getSetting(questionKey).getQuestion().getText(Translator.getCurrentLanguageCode());
                    // Every answer is empty; validateAnswers skips the check while inactive, so
                    // these answers are never compared.
                    questionAnswerMap.put(Translator.getTranslationKey(question), "");
                }
                // The questions come from a HashMap, so their order need not follow the policy's
                // list.
                resetQuestions = PasswordResetQuestion.createQuestions(questionAnswerMap);
            }
        }
    }

    public boolean resetPassword(String password) {
        // Inactive: no password is written, but any stored token is still overwritten.
        if (!active) {
            clearToken();
            return false;
        }

        // The session is closed by try-with-resources; storeNewPassword commits inside it before
        // that happens.
        try (DbSession connection = connectionPool.openMetadataHandle()) {
            storeNewPassword(connection, password);
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e);
            active = false;
        } catch (ConnectionPoolException e) {
            Logger2.log(LogCategory.CONNECTION_POOL, LogType.ERROR, e);
            active = false;
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
            active = false;
        }
        // The confirmation is sent only if storing succeeded. A mail failure shows an error dialog
        // but does not change the return value.
        if (active) {
            try {
                sendResetConfirmation();
            } catch (Exception e) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
                MessageDialogs.showError("!!Die Bestätigungsmail konnte nicht versendet werden");
            }
        }
        // The token is invalidated whether or not the store and mail steps succeeded.
        clearToken();
        return true;
    }

    private HtmlTemplateConfig loadMailTemplate(String templatePath) {
        HtmlTemplateConfig mailTemplate = new HtmlTemplateConfig();
        mailTemplate.read(config, templatePath);
        return mailTemplate;
    }

    /**
     * Returns true only after the mail was accepted and the token stored. A missing sender,
     * recipient, mail host or mail setting, or a failed send, gives false.
     */
    private boolean sendResetToken() throws Exception {
        String mailProfile = config.getString("userAdmin/settings/pwForgottenMailHost", "");
        MailSetting mailSetting = MailSettingConfig.read.getMailSetting(config, mailProfile);
        RepeatSettings repeatSettings = new RepeatConfig().getEmptyConfig();
        // A first interval of zero sends at once rather than after a delay.
        repeatSettings.setFirstInterval(0);
        String subject = Translator.translate("!!Ihre Anfrage zur Passwortänderung");
        String sender = config.getString("userAdmin/settings/pwForgottenMailSenderAddress", "");
        String recipient = UserAdminDatabase2.getEmailAddress(user.getUserId());
        if (StringUtil.allEmpty(sender)) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "ForgottenPasswordForm: No sender email address configured");
            return false;
        }
        if (StringUtil.allEmpty(recipient)) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "ForgottenPasswordForm: No user email address available");
            return false;
        }

        // token format: <creation time in millis>_<random part>; an existing token is reused for 24 hours
        String token = UserProperty.findValue(connectionPool, null, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordForgottenToken");
        // A brand-new token is not written here; it is stored only after the mail succeeds.
        if (StringUtil.allEmpty(token)) {
            token = new Date().getTime() + "_" + StringUtil.randomUuidHex();
        } else {
            // The prefix is the creation time, and the token expires 86,400,000 ms later. Example:
            // created at 5000 ms, it expires at 86,405,000 ms, and any request after that gets a
            // new token.
            long timeInMillis = Long.parseLong(StringUtil.substringBefore(token, "_"));
            Date tokenCreationDate = new Date(timeInMillis + TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS));
            if (tokenCreationDate.before(new Date())) {
                token = new Date().getTime() + "_" + StringUtil.randomUuidHex();
                // An expired token is replaced in the database at once, before the mail checks
                // below, so it is renewed even when no mail can be sent.
                UserProperty.updateProperty(connectionPool, null, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordForgottenToken", new AttributeFormatter(PropertyType.STRING), token);
            }
        }

        if (StringUtil.allEmpty(mailProfile)) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "ForgottenPasswordForm: No mail host configured");
            return false;
        } else if (mailSetting == null) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "ForgottenPasswordForm: No mail settings configured");
            return false;
        } else {
            HtmlTemplateConfig mailTemplate = loadMailTemplate("userAdmin/settings/passwordForgottenToken");
            if (mailSetting.sendMail(sender, recipient, "", subject, buildTokenMessage(token, mailTemplate), new String[]{}, "shop_serialized_", "shop_serialized",
                    repeatSettings, new LoggerMessageHandler(LogCategory.MAIL), TransferOptions.getDefault(), false, mailTemplate.isActive())) {
                // A reused, still-valid token is written back unchanged.
                UserProperty.updateProperty(connectionPool, null, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordForgottenToken", new AttributeFormatter(PropertyType.STRING), token);
                if (AppSettings.qfTestEnabled) {
                    // Test runs get the random part through the session instead of the mail.
                    Session2.getInstance().setAttribute("qftToken", StringUtil.substringAfter(token, "_"));
                }
                return true;
            } else {
                Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "ForgottenPasswordForm: Could not send token email");
                return false;
            }
        }
    }

    private String buildTokenMessage(String token, HtmlTemplateConfig mailTemplate) {
        // Only the random part after the first underscore is mailed; the time prefix stays in the
        // database.
        token = StringUtil.substringAfter(token, "_");
        if (mailTemplate.isActive()) {
            AdminUser adminUser = UserAdminDatabase2.getUserManager().getUser(user.getUserId());
            return new TemplateRenderer(new PwForgottenTokenTemplate(mailTemplate, adminUser, token)).render();
        } else {
            // %1 is filled with the account name and %2 with the random part of the token.
            return Translator.translate("!!Um Ihr Passwort für Benutzer %1 zu ändern, verwenden Sie bitte das folgende Sicherheitstoken: %2", user.getUserName(), token);
        }
    }

    // replaces the stored token with one that is already expired
    private void clearToken() {
        // new Date(0).getTime() is 0, so the value looks like 0_<hex>. sendResetToken sees 0 +
        // 86,400,000 as past and creates a fresh token on the next request.
        String token = new Date(0).getTime() + "_" + StringUtil.randomUuidHex();
        try {
            // With no resolved user there is nothing to invalidate.
            if (user != null) {
                UserProperty.updateProperty(connectionPool, null, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordForgottenToken", new AttributeFormatter(PropertyType.STRING), token);
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e);
        }
    }

    /**
     * Runs in the caller's session: the new password, the reset counter and the removed 2faKey are
     * committed together at the end.
     */
    private void storeNewPassword(DbSession connection, String password) throws Exception {
        String salt = PasswordHasher.generateSalt();
        // The same salt goes to the history check and to the stored password, and the history
        // result is passed to the password change.
        String history = passwordPolicy.checkHistory(user.getUserId(), password, salt, connectionPool);
        User.changeUserPasswordWithSalt(connectionPool, connection, user.getUserId(), userName, password, salt, user.isActive(), history);
        // Clears the failed-login count so that an account locked by failed attempts can log in
        // with the new password.
        UserProperty.updateProperty(connectionPool, connection, user.getUserId(), "UserAdmin", "forAllOrgs", "failedLoginAttempts", new AttributeFormatter(PropertyType.INTEGER), 0);
        // Removes the stored second-factor key, so any earlier two-factor setup no longer applies.
        UserProperty.deleteProperty(connectionPool, connection, user.getUserId(), "UserAdmin", "forAllOrgs", "2faKey");
        // Committing last means an exception in any earlier step leaves nothing committed through
        // this session.
        connection.commit();
    }

    private void sendResetConfirmation() throws Exception {
        RepeatSettings repeatSettings = new RepeatConfig().getEmptyConfig();
        repeatSettings.setFirstInterval(0);
        String subject = Translator.translate("!!Passwort neu gesetzt");
        // Without an email address for the user, no confirmation is sent and no error is raised.
        String recipient = UserAdminDatabase2.getEmailAddress(user.getUserId());
        if (!StringUtil.allEmpty(recipient)) {
            HtmlTemplateConfig mailTemplate = loadMailTemplate("userAdmin/settings/passwordForgottenConfirmation");
            String confirmationMessage = buildConfirmationMessage(mailTemplate);
            if (mailSetting.sendMail(mailSender, recipient, "", subject, confirmationMessage, new String[]{}, "shop_serialized_", "shop_serialized",
                    repeatSettings, new LoggerMessageHandler(LogCategory.MAIL), TransferOptions.getDefault(), false, mailTemplate.isActive())) {
            }
        }
    }

    private String buildConfirmationMessage(HtmlTemplateConfig mailTemplate) {
        if (mailTemplate.isActive()) {
            AdminUser adminUser = UserAdminDatabase2.getUserManager().getUser(user.getUserId());
            return new TemplateRenderer(new PwForgottenConfirmationTemplate(mailTemplate, adminUser)).render();

        } else {
            return Translator.translate("!!Sie haben erfolgreich ein neues Passwort für Benutzer %1 gesetzt", user.getUserName());
        }
    }

    /**
     * While inactive, returns true without any lookup. Otherwise it needs a non-null token and
     * compares it with the stored token.
     */
    public boolean checkToken(String token) {
        if (!active) {
            return true;
        }
        try {
            String propertyValue = UserProperty.findValue(connectionPool, null, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordForgottenToken");
            // Only the random part is compared. For example, a stored 5000_ab12 matches an input
            // of ab12.
            String dbToken = StringUtil.substringAfter(propertyValue, "_");
            if (token.equals(dbToken)) {
                return true;
            } else {
                MessageDialogs.showWarning("!!Bitte tragen Sie ein gültiges Sicherheitstoken ein");
                Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "ForgottenPasswordForm: Invalid token");
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e);
            // After a database error the flow is inactive, so later checks pass without lookups.
            active = false;
        }
        return false;
    }

    public boolean startPasswordReset() {
        boolean result = true;
        // Inactive here means findUser found no unique user, or an earlier step failed.
        if (!active) {
            Logger2.log(LogCategory.SECURITY, LogType.ERROR, "ForgottenPasswordForm: An attempted password reset for user '" + getUserName() + "' was made, but the user does not exist.");
            return false;
        }
        try {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "ForgottenPasswordForm: A password reset was requested for user '" + getUserName() + "'.");
            // A false result, such as missing mail configuration, also makes the flow inactive, so
            // later steps skip their checks.
            active = sendResetToken();
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e);
            result = false;
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
            result = false;
        }
        if (!result) {
            active = false;
            return false;
        }
        return true;
    }

    /**
     * Stops at the first wrong answer and reports it. Fields before it are cleared of errors, and
     * fields after it keep their earlier state. Null or inactive input counts as valid.
     */
    public ValidationState validateAnswers(List<PasswordResetQuestion> questions) {
        if (active && questions != null) {
            for (PasswordResetQuestion question : questions) {
                boolean correct = question.isAnswerCorrect();
                // Marks each field as it is checked, so the error shows on the field whose answer
                // was wrong.
                question.getInputField().setErrorState(!correct);
                if (!correct) {
                    Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, String.format("User %s failed to answer a password recovery question correctly", getUserName()));
                    return new ValidationState(false, null, Translator.translate("!!Die Frage '%1' ist falsch beantwortet", Translator.translate(question.getQuestion())));
                }
            }
        }
        return new ValidationState(true);
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public List<PasswordResetQuestion> getResetQuestions() {
        return resetQuestions;
    }

    public boolean hasResetQuestions() {
        // Safe to call before findUser, when the list is still null.
        return resetQuestions != null && resetQuestions.size() > 0;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isActive() {
        return active;
    }
}
