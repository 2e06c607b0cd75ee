/*
 * Turns connection settings into a JDBC URL and driver class for six database types (buildConfig),
 * and serves as the base class for pools that hand out DbSession wrappers. Subclasses supply the
 * actual connections through openConnection and openMetadataConnection; the session factories,
 * probeTables and reloadServerProps build on them. Server properties are read once per pool under
 * the propsLoaded lock, by loadServerProps or ensureServerProps, and must be loaded before
 * supportsSnapshotIsolation or isSnapshotIsolationEnabled read them. The static helpers tear down
 * every registered pool through ConnectionPoolRegistry and unregister the JDBC drivers.
 */
package de.cyvelix.util.sql.pool;

import de.cyvelix.framework.modules.db.DBMySQLDatabase;
import de.cyvelix.framework.modules.db.PostgresDatabase;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLConnection;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public abstract class ConnectionPool implements AutoCloseable {

    protected static ConnectionPoolRegistry support = new ConnectionPoolRegistry();
    /**
     * True if the connection pool is up and running
     */
    private volatile boolean valid;
    /**
     * Last message.
     */
    private volatile String lastMessage;
    protected AuthLogger logger;
    protected String name = "";
    /**
     * Type code as used in the buildConfig switch: 1 SQL Server, 2 MySQL/MariaDB, 3 Oracle, 4
     * local H2, 5 H2 over SSL, 6 PostgreSQL; -1 only until the constructor assigns it.
     */
    protected int dbType = -1;
    protected String databaseName;
    /**
     * Schema owner; buildConfig sets it to "public" for both H2 types, empty for SQL Server, MySQL
     * and PostgreSQL, and leaves the given value for Oracle.
     */
    protected String oracleDBO;
    protected volatile boolean initialized;
    /**
     * Null until loadServerProps has run, so readers such as supportsSnapshotIsolation depend on a
     * prior load.
     */
    protected Properties serverProperties;
    /**
     * Serves both as the flag and as the monitor that serialises loadServerProps and
     * ensureServerProps.
     */
    protected final ValueHolder<Boolean> propsLoaded = new ValueHolder<>(false);
    protected boolean pooled;


    public ConnectionPool(String name, int dbType, String databaseName, String oracleDBO, boolean pooled, AuthLogger logger) {
        this.name = name;
        this.dbType = dbType;
        this.databaseName = databaseName;
        this.oracleDBO = oracleDBO;
        this.pooled = pooled;
        this.logger = logger;
    }

    public static PoolConfig copyConfig(PoolConfig old) throws ConnectionPoolException {
        // Rebuilds through buildConfig rather than copying fields, so the URL and driver class are
        // derived again; the stored oracleServer field goes into the url parameter and catalog
        // into the oracleServer parameter, the mirror of how buildConfig passes its oracleServer
        // argument to the PoolConfig catalog slot.
        return buildConfig(old.logger, old.sqlLogger, old.getDbType(), old.host,
                           old.port, old.databaseName, old.user, old.password,
                           old.oracleSID, old.useOracleServiceName, old.oracleDBO, old.oracleServer, old.catalog,
                           old.checkConnections, old.maxConnections, old.logEveryMins, old.minConnections, old.pooled,
                           old.getTomcatConnectionPoolKeyValueMap(), old.maxLifetime);
    }

    public static PoolConfig buildConfig(AuthLogger poolLogger, AuthLogger sqlLogger, int dbType, String host, String port,
                                         String databaseName, String user, String password, String oracleSID, boolean useOracleServiceName,
                                         String oracleDBO, String url, String oracleServer, boolean checkConnections,
                                         int maxConnections, int logEveryMins, int minConnections, boolean pooled, LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap,
                                         int maxLifetime) throws ConnectionPoolException {
        String driverClass;
        String _dbURL = "";
        // A non-empty url overrides host, port and name; databaseName is cleared and then re-read
        // from the URL per type, and for Oracle it stays empty.
        boolean isUrlGiven = !StringUtil.allEmpty(url);
        if (isUrlGiven) {
            databaseName = "";
        }

        switch (dbType) {
            case 1: // MS SQL Server
                if (isUrlGiven) {
                    _dbURL = url;
                    String[] params = StringUtil.split(_dbURL, ";", false);
                    for (String aparam : params) {
                        // The first parameter starting with DatabaseName= or Database= supplies
                        // the name; if none matches, databaseName stays empty.
                        if (StringUtil.startsWith(aparam, "DatabaseName=", true) || StringUtil.startsWith(aparam, "Database=", true)) {
                            databaseName = StringUtil.substringAfterChar(aparam, '=');
                            break;
                        }
                    }
                } else {
                    // a named instance (host\instance) is addressed without a port
                    String portSuffix = "";
                    if (!host.contains("\\") && !port.isEmpty()) {
                        portSuffix = ":" + port;
                    }
                    _dbURL = "jdbc:sqlserver://" + host + portSuffix + ";DatabaseName=" + databaseName + ";SelectMethod=direct";
                }
                driverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                oracleDBO = "";
                break;
            case 2: // MySQL / MariaDB
                if (isUrlGiven) {
                    _dbURL = url;
                    databaseName = StringUtil.substringAfterLastChar(StringUtil.containsChar(_dbURL, '?') ? StringUtil.substringBeforeChar(_dbURL, '?') : _dbURL, '/');
                } else {
                    if (port.equals("")) {
                        port = "3306";
                    }
                    _dbURL = "jdbc:" + ((DBMySQLDatabase.isMariaDb()) ? "mariadb:" : "mysql:thin:") + "//" + host + ":" + port + "/" + databaseName;
                }
                driverClass = DBMySQLDatabase.getDriverClassName();
                oracleDBO = "";
                break;
            case 3: // Oracle
                if (isUrlGiven) {
                    _dbURL = url;
                } else {
                    if (port.equals("")) {
                        port = "1521";
                    }
                    // Three URL forms: with an oracleServer value a full descriptor carrying sid
                    // and server, otherwise "host:port/name" for a service name or "host:port:sid"
                    // for a SID.
                    if (oracleServer.equals("")) {
                        if (useOracleServiceName) {
                            _dbURL = "jdbc:oracle:thin:@" + host + ":" + port + "/" + oracleSID;
                        } else {
                            _dbURL = "jdbc:oracle:thin:@" + host + ":" + port + ":" + oracleSID;
                        }
                    } else {
                        _dbURL = "jdbc:oracle:thin:@(description=(address=(host=" + host + ")(protocol=tcp)(port=" + port + "))(connect_data=(sid=" + oracleSID + ")(server=" + oracleServer + ")))";
                    }
                }
                driverClass = "oracle.jdbc.OracleDriver";
                break;
            case 4: // H2, local split file
                if (isUrlGiven) {
                    _dbURL = url;
                    String[] params = StringUtil.split(_dbURL, ";", false);
                    // Only the part before the first ';' is read; "jdbc:h2:file:split:/data/db"
                    // gives "/data/db", and without "split:" the text after "file:" is taken.
                    if (StringUtil.containsText(params[0], "split:", false)) {
                        databaseName = StringUtil.substringAfter(params[0], "split:");
                    } else {
                        databaseName = StringUtil.substringAfter(params[0], "file:");
                    }
                } else {
                    // A JVM-wide system property, so it holds for every H2 use in the process, not
                    // just this pool.
                    System.setProperty("h2.bindAddress", "localhost");
                    final String urlPrefixFile = "jdbc:h2:" + "file:";
                    final String urlPrefixSplit = urlPrefixFile + "split:";
                    // The path is made absolute so the URL does not depend on the current working
                    // directory.
                    String pathToDb = DWFile.create(databaseName).getAbsolutePath();
                    String dlfWithPath = urlPrefixSplit + pathToDb;
                    _dbURL = dlfWithPath + ";AUTO_RECONNECT=TRUE";
                    _dbURL += ";MULTI_THREADED=TRUE";
                    // AUTO_SERVER is added only when the database file reports support for it.
                    if (DWFile.create(databaseName).supportsAutoServer()) {
                        _dbURL += ";AUTO_SERVER=TRUE";
                    }
                    _dbURL += ";MAX_LENGTH_INPLACE_LOB=131072"; // hier kann man das Schwellenwert für die InPlace LOBs hochsetzen
                    _dbURL += ";LOG=2"; // hier kann man das UNDO-Log mit allen Schreibzugriffen ausschalten
                    _dbURL += ";DB_CLOSE_ON_EXIT=false";
                    // cache size is given in MB, H2 expects KB
                    final int BYTE_TO_MB = 1024;
                    // For H2, minConnections carries the cache size in MB (as
                    // PoolConfig.createH2Config sets it); zero or negative falls back to 16,
                    // giving CACHE_SIZE=16384.
                    if (minConnections <= 0) {
                        minConnections = 16;
                    }
                    _dbURL += ";CACHE_SIZE=" + minConnections * BYTE_TO_MB;
                    // With CIPHER, H2 expects the password as file password, a space, then user
                    // password, so encryption is switched on only when the password has that
                    // shape.
                    if ((password != null) && (password.contains(" "))) {
                        // Do not encrypt DB if no custom password is set!
                        _dbURL += ";CIPHER=AES";
                    }
                }
                driverClass = "org.h2.Driver";
                // Both H2 variants use "public" as the schema owner.
                oracleDBO = "public";
                break;
            case 5: // H2, split file over SSL
                if (isUrlGiven) {
                    _dbURL = url;
                    String[] params = StringUtil.split(_dbURL, ";", false);
                    if (StringUtil.containsText(params[0], "split:", false)) {
                        databaseName = StringUtil.substringAfter(params[0], "split:");
                    } else {
                        databaseName = StringUtil.substringAfterLast(params[0], "/");
                    }
                } else {
                    // Example: "C:\data" becomes "C:/data" and then "C:/data/PPData"; a name
                    // already ending in /PPData or /PPLocal is kept as is.
                    databaseName = databaseName.replace('\\', '/');
                    if (!(StringUtil.endsWith(databaseName, "/PPData", true)) && !(StringUtil.endsWith(databaseName, "/PPLocal", true))) {
                        databaseName = StringUtil.ensureTrailingChar(databaseName, '/') + "PPData";
                    }
                    if (port.equals("")) {
                        port = "9299";
                    }
                    final String urlPrefixSsl = "jdbc:h2:" + "ssl:";
                    _dbURL = urlPrefixSsl + "//" + host + ":" + port + "/" + "split:" + databaseName;
                    _dbURL += ";AUTO_RECONNECT=TRUE";
                    _dbURL += ";MULTI_THREADED=TRUE";
                    _dbURL += ";MAX_LENGTH_INPLACE_LOB=131072"; // hier kann man das Schwellenwert für die InPlace LOBs hochsetzen
                    _dbURL += ";LOG=2"; // hier kann man das UNDO-Log mit allen Schreibzugriffen ausschalten
                    if ((password != null) && (password.contains(" "))) {
                        // Do not encrypt DB if no custom password is set!
                        _dbURL += ";CIPHER=AES";
                    }
                }
                driverClass = "org.h2.Driver";
                oracleDBO = "public";
                break;
            case 6: // PostgreSQL
                if (isUrlGiven) {
                    _dbURL = url;
                    String urlPart = StringUtil.containsChar(_dbURL, '?') ? StringUtil.substringBeforeChar(_dbURL, '?') : _dbURL;
                    databaseName = StringUtil.substringAfterLastChar(urlPart, '/');
                } else {
                    if (port.equals("")) {
                        port = "5432";
                    }
                    _dbURL = "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
                }
                driverClass = PostgresDatabase.getDriverClassName();
                oracleDBO = "";
                break;
            default:
                // An unknown type code fails before any PoolConfig is created.
                throw new ConnectionPoolException("Unsupported SQL type: " + dbType);
        }
        // oracleServer goes into the catalog slot of the PoolConfig constructor; the derived URL,
        // not the given one, ends up in cfg.url.
        PoolConfig cfg = new PoolConfig(poolLogger, dbType, host, port, databaseName, user, password, oracleSID, oracleDBO, oracleServer, pooled);
        cfg.sqlLogger = sqlLogger;
        cfg.checkConnections = checkConnections;
        cfg.maxConnections = maxConnections;
        cfg.logEveryMins = logEveryMins;
        cfg.url = _dbURL;
        cfg.driverClass = driverClass;
        cfg.setTomcatConnectionPoolKeyValueMap(tomcatConnectionPoolKeyValueMap);
        cfg.setMaxLifetime(maxLifetime);
        return cfg;
    }

    /**
     * Liefert den Datenbankname an.
     *
     * @return String katalog
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Liefert den Status der Datenbank zurück.
     *
     * @return boolean
     */
    public boolean getValid() {
        return valid;
    }

    /**
     * Setzt den Status der Datenbank.
     *
     * @param valid
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Liefert die letzte Nachricht der Datenbank zurück.
     *
     * @return String
     */
    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Setzt die letzte Nachricht der Datenbank.
     *
     * @param lastMessage
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Returns the name of the pool.
     *
     * @return name pool name
     */
    public String getName() {
        return name;
    }

    /**
     * Deregisters all JDBC drivers.
     */
    public static void deregisterDrivers() {
        // Destroy all registered pools first.
        ConnectionPoolRegistry.destroyAll();

        //Even though the pools are destroyed the JDBC Drivers are still part of the DriverManager. We must explicitly
        //deregister them, in order to get rid of the web-app's classloader
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        // Every pool is destroyed first so no pool still holds connections from a driver that is
        // about to be removed.
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            //only deregister drivers that belong to the web-app's classloader
            if (driver.getClass().getClassLoader() == ConnectionPool.class.getClassLoader()) {
                try {
                    // A failed deregistration is ignored so the loop goes on with the remaining
                    // drivers.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * A session on a connection without auto-commit (as {@link #openMetadataHandle()}): its callers end it with commit(),
     * which the PostgreSQL driver refuses on an auto-commit connection, and release rolls back what was not committed.
     */
    public DbSession openSession() throws ConnectionPoolException {
        // Same path as openMetadataHandle; getSession and createSession only delegate here.
        return new DbSession(logger, this, openMetadataConnection(), getDbType());
    }

    /**
     * @see #openSession()
     */
    public DbSession getSession() throws ConnectionPoolException {
        return openSession();
    }

    /**
     * @see #openSession()
     */
    public DbSession createSession() throws ConnectionPoolException {
        return openSession();
    }

    /**
     * Destroys all registered pools (see {@link ConnectionPoolRegistry#destroyAll()}).
     */
    public static void closeAll() {
        ConnectionPoolRegistry.destroyAll();
    }

    /**
     * Erstellt und liefert eine neue DbSession aus dem ConnectionPool zurück.
     * <p>
     * The handle has to be released in a finally block: finally { if (handle != null) handle.release(); }
     *
     * @return DbSession
     * @throws ConnectionPoolException
     */
    public DbSession openSqlHandle() throws ConnectionPoolException {
        // Uses the regular pooled connection, unlike openSession and openMetadataHandle, which use
        // the metadata connection.
        return new DbSession(logger, this, openConnection(), getDbType());
    }

    public DbSession wrapConnection(SQLConnection connection) throws ConnectionPoolException, SQLException {
        // The session wraps a connection the caller already holds instead of opening one from this
        // pool; the two boolean arguments choose the DbSession variant defined there.
        return new DbSession(logger, this, connection, getDbType(), false, true);
    }

    /**
     * Erstellt und liefert eine neue DbSession aus dem ConnectionPool zurück. Dabei wird eine Metadata-Verbindung verwendet.
     *
     * @return DbSession
     * @throws ConnectionPoolException
     * @throws SQLException
     */
    public DbSession openMetadataHandle() throws ConnectionPoolException, SQLException {
        return new DbSession(logger, this, openMetadataConnection(), getDbType());
    }

    /**
     * Liefert die SQL Verbindung des ConnectionPool zurück.
     *
     * @return Connection
     */
    public abstract SQLConnection openConnection() throws ConnectionPoolException;

    /**
     * Liefert die SQL Verbindung fuer Metadaten-Verbindungen zurueck.
     *
     * @return Connection
     */
    protected abstract SQLConnection openMetadataConnection() throws ConnectionPoolException;

    /**
     * Returns the initialized flag.
     *
     * @return boolean with initialized flag.
     */
    public boolean getInitialized() {
        return initialized;
    }

    /**
     * Returns the SQL type.
     *
     * @return dbType
     */
    public int getDbType() {
        return dbType;
    }

    /**
     * Gibt Verbindungen zurueck, d. h. sie werden wieder im Pool benutzbar.
     *
     * @param conn
     */
    public abstract void closeConnection(SQLConnection conn);

    @Override
    public void close() {
        // Lets the pool be used in try-with-resources, where leaving the block destroys it.
        destroy();
    }

    abstract public void setPoolName(String name);

    abstract public String getPoolName();

    // Destroy pool.
    abstract public void destroy();

    /**
     * Creates an info log message. If no logger is given, the message is printed to stdout.
     *
     * @param logger
     * @param msg
     */
    protected static void logInfo(AuthLogger logger, String msg) {
        // Without a logger the message falls back to stdout, so the static loaders below can log
        // even for pools built without one.
        if (logger == null) {
            System.out.println(msg);
        } else {
            logger.info(msg);
        }
    }

    /**
     * Creates an error log message. If no logger is given, the message is printed to stdout.
     *
     * @param logger
     * @param msg
     */
    protected static void logError(AuthLogger logger, String msg) {
        if (logger == null) {
            System.out.println(msg);
        } else {
            logger.error(msg);
        }
    }

    /**
     * Prueft die Datenbank vom Pool in dem dort hinterlegten Recource, ob sie korrekt angelegt wurde.
     *
     * @throws SQLException
     * @throws ConnectionPoolException
     */
    public void probeTables() throws SQLException, ConnectionPoolException {
        // Finds one table, then runs count(*) on it; each of the two steps opens its own handle
        // and releases it in finally, and SQL or pool errors propagate to the caller.
        String aTable = null; // String erhaelt ggfs. Namen einer gefundenen Tabelle
        // Oracle (type 3) reads the first row of USER_TABLES; the other types go through JDBC
        // metadata.
        if (getDbType() == 3) {
            DbSession handle = null;
            try {
                handle = openSqlHandle();
                SQLResultSet rs = handle.executeQuery(handle.createRawQuery("select TABLE_NAME from USER_TABLES"), null);
                if (rs.next()) {
                    aTable = rs.getStringByIndex(1);
                }
            } finally {
                if (handle != null) {
                    handle.release();
                }
            }

        } else {
            ResultSet tablesRs = null;
            DbSession handle = null;
            try {
                handle = openSqlHandle();
                // The catalog of the underlying JDBC connection limits getTables to the database
                // the pool points at.
                String catalog = handle.getConnection().getConnection().getCatalog();
                tablesRs = handle.getConnection().getMetaData().getTables(catalog, null, null, new String[] { "TABLE" });
                while (tablesRs.next()) {
                    final String tableName = tablesRs.getString("TABLE_NAME");
                    // System tables are skipped, and the loop keeps overwriting aTable, so the
                    // last table returned is the one probed.
                    if (isSystemTable(getDbType(), tablesRs)) {
                        continue;
                    }
                    aTable = tableName;
                }
            } finally {
                try {
                    if (tablesRs != null) {
                        tablesRs.close();
                    }
                } catch (SQLException ignored) {
                }
                if (handle != null) {
                    handle.release();
                }
            }
        }
        // An empty database is not an error: with no table found there is nothing to probe.
        if (aTable == null) {
            return;
        }
        DbSession handle = null;
        try {
            handle = openSqlHandle();
            // The result is closed at once; only the query's success matters.
            handle.executeQuery(handle.createQuery(new SQLQuery(this).select(new SelectTerm2("count(*)"))
                    .from(new TableNamesTerm(new String[] { aTable }))), null).close();
        } finally {
            if (handle != null) {
                handle.release();
            }
        }

    }

    public static boolean isSystemTable(int dbType, ResultSet metaData) throws SQLException {
        // Only SQL Server (type 1) has a filter: a table in the "sys" schema, compared without
        // case, counts as a system table; every other type returns false.
        if (dbType == 1) {
            int schemaColumn = metaData.findColumn("TABLE_SCHEM");
            if (schemaColumn > 0) {
                return "sys".equalsIgnoreCase(metaData.getString(schemaColumn));
            }
        }
        return false;
    }

    public AuthLogger getLogger() {
        return this.logger;
    }

    /**
     * Every row of "SELECT version()" is checked; on a row starting with "PostgreSQL " the text
     * after that prefix up to the first comma is stored as "version", so "PostgreSQL X.Y on h,
     * compiled by c" yields "X.Y on h".
     */
    private static Properties readPostgresProps(SQLConnection conn, AuthLogger logger) {
        Properties props = new Properties();
        String sql = "SELECT version()";
        try (Statement stt = conn.createStatement();
             ResultSet rs = stt.executeQuery(sql)) {
            logInfo(logger, "loadPostgreSQLServerProps(): " + sql);
            while (rs.next()) {
                String version = rs.getString(1);
                if (version.startsWith("PostgreSQL ")) {
                    String remain = StringUtil.substringAfter(version, "PostgreSQL ");
                    if (remain.contains(",")) {
                        remain = StringUtil.substringBefore(remain, ",");
                    }
                    props.setProperty("version", remain);
                    logInfo(logger, "PostgreSQL server version: " + remain);
                }
            }
        } catch (SQLException e) {
            logError(logger, "ConnectionPool.loadPostgresServerProps() error getting PostgreSQL version with message "
                    + e.getMessage());
        }
        return props;
    }

    public boolean getPooled() {
        return pooled;
    }

    public void reloadServerProps() throws ConnectionPoolException {
        // Uses a regular connection and hands it back through closeConnection in finally, even
        // when loading fails.
        SQLConnection conn = openConnection();
        try {
            loadServerProps(conn);
        } finally {
            closeConnection(conn);
        }

    }

    public Properties getServerProperties() {
        return serverProperties;
    }

    public String getOracleDBO() {
        return oracleDBO;
    }

    protected boolean isSnapshotIsolationEnabled() {
        // Reads the sys.databases column that loadMssqlProps copies into the properties; only the
        // value "1" counts as enabled.
        if (supportsSnapshotIsolation()) {
            return StringUtil.isEqual(serverProperties.getProperty("snapshot_isolation_state"), "1");
        }
        return false;
    }

    public boolean supportsSnapshotIsolation() {
        // Only SQL Server qualifies, and only from version 9.00 on by StringUtil.compareVersions;
        // this needs serverProperties loaded, and a missing MSSQL_DB_VERSION gives false.
        if (dbType == 1) {
            String mssqlDbVersion = serverProperties.getProperty("MSSQL_DB_VERSION");
            return mssqlDbVersion != null && StringUtil.compareVersions(mssqlDbVersion, "9.00") > -1;    //ab Ms SQL Server 2005;
        }
        return false;
    }

    protected void loadServerProps(SQLConnection connection) throws ConnectionPoolException {
        // Holding the propsLoaded monitor keeps a reload from overlapping an ensureServerProps
        // call; the loader is chosen by dbType, and both H2 types get an empty Properties.
        synchronized (propsLoaded) {
            try {
                if (dbType == 2) {
                    serverProperties = loadMySqlProps(connection, logger);
                } else if (dbType == 1) {
                    serverProperties = loadMssqlProps(connection, databaseName, logger);
                } else if (dbType == 3) {
                    serverProperties = loadOracleProps(connection, logger);
                } else if (dbType == 6) {
                    serverProperties = readPostgresProps(connection, logger);
                } else {
                    // For other types an empty map is used.
                    serverProperties = new Properties();
                }
                propsLoaded.setValue(true);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new ConnectionPoolException(e.getMessage());
            }
        }
    }

    protected final void ensureServerProps(SQLConnection connection) {
        // Double-checked: the unsynchronised test skips the lock once loaded, and the second test
        // inside stops two threads from both loading; re-entering the same monitor in
        // loadServerProps is allowed.
        if (!propsLoaded.getValue()) {
            synchronized (propsLoaded) {
                if (!propsLoaded.getValue()) {
                    try {
                        loadServerProps(connection);
                        propsLoaded.setValue(true);
                    } catch (ConnectionPoolException e) {
                        // ignore, cannot recover
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the mysql server version and some other properties.
     *
     * @param conn connection to use
     * @return properties
     * @throws SQLException
     */
    private static Properties loadMySqlProps(SQLConnection conn, AuthLogger logger) throws SQLException {
        // Copies every name/value pair of "show variables", then derives utf8Support from the
        // first two dot-separated parts of "version": "5.7.33-log" gives "5.7", and 5.7 >= 4.1
        // gives true; without "version" utf8Support is "false".
        Properties props = new Properties();

        Statement stt = null;
        try {
            stt = conn.createStatement();
            String sql = "show variables";
            logInfo(logger, "loadMySQLServerProps(): " + sql);
            ResultSet mysqlVRs = stt.executeQuery(sql);
            while (mysqlVRs.next()) {
                props.setProperty(mysqlVRs.getString(1), mysqlVRs.getString(2));
            }
        } finally {
            // Closing the statement also closes the ResultSet it produced, under JDBC rules.
            if (stt != null) {
                stt.close();
            }
        }

        String entry = props.getProperty("version");
        if (entry != null) {
            StringTokenizer strTokens = new StringTokenizer(entry, ".");
            entry = strTokens.nextToken() + "." + strTokens.nextToken();
            boolean utf8Support = (Float.parseFloat(entry) >= 4.1f);
            props.setProperty("utf8Support", String.valueOf(utf8Support));
            logInfo(logger, "MySQL server version: " + entry);
        } else {
            logError(logger, "setMySqlUtf8SupportInProps(): Key 'version' not found in MySQL properties");
            props.setProperty("utf8Support", "false");
        }
        return props;
    }

    /**
     * Reads the Oracle server version and some other properties.
     *
     * @param conn connection to use
     * @return properties
     * @throws SQLException
     */
    private static Properties loadOracleProps(SQLConnection conn, AuthLogger logger) throws SQLException {
        boolean isSizeTransparentUTF8Encoding;
        Properties props = new Properties();
        String sql;
        try (Statement stt = conn.createStatement()) {
            String oracleMajorVersion = null;
            sql = "select banner from v$version";
            logInfo(logger, "loadOracleServerProps(): " + sql);
            try (ResultSet rs = stt.executeQuery(sql)) {
                String value, _tmpString;
                int idx1;
                while (rs.next()) {
                    try {
                        value = rs.getString(1);
                        if (value.startsWith("Oracle")) {
                            idx1 = value.indexOf("Release") + 8;
                            _tmpString = value.substring(idx1);
                            idx1 = _tmpString.indexOf(" ");
                            oracleMajorVersion = _tmpString.substring(0, idx1);
                            props.setProperty("version", oracleMajorVersion);
                            logInfo(logger, "Oracle server version: " + oracleMajorVersion);
                            break;
                        }
                    } catch (Exception e) {
                        logError(logger, "ConnectionPool.loadOracleServerProps() error getting Oracle version with message " + e.getMessage());
                    }
                }
            }
            isSizeTransparentUTF8Encoding = false;  //default
            // size-transparent UTF-8 encoding from Oracle major version 9 on
            if (oracleMajorVersion != null) {
                int idx1;
                try {
                    idx1 = oracleMajorVersion.indexOf('.');
                    int oracleMajorVersionNumber = Integer.parseInt(oracleMajorVersion.substring(0, idx1));
                    isSizeTransparentUTF8Encoding = (oracleMajorVersionNumber >= 9);
                } catch (Exception e) {
                    logError(logger, "ConnectionPool.loadOracleServerProps() error parsing Oracle version with message " + e.getMessage());
                }
            }
            props.setProperty("isSizeTransparentUTF8Encoding", "" + isSizeTransparentUTF8Encoding);
        }
        return props;
    }

    /**
     * Reads the ms sql server version and some other properties.
     *
     * @param conn     connection to use
     * @param database name of the database to check
     * @return properties
     * @throws SQLException
     */
    private static Properties loadMssqlProps(SQLConnection conn, String database, AuthLogger logger) throws SQLException {
        // The version comes from the last row of the SERVERPROPERTY query, trimmed; from 9.00 on,
        // the sys.databases row for the given database is read and its non-null columns are stored
        // under their column names. MSSQL_DB_VERSION is set in all cases, even to an empty string
        // when no row came back.
        Properties props = new Properties();

        Statement stt = null;
        String mssqlVersion = "";
        try {
            stt = conn.createStatement();
            String sql = "SELECT CAST(SERVERPROPERTY('productversion') as nvarchar)";
            logInfo(logger, "loadMSSQLServerProps(): " + sql);
            ResultSet mssqlVRs = stt.executeQuery(sql);
            while (mssqlVRs.next()) {
                // the only read value
                mssqlVersion = mssqlVRs.getString(1);
            }
        } finally {
            if (stt != null) {
                stt.close();
            }
        }
        logInfo(logger, "MSSQL server version: " + mssqlVersion);
        mssqlVersion = mssqlVersion.trim();
        if (StringUtil.compareVersions(mssqlVersion, "9.00") > -1) {    //ab Ms SQL Server 2005
            try {
                stt = conn.createStatement();
                // escape quotes so that the database name cannot break out of the string literal
                String sql = String.format("SELECT * FROM sys.databases where name = '%s'", String.valueOf(database).replace("'", "''"));
                logInfo(logger, "MSSQLServerPropsQuery: " + sql);
                ResultSet mssqlIsVRs = stt.executeQuery(sql);
                while (mssqlIsVRs.next()) {
                    ResultSetMetaData mdm = mssqlIsVRs.getMetaData();
                    for (int i = 1; i < mdm.getColumnCount(); i++) {
                        if (mssqlIsVRs.getString(i) != null) {
                            props.put(mdm.getColumnName(i), mssqlIsVRs.getString(i));
                        }
                    }
                }
            } finally {
                if (stt != null) {
                    stt.close();
                }
            }
        }
        props.put("MSSQL_DB_VERSION", mssqlVersion);
        return props;
    }

}
