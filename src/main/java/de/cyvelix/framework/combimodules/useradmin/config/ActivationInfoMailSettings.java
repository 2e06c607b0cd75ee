/*
 * Static helpers keep the activation-info mail settings under the node
 * "userAdmin/settings/activationInfoMail" of a ConfigBase and send the mail. The subject and body
 * getters return one entry per application language, using the stored text where it is non-empty
 * and a translated default otherwise. The setters merge into the stored texts instead of replacing
 * them. sendActivationInfoMail looks up the configured mailhost alias among the mail settings at
 * "dwsettings/transfer/mail" and picks the subject. It builds the body either from the HTML
 * template or from the plain text with the user name filled in, then sends once with no delay. It
 * returns false as soon as a required piece is missing or sending throws.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.config.activation.ActivationTemplate;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.template.TemplateRenderer;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Klasse für Aktivierungsmail
 */
public class ActivationInfoMailSettings {

    /**
     * Default body in the default language, built once when the class is initialised, so
     * Translator must already answer at that point.
     */
    private static final String defaultEmailBody = buildDefaultEmailBody(Translator.getDefaultLanguage());   //WICHTIG: Sprachcode muss übergeben werden

    /**
     * Root of every key used here; the HTML template settings read by readMailSettings also live
     * directly under this node.
     */
    public static String getBasePath() {
        return "userAdmin/settings/activationInfoMail";
    }

    /**
     * Missing key reads as false, so the mail counts as unavailable until it is set explicitly.
     */
    public static boolean isAvailable(ConfigBase configBase) {
        return configBase.getBoolean(getBasePath() + "/isAvailable", false);
    }

    public static void setAvailable(ConfigBase configBase, boolean available) {
        configBase.setBoolean(getBasePath() + "/isAvailable", available);
    }

    public static String getSenderEmailAddress(ConfigBase configBase) {
        // Missing key gives an empty string; sendActivationInfoMail treats an empty sender as a
        // reason not to send.
        return configBase.getString(getBasePath() + "/senderEmailAddress", "");
    }

    public static void setSenderEmailAddress(ConfigBase configBase, String senderEmailAddress) {
        configBase.setString(getBasePath() + "/senderEmailAddress", senderEmailAddress);
    }

    public static void setMailhostAlias(ConfigBase configBase, String mailhostAlias) {
        configBase.setString(getBasePath() + "/mailhostAlias", mailhostAlias);
    }

    public static EtkMultiSprache getEmailBody(ConfigBase configBase) {
        // The stored texts are only a source here, and the result is a new object, so changing it
        // does not change the configuration.
        EtkMultiSprache multiSprache = configBase.getMultiLanguage(getBasePath() + "/emailBody");
        EtkMultiSprache translatedMultiSprache = new EtkMultiSprache();
        // The result covers exactly the languages that ApplicationDirs returns; stored texts for
        // any other language code are dropped from it.
        List<Language> allLanguages = ApplicationDirs.getInstance().getLanguages("");
        for (Language aLanguage : allLanguages) {
            // A language that exists but holds an empty text is treated like a missing one and
            // gets the translated default body.
            if (multiSprache.spracheExists(aLanguage) && !multiSprache.getText(aLanguage.getCode()).isEmpty()) {
                translatedMultiSprache.setText(aLanguage.getCode(), multiSprache.getText(aLanguage.getCode()));
            } else {
                translatedMultiSprache.setText(aLanguage.getCode(), buildDefaultEmailBody(aLanguage.getCode()));
            }
        }
        return translatedMultiSprache;
    }

    public static void setEmailBody(ConfigBase configBase, EtkMultiSprache emailBody) {
        // Starts from the stored texts so that languages absent or empty in emailBody keep their
        // old value.
        EtkMultiSprache multiSprache = configBase.getMultiLanguage(getBasePath() + "/emailBody");
        for (String simpleLang : emailBody.getSprachen()) {
            // Empty input texts are skipped, so a body cannot be cleared this way. Example: stored
            // de="A", en="B"; input de="", en="C" gives stored de="A", en="C".
            if (!emailBody.getText(simpleLang).isEmpty()) {
                multiSprache.setText(simpleLang, emailBody.getText(simpleLang));
            }
        }
        configBase.setMultiLanguage(getBasePath() + "/emailBody", multiSprache);
    }

    public static EtkMultiSprache getEmailSubject(ConfigBase configBase) {
        EtkMultiSprache multiSprache = configBase.getMultiLanguage(getBasePath() + "/emailSubject");
        EtkMultiSprache translatedSubject = new EtkMultiSprache();
        List<Language> allLanguages = ApplicationDirs.getInstance().getLanguages("");
        for (Language aLanguage : allLanguages) {
            // Same fallback rule as getEmailBody: a missing or empty subject becomes the
            // translated fixed default subject for that language.
            if (multiSprache.spracheExists(aLanguage) && !multiSprache.getText(aLanguage.getCode()).isEmpty()) {
                translatedSubject.setText(aLanguage.getCode(), multiSprache.getText(aLanguage.getCode()));
            } else {
                translatedSubject.setText(aLanguage.getCode(), Translator.translateToLanguage("!!Aktivierung Ihres Profils im Shop", aLanguage.getCode()));
            }
        }
        return translatedSubject;
    }

