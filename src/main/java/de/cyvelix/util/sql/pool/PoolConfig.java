package de.cyvelix.util.sql.pool;

import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.util.LinkedHashMap;

/**
 * Konfiguration fuer den Aufbau eines Connectionpools
 */
public class PoolConfig {

    /**
     * Der namen der Verbindung
     */
    private String name = "";
    /**
     * Die Datenbankenart
     */
    private int dbType;
    /**
     * Logger des Pools
     */
    AuthLogger logger;
    /**
     * Log für Inhalte der Querys
     */
    AuthLogger sqlLogger;
    /**
     * host
     */
    String host;
    /**
     * port
     */
    String port;
    /**
     * Datenbankname
     */
    String databaseName;
    /**
     * user
     */
    String user;
    /**
     * password
     */
    String password;
    /**
     * Oracle Sid
     */
    String oracleSID;
    /**
     * Entscheidet ob Servicename benutzt werden darf
     */
    boolean useOracleServiceName;
    /**
     * For oracle only: The oracle owner.
     */
    String oracleDBO;
    /**
     * Explizit konfigurierte JDBC-URL
     */
    String oracleServer;
    /**
     * Oracle server
     */
    String catalog;
    /**
     * True, falls Connections auf ihre Gueltigkeit geprueft werden sollen.
     */
    boolean checkConnections;
    /**
     * The maximum connections
     */
    int maxConnections = -1;
    /**
     * Maximale Lebensdauer der Verbindungen. (s)
     */
    int maxLifetime = 3 * 24 * 60 * 60; //3 Tage
    /**
     * minutes between each log
     */
    int logEveryMins = -1;

    /**
     * Used by the H2 url as cache size in MB, not as a connection count.
     */
    int minConnections = 25;
    /**
     * Gibt an, ob der connection pool verwendet werden soll.
     */

    boolean pooled;

    /**
     * MAP zum Verwalten der extra Konfigurierbaren Keys und Values der Tomcat Connectionpools.
     */
    LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap = new LinkedHashMap<>();

    String driverClass;
    /**
     * The JDBC url of the database
     */
    String url;

    /**
     * The URL is passed into the databaseName slot of the private constructor, and the cache size
     * is kept in minConnections.
     */
    public static PoolConfig createH2Config(String url, String user, String password, AuthLogger logger, int cacheSizeMb) {
        PoolConfig cfg = new PoolConfig(4, url, user, password, "", logger);
        cfg.minConnections = cacheSizeMb;
        return cfg;
    }

    public PoolConfig(AuthLogger loggerDispatcher, int sqlType, String host, String port, String databaseName,
                      String user, String password, String oracleSid, String oracleDBO, String catalog, boolean pooled) {
        // Shared setup; the url and driver class remain null on this path until set by the caller.
        this(sqlType, databaseName, user, password, oracleDBO, loggerDispatcher);
        this.host = host;
        this.port = port;
        oracleSID = oracleSid;
        this.catalog = catalog;
        this.pooled = pooled;
    }

    public PoolConfig(int dbType, String driverClass, String databaseName, String url, String user, String password, String oracleDBO, AuthLogger logger, AuthLogger sqlLogger) {
        this(dbType, databaseName, user, password, oracleDBO, logger);
        this.driverClass = driverClass;
        this.url = url;
        this.sqlLogger = sqlLogger;
    }

    private PoolConfig(int dbType, String databaseName, String user, String password, String oracleDBO, AuthLogger logger) {
        this.dbType = dbType;
        this.databaseName = databaseName;
        this.user = user;
        this.password = password;
        this.oracleDBO = oracleDBO;
        this.logger = logger;
    }

    /**
     * Liefert den Namen der Connection
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Stellt den zum verwendenden Datenbanktypen bereit
     *
     * @return dbType
     */
    public int getDbType() {
        return dbType;
    }

    /**
     * setzt pooled fuer Connection
     *
     * @param pooled
     */
    public void setPooled(boolean pooled) {
        this.pooled = pooled;
    }

