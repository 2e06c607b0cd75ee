/*
 * Runs a transfer and, when it fails, retries it on a doubling schedule until it succeeds or runs
 * out of time. On the first failure, the property set is written to a Properties file, with class,
 * prefix, suffix, filename and dir added under $ keys, and an alarm is registered on the cron
 * listener. When that alarm fires, TransferResumer rebuilds the object from the file and calls
 * transferData(true); the retry counter and TransferConfig travel with the alarm, not in the file.
 * If serializing, scheduling or the time budget fails, an administrator mail goes out; once it is
 * sent, the serial file and its _files directory move to an aborted directory.
 */
package de.cyvelix.util.transport.repeat;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.alarm.AlarmException;
import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.progress.ProgressListener;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.j2ee.logging.ConsoleLogger;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.mail.MailSender;
import de.cyvelix.util.misc.CharsetCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Ein Transfer, der, bis er gelingt, so lange in unregelmäßigen Intervallen wiederholt wird.
 * Wenn der Transfers als solcher bereits zugestellt werden muß, müssen von der abgeleiten Klasse
 * transferData(), modifyProps() und savePropsToSerialFile() überschrieben werden.
 * <p/>
 * Der transfer wird auf folgende Weise wiederhergestellt (ausgelöst durch einen identischen Cron-Job)
 * TransferResumer.resumeTransfer(file.getAbsolutePath(), cron, counter, daoConfig);
 */
public class RepeatableTransfer implements Serializable {

    // Rückgabewerte von transferData():
    public static final int TRANSFER_SUCCESSFULL = 0; // Das Übertragen ist gelungen
    /**
     * Status codes returned by transferData and retry; retry itself yields only the last three.
     */
    public static final int TRANSFER_QUEUED = 1; // Transfer gelang nicht, wird aber automatisch wiederholt
    public static final int ADMIN_CONTACTED = 2; // Der Administrator wurde kontaktiert
    public static final int TRANSFER_FAILED = 3; // Der Transfer wurde abgebrochen

    /**
     * Not written to the serial file; TransferResumer supplies it again on each resumed run.
     */
    protected transient TransferConfig daoConfig;
    // Werden im Elternfordern gespeichert:
    protected Properties props;
    /**
     * Prefix and suffix are used only when filename is null, to generate the serial file name in
     * createTempfile.
     */
    protected String prefix;
    protected String suffix;
    protected String filename;
    protected String dir = null; // Konfiguration

    // Werden bei der Erzeugung gesetzt:
    protected File file;
    protected Map resultMap = null; // einen Rückgabe Map oder null
    protected boolean debug = false;

    // Steuervariablen:
    private int firstInterval = 5;
    /**
     * Defaults only: initCron overwrites this with maxRetryMinutes and firstInterval with
     * initialDelay.
     */
    private int maxTime = 24 * 60 * 1; // in Minuten
    protected transient ProgressListener cron;
    /**
     * Number of retries already scheduled; it is the exponent of the backoff, and TransferResumer
     * restores it from the alarm.
     */
    protected int counter = 0;
    protected AuthLogger logger = new ConsoleLogger();

    /**
     * Needed by TransferResumer, which creates instances reflectively from the $class name;
     * subclasses need one as well.
     */
    public RepeatableTransfer() {
        super();
    }

    /**
     * Both constructors fail with a RuntimeException from initCron when retrying is disabled.
     */
    public RepeatableTransfer(Properties props, String prefix, String suffix, String dir, TransferConfig config, ProgressListener cron) {
        this.props = props;
        this.prefix = prefix;
        this.suffix = suffix;
        this.dir = dir;
        this.daoConfig = config;
        this.cron = cron;
        initCron();
    }

    public RepeatableTransfer(Properties props, String filename, String dir, TransferConfig config, ProgressListener cron) {
        this.props = props;
        this.filename = filename;
        this.dir = dir;
        this.daoConfig = config;
        this.cron = cron;
        initCron();
    }

    /**
     * Loads the retry timing from the current config and throws when retrying is disabled; resumed
     * runs pass through here too, so disabling retries stops a queued transfer at its next alarm,
     * before transferData runs.
     */
    protected void initCron() {
        if (!daoConfig.retry.enabled) {
            throw new RuntimeException("Configuration for retrying failed transfers is invalid: web.xml parameter 'orderRepeatInUse' or administrator setting 'Retry failed orders' is set to false. Please verify all web.xml parameters orderRepeatXXX or administrator settings for 'Retry failed transfers'!");
        }
        firstInterval = daoConfig.retry.initialDelay;
        maxTime = daoConfig.retry.maxRetryMinutes;
    }

