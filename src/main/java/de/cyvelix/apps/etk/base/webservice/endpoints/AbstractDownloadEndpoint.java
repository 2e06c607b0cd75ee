package de.cyvelix.apps.etk.base.webservice.endpoints;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.WSDownloadResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSDownloadStatus;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.ZipUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Basisklasse für alle Webservice-Endpunkte, die einen Dateidownload als Ergebnis liefern
 */
public abstract class AbstractDownloadEndpoint<REQUEST_CLASS extends WSRequestTransferObjectWithUserInfoAndContext> extends EtkWebserviceEndpointBase<REQUEST_CLASS> {

    /**
     * Serializes both the saved request and every status update to JSON; writes encode that JSON
     * as UTF-8.
     */
    protected Genson genson;
    /**
     * Root directory for all downloads. It stays null unless the settings name one, and
     * startDownload reports an internal error when it is null.
     */
    protected DWFile downloadsDir;
    /**
     * Lifetime of a download in minutes, as deleteExpiredDownloads converts it. Zero or a negative
     * value turns expiry off.
     */
    protected int downloadLifeTime;
    /**
     * When true, the artifact is built in a "zip" work folder with a "content" subfolder. The work
     * folder is then packed into "<downloadId>.zip" and removed.
     */
    protected boolean zipMode;
    protected String mimeType;
    protected String fileExtension;

    /**
     * Defaults are a single PDF file without zipping; subclasses switch to archives with
     * enableZipMode.
     */
    public AbstractDownloadEndpoint(String apiEndpoint) {
        super(apiEndpoint);
        this.genson = GensonUtils.createDefaultGenson(true);
        this.zipMode = false;
        this.mimeType = "application/pdf";
        this.fileExtension = "pdf";
        setCacheSize(0);
    }

    /**
     * Returns false, which switches off the inherited cleanup; old downloads are instead removed
     * by deleteExpiredDownloads each time a download starts.
     */
    @Override
    protected boolean isCleanupEnabled() {
        return false;
    }

    /**
     * A missing or empty directory name leaves downloadsDir as it was, while the lifetime is
     * always taken from the settings.
     */
    @Override
    protected WebserviceSettings applySettings() {
        WebserviceSettings settings = super.applySettings();
        String downloadsDirName = settings.getRestDownloadsDir();
        if (StringUtil.allNonEmpty(downloadsDirName)) {
            downloadsDir = ApplicationDirs.getCustomFile(downloadsDirName);
        }
        this.downloadLifeTime = settings.getRestDownloadsLifeTime();
        return settings;
    }

    /**
     * Subclass check run after expired downloads are purged. A false result is reported as
     * "Preconditions not fulfilled".
     */
    protected abstract boolean checkPreconditions(REQUEST_CLASS request, EtkProject project);

    /**
     * Returns the download id, which locates the download folder and its status.json. In
     * asynchronous mode it returns while the artifact is still being built; in synchronous mode it
     * returns only after the task has finished or failed.
     */
    protected String startDownload(REQUEST_CLASS request, String requestFile, EtkProject project, String downloadIdPart,
                                   String startMessage) {
        // generelle Vorarbeiten prüfen
        if (downloadsDir == null) {
            sendInternalError(RESTfulErrorCode.GENERAL_ERROR, "Downloads directory is not configured correctly", null);
        }
        // Purging here, on every start, keeps the downloads directory bounded without a separate
        // scheduled job.
        deleteExpiredDownloads(downloadsDir, downloadLifeTime);
        if (!checkPreconditions(request, project)) {
            sendInternalError(RESTfulErrorCode.GENERAL_ERROR, "Preconditions not fulfilled", null);
        }

        // Verzeichnis für den Download erstellen
        String downloadId = downloadIdPart + "_" + FrameworkUtils.randomUniqueId(true) + "_" +
                            DateUtils.compactDateTimeOf(new Date());
        // The id is "<downloadIdPart>_<random id>_<compact timestamp>". The timestamp must stay
        // last, because deleteExpiredDownloads reads the text after the last underscore to decide
        // expiry.
        DWFile plDownloadDir = downloadsDir.getChild(downloadId);
        plDownloadDir.createDirectories();

        // Status-Objekt initialisieren
        WSDownloadResponse status = new WSDownloadResponse();
        // The initial status (in progress, 0%, requesting user and organisation, MIME type) is
        // written at once, so status.json exists before the worker starts.
        status.setStatus(WSDownloadStatus.inProgress);
        status.setMessage(startMessage);
        status.setProgress(0);
        status.setRequestUserId(request.getUserInfo().getUserId());
        status.setRequestOrganisationId(request.getUserInfo().getOrganisationId());
        status.setMimeType(mimeType);
        DWFile statusFile = plDownloadDir.getChild("status.json");
        writeStatus(status, statusFile, downloadId, null);

        // The session is captured here because the worker receives it and destroys it in its
        // finally block.
        Session2 currentSession = Session2.getCurrentSession();

        // In asynchronous mode the request thread is deregistered from the session before the
        // worker thread is started on it.
        if (!AbstractApplication.runSynchronously) {
            SessionManager.getInstance().deregisterThread(currentSession, Thread.currentThread());
        }

        // Thread die Datei erstellen lassen
        ExecutionTask task = createArtifactTask(request, requestFile, downloadId, plDownloadDir, status, statusFile, project, currentSession);

        // In synchronous mode the task runs inline with a null result.
        if (AbstractApplication.runSynchronously) {
            task.run(null);
        } else {
            currentSession.startDefaultThread(task).setName("Download ID " + downloadId + " create artifact thread");
        }

        return downloadId;
    }