    /**
     * Setzt die explizit konfigurierte JDBC-URL
     *
     * @param oracleServer
     */
    public void setOracleServer(String oracleServer) {
        this.oracleServer = oracleServer;
    }

    /**
     * Entscheidet, ob Datenbankverbindungen ueberprueft werden sollen
     *
     * @param checkConnections
     */
    public void setCheckConnections(boolean checkConnections) {
        this.checkConnections = checkConnections;
    }

    /**
     * Setzt die maximale Anzahl Datenbankverbindungen
     *
     * @param maxConnections
     */
    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    /**
     * Setzt die Minuten Zeit, nach denen ein Wert geloggt werden soll
     *
     * @param logEveryMins
     */
    public void setLogEveryMins(int logEveryMins) {
        this.logEveryMins = logEveryMins;
    }

    /**
     * Setzt die minimalste Anzahl der verwendeten Datenbankverbindungen
     *
     * @param minConnections
     */
    public void setMinConnections(int minConnections) {
        this.minConnections = minConnections;
    }

    /**
     * Setzt die Cache-Größe in MB (nur H2; wird wie bei {@link #createH2Config} in minConnections gehalten)
     */
    public void setCacheSize(int cacheSizeMb) {
        setMinConnections(cacheSizeMb);
    }

    /**
     * Setzt eine eigene JDBC-URL, die die aus Server, Port und Datenbank gebildete URL ersetzt. Leer oder
     * <code>null</code> lässt die gebildete URL stehen.
     */
    public void setCustomJdbcUrl(String customJdbcUrl) {
        if ((customJdbcUrl != null) && !customJdbcUrl.trim().isEmpty()) {
            this.oracleServer = customJdbcUrl.trim();
        }
    }

    /**
     * Setzt den namen
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setzt den Servicename fuer die Datenbanken
     *
     * @param useOracleServiceName
     */
    public void setUseOracleServiceName(boolean useOracleServiceName) {
        this.useOracleServiceName = useOracleServiceName;
    }

    /**
     * Setzt den Logger fuer die Querys
     *
     * @param sqlLogger
     */
    public void setSqlLogger(AuthLogger sqlLogger) {
        this.sqlLogger = sqlLogger;
    }

    /**
     * Stellt die MAP fuer die Tomcatverbindungen bereit
     *
     * @return Map der Verbindungen
     */
    public LinkedHashMap<String, String> getTomcatConnectionPoolKeyValueMap() {
        // Returns a copy, so changes to the result never alter this config. Defaults are only
        // added for keys the caller did not set.
        LinkedHashMap<String, String> defaultTomcatMap = new LinkedHashMap<>(tomcatConnectionPoolKeyValueMap);
        if (!defaultTomcatMap.containsKey("defaultAutoCommit")) {
            defaultTomcatMap.put("defaultAutoCommit", String.valueOf(true));
        }
        if (!defaultTomcatMap.containsKey("rollbackOnReturn")) {
            defaultTomcatMap.put("rollbackOnReturn", String.valueOf(true));
        }
        if (!defaultTomcatMap.containsKey("defaultTransactionIsolation")) {
            // 2 is the JDBC value of Connection.TRANSACTION_READ_COMMITTED.
            defaultTomcatMap.put("defaultTransactionIsolation", String.valueOf(2));
        }
        return defaultTomcatMap;
    }

    /**
     * Setzt die MAP fuer die Tomcatverbindungen
     *
     * @param tomcatConnectionPoolKeyValueMap
     */
    public void setTomcatConnectionPoolKeyValueMap(LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap) {
        this.tomcatConnectionPoolKeyValueMap = tomcatConnectionPoolKeyValueMap;
    }

    /**
     * Setzt die maximale Lebensdauer der Verbindungen in Sekunden
     *
     * @param maxLifetimeSeconds
     */
    public void setMaxLifetime(int maxLifetimeSeconds) {
        this.maxLifetime = maxLifetimeSeconds;
    }
}