    private final int retryIntern(boolean recur) {
        // An initial delay of zero or less turns retrying off, without serializing or notifying
        // anyone.
        if (firstInterval <= 0) {
            // Wiederholen unerwünscht
            return TRANSFER_FAILED;
        }

        // Only the first failure serializes; a resumed run already works from an existing serial
        // file.
        if (!recur) {
            try {
                serializeData(); // Wenn diese Serialisierung selbst scheitert, ist an der falschen Stelle gespart
            } catch (IOException e) {
                contactAdministrator("Serializing of transfer failed.", daoConfig, this);
                return ADMIN_CONTACTED;
            }
        }
        // Each wait is firstInterval times 2^counter, and usedMinutes is the sum of all earlier
        // waits. With firstInterval 5 and maxTime 60: counter 2 waits 20 after 15 used; counter 3
        // gives 35+40=75, past 60, but the 25 minutes left exceed the 15 overshoot, so it is still
        // scheduled; counter 4 gives 75+80 with -15 left, so the administrator is contacted.
        int minuteInterval = (int)Math.pow(2.0, counter) * firstInterval;
        int usedMinutes = (int)((Math.pow(2.0, counter) - 1) * firstInterval);

        // TODO: Prüfen, ob folgende Abfrage notwendig ist - wenn ja, ob so
        // Wenn die Wartezeit bis zur nächsten Wiederholung größer ist als die verbliebene Restzeit
        if (usedMinutes + minuteInterval >= maxTime && (maxTime - usedMinutes <= usedMinutes + minuteInterval - maxTime)) {
            contactAdministrator("Transfer failed because of timeout.", daoConfig, this);
            return ADMIN_CONTACTED;
        } else {
            Calendar c = Calendar.getInstance();
            // The next run is timed from now, not from when the transfer was first queued.
            c.add(Calendar.MINUTE, minuteInterval);

            // Incremented before scheduling, so the alarm name and the resumed run both carry the
            // new count.
            counter += 1;
            try {
                // The alarm name combines filename and counter, so each retry of one transfer gets
                // its own entry.
                cron.create(filename + "_counter_" + counter,
                       c.getTime(),
                       AlarmFactory.createRepeat(file, cron, counter, daoConfig));
                logger.info("Will retry transfer of " + dir + File.separator + filename + " in " + minuteInterval + " mins.");
            } catch (AlarmException ex) {
                ex.printStackTrace();
                contactAdministrator("Scheduling of transfer retry failed.", daoConfig, this);
                return ADMIN_CONTACTED;
            }
            // An AlarmException contacts the administrator; otherwise TRANSFER_QUEUED is returned.
            return TRANSFER_QUEUED;
        }
    }

    /**
     * Wraps retryIntern to log the outcome and returns its status unchanged.
     */
    protected final int retry(boolean recur) {
        int retryRet = retryIntern(recur);
        switch (retryRet) {
            case TRANSFER_QUEUED:
                logger.info("Transfer failed and has been queued.");
                break;

            case ADMIN_CONTACTED:
                logger.info("Transfer failed and administrator has been contacted.");
                break;

            case TRANSFER_FAILED:
                logger.info("Transfer failed and will not be retried.");
                break;

            default:
                logger.info("Unexpected Transfer status " + retryRet + ".");
                break;
        }
        return retryRet;
    }

    private final void serializeData() throws IOException {
        // Runs first because it sets file and, for generated names, filename, which the assert and
        // $filename need.
        createTempfile();

        // Default props:
        props.setProperty("$class", this.getClass().getName());
        props.setProperty("$prefix", (prefix != null) ? prefix : "");
        props.setProperty("$suffix", (suffix != null) ? suffix : "");
        assert (filename != null);
        props.setProperty("$filename", filename);
        // A missing dir is set to the serial file's directory and stored, so adminContacted can
        // later place the aborted directory there.
        dir = (dir != null) ? dir : file.getParent();
        props.setProperty("$dir", dir);

        // Konkrete props:
        savePropsToSerialFile(props);
        logger.debug("serialized to file " + file.getAbsolutePath());
    }

    /**
     * Subclasses override this; the base returns -1, which matches none of the status constants.
     */
    protected int transferData(boolean recur) throws Exception {
        return -1;
    }

    /**
     * First attempt: with recur false, a failure serializes before scheduling.
     */
    public int transferData() throws Exception {
        return transferData(false);
    }

    protected void createTempfile() throws IOException {
        // Falls back to the JVM temp directory when dir is null.
        DWFile dir2 = DWFile.ofPath((dir != null) ? dir : System.getProperty("java.io.tmpdir"));
        dir2.mkdirs();
        if (filename != null) {
            file = new File(dir2, filename);
        } else {
            // File.createTempFile requires a prefix of at least three characters; the generated
            // name is kept as filename and later written as $filename.
            file = File.createTempFile(prefix, "." + suffix, dir2);
            filename = file.getName();
        }
    }

