/*
 * Imports the rows of one table from an XML file into the project database. runImport resolves the
 * file, falling back to a table export folder, and has XmlImportReader validate it. It then reads
 * records one at a time and sorts each one into a delete, update or insert list. The lists are
 * flushed in batches once their summed data size passes 8 MiB with at least ten records pending,
 * and once more at the end. Bulk mode is on during the loop and restored afterwards, and with
 * rollbackOnFailure the run forms one transaction. The reader's messages and events and the
 * progress reports go to this importer's listeners. ImportResult carries the outcome, and after a
 * cancel it also holds the still-open reader.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.cancel.CancelCheck;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogger;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.PerformanceMonitor;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TableImporter extends MessageLog {

    private CachedEtkDb database;
    private EtkProject etkProject;
    private String tableName;
    /**
     * 8 MiB, which is 8,388,608 bytes, compared with the sum of getDataSize(true) over the pending
     * records.
     */
    private int batchSizeLimit = 8 * 1024 * 1024; //Byte
    private ProgressTracker progressTracker;
    /**
     * Category used for Logger.logException; setLogger replaces it.
     */
    private LogCategory logLevel = LogCategory.APPLICATION;

    private boolean updateExisting = true;

    /**
     * Interaktiver Import: die Empfänger der Fortschrittsereignisse können ihn abbrechen (ein behandeltes
     * {@link LogEvent}, siehe {@link ProgressTracker#advance()}). Ein nicht interaktiver Import läuft bis zum Ende.
     */
    private boolean interactive = true;

    public TableImporter(EtkProject etkProject, String tableName) {
        database = etkProject.getDatabase2();
        this.etkProject = etkProject;
        this.tableName = tableName;
    }

    public void setUpdateExisting(boolean updateExisting) {
        this.updateExisting = updateExisting;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public ImportResult importFile(String fileName, boolean partlyExclude) {
        return runImport(fileName, null, partlyExclude, true, false);
    }

    /**
     * pkValues is null for inserts, and record is null for deletes, which need only the key.
     */
    class PendingRecord {

        String[] pkValues;
        ImportRecord record;

        PendingRecord(String[] pkValues, ImportRecord record) {
            this.pkValues = pkValues;
            this.record = record;
        }

    }

    /**
     * Importiert den durch fileName gegebenen Datenbestand.
     */
    public ImportResult runImport(String fileName,
                                  CancelCheck cancelCheck,
                                  boolean partlyExclude,
                                  boolean rollbackOnFailure,
                                  boolean throwOnMainException) {
        DbAttributeTable table = etkProject.getProjectConfig().getDbConfig().getTable(tableName);

        List<String> pkFields = table.getPrimaryKeyFields();
        // Reused buffer that getFieldValues refills for each record before it is turned into an
        // array.
        List<String> keyValues = new ArrayList<>();
        List<String> fieldNames = table.getFieldNames(true);
        String[] pkFieldNamesArray = ArrayUtil.toStringArray(pkFields);
        XmlImportReader importReader = new XmlImportReader(etkProject);
        importReader.setPartlyExclude(partlyExclude);
        importReader.setUpdateExisting(updateExisting);
        // Forwarding makes the reader's messages and events reach the same listeners as the
        // importer's own output.
        importReader.addMessageListener(message -> dispatchMessage(message));
        importReader.addEventListener(event -> dispatchEvent(event));
        PerformanceMonitor.getInstance().setFlag("BLOB", false);
        boolean success = true;
        boolean failed = false;
        DWFile importXmlFile = DWFile.fromPath(fileName);
        // If the path does not exist, the importer looks next to it for the folder
        // "tableXML_<table>" and uses "<table>.xml" inside it. For example, a missing
        // /exp/data.xml with table KAT leads to /exp/tableXML_KAT/KAT.xml. If that folder is
        // missing too, fileName stays as given and validation decides.
        if (!importXmlFile.exists()) { // Ist es vielleicht ein Tabellen-Export?
            DWFile xmlDir = DWFile.fromParentPath(importXmlFile.getParent(), "tableXML_" + tableName);
            if (xmlDir.exists()) {
                importXmlFile = DWFile.fromParentFile(xmlDir, tableName + ".xml");
                fileName = importXmlFile.getAbsolutePath();
            }
        }
        // If validation fails, the record loop is skipped, and the result reports failure with the
        // reader closed.
        success = importReader.validateImport(fileName);
        int numRecords = 0;
        fireLogEvent(0, 0, "", false, false);
        // An empty target table skips all existence checks, so every record that is not marked is
        // inserted.
        boolean tmpTable = database.getDatabaseForTableName(tableName).countRecords(tableName) == 0;
        numRecords = importReader.getRecordCount();

        if (success && (numRecords > 0)) {
            logInfo(Translator.translate("!!Daten werden importiert..."));
            logInfo(Translator.translate("!!Bearbeite %1 Datensätze von Tabelle '%2'", Integer.toString(numRecords), tableName));
            if (tmpTable) {
                logInfo(Translator.translate("!!Ziel-Tabelle '%1' ist leer, was einen schnelleren Import ermöglicht", tableName));
            }
            // With the divisor equal to the count, the step interval clamps to 100. Timed
            // reporting is enabled right away, so that interval goes unused.
            progressTracker = new ProgressTracker(numRecords, numRecords);
            progressTracker.setTimedReporting(true);
            progressTracker.addMessageListeners(messageListeners);
            progressTracker.addPositionedListeners(eventListeners);

            /**
             * performing the import in batches
             */
            List<PendingRecord> inserts = new ArrayList<>(1000);
            List<PendingRecord> updates = new ArrayList<>(1000);
            List<PendingRecord> deletes = new ArrayList<>(1000);
            int pendingCount = 0;
            long pendingSize = 0;

            Set<String> intKeysSet = EtkDbHelper.getIntegerFields(database, tableName);

            if (rollbackOnFailure) {
                database.startTransaction();
            }
            // Saves the caller's bulk mode so the finally block can restore it even after an
            // exception.
            boolean SAVE_ACTIVE_propgation_MASTER_DATA = database.isBulkMode();
            try {
                database.setBulkMode(true);
                ImportRecord record = importReader.readRecord(fieldNames, table);
                while (record != null) {
                    // Integer fields are normalised before the key values are read, so lookups and
                    // deletes use the normalised keys.
                    EtkDbHelper.fixIntegerFields(intKeysSet, record);
                    record.getFieldValues(pkFields, keyValues);
                    String[] pkValueArray = ArrayUtil.toStringArray(keyValues);
                    // A marked record only queues a delete by its key; its other field values are
                    // dropped.
                    if (record.isMarked()) {
                        deletes.add(new PendingRecord(pkValueArray, null));
                    } else {
                        boolean update = false;
                        if (!tmpTable) {
                            PerformanceMonitor.getInstance().count("recordExists");
                            // The check queries the database only. A key that occurs twice in one
                            // file, and is absent from the table before a flush, lands in the
                            // insert list both times.
                            update = database.recordExists(tableName, pkFieldNamesArray, pkValueArray);
                            PerformanceMonitor.getInstance().increment("recordExists");
                        }
                        if (update) {
                            updates.add(new PendingRecord(pkValueArray, record));
                        } else {
                            inserts.add(new PendingRecord(null, record));
                        }
                    }
                    pendingCount++;
                    pendingSize += record.getDataSize(true);
                    // Flushes on size only once ten records are pending. For example, records of
                    // 100 KB each trigger a flush at record 82, at 8,396,800 bytes. A single 20 MB
                    // record waits until nine more have been read.
                    if ((pendingSize > batchSizeLimit) && (pendingCount >= 10)) {
                        // Deletes run first, then inserts, then updates, each group in its own
                        // batch.
                        deletePending(pkFieldNamesArray, deletes);
                        insertPending(inserts);
                        updatePending(pkFieldNamesArray, updates);
                        PerformanceMonitor.getInstance().addMessage("Executed " + pendingCount + " SQL statements in a batch statement");
                        pendingCount = 0;
                        pendingSize = 0;
                    }
                    // The next record is read before the cancel checks. A cancel therefore drops
                    // the records still in the lists along with that record.
                    record = importReader.readRecord(fieldNames, table);
                    // The tracker's cancel signal counts only for interactive imports. The result
                    // keeps the reader open, so the caller has to call ImportResult.close.
                    if (progressTracker.advance() && interactive) {
                        database.cancelBatch();
                        if (rollbackOnFailure) {
                            database.rollback();
                        }
                        return new ImportResult(false, rollbackOnFailure, numRecords, importReader);
                    }
                    // Handled exactly like the tracker cancel, with the batch discarded, an
                    // optional rollback and the reader left open.
                    if ((cancelCheck != null) && cancelCheck.isCancelAction()) {
                        database.cancelBatch();
                        if (rollbackOnFailure) {
                            database.rollback();
                        }
                        return new ImportResult(false, rollbackOnFailure, numRecords, importReader);
                    }
                }
                // Writes whatever stayed below the flush threshold.
                deletePending(pkFieldNamesArray, deletes);
                insertPending(inserts);
                updatePending(pkFieldNamesArray, updates);
                if (rollbackOnFailure) {
                    database.commit();
                }
                progressTracker = null;
            } catch (Exception e) {
                success = false;
                Logger.logException(logLevel, LogType.ERROR, e);
                database.cancelBatch();
                if (rollbackOnFailure) {
                    database.rollback();
                    // Set only when a rollback took place; it becomes the result's second
                    // constructor argument.
                    failed = true;
                }
                restoreTableFromBackup(tableName);
                if (throwOnMainException) {
                    DWLogger.getCurrentLogger().logAndThrow(e, e.getLocalizedMessage());
                }
            } finally {
                database.setBulkMode(SAVE_ACTIVE_propgation_MASTER_DATA);
            }
        }
        // Reached after success, failure or an empty import; the cancel paths return earlier with
        // the reader still open.
        importReader.close();
        return new ImportResult(success, failed, numRecords);
    }

    /**
     * Works only when the table "YY<table>" exists and the target table is empty; for example, KAT
     * has the backup YYKAT. It drops the table and calls renameTable with the table name and the
     * backup name in its own transaction. Errors are logged, not rethrown.
     */
    private void restoreTableFromBackup(String tableName) {
        String backupTableName = "YY" + tableName;
        if (database.tableExists(backupTableName) && (database.countRecords(tableName) == 0)) {
            database.startTransaction();
            try {
                if (database.dropTable(tableName)) {
                    database.getDatabaseForTableName(tableName).renameTable(tableName, backupTableName);
                }
                database.commit();
            } catch (Exception e) {
                Logger.logException(logLevel, LogType.ERROR, e);
            }
        }

    }

    /**
     * Sends all pending deletes in one batch and then clears the list so the caller can refill it.
     */
    private void deletePending(String[] pkFieldNamesArray, List<PendingRecord> deletes) {
        if (deletes.isEmpty()) {
            return;
        }
        database.startBatch();
        for (PendingRecord record : deletes) {
            database.deleteRecords(tableName, pkFieldNamesArray, record.pkValues);
        }
        database.endBatch();
        deletes.clear();
    }


    /**
     * Writes each pending update by its primary key inside one batch, then clears the list.
     */
    private void updatePending(String[] pkFieldNamesArray, List<PendingRecord> updates) {
        if (updates.isEmpty()) {
            return;
        }
        database.startBatch();
        for (PendingRecord record : updates) {
            database.saveRecordByKeyNoWarnings(tableName, pkFieldNamesArray, record.pkValues, record.record);
        }
        database.endBatch();
        updates.clear();
    }


    /**
     * Saves each pending insert without a key lookup inside one batch, then clears the list.
     */
    private void insertPending(List<PendingRecord> inserts) {
        if (inserts.isEmpty()) {
            return;
        }
        database.startBatch();
        for (PendingRecord record : inserts) {
            database.saveRecordNoWarnings(tableName, record.record);
        }
        database.endBatch();
        inserts.clear();
    }

    public void setLogger(LogCategory logCategory) {
        this.logLevel = logCategory;
    }

    /**
     * recordCount is the reader's record count, not the number of rows written.
     */
    public class ImportResult {

        private boolean success;
        private boolean transactional;
        private int recordCount;
        /**
         * Leser eines abgebrochenen Imports, der noch offen ist; {@code null}, wenn der Import ihn schon geschlossen hat
         */
        private XmlImportReader reader;

        /**
         * Used for finished imports, whose reader is already closed.
         */
        public ImportResult(boolean success, boolean transactional, int recordCount) {
            this(success, transactional, recordCount, null);
        }

        ImportResult(boolean success, boolean transactional, int recordCount, XmlImportReader reader) {
            this.success = success;
            this.transactional = transactional;
            this.recordCount = recordCount;
            this.reader = reader;
        }

        /**
         * Schließt die Importdatei eines abgebrochenen Imports; ohne offenen Leser geschieht nichts.
         */
        public void close() {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }

        public int getRecordCount() {
            return recordCount;
        }

        public boolean isSuccess() {
            return success;
        }

    }
}
