/*
 * Connects the framework to a PostgreSQL server and supplies the PostgreSQL-specific SQL. Host,
 * port, database and the transaction flag come from the configuration under a path derived from
 * the database type, with 5432 as the default port. setActive uses these settings to obtain a
 * shared connection pool from getConnectionPool, and retries through a login dialog on failure.
 * Table and index maintenance builds DDL strings and reads index metadata back from pg_indexes,
 * turning each index definition into column names with parseIndexColumns. executeNative runs
 * numbered maintenance routines on TREEID, TREEMOD and KATALOG, including a recursive walk over
 * catalog references for function 3.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogChannels;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.channel.ChannelLogger;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ExtendedList;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostgresDatabase extends DatabaseBase {

    /**
     * Settings live below the name of the database type, so each key has the form DATABASE/<type
     * name>/<setting>.
     */
    private static final String configRootPath = "DATABASE/" + DatabaseType.POSTGRES.getDbName();
    private static final String hostConfigKey = configRootPath + "/Host";
    private static final String portConfigKey = configRootPath + "/Port";
    private static final String databaseConfigKey = configRootPath + "/Database";
    private static final String supportTransactionsConfigKey = configRootPath + "/SupportTransactions";

    /**
     * Filled by loadDatabaseSettings or setConfigValue, and read by setActive when a new pool is
     * opened.
     */
    private String server = "";
    private int port;
    private String database = "";
    private boolean supportTransactions;

    // interne Variablen
    private String serverVersion = "";
    /**
     * Cleared whenever refreshServerVersion has read the server version without an exception.
     */
    private final Map<String, String> schemaCache = new HashMap<String, String>();

    public PostgresDatabase(ConfigBase aConfig, boolean aQuoteAlways, DBConnectionSetting defaultConfig) {
        super(aConfig, aQuoteAlways, defaultConfig);
        setDatabaseType(DatabaseType.POSTGRES);
    }

    public static String getDriverClassName() {
        // JDBC driver class that is handed to the pool configuration.
        return "org.postgresql.Driver";
    }

    public ConnectionPool getConnectionPool(String aServer, int aPort, String aInitialCatalog, String aUserID, String aPassword) {
        // The pool key joins type, server, port, catalog and user with tabs and uses only the
        // password's SHA-256 hash, so a changed password yields a different pool while the plain
        // password stays out of the key.
        String key = getDatabaseType().getDbName() + "\t" + aServer + "\t" + aPort + "\t" + aInitialCatalog + "\t" + aUserID + "\t" + Utils.calcHash(aPassword.getBytes(StandardCharsets.UTF_8));;
        // newPool is set only on the creation branch. tstart and duration stay 0 when an existing
        // pool is reused, which affects only the debug log.
        boolean newPool = false;
        long tstart = 0;
        long duration = 0;
        // The registry is consulted first, so connections with identical settings share one pool.
        ConnectionPool lResult = ConnectionPoolManager.getPool(key);
        String url = "";
        try {
            if (lResult == null) {
                newPool = true;
                ChannelLogger ssqlLogger = new ChannelLogger(LogChannels.SQL);
                ChannelLogger infoLogger = new ChannelLogger(LogChannels.DB_INFO);
                tstart = System.currentTimeMillis();
                url = "jdbc:postgresql://" + aServer + ":" + aPort + "/" + aInitialCatalog;
                // The pool configuration carries the driver class, the JDBC URL and the
                // credentials, plus separate loggers for the SQL and database info channels. The
                // maximum lifetime comes from maxAgeSeconds.
                PoolConfig lConfig = new PoolConfig(6, getDriverClassName(), aServer, url, aUserID, aPassword, "", ssqlLogger, infoLogger);
                lConfig.setMaxLifetime(maxAgeSeconds);
                ConnectionPool newPoolObject = ConnectionPoolFactory.create(connectionPoolType, lConfig, datasourceName);
                long tend = System.currentTimeMillis();
                // registerPool may hand back a pool that is already registered under the same key.
                // newPool then becomes false, and the returned pool is used instead of the one
                // just created.
                lResult = ConnectionPoolManager.registerPool(key, newPoolObject);
                newPool = lResult == newPoolObject;
                duration = tend - tstart;
            }
            if (newPool) {
                Logger2.log(LogChannels.DB_POOL, LogType.DEBUG, "Create New Connectionpool for PostgreSQL (" + duration + "ms)");
            } else {
                Logger2.log(LogChannels.DB_POOL, LogType.DEBUG, "Use Existing Connectionpool for PostgreSQL");
            }
        } catch (ConnectionPoolException e) {
            // A ConnectionPoolException is logged together with the JDBC URL and is not rethrown.
            Logger2.getInstance().logError(e, e.getMessage() + "\nDB connection string: " + url);
        }
        // The pool's logger is labelled with this database's connection info on every call,
        // whether the pool is new or reused.
        lResult.getLogger().setDescription(getConnectionInfo());
        return lResult;
    }

    @Override
    protected QueryFactory.NativeSequence getNativeSequence() {
        // The %s is filled with the sequence name, so a sequence called myseq gives select
        // nextval('myseq').
        return new QueryFactory.NativeSequence("select nextval('%s')");
    }

    @Override
    protected void loadDatabaseSettings() {
        // Base settings load first. Missing keys fall back to an empty host and database, port
        // 5432, and no transaction support.
        super.loadDatabaseSettings();
        server = config.getString(hostConfigKey, "");
        port = config.getInteger(portConfigKey, 5432);
        database = config.getString(databaseConfigKey, "");
        supportTransactions = config.getBoolean(supportTransactionsConfigKey, false);
    }

    @Override
    public String getConfigValue(DBConfigureValue aValue) {
        // The four PostgreSQL-specific values are returned as text, and every other value is
        // answered by the base class.
        switch (aValue) {
            case serverName:
                return server;
            case serverPort:
                return Integer.toString(port);
            case serverDatabase:
                return database;
            case supportTransactions:
                return Boolean.toString(supportTransactions);
            default:
                return super.getConfigValue(aValue);
        }
    }

    @Override
    public void setConfigValue(DBConfigureValue aValue, String aSettingValue) {
        switch (aValue) {
            case serverName:
                server = aSettingValue;
                break;
            case serverPort:
                // An empty port setting restores 5432. Any other text goes through
                // Integer.parseInt, which throws NumberFormatException for non-numeric input.
                if (aSettingValue.equals("")) {
                    port = 5432;
                } else {
                    port = Integer.parseInt(aSettingValue);
                }
                break;
            case serverDatabase:
                database = aSettingValue;
                break;
            case supportTransactions:
                supportTransactions = Boolean.parseBoolean(aSettingValue);
                break;
            default:
                super.setConfigValue(aValue, aSettingValue);
        }
    }

    @Override
    public void setActive(boolean aConnect, boolean aForceNoDbCheck, boolean aShowErrorMessageBox) {
        // When the requested state already holds, only the base call at the end runs.
        if (isActive() != aConnect) {
            if (aConnect) {
                //Pool existiert bereits => Verbindung daraus holen
                if (defaultConfig != null) {
                    try {
                        pool = defaultConfig.getConnection(true, false, true);
                    } catch (ConnectionPoolException e1) {
                        Logger2.getInstance().logException(e1);
                    }
                    super.setActive(aConnect, aForceNoDbCheck, aShowErrorMessageBox);
                    return;
                }

                //Nicht verbunden => zu neuer DB verbinden
                loadDatabaseSettings();
                // Any one of these conditions suppresses the login dialog on the first attempt.
                if (aForceNoDbCheck) {
                    // With aForceNoDbCheck set, the dialog is suppressed only if loadLoginInfo
                    // reports success.
                    if (loadLoginInfo()) {
                        aShowErrorMessageBox = false;
                    }
                } else if (!userName.isEmpty()) {
                    aShowErrorMessageBox = false;
                } else if (login(DatabaseType.POSTGRES.getDbName(), server, database)) {
                    aShowErrorMessageBox = false;
                }
                // The loop retries after a failed attempt with aShowErrorMessageBox forced to
                // true, so every later pass shows the login dialog and leaves the loop when it is
                // cancelled; it never ends while logins are entered and the connection keeps
                // failing.
                while (true) {
                    if (aShowErrorMessageBox && !login(DatabaseType.POSTGRES.getDbName(), server, database)) {
                        super.setActive(aConnect, aForceNoDbCheck, aShowErrorMessageBox);
                        return;
                    }
                    try {
                        // A RuntimeException while opening the pool sends the loop into the retry
                        // path below.
                        pool = getConnectionPool(server, port, database, userName, password.getPlainValue());
                        refreshServerVersion();
                        super.setActive(aConnect, aForceNoDbCheck, aShowErrorMessageBox);
                        return;
                    } catch (RuntimeException e) {
                        Logger2.log(LogChannels.SQL, LogType.ERROR, "SQL Error: " + e.getMessage());
                        // The stored session login is cleared before the next attempt.
                        clearSessionLogin();
                        if (aShowErrorMessageBox) {
                            // The failure is shown only when the failed attempt was already in
                            // message box mode, so the silent first attempt retries without one.
                            showLoginFailure();
                        }
                        aShowErrorMessageBox = true;
                    }
                }
            } else {
                // Deactivation hands the pool back to the registry and drops the reference to it.
                ConnectionPoolManager.release(pool);
                pool = null;
            }
        }
        super.setActive(aConnect, aForceNoDbCheck, aShowErrorMessageBox);
    }

    /**
     * The version string is cached in the pool's last message. A non-empty cached value is
     * returned directly. Otherwise version() is queried, and a non-empty answer is stored in the
     * pool for later calls. Without a pool, the query runs on every call.
     */
    private String getServerVersion() throws SQLException {
        String lResult = "";
        ConnectionPool currentConnection = pool;
        if (currentConnection != null) {
            lResult = currentConnection.getLastMessage();
            if (StringUtil.isNotEmpty(new String[]{lResult})) {
                return lResult;
            }
        }
        lResult = queryServerVersion();
        if ((currentConnection != null) && (!lResult.isEmpty())) {
            currentConnection.setLastMessage(lResult);
        }
        return lResult;
    }

    @Override
    protected String limitTopRows(String baseQuery, int count) {
        // For example, baseQuery select * from t with count 10 becomes select * from t limit 10.
        return baseQuery + String.format(" limit %d", count);
    }


    private String queryServerVersion() {
        String lResult = "";
        // Only the first column of the first row is read, and with no row the result stays empty.
        // The result set is closed in every case.
        DBResultSet rs = query("SELECT version()");
        try {
            if (rs.next()) {
                lResult = rs.getRow().get(0);
            }
        } finally {
            rs.close();
        }
        return lResult;
    }

    /**
     * The schema cache is cleared only after the version has been read. If reading throws, the
     * error is logged, and both the old version and the cache stay as they were.
     */
    private void refreshServerVersion() {
        try {
            serverVersion = getServerVersion();
            schemaCache.clear();
        } catch (Throwable e) {
            Logger2.getInstance().logException(e);
        }
    }

    @Override
    public boolean dropTable(String aTableName, boolean aCollectOnly, List<String> aCollectedCreateStatements) {
        // The table name is lower-cased, matching the lower-case names used by createTable.
        String sql = "drop table if exists " + aTableName.toLowerCase();
        // In collect mode the statement is only recorded, so the list must then be non-null.
        if (aCollectOnly) {
            aCollectedCreateStatements.add(sql);
        } else {
            try {
                // The drop runs between two commits, so it does not join pending work and is
                // committed at once. Any failure is ignored, and the cache entry is then kept.
                commit();
                execute(sql);
                commit();
                removeFromCache(aTableName);
            } catch (Throwable e) {
                //Fehler wird ignoriert
            }
        }
        // Success is judged by a fresh hasTable check rather than by the statement. The result is
        // therefore true whenever the table is absent afterwards, in collect mode as well.
        boolean lResult = hasTable(aTableName);
        return !lResult;
    }

    @Override
    public boolean hasCreatePrivilege() {
        DBResultSet rs = query("SELECT has_schema_privilege('public', 'CREATE');");
        try {
            if (rs.next()) {
                // PostgreSQL returns booleans as the text t or f, so only t counts as granted.
                // With no row, the base class decides.
                return rs.getRow().get(0).equals("t");
            }
        } finally {
            rs.close();
        }
        return super.hasCreatePrivilege();
    }

    @Override
    public boolean renameTable(String newTableName, String oldTableName) {
        DbSession lSqlHandle = null;
        try {
            // The target name is dropped first, so an existing table under the new name is
            // removed. Errors there are swallowed inside dropTable.
            dropTable(newTableName, false, null);
            commit();
            // Indexes are renamed before the table because getIndexes looks them up by the old
            // table name.
            renameIndexes(newTableName, oldTableName);
            String sql = "alter table " + oldTableName.toLowerCase() + " rename to " + newTableName.toLowerCase();
            lSqlHandle = getSqlConnection();
            int statement = lSqlHandle.prepareStatement(sql);
            lSqlHandle.execute(statement, null);
            // Cache entries are adjusted only after the rename statement ran. An SQLException
            // returns false before the cache is touched, and the session is closed either way.
            removeFromCache(newTableName);
            updateCache(oldTableName, newTableName);
            commit();
        } catch (SQLException e) {
            Logger2.logThrowable(LogChannels.DB, LogType.ERROR, e);
            return false;
        } finally {
            if (lSqlHandle != null) {
                lSqlHandle.close();
            }
        }
        return true;
    }

    private void renameIndexes(String newTableName, String oldTableName) {
        List<IndexDefinition> indexes = getIndexes(oldTableName);
        for (int i = 0; i < indexes.size(); i++) {
            IndexDefinition index = indexes.get(i);
            String oldIndexName = index.getName();
            // Each index name has the normalized old table name replaced by the new one. For
            // example, with normalized names oldtab and newtab, oldtab_1 becomes newtab_1. Errors
            // per index are ignored, so one failed rename does not stop the others.
            String newIndexName = StringUtil.replace(oldIndexName, normalizeTableName(oldTableName), normalizeTableName(newTableName));

            String sql = "alter index if exists " + oldIndexName + " rename to " + newIndexName;
            try {
                execute(sql);
            } catch (Throwable e) {
                //Fehler wird ignoriert
            }
        }
    }

    @Override
    public void createTable(DbAttributeTable aAttributeTable, List<String> aIndexNames, boolean aCollectOnly, List<String> aCollectedCreateStatements) {
        // The name is lower-cased once, and the drop statement, the create statement and the
        // schema cache all use this form.
        String tableName = aAttributeTable.getName().toLowerCase();

        // Erst Tabelle löschen
        try {
            String sql = "drop table if exists " + tableName.toLowerCase();
            // Any existing table of that name is dropped first, and a failure of the drop is
            // ignored.
            if (aCollectOnly) {
                aCollectedCreateStatements.add(sql);
            } else {
                execute(sql);
                removeFromCache(tableName);
            }
        } catch (Throwable e) {
            //Fehler wird ignoriert
        }

        // Create Table Statement bauen
        StringBuilder sql = new StringBuilder("create table " + tableName + " (");
        for (int i = 0; i < aAttributeTable.getFieldList().size(); i++) {
            //Nächste Spalte
            ConfigDataEntry fieldEntry = aAttributeTable.getField(i);
            // Every text column gets the ICU en-US collation.
            String collation = "COLLATE \"en-US-x-icu\"";

            //Felddefinition je nach Datentyp
            String fieldDefinition;
            // Integers are non-null with default 0. Memo, picture and set-of-enum fields become
            // text, and blobs become bytea. Booleans become a one-character non-null varchar
            // defaulting to '0'. All other types become a non-null varchar of the field length
            // defaulting to ''. For example, a field NAME of length 40 yields NAME varchar(40)
            // COLLATE "en-US-x-icu" not null DEFAULT ''.
            switch (fieldEntry.getFieldType()) {
                case feInteger:
                    fieldDefinition = "int not null DEFAULT 0";
                    break;
                case feMemo:
                case fePicture:
                case feSetOfEnum:
                    fieldDefinition = "text " + collation;
                    break;
                case feBlob:
                    fieldDefinition = "bytea";
                    break;
                case feBoolean:
                    fieldDefinition = "varchar(1) " + collation + " not null DEFAULT '0'";
                    break;
                default:
                    fieldDefinition = "varchar(" + fieldEntry.getLength() + ") " + collation + " not null DEFAULT ''";
            }

            //Anhängen
            if (i != 0) {
                sql.append(",");
            }
            sql.append(fieldEntry.getName() + " " + fieldDefinition);
        }

        // The primary key clause is appended after the last column, inside the closing
        // parenthesis.
        sql.append(getPrimaryKeyClause(aAttributeTable));
        sql.append(")");

        //Ausführen
        if (aCollectOnly) {
            aCollectedCreateStatements.add(sql.toString());
        } else {
            try {
                execute(sql.toString());
                // The table is added to the schema cache only when the create statement succeeded.
                addToCache(tableName);
            } catch (Throwable e) {
                Logger2.logThrowable(LogChannels.DB, LogType.ERROR, e);
            }
        }

        List<IndexDefinition> indexList = aAttributeTable.getIndexList();
        // Extra single-field indexes from filterIndexes are appended to the list returned by
        // getIndexList, so the loop below creates them too.
        indexList.addAll(filterIndexes(aAttributeTable, indexList));
        for (int i = 0; i < indexList.size(); i++) {
            IndexDefinition index = indexList.get(i);
            if (index != aAttributeTable.getPrimaryIndex()) {
                // Primärindex überspringen
                String indexName = getIndexName(aAttributeTable.getName(), i);
                sql = new StringBuilder(getCreateIndexSql(aAttributeTable.getName(), indexName, index, false));
                if (aCollectOnly) {
                    aCollectedCreateStatements.add(sql.toString());
                } else {
                    try {
                        // Failures of single index statements are ignored, so one bad index does
                        // not stop the rest.
                        execute(sql.toString());
                    } catch (Throwable e) {
                        //Fehler wird ignoriert
                    }
                }
            }
        }
    }

    @Override
    public List<IndexDefinition> filterIndexes(DbAttributeTable aAttributeTable, List<IndexDefinition> aCurrentIndexList) {
        List<IndexDefinition> lResult = new ExtendedList<IndexDefinition>();
        // Each field from getFieldNames(true) that lacks an index on exactly that one field gets a
        // new uppercase single-field index. Fields with no entry and memo fields are skipped. A
        // field covered only as part of a multi-field index still gets an index of its own.
        for (String fieldName : aAttributeTable.getFieldNames(true)) {
            //Nur nachrüsten wenn nicht schon ein Index existiert
            if (!hasSingleFieldIndex(aCurrentIndexList, fieldName)) {
                //Memofelder nicht indiziert
                ConfigDataEntry entry = aAttributeTable.getFieldByName(fieldName);
                if ((entry != null) && (entry.getFieldType() != EtkFieldType.feMemo)) {
                    IndexDefinition newIndex = new IndexDefinition();
                    newIndex.setFields(Arrays.asList(fieldName));
                    newIndex.setUppercase(true);
                    lResult.add(newIndex);
                }
            }
        }
        return lResult;
    }

    private static boolean hasSingleFieldIndex(List<IndexDefinition> indexDefinitions, String fieldName) {
        for (IndexDefinition index : indexDefinitions) {
            // Only an index with exactly one field equal to fieldName counts, and the comparison
            // is case-sensitive.
            if ((index.getFields().size() == 1) && index.getFields().get(0).equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected List<IndexDefinition> getIndexes(String aTableName) {
        return readIndexInfo(pool, aTableName);
    }

    @Override
    protected List<IndexDefinition> readIndexInfo(ConnectionPool aConnection, String aTableName) {
        List<IndexDefinition> lResult = new ArrayList<IndexDefinition>();
        Map<String, IndexDefinition> indexNameToDefinitionMap = new HashMap<String, IndexDefinition>();
        // pg_indexes returns each index with its full definition text. The normalized table name
        // is placed directly into the query text.
        String sql = String.format("SELECT indexname, indexdef FROM pg_indexes WHERE tablename = '%s'", normalizeTableName(aTableName));
        try (DBResultSet rs = query(sql)) {
            while (rs.next()) {
                EtkRecord record = rs.fetchRecord(new String[]{"indexname", "indexdef"});
                String indexName = record.getField("indexname").getAsString();
                String indexDef = record.getField("indexdef").getAsString();
                // A row whose index name was already seen extends that definition's field list
                // instead of creating a second entry. lResult keeps the order in which names first
                // appear.
                IndexDefinition indexDefinition = indexNameToDefinitionMap.get(indexName);
                if (indexDefinition == null) {
                    indexDefinition = new IndexDefinition();
                    // An index counts as unique when its name ends in _pkey or its definition
                    // contains UNIQUE, and as uppercase when the definition contains upper((.
                    indexDefinition.setUnique(indexName.endsWith("_pkey") || indexDef.contains("UNIQUE"));
                    indexDefinition.setName(indexName);
                    if (indexDef.contains("upper((")) {
                        indexDefinition.setUppercase(true);
                    }
                    indexNameToDefinitionMap.put(indexName, indexDefinition);
                    lResult.add(indexDefinition);
                }
                List<String> fields = new ArrayList<String>(indexDefinition.getFields());
                fields.addAll(parseIndexColumns(indexDef));
                indexDefinition.setFields(fields);
            }
        } catch (Exception e) {
            // Any failure is logged, and the indexes read so far are returned.
            Logger2.getInstance().logException(e);
        }
        return lResult;
    }

    /**
     * Takes the text between the first ( and the last ) of the definition and splits it at comma
     * plus space. For example, btree (a, b) gives a and b. When the definition uses upper((, each
     * part keeps only the text between upper(( and the next ), so upper((name)::text)
     * varchar_pattern_ops gives name. Parts that still contain a space are shortened with
     * StringUtil.cutAt at the space. A definition without (, or with ( at position 0, gives an
     * empty list.
     */
    private List<String> parseIndexColumns(String aIndexDef) {
        List<String> lResult = new ArrayList<String>();
        int p = aIndexDef.indexOf("(");
        if (p > 0) {
            String str = aIndexDef.substring(p + 1, aIndexDef.lastIndexOf(")"));
            if (!str.isEmpty()) {
                lResult = Arrays.asList(str.split(", "));
                if (aIndexDef.contains("upper((")) {
                    List<String> tmp = new ArrayList<String>();
                    for (String line : lResult) {
                        String res = StringUtil.substringAfter(line, "upper((");
                        res = StringUtil.substringBefore(res, ")");
                        tmp.add(res);
                    }
                    lResult = tmp;
                }
                for (int i = 0; i < lResult.size(); i++) {
                    String res = lResult.get(i);
                    if (res.contains(" ")) {
                        res = StringUtil.cutAt(res, ' ');
                        lResult.set(i, res);
                    }
                }
            }
        }
        return lResult;
    }

    @Override
    protected String getFunctionIndexSuffix() {
        // Appended after indexed columns in function indexes. PostgreSQL's varchar_pattern_ops
        // lets the index serve LIKE prefix matches regardless of the collation.
        return " varchar_pattern_ops";
    }

    @Override
    public void executeNative(int aFunction, int aGroup1, int aGroup2, int aGroup3, String aKeyFieldSQLList, String aKeyFieldSQLOrder) throws Exception {
        // Functions 1 to 3 are handled here, and any other number does nothing.
        switch (aFunction) {
            case 1:
                // Function 1 deletes the TREEID rows for which the NOT EXISTS subquery on TREEMOD
                // finds no row.
                String sql = "delete from " + normalizeTableName("TREEID") + " WHERE NOT (EXISTS (SELECT * FROM " + normalizeTableName("TREEMOD")
                        + " WHERE (" + normalizeName("T_ID") + " = " + normalizeName("T_PARENT") + ")))";
                execute(sql);
                break;
            case 2:
                // Function 2 numbers new TREEID rows upward from the current maximum t_id, or from
                // the smallest int value when the table is empty; the grouped rows are numbered
                // with the row_number() window function.
                sql = "insert into " + normalizeTableName("TREEID")
                        + " SELECT (select coalesce(max(t_id), -2147483648) from " + normalizeTableName("TREEID") + ") + row_number() over (), k_vari, k_ver FROM " + normalizeTableName("KATALOG")
                        + " where not (exists (select * from " + normalizeTableName("TREEID") + " t where (t.t_vari = k_vari) and (t.t_ver = k_ver))) group by k_vari, k_ver";
                execute(sql);
                break;
            case 3:
                // Function 3 reads T_VARI and T_VER of the TREEID row whose T_ID is aGroup1. With
                // no such row, nothing is collected and nothing is inserted.
                sql = "SELECT " + normalizeName("T_VARI") + ", " + normalizeName("T_VER") + " FROM " + normalizeTableName("TREEID")
                        + " WHERE " + normalizeName("T_ID") + " = " + aGroup1;
                DBResultSet rs = query(sql);
                List<String> referencingCatalogs = new ArrayList<String>();
                try {
                    if (rs.next()) {
                        List<String> dataset = rs.getRow();
                        // collectReferencingCatalogs fills the list with every catalog reachable
                        // through references, each entry a separated vari and version pair.
                        collectReferencingCatalogs(dataset.get(0), dataset.get(1), referencingCatalogs);
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    rs.close();
                }
                if (referencingCatalogs != null) {
                    boolean addToMainGroup = false;
                    for (String str : referencingCatalogs) {
                        // Inserts happen only when one collected entry equals the fixed pair built
                        // on this line in the same separated form.
                        if (str.equals(StringUtil.toSeparatedString(new String[]{"0", ""}))) {
                            addToMainGroup = true;
                            break;
                        }
                    }
                    if (addToMainGroup) {
                        // Each collected pair becomes a TREEMOD row. Its first value is the T_ID
                        // looked up for that pair, and its second is aGroup1. The statement is
                        // prepared once and executed per pair.
                        sql = "INSERT INTO " + normalizeTableName("TREEMOD") + " values ((SELECT T_ID FROM " + normalizeTableName("TREEID")
                                + " WHERE (" + normalizeName("T_VARI") + " = ?) and (" + normalizeName("T_VER") + " = ?)), ?)";
                        DbSession lSqlHandle = getSqlConnection();
                        try {
                            int statement = lSqlHandle.prepareStatement(sql);
                            for (String str : referencingCatalogs) {
                                String[] strList = StringUtil.fromSeparatedString(str);
                                ParameterList parameter = new ParameterList();
                                parameter.addString(strList[0]); //Teilevari (T_VARI)
                                parameter.addString(strList[1]); //Version (T_VER)
                                parameter.addInt(aGroup1); //rekursiv einzufügende T_PARENT ID
                                lSqlHandle.execute(statement, parameter);
                            }
                            // The session is closed after the last insert. In the SQLException
                            // path it is also closed, and the error is logged and rethrown.
                            lSqlHandle.close();
                        } catch (SQLException e) {
                            if (lSqlHandle != null) {
                                lSqlHandle.close();
                            }

                            Logger2.logThrowable(LogChannels.DB, LogType.ERROR, e);
                            throw e;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param aTVari - Teilevari des neu hinzugefügte Knoten im TREEID
     * @param aTVer  - Version des neu hinzugefügten Knoten im TREEID
     * @param aCollectedReferences - Liste der gesammelten Treeelemente
     */
    private void collectReferencingCatalogs(String aTVari, String aTVer, List<String> aCollectedReferences) throws Exception {
        // Finds distinct catalogs (K_VARI, K_VER) whose K_SACH and K_SVER match the given pair,
        // leaving out rows where a catalog refers to itself.
        String sql = "SELECT distinct " + normalizeName("K_VARI") + ", " + normalizeName("K_VER") + " FROM " + normalizeTableName("KATALOG") + " WHERE "
                + "(" + normalizeName("K_SACH") + " = ?) and (" + normalizeName("K_SVER") + " = ?) "
                + "and ((" + normalizeName("K_SACH") + " <> " + normalizeName("K_VARI") + ") or (" + normalizeName("K_SVER") + " <> "
                + normalizeName("K_VER") + "))";

        DbSession lSqlHandle = getSqlConnection();

        // inserts holds only pairs that are new to aCollectedReferences, so each pair is descended
        // into once and reference cycles end.
        List<String> inserts = new ArrayList<String>();
        try {
            int statement = lSqlHandle.prepareStatement(sql);
            ParameterList lParameter = new ParameterList();
            lParameter.addString(aTVari); //Vari (K_SACH)
            lParameter.addString(aTVer); //Version (K_SVER)
            SQLResultSet rs = lSqlHandle.query(statement, lParameter);
            try {
                while (rs.next()) {
                    String vari = rs.getStringByIndex(1);
                    String ver = rs.getStringByIndex(2);
                    String refCombi = StringUtil.toSeparatedString(new String[]{vari, ver});
                    if (!aCollectedReferences.contains(refCombi)) {
                        inserts.add(refCombi);
                        aCollectedReferences.add(refCombi);
                    }
                }
            } catch (Exception e) {
                throw e;
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
            // Each level closes its session before descending, so only one session from this walk
            // is open at a time.
            lSqlHandle.close();
            for (String refCombi : inserts) {
                String[] vali = StringUtil.fromSeparatedString(refCombi);
                collectReferencingCatalogs(vali[0], vali[1], aCollectedReferences); //Rekursiv!
            }
        } catch (SQLException e) {
            // On an SQLException the session is closed and the error is logged and rethrown. A
            // failure from a nested level passes through the handler of each enclosing call as
            // well.
            if (lSqlHandle != null) {
                lSqlHandle.close();
            }

            Logger2.logThrowable(LogChannels.DB, LogType.ERROR, e);
            throw e;
        }
    }

    @Override
    protected Set<String> getCaseInsensitiveColumns(String aTableName) {
        Set<String> lResult = new HashSet<String>();

        // A column counts as case-insensitive when it belongs to any index marked uppercase.
        // readIndexInfo marks an index that way when its definition uses upper((.
        for (IndexDefinition index : getIndexes(aTableName)) {
            if (index.isUppercase()) {
                lResult.addAll(index.getFields());
            }
        }

        return lResult;
    }

    @Override
    protected Set<String> getNullableColumns(String aTableName) {
        Set<String> lResult = new HashSet<String>();


        DbSession lSqlHandle = getSqlConnection();
        SQLResultSet rs = null;
        try {
            // The catalog comes from the configured database name, or from the pool when that name
            // is empty.
            String catalogName = this.database;
            if (this.database.isEmpty() && (pool != null)) {
                catalogName = pool.getDatabaseName();
            }

            // INFORMATION_SCHEMA rows are matched against the lower-cased table name and the
            // catalog, and only columns with IS_NULLABLE = YES are returned.
            String sql = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE "
                    + "(TABLE_NAME = " + StringUtil.quoteSqlString(aTableName.toLowerCase()) + ") and (table_catalog = "
                    + StringUtil.quoteSqlString(catalogName) + ") and (IS_NULLABLE='YES')";
            int statement = lSqlHandle.prepareStatement(sql);
            rs = lSqlHandle.query(statement, null);

            while (rs.next()) {
                lResult.add(rs.getStringByIndex(1));
            }
        } catch (SQLException e) {
            // Errors are logged and the columns collected so far are returned. A failure while
            // closing the result set is ignored.
            Logger2.getInstance().logException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (lSqlHandle != null) {
                lSqlHandle.close();
            }
        }
        return lResult;
    }
}
