/*
 * Runs the project-specific part of a database migration and offers static helpers that compare
 * table descriptions and build SQL. initMigration loads the session's project, picks the logs
 * directory and the migration connection, and reads the stored schema version and the target
 * version. In every mode except INFO it claims a lock by writing its GUID to the "dbMigrateGUID"
 * key-value entry, then returns an EtkDbTables description at the target version. finishMigration
 * releases that entry, reconnects the project and restores the caching and H2 settings. The static
 * fields project, dbVersion, targetVersion and tableErrorPending are shared by all instances, so
 * initMigration must run before finishMigration and before any key-value access.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.BaseSettingsPanel;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DBTableProperties;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldLengthType;
import de.cyvelix.framework.modules.config.db.EtkFieldOption;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.db.ConditionBuilder;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBH2Database;
import de.cyvelix.framework.modules.db.DatabaseMigrationHelper;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.FieldInfo;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.terms.FieldType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The comparison and statement helpers are static and use only their parameters, so they can be
 * used without running a migration; only the key-value helpers depend on the project that
 * initMigration stored.
 */
public class EtkDbMigrationHelper extends DatabaseMigrationHelper implements EtkDbConst {

    /**
     * Created once when the class is loaded, so every migration started through this class in the
     * same class loader writes and checks the same lock value.
     */
    private final static String guid = FrameworkUtils.randomUniqueId(true);
    /**
     * Set by initMigration and read by readKeyValue, writeKeyValue and finishMigration; while it
     * is null, reads return "" and writes return false.
     */
    private static EtkProject project;
    /**
     * 0.0 means no parsable version was stored, which initMigration treats as creating a new
     * schema: the target becomes 7.4 and no lock is taken.
     */
    private static double dbVersion;
    /**
     * Assigned from the chosen target string; if that string does not parse, it falls back to
     * dbVersion.
     */
    private static double targetVersion;
    /**
     * Only the key-value helpers change this, and they only set it to false, so the
     * missing-KEYVALUE error is logged at most once while the class stays loaded.
     */
    private static boolean tableErrorPending = true;
    /**
     * Holds the caching flag that was active before initMigration turned caching off;
     * finishMigration writes it back.
     */
    private boolean sessionStateSaved;
    /**
     * Stays null unless the H2 branch of initMigration ran, so finishMigration restores H2
     * settings only after they were changed.
     */
    private Boolean savedH2Setting;

