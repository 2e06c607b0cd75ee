/*
 * Sends a newly created user their login data by e-mail, and reads and writes the settings that
 * control this, all stored in a ConfigBase under the path from getSettingsPath. sendAccessMail is
 * the entry point: it resolves the configured mail host alias to a MailSetting, takes subject and
 * body from one of four sources (minimum-mode defaults, standard defaults, an HTML template, or
 * stored per-language text), and passes them to sendMail. The subject and body getters fill
 * missing languages with default texts, and their setters merge into the stored values instead of
 * replacing them. All members are static.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.config.usercreation.UserCreationData;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.modules.template.TemplateRenderer;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.channel.LogChannel;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.files.TempDirs;

import java.util.Arrays;

/**
 * Klasse zum senden der Zugangsdaten von neuen Usern an diese per E-Mail
 * Dabei wird die Konfiguration über DWSettings geregelt
 */
public class AccessDataMailSender {

    private static final String defaultBody = buildDefaultBody(Translator.getCurrentLanguage());

    /**
     * Always true, so isMailSenderAvailable depends only on the admin right check.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Root of every setting key in this class; getMailhostAliasPath repeats this prefix as a
     * literal, so the two must change together.
     */
    public static String getSettingsPath() {
        return "userAdmin/settings/userAccessDataMailSender";
    }

    /**
     * Requires the access-data mail module to be active on top of everything isMailSenderAvailable
     * checks.
     */
    public static boolean isMailSenderActive(ConfigBase config) {
        return UserAdminModules.ACCESS_DATA_MAIL.isActive() && isMailSenderAvailable();
    }

    public static boolean isMailSenderAvailable() {
        return AdminRight.SEND_USER_ACCESS_DATA_MAIL.checkGranted(false) && isFeatureEnabled();
    }

    public static UserAccessDataMailSenderOperationMode getOperationMode(ConfigBase config) {
        // Stored as an enum and falls back to DISABLED.
        return config.getEnum(getSettingsPath() +"/operationMode", UserAccessDataMailSenderOperationMode.DISABLED);
    }

    public static void setOperationMode(ConfigBase config, UserAccessDataMailSenderOperationMode mode) {
        config.setEnum(getSettingsPath() + "/operationMode", mode);
    }

    public static String getSenderAddress(ConfigBase config) {
        // Empty by default; sendAccessMail reads the same key directly and sends nothing while it
        // is empty.
        return config.getString(getSettingsPath() +"/senderEmailAddress", "");
    }

    public static void setSenderAddress(ConfigBase config, String datum) {
        config.setString(getSettingsPath() +"/senderEmailAddress", datum);
    }

    public static void setMailhostAlias(ConfigBase config, String datum) {
        config.setString(getSettingsPath() +"/mailhostAlias", datum);
    }

    /**
     * Builds a new result with one text per application language: the stored text when it exists
     * and is non-empty, otherwise the standard body translated into that language. Stored texts
     * for languages outside the application's list are left out of the result.
     */
    public static EtkMultiSprache getEmailBody(ConfigBase config) {
        EtkMultiSprache multi = config.getMultiLanguage(getSettingsPath() +"/emailBody");
        // Fehlende Sprachen mit dem Standardtext ergänzen
        final EtkMultiSprache result = new EtkMultiSprache();
        for (Language lang : ApplicationDirs.getInstance().getLanguages("")) {
            if (multi.spracheExists(lang) && !multi.getText(lang.getCode()).isEmpty()){
                result.setText(lang.getCode(), multi.getText(lang.getCode()));
            }else{
                result.setText(lang.getCode(), buildDefaultBody(lang.getCode()));
            }
        }
        return result;
    }

    /**
     * Merges into the stored texts: only non-empty entries overwrite, so an empty entry cannot
     * clear a language. Example: stored {de: A, en: B} plus body {de: empty, en: C} saves {de: A,
     * en: C}.
     */
    public static void setEmailBody(ConfigBase config, EtkMultiSprache body) {
        EtkMultiSprache multi = config.getMultiLanguage(getSettingsPath() +"/emailBody");
        for (String key : body.getSprachen()) {
            if (!body.getText(key).isEmpty()) {
                multi.setText(key, body.getText(key));
            }
        }
        config.setMultiLanguage(getSettingsPath() +"/emailBody", multi);
    }

