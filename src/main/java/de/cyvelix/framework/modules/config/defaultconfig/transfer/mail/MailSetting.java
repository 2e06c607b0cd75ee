/*
 * Holds one mail server entry (host, port, credentials, encryption type, master sender and
 * receiver addresses, MS OAuth settings) and sends mail through it. read loads the fields below a
 * config path and maps a legacy boolean ssl key onto an encryption type; it also takes a license
 * number from a separate license file. write stores the fields in one config batch and hands
 * changed OAuth tokens to the TokenManager. sendMail first swaps in the master addresses, then
 * sends either through OAuthMailSender with an access token or through a MailTransfer built from
 * Properties and a TransferConfig filled by assignMailConfig and the RepeatSettings.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.mail;

import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.mail.TokenManager;
import de.cyvelix.util.msoauth.OAuthMailSender;
import de.cyvelix.util.progress.ProgressListener;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.transport.repeat.MailConfig;
import de.cyvelix.util.transport.repeat.MailTransfer;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.IOException;
import java.util.Properties;

import javax.mail.MessagingException;

/**
 * Mail Einstellungen
 */
public class MailSetting extends ConfigItem {

    /**
     * Default SMTP ports, one per EncryptionType constant below; the stored port string may differ
     * from them.
     */
    public static final int SMTP_DEFAULT_PORT = 25;
    public static final int SMTP_DEFAULT_SSL_PORT = 465;
    public static final int SMTP_DEFAULT_START_TLS_PORT = 587;
    /**
     * Sub-paths appended to the path given to read and write, so every entry keeps its keys below
     * its own node.
     */
    public static final String XML_CONFIG_SUBPATH_HOST = "/host";
    public static final String XML_CONFIG_SUBPATH_PORT = "/port";
    public static final String XML_CONFIG_SUBPATH_USERNAME = "/username";
    public static final String XML_CONFIG_SUBPATH_PASSWORD = "/password";
    public static final String XML_CONFIG_SUBPATH_EMAIL_MASTER_SENDER = "/emailMasterSender";
    public static final String XML_CONFIG_SUBPATH_EMAIL_MASTER_RECEIVER = "/emailMasterReceiver";
    /**
     * read consults this key only when a host is set and no enctype key exists, and then removes
     * it.
     */
    @Deprecated // Wird nur noch zum konvertieren benötigt
    public static final String XML_CONFIG_SUBPATH_SSL = "/ssl";
    public static final String XML_CONFIG_SUBPATH_ENC_TYPE = "/enctype";

    /**
     * Node below which MSOAuthSettings reads and writes its own keys.
     */
    private static final String XML_CONFIG_SUBPATH_MS_OAUTH = "/msOAuth";

    /**
     * The lower-case name is what fromName matches and what goes into the transfer properties as
     * "encryptionType".
     */
    public enum EncryptionType {
        NONE("none", "!!Keiner", SMTP_DEFAULT_PORT),
        START_TLS("starttls", "!!StartTLS", SMTP_DEFAULT_START_TLS_PORT),
        SSL("ssl", "!!SSL", SMTP_DEFAULT_SSL_PORT);

        private final String name, displayName;
        private final int port;

        EncryptionType(String name, String displayName, int port) {
            this.name = name;
            this.displayName = displayName;
            this.port = port;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * @return Standardport bei der Verschlüsselung.
         * HINWEIS: Der settings-Port darf durchaus abweichen!
         */
        public int getPort() {
            return port;
        }

        /**
         * Matching is exact and case-sensitive, and any unmatched value falls back to NONE: "ssl"
         * gives SSL, but "SSL" or null gives NONE.
         */
        public static EncryptionType fromName(String name) {
            for (EncryptionType encryptionType : values()) {
                if (encryptionType.getName().equals(name)) {
                    return encryptionType;
                }
            }
            return NONE;
        }
    }

