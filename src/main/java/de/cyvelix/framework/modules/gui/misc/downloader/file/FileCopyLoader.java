/*
 * Copies files within the file system as a LoaderFactory transfer. downloadFile only records the
 * size of the source. transferEntry then copies the source under the URL prefix to the setting's
 * target through a stream copy that reports progress. Every failure path sets an error status,
 * logs an English message and returns false.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.file;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan.Setting;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;

public class FileCopyLoader extends LoaderFactory {
    public FileCopyLoader(ConnectionSettings connectionSettings, String UID) {
        super(connectionSettings, connectionSettings.getFileUrl(), UID);
    }

    @Override
    protected void downloadFile(Setting setting) {
        // This is a size probe only and copies nothing; a missing source leaves the size as it
        // was.
        File srcFile = new File(DWFile.normalizePath(DWFile.addTrailingSeparator(setting.getUrlPrefix()) + setting.getOrigin()));
        if (srcFile.exists()) {
            setting.setSize(srcFile.length()); // Groesse setzen
        }
    }

    @Override
    protected boolean transferEntry(Setting setting) {
        return copyFile(setting);
    }

    /**
     * HINWEIS: Im Log-File wird auch in Englisch geschrieben, beim Anzeigen wird aber automatisch eine
     * Übersetzung verwendet, wenn es eine gibt!
     */
    private boolean copyFile(Setting setting) {
        CloseCheckingOutputStream outputStream = null;
        CloseCheckingInputStream inputStream = null;
        try {
            // Unlike Uploader.resolveSourceFile, origin is always appended to the URL prefix, even
            // when it already holds a directory.
            DWFile srcFile = DWFile.fromPath(DWFile.normalizePath(DWFile.addTrailingSeparator(setting.getUrlPrefix()) + setting.getOrigin()));
            if (!srcFile.exists()) {
                setStatus(setting, Translator.translate("!!Quelldatei nicht vorhanden. %1", setting.getOrigin()), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Source file does not exist. " + setting.getOrigin());
                return false;
            }
            if (!srcFile.canRead()) {
                setStatus(setting, Translator.translate("!!Quelldatei nicht lesbar. %1", setting.getOrigin()), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Source file not readable. " + setting.getOrigin());
                return false;
            }
            // The checks run in order (existence, readability, target), so the first one that
            // fails decides the status, and no stream is open yet at that point.
            if (!isTargetReady(setting)) {
                return false;
            }
            inputStream = srcFile.openInputStream();
            DWFile target = DWFile.fromPath(setting.getTarget());
            outputStream = target.openOutputStream(false);

            // The per-entry counters are reset before the copy so that each file's progress starts
            // at zero against its own recorded size.
            currentSize = setting.getSize();
            transferredBytes = 0;
            Utils.copyStreamWithProgress(inputStream, outputStream, false, false, createProgressCallback(), this);
            reportCounts();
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
            // Both streams are closed quietly whatever the outcome; either may still be null if a
            // check failed before it was opened.
            if (outputStream != null) {
                outputStream.closeQuietly();
            }
            if (inputStream != null) {
                inputStream.closeQuietly();
            }
        }
    }

}
