/*
 * Uploads one download-plan entry's local source file to the configured FTP server. transfer first
 * checks that getResultFiles() is empty, then openClient connects (directly, or through the
 * configured proxies in list order), logs in, sets the transfer mode and binary type, and enters
 * or creates the configured folder path. doUpload then streams the source file into that folder
 * and reports the server's final reply. Failures are recorded on the entry through setStatus and
 * logged through Logger2, and reach the caller as a null client or a false result. The inherited
 * currentSize field is set from the entry's size just before each copy.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.ftp;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.downloader.ProxyAddress;
import de.cyvelix.framework.modules.gui.misc.downloader.Uploader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploader extends Uploader {

    public FtpUploader(ConnectionSettings connectionSettings, String loggerName) {
        super(connectionSettings, loggerName, connectionSettings.getFtpServer());
    }

    /**
     * Returns a connected client whose working directory is the configured folder. Returns null if
     * the direct connection gets a non-2xx reply, if the direct login fails, if a folder segment
     * cannot be entered or created, or if any exception is thrown. In the proxy path, a failed
     * connection moves on to the next proxy. Once a proxy connects, the loop ends after the login
     * attempts, whatever their outcome.
     */
    private FTPClient openClient(DownloadPlan.Setting entry) {
        FTPClient client = null;
        try {
            client = new FTPClient();

            if (connectionSettings.isFtpDebug()) {
                // Every FTP command and reply is echoed to standard output; the true argument
                // makes the listener hide the login password.
                PrintCommandListener pcl = new PrintCommandListener(new PrintWriter(System.out), true);
                client.addProtocolCommandListener(pcl);
            }
            List<ProxyAddress> proxies = getProxies();
            // Proxies are tried in list order; an IOException or a reply outside the 2xx range
            // (isPositiveCompletion) skips to the next proxy.
            if (proxies.size() > 0) {
                for (ProxyAddress proxy : proxies) {
                    try {
                        client.connect(proxy.getHost(), proxy.getPort());
                    } catch (IOException e) {
                        setStatus(entry, "FTP connection failed: " + e.toString(), MessageLogType.tmlError);
                        Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "FTP connection failed: " + e.toString());
                        continue;
                    }
                    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                        setStatus(entry, "FTP connection failed: " + client.getReplyString(), MessageLogType.tmlError);
                        Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "FTP connection failed: " + client.getReplyString());
                        continue;
                    }
                    Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "connected");
                    Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "logging in to FTP proxy server");
                    // Anonymous proxy login is tried first, and the configured proxy credentials
                    // only if that fails; either failure is only a warning.
                    if (!client.login("", "")) {
                        setStatus(entry, Translator.translate("!!Proxyserver Anmeldung ohne eigene Daten nicht möglich"), MessageLogType.tmlWarning);
                        Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Proxy server registration without own files not possible");
                        if (!client.login(connectionSettings.getFtpProxyUserId(), connectionSettings.getFtpProxyPass().getPlainText())) {
                            setStatus(entry, Translator.translate("!!Proxyserver Anmeldung mit eigenen Daten nicht möglich"), MessageLogType.tmlWarning);
                            Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Proxy server registration with own data not possible");
                        }
                    }

                    Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "logging in to FTP server");
                    // Through a proxy, the target server is named inside the user name. For
                    // example, user "bob", server "srv" and port 2121 give "bob@srv:2121"; with
                    // port 21 the result is just "bob@srv".
                    String user = connectionSettings.getFtpUserID() + "@" + connectionSettings.getFtpServer();
                    if (connectionSettings.getFtpPort() != 21) {
                        user += ":" + connectionSettings.getFtpPort();
                    }
                    if (!client.login(user, connectionSettings.getFtpPass().getPlainText())) {
                        setStatus(entry, Translator.translate("!!Login am FTP-Server fehlgeschlagen"), MessageLogType.tmlError);
                        Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "Login at the ftp server failed");
                    }
                    // The loop stops at the first proxy that accepted the connection, even if the
                    // server login above failed and was only logged.
                    break;
                }
            } else {
                Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Opening FTP connection to " + connectionSettings.getFtpServer());
                // An IOException from this direct connect is not caught here; it reaches the outer
                // catch, which returns null.
                client.connect(connectionSettings.getFtpServer(), connectionSettings.getFtpPort());
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                    setStatus(entry, Translator.translate("!!FTP verbindung fehlgeschlagen: %1", client.getReplyString()), MessageLogType.tmlError);
                    Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "FTP connection failed: " + client.getReplyString());
                    return null;
                }
                Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "connected");
                Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "logging in to FTP server");
                if (!client.login(connectionSettings.getFtpUserID(), connectionSettings.getFtpPass().getPlainText())) {
                    setStatus(entry, Translator.translate("!!Login am FTP-Server fehlgeschlagen"), MessageLogType.tmlError);
                    Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "Login at the ftp server failed");
                    return null;
                }
            }

            // The transfer mode and binary file type are set after login and before any directory
            // change or upload; binary type stops the server from converting line endings in the
            // file.
            if (connectionSettings.isFtpPassive()) {
                client.enterLocalPassiveMode();
            } else {
                client.enterLocalActiveMode();
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);

            // Backslashes become slashes, so a configured "out\daily" is entered as "out" and then
            // "daily", one segment at a time, creating each segment that is missing. If no folder
            // is configured, ftpFolder stays empty.
            String ftpFolder = "";
            if (!StringUtil.allEmpty(connectionSettings.getFtpFolder())) {
                ftpFolder = connectionSettings.getFtpFolder().replace('\\', '/');
            }
            for (String sub : StringUtil.splitToList(ftpFolder, "/", false)) {
                if (!changeDirectory(client, sub)) {
                    setStatus(entry, Translator.translate("!!Verzeichnis: %s wurde nicht gefunden", sub), MessageLogType.tmlError);
                    Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "File was not uploaded. Folder '" + sub + "' could not be accessed (configured=" + ftpFolder + ").");
                    return null;
                }
            }
        } catch (Exception e) {
            setStatus(entry, e.toString(), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, e.toString());
            return null;
        }
        return client;
    }

    @Override
    protected boolean transfer(DownloadPlan.Setting downloadSetting) {
        if (!getResultFiles().isEmpty()) {
            return false;
        }
        FTPClient client = null;
        boolean result = false;
        try {
            client = openClient(downloadSetting);
            if (client != null) {
                result = doUpload(client, downloadSetting);
            }
        } finally {
            if (client != null) {
                try {
                    client.disconnect();
                } catch (IOException ex) {
                    // Fehler beim Trennen ignorieren
                }
            }
        }
        return result;
    }

    /**
     * The local file comes from the inherited resolveSourceFile. The remote name is only the
     * file-name part of the entry's target, stored relative to the directory that openClient
     * entered. storeFileStream returns null when the server does not open the data transfer; in
     * that case only a privilege hint is logged and false is returned.
     */
    private boolean doUpload(FTPClient client, DownloadPlan.Setting downloadSetting) {
        CloseCheckingInputStream inputStream = null;
        OutputStream outputStream = null;
        boolean result = false;
        try {
            DWFile sourceFile = resolveSourceFile(downloadSetting);
            inputStream = sourceFile.getInputStream();
            String targetPath = DWFile.get(downloadSetting.getTarget()).extractFileName(true);
            outputStream = client.storeFileStream(targetPath);
            if (outputStream != null) {
                currentSize = downloadSetting.getSize();
                Utils.copyStreamWithProgress(inputStream, outputStream, false, true, createProgressCallback(), this);
                // completePendingCommand reads the server's final reply to the store command, and
                // its outcome goes to reportUploadResult. result is true whenever the stream was
                // opened and the copy finished, whatever that reply was.
                reportUploadResult(downloadSetting, client.completePendingCommand());
                result = true;
            } else {
                Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "File was not uploaded. Please verify that the user has the required priviledges to transfer and store files (user=" + connectionSettings.getFtpUserID() + ")");
            }
        } catch (IOException ae) {
            setStatus(downloadSetting, ae.getLocalizedMessage(), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, ae.getMessage());
        } finally {
            // Cleanup runs in this order: disconnect, quietly close the input, then close the
            // output. A failure while closing the output logs the error and returns false, which
            // replaces a true result.
            if (client != null) {
                try {
                    client.disconnect();
                } catch (IOException ex) {
                    // Fehler beim Trennen ignorieren
                }
            }
            if (inputStream != null) {
                inputStream.closeQuietly();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ae) {
                Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, ae.getMessage());
                return false;
            }
        }
        return result;
    }

    /**
     * Returns true only when the working directory ends up at name; an IOException from the client
     * propagates to openClient's catch.
     */
    private boolean changeDirectory(FTPClient client, String name) throws IOException {
        if (client.changeWorkingDirectory(name)) {
            return true;
        }
        // Wenn das Verzeichnis noch nicht existiert, versucht dieses zu erstellen
        if (client.makeDirectory(name)) {
            return client.changeWorkingDirectory(name);
        }
        return false;
    }

}