    protected void removeTempfile() {
        if (file.delete()) {
            logger.debug("tempfile deleted: " + file.getPath());
        }
    }

    /**
     * Mails the administrators using the retry section's mail config and sender, not the
     * transfer's own settings, with an empty cc list and a forced new session. Only a successful
     * send triggers adminContacted; after a MailException the serial file stays where it is and
     * only an error is logged.
     */
    public void contactAdministrator(String msg, TransferConfig daoConfig, RepeatableTransfer repeatableTransfer) {
        StringBuffer msgBuf = new StringBuffer();
        msgBuf.append(repeatableTransfer.getMessageForAdministrator(msg));
        // The license number comes from the transfer's mail config, not the retry one.
        addMailSenderInformation(msgBuf, daoConfig.mail.licenseNumber);
        try {
            String mailhost = daoConfig.retry.mailConfig.mailHost;
            String from = daoConfig.retry.senderAddress;
            if (!CharsetCodec.isValid(from)) {
                from = daoConfig.retry.mailConfig.fallbackSender; // we need a valid sender in case serializing of the transfer failed
            }
            // adminAddresses is split on commas.
            List adminAddresses = StringUtil.splitToList(daoConfig.retry.adminAddresses, ",");
            List cc = new ArrayList();
            // Port
            int port = -1;
            try {
                port = Integer.parseInt(daoConfig.retry.mailConfig.port);
            } catch (NumberFormatException e) {
                // Do nothing, port is -1 (not set)
            }
            //Encryption
            MailSetting.EncryptionType encryption = daoConfig.retry.mailConfig.encryptionType;
            // Authentication
            String user = daoConfig.retry.mailConfig.username;
            String password = daoConfig.retry.mailConfig.password;
            MailSender.sendMail(mailhost,
                                from,
                                adminAddresses,
                                cc,
                                repeatableTransfer.getSubject(),
                                msgBuf.toString(),
                                null,
                                null,
                                false,
                                "",
                                daoConfig.retry.mailConfig.debug,
                                true,
                                port,
                                encryption,
                                user,
                                password);
            repeatableTransfer.adminContacted();
        } catch (MailException e) {
            logger.error("Error while trying to inform admin about failed transfer with message: " + e.getMessage());
        }
    }

    /**
     * Appends the local host's address and name, plus the license number when set; if the local
     * host cannot be resolved, nothing is appended and an error is logged.
     */
    private void addMailSenderInformation(StringBuffer msgBuf, Integer licenseNo) {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            msgBuf.append("\nMail was sent from:\n"
                                  + "Sender-IP: " + localHost.getHostAddress() + "\n"
                                  + "HostName: " + localHost.getHostName());
            if (licenseNo != null) {
                msgBuf.append("\nLicenseNo: " + licenseNo);
            }
        } catch (UnknownHostException e) {
            logger.error("Error while trying to inform admin about failed transfer with message: " + e.getMessage());
        }
    }

    /**
     * Overridable; the base puts a fixed notice in front of the reason.
     */
    protected String getMessageForAdministrator(String msg) {
        return "Sending of an order failed with error message \n" + msg;
    }

    /**
     * Moves the serial file and its _files directory into dir/aborted, creating that directory on
     * first use.
     */
    protected void adminContacted() {
        DWFile deadLetters = DWFile.ofPathAndName(dir, "aborted");
        if (!deadLetters.exists()) {
            deadLetters.createDirectory();
        }
        DWFile orderFile = DWFile.ofFile(file);
        orderFile.moveTo(DWFile.ofDirAndName(deadLetters, orderFile.getName()));
        DWFile orderDir = DWFile.ofPath(file.getAbsoluteFile() + "_files");
        orderDir.moveTo(DWFile.ofDirAndName(deadLetters, orderDir.getName()));
    }

    protected String getSubject() {
        return "Order failed";
    }

    public void setLogger(AuthLogger logger) {
        this.logger = logger;
    }

    public Map getResultMap() {
        return resultMap;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    protected void log() {
        /* prototype - nothing to do here */
    }

    /**
     * Hook that TransferResumer calls after props are loaded and before initCron; the base changes
     * nothing.
     */
    protected void modifyProps() {
        assert (props != null);
        /* prototype - nothing to do here */
    }

    /**
     * Writes the whole property set, including the $ keys, in Properties text format over the
     * serial file.
     */
    protected void savePropsToSerialFile(Properties props2serialize) throws IOException {
        OutputStream os = new FileOutputStream(file);
        props2serialize.store(os, "My comment");
        os.flush();
        os.close();
    }
}