    /**
     * Returns null on a missing project file, a lock timeout or any exception caught in the outer
     * try. A null session and exceptions from loading the project are thrown to the caller
     * instead, because they happen outside that try.
     */
    @Override
    public DBDatabaseDescription initMigration(WorkMode wm, Set<String> workGroups, String paramConfigKey, boolean validate, EnumSet<Option> options,
                                               final DWFile logsDir) {
        // Thrown before any global flag is changed, so nothing needs restoring on this path.
        Session2 session = Session2.getCurrent();
        if (session == null) {
            throw new RuntimeException(Translator.translate("!!Session ist null"));
        }
        EtkMiscHelper.setSessionDwkFile(session);
        // Caching kurzfristig deaktivieren; wird in finishMigration wieder restauriert
        sessionStateSaved = CachedEtkDb.isCachingEnabled();
        CachedEtkDb.setCachingEnabled(false);
        // Beim Einlesen der aktiven Projekt-Konfiguration keine Default-Werte verwenden
        EtkDbTables.defaultsEnabled = false;
        // The finally block turns defaults back on even when loading the project throws, so only
        // this one load reads the configuration without defaults.
        try {
            project = EtkMiscHelper.loadProjectForSessionWithFlags(session, true, false, true);
        } finally {
            EtkDbTables.defaultsEnabled = true;
        }
        try {
            if (project == null) {
                throw new RuntimeException(Translator.translate("!!EtkProject ist null"));
            }
            ConfigBase config = project.getActiveConfig();
            // Logs-Verzeichnis explizit per Parameter übergeben oder aus der Konfiguration verwenden
            if (logsDir != null) {
                setLogsDir(logsDir, wm);
            } else {
                setLogsDir(BaseSettingsPanel.getMigrateLogsDir(config, config.getVariantName()), wm);
            }
            // The superclass receives the resolved directory from getLogsDir(), not the possibly
            // null parameter.
            super.initMigration(wm, workGroups, paramConfigKey, validate, options, getLogsDir());
            String adminFileName = config.getFileName();
            logMessage(LogType.INFO, "!!Admin-Konfigurationsdatei: %1", adminFileName);
            String adminVariantName = config.getVariantName();
            logMessage(LogType.INFO, "!!Admin-Konfigurationsvariante: %1", adminVariantName);
            String dwkFileName = project.getProjectConfig().getFileName();
            // A missing project file ends initialization with null before any database connection
            // is made or any lock is written.
            if (!DWFile.ofPath(dwkFileName).existsWithin(2000)) {
                logMessage(LogType.ERROR, "!!DWK Projektdatei nicht gefunden: %1", dwkFileName);
                return null;
            }
            logMessage(LogType.INFO, "!!DWK Projektdatei: %1", dwkFileName);
            // The alias used for normal operation is only logged; the connection below comes from
            // the separate migration alias.
            String dbAliasFromConfig = config.getStringValue("ippsettings/base/dbAlias", "");
            logMessage(LogType.INFO, "!!Datenbank-Konfiguration für den normalen Betrieb: %1", dbAliasFromConfig);
            String dbAliasFromConfigForMigrate = BaseSettingsPanel.getMigrateDbAlias(config, adminVariantName);
            logMessage(LogType.INFO, "!!Datenbank-Konfiguration für die Datenbank-Migration: %1", dbAliasFromConfigForMigrate);
            DBConnectionSetting dbAliasSettingForMigrate = project.getDbSetting(dbAliasFromConfigForMigrate);
            // This exception is caught by the catch block below, logged, and turns into a null
            // result.
            if (dbAliasSettingForMigrate == null) {
                throw new RuntimeException(Translator.translate("!!Ungültige Datenbank-Konfiguration für die Datenbank-Migration: %1", dbAliasFromConfigForMigrate));
            }
            // Only in MIGRATE mode and only for connection type 4 is the previous transaction
            // setting saved, so finishMigration can restore it.
            if ((wm == WorkMode.MIGRATE) && (dbAliasSettingForMigrate.getType() == 4)) {
                // H2-Einstellungen sichern und für die Migration setzen
                savedH2Setting = DBH2Database.isTransactionsEnabled();
                DBH2Database.setServerModeForced(true);
                DBH2Database.setTransactionsEnabled(true);
            }
            project.connectDatabase(dbAliasSettingForMigrate, true, true, false);
            // Alle Statements in einer einzelnen Transaktion
            project.getDatabase2().getDatabase(DBDatabaseDomain.MAIN).setAutoCommit(false);
            // A missing or unparsable version gives 0.0; for example a stored "7.3" gives 7.3,
            // shown as "7.3", and a stored "8" gives 8.0, shown as "8".
            dbVersion = StringUtil.parseDoubleOrDefault(readKeyValue("DATABASE\\Version"), 0.0);
            String dbVersionStr = formatVersion(dbVersion);
            logMessage(LogType.INFO, "!!Bestehende Datenbank-Version vom Standardprodukt: %1", dbVersionStr);
            String targetVersionStr = dbVersionStr;
            if (dbVersion == 0.0) {
                // "Initialisierungs-Fall" (neues DB-Schema anlegen)
                targetVersionStr = formatVersion(7.4);
            }
            // INFO mode neither picks a target nor touches the lock; VALIDATE skips picking a
            // target but still takes part in locking.
            if (wm != WorkMode.INFO) {
                if (wm != WorkMode.VALIDATE) {
                    if (Utils.isNotEmptyCollection(workGroups)) {
                        // Zielversion explizit übergeben: erstes Element, das eine gültige Zahl ist
                        targetVersionStr = workGroups.stream().filter(version -> {
                            double targetVersion = StringUtil.parseDoubleOrDefault(version, -1);
                            return (targetVersion != -1.0);
                        }).findFirst().orElse(targetVersionStr);
                        logMessage(LogType.INFO, "!!Explizit gewünschte Datenbank-Version vom Standardprodukt: %1", targetVersionStr);
                    } else {
                        logMessage(LogType.INFO, "!!Implizit gewünschte Datenbank-Version vom Standardprodukt: %1", targetVersionStr);
                    }
                    logMessage(LogType.INFO, "!!GUID für diese Datenbank-Migration: %1", guid);
                } else {
                    logMessage(LogType.INFO, "!!GUID für diese Datenbank-Verifikation: %1", guid);
                }
                // Überprüfen, ob noch eine andere Migration offen ist und diese ggf. abbrechen
                String activeMigrateGUID = readKeyValue("dbMigrateGUID");
                // An existing lock entry is removed only when the caller asked for it with
                // CLEAR_EXISTING_SESSION; otherwise the loop below waits for it.
                if (StringUtil.allNonEmpty(activeMigrateGUID) && options.contains(Option.CLEAR_EXISTING_SESSION)) {
                    logMessage(LogType.INFO, "!!Vorher gestartete Datenbank-Migration wird abgebrochen mit dieser GUID: %1", activeMigrateGUID);
                    writeKeyValue("dbMigrateGUID", "");
                }
                // Eigene GUID ablegen; ist bereits eine andere Migration aktiv, wird gewartet, bis deren GUID gelöscht
                // wird oder die Timeout-Zeit überschritten ist, ansonsten wird abgebrochen
                boolean retry;
                // The loop runs until this process holds the lock or no lock applies. With
                // dbVersion 0.0, or when writing the GUID fails, retry stays false and the
                // migration continues without a lock.
                do {
                    retry = false;
                    activeMigrateGUID = readKeyValue("dbMigrateGUID");
                    if (dbVersion > 0.0) {
                        if (StringUtil.allEmpty(activeMigrateGUID)) {
                            // noch keine Migration aktiv, also Migration starten und eigene GUID einsetzen
                            if (writeKeyValue("dbMigrateGUID", guid)) {
                                // Warten, damit gleichzeitiges Schreiben anderer Maschinen erkannt wird
                                CharsetCodec.pause(1000);
                                // Überprüfen der GUID: Ist es unsere oder jemand anderes?
                                activeMigrateGUID = readKeyValue("dbMigrateGUID");
                                // If another process wrote its GUID during the one-second pause,
                                // the value read back differs from ours, and this process waits
                                // instead of going ahead.
                                if (!Utils.equalsNullSafe(guid, activeMigrateGUID)) {
                                    // jemand anderes hat die GUID gleichzeitig geschrieben, also auf den anderen warten
                                    retry = true;
                                }
                            }
                        } else {
                            // andere Migration erkannt --> auf die andere Migration warten
                            retry = true;
                        }
                    }
                    if (retry) {
                        logMessage(LogType.INFO, "!!Es findet gerade parallel eine andere Datenbank-Migration mit dieser GUID statt: %1", activeMigrateGUID);
                        logMessage(LogType.INFO, "!!Es wird maximal %1 Sekunden gewartet bis zum Abbruch...", String.valueOf(120));
                        long startTime = System.currentTimeMillis();
                        // Polls every five seconds for up to 120000 ms; for example, if the other
                        // migration clears its entry after 12 seconds, the read after about 15
                        // seconds is empty, and the outer loop tries again to claim the lock.
                        while (StringUtil.allNonEmpty(activeMigrateGUID) && (System.currentTimeMillis() - startTime <= 120000L)) {
                            CharsetCodec.pause(5000L);
                            activeMigrateGUID = readKeyValue("dbMigrateGUID");
                        }
                        // The entry is still set after the wait, so initialization gives up;
                        // finishMigration later sees a foreign GUID and leaves that entry alone.
                        if (StringUtil.allNonEmpty(activeMigrateGUID)) {
                            logMessage(LogType.ERROR, "!!Timeout nach %1 Sekunden", String.valueOf(120));
                            return null;
                        }
                    }
                } while (retry);
            }
            EtkDbTables dbDescription = new EtkDbTables();
            // In the new-schema case targetVersionStr is "7.4", so the description is built for
            // 7.4 even though dbVersion stays 0.0.
            targetVersion = StringUtil.parseDoubleOrDefault(targetVersionStr, dbVersion);
            dbDescription.applyVersion(targetVersion);
            // The user-administration tables, with the "ua_" prefix, become part of the returned
            // description only when that database is available and active.
            if (UserAdminDatabase2.isDbAvailable()) {
                // Gibt es eine Verbindung zur UserAdmin?
                if (UserAdminDatabase2.isActive()) {
                    UserAdminDatabase.setTablePrefix("ua_");
                    dbDescription.addSchema(new UserAdminDatabase());
                }
            }
            return dbDescription;
        } catch (Exception e) {
            logMessage(LogType.ERROR, "!!Fehler während der Initialisierung der Datenbank-Migration: %1", e.getMessage());
            logException(e);
            return null;
        }
    }

