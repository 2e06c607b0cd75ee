/*
 * Connects the framework's database layer to a MySQL or MariaDB server. It reads host, port,
 * database name and a transaction flag from configuration, builds or reuses a connection pool
 * keyed by the login data, and then answers schema questions and runs DDL through the inherited
 * query and execute methods. setActive drives the connection: it loads settings, obtains login
 * data, creates the pool through getConnectionPool and then reads the server version, which
 * supportsInnoDb and createTable later compare against. A class-path probe for the MariaDB pool
 * data source picks the JDBC driver, the URL scheme and how loaded field lengths are scaled.
 * executeNative runs fixed statements on the tree and catalog tables, and collectReferences
 * gathers catalog references recursively for it.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.channel.LogChannel;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MySQL-specific subclass of DatabaseBase that overrides settings handling, activation, DDL and
 * schema inspection.
 */
public class DBMySQLDatabase extends DatabaseBase {

    /**
     * Configuration paths for this database type, built once in the static block below and read by
     * loadDatabaseSettings.
     */
    private final static String configPrefix;
    private final static String hostKey;
    private final static String portKey;
    private final static String databaseKey;
    private final static String supportTransactionsKey;

    static {
        // Every key shares the prefix "DATABASE/" plus the type's database name, and each key only
        // appends a suffix such as "/Host" or "/Port".
        configPrefix = "DATABASE/" + DatabaseType.MYSQL.getDbName();
        hostKey = configPrefix + "/Host";
        portKey = configPrefix + "/Port";
        databaseKey = configPrefix + "/Database";
        supportTransactionsKey = configPrefix + "/SupportTransactions";
    }

    /**
     * Connection target fields, filled by loadDatabaseSettings or setConfigValue and passed to
     * getConnectionPool in setActive.
     */
    private String server = "";
    private int port;
    private String database = "";

    private boolean supportTransactions;
    /**
     * Empty until updateVersion succeeds after a connection; supportsInnoDb and createTable
     * compare it with fixed version strings.
     */
    private String serverVersion = "";
    /**
     * Cleared each time the server version is refreshed successfully.
     */
    private Map<String, String> tableInfoCache = new HashMap<String, String>();
    /**
     * Cached result of supportsInnoDb; setActive resets it to notChecked before connecting, so a
     * newly connected server is probed again.
     */
    private SupportInnoDB innoDbSupport = SupportInnoDB.notChecked;

    /**
     * Pools are shared through ConnectionPoolManager, so callers with the same key receive the
     * same pool. A new pool is built only when the lookup returns none.
     */
    public ConnectionPool getConnectionPool(String host, int portNumber, String dbName, String user, String pass) {
        ConnectionPool pool;
        String connectionURL;
        // The pool key holds type, host, port, database, user and the SHA-256 hash of the password,
        // not the password itself. Connections that differ in any of these get separate pools.
        String poolName = getDatabaseType().getDbName() + "\t" + host + "\t" + portNumber + "\t" + dbName + "\t" + user + "\t" + Utils.calcHash(pass.getBytes(StandardCharsets.UTF_8));
        pool = ConnectionPoolManager.getPool(poolName);
        boolean poolCreationSuccessful = false;
        long poolCreationNeededInMS = 0;
        connectionURL = "";
        try {
            if (pool == null) {
                LogChannel SQLLog = new LogChannel(LogCategory.SQL);
                LogChannel SQLError = new LogChannel(LogCategory.SQL_ERROR);
                long startTime = System.currentTimeMillis();
                connectionURL = "jdbc:" + (isMariaDb() ? "mariadb:" : "mysql:thin:") + "//" + host + ":" + portNumber + "/" + dbName;
                PoolConfig poolConfig = new PoolConfig(2, getDriverClassName(), host, connectionURL, user, pass, "", SQLLog, SQLError);
                poolConfig.setMaxLifetime(maxAgeSeconds);
                ConnectionPool newPool = ConnectionPoolFactory.create(connectionPoolType, poolConfig, datasourceName);
                long endTime = System.currentTimeMillis();
                // register returns the pool that is now held under the name; if another caller
                // registered one first, that pool is used and the log reports an existing pool.
                pool = ConnectionPoolManager.register(poolName, newPool);
                poolCreationSuccessful = pool == newPool;
                poolCreationNeededInMS = endTime - startTime;
            }
            if (poolCreationSuccessful) {
                Logger2.log(LogCategory.CONNECTION_POOL, LogType.DEBUG, "Create New Connectionpool for MySQL (Drizzle JDBC Connector) (" + poolCreationNeededInMS + "ms)");
            } else {
                Logger2.log(LogCategory.CONNECTION_POOL, LogType.DEBUG, "Use Existing Connectionpool for MySQL");
            }
        } catch (ConnectionPoolException e) {
            Logger2.getInstance().handleException(e, e.getMessage() + "\nDB connection string: " + connectionURL);
        }
        // The pool logger's description is set to this database's connection info on every call,
        // whether the pool is new or reused.
        pool.getLogger().setDescription(getConnectionInfo());
        return pool;
    }

