/*
 * Holds one configurable password policy and applies it: length limits, an optional regex, a
 * user-name overlap check, failed-login lockout, password-update day thresholds, a hashed password
 * history, and multilingual mail texts and hints. read and write map every field to a config key
 * built from keyPath plus one of the XML_CONFIG suffixes, and write does so inside a config
 * transaction that is rolled back on any Throwable. The login helpers and checkHistory keep
 * per-user state in user properties under "UserAdmin"/"forAllOrgs" (failedLoginAttempts,
 * loginAllowedFrom, passwordHistory), read and updated through UserProperty and a ConnectionPool.
 * A static language list shared by all instances decides which languages the multilingual texts
 * are padded to, and updateConfig sets that list before it reads, normalizes and writes the policy
 * back. writeDefaultCyvelixPolicy adds a preset policy to the stored policy list and can make it
 * the default.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.PasswordEncryption;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Instance fields are plain mutable fields set by read, the setters or assignTo; only the static
 * language list is accessed under a lock.
 */
public class PasswordPolicy extends ConfigItem {

    // (?=.{10,}) => Passw\u00f6rter muessen mindestens 10 Zeichen lang sein
    // + ((?=.*[a-z])(?=.*[A-Z])(?=.*\d)|(?=.*[a-z])(?=.*[A-Z])(?=.*[^a-zA-Z0-9])|(?=.*[a-z])(?=.*\d)(?=.*[^a-zA-Z0-9])|(?=.*[A-Z])(?=.*\d)(?=.*[^a-zA-Z0-9])) => Passw\u00f6rter muessen mindestens je 1 Zeichen aus drei der folgenden vier Kategorien enthalten
    // - Gro\u00dfbuchstaben von A bis Z
    // - Kleinbuchstaben von a bis z
    // - Ziffern der Basis 10 (0 bis 9)
    // - Nicht-alphanumerische Zeichen
    private static final String DW_DEFAULT_PASSWORD_POLICY_REGEXA = "(?=.*[a-z])";
    /**
     * Each of the four pieces is a lookahead that consumes nothing and only asserts that one
     * character class occurs somewhere after the current position.
     */
    private static final String DW_DEFAULT_PASSWORD_POLICY_REGEXB = "(?=.*[A-Z])";
    private static final String DW_DEFAULT_PASSWORD_POLICY_REGEXC = "(?=.*\\d)";
    private static final String DW_DEFAULT_PASSWORD_POLICY_REGEXD = "(?=.*[^a-zA-Z0-9])";
    /**
     * Used as a whole-input match by isPasswordOk, where the trailing .* consumes the rest of the
     * input. For example, "Abcdefghij1" (11 characters: lower, upper, digit) passes the length
     * lookahead and the first alternative. "abcdefghij" (10 lowercase letters) fails every
     * alternative. The field is public and not final, so any code can replace the pattern that
     * writeDefaultCyvelixPolicy stores.
     */
    public static String DW_DEFAULT_PASSWORD_POLICY_REGEX = "(?=.{10,})((" +
                                                            DW_DEFAULT_PASSWORD_POLICY_REGEXA + DW_DEFAULT_PASSWORD_POLICY_REGEXB + DW_DEFAULT_PASSWORD_POLICY_REGEXC + "|" +
                                                            DW_DEFAULT_PASSWORD_POLICY_REGEXA + DW_DEFAULT_PASSWORD_POLICY_REGEXB + DW_DEFAULT_PASSWORD_POLICY_REGEXD + "|" +
                                                            DW_DEFAULT_PASSWORD_POLICY_REGEXA + DW_DEFAULT_PASSWORD_POLICY_REGEXC + DW_DEFAULT_PASSWORD_POLICY_REGEXD + "|" +
                                                            DW_DEFAULT_PASSWORD_POLICY_REGEXB + DW_DEFAULT_PASSWORD_POLICY_REGEXC + DW_DEFAULT_PASSWORD_POLICY_REGEXD +
                                                            ")).*";
    /**
     * Converts timeoutAfterLastFailedAttempt from minutes into milliseconds; the long type keeps
     * the product in handleLoginTryWithWrongPassword from overflowing int.
     */
    private static final long ONE_MINUTE_IN_MILLIS = 60_000;

    public static final String DEFAULT_PASSWORD_POLICY_ALIAS = "Quanos Default Passwort Policy";
    public static final String DEFAULT_OLD_PASSWORD_POLICY_ALIAS = "Default Password Policy";
    public static final String DEFAULT_OLD_CYVELIX_PASSWORD_POLICY_ALIAS = "Cyvelix Default Password Policy";

    //XML
    public static final String XML_CONFIG_MIN_LENGTH = "/minLength";
    /**
     * Each XML_CONFIG suffix is appended to the keyPath given to read and write, so renaming one
     * makes values already stored under the old key unreadable.
     */
    public static final String XML_CONFIG_MAX_LENGTH = "/maxLength";
    public static final String XML_CONFIG_REGEX = "/regex";
    public static final String XML_CONFIG_HANDLE_FAILED_ATTEMPTS = "/handleFailedAttempts";
    public static final String XML_CONFIG_NR_OF_FAILED_ATTEMPTS_ALLOWED = "/nrOfFailedAttemptsAllowed";
    public static final String XML_CONFIG_TIMEOUT_AFTER_LAST_FAILED_ATTEMPT = "/timeoutAfterLastFailedAttempt";
    public static final String XML_CONFIG_ENFORCE_PASSWORD_UPDATE_EMAIL = "/enforcePasswordUpdateEmail";
    public static final String XML_CONFIG_ENFORCE_PASSWORD_UPDATE_FORCE_UPDATE = "/enforcePasswordUpdateForceUpdate";
    public static final String XML_CONFIG_ENFORCE_PASSWORD_UPDATE_LOCK_ACCOUNT = "/enforcePasswordUpdateLockAccount";
    public static final String XML_CONFIG_DAYS_TO_WARN_FOR_UPDATE = "/daysToWarnForUpdate";
    public static final String XML_CONFIG_DAYS_TO_FORCE_UPDATE = "/daysToUpdate";
    public static final String XML_CONFIG_DAYS_TO_LOCK = "/daysToLock";
    public static final String XML_CONFIG_SUBPATH_WARN_PER_EMAIL_SUBJECT = "/warnPerEmailSubject";
    public static final String XML_CONFIG_SUBPATH_WARN_PER_EMAIL_BODY = "/warnPerEmailBody";
    public static final String XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL = "/sendLockMessagePerEmail";
    public static final String XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL_SUBJECT = "/sendLockMessagePerEmailSubject";
    public static final String XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL_BODY = "/sendLockMessagePerEmailBody";
    public static final String XML_CONFIG_WITH_HISTORY = "/withHistory";
    public static final String XML_CONFIG_HISTORY_BUFFER_SIZE = "/historyBufferSize";

