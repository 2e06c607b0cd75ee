/*
 * Brings the entries of the index at the old index path into the Lucene full-text index at the
 * index path, starting from updateIndex. collectEntries gathers the distinct keys of the old
 * index. Without a password, or when no current index exists, rebuildIndex appends every old entry
 * to the current index and creates it if absent; an existing index is first opened by
 * removeStaleEntries, with segment cleanup and repair on failure. With a password and an existing
 * index, mergeIndexes writes a fresh index and swaps it into place. Every log or progress call
 * forwards to the progress handler, whose return value becomes the cancelled flag that the copy
 * loops poll.
 */
package de.cyvelix.apps.etk.base.importer.fulltext;

import de.cyvelix.apps.etk.base.search.model.LuceneSearch;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateProgressHandler;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.lucene.index.CheckIndex;
import org.apache.lucene.store.FSDirectory;

public class LuceneIndexUpdater extends IndexTaskBase {

    /**
     * May be null; then logMessage and reportProgress do nothing, and cancellation comes only from
     * setCancelled.
     */
    private UpdateProgressHandler progressListener;

    public LuceneIndexUpdater(boolean createNew, UpdateProgressHandler progressHandler) {
        super(createNew);
        this.progressListener = progressHandler;
    }

    /**
     * Fills entries with the distinct keys of the index at the old index path, clearing it first.
     * Returns true with an empty list when that directory is missing or when opening fails with
     * exactly the message "java.io.IOException: read past EOF". Any other open failure is logged
     * as a warning and returns false, which makes updateIndex stop.
     */
    private boolean collectEntries(List<String> entries) {
        //Sammeln der Lucene-Index-Einträge, die gelöscht oder neu aufgebaut werden müssen.
        LuceneSearch luceneSearchOld = new LuceneSearch();
        entries.clear();
        if (DWFile.get(getOldIndexPath()).exists()) {
            luceneSearchOld.setIndexDir(getOldIndexPath());
            luceneSearchOld.setPassword(getPassword());
            if (!luceneSearchOld.isSuccess(luceneSearchOld.openIndexForRead())) {
                if (luceneSearchOld.getLastErrorMessage().equals("java.io.IOException: read past EOF")) {
                    return true;   //kein Fehler!
                }
                logMessage(luceneSearchOld.getLastErrorMessage(), MessageLogType.tmlWarning);
                return false;
            }
            List<String> entryList = luceneSearchOld.listAllKeys();  //alle "alten" Referenzen
            for (String foundEntry : entryList) {
                // indexOf keeps the list free of duplicate keys; e.g. keys [a, b, a] give entries
                // [a, b], and the logged count is 2.
                if (entries.indexOf(foundEntry) == - 1) {
                    entries.add(foundEntry);
                }
            }
            luceneSearchOld.closeIndexForRead();
            logMessage(Translator.translate("!!%1 Einträge zu aktualiseren", String.valueOf(entries.size())), MessageLogType.tmlMessage);
        }
        return true;
    }

    /**
     * Opens the current index for appending; if that fails it deletes older segment files, runs a
     * check and repair, and tries once more. Returns false with a warning when the second attempt
     * also fails; otherwise it visits every entry, closes the index and logs.
     */
    private boolean removeStaleEntries(List<String> entries) {
        //Lösche alte Einträge aus dem aktuellen Index
        LuceneSearch luceneSearchAct = new LuceneSearch();
        luceneSearchAct.setIndexDir(getIndexPath());
        luceneSearchAct.setPassword(getPassword());
        int res = luceneSearchAct.openIndexForWrite(false);
        if (!luceneSearchAct.isSuccess(res)) {
            //Löschen der alten segment-Dateien, Index prüfen und ggf. fixen.
            deleteOldSegments();
            checkIndex(luceneSearchAct);
            res = luceneSearchAct.openIndexForWrite(false);
        }

        if (luceneSearchAct.isSuccess(res)) {
            for (int i = 0; i < entries.size(); i++) {
                boolean delRes = luceneSearchAct.isDocumentIndexed(entries.get(i));
                if (!delRes) {
                }
            }
            luceneSearchAct.closeIndexForWrite();
            logMessage(Translator.translate("!!Alte Einträge gelöscht"), MessageLogType.tmlMessage);
        } else {
            logMessage(luceneSearchAct.getLastErrorMessage(), MessageLogType.tmlWarning);
            return false;
        }
        return true;
    }

