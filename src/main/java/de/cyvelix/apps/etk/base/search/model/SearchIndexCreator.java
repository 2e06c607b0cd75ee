/*
 * Rebuilds the search index and tracks its state in two DB key values: SearchIndexKey ("Valid",
 * "InCreation" or empty) and SearchIndexCreateIdentifier, a random id that claims the current
 * build. createSearchIndex first decides from the creation type whether to build at all, then
 * claims the build. On databases other than MSSQL and MySQL it drops the old TREEMOD table; it
 * then runs action codes 1 and 2 and commits, and stores the tree hierarchy through
 * saveTreeHierarchy in blocks of 1000 TREEID records. Finally it checks that no other instance
 * took over the claim, and its finally block sets or resets the state keys. Progress and errors
 * are reported as translated messages through the UpdateProgressHandler.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateProgressHandler;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.BlockReader;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.stream.CancelCheck;
import de.cyvelix.util.date.DateUtils;

import java.util.Arrays;
import java.util.Date;

/**
 * Klasse für das Erzeugen des Suchindex.
 */
public class SearchIndexCreator {


    /**
     * Erzeugt den Suchindex abhängig vom {@link EtkSearchIndex.SearchIndexCreationType}.
     *
     * @return true, wenn der Suchindex bereits gültig ist oder erfolgreich erzeugt wurde
     */
    public boolean createSearchIndex(EtkProject etkProject, EtkSearchIndex.SearchIndexCreationType searchIndexCreationType,
                                     UpdateProgressHandler progressHandler, CancelCheck cancelCheck) {


        CachedEtkDb cachedDB = etkProject.getDatabase2();
        String valueFromDB = cachedDB.getKeyValue("SearchIndexKey");

        // falls der Index nur benötigt wird, wenn er ungültig ist: prüfen, wie er aktuell ist.
        if (searchIndexCreationType == EtkSearchIndex.SearchIndexCreationType.onlyIfInvalid) {
            // Only onlyIfInvalid returns early on an existing state. withWarning asks the user
            // first while another build runs, and any other type rebuilds without checking the key.
            if (valueFromDB.equals("Valid")) {
                reportInfo(progressHandler, "!!Suchindex ist bereits gültig");
                return true;
            } else if (valueFromDB.equals("InCreation")) {
                reportError(progressHandler, "!!Eine andere Programminstanz erzeugt gerade den Suchindex.");
                return false;
            }
        } else if ((searchIndexCreationType == EtkSearchIndex.SearchIndexCreationType.withWarning) && valueFromDB.equals("InCreation") &&
                (MessageDialogs.showYesNo("!!Eine andere Programminstanz erzeugt gerade den Suchindex. Soll die Erstellung trotzdem gestartet werden?") == ModalResult.NO)) {
            return false;
        }


        // Read by the finally block. Only true leaves the index marked Valid; every other exit,
        // including exceptions and the early return after a failed drop, resets the state unless
        // another instance holds it.
        boolean createIndexSuccessful = false;
        // Random id for this build, so the later ownership check can tell whether another instance
        // has since overwritten the claim.
        String createIdentifier = StringUtil.randomUuidHex();
        try {
            cachedDB.startTransaction();
            try {
                // Marks the index as being built by this instance before any table work starts.
                cachedDB.setKeyValue("SearchIndexKey", "InCreation");
                cachedDB.setKeyValue("SearchIndexCreateIdentifier", createIdentifier);

                // bei MS SQL und MySQL muss die alte Indextabelle nicht gelöscht werden
                if ((cachedDB.getDatabaseType(DBDatabaseDomain.MAIN) != DatabaseType.MSSQL) && (cachedDB.getDatabaseType(DBDatabaseDomain.MAIN) != DatabaseType.MYSQL)) {
                    // Alte Indextabelle löschen
                    reportInfo(progressHandler, "!!Alter Index wird gelöscht");
                    // A failed drop ends the build with false. The finally block then clears the
                    // state keys, as long as the identifier is still this build's.
                    if (!EtkDbHelper.dropTables(etkProject, Arrays.asList("TREEMOD"), null)) {
                        reportError(progressHandler, "!!Tabelle für alten Index kann nicht gelöscht werden");
                        return false;
                    }
                }

                // Aktion 1: alte Baugruppeneinträge entfernen
                if (!cancelCheck.isCancelled()) {
                    reportInfo(progressHandler, "!!Alte Baugruppeneinträge werden gelöscht");
                    // Action codes are passed with zero ids and empty strings. Their effect lies
                    // inside configureMain and is committed together with action 2 below.
                    cachedDB.configureMain(1, 0, 0, 0, "", "");
                }
                // Aktion 2: alle fehlenden Baugruppeneinträge hinzufügen
                if (!cancelCheck.isCancelled()) {
                    reportInfo(progressHandler, "!!Neue Baugruppeneinträge werden hinzugefügt");
                    cachedDB.configureMain(2, 0, 0, 0, "", "");
                }

                // Actions 1 and 2 are committed before the hierarchy is written, so the hierarchy
                // work runs in a transaction of its own.
                cachedDB.commitChanges();

                if (!cancelCheck.isCancelled()) {

                    // On MySQL the hierarchy is written without an explicit transaction; all other
                    // database types wrap it in one.
                    if (cachedDB.getDatabaseType(DBDatabaseDomain.MAIN) != DatabaseType.MYSQL) {
                        cachedDB.startTransaction();
                    }

                    // Baumstruktur speichern
                    saveTreeHierarchy(etkProject, progressHandler, cancelCheck);

                    if (cachedDB.getDatabaseType(DBDatabaseDomain.MAIN) != DatabaseType.MYSQL) {
                        cachedDB.commitChanges();
                    }
                }
            } catch (Exception e) {
                // Any failure rolls back the open transaction and is rethrown to the outer catch,
                // which reports the message and logs the exception.
                cachedDB.rollback();
                throw e;
            }

            // Ownership is checked after the work is done. If another instance reset or re-claimed
            // the keys in the meantime, this build does not count as successful.
            boolean indexCreatedFromMe = isOwnIndexInCreation(cachedDB, createIdentifier);

            if (indexCreatedFromMe) {
                createIndexSuccessful = true;
                // A cancelled run returns false even when this instance owned the build, so the
                // finally block resets the keys instead of marking them Valid.
                if (cancelCheck.isCancelled()) {
                    createIndexSuccessful = false;
                }
                return createIndexSuccessful;
            } else {
                String message = "Eine andere Programminstanz hat Daten geändert, die Indexerzeugung muss neu gestartet werden";

                // If the state is still InCreation, another instance's identifier is present and
                // the message says a build is running. Otherwise the keys were changed and the
                // build must be restarted.
                if (cachedDB.getKeyValue("SearchIndexKey").equals("InCreation")) {
                    message = "!!Eine andere Programminstanz erzeugt gerade den Index";
                }

                reportError(progressHandler, message);
                return false;
            }
        } catch (Exception e) {
            createIndexSuccessful = false;
            reportError(progressHandler, e.getMessage());
            Logger2.log(LogCategory.SEARCH_INDEX, LogType.ERROR, e);
            return false;
        } finally {
            if (createIndexSuccessful) {
                // Success publishes Valid, frees the identifier and stores the completion time in
                // compact date-time form.
                cachedDB.setKeyValue("SearchIndexKey", "Valid");
                cachedDB.setKeyValue("SearchIndexCreateIdentifier", "");
                cachedDB.setKeyValue("SearchIndexValidDate", DateUtils.compactDateTimeOf(new Date()));
            } else {
                // On failure the keys are reset if the state is no longer InCreation or the
                // identifier is still this build's. The reset is skipped only when another
                // identifier marks an ongoing build.
                boolean isInCreation = cachedDB.getKeyValue("SearchIndexKey").equals("InCreation");
                boolean createdByOther = !createIdentifier.equals(cachedDB.getKeyValue("SearchIndexCreateIdentifier"));
                // nur zurücksetzen, wenn nicht gerade eine andere Programminstanz den Index erzeugt
                if (!isInCreation || !createdByOther) {
                    cachedDB.setKeyValue("SearchIndexKey", "");
                    cachedDB.setKeyValue("SearchIndexCreateIdentifier", "");
                }
            }
        }
    }