    /**
     * Stores the reset questions as a string list, not a single value.
     */
    public static final String XML_CONFIG_PASSWORD_RESET_QUESTIONS = "/passwordResetQuestions";

    public static final String XML_CONFIG_HINTS = "/hints";
    public static final String XML_CONFIG_ENFORCE_USERNAME_COMPARISON = "/compareToUserName";
    public static final String XML_CONFIG_ENFORCE_USERNAME_COMPARISON_COUNT = "/compareToUserNameCount";
    public static final String XML_CONFIG_ENFORCE_PASSWORD_CHANGE_INITIALLY = "/enforcePasswordChange";
    /**
     * The two template suffixes are sub-paths handed to HtmlTemplateConfig.read and write, which
     * manage their own keys below them.
     */
    public static final String XML_CONFIG_WARNING_HTML_TEMPLATE = "/passwordTimoutWarningHtmlTemplate";
    public static final String XML_CONFIG_DEACTIVATE_HTML_TEMPLATE = "/passwordDeactivateHtmlTemplate";


    //DEFAULTS
    public static final int DEFAULT_MIN_LENGTH = 20;
    /**
     * The DEFAULT_ values initialize the fields and are also the fallbacks passed to the config
     * getters in read when a key is absent.
     */
    public static final int DEFAULT_MAX_LENGTH = 128;
    /**
     * An empty regex makes isPasswordOk skip the pattern check entirely.
     */
    public static final String DEFAULT_REGEX = "";
    public static final boolean DEFAULT_HANDLE_FAILED_ATTEMPTS = false;
    public static final int DEFAULT_NR_OF_FAILED_ATTEMPTS_ALLOWED = 3;
    /**
     * In minutes; handleLoginTryWithWrongPassword multiplies it by ONE_MINUTE_IN_MILLIS.
     */
    public static final int DEFAULT_TIMEOUT_AFTER_LAST_FAILED_ATTEMPT = 5;
    /**
     * Day counts for warning, forced update and lock are stored here and persisted; the shown code
     * does no date arithmetic with them.
     */
    public static final int DEFAULT_DAYS_TO_WARN_FOR_UPDATE = 70;
    public static final int DEFAULT_DAYS_TO_FORCE_UPDATE = 77;
    public static final int DEFAULT_DAYS_TO_LOCK = 84;
    public static final boolean DEFAULT_WITH_HISTORY = false;
    public static final int DEFAULT_HISTORY_BUFFER_SIZE = 1;
    public static final boolean DEFAULT_ENFORCE_PASSWORD_CHANGE_INITIALLY = false;
    public static final boolean DEFAULT_ENFORCE_USERNAME_COMPARISON = false;
    public static final int DEFAULT_ENFORCE_USERNAME_COMPARISON_COUNT = 3;

    /**
     * Defaults apply to a policy built with new; read overwrites every one of these from config.
     */
    private int minLength = DEFAULT_MIN_LENGTH;
    private int maxLength = DEFAULT_MAX_LENGTH;
    private String regex = DEFAULT_REGEX;
    private boolean handleFailedAttempts = DEFAULT_HANDLE_FAILED_ATTEMPTS;
    private int nrOfFailedAttemptsAllowed = DEFAULT_NR_OF_FAILED_ATTEMPTS_ALLOWED;
    private int timeoutAfterLastFailedAttempt = DEFAULT_TIMEOUT_AFTER_LAST_FAILED_ATTEMPT;
    /**
     * Unlike most fields, the three enforcePasswordUpdate flags and sendLockMessagePerEmail have
     * no DEFAULT_ constant; read falls back to false for them.
     */
    private boolean enforcePasswordUpdateMail = false;
    private boolean enforcePasswordUpdateForceUpdate = false;
    private boolean enforcePasswordUpdateLockAccount = false;
    private int daysToWarnForUpdate = DEFAULT_DAYS_TO_WARN_FOR_UPDATE;
    private int daysToForceUpdate = DEFAULT_DAYS_TO_FORCE_UPDATE;
    private int daysToLock = DEFAULT_DAYS_TO_LOCK;
    private boolean enforceUserNameComparison = DEFAULT_ENFORCE_USERNAME_COMPARISON;
    private int enforceUserNameComparisonCount = DEFAULT_ENFORCE_USERNAME_COMPARISON_COUNT;
    private boolean enforcePasswordChangeInitially = DEFAULT_ENFORCE_PASSWORD_CHANGE_INITIALLY;
    private boolean withHistory = DEFAULT_WITH_HISTORY;
    private int historyBufferSize = DEFAULT_HISTORY_BUFFER_SIZE;
    /**
     * The multilingual texts are filled by the instance initializer below, so none is null after
     * construction.
     */
    private EtkMultiSprache warnPerEmailSubject;
    private EtkMultiSprache warnPerEmailBody;
    private boolean sendLockMessagePerEmail = false;
    private EtkMultiSprache sendLockMessagePerEmailSubject;
    private EtkMultiSprache sendLockMessagePerEmailBody;
    private EtkMultiSprache hints;
    /**
     * Final and exposed by reference through getPasswordResetQuestions; setPasswordResetQuestions
     * and read replace its contents instead of the list.
     */
    private final List<String> passwordResetQuestions = new LinkedList<String>();
    /**
     * Replaceable through setters, while assignTo copies into the target's existing template
     * objects.
     */
    private HtmlTemplateConfig warningHtmlSetting = new HtmlTemplateConfig();
    private HtmlTemplateConfig deactivateHtmlSetting = new HtmlTemplateConfig();


    /**
     * Shared by every PasswordPolicy; the instance initializer, emptyPolicy, read and
     * updateLanguages all pad their multilingual texts to these languages.
     */
    private static final List<Language> policyLanguages = new LinkedList<Language>();

    /**
     * Replaces the contents rather than the list, so anything holding the list from
     * getPolicyLanguages sees the new languages.
     */
    private static synchronized void setLanguages(final List<Language> policyLanguages) {
        PasswordPolicy.policyLanguages.clear();
        PasswordPolicy.policyLanguages.addAll(policyLanguages);
    }

    /**
     * Returns the shared list itself, not a copy; the lock covers only this call, not the caller's
     * later iteration.
     */
    private static synchronized List<Language> getPolicyLanguages() {
        return policyLanguages;
    }

    {
        // Runs before any constructor body, so each new policy starts with texts built from
        // whatever languages the shared list holds at that moment.
        warnPerEmailSubject = emptyEtkMultisprache();
        warnPerEmailBody = emptyEtkMultisprache();
        sendLockMessagePerEmailSubject = emptyEtkMultisprache();
        sendLockMessagePerEmailBody = emptyEtkMultisprache();
        hints = emptyEtkMultisprache();
    }

    /**
     * A new EtkMultiSprache per call, so the policy's texts never share one object through this
     * helper.
     */
    private static EtkMultiSprache emptyEtkMultisprache() {
        return new EtkMultiSprache(getPolicyLanguages());
    }

