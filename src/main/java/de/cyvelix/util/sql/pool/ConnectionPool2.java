/*
 * A JDBC connection pool that keeps an ordered set of free connections and a set of busy ones, and
 * uses a background creator thread to open, check and trim connections. A request polls the free
 * set under lockGet and checks a connection with a per-type validation query if it is stale. When
 * the set is empty, the request starts the creator thread if needed and polls every 5 ms until a
 * connection appears, the pool dies, an interrupt is older than 10 seconds, or creation has
 * failed. Returned connections go back to the free set marked pending, and the creator thread
 * retests them. destroy stops both helper threads, then closes every connection while holding all
 * four locks in order.
 */
package de.cyvelix.util.sql.pool;

import de.cyvelix.framework.utils.ActivationTracker;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.sets.OrderedSet;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.SQLConnection;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.misc.CharsetCodec;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.BufferUnderflowException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.WeakHashMap;

import org.h2.engine.Database;
import org.h2.engine.Engine;

/**
 * Fields such as dbType, name, logger, initialized, pooled, serverProperties, propsLoaded and the
 * shared support registry come from ConnectionPool and are used here without declaration.
 */
public class ConnectionPool2 extends ConnectionPool {

    // Lock obtain sequence
    //   1. lockCreate
    //   2. lockGet
    //   3. lockRelease
    //   4. lockPending
    private Object lockCreate = new Object();
    /**
     * lockGet guards taking connections from the free set, lockRelease guards returning them,
     * lockPending guards the creator thread's retest of pending connections, and lockCreate
     * serialises driver loading and physical connection setup.
     */
    private Object lockGet = new Object();
    private Object lockRelease = new Object();
    private Object lockPending = new Object();

    /**
     * Kept in insertion order: requests take from the front with pollFirst, returned connections
     * are appended at the end, and the creator thread trims from the back with pollLast.
     */
    private final ConnectionList freeConnections = new ConnectionList();
    /**
     * Holds connections handed out by getConnectionInternal until closeConnection removes them;
     * resetConnections flags every member so it is discarded on return.
     */
    private final ConnectionList busyConnections = new ConnectionList();
    /**
     * Records last-validated timestamps and a pending set of connections that the creator thread
     * must retest before they are trusted again.
     */
    private final ConnectionTracker connectionTracker = new ConnectionTracker();
    private AuthLogger connectionLogger; /* Logging for connections... kann von "normal" logging sein, oder auf ein extra Logging geschaltet werden */
    private String driverClassName;
    private String jdbcUrl;
    private String userName;
    /**
     * Wrapped in SecureString; the plain value is read only through getPassword when DriverManager
     * opens a connection.
     */
    private SecureString password;
    /**
     * closeConnection compares against this: a connection returned while 100 are already free is
     * closed instead of kept.
     */
    private int maxFreeConnections = 100; /* Maximale Anzahl freier Verbindungen, die im Pool gehalten werden */
    /**
     * Zero or negative means no limit, because every check is written as maxConnections > 0 &&
     * total >= maxConnections.
     */
    private int maxConnections; /* if set, defines the maximal number of connections to create */

    /**
     * Volatile because requesting threads replace it under lockGet while destroy reads it without
     * any lock.
     */
    private volatile ConnectionCreatorThread creatorThread; /* Neuer Thread, der im Hintergrund geöffnet wird (polliert), wenn keine Verbindung mehr in der "free"-list ist */
    private boolean retryOnFailure = false; /* Soll es mehrere Versuche geben eine Verbindung aufzubauen? */
    /**
     * Volatile because the creator thread sets it and a requesting thread reads it in its 5 ms
     * polling loop in getConnectionInternal.
     */
    private volatile boolean connectionFailed = false; /* Wird gesetzt, wenn der Verbindungsaufbau fehlgeschlagen ist */
    /**
     * Insertion order sets the order in which new connections run these statements, and an
     * identical statement added twice is stored once.
     */
    private final Set<SecureString> initStatements = new LinkedHashSet<SecureString>();
    private PoolLogThread logThread = null; /* This Thread just outputs the connection count of the pool every x minutes. */

    /**
     * Records the stack traces of activation and deactivation so assertAlive can describe when the
     * pool was shut down.
     */
    private ActivationTracker traceLog = new ActivationTracker();


    /**
     * Creates a connection pool for the given JDBC driver and URL
     *
     * @param logger           Logger
     * @param connectionLogger Logger for logging connection infos or null if normal logger should be used
     * @throws ConnectionPoolException
     */
    public ConnectionPool2(int dbType, final String driverClassName, final String catalog, final String jdbcUrl, final String username, final String password,
                           final String oracleDBO, int maxConnections, final AuthLogger logger, final AuthLogger connectionLogger,
                           final boolean retryOnFailure, final int logEveryMinute, final String name, boolean pooled) throws ConnectionPoolException {
        super(name, dbType, catalog, oracleDBO, pooled, logger);
        this.connectionLogger = connectionLogger != null ? connectionLogger : logger;
        this.driverClassName = driverClassName;
        this.jdbcUrl = jdbcUrl;
        this.userName = username;
        // The plain password string is wrapped at once and only the SecureString is kept.
        this.password = new SecureString(password);
        this.serverProperties = new Properties();
        this.retryOnFailure = false;
        this.maxConnections = maxConnections;
        this.pooled = pooled;
        // Must be set before the first openConnection below, otherwise assertAlive inside
        // getConnectionInternal would reject the request.
        initialized = true;
        logCreated(Utils.getCurrentThreadStackTrace());
        SQLConnection con = null;
        try {
            // Server properties are loaded once, guarded by the inherited propsLoaded flag; later
            // pools skip the probe connection.
            if (!propsLoaded.getValue().booleanValue()) {
                try {
                    // Only types 1, 2, 3 and 6 open a probe connection; for the other types
                    // loadServerProps receives null.
                    if (dbType == 2 || dbType == 1 || dbType == 3 || dbType == 6) {
                        // Goes through the normal pool path, so this already starts the creator
                        // thread that opens the first physical connection.
                        con = openConnection();
                    }
                    loadServerProps(con);
                } catch (Throwable e) {
                    if (!retryOnFailure) {
                        // Stops the creator thread that the probe request may have started, so it
                        // does not keep retrying for a pool that failed to build.
                        destroy(); // Sonst hängen im ConnectionThread
                    }
                    if (e instanceof ConnectionPoolException) {
                        // ConnectionPoolException is rethrown unchanged; any other Throwable,
                        // including Errors, is wrapped.
                        throw (ConnectionPoolException)e;
                    } else {
                        throw new ConnectionPoolException(e);
                    }
                }
            }
        } finally {
            if (con != null) {
                // Returns the probe connection through closeConnection, so it normally stays in
                // the free set for reuse instead of being closed physically.
                closeConnection(con);
            }
        }
        if (name != null) {
            this.name = name;
        }
        // The log thread exists only with a positive interval and a connection logger level of at
        // least 1.
        if (logEveryMinute > 0 && this.connectionLogger.getLogLevel() >= 1) {
            String threadName = getPoolName2();
            // The thread holds the pool only through a WeakReference, so it does not keep an
            // abandoned pool reachable and ends once the pool is collected.
            logThread = new PoolLogThread(new WeakReference<ConnectionPool2>(this), threadName, logEveryMinute);
            logThread.setDaemon(true);
            logThread.start();
            this.connectionLogger.debug(logThread.getName() + ": started!");
        }
        // Registers this pool in the shared support collection; destroy removes it again in its
        // finally block.
        support.add(this);
        if (this.connectionLogger != null) {
            this.connectionLogger.info("Connection pool added (name=" + name + "). Current number of pools: " + support.size());
        }
    }