    @Override
    public int getMaxLobSize() {
        // Fallback used when the server variable is missing or not a number.
        int maxPacketSize = 1048575;
        String strMaxPacketSize = queryVariable("max_allowed_packet");
        if (!strMaxPacketSize.equals("")) {
            try {
                maxPacketSize = Integer.valueOf(strMaxPacketSize);
            } catch (NumberFormatException e) {
                // Fehler beim Zahl parsen: maxPacketSize = 1048575
            }
        }
        // A margin of 100000 is always subtracted. Example: a max_allowed_packet of "16777216"
        // gives 16677216, and an empty answer gives 948575.
        return maxPacketSize - 100000;
    }

    @Override
    protected void onFieldLoaded(String pTableName, String pFieldName, FieldInfo pValue) {

        // Integer division truncates the length, so 255 becomes 85 and 2 becomes 0.
        if (!isMariaDb()) {
            // ohne MariaDB-Treiber nur ein Drittel der Länge nutzen
            pValue.setLength(pValue.getLength() / 3);
        }
    }

    @Override
    protected void loadDatabaseSettings() {
        // Base settings are loaded first, then the MySQL keys with defaults "", 3306, "" and
        // false.
        super.loadDatabaseSettings();
        this.server = config.getString(hostKey, "");
        this.port = config.getInt(portKey, 3306);
        this.database = config.getString(databaseKey, "");
        this.supportTransactions = config.getBoolean(supportTransactionsKey, false);
    }

    @Override
    public String getConfigValue(DBConfigureValue value) {
        // Only the four MySQL-specific values come from this class's fields; every other value is
        // answered by the base class.
        switch (value) {
            case serverName:
                return this.server;
            case serverPort:
                return Integer.toString(this.port);
            case serverDatabase:
                return this.database;
            case supportTransactions:
                return Boolean.toString(this.supportTransactions);
        }
        return super.getConfigValue(value);
    }

    @Override
    public void setConfigValue(DBConfigureValue value, String newValue) {
        switch (value) {
            case serverName:
                this.server = newValue;
                break;
            case serverPort:
                // An empty port resets it to 3306. A non-numeric value makes Integer.parseInt
                // throw NumberFormatException and leaves the previous port in place.
                if (newValue.equals("")) {
                    this.port = 3306;
                } else {
                    this.port = Integer.parseInt(newValue);
                }
                break;
            case serverDatabase:
                this.database = newValue;
                break;
            case supportTransactions:
                this.supportTransactions = Boolean.parseBoolean(newValue);
                break;
            default:
                super.setConfigValue(value, newValue);
        }
    }