    /**
     * Runs the cleanup that initMigration relies on. The lock entry is cleared only if it still
     * holds this process's GUID. The conflict error is logged only when initialization returned a
     * description and a version was stored, which are the cases where a lock was taken. The
     * superclass call comes after the finally block, so it is skipped if the try block throws.
     */
    @Override
    protected void finishMigration(WorkMode wm, Set<String> workGroups, String paramConfigKey, EnumSet<Option> options, DBDatabaseDescription dbDescription) {
        try {
            if (wm != WorkMode.INFO) {
                String activeMigrateGUID = readKeyValue("dbMigrateGUID"); // was ist die aktive GUID in KEYVALUE??
                if (Utils.equalsNullSafe(activeMigrateGUID, guid)) {
                    // GUIDs sind gleich, also ist unsere Migration beendet und unser eigener Eintrag kann gelöscht werden
                    writeKeyValue("dbMigrateGUID", "");  // Eintrag in KEYVALUE aktualisieren
                } else {
                    // in KEYVALUE wurde eine andere GUID abgelegt -> es wurde parallel eine andere Migration gestartet
                    if ((dbDescription != null) && (dbVersion > 0.0)) {
                        logMessage(LogType.ERROR, "!!Es wurde parallel eine andere Datenbank-Migration mit dieser GUID gestartet: %1", activeMigrateGUID);
                    }
                }
            }
            // Reconnecting moves the project away from the migration connection that initMigration
            // opened.
            if (project != null) {
                project.reconnectDatabase(false, false);
            }
        } finally {
            // Server mode is switched off and the saved transaction setting is written back only
            // if initMigration changed them.
            if (savedH2Setting != null) {
                DBH2Database.setServerModeForced(false);
                DBH2Database.setTransactionsEnabled(savedH2Setting);
            }
            CachedEtkDb.setCachingEnabled(sessionStateSaved);
        }
        super.finishMigration(wm, workGroups, paramConfigKey, options, dbDescription);
    }

    /**
     * Every failure, including a missing KEYVALUE table, returns "", which the lock loop reads as
     * "no migration active".
     */
    private static String readKeyValue(String key) {
        if (project != null) {
            try {
                return project.getDatabase2().getKeyValue(key);
            } catch (Exception e) {
                if (tableErrorPending) {
                    tableErrorPending = false;
                    logMessage(LogType.ERROR, "!!Tabelle \"%1\" nicht gefunden!", "KEYVALUE");
                }
                // Fehlende KEYVALUE-Tabelle wird wie ein leerer Eintrag behandelt
                return "";
            }
        }
        return "";
    }

    /**
     * Returns true only when setKeyValue returned without an exception; in the lock loop a false
     * result means no pause, no check and no retry.
     */
    private static boolean writeKeyValue(String key, String value) {
        if (project != null) {
            try {
                project.getDatabase2().setKeyValue(key, value);
                return true;
            } catch (Exception e) {
                if (tableErrorPending) {
                    tableErrorPending = false;
                    logMessage(LogType.ERROR, "!!Tabelle \"%1\" nicht gefunden!", "KEYVALUE");
                }
                // Fehlende KEYVALUE-Tabelle: Eintrag konnte nicht geschrieben werden
                return false;
            }
        }
        return false;
    }

    /**
     * Turns a version into text for logging and target selection: 0.0 gives "", 7.0 gives "7", and
     * 7.4 gives "7.4".
     */
    private static String formatVersion(double version) {
        if (version == 0.0) {
            return "";
        }
        if ((int)version == version) {
            return String.valueOf((int) version);
        }
        return String.valueOf(version);
    }

