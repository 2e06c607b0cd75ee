/*
 * Holds the user's mail settings for order mails, reads them from and writes them to the project
 * configuration, and sends mails over one of three routes. The constructors store the project and
 * an optional MailSetting or RepeatSettings, then call load. load fills the settings from
 * USER/Email and DATABASE/Bestellung keys. In a J2EE app it also resolves a missing transfer or
 * mail setting from the viewer configuration. save writes the USER/Email keys back in one write
 * transaction. sendOrderMail assembles the attachment list and hands it to send, which uses the
 * MailSetting when there is one and otherwise MAPI or SMTP, chosen by mailSystem.
 */
package de.cyvelix.apps.etk.base.config.mail.model;

import com.jniwrapper.win32.mapi.MapiMessage;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.order.model.RepeatTransferManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.mail.EncryptedMailSender;
import de.cyvelix.framework.modules.mail.MailSender;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.security.SecureString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mail-Konfiguration
 */
public class MailConfig {

    /**
     * Builds the file name prefix passed to MailSetting.sendMail. In a J2EE app with a BrowserInfo
     * it carries the browser id, so for id 42 it is "repeatOrder_42_"; otherwise it is just
     * "repeatOrder_".
     */
    public static String getRepeatOrderPrefix() {
        String attachNamePrefix = "";
        BrowserInfo info = BrowserInfo.getInstance();
        if (AbstractApplication.isJ2EE() && (info != null)) {
            attachNamePrefix = "repeatOrder_" + info.getId() + "_";
        } else {
            attachNamePrefix = "repeatOrder_";
        }
        return attachNamePrefix;
    }

    private EtkProject project;
    /**
     * MAPI and CSV are only starting values. load always overwrites mailSystem, and attachmentType
     * stays CSV only when no attachment key decides otherwise.
     */
    private MailSystem mailSystem = MailSystem.MAPI;
    private MailAttachmentType attachmentType = MailAttachmentType.CSV;
    private MailSetting mailSetting;
    /**
     * Null unless passed to the three-argument constructor or resolved by load in a J2EE app. send
     * reads its maximum time when MailSetting.sendMail fails.
     */
    private RepeatSettings transferSetting;

    private String user = "";
    private SecureString password = SecureString.EMPTY;
    private String server = "";
    private String popServer = "";
    private boolean popAfterSmtp = false;
    private MailSetting.EncryptionType encryptionType = MailSetting.EncryptionType.NONE;

    /**
     * Calls load at once, so values from the project configuration replace the field defaults. A
     * null mailSetting makes send use MAPI or SMTP.
     */
    public MailConfig(EtkProject project, MailSetting mailSetting) {
        this.project = project;
        this.mailSetting = mailSetting;
        load();
    }

    public MailConfig(EtkProject project, MailSetting mailSetting, RepeatSettings transferSetting) {
        this.project = project;
        this.mailSetting = mailSetting;
        this.transferSetting = transferSetting;
        load();
    }

    public void setMailSystem(MailSystem mailSystem) {
        this.mailSystem = mailSystem;
    }

    /**
     * Reports SMTP whenever isMapiAvailable fails, whatever was stored. send itself branches on
     * the stored field.
     */
    public MailSystem getMailSystem() {
        if (isMapiAvailable()) {
            return mailSystem;
        } else {
            return MailSystem.SMTP;
        }
    }

    public void setAttachmentType(MailAttachmentType attachmentType) {
        this.attachmentType = attachmentType;
    }