    /**
     * Same per-language fallback as getEmailBody, with the translated standard subject as the
     * fallback text.
     */
    public static EtkMultiSprache getEmailSubject(ConfigBase config) {
        EtkMultiSprache multi = config.getMultiLanguage(getSettingsPath() +"/emailSubject");
        // Fehlende Sprachen mit dem Standardtext ergänzen
        final EtkMultiSprache result = new EtkMultiSprache();
        for (Language lang : ApplicationDirs.getInstance().getLanguages("")) {
            if (multi.spracheExists(lang) && !multi.getText(lang.getCode()).isEmpty()) {
                result.setText(lang.getCode(), multi.getText(lang.getCode()));
            } else {
                result.setText(lang.getCode(), Translator.translateTo("!!Ihre Benutzerdaten", lang.getCode()));
            }
        }
        return result;
    }

    /**
     * Same merge rule as setEmailBody: empty entries leave the stored subject unchanged.
     */
    public static void setEmailSubject(ConfigBase config, EtkMultiSprache subject) {
        EtkMultiSprache multi = config.getMultiLanguage(getSettingsPath() + "/emailSubject");
        for (String key : subject.getSprachen()) {
            if (!subject.getText(key).isEmpty()) {
                multi.setText(key, subject.getText(key));
            }
        }
        config.setMultiLanguage(getSettingsPath() + "/emailSubject", multi);
    }

    public static String getMinimumModeSubject(ConfigBase config) {
        // Returned untranslated; sendAccessMail translates it into the target language.
        return config.getString(getSettingsPath() +"/emailMinimumModeSubject","!!Ihre Zugangsdaten");
    }

    public static boolean isUseDefaultTexts(ConfigBase configBase) {
        // Defaults to true, so the standard texts are used until this is switched off.
        return configBase.getBoolean(getSettingsPath() +"/useDefaultTexts", true);
    }

    public static void setUseDefaultTexts(ConfigBase configBase, boolean useDefaultTexts) {
        configBase.setBoolean(getSettingsPath() +"/useDefaultTexts", useDefaultTexts);
    }

    public static boolean isUseMinimumModeDefault(ConfigBase configBase) {
        // Only consulted when isUseDefaultTexts is true; it then selects the minimum-mode texts
        // over the standard ones.
        return configBase.getBoolean(getSettingsPath() +"/useMinimumModeDefault", false);
    }

    public static void setUseMinimumModeDefault(ConfigBase configBase, boolean useDefaultTexts) {
        configBase.setBoolean(getSettingsPath() +"/useMinimumModeDefault", useDefaultTexts);
    }

    public static String getUsername(ConfigBase config) {
        String username = config.getString(getSettingsPath() +"/username", "!!Benutzername");
        // A stored literal "null" string is treated like a missing value and replaced by the
        // default label.
        if (username.equals("null")) {
            username = "!!Benutzername";
        }
        return username;
    }

    /**
     * Label text for the password line of the minimum-mode body, not a password value.
     */
    public static String getPassword(ConfigBase config) {
        return config.getString(getSettingsPath() +"/password", "!!Passwort");
    }

    /**
     * First line of the minimum-mode body; empty by default.
     */
    public static String getPrefix(ConfigBase config) {
        return config.getString(getSettingsPath() +"/prefix", "");
    }

    public static boolean isShowConfirmationMessageBox(ConfigBase configBase) {
        return configBase.getBoolean(getSettingsPath() + "/showConfirmationMessageBox", false);
    }

    public static void setShowConfirmationMessageBox(ConfigBase configBase, boolean mode) {
        configBase.setBoolean(getSettingsPath() + "/showConfirmationMessageBox", mode);
    }

    public static HtmlTemplateConfig getUserCreationTemplate(ConfigBase config) {
        // Creates a new HtmlTemplateConfig on every call and fills it from the
        // userCreationHtmlTemplate sub-path.
        HtmlTemplateConfig hhc = new HtmlTemplateConfig();
        hhc.read(config, getSettingsPath() + "/userCreationHtmlTemplate");
        return hhc;
    }

