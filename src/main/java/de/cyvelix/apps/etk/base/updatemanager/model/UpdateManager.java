/*
 * Drives a catalog update from the check to the restart. checkForUpdates fetches update.txt
 * through a FileLoader built from the USER/Update connection or the offline path, and
 * loadUpdateList turns it into the UpdateCatalog and the set of pending actions. startUpdate then
 * works on a session thread: per selected update it downloads (split parts first, the whole zip as
 * fallback), checks and unpacks the archive, then dispatches by type to the price import, table
 * import, program updater staging, configuration merge or custom handling. The steps share the
 * mutable fields cancelled, waiting, downloader, updateDir and progressMax/progressPos, so
 * prepareDirectories must run before checkForUpdates, and checkForUpdates before startUpdate.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import static de.cyvelix.framework.modules.gui.misc.translation.Translator.translate;

import com.jniwrapper.win32.system.Kernel32;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.importer.fulltext.LuceneIndexUpdater;
import de.cyvelix.apps.etk.base.knowledgemanager.KnowledgeManagerUtils;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.DownloadCallback;
import de.cyvelix.apps.etk.base.misc.IgnoredFileNames;
import de.cyvelix.apps.etk.base.price.form.PriceImportForm;
import de.cyvelix.apps.etk.base.price.importer.ImportProgressListener;
import de.cyvelix.apps.etk.base.price.importer.PriceImporter;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.LogEventListener;
import de.cyvelix.apps.etk.base.project.base.LogEvent;
import de.cyvelix.apps.etk.base.project.base.EtkProjectFiles;
import de.cyvelix.apps.etk.base.project.base.TableImporter;
import de.cyvelix.apps.etk.base.project.events.UpdateManagerEvent;
import de.cyvelix.apps.etk.base.search.model.EtkSearchIndex;
import de.cyvelix.apps.etk.base.updatemanager.forms.UpdateReportDialog;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.CacheUtils;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionConfigType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.misc.cancel.CancelActionCheck;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.downloader.FileLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderProgressTypes;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressListener2;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressReport;
import de.cyvelix.framework.modules.gui.misc.downloader.file.FileCopyLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.ftp.FtpLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.http.HttpLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.sftp.SftpLoader;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.stream.CancelCheck;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.misc.ProgressTracker;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.misc.config.IniFile;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.windows.ProcessUtils;
import de.cyvelix.util.misc.CharsetCodec;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Implements UpdateProgressHandler through onProgress and CancelCheck through isCancelled, so the
 * search index builder, the Lucene updater and the stream copies can report progress to this
 * object and poll it for cancellation.
 */
public class UpdateManager implements UpdateProgressHandler, CancelCheck {

    /**
     * Both captions are translated once when the class loads. Each one is passed to beginTask and
     * again to setTaskDone, so the logger can match the line it added with the line it later
     * marks.
     */
    private static final String searchIndexTask = translate("!!Suchindex-Erzeugung");
    private static final String timestampTask = translate("!!Aktualisieren alter Zeitstempel");
    /**
     * Receives an UpdateProgressInfo snapshot from notifyProgress; it may stay null, in which case
     * progress is simply not reported.
     */
    protected UpdateProgressListener progressListener;
    protected EtkProject project;
    /**
     * Set to true before every asynchronous loader start or upload and cleared by that job's
     * completion callback. The calling thread polls it every 250 ms. It has to be set before
     * start(), otherwise a fast callback could clear it first and the poll loop would never end.
     */
    private boolean waiting;
    /**
     * Set by importData from the configured search index strategy and cleared only after
     * buildSearchIndex succeeds. While it stays true, hasPostProcessing reports pending work.
     */
    private boolean searchIndexRequired;
    private UpdateState updateState = new UpdateState();
    /**
     * Becomes true once launchPpUpdate has staged a program update. From then on startUpdate stops
     * after the current item, finishUpdate starts the external updater, and addToUpdateList and
     * saveState no longer record names.
     */
    private boolean dataImport;
    /**
     * Set by mergeConfigs when the database version, the license options or the plugin section
     * differ between the package and the current configuration. It ends the update loop after the
     * current item and leads finishUpdate into the restart branches.
     */
    private boolean configUpdate = false;
    /**
     * Kinds of flagged updates, rebuilt from scratch by collectActions or selectUpdates. The
     * has*Update queries read only this set.
     */
    private EnumSet<UpdateManagerAction> actions = EnumSet.noneOf(UpdateManagerAction.class);
    /**
     * Filled by prepareDirectories. matchesProduct calls toUpperCase on it, so prepareDirectories
     * must have run before any applicability check.
     */
    private String productCode;
    protected UpdateCatalog updates = new UpdateCatalog();
    /**
     * Names of installed updates, loaded from REDSYS/Update/UpdateList by loadUpdateList. It is
     * null until a successful check, and addToUpdateList reads it without a null test.
     */
    private List<String> updateList;
    private String updateDir;
    /**
     * Temporary directory holding the working copy of the configuration during
     * applyDatabaseUpdate. It is deleted there and, if still present, by cleanupFolders.
     */
    private DWFile workDir;
    protected String pdfDir;
    private String infoText = "";
    /**
     * Staging folder for a program update. runProgramUpdate creates it and startProgramUpdater
     * reads it, so the program update must be staged before the updater is started.
     */
    private DWFile tempDir;
    /**
     * Set by cancel() and also by internal failures (invalid zip, too little disk space, unpack
     * error, failed table import, failed configuration update). Every long step checks it between
     * units of work and stops early.
     */
    private boolean cancelled;
    /**
     * Raised by every tmlError message passed to logMessage and reset to zero by prepareDownload.
     */
    private int errorCount;
    private boolean silentMode;
    private UpdateItem currentUpdate;
    private UpdateMessageListener logger;
    /**
     * An empty value means the configured connection is used. setOfflinePath never stores null, so
     * applyOfflinePath can call isEmpty directly.
     */
    private String offlinePath = "";
    /**
     * One progress bar shared by download, unpack, copy, import and index steps. Each step
     * rewrites max and position before calling notifyProgress, so a new step never has to clear
     * the old values first.
     */
    protected double progressMax = 0;
    protected double progressPos = 0;
    protected String progressMessage;
    protected MessageLogType progressType;
    /**
     * Rebuilt for each update in startUpdate and for each check in prepareDownload. Only the most
     * recent instance is stopped by cancel().
     */
    protected FileLoader downloader = null;


    /**
     * Only stores the project. prepareDirectories and checkForUpdates must still run before
     * startUpdate can work.
     */
    public UpdateManager(EtkProject project) {
        this.project = project;
    }

