/*
 * Connects the framework to Microsoft SQL Server and generates its T-SQL. loadDatabaseSettings
 * fills the server, port, catalog, authentication and snapshot fields from the config. setActive
 * then uses these fields and createConnectionPool to build a jdbc:sqlserver URL and get a pool
 * that ConnectionPoolManager shares between instances with equal connection data. The table
 * methods (drop, create, rename, count, column metadata) lowercase table and column names before
 * they reach SQL, and they keep the inherited table cache in step when statements run at once.
 * createTable first aligns the database's snapshot isolation option with the flag stored in the
 * pool.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.sink.LogSink;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.PerformanceMonitor;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.system.SystemUtils;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DB-Klasse für MS-SQL Datenbank
 */
public class DBMSSQLDatabase extends DatabaseBase {
    /**
     * Every MS SQL setting is read from a key under "DATABASE/" followed by the MSSQL database
     * name.
     */
    private static final String configPrefix = "DATABASE/" + DatabaseType.MSSQL.getDbName();
    private static final String serverNameKey = configPrefix + "/DataSource";
    private static final String serverPortKey = configPrefix + "/Port";
    private static final String serverDatabaseKey = configPrefix + "/InitialCatalog";
    private static final String networkLibraryKey = configPrefix + "/NetworkLibrary";
    private static final String useNtSecurityKey = configPrefix + "/UseNTSecurity";
    private static final String useSnapShotIsolationKey = configPrefix + "/UseSnapShotIsolation";

    /**
     * Maps the stored network library code to a display text. The chosen value is only kept in a
     * field here and is not used to build the connection URL.
     */
    private enum Networklibrary {
        Auto("", "!!Automatische Auswahl"),
        NamedPipes("dbnmpntw", "!!Automatische Auswahl"),
        Socket("dbmssocn", "!!Socket-Verbindung TCP/IP"),
        SPX_IPX("dbmsspxn", "!!SPX/IPX"),
        Banyan("dbmsvinn", "!!Banyan Vines"),
        MultiProtocol("dmbsrpcn", "!!Multi-Protocol (RPC)");
        private String type;
        private String displayName;

        Networklibrary(String type, String displayName) {
            this.type = type;
            this.displayName = displayName;
        }

