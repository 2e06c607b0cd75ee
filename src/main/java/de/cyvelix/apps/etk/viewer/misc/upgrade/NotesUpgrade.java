/*
 * Migrates notes from an older application's user database into the current project's NOTIZ table.
 * migrate opens a connection pool from the task's web XML parameters, selects NOTE_COLUMNS from
 * user_km_notiz, and passes the rows to importNotes. importNotes empties NOTIZ and writes the new
 * records inside one batch and transaction, rolling everything back on any exception. Type "S"
 * notes are expanded into one record per matching KATALOG entry. Which fields get written depends
 * on the project config version.
 */
package de.cyvelix.apps.etk.viewer.misc.upgrade;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.UpgradeBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.UpgradeTask;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.logging.ConsoleLogger;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotesUpgrade extends UpgradeBase implements EtkDbConst, IPPWebXMLConstants, NoteTableConstants {

    /**
     * Supplies the message log, the project directory and the web XML parameters. When it is an
     * ApplicationUpgrade, it also supplies the public-notes flag.
     */
    private UpgradeTask upgradeTask;

    public NotesUpgrade(UpgradeTask upgradeTask) {
        this.upgradeTask = upgradeTask;
    }

    public void migrate() throws Exception {
        upgradeTask.getMessageLog().writeLine(1, "Upgrading notes");
        ConnectionPool connectionPool = openSourceConnection(DetectionTypes.ofType(upgradeTask.getWebXmlParams().getProperty("envDetectionMethod")));
        // A null pool means the connection failed or the detection method is unsupported. Either
        // way nothing is read and NOTIZ is left untouched.
        if (connectionPool == null) {
            upgradeTask.getMessageLog().writeLine(1, "Aborted ugprading notes");
            return;
        }
        DbSession session = null;
        try {
            session = connectionPool.openSqlHandle();
            // Rows are streamed straight into importNotes. The session is released in finally,
            // even if the query or the import throws.
            SQLResultSet results = session.executeQuery(new SQLQuery(connectionPool).select(NOTE_COLUMNS).from("user_km_notiz"), null);
            importNotes(results);
        } finally {
            if (session != null) {
                session.release2();
            }
        }
        upgradeTask.getMessageLog().writeLine(1, "Finished upgrading notes");
    }

    private ConnectionPool openSourceConnection(DetectionTypes detectionTypes) {
        ConnectionPool connectionPool = null;
        // Only NONE builds a pool, from the userDb* parameters. HOSTNAME and SYSTEM_PROPERTIES
        // just log that they are unsupported and return null.
        if (detectionTypes == DetectionTypes.NONE) {
            // A missing or non-numeric type becomes -1, which is passed on to PoolConfig
            // unchanged.
            int dbType = StringUtil.parseIntOrDefault(upgradeTask.getWebXmlParams().getProperty("userDbJdbcType"), -1);
            String dbName = upgradeTask.getWebXmlParams().getProperty("userDbJdbcDatabase");
            // relative database paths of this type are resolved below WEB-INF of the old application
            if (dbType == 4 && !Utils.isAbsolutePath(dbName)) {
                // The relative name is joined to the string form of the old project directory
                // using the platform separator.
                dbName = upgradeTask.getProjectDir() + File.separator + "WEB-INF" + File.separator + dbName;
            }
            String dbHost = upgradeTask.getWebXmlParams().getProperty("userDbJdbcHost");
            String dbPort = upgradeTask.getWebXmlParams().getProperty("userDbJdbcPort");
            String dbUser = upgradeTask.getWebXmlParams().getProperty("userDbJdbcUser");
            String dbPass = upgradeTask.getWebXmlParams().getProperty("userDbJdbcPass");
            String dbCustomUrl = upgradeTask.getWebXmlParams().getProperty("userDbJdbcCustomUrl");
            String oracleSid = upgradeTask.getWebXmlParams().getProperty("userDbOracleSID");
            String oracleDbo = upgradeTask.getWebXmlParams().getProperty("userDbOracleDBO");
            String oracleConnectOption = upgradeTask.getWebXmlParams().getProperty("userDbOracleMode");
            try {
                ConsoleLogger logger = new ConsoleLogger(0);
                PoolConfig poolConfig = new PoolConfig(logger, dbType, dbHost, dbPort, dbName, dbUser, dbPass, oracleSid, oracleDbo,
                                                       oracleConnectOption, false);
                poolConfig.setOracleServer(dbCustomUrl);
                connectionPool = ConnectionPoolFactory.createDefault(poolConfig);
            } catch (Throwable pe) {
                upgradeTask.getMessageLog().writeLine(2, "Failed to establish database connection to old application:");
                for (String line : StringUtil.splitString("Cause: " + pe.getMessage() + "\nDatabase: " + dbName + "\nType: " + dbType + "\nHost: "
                                                          + dbHost + "\nPort: " + dbPort + "\nOracle SID: " + oracleSid + "\nOracle DBO: "
                                                          + oracleDbo + "\nOracle Mode: " + oracleConnectOption + "\nCustom URL: "
                                                          + dbCustomUrl + "\nUser: " + dbUser + "\nPass: ***", "\n")) {
                    // Each part of the message is written as its own line at level 3.
                    upgradeTask.getMessageLog().writeLine(3, line);
                }
            }
        } else if (detectionTypes == DetectionTypes.HOSTNAME) {
            upgradeTask.getMessageLog().writeLine(2, "Unsupported configuration. Failed to read environment settings (type='host')");
        } else if (detectionTypes == DetectionTypes.SYSTEM_PROPERTIES) {
            upgradeTask.getMessageLog().writeLine(2, "Unsupported configuration. Failed to read environment settings (type='system')");
        }
        return connectionPool;
    }

    private void importNotes(SQLResultSet resultSet) throws Exception {
        boolean publicNoteField;
        EtkProject project = EtkMiscHelper.getDefaultProject(true);
        // Nothing has been started yet at this point, so returning here leaves the database
        // unchanged.
        if (project == null) {
            upgradeTask.getMessageLog().writeLine(2, "Can't create project. Check configuration for dwk-file in base settings.");
            upgradeTask.getMessageLog().writeLine(2, "Notes have not been migrated.");
            return;
        }
        CachedEtkDb cachedEtkDb = project.getDatabase2();
        try {
            // The batch and the transaction start before the table is cleared. That way the clear
            // and all inserts are committed together, or rolled back together if an exception
            // occurs.
            cachedEtkDb.startBatch();
            cachedEtkDb.startTransaction();
            // All existing notes are deleted, so running the upgrade again replaces the notes
            // instead of adding duplicates.
            cachedEtkDb.clearTable("NOTIZ");
            publicNoteField = false;
            // The public flag comes from the task only when the version is 6.4 or higher and the
            // task is an ApplicationUpgrade; otherwise it stays false.
            if (project.getProjectConfig().getVersion() >= 6.4 && upgradeTask instanceof ApplicationUpgrade) {
                publicNoteField = ((ApplicationUpgrade)upgradeTask).isPublicNotes();
            }
            if (project.getProjectConfig().getVersion() < 6.3) {
                upgradeTask.getMessageLog().writeLine(2, "Database version is lower than 6.3! UserIDs will not be migrated.");
            }
            long counterNotes = 0;
            long counterNotesMigrated = 0;
            // Each source row produces zero or more NOTIZ records in its own list, which are saved
            // right after the row has been processed.
            while (resultSet.next()) {
                EtkRecordList records = new EtkRecordList();
                EtkRecord record = new EtkRecord();
                record.setStringField("N_SPRACH", resultSet.getStringByName("N_SPRACH"));
                record.setStringField("N_TYP", resultSet.getStringByName("N_TYP"));
                record.setStringField("N_TITEL", resultSet.getStringByName("N_TITEL"));
                record.setStringField("N_TEXT", resultSet.getStringByName("N_TEXT"));
                record.setStringField("N_CATEGORY", resultSet.getStringByName("N_CATEGORY"));
                record.setStringField("N_STATUS", resultSet.getStringByName("N_STATUS"));
                byte[] attachmentData = resultSet.getBytesByName("N_ATTACH");
                // A null attachment leaves N_ATTACH unset instead of writing an empty blob.
                if (attachmentData != null) {
                    record.setBlobField("N_ATTACH", attachmentData);
                }
                // The version decides which fields are written. Version 6.2 writes neither
                // N_USERID nor N_PUBLIC, 6.3 writes N_USERID only, and 6.4 or higher writes both.
                if (project.getProjectConfig().getVersion() >= 6.3) {
                    record.setStringField("N_USERID", resultSet.getStringByName("N_BENUTZER"));
                }
                if (project.getProjectConfig().getVersion() >= 6.4) {
                    record.setBooleanField("N_PUBLIC", publicNoteField);
                }
                String id1 = resultSet.getStringByName("N_ID1");
                String id2 = resultSet.getStringByName("N_ID2");
                String id3 = resultSet.getStringByName("N_ID3");
                String id4 = resultSet.getStringByName("N_ID4");
                String typ = resultSet.getStringByName("N_TYP");
                // For every note type, the first two ids become N_KVARI and N_KVER.
                record.setStringField("N_KVARI", id1);
                record.setStringField("N_KVER", id2);
                // For an "S" note, the four ids are matched against K_VARI, K_VER, K_MATNR and
                // K_MVER. The first match takes the original record and each further match gets a
                // copy. For example, three matches save three records but count as one source
                // note. With no match, nothing is saved, though the note is still counted.
                if (!id3.isEmpty() && typ.equals("S")) {
                    // one note per matching catalog entry
                    List<String> lfdnrList = findCatalogLfdnrs(cachedEtkDb, id1, id2, id3, id4);
                    if (!lfdnrList.isEmpty()) {
                        record.setStringField("N_KLFDNR", lfdnrList.remove(0));
                        records.add(record);
                    }
                    for (String lfdnr : lfdnrList) {
                        EtkRecord cloneRecord = new EtkRecord();
                        cloneRecord.copyFrom(record);
                        cloneRecord.setStringField("N_KLFDNR", lfdnr);
                        records.add(cloneRecord);
                    }
                } else if (typ.equals("K")) {
                    if (id4.isEmpty()) {
                        record.setStringField("N_TYP", "D");
                    } else {
                        record.setStringField("N_KLFDNR", id4);
                    }
                    records.add(record);
                } else {
                    records.add(record);
                }
                for (EtkRecord outputRecord : records) {
                    String lfdnr = "";
                    // A record without a catalog position uses "" as its position when the note
                    // number is requested.
                    if (outputRecord.fieldExists("N_KLFDNR")) {
                        lfdnr = outputRecord.getField("N_KLFDNR").getAsString();
                    }
                    // Language and type are taken from the base record after any "K" to "D"
                    // change; copies share both values. Only the catalog position differs between
                    // the base record and its copies.
                    outputRecord.setStringField("N_LFDNR", cachedEtkDb.getNextNoteNumber(record.getField("N_SPRACH").getAsString(),
                                                                                         record.getField("N_TYP").getAsString(), id1, id2, "", lfdnr));
                    cachedEtkDb.saveRecordNoWarnings("NOTIZ", outputRecord);
                    counterNotesMigrated++;
                }
                counterNotes++;
            }
            // The batch ends and the changes are committed only after every row has been processed
            // without an exception.
            cachedEtkDb.endBatch();
            cachedEtkDb.commitChanges();
            upgradeTask.getMessageLog().writeLine(2, "Found " + counterNotes + " notes in old application. Imported " + counterNotesMigrated
                                                     + " notes.");
        } catch (Exception e) {
            cachedEtkDb.cancelBatch();
            cachedEtkDb.rollback();
            upgradeTask.getMessageLog().writeLine(2, "Failed to import notes. Cause was '" + e.getMessage() + "'");
            upgradeTask.getMessageLog().writeLine(2, "Database actions rolled back. Notes have not been migrated.");
        } finally {
            // The project database is reconnected both after success and after failure.
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Returns K_LFDNR for every KATALOG row matching all four keys, or an empty list if none
     * match. The list is a fresh ArrayList, which lets the caller take the first element with
     * remove(0).
     */
    private List<String> findCatalogLfdnrs(CachedEtkDb cachedEtkDb, String kVari, String kVer, String kMatnr, String kMver) {
        List<String> result = new ArrayList<>();
        List<EtkRecord> kEntries = cachedEtkDb.queryRecordsByKey("KATALOG", new String[]{ "K_LFDNR" },
                                                                 new String[]{ "K_VARI", "K_VER", "K_MATNR", "K_MVER" },
                                                                 new String[]{ kVari, kVer, kMatnr, kMver });
        for (EtkRecord kEntry : kEntries) {
            result.add(kEntry.getField("K_LFDNR").getAsString());
        }
        return result;
    }
}
