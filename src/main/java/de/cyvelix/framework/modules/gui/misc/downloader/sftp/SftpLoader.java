/*
 * Opens an SFTP session per call through the nested SftpConnection, first to read a plan entry's
 * size (downloadFile) and then to copy the remote file into the entry's local target
 * (transferEntry, download). SftpConnection logs in, changes into the configured directory and
 * hands out its channel; it is shared with SftpUploader, which asks it to create missing folders.
 * Every caller closes the connection in a finally block once its one operation is done, so no
 * session outlives a call. Failures set the entry's status and log an error; they are not thrown.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.sftp;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan.Setting;
import de.cyvelix.framework.modules.gui.misc.downloader.FileLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uebertraegt die Dateien per SFTP (ohne Proxy, siehe {@link de.cyvelix.framework.modules.gui.misc.downloader.FileLoader#getProxies()})
 */
public class SftpLoader extends LoaderFactory {

    /**
     * The SFTP server name is used as the URL prefix.
     */
    public SftpLoader(ConnectionSettings connectionSettings, String UID) {
        // The super call also receives the SFTP server name, so the server must already be set in
        // connectionSettings when the loader is built.
        super(connectionSettings, connectionSettings.getSftpServer(), UID);
    }

    @Override
    protected void downloadFile(Setting setting) {
        // Download mode opens without creating folders, so a missing configured directory ends the
        // size request instead of creating that directory on the server.
        SftpConnection connection = SftpConnection.open(this, connectionSettings, setting, LogCategory.GENERAL, false);
        if (connection == null) {
            // When no connection could be opened, the size is 0, not -1.
            setting.setSize(0);
            return;
        }
        try {
            // stat only reads the remote attributes; it transfers no data.
            SftpATTRS attrs = connection.getChannel().stat(setting.getOrigin());
            setting.setSize(attrs.getSize()); // Groesse setzen, wenn moeglich
        } catch (SftpException e) {
            // Datei nicht vorhanden oder nicht lesbar: -1 wie beim FTP-Loader fuer "nicht vorhanden"
            setting.setSize(e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE ? -1 : 0);
            // The -1 and 0 cases are both logged as errors.
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "sftp size request failed: " + e.getMessage());
        } finally {
            connection.close();
        }
    }

    @Override
    protected boolean transferEntry(Setting setting) {
        // Returns false without connecting when the result file list already has entries.
        if (!getResultFiles().isEmpty()) {
            return false;
        }
        SftpConnection connection = SftpConnection.open(this, connectionSettings, setting, LogCategory.GENERAL, false);
        if (connection == null) {
            return false;
        }
        try {
            // The connection is closed in the finally block whether download returns true, returns
            // false or throws.
            return download(connection.getChannel(), setting);
        } finally {
            connection.close();
        }
    }

    /**
     * Downloads the file specified by setting
     */
    private boolean download(ChannelSftp channel, Setting setting) {
        CloseCheckingOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // isTargetReady is checked before any server call, so when the target is not ready
            // nothing more is asked of the server.
            if (!isTargetReady(setting)) {
                return false;
            }
            try {
                // The source is checked before the target stream is opened, so a missing source
                // ends with its own message and nothing is written to the target. Any other stat
                // error is rethrown and reaches the generic catch below.
                channel.stat(setting.getOrigin());
            } catch (SftpException e) {
                if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                    setStatus(setting, Translator.translate("!!Quelldatei nicht vorhanden. %1", setting.getOrigin()), MessageLogType.tmlError);
                    Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Source file does not exist. " + setting.getOrigin());
                    return false;
                }
                throw e;
            }
            outputStream = DWFile.fromPath(setting.getTarget()).openOutputStream(false);
            // currentSize takes the size recorded on the entry, as downloadFile set it, before the
            // copy starts.
            currentSize = setting.getSize();
            inputStream = channel.get(setting.getOrigin());
            // The loader itself is passed as the last argument to the copy.
            Utils.copyStreamWithProgress(inputStream, outputStream, false, false, createProgressCallback(), this);
            reportCounts();
            return true;
        } catch (SftpException | IOException e) {
            setStatus(setting, Translator.translate("!!Datei wurde nicht heruntergeladen."), MessageLogType.tmlError);
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "sftp download failed: " + e.getMessage());
            return false;
        } finally {
            // The input stream is closed before the output stream, and an error while closing it
            // does not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    // Ignore
                }
            }
            if (outputStream != null) {
                outputStream.closeQuietly();
            }
        }
    }

    /**
     * Angemeldete SFTP-Sitzung mit geoeffnetem Kanal, im konfigurierten Verzeichnis (falls eines angegeben).
     * Wird von {@link SftpLoader} und {@link SftpUploader} gemeinsam genutzt.
     */
    static class SftpConnection {

        /**
         * Both are kept for the life of the connection; close disconnects the channel before the
         * session.
         */
        private final Session session;
        private final ChannelSftp channel;

        private SftpConnection(Session session, ChannelSftp channel) {
            this.session = session;
            this.channel = channel;
        }

        /**
         * Baut die Verbindung auf und meldet sich an. Bei einem Fehler wird der Status der Auftragsposition gesetzt und
         * null geliefert.
         *
         * @param createFolders fehlende Verzeichnisse des konfigurierten Pfads anlegen (beim Hochladen)
         */
        static SftpConnection open(FileLoader loader, ConnectionSettings settings, Setting setting, LogCategory logCategory,
                                   boolean createFolders) {
            Session session = null;
            ChannelSftp channel = null;
            try {
                // A port of 0 or below means "not configured", so a value of 0 or -1 falls back to
                // DEFAULT_SFTP_PORT.
                int port = settings.getSftpPort() > 0 ? settings.getSftpPort() : ConnectionSettings.DEFAULT_SFTP_PORT;
                Logger2.log(logCategory, LogType.INFO, "Opening SFTP connection to " + settings.getSftpServer());
                JSch jsch = new JSch();
                session = jsch.getSession(settings.getSftpUser(), settings.getSftpServer(), port);
                // Without a stored password no password is set on the session.
                if (settings.getSftpPassword() != null) {
                    session.setPassword(settings.getSftpPassword().getPlainText());
                }
                // Die Einstellungen kennen keinen Host-Schluessel; der Server wird daher nicht gegen known_hosts geprueft.
                session.setConfig("StrictHostKeyChecking", "no");
                session.connect();
                Logger2.log(logCategory, LogType.INFO, "connected");
                channel = (ChannelSftp)session.openChannel("sftp");
                channel.connect();

                String folder = settings.getSftpDirectory();
                if (!StringUtil.allEmpty(folder)) {
                    // Backslashes become slashes. For example "\data\in" becomes "/data/in"; its
                    // leading slash makes the walk start at "/", and the segments "data" and "in"
                    // are then entered one after another.
                    folder = folder.replace('\\', '/');
                    if (folder.startsWith("/")) {
                        channel.cd("/");
                    }
                    for (String sub : StringUtil.splitToList(folder, "/", false)) {
                        if (!changeDirectory(channel, sub, createFolders)) {
                            loader.setStatus(setting, Translator.translate("!!Verzeichnis: %s wurde nicht gefunden", sub), MessageLogType.tmlError);
                            Logger2.log(logCategory, LogType.ERROR, "Folder '" + sub + "' could not be accessed (configured=" + folder + ").");
                            // On failure the channel and session are disconnected before returning
                            // null, so callers only need to check for null and never close a
                            // failed connection themselves.
                            close(session, channel);
                            return null;
                        }
                    }
                }
                return new SftpConnection(session, channel);
            } catch (JSchException | SftpException e) {
                loader.setStatus(setting, Translator.translate("!!SFTP-Verbindung konnte nicht aufgebaut werden."), MessageLogType.tmlError);
                Logger2.log(logCategory, LogType.ERROR, "sftp connection failed: " + e.getMessage());
                // session or channel may still be null here when the error came before they were
                // created; close skips a null argument.
                close(session, channel);
                return null;
            }
        }

        /**
         * Wechselt in das Verzeichnis; falls gewuenscht wird es angelegt, wenn es noch nicht existiert.
         */
        private static boolean changeDirectory(ChannelSftp channel, String name, boolean create) {
            try {
                channel.cd(name);
                return true;
            } catch (SftpException e) {
                // The folder is created only when creation is requested and the error is "no such
                // file". Any other error, for example a refused cd, returns false without trying
                // mkdir.
                if (!create || (e.id != ChannelSftp.SSH_FX_NO_SUCH_FILE)) {
                    return false;
                }
            }
            try {
                // After mkdir the new folder is entered, so the next path segment is created
                // inside it.
                channel.mkdir(name);
                channel.cd(name);
                return true;
            } catch (SftpException e) {
                return false;
            }
        }

        /**
         * The channel is already connected and positioned in the configured directory.
         */
        ChannelSftp getChannel() {
            return channel;
        }

        void close() {
            close(session, channel);
        }

        /**
         * The channel is disconnected before its session, and a null argument is skipped.
         */
        private static void close(Session session, ChannelSftp channel) {
            if (channel != null) {
                channel.disconnect();
            }
            if (session != null) {
                session.disconnect();
            }
        }
    }
}