    private String host = "";
    /**
     * Kept as a string and passed on unparsed to both send paths; empty by default.
     */
    private String port = "";
    private String username = "";
    private SecureString password = SecureString.EMPTY;
    /**
     * read replaces this start value in every case.
     */
    private EncryptionType encryptionType = EncryptionType.SSL; // default mäßig Verschlüsseln
    private String emailMasterSender = "";
    private String emailMasterReceiver = "";
    /**
     * Stays null until read finds a license file; it is not reset when a later read finds none.
     */
    private Integer licenseNumber;
    /**
     * assignTo hands this same instance to the destination, so both entries then share one OAuth
     * settings object.
     */
    private MSOAuthSettings msOAuthSettings = new MSOAuthSettings();

    @Override
    public void read(ConfigBase config, String path) {
        host = config.getStringOrDefault(path + XML_CONFIG_SUBPATH_HOST, "");
        // SSL is the fallback only when the enctype key is missing, and the block below overrides
        // it in that case whenever a host is set.
        encryptionType = config.getEnum(path + XML_CONFIG_SUBPATH_ENC_TYPE, EncryptionType.SSL);
        boolean hasEncType = config.hasKey(path + XML_CONFIG_SUBPATH_ENC_TYPE);
        boolean hasJlSettingsDeprecatedSSL = config.hasKey(path + XML_CONFIG_SUBPATH_SSL);
        // Mapping for entries without an enctype key and with a host: legacy ssl=true gives SSL,
        // ssl=false gives NONE, no legacy key gives NONE. With an empty host and no key, SSL from
        // the fallback above stays.
        if (!host.isEmpty()) {
            if (!hasEncType) {
                // Hier wird von JlSettings-Einträge auf den im WR vorhandenen Parameter gemappt.
                if (hasJlSettingsDeprecatedSSL) {
                    encryptionType = config.getBoolean(path + XML_CONFIG_SUBPATH_SSL, false) ? EncryptionType.SSL : EncryptionType.NONE;
                    config.removeEntry(path + XML_CONFIG_SUBPATH_SSL); // Wird durch den ENC_TYPE obsolet
                } else { // Default mäßig wird der SMTP-Host nur unverschlüsselt angesprochen
                    encryptionType = EncryptionType.NONE;
                }
            }

        }
        username = config.getStringOrDefault(path + XML_CONFIG_SUBPATH_USERNAME, "");
        password = config.getSecureString(path + XML_CONFIG_SUBPATH_PASSWORD, SecureString.EMPTY);
        port = config.getStringOrDefault(path + XML_CONFIG_SUBPATH_PORT, "");
        emailMasterSender = config.getStringOrDefault(path + XML_CONFIG_SUBPATH_EMAIL_MASTER_SENDER, "");
        emailMasterReceiver = config.getStringOrDefault(path + XML_CONFIG_SUBPATH_EMAIL_MASTER_RECEIVER, "");

        // The license path comes from a fixed global key, not from the entry's path, so every
        // entry reads the same license file; a missing serial number gives 0.
        String licencePath = config.getResolvedString("ippsettings/base/licencePath", "");
        if (!StringUtil.allEmpty(licencePath)) {
            DWFile licenceFile = DWFile.get(licencePath);
            if (licenceFile.isFile()) {
                XmlConfigContainer licence = XmlConfigContainer.openFile(licenceFile, false, true);
                licenseNumber = licence.getInt("Lizenz/SerienNummer", 0);
            }
        }
        // Must run on every read so the OAuth fields match the same entry.
        msOAuthSettings.read(config, path + XML_CONFIG_SUBPATH_MS_OAUTH);
    }

    @Override
    public void write(ConfigBase config, String path) {
        // All writes, including the token save, happen inside one batch. endBatch runs only when
        // every step succeeded; any Throwable, even from storeTokens or saveAll, calls abortBatch
        // and is rethrown unchanged.
        config.beginBatch();
        try {
            config.setStringValue(path + XML_CONFIG_SUBPATH_HOST, host);
            config.setEnum(path + XML_CONFIG_SUBPATH_ENC_TYPE, encryptionType);
            config.setStringValue(path + XML_CONFIG_SUBPATH_USERNAME, username);
            config.setSecureString(path + XML_CONFIG_SUBPATH_PASSWORD, password);
            config.setStringValue(path + XML_CONFIG_SUBPATH_PORT, port);
            config.setStringValue(path + XML_CONFIG_SUBPATH_EMAIL_MASTER_SENDER, emailMasterSender);
            config.setStringValue(path + XML_CONFIG_SUBPATH_EMAIL_MASTER_RECEIVER, emailMasterReceiver);
            msOAuthSettings.write(config, path + XML_CONFIG_SUBPATH_MS_OAUTH);
            // Tokens are pushed to the TokenManager only when the OAuth settings report a change,
            // and saveAll persists them straight away.
            if (msOAuthSettings.isAuthChanged()) {
                TokenManager tokenManager = TokenManager.getInstance();
                tokenManager.storeTokens(this, msOAuthSettings.accessToken, msOAuthSettings.refreshToken, msOAuthSettings.idToken);
                tokenManager.saveAll();
            }
            config.endBatch();
        } catch (Throwable t) {
            config.abortBatch();
            throw t;
        }
    }