    public static void setEmailSubject(ConfigBase configBase, EtkMultiSprache emailSubject) {
        // Merges like setEmailBody, so an empty subject in the input leaves the stored subject for
        // that language unchanged.
        EtkMultiSprache multiSprache = configBase.getMultiLanguage(getBasePath() + "/emailSubject");
        for (String simpleLang : emailSubject.getSprachen()) {
            if (!emailSubject.getText(simpleLang).isEmpty()) {
                multiSprache.setText(simpleLang, emailSubject.getText(simpleLang));
            }
        }
        configBase.setMultiLanguage(getBasePath() + "/emailSubject", multiSprache);
    }

    /**
     * Assembles greeting, activation notice, user-name line, closing and signature, each
     * translated into language and separated by blank lines. The user-name line ends in " %1",
     * which sendActivationInfoMail fills through StringUtil.fillTemplate.
     */
    private static String buildDefaultEmailBody(String language) {
        StringBuilder sb = new StringBuilder();
        sb.append(Translator.translateToLanguage("!!Sehr geehrte(r) Benutzer(in),", language));
        sb.append("\n\n");
        sb.append(Translator.translateToLanguage("!!Ihr Zugang wurde aktiviert.", language));
        sb.append("\n\n");
        sb.append(Translator.translateToLanguage("!!Ihr Benutzername:", language));
        sb.append(" %1");
        sb.append("\n\n\n");
        sb.append(Translator.translateToLanguage("!!Mit freundlichen Grüßen,", language));
        sb.append("\n\n");
        sb.append(Translator.translateToLanguage("!!Ihr(e) Administrator(in)", language));
        return sb.toString();
    }

    /**
     * Schickt eine E-Mail an den Benutzer um ihn über erfolgreiche Registrierung seines Zuganges zu informieren
     */
    public static boolean sendActivationInfoMail(ConfigBase configBase, String language, String userName, String userEmailAddress) {
        // Without a configuration nothing can be looked up, so the call ends before any work.
        if (configBase == null) {
            return false;
        }
        MailSettingConfig mailConfig = new MailSettingConfig();
        mailConfig.read(configBase, "dwsettings/transfer/mail");
        // The alias selects one MailSetting by name; an empty alias or an alias not found among
        // the read settings ends with false.
        String alias = configBase.getString(getBasePath() + "/mailhostAlias", "");
        if (StringUtil.allEmpty(alias)) {
            return false;
        }
        MailSetting mailSetting = mailConfig.getSetting(alias);
        if (mailSetting == null) {
            return false;
        }
        // If language is not among the application languages, the text can be empty. The fallback
        // then translates the fixed subject into the current UI language, not into the requested
        // one.
        String emailSubject = getEmailSubject(configBase).getText(language);
        if (emailSubject.isEmpty()) {
            emailSubject = Translator.translateToLanguage("!!Aktivierung Ihres Profils im Shop", Translator.getInstance().getCurrentLanguage());
        }
        String emailBody;
        HtmlTemplateConfig htmlMailSettings = readMailSettings(configBase);
        boolean sendMultipart = false;
        // An active HTML template switches to a multipart mail whose body comes from the rendered
        // ActivationTemplate. The plain-text body and its %1 fill are then skipped.
        if (htmlMailSettings.isActive()) {
            sendMultipart = true;
            emailBody = new TemplateRenderer(new ActivationTemplate(language, htmlMailSettings, userName, userEmailAddress)).render();
        } else {
            // Plain path: the configured or default body for language, with userName as the only
            // fill value for the %1 placeholder.
            emailBody = getEmailBody(configBase).getText(language);
            if (emailBody.isEmpty()) {
                emailBody = buildDefaultEmailBody(language);
            }
            emailBody = StringUtil.fillTemplate(emailBody, new String[]{userName});
        }
        String senderEmailAddress = configBase.getString(getBasePath() + "/senderEmailAddress", "");
        // The addresses are checked only after the body has been built, so a rendering error
        // surfaces before this check.
        if (StringUtil.allEmpty(senderEmailAddress) || StringUtil.allEmpty(userEmailAddress)) {
            return false;
        }
        // Empty repeat configuration with a first interval of 0, so the first attempt is not
        // delayed.
        RepeatSettings repeatSettings = new RepeatConfig().getEmptyConfig();
        repeatSettings.setFirstInterval(0);
        try {
            // Passes an empty third address and no attachments. The result of sendMail is returned
            // directly, and exceptions fall through to the log and false.
            return mailSetting.sendMail(senderEmailAddress, userEmailAddress, "", emailSubject,
                    emailBody, new String[0], "accessmail_serialized_", "accessmail_serialized",
                    repeatSettings, new de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger(LogCategory.MAIL_SENDING),
                    de.cyvelix.util.alarm.AlarmFactory.getDefaultManager(), false, sendMultipart);
        } catch (Exception e) {
            // Any failure while sending is logged under EXCEPTIONS and reported to the caller only
            // as false.
            Logger2.log(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
        return false;
    }

    /**
     * Liest Mail-Settings aus Config
     */
    public static HtmlTemplateConfig readMailSettings(ConfigBase configBase) {
        // A fresh HtmlTemplateConfig on each call, filled from the base path itself, so changes
        // need a new read to be seen.
        HtmlTemplateConfig mailSettings = new HtmlTemplateConfig();
        mailSettings.read(configBase, getBasePath());
        return mailSettings;
    }

    /**
     * Same key that setMailhostAlias writes and sendActivationInfoMail reads.
     */
    public static String getMailhostAliasPath() {
        return getBasePath() + "/mailhostAlias";
    }

}
