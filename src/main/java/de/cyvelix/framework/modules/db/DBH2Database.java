/*
 * Connects the framework's database layer to an H2 database in one of the three modes getH2Mode
 * can return: Server over an SSL TCP URL, AutoServer, or Serialized, where the database files are
 * opened only around each access. setActive loads the settings, builds a JDBC URL through
 * connectPool and buildConnectionUrl, and opens a connection pool. Later callers reach that pool
 * through getConnectionPool, which in Serialized mode reconnects first: read-only by default, or
 * exclusively once a write has called deferDisconnect. The write methods wrap the inherited
 * operations in startTransaction2, commit and rollback, and commit or rollback then call
 * resetDeferred to drop an exclusive connection again. In Serialized mode a SerializedPoller
 * thread and an H2FileLock share connectionLock with the rest of the class and close the pool
 * after inactivity.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.PerformanceMonitor;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.concurrent.ConcurrentList;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SQLStatement;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPool2;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.thread.ThreadUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * H2 Datenbank-Implementierung
 */
public class DBH2Database extends DatabaseBase {

    /**
     * Name des Datenbanktyps, wie er in der Konfiguration gespeichert wird.
     */
    public static final String DATABASE_TYPE = DatabaseType.H2.getDbName();

    /**
     * getH2Mode derives Server, AutoServer or Serialized from serverMode and autoServer and never
     * returns Exclusive.
     */
    private enum H2Mode {
        AutoServer,
        Server,
        Serialized,
        Exclusive
    }

    /**
     * A process-wide switch shared by every instance; checkTransactionsSupported can clear it for
     * all instances at once when any one of them runs in Serialized mode.
     */
    private static boolean transactionsEnabled = false;

    public static boolean isTransactionsEnabled() {
        return transactionsEnabled;
    }

    /**
     * Logs only on an actual change, so repeated calls with the same value stay silent.
     */
    public static void setTransactionsEnabled(boolean value) {
        if (value != transactionsEnabled) {
            transactionsEnabled = value;
            Logger2.log(LogCategory.DATABASE, LogType.INFO, "Transactions for H2 " + (value ? "enabled" : "disabled"));
        }
    }

    /**
     * Read only by the constructor, so it affects instances created after it is set; it forces
     * autoServer, not serverMode, so settings that set serverMode still win.
     */
    private static boolean serverModeForced = false;

    public static void setServerModeForced(boolean value) {
        serverModeForced = value;
    }

    /**
     * Background watcher for Serialized mode: every 50 ms it checks, under connectionLock, whether
     * the pool may be closed so the database files are released between accesses. Activity reaches
     * it through touch(), called via touchPoller.
     */
    private class SerializedPoller {

        /**
         * Time of the last touch; the poll loop compares it with a 10 000 ms limit and keeps
         * resetting it while no pool is open, so the limit starts counting only from the next
         * connect.
         */
        long lastActivityMillis = System.currentTimeMillis();
        private ExecutionResult pollThread;

        SerializedPoller() {
            // The lambda reads the pollThread field when it runs, so the field must be assigned
            // before startThread is called.
            pollThread = new ExecutionResult("H2SerializedPollObjectThread", 10, () -> pollLoop(pollThread));
            pollThread.startThread();
        }

        /**
         * Cancels only once; the poll loop then sees the cancel flag or the interruption and
         * leaves through its finally block.
         */
        public void close() {
            if (!pollThread.isCancelled()) {
                pollThread.cancel();
                Logger2.log(LogCategory.DATABASE_CONNECTION, LogType.DEBUG, "H2-Polling end");
            }
        }

        public void touch() {
            lastActivityMillis = System.currentTimeMillis();
        }

        public void pollLoop(ExecutionResult thread) {
            try {
                long lastLog = System.currentTimeMillis();
                // lastLog is reset when the loop finds an open pool outside a transaction, or no
                // pool at all. It falls behind only while a transaction keeps the pool open, so
                // after 2 s the debug message repeats on every 50 ms pass until the transaction
                // ends.
                while (!thread.isCancelled()) {
                    if (System.currentTimeMillis() - lastLog > 2000) {
                        Logger2.log(LogCategory.DATABASE_CONNECTION, LogType.DEBUG, "H2 Serialized long time with active Connection, cannot disconnect database");
                    }
                    // A true result from sleepInterruptible ends the loop, which still runs the
                    // finally block below.
                    if (ThreadUtils.sleepInterruptible(50L)) {
                        return;
                    }
                    // Held so that no caller can open or close the pool while these checks and
                    // disconnectH2 run.
                    synchronized (connectionLock) {
                        if (hasPool()) {
                            // No disconnect happens while a transaction holds the connection.
                            if (!isInTransaction()) {
                                lastLog = System.currentTimeMillis();
                                if ((!isPoolIdle())) {
                                    // Fires when isPoolIdle() reports false and more than 10 000
                                    // ms have passed since the last touch. Example: last touch at
                                    // 0 ms, check at 10 050 ms gives 10 050 > 10 000, so the pool
                                    // is closed and the next access reopens it through
                                    // reconnectIfNeeded.
                                    if (System.currentTimeMillis() - lastActivityMillis > 10000) {
                                        disconnectH2();
                                    }
                                }
                                // A wait file reported by the file lock triggers an immediate
                                // disconnect, whatever the inactivity time.
                                if ((serialSession != null) && serialSession.hasWaitFile()) {
                                    disconnectH2();
                                }
                            }
                        } else {
                            // With no pool there is nothing to release; resetting both timers
                            // keeps the 10 s and 2 s limits from firing right after the next
                            // connect.
                            lastActivityMillis = System.currentTimeMillis();
                            lastLog = System.currentTimeMillis();
                        }
                    }
                }
            } finally {
                // If the thread ends while the file lock is still held, the lock and the pool are
                // released here so the files are not left locked.
                if ((serialSession != null) && serialSession.isLocked()) {
                    Logger2.log(LogCategory.DATABASE_CONNECTION, LogType.DEBUG, "H2 Serialized thread finnished, but database was not disconnect correctly");
                    serialSession.close4();
                    disconnectH2();
                }
            }
        }

    }

    /**
     * Configuration keys are built under this prefix; the data path, local path, password, server
     * mode, server, server path and port settings all live below it.
     */
    protected static final String basePath = "DATABASE/" + DatabaseType.H2.getDbName();
    public static final String dataPathKey = basePath + "/Verzeichnis/Data";
    public static final String localPathKey = basePath + "/Verzeichnis/Local";
    public static final String passwordKey = basePath + "/Password";
    protected static final String serverModeKey = basePath + "/ServerMode";
    protected static final String serverKey = basePath + "/Server";
    protected static final String serverPathKey = basePath + "/ServerPath";
    protected static final String portKey = basePath + "/Port";
    /**
     * connectPool uses it as the user-password part, on its own when no file password is set.
     */
    public static final SecureString defaultPassword = new SecureString("<h2-default-password>");
    /**
     * Computed once at class load from the JVM heap limit by computeMaxCacheMb.
     */
    public static final int maxCacheMb = computeMaxCacheMb();
    /**
     * Shared by all instances; openDatabase holds it while a pool is created and tested, and
     * dropTable, renameTable, createTable and copyTableColumns also take it.
     */
    private static final Object staticLock = new Object();
    /**
     * Per-instance lock for the pool, the file lock and the deferral state; the poller uses it,
     * and getLockObject returns it in Serialized mode.
     */
    private final Object connectionLock = new Object();
    /**
     * Set from the settings; when true, getH2Mode yields Server whatever autoServer says.
     */
    private boolean serverMode;
    private boolean autoServer;
    private String dataPath = "";
    private String localPath = "";
    /**
     * Selects localPath with base name PPLocal instead of dataPath with PPData in getActivePath
     * and getFileBaseName; when set, openDatabase uses no file password.
     */
    @Deprecated
    private boolean useLocalPath;
    private String serverName;
    private int serverPort;
    private String serverDatabase = "";
    private SecureString password = SecureString.EMPTY;
    private SecureString cryptPassword = SecureString.EMPTY;
    /**
     * Stays -1 unless settings come from a default configuration; it is passed to the pool config
     * and is part of the shared pool key.
     */
    private int logEveryMins = -1;
    /**
     * Null whenever no connection is open. In Serialized mode it is closed and reopened repeatedly
     * while the instance stays active, so callers must fetch it through getConnectionPool.
     */
    ConnectionPool pool = null;
    protected boolean isActive = false;
    /**
     * Decided in setActive; outside Server mode isWritable reports its inverse, and openDatabase
     * passes it to the file lock.
     */
    private boolean openReadOnly = false;
    private SerializedPoller poller = null;
    /**
     * File lock used only in Serialized mode; it is created in setActive and closed on
     * deactivation.
     */
    private H2FileLock serialSession = null;
    /**
     * Whether the current pool was opened with the exclusive options; resetDeferred uses it to
     * drop such a connection after a commit or rollback.
     */
    private boolean connectedExclusive = false;
    /**
     * Set by write operations before they touch the pool; reconnectIfNeeded then reopens the files
     * exclusively, and resetDeferred clears it.
     */
    private boolean disconnectDeferred = false;
    /**
     * Cached result for Serialized mode, loaded on first use and kept for the life of the
     * instance.
     */
    private QueryFactory.CachedInfo cachedInfo = null;
    /**
     * Passwörter werden nur aus einer vorhandenen Konfiguration gelesen.
     */
    private final boolean useConfig;
    /**
     * Result sets that are still open; closeOpenResultSets cancels them before the pool is closed,
     * and each set removes itself when closed.
     */
    private ConcurrentList<DBDataSetBaseImpl> openResultSets = new ConcurrentList<>();