    @Override
    public void assignTo(ConfigElement destination) {
        // Throws ClassCastException for a destination of another type. The password and OAuth
        // objects are shared by reference, not copied.
        MailSetting typedDestination = (MailSetting)destination;
        typedDestination.alias = alias;
        typedDestination.host = host;
        typedDestination.port = port;
        typedDestination.username = username;
        typedDestination.password = password;
        typedDestination.encryptionType = encryptionType;
        typedDestination.emailMasterSender = emailMasterSender;
        typedDestination.emailMasterReceiver = emailMasterReceiver;
        typedDestination.msOAuthSettings = msOAuthSettings;
    }

    /**
     * Fills the MailConfig from this entry's getters; debug follows whether the MAIL log channel
     * is active.
     */
    public void assignMailConfig(MailConfig destination) {
        destination.mailHost = getHost();
        destination.encryptionType = getEncryptionType();
        destination.username = getUsername();
        destination.password = getPassword();
        destination.port = getPort();
        destination.debug = isDebugChannelActive();
        destination.authMethod = getEmailMasterSender();
        destination.charsetName = getEmailMasterReceiver();
        destination.licenseNumber = getLicenseNumber();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPassword() {
        // Returns the plain text held by the SecureString, which is what both send paths need.
        return password.getValue();
    }

    public void setPassword(String password) {
        this.password = new SecureString(password);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getEmailMasterSender() {
        return emailMasterSender;
    }

    public void setEmailMasterSender(String emailMasterSender) {
        this.emailMasterSender = emailMasterSender;
    }

    public String getEmailMasterReceiver() {
        return emailMasterReceiver;
    }

    public void setEmailMasterReceiver(String emailMasterReceiver) {
        this.emailMasterReceiver = emailMasterReceiver;
    }

    public MSOAuthSettings getMsOAuthSettings() {
        return msOAuthSettings;
    }

    /**
     * A master address counts as present when the stored value is a valid e-mail address. Address
     * types other than BUYER and SUPPLIER give false.
     */
    public boolean checkMasterMailAddressExists(AddressType addressType) {
        boolean result = false;
        // A null addressType throws NullPointerException here, since a switch on an enum
        // dereferences it.
        switch (addressType) {
            case BUYER:
                result = StringUtil.isValidEmail(getEmailMasterSender());
                break;
            case SUPPLIER:
                result = StringUtil.isValidEmail(getEmailMasterReceiver());
                break;
        }
        return result;
    }

    public boolean sendMail(String sender, String recipient, String ccRecipient, String subject, String text, String[] filenames,
                            String sendDir, String sendNames, RepeatSettings repeatSettings, AuthLogger authLogger, ProgressListener progressListener)
            throws MailException {
        // Same as the full overload with deleteAfterSend and html both false.
        return sendMail(sender, recipient, ccRecipient, subject, text, filenames, sendDir, sendNames, repeatSettings, authLogger, progressListener, false, false);
    }

    public boolean sendMail(String sender, String recipient, String ccRecipient, String subject, String text, String[] filenames,
                            String sendDir, String sendNames, RepeatSettings repeatSettings, AuthLogger authLogger, ProgressListener progressListener,
                            boolean deleteAfterSend)
            throws MailException {
        // Same as the full overload with html false.
        return sendMail(sender, recipient, ccRecipient, subject, text, filenames, sendDir, sendNames, repeatSettings, authLogger, progressListener,
                        deleteAfterSend, false);
    }

    /**
     * Verschickt Mails. Ist MS-OAuth aktiv, wird direkt über OAuth verschickt, sonst über einen {@link MailTransfer}.
     * Siehe dazu {@link RepeatSettings}
     *
     * @param sender                Sender
     * @param recipient             Empfänger
     * @param ccRecipient           CC Empfänger
     * @param subject               Betreff
     * @param text                  Nachrichtentext
     * @param filenames             Quelldateien
     * @param sendDir               Verschicken
     * @param sendNames             Verschickte unter diesem Namen
     * @param repeatSettings        Einstellungen für die Wiederholung
     * @param authLogger            Logger für den Transfer
     * @param progressListener      {@link ProgressListener}
     * @param deleteAfterSend       Sollen die Quelldateien nach dem Senden gelöscht werden?
     * @param html                  Ist der Nachrichtentext HTML?
     * @return true wenn die Methode erfolgreich verlief, false wenn Fehler aufgetreten sind
     * @throws MailException Fehler beim Verschicken einer Mail
     */
    public boolean sendMail(String sender, String recipient, String ccRecipient, String subject, String text, String[] filenames,
                            String sendDir, String sendNames, RepeatSettings repeatSettings, AuthLogger authLogger, ProgressListener progressListener,
                            boolean deleteAfterSend, boolean html)
            throws MailException { // wird zum senden von Dateien genutzt
        // wenn Master Senderadresse vorhanden ist wird diese statt Senderadresse verwwendet, sonst bleibt sender wie er ist
        String masterSender = StringUtil.isValidEmail(emailMasterSender) ? emailMasterSender : sender;
        // wenn Master Empfängeradresse vorhanden ist wird diese statt Empfängeradresse verwwendet, sonst bleibt recipient wie er ist
        String masterRecipient = StringUtil.isValidEmail(emailMasterReceiver) ? emailMasterReceiver : recipient;

        // Sending is abandoned only when the resolved sender is no valid e-mail address and the resolved
        // recipient is empty. Either condition alone does not stop it.
        if (!StringUtil.isValidEmail(masterSender) && !StringUtil.allNonEmpty(masterRecipient)) { // wenn weder Master Adressen steht noch Absender ods. Empfänger-Adresse, dann macht es nu keinen Sinn
            return false;
        }

        // Use MS primary if needed
        if (msOAuthSettings.isMsoAuthActive()) {
            // The OAuth path uses neither ccRecipient, sendDir, sendNames, repeatSettings,
            // authLogger nor progressListener. Messaging and I/O errors are logged and give false
            // instead of a MailException.
            try {
                TokenManager tokenManager = TokenManager.getInstance();
                // The token is looked up by this entry's alias; null means no usable token, so the
                // method logs and returns false without sending.
                String authToken = tokenManager.getAccessToken2(alias);

                if (authToken != null) {
                    OAuthMailSender.send(username, authToken, host, masterSender, masterRecipient, subject, text,
                                         filenames, port, deleteAfterSend, html, isDebugChannelActive());
                    return true;
                } else {
                    Logger2.log(LogCategory.MAIL, LogType.ERROR, "No access token for OAuth-authentication");
                    return false;
                }
            } catch (MessagingException | IOException e) {
                Logger2.log(LogCategory.MAIL, LogType.ERROR, e);
                return false;
            }
        }

        // Use basic auth
        Properties mailProps = createMailTransferProperties(host, masterSender, masterRecipient, ccRecipient,
                                                            subject, text, filenames, null, username, password.getValue(),
                                                            port,
                                                            encryptionType, deleteAfterSend, html, licenseNumber);
        // Basic-auth path: the properties above take the resolved addresses and the plain
        // password, with null sendnames, so file names to send reach the transfer only through
        // sendNames. Retry is switched on before the repeat settings are applied.
        TransferConfig transferConfig = new TransferConfig();
        transferConfig.retry.enabled = true;
        assignMailConfig(transferConfig.mail);
        // Runs after retry.enabled is set, so whatever the repeat settings write into the retry
        // section takes precedence.
        repeatSettings.assignRepeatableTransferConfig(transferConfig.retry);
        // Goes through the overridable factory so a subclass can supply its own transfer class.
        MailTransfer mailTransfer = createMailTransfer(mailProps, sendDir, sendNames, repeatSettings, transferConfig, progressListener);
        mailTransfer.setLogger(authLogger);
        // Only a return code of 0 counts as success; any other code gives false. The second
        // argument follows the MAIL log channel, like isDebugChannelActive.
        return mailTransfer.transferData(false, Logger2.getInstance().isChannelActive(LogCategory.MAIL)) == 0;
    }

    /**
     * Erzeugt ein neues {@link MailTransfer} Objekt.<br>
     * Kann von Kindklassen überschrieben werden um eigene Transferklassen einzubinden.
     *
     * @param mailProps        Mailserver und Verbindungseigenschaften
     * @param sendDir          Verzeichnis für den Versand
     * @param sendNames        Namen der zu transportierenden Dateien
     * @param repeatSettings   Einstellungen für die Wiederholung
     * @param transferConfig   Angaben zum Mailobjekt.
     * @param progressListener ProgressListener
     * @return Das erzeugte {@link MailTransfer}
     */
    protected MailTransfer createMailTransfer(Properties mailProps, String sendDir, String sendNames, RepeatSettings repeatSettings,
                                              TransferConfig transferConfig, ProgressListener progressListener) {
        // Transfers wait for retries in the storage directory taken from the repeat settings.
        return new MailTransfer(mailProps, sendDir, sendNames,
                                repeatSettings.getStorageDirectory(), transferConfig, progressListener);
    }

    private Properties createMailTransferProperties(String mailhost, String from, String to, String cc, String subject,
                                                    String text, String[] filenames, String[] sendnames,
                                                    String username,
                                                    String pwd, String port, EncryptionType encryptionType,
                                                    boolean deleteFiles, boolean html,
                                                    Integer licenseNumber) {
        // Properties refuses null values with a NullPointerException, so mailhost, from, to, cc,
        // subject, text, username, port and the password must be non-null; a null ccRecipient in
        // sendMail fails here.
        Properties mailTransferProperties = new Properties();
        mailTransferProperties.setProperty("mailhost", mailhost);
        mailTransferProperties.setProperty("from", from);
        mailTransferProperties.setProperty("to", to);
        mailTransferProperties.setProperty("cc", cc);
        mailTransferProperties.setProperty("subject", subject);
        mailTransferProperties.setProperty("text", text);
        mailTransferProperties.setProperty("html", String.valueOf(html));
        mailTransferProperties.setProperty("username", username);
        mailTransferProperties.setProperty("password", pwd);
        mailTransferProperties.setProperty("port", port);
        mailTransferProperties.setProperty("encryptionType", encryptionType.getName());
        mailTransferProperties.setProperty("deletefiles", deleteFiles + "");
        // A null license number becomes the text "null" through String.valueOf.
        mailTransferProperties.setProperty("licenseNumber", String.valueOf(licenseNumber));
        if (filenames != null) {
            // File names are joined with "|", e.g. {"a.pdf", "b.xml"} becomes "a.pdf|b.xml"; the
            // key is left out when the array is null.
            mailTransferProperties.setProperty("filenames", StringUtil.join("|", filenames));
        }
        if (sendnames != null) {
            mailTransferProperties.setProperty("sendnames", StringUtil.join("|", sendnames));
        }
        return mailTransferProperties;
    }

    @Override
    public boolean validateItem() {

        // Host muss angegeben werden
        if (getHost().equals("")) {
            return false;
        }

        // Ein Alias ist ebenfalls notwendig
        if (getAlias().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * @return true wenn der Log-Kanal für Mails aktiv ist und Debug gesetzt werden soll
     */
    public boolean isDebugChannelActive() {
        // The same MAIL channel check that sendMail passes to the transfer and that
        // assignMailConfig uses as the debug flag.
        return Logger2.getInstance().isChannelActive(LogCategory.MAIL);
    }

    /**
     * Null when no license file was found by any read.
     */
    public Integer getLicenseNumber() {
        return licenseNumber;
    }

}