    /**
     * Sammelt die Unterschiede zwischen der DB-Beschreibung des Projekts und einer DB-Beschreibung als DbConfigSet:
     * neue und entfernte Tabellen, neue, entfernte und geänderte Felder sowie neue und entfernte Indexe.
     *
     * @param databaseDb    Projekt, dessen DB-Beschreibung als Grundlage dient
     * @param dbDescription zu vergleichende DB-Beschreibung
     * @param auszuwertenb  Felder anhand der Sprachen des Projekts vergleichen
     * @param nurDiff       geänderte Felder sammeln
     * @return die gesammelten Unterschiede
     */
    public static DbConfigSet buildFieldDiff(final EtkProject databaseDb, final DBDatabaseDescription dbDescription, final boolean auszuwertenb, final boolean nurDiff) {
        // The result is sorted into the DbConfigSet maps by category. Tables found only in
        // dbDescription go to getTables. Fields found only in dbDescription go to getIndexes.
        // Changed fields go to getPendingIndexes, and only when nurDiff is set. Project fields
        // missing from dbDescription go to getPendingFields. Indexes found only in dbDescription
        // go to getForeignKeys, indexes found only in the project go to getPendingForeignKeys, and
        // tables found only in the project go to getPendingTables.
        DbConfigSet configSet = new DbConfigSet();
        // Die DB-Beschreibung, welche als Grundlage dient
        EtkDbTables dbTables = databaseDb.getProjectConfig().getDbConfig();
        List<String> auszuwertendeSprachkuerzel = databaseDb.getProjectConfig().getDatabaseLanguages();
        // With nurDiff false this map is null, and collectFieldDiffs then skips comparing fields
        // that exist on both sides.
        Map<String, List<FieldChange>> changedFields = (nurDiff ? configSet.getPendingIndexes() : null);

        // Teste auf neue Tabellen oder neue Felder innerhalb einer Tabelle
        for (DbAttributeTable srcTable : dbDescription.getTables()) {
            // Tabelle in der DB-Beschreibung suchen
            String tableName = srcTable.getName();
            DbAttributeTable destTable = dbTables.getTable(tableName);
            if (destTable == null) {
                // Die Tabelle ist neu
                configSet.getTables().add(srcTable);
                continue;
            }
            // The tables of dbDescription are changed in place: they take the project's user
            // options and, in the next step, its field order.
            srcTable.setUserOptions(destTable.getUserOptions()); // kopiere TableOption
            // Reihenfolge der Felder aus der Projekt-Beschreibung übernehmen
            copyFieldOrder(destTable, srcTable);
            // Feld-Diffs sammeln
            collectFieldDiffs(srcTable, destTable, configSet.getIndexes(), changedFields, auszuwertendeSprachkuerzel, auszuwertenb);
            // The arguments are swapped compared with the call above, so this collects project
            // fields that dbDescription no longer has.
            collectNewFields(destTable, srcTable, configSet.getPendingFields());
            // Index-Diffs sammeln
            List<IndexDefinition> destIndices = sortIndexes(destTable.getIndexes(), tableName);
            List<IndexDefinition> srcIndices = sortIndexes(srcTable.getIndexes(), tableName);
            // The two calls differ only in direction: the first finds description indexes missing
            // from the project, and the second finds project indexes missing from the description.
            // Both run without the Oracle relaxation.
            collectIndexDiffs(tableName, srcIndices, destIndices, configSet.getForeignKeys(), false);
            collectIndexDiffs(tableName, destIndices, srcIndices, configSet.getPendingForeignKeys(), false);
        }

        // Tabellen, die in der Projekt-Beschreibung, aber nicht mehr in der DB-Beschreibung vorhanden sind
        for (DbAttributeTable destTable : dbTables.getTables()) {
            String tableName = destTable.getName();
            if (dbDescription.getTable(tableName) == null) {
                // A placeholder table with only the name and user-defined-fields property is
                // recorded, not the project's own table definition.
                configSet.getPendingTables().add(createUserDefinedTable(tableName));
            }
        }

        return configSet;
    }

    /**
     * Sortiert die Felder von {@code targetTable} in der Reihenfolge von {@code templateTable}; Felder, die dort
     * nicht vorkommen, werden hinten angehängt.
     */
    private static void copyFieldOrder(DbAttributeTable templateTable, DbAttributeTable targetTable) {
        // Collectors.toMap throws IllegalStateException if targetTable has two fields with the
        // same name.
        List<ConfigDataEntry> destFields = targetTable.getFields();
        Map<String, ConfigDataEntry> sourceMap = destFields.stream()
                .collect(Collectors.toMap(f -> f.getName(), Function.identity()));
        List<ConfigDataEntry> ordered = new ArrayList<>();
        // For example, template [A, B] and target [C, B, A] give [A, B, C]. Matched fields are
        // removed from the list getFields returned, so only unmatched fields are appended
        // afterwards, in their previous order.
        templateTable.getFields().forEach(field -> {
            ConfigDataEntry destField = sourceMap.get(field.getName());
            if (destField != null) {
                ordered.add(destField);
                destFields.remove(destField);
            }
        });
        ordered.addAll(destFields);
        targetTable.setFields(ordered);
    }