    /**
     * Passt die mehrsprachigen Texte der Policy an die übergebenen Sprachen an und speichert die Policy wieder.
     */
    public void updateConfig(final ConfigBase config, final String keyPath, final List<Language> languages) {
        // The shared languages are set before the config lock is taken, so read and
        // updateLanguages pad the texts to exactly the list passed in.
        setLanguages(languages);
        // Locking on config keeps other code that synchronizes on the same config from running
        // while the separators are temporarily blank.
        synchronized (config) {
            String keyGroupSeparator = config.getKeyGroupSeparator();
            String keyIDSeparatr = config.getKeyIdSeparator();
            // falls diese noch gesetzt waren die Defaults verwenden um den kompletten Key gesetzt zu bekommen
            config.setKeyGroupSeparator("");
            // The try/finally restores both original separators even if reading or writing throws,
            // so the config is not left with empty separators.
            config.setKeyIdSeparator("");
            try {
                updateLanguages(config, keyPath);
            } finally {
                // Die eigentlichen Trenner wieder setzen
                config.setKeyGroupSeparator(keyGroupSeparator);
                config.setKeyIdSeparator(keyIDSeparatr);
            }


        }
    }

    /**
     * Reloads the policy from config first, so in-memory changes not yet written are discarded and
     * replaced by the stored values. Each text is then rebuilt with exactly the shared languages.
     * For example, with stored texts for de and en and a language list of de and fr, the result
     * keeps the de text, adds fr as "", and drops en. Finally everything is written back.
     */
    private void updateLanguages(final ConfigBase config, final String keyPath) {
        read(config, keyPath);

        // bringt alle vorhandenen Einträge auf den neusten Stand (neue Sprachen erzeugen, überschüssige entfernen)

        // Hints
        EtkMultiSprache newHints = new EtkMultiSprache();
        // Unlike read, which only pads, this loop drops any language that is no longer in the
        // shared list.
        for (Language language : getPolicyLanguages()) {
            if (hints.spracheExists(language)) {
                newHints.setText(language.getCode(), hints.getText(language.getCode()));
            } else {
                newHints.setText(language.getCode(), "");
            }
        }
        // The field gets a new object rather than an edited one, so a policy that received the old
        // hints reference through assignTo keeps the old texts.
        hints = newHints;

        // warnPerEmailSubject
        EtkMultiSprache newWarnPerEmailSubject = new EtkMultiSprache();
        for (Language language : getPolicyLanguages()) {
            if (warnPerEmailSubject.spracheExists(language)) {
                newWarnPerEmailSubject.setText(language.getCode(), warnPerEmailSubject.getText(language.getCode()));
            } else {
                newWarnPerEmailSubject.setText(language.getCode(), "");
            }
        }
        warnPerEmailSubject = newWarnPerEmailSubject;

        // warnPerEmailBody
        EtkMultiSprache newWarnPerEmailBody = new EtkMultiSprache();
        for (Language language : getPolicyLanguages()) {
            if (warnPerEmailBody.spracheExists(language)) {
                newWarnPerEmailBody.setText(language.getCode(), warnPerEmailBody.getText(language.getCode()));
            } else {
                newWarnPerEmailBody.setText(language.getCode(), "");
            }
        }
        warnPerEmailBody = newWarnPerEmailBody;


        // sendLockMessagePerEmailSubject
        EtkMultiSprache newSendLockMessagePerEmailSubject = new EtkMultiSprache();
        for (Language language : getPolicyLanguages()) {
            if (sendLockMessagePerEmailSubject.spracheExists(language)) {
                newSendLockMessagePerEmailSubject.setText(language.getCode(), sendLockMessagePerEmailSubject.getText(language.getCode()));
            } else {
                newSendLockMessagePerEmailSubject.setText(language.getCode(), "");
            }
        }
        sendLockMessagePerEmailSubject = newSendLockMessagePerEmailSubject;

        // sendLockMessagePerEmailBody
        EtkMultiSprache newSendLockMessagePerEmailBody = new EtkMultiSprache();
        for (Language language : getPolicyLanguages()) {
            if (sendLockMessagePerEmailBody.spracheExists(language)) {
                newSendLockMessagePerEmailBody.setText(language.getCode(), sendLockMessagePerEmailBody.getText(language.getCode()));
            } else {
                newSendLockMessagePerEmailBody.setText(language.getCode(), "");
            }
        }
        sendLockMessagePerEmailBody = newSendLockMessagePerEmailBody;

        // Writes all fields, not only the rebuilt texts, in one transaction.
        write(config, keyPath);
    }

