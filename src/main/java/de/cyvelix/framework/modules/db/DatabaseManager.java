/*
 * Routes table-level database work to one database object per domain. A table whose configured
 * definition is marked local goes to the LOCAL database; every other table, and any domain without
 * its own database, goes to MAIN. setDatabaseType or setDatabaseTypeFromConfig builds these
 * objects from the configuration stored by initialize, so initialize has to run first; the read,
 * write, BLOB and transaction methods then resolve the domain from the table name and delegate.
 * String values are cut to the configured column width before writes and key lookups, and rows are
 * gathered through RecordBuffer into EtkRecord or DBDataObjectAttributes lists. Transaction,
 * batch, commit and connection calls go to each domain database in map order.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.LogChannels;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.os.OsUtils;
import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.util.sql.terms.CaseMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens no connection itself; its state is the config, the deprecated type marker, the domain map
 * and two change-set flags, and everything else is delegated to the domain databases.
 */
public class DatabaseManager {

    /**
     * Its database description supplies every table definition used here, and createDatabase hands
     * it to each new database, so it must be set before setDatabaseType.
     */
    public ConfigBase config;      // Hauptconfig

    /**
     * Datenbanktyp
     */
    @Deprecated
    public DatabaseType databaseType;

    /**
     * Insertion-ordered, so iteration visits MAIN before LOCAL. In this class only setDatabaseType
     * fills it; getDatabase falls back to the MAIN entry for a domain without one.
     */
    protected final Map<DBDatabaseDomain, DatabaseBase> domainDatabases = new LinkedHashMap<>();

    /**
     * mit Änderungstracking?
     */
    public boolean useChangeSet = false;

    /**
     * When true, setTimestampIfNeeded skips stamping; within this class that is its only effect.
     */
    private boolean ignoreChangeSet = false;

    public DatabaseManager() {
        // Starting at UNKNOWN makes the first setDatabaseType with a real type differ and build
        // the databases; until then the domain map is empty and getDatabase returns null.
        databaseType = DatabaseType.UNKNOWN;
    }

    public DatabaseBase getDatabaseForTable(DbAttributeTable tableDefinition) {
        // Delegates to getDomain, so a null definition resolves to MAIN.
        return getDatabase(getDomain(tableDefinition));
    }

    public DatabaseBase getDatabaseForTableName(String tableName) {
        // Resolves the name to a configured definition first; an unknown or empty name ends up in
        // MAIN.
        return getDatabase(getDomainForTableName(tableName));
    }

    public DBDatabaseDomain getDomain(DbAttributeTable tableDefinition) {
        // Only a non-null definition whose isLocal() is true maps to LOCAL; null and all other
        // definitions map to MAIN.
        if ((tableDefinition == null) || !tableDefinition.isLocal()) {
            return DBDatabaseDomain.MAIN;
        }
        return DBDatabaseDomain.LOCAL;
    }

    public DBDatabaseDomain getDomainForTableName(String tableName) {
        DbAttributeTable tableDefinition = null;
        // The lookup uses the upper-case form from DatabaseBase.getTableNameUpper; a name
        // StringUtil.allEmpty judges empty skips the lookup and leaves the definition null.
        if (!StringUtil.allEmpty(new String[]{ tableName })) {
            tableDefinition = config.getDatabaseDescription().findTable(DatabaseBase.getTableNameUpper(tableName));
        }
        return getDomain(tableDefinition);
    }

    public DatabaseBase getDatabase(DBDatabaseDomain databaseDomain) {
        // Returns the domain's database, or MAIN's when the domain has none, as for LOCAL after a
        // non-H2 setDatabaseType. It is null when MAIN itself is missing, as before the first
        // setDatabaseType; tableExists and isConnected check for that, while many other callers
        // dereference the result directly.
        DatabaseBase result = domainDatabases.get(databaseDomain);
        if (result == null) {
            result = domainDatabases.get(DBDatabaseDomain.MAIN);
        }

        return result;
    }

    /**
     * @return the config
     */
    public ConfigBase getConfig() {
        return config;
    }

    /**
     * liefert den Config-Name
     */
    public String getConfigName() {
        // Throws NullPointerException before initialize, since config is still null.
        return config.getName();
    }

    /**
     * Setzt die Hauptconfig und ob mit Änderungstracking gearbeitet wird
     *
     * @param config
     * @param useChangeSet
     */
    public void initialize(ConfigBase config, boolean useChangeSet) {
        // Only stores the values and creates no database. It must come before setDatabaseType,
        // because createDatabase reads config and useChangeSet at that point and passes them to
        // each constructor by value.
        this.config = config;
        this.useChangeSet = useChangeSet;
    }

    /**
     * Maps a type to its database class; only the H2 case uses logDatabase. A type without a case,
     * such as UNKNOWN, gives null, which setDatabaseType turns into an exception.
     */
    private static DatabaseBase createDatabase(ConfigBase config, boolean useChangeSet, DatabaseType databaseType, boolean logDatabase) {
        DatabaseBase database = null;
        switch (databaseType) {
            case MSSQL:
                database = new DBMSSQLDatabase(config, useChangeSet, null);
                break;
            case ORACLE:
                database = new DBOracleDatabase(config, useChangeSet, null);
                break;
            case MYSQL:
                database = new DBMySQLDatabase(config, useChangeSet, null);
                break;
            case H2:
                // H2 is the one type given the connection mode from isSingleConnection and the
                // logging flag.
                database = new DBH2Database(config, useChangeSet, null, isSingleConnection(), logDatabase);
                break;
            case POSTGRES:
                database = new PostgresDatabase(config, useChangeSet, null);
                break;
            default:
                break;
        }
        return database;
    }

    private static boolean isSingleConnection() {
        // Always false, so every H2 database is built without single-connection mode.
        return false;
    }

    /**
     * Datenbanktyp festlegen
     *
     * @param databaseType
     */
    @Deprecated
    public void setDatabaseType(DatabaseType databaseType) {
        // With an unchanged type nothing is rebuilt, even if config or useChangeSet changed since
        // the last build.
        if (this.databaseType != databaseType) {
            // H2 gets two separate databases, MAIN without and LOCAL with the logging flag. Other
            // types get MAIN alone, so local tables then fall back to MAIN in getDatabase.
            if (databaseType == DatabaseType.H2) {
                domainDatabases.clear();
                DatabaseBase main = createDatabase(config, useChangeSet, databaseType, false);
                domainDatabases.put(DBDatabaseDomain.MAIN, main);
                DatabaseBase local = createDatabase(config, useChangeSet, databaseType, true);
                domainDatabases.put(DBDatabaseDomain.LOCAL, local);
                this.databaseType = databaseType;
            } else {
                DatabaseBase db = createDatabase(config, useChangeSet, databaseType, false);
                // The database is built before the map is cleared, so an unsupported type leaves
                // the existing databases in place but resets the recorded type to UNKNOWN before
                // throwing.
                if (db == null) {
                    this.databaseType = DatabaseType.UNKNOWN;
                    throw new RuntimeException("!!Kein gültiger DB-Typ");
                }
                domainDatabases.clear();
                domainDatabases.put(DBDatabaseDomain.MAIN, db);
                this.databaseType = databaseType;
            }
        }
    }

    public DatabaseType getDatabaseType(DBDatabaseDomain domain) {
        // Asks the routed database object rather than the deprecated field; throws
        // NullPointerException when getDatabase returns null.
        return getDatabase(domain).getDatabaseType();
    }

    /**
     * Wie {@link #getDatabaseTypeForTable(String)}.
     */
    public DatabaseType getTableDatabaseType(String tableName) {
        return getDatabaseTypeForTable(tableName);
    }

    public DatabaseType getDatabaseTypeForTable(String tableName) {
        // Resolves name to domain, then domain to its database's type; with a MySQL setup a local
        // table reports MAIN's MySQL type, because LOCAL falls back to MAIN.
        return getDatabaseType(getDomainForTableName(tableName));
    }

    /**
     * Datenbanktyp aus den Verbindungseinstellungen festlegen
     *
     * @param connectionSetting
     */
    @Deprecated
    public void setDatabaseTypeFromConfig(DBConnectionSetting connectionSetting) {
        // Numeric connection type mapping: 1 MSSQL, 2 MySQL, 3 Oracle, 4 and 5 both H2, 6
        // Postgres. Any other value throws before any database is touched.
        switch (connectionSetting.getType()) {
            case 1:
                setDatabaseType(DatabaseType.MSSQL);
                break;
            case 2:
                setDatabaseType(DatabaseType.MYSQL);
                break;
            case 3:
                setDatabaseType(DatabaseType.ORACLE);
                break;
            case 4:
            case 5:
                setDatabaseType(DatabaseType.H2);
                break;
            case 6:
                setDatabaseType(DatabaseType.POSTGRES);
                break;
            default:
                throw new RuntimeException("!!Kein gültiger DB-Typ");
        }
        // Runs after setDatabaseType, so the default connection settings reach every database now
        // in the map, both of them for H2.
        for (DatabaseBase databaseBase : getDatabases()) {
            databaseBase.setDefaultConfig(connectionSetting);
        }
    }

    public boolean isConnected() {
        // Reports only MAIN's state; a LOCAL database may be inactive while this returns true.
        return (getDatabase(DBDatabaseDomain.MAIN) != null) && (getDatabase(DBDatabaseDomain.MAIN).isActive());
    }

    /**
     * Setzen des Connected-Status
     *
     * @param connected
     */
    public void setActive(boolean connected) {
        // Same as applyActive with both change flags false, on every domain.
        applyActive(connected, false, false);
    }

