/*
 * Holds one database connection setting and turns it into connection pools. read loads every value
 * from a config tree under a group path, and write stores them back in one transaction. A legacy
 * layout, detected by an "ippsettings" path when no etkMode key exists, is migrated to etkMode.
 * getConnection adjusts the database name, password and user for etkMode with types 4 and 5, then
 * getConnectionPool creates the pool, sharing registered pools only for debugger instances.
 * Several getters replace stored values while etkMode is on with type 4 or 5, and write stores
 * those getter results rather than the raw fields.
 */
package de.cyvelix.framework.modules.config.defaultconfig.database;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.db.ConnectionPoolManager;
import de.cyvelix.framework.modules.db.DBH2Database;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.ConnectionPoolType;
import de.cyvelix.util.sql.pool.PoolConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The field default type 4 applies only to instances built in code; read falls back to -1 when the
 * key is absent.
 */
public class DBConnectionSetting extends ConfigItem {
    /**
     * Each key is appended to the group passed to read and write, so group "g" gives the key
     * "g/type".
     */
    public static final String XML_CONFIG_CONNECTIONPOOL_TYPE = "/cpType";
    public static final String XML_CONFIG_SERVER_TYPE = "/type";
    public static final String XML_CONFIG_SERVER_SERVER = "/server";
    public static final String XML_CONFIG_SERVER_PORT = "/port";
    public static final String XML_CONFIG_SERVER_DATABASE = "/database";
    public static final String XML_CONFIG_SERVER_DATABASEPATH = "/databasepath";
    public static final String XML_CONFIG_SERVER_ORACLESID = "/oracleSID";
    public static final String XML_CONFIG_SERVER_USE_ORACLESERVICENAME = "/useOracleServiceName";
    public static final String XML_CONFIG_SERVER_ORACLEDBO = "/oracleDBO";
    public static final String XML_CONFIG_SERVER_USER = "/user";
    public static final String XML_CONFIG_SERVER_PASSWORD = "/password";
    public static final String XML_CONFIG_SERVER_MAXCONNECTIONS = "/maxConnections";
    public static final String XML_CONFIG_SERVER_USECUSTOMJDBCURL = "/useCustomJdbcUrl";
    public static final String XML_CONFIG_SERVER_CUSTOMJDBCURL = "/customJdbcUrl";
    public static final String XML_CONFIG_SERVER_ETKMODE = "/etkMode";
    public static final String XML_CONFIG_SERVER_LOGEVERYMINUTES = "/logEveryMins";
    /**
     * read looks up the spelling shown here, so changing this string would make read miss values
     * already stored under it.
     */
    public static final String XML_CONFIG_SERVER_USESNAPSHOTISOLATION = "/useSnapshopIsolation";
    public static final String XML_CONFIG_SERVER_USENVARCHAR = "/useNVarChar";   //Unterstützung von National Character Sets. true => nvarchar(...)
    public static final String XML_CONFIG_CONNECTIONPOOL_RESOURCE_NAME = "/cpResourceName";
    public static final String XML_CONFIG_TOMCAT_CONNECTION_POOL_KEY_LIST = "/cpKeyList";
    public static final String XML_CONFIG_TOMCAT_CONNECTION_POOL_VALUE_LIST = "/cpValueList";


    /**
     * read splits both lists on this character, so a key or value that contains it yields extra
     * tokens. If the two counts then differ, read logs an error and leaves the map empty.
     */
    public static final String DELIMITER_KEYVALUE_LIST = "|";


    /**
     * A TOMCAT pool uses applicationName as its data source name in getConnection; any other pool
     * type uses datasourceName.
     */
    private ConnectionPoolType connectionPoolType = CONNECTION_POOL_TYPE_DEFAULT;

    private String datasourceName = DATASOURCE_NAME_DEFAULT;

    /**
     * getUser returns this name instead of the stored user while etkMode is on and type is 4 or 5.
     */
    private static final String H2DEFAULTUSERNAME = "dw";
    /**
     * Used as the password when the stored one is empty, appended after a space to a non-empty
     * one, and always used for the local pool. The legacy migration also clears a stored password
     * equal to this value.
     */
    private static final String H2DEFAULTPASSWORD = "dw";
    private static final ConnectionPoolType CONNECTION_POOL_TYPE_DEFAULT = ConnectionPoolType.CYVELIX;
    private static final String DATASOURCE_NAME_DEFAULT = "ppdata";
    public static final int ABANDONED_CONNECTION_TIMEOUT_DEFAULT = 259200;