    public void setProgressListener(UpdateProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Builds a new snapshot from the four shared progress fields on every call. Without a listener
     * the call does nothing.
     */
    protected void notifyProgress() {
        if (progressListener != null) {
            progressListener.reportProgress(new UpdateProgressInfo(progressMax, progressPos, progressMessage, progressType));
        }
    }

    /**
     * Gives every run a fresh temporary update directory, makes sure the PDF directory exists, and
     * reads the product code used by matchesProduct.
     */
    public void prepareDirectories() {
        EtkAppConfig cfg = project.getProjectConfig();
        // updateDir starts out null, so the old directory is only removed on the second and later
        // calls. A failed delete only produces a warning and the run goes on with a new directory.
        if ((updateDir != null) && (DWFile.get(updateDir).exists() && !DWFile.get(updateDir).deleteRecursively())) {
            logMessage(translate("!!Ordner %1 konnte nicht gelöscht werden.", updateDir), MessageLogType.tmlWarning);
        }
        // A new temp directory is created on every call, so archives or unpacked files from an
        // earlier run cannot get mixed into the new one.
        updateDir = DWFile.createTempDirectory("um").getFullPath();
        // copyDocumentPool copies document files from the package into this directory.
        pdfDir = DWFile.resolvePath(cfg.getResolvedString("DATABASE/Doku/PDFPath", ""));
        if (!DWFile.get(updateDir).exists()) {
            DWFile.get(updateDir).createDirectories();
        }
        if (!DWFile.get(pdfDir).exists()) {
            DWFile.get(pdfDir).createDirectories();
        }
        // The second argument passed here is false; matchesProduct compares the result
        // case-insensitively with each update's version field.
        productCode = LocalFilesPaths.getIdentifierWithAuxCodes(cfg, false);
    }

    /**
     * Setzt den Pfad, unter dem die Updates offline (als Datei) gesucht und geladen werden; leer = die
     * konfigurierte Verbindung (USER/Update) verwenden.
     */
    public void setOfflinePath(String offlinePath) {
        // null is turned into an empty string, so the check in applyOfflinePath never has to
        // handle null.
        this.offlinePath = (offlinePath == null) ? "" : offlinePath;
    }

    /**
     * Mit einem Offline-Pfad wird aus diesem Pfad statt über die konfigurierte Verbindung geladen
     * (Protokoll FILE, wie es der Dialog für die Offline-Suche einstellt).
     */
    private void applyOfflinePath(ConnectionSettings settings) {
        // Only a non-empty path takes effect. It replaces the loaded URL with a local path and
        // switches the protocol to FILE, so FileLoader.create builds a file copy loader.
        if (!offlinePath.isEmpty()) {
            settings.setFileUrl(offlinePath);
            settings.setProtocol(ConnectionProtocolType.FILE);
        }
    }

    /**
     * Steht nach dem Durchlauf noch eine Nacharbeit aus? Das ist der Suchindex, den ein Datenimport
     * verlangt hat und den startUpdate nicht erstellen konnte (Abbruch oder Fehler).
     */
    public boolean hasPostProcessing() {
        return searchIndexRequired;
    }

    /**
     * Führt die ausstehende Nacharbeit aus: den Suchindex erstellen.
     */
    public void runPostProcessing() {
        // The flag is cleared only when the build succeeds, so after a failure hasPostProcessing
        // stays true and the build can be tried again.
        if (searchIndexRequired && buildSearchIndex()) {
            searchIndexRequired = false;
        }
    }

    /**
     * Speichert den Stand der installierten Updates (Update-Liste in der Konfiguration).
     */
    public void saveState() {
        // Nothing is written when no list was loaded, when the list is empty, or after a program
        // update was staged; in that last case the external updater carries on.
        if ((updateList != null) && !updateList.isEmpty() && !isDataImport()) {
            UpdateManagerHelper.saveUpdateList(project.getProjectConfig(), updateList, updates);
        }
    }

    public UpdateCatalog getUpdates() {
        return updates;
    }

    public List<String> getUpdateList() {
        return updateList;
    }

    /**
     * Keeps the catalog order. selectUpdates relies on a name's index here being the same as its
     * index in updates.getItem.
     */
    public List<String> getAllUpdateNames() {
        List<String> result = new ArrayList<>();
        for (UpdateItem item : updates.getItems()) {
            result.add(item.getName());
        }
        return result;
    }

    /**
     * Needs productCode, so prepareDirectories must have run. UpdateState.hasUpdates uses this
     * list to decide whether anything can be offered.
     */
    public List<String> getApplicableUpdateNames() {
        List<String> result = new ArrayList<>();
        for (UpdateItem item : updates.getItems()) {
            if (isApplicable(item)) {
                result.add(item.getName());
            }
        }
        return result;
    }

    /**
     * An update is offered only if its version field matches the local product code and
     * isSupported accepts it.
     */
    private boolean isApplicable(UpdateItem update) {
        return matchesProduct(update)
                && isSupported(update);
    }

    /**
     * Product code that matchesProduct treats the same as an empty code, on the update side and on
     * the local side.
     */
    private static String PSS_PRODUCT = "PSS";

    /**
     * Compares the two codes without regard to case. An update whose version is empty or
     * PSS_PRODUCT matches only a local code that is empty or PSS_PRODUCT. Any other update version
     * must equal the local code exactly: version "abc" matches local "ABC" but not an empty local
     * code.
     */
    private boolean matchesProduct(UpdateItem update) {
        String theProduct = productCode.toUpperCase();
        String updateProduct = update.getVersion().toUpperCase();
        if (updateProduct.isEmpty() || updateProduct.equals(PSS_PRODUCT)) {
            return theProduct.isEmpty() || theProduct.equals(PSS_PRODUCT);
        }
        return theProduct.equals(updateProduct);
    }

    private boolean isSupported(UpdateItem update) {
        return true;
    }

    /**
     * Called by checkForUpdates when the only flagged kind of update is a note update. In that
     * case the check itself counts as the finished update.
     */
    public void logCompletion() {
        logMessage(translate("!!Knowledge Manager abgleichen"), MessageLogType.tmlError);
        logMessage(translate("!!Aktualisierung abgeschlossen"), MessageLogType.tmlError);
    }

    /**
     * The full stack trace goes to the update log. The user sees the localized message, or
     * toString() when that is empty, plus a hint to check the log files.
     */
    private void logException(Throwable e, MessageLogType messageType) {
        Logger2.logException(UpdateManagerLog.logger, LogType.ERROR, e);
        String message = e.getLocalizedMessage();
        if (StringUtil.allEmpty(message)) {
            message = e.toString();
        }
        if (message != null) {
            logMessage(translate("!!Ein Fehler ist aufgetreten") + ": " + message, messageType);
            logMessage("!!Bitte Log-Dateien prüfen.", messageType);
        }
    }

    /**
     * Central logging path for the whole run. tmlError raises errorCount even when the message is
     * null. The listener and the log file only get non-null messages. In the log, only tmlMessage
     * is written at INFO level; warnings are also written as ERROR, prefixed with the translated
     * type text.
     */
    public void logMessage(String message, MessageLogType messageType) {
        if (messageType == MessageLogType.tmlError) {
            errorCount++;
        }
        if ((logger != null) && (message != null)) {
            logger.logMessage(message, messageType, false);
        }
        if (message != null) {
            LogType llTyp = messageType == MessageLogType.tmlMessage ? LogType.INFO : LogType.ERROR;
            Logger2.log(UpdateManagerLog.logger, llTyp, translate(messageType.getText()) + ": "
                    + message);
        }
    }

    /**
     * Logs every message with the same type, so each tmlError entry raises errorCount once.
     */
    private void logMessages(List<String> messages, MessageLogType messageType) {
        for (String message : messages) {
            logMessage(message, messageType);
        }
    }

    /**
     * Returns false at once, without starting anything, when the list or the session is missing;
     * onStart has already run at that point. Otherwise it returns true right away, and the real
     * outcome only shows through the log, the runnable and finishUpdate on the worker thread.
     */
    public boolean startUpdate(BaseForm form, Runnable runnable, List<String> updatesSelected) {
        // Reset before anything else so that a cancel from an earlier run or check does not stop
        // the new run at its first item.
        cancelled = false;
        onStart(updatesSelected);
        Session2 session = Session2.getInstance();
        if ((updatesSelected == null) || (session == null)) {
            return false;
        }
        // The task's success field is shared by the update loop and the later index, report and
        // restart phases. Once it becomes false, every later phase is skipped.
        session.startDefaultThread(new ExecutionTask() {
            boolean success = true;

            @Override
            public void run(ExecutionResult cpe) {
                // The database cache is switched off while updates change tables, and switched
                // back on at the end only if it was on before.
                boolean db_cashing = CachedEtkDb.isCachingEnabled();
                CachedEtkDb.setCachingEnabled(false);
                // The START event goes to the viewer's project, while the END event is later fired
                // on this manager's project; both are fired from the worker thread.
                ViewerStarter.getInstance().getProject().fireEvent(new UpdateManagerEvent(UpdateManagerEvent.TYPE.START));
                ConnectionSettings settings = new ConnectionSettings();
                EtkAppConfig cfg = project.getProjectConfig();
                // Connection settings are loaded once per run and then reused to build a fresh
                // loader for each update.
                settings.load(cfg,
                              "USER/Update", ConnectionConfigType.DOWNLOAD);
                applyOfflinePath(settings);
                // Removes the stored list of pending updates before the loop. saveRemainingUpdates
                // writes it again if the run stops early after a configuration or program update.
                clearUpdatesToDo();
                boolean updated = false;
                UpdateItem update = null;
                int lastindex = updatesSelected.size() - 1;
                for (int i = 0; i <= lastindex; ++i) {
                    String updateName = updatesSelected.get(i);
                    // Checked before every item, so a cancel or a failed earlier item skips all
                    // remaining names.
                    if (cancelled || !success) {
                        break;
                    }
                    // A new loader per update starts with an empty download plan aimed at
                    // updateDir, so plans from earlier items cannot leak into this one.
                    downloader = FileLoader.create(settings, updateDir);
                    String dir = "";
                    // A name that is not in the catalog leaves an empty UpdateItem. It is not
                    // downloaded, but it still reaches copyUpdateReport and the updated flag.
                    int index = updates.indexOf(updateName);
                    update = new UpdateItem();
                    if (index > -1) {
                        beginTask(updateName);
                        update = updates.getItem(index);
                        DownloadResult result = downloadUpdate(update);
                        dir = result.directory;
                        success = result.success;
                        if (!cancelled && success) {
                            List<String> msgs = new ArrayList<>();
                            // Failures of processUpdate and of the plugin pre-consolidation only
                            // change the log level of their messages to warning; they do not stop
                            // the update.
                            boolean processUpdateOk = processUpdate(update, dir, msgs);
                            if (processUpdateOk) {
                                logMessages(msgs, MessageLogType.tmlMessage);
                            } else {
                                logMessages(msgs, MessageLogType.tmlWarning);
                            }
                            msgs.clear();
                            processUpdateOk = EtkPluginApi.preConsolidate(dir, msgs);
                            if (processUpdateOk) {
                                logMessages(msgs, MessageLogType.tmlMessage);
                            } else {
                                logMessages(msgs, MessageLogType.tmlWarning);
                            }
                        }
                        if (!cancelled && success) {
                            // The path updateDir\<name> is the same directory unpackUpdate
                            // extracts into. The last flag tells a program update whether it
                            // finishes the run.
                            success = dispatchUpdate(update, updateDir + "\\" + update.getName(), i == lastindex);
                        }
                        if (!cancelled && success) {
                            // With the Knowledge Manager active, local notes are uploaded after
                            // each successful update; uploadFiles blocks until the upload callback
                            // arrives.
                            if (EtkPluginApi.isKnowledgeManagerActive()) {
                                UpdateManager.this.uploadFiles();
                            }
                            List<String> msgs = new ArrayList<>();
                            boolean postConsolidateOk = EtkPluginApi.postConsolidate(dir, msgs);
                            if (postConsolidateOk) {
                                logMessages(msgs, MessageLogType.tmlMessage);
                            } else {
                                logMessages(msgs, MessageLogType.tmlWarning);
                            }
                            // Each successful update is recorded, except the last selected one
                            // once a program update has been staged. With three names and the
                            // program update at index 1, that update is recorded; at index 2 it is
                            // not.
                            if (!dataImport || (i < lastindex)) {
                                recordUpdate(update);
                            }
                            if (logger != null) {
                                // Marks the update's line in the logger as waiting, which the
                                // search index phase later changes to done.
                                logger.setWaiting(updateName, true);
                            }
                        }
                    }
                    // Runs even when the download or the installation failed, so any report the
                    // package contains is kept.
                    copyUpdateReport(cfg, update, dir);

                    // After a configuration or program update the loop always ends. The remaining
                    // names are stored, and updated becomes true only if nothing was left over.
                    if (configUpdate || dataImport) {
                        updated = saveRemainingUpdates(cfg, i);
                        break;
                    }
                    // Stays false until the last selected item has been processed without stopping
                    // early.
                    updated = i == lastindex;
                }
                // The index is built once after the loop, not once per data update. On success the
                // last processed update is recorded again; addToUpdateList skips names that are
                // already listed.
                if (!cancelled && success && searchIndexRequired) {
                    if (!buildSearchIndex()) {
                        success = false;
                    }
                    // Stays true after a failed build, so hasPostProcessing and runPostProcessing
                    // can still offer the index creation.
                    searchIndexRequired = !success;
                    lastindex = updatesSelected.size() - 1;
                    if (success && (update != null)) {
                        recordUpdate(update);
                    }
                    if (logger != null) {
                        logger.setWaiting(updatesSelected.get(lastindex), false);
                    }
                    // cancelled is cleared here, so a cancel that happened during index creation
                    // does not count as a user abort for the restart logic below.
                    cancelled = false;
                }
                ViewerMainForm viewerForm = ViewerStarter.getInstance().getMainConnector().getViewerForm();
                if (!cancelled && success && (viewerForm != null)) {
                    UpdateManagerHelper helper = viewerForm.getUpdateManagerHelper();
                    // Expired timestamps are refreshed only when the helper reports that an update
                    // is needed and a day limit is configured, which is any value of zero or more.
                    if ((helper.isUpdateNeeded()) && (helper.readTimeLimitDays() > -1)) {
                        UpdateManager.this.refreshTimestamps(helper);
                    }
                }
                // The report dialog needs the REDSYS/Update/UpdateReport/Enabled switch and at
                // least one data update among the selected names.
                if (!cancelled && success && cfg.getBoolean("REDSYS/Update/UpdateReport/Enabled", false)
                    && updates.hasDataUpdates(updatesSelected)) {
                    if (success) {
                        UpdateReportDialog.show(form, updateDir, updatesSelected);
                    }
                }
                setCurrentUpdate(null);
                // A failed run logs the abort banner and removes the pending list again, so a
                // later start does not resume the failed sequence.
                if (!success) {
                    logAbort();
                    clearUpdatesToDo();
                }
                // The caller's runnable runs on the worker thread, after the update loop but
                // before caches are restored and the END event is fired.
                if (runnable != null) {
                    runnable.run();
                }
                if (db_cashing) {
                    CachedEtkDb.setCachingEnabled(true);
                }
                // Caches are always cleared, because imported tables, configuration or documents
                // may have changed data that is still held in them.
                CacheUtils.fireClearAllCachesEvent();
                project.fireEvent(new UpdateManagerEvent(UpdateManagerEvent.TYPE.END));
                // On success finishUpdate decides about a restart. A cancelled run only offers a
                // restart when the process has administrator rights.
                if (success) {
                    finishUpdate(updated);
                } else {
                    if (cancelled && ProcessUtils.isAdmin()) {
                        confirmAdminRestart();
                    }
                }
            }

            // Copies UpdateReport.html from the unpacked update to <docu
            // dir>\UpdateReports\<update name>\, after moveUpdateReports has dealt with existing
            // reports. Nothing happens when the package has no report.
            private void copyUpdateReport(EtkAppConfig cfg, UpdateItem update, String dir) {
                DWFile reportFile = DWFile.get(dir + "\\UpdateReport.html");
                if (reportFile.exists()) {
                    DWFile documentFile = DWFile.get(DocuSettings.getDocuDir() + "\\UpdateReports\\" + update.getName() + "\\UpdateReport.html");
                    UpdateManagerHelper.moveUpdateReports(cfg);
                    DWFile.get(documentFile.getParentPath()).createDirectories();
                    reportFile.copyTo(documentFile, false);
                }
            }

            // Stores every name after the given index. With [A, B, C] and a stop at index 0, [B,
            // C] goes to VIEWER/UpdatesToDo. A read-only configuration instead writes "B|C" to the
            // updatesToDo start parameter, but only if that parameter already exists. Returns true
            // when nothing remains.
            private boolean saveRemainingUpdates(EtkAppConfig cfg, int lastindex) {
                List<String> nextupdates = new ArrayList<>();
                for (int j = lastindex + 1; j < updatesSelected.size(); j++) {
                    nextupdates.add(updatesSelected.get(j));
                }
                if (!nextupdates.isEmpty()) {
                    if (cfg.isReadOnly()) {
                        StartParameters params = Session2.getInstance().getStartParameters();
                        if (params.hasParameter("updatesToDo")) {
                            params.setParameter("updatesToDo", StringUtil.join(nextupdates, "|"));
                        }
                    } else {
                        cfg.setList("VIEWER/UpdatesToDo", nextupdates);

                    }
                }
                return nextupdates.isEmpty();
            }
        });
        return true;
    }

    /**
     * Only the middle line is logged as an error, so the banner raises errorCount by one.
     */
    private void logAbort() {
        logMessage(" ", MessageLogType.tmlMessage);
        logMessage("******************************************************", MessageLogType.tmlMessage);
        logMessage(translate("!!Abbruch!"), MessageLogType.tmlError);
        logMessage("******************************************************", MessageLogType.tmlMessage);
        logMessage(" ", MessageLogType.tmlMessage);
    }

    /**
     * A staged program update starts the external updater. A configuration update that left work
     * undone always asks for a restart; when it finished, an administrator started with openconfig
     * only gets a notice, a non-administrator restarts, and an administrator without openconfig is
     * restarted with the session. Plain updates react only when they finished and the user is an
     * administrator.
     */
    private void finishUpdate(boolean done) {
        boolean openConfig = Session2.getInstance().getStartParameters().hasParameter("openconfig");
        boolean admin = ProcessUtils.isAdmin();
        String adminMsg = translate("!!Die Kataloganwendung wurde mit Administratorrechten gestartet. Bitte starten Sie den Katalog manuell neu um alle Funktion nutzen zu können.");
        boolean needsRestart = true;
        UpdateManagerHelper.ensureLanguage(Session2.getInstance().getStartParameters(), project.getProjectConfig());
        if (dataImport) {
            needsRestart = startProgramUpdateIfNeeded();
        } else if (configUpdate) {
            if (!done) {
                needsRestart = confirmConfigRestart();
            } else if (openConfig && admin) {
                MessageDialogs.showMessage(adminMsg);
            } else if (!admin) {
                needsRestart = confirmConfigRestart();
            } else {
                confirmAdminRestart();
            }
        } else {
            if (done && admin) {
                if (openConfig) {
                    MessageDialogs.showMessage(adminMsg);
                } else {
                    confirmAdminRestart();
                }
            }
        }
        // A restart that failed or did not happen (including an updater that did not start) is
        // reported with the abort banner.
        if (!needsRestart) {
            logAbort();
        }

    }

    /**
     * Starts out successful with no directory. downloadUpdate lowers success and fills the
     * directory of the last unpacked plan entry.
     */
    class DownloadResult {

        boolean success = true;
        String directory = "";
    }

    /**
     * Fetches the archive, checks that it is a readable zip, checks the disk space, then unpacks
     * every plan entry that has no error paths. A file that is not a zip only fails the result. An
     * unreadable zip also sets cancelled, which stops the whole run.
     */
    private DownloadResult downloadUpdate(UpdateItem update) {
        DownloadResult result = new DownloadResult();
        fetchFiles(update, result);
        if (!cancelled) {
            // Path of the fetched archive inside the update directory; the zip and space checks
            // look at this exact file.
            String targetFile = StringUtil.removeTrailingStrings(updateDir, update.getName()) + "\\" + update.getFileName();
            boolean success = FileMimeUtils.isZipFile(targetFile);
            if (!success) {
                logMessage(translate("!!Datei ist kein zip-File: %1", update.getFileName()), MessageLogType.tmlError);
            } else {
                success = Utils.isValidZipFile(targetFile);
                if (!success) {
                    logZipError(targetFile);
                    cancelled = true;
                }
            }
            result.success = success;
            if (!cancelled && success) {
                // The space check runs on the finished archive, so it accounts for both the zip
                // itself and its unpacked content.
                if (!hasEnoughSpace(targetFile)) {
                    result.success = false;
                } else {
                    // A plan entry with result paths failed to download. The first such entry ends
                    // the loop, and result.directory keeps whatever the earlier entries produced.
                    for (DownloadPlan.Setting setting : downloader.getSettings().getSettingList()) {
                        if (setting.getResultPaths().size() == 0) {
                            result.directory = unpackUpdate(update.getName(),
                                                            setting);
                            if (!result.directory.isEmpty()) {
                                if (!cancelled) {
                                    logMessage(translate("!!Datei erfolgreich heruntergeladen und entpackt"), MessageLogType.tmlMessage);
                                }
                            }
                        } else {
                            logMessage(translate("!!Datei konnte nicht heruntergeladen werden. %1", setting.getOrigin()), MessageLogType.tmlError);
                            result.success = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Download progress goes to onDownloadProgress. The split download is tried first; any
     * exception there falls back to the plain single-file download, unless cancelled was set on
     * the way, for example for missing disk space.
     */
    private void fetchFiles(UpdateItem update, DownloadResult result) {
        setCurrentUpdate(update);
        downloader.setProgressType(LoaderProgressTypes.SIZE);
        downloader.setProgressListener(new ProgressListener2() {
            @Override
            public void reportProgress(ProgressReport progress) {
                onDownloadProgress(progress);
            }
        });
        try {
            downloadSplitFile(update, downloader.getSettings().getTargetFolder());
            if (cancelled) {
                result.success = false;
            }
        } catch (Exception e) {
            if (!cancelled) {
                logMessage(translate("!!Fortführbarer Download nicht möglich, versuche Standarddownload"), MessageLogType.tmlMessage);
                downloadSingleFile(update);
            }
        }
    }

    /**
     * The hint to start the update again is only added for HTTP and FTP loaders; the error log
     * entry names the affected file.
     */
    private void logZipError(String targetFile) {
        logMessage(translate("!!Das zip-File konnte nicht verarbeitet werden."), MessageLogType.tmlError);
        if (downloader instanceof HttpLoader || downloader instanceof FtpLoader) {
            logMessage(translate("!!Bitte starten Sie das Update erneut.", targetFile), MessageLogType.tmlError);
        }
        Logger2.log(UpdateManagerLog.logger, LogType.ERROR, "Fehler beim Öffnen von Zip-File \"" + targetFile + "\"");
    }

    /**
     * Clears the plan so any split-download entries are dropped, and adds the file path with
     * forward slashes for every loader except the file copy loader. Errors are not checked here;
     * downloadUpdate's zip check and plan results catch them.
     */
    private void downloadSingleFile(UpdateItem update) {
        downloader.getSettings().getSettingList().clear();
        String filePath = update.getFileName();
        if (!(downloader instanceof FileCopyLoader)) {
            filePath = filePath.replace("\\", "/");
        }
        downloader.add(filePath);
        waiting = true;
        logMessage(translate("!!Datei wird heruntergeladen. %1", update.getFileName()), MessageLogType.tmlMessage);
        downloader.start(new ExecutionTask() {
            @Override
            public void run(ExecutionResult cpe) {
                waiting = false;
            }
        });
        while (waiting) {
            CharsetCodec.sleep(250L);
        }
    }

    private void downloadSplitFile(UpdateItem update, String targetFileName) {
        logMessage(translate("!!Suche nach gesplittetem Download"), MessageLogType.tmlMessage);
        String partFolder = DWFile.removeExtension(update.getFileName(), false) + "_parts";
        String partContentFileName = partFolder + "/part.content.zip";
        downloader.add(partContentFileName);

        waiting = true;
        downloader.start(new ExecutionTask() {
            @Override
            public void run(ExecutionResult cpe) {
                waiting = false;
            }
        });

        while (waiting) {
            CharsetCodec.sleep(250L);
        }
        // A non-empty result list means the content file could not be fetched, which is exactly
        // the case that triggers the fallback.
        if (!downloader.getResultFiles().isEmpty()) {
            throw new RuntimeException("Error fetching part-content-file");
        }
        try {

            // The content file must be one line of semicolon-separated fields:
            // contentSize;partSize;partCount;lastPartSize;contentCRC;crc1;…;crcN. A line with
            // fewer part CRCs than partCount fails later when the loop reads field 5 + i.
            List<String> contentDesc = Utils.readLines(targetFileName + "/" + partContentFileName);
            if (contentDesc.size() != 1) {
                throw new RuntimeException("Invalid numer of lines in part-content-file");
            }
            String[] ds = contentDesc.get(0).split(";");
            if (ds.length < 6) {
                throw new RuntimeException("Invalid part-content-file");
            }
            long contentSize = Long.parseLong(ds[0]);
            long partSize = Long.parseLong(ds[1]);
            int partCount = Integer.parseInt(ds[2]);
            long lastPartSize = Long.parseLong(ds[3]);
            long contentCRC = Long.parseLong(ds[4]);

            // Example: 3 parts of 100,000,000 bytes with a last part of 40,000,000 bytes give
            // 240,000,000. Doubled plus a contentSize of 230,000,000 plus 10,000,000 spare, this
            // requires 720,000,000 free bytes.
            long requiredFreeSpace = ((partCount - 1) * partSize) + lastPartSize; // Size of all parts without Zip-Master
            long freeSpace = DWFile.get(targetFileName).getAvailableDiskSpace();
            requiredFreeSpace = (requiredFreeSpace * 2) + contentSize + 10000000L; // + Size of Zip file + 10 MB Safety
            // Besides showing the shortfall, this sets cancelled before throwing, so fetchFiles
            // does not retry with the plain download on a full disk.
            if (requiredFreeSpace > freeSpace) {
                String drive = DWFile.getDrive(targetFileName);
                String heading = translate("!!Es ist nicht genügend Platz auf Laufwerk %s verfügbar.", drive);
                String requiredSpace = FrameworkUtils.formatByteSize(requiredFreeSpace - freeSpace);
                String message = translate("!!Es wird %s zusätzlicher freier Speicherplatz benötigt.", requiredSpace);
                MessageDialogs.showError(heading + SystemUtils.lineSeparator + message);
                cancelled = true;
                throw new RuntimeException("Not enough disk space");
            }

            logMessage(translate("!!Gesplitteter Download möglich und wird gestartet."), MessageLogType.tmlMessage);

            String partsFolder = targetFileName + "/" + partFolder;
            // A part already on disk with the listed CRC is reused, so an interrupted split
            // download only fetches the missing or damaged parts. Once cancelled is set, no more
            // parts are downloaded.
            for (int i = 0; i < partCount; i++) {
                long partCRC = Long.parseLong(ds[5 + i]);
                if (!this.cancelled) {
                    if (!isPartValid(partsFolder, i, partCRC, contentCRC)) {
                        downloadPart(i, partCount, contentCRC, partFolder);
                    }
                }
            }

            // The old archive is removed first because the parts are appended into a freshly
            // opened output stream.
            DWFile zipFile = DWFile.get(targetFileName + "/" + update.getFileName());
            if (zipFile.exists()) {
                if (!zipFile.delete()) {
                    logMessage(translate("!!Zip-Datei %1 konnte nicht gelöscht werden.", zipFile.getName()), MessageLogType.tmlWarning);
                }
            }
            if (!cancelled) {
                logMessage(translate("!!Gesplitteten Download zusammenfassen"), MessageLogType.tmlMessage);
                // During assembly the progress bar counts parts rather than bytes: for 3 parts it
                // moves 0, 1, 2, 3.
                progressMax = partCount;
                progressPos = 0;
                notifyProgress();
                // Parts are appended in order 1 to N. A read or write failure sets cancelled, logs
                // the error and rethrows; the finally block closes the archive in every case.
                OutputStream zipOut = zipFile.getOutputStream(false);
                try {
                    for (int i = 0; i < partCount; i++) {
                        CloseCheckingInputStream partIn = DWFile.combine(downloader.getSettings().getTargetFolder(),
                                                                         partFolder + "/" + (i + 1) + "_" + contentCRC + ".part.zip").getInputStream();
                        Utils.copyStream(partIn,
                                         zipOut, true, false);
                        progressPos = i + 1;
                        notifyProgress();
                    }
                } catch (Exception e) {
                    cancelled = true;
                    logException(e, MessageLogType.tmlError);
                    throw e;
                } finally {
                    zipOut.close();
                }
            }
            boolean doException = false;
            if (!cancelled) {
                // A content CRC of zero is treated like a mismatch. Yes throws, so fetchFiles
                // tries the plain download; No sets cancelled.
                if (contentCRC == 0 || contentCRC != zipFile.calculateCrc()) {
                    ModalResult result = MessageDialogs.showYesNo(translate("!!Es ist ein Fehler aufgetreten.") + SystemUtils.lineSeparator
                                                                  + translate("!!Soll der Standarddownload versucht werden?"));
                    doException = result == ModalResult.YES;
                    if (doException) {
                        throw new RuntimeException();
                    } else {
                        cancelled = true;
                    }

                }
            }
            // The plan is rebuilt with just the assembled archive under the target folder, without
            // starting it, so downloadUpdate's loop over the plan settings unpacks that file.
            downloader.getSettings().getSettingList().clear();
            downloader.getSettings().setTargetFolder(targetFileName);
            String filePath = update.getFileName();
            if (!(downloader instanceof FileCopyLoader)) {
                filePath = filePath.replace("\\", "/");
            }
            downloader.add(filePath);
        } catch (Exception e) {
            String msg = e.getMessage();
            Logger2.log(UpdateManagerLog.logger, LogType.DEBUG, "Splitdownload-Exception: " + e.getMessage());
            throw new RuntimeException(msg);
        }
    }

    /**
     * The parameter size holds the expected CRC of the part, and md5 the content CRC used in the
     * file name. For i = 0 and a content CRC of 12345 the file is "<folder>/1_12345.part.zip". A
     * part with the wrong CRC is deleted so that downloadPart writes a fresh copy.
     */
    private boolean isPartValid(String partFolder, int i, long size, long md5) {
        String partFileName = partFolder + "/" + (1 + i) + "_" + md5 + ".part.zip";
        DWFile partFile = DWFile.get(partFileName);
        if (partFile.exists()) {
            if (partFile.calculateCrc() == size) {
                logMessage(translate("!!Teil %d bereits heruntergeladen", "" + (1 + i)), MessageLogType.tmlWarning);
                return true;
            }
            logMessage(translate("!!CRC von Teil %d nicht ok, starte Download erneut", "" + (1 + i)), MessageLogType.tmlWarning);
            if (!DWFile.get(partFileName).delete()) {
                logMessage(translate("!!Ordner %1 konnte nicht gelöscht werden.", partFileName), MessageLogType.tmlWarning);
            }
        }
        return false;
    }

    /**
     * Builds the same numbered part name as isPartValid, relative to the loader's target folder,
     * and blocks until the download finishes. Any error path sets cancelled, logs the paths and
     * throws, so the split download is abandoned without the fallback.
     */
    private void downloadPart(int i, int partCount, long crc, String partsFolder) {
        downloader.getSettings().getSettingList().clear();
        String partUrl = partsFolder + "/" + (i + 1) + "_" + crc + ".part.zip";
        downloader.add(partUrl);
        waiting = true;
        logMessage(translate("!!Download Teil %d von %d gestartet", "" + (i + 1), "" + partCount), MessageLogType.tmlMessage);
        downloader.start(new ExecutionTask() {
            @Override
            public void run(ExecutionResult cpe) {
                waiting = false;
            }
        });

        while (waiting) {
            CharsetCodec.sleep(250L);
        }
        if (!cancelled) {
            if (!downloader.getResultFiles().isEmpty()) {
                cancelled = true;
                logMessages(downloader.getResultFiles(), MessageLogType.tmlError);
                throw new RuntimeException("Error downloading parts");
            }
            logMessage(translate("!!Download erfolgreich"), MessageLogType.tmlMessage);
        }

    }

    /**
     * The event is fired on every change, including the reset to null at the end of a run, so
     * listeners can read getCurrentUpdate again.
     */
    private void setCurrentUpdate(UpdateItem update) {
        currentUpdate = update;
        project.fireEvent(new UpdateManagerEvent(UpdateManagerEvent.TYPE.UPDATETYPECHANGED));
    }

    /**
     * Returns true without doing anything; a subclass can override it and add messages. A false
     * result only changes the log level of those messages to warning.
     */
    protected boolean processUpdate(UpdateItem update, String dir, List<String> messages) {
        return true;
    }

    /**
     * Builds the index only if it is invalid. This manager is passed in both as progress handler
     * and as cancel check. An exception counts as failure; setTaskDone runs in every case so the
     * logger line is closed.
     */
    private boolean buildSearchIndex() {
        boolean done;
        beginTask(searchIndexTask);
        try {
            logMessage(translate("!!Suchindex erzeugen..."), MessageLogType.tmlMessage);
            try {
                done = EtkSearchIndex.createSearchIndex(project,
                                                        EtkSearchIndex.SearchIndexCreationType.onlyIfInvalid,
                                                        this,
                                                        this);
            } catch (Exception e) {
                done = false;
                logMessage(translate("!!Fehler bei der Indexerstellung: %1", e.getMessage()), MessageLogType.tmlError);
            }
            if (done) {
                logMessage(translate("!!Suchindex wurde erzeugt"), MessageLogType.tmlMessage);
            }
        } finally {
            setTaskDone(searchIndexTask, false);
        }
        return done;
    }

    /**
     * A failure while refreshing is only logged and does not change the run's success.
     */
    private void refreshTimestamps(UpdateManagerHelper helper) {
        beginTask(timestampTask);
        try {
            logMessage(translate("!!Abgelaufene Zeitstempel aktualisieren..."), MessageLogType.tmlMessage);
            try {
                helper.refreshTimestamps(this);
            } catch (Exception e) {
                logMessage(translate("!!Fehler bei der Aktualisierung: %1", e.getMessage()), MessageLogType.tmlError);
            }
        } finally {
            setTaskDone(timestampTask, false);
        }
    }

    /**
     * Informs the user first, then restarts. A non-empty error text from the restart is shown and
     * turns the result into false.
     */
    private boolean confirmConfigRestart() {
        MessageDialogs.showMessage(translate("!!Aufgrund einer Konfigurationsänderung muss die Kataloganwendung neu gestartet werden"));
        String errorText = UpdateManagerHelper.restartApplication();
        if (!errorText.isEmpty()) {
            showMessage(errorText, MessageLogType.tmlError);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as the configuration restart, but restarts with the current session; it is
     * public so callers outside the run can offer it too.
     */
    public boolean confirmAdminRestart() {
        MessageDialogs.showMessage(translate("!!Der Katalog wurde durch Updates mit Adminrechten gestartet. Damit alle Funktionen wieder verfügbar sind, muss der Katalog neu gestartet werden."));
        String errorText = UpdateManagerHelper.restartWithSession();
        if (!errorText.isEmpty()) {
            showMessage(errorText, MessageLogType.tmlError);
            return false;
        }
        return true;
    }

    /**
     * When the external updater starts, the application exits at once so that updater can replace
     * program files. Otherwise the collected messages are logged as errors.
     */
    private boolean startProgramUpdateIfNeeded() {
        List<String> msg = new ArrayList<>();
        boolean started = startProgramUpdater(project.getProjectConfig(), msg);
        if (started) {
            Session2.getInstance().getApplication().exit();
        } else {
            if (msg.size() > 0) {
                logMessages(msg, MessageLogType.tmlError);
            }
        }
        return started;
    }

    /**
     * An update type not listed here returns false, which stops the remaining updates of the run.
     */
    private boolean dispatchUpdate(UpdateItem updateType, String updateDir, boolean isLast) {
        switch (updateType.getType()) {
            case cPriceUp:
                return updatePrices(updateType, updateDir);
            case cDataUp:
                return importData(updateDir);
            case cProgUp:
                return launchPpUpdate(updateType, updateDir, isLast);
            case cConfigUp:
                return installConfigUpdate(updateType, updateDir);
            case cCustomUp:
                return installCustomUpdate(updateType, updateDir);
        }
        return false;
    }

    /**
     * Imports every configured table that has a <table>.xml file in the update directory, all
     * inside one transaction with change sets ignored. It then copies the document pool and
     * updates the full-text index.
     */
    private boolean importData(String updateDir) {
        boolean success = false;
        logMessage(translate("!!Starte Import!"), MessageLogType.tmlMessage);
        CachedEtkDb db = project.getDatabase2();
        EtkAppConfig cfg = project.getProjectConfig();
        // The search index is marked invalid before the import, and the strategy decides whether
        // startUpdate rebuilds it afterwards.
        EtkSearchIndex.invalidateSearchIndex(db);
        searchIndexRequired = EtkSearchIndex.usesSearchIndexStrategy(cfg);
        boolean newFullLucene = false;
        // An optional update.dwk in the package can request that the whole Lucene directory be
        // replaced instead of updated incrementally.
        DWFile file = DWFile.combine(updateDir, "update.dwk");
        if (file.exists()) {
            XmlConfigContainer cfgContainer = XmlConfigContainer.load(file, false, true);
            EtkAppConfig sub = new EtkAppConfig(cfgContainer, null);
            newFullLucene = sub.getBoolean("REDSYS/Update/CopyFullLucene", false);
        }
        db.startTransaction();
        db.setIgnoreChangeSet(true);
        int imported_tables = 0;
        EtkDbTables dbTables = cfg.getDbConfig();
        try {
            for (DbAttributeTable dbTableAttributes : dbTables.getTables()) {
                if (this.cancelled) {
                    break;
                }
                String tableName = dbTableAttributes.getName();
                File sourceFile = new File(updateDir, tableName + ".xml");
                if (!DWFile.fromFile(sourceFile).exists()) {
                    continue;
                }
                logMessage(translate("!!importiere Tabelle '%1'", tableName), MessageLogType.tmlMessage);
                TableImporter tableImporter = new TableImporter(this.project, tableName);
                tableImporter.setLogger(UpdateManagerLog.logger);
                tableImporter.addEventListener(new LogEventListener() {
                    @Override
                    public void fireEvent(LogEvent logEvent) {
                        progressMax = logEvent.getLength();
                        progressPos = logEvent.getPosition();
                        notifyProgress();
                        // Handing back cancelled through setHandled lets the table importer stop
                        // in the middle of a table.
                        logEvent.setHandled(UpdateManager.this.cancelled);
                    }
                });
                TableImporter.ImportResult importResult = tableImporter.importFile(sourceFile.getAbsolutePath(), true);
                success = importResult.isSuccess();
                if (!success) {
                    logMessage(translate("!!Fehler beim Daten-Import"), MessageLogType.tmlError);
                }
                importResult.close();
                imported_tables++;
                // A failing table also sets cancelled, so the loop stops and the rest of the run
                // is skipped.
                this.cancelled = this.cancelled || !success;
            }
            // One failure rolls back all tables of this update, so the database never holds a
            // partial import.
            if (!success || this.cancelled) {
                db.rollback();
            } else {
                db.commitChanges();
            }
        } catch (Exception e) {
            Logger2.logException(UpdateManagerLog.logger, LogType.ERROR, e);
            logMessage(e.getMessage(), MessageLogType.tmlError);
            success = false;
            db.rollback();
        } finally {
            db.setIgnoreChangeSet(false);
        }
        if (this.cancelled) {
            success = false;
        }
        // Zero imported tables always fails the data update, even when nothing else went wrong.
        if (imported_tables == 0) {
            logMessage(translate("!!Fehler beim Datenupdate. Keine Updatedateien gefunden"), MessageLogType.tmlError);
            return false;
        }
        if (success) {
            // Documents are copied first. The full-text index is only touched when the copy
            // finished without a cancel.
            if (copyDocumentPool(updateDir) && !this.cancelled) {
                if (newFullLucene) {
                    success = replaceFulltextIndex(DWFile.get(updateDir + "\\Lucene"));
                } else {
                    LuceneIndexUpdater indexUpdater =
                            new LuceneIndexUpdater(cfg.getBoolean("DATABASE/Doku/Volltext/ExternalLucenCreation", false), this);
                    indexUpdater.setPassword(cfg.getSecureString("DATABASE/Doku/Volltext/Password", SecureString.EMPTY));
                    indexUpdater.setIndexPath(cfg.getResolvedString("DATABASE/Doku/Volltext/IndexPath", ""));
                    indexUpdater.setOldIndexPath(updateDir + "\\Lucene");
                    success = indexUpdater.updateIndex();
                }
                if (!success) {
                    logMessage(translate("!!Fehler beim Volltextindexupdate"), MessageLogType.tmlError);
                }
            } else {
                success = false; // Bei Abbruch wird false zurückgegeben
                if (!this.cancelled) { // wenn nicht Abbrechen gedrückt wurde, Fehler loggen
                    logMessage(translate("!!Fehler beim Dokumentenupdate"), MessageLogType.tmlError);
                }
            }
        } else {
            if (!this.cancelled) {
                logMessage(translate("!!Fehler beim Datenupdate"), MessageLogType.tmlError);
            }
        }
        return success;
    }

    /**
     * Swaps the whole full-text directory. A relative IndexPath is resolved against the folder of
     * the project configuration: "Lucene" with the configuration in C:\cat becomes C:\cat\Lucene,
     * backed up as C:\cat\Lucene_old. The old index is renamed away, the new one copied in, then
     * the backup deleted. An exception renames the backup back.
     */
    private boolean replaceFulltextIndex(DWFile newIndexPath) {
        logMessage(translate("!!Volltextindex ersetzen"), MessageLogType.tmlMessage);
        boolean success;
        EtkAppConfig cfg = project.getProjectConfig();
        logMessage(translate("!!Alten Index sichern"), MessageLogType.tmlMessage);
        String indexPath = cfg.getStringOrDefault("DATABASE/Doku/Volltext/IndexPath", "");
        if (!StringUtil.allNonEmpty(indexPath)) {
            logMessage(translate("!!Lucene Verzeichnis konnte nicht bestimmt werden"), MessageLogType.tmlError);
            return false;
        }
        if (!Utils.isAbsolutePath(indexPath)) {
            indexPath = DWFile.get(project.getProjectConfig().getFilePath()).getParentPath()
                        + SystemUtils.fileSeparator + indexPath;
        }
        DWFile oldIfFile = DWFile.get(indexPath);
        DWFile backupFile = DWFile.get(indexPath + "_old");
        try {
            success = oldIfFile.renameTo(backupFile);
            if (!success) {
                logMessage(translate("!!Sicherung alter Index fehlgeschlagen"), MessageLogType.tmlError);
                return false;
            }
            logMessage(translate("!!Neuen Index kopieren"), MessageLogType.tmlMessage);
            success = newIndexPath.copyTo(oldIfFile, false);
            if (!success) {
                logMessage(translate("!!Kopieren neuer Index fehlgeschlagen"), MessageLogType.tmlError);
                return false;
            }
            logMessage(translate("!!Gesicherten Index löschen"), MessageLogType.tmlMessage);
            // A backup that cannot be deleted is only logged; the new index is already in place.
            if (!backupFile.deleteRecursively()) {
                logMessage(translate("!!Index Sicherung löschen fehlgeschlagen"), MessageLogType.tmlError);
            }
        } catch (Exception e) {
            logMessage(translate("!!Gesicherten Index wegen Fehler wiederherstellen"), MessageLogType.tmlError);
            success = backupFile.renameTo(oldIfFile);
            if (!success) {
                logMessage(translate("!!Wiederherstellung Index fehlgeschlagen"), MessageLogType.tmlError);
                return false;
            }
        }
        return true;
    }

    /**
     * A failed configuration update sets cancelled, which stops the whole run. The resource cache
     * is cleared so resources from the updated files are loaded again.
     */
    private boolean installConfigUpdate(UpdateItem updateItem, String updateDir) {
        if (!applyDatabaseUpdate(updateDir)) {
            cancelled = true;
            return false;
        }
        ResourceCache.getInstance().clear();
        return true;
    }

    /**
     * Wird aufgerufen um ein Custom-Update durchzuführen
     *
     * @param updateDir  Das Verzeichnis in welchem das Update entpackt wurde
     * @return erfolgreich ausgeführt?
     */
    protected boolean installCustomUpdate(UpdateItem updateItem, String updateDir) {
        return true;
    }

    /**
     * upC is the project file inside the package (saveCfg). copyTo is the running session's
     * configuration file. A working copy of it is written to workDir, checked, merged with the
     * package, and finally copied back over copyTo. Tables whose structure changed are converted
     * with a project built on the merged configuration.
     */
    private boolean applyDatabaseUpdate(String updateDir) {
        boolean result = true;
        DWFile upC = EtkProjectFiles.findProjectFileIn(updateDir);
        if (upC.exists()) {
            try {
                EtkAppConfig saveCfg = loadConfig(upC, true);
                DWFile copyTo = (DWFile)Session2.getInstance().getAttribute("session_dwk_file");
                workDir = DWFile.createTempDirectory("um");
                DWFile currentCfg = EtkProjectFiles.findProjectFile(workDir);
                EtkAppConfig newCfg = prepareUpdateConfig(copyTo, currentCfg, saveCfg);
                if (newCfg == null) {
                    return false;
                }
                // Empty when no table structure changed and none were left pending. Only then is
                // the plugin veto skipped.
                List<String> tables2Import = collectUpdateTables(saveCfg, newCfg);
                if (!tables2Import.isEmpty()) {
                    if (!EtkPluginApi.canConvertDatabase(project, false)) {
                        logMessage("!!Ein Plugin hat gemeldet dass die Datenbank nicht konvertiert werden kann.", MessageLogType.tmlError);
                        return false;
                    }
                }
                newCfg.beginBatch();
                try {
                    result &= copyUpdateFiles(updateDir,
                                              copyTo);
                    result &= mergeConfigs(saveCfg,
                                           newCfg);
                    if (result && !cancelled) {
                        // The pending tables are saved before conversion starts, so an interrupted
                        // conversion leaves the unconverted names in DATABASE/UpdateTables for the
                        // next configuration update.
                        saveUpdateTables(newCfg, tables2Import);
                        if (!tables2Import.isEmpty()) {
                            EtkAppConfig actDBCfg = (EtkAppConfig)project.getDatabase2().getConfig();
                            mergeDatabaseSection(saveCfg, actDBCfg);

                            result = importChangedTables(new EtkProject(newCfg, null, project.getDatabase2()),
                                                          tables2Import, project, newCfg);
                            // The database records the new version only after importChangedTables
                            // has returned.
                            project.getDatabase2().setKeyValue("DATABASE\\Version", String.valueOf(newCfg.getDatabaseVersion()));
                        }
                    }
                    newCfg.endBatch();
                } catch (Exception e) {
                    newCfg.abortBatch();
                    Logger2.getInstance().handleException(e);
                    result = false;
                } finally {
                    // This runs in every case, after a failure or cancel too: the working copy
                    // replaces the session configuration and the project configuration is reloaded
                    // from it.
                    result &= currentCfg.copyTo(copyTo, true);
                    project.getProjectConfig().reloadConfig(false);
                    if (!workDir.deleteWithRetries(10)) {
                        logMessage(translate("!!Ordner %1 konnte nicht gelöscht werden.", workDir.getName()), MessageLogType.tmlWarning);
                    }
                }
            } catch (Exception e) {
                logException(e, MessageLogType.tmlError);
                return false;
            }
        } else {
            logMessage(translate("!!Konfigurationsdatei zum aktualisieren fehlt!"), MessageLogType.tmlError);
            return false;
        }
        return result;
    }

    /**
     * Uses its own batch so that each shortened list from importChangedTables is written right
     * away. A failure aborts the batch and is rethrown to the caller.
     */
    private void saveUpdateTables(EtkAppConfig newCfg, List<String> tables2Import) {
        newCfg.beginBatch();
        try {
            newCfg.setList("DATABASE/UpdateTables", tables2Import);
            newCfg.endBatch();
        } catch (Throwable e) {
            newCfg.abortBatch();
            throw e;
        }
    }

    /**
     * The language filter comes from the license information of the loaded configuration, and
     * reloadConfig then reads the configuration again with that filter applied.
     */
    private EtkAppConfig loadConfig(DWFile configFile, boolean readonly) {
        XmlConfigContainer cont = XmlConfigContainer.load(configFile,
                                                          false, readonly);
        EtkAppConfig newCfg = new EtkAppConfig(cont, null);
        newCfg.setLanguageFilter(LicenseInfo.read(newCfg, null));
        newCfg.reloadConfig(false);
        return newCfg;
    }

    /**
     * Starts from the names already pending in the current configuration's DATABASE/UpdateTables
     * and appends new structural differences that are not yet in it. Pending [A] plus differences
     * [A, B] give [A, B].
     */
    private List<String> collectUpdateTables(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        List<String> tables2Import = collectTableDifferences(saveCfg, newCfg);
        List<String> updTables = newCfg.getStringList("DATABASE/UpdateTables");
        for (String table : tables2Import) {
            if (updTables.indexOf(table) == -1) {
                updTables.add(table);
            }
        }
        return updTables;
    }

    /**
     * Copies every package file except ignored names, project-file name variants and Etk.dwk (any
     * case) into the folder of the session configuration, keeping relative paths. Targets are
     * overwritten and their read-only flag removed. The first failure or a cancel ends the copy
     * with false.
     */
    private boolean copyUpdateFiles(String updateDir, DWFile copyTo) throws IOException {
        DWFile actUpdFolder = DWFile.get(updateDir);
        if (actUpdFolder.exists()) {
            for (DWFile updFile : UpdateManagerHelper.excludeFiles(UpdateManagerHelper.excludeFiles(actUpdFolder.listFilesRecursive(), IgnoredFileNames.ignoredFileNames),
                                                                   new HashSet<>(Arrays.asList(EtkProjectFiles.getFileNameVariants())))) {
                if (!cancelled) {
                    if (updFile.isFile()) {
                        String rel = updFile.getRelativePath(actUpdFolder);
                        if (!rel.equalsIgnoreCase("Etk.dwk")) {
                            DWFile copyFile = DWFile.get(copyTo.getParentPath() + "\\" + rel);
                            DWFile.get(copyFile.getParentPath()).createDirectories();
                            if (updFile.copyTo(copyFile, true)) {
                                copyFile.removeReadOnlyFlag();
                            } else {
                                logMessage(translate("!!Datei konnte nicht kopiert werden Ziel: %1", copyFile.getAbsolutePath()), MessageLogType.tmlError);
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Package values (saveCfg) overwrite the sections of the working copy (newCfg), while the
     * merge helpers keep selected local values. Differences in database version, license options
     * or plugins mark a configuration update. Any exception aborts the batch and returns false.
     */
    private boolean mergeConfigs(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        newCfg.beginBatch();
        try {
            if (newCfg.getDatabaseVersion() != saveCfg.getDatabaseVersion()) {
                configUpdate = true;
            }
            if (compareLicenseOptions(saveCfg, newCfg)) {
                configUpdate = true;
            }
            mergeDatabaseSection(saveCfg, newCfg);
            // The package's database version is set and saved before the security merge.
            // mergeSecurity recomputes the checksum, so it has to come after all Security values
            // are final.
            newCfg.setDouble("DATABASE/Version", saveCfg.getDatabaseVersion());
            newCfg.save();
            mergeSecurity(saveCfg, newCfg);
            mergeViewerSection(saveCfg, newCfg);
            mergeKnowledgeSection(saveCfg, newCfg);
            mergeRedsysSection(saveCfg, newCfg);
            newCfg.copyNode(saveCfg, "USER");
            newCfg.copyNode(saveCfg, "INSTALL");
            newCfg.copyNode(saveCfg, "Global");
            newCfg.copyNode(saveCfg, "Custom");
            newCfg.copyNode(saveCfg, "PRINT");
            newCfg.copyNode(saveCfg, "PRINTUSER");
            if (comparePlugins(saveCfg, newCfg)) {
                configUpdate = true;
            }
            newCfg.endBatch();
        } catch (Exception e) {
            newCfg.abortBatch();
            Logger2.getInstance().handleException(e);
            return false;
        }
        return true;
    }

    /**
     * Writes the session configuration into the working directory, then refuses the update,
     * returning null, when the package's Security checksum does not verify or its license serial
     * number differs from the current one. A failure while writing is only logged, and loading the
     * copy is still tried.
     */
    private EtkAppConfig prepareUpdateConfig(DWFile copyTo, DWFile currentCfg, EtkAppConfig saveCfg) throws IOException {
        XmlConfigContainer newCfgContainer = XmlConfigContainer.load(copyTo,
                                                                     false, false);
        newCfgContainer.beginBatch();
        try {
            newCfgContainer.flush();
            newCfgContainer.writeTo(currentCfg);
            newCfgContainer.endBatch();
        } catch (Exception e) {
            newCfgContainer.abortBatch();
            Logger2.getInstance().handleException(e);
        }
        EtkAppConfig newCfg = loadConfig(currentCfg, false);
        if (!saveCfg.getContainer("Security").verifyChecksum("Security")) {
            logMessage("Security" + SystemUtils.lineSeparator
                       + translate("!!Die Prüfsumme ist fehlerhaft!"), MessageLogType.tmlError);
            return null;
        }
        if (saveCfg.getLanguageFilter().getSerialNumber() != newCfg.getLanguageFilter().getSerialNumber()) {
            logMessage(translate("!!Update Konfiguration nicht mit unterschiedlicher Lizenznummer möglich"), MessageLogType.tmlError);
            return null;
        }
        return newCfg;
    }

    /**
     * Progress is counted in bytes: the total is the sum of all file lengths, and every copied
     * chunk adds its size. The cancel check is this manager. Etk.dwk and ignored names are left
     * out. Each target gets the source's modification time, even when its copy failed half way.
     */
    private boolean copyFilesWithProgress(DWFile sourcePath, DWFile destinationPath) {
        List<DWFile> files = UpdateManagerHelper.excludeFiles(UpdateManagerHelper.excludeFiles(sourcePath.listFilesRecursive(), IgnoredFileNames.ignoredFileNames),
                                                              new HashSet<>(Collections.singletonList("Etk.dwk")));
        progressMax = 0;
        for (DWFile file : files) {
            progressMax += file.length();
        }
        progressPos = 0;
        for (DWFile sourceFile : files) {
            if (cancelled) {
                return false;
            }
            notifyProgress();
            if (sourceFile.isFile()) {
                CloseCheckingOutputStream writeStream = null;
                CloseCheckingInputStream readStream = null;
                DWFile destinationFile = null;
                try {
                    destinationFile = DWFile.get(destinationPath + "\\" + sourceFile.getRelativePath(sourcePath));
                    if (!DWFile.get(destinationFile.getParentPath()).createDirectories()) {
                        logMessage(destinationFile.getParentPath() + " could not be created.", MessageLogType.tmlError);
                        return false;
                    }
                    readStream = sourceFile.getInputStream();
                    if (readStream == null) {
                        logMessage("Input Stream for " + destinationFile.getAbsolutePath() + " could not be obtained.", MessageLogType.tmlError);
                        return false;
                    }
                    writeStream = destinationFile.getOutputStream(false);
                    if (writeStream == null) {
                        logMessage(destinationFile.getAbsolutePath() + " cannot be written.", MessageLogType.tmlError);
                        return false;
                    }
                    Utils.copyStreamWithProgress(readStream,
                                                 writeStream,
                                                 false, false,
                                                 c -> {
                                                     progressPos += c;
                                                     notifyProgress();
                                                 },
                                                 this);
                } catch (Exception e) {
                    logException(e, MessageLogType.tmlError);
                    return false;
                } finally {
                    if (writeStream != null) {
                        writeStream.closeQuietly();
                    }
                    if (readStream != null) {
                        readStream.closeQuietly();
                    }
                    if (destinationFile != null) {
                        destinationFile.setLastModified(sourceFile.lastModified());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Does nothing and returns true without the Price-Base license or when the update folder is
     * missing. A licensed catalog that does not show prices fails. The folder must hold exactly
     * one file, and only that file is imported.
     */
    private boolean updatePrices(UpdateItem updateType, String updateDir) {
        boolean success = true;
        if (ViewerStarter.getInstance().getProject().isLicensed("Price-Base")) {
            if (!ViewerStarter.getInstance().getProject().isPriceVisible()) {
                logMessage(translate("!!Preisoption nicht freigeschaltet"), MessageLogType.tmlError);
                return false;
            }
            DWFile priceDir = DWFile.get(updateDir);
            if (priceDir.exists()) {
                List<DWFile> files = priceDir.listDWFiles();
                if (files.size() > 1) {
                    logMessage(translate("!!Fehler beim Preisupdate. Meherere Datendateien gefunden"), MessageLogType.tmlError);
                    return false;
                } else if (files.size() < 1) {
                    logMessage(translate("!!Fehler beim Preisupdate. Keine Datendatei gefunden"), MessageLogType.tmlError);
                    return false;
                } else {
                    if (files.get(0).exists()) {
                        PriceImporter importer = new PriceImportForm(ViewerStarter.getInstance().getMainConnector()).getImporter();
                        importer.getFileList().getRawLines().clear(); // only the one update file is imported (the configured DeleteOld applies)
                        success = importer.importFile(files.get(0).getPath(),
                                                      new ImportProgressListener() {
                                                          @Override
                                                          public void setMaximum(int progress) {
                                                              progressPos = progress;
                                                              notifyProgress();
                                                          }

                                                          @Override
                                                          public void setProgress(int progress) {
                                                              progressMax = progress;
                                                              notifyProgress();
                                                          }

                                                          @Override
                                                          public boolean isCanceled() {
                                                              return cancelled;
                                                          }
                                                      });
                        if (success) {
                            logMessage(translate("!!Preisupdate erfolgreich"), MessageLogType.tmlMessage);
                        } else {
                            logMessage(translate("!!Fehler beim Preisupdate"), MessageLogType.tmlError);
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Only a successfully staged program update sets dataImport, which then ends the run and leads
     * finishUpdate to start the external updater.
     */
    private boolean launchPpUpdate(UpdateItem updateType, String updateDir, boolean isLastUpd) {
        try {
            boolean success;
            success = runProgramUpdate(project.getProjectConfig(), updateDir, "EXTPARAM",
                                       updateType.getName(),
                                       DateUtils.formatDate(updateType.getDate().getTime()), isLastUpd);
            if (!success) {
                return false;
            }
            dataImport = true;
            return true;
        } catch (Exception e) {
            logException(e, MessageLogType.tmlError);
        }
        return false;
    }

    /**
     * Blocks until the upload callback arrives. Each setting with result paths is logged as a
     * failed upload, but only when the run was not cancelled.
     */
    public void uploadFiles() {
        logMessage(translate("!!Dateien werden hochgeladen."), MessageLogType.tmlMessage);
        ProgressListener2 progressListener = new ProgressListener2() {
            @Override
            public void reportProgress(ProgressReport progress) {
                onDownloadProgress(progress);
            }
        };
        DownloadCallback cb = new DownloadCallback() {
            @Override
            public void finished(List<DownloadPlan.Setting> settings) {
                waiting = false;
                if (!cancelled) {
                    for (DownloadPlan.Setting setting : settings) {
                        if (!setting.getResultPaths().isEmpty()) {
                            logMessage(translate("!!Datei konnte nicht hochgeladen werden. %1", setting.getOrigin()), MessageLogType.tmlError);
                        }
                    }
                }
            }
        };
        waiting = true;
        KnowledgeManagerUtils.uploadLocalNotes(project,
                                               progressListener,
                                               cb);
        while (waiting) {
            CharsetCodec.sleep(250L);
        }
    }

    /**
     * Uses the executable and INI staged in tempDir. A read-only configuration runs the updater
     * through ProcessUtils.executeAsUser, other configurations through execute. A missing
     * executable or a failed start adds the error message and returns false.
     */
    public boolean startProgramUpdater(EtkAppConfig config, List<String> messages) {
        boolean result = false;
        String iniName = tempDir.getFullPath() + "\\" + "pp_update.ini";
        String exePath = tempDir.getFullPath() + "\\" + "pp_update.exe";
        if (DWFile.get(exePath).exists()) {
            if (config.isReadOnly()) {
                result = ProcessUtils.executeAsUser(exePath, "\"" + iniName + "\"");
            } else {
                result = ProcessUtils.execute(exePath, "\"" + iniName + "\"");
            }
        }
        if (!result) {
            messages.add(translate("!!Fehler bei Start von Programmupdate"));
        }
        return result;
    }

    /**
     * Stages a program update: copies the package into a new temp folder, writes the INI, adds the
     * updater's program files from the working directory and makes sure the executable is there.
     * On failure or cancel the folder is deleted; on success it is kept for startProgramUpdater.
     */
    public boolean runProgramUpdate(EtkAppConfig config, String updDir,
                                    String extData, String name, String date, boolean isLastUpd) {
        boolean result = false;
        tempDir = DWFile.createTempDirectory("um");
        if (tempDir != null) {
            try {
                result = copyFilesWithProgress(DWFile.get(updDir), tempDir);
                if (!cancelled && result) {
                    writePpUpdateIni(config, extData,
                                     name, date, isLastUpd, tempDir.getFullPath());
                    result = copyProgramFiles(System.getProperty("user.dir"), tempDir.getFullPath());
                }
                if (!cancelled && result) {
                    String exePath = tempDir.getFullPath() + "\\" + "pp_update.exe";
                    if (!DWFile.get(exePath).exists()) {
                        logMessage(translate("!!Datei wurde nicht gefunden:") + " " + exePath, MessageLogType.tmlError);
                        result = false;
                    }
                }
            } catch (Exception e) {
                Logger2.logException(UpdateManagerLog.logger, LogType.ERROR, e);
                logMessage(translate("!!Erstellen INI-Datei fehlerhaft"), MessageLogType.tmlError);
                result = false;
            } finally {
                result &= !cancelled;
                if (!result) {
                    if (!tempDir.deleteRecursively()) {
                        logMessage(translate("!!Ordner %1 konnte nicht gelöscht werden.", tempDir.getName()), MessageLogType.tmlWarning);
                    }
                }
            }
        } else {
            logMessage(translate("!!Temp Verzeichnis konnte nicht angelegt werden"), MessageLogType.tmlError);
        }
        return result;
    }

    /**
     * Passes the current start parameters on to the updater, with openconfig replaced by the
     * session configuration path as a plain parameter and delfile pointing at the staging folder.
     * On the last update UPDATE and updatesToDo are removed. orgPath is taken out of the
     * parameters and moved to its own ORGPATH key.
     */
    private void writePpUpdateIni(EtkAppConfig config, String updateValue, String updateNo, String date,
                                  boolean isLastUpd, String copyTo) throws IOException {
        String iniName = copyTo + "\\" + "pp_update.ini";
        StartParameters params;
        UpdateManagerHelper.ensureLanguage(Session2.getInstance().getStartParameters(), project.getProjectConfig());
        params = Session2.getInstance().getStartParameters();
        // Die aktuellen Parameter komplett übertragen, openConfig wird jedoch durch die dwk-Datei ersetzt
        DWFile dwkFile = (DWFile)Session2.getInstance().getAttribute("session_dwk_file");
        if (params.hasParameter("openconfig")) {
            params.removeParameter("openconfig");
            params.setParameter(dwkFile.getAbsolutePath(), null);
        }
        // Verzeichnis zum löschen merken
        params.setParameter("delfile", copyTo);
        if (isLastUpd) {
            params.removeParameter("UPDATE");
            params.removeParameter("updatesToDo");
        }
        IniFile iniFile = new IniFile();
        iniFile.setString("COMMON", "ORGEXE",
                          System.getProperty("user.dir") + File.separator + "PPCatalog.exe");
        iniFile.setString("COMMON", "ORGEXECAPTION",
                          ViewerStarter.getInstance().getApplicationTitle());
        if (params.hasParameter("orgPath")) {
            String orgPath = params.removeParameter("orgPath");
            if (!StringUtil.allEmpty(orgPath)) {
                iniFile.setString("COMMON", "ORGPATH", orgPath);
            }
        }
        iniFile.setString("COMMON", "ORGPARAM",
                          params.buildCommandLine(true, false));
        iniFile.setString("COMMON", "EXTPARAM", updateValue);
        iniFile.setString("COMMON", "USEDWK", dwkFile.getAbsolutePath());
        iniFile.setString("COMMON", "LANGUAGE", config.getViewerLanguage());
        // PROGID is the id of the running process, written so the updater knows which process
        // belongs to the catalog application.
        iniFile.setInt("COMMON", "PROGID",
                       Kernel32.getCurrentProcessId());
        iniFile.setString("COMMON", "UPDATENR", updateNo);
        iniFile.setString("COMMON", "UPDATEDATE", date);
        // UPDATEREMOVEADMIN is only written for the last update of an administrator session.
        if (isLastUpd && ProcessUtils.isAdmin()) {
            iniFile.setString("COMMON", "UPDATEREMOVEADMIN", "1");
        }
        iniFile.save(DWFile.get(iniName),
                     TextEncoding.DEFAULT);
    }

    /**
     * Maps file names or patterns to whether they are required. A pattern with a folder prefix is
     * searched in that subfolder: "lang\PP_Update_lang_*.dll" looks for "PP_Update_lang_*.dll" in
     * <source>\lang\. Matches are copied flat into the staging folder. Iteration order of the
     * HashMap does not matter.
     */
    private boolean copyProgramFiles(String sourceDir, String destDir) {
        Map<String, Boolean> files = new HashMap<>();
        files.put("pp_update.exe", true);
        files.put("PP_Update_lang_*.dll", false);
        files.put("lang\\PP_Update_lang_*.dll", false);
        files.put("DWTheme.ini", false);
        files.put("DWTheme.msstyles", false);
        files.put("ipwork*.dll", true);
        boolean success = true;
        for (String name : files.keySet()) {
            if (StringUtil.containsChar(name, '*')) {
                String sourcePath = sourceDir;
                if (name.contains("\\")) {
                    String midFolder = name.substring(0, name.indexOf("\\") + 1);
                    sourcePath = StringUtil.ensureTrailingChar(sourceDir, '\\') + midFolder;
                    name = name.substring(midFolder.length());
                }
                String pattern = name;
                String[] names = DWFile.get(sourcePath).list((dir, name1) -> StringUtil.matchesWildcard(pattern, name1, false));
                for (String pathName : names) {
                    // The flag is looked up with the name after the folder prefix was removed,
                    // which is also a key in the map.
                    success &= copyFileIfMissing(sourcePath, destDir, pathName, files.get(name));
                }
            } else {
                success &= copyFileIfMissing(sourceDir, destDir, name, files.get(name));
            }
        }
        return success;
    }

    /**
     * An existing target is left untouched. A failed copy only fails the call, and only logs an
     * error, when the file is required.
     */
    private boolean copyFileIfMissing(String sourceDir, String destDir, String name, boolean isMandatory) {
        DWFile sourcePath = DWFile.get(sourceDir + "\\" + name);
        DWFile destPath = DWFile.get(destDir + "\\" + name);
        boolean success = true;
        if (!destPath.exists()) {
            if (!sourcePath.copyTo(destPath, false)) {
                if (isMandatory) {
                    logMessage(translate("!!Datei %1 konnte nicht kopiert werden",
                                         sourcePath.getFileName(true)), MessageLogType.tmlError);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Does nothing for a read-only configuration. A failure aborts the batch without logging.
     */
    public void clearUpdatesToDo() {
        if (project.getProjectConfig().isReadOnly()) {
            return;
        }
        project.getProjectConfig().beginBatch();
        try {
            project.getProjectConfig().removeEntry("VIEWER/UpdatesToDo");
            project.getProjectConfig().endBatch();
        } catch (Exception e) {
            project.getProjectConfig().abortBatch();
        }
    }

    /**
     * Converts tables from the end of the list backwards and saves the shortened list after each
     * one. With [A, B, C], C is converted and [A, B] saved, then B and [A], then A and []. An
     * interruption therefore leaves exactly the unconverted names.
     */
    private boolean importChangedTables(EtkProject sourceProject, List<String> tableNames,
                                        EtkProject targetProject, EtkAppConfig cfg) {
        boolean success = true;
        if (!tableNames.isEmpty()) {
            logMessage(translate("!!Aktualisierung der Datenbankstruktur wird durchgeführt"), MessageLogType.tmlMessage);
            logMessage(translate("!!Import des Tabelleninhalt geänderter Tabellen"), MessageLogType.tmlMessage);
            for (int i = tableNames.size() - 1; i >= 0; i--) {
                String tableName = tableNames.get(i);
                logMessage(translate("!!%1 wird importiert", tableName), MessageLogType.tmlMessage);
                new DbTableConverter().convertTable(sourceProject, tableName, false, targetProject);
                tableNames.remove(i);
                saveUpdateTables(cfg, tableNames);
            }
        }
        return success;
    }

    /**
     * Sichert vor einem Update spezielle alte Werte des Security-Blocks, die nicht
     * durch das Update an den neuen Stand angeglichen werden dürfen
     */
    private void mergeSecurity(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        List<String> pluginNames;
        List<String> pluginIDs;
        String expDate; // das alte Ablaufdatum darf nicht ersetzt werden
        boolean withExp; // der alte Flag darf nicht ersetzt werden
        String catCreate; // Katalog-Erstelldatum darf nicht überschrieben werden
        String catUpdate; // optional. letztes Update Datum in dwk merken
        String lastAskUpdate;
        // Sicherung der relevanten Daten
        pluginNames = newCfg.getChildNames("Security/Plugin");
        pluginIDs = new ArrayList<>();
        for (String plugin : pluginNames) {
            pluginIDs.add(newCfg.getStringOrDefault("Security/Plugin/" + plugin
                                                    + "/PluginID", ""));
        }
        withExp = newCfg.getBoolean("Security/WithExpires", false);
        expDate = newCfg.getStringOrDefault("Security/Expires", "");
        catCreate = newCfg.getStringOrDefault("Security/CatalogCreateDate", "");
        catUpdate = newCfg.getStringOrDefault("Security/CatalogLastUpdateDate", "");
        lastAskUpdate = newCfg.getStringOrDefault("Security/CatalogAskUpdateDate", "");
        // eigentliches Übertragen aller Werte in den Merge-Block
        newCfg.copyNode(saveCfg, "Security");
        newCfg.setBoolean("Security/WithExpires", withExp); // Flag unverändert
        newCfg.setStringValue("Security/Expires", expDate); // Expires unverändert
        // CatalogCreateDate darf nicht überschrieben werden
        newCfg.setStringValue("Security/CatalogCreateDate", catCreate);
        // The last update and last ask dates are kept only when the current configuration has a
        // value; otherwise the package's value stays.
        if (!catUpdate.isEmpty()) {
            newCfg.setStringValue("Security/CatalogLastUpdateDate", catUpdate);
        }
        if (!lastAskUpdate.isEmpty()) {
            newCfg.setStringValue("Security/CatalogAskUpdateDate", lastAskUpdate);
        }
        // Wiederherstellen PluginIDs
        for (int i = 0; i < pluginNames.size(); i++) {
            // PluginIDs dürfen nicht verändert werden
            newCfg.setStringValue("Security/Plugin/" + pluginNames.get(i) + "/PluginID",
                                  pluginIDs.get(i));
        }
        // Setzen der Security-Checksums
        newCfg.getContainer("Security").updateChecksum("Security");
    }

    /**
     * @param saveCfg alte Daten
     * @param newCfg  aktuelle Daten
     * @return Hat es eine Änderung gegeben?
     */
    private boolean compareLicenseOptions(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        List<String> newLicenseOptions = newCfg.getStringList("Lizenz/Optionen");
        List<String> oldLicenseOptions = saveCfg.getStringList("Lizenz/Optionen");
        newCfg.copyNode(saveCfg, "Lizenz");
        if (!Utils.listsEqual(newLicenseOptions, oldLicenseOptions)) {
            return true;
        }
        return false;
    }

    /**
     * @param saveCfg alte Daten
     * @param newCfg  aktuelle Daten
     * @return Hat es eine Änderung gegeben?
     */
    private boolean comparePlugins(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        Map<String, String> newPluginList = newCfg.getAllValues("Plugin");
        Map<String, String> oldPluginList = saveCfg.getAllValues("Plugin");
        newCfg.copyNode(saveCfg, "Plugin");
        if (!Utils.mapsEqual(newPluginList, oldPluginList, null)) {
            return true;
        }
        return false;
    }

    /**
     * Übernimmt die DATABASE-Section, behält aber den DB-Typ-Block, das Rootverzeichnis und das Volltext-Passwort bei.
     *
     * @param saveCfg saveCfg alte Daten
     * @param newCfg  newCfg  aktuelle Daten
     */
    private void mergeDatabaseSection(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        SecureString pass;
        XmlConfigContainer cont;
        XmlConfigContainer newCont;
        EtkAppConfig oldCfg;
        String dbSection;
        // Einzig das Password darf nicht übertragen werden
        pass = newCfg.getSecureString("DATABASE/Doku/Volltext/Password", new SecureString());
        // Die bisherige DB-Section zwischenspeichern
        cont = XmlConfigContainer.createEmpty();
        newCont = XmlConfigContainer.createEmpty();
        oldCfg = new EtkAppConfig(newCont, cont);
        dbSection = "DATABASE/" + newCfg.getStringOrDefault("DATABASE/TYP", "H2Database");
        oldCfg.copyNode(newCfg, dbSection);
        oldCfg.copyNode(newCfg, "DATABASE/Rootknoten");
        newCfg.copyNode(saveCfg, "DATABASE");
        // und das Passwort wieder zurückschreiben
        newCfg.setSecureString("DATABASE/Doku/Volltext/Password", pass);
        // Die eigene DB-Sektion wird durch die ursprünglichen Daten ersetzt
        newCfg.copyNode(oldCfg, dbSection);
        newCfg.copyNode(oldCfg, "DATABASE/Rootknoten");
    }

    /**
     * CD-Start keeps the local value; the rest of VIEWER comes from the package.
     */
    private void mergeViewerSection(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        boolean oldCDStart = newCfg.getBoolean("VIEWER/CD-Start", false);
        newCfg.copyNode(saveCfg, "VIEWER");
        newCfg.setBoolean("VIEWER/CD-Start", oldCDStart);
    }

    private void mergeKnowledgeSection(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        newCfg.copyNode(saveCfg, "USER/Plugin/KnowledgeManager/LastSynchronization");
    }

    /**
     * The installed update list, the last configuration and data update numbers, Fixed,
     * CopyFilterMode and CryptionMode keep their local values. The finally block puts back the
     * update list and numbers even when copying the node throws.
     */
    private void mergeRedsysSection(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        boolean fixFest = newCfg.getBoolean("REDSYS/Update/Fixed", false);
        String filterMode = newCfg.getStringOrDefault("REDSYS/Update/CopyFilterMode", "");
        int cryptMode = newCfg.getInt("REDSYS/Update/CryptionMode", 0);
        String updateList = newCfg.getStringOrDefault("REDSYS/Update/UpdateList", "");
        String cfgLastUpdate = "REDSYS/Update/LastUpdate" + UpdateManagerUpdateTyp.cConfigUp.getToken();
        String datLastUpdate = "REDSYS/Update/LastUpdate" + UpdateManagerUpdateTyp.cDataUp.getToken();
        String cfgLastUpdateNumber = newCfg.getStringOrDefault(cfgLastUpdate, "");
        String datLastUpdateNumber = newCfg.getStringOrDefault(datLastUpdate, "");
        try {
            newCfg.copyNode(saveCfg, "REDSYS/Update");
        } finally {
            newCfg.setStringValue("REDSYS/Update/UpdateList", updateList);
            newCfg.setStringValue(cfgLastUpdate, cfgLastUpdateNumber);
            newCfg.setStringValue(datLastUpdate, datLastUpdateNumber);
        }
        newCfg.setBoolean("REDSYS/Update/Fixed", fixFest);
        newCfg.setStringValue("REDSYS/Update/CopyFilterMode", filterMode);
        newCfg.setInt("REDSYS/Update/CryptionMode", cryptMode);
        newCfg.copyNode(saveCfg, "REDSYS/Export/ShopBasketSimple");
        newCfg.copyNode(saveCfg, "REDSYS/IMPORT/Preise");
    }

    /**
     * Only package tables are walked. A table that is new in the package or whose definition is
     * not equal to the current one is listed; tables that exist only locally are ignored.
     */
    private List<String> collectTableDifferences(EtkAppConfig saveCfg, EtkAppConfig newCfg) {
        List<String> tableList = new ArrayList<>();
        EtkDbTables oldTables = saveCfg.getDbConfig();
        EtkDbTables newTables = newCfg.getDbConfig();
        for (DbAttributeTable table1 : oldTables.getTables()) {
            // Tabelle ist in beiden Dateien vorhanden >> nun Struktur vergleichen
            DbAttributeTable table2 = newTables.findTable(table1.getName());
            if (table2 != null) {
                if (!table1.equals(table2)) {
                    tableList.add(table1.getName());
                }
            } else {
                tableList.add(table1.getName());
            }
        }
        return tableList;
    }

    private boolean copyDocumentPool(String updateDir) {
        logMessage(translate("!!Dokumentenpool kopieren"), MessageLogType.tmlMessage);
        DWFile basePdfDir = DWFile.get(updateDir + "\\Doku");
        if (basePdfDir.exists()) {
            for (DWFile pdfDoc : basePdfDir.listFilesRecursive()) {
                if (cancelled) {
                    return false; // Abbrechen wird durch false signalisiert
                }
                if (pdfDoc.isDirectory()) {
                    continue;
                }
                String subPath = pdfDoc.getParentPath().substring(basePdfDir.getAbsolutePath().length());
                DWFile pdfDestDocument = DWFile.get(pdfDir + "\\" + pdfDoc.getFileName(true));
                if (subPath.length() > 0) {
                    pdfDestDocument = DWFile.get(pdfDir + subPath + "\\" + pdfDoc.getFileName(true));
                    DWFile.get(pdfDestDocument.getParentPath()).createDirectories();
                }
                if (pdfDestDocument.exists()) {
                    // While renaming an existing target to itself fails, the user is asked to
                    // retry or cancel; Cancel ends the copy with false.
                    while (!pdfDestDocument.renameTo(pdfDestDocument)) {
                        String title = translate("!!Datei konnte nicht kopiert werden Ziel: %1", pdfDestDocument.getAbsolutePath());
                        logMessage(title, MessageLogType.tmlWarning);
                        ModalResult result = MessageDialogs.show(title,
                                                                 translate("!!Dokument konnte nicht Kopiert werden"), MessageDialogIcon.ERROR,
                                                                 MessageDialogButtons.RETRY, MessageDialogButtons.CANCEL);
                        if (result == ModalResult.CANCEL) {
                            return false;
                        }
                    }
                }
                while (!pdfDoc.copyTo(pdfDestDocument, true)) {
                    String title = translate("!!Datei konnte nicht kopiert werden Ziel: %1", pdfDestDocument.getAbsolutePath());
                    logMessage(title, MessageLogType.tmlWarning);
                    ModalResult result = MessageDialogs.show(title,
                                                             translate("!!Dokument konnte nicht Kopiert werden"), MessageDialogIcon.ERROR,
                                                             MessageDialogButtons.RETRY, MessageDialogButtons.CANCEL);
                    if (result == ModalResult.CANCEL) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Records the update in three places: the installed list, the database key and the
     * configuration entry for the update's type.
     */
    private void recordUpdate(UpdateItem update) {
        addToUpdateList(update.getName());
        storeUpdateInDatabase(update);
        storeUpdateInConfig(update);
    }

    /**
     * After a program update was staged nothing is recorded. Duplicate names are skipped, but the
     * list is saved on every call.
     */
    protected void addToUpdateList(String updateNumber) {
        if (isDataImport()) {
            return;
        }
        if (updateList.indexOf(updateNumber) == -1) {
            updateList.add(updateNumber);
        }
        UpdateManagerHelper.saveUpdateList(project.getProjectConfig(), updateList, updates);
    }

    /**
     * Synchronized on the configuration, with the active variant cleared so the value goes into
     * the base configuration rather than a variant; the variant is restored in every case. A
     * failed write aborts the batch without logging.
     */
    private void storeUpdateInConfig(UpdateItem update) {
        EtkAppConfig cfg = project.getProjectConfig();
        synchronized (cfg) {
            cfg.beginBatch();
            String oldPath = cfg.getActiveVariant();
            try {
                cfg.setActiveVariant("");
                cfg.setStringValue("REDSYS/Update/LastUpdate" + update.getType().getToken(), update.getName());
                cfg.endBatch();
            } catch (Exception e) {
                cfg.abortBatch();
            } finally {
                cfg.setActiveVariant(oldPath);
            }
        }
    }

    /**
     * The key is "LastUpdate" plus the type token, so a later update of the same type overwrites
     * it. A failure is rolled back without logging.
     */
    private void storeUpdateInDatabase(UpdateItem update) {
        CachedEtkDb db = project.getDatabase2();
        db.startTransaction();
        try {
            db.setKeyValue("LastUpdate" + update.getType().getToken(),
                           update.getName());
            db.commitChanges();
        } catch (Exception e) {
            db.rollback();
        }
    }

    /**
     * Extracts the plan entry's target into updateDir\<name> and returns that path, or "" when
     * cancelled on entry. A missing source file sets cancelled.
     */
    private String unpackUpdate(String updateName, DownloadPlan.Setting setting) {
        String msg = "";
        String dir = "";
        progressMax = 0;
        progressPos = 0;
        if (!cancelled) {
            String source = setting.getTarget();
            if (DWFile.get(source).exists()) {
                dir = updateDir + "\\" + updateName;
                if (!DWFile.get(dir).exists()) {
                    if (!DWFile.get(dir).exists()) {
                        if (DWFile.get(dir).createDirectories()) {
                            logMessage(translate("!!Verzeichnis %s angelegt", dir), MessageLogType.tmlMessage);
                        } else {
                            logMessage(translate("!!Verzeichnis %s konnte nicht angelegt werden", dir), MessageLogType.tmlError);
                        }
                    }
                } else {
                    logMessage(translate("!!Inhalt von Verzeichnis %s wurde gelöscht", dir), MessageLogType.tmlMessage);
                }
            } else {
                logMessage(translate("!!Datei %s nicht auf dem Server gefunden", source), MessageLogType.tmlError);
                cancelled = true;
            }
            logMessage(translate("!!Datei wird entpackt"), MessageLogType.tmlMessage);
            if (!cancelled && (setting.getResultPaths().isEmpty())) {
                String sourceFile = setting.getTarget();
                String dest = dir;
                boolean hasException = false;
                try {
                    ProgressTracker progressTracker = new ProgressTracker("") {
                        @Override
                        public void reportProgress(double pos, String message) {
                            progressPos = pos;
                            notifyProgress();
                        }
                    };
                    CancelActionCheck cancelCheck = new CancelActionCheck() {
                        @Override
                        public boolean isCancelAction() {
                            return cancelled;
                        }
                    };
                    progressMax = 100;
                    progressPos = 0;
                    // Progress runs from 0 to 100 in 100 steps over the uncompressed size. Entry
                    // names are read as CP850, and 32 KiB are copied at a time.
                    progressTracker.setTotal(ZipUtils.getZipUncompressedSize(sourceFile, "CP850"));
                    progressTracker.setStepCount(100);
                    // A false result from extractFromZip counts like an exception, so an
                    // incomplete extraction sets cancelled and stops the run.
                    hasException = !ZipUtils.extractFromZip(dest, sourceFile, null, null, progressTracker, cancelCheck, "CP850", 32 * 1024);
                    onUnpackFinished();
                } catch (Exception e) {
                    Logger2.logException(UpdateManagerLog.logger, LogType.ERROR, e);
                    hasException = true;
                    msg = e.getLocalizedMessage();
                }
                if (hasException) {
                    cancelled = true;
                    if ((msg != null) && !msg.isEmpty()) {
                        logMessage(translate("!!Fehler beim Entpacken: %s", msg), MessageLogType.tmlError);
                    } else {
                        logMessage(translate("!!Fehler beim Entpacken"), MessageLogType.tmlError);
                    }
                } else {
                    if (!cancelled) {
                        logMessage(translate("!!Dateien wurden entpackt"), MessageLogType.tmlMessage);
                    }
                }
            }
        }
        progressPos = 0;
        notifyProgress();
        return dir;
    }

    /**
     * Needs twice the compressed size plus the uncompressed size plus 10,000,000 bytes. Compressed
     * 200,000,000 and uncompressed 500,000,000 need 910,000,000; with 800,000,000 usable, the
     * missing 110,000,000 bytes are shown as 104 MB after integer division. A missing file passes,
     * and a usable space of zero fails without a message.
     */
    public boolean hasEnoughSpace(String targetFile) {
        DWFile targetFolder = DWFile.get(targetFile);
        if (!targetFolder.exists()) {
            return true;
        }
        long uncompressedSize = ZipUtils.getZipUncompressedSize(targetFile, "CP850");
        long compressedSize = 0;
        long safety = 10000000;
        ZipFile zip = null;
        try {
            zip = new ZipFile(targetFile, "CP850");
            Enumeration<? extends ZipEntry> en = zip.getEntries();
            while (en.hasMoreElements()) {
                compressedSize += en.nextElement().getCompressedSize();
            }
        } catch (IOException e) {
            Logger2.logException(UpdateManagerLog.logger, LogType.ERROR, e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }

        long availableSpace = DWFile.get(targetFile).getUsableSpace();
        boolean hasSpace = availableSpace > 0;
        if (hasSpace) {
            if (compressedSize * 2 + uncompressedSize + safety > availableSpace) {
                hasSpace = false;
                logMessage(translate("!!Es ist nicht genügend Platz auf Laufwerk %1 verfügbar.", DWFile.getDrive(targetFile)), MessageLogType.tmlError);
                long missing = (compressedSize * 2 + uncompressedSize + safety - availableSpace) / (1024 * 1024);
                logMessage(translate("!!Es werden %1 MB zusätzlicher freier Speicherplatz benötigt.", Long.toString(missing)),
                           MessageLogType.tmlError);
                MessageDialogs.showError(translate("!!Es ist nicht genügend Platz auf Laufwerk %1 verfügbar.", DWFile.getDrive(targetFile))
                                         + "\n"
                                         + translate("!!Es werden %1 MB zusätzlicher freier Speicherplatz benötigt.", Long.toString(missing)));
            }
        }
        return hasSpace;
    }

    /**
     * Empty; a subclass can override it. It is called after each extraction that did not throw.
     */
    protected void onUnpackFinished() {
    }

    /**
     * Adds a logger line for a task, which setTaskDone later marks using the same caption.
     */
    public void beginTask(String caption) {
        if (logger != null) {
            logger.addLine(caption);
        }
    }

    public void setTaskDone(String caption, boolean undo) {
        if (logger != null) {
            logger.setWaiting(caption, undo);
        }
    }

    /**
     * Returns cancelled, so the index builder or any other caller stops as soon as the user
     * cancels. The message goes straight to the logger, bypassing logMessage, so it neither raises
     * errorCount nor reaches the log file.
     */
    @Override
    public boolean onProgress(double pos, double max, String message, MessageLogType messageType) {
        if (max != progressMax) {
            progressMax = max;
        }
        progressPos = pos;
        progressMessage = message;
        progressType = messageType;
        notifyProgress();
        if (logger != null) {
            logger.logMessage(message, messageType, false);
        }
        return cancelled;
    }

    /**
     * Copies the loader's progress report into the shared fields and notifies the listener.
     */
    private void onDownloadProgress(ProgressReport progress) {
        if (progress.getProgress() != progressMax) {
            progressMax = progress.getProgress();
        }
        progressPos = progress.getTotal();
        progressMessage = progress.getMessage();
        progressType = progress.getType();
        notifyProgress();
    }

    /**
     * Empty; a subclass can override it. It runs on the calling thread before the session and list
     * checks in startUpdate.
     */
    protected void onStart(List<String> updates) {
    }

    /**
     * Blocks the calling thread, polling the loader every 250 ms, then checks the result. Loader
     * errors mark the state unavailable and show the connection error. A missing update.txt only
     * shows a message. Otherwise the catalog is loaded and UpdateState.changed reflects whether it
     * loaded.
     */
    public UpdateManager.UpdateState checkForUpdates() {
        prepareDownload();
        while (!downloader.isCancelled()) {
            CharsetCodec.sleep(250L);
        }
        String updateFile = updateDir + "\\" + "update.txt";
        List<String> errors = downloader.getResultFiles();
        updateState.setErrors(errors);
        if (!errors.isEmpty()) {
            updateState.setAvailable(false);
            updateState.setChanged(false);
            showMessage(buildConnectionError(), MessageLogType.tmlError);
        } else if (!DWFile.get(updateFile).exists()) {
            showMessage(translate("!!Keine Aktualisierung vorhanden!"), MessageLogType.tmlError);
        } else {
            updateState.setAvailable(true);
            updateState.setChanged(loadUpdateList(updateFile));
            if ((!hasDataUpdate()) && (!hasPriceUpdate()) && (!hasProgramUpdate()) && hasNoteUpdate()) {
                logCompletion();
            }
        }
        return updateState;
    }

    /**
     * Uses the first plan setting's URL prefix to show where update.txt was looked for, with
     * wording that depends on the loader type.
     */
    private String buildConnectionError() {
        String updatePath;
        String message = translate("!!Kein erfolgreicher Zugriff auf Updates.");
        if (downloader instanceof FileCopyLoader) {
            updatePath = DWFile.combine(((FileCopyLoader)downloader).getSettings().getSettingList().get(0).getUrlPrefix(),
                                        "update.txt").getAbsolutePath();
            message += "\n\n" + translate("!!Ungültiger Dateipfad:") + "\n" + updatePath;
        } else if (downloader instanceof FtpLoader) {
            updatePath = StringUtil.ensureTrailingChar(((FtpLoader)downloader).getSettings().getSettingList().get(0).getUrlPrefix(), '/')
                         + "update.txt";
            message += "\n\n" + translate("!!FTP-Verbindung konnte nicht aufgebaut werden:") + "\n" + updatePath;
        } else if (downloader instanceof SftpLoader) {
            updatePath = StringUtil.ensureTrailingChar(((SftpLoader)downloader).getSettings().getSettingList().get(0).getUrlPrefix(), '/')
                         + "update.txt";
            message += "\n\n" + translate("!!SFTP-Verbindung konnte nicht aufgebaut werden:") + "\n" + updatePath;
        } else if (downloader instanceof HttpLoader) {
            updatePath = StringUtil.ensureTrailingChar(((HttpLoader)downloader).getSettings().getSettingList().get(0).getUrlPrefix(), '/')
                         + "update.txt";
            message += "\n\n" + translate("!!HTTP-Verbindung konnte nicht aufgebaut werden") + "\n" + updatePath;
        }
        return message;
    }

    /**
     * Resets errorCount and actions, empties the update directory, and starts a loader for
     * update.txt only. The completion callback sets available to false; checkForUpdates sets it to
     * true again if the file arrived.
     */
    private void prepareDownload() {
        errorCount = 0;
        actions.clear();
        DWFile udir = DWFile.get(updateDir);
        if (udir.exists()) {
            if (!udir.deleteWithRetries(5)) {
                logMessage(translate("!!Inhalt des Ordners '%1' konnte nicht gelöscht werden.", updateDir), MessageLogType.tmlWarning);
            }
        }
        ConnectionSettings settings = new ConnectionSettings();
        settings.load(project.getProjectConfig(), "USER/Update", ConnectionConfigType.DOWNLOAD);
        applyOfflinePath(settings);
        downloader = FileLoader.create(settings, updateDir);
        downloader.add("update.txt");
        downloader.setProgressType(LoaderProgressTypes.SIZE);
        ExecutionTask listener = new ExecutionTask() {
            @Override
            public void run(ExecutionResult cpe) {
                onDownloadFinished();

            }
        };
        downloader.start(listener);

    }

    private void onDownloadFinished() {
        updateState.setAvailable(false);
    }

    /**
     * When the plugin settings LastUpdateNumber and SaveUpdateInDB are both non-empty, the
     * installed list is replaced by that single number.
     */
    private void applyLastUpdateNumber(List<String> updateList2) {
        String newestUpdate = EtkPluginApi.getSettingValue("LastUpdateNumber");
        if (!newestUpdate.isEmpty() && !EtkPluginApi.getSettingValue("SaveUpdateInDB").isEmpty()) {
            updateList2.clear();
            updateList2.add(newestUpdate);
        }
    }

    /**
     * The catalog folder is the folder holding update.txt. The load result becomes
     * UpdateState.changed, and the actions are rebuilt from the flagged items.
     */
    private boolean loadUpdateList(String updateFile) {
        updateList = project.getProjectConfig().getStringList("REDSYS/Update/UpdateList");
        applyLastUpdateNumber(updateList);
        updates.setFolder(DWFile.get(updateFile).getParentDWFile().getFullPath());
        boolean result = updates.load();
        collectActions();
        return result;
    }

    private void collectActions() {
        // Starts from an empty set on each load, so flags from an earlier check do not linger.
        actions = EnumSet.noneOf(UpdateManagerAction.class);
        for (UpdateItem item : updates.getItems()) {
            if (item.isFlagged()) {
                addAction(item.getType());
            }
        }

    }

    /**
     * In silent mode messages only go to the log, where an error also raises errorCount. Otherwise
     * a dialog is shown and errorCount is left unchanged.
     */
    private void showMessage(String message, MessageLogType messageType) {
        if (silentMode) {
            logMessage(message, messageType);
        } else {
            if (messageType == MessageLogType.tmlError) {
                MessageDialogs.showError(message);
            } else {
                MessageDialogs.showMessage(message);
            }
        }
    }

    /**
     * Rebuilds the actions from the chosen names only. Unknown names and unflagged items add
     * nothing.
     */
    public void selectUpdates(List<String> updateList2) {
        actions = EnumSet.noneOf(UpdateManagerAction.class);
        for (String name : updateList2) {
            int index = getAllUpdateNames().indexOf(name);
            if (index > -1) {
                if (updates.getItem(index).isFlagged()) {
                    addAction(updates.getItem(index).getType());
                }
            }
        }
    }

    /**
     * Several update types can map to the same action; the set keeps each action once.
     */
    private void addAction(UpdateManagerUpdateTyp updateType) {
        actions.add(updateType.getAction());
    }

    public boolean hasDataUpdate() {
        return actions.contains(UpdateManagerAction.umData);
    }

    public boolean hasNoteUpdate() {
        return actions.contains(UpdateManagerAction.umNote);
    }

    public boolean hasPriceUpdate() {
        return actions.contains(UpdateManagerAction.umPrice);
    }

    public boolean hasProgramUpdate() {
        return actions.contains(UpdateManagerAction.umProgram);
    }

    public boolean hasConfigUpdate() {
        return actions.contains(UpdateManagerAction.umConfig);
    }

    public boolean hasCustomUpdate() {
        return actions.contains(UpdateManagerAction.umCustomUp);
    }

    /**
     * Der Anwender hat das Programmupdate abgelehnt: es wird aus den anstehenden Aktionen genommen, die
     * übrigen Aktualisierungen bleiben ausgewählt.
     */
    public void cancelProgramUpdate() {
        actions.remove(UpdateManagerAction.umProgram);
    }

    public void setSilentMode(boolean b) {
        silentMode = b;
    }

    public void setUpdateLogger(UpdateMessageListener logger) {
        this.logger = logger;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /**
     * A non-static inner class: hasUpdates calls the outer getApplicableUpdateNames, so it needs
     * the manager's productCode and catalog.
     */
    public class UpdateState {

        private boolean available = false;
        private boolean changed = false;
        private List<String> errors = new ArrayList<>();

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public List<String> getErrors() {
            return errors;
        }

        /**
         * Die Prüfung war erfolgreich, wenn die Liste der Aktualisierungen ohne Fehler geladen wurde.
         */
        public boolean isSuccessful() {
            return available && errors.isEmpty();
        }

        /**
         * Es gibt Aktualisierungen, wenn die Liste geladen wurde und mindestens eine davon zum Produkt passt.
         */
        public boolean hasUpdates() {
            return available && !getApplicableUpdateNames().isEmpty();
        }

        public void setErrors(List<String> errors) {
            // Keeps the list it is given; checkForUpdates passes the loader's result list here.
            this.errors = errors;
        }

    }

    public boolean isDataImport() {
        return dataImport;
    }

    public void setProject(EtkProject project) {
        this.project = project;
    }

    public boolean isCancelled2() {
        return cancelled;
    }

    /**
     * Only the first call has an effect. It also stops the current loader, which ends a download
     * that is still blocking a poll loop.
     */
    public void cancel() {
        if (!isCancelled()) {
            cancelled = true;
            if (downloader != null) {
                downloader.cancel();
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public UpdateItem getCurrentUpdate() {
        return currentUpdate;
    }

    /**
     * Both folders are deleted with up to 10 retries; a folder that cannot be deleted only
     * produces a warning.
     */
    public void cleanupFolders() {
        DWFile udir = DWFile.get(updateDir);
        if (udir.exists()) {
            if (!udir.deleteWithRetries(10)) {
                logMessage(translate("!!Ordner %1 konnte nicht gelöscht werden.", updateDir), MessageLogType.tmlWarning);
            }
        }
        if ((workDir != null) && workDir.exists()) {
            if (!workDir.deleteWithRetries(10)) {
                logMessage(translate("!!Ordner %1 konnte nicht gelöscht werden.", workDir.getName()), MessageLogType.tmlWarning);
            }
        }

    }

    public void onTableChanged(Table tab) {
        // nothing to do here
    }

    public String getLabelText(StartParameters params) {
        return "";
    }

}