    /**
     * Verbindungsaufbau aller Domänen
     *
     * @param useDatabase        <code>false</code>: nur auf dem Datenbankobjekt arbeiten, eine bestehende Verbindung wird geschlossen
     * @param reconnect          eine bestehende Verbindung wird geschlossen und neu aufgebaut
     * @param connectIfPoolEmpty vom Aufrufer durchgereicht; Domänen ohne Verbindungseinstellung werden in jedem Fall mit den
     *                           Einstellungen der Konfiguration verbunden (eine DWK ohne Basiskonfiguration hat keine)
     */
    public void connect(boolean useDatabase, boolean reconnect, boolean connectIfPoolEmpty) {
        // First pass: with reconnect, or when the database is not to be used, each active database
        // is closed. With useDatabase and reconnect both true, every database is closed and then
        // reopened by the second pass. With useDatabase true and reconnect false, only the
        // inactive ones are opened.
        if (reconnect || !useDatabase) {
            for (DatabaseBase databaseBase : getDatabases()) {
                if (databaseBase.isActive()) {
                    databaseBase.setActive(false, false, false);
                }
            }
        }
        if (useDatabase) {
            for (DatabaseBase databaseBase : getDatabases()) {
                if (!databaseBase.isActive()) {
                    databaseBase.setActive(true, false, false);
                }
            }
        }
    }

    public void changeActive(boolean connected, boolean readOnlyChange) {
        // Like setActive, but it passes readOnlyChange through and sends true as the third flag.
        applyActive(connected, readOnlyChange, true);
    }

    /**
     * Forwards the three flags unchanged to each domain database, whatever its current state,
     * unlike connect, which checks isActive first.
     */
    public void applyActive(boolean connected, boolean readOnlyChange, boolean changeAction) {
        if ((domainDatabases != null)) {
            for (DatabaseBase databaseBase : getDatabases()) {
                databaseBase.setActive(connected, readOnlyChange, changeAction);
            }
        }
    }

    protected List<DatabaseBase> getDatabases() {
        // The values go into a new list before wrapping, so a setDatabaseType during a caller's
        // loop does not disturb that loop, and callers cannot change the map through the result.
        return Collections.unmodifiableList(new ArrayList<>(domainDatabases.values()));
    }

    public boolean isDomainWritable(DBDatabaseDomain databaseDomain) {
        // For a domain without its own database this is MAIN's answer.
        return getDatabase(databaseDomain).isWritable();
    }

    /**
     * Renames the table <code>oldTableName</code> to <code>newTableName</code> (the new name comes first, as in the
     * databases' renameTable).
     */
    public boolean renameTable(String newTableName, String oldTableName) {
        // The database is picked by the new name's configured definition; the old name plays no
        // part in routing.
        return getDatabaseForTableName(newTableName).renameTable(newTableName, oldTableName);
    }

    public void createTable(DbAttributeTable tableDefinition, List<String> requiredFieldList) {
        // Routed by the definition's isLocal flag rather than by name.
        getDatabaseForTable(tableDefinition).createTable(tableDefinition, requiredFieldList, false, null);
    }

    /**
     * Definition für <code>fieldName</code> aus DB-Tabelle <code>tableName</code> lesen
     */
    public ConfigDataEntry getFieldDefinition(String tableName, String fieldName) {
        // Routed by table name; truncateValue uses this definition's type, length and length type
        // to decide whether and how far to cut.
        return getDatabaseForTableName(tableName).getFieldDefinition(tableName, fieldName);
    }

    /**
     * Definitionen aller Felder aus DB-Tabelle <code>tableName</code> lesen
     */
    public List<ConfigDataEntry> getFieldDefinitions(String tableName) {
        return getDatabaseForTableName(tableName).getFieldDefinitions(tableName);
    }

    /**
     * Namen aller Felder der Tabelle, die keine BLOB-Felder sind
     */
    public Set<String> getNoBlobFieldNames(String tableName) {
        return getFieldNamesByBlobType(tableName, false);
    }

    /**
     * Namen aller BLOB-Felder der Tabelle
     */
    public Set<String> getBlobFieldNames(String tableName) {
        return getFieldNamesByBlobType(tableName, true);
    }

    /**
     * Feldnamen der Tabelle in der Reihenfolge der Datenbank-Metadaten, je nach {@code blob} nur die BLOB-Felder oder nur
     * die übrigen Felder.
     */
    private Set<String> getFieldNamesByBlobType(String tableName, boolean blob) {
        // LinkedHashSet keeps the order of getFieldInfos and drops repeated names.
        Set<String> result = new LinkedHashSet<>();
        for (FieldInfo fieldInfo : getDatabaseForTableName(tableName).getFieldInfos(tableName)) {
            // Keeps a field when its BLOB status equals the request: blob true keeps only feBlob
            // fields, blob false keeps every other type.
            if ((fieldInfo.getFieldType() == EtkFieldType.feBlob) == blob) {
                result.add(fieldInfo.getName());
            }
        }
        return result;
    }

    public List<IndexDefinition> getIndexDefinitions(String tableName) {
        return getDatabaseForTableName(tableName).getIndexes(tableName);
    }

    /**
     * Liefert eine Liste aller existierenden Tabellennamen in der DB
     */
    public Set<String> getTableNames() {
        // Union over all domain databases in a HashSet, so a name reported by two domains appears
        // once, and no order is kept.
        Set<String> result = new HashSet<>();
        for (DatabaseBase databaseBase : getDatabases()) {
            result.addAll(databaseBase.getTableNames());
        }
        return result;
    }

    /**
     * Liefert eine Liste aller vorhandenen Spaltennamen einer Tabelle
     */
    public String[] getFieldNames(String tableName) {
        // Names come from the database's metadata, not from the configured definition;
        // loadRecordsLimited and getFirstRecord use them as the select list.
        return getDatabaseForTableName(tableName).getFieldNamesArray(tableName);
    }

    /**
     * Liefert eine Liste aller vorhandenen Indexnamen einer Tabelle
     */
    public Set<String> getIndexNames(String tableName) {
        return getDatabaseForTableName(tableName).getIndexNames(tableName);
    }

    public Set<String> getUniqueKeys(String tableName) {
        return getDatabaseForTableName(tableName).getUniqueColumns(tableName);
    }


    /**
     * Temporäre Arbeitstabellen löschen
     */
    public void dropTempTables() {
        List<String> tableNames = new ArrayList<>();
        for (String tableName : getTableNames()) {
            // The prefix test is case-sensitive; only names starting with upper-case YY are
            // collected, and they are dropped after the scan from this fixed list.
            if (tableName.startsWith("YY")) {
                tableNames.add(tableName);
            }
        }
        for (String tableName : tableNames) {
            // Each drop is tried on its own: a false result or any Throwable is logged and the
            // loop goes on with the next table.
            try {
                if (!dropTable(tableName)) {
                    Logger2.log(LogChannels.DATABASE, LogType.ERROR, "Temp table could not be deleted");
                }
            } catch (Throwable e) {
                Logger2.logException(LogChannels.DATABASE, LogType.ERROR, e);
            }
        }
    }

    /**
     * Löschen der Tabelle <code>tableName</code>
     */
    public boolean dropTable(String tableName) {
        // dropTempTables reads this result to log a failed drop.
        return getDatabaseForTableName(tableName).dropTable(tableName, false, null);
    }

    /**
     * Existenz der Tabelle <code>tableName</code> in der DB überprüfen
     */
    public boolean tableExists(String tableName) {
        DatabaseBase database = getDatabaseForTableName(tableName);
        // Before any database exists this gives false instead of failing.
        if (database == null) {
            return false;
        }

        return database.hasTable(tableName);
    }

    /**
     * Gibt es das Feld <code>fieldName</code> in der DB-Tabelle <code>tableName</code>?
     */
    public boolean fieldExists(String tableName, String fieldName) {
        // Checks the column in the database's field info, not in the configured definition.
        return getDatabaseForTableName(tableName).hasFieldInfo(tableName, fieldName);
    }

    /**
     * Anzahl der vorhandenen Datensätze in Tabelle <code>tableName</code> ermitteln
     */
    public int countRecords(String tableName) {
        return getDatabaseForTableName(tableName).countRecords(tableName);
    }

    /**
     * Entfernt alle Felder aus <code>fields</code>, für die in <code>tableName</code> kein Wert vorhanden ist
     */
    public void removeInvalidFields(String tableName, List<String> fields) {
        // Walks backwards so a removal never shifts an index still to be visited. For [A, B, C]
        // with B missing, i=2 keeps C, i=1 removes B and i=0 keeps A. The caller's list is changed
        // in place.
        for (int i = fields.size() - 1; i >= 0; i--) {
            if (!fieldExists(tableName, fields.get(i))) {
                fields.remove(i);
            }
        }
    }

