/*
 * Sends one mail, with optional attachments, using settings read from a property set, and hands
 * failures to the inherited retry scheduling. transferData reads every setting from props and
 * calls MailSender.sendMail. On success it cleans up the serial file and, if asked, the attachment
 * files; a MailException goes to retry. Before the first retry is serialized, createTempfile
 * copies the attachments into a directory named after the serial file plus "_files" and points the
 * filenames property at those copies. On a resumed run, modifyProps refreshes the connection
 * settings before transferData(true).
 */
package de.cyvelix.util.transport.repeat;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.progress.ProgressListener;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.mail.MailSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Kümmert sich automatisiert bis zum Erfolg um Mail-Transfers
 */
public class MailTransfer extends RepeatableTransfer {

    /**
     * Keys of the property set that drives a send; the same set is written to the serial file, so
     * a resumed transfer reads these keys back.
     */
    public static final String PROP_MAILHOST = "mailhost";
    public static final String PROP_FROM = "from";
    public static final String PROP_TO = "to";
    public static final String PROP_CC = "cc";
    public static final String PROP_SUBJECT = "subject";
    public static final String PROP_TEXT = "text";
    public static final String PROP_AS_HTML = "html";
    /**
     * Both lists are joined with "|"; sendnames gives, by position, the name each attachment
     * carries in the mail.
     */
    public static final String PROP_FILENAMES = "filenames";
    public static final String PROP_SENDNAMES = "sendnames";
    public static final String PROP_USERNAME = "username";
    public static final String PROP_PASSWORD = "password";
    public static final String PROP_SSL = "ssl";
    public static final String PROP_ENCRYPTION_TYPE = "encryptionType";
    public static final String PROP_PORT = "port";
    public static final String PROP_DEBUG = "debug";
    public static final String PROP_CHARSET = "charset";
    public static final String PROP_DELETE_FILES = "deletefiles";
    /**
     * Holds the filenames value from before createTempfile replaced it with copies, so cleanup
     * after a resumed send can reach the original files.
     */
    public static final String PROP_ORIGINAL_FILENAMES = "originalfilenames";
    public static final String PROP_LICENSE_NUMBER = "licenseNumber";

    /**
     * Passed straight to MailSender.sendMail; the administrator notice in the base class passes
     * true instead.
     */
    public boolean newSession = false; // neue Session erzwingen

    public MailTransfer() {
        super();
    }

    /**
     * The serial file gets a generated name from prefix and suffix; both constructors throw when
     * retrying is disabled in the config.
     */
    public MailTransfer(Properties props, String prefix, String suffix, String dir, TransferConfig config, ProgressListener cron) {
        super(props, prefix, suffix, dir, config, cron);
    }

    public MailTransfer(Properties props, String filename, String dir, TransferConfig config, ProgressListener cron) {
        super(props, filename, dir, config, cron);
    }

    /**
     * @return int success: 0 (TRANSFER_SUCCESSFULL);
     * queued: 1 (TRANSFER_QUEUED)
     */
    public int transferData(boolean recur) {
        // Debug is on only for the exact, case-sensitive text "true"; a missing key gives false.
        return transferData(recur, props.getProperty(PROP_DEBUG) != null && props.getProperty(PROP_DEBUG).equals("true"));
    }

    /**
     * Returns TRANSFER_SUCCESSFULL after a send, otherwise whatever retry decides; recur marks a
     * run resumed from the serial file, as TransferResumer calls it, which changes both cleanup
     * and retry.
     */
    public int transferData(boolean recur, boolean debug) {
        String mailhost = props.getProperty(PROP_MAILHOST);
        String from = props.getProperty(PROP_FROM);
        String to = props.getProperty(PROP_TO);
        String cc = props.getProperty(PROP_CC);
        String subject = props.getProperty(PROP_SUBJECT);
        String text = props.getProperty(PROP_TEXT);
        // Boolean.valueOf ignores case and turns null into false.
        boolean asHtml = Boolean.valueOf(props.getProperty(PROP_AS_HTML)).booleanValue();
        String charsetName = props.getProperty(PROP_CHARSET);
        String filenames = props.getProperty(PROP_FILENAMES);
        boolean deletefiles = props.getProperty(PROP_DELETE_FILES) != null && props.getProperty(PROP_DELETE_FILES).equals("true");
        String[] attachFileNames = null;
        if (filenames != null) {
            // A missing key leaves the array null, and it is passed to sendMail as null.
            attachFileNames = StringUtil.splitString(filenames, "|");
        }
        String sendnames = props.getProperty(PROP_SENDNAMES);
        String[] sendNames = null;
        if (sendnames != null) {
            sendNames = StringUtil.splitString(sendnames, "|");
        }
        //Authentication
        String user = props.getProperty(PROP_USERNAME);
        String password = props.getProperty(PROP_PASSWORD);
        //Encryption
        MailSetting.EncryptionType encryption = MailSetting.EncryptionType.fromName(props.getProperty(PROP_ENCRYPTION_TYPE));
        // When the ssl key is present it overrides encryptionType: "true" in any case gives SSL,
        // anything else NONE.
        if (props.getProperty(PROP_SSL) != null) {
            encryption = Boolean.valueOf(props.getProperty(PROP_SSL)).booleanValue() ? MailSetting.EncryptionType.SSL
                                                                                     : MailSetting.EncryptionType.NONE;
        }
        //Port
        int port = -1;
        String portStr = props.getProperty(PROP_PORT);
        try {
            // parseInt throws NumberFormatException for null or non-numeric text, so a missing
            // port stays -1.
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            // Do nothing, port is -1 (not set)
        }

        try {
            List toAddresses = new ArrayList();
            // The to value is added as one entry without splitting; cc likewise, but only when
            // non-empty, otherwise the cc list stays null.
            toAddresses.add(to);
            List ccAddresses = null;
            if (cc != null && cc.length() > 0) {
                ccAddresses = new ArrayList();
                ccAddresses.add(cc);
            }
            MailSender.sendMail(mailhost, from, toAddresses, ccAddresses, subject, text,
                                attachFileNames, sendNames, asHtml, charsetName, debug, newSession, port, encryption, user, password);
            // A resumed run owns a serial file and a _files copy directory. removeTempfile deletes
            // both, and attachFileNames then switches to the original paths, so deletefiles
            // removes the caller's files rather than copies that are already gone.
            if (recur) { // Damit die Tempfiles weg sind
                removeTempfile();
                String originalfnames = props.getProperty(PROP_ORIGINAL_FILENAMES);
                if (originalfnames != null) {
                    attachFileNames = StringUtil.splitString(originalfnames, "|");
                }
            }
            // Runs only after a successful send; a failed delete is reported on stderr without
            // changing the success result.
            if (deletefiles && attachFileNames != null) {
                for (String deleteFile : attachFileNames) {
                    try {
                        DWFile.ofPath(deleteFile).delete();
                    } catch (Throwable t) {
                        System.err.println("MailTransfer: Could not cleanup '" + deleteFile + "'. Error was '" + t.getMessage() + "'.");
                    }
                }
            }
            return RepeatableTransfer.TRANSFER_SUCCESSFULL;
        } catch (MailException e) {
            Logger2.log(LogCategory.MAIL, LogType.DEBUG, "Mail transfer failed; calculating retry. See exception.");
            Logger2.log(LogCategory.MAIL, LogType.DEBUG, e);
            // Passing recur on means a resumed run is not serialized again, only rescheduled with
            // the next counter.
            return retry(recur);
        }
    }