    @Override
    public void setActive(boolean useKeepAlive, boolean useWakeUp, boolean loadTables) {

        // Nothing happens here unless the requested state differs from the current one; the base
        // setActive still runs at the end.
        if (isActive() != useKeepAlive) {
            if (useKeepAlive) {
                // With a default configuration the pool is taken from it, and settings loading,
                // login and version detection are skipped.
                if (defaultConfig != null) {
                    try {
                        // If getConnection throws, the exception is only logged, pool keeps its
                        // previous value, and activation still continues in the base class.
                        pool = defaultConfig.getConnection(true, false, true);
                    } catch (ConnectionPoolException e) {
                        Logger2.getInstance().logException(e);
                    }
                    super.setActive(useKeepAlive, useWakeUp, loadTables);
                    return;
                }

                loadDatabaseSettings();
                this.innoDbSupport = SupportInnoDB.notChecked;
                // letTransFail starts as loadTables and is cleared when a stored login is found, when a
                // user name is configured, or when the login dialog succeeds.
                boolean letTransFail = loadTables;
                // The login source depends on the mode: a wake-up uses stored login info,
                // otherwise a configured user name is used as is, and only without one is the
                // login dialog shown.
                if (useWakeUp) {
                    if (loadLoginInfo()) {
                        letTransFail = false;
                    }
                } else if (!userName.isEmpty()) {
                    letTransFail = false;
                } else if (login(DatabaseType.MYSQL.getDbName(), this.server, this.database)) {
                    letTransFail = false;
                }
                while (true) {
                    // Once the first attempt has failed, letTransFail is forced to true, so every
                    // later pass first shows the login dialog and leaves the loop through
                    // super.connect when it is cancelled. The loop only ends by a return in this
                    // branch or in the try block below.
                    if (letTransFail && !login(DatabaseType.MYSQL.getDbName(), this.server, this.database)) {
                        // A cancelled login passes true as loadTables to the base class.
                        super.setActive(useKeepAlive, useWakeUp, letTransFail);
                        return;
                    }
                    try {
                        pool = getConnectionPool(this.server, this.port, this.database, this.userName, this.password.getValue());
                        // The version is read right after the pool exists so that supportsInnoDb
                        // and createTable see the server actually connected.
                        updateVersion();
                        super.setActive(useKeepAlive, useWakeUp, letTransFail);
                        return;
                    } catch (RuntimeException e) {
                        Logger2.log(LogCategory.SQL, LogType.ERROR, "SQL Error: " + e.getMessage());
                        // The stored session login is discarded, so the next pass has to obtain
                        // new credentials.
                        clearSessionLogin();
                        if (letTransFail) {
                            showLoginFailure();
                        }
                    }
                    // Any failed attempt sets letTransFail, so the next pass runs the availability
                    // check and, on another failure, showLoginFailure before it tries again.
                    letTransFail = true;
                }
            } else {
                // Deactivation hands the pool back to the manager and drops this instance's
                // reference.
                ConnectionPoolManager.release(pool);
                pool = null;
            }
        }
        super.setActive(useKeepAlive, useWakeUp, loadTables);
    }

    /**
     * The version string is cached in the shared pool's last message, so later calls on the same
     * pool skip the query. A non-empty cached message is returned as is.
     */
    private String fetchServerVersion() throws SQLException {
        ConnectionPool pool = this.pool;

        if ((pool != null)) {
            String serverMessage = pool.getLastMessage();
            if (StringUtil.allNonEmpty(serverMessage)) {
                return serverMessage;
            }
        }

        String sql = "version";
        String serverVersion = queryVariable(sql);
        // An empty result is not cached, so the next call queries the server again.
        if ((pool != null) && !serverVersion.isEmpty()) {
            pool.setLastMessage(serverVersion);
        }

        return serverVersion;
    }

    @Override
    protected String limitTopRows(String sql, int count) {
        // Example: "select * from t" with count 10 becomes "select * from t limit 10".
        return sql +
                String.format(" limit %d", count);
    }

    private String queryVariable(String variable) {
        // SHOW VARIABLES returns name and value columns; the value is read from index 1 of the
        // first row, and "" is returned when no row matches.
        String sql = String.format("SHOW VARIABLES LIKE '%s'", variable);
        DBResultSet resultSet = query(sql);
        try {
            if (resultSet.next()) {
                return resultSet.getValues().get(1);
            }
            return "";
        } finally {
            // The result set is closed on both the normal and the exceptional path.
            resultSet.close();
        }
    }

    private void updateVersion() {
        // Any Throwable is logged and swallowed, so a failed version read does not stop
        // activation; serverVersion then keeps its previous value and the cache is not cleared.
        try {
            this.serverVersion = fetchServerVersion();
            tableInfoCache.clear();
        } catch (Throwable t) {
            Logger2.getInstance().logException(t);
        }
    }

