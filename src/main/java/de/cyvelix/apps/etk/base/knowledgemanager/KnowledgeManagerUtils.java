/*
 * Static helpers for knowledge-manager synchronisation: opening the notes dialog, uploading local
 * XML notes, downloading an update archive or a bulletin info file into a temp work directory,
 * unpacking the archive and importing its XML files into database tables. Connection settings for
 * upload and download are read from the project configuration by createConnectionConfig. A full
 * update runs downloadKmUpdate, then unpackKmUpdate, then importServiceBulletins with the
 * directory it returns; every download first empties the shared work directory, so a second
 * download between these steps deletes the archive.
 */
package de.cyvelix.apps.etk.base.knowledgemanager;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.DownloadCallback;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.DownloadListener;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.NotesSettingsDialog;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.TableImporter;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionConfigType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderFactory;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderProgressTypes;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressListener2;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressReport;
import de.cyvelix.framework.modules.gui.misc.downloader.Uploader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ProgressTracker;
import de.cyvelix.util.misc.ZipUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnowledgeManagerUtils {

    /**
     * Wraps openNotesDialog in a listener so the dialog opens on whichever form the listener is
     * applied to, with the onlyLocal flag fixed at creation.
     */
    public static EventListenerBase createNotesAction(final boolean onlyLocal) {
        return new EventListenerBase() {
            @Override
            public void apply(final BaseForm baseForm) {
                openNotesDialog(baseForm, onlyLocal);
            }
        };
    }

    public static void openNotesDialog(final BaseForm baseForm, boolean onlyLocal) {
        NotesSettingsDialog notesSettingsDialog = new NotesSettingsDialog(baseForm.getConnector(), baseForm, onlyLocal);
        notesSettingsDialog.show();
    }

    public static void uploadLocalNotes(EtkProject project, ProgressListener2 progressListener, DownloadCallback downloadCallback) {
        File defaultNotesFolder = DWFile.fromFile(ApplicationDirs.getUserAppDataRoot());
        String defaultPath = defaultNotesFolder.getAbsolutePath();

        // The notes folder comes from the user config key, falling back to the user application
        // data root.
        String localNotesPath = project.getProjectConfig().getString("USER/Plugin/KnowledgeManager/LocalNotesFolder", defaultPath);

        Uploader uploader = Uploader.create(createConnectionConfig(project, ConnectionConfigType.UPLOAD), localNotesPath);
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String extension = DWFile.fromPath(name).getExtension();
                // The comparison is case-sensitive, so only files whose extension is exactly
                // ".xml" are uploaded.
                if (extension.equals(".xml")) {
                    return true;
                }
                return false;
            }
        };

        List<DWFile> uploadDirList = DWFile.fromPath(localNotesPath).listDWFiles(filter);
        for (DWFile currentFileInUploadDir : uploadDirList) {
            uploader.add(currentFileInUploadDir.getAbsolutePath());
        }

        // Progress is reported by file count, unlike the size-based progress of the update
        // download.
        uploader.setProgressType(LoaderProgressTypes.COUNT);
        uploader.setProgressListener(progressListener);

        // When the upload task runs, the callback gets the uploader's per-file setting list.
        uploader.start(new ExecutionTask() {
            @Override
            public void run(ExecutionResult executionResult) {
                downloadCallback.finished(uploader.getSettings().getSettingList());
            }
        });
    }

    /**
     * Fetches KMUpdate.zip into the freshly emptied work directory, where unpackKmUpdate later
     * looks for it by that name.
     */
    public static void downloadKmUpdate(final EtkProject etkProject, ProgressListener2 progressListener, DownloadCallback downloadCallback) {
        final LoaderFactory loader = createDownloader(createConnectionConfig(etkProject, ConnectionConfigType.DOWNLOAD));
        loader.add("KMUpdate.zip");
        loader.setProgressType(LoaderProgressTypes.SIZE);
        loader.setProgressListener(progressListener);
        loader.start(new ExecutionTask() {
            @Override
            public void run(ExecutionResult executionResult) {
                downloadCallback.finished(loader.getSettings().getSettingList());
            }
        });
    }

    public static void downloadBulletinInfo(final EtkProject project, final DownloadListener downloadListener, final ProgressListener2 progressListener) {
        final LoaderFactory loader = createDownloader(createConnectionConfig(project, ConnectionConfigType.DOWNLOAD));
        loader.add("newSBinfo.txt");

        if (progressListener != null) {
            loader.setProgressListener(progressListener);
        }

        loader.start(new ExecutionTask() {
            @Override
            public void run(ExecutionResult executionResult) {
                List<DownloadPlan.Setting> downloadInfo = loader.getSettings().getSettingList();
                // Only one file was requested, so any other count is logged as an error and
                // reported to the listener as null.
                if (downloadInfo.size() == 1) {
                    downloadListener.downloadFinished(downloadInfo.get(0));
                } else {
                    Logger2.log(LogCategory.KNOWLEDGE_MANAGER, LogType.ERROR, "Problem when downloading info file (size=" + downloadInfo.size() + ")");
                    downloadListener.downloadFinished(null);
                }
            }
        });
    }

    /**
     * Deletes the whole work directory before each download, so files from an earlier run never
     * mix with new ones.
     */
    private static LoaderFactory createDownloader(ConnectionSettings settings) {
        DWFile kmWorkDir = getKmWorkDir();
        if (kmWorkDir.exists()) {
            kmWorkDir.deleteRecursively();
        }
        return LoaderFactory.create(settings, kmWorkDir.getAbsolutePath());
    }

    public static ConnectionSettings createConnectionConfig(EtkProject etkProject, ConnectionConfigType type) {
        ConnectionSettings connectionSettings = new ConnectionSettings();
        // Any type other than UPLOAD is treated as download. If the user-level key for this
        // direction exists, e.g. "USER/Plugin/RNotizen/Upload" for UPLOAD, settings load from the
        // user branch; otherwise from "Plugin/RNotizen". The reset path is always the non-user
        // branch.
        String subDir = type.equals(ConnectionConfigType.UPLOAD) ? "/Upload" : "/Download";
        if (etkProject.getProjectConfig().hasKey("USER/Plugin/RNotizen" + subDir)) {
            connectionSettings.load(etkProject.getProjectConfig(), "USER/Plugin/RNotizen", type);
        } else {
            connectionSettings.load(etkProject.getProjectConfig(), "Plugin/RNotizen", type);
        }
        connectionSettings.setResetPath("Plugin/RNotizen");
        return connectionSettings;
    }

    public static DWFile getKmWorkDir() {
        return DWFile.getTempDir().getChild("cyvelix").getChild("knowledgeManager");
    }

    public static boolean importServiceBulletins(DWFile workDir, EtkProject etkProject, SyncView syncView,
                                                 final ProgressListener2 progressListener) {

        syncView.showMessage(Translator.translate("!!Importieren der Service Bulletins in die Datenbank..."));

        // Files whose name without extension ends in a digit are skipped: "U_SB_ITEM.xml" is
        // imported, "U_SB_ITEM2.xml" is not.
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Dateinamen, die auf eine Ziffer enden, nicht importieren
                if (StringUtil.findRegex(DWFile.fromPath(name).getFileName(false), "\\d$")) {
                    return false;
                }

                String extension = DWFile.fromPath(name).getExtension();
                if (extension.equals(".xml")) {
                    return true;
                }
                return false;
            }
        };

        // Each accepted file's name without extension is used as the target table name below.
        List<DWFile> uploadDirList = DWFile.fromFile(workDir).listDWFiles(filter);

        // progressListener is used without a null check, so it must be given; the first report has
        // the file count as total and zero done.
        progressListener.reportProgress(new ProgressReport(0, 0, uploadDirList.size(), 0, "", MessageLogType.tmlMessage));

        CachedEtkDb database = etkProject.getDatabase2();
        // All clearing and importing runs in one transaction, so a failure rolls every table back
        // to its previous contents.
        database.startTransaction();
        database.setBulkMode(true);
        boolean isSucc = true;
        Set<String> tableNameSet = new HashSet<>();

        try {
            // Die Tabellen löschen vor dem Import.
            if (database.tableExists("U_SB_ITEM")) {
                // U_SB_ITEM and U_SB_DETAIL are emptied whenever they exist, even if no file for
                // them is present; recording them in tableNameSet keeps them from being cleared
                // again.
                database.clearTable("U_SB_ITEM");
                tableNameSet.add("U_SB_ITEM");
            }
            if (database.tableExists("U_SB_DETAIL")) {
                database.clearTable("U_SB_DETAIL");
                tableNameSet.add("U_SB_DETAIL");
            }

            for (int i = 0; i < uploadDirList.size(); i++) {
                DWFile dwFile = uploadDirList.get(i);
                String tableName = dwFile.getFileName(false);
                // Each other table is cleared once before its file is imported.
                if (!tableNameSet.contains(tableName)) {
                    tableNameSet.add(tableName);
                    database.clearTable(tableName);
                }
                TableImporter sbImport = new TableImporter(etkProject, tableName);
                sbImport.setInteractive(false);
                sbImport.setLogger(LogCategory.KNOWLEDGE_MANAGER);

                // The non-short-circuit & keeps importing every remaining file after a failure
                // while still recording that one failed; e.g. results true, false, true give
                // isSucc false.
                isSucc = isSucc & sbImport.importFile(dwFile.getAbsolutePath(), true).isSuccess();
                progressListener.reportProgress(new ProgressReport(0, 0, uploadDirList.size(), i + 1, "", MessageLogType.tmlMessage));
            }

            if (isSucc) {
                database.commit();
                // The work directory is deleted only after a successful commit, with a repeat
                // count of 5; after a failure it stays in place.
                workDir.deleteRecursivelyWithRepeat(5);
                syncView.showMessage(Translator.translate("!!Fertig"));
                return true;
            } else {
                syncView.showMessage(Translator.translate("!!Import mit Fehlern beendet"));
            }
            // Reached only after a failed import, discarding the cleared and partly imported
            // tables.
            database.rollback();
            return false;
        } catch (Exception e) {
            syncView.showMessage(Translator.translate("!!Import mit Fehlern beendet"));
            database.rollback();
            Logger2.log(LogCategory.KNOWLEDGE_MANAGER, LogType.ERROR, e);
            return false;
        } finally {
            // Bulk mode is switched off on every exit path, including the early return after
            // commit.
            database.setBulkMode(false);
        }
    }

    public static DWFile unpackKmUpdate(SyncView syncView, ProgressTracker tracker) {
        DWFile kmWorkDir = getKmWorkDir();
        DWFile updateFile = kmWorkDir.getChild("KMUpdate.zip");
        String zipFileName = updateFile.getAbsolutePath();
        if (updateFile.exists()) {
            try {
                // Extracts into the work directory itself, with UTF-8 as the encoding argument,
                // then deletes the archive so only the extracted files remain for
                // importServiceBulletins.
                ZipUtils.extractFromZip(kmWorkDir.getAbsolutePath(), zipFileName, null, tracker, "UTF-8");
                updateFile.delete();
                return kmWorkDir;
            } catch (IOException e) {
                Logger2.log(LogCategory.KNOWLEDGE_MANAGER, LogType.ERROR, e);
            }
        }
        // Reached when the archive is missing or extraction throws; the caller receives null.
        syncView.showMessage(Translator.translate("!!Fehler beim Entpacken der Dateien von '%1'",
                                          zipFileName));
        return null;
    }

    public static boolean isSyncEnabled(EtkProject project) {
        // Sync needs both the viewer option SyncWithUM, false by default, and a configured update
        // manager; the prerequisite check runs even when the option is off.
        boolean useUmConfig = ViewerStarter.getInstance().getConfig().getBoolean("Plugin/KnowledgeManager/SyncWithUM", false);
        boolean updateManagerConfigured = UpdateManagerHelper.checkPrerequisites(project);
        return useUmConfig && updateManagerConfigured;
    }

}
