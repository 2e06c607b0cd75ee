/*
 * Runs one synchronization as a chain of asynchronous steps: upload the local notes, download and
 * read the manifest, download the service bulletins, then unpack and import them. Each step passes
 * a callback to a KnowledgeManagerUtils method, and that callback either starts the next step or
 * stops the chain. Each terminal branch calls reportResult once, which hands both result fields to
 * the SyncView. The fields notesResult, bulletinsResult and downloadId are shared by the callbacks
 * of a run. The manifest's download id is written to the configuration only after an import
 * succeeds.
 */
package de.cyvelix.apps.etk.base.knowledgemanager;

import de.cyvelix.apps.etk.base.knowledgemanager.sync.DownloadCallback;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.DownloadListener;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.km.RData;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.km.RDataReader;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ProgressTracker;

import org.apache.commons.lang3.text.StrBuilder;

public class ServiceBulletinSync {

    /**
     * Receives every message, progress tick and the final result; its downloader is passed to each
     * transfer.
     */
    private SyncView view;
    private EtkProject project;

    /**
     * Set from a valid manifest and stored as the last synchronization after a successful import;
     * it stays null until a manifest has been read.
     */
    private String downloadId;
    /**
     * Both results start at their "nothing new" values in start() and are overwritten only by
     * steps that actually run. A run that stops early therefore reports those defaults for the
     * later steps; for example, an upload failure reports NO_NEW_SERVICEBULLETINS.
     */
    private UploadNotesResult notesResult;
    private ImportServiceBulletinsResult bulletinsResult;

    public ServiceBulletinSync(SyncView view, EtkProject project) {
        this.view = view;
        this.project = project;
    }

    /**
     * Resets both results before the first step, so a repeated start on the same instance does not
     * report values from an earlier run.
     */
    public void start() {
        notesResult = UploadNotesResult.NO_NEW_NOTES;
        bulletinsResult = ImportServiceBulletinsResult.NO_NEW_SERVICEBULLETINS;
        uploadNotes();
    }

    /**
     * Upload der Notizen. Bei Fehlern wird abgebrochen, sonst geht es mit dem Download weiter.
     */
    private void uploadNotes() {
        view.showMessage("!!Upload der Notizen zum Zur\u00fcckmelden...");
        // Runs once the notes upload has ended and receives the whole plan.
        DownloadCallback callback = plan -> {
            StrBuilder sb = new StrBuilder();
            for (DownloadPlan.Setting setting : plan) {
                // A setting with non-empty result paths counts as a failed upload. Its origin is
                // named in the error text, one line per failure.
                if (!setting.getResultPaths().isEmpty()) {
                    sb.append(Translator.translate("!!Datei konnte nicht hochgeladen werden. %1",
                                           setting.getOrigin()));
                    sb.append("\n");
                }
            }
            // Beim Upload ist ein Fehler aufgetreten
            if (!sb.isEmpty()) {
                notesResult = UploadNotesResult.UPLOAD_FAILURE;
                MessageDialogs.showError(sb.toString());
                // Abbruch
                reportResult();
            } else {
                // An empty plan leaves notesResult at NO_NEW_NOTES, and the sync still goes on to
                // the download.
                if (plan.size() > 0) {
                    notesResult = UploadNotesResult.UPLOAD_SUCCESSFULL;
                    // Stores the number of plan entries; for example, three uploaded notes give a
                    // count of 3.
                    notesResult.setNotesCount(plan.size());
                }
                continueSync();
            }
        };
        // Upload der Notizen
        KnowledgeManagerUtils.uploadLocalNotes(project, view.getDownloader(), callback);
    }

    /**
     * Final step of the chain; each branch that stops the sync calls it once.
     */
    private void reportResult() {
        view.showResult(notesResult, bulletinsResult);
    }

    /**
     * The only link between the upload phase and the download phase.
     */
    private void continueSync() {
        downloadManifest();
    }