    // Unique-Indexe zuerst, danach nach Namen ohne Tabellenpräfix (Nummern dreistellig aufgefüllt)
    private static List<IndexDefinition> sortIndexes(List<IndexDefinition> indexes, String tableName) {
        // Works on a copy, so the caller's index list keeps its order.
        String tableNameLower = tableName.toLowerCase();
        ArrayList<IndexDefinition> result = new ArrayList<>(indexes);
        // If neither index is unique, they are compared by their lower-cased names. The table-name
        // prefix is stripped, and an all-digit rest is padded to three digits. For table "kat",
        // "kat2" and "kat10" become "002" and "010", so index 2 sorts before index 10 and not
        // after it as in plain text order.
        result.sort((a, b) -> {
            if (a.isUnique()) {
                return -1;
            } else if (b.isUnique()) {
                return 1;
            } else {
                String aName = a.getName().toLowerCase();
                if (aName.startsWith(tableNameLower)) {
                    aName = StringUtil.substringAfter(aName, tableNameLower);
                }
                if (StringUtil.isInteger(aName)) {
                    aName = StringUtil.padLeft(aName, '0', 3);
                }
                String bName = b.getName().toLowerCase();
                if (bName.startsWith(tableNameLower)) {
                    bName = StringUtil.substringAfter(bName, tableNameLower);
                }
                if (StringUtil.isInteger(bName)) {
                    bName = StringUtil.padLeft(bName, '0', 3);
                }
                return aName.compareTo(bName);
            }
        });
        return result;
    }

    /**
     * Both name arguments get the table name; the table is marked as having user-defined fields
     * and has no field types.
     */
    private static DbAttributeTable createUserDefinedTable(String tableName) {
        return new DbAttributeTable(tableName, tableName, false, EnumSet.of(DBTableProperties.teUserDefinedFields), EnumSet.noneOf(EtkFieldType.class));
    }

    /**
     * Fields only in srcTable are added to newFields under srcTable's name. Fields present on both
     * sides are compared only when changedFields is not null.
     */
    private static void collectFieldDiffs(DbAttributeTable srcTable, DbAttributeTable destTable,
                                          Map<String, List<ConfigDataEntry>> newFields, Map<String, List<FieldChange>> changedFields,
                                          List<String> auszuwertendeSprachkuerzel, boolean checkLanguages) {
        String tableName = srcTable.getName();
        for (ConfigDataEntry field : srcTable.getFields()) {
            ConfigDataEntry destField = destTable.findField(field.getName());
            if (destField == null) {
                // Das Feld existiert noch nicht -> Neu
                List<ConfigDataEntry> fields = newFields.computeIfAbsent(tableName, name -> new ArrayList<>());
                fields.add(field);
            } else {
                // Beide Felder existieren -> Geändert?
                field.setDefaultValue(destField.getDefaultValue());
                if (changedFields != null) {
                    if (!checkLanguages) {
                        // DisplayTexte vom Zielfeld übernehmen
                        field.setDisplayName(destField.getDisplayName());
                        field.setDisplayName(destField.getDescription());
                    }
                    // gesetzte Fix-Flags auf das Zielfeld übertragen
                    if (field.getOptions().contains(EtkFieldOption.NameFix)) {
                        destField.getOptions().add(EtkFieldOption.NameFix);
                    }
                    if (field.getOptions().contains(EtkFieldOption.LaengeFix)) {
                        destField.getOptions().add(EtkFieldOption.LaengeFix);
                    }
                    if (field.getOptions().contains(EtkFieldOption.TypFix)) {
                        destField.getOptions().add(EtkFieldOption.TypFix);
                    }
                    if (field.getOptions().contains(EtkFieldOption.SystemFeld)) {
                        destField.getOptions().add(EtkFieldOption.SystemFeld);
                    }
                    // Typ oder Größe geändert?
                    FieldType fSql = destField.getSqlType();
                    FieldType f2Sql = field.getSqlType();
                    // Length counts only for types that need a length. For example, VARCHAR 50
                    // against VARCHAR 100 sets hasLength and so typChanged. For a type without a
                    // required length, only a change of the type definition sets typChanged.
                    boolean hasLength = field.getFieldType().isLengthRequired()
                                        && ((fSql.getTypeDef() != f2Sql.getTypeDef()) || (fSql.getSize() != f2Sql.getSize()));
                    boolean typChanged = (fSql.getTypeDef() != f2Sql.getTypeDef()) || hasLength;
                    boolean defaultChanged = !Utils.equalsNullSafe(fSql.getDefaultValue(), f2Sql.getDefaultValue());
                    boolean notNullChanged = fSql.isNullable() != f2Sql.isNullable();
                    // Whether a change is recorded depends only on isEquivalentTo or matchesField;
                    // the three flags only describe the change and can all be false for a recorded
                    // entry.
                    if ((checkLanguages && !destField.isEquivalentTo(field, auszuwertendeSprachkuerzel))
                        || (!checkLanguages && !destField.matchesField(field, true))) {
                        List<FieldChange> destFields = changedFields.computeIfAbsent(tableName, name -> new ArrayList<>());
                        destFields.add(new FieldChange(field, destField, typChanged, defaultChanged, notNullChanged));
                    }
                }
            }
        }
    }

    /**
     * Collects fields of srcTable that destTable cannot find, keyed by srcTable's name; fields
     * found in both are ignored.
     */
    private static void collectNewFields(DbAttributeTable srcTable, DbAttributeTable destTable,
                                         Map<String, List<ConfigDataEntry>> newFields) {
        String tableName = srcTable.getName();
        for (ConfigDataEntry field : srcTable.getFields()) {
            ConfigDataEntry destField = destTable.findField(field.getName());
            if (destField == null) {
                // Das Feld existiert in der Zieltabelle nicht
                List<ConfigDataEntry> fields = newFields.computeIfAbsent(tableName, name -> new ArrayList<>());
                fields.add(field);
            }
        }
    }