    public DBMySQLDatabase(ConfigBase configBase, boolean connectionCheck, DBConnectionSetting connectionSetting) {
        // The type is set after the base constructor; getConnectionPool uses it in the pool key.
        super(configBase, connectionCheck, connectionSetting);
        setDatabaseType(DatabaseType.MYSQL);
    }

    @Override
    public boolean dropTable(String pTableName, boolean pDeferSQL, List<String> pDeferredDDLs) {
        try {
            // Table names are lowercased in the statement, so "PARTS" is dropped as "parts".
            String s = "drop table if exists " + pTableName.toLowerCase();
            // Deferred mode only records the statement; nothing runs and the cache is left
            // unchanged.
            if (pDeferSQL) {
                pDeferredDDLs.add(s);
            } else {
                execute(s);
                removeFromCache(pTableName);
            }
        } catch (Throwable e) {
            // nichts zu tun
        }
        // The result comes from hasTable, not from the drop, so in deferred mode it is false while
        // the table still exists.
        return !hasTable(pTableName);
    }

    /**
     * Three states so that the probe in supportsInnoDb runs at most once per activation.
     */
    private enum SupportInnoDB {
        notChecked,
        YES,
        NO
    }

    private boolean supportsInnoDb() {
        if (innoDbSupport == SupportInnoDB.notChecked) {
            // NO is stored before probing, so a probe that finds no InnoDB row or throws leaves NO
            // cached.
            innoDbSupport = SupportInnoDB.NO;
            // Versions comparing greater than 5.6.0 read the TRANSACTIONS column of
            // INFORMATION_SCHEMA.ENGINES; others read the have_innodb variable. Example: "5.5.62"
            // takes the variable branch.
            if (StringUtil.compareVersions(serverVersion, "5.6.0") > 0) {
                String sql = "select TRANSACTIONS from INFORMATION_SCHEMA.ENGINES where ENGINE = 'InnoDB'";
                DBResultSet resultSet = query(sql);
                try {
                    if (resultSet.next()) {
                        if (resultSet.getValues().get(0).equals("YES")) {
                            innoDbSupport = SupportInnoDB.YES;
                        }
                    }
                } finally {
                    resultSet.close();
                }
            } else {
                String sql = "have_innodb";
                String useInnoDb = queryVariable(sql);
                if (useInnoDb.equals("YES")) {
                    innoDbSupport = SupportInnoDB.YES;
                }
            }
        }
        return (innoDbSupport == SupportInnoDB.YES);
    }

    @Override
    public boolean hasCreatePrivilege() {
        // Counts CREATE grants recorded for the current schema; a count other than "0" means the
        // privilege exists.
        String sql = "SELECT count(*) FROM information_schema.schema_privileges WHERE table_schema=database() AND privilege_type ='CREATE'";
        DBResultSet resultSet = query(sql);
        try {
            if (resultSet.next()) {
                return !resultSet.getValues().get(0).equals("0");
            }
        } finally {
            resultSet.close();
        }
        // Reached only when the count query returns no row; the base class decides then.
        return super.hasCreatePrivilege();
    }