    /**
     * Overwrites the connection settings read from the serial file with the current mail config,
     * so a queued transfer uses settings changed after it was queued; TransferResumer calls this
     * before initCron and transferData(true).
     */
    protected void modifyProps() {
        try {
            props.setProperty(PROP_MAILHOST, daoConfig.mail.mailHost);
            props.setProperty(PROP_PORT, daoConfig.mail.port);
            props.setProperty(PROP_USERNAME, daoConfig.mail.username);
            props.setProperty(PROP_PASSWORD, daoConfig.mail.password);
            props.setProperty(PROP_ENCRYPTION_TYPE, daoConfig.mail.encryptionType.getName());
            // Concatenation yields "true" or "false", matching the exact test in transferData.
            props.setProperty(PROP_DEBUG, "" + daoConfig.mail.debug);
        } catch (NullPointerException e) {
            // TODO: Handle Exception ?
        }
    }

    // Hierim werden die Attachments in ein Unterverzeichnis kopiert, das unter dem selben
    // Namen wie das Serialisierte File existiert.
    protected void createTempfile() throws IOException {

        // Must come first: it sets file, and the copy directory name is derived from that file's
        // path.
        super.createTempfile();

        // Attachments sichern:
        String filenames = props.getProperty(PROP_FILENAMES);
        if (filenames != null) {
            // Saved before fnames is rewritten below, for the cleanup in transferData.
            props.setProperty(PROP_ORIGINAL_FILENAMES, filenames);

            String[] fnames = StringUtil.splitString(filenames, "|");

            // Wir sichern bei Bedarf die Sendenamen SEHR PROVISORISCH:
            if (props.getProperty(PROP_SENDNAMES) == null) {
                // TODO: Doch lieber Units benutzen - muß getestet werden, welches warum wann kaputt geht
                String[] sendnames = new String[fnames.length];
                // Without explicit sendnames the mail would show the names of the copies, so each
                // original file name is recorded first, by position.
                for (int i = 0; i < fnames.length; i++) {
                    sendnames[i] = DWFile.extractFileName(fnames[i], true);
                }
                props.setProperty(PROP_SENDNAMES, StringUtil.join("|", sendnames));
            }
            // Files vor dem löschen reten:
            DWFile saveDir = DWFile.ofPath(file.getAbsolutePath() + "_files");
            // Copies are made and filenames is rewritten only when mkdirs reports success;
            // otherwise the property keeps the original paths.
            if (saveDir.mkdirs()) {
                DWFile in;
                DWFile savedFile;
                for (int i = 0; i < fnames.length; i++) {
                    in = DWFile.ofPath(fnames[i]);
                    savedFile = DWFile.ofFile(DWFile.createTempFile(in.getBaseName(false), in.getExtension(true), saveDir));
                    // A failed copy leaves that entry pointing at the original file.
                    if (in.copyTo(savedFile, true)) {
                        fnames[i] = savedFile.getAbsolutePath();
                    }
                }
                // Set into props before serializeData stores them, so the serial file lists the
                // copies.
                props.setProperty(PROP_FILENAMES, StringUtil.join("|", fnames));
            }
        }
    }

    /**
     * Besides the serial file, recursively deletes the attachment copy directory when it exists.
     */
    protected void removeTempfile() {
        super.removeTempfile();
        DWFile tempDir = DWFile.ofPath(file.getAbsolutePath() + "_files");
        if (tempDir.isDirectory()) {
            if (tempDir.deleteRecursively()) {
                logger.debug("tempdir deleted: " + tempDir.getPath());
            }
        }
    }
}