    /**
     * A quarter of the maximum heap in MB, clamped to 32..1024. Example: a 2048 MB heap gives 512;
     * 64 MB gives 16, raised to 32; 8192 MB gives 2048, lowered to 1024.
     */
    private static int computeMaxCacheMb() {
        int maxCacheMb = (int)(Runtime.getRuntime().maxMemory() / 1024 / 1024 / 4);
        if (maxCacheMb < 32) {
            maxCacheMb = 32;
        }
        if (maxCacheMb > 1024) {
            maxCacheMb = 1024;
        }
        return maxCacheMb;
    }

    /**
     * Without a configBase, useConfig is false and no password is read from or stored into the
     * configuration. A forced server mode overrides the autoServer argument.
     */
    public DBH2Database(ConfigBase configBase, boolean commitActive, DBConnectionSetting settings,
                        boolean autoServer, boolean useLocalPath) {
        super(configBase, commitActive, settings);
        this.useConfig = (configBase != null);
        this.useLocalPath = useLocalPath;
        if (serverModeForced) {
            this.autoServer = true;
        } else {
            this.autoServer = autoServer;
        }
        setDatabaseType(DatabaseType.H2);
    }

    /**
     * Deactivates an instance that is still active when it is collected; any throwable from that
     * is discarded so super.finalize always runs.
     */
    @Override
    @SuppressWarnings({"squid:S1181", "squid:S1166"})
    protected void finalize() throws Throwable {
        try {
            if (isActive()) {
                Logger2.log(LogCategory.DATABASE, LogType.ERROR, "DBH2Database is still active in finalize");
                setActive(false, false, false);
            }
        } catch (Throwable t) {
        }
        super.finalize();
    }