    /**
     * True only when the state is InCreation and the stored identifier equals this build's. For
     * example, another instance starting in the meantime replaces the identifier and makes this
     * false.
     */
    private static boolean isOwnIndexInCreation(CachedEtkDb cachedDB, String createIdentifier) {
        boolean isInCreation = cachedDB.getKeyValue("SearchIndexKey").equals("InCreation");
        boolean hasOwnIndexIdentifier = cachedDB.getKeyValue("SearchIndexCreateIdentifier").equals(
                createIdentifier);
        return isInCreation && hasOwnIndexIdentifier;
    }


    /**
     * Walks all TREEID records in cursor order and passes them to configureMain action 3 in blocks
     * of 1000 consecutive records, together with the root ID, then runs action 4. Returns at once
     * when cancelled or when TREEID is empty. Throws when there is no root record with T_VARI "0"
     * and an empty T_VER.
     */
    private static void saveTreeHierarchy(EtkProject etkProject, UpdateProgressHandler progressHandler,
                                          CancelCheck cancelCheck) throws Exception {
        if (cancelCheck.isCancelled()) {
            return;
        }

        reportInfo(progressHandler, "!!Baugruppeneinträge werden gezählt");

        int size = etkProject.getDatabase2().countRecords("TREEID");
        if (size == 0) {
            return;
        }

        int rowcount = 0;
        int blockend = 0;
        int blockstart = 0;
        BlockReader cursor = new BlockReader();

        reportInfo(progressHandler, "!!Hierarchie wird gespeichert");
        DBDataObjectAttributes dataObjectAttributes = etkProject.getDbObjectsLayer().getFirstRecord("TREEID", new String[]{"T_VARI", "T_VER"},
                new String[]{"0", ""});
        if (dataObjectAttributes == null) {
            throw new RuntimeException("RootID not found");
        }
        int rootID = dataObjectAttributes.getField("T_ID").getAsInteger();
        cursor.open(etkProject, "TREEID");
        // Start time for the rows-per-second figure. For example, 3000 rows after 6 s are reported
        // as 500 / s.
        double startTime = System.currentTimeMillis();
        // Cursor über alle Records durchlaufen
        for (EtkRecord record = cursor.next(); (record != null) && !cancelCheck.isCancelled(); record = cursor.next()) {
            // alle 1000 Zeilen wird ein Block gespeichert

            if ((rowcount == 0) || ((rowcount % 1000) == 0)) {
                // A block starts at the first record and then at every record that follows a
                // multiple of 1000 (records 1, 1001, 2001, ...), because rowcount is tested before
                // it is incremented.
                blockstart = record.getField("T_ID").getAsInteger();
            }
            rowcount++;

            if ((rowcount % 1000) == 0) {
                double currentTime = System.currentTimeMillis();
                //Sekunden seit Start
                double elapsedTimeInS = (currentTime - startTime) / 1000;
                long rowcountPerSecond = Math.round(rowcount / elapsedTimeInS);
                progressHandler.onProgress(rowcount, size, Translator.translate("!!Suchindex") + " (" + rowcount + " / " + size + ") (" + rowcountPerSecond + " / s)", MessageLogType.tmlMessage);
            }
            if (!cancelCheck.isCancelled()) {

                int currentId = record.getField("T_ID").getAsInteger();

                // The 1000th record of a block closes it: action 3 receives the block's first and
                // last T_ID, and blockend is reset so the tail step does not send the block again.
                // Other records only move blockend forward.
                if ((rowcount % 1000) == 0) {
                    etkProject.getDatabase2().configureMain(3, blockstart,
                                                     currentId, rootID, "", "");
                    blockend = 0;

                } else {
                    blockend = currentId;
                }
            }
        }

        // gibt es noch einen restlichen Block, der noch gespeichert werden muss?
        if (blockend != 0) {
            // Sends the tail block. With 2500 records, records 1–1000 and 1001–2000 were sent in
            // the loop and records 2001–2500 are sent here; with exactly 2000 records blockend is
            // 0 and nothing is sent. This step also runs after a cancellation and then sends the
            // partial block read so far.
            etkProject.getDatabase2().configureMain(3, blockstart,
                                             blockend, rootID, "", "");
        }

        cursor.close();
        if (!cancelCheck.isCancelled()) {

            // Aktion 4: verwaiste Baugruppeneinträge löschen
            reportInfo(progressHandler, "!!Verwaiste Baugruppen werden gelöscht");
            etkProject.getDatabase2().configureMain(4, 0, 0, rootID, "", "");
        }
    }

    private static void reportInfo(UpdateProgressHandler progressHandler, String message) {
        // Both helpers send position 0 and total -1, unlike the per-block progress call, which
        // passes the row count and total. The two helpers differ only in message type.
        progressHandler.onProgress(0.0, -1.0, Translator.translate(message), MessageLogType.tmlMessage);
    }

    private static void reportError(UpdateProgressHandler progressHandler, String message) {
        progressHandler.onProgress(0.0, -1.0, Translator.translate(message), MessageLogType.tmlError);
    }
}