    /**
     * Für Tabelle <code>tableName</code> prüfen, ob alle benötigten Daten verfügbar sind
     */
    public boolean isTableComplete(String tableName) {
        // Uses the name as given, without the upper-casing that getDomainForTableName applies.
        DbAttributeTable tableDefinition = config.getDatabaseDescription().findTable(tableName);
        // Incomplete when there is no configured definition or the database lacks the table.
        if (tableDefinition == null || !tableExists(tableName)) {
            return false;
        }

        // Only primary-key fields are checked; other configured columns may be absent and the
        // table still counts as complete.
        for (String field : tableDefinition.getPrimaryKeyFields()) {
            if (!fieldExists(tableName, field)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tabelle öffnen
     *
     * @param readOnly true, wenn nur lesender Zugriff benötigt wird
     */
    public DBResultSet openCursor(String tableName, String[] keyFields, String[] keysValues, String[] returnFieldNames, boolean readOnly) {
        // keyFields and keysValues pair up by position; readOnly is passed through to
        // createWhereQuery.
        return getDatabaseForTableName(tableName).createWhereQuery(tableName, keyFields, keysValues, returnFieldNames, readOnly);
    }

    /**
     * Tabelle auf eine bestimmte Anzahl Einträge beschränkt öffnen
     */
    public DBResultSet openCursorLimited(String tableName, String[] keyFields, String[] keysValues, int numberOfEntries) {
        // numberOfEntries is the row limit; isTableEmpty calls this with 2.
        return getDatabaseForTableName(tableName).createOrderedQuery(tableName, keyFields, keysValues, numberOfEntries);
    }

    /**
     * Öffnen Tabelle
     */
    public DBResultSet openTableCursor(String tableName) {
        DbAttributeTable tableDefinition = config.getDatabaseDescription().findTable(tableName);
        // Returns null when the table has no configured definition.
        if (tableDefinition == null)
            return null;
        // The names from getFieldNamesArray(true) are reduced to those the database really has,
        // then passed as key fields with an empty value array and a limit of 0.
        String[] keyNames = tableDefinition.getFieldNamesArray(true);
        String[] keyValues = new String[0];
        ArrayList<String> keyFields = de.cyvelix.util.ArrayUtil.toArrayList(keyNames);
        removeInvalidFields(tableName, keyFields);
        return getDatabaseForTableName(tableName).createOrderedQuery(tableName, de.cyvelix.util.ArrayUtil.toStringArray(keyFields), keyValues, 0);
    }

    /**
     * Tabelle öffnen; fehlende optionale Listen werden als leere Arrays übergeben
     */
    public DBResultSet openCursorFromLists(String tableName, List<String> keyFieldsList,
                                           List<String> keyValuesList,
                                           List<String> returnFieldsList,
                                           List<String> joinFields,
                                           int recordLimit) {
        // The key lists are converted as given; only the return and join lists fall back to empty
        // arrays when null.
        String[] keyFields = de.cyvelix.util.ArrayUtil.toStringArray(keyFieldsList);
        String[] keyValues = de.cyvelix.util.ArrayUtil.toStringArray(keyValuesList);
        String[] returnFields;
        if (returnFieldsList != null) {
            returnFields = de.cyvelix.util.ArrayUtil.toStringArray(returnFieldsList);
        } else {
            returnFields = new String[0];
        }
        String[] joinFieldArray;
        if (joinFields != null) {
            joinFieldArray = de.cyvelix.util.ArrayUtil.toStringArray(joinFields);
        } else {
            joinFieldArray = new String[0];
        }

        return getDatabaseForTableName(tableName).createRangeQuery(tableName, keyFields, keyValues, returnFields, joinFieldArray, recordLimit);
    }

    /**
     * Tabelle mit Optionen öffnen
     *
     * @param binds true, wenn die Feld-Argumente gebunden werden sollen
     */
    public DBResultSet openCursorWithOptions(String tableName, String[] fields, String[] fieldsValues,
                                             String[] orderByFields, String[] indexFields,
                                             int recordsCount, boolean binds, boolean readOnly) {
        // binds only chooses the argument slot. With true, fieldsValues goes into the fifth
        // position after two nulls; with false it follows fields directly and the two nulls come
        // after orderByFields. The other arguments keep their order.
        if (binds) {
            return getDatabaseForTableName(tableName).createQuery(tableName, fields, null, null, fieldsValues,
                    orderByFields, indexFields, recordsCount, readOnly);
        } else {
            return getDatabaseForTableName(tableName).createQuery(tableName, fields, fieldsValues,
                    orderByFields, null, null, indexFields, recordsCount, readOnly);
        }
    }

    public EtkRecordList queryRecords(String tableName, String[] keyFields, String[] keyValues) {
        // Traced through queryRecordsChecked and queryRecordsWithLimit, this gives loadRecords a
        // null select list, keyFields and keyValues as the key pair, and limit -1.
        return queryRecordsChecked(tableName, null, keyFields, keyValues, null, null, false);
    }

    public EtkRecordList queryRecordsFiltered(String tableName, String[] keyFields, String[] keyValues) {
        // Because ignoreEmptyNotKeys is true on this path, keyFields and keyValues reach
        // fetchRecords as check fields and values, whose values are escaped with toLikePattern;
        // the select list is null.
        return queryRecordsWithFlag(tableName, null, keyFields, keyValues, false);
    }

    public EtkRecordList queryRecordsByKey(String tableName, String[] pkFields, String[] pkValues, String[] returnFields) {
        // The arrays move by one slot on the way to loadRecords: pkFields becomes the select list,
        // pkValues the key field names and returnFields the key values. queryFirstRecord and
        // recordExists rely on this order.
        return queryRecordsChecked(tableName, pkFields, pkValues, returnFields, null, null, false);
    }

    public EtkRecordList queryRecordsWithFlag(String tableName, String[] pkFields, String[] pkValues, String[] returnFields,
                                              boolean usePrefixNames) {
        // Sets ignoreEmptyNotKeys to true, passes no check pair and uses no record limit.
        return queryRecordsInternal(tableName, pkFields, pkValues, returnFields, null, null, true, usePrefixNames);
    }

    public EtkRecordList queryRecordsChecked(String tableName, String[] pkFields, String[] pkValues, String[] returnFields,
                                             String[] checkFields, String[] checkValues, boolean usePrefixNames) {
        // Sets ignoreEmptyNotKeys to false and uses no record limit; queryRecordsWithLimit decides
        // where each array ends up.
        return queryRecordsInternal(tableName, pkFields, pkValues, returnFields, checkFields, checkValues, false, usePrefixNames);
    }

    protected EtkRecordList queryRecordsInternal(String tableName, String[] pkFields, String[] pkValues, String[] returnFields,
                                                   String[] checkFields, String[] checkValues, boolean ignoreEmptyNotKeys, boolean usePrefixNames) {
        // Uses -1, the limit loadAllRecords uses to read every row.
        return queryRecordsWithLimit(tableName, pkFields, pkValues, returnFields, checkFields, checkValues, ignoreEmptyNotKeys, usePrefixNames, -1);
    }

    protected EtkRecordList queryRecordsWithLimit(String tableName, String[] pkFields, String[] pkValues, String[] returnFields,
                                                  String[] checkFields, String[] checkValues, boolean ignoreEmptyNotKeys,
                                                  boolean usePrefixNames, int recordLimit) {
        // Arrays are passed on shifted by position. With ignoreEmptyNotKeys true, loadRecords gets
        // pkFields as select list, no key pair, pkValues and returnFields as check fields and
        // values, and checkFields and checkValues as the return pair. With false, pkFields is the
        // select list, pkValues and returnFields the key pair, and checkFields and checkValues
        // again the return pair.
        if (ignoreEmptyNotKeys) {
            return loadRecords(tableName, pkFields, null, null, pkValues, returnFields, checkFields, checkValues, usePrefixNames, recordLimit);
        } else {
            return loadRecords(tableName, pkFields, pkValues, returnFields, null, null, checkFields, checkValues, usePrefixNames, recordLimit);
        }
    }

    /**
     * Builds and opens the query behind fillBuffer. The arrays passed in are changed in place:
     * key, check and return values are cut to column width, case-mapped on schema-supporting
     * databases, and check values are escaped as LIKE patterns. An empty fieldNames list is filled
     * with the database's column names, which fillBuffer then reads back as its select list. When
     * that fill is needed and the table has no configured definition, it logs and returns null.
     */
    private DBDataSet fetchRecords(String tableName, List<String> fieldNames,
                                  String[] pkFields, String[] pkValues, String[] checkFields, String[] checkValues,
                                  String[] returnFields, String[] returnFieldValues, boolean usePrefixNames, boolean cancelable, int limit)
            throws WrappedException {

        DbAttributeTable tableDefinition = null;
        // The definition is looked up here only for an empty select list; otherwise the lookup
        // waits for the schema branch below.
        if (fieldNames.isEmpty()) {
            tableDefinition = config.getDatabaseDescription().findTable(tableName);
            if (tableDefinition == null) {
                Logger2.getInstance().logError("No table definition for '" + tableName + "'");
                return null;
            }
            fieldNames.addAll(Arrays.asList(getFieldNames(tableName)));
        }

        // Each pair gets its own warning list; the three lists are joined only for one log entry.
        List<String> infos = new ArrayListEx<>();
        truncateArrayValues(tableName, pkFields, pkValues, infos);
        List<String> infos2 = new ArrayListEx<>();
        truncateArrayValues(tableName, checkFields, checkValues, infos2);
        List<String> infos3 = new ArrayListEx<>();
        truncateArrayValues(tableName, returnFields, returnFieldValues, infos3);

        if ((!infos2.isEmpty()) || (!infos.isEmpty()) || (!infos3.isEmpty())) {
            Logger2.log(LogChannels.SQL, LogType.INFO, "Warnings for truncated database fields in SQL select:\n"
                    + "  - "
                    + StringUtil.join(infos, "\n  - ")
                    + StringUtil.join(infos2, "\n  - ")
                    + StringUtil.join(infos3, "\n  - "));
        }
        Set schemaNames = null;
        // Case handling applies only when the table's database type supports schemas and the
        // definition lists case-insensitive fields; an empty set becomes null, so the query gets
        // no schema names.
        if (getDatabaseType(getDomainForTableName(tableName)).isSchemaSupported()) {
            if (tableDefinition == null) {
                tableDefinition = config.getDatabaseDescription().findTable(tableName);
            }
            if (tableDefinition != null) {
                schemaNames = tableDefinition.getCaseInsensitiveFieldNames();
                if (schemaNames.isEmpty()) {
                    schemaNames = null;
                }
                if (schemaNames != null) {
                    // Each value is mapped with the case mode of its own field, so field and value
                    // arrays must line up.
                    applyCaseMode(pkFields, pkValues, tableDefinition);
                    applyCaseMode(checkFields, checkValues, tableDefinition);
                    applyCaseMode(returnFields, returnFieldValues, tableDefinition);
                }
            }
        }

        // Escaping runs after truncation and case mapping, so the cut length is measured on the
        // unescaped text.
        if (checkValues != null) {
            for (int i = 0; i < checkValues.length; i++) {
                checkValues[i] = SqlMetaData.toLikePattern(checkValues[i], false, false, false); // die nicht gebundenen Werte müssen escapet werden
            }
        }

        String[] fieldArray = fieldNames.toArray(new String[fieldNames.size()]);
        // cancelable picks the query: createCancellableQuery, which fillBuffer casts to DbUpdate,
        // or createQueryChecked, cast to DBResultSet. The limit is passed as given.
        if (cancelable) {
            return getDatabaseForTableName(tableName).createCancellableQuery(tableName, fieldArray, pkFields, pkValues, checkFields, checkValues,
                    returnFields, returnFieldValues, null, limit, usePrefixNames, schemaNames);
        } else {
            return getDatabaseForTableName(tableName).createQueryChecked(tableName, fieldArray, pkFields, pkValues, checkFields, checkValues,
                    returnFields, returnFieldValues, null, limit, usePrefixNames, schemaNames);
        }
    }

    private void applyCaseMode(String[] fieldNames, String[] values, DbAttributeTable tableDefinition) {
        // Uses getCaseMode per field and the database of the definition's domain, replacing values
        // in place; a null values array is skipped.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                CaseMode caseMode = getCaseMode(tableDefinition, fieldNames[i]);
                values[i] = getDatabaseForTable(tableDefinition).applyCaseMode(tableDefinition.getName(), caseMode, values[i]);
            }
        }
    }

    protected void fillBuffer(RecordBuffer buffer, String tableName, String[] selectFields, String[] pkFields, String[] pkValues,
                              String[] checkFields, String[] checkValues, String[] returnFields, String[] returnValues, boolean usePrefixNames,
                              boolean cancelable, int limit, boolean ignoreChangeSet) throws WrappedException {
        // Empties the buffer, runs fetchRecords, and adds one record per result row until next()
        // returns false. Both result kinds are closed in finally, also when reading fails. A
        // buffer backed by an attribute list converts each row in addRecord.
        buffer.clear();
        DBResultSet readonlyResult = null;
        DbUpdate updatableResult = null;

        // A separate list is passed, so fetchRecords can fill it with all column names when none
        // were given.
        List<String> selectFieldList = new ArrayListEx<>();
        if (selectFields != null) {
            selectFieldList.addAll(Arrays.asList(selectFields));
        }
        try {
            if (cancelable) {
                updatableResult = (DbUpdate)fetchRecords(tableName, selectFieldList, pkFields, pkValues, checkFields, checkValues, returnFields, returnValues, usePrefixNames, cancelable, limit);
            } else {
                readonlyResult = (DBResultSet)fetchRecords(tableName, selectFieldList, pkFields, pkValues, checkFields, checkValues, returnFields, returnValues, usePrefixNames, cancelable, limit);
            }

            // Without an explicit select list, values are read for the names fetchRecords filled
            // in; null selectFields on a table with columns A and B reads A and B.
            if ((selectFields == null) || (selectFields.length == 0)) {
                selectFields = selectFieldList.toArray(new String[selectFieldList.size()]);
            }

            if (cancelable) {
                while (updatableResult.next()) {
                    buffer.addRecord(updatableResult.getValues(selectFields));
                }
            } else {
                while (readonlyResult.next()) {
                    buffer.addRecord(readonlyResult.getValues(selectFields));
                }
            }
        } finally {
            if (readonlyResult != null) {
                readonlyResult.close();
            }
            if (updatableResult != null) {
                updatableResult.close();
            }
        }

    }

    private Collection<String> getRequiredFields(String tableName) {
        // The primary-key field names become the RecordBuffer key fields; the result is null,
        // after logging, when the table has no configured definition.
        DbAttributeTable tableDefinition = config.getDatabaseDescription().findTable(tableName);
        if (tableDefinition != null) {
            return tableDefinition.getPrimaryKeyFields();
        } else {
            Logger2.getInstance().logError("No table definition for '" + tableName + "'");
            return null;
        }
    }

    public EtkRecordList loadRecords(String tableName, String[] selectFields, String[] pkFields, String[] pkValues, String[] checkFields,
                                     String[] checkValues, String[] returnFields, String[] returnValues, boolean usePrefixNames, int recordLimit) {
        // Reads with cancelable false, so a WrappedException is not expected and is rethrown
        // unchecked.
        EtkRecordList list = new EtkRecordList();
        RecordBuffer buffer = new RecordBuffer(getRequiredFields(tableName), list);
        try {
            fillBuffer(buffer, tableName, selectFields, pkFields, pkValues, checkFields, checkValues, returnFields, returnValues, usePrefixNames, false, recordLimit, false);
            return list;
        } catch (WrappedException e) {
            throw new RuntimeException("DBBase.getRecords() must not throw CancelException when Param cancelable == false", e);
        }
    }

    /**
     * Wie {@link #loadRecords(String, String[], String[], String[], String[], String[], String[], String[], boolean, int)}.
     */
    public EtkRecordList getRecords(String tableName, String[] selectFields, String[] pkFields, String[] pkValues, String[] checkFields,
                                    String[] checkValues, String[] returnFields, String[] returnValues, boolean usePrefixNames, int recordLimit) {
        return loadRecords(tableName, selectFields, pkFields, pkValues, checkFields, checkValues, returnFields, returnValues, usePrefixNames,
                           recordLimit);
    }

    public EtkRecordList loadRecordsIgnoreChangeSet(String tableName, String[] selectFields, String[] pkFields, String[] pkValues, String[] checkFields,
                                                    String[] checkValues, String[] returnFields, String[] returnValues, boolean usePrefixNames, int recordLimit) {
        // Differs from loadRecords only in passing true as fillBuffer's last argument.
        EtkRecordList list = new EtkRecordList();
        RecordBuffer buffer = new RecordBuffer(getRequiredFields(tableName), list);
        try {
            fillBuffer(buffer, tableName, selectFields, pkFields, pkValues, checkFields, checkValues, returnFields, returnValues, usePrefixNames, false, recordLimit, true);
            return list;
        } catch (WrappedException e) {
            throw new RuntimeException("DBBase.getRecordsIgnoreChangeSet() must not throw CancelException when Param cancelable == false", e);
        }
    }

    public DBDataObjectAttributesList loadAttributesList(String tableName, String[] selectFields, String[] pkFields, String[] pkValues, String[] checkFields,
                                                         String[] checkFieldValues, String[] returnFields, String[] returnValues,
                                                         boolean usePrefixNames, int recordLimit) {
        // Non-cancellable attribute read; a WrappedException is rethrown unchecked.
        try {
            return fetchAttributes(tableName, selectFields, pkFields, pkValues, checkFields, checkFieldValues, returnFields, returnValues, usePrefixNames, recordLimit, false);
        } catch (WrappedException e) {     // nicht abbrechbar
            throw new RuntimeException("DBBase.getAttributesList() must not throw CancelException", e);
        }
    }

    public DBDataObjectAttributesList loadAttributes(String tableName, String[] selectFields, String[] pkFields, String[] pkValues, String[] checkFields,
                                                     String[] checkFieldValues, String[] returnFields, String[] returnValues,
                                                     boolean usePrefixNames, int recordLimit) throws WrappedException {
        // Cancellable variant: the query is opened through createCancellableQuery and a
        // WrappedException reaches the caller.
        return fetchAttributes(tableName, selectFields, pkFields, pkValues, checkFields, checkFieldValues, returnFields, returnValues, usePrefixNames, recordLimit, true);
    }

    private DBDataObjectAttributesList fetchAttributes(String tableName, String[] selectFields, String[] pkFields, String[] pkValues, String[] checkFields,
                                                       String[] checkFieldValues, String[] returnFields, String[] returnValues,
                                                       boolean usePrefixNames, int recordLimit, boolean cancelable) throws WrappedException {
        // Fills a new DBDataObjectAttributesList through a RecordBuffer keyed by primary-key
        // fields; each row arrives as an EtkRecord and addRecord converts it.
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        RecordBuffer buffer = new RecordBuffer(getRequiredFields(tableName), result);
        fillBuffer(buffer, tableName, selectFields, pkFields, pkValues, checkFields, checkFieldValues, returnFields, returnValues, usePrefixNames, cancelable, recordLimit, false);
        return result;
    }

    public CaseMode getCaseMode(DbAttributeTable tableDefinition, String fieldName) {
        // UPPERCASE only when the definition exists, its domain's database type supports schemas
        // and the field is marked case-insensitive. Every other case, including an unknown field,
        // gives NOTHING.
        CaseMode caseMode = CaseMode.NOTHING;
        if ((tableDefinition != null) && getDatabaseType(getDomain(tableDefinition)).isSchemaSupported()) {
            ConfigDataEntry fieldDefinition = tableDefinition.getEntry(fieldName);
            if (fieldDefinition != null) {
                if (fieldDefinition.isCaseInsensitive()) {
                    caseMode = CaseMode.UPPERCASE;
                }
            }
        }
        return caseMode;
    }

    protected DBDataObjectAttributesList queryAttributesInternal(String tableName, String[] pkFields, String[] pkValues, String[] returnFields,
                                                                 String[] checkFields, String[] checkValues, boolean ignoreEmptyNotKeys, boolean usePrefixNames, int recordLimit) {
        // Same slot shift as queryRecordsWithLimit, for attributes: with ignoreEmptyNotKeys the
        // key pair moves into the check slots, and in both branches checkFields and checkValues
        // become the return pair.
        DBDataObjectAttributesList result;
        if (ignoreEmptyNotKeys) {
            result = loadAttributesList(tableName, pkFields, null, null, pkValues, returnFields, checkFields, checkValues, usePrefixNames, recordLimit);
        } else {
            result = loadAttributesList(tableName, pkFields, pkValues, returnFields, null, null, checkFields, checkValues, usePrefixNames, recordLimit);
        }
        return result;
    }

    public DBDataObjectAttributes queryFirstAttributes(String tableName, String[] keyFields, String[] keyValues, String[] returnFields) {
        // Limit 1 with the shifted order: keyFields is the select list, keyValues the key field
        // names and returnFields the key values. Null when nothing matched.
        DBDataObjectAttributesList list = queryAttributesInternal(tableName, keyFields, keyValues, returnFields, null, null, false, false, 1);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public DBDataObjectAttributesList queryAttributes(String tableName, String[] keyFields, String[] keyValues, String[] returnFields) {
        // keyFields becomes the select list, keyValues the key field names and returnFields their
        // values; no limit.
        return loadAttributesList(tableName, keyFields, keyValues, returnFields, null, null, null, null, false, -1);
    }

    public DBDataObjectAttributesList queryAttributesFiltered(String tableName, String[] keyFields, String[] keyValues, String[] returnFields,
                                                              String[] checkFields, String[] checkValues, boolean usePrefixNames) {
        // As queryAttributes, with checkFields and checkValues passed in the return slots.
        return loadAttributesList(tableName, keyFields, keyValues, returnFields, null, null, checkFields, checkValues, usePrefixNames, -1);
    }

    public EtkRecordList loadAllRecords(String tableName) {
        // A limit of -1 reads every row.
        return loadRecordsLimited(tableName, -1);
    }

    public EtkRecordList loadRecordsLimited(String tableName, int limit) {
        // Selects every column name the database reports; null after logging when the table has no
        // configured definition.
        DbAttributeTable tableDefinition = config.getDatabaseDescription().findTable(tableName);
        if (tableDefinition != null) {
            return queryRecordsWithLimit(tableName, getFieldNames(tableName), null, null, null, null, false, false, limit);
        } else {
            Logger2.getInstance().logError("No DbAttributeTable for '" + tableName + "'");
            return null;
        }
    }

    public DBDataObjectAttributesList loadAttributesLimited(String tableName, int limit) {
        // Attribute variant of loadRecordsLimited, with the same null result for an unconfigured
        // table.
        DbAttributeTable tableDefinition = config.getDatabaseDescription().findTable(tableName);
        if (tableDefinition != null) {
            return loadAttributesList(tableName, getFieldNames(tableName), null, null, null, null, null, null, false, limit);
        } else {
            Logger2.getInstance().logError("No DbAttributeTable for '" + tableName + "'");
            return null;
        }
    }

    public EtkRecord queryFirstRecord(String tableName, String[] keyFields, String[] keyValues, String[] returnFields) {
        // Reads all matches with no limit and returns the first, using queryRecordsByKey's shifted
        // order; null when there is none.
        EtkRecordList records = queryRecordsByKey(tableName, keyFields, keyValues, returnFields);
        if (records.size() > 0) {
            return records.get(0);
        }
        return null;
    }

    public EtkRecord getFirstRecord(String tableName, String[] keyFields, String[] keyValues) {
        // All database column names form the select list; keyFields and keyValues form the key
        // pair.
        return queryFirstRecord(tableName, getFieldNames(tableName), keyFields, keyValues);
    }

    public boolean recordExists(String tableName, String[] keyFields, String[] keyValues) {
        DbAttributeTable tableDefinition = config.getDatabaseDescription().findTable(tableName);
        if (tableDefinition == null) {
            return false;
        } else {
            // Selecting only the first configured field is enough to see whether a row matches; a
            // table without a definition gives false before any query.
            String[] stringArray = new String[]{tableDefinition.getField(0).getName()};            // Da es um das Prüfen der Existenz geht, sollte kein * da stehen.
            EtkRecord record = queryFirstRecord(tableName, stringArray, keyFields, keyValues);
            return record != null;
        }
    }

    /**
     * Holt ein einzelnes BLOB-Feld
     *
     * @return der Stream fuer das gelesene BLOB-Feld oder null
     */
    public InputStream getBlobStream(String tableName, String returnField, String[] pkFields, String[] pkValues) {
        // The whole BLOB is read into memory first; null when no row matched.
        byte[] buf = readBlob(tableName, returnField, pkFields, pkValues);
        if (buf != null) {
            return new ByteArrayInputStream(buf);
        }
        return null;
    }

    public String getConnectionId() {
        // Gives configName@connectionInfo when the config has a non-empty name, so a config named
        // X with one domain gives X@ plus that database's connection info. Otherwise it falls back
        // to this object's hash code as text.
        if (getConfig() != null) {
            String configName = getConfig().getName();
            if ((configName != null) && !configName.isEmpty()) {
                return configName + "@" + getConnectionInfo();
            }
        }
        return String.valueOf(hashCode());
    }

    public String getConnectionIdOneLine() {
        // The same id with each newline replaced by "; " for single-line output.
        return getConnectionId().replace("\n", "; ");
    }

    /**
     * Speichert ein BLOB-Feld in eine Datei
     *
     * @param file Enthält nach Aufruf den Inhalt des BLOB-Feldes
     */
    public boolean saveBlobToFile(String tableName, String blobFieldName, File file, String[] keyFields, String[] keyValues) {
        // Returns false when no row matched or copying throws IOException. The finally block
        // flushes and closes the file stream and closes the BLOB stream, logging errors from
        // closing.
        InputStream blobData = getBlobStream(tableName, blobFieldName, keyFields, keyValues);
        if (blobData != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                Utils.copyStream(blobData, out, true, true);
                return true;
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
                return false;
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    blobData.close();
                } catch (IOException e) {
                    Logger2.getInstance().logException(e);
                }
            }
        }
        return false;
    }