    /**
     * Returns the shared transaction switch. In Serialized mode it clears that switch for every
     * instance, so all later calls report false.
     */
    public boolean checkTransactionsSupported() {
        if (transactionsEnabled) {
            // Transaktionen im H2 Serialized-Modus abschalten
            if (getH2Mode() == H2Mode.Serialized) {
                transactionsEnabled = false;
                Logger2.log(LogCategory.DATABASE, LogType.INFO, "Transactions for H2 disabled since transactions in H2 serialized mode are not supported");
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Both helpers pick the local variant only when useLocalPath is set, so path and base name
     * always match.
     */
    private String getActivePath() {
        if (useLocalPath) {
            return localPath;
        }
        return dataPath;
    }

    private String getFileBaseName() {
        if (useLocalPath) {
            return "PPLocal";
        }
        return "PPData";
    }

    /**
     * No schema qualifier is used for H2.
     */
    @Override
    protected String getSchemaName(DbSession sqlHandle) throws SQLException {
        return null;
    }


    /**
     * Verbindungspool erzeugen oder einen vorhandenen wiederverwenden
     */
    public ConnectionPool createConnectionPool(String connectionUrl, String userName, String password, String appName) {
        // Only the non-Serialized modes share pools through ConnectionPoolManager; in Serialized
        // mode each call builds a private pool that closePool later destroys.
        boolean webServerMode = getH2Mode() != H2Mode.Serialized;
        ConnectionPool result = null;
        String key = "";
        long milliseconds = 0;
        boolean isNewPool = false;
        if (webServerMode) {
            // The key holds only a hash of the password, not the password itself. Two settings
            // differing only in logEveryMins or appName get separate pools.
            key = getDatabaseType().getDbName() + "\t" + connectionUrl + "\t" + userName + "\t" + Utils.calcHash(password.getBytes(StandardCharsets.UTF_8)) + "\t" + logEveryMins + "\t" +
                    appName;
            // acquire returns null when no pool is registered under the key, which leads to a new
            // pool below.
            result = ConnectionPoolManager.acquire(key);
        }
        if (result == null) {
            try {
                CategoryLogWriter logger = new CategoryLogWriter(LogCategory.DATABASE);
                CategoryLogWriter poolLogger = new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS);

                long currentTime = System.currentTimeMillis();
                // Server mode starts with five connections, the file modes with four.
                int minPoolConnections = 4;
                if (getH2Mode() == H2Mode.Server) {
                    minPoolConnections = 5;
                }
                PoolConfig poolConfig = new PoolConfig(minPoolConnections, "org.h2.Driver", "", connectionUrl, userName, password, "", logger, poolLogger);
                poolConfig.setName(appName);
                poolConfig.setLogEveryMins(logEveryMins);
                ConnectionPool newPool = ConnectionPoolFactory.createDefault(poolConfig);

                long newTime = System.currentTimeMillis();
                if (webServerMode) {
                    // Another caller may register the same key first; registerPool then returns
                    // that pool, and isNewPool below becomes false.
                    result = ConnectionPoolManager.registerPool(key, newPool);
                } else {
                    result = newPool;
                }
                isNewPool = (result == newPool);
                milliseconds = newTime - currentTime;
            } catch (ConnectionPoolException e) {
                Logger2.getInstance().handleException(e, e.getMessage() + "\nDB connection string: " + connectionUrl);
                // Pool creation failures are logged together with the URL and yield null.
                return null;
            }
        }
        if (isNewPool) {
            Logger2.log(LogCategory.CONNECTION_POOL, LogType.DEBUG, "Create New Connectionpool for H2: " + appName + '"' + " (" + milliseconds + "ms)");
        } else {
            Logger2.log(LogCategory.CONNECTION_POOL, LogType.DEBUG, "Use Existing Connectionpool for H2");
        }
        // The pool logger is labelled with getConnectionInfo, whose URL is built without a
        // password.
        result.getLogger().setDescription(getConnectionInfo());
        return result;
    }

    /**
     * Verbindungspool über die Einstellungen erzeugen
     */
    public ConnectionPool connectPool(boolean openExclusively, String userName, String password, String appName) {
        // The URL is built from the file password before the default is appended, so CIPHER=AES is
        // added only when a file password exists.
        String connectionUrl = buildConnectionUrl(openExclusively, password);
        // With CIPHER, H2 expects the file password and the user password in one string separated
        // by a space. Example: file password abc gives abc, a space, then the default password; an
        // empty file password gives the default password alone.
        if (password.isEmpty()) {
            password = defaultPassword.getValue();
        } else {
            password += " " + defaultPassword.getValue();
        }
        return createConnectionPool(connectionUrl, userName, password, appName);
    }

    /**
     * Example in Serialized mode, not exclusive, with data path C:\Db:
     * jdbc:h2:split:C:\Db\PPData;ACCESS_MODE_DATA=r;PAGE_STORE=FALSE;MULTI_THREADED=TRUE;MAX_LENGTH_INPLACE_LOB=1048576;DB_CLOSE_ON_EXIT=false;CACHE_SIZE=65536.
     */
    private String buildConnectionUrl(boolean openExclusively, String password) {
        String abstractURL;
        // Example: 64 MB becomes CACHE_SIZE=65536, since H2 counts this setting in KB.
        int cacheSize = 64;  // Cache-Größe in MB
        String optionsData;
        String serverName = "";
        String databaseName;
        int serverPort = 0;
        // Server mode always takes the options of buildOptions(true) and the server-side database
        // path; the file modes use the local active path and honour openExclusively.
        if (getH2Mode() == H2Mode.Server) {
            optionsData = buildOptions(true);
            serverName = this.serverName;
            serverPort = this.serverPort;
            databaseName = StringUtil.addTrailingSeparator(serverDatabase) + getFileBaseName();
        } else {
            optionsData = buildOptions(openExclusively);
            databaseName = StringUtil.addTrailingSeparator(getActivePath()) + getFileBaseName();
        }
        abstractURL = String.format(getUrlFormat(), serverName, serverPort) + databaseName;
        StringBuilder connectionUrl = new StringBuilder(abstractURL);
        // The cipher option depends only on whether a password was passed; getConnectionInfo and
        // getConnectionId pass an empty one, so their URLs never show it.
        if (!password.isEmpty()) {
            connectionUrl.append(";CIPHER=AES");
        }
        connectionUrl.append(optionsData);
        connectionUrl.append(";MAX_LENGTH_INPLACE_LOB=1048576");
        // No LOG=2 (H2's default anyway): every new pool connection would switch the log of the whole database back on,
        // also in the middle of a statement that executeStatement runs with LOG 0.

        connectionUrl.append(";DB_CLOSE_ON_EXIT=false");
        connectionUrl.append(";CACHE_SIZE=" + (cacheSize * 1024));
        return connectionUrl.toString();
    }

    /**
     * serverMode takes precedence over autoServer.
     */
    H2Mode getH2Mode() {
        if (serverMode) {
            return H2Mode.Server;
        } else {
            if (autoServer) {
                return H2Mode.AutoServer;
            } else {
                return H2Mode.Serialized;
            }
        }
    }

    private boolean hasPool() {
        synchronized (connectionLock) {
            return pool != null;
        }
    }

    /**
     * Returns true only for a ConnectionPool2 that reports busy connections; any other pool type
     * yields false.
     */
    private boolean isPoolIdle() {
        synchronized (connectionLock) {
            if (pool instanceof ConnectionPool2) {
                if (((ConnectionPool2)pool).hasBusyConnections()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Obergrenze für BLOBs in Byte.
     *
     * @return
     */
    @Override
    public int getMaxLobSize() {
        // 32 * 1024 * 1024 = 33 554 432 bytes.
        return 32 * 1024 * 1024;
    }

    @Override
    protected void loadDatabaseSettings() {
        // The login password comes from the configuration only when a configuration was given.
        if (useConfig) {
            password = config.getSecureString(passwordKey, SecureString.EMPTY);
        } else {
            password = SecureString.EMPTY;
        }
        // A default configuration takes precedence and goes through setConfigValue, so the same
        // path normalisation and defaults apply as for edited settings.
        if (defaultConfig != null) {
            String password = defaultConfig.getPassword();
            // Type 4 selects the file branch, where data path and local path both point to one
            // directory and the password becomes the file password; any other type selects the
            // server branch.
            if (defaultConfig.getType() == 4) {
                setConfigValue(DBConfigureValue.serverMode, Boolean.toString(Boolean.FALSE));
                String databasePath = defaultConfig.getDatabasePath();
                setConfigValue(DBConfigureValue.dataPath, databasePath);
                setConfigValue(DBConfigureValue.localPath, databasePath);
                // setConfigValue ignores this when no configuration was given.
                setConfigValue(DBConfigureValue.cryptPassword, password);
            } else {
                setConfigValue(DBConfigureValue.serverMode, Boolean.toString(Boolean.TRUE));
                setConfigValue(DBConfigureValue.serverName, defaultConfig.getServer());
                setConfigValue(DBConfigureValue.serverPort, defaultConfig.getPort());
                setConfigValue(DBConfigureValue.serverDatabase, defaultConfig.getDatabase());
                // User name and server password fall through to the superclass in setConfigValue.
                setConfigValue(DBConfigureValue.serverUserName, defaultConfig.getUser());
                setConfigValue(DBConfigureValue.serverPassword, password);
            }
            logEveryMins = defaultConfig.getLogEveryMins();
        } else {
            // Without a default configuration the values are read directly from the configuration
            // keys; unlike in setConfigValue, an empty server name is kept as it is here.
            super.loadDatabaseSettings();
            serverMode = config.getBoolean(serverModeKey, false);
            dataPath = config.getDirectory(dataPathKey, "Data");
            localPath = config.getDirectory(localPathKey, "Data");
            serverName = config.getString(serverKey, "");
            // 9299 is the default port in both branches.
            serverPort = config.getInteger(portKey, 9299);
            serverDatabase = config.getString(serverPathKey, "");
            if (useConfig) {
                cryptPassword = config.getSecureString(passwordKey, SecureString.EMPTY);
            } else {
                cryptPassword = SecureString.EMPTY;
            }
            logEveryMins = -1;
        }
    }

    @Override
    public String getConfigValue(DBConfigureValue key) {
        switch (key) {
            case serverMode:
                return Boolean.toString(serverMode);
            case dataPath:
                return dataPath;
            case localPath:
                return localPath;
            case serverName:
                return serverName;
            case serverPort:
                return Integer.toString(serverPort);
            case serverDatabase:
                return serverDatabase;
            // The file password is never handed out through this getter; getSecurityInfo returns
            // it instead.
            case cryptPassword:
                return "";
            default:
                return super.getConfigValue(key);
        }
    }

    @Override
    public void setConfigValue(DBConfigureValue key, String value) {
        switch (key) {
            case serverMode:
                serverMode = Boolean.parseBoolean(value);
                break;
            case dataPath:
                // A path to an existing file, or a name ending in .h2.db, is reduced to its
                // directory. Example: C:\Db\PPData.h2.db becomes C:\Db, which is then made
                // absolute.
                if (DWFile.get(value).isFile() || value.toLowerCase().endsWith(".h2.db")) {
                    value = DWFile.extractDirectory(value);
                }
                dataPath = DWFile.get(value).getAbsolutePath();
                break;
            case localPath:
                if (DWFile.get(value).isFile() || value.toLowerCase().endsWith(".h2.db")) {
                    value = DWFile.extractDirectory(value);
                }
                localPath = DWFile.get(value).getAbsolutePath();
                break;
            case serverName:
                serverName = value.isEmpty() ? "localhost" : value;
                break;
            case serverPort:
                // An empty value falls back to 9299; any other non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                serverPort = Integer.parseInt(value.isEmpty() ? String.valueOf(9299) : value);
                break;
            case serverDatabase:
                this.serverDatabase = value;
                break;
            case cryptPassword:
                // Without a configuration the file password stays empty.
                if (useConfig) {
                    cryptPassword = new SecureString(value);
                }
                break;
            default:
                super.setConfigValue(key, value);
                break;
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    /**
     * Server mode reaches the files over an SSL TCP connection; both variants use H2's split file
     * system prefix.
     */
    private String getUrlFormat() {
        if (serverMode) {
            return "jdbc:h2:ssl://%s:%d/file:split:";
        } else {
            return "jdbc:h2:split:";
        }
    }

    private String buildOptions(boolean openExclusively) {
        String connectionUrl = "";
        if (serverMode) {
            // Multithreading an
            connectionUrl += ";MULTI_THREADED=1";
        } else {
            // AUTO_SERVER is added only for exclusive opens in AutoServer mode, and Serialized
            // mode opens read-only unless exclusive. AutoServer without exclusive and Serialized
            // with exclusive get neither option.
            if (openExclusively && (getH2Mode() == H2Mode.AutoServer)) {
                // Ermöglicht Mehrbenutzerbetrieb
                connectionUrl += ";AUTO_SERVER=TRUE";
            } else if ((getH2Mode() == H2Mode.Serialized) && !openExclusively) {
                connectionUrl += ";ACCESS_MODE_DATA=r";
            }
            // Multithreading an
            connectionUrl += ";MULTI_THREADED=TRUE";
        }

        return connectionUrl;
    }

    /**
     * Decides only on whether basePath is an existing directory. Since setActive creates that
     * directory just before, the result is false only when the directory could not be created.
     */
    private boolean hasDatabaseFile(String basePath, String fileBaseName) {
        if (!DWFile.get(basePath).isExistingDirectory()) {
            return false;
        }
        return true;
    }


    /**
     * Reads the table names from the JDBC metadata of the connection's catalog, TABLE type only,
     * upper-cased. Any exception is logged and yields null; the result set and the session are
     * released on every path.
     */
    protected List<String> readTableNames(ConnectionPool connectionPool) {
        synchronized (connectionLock) {
            ResultSet resultSet = null;
            DbSession sqlHandle = null;
            try {
                List<String> result = new ArrayList<>();

                PerformanceMonitor.getInstance().count("getTables");
                sqlHandle = connectionPool.openSqlHandle();
                DatabaseMetaData meta = sqlHandle.getConnection2().getDatabaseMetaData();
                resultSet = meta.getTables(meta.getConnection().getCatalog(), null, null, new String[]{"TABLE"});
                PerformanceMonitor.getInstance().increment("getTables");
                while (resultSet.next()) {
                    result.add(resultSet.getString("TABLE_NAME").toUpperCase());
                }
                return result;
            } catch (Exception e) {
                Logger2.getInstance().handleException(e);
            } finally {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                } catch (SQLException e) {
                }
                if (sqlHandle != null) {
                    sqlHandle.release2();
                }
            }
            return null;
        }
    }


    /**
     * Liest die Tabellennamen direkt aus der Datenbank (nicht aus dem Cache), in Großbuchstaben.
     */
    private Set<String> readTableNameSet() {
        // A null from readTableNames passes through unchanged, so callers must check for it.
        List<String> tableNames = readTableNames(getConnectionPool());
        if (tableNames == null) {
            return null;
        }
        return new HashSet<>(tableNames);
    }

    /**
     * Name des Verbindungspools; solange der Serialized-Modus den Pool zwischen den Zugriffen geschlossen hat, die URL
     * ohne exklusive Optionen (eine leere ID ließ den FieldCache ohne Feldinfos: "select  from PREISE"), leer nur inaktiv.
     */
    @Override
    public String getConnectionId() {
        // Read once into a local, because the poller can set pool to null concurrently.
        ConnectionPool currentPool = pool;
        if (currentPool == null) {
            return isActive() ? buildConnectionUrl(false, "") : "";
        }
        return currentPool.getPoolName();
    }

    @Override
    protected Set<String> getTableNames() {
        // Reads from the database on every call; any exception is logged and gives null.
        synchronized (connectionLock) {
            try {
                return readTableNameSet();
            } catch (Exception e) {
                Logger2.getInstance().handleException(e);
            }
            return null;
        }
    }

    @Override
    protected List<String> loadTableNames() {
        return readTableNames(getConnectionPool());
    }



    @Override
    protected List<IndexDefinition> getIndexes(String tableName) {
        // Errors are logged and yield null instead of an index list.
        synchronized (connectionLock) {
            try {
                return readIndexInfo(getConnectionPool(), tableName);
            } catch (Exception e) {
                Logger2.getInstance().handleException(e);
            }
            return null;
        }
    }


    @Override
    public DbSession getSqlConnection() {
        // In Serialized mode this serialises callers on connectionLock; getLockObject describes
        // the other modes.
        synchronized (getLockObject()) {
            touchPoller();
            // Ohne Transaktionen immer eine Verbindung direkt aus dem Pool holen
            if (!checkTransactionsSupported()) {
                // A per-thread transaction session still held is released first, so the thread
                // does not hold two sessions.
                releaseConnection();
                try {
                    // Callers must call release2 on the returned session; a pool error is logged
                    // and gives null.
                    return getConnectionPool().openSqlHandle();
                } catch (ConnectionPoolException poolException) {
                    Logger2.getInstance().handleException(poolException);
                }
                return null;
            }
            // With transactions, the inherited per-thread handling supplies the session.
            return super.getSqlConnection();
        }
    }

    @Override
    protected DbSession getDedicatedConnection() {
        synchronized (getLockObject()) {
            // Counts as activity for the poller, like every connection request.
            touchPoller();
            return super.getDedicatedConnection();
        }
    }

    @Override
    public SessionInfo getSessionInfo() {
        synchronized (getLockObject()) {
            touchPoller();
            return super.getSessionInfo();
        }
    }


    /**
     * Checks for the lock file up to 51 times with a 100 ms sleep after each check, about 5.1 s at
     * most. It logs if the file still exists on the last pass and then proceeds anyway; it never
     * throws.
     */
    private void waitForLockFile(String databasePath, String fileBaseName) {
        String lockFilename = databasePath + SystemUtils.fileSeparatorChar + fileBaseName + ".lock.db";
        for (int i = 0; i <= 50; i++) {
            if (!DWFile.get(lockFilename).exists()) {
                break;
            }
            ThreadUtils.sleepInterruptible(100L);
            if (i >= 50) {
                Logger2.log(LogCategory.LOCK_FILES, LogType.INFO, "H2 serialized: Lockfile exists before open:" + lockFilename);
            }
        }
    }


    private void openDatabase(boolean openExclusively) {
        synchronized (connectionLock) {
            touchPoller();
            // In Serialized mode the file lock is taken first: writable access for an exclusive
            // open, a plain lock otherwise, with openReadOnly passed on in both cases.
            if (getH2Mode() == H2Mode.Serialized) {
                if (openExclusively) {
                    serialSession.awaitWritable(openReadOnly);
                } else {
                    serialSession.awaitLock(openReadOnly);
                }
            }
            // staticLock keeps pool creation and the test below from overlapping across instances.
            synchronized (staticLock) {
                try {
                    // This flag reaches connectPool as openExclusively and only selects URL
                    // options; Server mode always sets it.
                    boolean usePersonalPool = openExclusively || serverMode;
                    String appName = AppSettings.viewerAppName;
                    // A local-path database is opened without a file password.
                    SecureString cryptPassword = useLocalPath ? SecureString.EMPTY : this.cryptPassword;
                    if (getH2Mode() != H2Mode.Server) {
                        // The file modes first wait for a leftover .lock.db file to disappear;
                        // Server mode has no local files to check.
                        waitForLockFile(getActivePath(), getFileBaseName());
                    } else {
                        usePersonalPool = true;
                    }
                    // Uses the fixed user name dw; the file password goes into connectPool, which
                    // adds the default user password.
                    pool = connectPool(usePersonalPool, "dw", cryptPassword.getValue(), appName);
                    DbSession connection = null;
                    try {
                        // Pool testen
                        connection = pool.openSqlHandle();
                        connection.release2();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } catch (RuntimeException e) {
                    try {
                        // The half-open pool is closed; errors from closing are discarded so the
                        // original failure is the one reported.
                        closePool();
                    } catch (Exception e2) {
                    }
                    Logger2.log(LogCategory.LOGIN, LogType.ERROR, e);
                    String errorMsg = Translator.translate("!!Datenbankanmeldung fehlgeschlagen") + "\r\n\r\n";
                    // H2's message about an existing lock file on a read-only open is replaced by
                    // a translated hint; any other message is appended as it is.
                    if (e.getMessage().contains("Opening read only, but lock file exists")) {
                        errorMsg += Translator.translate("!!Datenbank wird wahrscheinlich bereits exklusiv benutzt.");
                    } else {
                        errorMsg += e.getMessage();
                    }
                    throw new RuntimeException(errorMsg);
                }
            }
            touchPoller();
            // Recorded only after success, so a failed open leaves the previous value.
            connectedExclusive = openExclusively;
        }
    }

    private void createDatabaseIfNotExists() {
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                // Either file name counts as an existing database; the paths are joined with a
                // backslash.
                boolean dbExists = (DWFile.get(getActivePath() + "\\" + getFileBaseName() + ".h2.db").exists())
                        || (DWFile.get(getActivePath() + "\\" + getFileBaseName() + ".data.db").exists());
                if (!dbExists) {
                    // Here !dbExists is true, so the files are opened with the exclusive options,
                    // which carry no read-only flag and let H2 create them, and are closed again
                    // at once.
                    openDatabase(!dbExists);
                    disconnectH2();
                }
            }
        } else {
            // Any other mode is rejected with a RuntimeException.
            throw new RuntimeException("Function TEtkDbsDataBaseH2.CreateDatabaseIfNotExists are only in mode h2Serialized allowed");
        }
    }

    private void closePool() {
        // A Serialized pool is private and is destroyed; a shared pool is handed back to
        // ConnectionPoolManager. Both paths leave pool null.
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                if (pool != null) {
                    pool.destroy();
                    pool = null;
                }
            }
        } else {
            if (pool != null) {
                ConnectionPoolManager.release(pool);
                pool = null;
            }
        }
    }

    private void closeOpenResultSets() {
        synchronized (connectionLock) {
            for (DBDataSetBaseImpl set : openResultSets) {
                // Cancels only sets that are neither closed nor already cancelled.
                if (!set.isClosed() && !set.isCancelled()) {
                    set.cancel();
                }
            }
        }
    }

    private void disconnectInternal(boolean disconnectRefused) {
        synchronized (connectionLock) {
            // Result sets are cancelled before their pool goes away.
            closeOpenResultSets();
            try {
                closePool();
                // The file lock is released after the pool, with disconnectRefused passed through.
                // Any exception here is discarded, so disconnecting never throws.
                serialSession.closeWithWait(disconnectRefused);
            } catch (Exception e) {
            }
        }
        Logger2.log(LogCategory.DATABASE_CONNECTION, LogType.DEBUG, "H2-intern disconnected");
    }

    /**
     * Plain disconnect used by the poller, createDatabaseIfNotExists, reconnectIfNeeded and
     * resetDeferred.
     */
    private void disconnectH2() {
        disconnectInternal(false);
    }

    private void reconnectIfNeeded() {
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                // An exclusive reconnect is needed only when a write has deferred the disconnect
                // while the current pool is non-exclusive. Example: disconnectDeferred true and
                // connectedExclusive false give true; the thread's session is released, the pool
                // closed, and openDatabase(true) follows.
                boolean newExclusive = disconnectDeferred && (!connectedExclusive);
                if (newExclusive) {
                    releaseConnection();
                    disconnectH2();
                }
                // Also reopens after the poller has closed the pool, using the exclusive options
                // only while a write is deferred.
                if (pool == null) {
                    openDatabase(disconnectDeferred);
                }
                if (checkTransactionsSupported()) {
                    // After switching to an exclusive connection inside a transaction, the
                    // inherited commitIfNeeded runs directly, bypassing this class's override,
                    // which skips Serialized mode.
                    if (newExclusive && isInTransaction()) {
                        super.commitIfNeeded();
                    }
                }
            }
        }
    }

    private void reconnectWithRetry() {
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                // Kept so the last attempt can run with the flag the caller had.
                boolean oldDefer = disconnectDeferred;
                try {
                    reconnectIfNeeded();
                } catch (RuntimeException e) {
                    // Reconnect schlägt fehl. Erstmal eine exklusive Verbindung versuchen
                    disconnectInternal(true);
                    deferDisconnect();
                    try {
                        reconnectIfNeeded();
                    } catch (RuntimeException e2) {
                        disconnectInternal(true);
                    }
                    // Mit alter Option nochmal versuchen
                    try {
                        // resetDeferred closes an exclusive connection left by the second attempt
                        // and clears the flag; its errors are ignored.
                        resetDeferred();
                    } catch (RuntimeException rte) {
                    }
                    // Restores the caller's deferral state for the third attempt; only that
                    // attempt's failure reaches the caller, after a final disconnect.
                    disconnectDeferred = oldDefer;
                    try {
                        reconnectIfNeeded();
                    } catch (RuntimeException e2) {
                        disconnectInternal(true);
                        throw e2;
                    }
                }
            }
        }
    }

