/*
 * Uploads by copying a local source file to a target path in the file system; this is the FILE
 * variant that Uploader.create returns. transfer copies with progress reporting. After a true
 * result the base class deletes the source, so a successful upload in effect moves the file.
 * addSource fills in a default target under the configured file URL when none is given.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.file;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan.Setting;
import de.cyvelix.framework.modules.gui.misc.downloader.Uploader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;

public class FileUploader extends Uploader {
    public FileUploader(ConnectionSettings connectionSettings, String UID) {
        super(connectionSettings, UID, connectionSettings.getFileUrl());
    }

    @Override
    protected boolean transfer(Setting setting) {
        return upload(setting);
    }

    /**
     * HINWEIS: Im Log-File wird auch in Englisch geschrieben, beim Anzeigen wird aber automatisch eine
     * Übersetzung verwendet, wenn es eine gibt!
     */
    private boolean upload(Setting setting) {
        CloseCheckingOutputStream outputStream = null;
        CloseCheckingInputStream inputStream = null;
        try {
            // Bare names are resolved under the URL prefix; paths with a directory part are used
            // directly.
            DWFile sourceFile = resolveSourceFile(setting);

            if (!sourceFile.exists()) {
                setStatus(setting, Translator.translate("!!Quelldatei nicht vorhanden. %1", setting.getOrigin()), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Source file does not exist. " + setting.getOrigin());
                return false;
            }
            if (!sourceFile.canRead()) {
                setStatus(setting, Translator.translate("!!Quelldatei nicht lesbar. %1", setting.getOrigin()), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Source file not readable. " + setting.getOrigin());
                return false;
            }
            // All checks happen before any stream is opened, so no stream needs closing when one
            // of them returns false.
            if (!isTargetReady(setting)) {
                return false;
            }
            inputStream = sourceFile.openInputStream();
            final DWFile target = DWFile.fromPath(setting.getTarget());
            outputStream = target.openOutputStream(false);
            // The progress counters are reset per entry so that this file is measured against its
            // own recorded size, which is set by downloadFile when the source exists.
            currentSize = setting.getSize();
            transferredBytes = 0;
            Utils.copyStreamWithProgress(inputStream, outputStream, false, false, createProgressCallback(), this);
            reportCounts();
            // Returning true here makes Uploader.transferEntry delete the source file.
            return true;
        } catch (IOException e) {
            setStatus(setting, e.getLocalizedMessage(), MessageLogType.tmlError);
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, e.getMessage());
            return false;
        } catch (NullPointerException e) {
            setStatus(setting, Translator.translate("!!Datei kann nicht kopiert werden. %1", setting.getTarget()), MessageLogType.tmlError);
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "File cannot be copied. " + setting.getTarget());
            return false;
        } finally {
            if (outputStream != null) {
                outputStream.closeQuietly();
            }
            if (inputStream != null) {
                inputStream.closeQuietly();
            }
        }
    }

    /**
     * Im Falle, dass der target null ist, wird der Pfad aus der File-URL und dem Dateinamen zusammengesetzt
     */
    @Override
    public void addSource(String origin, String targetFileName, String target) {
        // With a null target, the target becomes the normalized file URL, a backslash, and the
        // file name extracted from targetFileName. The separator is fixed as a backslash whatever
        // the platform. A given target is passed through unchanged.
        String targetFileID;
        if (target == null) {
            targetFileID = DWFile.normalizePath(connectionSettings.getFileUrl()) + "\\" + DWFile.extractFileName(targetFileName, true);
        } else {
            targetFileID = target;
        }
        super.addSource(origin, targetFileName, targetFileID);
    }
}