    /**
     * Subclass hook that writes the artifact files into contentDir and reports progress between
     * progressStart and progressEnd, which the task passes as 0 and 80. lastStatusUpdateMillis is
     * meant for throttled writeStatus calls.
     */
    protected abstract void createArtifact(REQUEST_CLASS request, String downloadId, DWFile contentDir, ResourceEndpoint resourceEndpoint,
                                           DWFile workDir, WSDownloadResponse status, DWFile statusFile,
                                           ValueHolder<Long> lastStatusUpdateMillis, double progressStart, double progressEnd, EtkProject project);

    /**
     * Builds the worker. It saves the request, lets createArtifact fill the content, optionally
     * zips and cleans up, and ends with a finished status carrying the download URL. On failure it
     * writes an error status instead.
     */
    protected ExecutionTask createArtifactTask(REQUEST_CLASS request, String requestFile, String downloadId,
                                               DWFile plDownloadDir, WSDownloadResponse status, DWFile statusFile,
                                               EtkProject project, Session2 calledFromSession) {
        return new ExecutionTask() {
            @Override
            public void run(ExecutionResult result) {
                try {
                    long startMillis = System.currentTimeMillis();
                    // Arbeitsverzeichnis für die Erstellung der Datei
                    DWFile workDir = zipMode ? plDownloadDir.getChild("zip") : plDownloadDir;
                    workDir.ensureDirectoryExists();

                    //Request speichern
                    DWFile requestJsonFile = workDir.getChild(requestFile);
                    // The saved request sits in the work folder, so in zip mode it is also packed
                    // into the archive. Without zip mode its base name supplies the default file
                    // name.
                    requestJsonFile.writeBytes(genson.serialize(request).getBytes(StandardCharsets.UTF_8));

                    // Starting at 0 makes the first throttled writeStatus call always write.
                    ValueHolder<Long> lastStatusUpdateMillis = new ValueHolder<>(0L);

                    // Verzeichnis für die zu exportierenden Dateien/Dokumente
                    DWFile contentDir = zipMode ? workDir.getChild("content") : workDir;

                    createArtifact(request, downloadId, contentDir, RestWebserviceManager.getResourceEndpoint(),
                                   workDir, status, statusFile, lastStatusUpdateMillis, 0, 80, project);

                    // Zipping covers progress 80 to 95. The archive file name is published in the
                    // status before compression starts.
                    if (zipMode) {
                        // die eigentliche Archiv-Datei zusammenstellen
                        status.setStatus(WSDownloadStatus.zipping);
                        status.setMessage(Translator.translate("!!Erstellen vom ZIP-Archiv gestartet"));
                        status.setProgress(80);
                        String zipFileName = downloadId + ".zip";
                        status.setFileName(zipFileName);
                        writeStatus(status, statusFile, downloadId, null);
                        // The whole work folder (request JSON plus content) is packed into
                        // "<downloadId>.zip". The archive sits beside the work folder rather than
                        // inside it, so deleting the work folder keeps it.
                        ZipUtils.compressToZip(plDownloadDir.getChild(zipFileName).getAbsolutePath(), workDir.getAbsolutePath(), null, StandardCharsets.UTF_8);
                    } else if (status.getFileName() == null) {
                        status.setFileName(requestJsonFile.getBaseName(false) + "." + fileExtension);
                    }
                    writeStatus(status, statusFile, downloadId, null);

                    if (zipMode) {
                        // Arbeitsverzeichnis löschen
                        status.setMessage(Translator.translate("!!Aufräumen der exportierten Dateien gestartet"));
                        status.setProgress(95);
                        writeStatus(status, statusFile, downloadId, null);
                        workDir.deleteRecursively(10);
                    }

                    status.setStatus(WSDownloadStatus.finished);
                    status.setMessage(Translator.translate("!!Fertig zum Download"));
                    status.setProgress(100);
                    // The final status carries the URL under which the download endpoint serves
                    // this download id, plus the total build time since the task started.
                    status.setUrl(RestWebserviceManager.getDownloadEndpoint().getFileUrl(downloadId));
                    status.setRequestDurationMs(System.currentTimeMillis() - startMillis);
                    writeStatus(status, statusFile, downloadId, null);
                } catch (Exception e) {
                    // An error status is written only if the download folder still exists. A
                    // folder already removed, for example by expiry, is not recreated.
                    if (plDownloadDir.isDirectory()) {
                        String errorMessage;
                        // A RESTfulException supplies its own error message without being logged;
                        // any other exception is logged and its plain message is used.
                        if (e instanceof RESTfulException) {
                            errorMessage = ((RESTfulException)e).getErrorMessage();
                        } else {
                            errorMessage = e.getMessage();
                            Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
                        }

                        // Fehlerstatus in die Status-Datei schreiben
                        status.setStatus(WSDownloadStatus.error);
                        status.setMessage(errorMessage);
                        status.setProgress(0);
                        // File name and URL are cleared, so an error status never points to a
                        // partial artifact.
                        status.setFileName(null);
                        status.setUrl(null);
                        // A failure to write the error status is swallowed, because the status
                        // file is the only channel left.
                        try {
                            writeStatus(status, statusFile, downloadId, null);
                        } catch (Exception statusWriteException) {
                            // ignorieren
                        }
                    }
                } finally {
                    // Runs on success and on failure: the project database is reconnected and the
                    // session handed over by startDownload is destroyed.
                    project.reconnectDatabase(false, false);
                    SessionManager.getInstance().destroySession(calledFromSession);
                }
            }
        };
    }