    /**
     * Runs Lucene's CheckIndex over the directory of the given LuceneSearch. Only when the status
     * is not clean does fixIndex rewrite the segment list, dropping broken segments and the
     * documents in them. An IOException is logged as an error and not rethrown.
     */
    private void checkIndex(LuceneSearch luceneSearch) {
        //Prüft den Index und fixt diesen.
        try {
            FSDirectory directory = FSDirectory.getDirectory(luceneSearch.getIndexDir());
            CheckIndex checkIndex = new CheckIndex(directory);
            CheckIndex.Status status = checkIndex.checkIndex();
            if (!status.clean) {
                Logger2.log(UpdateManagerLog.logger, LogType.INFO, "Lucene index will be fixed");
                checkIndex.fixIndex(status);
            }
        } catch (IOException e) {
            logMessage(e.getMessage(), MessageLogType.tmlError);
        }
    }

    /**
     * Deletes every segments_N file in the index directory except the most recently modified one;
     * names containing a dot are not matched. Any exception is logged and swallowed.
     */
    private void deleteOldSegments() {
        try {
            List<DWFile> segmentFilesToDelete = DWFile.get(getIndexPath()).listDWFiles((dir, name) -> name.startsWith("segments_") && !name.contains("."));
            // The comparator never returns 0, so the TreeSet does not drop files with equal
            // timestamps as duplicates; ascending order puts the oldest first. Example: segments_3
            // modified at 100 and segments_5 modified at 200 leave only segments_5.
            TreeSet<DWFile> sorted = new TreeSet<>((f1, f2) -> f1.lastModified() > f2.lastModified() ? 1 : -1);
            sorted.addAll(segmentFilesToDelete);
            // Each pass removes the current first (oldest) element, so the newest file remains;
            // with zero or one file the loop does not run.
            while (sorted.size() > 1) {
                Iterator<DWFile> iteratorToDelete = sorted.iterator();
                DWFile objToDelete = iteratorToDelete.next();
                Logger2.log(UpdateManagerLog.logger, LogType.INFO, "Deleted old segment file " + objToDelete.getAbsolutePath());
                objToDelete.delete();
                iteratorToDelete.remove();
            }
        } catch (Exception ex) {
            Logger2.log(UpdateManagerLog.logger, LogType.ERROR, ex);
        }
    }

    /**
     * Copies documents from luceneSearchOld into the already opened writer luceneSearchAct,
     * keeping the stored content and modification time. With entries null every key is copied;
     * otherwise keys contained in entries are skipped. A missing source directory yields true with
     * nothing copied, a cancel before or during the loop yields false, and an open failure logs a
     * warning and yields false.
     */
    private boolean copyEntries(LuceneSearch luceneSearchAct, LuceneSearch luceneSearchOld, List<String> entries, int phase) {
        if (isCancelled()) {
            return false;
        }
        boolean result = true;
        List<String> entryList = new ArrayList<>();
        if (DWFile.get(luceneSearchOld.getIndexDir()).exists()) {
            if (luceneSearchOld.isSuccess(luceneSearchOld.openIndexForRead())) {
                entryList = luceneSearchOld.listAllKeys();  //alle "alten" Referenzen
                reportProgress(0, entryList.size());
                for (int i = 0; i < entryList.size(); i++) {
                    if (isCancelled()) {
                        return false;
                    }
                    String searchRef = entryList.get(i);
                    if ((entries == null) || (entries.indexOf(searchRef) == - 1)) {
                        luceneSearchAct.indexDocument(searchRef, luceneSearchOld.getContent(searchRef), luceneSearchOld.getModifiedTime(searchRef));
                    }
                    // Progress also advances for skipped keys; e.g. 3 keys report 0/3, then 1/3,
                    // 2/3 and 3/3.
                    reportProgress(i + 1, entryList.size());
                }
                luceneSearchOld.closeIndexForRead();
                String msg = Translator.translate("!!Volltext aktualisiert");
                // Phase 0 (rebuildIndex) logs the plain message, while merge phases append their
                // number in parentheses, e.g. phase 2 adds " (2)".
                if (phase > 0) {
                    msg = msg + " (" + phase + ")";
                }
                logMessage(msg, MessageLogType.tmlMessage);
            } else {
                logMessage(luceneSearchOld.getLastErrorMessage(), MessageLogType.tmlWarning);
                result = false;
            }
        }
        return result;
    }