    /**
     * Compares a description with the live database instead of the project configuration. New
     * columns go to getIndexes, changed columns to getPendingIndexes, and columns missing from the
     * description to getPendingFields. Indexes found only in the description go to getForeignKeys,
     * and indexes found only in the database go to getPendingForeignKeys. Tables only in the
     * database go to getPendingTables and tables only in the description go to getTables.
     */
    public static DbConfigSet compareDbFields(CachedEtkDb databaseDb, DBDatabaseDescription dbDescription, boolean withNullable) {
        DbConfigSet configSet = new DbConfigSet();
        // Alle Tabellen der Datenbank
        Set<String> dbTables = databaseDb.getTableNames();
        boolean isOracleDB = (databaseDb.getDatabaseType(DBDatabaseDomain.MAIN) == DatabaseType.ORACLE);
        for (DbAttributeTable table : dbDescription.getTables()) {
            // Tabelle in der DB-Beschreibung suchen
            String tableName = table.getName();

            // This is an exact Set lookup on the names that getTableNames returned.
            if (dbTables.contains(tableName)) {
                for (ConfigDataEntry field : table.getFields()) {
                    FieldInfo column = databaseDb.getDatabaseForTableName(tableName).getFieldInfo(tableName, field.getName());
                    if (column == null) {
                        // neue Spalten
                        List<ConfigDataEntry> newFields = configSet.getIndexes().computeIfAbsent(tableName, name -> new ArrayList<>());
                        newFields.add(field);
                    } else if (withNullable) {
                        // Vergleich Datentypen
                        String columnName = column.getName();
                        FieldType columnType = column.getFieldType().toSqlFieldType(columnName, column.getLength());
                        FieldType fieldType = field.getSqlType();
                        // The length check here compares only sizes; a change of the type
                        // definition is caught by typChanged on its own.
                        boolean hasLength = field.getFieldType().isLengthRequired()
                                            && (columnType.getSize() != fieldType.getSize());
                        boolean typChanged = (columnType.getTypeDef() != fieldType.getTypeDef()) || hasLength;
                        boolean defaultChanged = !Utils.equalsNullSafe(columnType.getDefaultValue(), fieldType.getDefaultValue());
                        boolean notNullChanged = column.isNullable() != fieldType.isNullable();
                        if (typChanged || defaultChanged || notNullChanged) {
                            List<FieldChange> changedFields = configSet.getPendingIndexes().computeIfAbsent(tableName, name -> new ArrayList<>());
                            // The changed entry is built from the live column's name, length and
                            // type, with no options and a user-defined length type, so the
                            // FieldChange pairs the target definition with what the database
                            // reports.
                            ConfigDataEntry newEntry = new ConfigDataEntry(tableName, columnName, columnName, column.getLength(), column.getFieldType(),
                                                                           EnumSet.noneOf(EtkFieldOption.class), EtkFieldLengthType.flUserDefined, false);
                            changedFields.add(new FieldChange(field, newEntry, typChanged, defaultChanged, notNullChanged));
                        }
                    }
                }
                // nicht mehr gebrauchte Spalten finden
                List<FieldInfo> columns = databaseDb.getDatabaseForTableName(tableName).getFieldInfos(tableName);
                for (FieldInfo column : columns) {
                    String columnName = column.getName();
                    if (!table.fieldExists(columnName)) {
                        // Nicht mehr benötigte Spalte gefunden
                        List<ConfigDataEntry> newFields = configSet.getPendingFields().computeIfAbsent(tableName, name -> new ArrayList<>());
                        newFields.add(new ConfigDataEntry(tableName, columnName, columnName, column.getLength(), column.getFieldType(),
                                                          EnumSet.noneOf(EtkFieldOption.class), EtkFieldLengthType.flUserDefined, false));
                    }
                }
                // Index-Diffs sammeln
                List<IndexDefinition> dbIndices = sortIndexes(databaseDb.getIndexDefinitions(tableName), tableName);
                List<IndexDefinition> descriptionIndices = sortIndexes(table.getIndexList(), tableName);
                // The Oracle flag lets uppercase indexes that appear as SYS_...$ function columns
                // in the database count as matches.
                collectIndexDiffs(tableName, descriptionIndices, dbIndices, configSet.getForeignKeys(), isOracleDB);
                collectIndexDiffs(tableName, dbIndices, descriptionIndices, configSet.getPendingForeignKeys(), isOracleDB);
            } else {
                // Die Tabelle ist neu
                configSet.getTables().add(table);
            }
        }

        // Tabellen, die in der Datenbank, aber nicht in der DB-Beschreibung vorhanden sind
        for (String tableName : dbTables) {
            if (dbDescription.findTable(tableName) == null) {
                // A database table named "tracking", in any letter case, is never reported as
                // surplus.
                if (!tableName.equalsIgnoreCase("tracking")) {
                    configSet.getPendingTables().add(createUserDefinedTable(tableName));
                }
            }
        }

        return configSet;
    }