    private int type = 4;
    private String server = "";
    private String port = "";
    private String database = "";
    private String databasePath = "";
    private String oracleSID = "";             // Nur für ORACLE
    private boolean useOracleServiceName = false; //Nur für Oracle
    private String oracleDBO = "";             // Nur für ORACLE
    private boolean etkMode = false;
    private String user = "";
    /**
     * Both read and setPassword replace this reference, while assignTo hands the same object to
     * the target.
     */
    private SecureString password = SecureString.EMPTY;
    private int maxConnections = -1;
    /**
     * The custom URL reaches the pool only while this flag is set; otherwise getConnection passes
     * an empty string.
     */
    private boolean useCustomJdbcUrl = false;
    private String customJdbcUrl = "";
    private int logEveryMins = -1;
    private boolean useSnapShotIsolation = false;

    /*
     * Zum übergeben zusätzlicher key/value Paare bei einer Tomcat CPool.
     */
    private LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap = new LinkedHashMap<>();
    /**
     * Not written by write; read takes it from a fixed path outside the group, so every setting
     * read from the same config gets the same name.
     */
    private String applicationName = "";

    /**
     * Overwrites every field from the config, taking the defaults shown when keys are absent. The
     * exception is etkMode, which keeps its previous value when neither the etkMode key nor
     * "ippsettings" exists.
     */
    @Override
    public void read(ConfigBase configBase, String group) {
        connectionPoolType = configBase.getEnum(group + XML_CONFIG_CONNECTIONPOOL_TYPE, CONNECTION_POOL_TYPE_DEFAULT);
        type = configBase.getInt(group + XML_CONFIG_SERVER_TYPE, -1);
        server = configBase.getString(group + XML_CONFIG_SERVER_SERVER, "");
        port = configBase.getString(group + XML_CONFIG_SERVER_PORT, "");
        database = configBase.getString(group + XML_CONFIG_SERVER_DATABASE, "");
        databasePath = configBase.getPathString(group + XML_CONFIG_SERVER_DATABASEPATH, "");
        oracleSID = configBase.getString(group + XML_CONFIG_SERVER_ORACLESID, "");
        useOracleServiceName = configBase.getBoolean(group + XML_CONFIG_SERVER_USE_ORACLESERVICENAME, false);
        oracleDBO = configBase.getString(group + XML_CONFIG_SERVER_ORACLEDBO, "");
        user = configBase.getString(group + XML_CONFIG_SERVER_USER, "");
        password = configBase.getSecureString(group + XML_CONFIG_SERVER_PASSWORD, SecureString.EMPTY);
        maxConnections = configBase.getInt(group + XML_CONFIG_SERVER_MAXCONNECTIONS, -1);
        useCustomJdbcUrl = configBase.getBoolean(group + XML_CONFIG_SERVER_USECUSTOMJDBCURL, false);
        customJdbcUrl = configBase.getString(group + XML_CONFIG_SERVER_CUSTOMJDBCURL, "");
        logEveryMins = configBase.getInt(group + XML_CONFIG_SERVER_LOGEVERYMINUTES, -1);
        useSnapShotIsolation = configBase.getBoolean(group + XML_CONFIG_SERVER_USESNAPSHOTISOLATION, false);
        datasourceName = configBase.getString(group + XML_CONFIG_CONNECTIONPOOL_RESOURCE_NAME, DATASOURCE_NAME_DEFAULT);
        readTomcatConnectionPoolKeyValueList(configBase, group);
        applicationName = configBase.getString("dwsettings/logger/loggingname", "");
        // The application name is used only when the configured name is empty and a current
        // application exists; otherwise the name stays empty.
        if (StringUtil.allEmpty(applicationName) && AbstractApplication.getCurrentApplication() != null) {
            // Fallback: den Namen aus der Applikation holen
            applicationName = AbstractApplication.getCurrentApplication().getAppName();
        }


        // An explicit etkMode key always wins over the legacy detection below.
        if (configBase.containsPath(group + XML_CONFIG_SERVER_ETKMODE)) {
            etkMode = configBase.getBoolean(group + XML_CONFIG_SERVER_ETKMODE, false);
        }
        // alte Konfiguration. Anhand des Vorhandenseins von "ippsettings" migrieren wir die Konfiguration auf etkMode.
        else if (configBase.containsPath("ippsettings")) {
            etkMode = true;
            // Standardpasswort bei Typ 4 oder 5 auf leeres Passwort zurücksetzen
            if (password.matchesPlainText(H2DEFAULTPASSWORD) && (type == 5 || type == 4)) {
                password = SecureString.EMPTY;
            }

            // einen Defaulteintrag schreiben, falls noch keiner vorhanden ist
            try {
                // The group is written only when it is absent, so an existing entry is never
                // overwritten. Because write stores getter values, it writes user "dw" and
                // maxConnections -1 for types 4 and 5.
                if (!configBase.containsGroup(group)) {
                    write(configBase, group);
                }
            } catch (Exception e) {
                // nur die Migration; falls das Schreiben nicht geht, ist das nicht weiter schlimm
            }
        }
    }