    /**
     * Appends all keys of the old index to the current index, creating the current index when
     * indexExists is false, and returns the copy result. An open failure is logged and returns
     * false. After a successful open, the writer is closed whether or not the copy succeeded.
     */
    private boolean rebuildIndex(boolean indexExists) {
        int phase = 0;
        logMessage(Translator.translate("!!Volltextindex neu aufbauen"), MessageLogType.tmlMessage);
        LuceneSearch luceneSearchAct = new LuceneSearch();
        luceneSearchAct.setIndexDir(getIndexPath());
        luceneSearchAct.setPassword(getPassword());
        final int result;
        if (indexExists) {
            // openIndexForWrite(false) appends to the existing index, openIndexForWrite(true) starts an
            // empty one. Only a return of 0 is treated as success.
            result = luceneSearchAct.openIndexForWrite(false);
        } else {
            result = luceneSearchAct.openIndexForWrite(true);
        }
        boolean resultCopy;
        if (result == 0) {
            LuceneSearch luceneSearchOld = new LuceneSearch();
            luceneSearchOld.setIndexDir(getOldIndexPath());
            luceneSearchOld.setPassword(getPassword());
            // Passing null for entries copies every key from the old index.
            resultCopy = copyEntries(luceneSearchAct, luceneSearchOld, null, phase);
            luceneSearchAct.closeIndexForWrite();
        } else {
            logMessage(luceneSearchAct.getLastErrorMessage(), MessageLogType.tmlWarning);
            resultCopy = false;
        }
        return resultCopy;
    }

    /**
     * Opens the index at path for reading, hands the copy of its keys that are not in indexEntries
     * to copyEntries, and closes the reader; an open failure logs a warning and returns false.
     */
    private boolean copyIndexFrom(LuceneSearch luceneSearchAct, String path, List<String> indexEntries, int phase) {
        int i = 0;
        boolean result;
        LuceneSearch luceneSearchOld = new LuceneSearch();
        luceneSearchOld.setIndexDir(path);
        luceneSearchOld.setPassword(getPassword());
        if (luceneSearchOld.isSuccess(luceneSearchOld.openIndexForRead())) {
            // Success here means the source index could be opened and all its entries were
            // copied without cancellation.
            boolean res = copyEntries(luceneSearchAct, luceneSearchOld, indexEntries, phase);
            luceneSearchOld.closeIndexForRead();
            result = res;
        } else {
            logMessage(luceneSearchOld.getLastErrorMessage(), MessageLogType.tmlWarning);
            result = false;
        }
        return result;
    }