    /**
     * Throttles writes only when a holder is given. With the last write at 1000 ms, a call at 1400
     * ms is skipped and one at 1501 ms writes and stores the new time. A null holder always
     * writes.
     */
    protected void writeStatus(WSDownloadResponse status, DWFile statusFile, String downloadId, ValueHolder<Long> lastStatusWriteMillis) {
        try {
            long currentMillis = System.currentTimeMillis();
            // Status nur schreiben, wenn die letzte Aktualisierung mindestens 0,5 Sekunde her ist (wenn keine Zeit übergeben wurde, einfach schreiben)
            if ((lastStatusWriteMillis == null) || (currentMillis > lastStatusWriteMillis.getValue() + 500)) {
                statusFile.overwriteBytes(genson.serialize(status).getBytes(StandardCharsets.UTF_8));
                if (lastStatusWriteMillis != null) {
                    lastStatusWriteMillis.setValue(System.currentTimeMillis());
                }
            }
        } catch (IOException e) {
            // The exception is logged only while the download folder still exists; the internal
            // error is reported in either case.
            if (statusFile.getParentDWFile().isDirectory()) {
                Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
            }
            sendInternalError(RESTfulErrorCode.GENERAL_ERROR, "Error while writing the download status JSON file for downloadId \"" + downloadId + "\"", null);
        }
    }

    /**
     * The settings are read by tasks when they run, so they apply to every artifact built after
     * this call.
     */
    protected void enableZipMode() {
        this.zipMode = true;
        this.fileExtension = "zip";
        this.mimeType = "application/zip";
    }

    /**
     * Deletes every download folder whose name contains "_" and whose trailing timestamp is older
     * than the lifetime. A lifetime of 60 minutes gives 3,600,000 ms. Folders with an invalid
     * timestamp are kept, and deletion or parse errors are ignored.
     */
    public static void deleteExpiredDownloads(DWFile downloadsDir, int downloadLifeTime) {
        if ((downloadsDir == null) || !downloadsDir.isDirectory() || (downloadLifeTime <= 0)) {
            return;
        }

        long now = System.currentTimeMillis();
        // Lebensdauer in Minuten
        long lifeTime = downloadLifeTime * 60L * 1000;
        for (DWFile dir : downloadsDir.listDWFiles(pathname -> pathname.isDirectory() && pathname.getName().contains("_"))) {
            // Zeitstempel steht nach dem letzten "_" im Verzeichnisnamen
            String timeStampAsString = StringUtil.substringAfterLast(dir.getName(), "_");
            if (DateUtils.isValidCompactDateTime(timeStampAsString)) {
                try {
                    if (now > (DateUtils.parseCalendarCompactDateTime(timeStampAsString).getTimeInMillis() + lifeTime)) {
                        dir.deleteRecursively(10);
                    }
                } catch (Exception e) {
                    // ignorieren
                }
            }
        }
    }

}