    /**
     * Pairs keys and values by index. For example, keys "a|b" and values "1|2" give {a=1, b=2}. A
     * repeated key keeps its first position with the later value.
     */
    private void readTomcatConnectionPoolKeyValueList(ConfigBase configBase, String group) {
        // The map is cleared first so that entries from an earlier read do not survive.
        this.tomcatConnectionPoolKeyValueMap.clear();
        String keyListAsString = configBase.getString(group + XML_CONFIG_TOMCAT_CONNECTION_POOL_KEY_LIST, "");
        String valueListAsString = configBase.getString(group + XML_CONFIG_TOMCAT_CONNECTION_POOL_VALUE_LIST, "");
        List<String> keyList = StringUtil.splitTokensList(keyListAsString, DELIMITER_KEYVALUE_LIST, true);
        List<String> valueList = StringUtil.splitTokensList(valueListAsString, DELIMITER_KEYVALUE_LIST, true);
        if (keyList.size() == valueList.size()) {
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                String value = valueList.get(i);
                //siehe Methode toString für Vergleich equalContent!
                this.tomcatConnectionPoolKeyValueMap.put(key, value);
            }
        } else {
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, "Error in etk_viewer.config for DBConnectionSetting. Cant read key/value for tomcat connection pool.");
        }
    }

    /**
     * Entry order is preserved, so read rebuilds the same order; an empty map writes an empty
     * string to both keys.
     */
    private void writeTomcatConnectionPoolKeyValueList(ConfigBase configBase, String group) {
        List<String> keyList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        for (Map.Entry<String, String> entry : this.tomcatConnectionPoolKeyValueMap.entrySet()) {
            keyList.add(entry.getKey());
            valueList.add(entry.getValue());
        }
        configBase.setString(group + XML_CONFIG_TOMCAT_CONNECTION_POOL_KEY_LIST, StringUtil.join(keyList, DELIMITER_KEYVALUE_LIST));
        configBase.setString(group + XML_CONFIG_TOMCAT_CONNECTION_POOL_VALUE_LIST, StringUtil.join(valueList, DELIMITER_KEYVALUE_LIST));
    }

    /**
     * The values are stored inside one transaction: on any Throwable the transaction is rolled
     * back and the error is rethrown, so a partial group is not committed.
     */
    @Override
    public void write(ConfigBase configBase, String group) {
        configBase.startTransaction();
        try {
            configBase.setEnum(group + XML_CONFIG_CONNECTIONPOOL_TYPE, connectionPoolType);
            configBase.setInt(group + XML_CONFIG_SERVER_TYPE, type);
            configBase.setString(group + XML_CONFIG_SERVER_SERVER, server);
            configBase.setString(group + XML_CONFIG_SERVER_PORT, port);
            configBase.setString(group + XML_CONFIG_SERVER_DATABASE, database);
            // The getters used here and below store etkMode-adjusted values. With type 4 or 5 in
            // etkMode, that means user "dw", maxConnections -1, useCustomJdbcUrl false, and the
            // parent directory in place of a path ending ".h2.db".
            configBase.setPathString(group + XML_CONFIG_SERVER_DATABASEPATH, getDatabasePath());
            configBase.setString(group + XML_CONFIG_SERVER_ORACLESID, oracleSID);
            configBase.setBoolean(group + XML_CONFIG_SERVER_USE_ORACLESERVICENAME, useOracleServiceName);
            configBase.setString(group + XML_CONFIG_SERVER_ORACLEDBO, oracleDBO);
            configBase.setString(group + XML_CONFIG_SERVER_USER, getUser());
            configBase.setSecureString(group + XML_CONFIG_SERVER_PASSWORD, password);
            configBase.setInt(group + XML_CONFIG_SERVER_MAXCONNECTIONS, getMaxConnections());
            configBase.setBoolean(group + XML_CONFIG_SERVER_USECUSTOMJDBCURL, isUseCustomJdbcUrl());
            configBase.setString(group + XML_CONFIG_SERVER_CUSTOMJDBCURL, customJdbcUrl);
            configBase.setBoolean(group + XML_CONFIG_SERVER_ETKMODE, etkMode);
            configBase.setInt(group + XML_CONFIG_SERVER_LOGEVERYMINUTES, getLogEveryMins());
            configBase.setBoolean(group + XML_CONFIG_SERVER_USESNAPSHOTISOLATION, isUseSnapShotIsolation());
            configBase.setString(group + XML_CONFIG_CONNECTIONPOOL_RESOURCE_NAME, datasourceName);
            writeTomcatConnectionPoolKeyValueList(configBase, group);
            configBase.commitTransaction();
        } catch (Throwable e) {
            configBase.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Übergabe an ein Objekt - die Referenz auf das Objekt darf nicht verändert werden!
     */
    @Override
    public void assignTo(ConfigElement item) {
        // Throws ClassCastException for any other ConfigElement type. The fields are copied
        // directly, bypassing the etkMode getters.
        DBConnectionSetting dbConnectionSetting = (DBConnectionSetting)item;
        dbConnectionSetting.alias = alias;
        dbConnectionSetting.connectionPoolType = connectionPoolType;
        dbConnectionSetting.type = type;
        dbConnectionSetting.server = server;
        dbConnectionSetting.port = port;
        dbConnectionSetting.database = database;
        dbConnectionSetting.databasePath = databasePath;
        dbConnectionSetting.oracleSID = oracleSID;
        dbConnectionSetting.useOracleServiceName = useOracleServiceName;
        dbConnectionSetting.oracleDBO = oracleDBO;
        dbConnectionSetting.etkMode = etkMode;
        dbConnectionSetting.user = user;
        dbConnectionSetting.password = password; // ACHTUNG: gemeinsames SecureString-Objekt
        dbConnectionSetting.maxConnections = maxConnections;
        dbConnectionSetting.useCustomJdbcUrl = useCustomJdbcUrl;
        dbConnectionSetting.customJdbcUrl = customJdbcUrl;
        dbConnectionSetting.logEveryMins = logEveryMins;
        dbConnectionSetting.useSnapShotIsolation = useSnapShotIsolation;
        dbConnectionSetting.datasourceName = datasourceName;
        // The map is copied, so later puts on either instance do not reach the other.
        dbConnectionSetting.tomcatConnectionPoolKeyValueMap = new LinkedHashMap<>(tomcatConnectionPoolKeyValueMap);
        dbConnectionSetting.applicationName = applicationName;
    }

    /**
     * Vergleicht das Passwort im Klartext und die übrigen Einstellungen über {@link #toString()}.
     */
    public boolean equalContent(DBConnectionSetting item) {
        if (item == null) {
            return false;
        }
        // The password is compared on its own because toString leaves it out. connectionPoolType,
        // datasourceName and applicationName are not in toString either, so differences in them do
        // not make two settings unequal.
        boolean isPasswordEquals = password.matchesPlainText(item.getPassword());
        if (!isPasswordEquals) {
            return false;
        }
        // Since toString uses the canonical path of an existing file, two different path spellings
        // for the same existing file still compare equal.
        if (!toString().equals(item.toString())) {
            return false;
        }
        return true;
    }

    /**
     * The canonical path is used only when the path is non-empty and exists; if resolving it
     * throws IOException, the raw path is kept and the error is logged.
     */
    @Override
    public String toString() {
        DWFile databaseActual = DWFile.fromPath(databasePath);
        String databasePathActual = databasePath;
        if (!StringUtil.allEmpty(databasePath) && databaseActual.exists()) {
            try {
                databasePathActual = databaseActual.getCanonicalPath();
            } catch (IOException e) {
                Logger2.getInstance().handleException(e);
            }
        }
        StringBuilder result = new StringBuilder();
        result.append("DBConnectionSetting").append("{").append("type=").append(type).append(", ");
        result.append("server='").append(server).append('\'').append(", ");
        result.append("port='").append(port).append('\'').append(", ");
        result.append("database='").append(database).append('\'').append(", ");
        result.append("databasePath='").append(databasePathActual).append('\'').append(", ");
        result.append("oracleSID='").append(oracleSID).append('\'').append(", ");
        result.append("useOracleServiceName='").append(useOracleServiceName).append('\'').append(", ");
        result.append("oracleDBO='").append(oracleDBO).append('\'').append(", ");
        result.append("etkMode=").append(etkMode).append(", ");
        result.append("user='").append(user).append('\'').append(", ");
        result.append("maxConnections=").append(maxConnections).append(", ");
        result.append("useCustomJdbcUrl=").append(useCustomJdbcUrl).append(", ");
        result.append("customJdbcUrl='").append(customJdbcUrl).append('\'').append(", ");
        result.append("logEveryMins=").append(logEveryMins).append(", ");
        result.append("useSnapShotIsolation=").append(useSnapShotIsolation).append(", ");
        // LinkedHashMap.toString follows insertion order, so equal entries added in different
        // orders produce different strings.
        result.append("tomcatConnectionPoolKeyValueList=").append(this.tomcatConnectionPoolKeyValueMap.toString());
        result.append('}');
        return result.toString();
    }

    /**
     * Turns the cache flag into a size before building the string: maxCacheMb for type 4 or 5 with
     * the cache on, otherwise -1.
     */
    public String getHashString(boolean isWithDebuglogging, boolean isUseH2Cache, boolean omitPassword) {
        return getHashString(isWithDebuglogging, getSizeForH2Cache(isUseH2Cache), omitPassword);
    }

    /**
     * Liefert einen String über die Verbindungseinstellungen, über den sich ein ConnectionPool wiederfinden lässt.
     * Ohne <code>omitPassword</code> geht der Hashcode des Passworts mit ein.
     */
    private String getHashString(boolean isWithDebuglogging, int sizeForH2Cache, boolean omitPassword) {
        // With omitPassword the values are joined by ", " and the password is left out; otherwise
        // they are joined by tabs with the password hash included. For example, type 6, server
        // "db" and port "5432" start as "6, db, 5432, " in the first form and "6\tdb\t5432\t" in
        // the second.
        String separator = omitPassword ? ", " : "\t";
        // Only String.hashCode of the plain text goes in, so the password text itself never
        // appears in the string.
        String omittedPasswordDelimiter = omitPassword ? "" : password.getPlainText().hashCode() + separator;
        // getConnectionPool uses this string as the registry key, so changing the field order or
        // set changes which pools are shared. It reads the raw fields, not the etkMode-adjusted
        // user, path or password.
        return type + separator +
                server + separator +
                port + separator +
                databasePath + separator +
                database + separator +
                user + separator +
                omittedPasswordDelimiter +
                oracleSID + separator +
                useOracleServiceName + separator +
                oracleDBO + separator +
                customJdbcUrl + separator +
                isWithDebuglogging + separator +
                maxConnections + separator +
                logEveryMins + separator +
                sizeForH2Cache + separator +
                useSnapShotIsolation + separator +
                tomcatConnectionPoolKeyValueMap.toString();
    }

    /**
     * Only types 4 and 5 get a cache size, and only when the caller asks for the cache.
     */
    private int getSizeForH2Cache(boolean isUseH2Cache) {
        int size = -1;
        if (isUseH2Cache && (type == 4 || type == 5)) {
            return DBH2Database.maxCacheMb;
        }
        return size;
    }

    /**
     * Builds the loggers, adjusts the name, password and URL for the mode, and delegates to
     * getConnectionPool. When isLogPoolEvents is false, DATABASE messages go through logQuietly
     * instead of the normal log.
     */
    public ConnectionPool getConnection(boolean forDebuggerInstance, boolean checkConnections, boolean isUseH2Cache, boolean isLogPoolEvents) throws ConnectionPoolException {
        CategoryLogger logger = new CategoryLogger(LogCategory.DATABASE) {
            @Override
            public void log(String iMessage) {
                if (isLogPoolEvents) {
                    super.log(iMessage);
                } else {
                    logQuietly(iMessage);
                }
            }
        };
        CategoryLogger sqlLogger = new CategoryLogger(LogCategory.SQL);
        String customJdbcUrlAdjusted = customJdbcUrl;
        if (!useCustomJdbcUrl) {
            customJdbcUrlAdjusted = "";
        }
        String dbName = database;
        // Type 4 takes its name from the database path instead of database. Outside etkMode,
        // "/data/app.h2.db" becomes "/data/app"; in etkMode, getDatabasePath has already reduced
        // it to "/data".
        if (type == 4) {
            dbName = getDatabasePath();
            // Endung .h2.db vom Datenbanknamen entfernen
            if (StringUtil.endsWith(dbName, ".h2.db", true)) {
                dbName = StringUtil.substringBeforeLast(dbName, ".h2.db", true);
            }
        }
        String currentPassword = password.getPlainText();
        if (etkMode && (type == 5 || type == 4)) {
            // ensureTrailingChar avoids a doubled slash, so both "/data" and "/data/" become
            // "/data/PPData".
            dbName = StringUtil.ensureTrailingChar(dbName, '/') + "PPData";
            // bei leerem Passwort das Standardpasswort (und keins mit Leerzeichen am Ende!) verwenden
            if (currentPassword.isEmpty()) {
                currentPassword = H2DEFAULTPASSWORD;
            }
            // andernfalls versuchen wir das Standardpasswort zusätzlich
            else {
                currentPassword = currentPassword + ' ' + H2DEFAULTPASSWORD;
            }
        }
        // Poolname aus Applikationsname und eindeutiger Id
        String poolName = AppSettings.appId + "_" + FrameworkUtils.randomUniqueId(true);

        // A TOMCAT pool takes applicationName as its data source name; every other pool type takes
        // datasourceName.
        String dataSourceName = (connectionPoolType == ConnectionPoolType.TOMCAT) ? applicationName : datasourceName;


        ConnectionPool result;
        // The maxConnections field goes to the pool directly, while getUser supplies "dw" in
        // etkMode with type 4 or 5.
        result = getConnectionPool(forDebuggerInstance, logger, sqlLogger, type, server, port, dbName,
                getUser(), currentPassword, oracleSID, useOracleServiceName, oracleDBO, customJdbcUrlAdjusted, "", checkConnections,
                maxConnections, logEveryMins, poolName, isUseH2Cache, isUseSnapShotIsolation(), connectionPoolType, dataSourceName, tomcatConnectionPoolKeyValueMap);

        // The description is applied after creation, also to a reused pool.
        result.getLogger().setDescription(poolName);
        return result;

    }


    /**
     * Same as the four-argument form with pool events logged.
     */
    public ConnectionPool getConnection(boolean forDebuggerInstance, boolean checkConnections, boolean isUseH2Cache) throws ConnectionPoolException {
        return getConnection(forDebuggerInstance, checkConnections, isUseH2Cache, true);
    }

    public String getDatasourceUrl() {
        String connectionUrl;

        switch (this.getType()) {
            case 3: // Oracle
                connectionUrl = "jdbc:oracle:thin:@" + this.getServer() + ":" + this.getPort() + ":" + this.getOracleSID();
                break;
            case 6: // PostGres
                connectionUrl = "jdbc:postgresql://" + this.getServer() + ":" + this.getPort() + "/" + this.getDatabase();
                break;
            default:
                throw new RuntimeException("Unsupported database type");
        }
        return connectionUrl;
    }


    /**
     * Kapselt die Einholung des ConnectionPool-Objekts.
     */
    protected ConnectionPool getConnectionPool(boolean forDebuggerInstance, AuthLogger logger,
                                               AuthLogger sqlLogger, int type, String server, String port, String dbName, String user,
                                               String password, String oracleSID, boolean useOracleServiceName, String oracleDBO, String customJdbcUrl, String jtaDataSourceName,
                                               boolean checkConnections, int maxConnections, int logEveryMins, String poolName, boolean isUseH2Cache, boolean isUseSnapshotIsolation,
                                               ConnectionPoolType connectionPoolType, String datasourceName, LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap) throws ConnectionPoolException {
        // Both hash strings come from this object's fields rather than the arguments;
        // checkConnections fills the debug-logging slot.
        boolean connPoolWasNew = false;
        int sizeForH2Cache = getSizeForH2Cache(isUseH2Cache);
        String forReuseHashString = getHashString(checkConnections, sizeForH2Cache, true);
        String completeHashString = getHashString(checkConnections, sizeForH2Cache, false);
        ConnectionPool connectionPool = null;
        // Only debugger instances look up or register a shared pool under the full hash; every
        // other call creates a new pool.
        if (forDebuggerInstance) {
            connectionPool = ConnectionPoolManager.getPool(completeHashString);
        }
        if (connectionPool == null) {
            connPoolWasNew = true;
            PoolConfig poolConfig = new PoolConfig(logger, type, server, port, dbName, user,
                    password, oracleSID, oracleDBO, jtaDataSourceName, isUseSnapshotIsolation);
            poolConfig.setCustomJdbcUrl(customJdbcUrl);
            poolConfig.setCheckConnections(checkConnections);
            poolConfig.setMaxConnections(maxConnections);
            poolConfig.setLogEveryMins(logEveryMins);
            poolConfig.setCacheSize(sizeForH2Cache);
            poolConfig.setName(poolName);
            poolConfig.setUseOracleServiceName(useOracleServiceName);
            poolConfig.setSqlLogger(sqlLogger);
            poolConfig.setTomcatConnectionPoolKeyValueMap(tomcatConnectionPoolKeyValueMap);
            ConnectionPool candidate = ConnectionPoolFactory.create(connectionPoolType, poolConfig, datasourceName);
            connectionPool = candidate;
            if (forDebuggerInstance) {
                // registerPool may return a pool already registered under the key. In that case
                // that pool is returned and counted as existing rather than new.
                connectionPool = ConnectionPoolManager.registerPool(completeHashString, candidate);
                connPoolWasNew = connectionPool == candidate;
            }
        }
        if (connPoolWasNew) {
            // The log line uses the hash without the password.
            Logger2.log(LogCategory.CONNECTION_POOL, LogType.DEBUG, "New connection pool with name '" + poolName + "' for hash: " + forReuseHashString);
        } else {
            // A reused pool keeps its own name, so that name is logged instead of the fresh
            // poolName.
            Logger2.log(LogCategory.CONNECTION_POOL, LogType.DEBUG, "Existing connection pool with name '" + connectionPool.getName() + "' for hash: " + forReuseHashString);
        }
        return connectionPool;
    }

    /**
     * Erzeugt den lokalen ConnectionPool, wenn der ETKMode aktiv ist und der Datenbanktyp 4 (H2) oder 5 ist. Andernfalls kommt <code>null</code> zurück.
     */
    public ConnectionPool getLocalEtkConnection(boolean checkConnections) throws ConnectionPoolException {
        // Builds a separate pool next to the main database, named "PPLocal" in the same directory.
        // Type 5 uses database and type 4 uses the database path, so "/data" becomes
        // "/data/PPLocal". The pool is not registered with ConnectionPoolManager; testConnection
        // destroys it after use.
        if (etkMode && (type == 5 || type == 4)) {
            CategoryLogger logger = new CategoryLogger(LogCategory.DATABASE);
            CategoryLogger sqlLogger = new CategoryLogger(LogCategory.SQL);

            String dbFileName = database;
            if (type == 4) {
                dbFileName = getDatabasePath();
            }
            dbFileName = StringUtil.ensureTrailingChar(dbFileName, '/');
            dbFileName += "PPLocal";

            String poolName = AppSettings.appId + "_localDB_" + FrameworkUtils.randomUniqueId(true);
            // Type 5 gets a cache size of 32, type 4 gets 16.
            int cacheSizePool = type == 5 ? 32 : 16;
            // für die lokale Datenbank verwenden wir das Standardpasswort
            PoolConfig poolConfig = new PoolConfig(logger, type, server, port, dbFileName, getUser(), H2DEFAULTPASSWORD, dbFileName, dbFileName, "", false);
            poolConfig.setCheckConnections(checkConnections);
            poolConfig.setMaxConnections(maxConnections);
            poolConfig.setCacheSize(cacheSizePool);
            poolConfig.setName(poolName);
            ConnectionPool result = ConnectionPoolFactory.create(connectionPoolType, poolConfig, datasourceName);
            result.getLogger().setDescription(poolName);
            return result;
        }
        return null;
    }

    /**
     * Teste Verbindung
     *
     * @param isLogPoolEvents
     * @return true=Verbindung hat erfolgreich funktioniert | false=andernfalls
     */
    public boolean testConnection(boolean isLogPoolEvents) {
        // The main pool is a new, unshared pool with connection checks and the H2 cache off. The
        // local pool is probed only in etkMode with type 4 or 5.
        ConnectionPool conn = null;
        ConnectionPool localConn = null;
        try {
            conn = getConnection(false, false, false, isLogPoolEvents);
            conn.probeTables();
            localConn = getLocalEtkConnection(false);
            if (localConn != null) {
                localConn.probeTables();
            }
            return true;
        } catch (Exception e) {
            // Any exception from creating or probing a pool is logged and reported as false.
            Logger2.logException(LogCategory.DATABASE, LogType.ERROR, e);
            return false;
        } finally {
            // Both pools are destroyed whether probing succeeded or failed.
            if (conn != null) {
                conn.destroy();
            }
            if (localConn != null) {
                localConn.destroy();
            }
        }
    }

    /**
     * Pool events are logged.
     */
    public boolean testConnection() {
        return testConnection(true);
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getDatabasePath() {
        // In etkMode a path ending ".h2.db" resolves to its parent directory, so "/data/x.h2.db"
        // becomes "/data"; the stored path is not changed.
        if (etkMode && StringUtil.endsWith(databasePath, ".h2.db", true)) {
            return DWFile.fromPath(databasePath).getParent();
        }
        return databasePath;
    }

    public void setDatabasePath(String databasePath) {
        this.databasePath = databasePath;
    }

    public String getOracleSID() {
        return oracleSID;
    }

    public void setOracleSID(String oracleSID) {
        this.oracleSID = oracleSID;
    }

    public String getOracleDBO() {
        return oracleDBO;
    }

    public void setOracleDBO(String oracleDBO) {
        this.oracleDBO = oracleDBO;
    }

    public String getUser() {
        // The stored user is kept but hidden while etkMode is on with type 4 or 5.
        if (etkMode && (type == 5 || type == 4)) {
            return H2DEFAULTUSERNAME;
        }
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the decrypted plain text.
     */
    public String getPassword() {
        return password.getPlainText();
    }

    public void setPassword(String password) {
        // Replaces the reference on this instance only, so an instance that received this password
        // through assignTo keeps the old object.
        this.password = new SecureString(password);
    }

    public int getMaxConnections() {
        // For type 4 or 5 in etkMode, -1 is returned whatever is stored.
        if (etkMode && (type == 5 || type == 4)) {
            return -1;
        }
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public boolean isUseCustomJdbcUrl() {
        // For type 4 or 5 in etkMode, the stored flag is hidden and false is returned.
        if (etkMode && (type == 5 || type == 4)) {
            return false;
        }
        return useCustomJdbcUrl;
    }

    public void setUseCustomJdbcUrl(boolean useCustomJdbcUrl) {
        this.useCustomJdbcUrl = useCustomJdbcUrl;
    }

    public String getCustomJdbcUrl() {
        return customJdbcUrl;
    }

    public void setCustomJdbcUrl(String customJdbcUrl) {
        this.customJdbcUrl = customJdbcUrl;
    }

    public int getLogEveryMins() {
        return logEveryMins;
    }

    public void setLogEveryMins(int logEveryMins) {
        this.logEveryMins = logEveryMins;
    }

    public boolean isEtkMode() {
        return etkMode;
    }

    public void setEtkMode(boolean etkMode) {
        this.etkMode = etkMode;
    }

    public LinkedHashMap<String, String> getTomcatConnectionPoolKeyValueMap() {
        // Returns the live map, so changes to it alter toString, equalContent and the pool hash of
        // this instance.
        return tomcatConnectionPoolKeyValueMap;
    }

    public void setTomcatConnectionPoolKeyValueMap(LinkedHashMap<String, String> tomcatConnectionPoolKeyValueMap) {
        // The map is stored as given, without a copy.
        this.tomcatConnectionPoolKeyValueMap = tomcatConnectionPoolKeyValueMap;
    }

    public boolean isUseSnapShotIsolation() {
        return useSnapShotIsolation;
    }

    public void setUseSnapShotIsolation(boolean useSnapShotIsolation) {
        this.useSnapShotIsolation = useSnapShotIsolation;
    }

    public boolean getUseOracleServiceName() {
        return useOracleServiceName;
    }

    public void setUseOracleServiceName(boolean useServiceName) {
        this.useOracleServiceName = useServiceName;
    }

    public ConnectionPoolType getConnectionPoolType() {
        return connectionPoolType;
    }

    public void setConnectionPoolType(ConnectionPoolType connectionPoolType) {
        this.connectionPoolType = connectionPoolType;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    /**
     * Löst bei H2 einen relativen Datenbankpfad gegen <code>pathContext</code> auf.
     *
     * @param pathContext Basisverzeichnis für relative Pfade; bei <code>null</code> bleibt der Pfad unverändert
     */
    public void correctDBPathIfH2(File pathContext) {
        // Only type 4 paths are adjusted. A relative path such as "db" with context "/app" becomes
        // "/app/db"; an absolute path is left as it is.
        if (getType() == 4) {
            String dbPath = getDatabasePath();
            if (!Utils.isAbsolutePath(dbPath)) {
                if (pathContext != null) {
                    dbPath = new File(pathContext, dbPath).getPath();
                }
                // The path is written back even without a context. That stores the getter result,
                // so in etkMode a relative path ending ".h2.db" is replaced by its parent
                // directory.
                setDatabasePath(dbPath);
            }
        }
    }

}