    @Override
    public boolean getInitialized() {
        return this.initialized;
    }

    /**
     * Add an SQL string to be executed on the initialization of a new connection
     *
     * @param statement
     */
    @Override
    public void setPoolName(final String statement) {
        // Takes all four locks in the documented order, stores the statement and calls
        // resetConnections. Free connections are then closed and busy ones flagged, so every
        // connection handed out later has run the new statement. The nested re-locking inside
        // resetConnections works because Java monitors are reentrant.
        synchronized (lockCreate) {
            synchronized (lockGet) {
                synchronized (lockRelease) {
                    synchronized (lockPending) {
                        initStatements.add(new SecureString(statement));
                        resetConnections();
                    }
                }
            }
        }
    }

    private void setSnapshotIsolation(final SQLConnection connection, boolean pooled) throws SQLException {
        // Runs only for pooled pools whose inherited snapshot setting is on;
        // createPhysicalConnection passes the pool's own pooled flag.
        if (pooled && isSnapshotIsolationEnabled()) {
            final Statement statement = connection.createStatement();
            statement.execute("SET TRANSACTION ISOLATION LEVEL SNAPSHOT");
            statement.close();
        }
    }

    private void setNamesUtf8(final SQLConnection connection) throws SQLException {
        // Only database type 2 gets this statement on each new physical connection.
        if (dbType == 2) {
            final Statement statement = connection.createStatement();
            statement.execute("SET NAMES 'utf8'");
            statement.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Finalizer is unreliable! Still we try to destroy the pool...
        try {
            // destroy returns at once if the pool was already destroyed, so finalizing a closed
            // pool only logs.
            destroy();
        } catch (Throwable t) {
            // ignored
        } finally {
            if (connectionLogger != null) {
                connectionLogger.info("Connection pool finalized (name=" + getPoolName2() + ")");
            }
        }
        super.finalize();
    }


    @Override
    public void close() {
        this.destroy();
    }

    @Override
    public void destroy() {
        // The initialized flag makes repeated calls no-ops. Clearing it first also ends the
        // creator thread loop, stops createPhysicalConnection from looping, and makes waiting
        // requesters throw.
        if (!initialized) {
            return;
        }
        initialized = false;
        logDestroyed(Utils.getCurrentThreadStackTrace());
        try {
            // Shutdown Log-Thread
            if (logThread != null) {
                // Interrupts, then polls every 100 ms until the log thread has ended; the thread
                // exits when its sleep is interrupted.
                logThread.interrupt(); // give interrupt signal
                while (logThread.isAlive()) {
                    CharsetCodec.sleep(100L);
                }
                if (connectionLogger != null) {
                    connectionLogger.info(logThread.getName() + ": stopped!");
                }
            }

            {
                // Copied to a local so the volatile field cannot change between the null check,
                // the interrupt and the join.
                Thread localThread = creatorThread;
                if (localThread != null) {
                    // interrupt the creator thread and wait for it to end
                    localThread.interrupt();
                    try {
                        localThread.join();
                    } catch (InterruptedException e) {
                        // If this thread is interrupted while joining, it interrupts the creator
                        // thread again and stops waiting for it.
                        localThread.interrupt();
                    }
                }
            }

            // Now close all connections
            synchronized (lockCreate) {
                synchronized (lockGet) {
                    synchronized (lockRelease) {
                        synchronized (lockPending) {
                            // Copies are closed instead of the live sets, so closeConnection2
                            // never works on a set being iterated; busy connections are closed
                            // too, even while callers still hold them.
                            List<SQLConnection> allConnection = new ArrayList<SQLConnection>(busyConnections.copyAll());
                            allConnection.addAll(freeConnections.copyAll());
                            for (SQLConnection conn : allConnection) {
                                closeConnection2(conn);
                            }
                            busyConnections.clear();
                            freeConnections.clear();
                        }
                    }
                }

                // Warten bis alle H2 Log Writers gestoppt wurden.
                if (dbType == 4 && !jdbcUrl.contains("ACCESS_MODE_DATA=r")) {
                    for (Thread t : Utils.getActiveThreads()) {
                        if (t.isAlive() && !t.isInterrupted() && t.getName().startsWith("H2 Log Writer")) {
                            try {
                                t.join(250); //gebe eine Viertel Sekunde je Thread zum Stoppen
                            } catch (InterruptedException e) {
                                t.interrupt();
                            }
                        }
                    }
                }
            }
        } finally {
            // In finally, so the pool leaves the registry even when closing connections or joining
            // threads throws.
            support.remove(this);
            if (this.connectionLogger != null) {
                this.connectionLogger.info("Connection pool removed (name=" + getPoolName2() + "). Current number of pools: " + support.size());
            }
        }
    }

    /**
     * Just activates the tracing info
     *
     * @param stackTrace
     */
    private void logCreated(String stackTrace) {
        // The trace name comes from getPoolName, which returns the JDBC URL, not the configured
        // pool name.
        traceLog.setName(getPoolName());
        traceLog.setActive(true, "", stackTrace);
    }


    private void logDestroyed(String stackTrace) {
        traceLog.setActive(false, "", stackTrace);
    }

    @Override
    public DbSession openSqlHandle() throws ConnectionPoolException {
        // Wraps a connection from the pool, so the session blocks until a free connection exists
        // or the request fails.
        return new DbSession(logger, this, openConnection(), getDbType());
    }

    @Override
    public DbSession wrapConnection(SQLConnection connection) throws ConnectionPoolException, SQLException {
        return new DbSession(logger, this, connection, getDbType(), false, true);
    }

    @Override
    public DbSession openMetadataHandle() throws ConnectionPoolException, SQLException {
        // Uses openMetadataConnection, so the session's connection is always validated and has
        // autocommit off.
        return new DbSession(logger, this, openMetadataConnection(), getDbType());
    }

    @Override
    public SQLConnection openConnection() throws ConnectionPoolException {
        return getConnectionInternal(false);
    }

    /**
     * Loops until it returns a connection or throws. backupConnection forces the validation query
     * on a reused connection. Each pass holds lockGet, so concurrent requesters are served one at
     * a time.
     */
    private SQLConnection getConnectionInternal(boolean backupConnection) throws ConnectionPoolException {
        SQLConnection con = null;
        // Cleared per request so only a creation failure reported while this request waits makes
        // it throw.
        connectionFailed = false;
        long interruptTime = -1;
        try {
            while (true) {
                synchronized (lockGet) {
                    // Checked on every pass, so a pool destroyed while a caller waits makes the
                    // caller throw instead of waiting forever.
                    assertAlive();
                    con = freeConnections.pollFirst();
                    if (con != null) {
                        // Zuerst Verbindung testen (mit Timeout), falls dabei alles schiefgeht, verwerfen wir die Verbindung
                        boolean testConnectionWithValidationQuery = backupConnection || connectionTracker.isTimedOut(con, 10 * 1000);
                        if (con.isTraceEnabled()) {
                            // Die Verbindung ist als veraltet markiert, wir verwerfen die Verbindung
                            closeConnection2(con);
                        } else if (!testConnectionWithValidationQuery || testConnection(con, true)) {
                            busyConnections.add(con);
                            // Always enable autocommit
                            con.setAutoCommit(true);
                            return con;
                        } else {
                            // Test fehlgeschlagen, die Verbindung wird verworfen
                            closeConnection2(con);
                            // Sleeps one second after a failed test while still holding lockGet,
                            // so other requesters wait too before the loop tries the next
                            // connection.
                            CharsetCodec.sleep(1000L);
                        }
                    } else {
                        // Wenn zu wenig Verbindungen zur Verfügung stehen, mind. 1 neu erstellen, abhängig von der Anzahl und dem Status der Verbindungen.
                        if (!(maxConnections > 0 && totalConnectionCount() >= maxConnections)
                                && (creatorThread == null || !creatorThread.isAlive())) {
                            // Zunächst erstellt ein Hintergrund-Thread neue Verbindungen, wir starten den Thread falls nötig.
                            creatorThread = new ConnectionCreatorThread();
                            creatorThread.start();
                        }
                        // Ein Interrupt beendet das Warten erst, wenn der Pool nicht mehr aktiv ist oder der Interrupt länger als 10 Sekunden zurückliegt.
                        try {
                            // The sleep holds lockGet, so during a wait only this requester polls,
                            // and the creator thread adds connections without this lock.
                            Thread.sleep(5); // Wait for poll-free-connection-creator thread to produce next free connection!
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt(); // re-set the interrupt again
                            if (interruptTime == -1) {
                                interruptTime = System.currentTimeMillis();
                            }
                        }
                        // Example: first interrupt at 1000 ms; the request keeps waiting while the
                        // pool is alive and throws on the first pass at or after 11000 ms.
                        if (Thread.currentThread().isInterrupted() && (!initialized ||
                                (interruptTime != -1 && System.currentTimeMillis() - interruptTime >= 10 * 1000))) {
                            throw new ConnectionPoolException("ConnectionPool.getConnection(): calling thread \"" + Thread.currentThread().getName() + "\" for connection pool \"" + getPoolName2() + "\" was interrupted e.g. during shutdown");
                        }
                        // Set by createPhysicalConnection on the creator thread when a connection
                        // attempt fails without retry.
                        if (connectionFailed) {
                            throw new ConnectionPoolException("Failed to connect to database. Check log for details.");
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            // Every exception is logged with its stack trace and rethrown as a new
            // ConnectionPoolException carrying only the message, including
            // ConnectionPoolExceptions thrown above.
            logError(logger, "ConnectionPool.getConnection(): " + Utils.getStackTraceString(ex));
            throw new ConnectionPoolException(ex.getMessage());
        }
    }

    /**
     * Tests the connection with the validation query.
     *
     * @param connection      The connection to check
     * @param updateTimestamp Whether the last-used timestamp should be updated after a successful test
     * @return <code>true</code> if the connection is properly working
     */
    private boolean testConnection(SQLConnection connection, boolean updateTimestamp) {
        // Runs the type's validation query and reads one row. The borrow path passes
        // updateTimestamp true; the creator thread passes false and sets the timestamp itself
        // through addFreeConnection. Only SQLException is turned into false, so the
        // RuntimeException for an unknown type propagates.
        try {
            // Probiere Connection über einen Statement-Test
            try (Statement statement = connection.createStatement()) {
                try (ResultSet resultSet = statement.executeQuery(getValidationQuery())) {
                    resultSet.next();
                }
                // Statement-Test war erfolgreich!
                if (updateTimestamp) {
                    connectionTracker.updateTimestamp(connection, System.currentTimeMillis());
                }
                return true;
            }
        } catch (SQLException e) {
            logError(logger, "ConnectionPool.testConnectionWithValidationQuery() connection is not valid: " + e.toString());
            return false;
        }
    }

    private String getPoolName2() {
        // Falls back to "default" when no name was configured; used in thread names and log lines.
        return StringUtil.allEmpty(new String[]{name}) ? "default" : name;
    }

    private int totalConnectionCount() {
        // The two sizes are read under separate list locks, so the sum can be briefly inconsistent
        // while connections move between the sets.
        return busyConnections.size() + freeConnections.size();
    }

    /**
     * Opens a new physical connection
     *
     * @param testAndAddToPool : Whether to test the connection and add it to the available connections
     * @return : The new connection
     */
    private SQLConnection createPhysicalConnection(boolean testAndAddToPool) throws ConnectionPoolException {
        // The loop repeats only on the retry paths below; if the thread is interrupted or the pool
        // is destroyed, it ends with null.
        while (!Thread.currentThread().isInterrupted() && initialized) {
            Connection con = null;
            try {
                SQLConnection result = null;
                // Held across driver loading, connecting and initialisation, so at most one
                // physical connection is set up at a time.
                synchronized (lockCreate) {
                    loadDriver(driverClassName, jdbcUrl);
                    con = DriverManager.getConnection(jdbcUrl, userName, getPassword());
                    result = new SQLConnection(con, logger);
                    ensureServerProps(result);
                    // Snapshot isolation only for pooled connections
                    setSnapshotIsolation(result, pooled);
                    setNamesUtf8(result);
                    // Maybe perform an initialize statement
                    if (!initStatements.isEmpty()) {
                        // All init statements run on one Statement in insertion order; an
                        // SQLException here goes to the handler below.
                        Statement st = result.createStatement();
                        for (SecureString stmt : initStatements) {
                            st.execute(stmt.getPlainValue());
                        }
                        st.close();
                    }
                    if (testAndAddToPool) {
                        // A new connection that fails validation is closed and null is returned,
                        // without another attempt in this call.
                        if (!testConnection(result, false)) {
                            result.close();
                            return null;
                        }
                        // Adding with a timestamp makes the connection visible to the next
                        // pollFirst and exempt from the 10 s recheck.
                        addFreeConnection(result);
                    }
                }
                return result;
            } catch (java.sql.SQLException ex) {
                // Closes the raw connection if DriverManager returned one, so a failed setup step
                // does not leave it open.
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException closeEx) {
                        // ignored
                    }
                }
                Exception exception = null;
                // For types 4 and 5, a message containing the marker text is replaced by a generic
                // one, so it is neither printed nor passed on.
                if ((dbType == 4 || dbType == 5) && ex.getMessage().contains("--hide--")) {
                    exception =
                            new Exception("H2 Exception with sensitive information has ocurred. For security reasons the original error message has been suppressed.");
                } else {
                    ex.printStackTrace();
                    exception = ex;
                }
                // Bei einem Verbindungsfehler die verfügbaren H2-Datenbanken ausgeben
                if (con != null && (dbType == 4 || dbType == 5)) {
                    System.out.println("jdbcURL: " + jdbcUrl);
                    try {
                        Field field = Engine.class.getDeclaredField("databases");
                        field.setAccessible(true);
                        HashMap<String, Database> databases = (HashMap<String, Database>)field.get(Engine.getInstance());
                        System.out.println("Available H2 databases:");
                        if (databases != null) {
                            for (Database db : databases.values()) {
                                System.out.println(" " + db.getName() + " is readOnly " + db.isReadOnly() + "; number of sessions " + db.getSessionCount());
                            }
                        }
                    } catch (Exception e) {
                        logError(logger, "Error while fetching available H2 databases:\n" + Utils.getCurrentThreadStackTrace());
                    }
                }
                if (retryOnFailure) {
                    logError(logger, "No physical connection or connection refused! Retrying in 30 seconds. (" + jdbcUrl + ")");
                    // After a 30 s pause the loop tries again, unless CharsetCodec.sleep returns
                    // true, in which case the method returns null.
                    if (CharsetCodec.sleep(30000L)) {
                        return null;
                    }
                } else {
                    // Setting the flag before throwing lets a requester polling in
                    // getConnectionInternal stop waiting and fail as well.
                    connectionFailed = true;
                    throw new ConnectionPoolException(exception.getMessage());
                }
            } catch (UnsupportedClassVersionError ex) {
                // This error and the UnsatisfiedLinkError below always throw, whatever the retry
                // setting.
                System.out.println("Database JDBC driver is incompatible with the java version (" + System.getProperty("java.version") + ") in use!");
                System.out.println("MSSQL JDBC driver for Java 1.5 can be copied from WEB-INF/lib.java5/sqljdbc.jar to WEB-INF/lib.");
                throw new ConnectionPoolException(ex.getMessage());
            } catch (UnsatisfiedLinkError ex) {
                logError(logger, "Database JDBC driver was not loaded correctly. If you use MSSQL with windows authentication, then check the Sqljdbc_auth.dll");
                throw new ConnectionPoolException(ex.getMessage());
            } catch (NumberFormatException ex) {
                logError(logger, "NumberFormatException. Can occur while parsing the port. Check the port field for spaces (" + jdbcUrl + ")");
                // With retries on, this case and the two below go straight back to the loop with
                // no pause between attempts.
                if (!retryOnFailure) {
                    connectionFailed = true;
                    throw new ConnectionPoolException(ex.getMessage());
                }
            } catch (BufferUnderflowException ex) {
                logError(logger, "BufferUnderflowException. Can occur when MySQL Server blocks your hostname (" + jdbcUrl + ")");
                if (!retryOnFailure) {
                    connectionFailed = true;
                    throw new ConnectionPoolException(ex.getMessage());
                }
            } catch (IndexOutOfBoundsException ex) {
                logError(logger, "IndexOutOfBoundsException. Can occur if the wrong database type is selected(" + jdbcUrl + ")");
                if (!retryOnFailure) {
                    connectionFailed = true;
                    throw new ConnectionPoolException(ex.getMessage());
                }
            }
        }
        return null;
    }

    private void addFreeConnection(SQLConnection connection) {
        // The timestamp marks the connection as just validated and, through updateTimestamp,
        // removes it from the pending set.
        freeConnections.add(connection);
        connectionTracker.updateTimestamp(connection, System.currentTimeMillis());
    }

    private void markFreeConnection(SQLConnection connection) {
        // The timestamp is left unchanged and the connection is marked pending, so the creator
        // thread retests it; until then the borrow path also tests it if its last validation is
        // older than 10 s.
        connectionTracker.addPending(connection); // Just mark as pending
        freeConnections.add(connection);
    }

    /**
     * Lädt die Treiberklasse und registriert den Treiber, falls noch keiner die URL akzeptiert
     *
     * @return <code>true</code>, Treiber wurde geladen<br>
     *         <code>false</code>, Treiber war bereits geladen
     * @throws ConnectionPoolException
     * @throws SQLException
     */
    private static boolean loadDriver(final String driverClassName, final String jdbcUrl) throws ConnectionPoolException, SQLException {
        // Class.forName loads the driver class. If no registered driver accepts the URL, a new
        // instance is registered and true is returned. Otherwise the interrupt-timer step runs and
        // false is returned.
        try {
            final Class<?> clazz = Class.forName(driverClassName);
            // Alle Treiber durchlaufen und checken ob der gewünschte Treiber verfügbar ist.
            Enumeration<Driver> drivers = DriverManager.getDrivers();
            Driver matchingDriver = null;
            while (drivers.hasMoreElements()) {
                final Driver d = drivers.nextElement();
                if (d.acceptsURL(jdbcUrl)) {
                    matchingDriver = d;
                    break;
                }
            }
            // Verfügbarkeit checken...
            if (matchingDriver == null) {
                // Uses the deprecated no-argument newInstance, so constructor failures arrive as
                // the InstantiationException or IllegalAccessException handled below.
                DriverManager.registerDriver((Driver)clazz.newInstance());
                return true;
            }
            // Workaround für den InterruptTimer des Oracle Treibers
            fixOracleInterruptTimer(driverClassName);
            return false;
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
            System.out.println("Database classes \"" + driverClassName + "\" not found!");
            System.out.println("MySQL DB classes can be downloaded via the DeployTool (\"SQL Tool\"=>\"MySQL Tools\").");
            System.out.println("Oracle classes must be copied from the Oracle distribution.");
            throw new ConnectionPoolException(classNotFoundException.getMessage());
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
            System.out.println("Database driver \"" + driverClassName + "\" can not be initialized!");
            throw new ConnectionPoolException(instantiationException.getMessage());
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
            System.out.println("Database driver \"" + driverClassName + "\" can not be accessed!");
            throw new ConnectionPoolException(illegalAccessException.getMessage());
        }
    }

    private static void fixOracleInterruptTimer(String driverClassName) {
        // Acts only for the exact driver class name compared here. Through reflection it clears
        // the final modifier of the handler's static timer field. If the timer's thread no longer
        // accepts new tasks, it stores a fresh daemon Timer. ClassNotFoundException is silent; any
        // other Throwable is printed.
        if (driverClassName.equals("oracle.jdbc.OracleDriver")) {
            try {
                Class<?> handler = Class.forName("oracle.net.nt.TimeoutInterruptHandler");
                if (handler != null) {
                    Field field = handler.getDeclaredField("INTERRUPT_TIMER");
                    if (field != null) {
                        // Cheat! adjust the "final" modifier, so we can overwrite the static member
                        field.setAccessible(true);
                        Field modifiersField = Field.class.getDeclaredField("modifiers");
                        modifiersField.setAccessible(true);
                        modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                        Timer timer = (Timer)field.get(handler);
                        if (timer != null) {
                            Field f = timer.getClass().getDeclaredField("thread");
                            if (f != null) {
                                f.setAccessible(true);
                                Object soleTimerThread = f.get(timer);
                                if (soleTimerThread != null) {
                                    f = soleTimerThread.getClass().getDeclaredField("newTasksMayBeScheduled");
                                    if (f != null) {
                                        f.setAccessible(true);
                                        final boolean newTasksMayBeScheduled = (Boolean)f.get(soleTimerThread);
                                        if (!newTasksMayBeScheduled) {
                                            field.set(null, new Timer("InterruptTimer", true));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable classNotFoundException) {
                // ClassNotFoundException wird nicht ausgegeben (Oracle Treiber nicht vorhanden)
                if (!(classNotFoundException instanceof ClassNotFoundException)) {
                    classNotFoundException.printStackTrace();
                }
            }
        }
    }

    private static String getDriverVersion(final String driverClassName, final String jdbcUrl) throws SQLException, ConnectionPoolException {
        // Loads the driver first, so DriverManager.getDriver finds one for the URL; a driver with
        // major 4 and minor 2 gives "4.2".
        loadDriver(driverClassName, jdbcUrl);
        final Driver drv = DriverManager.getDriver(jdbcUrl);
        return drv.getMajorVersion() + "." + drv.getMinorVersion();
    }

    /**
     * Opens a metadata connection with autocommit disabled
     *
     * @return the connection
     */
    @Override
    protected SQLConnection openMetadataConnection() throws ConnectionPoolException {
        // Passing true forces the validation query even on a recently used connection, then
        // autocommit is switched off after getConnectionInternal turned it on.
        final SQLConnection connection = getConnectionInternal(true);
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new ConnectionPoolException(e);
        }
        return connection;
    }

    private void resetConnections() {
        // Reset and re-initialize all currently open free connections. Trace enable all busy connections
        synchronized (lockCreate) {
            synchronized (lockGet) {
                synchronized (lockRelease) {
                    synchronized (lockPending) {
                        // Free connections are closed physically and the set is cleared. Busy ones
                        // are only flagged, so closeConnection discards them on return and
                        // getConnectionInternal discards any flagged one it finds.
                        for (SQLConnection freeConnection : freeConnections.copyAll()) {
                            closeConnection2(freeConnection);
                        }
                        freeConnections.clear();

                        // Schalte Traceflag für alle busyConnections ein -> diese werden beim Zurückgeben verworfen
                        for (SQLConnection busyConnection : busyConnections.copyAll()) {
                            busyConnection.setTraceEnabled(true);
                        }
                    }
                }
            }
        }
    }

    private void closeConnection2(SQLConnection connection) {
        try {
            // Tracking is dropped only after a successful close; if close throws, the timestamp
            // and pending mark stay in the tracker.
            connection.close();
            connectionTracker.removeTracking(connection, true);
        } catch (SQLException e) {
            logError(logger, "ConnectionPool.releaseConnection(): " + e.toString());
        }
    }

    @Override
    public void closeConnection(SQLConnection connection) {
        // Any connection passed in may go to the free set, even one not found in the busy set,
        // since the result of remove is ignored.
        synchronized (lockRelease) {
            busyConnections.remove(connection);
            // Flagged connections and connections returned while the free set is full are closed.
            // Example: with maxFreeConnections 100 and 100 free, the returned one is closed.
            if (!connection.isTraceEnabled() && freeConnections.size() < maxFreeConnections) {
                markFreeConnection(connection);
                return;
            }
        }

        // The physical close happens outside lockRelease, so a slow close does not block other
        // returns.
        closeConnection2(connection);
    }

    private String getValidationQuery() {
        // Type 3 gets the dual-table form and types 1, 2, 4, 5 and 6 the plain select; any other
        // type throws, and that exception escapes testConnection.
        switch (dbType) {
            case 3:
                return "select 1 from dual";
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                return "select 1";
            default:
                throw new RuntimeException("No validate query string defined for jdbcType: " + dbType);
        }
    }

    /**
     * Returns the password in plain text
     *
     * @return Das Passwort
     */
    public String getPassword() {
        return password.getPlainValue();
    }

    @Override
    public int getDbType() {
        return dbType;
    }

    /**
     * Es wird ein ConnectionPool-Wrapper erstellt
     *
     * @throws ConnectionPoolException if the pooling driver does not provide a suitable connection
     */
    public static ConnectionPool2 createFromConfig(PoolConfig poolConfig) throws ConnectionPoolException {
        // Copies every PoolConfig field into newPool; checkConnections ends up as the
        // constructor's retryOnFailure argument.
        return newPool(poolConfig.logger, poolConfig.sqlLogger, poolConfig.getDbType(), poolConfig.host, poolConfig.port,
                poolConfig.databaseName, poolConfig.user, poolConfig.password, poolConfig.oracleSID,
                poolConfig.useOracleServiceName, poolConfig.oracleDBO, poolConfig.oracleServer, poolConfig.catalog,
                poolConfig.checkConnections, poolConfig.maxConnections, poolConfig.logEveryMins, poolConfig.getName(),
                poolConfig.minConnections, poolConfig.pooled, poolConfig.getTomcatConnectionPoolKeyValueMap(),
                poolConfig.maxLifetime);
    }

    /**
     * Es wird ein ConnectionPool-Wrapper erstellt
     *
     * @throws ConnectionPoolException if the pooling driver does not provide a suitable connection
     */
    public static ConnectionPool2 newPool(final AuthLogger logger, final AuthLogger sqlLogger, final int dbType,
                                          final String host, final String port, final String databaseName,
                                          final String user, final String password, final String oracleSID,
                                          final boolean useOracleServiceName, final String oracleDBO,
                                          final String oracleServer, final String catalog, final boolean checkConnections,
                                          final int maxConnections, final int logEveryMins,
                                          String name, final int minConnections, final boolean pooled,
                                          LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap,
                                          int maxLifetime) throws ConnectionPoolException {
        // buildConfig, inherited, derives the driver class and JDBC URL from the separate host,
        // port and database settings.
        final PoolConfig c = buildConfig(logger, sqlLogger, dbType, host, port, databaseName, user, password,
                oracleSID, useOracleServiceName, oracleDBO, oracleServer, catalog, checkConnections, maxConnections,
                logEveryMins, minConnections, pooled, tomcatConnectionPoolKeyValueMap, maxLifetime);
        try {
            // getDriverVersion loads the driver, so a missing or broken driver fails here, wrapped
            // in a ConnectionPoolException, before any pool is built.
            logInfo(logger, "Configuration=" + name + ", JDBC-Driver=" + c.driverClass +
                    ", Version=" + getDriverVersion(c.driverClass, c.url));
            logInfo(logger, "Configuration=" + name + ", JDBC-URL=" + c.url);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionPoolException(e.toString());
        }
        return new ConnectionPool2(c.getDbType(), c.driverClass, c.databaseName, c.url, c.user, c.password,
                c.oracleDBO, c.maxConnections, c.logger, c.sqlLogger, c.checkConnections, c.logEveryMins, c.getName(), c.pooled);
    }

    @Override
    public String getPoolName() {
        // Returns the JDBC URL, while getPoolName2 returns the configured name; the trace log and
        // assertAlive messages use this one.
        return jdbcUrl;
    }

    public boolean hasBusyConnections() {
        // Takes all four locks in order, so the answer is not read during a reset or destroy.
        synchronized (lockCreate) {
            synchronized (lockGet) {
                synchronized (lockRelease) {
                    synchronized (lockPending) {
                        return busyConnections.size() > 0;
                    }
                }
            }
        }
    }

    @Override
    public void probeTables() throws SQLException, ConnectionPoolException {
        // Intention is to probe the database connections with the current configuration / credentials by
        // executing a select on a known table.
        String lookupTableName = null;
        // Create test query based on the type and connection string
        if (getDbType() == 3) {
            DbSession handle = null;
            try {
                handle = openSqlHandle();
                SQLResultSet rs = handle.executeQuery(handle.prepareSql("select TABLE_NAME from USER_TABLES"), null);
                if (rs.next()) {
                    lookupTableName = rs.getStringByIndex(1);
                }
            } finally {
                if (handle != null) {
                    handle.release();
                }
            }
        } else {
            ResultSet rs = null;
            DbSession sql = null;
            try {
                sql = openSqlHandle();
                String catalog = sql.getDbConnection().getConnection().getCatalog();
                DatabaseMetaData databaseMetaData = sql.getDbConnection().getMetaData();
                // Holen aller Verfuegbaren Tabellen...
                rs = databaseMetaData.getTables(catalog, null, null, new String[]{"TABLE"});
                while (rs.next()) {
                    String tblName = rs.getString("TABLE_NAME");
                    if (isSystemTable(getDbType(), rs)) {
                        continue;
                    }
                    lookupTableName = tblName;
                }
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException e) {
                    // nop
                }
                if (sql != null) {
                    sql.release();
                }
            }
        }
        // With no user table found, the probe ends quietly without running a query.
        if (lookupTableName == null) {
            return;
        }
        DbSession sql = null;
        try {
            sql = openSqlHandle();
            // Runs count(*) on the chosen table and closes the result at once; only the success of
            // the query matters, and any SQLException goes to the caller.
            sql.executeQuery(sql.prepareQuery(new SQLQuery(this)
                    .select(new SelectTerm2("count(*)"))
                    .from(new TableNamesTerm(new String[]{lookupTableName}))), null).close();
        } finally {
            if (sql != null) {
                sql.release();
            }
        }
    }

    // Only for MSSQL: tables in the "sys" schema count as system tables
    public static boolean isSystemTable(int dbType, ResultSet rs) throws SQLException {
        // Only type 1 checks the schema; the column is looked up by label, and per JDBC findColumn
        // throws SQLException when the result set lacks it.
        if (dbType == 1) {
            int idx = rs.findColumn("TABLE_SCHEM");
            if (idx > 0) {
                if ("sys".equalsIgnoreCase(rs.getString(idx))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs the free and busy connection counts of the pool periodically.
     */
    class PoolLogThread extends Thread {

        /**
         * The pool is held weakly, so this thread never keeps it from being collected.
         */
        private WeakReference<ConnectionPool2> poolRef;
        private long logIntervalMs;
        private String name;

        PoolLogThread(final WeakReference<ConnectionPool2> ref, final String name, final int logIntervalMinutes) {
            super("ConnectionPoolLogThread-" + name);
            this.poolRef = ref;
            this.name = name;
            // Minutes become milliseconds: 5 minutes gives 5 * 1000 * 60 = 300000 ms between log
            // lines.
            this.logIntervalMs = logIntervalMinutes * 1000 * 60;
        }

        @Override
        public void run() {
            boolean active = true;
            while (active) {
                try {
                    // The pool is fetched again each round; once it has been collected, the loop
                    // ends.
                    final ConnectionPool2 inst = this.poolRef.get();
                    if (inst != null) {
                        if (inst.connectionLogger != null) {
                            inst.connectionLogger.debug("ConnectionPool (counter=" + support.size() + " name=" + name + "): "
                                    + "Free connections: " + inst.freeConnections.size() + ", Busy connections: " + inst.busyConnections.size());
                        }
                        Thread.sleep(logIntervalMs);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt, as sent by destroy, ends the loop after logging, and the
                    // interrupt flag is set again for the thread.
                    final ConnectionPool2 inst = poolRef.get();
                    if (inst != null) {
                        if (inst.connectionLogger != null) {
                            inst.connectionLogger.info(this.getName() + ": interrupt signal received");
                        }
                        Thread.currentThread().interrupt(); // reset interrupt flag
                        active = false;
                    } else {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Verwaltet eine geordnete Menge von Datenbankverbindungen (freie oder belegte).
     */
    class ConnectionList {

        /**
         * Each method synchronises on the list itself, so single operations are atomic, but
         * sequences of calls across both lists are not.
         */
        private LinkedHashSet<SQLConnection> freeSet = new LinkedHashSet<SQLConnection>();

        public synchronized int size() {
            return freeSet.size();
        }

        public synchronized void clear() {
            freeSet.clear();
        }

        public synchronized Collection<SQLConnection> copyAll() {
            return new ArrayList<>(freeSet);
        }

        /**
         * Returns the oldest inserted connection and removes it, or null when empty.
         */
        public synchronized SQLConnection pollFirst() {
            Iterator<SQLConnection> it = freeSet.iterator();
            SQLConnection freeConnection = null;
            if (it.hasNext()) {
                freeConnection = it.next();
            }
            if (freeConnection != null) {
                freeSet.remove(freeConnection);
                return freeConnection;
            }
            return null;
        }

        public synchronized void add(SQLConnection result) {
            freeSet.add(result);
        }

        public synchronized boolean remove(SQLConnection connection) {
            return freeSet.remove(connection);
        }

        /**
         * Walks the whole set to find the newest entry, so it costs time linear in the set size.
         */
        public synchronized SQLConnection pollLast() {
            Iterator<SQLConnection> it = freeSet.iterator();
            SQLConnection lastConnection = null;
            while (it.hasNext()) {
                lastConnection = it.next();
            }
            if (lastConnection != null) {
                freeSet.remove(lastConnection);
                return lastConnection;
            }
            return null;
        }

    }


    /**
     * Verwaltet alle Verbindungen, die einen Timeout haben und vor der Wiederverwendung überprüft werden müssen.
     */
    class ConnectionTracker {

        /**
         * pendingRelease keeps the order in which connections were marked; lastUsedTimes has weak
         * keys, so entries for connections no longer referenced elsewhere disappear.
         */
        OrderedSet<SQLConnection> pendingRelease = new OrderedSet<SQLConnection>();
        WeakHashMap<SQLConnection, Long> lastUsedTimes = new WeakHashMap<SQLConnection, Long>();

        public synchronized boolean isTimedOut(SQLConnection connection, long timeout) {
            // A connection without a timestamp counts as timed out. Example: lastUsed 1000,
            // timeout 10000, now 12000 gives 2000 > 1000, so it is timed out.
            Long lastUsed = lastUsedTimes.get(connection);
            if (lastUsed != null) {
                return System.currentTimeMillis() - timeout > lastUsed;
            }
            return true;
        }

        public synchronized void updateTimestamp(SQLConnection connection, long timestamp) {
            // Updating a timestamp also clears the pending mark; a fresh timestamp means the
            // connection was just validated.
            pendingRelease.remove(connection); // Remove again from pending if necessary
            lastUsedTimes.put(connection, timestamp);
        }

        public synchronized void addPending(SQLConnection connection) {
            pendingRelease.add(connection);
        }

        public synchronized SQLConnection nextPending() {
            // Returns the first pending connection without removing it; the caller must clear it
            // by updateTimestamp or removeTracking, or the same one comes back next time.
            Iterator<SQLConnection> it = pendingRelease.iterator();
            if (it.hasNext()) {
                SQLConnection result = it.next();
                return result;
            }
            return null;
        }

        public synchronized void markExpired(long timeout) {
            // Marks every tracked connection, busy ones included, whose timestamp is older than
            // the timeout. Example: timeout 8000, lastUsed 1000, now 10000 gives 2000 > 1000, so
            // it becomes pending.
            long now = System.currentTimeMillis();
            for (Map.Entry<SQLConnection, Long> con : lastUsedTimes.entrySet()) {
                if (now - timeout > con.getValue()) {
                    pendingRelease.add(con.getKey());
                }
            }
        }

        public synchronized void removeTracking(SQLConnection connection, boolean processedSuccessfully) {
            // With false, only the pending mark goes and the timestamp stays, as for a busy
            // connection that was marked but not free.
            if (processedSuccessfully) {
                lastUsedTimes.remove(connection);
            }
            pendingRelease.remove(connection);
        }

    }

    /**
     * Split "new connection" and "connection validation" from processing. This minimizes locking times in pool.
     */
    class ConnectionCreatorThread extends Thread {

        /**
         * Timestamps used to limit error output in createNewConnection and to prune at most once
         * per second.
         */
        private long lastErrorTime = -1;
        private long lastPruneTime = 0;

        ConnectionCreatorThread() {
            setName("New Connection Thread (Connection Pool: " + getPoolName2() +
                    ", Parent-Thread Name: " + Thread.currentThread().getName() + ", ID: " + Thread.currentThread().getId() + ")");
            setDaemon(true);
        }

        @Override
        public void run() {
            // Runs until the pool is destroyed or the thread is interrupted, even when nothing
            // needs doing; getConnectionInternal starts a new one only when this one has ended.
            while (initialized && !Thread.currentThread().isInterrupted()) {

                boolean shouldWaitAfterRoundTrip = true;

                boolean grow = true;
                // At the connection limit no new connection is opened, whatever the free count.
                if (maxConnections > 0 && totalConnectionCount() >= maxConnections) {
                    grow = false; // Check if we can grow!
                }
                // At least 2 free connections are kept, or a tenth of the busy count: 45 busy
                // gives max(2, 4) = 4, so a new connection opens while fewer than 4 are free.
                int minFree = Math.max(2, busyConnections.size() / 10);
                if (freeConnections.size() >= minFree) {
                    grow = false; // Check if we should grow!
                }

                if (grow) { // Should we create a new connection?
                    createNewConnection();
                    shouldWaitAfterRoundTrip = false;
                } else {
                    // Otherwise remove our free connections to match minimum size
                    if (freeConnections.size() > minFree + 5) {
                        closeOneFree();
                    }
                }

                if (processPendingConnection()) { // Check for unused connections
                    shouldWaitAfterRoundTrip = false;
                }

                // Once per second, connections idle for over 8 s are marked pending so they are
                // retested before reuse.
                if (System.currentTimeMillis() - 1000 > lastPruneTime) { // Prune old tracking timestamps
                    pruneTimestamps();
                    lastPruneTime = System.currentTimeMillis();
                    shouldWaitAfterRoundTrip = false;
                }

                int sleepTime = 0;

                if (shouldWaitAfterRoundTrip) { // sleep only if nothing was done in this round
                    sleepTime = 10;
                }

                // After a round that did work the pause is 0 instead of 10 ms, so growth, trimming
                // and retests continue without delay.
                CharsetCodec.sleep(sleepTime);
            }
        }

        private void pruneTimestamps() {
            connectionTracker.markExpired(8 * 1000);
        }

        private void closeOneFree() {
            SQLConnection conn = freeConnections.pollLast();
            if (conn != null) {
                closeConnection2(conn);
            }
        }

        private void createNewConnection() {
            try {
                // Opens, initialises, tests and adds one connection to the free set; a null result
                // means the test failed or the retry wait ended it.
                SQLConnection result = createPhysicalConnection(true);
                if (result != null) {
                    // connection was created and added to the free connections
                }
            } catch (ConnectionPoolException cpe) {
                // The stack trace is printed at most once per 10 s; every failure still pauses 100
                // ms before the next round.
                if (System.currentTimeMillis() - lastErrorTime > 10000) { // reduce error log on this place
                    cpe.printStackTrace();
                    lastErrorTime = System.currentTimeMillis();
                }
                CharsetCodec.sleep(100L);
            }
        }

        private boolean processPendingConnection() {
            SQLConnection toTest = connectionTracker.nextPending();
            if (toTest != null) { // if something to check now
                // lockPending keeps the retest from overlapping resetConnections or destroy, which
                // hold all locks. A requester that polled the connection first makes remove fail,
                // so only the pending mark is dropped.
                synchronized (lockPending) {
                    // Only test the pending connection if it is still free
                    if (freeConnections.remove(toTest)) {
                        // A connection that fails is closed and untracked; one that passes goes
                        // back to the free set with a fresh timestamp, which also clears its
                        // pending mark.
                        if (!testConnection(toTest, false)) {
                            // Test failed, close the connection
                            closeConnection2(toTest);
                        } else {
                            // Still free and tested
                            addFreeConnection(toTest);
                        }
                    } else {
                        connectionTracker.removeTracking(toTest, false);
                    }
                }
                return true;
            }
            return false;
        }

    }

    @Override
    public AuthLogger getLogger() {
        return logger;
    }

    protected void assertAlive() throws ConnectionPoolException {
        // Logs a failure description with the stack trace recorded at shutdown, then throws, so
        // every request on a destroyed pool fails at once.
        if (!getInitialized()) {
            final String errStr = traceLog.describeFailure("AssertAlive()", Utils.getCurrentThreadStackTrace());
            logger.log(errStr, 0);
            throw new ConnectionPoolException("Database connection " + traceLog.targetSuffix() + "is not active (connection pool is not alive) for \"" + traceLog.getName() + "\"");
        }
    }


}
