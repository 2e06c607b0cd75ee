/*
 * Describes how failed transfers are retried: when to retry first, after how many minutes an
 * administrator is told, where broken job files are kept, and which addresses and mail account
 * send that notice. read loads these values and also resolves the mail alias against the separate
 * mail collection, so the object carries a full MailSetting. write stores only the alias.
 * assignRepeatableTransferConfig copies everything, including the resolved mail setting, into a
 * RetryConfig, and validateItem checks that alias and its resolved setting.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.b;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.transport.repeat.RetryConfig;

/**
 * Einstellungen f√ºr die Behandlung von zu wiederholenden Transfers.
 */
public class RepeatSettings extends ConfigItem {

    public static final String XML_CONFIG_SUBPATH_FIRST_REPEAT_AFTER_MINS = "/firstInterval";
    public static final String XML_CONFIG_SUBPATH_INFORM_ADMIN_AFTER_MINS = "/maxTime";
    public static final String XML_CONFIG_SUBPATH_STORAGE_DIR = "/storageDir";
    public static final String XML_CONFIG_SUBPATH_EMAIL_ADDRESS_ADMIN = "/failedAdminMail";
    public static final String XML_CONFIG_SUBPATH_EMAIL_ADDRESS_SENDER = "/failedSenderMail";
    public static final String XML_CONFIG_SUBPATH_EMAIL_CONFIG_ALIAS = "/mailAlias";

    /**
     * Both defaults are minutes: the first retry comes after 5 and the admin notice after 1440,
     * one day. The constructor and read share them, so a missing key and a new object agree.
     */
    public static final int FIRST_REPEAT_AFTER_MINS_DEFAULT = 5;
    public static final int INFORM_ADMIN_AFTER_MINS_DEFAULT = 1440; // 1 Tag

    private int firstInterval;  // Erstes Intervall
    private int maxTime;  // Ab ... Minuten Administrator informieren
    private String storageDirectory; // Alle kaputten Auftragsdateien landen hier
    private String smtpFailureRecipient; // Admin der beim Scheitern anzuschreiben ist
    private String smtpFailureSender; // Absender der Emails, die an den Admin gehen
    private String smtpFailureMailAlias; // Mail Alias fuer Smtp
    private MailSetting smtpFailureMailSetting; // MailSettings fuer Smtp


    public RepeatSettings() {
        firstInterval = FIRST_REPEAT_AFTER_MINS_DEFAULT;
        maxTime = INFORM_ADMIN_AFTER_MINS_DEFAULT;
        storageDirectory = "";
        smtpFailureRecipient = ""; // Admin der beim Scheitern anzuschreiben ist
        smtpFailureSender = ""; // Absender der Emails, die an den Admin gehen
        smtpFailureMailAlias = "";
        smtpFailureMailSetting = new MailSetting();
    }

    @Override
    public void read(ConfigBase config, String configPath) {
        firstInterval = config.getInt(configPath + XML_CONFIG_SUBPATH_FIRST_REPEAT_AFTER_MINS, FIRST_REPEAT_AFTER_MINS_DEFAULT);
        maxTime = config.getInt(configPath + XML_CONFIG_SUBPATH_INFORM_ADMIN_AFTER_MINS, INFORM_ADMIN_AFTER_MINS_DEFAULT);
        // The directory goes through getPath rather than getString, paired with setPath in write.
        storageDirectory = config.getPath(configPath + XML_CONFIG_SUBPATH_STORAGE_DIR, "");
        smtpFailureRecipient = config.getString(configPath + XML_CONFIG_SUBPATH_EMAIL_ADDRESS_ADMIN, "");
        smtpFailureSender = config.getString(configPath + XML_CONFIG_SUBPATH_EMAIL_ADDRESS_SENDER, "");

        smtpFailureMailAlias = config.getString(configPath + XML_CONFIG_SUBPATH_EMAIL_CONFIG_ALIAS, "");
        // The mail account is looked up under a fixed collection path, not under configPath, so it
        // is found the same way wherever this entry is stored.
        MailSettingConfig mailSettings = new MailSettingConfig();
        mailSettings.read(config, "dwsettings/transfer/mail");
        // getSetting may yield null for an empty or unknown alias. The fallback below replaces
        // that with a blank entry, so validateItem and assignRepeatableTransferConfig always have
        // a MailSetting to call after read.
        smtpFailureMailSetting = mailSettings.getSetting(smtpFailureMailAlias);
        if (smtpFailureMailSetting == null) { // Mit leerem Eintrag initialisieren
            smtpFailureMailSetting = mailSettings.getEmptyConfig();
        }
    }

