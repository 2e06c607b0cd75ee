/*
 * Downloads files from an FTP server with Apache Commons Net, optionally through a list of FTP
 * proxies. For each use, a fresh connection is opened, logged in, set to passive or active mode
 * and binary type, and moved into the configured folder. downloadFile uses such a connection only
 * to ask for the file size with SIZE; transferEntry opens another one and streams the file into
 * the local target. Connections are disconnected afterwards, and failures are reported as statuses
 * or log entries instead of being thrown.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.ftp;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan.Setting;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderFactory;
import de.cyvelix.framework.modules.gui.misc.downloader.ProxyAddress;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Uebertraegt die Dateien per FTP
 */
public class FtpLoader extends LoaderFactory {

    public FtpLoader(ConnectionSettings connectionSettings, String UID) {
        super(connectionSettings, connectionSettings.getFtpServer(), UID);
    }

    @Override
    protected void downloadFile(Setting setting) {
        // Performs a full login just to ask for the size. An unreachable server gives size 0, a
        // SIZE reply other than 213 gives -1, and an IOException leaves the size unchanged.
        FTPClient ftpClient = null;
        try {
            ftpClient = openConnection(setting);
            if (ftpClient != null) {
                // SIZE is sent raw through sendCommand, so the answer is read from getReplyString
                // and parsed by hand.
                ftpClient.sendCommand("SIZE", setting.getOrigin());
                int size = parseSizeReply(ftpClient.getReplyString());
                setting.setSize(size); // Groesse setzen, wenn moeglich
            }
            else {
                setting.setSize(0);
            }
        } catch (IOException e) {
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "ftp connection failed: " + e.getMessage());
        } finally {
            if (ftpClient != null) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ex) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Methode, um die Verbindung zum FTP aufzubauen. (Angemeldet und mit Dateiverzeichnis, falls eines angegeben)
     * Passiver oder Aktiver Modus wird gesetzt.
     */
    private FTPClient openConnection(Setting setting) {
        // With proxies configured, each one is tried in list order until one connects with a
        // positive reply. That proxy is then used for both the proxy and the server login, and a
        // failed server login there ends the attempt without trying the next proxy. Without
        // proxies the server is contacted directly. The method returns null on any failure,
        // otherwise a logged-in client.
        FTPClient ftpClient = null;
        try {
            ftpClient = new FTPClient();
            List<ProxyAddress> proxies = getProxies();
            if (proxies.size() > 0) {
                for (ProxyAddress proxyAddress : proxies) {
                    try {
                        ftpClient.connect(proxyAddress.getHost(), proxyAddress.getPort());
                    } catch (IOException e) {
                        // A connect failure sets a status and moves on to the next proxy. If every
                        // proxy fails, the client stays unconnected and null is returned below.
                        setStatus(setting, "FTP connection failed: " + e.toString(), MessageLogType.tmlError);
                        Logger2.log(LogCategory.GENERAL, LogType.ERROR, "FTP connection failed: " + e.toString());
                        continue;
                    }
                    if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) { // prüfen, ob Verbindung zum Host funktioniert hat
                        setStatus(setting, "FTP connection failed: " + ftpClient.getReplyString(), MessageLogType.tmlError);
                        Logger2.log(LogCategory.GENERAL, LogType.ERROR, "FTP connection failed: " + ftpClient.getReplyString());
                        disconnectQuietly(ftpClient);
                        continue;
                    }
                    Logger2.log(LogCategory.GENERAL, LogType.INFO, "connected");
                    Logger2.log(LogCategory.GENERAL, LogType.INFO, "logging in to FTP proxy server");
                    // Proxy login is tried first with empty credentials, then with the configured
                    // proxy account. If both fail, only a warning is set and the server login is
                    // still attempted.
                    if (!ftpClient.login("", "")) {
                        setStatus(setting, Translator.translate("!!Proxyserver Anmeldung ohne eigene Daten nicht m\u00f6glich"), MessageLogType.tmlWarning);
                        Logger2.log(LogCategory.GENERAL, LogType.INFO, "Proxy server registration without own files not possible");
                        if (!ftpClient.login(connectionSettings.getFtpProxyUserId(), connectionSettings.getFtpProxyPass().getPlainText())) {
                            setStatus(setting, Translator.translate("!!Proxyserver Anmeldung mit eigenen Daten nicht m\u00f6glich"), MessageLogType.tmlWarning);
                            Logger2.log(LogCategory.GENERAL, LogType.INFO, "Proxy server registration without own files not possible");
                        }
                    }

                    Logger2.log(LogCategory.GENERAL, LogType.INFO, "logging in to FTP server");
                    String username = connectionSettings.getFtpUserID() + "@" + connectionSettings.getFtpServer();  // user@host
                    if (connectionSettings.getFtpPort() != 21) {
                        username += ":" + connectionSettings.getFtpPort();
                    }
                    if (!ftpClient.login(username, connectionSettings.getFtpPass().getPlainText())) {
                        setStatus(setting, Translator.translate("!!Login am FTP-Server fehlgeschlagen"), MessageLogType.tmlError);
                        Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Login at the ftp server failed");
                        disconnectQuietly(ftpClient);
                        return null;
                    }
                    // Stops after the first proxy that leads to a successful server login.
                    break;
                }
                // This is reached as false when every proxy failed to connect or gave a negative
                // reply.
                if (!ftpClient.isConnected()) {
                    return null;
                }
            }
            else {
                Logger2.log(LogCategory.GENERAL, LogType.INFO, "Opening FTP connection to " + connectionSettings.getFtpServer());
                // A direct connection uses the configured server port and the plain user ID,
                // without the user@host form.
                ftpClient.connect(connectionSettings.getFtpServer(), connectionSettings.getFtpPort());
                if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) { // prüfen, ob Verbindung zum Host funktioniert hat
                    setStatus(setting, Translator.translate("!!FTP verbindung fehlgeschlagen: %1", ftpClient.getReplyString()), MessageLogType.tmlError);
                    Logger2.log(LogCategory.GENERAL, LogType.ERROR, "FTP connection failed: " + ftpClient.getReplyString());
                    disconnectQuietly(ftpClient);
                    return null;
                }
                Logger2.log(LogCategory.GENERAL, LogType.INFO, "connected");
                Logger2.log(LogCategory.GENERAL, LogType.INFO, "logging in to FTP server");
                if (!ftpClient.login(connectionSettings.getFtpUserID(), connectionSettings.getFtpPass().getPlainText())) {
                    setStatus(setting, Translator.translate("!!Login am FTP-Server fehlgeschlagen"), MessageLogType.tmlError);
                    Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Login at the ftp server failed");
                    disconnectQuietly(ftpClient);
                    return null;
                }
            }
            // Mode and file type are set only after login; binary type transfers file bytes
            // without line-ending conversion.
            if (connectionSettings.isFtpPassive()) { // Passiv
                ftpClient.enterLocalPassiveMode();
            }
            else { // Active
                ftpClient.enterLocalActiveMode();
            }
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // An empty folder keeps the login directory; otherwise relative origins are resolved
            // against the configured folder.
            if (!connectionSettings.getFtpFolder().isEmpty()) {
                ftpClient.changeWorkingDirectory(connectionSettings.getFtpFolder());
            } // Arbeitsverzeichnis setzen, falls angegeben
        } catch (Exception e) {
            setStatus(setting, Translator.translate("!!FTP-Verbindung konnte nicht aufgebaut werden."), MessageLogType.tmlError);
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, e.toString());
            disconnectQuietly(ftpClient);
            return null;
        }
        return ftpClient;
    }

    @Override
    protected boolean transferEntry(Setting setting) {
        // An entry is transferred only while getResultFiles is empty; any entry in that list makes
        // this return false without connecting.
        List<String> files = getResultFiles();
        if (!files.isEmpty()) {
            return false;
        }

        FTPClient client = null;
        try {
            // A new connection is opened for each call, so entries do not share an FTP session.
            client = openConnection(setting);
            if (client != null) {
                return download(client, setting);
            }
            return false;
        } finally {
            if (client != null) {
                try {
                    client.disconnect();
                } catch (IOException ex) {

                }
            }
        }
    }

    /**
     * Downloads the file specified by setting
     */
    private boolean download(FTPClient ftpClient, Setting setting) {
        CloseCheckingOutputStream outputStream = null;
        try {
            // Target readiness is checked before any command is sent to the server.
            if (!isTargetReady(setting)) {
                return false;
            }
            ftpClient.sendCommand("SIZE", setting.getOrigin());
            // A 550 reply to SIZE is taken as a missing source file; any other reply continues to
            // the download.
            if (isFileNotFoundReply(ftpClient.getReplyString())) {
                setStatus(setting, Translator.translate("!!Quelldatei nicht vorhanden. %1", setting.getOrigin()), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Source file does not exist. " + setting.getOrigin());
                return false;
            }
            outputStream = DWFile.fromPath(setting.getTarget()).openOutputStream(false);
            // currentSize comes from the earlier SIZE probe and may be -1 or 0 when that probe
            // failed.
            currentSize = setting.getSize();
            // retrieveFileStream opens a data connection that completePendingCommand must close
            // afterwards. If that confirmation fails, an error status is set and false is
            // returned.
            InputStream inputStream = ftpClient.retrieveFileStream(setting.getOrigin());
            // A null stream means the server did not open the data transfer.
            if (inputStream == null) {
                setStatus(setting, Translator.translate("!!Datei wurde nicht heruntergeladen."), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "File was not downloaded.");
                return false;
            }
            try {
                Utils.copyStreamWithProgress(inputStream, outputStream, false, false, createProgressCallback(), this);
            } finally {
                // The data stream has to be closed before completePendingCommand, which waits for
                // the server's final reply.
                inputStream.close();
            }
            if (!ftpClient.completePendingCommand()) { // These steps are essential to finish the transaction
                setStatus(setting, Translator.translate("!!Datei wurde nicht heruntergeladen."), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "File was not downloaded.");
                return false;
            }
            reportCounts();
            return true;
        } catch (IOException e) {
            setStatus(setting, Translator.translate("!!FTP-Verbindung konnte nicht aufgebaut werden."), MessageLogType.tmlError);
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "ftp connetion failed: " + e.getMessage());
            return false;
        } finally {
            if (ftpClient != null) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ex) {
                    // Ignore
                }
            }
            // The output stream is closed after disconnecting, whatever the outcome.
            if (outputStream != null) {
                outputStream.closeQuietly();
            }
        }
    }

    /**
     * Parses a SIZE reply. For example, "213 1024\r\n" loses its first four characters to give
     * "1024\r\n", then two trailing characters to give "1024", which parses as 1024. A non-numeric
     * body yields 0, and any other reply code yields -1.
     */
    private int parseSizeReply(String replyString) {
        if (replyString.startsWith("213")) { // Datei existiert
            replyString = replyString.substring(4);
            replyString = StringUtil.removeLastChar(replyString);
            replyString = StringUtil.removeLastChar(replyString);
            return StringUtil.parseIntOrDefault(replyString, 0);
        }
        else {
            return -1;
        }
    }

    /**
     * Only the 550 code counts as not found; other error codes are not treated as a missing file.
     */
    private boolean isFileNotFoundReply(String replyString) {
        if (replyString.startsWith("550")) {
            return true;
        }
        return false;
    }

    /**
     * Handles null and skips clients that are not connected. An IOException on disconnect is
     * swallowed, so the cleanup cannot replace the failure already being reported.
     */
    private void disconnectQuietly(FTPClient ftpClient) {
        try {
            if (ftpClient != null && ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        } catch (IOException ex) {
            // Ignore
        }
    }

}