    @Override
    public boolean renameTable(String pNewTableName, String pOldTableName) {
        // The session is released in finally on every path, including the early return.
        DbSession session = getSqlConnection();
        try {
            // The drop runs before the rename, so if the rename fails, the table under the new
            // name is already gone.
            dropTable(pNewTableName, false, null);
            int statementID = session.prepareStatement("alter table " + pOldTableName.toLowerCase()
                    + " rename to " + pNewTableName.toLowerCase());
            session.execute(statementID, null);
            // The cache entry of the new name is removed first, then the old name's entry is moved
            // to the new name.
            removeFromCache(pNewTableName);
            updateCache(pOldTableName, pNewTableName);
            return true;
        } catch (SQLException e) {
            Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e);
            return false;
        } finally {
            if (session != null) {
                session.release();
            }
        }
    }


    /**
     * Emits up to three kinds of statement: a drop, the create with columns and primary key, and
     * one create-index statement per secondary index. In deferred mode all of them go into
     * pDeferredDDLs in that order instead of running.
     */
    @Override
    public void createTable(de.cyvelix.framework.modules.config.db.DbAttributeTable pDBAttributeTable,
                            List<String> pDerivedTables,
                            boolean pDeferSQL, List<String> pDeferredDDLs) {
        String tableName = pDBAttributeTable.getName().toLowerCase();
        try {
            String s = "drop table if exists " + tableName.toLowerCase();
            if (pDeferSQL) {
                pDeferredDDLs.add(s);
            } else {
                execute(s);
                removeFromCache(tableName);
            }
        } catch (Throwable e) {
            // nichts zu tun
        }

        StringBuilder sql = new StringBuilder();
        sql.append("create table " + tableName + " (");
        for (int i = 0; i < pDBAttributeTable.getAttributes().size(); i++) {
            de.cyvelix.framework.modules.config.db.ConfigDataEntry dbAttribute = pDBAttributeTable.getAttribute(i);
            String fieldType;

            // Columns default to a binary, case-sensitive collation; case-insensitive attributes
            // get utf8_unicode_ci instead.
            String collation = "CHARACTER SET utf8 COLLATE utf8_bin";
            if (dbAttribute.isCaseInsensitive()) {
                collation = "CHARACTER SET utf8 COLLATE utf8_unicode_ci";
            }

            // Example: an attribute of none of the listed types with length 40 becomes
            // "varchar(40) CHARACTER SET utf8 COLLATE utf8_bin not null DEFAULT ''".
            switch (dbAttribute.getFieldType()) {
                case feInteger:
                    fieldType = "int not null DEFAULT 0 ";
                    break;
                case feBoolean:
                    fieldType = "varchar(1) " + collation + " not null DEFAULT '0'";
                    break;
                case feMemo:
                case fePicture:
                case feSetOfEnum:
                    fieldType = "longtext " + collation;
                    break;
                case feBlob:
                    fieldType = "longblob";
                    break;
                default:
                    fieldType = "varchar(" + dbAttribute.getFieldLength() + ") " + collation + " not null DEFAULT ''";
            }
            if (i != 0) {
                sql.append(",");
            }
            sql.append(dbAttribute.getName() + " " + fieldType);
        }

        // The primary key clause is inserted before the closing parenthesis of the column list.
        sql.append(getPrimaryKeyClause(pDBAttributeTable));
        sql.append(")");

        // The engine clause is added only when transactions are configured and InnoDB is
        // available; versions comparing greater than 4.1 use the "engine" keyword, older ones
        // "type".
        if (supportTransactions) {
            if (supportsInnoDb()) {
                if (StringUtil.compareVersions(serverVersion, "4.1") > 0) {
                    sql.append("engine = InnoDB");
                } else {
                    sql.append("type = InnoDB");
                }
            } else {
                if (pDerivedTables != null) {
                    // When InnoDB is missing, the table is still created and only a note is
                    // appended to the caller's list.
                    pDerivedTables.add(pDBAttributeTable.getName() + ": !!Datenbank unterstützt keine Transaktionstabellen");
                }
            }
        }
        sql.append(" CHARACTER SET utf8 COLLATE utf8_bin");
        if (pDeferSQL) {
            pDeferredDDLs.add(sql.toString());
        } else {
            try {
                execute(sql.toString());
                // The table is cached as existing only if the create statement succeeded.
                addToCache(tableName);
            } catch (Throwable e2) {
                Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e2);
            }
        }
        List<de.cyvelix.framework.modules.config.db.IndexDefinition> indicies = pDBAttributeTable.getIndexes();
        for (int i = 0; i < indicies.size(); i++) {
            // The primary key index is skipped by reference comparison, because the create
            // statement already contains it.
            if (indicies.get(i) != pDBAttributeTable.getPrimaryKeyIndex()) {
                sql = new StringBuilder(getCreateIndexSqlFor(pDBAttributeTable, i));
                if (pDeferSQL) {
                    pDeferredDDLs.add(sql.toString());
                } else {
                    // Index creation failures are ignored, so the table can exist with fewer
                    // indexes than defined.
                    try {
                        execute(sql.toString());
                    } catch (Throwable e) {
                        // nichts zu tun
                    }
                }
            }
        }
    }

    @Override
    protected List<de.cyvelix.framework.modules.config.db.IndexDefinition> getIndexes(String pTablename) {
        // Reads the live index layout through the current pool.
        return readIndexInfo(pool, pTablename);
    }

    @Override
    protected List<de.cyvelix.framework.modules.config.db.IndexDefinition> readIndexInfo(ConnectionPool pool, String tableName) {


        // The list keeps indexes in first-seen order, and the map finds an existing definition by
        // name when more rows of the same index follow.
        List<de.cyvelix.framework.modules.config.db.IndexDefinition> listIndex = new ArrayList<de.cyvelix.framework.modules.config.db.IndexDefinition>();
        // Mapping von Indexnamen auf Definitionen erzeugen
        Map<String, de.cyvelix.framework.modules.config.db.IndexDefinition> mapIndex = new HashMap<String, de.cyvelix.framework.modules.config.db.IndexDefinition>();
        String query = "SHOW INDEX FROM " + normalizeTableName(tableName);
        DBResultSet resultSet = query(query);
        try {
            while (resultSet.next()) {
                // Rohdaten pro Record bzw. Indexzeile holen (nicht alle Felder sind benötigt)
                EtkRecord indexRecord = resultSet.getRecord(new String[]{ "Key_Name", "Column_name", "Non_unique" });
                String indexName = indexRecord.getField("Key_Name").getAsString();
                String fieldName = indexRecord.getField("Column_name").getAsString();
                // Non_unique is 0 for unique indexes; only the first row of an index sets
                // uniqueness.
                int notUnique = indexRecord.getField("Non_unique").getAsInteger();

                // Passende Definition für eindeutigen Indexname holen
                de.cyvelix.framework.modules.config.db.IndexDefinition index = mapIndex.get(indexName);
                // Nun ist es möglich dass der Name noch nicht registriert wurde: dann legen wir auf jeden
                // Fall eine neue Definition an
                if (index == null) {
                    // Example: rows (PRIMARY,a,0), (PRIMARY,b,0), (ix1,c,1) yield a unique index
                    // [a,b] and a non-unique index [c].
                    index = new de.cyvelix.framework.modules.config.db.IndexDefinition();
                    index.setUnique(notUnique == 0);
                    mapIndex.put(indexName, index);
                    listIndex.add(index);
                }
                // Einfach den Fieldname in die im Index definition integrierte Liste anhängen
                List<String> fields = new ArrayList<>(index.getFields());
                fields.add(fieldName);
                index.setFields(fields);
            }
        } catch (Exception e) {
            // Any exception is logged and the indexes read so far are returned.
            Logger2.getInstance().logException(e);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return listIndex;
    }

    @Override
    protected QueryFactory.NativeSequence getNativeSequence() {
        // No native sequence exists for this database type, so callers get null.
        return null;
    }

    @Override
    public void executeNative(int action, int treeID, int param1, int param2, String param3, String param4) throws Exception {
        String lSqlText;
        // Only actions 1, 2 and 3 do anything; any other value runs no statement.
        switch (action) {
            case 1:
                // Deletes TREEID rows for which the NOT EXISTS subquery on TREEMOD, comparing T_ID
                // with T_PARENT, finds no row.
                lSqlText = "delete from " + normalizeTableName("TREEID") + " WHERE NOT (EXISTS (SELECT * FROM " + normalizeTableName("TREEMOD") + " WHERE ("
                        + normalizeName("T_ID") + " = " + normalizeName("T_PARENT") + ")))";
                execute(lSqlText);
                break;
            case 2:
                // Nur Treeids hinzufügen, die noch nicht vorhanden sind!!!!
                lSqlText = "insert into " + normalizeTableName("TREEID")
                        + " SELECT (select coalesce(max(t_id), -2147483648) from " + normalizeTableName("TREEID") +")" // kleinste Integer Zahl, falls leer
                        + " + @rownum:= @rownum + 1, k_vari, k_ver"
                        + " FROM (SELECT @rownum:=0) r, " + normalizeTableName("KATALOG") + " where not (exists (select * from " + normalizeTableName("TREEID") + " t where ("
                        + "t.t_vari = k_vari) and (t.t_ver = k_ver))) group by k_vari, k_ver";
                // New ids continue from the current maximum using the @rownum counter. Example:
                // with a maximum t_id of 10 and two missing catalog pairs, the new rows get 11 and
                // 12; with an empty table the first id is -2147483647.
                execute(lSqlText);
                break;
            case 3:
                String sqlText = "SELECT " + normalizeName("T_VARI") + ", " + normalizeName("T_VER") + " FROM " + normalizeTableName("TREEID") + " WHERE "
                        + normalizeName("T_ID") + " = " + treeID;
                // If the tree id has no row, the list stays empty and nothing is inserted.
                DBResultSet resultSet = query(sqlText);
                List<String> list = new ArrayList<String>();
                try {
                    if (resultSet.next()) {
                        List<String> data = resultSet.getValues();
                        String vari = data.get(0);
                        String ver = data.get(1);


                        collectReferences(vari, ver, list);
                    }


                } catch (Exception e) {
                    throw e;
                } finally {
                    resultSet.close();
                }


                // The collected pairs are written only if one of them equals the pair joined from
                // "0" and an empty string.
                boolean found = false;
                if (list != null) {
                    for (String s : list) {
                        if (s.equals(StringUtil.joinTab("0", ""))) {
                            found = true;
                            break;
                        }
                    }


                    if (found) {
                        // Each pair's T_ID is looked up by variant and version and stored in
                        // TREEMOD together with the given tree id.
                        String statementID = "INSERT INTO " + normalizeTableName("TREEMOD")
                                + " values ((SELECT T_ID FROM " + normalizeTableName("TREEID")
                                + " WHERE (" + normalizeName("T_VARI") + " = ?) and (" + normalizeName("T_VER") + " = ?)), ?)";
                        DbSession session = getSqlConnection();
                        try {
                            int statementIndex = session.prepareStatement(statementID);
                            for (String s : list) {
                                String[] splitted1 = StringUtil.splitTabs(s);
                                ParameterList params = new ParameterList();
                                params.addString(splitted1[0]);
                                params.addString(splitted1[1]);
                                params.addInt(treeID);
                                session.execute(statementIndex, params);
                            }
                            // The session is released after all inserts; on SQLException it is
                            // released, the error logged and rethrown.
                            session.release();
                        } catch (SQLException e) {
                            if (session != null) {
                                session.release();
                            }
                            Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e);
                            throw e;
                        }
                    }


                }
                break;
        }
    }

    /**
     * Depth-first walk over catalog rows that point to the given variant and version, skipping
     * rows that reference themselves. The shared list serves as the visited set, so each pair is
     * expanded once and cycles end.
     */
    private void collectReferences(String treeVari, String treeVer, List<String> list) throws Exception {
        String sqlText = "SELECT distinct " + normalizeName("K_VARI") + ", " + normalizeName("K_VER") + " FROM " + normalizeTableName("KATALOG") +
                " WHERE (" + normalizeName("K_SACH") + " = ?) and (" + normalizeName("K_SVER") + " = ?) and ((" +
                normalizeName("K_SACH") + " <> " + normalizeName("K_VARI") + ") or (" + normalizeName("K_SVER") + " <> " + normalizeName("K_VER") + "))";

        DbSession session = getSqlConnection();
        List<String> actualList = new ArrayList<String>();
        try {
            int statementIndex = session.prepareStatement(sqlText);

            ParameterList params = new ParameterList();
            params.addString(treeVari);
            params.addString(treeVer);
            SQLResultSet resultSet = session.executeQuery(statementIndex, params);
            try {
                while (resultSet.next()) {
                    // Pairs are stored as tab-joined strings and split again by splitTabs before
                    // recursing.
                    String store = StringUtil.joinTab(resultSet.getStringByIndex(1), resultSet.getStringByIndex(2));
                    if (!list.contains(store)) {
                        actualList.add(store);
                        list.add(store);
                    }
                }
            } catch (Exception e) {
                throw e;
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
            }
            // The session is released before recursing, so nested levels never hold more than one
            // session at once.
            session.release();
            for (String s : actualList) {
                String[] splitted = StringUtil.splitTabs(s);
                collectReferences(splitted[0], splitted[1], list);
            }
        } catch (SQLException e) {
            if (session != null) {
                session.release();
            }
            Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e);
            throw e;
        }
    }

    @Override
    protected Set<String> getCaseInsensitiveColumns(String tableName) {
        // One query is run per configured attribute of the table, all on the same session.
        de.cyvelix.framework.modules.config.db.DbAttributeTable dbATT = config.getDBDescription().getTable(tableName);
        Set<String> lastCaseInsensitiveColumns = new HashSet<String>();
        DbSession session = getSqlConnection();
        SQLResultSet rs = null;
        try {
            String tableSchema = database;
            // An empty configured database falls back to the pool's database name for the schema
            // filter.
            if (database.isEmpty() && (pool != null)) {
                tableSchema = pool.getDatabaseName();
            }
            for (ConfigDataEntry ent : dbATT.getAttributes()) {
                String sqlString = "SELECT COLLATION_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE (TABLE_NAME = "
                        + StringUtil.quoteSql(tableName.toLowerCase()) + ") and (table_schema = "
                        + StringUtil.quoteSql(tableSchema) + ") and (COLUMN_NAME = " + StringUtil.quoteSql(ent.getName()) + ")";
                int statementID = session.prepareStatement(sqlString);
                rs = session.executeQuery(statementID, null);
                while (rs.next()) {
                    // Example: "utf8_unicode_ci" contains "_ci" at a position above 0 and is
                    // counted; "utf8_bin" is not.
                    if (rs.getStringByIndex(1).indexOf("_ci") > 0) {
                        lastCaseInsensitiveColumns.add(ent.getName());
                    }
                }
            }

        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            // On SQLException the columns found so far are returned.
            return lastCaseInsensitiveColumns;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (session != null) {
                session.release();
            }
        }
        return lastCaseInsensitiveColumns;
    }

    @Override
    protected Set<String> getNullableColumns(String tableName) {
        // Column names are returned as the schema stores them; the table name is lowercased for
        // the lookup.
        Set<String> lastNullableColumns = new HashSet<String>();
        DbSession session = getSqlConnection();
        SQLResultSet rs = null;
        try {
            String tableSchema = database;
            if (database.isEmpty() && (pool != null)) {
                tableSchema = pool.getDatabaseName();
            }
            String query = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE (TABLE_NAME = " + StringUtil.quoteSql(tableName.toLowerCase()) + ")"
                    + " and (table_schema = " + StringUtil.quoteSql(tableSchema) + ")"
                    + " and (IS_NULLABLE='YES')";
            int statementID = session.prepareStatement(query);
            rs = session.executeQuery(statementID, null);
            while (rs.next()) {
                lastNullableColumns.add(rs.getStringByIndex(1));
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return lastNullableColumns;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (session != null) {
                session.release();
            }
        }
        return lastNullableColumns;
    }


    /**
     * Prüft, ob die als {@link File} übergebene Datei eine MariaDB JDBC-Treiberdatei ist
     */
    public static boolean isMariaDbDriverFile(File driverFile) {
        // All three checks must hold: a file name starting with "mariadb" and both the driver
        // class and the pool data source class inside the archive.
        if (!driverFile.getName().startsWith("mariadb")) { // Dateiname als Voraussetzung
            return false;
        }
        return ZipUtils.zipContainsEntry(driverFile, "org/mariadb/jdbc/Driver.class")
                && ZipUtils.zipContainsEntry(driverFile, "org/mariadb/jdbc/MariaDbPoolDataSource.class");
    }

    public static boolean isMariaDb() {
        try {
            // The probe runs on each call; any Exception, such as ClassNotFoundException, counts
            // as no MariaDB driver.
            Class.forName("org.mariadb.jdbc.MariaDbPoolDataSource");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDriverClassName() {
        // The same probe decides the URL scheme in getConnectionPool and the length scaling in
        // onFieldLoaded.
        if (isMariaDb()) {
            return "org.mariadb.jdbc.Driver";
        } else {
            return "org.drizzle.jdbc.DrizzleDriver";
        }
    }
}
