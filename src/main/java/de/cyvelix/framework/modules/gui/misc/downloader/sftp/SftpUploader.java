/*
 * Sends one plan entry's local file to the SFTP server. The connection comes from
 * SftpLoader.SftpConnection, opened with folder creation enabled so that the configured directory
 * is built when it is missing. The copy is done by doUpload and reported through
 * reportUploadResult as success or failure. The connection is closed after every attempt.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.sftp;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.downloader.Uploader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.DWFile;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Uploads one plan entry to the configured SFTP server, into the configured directory (created when missing).
 * SFTP never uses a proxy.
 */
public class SftpUploader extends Uploader {

    public SftpUploader(ConnectionSettings connectionSettings, String loggerName) {
        super(connectionSettings, loggerName, connectionSettings.getSftpServer());
    }

    @Override
    protected boolean transfer(DownloadPlan.Setting downloadSetting) {
        // As in SftpLoader, nothing is sent when the result file list already has entries.
        if (!getResultFiles().isEmpty()) {
            return false;
        }
        // Passing true for createFolders creates any missing segment of the configured directory
        // before the upload, and this connection logs under DOWNLOADER.
        SftpLoader.SftpConnection connection = SftpLoader.SftpConnection.open(this, connectionSettings, downloadSetting,
                                                                                LogCategory.DOWNLOADER, true);
        if (connection == null) {
            return false;
        }
        try {
            return doUpload(connection.getChannel(), downloadSetting);
        } finally {
            connection.close();
        }
    }

    /**
     * Streams the source file to the server under the target's file name; returns true once the copy finished.
     */
    private boolean doUpload(ChannelSftp channel, DownloadPlan.Setting downloadSetting) {
        CloseCheckingInputStream inputStream = null;
        OutputStream outputStream = null;
        boolean result = false;
        try {
            DWFile sourceFile = resolveSourceFile(downloadSetting);
            inputStream = sourceFile.getInputStream();
            // Only the file name of the target is used. The remote file is written relative to the
            // directory that open() entered, not to the target's full path.
            String targetPath = DWFile.get(downloadSetting.getTarget()).extractFileName(true);
            // OVERWRITE replaces any remote file of the same name.
            outputStream = channel.put(targetPath, ChannelSftp.OVERWRITE);
            currentSize = downloadSetting.getSize();
            Utils.copyStreamWithProgress(inputStream, outputStream, false, false, createProgressCallback(), this);
            // Closing the stream ends the SFTP write; only then the upload is complete.
            outputStream.close();
            // Setting the stream to null keeps the finally block from closing it a second time. A
            // failing close in the line above throws and goes to the failure path.
            outputStream = null;
            reportUploadResult(downloadSetting, true);
            result = true;
        } catch (SftpException | IOException e) {
            // The status shows the exception's own localized message, not a translated text.
            setStatus(downloadSetting, e.getLocalizedMessage(), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "File was not uploaded: " + e.getMessage());
            reportUploadResult(downloadSetting, false);
        } finally {
            if (inputStream != null) {
                inputStream.closeQuietly();
            }
            // The output stream is still open here only when the try block failed before its
            // explicit close.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, e.getMessage());
                    result = false;
                }
            }
        }
        // true only after the copy, the close and the success report have all run.
        return result;
    }
}