    /**
     * Has no effect outside Serialized mode.
     */
    private void deferDisconnect() {
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                disconnectDeferred = true;
            }
        }
    }

    /**
     * Takes connectionLock around deferDisconnect; the lock is reentrant, so callers already
     * holding it are not blocked.
     */
    private void deferDisconnectLocked() {
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                deferDisconnect();
            }
        }
    }


    private void resetDeferred() {
        if (getH2Mode() == H2Mode.Serialized) {
            synchronized (connectionLock) {
                // Verbindung, die exklusiv geöffnet wurde, gleich wieder schließen
                if (connectedExclusive) {
                    disconnectH2();
                }
                // Cleared after the disconnect, so the next access reopens with the read-only
                // options.
                disconnectDeferred = false;
            }
        }
    }

    @Override
    protected ConnectionPool getConnectionPool() {
        synchronized (getLockObject()) {
            // In Serialized mode every access may first reopen or switch the connection, so the
            // returned pool can differ between calls.
            if (isActive()) {
                reconnectWithRetry();
                return pool;
            } else {
                // Inactive instances reject pool access with a RuntimeException.
                throw new RuntimeException("H2-Database is not connected");
            }
        }
    }

    @Override
    public void setActive(boolean connected, boolean checkSchemeUpdate, boolean idle) {
        // Only a change of state opens or closes connections; super.setActive runs in every case.
        if (isActive() != connected) {
            if (connected) {
                synchronized (connectionLock) {
                    // The settings are read again on every activation.
                    loadDatabaseSettings();

                    if (getH2Mode() == H2Mode.Server) {
                        openReadOnly = false;
                    } else {
                        // Because the directory is created first, openReadOnly becomes true only
                        // when that creation failed.
                        DWFile.get(getActivePath()).mkdirs();
                        openReadOnly = !hasDatabaseFile(getActivePath(), getFileBaseName());
                    }
                    // Datenbankverbindung aufbauen
                    if (getH2Mode() != H2Mode.Serialized) {
                        // The non-Serialized modes open once here, exclusively unless openReadOnly
                        // is set.
                        openDatabase(!openReadOnly);
                    } else {
                        // Serialized mode starts the poller and the file lock before any open,
                        // creates the files when they are missing, and then connects through the
                        // retry path.
                        poller = new SerializedPoller();
                        serialSession = new H2FileLock();
                        serialSession.setDatabase(getActivePath(), getFileBaseName());
                        createDatabaseIfNotExists();
                        reconnectWithRetry();
                    }
                    // Set only after the connect steps return; an exception leaves the instance
                    // inactive.
                    isActive = true;
                }
            } else {
                synchronized (connectionLock) {
                    // Teardown order: file lock, then pool, then the poller outside
                    // connectionLock.
                    if (serialSession != null) {
                        serialSession.close4();
                        serialSession = null;
                    }
                    try {
                        closePool();
                    } catch (Exception e2) {
                    }
                    isActive = false;
                }
                if (poller != null) {
                    poller.close();
                    poller = null;
                }
            }
        }
        super.setActive(connected, checkSchemeUpdate, idle);
    }


    /**
     * Runs the statement with logging left on.
     */
    private void executeUpdate(String sqlStatementString) {
        executeStatement(sqlStatementString, true);
    }

    @Override
    protected DBDataSet internalExecuteQuery(SQLQuery sqlStatement, ParameterList parameters, boolean iterativeResult)
            throws WrappedException {
        synchronized (getLockObject()) {
            // Counts as poller activity; see setStatementActive.
            setStatementActive(true);
            DbSession sqlHandle = null;
            ExecutionResult sessionThreadContainer = null;
            Session2 session = Session2.getCurrent();
            if (session != null) {
                sessionThreadContainer = session.getCurrentThreadHandle();
            }
            try {
                parameters = sqlStatement.bindParameters(parameters);
                // Prepare statement
                sqlHandle = getSqlConnection();
                int statementHandle = sqlHandle.prepare(sqlStatement);
                SQLStatement statement = sqlHandle.getStatement(statementHandle);

                // For iterative results the session's thread handle gets a canceller while the
                // query runs, so the session can abort it; the canceller is removed once execution
                // returns.
                if (iterativeResult && (sessionThreadContainer != null)) {
                    sessionThreadContainer.setStatementCanceller(new StatementCanceller(statement));
                }
                SQLResultSet resultSet;
                PerformanceMonitor.getInstance().count("executeQuery");
                // Execute statement
                if (iterativeResult) {
                    resultSet = sqlHandle.executeQueryCancelable(statementHandle, parameters, null);
                } else {
                    resultSet = sqlHandle.executeQuery(statementHandle, parameters, null);
                }
                PerformanceMonitor.getInstance().increment("executeQuery");
                if (iterativeResult && (sessionThreadContainer != null)) {
                    sessionThreadContainer.setStatementCanceller(null);
                }

                DBDataSetBaseImpl resultSetForSave;
                if (iterativeResult) {
                    // Each wrapper removes itself from openResultSets on close, under the lock
                    // object, so closeOpenResultSets no longer sees it.
                    resultSetForSave = new CancelableDBDataSetImpl(sqlHandle, resultSet, keepAlive) {
                        @Override
                        public synchronized void close() {
                            super.close();
                            synchronized (DBH2Database.this.getLockObject()) {
                                DBH2Database.this.openResultSets.remove(this);
                            }
                        }
                    };
                } else {
                    resultSetForSave = new DBDataSetImpl(sqlHandle, resultSet, keepAlive) {
                        @Override
                        public synchronized void close() {
                            super.close();
                            synchronized (DBH2Database.this.getLockObject()) {
                                DBH2Database.this.openResultSets.remove(this);
                            }
                        }
                    };
                }
                // Registered so that a disconnect can cancel it while it is still open.
                openResultSets.add(resultSetForSave);
                return resultSetForSave;
            } catch (SQLException e) {
                // SQL errors clear the canceller, release the session and are logged, and the
                // method then returns null.
                if (sessionThreadContainer != null) {
                    sessionThreadContainer.setStatementCanceller(null);
                }
                if (sqlHandle != null) {
                    sqlHandle.release2();
                }
                Logger2.getInstance().handleException(e);
            } catch (WrappedException e) {
                if (sessionThreadContainer != null) {
                    sessionThreadContainer.setStatementCanceller(null);
                }
                if (sqlHandle != null) {
                    sqlHandle.release2();
                }
                // A WrappedException is rethrown after the same cleanup.
                throw e;
            }
            return null;
        }
    }

    private void executeStatement(String sqlStatementString, boolean useLogging) {
        synchronized (getLockObject()) {
            DbSession sqlHandle = null;
            try {
                sqlHandle = getSqlConnection();
                // With logging off, UNDO_LOG and LOG are set to 0 on this session for the
                // statement and restored in finally, before the session is released.
                if (!useLogging) {
                    setLogging(sqlHandle, false);
                }
                int statementHandle = sqlHandle.prepare(sqlStatementString);
                // Execute statement
                sqlHandle.execute(statementHandle, null);
            } catch (Throwable t) {
                Logger2.getInstance().handleException(t);
                if (t instanceof RuntimeException) {
                    throw (RuntimeException)t;
                }
                throw new RuntimeException(t);
            } finally {
                if (sqlHandle != null) {
                    if (!useLogging) {
                        setLogging(sqlHandle, true);
                    }
                    sqlHandle.release2();
                }
            }
        }
    }

    /**
     * True only if every index containing the field has isUppercase set; the first containing
     * index without it returns false. Example: a field in an isUppercase index and in a plain one
     * gives false; in the isUppercase index alone it gives true.
     */
    private boolean isUniqueField(DbAttributeTable table, String fieldName) {
        boolean result = false;
        for (IndexDefinition index : table.getIndexes()) {
            for (String field : index.getFields()) {
                if (field.equals(fieldName)) {
                    if (index.isUppercase()) {
                        result = true;
                    } else {
                        // Es gibt auch einen normalen Index. Die unique definition wird ignoriert
                        return false;
                    }
                }
            }
        }
        return result;
    }


    @Override
    public boolean dropTable(String tableName, boolean scriptOnly, List<String> statements) {
        synchronized (staticLock) {
            synchronized (connectionLock) {
                // Marks a write, so the next pool access in Serialized mode opens exclusively.
                deferDisconnectLocked();
                boolean isTransactional = false;
                // Captured before startTransaction2, so it reflects whether the caller already had
                // a transaction.
                boolean connectedBefore = isInTransaction();
                String sqlstatement = "drop table if exists " + tableName.toLowerCase();
                // Script mode only records the statement; statements must then be non-null.
                if (scriptOnly) {
                    statements.add(sqlstatement);
                } else {
                    startTransaction2();
                    try {
                        // Called for its reconnect step before the statement runs.
                        getConnectionPool();
                        // The undo and transaction logs stay on only when transactions are enabled
                        // and the caller already had a transaction; otherwise executeStatement
                        // turns them off for the drop.
                        isTransactional = transactionsEnabled && connectedBefore;
                        executeStatement(sqlstatement, isTransactional);
                        commit();
                        removeFromCache(tableName);
                    } catch (RuntimeException e) {
                        // Failures are rolled back without rethrowing; the return value reports
                        // the outcome instead.
                        rollback();
                    }
                }
                // True when the table no longer exists, also in script mode, where nothing was
                // executed.
                return !hasTable(tableName);
            }
        }
    }

    @Override
    public boolean isWritable() {
        // Server mode always reports writable.
        if (serverMode) {
            return true;
        } else {
            return !openReadOnly;
        }
    }

    @Override
    public boolean renameTable(String newName, String oldName) {
        synchronized (staticLock) {
            synchronized (connectionLock) {
                deferDisconnectLocked();
                startTransaction2();
                DbSession sqlHandle = getSqlConnection();
                try {
                    // An existing table with the new name is dropped first; outside script mode
                    // dropTable needs no statement list.
                    dropTable(newName, false, null);
                    executeStatement("alter table " + oldName.toLowerCase() + " rename to " + newName.toLowerCase(), false);
                    // Indexes are looked up under the new name, after the rename.
                    for (IndexDefinition index : getIndexes(newName)) {
                        String indexName = index.getName();
                        // Index names starting with the old table name get the new one. Example:
                        // old PARTS, new PARTS2, index PARTS_IDX gives alter index parts_idx
                        // rename to PARTS2_idx.
                        if (indexName.startsWith(oldName)) {
                            String rest = indexName.substring(oldName.length());
                            executeStatement("alter index " + index.getName().toLowerCase() + " rename to " + newName + rest.toLowerCase(),
                                             false);
                        }
                    }
                    commit();
                    removeFromCache(newName);
                    updateCache(oldName, newName);
                } catch (RuntimeException e) {
                    Logger2.log(LogCategory.SQL, LogType.ERROR, e);
                    rollback();
                    return false;
                } finally {
                    // The session taken at the start is released on every path.
                    if (sqlHandle != null) {
                        sqlHandle.release2();
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void createTable(DbAttributeTable table, List<String> fieldInfo, boolean scriptOnly, List<String> statements) {
        synchronized (staticLock) {
            synchronized (connectionLock) {
                deferDisconnectLocked();
                startTransaction2();
                try {
                    String lowerTableName = table.getName().toLowerCase();
                    // Dropping first means the create also replaces an existing table; in script
                    // mode the drop goes into the same list.
                    dropTable(lowerTableName, scriptOnly, statements);
                    StringBuilder sqlstatement = new StringBuilder("create table " + lowerTableName + " (");
                    for (int colCount = 0; colCount < table.getFields().size(); colCount++) {
                        ConfigDataEntry column = table.getField(colCount);
                        String typeDefinition;
                        switch (column.getFieldType()) {
                            case feInteger:
                                typeDefinition = "int not null DEFAULT 0 ";
                                break;
                            case feMemo:
                            case fePicture:
                            case feSetOfEnum:
                                typeDefinition = "ntext";
                                break;
                            case feBlob:
                                typeDefinition = "image";
                                break;
                            default:
                                // Other types become strings of the field length; unique or
                                // case-insensitive ones use H2's case-insensitive varchar.
                                // Example: a case-insensitive NAME of length 40 gives name
                                // varchar_ignorecase(40) not null DEFAULT ('').
                                if (isUniqueField(table, column.getName()) || column.isCaseInsensitive()) {
                                    typeDefinition = String.format("varchar_ignorecase(%d) not null DEFAULT ('')", column.getFieldLength());
                                } else {
                                    typeDefinition = String.format("nvarchar(%d) not null DEFAULT ('')", column.getFieldLength());
                                }
                                break;
                        }

                        // Commas go only between columns, so none precedes the primary key clause.
                        if (colCount != 0) {
                            sqlstatement.append(",");
                        }
                        sqlstatement.append(column.getName().toLowerCase() + " " + typeDefinition);
                    }
                    // getPrimaryKeyClause puts the primary index into the create statement itself.
                    sqlstatement.append(getPrimaryKeyClause(table));
                    sqlstatement.append(")");
                    if (scriptOnly) {
                        statements.add(sqlstatement.toString());
                    } else {
                        // Errors from CREATE are logged by executeStatement, and the table is
                        // registered as created only if the statement succeeds.
                        try {
                            executeUpdate(sqlstatement.toString());
                            addToCache(lowerTableName);
                        } catch (Throwable e) {

                        }
                    }

                    // Alle weiteren Indexe anlegen, der Hauptindex wurde bereits in der Create-Anweisung definiert
                    List<IndexDefinition> indexDefinitions = table.getIndexes();
                    for (int i = 0; i < indexDefinitions.size(); i++) {
                        // The primary index is matched by reference identity.
                        if (indexDefinitions.get(i) != table.getPrimaryIndex()) {
                            String sqlstatementIndex = getCreateIndexSqlFor(table, i);
                            if (scriptOnly) {
                                statements.add(sqlstatementIndex);
                            } else {
                                try {
                                    // Index errors are discarded, so one failing index does not
                                    // stop the rest.
                                    executeUpdate(sqlstatementIndex);
                                } catch (Throwable e) {

                                }
                            }

                        }
                    }
                    commit();
                } catch (RuntimeException e) {
                    // Other runtime errors, for instance from dropTable, roll back and propagate.
                    rollback();
                    throw e;
                }
            }
        }
    }

    public void copyTableColumns(DbAttributeTable table, AbstractDatabaseConfig oldDatabaseConfig, boolean scriptOnly, List<String> statements) {
        synchronized (staticLock) {
            synchronized (connectionLock) {
                deferDisconnectLocked();
                startTransaction2();
                try {
                    // Collect existing columns
                    List<String> sourceColumns = new ArrayList<>(table.getFieldNames(true));
                    // Walks backwards so that removing an entry does not shift the ones still to
                    // be checked; only columns the old database also has are copied.
                    for (int colCount = sourceColumns.size() - 1; colCount >= 0; colCount--) {
                        String columnName = sourceColumns.get(colCount);
                        if (!oldDatabaseConfig.getDatabase().fieldExists(table.getName(), columnName)) {
                            sourceColumns.remove(colCount);
                        }
                    }

                    String targetTableName = normalizeTableName(table.getName());
                    // The target always carries the YY prefix and the source never does. Example:
                    // normalized name PARTS and db name YYPARTS give insert into YYPARTS(...)
                    // select ... from PARTS.
                    if (!targetTableName.startsWith("YY")) {
                        targetTableName = "YY" + targetTableName;
                    }

                    // Determine physical old table name which might be an alias
                    String sourceTableName = normalizeTableName(table.getDbName());
                    if (sourceTableName.startsWith("YY")) {
                        sourceTableName = StringUtil.removePrefix(sourceTableName, "YY");
                    }

                    // Create Insert-SQL-statement from the selected columns
                    StringBuilder sqlstatement = new StringBuilder("insert into " + targetTableName + "(");
                    for (int colCount = 0; colCount < sourceColumns.size(); colCount++) {
                        if (colCount > 0) {
                            sqlstatement.append(", ");
                        }
                        sqlstatement.append(sourceColumns.get(colCount));
                    }
                    sqlstatement.append(") select ");
                    for (int colCount = 0; colCount < sourceColumns.size(); colCount++) {
                        if (colCount > 0) {
                            sqlstatement.append(", ");
                        }
                        sqlstatement.append(sourceColumns.get(colCount));
                    }
                    sqlstatement.append(" from " + sourceTableName);
                    if (scriptOnly) {
                        statements.add(sqlstatement.toString());
                    } else {
                        // Runs with logging off; see executeStatement.
                        executeStatement(sqlstatement.toString(), false);
                    }
                    commit();
                } catch (RuntimeException e) {
                    rollback();
                    throw e;
                }
            }
        }
    }

    @Override
    protected void commitIfNeeded() {
        // Without transactions nothing is committed here, and Serialized mode also skips the
        // inherited step; reconnectIfNeeded calls the inherited method directly instead.
        if (checkTransactionsSupported()) {
            synchronized (getLockObject()) {
                touchPoller();
                if (getH2Mode() != H2Mode.Serialized) {
                    super.commitIfNeeded();
                }
            }
        }
    }

    @Override
    protected void doCommit() {
        // Both branches end in resetDeferred, so an exclusive Serialized connection is closed
        // after each commit.
        if (checkTransactionsSupported()) {
            synchronized (getLockObject()) {
                touchPoller();
                try {
                    super.doCommit();
                } finally {
                    resetDeferred();
                }
            }
        } else {
            // Wie in super.doCommit laufen ausstehende Batch-Statements noch auf der Verbindung der Transaktion
            flushBatch(false);
            // Drops the thread's session after the batch has been flushed.
            releaseConnection();
            resetDeferred();
        }
    }

    @Override
    protected void doRollback() {
        synchronized (getLockObject()) {
            touchPoller();
            try {
                // Without transactions there is nothing to roll back; the thread's session is
                // released instead.
                if (checkTransactionsSupported()) {
                    super.doRollback();
                } else {
                    setStatementActive(false);
                    releaseConnection();
                }
            } finally {
                resetDeferred();
            }
        }
    }

    @Override
    public String getPassword() {
        // The login password read from the configuration, not the file password.
        return password.getValue();
    }

    @Override
    public String getConnectionInfo() {
        // Built without a password, so the URL shows no CIPHER option; empty while inactive.
        if (isActive()) {
            return "Data: " + buildConnectionUrl(false, "");
        }
        return "";
    }

    @Override
    public void updateBlob(String tableName, String lazyloadFormatString, String[] tableNames, String[] fieldNames, InputStream stream) {
        synchronized (getLockObject()) {
            // The write wrappers here all follow one pattern: mark the write for an exclusive
            // Serialized open, start a transaction, delegate, commit, and on a runtime error roll
            // back and rethrow.
            deferDisconnectLocked();
            startTransaction2();
            try {
                super.updateBlob(tableName, lazyloadFormatString, tableNames, fieldNames, stream);
                commit();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
        }
    }

    @Override
    public void insertRecord(String dataTableName, EtkRecord data) {
        synchronized (getLockObject()) {
            deferDisconnectLocked();
            startTransaction2();
            try {
                super.insertRecord(dataTableName, data);
                commit();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
        }
    }

    @Override
    public void insertRecords(String dataTableName, EtkRecordList updates) {
        synchronized (getLockObject()) {
            deferDisconnectLocked();
            startTransaction2();
            try {
                super.insertRecords(dataTableName, updates);
                commit();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
        }
    }


    @Override
    public void updateRecord(String dataTableName, String[] primaryFields, String[] primaryValues, EtkRecord updateValues) {
        synchronized (getLockObject()) {
            deferDisconnectLocked();
            startTransaction2();
            try {
                super.updateRecord(dataTableName, primaryFields, primaryValues, updateValues);
                commit();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
        }
    }

    @Override
    public void deleteRecordsWhere(String aTable, String[] whereKeys, String[] whereValues, String[] whereNotKeys,
                                   String[] whereNotValues, boolean deleteByLike) {
        synchronized (getLockObject()) {
            deferDisconnectLocked();
            startTransaction2();
            try {
                super.deleteRecordsWhere(aTable, whereKeys, whereValues, whereNotKeys, whereNotValues, deleteByLike);
                commit();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
        }
    }

    @Override
    public void createIndex(String tableName, String[] fieldNames, String[] directions, String[] fieldTypes, String[] nameParts, boolean uniqueIndex) {
        synchronized (getLockObject()) {
            deferDisconnectLocked();
            startTransaction2();
            try {
                super.createIndex(tableName, fieldNames, directions, fieldTypes, nameParts, uniqueIndex);
                commit();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
        }
    }

    @Override
    protected TableInfo getTableInfo(String tableName) {
        // Locks the configuration first, then the lock object.
        synchronized (config) {
            synchronized (getLockObject()) {
                return super.getTableInfo(tableName);
            }
        }
    }

    @Override
    public int countRecords(String tableName) {
        synchronized (getLockObject()) {
            return super.countRecords(tableName);
        }
    }


    /**
     * Kopiert eine Tabelle von einer H2-Datenbank in eine andere.
     *
     * @param oldDatabase existierende Datenbankverbindung
     * @param newDatabase neue DB-Verbindung
     * @param table       zu kopierende Tabelle
     * @param columns     zu verarbeitende Spalten
     */
    public static void copyTable(DBH2Database oldDatabase, DBH2Database newDatabase, String table, List<String> columns) {
        // Read from old database and write into new database
        Set<String> tableNames = oldDatabase.getTableNames();
        // Runs only when the table exists in the source and the two databases use different active
        // paths; otherwise nothing happens.
        if (tableNames.contains(table.toUpperCase()) && (!oldDatabase.getActivePath().equals(newDatabase.getActivePath()))) {
            newDatabase.startTransaction2();
            try {
                DBResultSet dbRecordSet = oldDatabase.createQuery(table, columns.toArray(new String[columns.size()]), null, null, null, null, null, -1, false);
                try {
                    boolean firstRound = true;
                    while (dbRecordSet.next()) {
                        EtkRecord dbRecord = dbRecordSet.getRecord(columns);
                        // The target is emptied only when the first source row arrives, so an
                        // empty source leaves the target unchanged.
                        if (firstRound) {
                            newDatabase.deleteRecords(table, null, null);
                            firstRound = false;
                        }
                        newDatabase.insertRecord(table, dbRecord);
                    }
                } finally {
                    dbRecordSet.close();
                }
                newDatabase.commit();
            } catch (Throwable t) {
                Logger2.log(LogCategory.DATABASE, LogType.ERROR, t.getMessage());
                newDatabase.rollback();
            }
        }
    }

    @Override
    protected SchemaInfo getSchemaInfo() {
        // No schema information is provided for H2.
        return null;
    }

    @Override
    protected CachedInfo getCachedInfo() {
        // Im Serialized-Modus nur einmal laden
        if (getH2Mode() == H2Mode.Serialized) {
            if (cachedInfo == null) {
                cachedInfo = super.getCachedInfo();
            }
            return cachedInfo;
        } else {
            return super.getCachedInfo();
        }
    }

    @Override
    public void executeNative(int executionType, int fromTreeId, int toTreeId, int rootTreeId, String lazyloadFormatString, String parameter)
            throws Exception {
        // Every branch runs inside one transaction; any throwable rolls back and is rethrown
        // wrapped, and an unknown type just commits.
        startTransaction2();
        try {
            switch (executionType) {
                case 1: {
                    // Deletes the TREEID rows whose T_ID does not appear as T_PARENT in TREEMOD.
                    String statement = "delete from " + normalizeTableName("TREEID") + " WHERE NOT (EXISTS (SELECT * FROM " +
                                       normalizeTableName("TREEMOD") + " WHERE (" + normalizeName("T_ID") + " = "
                                       + normalizeName("T_PARENT") + ")))";
                    deferDisconnectLocked();
                    DbSession sqlHandle = null;
                    try {
                        sqlHandle = getSqlConnection();
                        int handle = sqlHandle.prepare(statement);
                        sqlHandle.execute(handle, null);
                    } finally {
                        if (sqlHandle != null) {
                            sqlHandle.release2();
                        }
                    }
                    break;
                }
                case 2: {
                    // New pairs are numbered from the current maximum T_ID plus ROWNUM, starting
                    // just above -2147483648 when TREEID is empty, with at most 10000 per pass.
                    // Example: maximum 5 and three new KATALOG pairs give ids 6, 7 and 8.
                    String statementTreeIDInsert = "insert into " + normalizeTableName("TREEID") +
                                                   " SELECT (select coalesce(max(" + normalizeName("T_ID") + "), " +
                                                   "-2147483648) from " + normalizeTableName("TREEID") + ") + ROWNUM(), k_vari, k_ver FROM " +
                                                   "(select distinct " + normalizeName("K_VARI") + ", " + normalizeName("K_VER") + " FROM " +
                                                   normalizeTableName("KATALOG") + " where not (exists (select 1 from " + normalizeTableName("TREEID") +
                                                   " t where (t.t_vari = " + normalizeName("K_VARI") + ") and (t.t_ver = " + normalizeName("K_VER") + "))) LIMIT 10000)";
                    deferDisconnectLocked();
                    int rowCountBefore = countRecords("TREEID");
                    int rowCountAfter;
                    int handle;
                    DbSession sqlHandle2 = null;
                    try {
                        sqlHandle2 = getSqlConnection();
                        handle = sqlHandle2.prepare(statementTreeIDInsert);
                        // Repeats while a pass added a full 10000 rows. Example: passes adding
                        // 10000 and then 2500 rows give a difference of 2500 on the second pass,
                        // which ends the loop.
                        do {
                            rowCountAfter = rowCountBefore;
                            sqlHandle2.execute(handle, null);
                            rowCountBefore = countRecords("TREEID");
                        } while ((rowCountBefore - rowCountAfter) >= 10000);
                    } finally {
                        if (sqlHandle2 != null) {
                            sqlHandle2.release2();
                        }
                    }
                    break;
                }
                case 3: {
                    // Reads every tree id in the inclusive range fromTreeId..toTreeId.
                    String stmtTreeid =
                            "SELECT t.t_id, t.t_vari, t.t_ver FROM " + normalizeTableName("TREEID") + " t where t.t_id between " + fromTreeId + " and "
                            + toTreeId;
                    Map<Integer, List<Integer>> dependendedNodes = new LinkedHashMap<>();
                    Map<Integer, List<Integer>> parentNodes = new LinkedHashMap<>();
                    SQLResultSet rs = null;
                    DbSession sqlHandle3 = null;
                    try {
                        sqlHandle3 = getSqlConnection();
                        int handle = sqlHandle3.prepare(stmtTreeid);
                        rs = sqlHandle3.executeQuery(handle, null);
                        while (rs.next()) {
                            int treeId = rs.getIntValue("t_id");
                            // The root maps only to itself.
                            if (treeId == rootTreeId) {
                                List<Integer> relatedIds = new ArrayList<>();
                                relatedIds.add(rootTreeId);
                                dependendedNodes.put(rootTreeId, relatedIds);
                                continue;
                            }
                            String variNr = rs.getStringValue("t_vari");
                            String verNr = rs.getStringValue("t_ver");
                            List<Integer> relatedIds = new ArrayList<>();
                            // relatedIds receives every id reachable through KATALOG references
                            // from this variant and version, then the node itself.
                            collectRelatedIds(relatedIds, variNr, verNr);
                            List<Integer> relatedIdsWithRootTreeId = new ArrayList<>();
                            boolean found = false;

                            if (!relatedIds.contains(treeId)) {
                                relatedIds.add(treeId);
                            }
                            // Copies without duplicates while checking whether the root is among
                            // them; only chains that reach the root are kept.
                            for (int id : relatedIds) {
                                if (id == rootTreeId) {
                                    found = true;
                                }
                                if (!relatedIdsWithRootTreeId.contains(id)) {
                                    relatedIdsWithRootTreeId.add(id);
                                }
                            }
                            if (found) {
                                dependendedNodes.put(treeId, relatedIdsWithRootTreeId);
                            }
                        }

                    } catch (Exception e) {
                        throw e;
                    } finally {
                        if (sqlHandle3 != null) {
                            sqlHandle3.release2();
                        }
                    }


                    String stmtFindParents = "SELECT T_PARENT FROM " + normalizeTableName("TREEMOD") + " WHERE T_CHILD = ?";
                    // For each kept child, stored TREEMOD parents already in its chain are removed
                    // from it, since those links exist; parents outside the chain are collected
                    // for deletion. Example: root 1, child 7 with chain [3, 1, 7] and stored
                    // parents 3 and 9: the chain becomes [1, 7] and 9 is queued.
                    for (int child : dependendedNodes.keySet()) {
                        List<Integer> parentNodesOfChild = new ArrayList<>();
                        ParameterList parameter2 = new ParameterList();
                        parameter2.addInt(child);
                        DbSession sqlHandle4 = null;
                        try {
                            sqlHandle4 = getSqlConnection();
                            int handle = sqlHandle4.prepare(stmtFindParents);
                            rs = sqlHandle4.executeQuery(handle, parameter2);
                            while (rs.next()) {
                                // alle gefundenen Ids aus der Kette entfernen
                                List<Integer> list = dependendedNodes.get(child);
                                int index = list.indexOf(rs.getIntAt(1));
                                if (index == -1) {
                                    int value = rs.getIntAt(1);
                                    if (!parentNodesOfChild.contains(value)) {
                                        parentNodesOfChild.add(value);
                                    }
                                } else {
                                    list.remove(index);
                                }
                            }
                            if (!parentNodesOfChild.isEmpty()) {
                                parentNodes.put(child, parentNodesOfChild);
                            }
                        } finally {
                            if (sqlHandle4 != null) {
                                sqlHandle4.release2();
                            }
                        }
                    }


                    // Inserts a (parent, child) row for each id left in the chain; the chain holds
                    // the child itself, so the example inserts (1, 7) and (7, 7). The write flag
                    // is set once, before the first insert.
                    for (int child : dependendedNodes.keySet()) {
                        List<Integer> list = dependendedNodes.get(child);
                        if (!list.isEmpty() && !disconnectDeferred) {
                            deferDisconnectLocked();
                        }
                        String stmtInsert = "INSERT INTO " + normalizeTableName("TREEMOD") + " VALUES (?, ?)";
                        for (Integer parent : list) {
                            ParameterList parameter2 = new ParameterList();
                            parameter2.addInt(parent);
                            parameter2.addInt(child);
                            DbSession sqlHandle4 = null;
                            try {
                                sqlHandle4 = getSqlConnection();
                                int handle = sqlHandle4.prepare(stmtInsert);
                                sqlHandle4.execute(handle, parameter2);
                            } finally {
                                if (sqlHandle4 != null) {
                                    sqlHandle4.release2();
                                }
                            }
                        }
                    }


                    // Deletes each stored link to a parent outside the chain, such as (9, 7) in
                    // the example.
                    for (int child : parentNodes.keySet()) {
                        List<Integer> list = parentNodes.get(child);
                        if (!list.isEmpty() && !disconnectDeferred) {
                            deferDisconnectLocked();
                        }
                        String stmtDelete = "DELETE FROM " + normalizeTableName("TREEMOD") + " WHERE (T_PARENT = ?) and (T_CHILD = ?)";
                        for (Integer parent : list) {
                            ParameterList parameter2 = new ParameterList();
                            parameter2.addInt(parent);
                            parameter2.addInt(child);
                            DbSession sqlHandle4 = null;
                            try {
                                sqlHandle4 = getSqlConnection();
                                int handle = sqlHandle4.prepare(stmtDelete);
                                sqlHandle4.execute(handle, parameter2);
                            } finally {
                                if (sqlHandle4 != null) {
                                    sqlHandle4.release2();
                                }
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // The first delete keeps only TREEMOD rows whose child also has a row with the
                    // root as parent; the second removes rows whose child has no TREEID entry.
                    deferDisconnectLocked();
                    // Alte, ungültige Einträge in TREEMOD löschen
                    String stmtTreemodDelete = "DELETE FROM " + normalizeTableName("TREEMOD") + " WHERE" +
                                               " not (exists (select 1 from " + normalizeTableName("TREEMOD") +
                                               " tm2 where (tm2.t_parent = " + rootTreeId + ") and (tm2.t_child = " + normalizeTableName("TREEMOD") + ".t_child)))";
                    DbSession sqlHandle3 = getSqlConnection();
                    sqlHandle3.execute(sqlHandle3.prepare(stmtTreemodDelete), null);
                    sqlHandle3.release2();

                    stmtTreemodDelete = "DELETE FROM " + normalizeTableName("TREEMOD") + " WHERE" +
                                        " not (exists (select 1 from " + normalizeTableName("TREEID") +
                                        " ti where ti.t_id = t_child))";
                    DbSession sqlHandle5 = null;
                    try {
                        sqlHandle5 = getSqlConnection();
                        sqlHandle5.execute(sqlHandle5.prepare(stmtTreemodDelete), null);
                    } finally {
                        if (sqlHandle5 != null) {
                            sqlHandle5.release2();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            commit();
        } catch (Throwable ex) {
            rollback();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Recursive depth-first walk over KATALOG references, starting from a variant/version pair.
     * Ids already in relatedIds are not followed again, so cycles end. SQL errors are logged and
     * passed on, so the caller rolls back the whole transaction.
     */
    private void collectRelatedIds(List<Integer> relatedIds, String variNr, String verNr) {
        // Selects the KATALOG rows whose K_SACH/K_SVER equal the given pair, excluding rows that
        // point to themselves, and maps their K_VARI/K_VER pair to a TREEID id through the join.
        String insertStmt = "SELECT distinct ka." + normalizeName("K_VARI") + ", " +
                            "ka." + normalizeName("K_VER") + ", ti.t_id FROM " +
                            normalizeTableName("KATALOG") + " ka INNER JOIN " +
                            normalizeTableName("TREEID") + " ti on (ti.t_vari = ka.k_vari) and (ti.t_ver = ka.k_ver) " +
                            "WHERE (" + normalizeName("K_SACH") + " = ?) " +
                            "and (" + normalizeName("K_SVER") + " = ?) and " +
                            "((" + normalizeName("K_SACH") + " <> " + normalizeName("K_VARI") + ") or " +
                            "(" + normalizeName("K_SVER") + " <> " + normalizeName("K_VER") + "))";
        List<String> dependentNodes = new ArrayList<>();

        DbSession sqlHandle3 = getSqlConnection();
        try {
            int handle = sqlHandle3.prepare(insertStmt);
            ParameterList parameter2 = new ParameterList();
            parameter2.addString(variNr);
            parameter2.addString(verNr);

            SQLResultSet rs = sqlHandle3.executeQuery(handle, parameter2);
            try {
                while (rs.next()) {
                    // Pairs are kept tab-joined and followed only after this session is released,
                    // so the recursion never holds more than one session from this method; an id
                    // already present is skipped.
                    String value = StringUtil.joinTabs(new String[]{rs.getStringAt(1), rs.getStringAt(2)});
                    if (!relatedIds.contains(rs.getIntAt(3))) {
                        dependentNodes.add(value);
                        relatedIds.add(rs.getIntAt(3));
                    }
                }
            } catch (Exception e) {
                throw e;
            } finally {
                sqlHandle3.release2();
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e);
            throw new RuntimeException(e);
        }
        // Collect all dependend keys
        for (String key : dependentNodes) {
            String[] elements = StringUtil.splitTabs(key);
            collectRelatedIds(relatedIds, elements[0], elements[1]);
        }
    }

    protected Object getLockObject() {
        // Only Serialized mode returns a shared lock; the other modes get a new object on each
        // call, so blocks synchronized on it do not exclude one another there.
        if (getH2Mode() == H2Mode.Serialized) {
            return connectionLock;
        } else {
            return new Object();
        }
    }

    @Override
    protected Set<String> getCaseInsensitiveColumns(String tableName) {
        // The table name is upper-cased to match INFORMATION_SCHEMA; errors are logged and yield
        // the columns found so far.
        String statement = "select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = ?" +
                           " and TYPE_NAME = 'VARCHAR_IGNORECASE'";
        DbSession sqlHandle = getSqlConnection();
        Set<String> result = new HashSet<>();
        SQLResultSet resultSet = null;
        try {
            ParameterList parameters = new ParameterList();
            parameters.addString(tableName.toUpperCase());
            resultSet = sqlHandle.executeQuery(sqlHandle.prepare(statement), parameters);
            while (resultSet.next()) {
                String columnName = resultSet.getStringAt(1);
                result.add(columnName);
            }
        } catch (SQLException e) {
            Logger2.getInstance().handleException(e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                }
            }
            if (sqlHandle != null) {
                sqlHandle.release2();
            }
        }
        return result;
    }

    @Override
    protected Set<String> getNullableColumns(String tableName) {
        Set<String> result = new HashSet<String>();
        DbSession sqlHandle = getSqlConnection();
        SQLResultSet resultSet = null;
        try {
            ParameterList parameters = new ParameterList();
            parameters.addString(tableName.toUpperCase());
            // Selects the columns with IS_NULLABLE = 'YES' in the same way as
            // getCaseInsensitiveColumns, including the upper-cased table name and the error
            // handling.
            resultSet = sqlHandle.executeQuery(sqlHandle.prepare("select column_name from  INFORMATION_SCHEMA.COLUMNS  WHERE (table_name = ?) and (IS_NULLABLE='YES')"), parameters);
            while (resultSet.next()) {
                String fieldsName = resultSet.getStringAt(1);
                result.add(fieldsName);
            }
        } catch (SQLException e) {
            Logger2.getInstance().handleException(e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                }
            }
            if (sqlHandle != null) {
                sqlHandle.release2();
            }
        }
        return result;
    }

    private void touchPoller() {
        // Called on every connection request and on commit and rollback; outside Serialized mode
        // the poller is null and nothing happens.
        if (poller != null) {
            poller.touch();
        }
    }

    /**
     * Beginn (<code>true</code>) oder Ende (<code>false</code>) einer Anweisung: beides zählt für den Poller im
     * Serialized-Modus als Aktivität, so dass er die Verbindung nicht dazwischen trennt.
     */
    private void setStatementActive(boolean active) {
        touchPoller();
    }

    /**
     * Ohne Transaktionen hält der Thread keine Transaktionsverbindung; eine noch gehaltene wird freigegeben, bevor eine
     * Verbindung direkt aus dem Pool geholt wird.
     */
    private void releaseConnection() {
        PerThreadState threadState = getThreadState();
        DbSession transaction = threadState.getTransaction();
        if (transaction != null) {
            threadState.setTransaction(null);
            // Mit dem Pool schon geschlossen (Trennen ohne Umschalten, z.B. durch den Poller): nichts zurückzurollen oder freizugeben
            if (transaction.getConnection2().getConnection() != null) {
                transaction.release2();
            }
        }
    }

    /**
     * Schlüssel der Dateiverschlüsselung; leer, wenn die Datenbankdateien nicht verschlüsselt sind.
     */
    @Override
    public String getSecurityInfo() {
        return cryptPassword.getValue();
    }

    /**
     * Switches H2's undo log (1 or 0) and transaction log (2 or 0) for the whole database through
     * this session; failures are only debug-logged, so the caller proceeds either way.
     */
    public void setLogging(DbSession sqlHandle, boolean value) {
        int handle;
        try {
            handle = sqlHandle.prepare("SET UNDO_LOG " + (value ? "1" : "0"));
            sqlHandle.execute(handle, null);

            handle = sqlHandle.prepare("SET LOG " + (value ? "2" : "0"));
            sqlHandle.execute(handle, null);
        } catch (Exception e) {
            Logger2.log(LogCategory.SQL, LogType.DEBUG, e);
        }
    }


}