        /**
         * Compares each constant's code with typeName by equals, so a null or unknown code never
         * matches and Auto is returned.
         */
        public static Networklibrary fromType(String typeName) {
            for (Networklibrary networklibrary : Networklibrary.values()) {
                if (networklibrary.getType().equals(typeName)) {
                    return networklibrary;
                }
            }
            return Auto;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * These fields mirror the config after loadDatabaseSettings and can be changed through
     * setConfigValue. port stays 0 until one of the two sets it.
     */
    private String server = "";
    private int port;
    private String database = "";
    private Networklibrary networkLibrary = Networklibrary.Auto;
    private boolean useSnapShotIsolation = false;

    /**
     * Reuses a shared pool when one exists for the same type, server, port, catalog, user,
     * password hash and authentication mode. Otherwise it creates and registers a new pool.
     * Returns the pool and sets the pool logger's description to getConnectionInfo().
     */
    public ConnectionPool createConnectionPool(String server, int port, String database, String userName,
                                               String password, boolean useWindowsAuth, boolean useSnapShot) {
        // The pool key joins the fields with tabs. Only the password's SHA-256 hash goes into it,
        // so the plain password is not kept in the key. useSnapShot is not part of the key, so a
        // pool first created with one snapshot setting is reused for callers asking for the other.
        String mapKey = getDatabaseType().getDbName()
                + "\t" + server
                + "\t" + port
                + "\t" + database
                + "\t" + userName
                + "\t" + Utils.calcHash(password.getBytes(StandardCharsets.UTF_8)) // Passwort nicht im Klartext!
                + "\t" + useWindowsAuth;
        // acquire yields null when no pool is registered under mapKey yet, and only then is a new
        // pool built.
        ConnectionPool ntsCon = ConnectionPoolManager.acquire(mapKey);
        String dbConStr = "";
        try {
            boolean createNewConnectionpool = false;
            long time = 0;
            if (ntsCon == null) {
                dbConStr = "jdbc:sqlserver://" + server;
                if (!server.contains("\\")) {
                    dbConStr += ":" + port;
                }
                dbConStr += ";DatabaseName=" + database + ";SelectMethod=direct";
                if (useWindowsAuth) {
                    // With integrated security the driver logs in as the current Windows user;
                    // userName and password are still passed to the pool config.
                    dbConStr += ";integratedSecurity=true";
                }

                LogSink sqlLogSink = new LogSink(LogCategory.sqlCategory);
                LogSink errorSink = new LogSink(LogCategory.errorCategory);
                long start = System.currentTimeMillis();
                PoolConfig config = new PoolConfig(1, "com.microsoft.sqlserver.jdbc.SQLServerDriver",
                        database, dbConStr, userName, password, "", sqlLogSink, errorSink);
                // maxAgeSeconds is inherited and caps how long a pooled connection lives.
                config.setMaxLifetime(maxAgeSeconds);
                // The snapshot flag is passed as the pool's "pooled" setting.
                // applySnapshotIsolation later reads it back through getConnectionPool().getPooled().
                config.setPooled(useSnapShot);
                ConnectionPool corePool = ConnectionPoolFactory.create(connectionPoolType, config, datasourceName);
                long end = System.currentTimeMillis();
                // registerPool may return a pool other than corePool when one was registered under
                // the same key in the meantime; in that case the existing pool is used and logged
                // as reused.
                ntsCon = ConnectionPoolManager.registerPool(mapKey, corePool);
                createNewConnectionpool = (ntsCon == corePool);
                time = end - start;
            }
            if (createNewConnectionpool) {
                Logger2.log(LogCategory.connectionCategory, LogType.DEBUG, "Create New Connectionpool for MS SQL Server (" + time + "ms)");
            } else {
                Logger2.log(LogCategory.connectionCategory, LogType.DEBUG, "Use Existing Connectionpool for MS SQL Server");
            }
        } catch (ConnectionPoolException ex) {
            // Only the URL is added to the log message; the password is held in PoolConfig, not in
            // dbConStr.
            Logger2.getInstance().logExceptionWithMessage(ex, ex.getMessage() + "\nDB connection string: " + dbConStr);
        }
        // Runs for both new and reused pools, so the description matches the settings of the
        // current instance.
        ntsCon.getLogger().setDescription(getConnectionInfo());
        return ntsCon;
    }

    @Override
    protected void loadDatabaseSettings() {
        super.loadDatabaseSettings();
        // A server entry may carry the port after a comma, as SQL Server clients allow. For
        // example, "dbhost,1500" becomes server "dbhost" and port 1500, overriding the Port key.
        server = config.getString(serverNameKey, "");
        port = config.getInt(serverPortKey, 1433);
        if (server.matches(".*,\\d*$")) {
            int idx = server.lastIndexOf(',');
            String tmp = server;
            server = tmp.substring(0, idx);
            port = Integer.parseInt(tmp.substring(idx + 1));
        }
        database = config.getString(serverDatabaseKey, "");
        networkLibrary = Networklibrary.fromType(config.getString(networkLibraryKey, Networklibrary.Auto.getType()));
        useWindowsAuth = config.getBoolean(useNtSecurityKey, false);
        // Snapshot isolation is on when the key is missing, while Windows authentication is off by
        // default.
        useSnapShotIsolation = config.getBoolean(useSnapShotIsolationKey, true);
    }

    @Override
    public String getConfigValue(DBConfigureValue configureValue) {
        // Each value is returned as text; keys this class does not handle go to the base class.
        switch (configureValue) {
            case serverName:
                return server;
            case serverPort:
                return Integer.toString(port);
            case serverDatabase:
                return database;
            case useWindowsAuthentification:
                return Boolean.toString(useWindowsAuth);
            case useSnapShotIsolation:
                return Boolean.toString(useSnapShotIsolation);
            default:
                return super.getConfigValue(configureValue);
        }
    }

    @Override
    public void setConfigValue(DBConfigureValue configureValue, String configValue) {
        // Empty text resets port to 0 and the two flags to false. A non-numeric port makes
        // Integer.parseInt throw NumberFormatException. Boolean.parseBoolean yields true only for
        // "true" in any letter case.
        switch (configureValue) {
            case serverName:
                server = configValue;
                break;
            case serverPort:
                if (!configValue.equals("")) {
                    port = Integer.parseInt(configValue);
                } else {
                    port = 0;
                }
                break;
            case serverDatabase:
                database = configValue;
                break;
            case useWindowsAuthentification:
                if (!configValue.equals("")) {
                    useWindowsAuth = Boolean.parseBoolean(configValue);
                } else {
                    useWindowsAuth = false;
                }
                break;
            case useSnapShotIsolation:
                if (!configValue.equals("")) {
                    useSnapShotIsolation = Boolean.parseBoolean(configValue);
                } else {
                    useSnapShotIsolation = false;
                }
                break;
            default:
                super.setConfigValue(configureValue, configValue);
                break;
        }
    }

    @Override
    public void setActive(boolean isConnect, boolean isSilent, boolean showErrorMsg) {
        // Only a change of state connects or disconnects; if the state is unchanged, the call is
        // just passed to the base class.
        if (isActive() != isConnect) {
            if (isConnect) {
                // A preset default configuration supplies both the connection and the catalog
                // name, so no settings are loaded and no login is asked for.
                if (defaultConfig != null) {
                    try {
                        pool = defaultConfig.getConnection(true, false, true);
                        database = defaultConfig.getDatabase();
                    } catch (ConnectionPoolException e) {
                        // A failed default connection is only logged; the base class is still told
                        // to switch state.
                        Logger2.getInstance().logException(e);
                    }
                    super.setActive(isConnect, isSilent, showErrorMsg);
                } else {
                    // Settings are read fresh from config on every connect, which discards values
                    // set earlier through setConfigValue.
                    loadDatabaseSettings();
                    if (isSilent) {
                        // In silent mode stored login data is used, and the error dialog is
                        // suppressed only when that load succeeds.
                        if (!loadLoginInfo()) {
                            // Windows-Login nicht erfolgreich
                        } else {
                            // Windows-Login erfolgreich
                            showErrorMsg = false;
                        }
                    } else {
                        // This reads UseNTSecurity under getDatabaseKey() and overrides the value
                        // loadDatabaseSettings read under the class's own prefix.
                        useWindowsAuth = config.getBoolean(getDatabaseKey() + "/" + "UseNTSecurity", false);
                        if (useWindowsAuth || !userName.isEmpty()) {
                            // User-Eingabe nicht erforderlich
                            showErrorMsg = false;
                        } else if (!login(DatabaseType.MSSQL.getDbName(), server, database)) {
                            // User-Eingabe nicht erfolgreich
                        } else {
                            // User-Eingabe erfolgreich
                            showErrorMsg = false;
                        }
                    }
                    boolean retry = true;
                    // Every RuntimeException during pool creation or the base connect leads to
                    // another attempt. No retry limit is coded here, so the loop ends only when a
                    // connect succeeds or the login dialog is cancelled. After the first failure,
                    // showErrorMsg is forced to true, so later failures show the error dialog.
                    while (retry) {
                        retry = false;
                        // A local copy lets the Windows check switch off integrated security for
                        // this attempt while useWindowsAuth keeps the configured value for the
                        // retry test below.
                        boolean useWindows = useWindowsAuth;
                        if (shouldDisableWindowsAuth()) {
                            useWindows = false;
                        }
                        // The login dialog is skipped for Windows authentication and when no
                        // error message is to be shown. If it is cancelled, the base connect runs
                        // without a connection from here.
                        if (useWindows || !showErrorMsg || login(DatabaseType.MSSQL.getDbName(), server, database)) {
                            try {
                                pool = createConnectionPool(server, port, database, userName, password.getPlainText(), useWindows, useSnapShotIsolation);
                                super.setActive(isConnect, isSilent, showErrorMsg);
                            } catch (RuntimeException ex) {
                                // The stored session login is cleared after each failed attempt,
                                // before the loop decides whether to retry.
                                clearSessionLogin();
                                // This tests the configured flag, not useWindows. With Windows
                                // authentication configured, a failure is only logged and retried
                                // without a dialog, and showErrorMsg keeps its value.
                                if (useWindowsAuth) {
                                    Logger2.getInstance().logException(ex);
                                    retry = true;
                                } else {
                                    Logger2.log(LogCategory.sqlCategory, LogType.ERROR, "SQL Error: " + ex.getMessage());
                                    if (showErrorMsg) {
                                        showLoginFailure();
                                    }
                                    retry = true; // erneut versuchen
                                    showErrorMsg = true;
                                }
                            }
                        } else {
                            // login cancelled
                            super.setActive(isConnect, isSilent, showErrorMsg);
                        }
                    }
                }
            } else {
                // Disconnecting hands the pool back to ConnectionPoolManager and drops the
                // reference, so a later connect has to build or acquire it again.
                ConnectionPoolManager.release(pool);
                pool = null;
                super.setActive(isConnect, isSilent, showErrorMsg);
            }
        } else {
            super.setActive(isConnect, isSilent, showErrorMsg);
        }
    }

    /**
     * Windows-Authentifizierung (integratedSecurity) meldet den angemeldeten Windows-Benutzer über die native
     * Bibliothek des JDBC-Treibers an; außerhalb von Windows gibt es diesen Benutzer nicht, dann wird mit Benutzername
     * und Passwort angemeldet.
     */
    private boolean shouldDisableWindowsAuth() {
        // SystemUtils.isWindows decides; off Windows every attempt uses user name and password.
        return !SystemUtils.isWindows();
    }

    public String getDbVersion() {
        // The version text comes from the pool's server properties and feeds the 9.00 comparisons
        // below.
        return getConnectionPool().getServerProperties().getProperty("MSSQL_DB_VERSION");
    }

    /**
     * Generiert eine Instanz von DBMSSQLDatabase.
     */
    public DBMSSQLDatabase(ConfigBase config, boolean forEditing, DBConnectionSetting setSettings) {
        // The type must be set after super, because createConnectionPool puts getDatabaseType()
        // into the pool key.
        super(config, forEditing, setSettings);
        setDatabaseType(DatabaseType.MSSQL);
    }

    /**
     * The existence guard lets the statement run even when the table is absent. For example,
     * "Orders" becomes "if exists(select * from INFORMATION_SCHEMA.TABLES where TABLE_NAME =
     * 'orders') DROP TABLE orders".
     */
    private String dropTableStatement(String tableName) {
        String lTableName = tableName.toLowerCase();
        return String.format("if exists(select * from INFORMATION_SCHEMA.TABLES where TABLE_NAME = '%s') DROP TABLE %s",
                lTableName,
                lTableName);
    }

    @Override
    public boolean dropTable(String tableName, boolean deferred, List<String> statments) {
        try {
            String stmt = dropTableStatement(tableName);
            if (deferred) {
                statments.add(stmt);
            } else {
                execute(stmt);
                removeFromCache(tableName);
            }
        } catch (Throwable e) {
            // wird ignoriert, stattdessen wird am Ende per hasTable() geprüft ob die Tabelle noch da ist
        }
        return !hasTable(tableName);
    }

    private int getUserConnectionCount() {
        // Counts the sessions in sys.sysprocesses whose database is the configured catalog.
        // setDatabaseOption treats exactly 1 as the only connection present.
        DBResultSet rs = query(String.format("SELECT COUNT(dbid) FROM sys.sysprocesses WHERE (dbid > 0) and (DB_NAME(dbid) = '%s')",
                database));
        try {
            if (rs.next()) {
                // The count is read as text from the first column of the first row; no row gives
                // 0.
                return Integer.parseInt(rs.getRowValues().get(0));
            }
        } finally {
            rs.close();
        }
        return 0;
    }

    @Override
    public int countRecords(String tableName) {
        // On version 9.00 or later, counting by compareVersions not returning -1, rows are summed
        // from sys.partitions metadata instead of scanning the table. index_id 0 is the heap and 1
        // the clustered index, so each row is counted once.
        if (StringUtil.compareVersions(getDbVersion(), "9.00") > -1) {
            String stmt = "SELECT SUM(p.rows) FROM sys.partitions AS p INNER JOIN sys.tables AS t ON p.[object_id] = t.[object_id] INNER JOIN sys.schemas AS s ON t.[schema_id] = s.[schema_id] WHERE p.index_id IN (0,1) AND t.name = ?";
            DbSession sqlHandle = null;
            ParameterList plist = new ParameterList();
            plist.addString(tableName.toLowerCase());
            try {
                sqlHandle = getSqlConnection();
                int stmtHandle = sqlHandle.prepareStatement(stmt);
                // count and increment wrap the query so PerformanceMonitor can see how often this
                // path runs.
                PerformanceMonitor.getInstance().count("recordCount (optimized mssql statement)");
                SQLResultSet sqlRs = sqlHandle.query(stmtHandle, plist);
                PerformanceMonitor.getInstance().increment("recordCount (optimized mssql statement)");
                ResultSet rs = sqlRs.getResultSet();
                if (rs.next()) {
                    return rs.getInt(1);
                }
            } catch (Throwable e) {
                Logger2.getInstance().logException(e);
                return 0;
            } finally {
                if (sqlHandle != null) {
                    sqlHandle.close();
                }
            }
        }

        // Servers older than 9.00 use the generic count from the base class.
        return super.countRecords(tableName);
    }

    private void setDatabaseOption(String option, String setting, boolean checkConnectionCount, List<String> statements, boolean shouldEnable) {
        // isEnabled comes from the cached server properties, so callers must reload them after a
        // change (see applySnapshotIsolation).
        boolean isEnabled = StringUtil.isTruthy(getConnectionPool().getServerProperties().getProperty(option));
        String stmt = null;
        // ALTER runs only when the wanted state differs from the current one. For example,
        // shouldEnable true with the property not truthy gives: alter database "mydb" set
        // ALLOW_SNAPSHOT_ISOLATION ON.
        if (shouldEnable && !isEnabled) {
            stmt = String.format("alter database \"%s\" set %s ON", database, setting);

        } else if (!shouldEnable && isEnabled) {
            stmt = String.format("alter database \"%s\" set %s OFF", database, setting);
        }
        if (stmt != null) {
            // When other sessions use the database, the change is skipped and, if a list was
            // given, a translated notice is added to it in place of the statement.
            if (checkConnectionCount && getUserConnectionCount() != 1) {
                if (statements != null) {
                    statements.add(String.format(Translator.translate("!!Ändern der Einstellung \"%s\" nicht möglich da Benutzer auf der Datenbank sind"), option));
                }
            } else {
                execute(stmt);
            }
        }
    }

    private void applySnapshotIsolation(List<String> preStatements) {
        // The wanted state is the pool's pooled flag, which createConnectionPool filled from the
        // snapshot setting. The connection count is not checked here.
        if (getConnectionPool().supportsSnapshotIsolation()) {
            setDatabaseOption("snapshot_isolation_state", "ALLOW_SNAPSHOT_ISOLATION", false, preStatements, getConnectionPool().getPooled());
            try {
                // Reloading keeps later reads of snapshot_isolation_state current. A
                // ConnectionPoolException is rethrown unchecked and aborts createTable.
                getConnectionPool().reloadServerProps();
            } catch (ConnectionPoolException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private boolean isVersion9OrLater() {
        return StringUtil.compareVersions(getDbVersion(), "9.00") > -1;
    }

    @Override
    public boolean hasCreatePrivilege() {

        // HAS_PERMS_BY_NAME returns 1 when the current login may create tables in the current
        // database; the base class answers only if no row comes back.
        DBResultSet rs = query("SELECT HAS_PERMS_BY_NAME(db_name(), 'DATABASE', 'CREATE TABLE')");
        try {
            if (rs.next()) {
                return rs.getRowValues().get(0).equals("1");
            }
        } finally {
            rs.close();
        }

        return super.hasCreatePrivilege();
    }

    @Override
    public boolean renameTable(String newTableName, String oldTableName) {
        // The target name is dropped first so sp_rename cannot collide with it; drop errors are
        // ignored inside dropTable.
        DbSession sqlHandle = getSqlConnection();
        try {
            dropTable(newTableName, false, null);
            // The old name is qualified with the dbo schema, and both names are lowercased and
            // quoted.
            sqlHandle.execute(sqlHandle.prepareStatement("sp_rename " + StringUtil.quoteSql("dbo." + oldTableName.toLowerCase()) + ", " + StringUtil.quoteSql(newTableName.toLowerCase())), null);
            removeFromCache(newTableName);
            // After the rename the old cache entry is moved to the new name; the entry for the
            // dropped target was removed just before.
            updateCache(oldTableName, newTableName);
        } catch (SQLException e) {
            Logger2.log(LogCategory.databaseCategory, LogType.ERROR, e);
            // Only SQLException gives false; other exceptions propagate after the session is
            // closed.
            return false;
        } finally {
            if (sqlHandle != null) {
                sqlHandle.close();
            }
        }
        return true;
    }


    @Override
    public void createTable(DbAttributeTable table, List<String> preStatements, boolean deferred, List<String> statements) {
        // Runs before the DDL and may queue a notice in preStatements or throw when server
        // properties cannot be reloaded.
        applySnapshotIsolation(preStatements);

        String sLTableName = table.getName().toLowerCase();
        try {
            String stmt = dropTableStatement(sLTableName);
            // An existing table of the same name is dropped first, queued or at once, so the
            // create below starts from no table.
            if (deferred) {
                statements.add(stmt);
            } else {
                execute(stmt);
                removeFromCache(sLTableName);
            }
        } catch (Throwable e) {
            // wird ignoriert
        }

        // Columns follow the order of table.getFields(), with names lowercased and separated by
        // commas.
        StringBuilder stmt = new StringBuilder("create table " + sLTableName + " (");
        String collateStmt;
        String fieldType;
        for (int i = 0; i < table.getFields().size(); i++) {
            ConfigDataEntry dt = table.getField(i);
            collateStmt = "";
            if (dt.isCaseInsensitive()) {
                // Case-insensitive fields get an accent- and case-insensitive collation;
                // getCaseInsensitiveColumns later finds it by its _CI_ part.
                collateStmt = "COLLATE latin1_general_ci_ai";
            }
            switch (dt.getFieldType()) {
                case feBoolean:
                    // Booleans are stored as one-character text defaulting to '0'.
                    fieldType = "nvarchar" + "(1) " + collateStmt + " not null " + "DEFAULT ('0')";
                    break;
                case feBlob:
                    // From 9.00 on, max types are used; older servers get image and ntext.
                    if (isVersion9OrLater()) {
                        fieldType = "varbinary(max)";
                    } else {
                        fieldType = "image";
                    }
                    break;
                case feInteger:
                    fieldType = "int not null " + "DEFAULT 0 ";
                    break;
                case feMemo:
                case fePicture:
                case feSetOfEnum:
                    if (isVersion9OrLater()) {
                        fieldType = "nvarchar(max) " + collateStmt;
                    } else {
                        fieldType = "ntext " + collateStmt;
                    }
                    break;
                default:
                    fieldType = "nvarchar";
                    // For example, length 40 and case-insensitive give "nvarchar(40) COLLATE
                    // latin1_general_ci_ai not null DEFAULT ('')".
                    fieldType += String.format("(%d) %s not null DEFAULT ('')", dt.getFieldLength(), collateStmt);
                    break;
            }
            if (i != 0) {
                stmt.append(",");
            }
            stmt.append(dt.getName().toLowerCase() + " " + fieldType);
        }
        // The primary key clause from getPrimaryKeyClause goes inside the parentheses, after the
        // last column.
        stmt.append(getPrimaryKeyClause(table));
        stmt.append(")");

        if (deferred) {
            statements.add(stmt.toString());
        } else {
            try {
                execute(stmt.toString());
                addToCache(sLTableName);
            } catch (Throwable e) {
                // A failed create is logged and the cache is not updated; index creation is still
                // attempted.
                Logger2.getInstance().logException(e);
            }
        }

        List<IndexDefinition> indexes = table.getIndexes();
        for (int i = 0; i < indexes.size(); i++) {
            // The primary index is skipped by identity comparison, because the primary key clause
            // already covers it; other index errors are ignored.
            if (indexes.get(i) != table.getPrimaryIndex()) {
                String index = getCreateIndexSqlFor(table, i);
                if (deferred) {
                    statements.add(index);
                } else {
                    try {
                        execute(index);
                    } catch (Throwable e) {
                        // wird ignoriert
                    }
                }
            }
        }
    }


    @Override
    protected List<IndexDefinition> getIndexes(String tableName) {
        // Index data is read through the current pool for the normalized table name.
        return readIndexInfo(pool, normalizeTableName(tableName));
    }

    @Override
    public void executeNative(int parameter, int param1, int param2, int param3, String param4, String param5) {
        // parameter picks one fixed maintenance job on the TREEID/TREEMOD/KATALOG tables; any
        // other value does nothing. Only case 3 reads param1 and param2, only case 4 reads param3.
        switch (parameter) {
            case 1:
                // T_ID is not a TREEMOD column, so it refers to the outer TREEID row: each TREEID
                // entry that is no one's parent in TREEMOD is deleted.
                execute(
                        "delete from " + normalizeTableName("TREEID")
                                + " WHERE NOT (EXISTS (SELECT * FROM "
                                + normalizeTableName("TREEMOD")
                                + " WHERE (" + normalizeName("T_ID")
                                + " = " + normalizeName("T_PARENT") + ")))");
                break;
            case 2:
                // Gives each (k_vari, k_ver) pair from KATALOG without a TREEID row a new id after
                // the current maximum. For example, with max 10 and two new pairs, ids 11 and 12
                // are used; an empty table starts just above the smallest int.
                execute(
                        "insert into " + normalizeTableName("TREEID") + " "
                                + "SELECT (select coalesce(max(t_id), -2147483648) from " + normalizeTableName("TREEID")
                                + ") + row_number() over (order by k_vari, k_ver asc), "
                                + "k_vari, k_ver "
                                + "FROM " + normalizeTableName("KATALOG")
                                + " where not (exists (select * from " + normalizeTableName("TREEID") + " t where ("
                                + "t.t_vari = k_vari) and ("
                                + "t.t_ver = k_ver))) "
                                + "group by k_vari, k_ver"
                );
                break;
            case 3:
                // TREEMOD-Einträge für alle Knoten mit t_id zwischen param1 und param2 neu berechnen
                execute(
                        "SET NOCOUNT ON; "
                                + "DECLARE @startknoten_vari varchar(100); "
                                + "DECLARE @startknoten_ver varchar(100); "
                                + "DECLARE @TID integer; "
                                + "DECLARE @NewParents table (id int NOT NULL); "
                                + "Declare c Cursor For SELECT t.t_id, t.t_vari, t.t_ver"
                                + " from " + normalizeTableName("TREEID") + " t where t.t_id between " + param1 + " and " + param2 + "; "
                                + "Open c; "
                                + "Fetch next From c into @TID, @startknoten_vari, @startknoten_ver; "
                                + "while @@Fetch_Status = 0 "
                                + "Begin "
                                + "delete @NewParents; "
                                + "WITH temp (ID_PARENT, K_VARI, K_VER, RECLVL) AS ( "
                                + "SELECT (SELECT t.t_id from " + normalizeTableName("TREEID") + " t where (t.t_vari = e.k_vari) and (t.t_ver = e.k_ver)) ID_PARENT, e.k_vari, e.k_ver, 0 "
                                + "FROM " + normalizeTableName("KATALOG") + " e "
                                + "where (k_sach = @startknoten_vari) and "
                                + "(k_sver = @startknoten_ver) and "
                                + "((k_vari <> k_sach) or (k_ver <> k_sver)) "
                                + "UNION all "
                                + "SELECT (SELECT t.t_id from " + normalizeTableName("TREEID") + " t where (t.t_vari = e.k_vari) and (t.t_ver = e.k_ver)) ID_PARENT, e.k_vari, e.k_ver, RECLVL + 1 FROM " + normalizeTableName("KATALOG") + " e "
                                + "INNER JOIN temp x ON (e.k_sach = x.K_VARI) and (e.k_sver = x.K_VER) "
                                + "WHERE (RECLVL <= 50) and "
                                + "((e.k_vari <> e.k_sach) or (e.k_ver <> e.k_sver)) "
                                + ") "
                                + "INSERT INTO @NewParents "
                                + "SELECT @TID "
                                + "UNION "
                                + "SELECT  ID_PARENT "
                                + "FROM temp; "
                                + "delete "
                                + "from "
                                + "treemod"
                                + " where "
                                + "t_child"
                                + " = @TID and (not exists (select 1 from @NewParents np where "
                                + "np.id = t_parent"
                                + ")); "
                                + "insert into "
                                + "treemod"
                                + " select distinct id, @TID from @NewParents t1 where not exists (select 1 from treemod"
                                + " t2 where " + "t2.t_parent = t1.id and "
                                + "t2.t_child = @TID); "
                                + "Fetch next From c into @TID, @startknoten_vari, @startknoten_ver; "
                                + "End "
                                + "Close c; "
                                + "Deallocate c; "
                                + "SET NOCOUNT OFF;"
                );
                break;
            case 4:
                // First removes each TREEMOD row whose child has no row with parent param3, then
                // each row whose child is no longer in TREEID.
                execute("DELETE FROM " + normalizeTableName("TREEMOD") + " " +
                        "where not (" +
                        "exists " +
                        "(select 1 from " + normalizeTableName("TREEMOD") + " tm2 where " +
                        "(tm2.t_parent = " + param3 + ") and " +
                        "(tm2.t_child = " + normalizeTableName("TREEMOD") + ".t_child)" +
                        "))");
                execute("DELETE FROM " + normalizeTableName("TREEMOD") + " " +
                        "where not (" +
                        "t_child in (select t_id from " + normalizeTableName("TREEID") + ")" +
                        ")");
                break;
        }
    }

    @Override
    protected Set<String> getCaseInsensitiveColumns(String tableName) {
        // Returns the names of the table's columns whose collation name contains _CI_, compared in
        // upper case, such as latin1_general_ci_ai.
        String statement = "select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS where " +
                "(TABLE_NAME = " + StringUtil.quoteSql(tableName.toLowerCase()) + ") and " +
                "(UPPER(COLLATION_NAME) LIKE '%_CI_%')";
        DbSession sqlHandle = getSqlConnection();
        SQLResultSet results = null;
        Set<String> columns = new HashSet<>();
        try {
            results = sqlHandle.query(sqlHandle.prepareStatement(statement), null);
            while (results.next()) {
                columns.add(results.getStringByIndex(1));
            }
        } catch (SQLException e) {
            // A query error is logged and whatever was collected so far, possibly an empty set, is
            // returned.
            Logger2.getInstance().logException(e);
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    // ignor
                }
            }
            if (sqlHandle != null) {
                sqlHandle.close();
            }
        }
        return columns;
    }

    @Override
    protected Set<String> getNullableColumns(String tableName) {
        // Works like getCaseInsensitiveColumns but binds the lowercased table name as a parameter
        // and selects the columns where IS_NULLABLE is YES.
        Set<String> columns = new HashSet<>();
        DbSession sqlHandle = getSqlConnection();
        SQLResultSet results = null;
        ParameterList plist = new ParameterList();
        plist.addString(tableName.toLowerCase());
        try {
            results = sqlHandle.query(sqlHandle.prepareStatement("select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS  WHERE (table_name = ?) and (IS_NULLABLE='YES')"), plist);
            while (results.next()) {
                columns.add(results.getStringByIndex(1));
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    // ignor
                }
            }
            if (sqlHandle != null) {
                sqlHandle.close();
            }
        }
        return columns;
    }
}