    /**
     * Builds a new index at the index path plus "_Merge" from the current index minus indexEntries
     * (phase 1) and then from all of the old index (phase 2). For a key present in both, only the
     * old index's document is written. Only after both phases succeed are the directories swapped:
     * with index path idx, idx moves to idx_Old, idx_Merge moves to idx, and idx_Old is deleted.
     */
    private boolean mergeIndexes(List<String> indexEntries) {
        int phase;
        phase = 0;
        //  mergen
        // Ein neuer Index mit temporärem Namen wird aus dem aktuellen Index (ohne die übergebenen Einträge) und dem
        // alten Index aufgebaut und ersetzt danach den aktuellen Index.
        String newIndexPath = getIndexPath() + "_Merge";
        //Evtl. Altlasten auf der Platte löschen
        DWFile.get(newIndexPath).deleteRecursively();
        logMessage(Translator.translate("!!Volltextindex neu aufbauen"), MessageLogType.tmlMessage);
        LuceneSearch luceneSearchAct = new LuceneSearch();
        luceneSearchAct.setIndexDir(newIndexPath);
        luceneSearchAct.setPassword(getPassword());
        boolean result;
        if (luceneSearchAct.openIndexForWrite(true) == 0) {
            try {
                String actIndexPath = getIndexPath();
                phase = 1;
                // Phase 1 leaves out the keys being replaced, and phase 2 runs only if phase 1
                // returned true.
                result = copyIndexFrom(luceneSearchAct, actIndexPath, indexEntries, phase);
                if (result) {
                    phase = 2;
                    String oldIndexPath = getOldIndexPath();
                    result = copyIndexFrom(luceneSearchAct, oldIndexPath, null, phase);
                }
            } finally {
                // Closing in finally releases the writer even when a copy throws, before any
                // directory is renamed.
                logMessage(Translator.translate("!!Optimierung des Index"), MessageLogType.tmlMessage);
                luceneSearchAct.closeIndexForWrite();
            }
            if (result) {
                logMessage(Translator.translate("!!Volltextindex neu aufgebaut. Verschiebe Verzeichnisse"), MessageLogType.tmlMessage);
                // A leftover _Old directory is deleted first with up to 5 attempts; a failure is
                // only logged, and the rename below then decides the outcome.
                String oldIndexName = getIndexPath() + "_Old";
                //alte Verzeichnisse löschen, dann umbenennen etc.
                if ((DWFile.get(oldIndexName).exists()) && (!DWFile.get(oldIndexName).deleteRecursivelyWithRepeat(5))) {
                    logMessage(Translator.translate("!!Verzeichnis '%1' konnte nicht gelöscht werden", oldIndexName), MessageLogType.tmlError);
                }
                // If moving the current index aside fails, nothing else is moved and result stays
                // false.
                result = DWFile.get(getIndexPath()).renameTo(DWFile.get(oldIndexName));
                if (result) {
                    result = DWFile.get(newIndexPath).renameTo(DWFile.get(getIndexPath()));
                    if (result) {
                        DWFile.get(oldIndexName).deleteRecursivelyWithRepeat(5);
                    } else {
                        // The second rename failed, so the previous index is moved back to the
                        // index path and the _Merge directory stays where it is.
                        DWFile.get(oldIndexName).renameTo(DWFile.get(getIndexPath()));
                    }
                }
                if (!result) {
                    logMessage(Translator.translate("!!Fehler beim Verschieben!"), MessageLogType.tmlError);
                }
            }
        } else {
            logMessage(Translator.translate("!!Fehler bei Öffnen Lucene-Volltextindex"), MessageLogType.tmlError);
            logMessage(luceneSearchAct.getLastErrorMessage(), MessageLogType.tmlError);
            result = false;
        }

        return result;
    }


    /**
     * The password must be set before calling, because isEmpty is called on it whenever the old
     * index has entries. Returns false when collecting keys or an index step fails, and true when
     * there is nothing to do.
     */
    public boolean updateIndex() {
        logMessage("!!Volltextindex aktualisieren", MessageLogType.tmlMessage);
        boolean result;
        List<String> entries = new ArrayList<>();

        // A directory counts as an index only if it exists and LuceneSearch.hasIndex accepts it;
        // otherwise rebuildIndex opens the index path with openIndexForWrite(true).
        boolean indexExists = DWFile.get(getIndexPath()).exists() && (LuceneSearch.hasIndex(DWFile.get(getIndexPath())));
        result = collectEntries(entries);
        if (!result) {
            return false;
        }
        // With no old entries, or when already cancelled, nothing is written and result is still
        // true.
        if (!entries.isEmpty() && !isCancelled()) {
            // Without a password an existing index is opened here and then appended to in place by
            // rebuildIndex; with a password it is replaced through mergeIndexes instead.
            if (indexExists && getPassword().isEmpty()) {
                result = removeStaleEntries(entries);
            }
            if (!result) {
                return false;
            }
            if (!getPassword().isEmpty() && indexExists) {
                result = mergeIndexes(entries);
            } else {
                result = rebuildIndex(indexExists);
            }
        }
        return result;
    }


    private void reportProgress(double step, double total) {
        if (progressListener != null) {
            // The handler's return value replaces the cancelled flag on every call, so a later
            // false also clears an earlier cancel.
            setCancelled(progressListener.onProgress(step, total, "", MessageLogType.tmlMessage));
        }
    }

    private void logMessage(String message, MessageLogType messageLogType) {
        if (progressListener != null) {
            // Step 0 with total -1 marks a plain log message rather than a progress step; as in
            // reportProgress, the returned value overwrites the cancelled flag.
            setCancelled(progressListener.onProgress(0, -1, message, messageLogType));
        }
    }

}