    /**
     * Methode zum senden der Userdaten (inkl. Passwort) Mail an den Benutzer bei erfolgreicher Erstellung (falls die Konfiguration entsprechend gesetzt ist)
     *
     * @param userDaten Array mit den Userdaten für den Text, Index 4 ist die Mailadresse des Empfängers
     * @return true, wenn die Mail versendet wurde
     */
    public static boolean sendAccessMail(String[] userDaten, ConfigBase rootConfig, Language language) {
        // Returns false without sending when data or config is null, the host alias is empty or
        // unknown, or the sender or recipient address is empty.
        if ((userDaten != null) && (rootConfig != null)) {
            String langCode = language.getCode();
            MailSettingConfig mailConfig = new MailSettingConfig();
            // Mail hosts are defined in the shared transfer mail settings; the alias stored in
            // this class's settings picks one of them.
            mailConfig.read(rootConfig, "dwsettings/transfer/mail");
            String aliasname = rootConfig.getString(getSettingsPath() +"/mailhostAlias", "");
            if (!StringUtil.isAnyEmpty(aliasname) && (userDaten.length > 3)) {
                MailSetting usedMailer;
                usedMailer = mailConfig.getSetting(aliasname);
                if (usedMailer != null) {
                    String subject = "";
                    String body = "";
                    boolean bodyAsHtml = false;
                    // Body sources in priority order: minimum-mode defaults, standard defaults, an
                    // active HTML template, then the stored per-language text with the standard
                    // body as fallback.
                    if (isUseDefaultTexts(rootConfig)) {
                        // Sollen Standardtexte verwendet werden?
                        String pureSubject;
                        String bodyTemplate;
                        if (isUseMinimumModeDefault(rootConfig)) {
                            // Minimum Modus
                            pureSubject = Translator.translateTo(getMinimumModeSubject(rootConfig), langCode);
                            bodyTemplate = buildMinimumModeBody(rootConfig, langCode);
                        } else {
                            // Standardtexte
                            pureSubject = Translator.translateTo("!!Ihre Benutzerdaten", langCode);
                            bodyTemplate = buildDefaultBody(langCode);
                        }
                        // The already translated subject gets the "!!" marker again if it lacks
                        // one and is passed through Translator.translate once more.
                        subject = Translator.translate(withTranslationPrefix(pureSubject));
                        // userDaten[0], [3] and [5] are passed in list order for %1, %2 and %3;
                        // the standard body labels %1 as user name and %2 as password and puts %3
                        // on its own line.
                        body = StringUtil.replacePlaceholders(bodyTemplate, Arrays.asList(userDaten[0], userDaten[3], userDaten[5]));
                    } else {
                        //eigene Vorlage
                        HtmlTemplateConfig hhc = getUserCreationTemplate(rootConfig);
                        subject = getEmailSubject(rootConfig).getText(langCode);

                        // This fallback uses the translator's current language, not langCode.
                        if (subject.isEmpty()) {
                            subject = Translator.translateTo("!!Ihre Benutzerdaten", Translator.getInstance().getLanguage());
                        }
                        // An active HTML template takes precedence over the text body and makes
                        // the mail HTML; the renderer gets the target language's locale and all
                        // six user-data fields.
                        if (hhc.isActive()) {
                            // Template
                            bodyAsHtml = true;
                            TemplateRenderer renderer = new TemplateRenderer(
                                    new UserCreationData(language.toLocale(), hhc,
                                            userDaten[0], userDaten[1], userDaten[2], userDaten[3], userDaten[4], userDaten[5]));
                            body = renderer.render();
                        } else {
                            // Text
                            EtkMultiSprache multi = getEmailBody(rootConfig);
                            String templateText = multi.getText(langCode);
                            // As with the subject, an empty text falls back to the standard body
                            // in langCode.
                            if (!templateText.isEmpty()) {
                                body = StringUtil.replacePlaceholders(templateText, Arrays.asList(userDaten[0], userDaten[3], userDaten[5]));
                            } else {
                                body = StringUtil.replacePlaceholders(buildDefaultBody(langCode), Arrays.asList(userDaten[0], userDaten[3], userDaten[5]));
                            }
                        }
                    }
                    // Index 4 is the recipient; the sender comes from the settings, and both must
                    // be non-empty before anything is sent.
                    String mailTo = userDaten[4];
                    String mailFrom = rootConfig.getString(getSettingsPath() +"/senderEmailAddress", "");
                    if (!StringUtil.isAnyEmpty(mailFrom) && !StringUtil.isAnyEmpty(mailTo)) {
                        return sendMail(usedMailer, bodyAsHtml, subject, body, mailTo, mailFrom);
                    }
                }
            }
        }
        return false;
    }