    /**
     * Schreibt ein BLOB-Feld
     *
     * @param tableName       der Tabellenname
     * @param blobFieldName   der Name des BLOB-Feldes
     * @param pkFields        die relevanten Schlüsselfelder zum Finden des Tabelleneintrages, dessen BLOB zu ersetzen ist
     * @param pkValues        und denen entsprechende Werte
     * @param ins             der Stream der Daten
     * @param warningMessages
     */
    public void writeBlob(String tableName, String blobFieldName, String[] pkFields, String[] pkValues, InputStream ins,
                          List<String> warningMessages) {
        // Kein Referenzobjekt, also nur Feldwerte für textuelle Warnings abschneiden
        truncateArrayValues(tableName, pkFields, pkValues, warningMessages);

        // Key values were cut in place above, so the lookup matches values that were cut when
        // stored.
        getDatabaseForTableName(tableName).updateBlob(tableName, blobFieldName, pkFields, pkValues, ins);
    }

    public void writeBlobStream(String tableName, String blobFieldName, String[] pkFields, String[] pkValues, InputStream ins) {
        // Writes without collecting truncation warnings.
        writeBlob(tableName, blobFieldName, pkFields, pkValues, ins, null);
    }

    public void loadBlobFromFile(String tableName, String blobFieldName, String[] pkFields, String[] pkValues, String filePath,
                                 List<String> warningMessages) {
        // Kein Referenzobjekt, also nur Feldwerte für textuelle Warnings abschneiden
        truncateArrayValues(tableName, pkFields, pkValues, warningMessages);

        // Passende Datei finden...
        File file = new File(filePath);
        // Rejects a missing file, an empty file and a file whose length reaches the database's
        // maximum LOB size; the comparison is >=, so a file exactly at the limit is refused. A
        // warning is added only when a list was passed; otherwise the call returns without a
        // trace.
        if (!file.exists() || (file.length() == 0) || (file.length() >= getDatabaseForTableName(tableName).getMaxLobSize())) {
            if (warningMessages != null) {
                if (!file.exists()) {
                    warningMessages.add(Translator.getInstance().translate("!!Datei wurde nicht gefunden:") + " " + filePath);
                } else if (file.length() == 0) {
                    warningMessages.add(Translator.getInstance().translate("!!Datei hat die Länge 0:") + " " + filePath);
                } else {
                    warningMessages.add(Translator.getInstance().translate("!!Datei ist zu lang:") + " " + filePath);
                }
            }
            return;
        }

        InputStream ins = null;
        try {
            ins = new FileInputStream(filePath);
            // The file is read through a 32 KiB buffer; the finally block closes the underlying
            // FileInputStream.
            writeBlobStream(tableName, blobFieldName, pkFields, pkValues, new BufferedInputStream(ins, 32 * 1024));
        } catch (FileNotFoundException e) {
            Logger2.getInstance().logException(e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Logger2.getInstance().logException(e);
                }
            }
        }
    }

    public void loadBlobFromPath(String tableName, String blobFieldName, String[] pkFields, String[] pkValues, String filePath) {
        // Without a warning list, rejected files are skipped without any message.
        loadBlobFromFile(tableName, blobFieldName, pkFields, pkValues, filePath, null);
    }

    public byte[] readBlob(String tableName, String fieldName, String[] pkFields, String[] pkValues) {
        // Selects just the one field, so its value is column 1 of the result.
        DBResultSet resultSet = getDatabaseForTableName(tableName).createSimpleQuery(tableName, new String[]{fieldName},
                pkFields, pkValues, null, null, false);

        // Only the first matching row is read; null when none matched. The result set is closed on
        // both paths.
        if (resultSet.next()) {
            byte[] result = resultSet.getBytes(1);
            resultSet.close();
            return result;
        }

        resultSet.close();
        return null;
    }

    public boolean isIgnoreChangeSet() {
        return ignoreChangeSet;
    }

    public void setIgnoreChangeSet(boolean ignoreChangeSet) {
        this.ignoreChangeSet = ignoreChangeSet;
    }

    private void setTimestampIfNeeded(String tableName, EtkRecord record) {
        // Stamps only while ignoreChangeSet is false and the configured description has a T_STAMP
        // field for the table.
        if (!isIgnoreChangeSet() && config.getDatabaseDescription().getFieldDefinition(tableName, "T_STAMP") != null) {
            record.setTimestamp();
        }
    }

    /**
     * Shortens value until its UTF-8 URL-encoded form fits columnSize. Each round removes one
     * character per three excess encoded characters, at least one, since a percent escape takes
     * three characters. With four characters that each encode to six, the length is 24; at
     * columnSize 18 the excess 6 removes 6/3 = 2 characters, leaving two at 12.
     */
    private String truncateText(String value, int columnSize, boolean forUrl, boolean limitLeft) {
        String localValue = value;
        String valueUtf8 = Utils.urlEncodeUtf8(localValue);
        int valueLen = valueUtf8.length();
        // solange kürzen, bis die URL-kodierte Länge in die Spalte passt
        while (valueLen > columnSize) {
            // Math.max makes every round remove at least one character, so the loop keeps
            // shrinking the text.
            int count = localValue.length() - Math.max(1, (valueLen - columnSize) / 3);
            // limitLeft true keeps the start; false keeps the last count characters.
            if (limitLeft) {
                localValue = localValue.substring(0, count);
            } else {
                int startPos = localValue.length() - count;
                localValue = localValue.substring(startPos, startPos + count);
            }
            valueUtf8 = Utils.urlEncodeUtf8(localValue);
            valueLen = valueUtf8.length();
        }
        // forUrl true returns the shortened plain text, false its encoded form; truncateValue asks
        // for the plain text.
        if (forUrl) {
            return localValue;
        }
        return valueUtf8;
    }

    /**
     * Schneidet den übergebenen String <code>value</code> auf die spezifizierte Spaltenbreite von Tabelle
     * <code>tablename</code> und Feld <code>fieldName</code> ab.
     *
     * @param value
     * @param tableName
     * @param fieldName
     * @param limitLeft   true: Anfang des Wertes behalten, false: Ende des Wertes behalten
     * @return
     */
    private String truncateValue(String value, String tableName, String fieldName, boolean limitLeft) {
        // A value that StringUtil.allEmpty judges empty comes back as an empty string without any
        // definition lookup.
        if (!StringUtil.allEmpty(new String[]{ value })) {
            ConfigDataEntry fieldDefinition = getFieldDefinition(tableName, fieldName);
            // Values are cut only when the column has a positive length and a length type that
            // allows truncation, and its field type has a length at all (not memo, blob, integer, ...);
            // otherwise the value is returned unchanged.
            if (fieldDefinition != null && fieldDefinition.getType().isLengthRequired() && fieldDefinition.getLength() > 0 && fieldDefinition.getLengthType().isTruncatable()) {
                String localValue = value;
                // First cut by character count: with length 5, ABCDEFG becomes ABCDE with
                // limitLeft, or CDEFG (startPos 2) without it.
                if (fieldDefinition.getLength() < value.length()) {
                    if (limitLeft) {
                        localValue = localValue.substring(0, Math.min(fieldDefinition.getLength(), localValue.length()));
                    } else {
                        int startPos = localValue.length() - fieldDefinition.getLength();
                        localValue = localValue.substring(startPos, startPos + fieldDefinition.getLength());
                    }
                }

                // Länge zusätzlich anhand der UTF-8-URL-Kodierung begrenzen
                if (!getDatabaseForTableName(tableName).requiresUrlEncoding(tableName)) {
                    // This second pass runs when requiresUrlEncoding reports false for the table;
                    // it can shorten further text that already fits by character count but grows
                    // when encoded.
                    String ret = truncateText(localValue, fieldDefinition.getLength(), true, limitLeft);
                    localValue = ret;
                }
                return localValue;
            }

        } else {
            return "";
        }
        // Reached when the column lacks a definition, a length or a truncatable length type; the
        // value comes back unchanged.
        return value;
    }

    public String truncateValueLeft(String value, String tableName, String fieldName) {
        // Keeps the start of the value.
        return truncateValue(value, tableName, fieldName, true);
    }

    /**
     * Schneidet den Text auf die max. Anzahl Zeichen ab bzw. kürzt ihn entsprechend bei URL encoding
     *
     * @param tableName
     * @param fieldName
     * @param value
     * @return abgeschnittener Wert oder NULL, wenn nichts abgeschnitten wurde und <code>value</code> übernommen
     * werden kann
     */
    public String truncateWithWarning(String tableName, String fieldName, String value, List<String> warningMessages) {
        //wenn ein Wert gesetzt ist und in der Datenbank ein Längen-Limit da ist, den Wert abschneiden
        String md5Value = truncateValue(value, tableName, fieldName, true);

        // An unchanged value gives null, so callers keep their original. A changed one is
        // returned, with a warning only when a list was passed and the original was not null; the
        // warning reads the length from a second getFieldDefinition call.
        if (!md5Value.equals(value)) {
            if (warningMessages != null && value != null) {
                ConfigDataEntry fieldDefinition = getFieldDefinition(tableName, fieldName);
                warningMessages.add(String.format(Translator.getInstance().translate("!!Das Feld %s.%s kann nur Werte mit maximal %d Zeichen aufnehmen, der einzufügende Wert (\"%s\") wird abgeschnitten"), tableName, fieldName, fieldDefinition.getLength(), value));
            }
            return md5Value;
        }
        return null;
    }

    /**
     * Schneidet alle Felder von <code>record</code> ab, die bzgl. <code>tableName</code> als solche identifiziert
     * werden.
     * Abgeschnittene Feldnamen werden als Warnung in der Liste <code>warningMessages</code> zurückgeliefert.
     *
     * @param tableName
     * @param record
     * @param warningMessages
     */
    private void truncateRecordFields(String tableName, EtkRecord record, List<String> warningMessages) {
        // Values are replaced in place on the given record; fields without a length rule stay as
        // they are.
        for (EtkRecordField field : record.getFields()) {
            String trunc = truncateWithWarning(tableName, field.getFieldName(), field.getAsString(), warningMessages);
            if (trunc != null) {
                field.setAsString(trunc);
            }
        }
    }

    /**
     * Schneidet die Werte in <code>pkValues</code>, für die ein korrespondierendes Feld bzgl. <code>tableName</code>
     * identifiziert wird.
     * Abgeschnittene Feldnamen werden als Warnung in der Liste <code>warningMessages</code> zurückgeliefert.
     *
     * @param tableName
     * @param pkFields
     * @param pkValues
     * @param warningMessages
     */
    public void truncateArrayValues(String tableName, String[] pkFields, String[] pkValues, List<String> warningMessages) {
        // pkFields[i] names the column for pkValues[i], so pkFields must be at least as long as
        // pkValues. A null pkValues does nothing; otherwise values are replaced in the caller's
        // array.
        if (pkValues != null) {
            for (int i = 0; i < pkValues.length; i++) {
                String trunc = truncateWithWarning(tableName, pkFields[i], pkValues[i], warningMessages);
                if (trunc != null) {
                    pkValues[i] = trunc;
                }
            }
        }
    }

    public void saveRecords(String tableName, EtkRecordList records, List<String> warningMessages) {
        // Each record is transferred via copyFrom into a new EtkRecord; stamping and truncation
        // act on that new record, and the new records go to the database in one insertRecords
        // call.
        EtkRecordList trecs = new EtkRecordList();
        for (EtkRecord record : records) {
            EtkRecord trec = new EtkRecord();
            trec.copyFrom(record);
            setTimestampIfNeeded(tableName, trec);
            truncateRecordFields(tableName, trec, warningMessages);
            trecs.add(trec);
        }

        getDatabaseForTableName(tableName).insertRecords(tableName, trecs);
    }

    public void saveRecord(String tableName, EtkRecord record, List<String> warningMessages) {
        // The same steps as saveRecords for a single record, ending in insertRecord.
        EtkRecord trec = new EtkRecord();
        trec.copyFrom(record);
        setTimestampIfNeeded(tableName, trec);
        truncateRecordFields(tableName, trec, warningMessages);

        getDatabaseForTableName(tableName).insertRecord(tableName, trec);
    }

    public void saveRecordNoWarnings(String tableName, EtkRecord record) {
        saveRecord(tableName, record, null);
    }

    public void saveRecordByKey(String tableName, String[] pkFields, String[] pkValues, EtkRecord record, List<String> warningMessages) {
        // Stamped and truncated like an insert; pkValues are passed to updateRecord as given.
        EtkRecord trec = new EtkRecord();
        trec.copyFrom(record);
        setTimestampIfNeeded(tableName, trec);
        truncateRecordFields(tableName, trec, warningMessages);

        getDatabaseForTableName(tableName).updateRecord(tableName, pkFields, pkValues, trec);
    }

    public void saveRecordByKeyNoWarnings(String tableName, String[] pkFields, String[] pkValues, EtkRecord record) {
        saveRecordByKey(tableName, pkFields, pkValues, record, null);
    }

    public void deleteRecords(String tableName, String[] pkFields, String[] pkValues) {
        // Keys are cut the same way values are cut on insert, so an over-long key still matches
        // the stored value; the caller's array is changed.
        truncateArrayValues(tableName, pkFields, pkValues, null);
        getDatabaseForTableName(tableName).deleteRecords(tableName, pkFields, pkValues);
    }

    public void updateRecords(String tableName, String[] pkFields, String[] pkValues, String[] checkFields, String[] checkValues, boolean usePrefixNames) {
        // Both pairs are cut in place and then given to deleteRecordsWhere on the table's
        // database.
        truncateArrayValues(tableName, pkFields, pkValues, null);
        truncateArrayValues(tableName, checkFields, checkValues, null);
        getDatabaseForTableName(tableName).deleteRecordsWhere(tableName, pkFields, pkValues, checkFields, checkValues, usePrefixNames);
    }

    public void clearTable(String tableName) {
        // Null key arrays reach deleteRecords, the form this class uses to empty the whole table.
        getDatabaseForTableName(tableName).deleteRecords(tableName, null, null);
    }

    public void saveOrInsertRecord(String tableName, String[] pkFields, String[] pkValues, EtkRecord record, List<String> warningMessages) {
        // Decided by an existence check on the key pair: no match inserts through saveRecord, a
        // match updates by that key. The check and the write are separate calls.
        if (!recordExists(tableName, pkFields, pkValues)) {
            saveRecord(tableName, record, warningMessages);
        } else {
            saveRecordByKey(tableName, pkFields, pkValues, record, warningMessages);
        }
    }

    public void updateRecordIfExists(String tableName, String[] pkFields, String[] pkValues, EtkRecord record,
                                     List<String> warningMessages) {
        // Does nothing when no row matches.
        if (recordExists(tableName, pkFields, pkValues)) {
            saveRecordByKey(tableName, pkFields, pkValues, record, warningMessages);
        }
    }

    public String getMissingTablesMessage(boolean onlyLocalTables) {
        // Lists configured, non-virtual tables that no domain database reports, either all of them
        // or, with onlyLocalTables, just the local ones, each as the translated origin followed by
        // the name in parentheses. Returns null when nothing is missing.
        DBDatabaseDescription databaseDescription = config.getDatabaseDescription();
        List<String> tablesWithMissingTables = new ArrayList<String>();

        Set<String> tableNames = getTableNames();
        for (DbAttributeTable tableDefinition : databaseDescription.getTables()) {
            if (!tableDefinition.isVirtual()) {
                String tableName = tableDefinition.getName();
                // The name must match a reported name exactly, including case.
                if ((!onlyLocalTables || tableDefinition.isLocal()) && !tableNames.contains(tableName)) {
                    tablesWithMissingTables.add(Translator.tr(tableDefinition.getOrigin()) + " (" + tableName + ")");
                }
            }
        }
        StringBuilder messageBuilder = new StringBuilder();
        // Eleven or more entries go on one line after a line break, separated by commas; up to ten
        // get a " - " line each, so three missing tables give three such lines.
        if (tablesWithMissingTables.size() > 10) { // > 10 werden mit Komma getrennt angezeigt
            messageBuilder.append(OsUtils.LINE_SEPARATOR);
            for (int i = 0; i < tablesWithMissingTables.size(); i++) {
                if (i > 0) {
                    messageBuilder.append(", ");
                }
                messageBuilder.append(tablesWithMissingTables.get(i));
            }
        } else { // bis zu 10 mit Aufzählungspunkten
            for (int i = 0; i < tablesWithMissingTables.size(); i++) {
                messageBuilder.append(OsUtils.LINE_SEPARATOR + " - " + tablesWithMissingTables.get(i));
            }
        }
        if (messageBuilder.length() > 0) {
            return Translator.tr("!!Folgende Tabellen fehlen:") + messageBuilder.toString();
        } else {
            return null;
        }
    }

    public List<String> getTablesToCreate() {
        // Creates each configured local table its database lacks. The same list goes to every
        // createTable call and is returned; it stays null when no table had to be created, so null
        // means nothing was done.
        DBDatabaseDescription databaseDescription = config.getDatabaseDescription();
        List<String> requiredFieldList = null;
        for (DbAttributeTable tableDefinition : databaseDescription.getTables()) {
            String tableName = tableDefinition.getName();
            if (tableDefinition.isLocal()) {
                if (!tableExists(tableName)) {
                    if (requiredFieldList == null) {
                        requiredFieldList = new ArrayList<>();
                    }

                    createTable(tableDefinition, requiredFieldList);
                }
            }
        }
        return requiredFieldList;
    }

    public String getConnectionInfo() {
        // Joins each database's info with "; "; the domain prefix is added only when more than one
        // domain exists, giving "MAIN: a; LOCAL: b" for H2 and just "a" otherwise.
        StringBuilder buf = new StringBuilder();
        boolean first = true;
        for (Map.Entry<DBDatabaseDomain, DatabaseBase> entry : domainDatabases.entrySet()) {
            if (first) {
                first = false;
            } else {
                buf.append("; ");
            }
            if (domainDatabases.size() > 1) {
                buf.append(entry.getKey() + ": ");
            }
            buf.append(entry.getValue().getConnectionInfo());
        }
        return buf.toString();
    }

    public void rollbackDomain(DBDatabaseDomain databaseDomain) {
        // Falls back to MAIN, so rolling back LOCAL without a LOCAL database rolls back MAIN.
        getDatabase(databaseDomain).rollback();
    }

    /**
     * Commits the domain's transaction level; <code>true</code> when a real commit ran.
     */
    public boolean commitDomainChanges(DBDatabaseDomain databaseDomain) {
        return getDatabase(databaseDomain).commit();
    }

    public boolean hasDomainErrors(DBDatabaseDomain databaseDomain) {
        return getDatabase(databaseDomain).hasErrors();
    }

    /**
     * Startet in allen Domänen eine (ggf. verschachtelte) Transaktion; abgeschlossen wird sie mit {@link #endTransaction()}
     * oder {@link #rollbackTransaction()}.
     */
    public void startTransaction() {
        // Each domain database gets startTransaction2 in map order; endTransaction or
        // rollbackTransaction must follow to close it everywhere.
        for (DatabaseBase database : getDatabases()) {
            database.startTransaction2();
        }
    }

    /**
     * Wie {@link #startTransaction()}.
     */
    public void beginTransaction() {
        startTransaction();
    }

    /**
     * Schließt die mit {@link #startTransaction()} gestartete Transaktion in allen Domänen ab, wie {@link #commit()}.
     */
    public void endTransaction() {
        commit();
    }

    /**
     * Verwirft die mit {@link #startTransaction()} gestartete Transaktion in allen Domänen, wie {@link #rollback()}.
     */
    public void rollbackTransaction() {
        rollback();
    }

    /**
     * Startet in allen Domänen einen (ggf. verschachtelten) Batch; ausgeführt wird er mit {@link #endBatch()}.
     */
    public void startBatch() {
        // Calls startBatch on each domain database in map order; endBatch runs them.
        for (DatabaseBase database : getDatabases()) {
            database.startBatch();
        }
    }

    /**
     * Beendet den mit {@link #startBatch()} gestarteten Batch in allen Domänen.
     */
    public void endBatch() {
        for (DatabaseBase database : getDatabases()) {
            database.endBatch();
        }
    }

    public void commit() {
        // Iterates the domain keys, so each domain with its own database is committed once; the
        // results are ignored here.
        for (DBDatabaseDomain databaseDomain : domainDatabases.keySet()) {
            commitDomainChanges(databaseDomain);
        }
    }

    public void rollback() {
        // Each domain with its own database is rolled back once, in map order.
        for (DBDatabaseDomain databaseDomain : domainDatabases.keySet()) {
            rollbackDomain(databaseDomain);
        }
    }

    public boolean commitChanges() {
        // True when at least one domain ran a real commit.
        boolean ret = false;
        for (DBDatabaseDomain databaseDomain : domainDatabases.keySet()) {
            // The call comes before || so every domain is committed, even after an earlier domain's
            // commit returned true.
            ret = commitDomainChanges(databaseDomain) || ret;
        }
        return ret;
    }

    public boolean hasErrors() {
        // True when any domain reports errors.
        boolean ret = false;
        for (DBDatabaseDomain databaseDomain : domainDatabases.keySet()) {
            // As in commitChanges, every domain is queried.
            ret = hasDomainErrors(databaseDomain) || ret;
        }
        return ret;
    }

    public boolean isTableEmpty(String tableName) {
        // A table without a definition throws NullPointerException here, and get(0) fails for a
        // definition without primary-key fields. The one-element array holding the first key field
        // name is passed as both key fields and key values, with limit 2; the table counts as
        // empty when no row comes back.
        List<String> requiredFieldList = config.getDatabaseDescription().findTable(tableName).getPrimaryKeyFields();
        String[] stringArray = {requiredFieldList.get(0)}; // nur prüfen, ob die Tabelle überhaupt Einträge hat
        DBResultSet resultSet = openCursorLimited(tableName, stringArray, stringArray, 2);
        try {
            return !resultSet.next();
        } finally {
            // Closed even when next() throws.
            resultSet.close();
        }
    }

    public void closeAll() {
        // Forwarded to each domain database in map order.
        for (DatabaseBase database : getDatabases()) {
            database.closeAll();
        }
    }

    public void openAll() {
        // Forwarded to each domain database in map order, mirroring closeAll.
        for (DatabaseBase database : getDatabases()) {
            database.openAll();
        }
    }

    public void setAutoCommit(boolean commitValue) {
        // Every domain database gets the same auto-commit mode.
        for (DatabaseBase database : getDatabases()) {
            database.setAutoCommit(commitValue);
        }
    }

    public void clearCache2() {
        // Clears the caches of every domain database.
        for (DatabaseBase database : getDatabases()) {
            database.clearCaches();
        }
    }

    public void configureMain(int validationInterval, int maxTimeBeforeConnectionCheck,
                              int maxConnectionCount, int maxConnectionAge,
                              String validationString, String passwordProgPath) throws Exception {
        // Pool and validation settings go only to MAIN, through executeNative; a LOCAL database is
        // not configured here, and exceptions from executeNative pass to the caller.
        getDatabase(DBDatabaseDomain.MAIN).executeNative(validationInterval, maxTimeBeforeConnectionCheck,
                maxConnectionCount, maxConnectionAge,
                validationString, passwordProgPath);
    }

    public void addListener(DBDatabaseDomain databaseDomain, ConnectionStateListener listener) {
        // Registered on the routed database, so a LOCAL listener lands on MAIN when LOCAL has no
        // database of its own.
        getDatabase(databaseDomain).addListener(listener);
    }

    public void removeListener(DBDatabaseDomain databaseDomain, ConnectionStateListener listener) {
        getDatabase(databaseDomain).removeListener(listener);
    }

    /**
     * Löscht die Info zu der Tabelle <code>tablename</code> aus dem Cache der Datenbankmetadaten, wenn genutzt.
     * @param tablename
     */
    public void clearTableCache(String tablename) {
        // Removes the table from every domain's metadata cache, because the name is not resolved
        // to a domain.
        for (DatabaseBase database : getDatabases()) {
            database.removeFromCache(tablename);
        }
    }

    public void setQueryTimeout(int timeoutInMs) {
        // The value is passed unchanged to each database.
        for (DatabaseBase database : getDatabases()) {
            database.setQueryTimeout(timeoutInMs);
        }
    }

    /**
     * Container für entweder {@link EtkRecord} oder {@link DBDataObjectAttributes}.
     */
    public static class RecordOrAttributes {

        /**
         * Each constructor sets exactly one of record and attributes; every method checks record
         * first.
         */
        EtkRecord record;
        DBDataObjectAttributes attributes;

        public RecordOrAttributes(EtkRecord record) {
            this.record = record;
        }

        public RecordOrAttributes(DBDataObjectAttributes attributes) {
            this.attributes = attributes;
        }

        public String getFieldValue(String fName) {
            // Null when the field is missing from the wrapped object.
            if (record != null) {
                EtkRecordField fld = record.getField(fName);
                if (fld != null) {
                    return fld.getAsString();
                }
            } else if (attributes != null) {
                DBDataObjectAttribute attr = attributes.getField(fName, false);
                if (attr != null) {
                    return attr.getAsString();
                }
            }
            return null;
        }

        public boolean fieldExists(String fName) {
            if (record != null) {
                return record.fieldExists(fName);
            } else if (attributes != null) {
                return attributes.fieldExists(fName);
            }
            return false;
        }

        public void addField(String fName, String fValue) {
            // Sets a string value on the record, or adds an attribute with origin FROM_DB.
            if (record != null) {
                record.setStringField(fName, fValue);
            } else if (attributes != null) {
                attributes.addField(fName, fValue, DBActionOrigin.FROM_DB);
            }
        }

        public void addBlobField(String fName, byte[] data) {
            // For attributes, a new BLOB-typed attribute is built, given the data and added, each
            // step with origin FROM_DB.
            if (record != null) {
                record.addBlobField(fName, data);
            } else if (attributes != null) {
                DBDataObjectAttribute attribute = new DBDataObjectAttribute(fName, DBDataObjectAttribute.TYPE.BLOB, false, false);
                attribute.setValueAsBlob(data, DBActionOrigin.FROM_DB);
                attributes.addField(attribute, DBActionOrigin.FROM_DB);
            }
        }

        public EtkRecord getRecord() {
            // Throws rather than returning null for an attributes wrapper; isRecord tells which
            // getter is usable.
            if (record == null) {
                throw new RuntimeException("DBAttributesEtkRecordWrapper.getRecord() is null");
            }
            return record;
        }

        public DBDataObjectAttributes getAttributes() {
            if (attributes == null) {
                throw new RuntimeException("DBAttributesEtkRecordWrapper.getAttributes() is null");
            }
            return attributes;
        }

        public String[] getFieldValues(String[] fNames) {
            // Positions match fNames; missing fields give null entries.
            String[] ret = new String[fNames.length];
            for (int i = 0; i < fNames.length; i++) {
                ret[i] = getFieldValue(fNames[i]);
            }
            return ret;
        }

        public String[] getFieldValuesFromList(Collection<String> fNames) {
            // Order follows the collection's iteration order; RecordBuffer passes its key field
            // names here.
            String[] ret = new String[fNames.size()];
            int i = 0;
            for (String fName : fNames) {
                ret[i++] = getFieldValue(fName);
            }
            return ret;
        }

        public boolean isRecord() {
            return (record != null);
        }

    }

    /**
     * Puffert das Zurückliefern von Datensätzen aus einem Cursor als Liste von {@link EtkRecord}s oder
     * {@link DBDataObjectAttributes}
     */
    public static class RecordBuffer {

        /**
         * After either list constructor exactly one of records and attributeList is non-null;
         * copyFrom from such a source keeps that rule.
         */
        EtkRecordList records;
        /**
         * The field names whose values form each entry's key in keyIndex and originKeyIndex;
         * getRequiredFields takes them from the table's primary key.
         */
        Collection<String> keyFields;
        DBDataObjectAttributesList attributeList;

        /**
         * Schlüsselwerte pro Satz mit der Position in der Liste; wird bei Bedarf erzeugt
         */
        Map<IdWithType, Integer> keyIndex;

        /**
         * Positions captured by createOriginPkValues; unlike keyIndex it is not updated on adds,
         * only shifted on delete.
         */
        Map<IdWithType, Integer> originKeyIndex = null;

        public RecordBuffer(Collection<String> keyFields, EtkRecordList records) {
            this.records = records;
            this.keyFields = keyFields;
        }

        public RecordBuffer(Collection<String> keyFields, DBDataObjectAttributesList attributes) {
            this.attributeList = attributes;
            this.keyFields = keyFields;
        }

        public RecordBuffer(RecordBuffer source, boolean copyItems) {
            // Starts empty; copyFrom then picks the list kind from the source.
            copyFrom(source, copyItems);
        }

        public void copyFrom(RecordBuffer source, boolean copyItems) {
            // Takes the source's key field names as an unmodifiable view and drops both indexes.
            // Without copyItems only the list kind carries over, giving an empty buffer of the
            // same kind. With copyItems the entries are appended, records via addAll and
            // attributes via addCopies, and both index maps are put into new HashMaps.
            keyFields = source.getKeyFieldNames();
            keyIndex = null;
            originKeyIndex = null;
            if (source.records != null) {
                if (records == null) {
                    records = new EtkRecordList();
                }
                if (copyItems) {
                    records.addAll(source.records);
                }
                attributeList = null;
            } else if (source.attributeList != null) {
                if (attributeList == null) {
                    attributeList = new DBDataObjectAttributesList();
                }
                if (copyItems) {
                    attributeList.addCopies(source.attributeList, DBActionOrigin.FROM_DB);
                }
                records = null;
            }
            if (copyItems) {
                if (source.keyIndex != null) {
                    keyIndex = new HashMap<>(source.keyIndex);
                }
                if (source.originKeyIndex != null) {
                    originKeyIndex = new HashMap<>(source.originKeyIndex);
                }
            }
        }

        public void clear() {
            // The indexes are dropped, not emptied, so indexOfKey rebuilds lazily and
            // indexOfOriginKey throws until createOriginPkValues runs again.
            if (records != null) {
                records.clear();
            }
            if (attributeList != null) {
                attributeList.clear();
            }
            keyIndex = null;
            originKeyIndex = null;
        }

        public void addRecord(EtkRecord rec) {
            // The new position is the size before adding. keyIndex is updated only once it exists,
            // and an already indexed key is remapped to the new position; originKeyIndex is left
            // as it is.
            int index = 0;
            if (records != null) {
                index = records.size();
                records.add(rec);
            } else if (attributeList != null) {
                index = attributeList.size();
                attributeList.add(DBDataObjectAttributes.getFromRecord(rec, DBActionOrigin.FROM_DB));
            }
            if (keyIndex != null) {
                IdWithType curKey = new IdWithType("", rec.getFieldValuesAsArray(keyFields));
                keyIndex.put(curKey, index);
            }
        }

        public void addAttributes(DBDataObjectAttributes attr) {
            // Mirror of addRecord; a record-backed buffer stores getAsRecord(false) of the
            // attributes.
            int index = 0;
            if (records != null) {
                index = records.size();
                records.add(attr.getAsRecord(false));
            } else if (attributeList != null) {
                index = attributeList.size();
                attributeList.add(attr);
            }
            if (keyIndex != null) {
                IdWithType curKey = new IdWithType("", attr.getFieldValuesAsArray(keyFields));
                keyIndex.put(curKey, index);
            }
        }


        public void addWrapped(RecordOrAttributes wrapper) {
            if (wrapper.isRecord()) {
                addRecord(wrapper.getRecord());
            } else {
                addAttributes(wrapper.getAttributes());
            }
        }

        public int size() {
            // 0 for a buffer with neither list.
            if (records != null) {
                return records.size();
            } else if (attributeList != null) {
                return attributeList.size();
            }
            return 0;
        }

        /**
         * @param index
         * @return Wrapper für entweder Record oder Attributes
         */
        public RecordOrAttributes getWrapper(int index) {
            // Builds a new wrapper around the stored object on each call; null for a buffer with
            // neither list.
            if (records != null) {
                return new RecordOrAttributes(records.get(index));
            } else if (attributeList != null) {
                return new RecordOrAttributes(attributeList.get(index));
            }
            return null;
        }

        public void delete(int index) {
            // After the removal both indexes are shifted, so later positions still match their
            // entries.
            if (records != null) {
                records.delete(index);
            } else if (attributeList != null) {
                attributeList.delete(index);
            }
            if (keyIndex != null) {
                shiftIndex(keyIndex, index);
            }
            if (originKeyIndex != null) {
                shiftIndex(originKeyIndex, index);
            }
        }

        private void shiftIndex(Map<IdWithType, Integer> pMap, int index) {
            // muss wg. ConcurrentModificationException zweistufig erfolgen ...
            IdWithType delete = null;
            for (Map.Entry<IdWithType, Integer> cursor : pMap.entrySet()) {
                int curVal = cursor.getValue();
                if (curVal == index) {
                    delete = cursor.getKey();
                } else if (curVal > index) {
                    cursor.setValue(curVal - 1);
                }
            }
            if (delete != null) {
                pMap.remove(delete);
            }
        }

        /**
         * Ermittelt den Index des Satzes mit den Schlüsselwerten <code>values</code>; der Index wird beim ersten Aufruf aufgebaut
         *
         * @param values
         * @return Index oder -1
         */
        public int indexOfKey(String[] values) {
            // Built on the first call from the current entries; with duplicate keys the later
            // position wins, so a key at positions 0 and 3 maps to 3.
            if (keyIndex == null) {
                keyIndex = new HashMap<>();
                if (records != null) {
                    int index = 0;
                    for (EtkRecord rec : records) {
                        IdWithType curKey = new IdWithType("", rec.getFieldValuesAsArray(keyFields));
                        keyIndex.put(curKey, index);
                        index++;
                    }
                } else if (attributeList != null) {
                    int index = 0;
                    for (DBDataObjectAttributes attr : attributeList) {
                        IdWithType curKey = new IdWithType("", attr.getFieldValuesAsArray(keyFields));
                        keyIndex.put(curKey, index);
                        index++;
                    }
                }
            }
            // values must follow the order of keyFields.
            IdWithType searchKey = new IdWithType("", values);
            Integer curIndex = keyIndex.get(searchKey);
            if (curIndex != null) {
                return curIndex;
            }
            return -1;
        }


        /**
         * @param keyFields
         * @param values
         * @return Index oder -1
         */
        public int indexOfRecord(String[] keyFields, String[] values) {
            // Linear search from position 0 on the given fields, without using keyIndex.
            if (records != null) {
                return records.indexOfFields(keyFields, values, 0);
            } else if (attributeList != null) {
                return attributeList.indexOfEqualFields(keyFields, values, 0);
            }
            return -1;
        }

        private void putOriginKey(int index) {
            // Reads the key values of the entry at index, in keyFields order.
            String[] values = getWrapper(index).getFieldValuesFromList(keyFields);
            IdWithType curKey = new IdWithType("", values);
            originKeyIndex.put(curKey, index);
        }


        public void createOriginPkValues() {
            // Snapshot of every entry's current position; later additions are not recorded.
            originKeyIndex = new HashMap<>();
            for (int i = 0; i < size(); i++) {
                putOriginKey(i);
            }
        }

        /**
         * Liefert die ursprüngliche Position zu den Schlüsselwerten; vorher muss {@link #createOriginPkValues()} aufgerufen werden
         *
         * @param values
         * @return ursprünglicher Index oder -1
         */
        public int indexOfOriginKey(String[] values) {
            // Throws until createOriginPkValues has run, also after clear or after copyFrom
            // without copyItems.
            if (originKeyIndex == null) {
                throw new RuntimeException("Before calling indexOfOriginKey() the method createOriginPkValues() must be called");
            }
            IdWithType searchKey = new IdWithType("", values);
            Integer curIndex = originKeyIndex.get(searchKey);
            if (curIndex != null) {
                return curIndex;
            }
            return -1;
        }

        public Collection<String> getKeyFieldNames() {
            // Unmodifiable view of the stored collection; Collections.unmodifiableCollection
            // throws NullPointerException when keyFields is null.
            return Collections.unmodifiableCollection(keyFields);
        }
    }

}