    @Override
    public void read(final ConfigBase config, final String keyPath) {
        // Every scalar is read with its default as fallback.
        minLength = config.getInt(keyPath + XML_CONFIG_MIN_LENGTH, DEFAULT_MIN_LENGTH);
        maxLength = config.getInt(keyPath + XML_CONFIG_MAX_LENGTH, DEFAULT_MAX_LENGTH);
        regex = config.getString(keyPath + XML_CONFIG_REGEX, DEFAULT_REGEX);
        handleFailedAttempts = config.getBoolean(keyPath + XML_CONFIG_HANDLE_FAILED_ATTEMPTS, DEFAULT_HANDLE_FAILED_ATTEMPTS);
        nrOfFailedAttemptsAllowed = config.getInt(keyPath + XML_CONFIG_NR_OF_FAILED_ATTEMPTS_ALLOWED, DEFAULT_NR_OF_FAILED_ATTEMPTS_ALLOWED);
        timeoutAfterLastFailedAttempt = config.getInt(keyPath + XML_CONFIG_TIMEOUT_AFTER_LAST_FAILED_ATTEMPT, DEFAULT_TIMEOUT_AFTER_LAST_FAILED_ATTEMPT);
        enforcePasswordUpdateMail = config.getBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_UPDATE_EMAIL, false);
        enforcePasswordUpdateForceUpdate = config.getBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_UPDATE_FORCE_UPDATE, false);
        enforcePasswordUpdateLockAccount = config.getBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_UPDATE_LOCK_ACCOUNT, false);
        daysToWarnForUpdate = config.getInt(keyPath + XML_CONFIG_DAYS_TO_WARN_FOR_UPDATE, DEFAULT_DAYS_TO_WARN_FOR_UPDATE);
        daysToForceUpdate = config.getInt(keyPath + XML_CONFIG_DAYS_TO_FORCE_UPDATE, DEFAULT_DAYS_TO_FORCE_UPDATE);
        daysToLock = config.getInt(keyPath + XML_CONFIG_DAYS_TO_LOCK, DEFAULT_DAYS_TO_LOCK);
        withHistory = config.getBoolean(keyPath + XML_CONFIG_WITH_HISTORY, DEFAULT_WITH_HISTORY);
        historyBufferSize = config.getInt(keyPath + XML_CONFIG_HISTORY_BUFFER_SIZE, DEFAULT_HISTORY_BUFFER_SIZE);
        enforceUserNameComparison = config.getBoolean(keyPath + XML_CONFIG_ENFORCE_USERNAME_COMPARISON, DEFAULT_ENFORCE_USERNAME_COMPARISON);
        enforceUserNameComparisonCount = config.getInt(keyPath + XML_CONFIG_ENFORCE_USERNAME_COMPARISON_COUNT, DEFAULT_ENFORCE_USERNAME_COMPARISON_COUNT);
        enforcePasswordChangeInitially = config.getBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_CHANGE_INITIALLY, DEFAULT_ENFORCE_PASSWORD_CHANGE_INITIALLY);
        // getMultiLanguage results are padded with "" for each shared language that is missing;
        // languages not in the shared list are kept here.
        warnPerEmailSubject = config.getMultiLanguage(keyPath + XML_CONFIG_SUBPATH_WARN_PER_EMAIL_SUBJECT);
        warnPerEmailBody = config.getMultiLanguage(keyPath + XML_CONFIG_SUBPATH_WARN_PER_EMAIL_BODY);
        for (Language language : getPolicyLanguages()) {
            if (!warnPerEmailSubject.spracheExists(language)) {
                warnPerEmailSubject.setText(language.getCode(), "");
            }
        }
        for (Language language : getPolicyLanguages()) {
            if (!warnPerEmailBody.spracheExists(language)) {
                warnPerEmailBody.setText(language.getCode(), "");
            }
        }

        sendLockMessagePerEmail = config.getBoolean(keyPath + XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL, false);
        sendLockMessagePerEmailSubject = config.getMultiLanguage(keyPath + XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL_SUBJECT);
        sendLockMessagePerEmailBody = config.getMultiLanguage(keyPath + XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL_BODY);
        for (Language language : getPolicyLanguages()) {
            if (!sendLockMessagePerEmailSubject.spracheExists(language)) {
                sendLockMessagePerEmailSubject.setText(language.getCode(), "");
            }
        }
        for (Language language : getPolicyLanguages()) {
            if (!sendLockMessagePerEmailBody.spracheExists(language)) {
                sendLockMessagePerEmailBody.setText(language.getCode(), "");
            }
        }

        hints = config.getMultiLanguage(keyPath + XML_CONFIG_HINTS);
        for (Language language : getPolicyLanguages()) {
            if (!hints.spracheExists(language)) {
                hints.setText(language.getCode(), "");
            }
        }
        // Cleared first so a reread does not append to the questions already held.
        passwordResetQuestions.clear();
        final List<String> prq = config.getStringList(keyPath + XML_CONFIG_PASSWORD_RESET_QUESTIONS);
        // List.remove(Object) drops only the first "" entry, so a stored list with several empty
        // entries keeps the rest.
        prq.remove(""); // Sonst steht nach dem speichern ein Eintrag mit leerem string in der liste
        passwordResetQuestions.addAll(prq);
        // Template settings are read into the existing HtmlTemplateConfig objects under their own
        // sub-paths.
        warningHtmlSetting.read(config, keyPath + XML_CONFIG_WARNING_HTML_TEMPLATE);
        deactivateHtmlSetting.read(config, keyPath + XML_CONFIG_DEACTIVATE_HTML_TEMPLATE);
    }

    @Override
    public void write(final ConfigBase config, final String keyPath) {
        // All keys are set inside one transaction, so a failure partway leaves none of them
        // changed after the rollback.
        config.startTransaction();
        try {
            config.setInt(keyPath + XML_CONFIG_MIN_LENGTH, minLength);
            config.setInt(keyPath + XML_CONFIG_MAX_LENGTH, maxLength);
            config.setString(keyPath + XML_CONFIG_REGEX, regex);
            config.setBoolean(keyPath + XML_CONFIG_HANDLE_FAILED_ATTEMPTS, handleFailedAttempts);
            config.setInt(keyPath + XML_CONFIG_NR_OF_FAILED_ATTEMPTS_ALLOWED, nrOfFailedAttemptsAllowed);
            config.setInt(keyPath + XML_CONFIG_TIMEOUT_AFTER_LAST_FAILED_ATTEMPT, timeoutAfterLastFailedAttempt);
            config.setBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_UPDATE_EMAIL, enforcePasswordUpdateMail);
            config.setBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_UPDATE_FORCE_UPDATE, enforcePasswordUpdateForceUpdate);
            config.setBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_UPDATE_LOCK_ACCOUNT, enforcePasswordUpdateLockAccount);
            config.setInt(keyPath + XML_CONFIG_DAYS_TO_WARN_FOR_UPDATE, daysToWarnForUpdate);
            config.setInt(keyPath + XML_CONFIG_DAYS_TO_FORCE_UPDATE, daysToForceUpdate);
            config.setInt(keyPath + XML_CONFIG_DAYS_TO_LOCK, daysToLock);
            config.setBoolean(keyPath + XML_CONFIG_WITH_HISTORY, withHistory);
            config.setInt(keyPath + XML_CONFIG_HISTORY_BUFFER_SIZE, historyBufferSize);
            config.setBoolean(keyPath + XML_CONFIG_ENFORCE_USERNAME_COMPARISON, enforceUserNameComparison);
            config.setInt(keyPath + XML_CONFIG_ENFORCE_USERNAME_COMPARISON_COUNT, enforceUserNameComparisonCount);
            config.setBoolean(keyPath + XML_CONFIG_ENFORCE_PASSWORD_CHANGE_INITIALLY, enforcePasswordChangeInitially);
            config.setMultiLanguage(keyPath + XML_CONFIG_SUBPATH_WARN_PER_EMAIL_SUBJECT, warnPerEmailSubject);
            config.setMultiLanguage(keyPath + XML_CONFIG_SUBPATH_WARN_PER_EMAIL_BODY, warnPerEmailBody);
            config.setBoolean(keyPath + XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL, sendLockMessagePerEmail);
            config.setMultiLanguage(keyPath + XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL_SUBJECT, sendLockMessagePerEmailSubject);
            config.setMultiLanguage(keyPath + XML_CONFIG_SUBPATH_SEND_LOCK_MESSAGE_PER_EMAIL_BODY, sendLockMessagePerEmailBody);
            config.setMultiLanguage(keyPath + XML_CONFIG_HINTS, hints);
            config.setStringList(keyPath + XML_CONFIG_PASSWORD_RESET_QUESTIONS, passwordResetQuestions);
            warningHtmlSetting.write(config, keyPath + XML_CONFIG_WARNING_HTML_TEMPLATE);
            deactivateHtmlSetting.write(config, keyPath + XML_CONFIG_DEACTIVATE_HTML_TEMPLATE);
            // Commit runs only after both templates were written as well.
            config.commitTransaction();
        } catch (Throwable e) {
            // Rethrowing the caught Throwable compiles without a throws clause because the try
            // block throws only unchecked exceptions.
            config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    public void assignTo(final ConfigElement other) {
        // The cast throws ClassCastException if other is not a PasswordPolicy.
        PasswordPolicy otherPolicy = (PasswordPolicy)other;
        otherPolicy.minLength = minLength;
        otherPolicy.maxLength = maxLength;
        otherPolicy.handleFailedAttempts = handleFailedAttempts;
        otherPolicy.nrOfFailedAttemptsAllowed = nrOfFailedAttemptsAllowed;
        otherPolicy.timeoutAfterLastFailedAttempt = timeoutAfterLastFailedAttempt;
        otherPolicy.enforcePasswordUpdateMail = enforcePasswordUpdateMail;
        otherPolicy.enforcePasswordUpdateForceUpdate = enforcePasswordUpdateForceUpdate;
        otherPolicy.enforcePasswordUpdateLockAccount = enforcePasswordUpdateLockAccount;
        otherPolicy.daysToWarnForUpdate = daysToWarnForUpdate;
        otherPolicy.daysToForceUpdate = daysToForceUpdate;
        otherPolicy.daysToLock = daysToLock;
        otherPolicy.withHistory = withHistory;
        otherPolicy.historyBufferSize = historyBufferSize;
        otherPolicy.enforceUserNameComparison = enforceUserNameComparison;
        otherPolicy.enforceUserNameComparisonCount = enforceUserNameComparisonCount;
        otherPolicy.enforcePasswordChangeInitially = enforcePasswordChangeInitially;
        // The multilingual texts are shared by reference, so a setText call on one policy's text
        // is seen by the other until one of them replaces the object.
        otherPolicy.warnPerEmailSubject = warnPerEmailSubject;
        otherPolicy.warnPerEmailBody = warnPerEmailBody;
        otherPolicy.sendLockMessagePerEmail = sendLockMessagePerEmail;
        otherPolicy.sendLockMessagePerEmailSubject = sendLockMessagePerEmailSubject;
        otherPolicy.sendLockMessagePerEmailBody = sendLockMessagePerEmailBody;
        otherPolicy.hints = hints;
        // regex is a String and immutable, so sharing it is enough.
        otherPolicy.regex = regex;
        // Templates are copied by their own assignTo into the target's existing objects instead of
        // sharing them.
        warningHtmlSetting.assignTo(otherPolicy.warningHtmlSetting);
        deactivateHtmlSetting.assignTo(otherPolicy.deactivateHtmlSetting);
        // Copies the questions into the target's own list, so the two lists stay independent.
        otherPolicy.setPasswordResetQuestions(passwordResetQuestions);
    }

    //Default Policy
    private static PasswordPolicy emptyPolicy = null;

    /**
     * Lazily builds one permissive policy under the class lock and returns that same instance to
     * every caller, so setter calls on it change it for all callers. With minLength 0, maxLength
     * 128, no regex and user-name comparison off, isPasswordOk accepts any string of up to 128
     * characters, null included as "". Its texts are built with the shared languages as they were
     * at the first call.
     */
    public static synchronized PasswordPolicy emptyPolicy() {
        if (emptyPolicy == null) {
            PasswordPolicy policy = new PasswordPolicy();
            policy.enforcePasswordUpdateMail = false;
            policy.enforcePasswordUpdateForceUpdate = false;
            policy.enforcePasswordUpdateLockAccount = false;
            policy.enforceUserNameComparison = false;
            // The -1 values mark the counters as unset; with nrOfFailedAttemptsAllowed at -1, the
            // lockout branches that require a positive count are skipped.
            policy.enforceUserNameComparisonCount = -1;
            policy.enforcePasswordChangeInitially = false;
            policy.withHistory = false;
            policy.handleFailedAttempts = false;
            policy.regex = "";
            policy.minLength = 0;
            policy.maxLength = 128;
            policy.nrOfFailedAttemptsAllowed = -1;
            policy.timeoutAfterLastFailedAttempt = -1;
            policy.daysToLock = -1;
            policy.daysToForceUpdate = -1;
            policy.daysToWarnForUpdate = -1;
            policy.historyBufferSize = 0;
            policy.warnPerEmailSubject = emptyEtkMultisprache();
            policy.warnPerEmailBody = emptyEtkMultisprache();
            policy.sendLockMessagePerEmail = false;
            policy.sendLockMessagePerEmailSubject = emptyEtkMultisprache();
            policy.sendLockMessagePerEmailBody = emptyEtkMultisprache();
            policy.hints = emptyEtkMultisprache();
            // Fresh template objects replace the ones created by the field initializers.
            policy.warningHtmlSetting = new HtmlTemplateConfig();
            policy.deactivateHtmlSetting = new HtmlTemplateConfig();
            emptyPolicy = policy;
        }
        return emptyPolicy;
    }

    public boolean isEnforceUserNameComparison() {
        return enforceUserNameComparison;
    }

    public int getEnforceUserNameComparisonCount() {
        return enforceUserNameComparisonCount;
    }

    public boolean isEnforcePasswordChangeInitially() {
        return enforcePasswordChangeInitially;
    }

    public void setEnforceUserNameComparison(boolean enforceUserNameComparison) {
        this.enforceUserNameComparison = enforceUserNameComparison;
    }

    /**
     * Passed as the third argument of StringUtil.findCommonSubstring in isPasswordOk and
     * getASecurePassword.
     */
    public void setEnforceUserNameComparisonCount(int enforceUserNameComparisonCount) {
        this.enforceUserNameComparisonCount = enforceUserNameComparisonCount;
    }

    public void setEnforcePasswordChangeInitially(boolean enforcePasswordChangeInitially) {
        this.enforcePasswordChangeInitially = enforcePasswordChangeInitially;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getNrOfFailedAttemptsAllowed() {
        return nrOfFailedAttemptsAllowed;
    }

    public void setNrOfFailedAttemptsAllowed(int nrOfFailedAttemptsAllowed) {
        this.nrOfFailedAttemptsAllowed = nrOfFailedAttemptsAllowed;
    }

    public int getTimeoutAfterLastFailedAttempt() {
        return timeoutAfterLastFailedAttempt;
    }

    /**
     * Value in minutes.
     */
    public void setTimeoutAfterLastFailedAttempt(int timeoutAfterLastFailedAttempt) {
        this.timeoutAfterLastFailedAttempt = timeoutAfterLastFailedAttempt;
    }

    public boolean isHandleFailedAttempts() {
        return handleFailedAttempts;
    }

    public void setHandleFailedAttempts(boolean handleFailedAttempts) {
        this.handleFailedAttempts = handleFailedAttempts;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(final String regex) {
        this.regex = regex;
    }

    public int getDaysToWarnForUpdate() {
        return daysToWarnForUpdate;
    }

    public void setDaysToWarnForUpdate(int daysToWarnForUpdate) {
        this.daysToWarnForUpdate = daysToWarnForUpdate;
    }

    public int getDaysToLock() {
        return daysToLock;
    }

    public void setDaysToLock(int daysToLock) {
        this.daysToLock = daysToLock;
    }

    public boolean isWithHistory() {
        return withHistory;
    }

    public void setWithHistory(boolean withHistory) {
        this.withHistory = withHistory;
    }

    public int getHistoryBufferSize() {
        return historyBufferSize;
    }

    /**
     * checkHistory trims the stored history to this many entries; 0 makes it store no new entry.
     */
    public void setHistoryBufferSize(int historyBufferSize) {
        this.historyBufferSize = historyBufferSize;
    }

    public EtkMultiSprache getHints() {
        return hints;
    }

    public void setHints(EtkMultiSprache hints) {
        this.hints = hints;
    }

    public int getDaysToForceUpdate() {
        return daysToForceUpdate;
    }

    public void setDaysToForceUpdate(int daysToForceUpdate) {
        this.daysToForceUpdate = daysToForceUpdate;
    }

    public boolean isEnforcePasswordUpdateMail() {
        return enforcePasswordUpdateMail;
    }

    public void setEnforcePasswordUpdateMail(boolean enforcePasswordUpdateMail) {
        this.enforcePasswordUpdateMail = enforcePasswordUpdateMail;
    }

    public boolean isEnforcePasswordUpdateForceUpdate() {
        return enforcePasswordUpdateForceUpdate;
    }

    public void setEnforcePasswordUpdateForceUpdate(boolean enforcePasswordUpdateForceUpdate) {
        this.enforcePasswordUpdateForceUpdate = enforcePasswordUpdateForceUpdate;
    }

    public boolean isEnforcePasswordUpdateLockAccount() {
        return enforcePasswordUpdateLockAccount;
    }

    public void setEnforcePasswordUpdateLockAccount(boolean enforcePasswordUpdateLockAccount) {
        this.enforcePasswordUpdateLockAccount = enforcePasswordUpdateLockAccount;
    }

    public EtkMultiSprache getWarnPerEmailSubject() {
        return warnPerEmailSubject;
    }

    public void setWarnPerEmailSubject(EtkMultiSprache warnPerEmailSubject) {
        this.warnPerEmailSubject = warnPerEmailSubject;
    }

    public EtkMultiSprache getWarnPerEmailBody() {
        return warnPerEmailBody;
    }

    public void setWarnPerEmailBody(EtkMultiSprache warnPerEmailBody) {
        this.warnPerEmailBody = warnPerEmailBody;
    }

    public boolean isSendLockMessagePerEmail() {
        return sendLockMessagePerEmail;
    }

    public void setSendLockMessagePerEmail(boolean sendLockMessagePerEmail) {
        this.sendLockMessagePerEmail = sendLockMessagePerEmail;
    }

    public EtkMultiSprache getSendLockMessagePerEmailSubject() {
        return sendLockMessagePerEmailSubject;
    }

    public void setSendLockMessagePerEmailSubject(EtkMultiSprache sendLockMessagePerEmailSubject) {
        this.sendLockMessagePerEmailSubject = sendLockMessagePerEmailSubject;
    }

    public EtkMultiSprache getSendLockMessagePerEmailBody() {
        return sendLockMessagePerEmailBody;
    }

    public void setSendLockMessagePerEmailBody(EtkMultiSprache sendLockMessagePerEmailBody) {
        this.sendLockMessagePerEmailBody = sendLockMessagePerEmailBody;
    }

    /**
     * Returns the live list, so changes through it change this policy.
     */
    public List<String> getPasswordResetQuestions() {
        return passwordResetQuestions;
    }

    /**
     * questions must be a different list than the one returned by getPasswordResetQuestions,
     * because clear runs before addAll.
     */
    public void setPasswordResetQuestions(final List<String> questions) {
        passwordResetQuestions.clear();
        passwordResetQuestions.addAll(questions);
    }

    public HtmlTemplateConfig getWarningHtmlSetting() {
        return warningHtmlSetting;
    }

    public void setWarningHtmlSetting(HtmlTemplateConfig warningHtmlSetting) {
        this.warningHtmlSetting = warningHtmlSetting;
    }

    public HtmlTemplateConfig getDeactivateHtmlSetting() {
        return deactivateHtmlSetting;
    }

    public void setDeactivateHtmlSetting(HtmlTemplateConfig deactivateHtmlSetting) {
        this.deactivateHtmlSetting = deactivateHtmlSetting;
    }

    /**
     * Runs four checks in order and returns false at the first failure: minimum length, maximum
     * length, the regex if one is set, and the user-name overlap if enabled. For example, with
     * minLength 20, "Abc123!" (7 characters) fails at the first check. propertyValue is the string
     * compared against the password in the last check.
     */
    public boolean isPasswordOk(final String popupvalue, String propertyValue) {
        // Mindestlänge
        boolean isEmpty = StringUtil.allEmpty(popupvalue);
        // A null or empty input is treated as "", so with minLength 0 it passes the length checks.
        String password = isEmpty ? "" : popupvalue;
        if (password.length() < minLength) {
            return false;
        }

        // Maximallänge
        if (password.length() > maxLength) {
            return false;
        }

        // Regex
        if (!StringUtil.allEmpty(regex)) {
            // Pattern.matches compiles the regex on every call and requires the whole password to
            // match; a malformed stored regex throws PatternSyntaxException here.
            boolean matches = Pattern.matches(regex, password);
            if (!matches) {
                return false;
            }
        }

        // aktuelles Kennwort mit Username vergleichen
        if (enforceUserNameComparison) {
            // A non-null result from findCommonSubstring rejects the password.
            String commonSubstring = StringUtil.findCommonSubstring(propertyValue, password, enforceUserNameComparisonCount);
            if (commonSubstring != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Wenn {@link #isHandleFailedAttempts()} gesetzt ist, so wird bis zum gespeicherten Zeitpunkt (Property loginAllowedFrom)
     * der Login verhindert, sobald die erlaubte Anzahl an Fehlversuchen erreicht ist.<br>
     * Ist der Zeitpunkt überschritten, wird der Zähler der Fehlversuche zurückgesetzt.
     *
     * @return wenn {@code true}, so ist das login gerade erlaubt
     */
    public boolean loginTryHandleFailedAttempts(final String propertyValue, final ConnectionPool connectionPool) throws SQLException {
        // With failed-attempt handling off, no user property is read and login is allowed.
        if (!isHandleFailedAttempts()) {
            return true;
        }
        // Both values come from user properties stored for this user under
        // "UserAdmin"/"forAllOrgs"; the casts require them to be stored as Integer and Date.
        Integer loginTries = (Integer)UserProperty.findTypedValue(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs", "failedLoginAttempts");
        Date loginAllowedFrom = (Date)UserProperty.findTypedValue(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs", "loginAllowedFrom");
        // A missing unlock time becomes now, so a user over the limit without one is allowed and
        // has the counter reset.
        if (loginAllowedFrom == null) {
            loginAllowedFrom = new Date();
        }
        // Missing or negative counts are treated as 0 failures.
        if (loginTries == null || loginTries < 0) {
            loginTries = 0;
        }

        // A non-positive allowance turns the lockout off. Example with 3 allowed: at 3 failures
        // with loginAllowedFrom at 10:02, a try at 10:01 returns false. A try at 10:03 resets
        // failedLoginAttempts to 0 and returns true, while loginAllowedFrom is left unchanged.
        if (getNrOfFailedAttemptsAllowed() > 0) {
            if (loginTries >= getNrOfFailedAttemptsAllowed()) {
                Date currentTime = new Date();
                if (currentTime.before(loginAllowedFrom)) {
                    return false;
                } else {
                    // Timeoutdauer wurde eingehalten und Zähler kann zurückgesetzt werden
                    UserProperty.updateProperty(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs",
                                                "failedLoginAttempts", new AttributeFormatter(PropertyType.INTEGER), 0);
                }
            }
        }

        return true;
    }

    /**
     * Wird bei einem fehlgeschlagenen Login aufgerufen.
     * Zählt die fehlgeschlagenen Versuche hoch und setzt den Zeitpunkt,
     * ab dem wieder ein Login für den betroffenen User möglich ist (Property loginAllowedFrom).
     */
    public void handleLoginTryWithWrongPassword(final String propertyValue, final ConnectionPool connectionPool) throws SQLException {
        // With handling off or a non-positive allowance, nothing is stored.
        if (!isHandleFailedAttempts()) {
            return;
        }
        // loginAllowedFrom wird nur dann gesetzt (also != null), wenn der BenutzerName bzw. das Passswort falsch eingegeben wurden.
        if (getNrOfFailedAttemptsAllowed() > 0) {
            // Read and update are separate database calls; the new count is the old count (missing
            // or negative read as 0) plus one.
            Integer loginTries = (Integer)UserProperty.findTypedValue(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs", "failedLoginAttempts");
            if (loginTries == null || loginTries < 0) {
                loginTries = 0;
            }
            // Anzahl fehlgeschlagener login Versuche
            UserProperty.updateProperty(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs",
                                        "failedLoginAttempts", new AttributeFormatter(PropertyType.INTEGER), loginTries + 1);

            // Und die Timeout Dauer die beim aktuellen Fehlschlag definiert wird
            UserProperty.updateProperty(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs", "loginAllowedFrom",
                                        new AttributeFormatter(PropertyType.DATE), new Date(new Date().getTime() + (getTimeoutAfterLastFailedAttempt() * ONE_MINUTE_IN_MILLIS)));
        }

    }

    /**
     * Setzt im Erfolgsfall die loginTries auf 0 zurück.
     */
    public void handleLoginTryWithValidPassword(final String propertyValue, final ConnectionPool connectionPool) throws SQLException {
        // Only the counter is reset; loginAllowedFrom keeps its last value, and
        // loginTryHandleFailedAttempts ignores it while the count is below the limit.
        if (!isHandleFailedAttempts()) {
            return;
        }
        // Zähler der fehlgeschlagenen Versuche zurücksetzen
        UserProperty.updateProperty(connectionPool, null, propertyValue, "UserAdmin", "forAllOrgs",
                                    "failedLoginAttempts", new AttributeFormatter(PropertyType.INTEGER), 0);
    }

    /**
     * Überprüft, ob der Benutzer gesperrt ist.
     */
    public boolean isLocked(final String username, final ConnectionPool connectionPool) throws SQLException {
        // Independent of this policy's settings; a missing userLocked property counts as not
        // locked.
        Boolean isLocked = (Boolean)UserProperty.findTypedValue(connectionPool, null, username, "UserAdmin", "forAllOrgs", "userLocked");
        return isLocked == null ? false : isLocked;
    }

    /**
     * Überprüft, ob der Benutzer aufgrund der Vorgaben zur Kennwortaktualisierung gesperrt ist.
     */
    public boolean isLockedDueToUpdatePolicy(final String username, final ConnectionPool connectionPool) throws SQLException {
        // Delegates to User; null counts as not locked.
        Boolean isLocked = User.getUserLockedByPasswordPolicy(connectionPool, null, username);
        return isLocked == null ? false : isLocked;
    }


    /**
     * Prüft, ob das Passwort bereits in der Passworthistorie vorkommt, und liefert die um das gesalzene Passwort erweiterte Historie.
     *
     * @param rawPassword muss nicht codiert sein
     * @return die neue Historie; {@code null}, wenn das Passwort bereits vorhanden ist; ohne Historie das übergebene Passwort
     */
    public String checkHistory(final String userName, final String rawPassword, final String encodedSalt, final ConnectionPool connectionPool) throws Exception {
        // Despite the name, codedPassword holds the raw password; without history, it is returned
        // unchanged.
        String codedPassword = rawPassword;
        if (!withHistory) {
            return codedPassword;
        }
        // The stored history is one string with one entry per line; entries are either "salt;hash"
        // or a plain stored value.
        String propertyValue = (String)UserProperty.findTypedValue(connectionPool, null, userName, "UserAdmin", "forAllOrgs", "passwordHistory");
        if (StringUtil.allEmpty(propertyValue)) {
            propertyValue = "";
        }
        final String[] ph = StringUtil.splitToArray(propertyValue, "\n", true);
        final ArrayList<String> al = new ArrayList<>();
        Collections.addAll(al, ph);
        final int phSize = al.size();
        // Keeps only the last historyBufferSize entries by removing from the front. For example,
        // with a buffer of 3 and 5 stored entries, the first 2 are removed. Index 0 holds the
        // oldest entry because new entries are appended at the end.
        if (historyBufferSize < phSize) {
            int diff = phSize - historyBufferSize;
            for (int i = 0; i < diff; i++) {
                al.remove(0);
            }
        }

        // Vergleichswert für Einträge ohne Salt
        String storedValue = codedPassword;
        // In test mode, plain entries are compared against the encrypted password instead of the
        // raw one.
        if (UserAdminDatabase.isTestMode()) {
            storedValue = PasswordEncryption.encrypt(codedPassword);
        }


        for (final String pwh : al) {
            // An entry that splits into anything other than exactly two parts is skipped;
            // String.split also drops trailing empty parts.
            if (pwh.contains(";")) { //Salting checken
                String[] split = pwh.split(";");
                if (split.length == 2) {
                    String saltSaved = split[0];
                    // Hashes the raw password with the saved salt and compares the result with the
                    // saved hash.
                    boolean cs = PasswordHasher.matches(saltSaved, codedPassword, split[1]);
                    if (cs) {
                        return null; // PW ist bereits vorhanden
                    }
                }
            } else {
                if (pwh.equals(storedValue)) {
                    return null; // PW ist bereits vorhanden
                }
            }
        }
        // Also rejects a raw password stored verbatim as an entry.
        if (al.contains(codedPassword)) {
            return null; // PW ist bereits vorhanden
        }


        // With a buffer size of 0, the trimming above has already removed every entry and nothing
        // is added.
        if (historyBufferSize == 0) {
        } else if (historyBufferSize == phSize) {
            al.remove(0);
            al.add(encodedSalt + ";" + PasswordHasher.hash(encodedSalt, codedPassword));
        } else {
            // Otherwise the new salted hash, stored as "salt;hash", is appended to the trimmed
            // list.
            al.add(encodedSalt + ";" + PasswordHasher.hash(encodedSalt, codedPassword));
        }
        final String[] arr = new String[al.size()];
        int idx = 0;
        for (final String entry : al) {
            arr[idx] = entry;
            idx++;
        }
        // Joined with the same newline separator that the split above expects.
        return StringUtil.join("\n", arr);
    }

    /**
     * Policy schreibt (aber merkt es sich nicht).
     *
     * @param writeAsDefault die Policy zusätzlich als Default-Policy eintragen
     */
    public static void writeDefaultCyvelixPolicy(ConfigBase config, List<Language> languages, boolean writeAsDefault) {
        // Reads the whole policy list, adds the preset, and writes the list back in one
        // transaction. A failure anywhere rolls everything back, including the default-policy key.
        config.startTransaction();
        try {
            final String pppath = "userAdmin/settings/passwordPolices";
            final PasswordPolicyConfig ppc = new PasswordPolicyConfig();
            ppc.read(config, pppath);
            // Fields not set below keep their initial values, for example maxLength 128,
            // daysToWarnForUpdate 70 and daysToForceUpdate 77.
            final PasswordPolicy pp = new PasswordPolicy();

            pp.setAlias(DEFAULT_PASSWORD_POLICY_ALIAS);

            pp.setMinLength(20);
            pp.setEnforcePasswordChangeInitially(true);
            pp.setEnforceUserNameComparison(true);
            pp.setEnforceUserNameComparisonCount(3);
            pp.setHistoryBufferSize(20);
            pp.setWithHistory(true);
            pp.setHandleFailedAttempts(true);
            pp.setNrOfFailedAttemptsAllowed(3);
            // A 2-minute lockout after 3 failed attempts; getDefaultPolicyHints states these same
            // numbers.
            pp.setTimeoutAfterLastFailedAttempt(2);
            pp.setDaysToLock(90);
            pp.setEnforcePasswordUpdateLockAccount(false);
            pp.setRegex(DW_DEFAULT_PASSWORD_POLICY_REGEX);
            // Hints are built from the languages passed in, not from the shared static list used
            // by the other texts.
            pp.setHints(getDefaultPolicyHints(languages));
            ppc.add(pp);
            ppc.write(config, pppath);
            if (writeAsDefault) {
                // The default is referenced by alias, so it resolves to whichever stored policy
                // carries DEFAULT_PASSWORD_POLICY_ALIAS.
                config.setString("userAdmin/settings/defaultPasswordPolicy", DEFAULT_PASSWORD_POLICY_ALIAS);
            }
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }

    }

    /**
     * The numbers are fixed strings, not taken from a policy, so the hints only fit the values set
     * in writeDefaultCyvelixPolicy.
     */
    private static EtkMultiSprache getDefaultPolicyHints(List<Language> languages) {

        // These "!!"-prefixed texts are passed to Translator.translateTo with a language code; the
        // trailing string arguments line up with %1 and %2.
        String hintMinLength = "!!Das Kennwort muss mindestens %1 Zeichen enthalten.";
        String hintNameSequence = "!!Es darf keine %1 aufeinanderfolgenden Zeichen des Benutzernamens enthalten.";
        String hintCategories = "!!Das Kennwort muss Zeichen aus drei der vier folgenden Kategorien enthalten:";
        String hintHistory = "!!Die Kennwortänderungshistorie ist aktiv und beinhaltet bis zu %1 letzte Kennwörter.";
        String hintExpiry = "!!Das Kennwort läuft nach %1 Tagen ab.";
        String hintFailedAttempts = "!!Fehlgeschlagene Anmeldungsversuche werden verfolgt.";
        String hintTimeout = "!!Nach %1 Fehlschlägen erfolgt ein Anmeldungstimeout von %2 Minuten.";

        final EtkMultiSprache result = new EtkMultiSprache();
        // Builds one text per language with the lines joined by "\n" and the four categories
        // indented with "  - "; an empty language list yields an empty result.
        for (Language language : languages) {
            String langCode = language.getCode();
            result.setText(langCode, Translator.translateTo(hintMinLength, langCode, "20") + "\n" +
                                     Translator.translateTo(hintNameSequence, langCode, "3") + "\n" +
                                     Translator.translateTo(hintCategories, langCode) + "\n" +
                                     "  - " + Translator.translateTo("!!Großbuchstaben von A bis Z", langCode) + "\n" +
                                     "  - " + Translator.translateTo("!!Kleinbuchstaben von a bis z", langCode) + "\n" +
                                     "  - " + Translator.translateTo("!!Ziffern der Basis 10 (0 bis 9)", langCode) + "\n" +
                                     "  - " + Translator.translateTo("!!Nicht-alphanummerische Zeichen", langCode) + "\n" +
                                     Translator.translateTo(hintHistory, langCode, "20") + "\n" +
                                     Translator.translateTo(hintExpiry, langCode, "90") + "\n" +
                                     Translator.translateTo(hintFailedAttempts, langCode) + "\n" +
                                     Translator.translateTo(hintTimeout, langCode, "3", "2"));
        }
        return result;
    }

    public String getASecurePassword(String userName) {
        boolean skipUserNameCheck = false;
        // The user-name check is skipped when there is no user name or the comparison is off.
        if (StringUtil.allEmpty(userName) || !enforceUserNameComparison) {
            skipUserNameCheck = true;
        }
        // Candidates are generated from this policy's regex and length limits; skipUserNameCheck
        // is handed on to the generator as well.
        List<String> passwords = PasswordGenerator.generatePasswords(getRegex(), getMinLength(), getMaxLength(), 20, 5, skipUserNameCheck, 60);
        Iterator<String> iterator = passwords.iterator();
        // Returns the first candidate that shares no flagged substring with the user name, or the
        // first candidate at all when the check is skipped. It returns null if the list is empty
        // or every candidate fails.
        while (iterator.hasNext()) {
            final String nextPass = iterator.next();
            if (!StringUtil.allEmpty(userName) && enforceUserNameComparison) {
                // Same argument order as isPasswordOk, with the user name first and the candidate
                // second.
                String commonSubstring = StringUtil.findCommonSubstring(userName, nextPass, enforceUserNameComparisonCount);
                if (commonSubstring == null) {
                    return nextPass;
                }
            } else {
                return nextPass;
            }
        }
        return null;
    }


}