    /**
     * count is the position of srcIndex in srcIndices and goes up for every index, matched or not.
     * Indexes with an empty name are named in place. Position 0, when unique, gets the primary key
     * name. Any other index gets the index name for its position, with "_UPPER" added to the table
     * part for uppercase indexes. Because sortIndexes puts unique indexes first, position 0 is
     * unique whenever any index is.
     */
    private static void collectIndexDiffs(String tableName, List<IndexDefinition> srcIndices, List<IndexDefinition> destIndices,
                                          Map<String, List<IndexDefinition>> indicesDiffs, boolean isOracleDB) {
        int count = 0;
        for (IndexDefinition srcIndex : srcIndices) {
            if (StringUtil.allEmpty(srcIndex.getName())) {
                if ((count == 0) && srcIndex.isUnique()) {
                    srcIndex.setName(QueryFactory.getPrimaryKeyName(tableName));
                } else {
                    if (srcIndex.isUppercase()) {
                        srcIndex.setName(QueryFactory.getIndexName(tableName + "_UPPER", count));
                    } else {
                        srcIndex.setName(QueryFactory.getIndexName(tableName, count));
                    }
                }
            }
            boolean exists = false;
            for (IndexDefinition destIndex : destIndices) {
                // A match anywhere in destIndices is enough; position matters only in the Oracle
                // fallback below.
                if (destIndex.isSameAs(srcIndex, true, false)) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                count++;
                continue;
            } else if (isOracleDB) {
                // Bei Oracle-DB: Uppercase-Indexe an gleicher Position mit gleicher Feldanzahl gelten als vorhanden,
                // wenn beide Uppercase-Indexe sind oder über eine Funktionsspalte (SYS_...$) laufen
                IndexDefinition destIndex = null;
                if (destIndices.size() > count) {
                    destIndex = destIndices.get(count);
                }
                if (destIndex != null) {
                    // prüfe auf Uppercase Funktion
                    if (destIndex.isUppercase() || srcIndex.isUppercase()) {
                        // For example, an uppercase source index on [NAME] and a target index at
                        // the same position on ["SYS_NC00012$"] both have one field, and each side
                        // is uppercase or has a SYS_...$ first field, so the source counts as
                        // present.
                        if (destIndex.getFields().size() == srcIndex.getFields().size()) {
                            String gefundenesField = "";
                            String soll_Field = "";
                            if (destIndex.getFields().size() > 0) {
                                gefundenesField = destIndex.getFields().get(0);
                            }
                            if (srcIndex.getFields().size() > 0) {
                                soll_Field = srcIndex.getFields().get(0);
                            }
                            if ((destIndex.isUppercase() || ((gefundenesField.toUpperCase().startsWith("SYS_")) && (gefundenesField.endsWith("$"))))
                                && (srcIndex.isUppercase() || ((soll_Field.toUpperCase().startsWith("SYS_")) && (soll_Field.endsWith("$"))))) {
                                exists = true;
                            }
                        }
                    }
                }
            }

            if (!exists) {
                // Unmatched indexes are collected per table, in the sorted order of srcIndices.
                List<IndexDefinition> dbIndex = indicesDiffs.computeIfAbsent(tableName, name -> new ArrayList<>());
                dbIndex.add(srcIndex);
            }
            count++;
        }
    }

    /**
     * Erzeugt Statements, die in einer Tabelle für die über den WHERE-Teil bestimmten Datensätze den Wert eines
     * Schlüsselfelds setzen bzw. den Datensatz neu anlegen.
     *
     * @param tableName     zu überprüfende Tabelle
     * @param whereFields   Spalten, welche im WHERE-Teil verwendet werden sollen
     * @param keyField      Spalte, deren Wert gesetzt werden soll
     * @param keyValues     Werte zu Spalten des WHERE-Teils (parallel zu {@code whereFields})
     * @param newKeyValues  neuer Wert für {@code keyField}
     * @param dbDescription
     * @param newStatements Liste, zu der die Statements hinzugefügt werden; wird bei Bedarf angelegt
     * @param databaseDb
     * @param factory
     */
    public static List<DbStatement> addKeyUpdates(String tableName, String[] whereFields, String keyField,
                                                  String[] keyValues, String newKeyValues, DBDatabaseDescription dbDescription,
                                                  List<DbStatement> newStatements, CachedEtkDb databaseDb, QueryFactory factory) {
        // The caller's whereFields array is upper-cased in place, so the caller sees the change.
        tableName = tableName.toUpperCase();
        for (int lfdNr = 0; lfdNr < whereFields.length; lfdNr++) {
            whereFields[lfdNr] = whereFields[lfdNr].toUpperCase();
        }
        keyField = keyField.toUpperCase();
        // Zum einen der neue Wert, zum anderen die Filter
        ConditionBuilder targetValues = null;
        ConditionBuilder targetFilter = null;
        String oldValue = null;
        // If the table does not exist yet, no stored value is read and the insert-style branch
        // below is used.
        boolean fullCheck = databaseDb.tableExists(tableName);
        if (fullCheck) {
            // Tabelle ist bereits angelegt, da darf dann ein oldValue existieren
            EtkRecord keyRecord = databaseDb.queryFirstRecord(tableName, new String[]{ keyField }, whereFields, keyValues);
            if (keyRecord != null) {
                oldValue = keyRecord.getField(keyField).getAsString();
            }
        }
        // When a row exists with the same key value, neither condition is built and no statement
        // is added.
        if (fullCheck && (oldValue != null)) {
            if (!Utils.equalsNullSafe(oldValue, newKeyValues)) {
                EtkRecord keyRecord = databaseDb.queryFirstRecord(tableName, new String[]{ keyField }, whereFields, keyValues);
                // The new value is bound through createKeyCondition, and the filter repeats the
                // WHERE values with the value read from the second query.
                targetValues = ConditionBuilder.createKeyCondition(tableName, new String[]{ keyField }, new String[]{ newKeyValues }, whereFields, keyValues);
                if (keyRecord != null) {
                    String oldKeyValue = keyRecord.getField(keyField).getAsString();
                    targetFilter = ConditionBuilder.createKeyCondition(tableName, new String[]{ keyField }, new String[]{ oldKeyValue }, whereFields, keyValues);
                }
            }
        } else {
            // With no existing table or no matching row, the key field is appended to the WHERE
            // fields and the new value to keyValues, so both arrays must have the same length.
            targetValues = ConditionBuilder.createValueCondition(tableName, ArrayUtil.concat(whereFields, new String[]{ keyField }),
                                                                 ArrayUtil.concat(keyValues, new String[]{ newKeyValues }));
            targetFilter = ConditionBuilder.createSimpleCondition(tableName, whereFields, keyValues);
        }
        // Statement anlegen
        if (targetValues != null) {
            // The list is created only when a statement is about to be added, so a null
            // newStatements can come back as null when nothing changed.
            if (newStatements == null) {
                newStatements = new ArrayList<>();
            }
            addFieldChangeStatementsFor(newStatements, factory, dbDescription, targetValues, targetFilter);
        }
        return newStatements;
    }

