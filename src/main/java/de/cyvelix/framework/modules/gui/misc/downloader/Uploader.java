/*
 * Abstract base for protocol-specific uploads on top of FileLoader. create picks the concrete
 * subclass from the connection protocol. Each entry goes through transferEntry, which hands the
 * actual send to the subclass's transfer and deletes the local source file only after a successful
 * send. A source path given as a bare name is resolved against the setting's URL prefix.
 */
package de.cyvelix.framework.modules.gui.misc.downloader;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan.Setting;
import de.cyvelix.framework.modules.gui.misc.downloader.file.FileUploader;
import de.cyvelix.framework.modules.gui.misc.downloader.ftp.FtpUploader;
import de.cyvelix.framework.modules.gui.misc.downloader.http.HttpUploader;
import de.cyvelix.framework.modules.gui.misc.downloader.sftp.SftpUploader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

import java.io.File;

/**
 * Basisklasse für alle Upload-Klassen
 */
public abstract class Uploader extends FileLoader {
    /**
     * Performs the protocol-specific send of one entry; returning true makes transferEntry delete
     * the source file.
     */
    protected abstract boolean transfer(Setting setting);

    public Uploader(ConnectionSettings connectionSettings, String UID, String urlPrefix) {
        super(connectionSettings, UID, urlPrefix);
    }

    /**
     * Protocols the switch does not handle fall through and yield null, so callers have to check
     * the result.
     */
    public static Uploader create(ConnectionSettings connectionSettings, String UID) {
        switch (connectionSettings.getProtocol()) {
            case HTTP:
                return new HttpUploader(connectionSettings, UID);
            case FTP:
                return new FtpUploader(connectionSettings, UID);
            case FILE:
                return new FileUploader(connectionSettings, UID);
            case SFTP:
                return new SftpUploader(connectionSettings, UID);
        }
        return null;
    }

    @Override
    protected String getStartMessage() {
        return "!!Upload von %s gestartet";
    }

    @Override
    protected boolean transferEntry(Setting setting) {
        // Upload and delete are coupled. A failed delete only sets an error status and writes a
        // log entry, and the method still returns the upload's true.
        boolean result = transfer(setting);
        if (result) {
            if (!deleteFile(setting)) {
                setStatus(setting, Translator.translate("!!Datei konnte nicht gelöscht werden"), MessageLogType.tmlError);
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "File could not be deleted");
            }
        }
        return result;
    }

    /**
     * Ermittelt die Groesse der Quelldatei.
     */
    @Override
    protected void downloadFile(Setting setting) {
        // No transfer happens here. The local source under the URL prefix is only measured so that
        // later progress has a size, and a missing file leaves the size as it was.
        File srcFile = new File(DWFile.normalizePath(DWFile.addTrailingSeparator(setting.getUrlPrefix()) + setting.getOrigin()));
        if (srcFile.exists()) {
            setting.setSize(srcFile.length()); // Groesse setzen
        }
    }

    protected boolean deleteFile(Setting setting) {
        DWFile sourceFile = resolveSourceFile(setting);
        return sourceFile.delete();
    }

    /**
     * An empty parent path means origin was a bare name. For example, origin "a.txt" with prefix
     * "/out" becomes the prefix plus a separator plus "a.txt", then normalized. An origin that has
     * a directory part is used as is.
     */
    protected DWFile resolveSourceFile(Setting setting) {
        DWFile sourceFile = DWFile.fromPath(setting.getOrigin());
        if (sourceFile.getParentPath().isEmpty()) {
            // vielleicht nur relativer Pfad angegeben -> absoluten Pfad bestimmen:
            sourceFile = DWFile.fromPath(DWFile.normalizePath(DWFile.addTrailingSeparator(setting.getUrlPrefix()) + setting.getOrigin()));
        }
        return sourceFile;
    }

    /**
     * A failure only sets an error status and logs it; counts are reported in both cases.
     */
    protected void reportUploadResult(Setting setting, boolean result) {
        if (!result) {
            setStatus(setting, Translator.translate("!!Datei wurde nicht hochgeladen."), MessageLogType.tmlError);
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "File was not uploaded.");
        }
        reportCounts();
    }
}