    /**
     * Download und Auswertung des Manifests; bei Erfolg folgt der Download der Service Bulletins.
     */
    private void downloadManifest() {
        view.updateProgress();
        // Unlike the other steps, this listener receives a single setting, the manifest download,
        // which may be null.
        DownloadListener callback = plan -> {
            // Es ist kein Fehler aufgetreten
            if ((plan != null) && (plan.getResultPaths().isEmpty())) {
                RData rData = new RDataReader(project, LogCategory.KNOWLEDGE_MANAGER).read(plan, false);
                // manifest download fehlerfrei
                if (rData.isValid()) {
                    downloadId = rData.getDownloadId(); // Merken für das Speichern der letzten Synchronisation
                    downloadBulletins(); // Weiter geht es mit dem Download der Service Bulletins
                } else {
                    // An invalid manifest stops the sync without touching bulletinsResult, so the
                    // value set in start() is reported.
                    reportResult();
                }
            } else {
                view.showMessage("!!Fehler beim Herunterladen");
                bulletinsResult = ImportServiceBulletinsResult.DOWNLOAD_FAILURE;
                // Abbruch
                reportResult();
            }
        };
        // Download des Manifests
        KnowledgeManagerUtils.downloadBulletinInfo(project, callback, view.getDownloader());
    }


    /**
     * Download der Service Bulletins, Entpacken und Import; bei erfolgreichem Import wird
     * die letzte Synchronisation gespeichert.
     */
    private void downloadBulletins() {
        view.showMessage("!!Download der Service Bulletins...");
        DownloadCallback callback = plan -> {
            // An empty plan means nothing was downloaded. The result is set explicitly, even
            // though start() already used the same value.
            if (plan.isEmpty()) {
                // es sind keine neuen Service-Bulletins vorhanden
                view.showMessage("!!Es gab keine Service Bulletins zum Herunterladen.");
                bulletinsResult = ImportServiceBulletinsResult.NO_NEW_SERVICEBULLETINS;
            } else {
                // entpacken aller Service Bulletins
                DWFile tmpFolder = unpackBulletins();
                // When unpacking returns null, the import is skipped and bulletinsResult keeps the
                // value set in start().
                if (tmpFolder != null) {
                    // Import der Service Bulletins
                    importBulletins(tmpFolder);
                }
            }
            // Reached on every path of this callback, so the view receives exactly one result.
            reportResult();
        };
        // Download der Service Bulletins
        KnowledgeManagerUtils.downloadKmUpdate(project, view.getDownloader(), callback);

    }

    /**
     * Returns whatever unpackKmUpdate returns; the caller treats null as "nothing to import".
     */
    private DWFile unpackBulletins() {
        view.showMessage("!!Entpacken der Daten...");
        view.updateProgress();
        // The tracker ignores the reported fraction and text; each report only advances the view's
        // progress.
        ProgressTracker tracker = new ProgressTracker("") {
            @Override
            public void reportProgress(double v, String s) {
                view.updateProgress();
            }
        };
        return KnowledgeManagerUtils.unpackKmUpdate(view, tracker);
    }

    /**
     * Stores the last synchronization before setting IMPORT_SUCCESSFULL. A failed config write is
     * only logged, so the result still reads as success.
     */
    private boolean importBulletins(DWFile tmpFolder) {
        boolean ret = KnowledgeManagerUtils.importServiceBulletins(tmpFolder, project, view, view.getDownloader());
        if (ret) {
            saveLastSynchronization();
            bulletinsResult = ImportServiceBulletinsResult.IMPORT_SUCCESSFULL;
        } else {
            bulletinsResult = ImportServiceBulletinsResult.IMPORT_XML_FAILURE;
        }
        return ret;
    }

    /**
     * Writes downloadId under USER/Plugin/KnowledgeManager/LastSynchronization in one write
     * transaction. An exception rolls the write back and is logged under the configuration
     * category; it is not passed on.
     */
    private void saveLastSynchronization() {
        project.getConfig().startWriting();
        try {
            project.getConfig().setString("USER/Plugin/KnowledgeManager/LastSynchronization", downloadId);
            project.getConfig().commitWriting();
        } catch (Exception e) {
            project.getConfig().rollbackWriting();
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, e);
        }
    }
}