    /**
     * Hängt die Statements an: zuerst das des Filters (falls vorhanden), danach das der neuen Werte. Jedes Statement
     * bekommt seine eigenen gebundenen Parameter; eine Bedingung, deren Tabelle oder Spalten die Beschreibung nicht
     * kennt, ergibt kein Statement.
     */
    private static void addFieldChangeStatementsFor(List<DbStatement> statements, QueryFactory factory, DBDatabaseDescription dbDescription,
                                                    ConditionBuilder targetValues, ConditionBuilder targetFilter) {
        for (ConditionBuilder condition : new ConditionBuilder[]{ targetFilter, targetValues }) {
            if (condition == null) {
                continue;
            }
            DbStatement statement = factory.createStatement();
            ParameterList parameters = new ParameterList();
            if (condition.applyTo(statement, parameters, dbDescription)) {
                statement.setParameters(parameters);
                statements.add(statement);
            }
        }
    }

    /**
     * The drop is handed to the database responsible for that table name, which receives sql as
     * the collecting list.
     */
    public static void addDropTableStatement(DbAttributeTable srcTable, List<String> sql, CachedEtkDb databaseDb) {
        databaseDb.getDatabaseForTableName(srcTable.getName()).dropTable(srcTable.getName(), true, sql);
    }

    /**
     * Appends the built SQL text to sql and also returns the query, so the caller can run it or
     * inspect it.
     */
    public static SQLQuery addColumnStatement(ConfigDataEntry field, List<String> sql, QueryFactory factory) throws SQLException {
        SQLQuery query = factory.createQuery();
        query.setQueryText(factory.getAddColumnSql(field));
        sql.add(query.buildSql());
        return query;
    }

    /**
     * Produces the same SQL as alterIndexStatement for the same table and index, using the index's
     * own name.
     */
    public static SQLQuery addIndexStatement(String tableName, IndexDefinition index, List<String> sql, QueryFactory factory) throws SQLException {
        SQLQuery query = factory.createQuery();
        query.setQueryText(factory.getIndexSql(tableName, index.getName(), index));
        sql.add(query.buildSql());
        return query;
    }

    /**
     * The create is handed to the database responsible for that table name; sql and newPostSql are
     * passed on as collecting lists.
     */
    public static void addCreateTableStatement(DbAttributeTable srcTable, List<String> newPostSql, List<String> sql, CachedEtkDb databaseDb) {
        databaseDb.getDatabaseForTableName(srcTable.getName()).createTable(srcTable, sql, true, newPostSql);
    }

    /**
     * All three change flags are passed as true, unlike addFieldChangeStatement, which takes them
     * from the FieldChange.
     */
    public static SQLQuery alterColumnStatement(ConfigDataEntry field, List<String> sql, QueryFactory factory) throws SQLException {
        SQLQuery query = factory.createQuery();
        query.setQueryText(factory.getAlterColumnSql(field, true, true, true));
        sql.add(query.buildSql());
        return query;
    }

    public static SQLQuery alterIndexStatement(String tableName, IndexDefinition index, List<String> sql, QueryFactory factory) throws SQLException {
        SQLQuery query = factory.createQuery();
        query.setQueryText(factory.getIndexSql(tableName, index.getName(), index));
        sql.add(query.buildSql());
        return query;
    }

    public static SQLQuery addFieldChangeStatement(FieldChange field, boolean originalFields, List<String> sql, QueryFactory factory) throws SQLException {
        SQLQuery query = factory.createQuery();
        // Both definitions are paired by column name, so the statement alters that column to the new definition
        // with the changes the flags name.
        query.setQueryText(factory.getAlterColumnSql(field.getFieldInfo(),
                                                     field.getFlags().contains(FieldChange.Change.TYPE),
                                                     field.getFlags().contains(FieldChange.Change.NOT_NULL),
                                                     field.getFlags().contains(FieldChange.Change.DEFAULT)));
        sql.add(query.buildSql());
        return query;
    }

    /**
     * Blank text, SQL comment lines starting with "--" and "Exception:" lines come back unchanged.
     * Trimming is used only for these checks, so "DROP TABLE X  " becomes "DROP TABLE X  ;" with
     * its trailing spaces kept.
     */
    public static String appendSemicolon(String sql) {
        String trimmed = sql.trim();
        if ((trimmed.isEmpty()) || trimmed.startsWith("--") || trimmed.startsWith("Exception:")) {
            return sql;
        }
        return sql + ";";
    }
}