    private static boolean sendMail(MailSetting usedMailer, boolean bodyAsHtml, String subject, String body, String mailTo, String mailFrom) {
        // Mail vorbereiten & senden
        RepeatSettings repeat = new RepeatConfig().getEmptyConfig();
        repeat.setFirstInterval(0);
        try {
            // No attachments are passed, and the mailer is given a MAIL log channel and the temp
            // directory.
            if (usedMailer.sendMail(mailFrom, mailTo, "", subject, body, new String[]{},
                    "accessmail_serialized_", "accessmail_serialized", repeat, new LogChannel(LogCategory.MAIL),
                    TempDirs.getTempDir(), false, bodyAsHtml)) {
                return true;// alles gut gegangen
            }
        } catch (Exception e1) {
            Logger2.log(LogCategory.GENERAL, de.cyvelix.framework.modules.gui.misc.logger.LogType.ERROR, e1);
        }
        return false;
    }

    /**
     * Standard body translated into langCode: greeting, intro, user name %1 and password %2
     * aligned with tabs, %3 on its own line, then the closing. The placeholders are appended
     * outside translateTo and so stay untouched for replacePlaceholders.
     */
    private static String buildDefaultBody(String langCode) {
        final StringBuilder bodyTemplate = new StringBuilder();
        bodyTemplate.append(Translator.translateTo("!!Sehr geehrte(r) Benutzer(in),", langCode)).append("\n\n");
        bodyTemplate.append(Translator.translateTo("!!anbei finden Sie Ihre Anmeldedaten.", langCode)).append("\n\n");
        bodyTemplate.append(Translator.translateTo("!!Benutzername:", langCode)).append("").append(" \t%1\n");
        bodyTemplate.append(Translator.translateTo("!!Passwort:", langCode)).append(" \t\t%2\n\n");
        bodyTemplate.append("%3").append("\n\n\n");
        bodyTemplate.append(Translator.translateTo("!!Mit freundlichen Grüßen,", langCode)).append("\n\n");
        bodyTemplate.append(Translator.translateTo("!!Ihr(e) Administrator(in)", langCode));
        return bodyTemplate.toString();
    }

    /**
     * Minimum-mode body built from the configured prefix and labels, each given the "!!" marker
     * before translation: prefix, blank line, "label: %1", "label: %2", two blank lines, %3.
     */
    public static String buildMinimumModeBody(ConfigBase config, String langCode) {
        final StringBuilder bodyTemplate = new StringBuilder();
        bodyTemplate.append(Translator.translateTo(withTranslationPrefix(AccessDataMailSender.getPrefix(config)), langCode)).append("\n\n" );
        bodyTemplate.append(Translator.translateTo(withTranslationPrefix(AccessDataMailSender.getUsername(config)), langCode)).append(": ").append("%1\n");
        bodyTemplate.append(Translator.translateTo(withTranslationPrefix(AccessDataMailSender.getPassword(config)), langCode)).append(": ").append("%2\n\n\n");
        bodyTemplate.append("%3");
        return bodyTemplate.toString();
    }

    /**
     * Adds the "!!" marker at most once: "Benutzername" becomes "!!Benutzername", while
     * "!!Passwort" is returned unchanged. A null source throws NullPointerException.
     */
    private static String withTranslationPrefix(String source) {
        if (!source.startsWith("!!")) {
            return "!!"+source;
        }else{
            return source;
        }
    }

    /**
     * Literal copy of getSettingsPath() + "/mailhostAlias", the key that setMailhostAlias writes
     * and sendAccessMail reads.
     */
    public static String getMailhostAliasPath() {
        return "userAdmin/settings/userAccessDataMailSender/mailhostAlias";
    }
}