    public MailAttachmentType getAttachmentType() {
        return attachmentType;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the plain text of the stored SecureString.
     */
    public String getPassword() {
        return password.getValue();
    }

    public void setPassword(String password) {
        this.password = new SecureString(password);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPopServer() {
        return popServer;
    }

    public void setPopServer(String popServer) {
        this.popServer = popServer;
    }

    public boolean isPopAfterSmtp() {
        return popAfterSmtp;
    }

    public void setPopAfterSmtp(boolean popAfterSmtp) {
        this.popAfterSmtp = popAfterSmtp;
    }

    public MailSetting.EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(MailSetting.EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }

    public MailSetting getMailSetting() {
        return mailSetting;
    }

    /**
     * The System value "SMTP" selects SMTP; any other value, including the default "MAPI", selects
     * MAPI.
     */
    public void load() {
        if (project.getProjectConfig().getString("USER/Email/System", "MAPI").equals("SMTP")) {
            mailSystem = MailSystem.SMTP;
        } else {
            mailSystem = MailSystem.MAPI;
        }
        user = project.getProjectConfig().getString("USER/Email/Benutzer", "");
        password = project.getProjectConfig().getSecureString("USER/Email/Password", SecureString.EMPTY);
        server = project.getProjectConfig().getString("USER/Email/Server", "");
        popServer = project.getProjectConfig().getString("USER/Email/PopServer", "");
        popAfterSmtp = project.getProjectConfig().getBoolean("USER/Email/PopAfterSmtp", false);
        // A stored EncryptionType wins. Otherwise the older SSLActive boolean maps true to SSL and
        // false to NONE, and with neither key encryption is NONE.
        if (project.getProjectConfig().hasKey("USER/Email/EncryptionType")) {
            encryptionType = project.getProjectConfig().getEnum("USER/Email/EncryptionType", MailSetting.EncryptionType.NONE);
        } else if (project.getProjectConfig().hasKey("USER/Email/SSLActive")) {
            encryptionType = project.getProjectConfig().getBoolean("USER/Email/SSLActive", false) ? MailSetting.EncryptionType.SSL : MailSetting.EncryptionType.NONE;
        } else {
            encryptionType = MailSetting.EncryptionType.NONE;
        }

        // Only a local app with ExtensionChangeAllowed takes the user's own choice from
        // USER/Email/Attach, where 1 means XML and any other number means CSV. Otherwise the
        // database flags decide, XML before CSV, and with neither flag set the current
        // attachmentType stays.
        if (AbstractApplication.isLocalApp()
            && project.getProjectConfig().getBoolean("DATABASE/Bestellung/ExtensionChangeAllowed", false)) {
            switch (project.getProjectConfig().getInteger("USER/Email/Attach", 0)) {
                case 1:
                    attachmentType = MailAttachmentType.XML;
                    break;
                case 0:
                default:
                    attachmentType = MailAttachmentType.CSV;
                    break;
            }
        } else {
            if (project.getProjectConfig().getBoolean("DATABASE/Bestellung/ExtensionTypXML", false)) {
                attachmentType = MailAttachmentType.XML;
            } else if (project.getProjectConfig().getBoolean("DATABASE/Bestellung/ExtensionTypCSV", false)) {
                attachmentType = MailAttachmentType.CSV;
            }
        }

        // In J2EE only, settings not given to the constructor are looked up in the viewer
        // configuration under the repeat and mail aliases from
        // ippsettings/shoppingbasket/internal. Values already present are kept.
        if (AbstractApplication.isJ2EE()) {
            if (transferSetting == null) {
                transferSetting = (RepeatSettings)RepeatConfig.getSetting(ViewerStarter.getInstance().getConfig(),
                                                                          "dwsettings/transfer/repeat",
                                                                          ViewerStarter.getInstance().getConfig().getString("ippsettings/shoppingbasket/internal/repeatAlias",
                                                                                                                            ""),
                                                                          true);
            }
            if (mailSetting == null) {
                MailSettingConfig mailSettingConfig = new MailSettingConfig();
                mailSettingConfig.read(ViewerStarter.getInstance().getConfig(), "dwsettings/transfer/mail");
                mailSetting = mailSettingConfig.getSetting(ViewerStarter.getInstance().getConfig().getString("ippsettings/shoppingbasket/internal/mailAlias",
                                                                                                             ""));
            }
        }
    }

    /**
     * Writes the values that load reads. Encryption always goes to EncryptionType, so the next
     * load ignores SSLActive.
     */
    public void save() {
        String systemName = "MAPI";
        if (mailSystem == MailSystem.SMTP) {
            systemName = "SMTP";
        }
        EtkAppConfig config = project.getProjectConfig();
        config.startWriting();
        try {
            config.setString("USER/Email/System", systemName);
            config.setString("USER/Email/Benutzer", user);
            config.setSecureString("USER/Email/Password", password);
            config.setString("USER/Email/Server", server);
            config.setString("USER/Email/PopServer", popServer);
            config.setBoolean("USER/Email/PopAfterSmtp", popAfterSmtp);
            config.setEnum("USER/Email/EncryptionType", encryptionType);

            // Stores XML as 1 and CSV as 0, the numbers load reads back from USER/Email/Attach.
            int attachType = 0;
            if (attachmentType == MailAttachmentType.XML) {
                attachType = 1;
            }
            config.setInteger("USER/Email/Attach", attachType);
            config.commitWriting();
        } catch (Throwable t) {
            config.rollbackWriting();
            throw t;
        }
    }

    /**
     * Probes MAPI by constructing a MapiMessage. Any Throwable, errors included, counts as
     * unavailable.
     */
    public boolean isMapiAvailable() {
        try {
            new MapiMessage();
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * Attachments that EtkPluginApi finds in the directory of the XML attachment are added after
     * the main file. With sendBoth the XML and CSV files both come first; otherwise only the one
     * matching attachmentType does. With XML the list is xmlAttachName, then the found files.
     */
    public void sendOrderMail(String clientFilePrefix, String orderName, String userName, String recipient, String subject, String text,
                              String xmlAttachName, String csvAttachName, boolean sendBoth) throws MailException, IOException {
        List<String> foundAttachments = EtkPluginApi.getOrderAttachments(clientFilePrefix, orderName, DWFile.get(xmlAttachName).getParentDirectory());
        String[] attachments;
        List<String> list = new ArrayList<String>();
        if (sendBoth) {
            list.add(xmlAttachName);
            list.add(csvAttachName);
        } else {
            list.add((attachmentType == MailAttachmentType.XML) ? xmlAttachName : csvAttachName);
        }
        list.addAll(foundAttachments);

        attachments = ArrayUtil.toStringArray(list);
        send(userName, recipient, subject, text, attachments);
    }

    /**
     * Ist die Konfiguration unvollständig?
     */
    public boolean isConfigIncomplete() {
        // Password, server and user must be set; popServer is required only when popAfterSmtp is
        // on.
        return password.isEmpty() || StringUtil.allEmpty(server) || StringUtil.allEmpty(user)
               || (popAfterSmtp && StringUtil.allEmpty(popServer));
    }

    /**
     * A MailSetting delegates sending and retrying; without one, MAPI goes through MailSender and
     * SMTP through EncryptedMailSender with the configured server and credentials.
     */
    public void send(String userName, String recipient, String subject, String text, String[] attachments)
            throws MailException, IOException {
        if (mailSetting != null) {
            String alias = "";
            // The user name is passed as alias only when the order address is visible; otherwise
            // an empty alias is sent.
            if (EtkPluginApi.isOrderAddressVisible()) {
                alias = userName;
            }
            // A false result means the mail was not sent now. The thrown message tells the user
            // the order was saved and gives the repeat setting's maximum time in minutes.
            if (!mailSetting.sendMail(userName, recipient, alias, subject, text, attachments, getRepeatOrderPrefix(), "ser", transferSetting,
                                      RepeatTransferManager.getInstance().getLogger(), RepeatTransferManager.getInstance().getRepeater())) {
                String message = Translator.translate("!!Bestell-Informationen wurden gespeichert. Ist der Fehler nicht innerhalb der n\u00e4chsten %1 Minuten behoben, wird automatisch ein Administrator benachrichtigt.",
                                                      String.valueOf(transferSetting.getMaxTime()));
                throw new MailException(message);
            }
        } else {
            List<String> recipients = new ArrayList<String>(1);
            recipients.add(recipient);
            if (mailSystem == MailSystem.MAPI) {
                // A false result from the MAPI client is reported as a cancel by the user.
                if (!MailSender.sendMail(userName, recipients, subject, text, attachments)) {
                    throw new MailException("!!Abbruch durch Benutzer!");
                }
            } else {
                // The configured SMTP user is the sender when valid; otherwise the passed user
                // name is used.
                String sender = userName;
                if (StringUtil.isValid(user)) {
                    sender = user;
                }
                EncryptedMailSender.sendEncrypted(server, sender, recipients, subject, text, attachments, encryptionType, user, password.getValue());
            }
        }
    }
}