    @Override
    public void write(ConfigBase config, String configPath) {
        // Only the alias is written; the MailSetting object is not stored here and is resolved
        // again from the mail collection on the next read.
        config.setInt(configPath + XML_CONFIG_SUBPATH_FIRST_REPEAT_AFTER_MINS, firstInterval);
        config.setInt(configPath + XML_CONFIG_SUBPATH_INFORM_ADMIN_AFTER_MINS, maxTime);
        config.setPath(configPath + XML_CONFIG_SUBPATH_STORAGE_DIR, storageDirectory);
        config.setString(configPath + XML_CONFIG_SUBPATH_EMAIL_ADDRESS_ADMIN, smtpFailureRecipient);
        config.setString(configPath + XML_CONFIG_SUBPATH_EMAIL_ADDRESS_SENDER, smtpFailureSender);
        config.setString(configPath + XML_CONFIG_SUBPATH_EMAIL_CONFIG_ALIAS, smtpFailureMailAlias);
    }

    @Override
    public void assignTo(ConfigElement destinationItem) {
        // The cast fails for any other type. smtpFailureMailSetting is not copied, so the
        // destination keeps the MailSetting it already had until it reads again.
        RepeatSettings transferSettings = ((RepeatSettings)destinationItem);
        transferSettings.alias = alias;

        transferSettings.firstInterval = firstInterval;
        transferSettings.maxTime = maxTime;
        transferSettings.storageDirectory = storageDirectory;
        transferSettings.smtpFailureRecipient = smtpFailureRecipient;
        transferSettings.smtpFailureSender = smtpFailureSender;
        transferSettings.smtpFailureMailAlias = smtpFailureMailAlias;
    }

    /**
     * Times are passed on in minutes as stored. The storage directory goes over as the raw
     * configured string, not the absolute form getStorageDirectory returns. The mail account is
     * filled into rtConfig.mailConfig through MailSetting.assignMailConfig.
     */
    public void assignRepeatableTransferConfig(RetryConfig rtConfig) {
        rtConfig.initialDelay = firstInterval;
        rtConfig.maxRetryMinutes = maxTime;
        rtConfig.tempDirectory = storageDirectory;
        rtConfig.adminAddresses = smtpFailureRecipient;
        rtConfig.senderAddress = smtpFailureSender;
        smtpFailureMailSetting.assignMailConfig(rtConfig.mailConfig);
    }

    public int getFirstInterval() {
        return firstInterval;
    }

    public void setFirstInterval(int firstInterval) {
        this.firstInterval = firstInterval;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public String getStorageDirectory() {
        // Returns the absolute path that DWFile builds from the stored value, not the raw string
        // kept in the field and written by write.
        return DWFile.get(storageDirectory).getAbsolutePath();
    }

    public void setStorageDirectory(String storageDirectory) {
        this.storageDirectory = storageDirectory;
    }

    public String getSmtpFailureRecipient() {
        return smtpFailureRecipient;
    }

    public void setSmtpFailureRecipient(String smtpFailureRecipient) {
        this.smtpFailureRecipient = smtpFailureRecipient;
    }

    public String getSmtpFailureSender() {
        return smtpFailureSender;
    }

    public void setSmtpFailureSender(String smtpFailureSender) {
        this.smtpFailureSender = smtpFailureSender;
    }

    public void setSmtpFailureMailAlias(String smtpFailureMailAlias) {
        this.smtpFailureMailAlias = smtpFailureMailAlias;
    }

    public String getSmtpFailureMailAlias() {
        return smtpFailureMailAlias;
    }

    /**
     * Prueft ob der konfigurierte Eintrag gepflegt bzw. vollstaendig ist
     */
    @Override
    public boolean validateItem() {
        // Example: alias "" returns false at once without consulting the mail setting. With alias
        // "smtp1" and no such mail entry, read left a blank fallback MailSetting, and the result
        // is whatever that blank setting's validateItem reports.
        if (smtpFailureMailAlias.equals("")) {
            return false;
        }
        if (!smtpFailureMailSetting.validateItem()) {
            return false;
        }
        return true;
    }
}
