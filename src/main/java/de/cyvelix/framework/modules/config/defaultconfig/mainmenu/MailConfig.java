/*
 * Holds the settings for sending a mail: sender, subject, receiver, message text, mail host alias,
 * mail host settings and a field list, all read from and written to one configuration subtree. The
 * plain strings sit under base/mailSettings, while the host settings and field list sit beside it
 * under base/mailHostSettings and base/fieldlist. getTempConfig and loadFromTempConfig move the
 * same data through an in-memory XML container under the XML_TEMP_ROOT path.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.contact.FieldList;

public class MailConfig extends ConfigItem {

    public static final String XML_TEMP_ROOT = "XML_TEMP_ROOT";
    public static final String XML_SUBPATH_MAIL_SETTINGS = "/mailSettings";
    public static final String XML_SUBPATH_MAILHOST_ALIAS = "/mailhostAlias";
    public static final String XML_SUBPATH_MAIL_SENDER = "/mailSender";
    public static final String XML_SUBPATH_MESSAGETEXT = "/messageText";
    public static final String XML_SUBPATH_MAILHOST_SETTINGS = "/mailHostSettings";
    public static final String XML_SUBPATH_MAIL_RECEIVER = "/mailReceiver";
    public static final String XML_SUBPATH_MAIL_SUBJECT = "/mailSubject";
    public static final String XML_SUBPATH_FIELDLIST = "/fieldlist";
    /**
     * fieldList and mailSetting stay null until read or their setters run. write dereferences
     * both, so a new instance must be read or filled before it is written.
     */
    private FieldList fieldList;
    private MailSetting mailSetting;
    /**
     * Sender, subject and receiver start as null. read sets each to "" when its entry is absent.
     */
    private String mailSender;
    private String mailSubject;
    private String mailReceiver;
    private MailSettingConfig mailSettings = new MailSettingConfig();
    private String mailText = "";
    private String mailHostAlias = "";

    /**
     * Every string defaults to "" when absent. Each call creates new MailSetting and FieldList
     * objects, so references handed out earlier keep the old data.
     */
    @Override
    public void read(ConfigBase config, String base) {
        String subBase = base + "/mailSettings";
        this.mailSender = config.getStringOrDefault(subBase + XML_SUBPATH_MAIL_SENDER, "");
        this.mailSubject = config.getStringOrDefault(subBase + XML_SUBPATH_MAIL_SUBJECT, "");
        this.mailReceiver = config.getStringOrDefault(subBase + XML_SUBPATH_MAIL_RECEIVER, "");
        this.mailText = config.getStringOrDefault(subBase + "/messageText", "");
        this.mailSetting = new MailSetting();
        // The host settings are read from base itself, not from the mailSettings subpath the
        // strings use; write uses the same paths.
        this.mailSetting.read(config, base + XML_SUBPATH_MAILHOST_SETTINGS);
        this.mailHostAlias = config.getStringOrDefault(subBase + XML_SUBPATH_MAILHOST_ALIAS, "");
        this.fieldList = new FieldList();
        this.fieldList.read(config, base + "/fieldlist");
    }

    /**
     * All entries are written in one batch. Any Throwable aborts the batch and is rethrown.
     */
    @Override
    public void write(ConfigBase config, String base) {
        config.beginBatch();
        try {
            String subBase = base + "/mailSettings";
            config.setStringValue(subBase + XML_SUBPATH_MAIL_SENDER, this.mailSender);
            config.setStringValue(subBase + XML_SUBPATH_MAILHOST_ALIAS, this.mailHostAlias);
            config.setStringValue(subBase + XML_SUBPATH_MAIL_SUBJECT, this.mailSubject);
            config.setStringValue(subBase + XML_SUBPATH_MAIL_RECEIVER, this.mailReceiver);
            config.setStringValue(subBase + "/messageText", this.mailText);
            this.mailSetting.write(config, base + XML_SUBPATH_MAILHOST_SETTINGS);
            this.fieldList.write(config, base + "/fieldlist");
            config.endBatch();
        } catch (Throwable th) {
            config.abortBatch();
            throw th;
        }
    }

    /**
     * Strings are copied by value, but the target shares this item's MailSetting and FieldList
     * objects, so later changes to either are seen through both.
     */
    @Override
    public void assignTo(ConfigElement element) {
        MailConfig mailConfig = (MailConfig) element;
        mailConfig.mailSubject = this.mailSubject;
        mailConfig.mailSender = this.mailSender;
        mailConfig.mailReceiver = this.mailReceiver;
        mailConfig.mailHostAlias = this.mailHostAlias;
        mailConfig.mailText = this.mailText;
        mailConfig.mailSetting = this.mailSetting;
        mailConfig.fieldList = this.fieldList;
    }

    public FieldList getFieldList() {
        return this.fieldList;
    }

    public void setFieldList(FieldList fieldList) {
        this.fieldList = fieldList;
    }

    public MailSettingConfig getMailSettings() {
        return this.mailSettings;
    }

    public void setMailSettings(MailSettingConfig mailSettings) {
        this.mailSettings = mailSettings;
    }

    public MailSetting getMailSetting() {
        return this.mailSetting;
    }

    public void setMailSetting(MailSetting mailSetting) {
        this.mailSetting = mailSetting;
    }

    public String getMailText() {
        return this.mailText;
    }

    public void setMailText(String mailText) {
        this.mailText = mailText;
    }

    public String getMailHostAlias() {
        return this.mailHostAlias;
    }

    public void setMailHostAlias(String mailHostAlias) {
        this.mailHostAlias = mailHostAlias;
    }

    public String getMailSender() {
        return this.mailSender;
    }

    public void setMailSender(String mailSender) {
        this.mailSender = mailSender;
    }

    public String getMailSubject() {
        return this.mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailReceiver() {
        return this.mailReceiver;
    }

    public void setMailReceiver(String mailReceiver) {
        this.mailReceiver = mailReceiver;
    }

    /**
     * Reads back what getTempConfig stored, using the same root string as the XML_TEMP_ROOT
     * constant.
     */
    public void loadFromTempConfig(ConfigBase sourceConfig) {
        read(sourceConfig, "XML_TEMP_ROOT");
    }

    /**
     * Serializes this item into a new in-memory container under XML_TEMP_ROOT and returns it. If
     * writing fails, the batch is aborted and the exception rethrown, so no half-filled config is
     * returned.
     */
    public ConfigBase getTempConfig() {
        ConfigBase result = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        result.beginBatch();
        try {
            write(result, "XML_TEMP_ROOT");
            result.endBatch();
            return result;
        } catch (Throwable th) {
            result.abortBatch();
            throw th;
        }
    }
}
