package de.cyvelix.framework.modules.db;

import com.jniwrapper.win32.registry.RegistryKey;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.writer.LogWriter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.registry.RegistryUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBOracleDatabase extends DatabaseBase {
    public static enum OracleCloneAction {
        COPY_BASE_CLONE("copyDB"),
        CREATE_CLONE("cloneDB"),
        REMOVE_CLONE("removeClone");

        private String cloneCommand;

        OracleCloneAction(String cloneCommand) {
            this.cloneCommand = cloneCommand;
        }
    }


    /**
     * Art der Verbindung zur Oracle-Datenbank.
     */
    public enum ConnectionType {
        TNSNAME, DIRECT_SERVICE, DIRECT_SID
    }


    /**
     * Klasse zum Ermitteln verschiedener Pfade auf dem System, auf dem Oracle benutzt wird.
     */
    class OracleHomeResolver {

        /**
         * Wrapper fuer System.getEnv(), mit Null-Safety
         *
         * @param env
         * @return
         */
        private String getEnv(String env) {
            String res = System.getenv(env);
            return res == null ? "" : res;
        }

        /**
         * Chunk Path-Entries together in a path that will work on the OS being run on.
         *
         * @param rootPath
         * @param thePathComponent
         * @return
         */
        private String joinPath(String rootPath, String thePathComponent) {
            String resPath = rootPath;

            if (SystemUtils.isWindows()) {
                // A separator for the current OS is added only when the root does not already end
                // with one. An empty root gives the component unchanged.
                if ((resPath.length() > 0) && (resPath.charAt(resPath.length() - 1) != '\\')) {
                    resPath += "\\";
                }
            } else {
                if ((resPath.length() > 0) && (resPath.charAt(resPath.length() - 1) != '/')) {
                    resPath += "/";
                }
            }

            resPath += thePathComponent;
            return resPath;
        }

        /**
         * gets PATH environment variable split into directory components
         *
         * @return
         */
        private List<String> getPathEntries() {
            // PATH is split on the path separator of the current OS. Quotes and surrounding blanks
            // are removed from each entry.
            String[] splitPath = getEnv("PATH").split(File.pathSeparator);
            List<String> result = new ArrayList<String>();
            for (String entry : splitPath) {
                result.add(entry.trim().replace("\"", ""));
            }
            return result;
        }

        /**
         * Suche in der Windows-Registrierung nach dem Schluessel des ORACLE_HOME.
         * Bevorzugt wird ein ORACLE_HOME, dessen bin-Verzeichnis im PATH liegt.
         */
        public String findOracleHomeKey() {
            //Variablen fuer die Registry Zugriffe
            String homeKey = "";
            String theKey = "";
            String theOracleHome;
            String thePathStr;


            //get list of potential homes from the registry
            HashMap<String, Integer> homes = collectOracleHomes();
            int curOraHomeNum;

            // If no homes were found, then use default key "SOFTWARE\\ORACLE"
            if (homes.size() == 0) {
                homeKey = "SOFTWARE\\ORACLE";
            }

            // if there are homes, then try to find what I'm looking for. If not, use last entry
            else {

                //parse search path for entries, start comparing Upper to upper
                thePathStr = getEnv("PATH").toUpperCase();
                // HashMap order is not defined, so when several homes are found in PATH, the last
                // one iterated wins.
                for (String oraHomeName : homes.keySet()) {
                    curOraHomeNum = homes.get(oraHomeName);

                    // If the key is of the collectionEntry type "HOMEn"
                    if (curOraHomeNum >= 0) {
                        theKey = "SOFTWARE\\ORACLE\\HOME" + Long.toString(curOraHomeNum);
                    }

                    // ...else its one of the collectionEntry type "KEY_n"
                    else {
                        // Negative numbers mark homes found as KEY_ subkeys, whose name is stored
                        // without the "KEY_" prefix.
                        theKey = "SOFTWARE\\ORACLE\\KEY_" + oraHomeName;
                    }

                    theOracleHome = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, theKey, "ORACLE_HOME", "");

                    // valid oracle believed
                    if (!theOracleHome.equals("")) {

                        // this points to the last "HOME" in the list that is in the path
                        String tmpStr = joinPath(theOracleHome, "bin");
                        int curChar = thePathStr.length();
                        int tmpIndx = thePathStr.toUpperCase().indexOf(tmpStr.toUpperCase());
                        if ((tmpIndx >= 0) && (tmpIndx < curChar)) {
                            homeKey = theKey;
                        }
                    }
                }

                //Wenn kein passender Key gefunden wurde, wird der zuletzt gepruefte herangezogen.
                if (homeKey.equals("")) {
                    homeKey = theKey;
                }
            }

            //validate key
            theOracleHome = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, homeKey, "ORACLE_HOME", "");
            // The chosen key is valid only if its ORACLE_HOME is set and has a bin directory;
            // otherwise an empty key is returned.
            if (theOracleHome.equals("")
                    || !DWFile.get(theOracleHome + "/bin").exists()) {
                homeKey = "";
            }

            return homeKey;
        }

        /**
         * return current oracle home (sans \bin) or blank
         *
         * @return
         */
        private String findOracleHome() {
            String result;
            String ENVresult;
            int pathElement;

            // check for override from driver env variable
            ENVresult = getEnv("DW_ORACLE_HOME");
            // DW_ORACLE_HOME overrides every other lookup.
            if (!ENVresult.equals("")) {
                return ENVresult;
            }

            if (!SystemUtils.isWindows()) {
                ENVresult = getEnv("ORACLE_HOME");
                List<String> theSplitPath = getPathEntries();

                result = "";
                for (pathElement = 0; pathElement < theSplitPath.size(); pathElement++) {
                    if (0 == ENVresult.compareToIgnoreCase(theSplitPath.get(pathElement)))
                        result = theSplitPath.get(0);
                }
            } else {
                result = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, findOracleHomeKey(), "ORACLE_HOME", "");

                // default to environment search if we can't find anything better
                if (result.equals("")) {
                    // look for explicit environment variable
                    result = getEnv("ORACLE_HOME");

                    // look for reasonable alternative in the search path
                    if (result.equals("")) {
                        // parsing search path for standard paths
                        List<String> theSplitPath = getPathEntries();
                        result = "";
                        for (pathElement = 0; pathElement < theSplitPath.size(); pathElement++) {
                            // The last PATH entry containing oci.dll wins, and a trailing "\BIN"
                            // (any case) is cut off, so "C:\ora\bin" gives "C:\ora".
                            if (DWFile.get(DWFile.normalizePath(theSplitPath.get(pathElement)) + "/oci.dll").exists()) {
                                result = theSplitPath.get(pathElement);
                            }
                        }

                        // found it, now strip bin off of the end
                        if (result.length() > 4 && result.substring(result.length() - 3 - 1, result.length() - 3 - 1 + 4).toUpperCase().equals("\\BIN"))
                            result = result.substring(0, result.length() - 4);
                    } else {
                        DWFile.get(result + "/bin").exists();
                    }
                }
            }
            return result;
        }

        /**
         * Ermittelt alle Oracle Homes aus der Windows-Registrierung.
         * <p>
         * Read ALL_HOMES/HOME_COUNTER to see if it is present Read HOMEn/ORACLE_HOME,ORACLE_HOME_NAME for all potential entries
         * Enumerate all keys under oracle software node to find KEY_ entries
         */
        private HashMap<String, Integer> collectOracleHomes() {
            HashMap<String, Integer> homes = new HashMap<String, Integer>();

            if (SystemUtils.isWindows()) {
                String homeName;
                String homePath;
                int curHomeCount;
                int curKey = 0;
                // HOME_COUNTER gives the number of homes to find, at least 1. HOMEn keys are
                // probed from 0 until that many valid homes are found or key 1000 is reached.
                String homeCntStr = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\ORACLE\\ALL_HOMES", "HOME_COUNTER", "");
                try {
                    if (!homeCntStr.isEmpty()) {
                        int homeCnt = Integer.parseInt(homeCntStr);
                        //force at least one home
                        curHomeCount = (homeCnt > 1) ? homeCnt : 1;
                        do {
                            homeName = "SOFTWARE\\ORACLE\\HOME";
                            homeName += Long.toString(curKey);
                            String theOracleHome = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, homeName, "ORACLE_HOME", "");
                            //verify the entry also contains a home name
                            homePath = homeName;
                            String theHomeName = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, homePath, "ORACLE_HOME_NAME", "");
                            // we found an oracle home
                            if ((!theHomeName.equals("")) && (!theOracleHome.equals(""))) {
                                //oracle home must have a bin under it to count
                                //as a home
                                String tmpStr = theOracleHome + "/bin";
                                DWFile home = DWFile.get(tmpStr);
                                if (home.exists()) {
                                    homes.put(theHomeName, curKey);
                                    curHomeCount--;
                                }
                            }
                            curKey++;
                        } while ((curKey != 1000) && (curHomeCount > 0));
                    }
                }
                //suck up and throw away errors
                catch (Throwable suckAndIgnore) {
                }

                //get other Oracle run-time generated keys i.e. "KEY_OraHome1"
                List<String> subkeysArray = RegistryUtils.getSubKeyNames(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\ORACLE");
                for (String subkeysArray1 : subkeysArray) {
                    // Subkeys starting with "KEY_" in any case count as run-time home keys.
                    if ((subkeysArray1.length() >= 4)
                            && subkeysArray1.substring(0, 4).toUpperCase().equals("KEY_")) {
                        homePath = "SOFTWARE\\ORACLE\\" + subkeysArray1;
                        String theOracleHome = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, homePath, "ORACLE_HOME", "");
                        // we found an oracle home
                        if (!theOracleHome.equals("")) {
                            //oracle home must have a bin under it to count
                            //as a home
                            String tmpStr = theOracleHome + "/bin";
                            DWFile home = DWFile.get(tmpStr);
                            if (home.exists()) {
                                // put the Oracle Home in the hashtable (name and value)
                                homes.put(subkeysArray1.substring(4), -1);
                            }
                        }
                    }
                }
            }
            return homes;
        }

        /**
         * return path of the TNS admin directory or blank
         *
         * @return
         */
        private String findTnsAdminPath() {
            // The lookup order is the TNS_ADMIN environment variable, then the registry (on
            // Windows), then the network admin directory under the Oracle home. Any error leaves
            // the value found so far, which may be empty.
            String tnsPath = "";
            try {

                // First see if TNS_ADMIN environment variable is set
                if (!SystemUtils.isWindows()) {
                    // For Unix Systems
                    tnsPath = getEnv("TNS_ADMIN");
                    // Unix, resolve using ORACLE_HOME
                    if (tnsPath.equals("")) {
                        tnsPath = findOracleHome();
                        if (!tnsPath.equals("")) {
                            tnsPath = joinPath(tnsPath, "network/admin");
                        }
                    }
                } else {
                    // Windows - TNS_ADMIN environment variable
                    tnsPath = getEnv("TNS_ADMIN");
                    String regPath = findOracleHomeKey();
                    // See if registry TNS_ADMIN is set
                    if (tnsPath.equals("")) {
                        tnsPath = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, regPath, "TNS_ADMIN", "");
                    }
                    // The root ORACLE key is read only if the home key differs from it, to avoid
                    // reading the same value twice.
                    if (tnsPath.equals("") && regPath.compareToIgnoreCase("SOFTWARE\\ORACLE") != 0) {
                        tnsPath = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\ORACLE", "TNS_ADMIN", "");
                    }

                    // try NET80 registry entry
                    if (tnsPath.equals("")) {
                        tnsPath = RegistryUtils.getStringValue(RegistryKey.LOCAL_MACHINE, regPath, "NET80", "");
                        if (!tnsPath.equals("")) {
                            tnsPath = joinPath(tnsPath, "Admin");
                        } else {
                            // Oracle Home has Network\\Admin
                            tnsPath = findOracleHome();
                            // If no home is found, this yields just "Network\Admin".
                            tnsPath = joinPath(tnsPath, "Network\\Admin");
                        }
                    }
                }
            } catch (Exception ex) {
            } catch (Throwable tx) {
            }
            return tnsPath;
        }

    }

    // Schluessel fuer die Konfiguration
    private static final String baseKey = "DATABASE/" + DatabaseType.ORACLE.getDbName();
    private static final String directKey = baseKey + "/Direct";
    private static final String aliasKey = baseKey + "/Alias";
    private static final String tableSpaceKey = baseKey + "/TableSpace";
    private static final String serviceKey = baseKey + "/Service";
    private static final String sidKey = baseKey + "/SID";
    private static final String hostKey = baseKey + "/Host";
    private static final String portKey = baseKey + "/Port";
    private static final String useClobKey = baseKey + "/UseCLob";


    /**
     * Variablen fuer die Verbindungseinstellungen.
     */
    private ConnectionType connectionType = ConnectionType.TNSNAME;
    private String tnsNamesAlias = "";
    private String server = "";
    private int port;
    private String oracleService = "";
    private String oracleSID = "";
    private String oracleDBO = "";
    private String serverVersion = "";
    private boolean isVersion9Plus;
    private boolean stringFieldsNotNull = false;

    /**
     * Oeffnet einen neuen Connection-Pool mit den uebergebenen Werten.
     *
     * @param newConnectionType Type der Verbindung (durch {@link ConnectionType} beschrieben)
     * @param newAlias          Alias der Oracle-Verbindung
     * @param newServer         Hostname bzw. IP des Servers
     * @param newPort           Port, ueber den die Verbindung geoeffnet wird
     * @param newService        Service Name (optional bei direkter Verbindung)
     * @param newSID            SID (optional bei direkter Verbindung)
     * @param user              der zu verwendende Anmelde-Name
     * @param pwd               das zu verwendende Kennwort
     * @param newOracleDBO      Oracle Database Owner (optional bei direkter Verbindung)
     * @return der neue Connection-Pool
     */
    public ConnectionPool openConnectionPool(ConnectionType newConnectionType, String newAlias, String newServer,
                                             int newPort, String newService, String newSID, String user, String pwd,
                                             String newOracleDBO) {
        String key = buildConnectionKey(newConnectionType, newAlias, newServer, newPort, newService, newSID, user, pwd, newOracleDBO);

        // Pools are shared through ConnectionPoolManager under the key, so equal settings reuse
        // one pool. registerPool may return a pool already registered under the same key, and then
        // the freshly created one is not the one used.
        ConnectionPool cp = ConnectionPoolManager.getPool(key);
        String connectURL = "";
        try {
            boolean newCP = false;
            long createTime = 0;
            if (cp == null) {
                connectURL = buildJdbcUrl(newConnectionType, newAlias, newService, newSID);
                LogWriter logmeLongOut = new LogWriter(LogCategory.DB_ERROR);
                LogWriter logmeLongLog = new LogWriter(LogCategory.DB_LOG);
                long start = System.currentTimeMillis();
                PoolConfig poolConfig = new PoolConfig(3, "oracle.jdbc.OracleDriver", newServer, connectURL,
                        user, pwd, newOracleDBO, logmeLongOut,
                        logmeLongLog);
                poolConfig.setMaxLifetime(maxAgeSeconds);
                ConnectionPool connPool = ConnectionPoolFactory.create(connectionPoolType, poolConfig, datasourceName);
                long stop = System.currentTimeMillis();
                ConnectionPool connPoolMgr = ConnectionPoolManager.registerPool(key, connPool);
                // Only when the registered pool is the one just created is it logged as new,
                // together with its creation time in milliseconds.
                newCP = (connPoolMgr == connPool);
                createTime = stop - start;
                cp = connPoolMgr;
            }
            if (newCP) {
                Logger2.log(LogCategory.DB_CONNECTION, LogType.DEBUG, "Create New Connectionpool for Oracle (" + createTime + "ms)");
            } else {
                Logger2.log(LogCategory.DB_CONNECTION, LogType.DEBUG, "Use Existing Connectionpool for Oracle");
            }
        } catch (ConnectionPoolException e) {
            String msg = e.getMessage() + "\nDB connection string: " + connectURL;
            Logger2.getInstance().handleException(e, msg);
        }
        // On ConnectionPoolException the error is only handled and logged, so cp may still be null
        // at this point.
        cp.getLogger().setDescription(getConnectionInfo());

        return cp;
    }

    /**
     * Zusammensetzung des Schluessels zum Connection-Pool hinsichtlich {@link #connectionType}.
     *
     * @param newConnectionType Type der Verbindung (durch {@link ConnectionType} beschrieben)
     * @param newAlias          Alias der Oracle-Verbindung
     * @param newServer         Hostname bzw. IP des Servers
     * @param newPort           Port, ueber den die Verbindung geoeffnet wird
     * @param newService        Service Name (optional bei direkter Verbindung)
     * @param newSID            SID (optional bei direkter Verbindung)
     * @param user              der zu verwendende Anmelde-Name
     * @param pwd               das zu verwendende Kennwort
     * @param newOracleDBO      Oracle Database Owner (optional bei direkter Verbindung)
     * @return Key zum Connection-Pool
     */
    private String buildConnectionKey(ConnectionType newConnectionType, String newAlias, String newServer,
                                      int newPort, String newService, String newSID, String user, String pwd,
                                      String newOracleDBO) {
        String key = "";
        switch (connectionType) {
            case TNSNAME:
                // Only the SHA-256 hash of the password goes into the key, so the plain password is
                // not part of it. The fields are separated by tabs.
                key = DatabaseType.ORACLE.getDbName() + "\t" + newConnectionType.name() + "\t" + newAlias + "\t" + newOracleDBO + "\t" + user + "\t" + Utils.calcHash(pwd.getBytes(StandardCharsets.UTF_8));
                break;
            case DIRECT_SID:
                key = DatabaseType.ORACLE.getDbName() + "\t" + newConnectionType.name() + "\t" + newServer + "\t" + newPort + "\t" + newSID + "\t" + newOracleDBO + "\t" + user + "\t" + Utils.calcHash(pwd.getBytes(StandardCharsets.UTF_8));
                break;
            default:
                key = DatabaseType.ORACLE.getDbName() + "\t" + newConnectionType.name() + "\t" + newServer + "\t" + newPort + "\t" + newService + "\t" + newOracleDBO + "\t" + user + "\t" + Utils.calcHash(pwd.getBytes(StandardCharsets.UTF_8));
        }
        return key;
    }

    /**
     * Zusammensetzung der JDBC-URL hinsichtlich {@link #connectionType}.
     *
     * @param newConnectionType Type der Verbindung (durch {@link ConnectionType} beschrieben)
     * @param newAlias          Alias der Oracle-Verbindung
     * @param newService        Service Name (optional bei direkter Verbindung)
     * @param newSID            SID (optional bei direkter Verbindung)
     * @return der JDBC-URL zur Verbindung
     */
    private String buildJdbcUrl(ConnectionType newConnectionType, String newAlias, String newService, String newSID) {
        String connectURL = "";
        switch (connectionType) {
            case TNSNAME:
                // tnsnames.ora suchen
                String tnsNamesPath = new OracleHomeResolver().findTnsAdminPath();
                Logger2.log(LogCategory.DB_CONNECTION, LogType.DEBUG, "Oracle: TnsNames.ora path is " + tnsNamesPath);
                // In TNSNAME mode the driver resolves the alias through tnsnames.ora, so the TNS
                // admin directory is set as a JVM-wide system property before the URL is built.
                System.setProperty("oracle.net.tns_admin", tnsNamesPath);
                // Login mittels tnsnames.ora
                connectURL = "jdbc:oracle:thin:@" + newAlias;
                break;
            case DIRECT_SID: // Login mit Server und SID
                // Thin driver formats: host:port:SID for a SID and host:port/service for a service
                // name.
                connectURL = "jdbc:oracle:thin:@" + server + ":" + port + ":" + newSID;
                break;
            default:    // Login mit Server und Service
                connectURL = "jdbc:oracle:thin:@" + server + ":" + port + "/" + newService;
                break;
        }

        return connectURL;
    }

    private boolean isMemoLikeField(String tableName, String fieldName) {
        DbAttributeTable tableDesc = config.getDBDescription().getTable(tableName);
        if (tableDesc != null) {
            ConfigDataEntry description = tableDesc.getField(fieldName);
            if (description != null) {
                return EnumSet.of(EtkFieldType.feMemo, EtkFieldType.fePicture, EtkFieldType.feSetOfEnum)
                        .contains(description.getFieldType());
            }
        }
        return false;
    }

    @Override
    protected QueryFactory.NativeSequence getNativeSequence() {
        return new QueryFactory.NativeSequence("select %s.nextval from dual");
    }

    @Override
    protected void onFieldLoaded(String tableName, String columnName, FieldInfo field) {
        if (field.getFieldType() == EtkFieldType.feString) {
            // A string column of length 4000 is turned back into a memo only if the configured
            // field is memo-like (memo, picture or set of enum). Other 4000-character strings stay
            // strings.
            if (field.getLength() == 4000) {
                if (isMemoLikeField(tableName, columnName)) {
                    field.setFieldType(EtkFieldType.feMemo);
                }
            }
        }
    }

    @Override
    protected void loadDatabaseSettings() {
        super.loadDatabaseSettings();

        // oracle settings
        boolean isDirect = config.getBoolean(directKey, false);
        oracleSID = config.getString(sidKey, "");
        oracleService = config.getString(serviceKey, "");
        if (isDirect) {
            // A direct connection uses the service name when one is configured and otherwise falls
            // back to the SID.
            if (!StringUtil.allEmpty(oracleService)) {
                connectionType = ConnectionType.DIRECT_SERVICE;
            } else {
                connectionType = ConnectionType.DIRECT_SID;
            }
        } else {
            connectionType = ConnectionType.TNSNAME;
        }
        tnsNamesAlias = config.getString(aliasKey, "");

        // general settings
        server = config.getString(hostKey, "");
        // 1521 is the port used when none is configured; setConfigValue uses the same default for
        // an empty value.
        port = config.getInteger(portKey, 1521);
        useWindowsAuth = config.getBoolean(getDatabaseKey() + "/LoginServer/UseNTSecurity", false);

        // database
        oracleDBO = config.getString(tableSpaceKey, "");
    }

    @Override
    public String getConfigValue(DBConfigureValue configValue) {
        switch (configValue) {
            case oracleDirect:
                return Boolean.toString(connectionType != ConnectionType.TNSNAME);
            case oracleService:
                return oracleService;
            case oracleSID:
                return oracleSID;
            case tnsNamesAlias:
                return tnsNamesAlias;
            case serverName:
                return server;
            case serverPort:
                return Integer.toString(port);
            case serverDatabase:
                return "";
            case oracleDBO:
                return oracleDBO;
        }
        return super.getConfigValue(configValue);
    }

    @Override
    public void setConfigValue(DBConfigureValue configValue, String newValue) {
        switch (configValue) {
            case oracleDirect:
                if (StringUtil.isTruthy(newValue)) {
                    // The direct type depends on oracleService at the time of this call, so the
                    // service should be set before oracleDirect.
                    connectionType = StringUtil.allEmpty(oracleService) ? ConnectionType.DIRECT_SID : ConnectionType.DIRECT_SERVICE;
                } else {
                    connectionType = ConnectionType.TNSNAME;
                }
                break;
            case oracleService:
                oracleService = newValue;
                break;
            case oracleSID:
                oracleSID = newValue;
                break;
            case tnsNamesAlias:
                tnsNamesAlias = newValue;
                break;
            case serverName:
                server = newValue;
                break;
            case serverPort:
                if (!newValue.equals("")) {
                    // A non-empty value that is not a number throws NumberFormatException here.
                    port = Integer.parseInt(newValue);
                } else {
                    port = 1521;
                }
                break;
            case oracleDBO:
                oracleDBO = newValue;
                break;
            default:
                super.setConfigValue(configValue, newValue);
                break;
        }
    }

    /**
     * Bilde zu uebergebenem TableName den in Oracle notwendigen kompletten Namen.
     *
     * @param tableName der Tabellenname
     * @return
     */
    @Override
    public String normalizeTableName(final String tableName) {
        // Table names are qualified with the owner and lower-cased, for example owner "X" and
        // table "KATALOG" give "X.katalog".
        return getOracleDBO() + "." + tableName.toLowerCase();
    }

    public String getOracleDBO() {
        // A shared database supplies the owner, so all qualified names follow that database.
        if (defaultConfig != null) {
            return defaultConfig.getOracleDBO();
        }

        return oracleDBO;
    }


    /**
     * @see DatabaseBase#setActive(boolean, boolean, boolean)
     */
    @Override
    public void setActive(boolean connected, boolean filterDBaliases, boolean tryWithMaskedAliases) {
        if (isActive() != connected) {
            if (connected) {
                // With a shared database, the connection comes from its pool and the own
                // configuration is not loaded.
                if (defaultConfig != null) {
                    connectFromPool();
                    super.setActive(connected, filterDBaliases, tryWithMaskedAliases);
                    return;
                }

                // es wird ohne expliziten Pool zugegriffen
                loadDatabaseSettings();

                // Masked aliases are not tried when an alias is already filtered, when a user name
                // is set, or when a masked user exists.
                if (filterDBaliases) {
                    if (loadLoginInfo()) {
                        tryWithMaskedAliases = false;
                    }
                } else {
                    if (!userName.isEmpty()) {
                        tryWithMaskedAliases = false;
                    } else {
                        if (isLoggedIn()) {
                            tryWithMaskedAliases = false;
                        }
                    }
                }

                // The loop first tries the configured parameters. After each RuntimeException it
                // asks for the connect parameters in the login dialog (Maske) and retries. It ends
                // only on success, or when that dialog is cancelled.
                while (true) {
                    if (tryWithMaskedAliases) {
                        // Maskieren der Connect Parameter
                        if (connectionType == ConnectionType.TNSNAME) {
                            if (!showLoginDialog(DatabaseType.ORACLE.dbName, tnsNamesAlias, oracleDBO, "Alias", "DBO")) {
                                super.setActive(connected, filterDBaliases, tryWithMaskedAliases);
                                return;
                            }
                        } else {
                            String serviceOrSid = !StringUtil.allEmpty(oracleService) ? oracleService : oracleSID;
                            if (!login(DatabaseType.ORACLE.dbName, server, serviceOrSid)) {
                                super.setActive(connected, filterDBaliases, tryWithMaskedAliases);
                                return;
                            }
                        }
                    }
                    try {
                        pool = openConnectionPool(connectionType, tnsNamesAlias, server, port, oracleService, oracleSID, userName, password.getPlainText(), oracleDBO);
                        refreshServerVersion();
                        ensureSessionSettings();
                        super.setActive(connected, filterDBaliases, tryWithMaskedAliases);
                        return;
                    } catch (RuntimeException e) {
                        Logger2.log(LogCategory.DB_ERROR, LogType.ERROR, "SQL Error: " + e.getMessage());
                        clearSessionLogin();
                        // showLoginFailure runs only when a masked attempt has failed,
                        // not after the first plain failure.
                        if (tryWithMaskedAliases) {
                            showLoginFailure();
                        }
                        // naechster Versuch mit maskierten Connect Parametern
                        tryWithMaskedAliases = true;
                    }
                }
            } else {
                // Connection Pool schliessen
                ConnectionPoolManager.release(pool);
                pool = null;
            }
        }
        super.setActive(connected, filterDBaliases, tryWithMaskedAliases);
    }

    private void connectFromPool() {
        try {
            pool = defaultConfig.getConnection(true, false, true);
            refreshServerVersion();
            ensureSessionSettings();
        } catch (ConnectionPoolException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Ermittle die Server-Version (z.B. 9.0.1)
     *
     * @return
     * @throws SQLException
     */
    private String getServerVersion() throws SQLException {
        // A version already stored on the pool as its last message is reused, which avoids a query
        // per connect; a version read from the database is stored back only when it is not empty.
        if (pool != null) {
            String lastMessage = pool.getLastMessage();
            if (StringUtil.allNonEmpty(lastMessage)) {
                return lastMessage;
            }
        }

        String version = "";
        DBResultSet rsCurVersion = query("select version from product_component_version where product like 'Oracle Database%'");
        try {
            if (rsCurVersion.next()) {
                version = rsCurVersion.getValues().get(0);
            }
        } finally {
            rsCurVersion.close();
        }
        if ((pool != null) && !version.isEmpty()) {
            pool.setLastMessage(version);
        }
        return version;
    }

    @Override
    protected String limitTopRows(String sql, int nMaxRows) {
        // Oracle row limiting wraps the query and filters on rownum, so for nMaxRows 10 at most 10
        // rows of the inner result are returned.
        return "select * from (" + sql + ") where rownum <= " + Integer.toString(nMaxRows);
    }

    /**
     * Ermittle die Server-Version (z.B. 9.0.1) und pruefe, ob sie mindestens 9.0.1 ist
     */
    private void refreshServerVersion() {
        try {
            serverVersion = getServerVersion();
            // isVersion9Plus decides in createTable whether varchar lengths are given in CHAR
            // units. It stays at its previous value if reading the version throws.
            isVersion9Plus = StringUtil.compareVersions(serverVersion, "9.0.1") >= 0;
        } catch (Throwable e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * The check is repeated inside the lock, so concurrent callers on the same pool run the ALTER
     * SESSION only once. The valid flag is set only after the statement has run.
     */
    private void ensureSessionSettings() {
        if (!pool.getValid()) {
            synchronized (pool) {
                if (!pool.getValid()) {
                    String sql = "ALTER SESSION SET NLS_SORT= 'BINARY'";
                    execute(sql);
                    // The pool name is set to the session SQL that was run on it.
                    pool.setPoolName(sql);
                    pool.setValid(true);
                }
            }
        }
    }


    /**
     * @see de.cyvelix.framework.modules.db.DatabaseBase#DatabaseBase(ConfigBase, boolean, DBConnectionSetting)
     */
    public DBOracleDatabase(ConfigBase config, boolean allowDatabaseCreation, DBConnectionSetting plugin) {
        super(config, allowDatabaseCreation, plugin);
        // Java NIO im Oracle-Treiber abschalten
        System.setProperty("oracle.jdbc.javaNetNio", "false");
        // String columns are created NOT NULL with a default of a single blank; see createTable.
        stringFieldsNotNull = true;
        setDatabaseType(DatabaseType.ORACLE);
    }

    /**
     * Tabelle loeschen.
     *
     * @param tableName Tabellennamen
     * @return
     * @see DatabaseBase#dropTable(String, boolean, List)
     */
    @Override
    public boolean dropTable(String tableName, boolean initialize, List<String> createStatements) {
        // A missing table counts as dropped successfully. With initialize set, the drop statement
        // is only collected, and createStatements must not be null then.
        if (!hasTable(tableName)) {
            return true;
        }
        try {
            String statement = "drop table " + normalizeTableName(tableName);

            if (initialize) {
                createStatements.add(statement);
            } else {
                execute(statement);
                removeFromCache(tableName);
            }

            return true;
        } catch (Throwable e) {
            Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e);
            return false;
        }
    }

    @Override
    public boolean hasCreatePrivilege() {
        // The user may create tables if it holds CREATE TABLE or CREATE ANY TABLE; a count of "0"
        // means no. The base check is used only when no row comes back.
        DBResultSet rsCreate = query("SELECT count(*) FROM USER_SYS_PRIVS where privilege = 'CREATE TABLE' OR privilege = 'CREATE ANY TABLE'");

        try {
            if (rsCreate.next()) {
                String sCount = rsCreate.getValues().get(0);
                return !sCount.equals("0");
            }
        } finally {
            rsCreate.close();
        }
        return super.hasCreatePrivilege();
    }

    /**
     * Tabelle umbenennen.
     *
     * @param newTableName neuer Tabellename
     * @param oldTableName alter Tabellename
     */
    @Override
    public boolean renameTable(String newTableName, String oldTableName) {
        List<IndexDefinition> indexes;
        DbSession db = getSqlConnection();
        try {
            // The target name is dropped first so the rename cannot clash with an existing table;
            // dropTable returns at once if it is absent.
            dropTable(newTableName, false, null);
            // The old and new names are lower-cased here, while the index prefix check below
            // compares the names as passed in.
            db.executeUpdate(db.prepareStatement("rename " + oldTableName.toLowerCase() + " to " + newTableName.toLowerCase()), null);
            //----------------------------------------------------------------------
            // Indizes und Constraints umbenennen
            //----------------------------------------------------------------------
            indexes = getIndexes(newTableName);
            for (IndexDefinition index : indexes) {
                String indexName = index.getName();
                // An index is renamed only if its name begins with the old table name and
                // continues past it. The suffix is kept, so with old table "ab" and new table
                // "cd", "ab_i1" becomes "cd_i1".
                if (indexName.startsWith(oldTableName) && (indexName.length() > oldTableName.length())) {
                    String newIndexName = newTableName + indexName.substring(oldTableName.length());
                    String sql;

                    sql = "alter index " + indexName + " rename to " + newIndexName;
                    db.executeUpdate(db.prepareStatement(sql), null);

                    // A constraint of the same name may not exist, so a failure of this rename is
                    // ignored and the loop goes on with the next index.
                    sql = "alter table " + normalizeTableName(newTableName) + " rename constraint " + indexName.toLowerCase() + " to " + newIndexName.toLowerCase();
                    try {
                        db.executeUpdate(db.prepareStatement(sql), null);
                    } catch (Exception ignored) { }
                }
            }
            // The old name is removed from the table cache and then the new name is added, in
            // that order, so that the name is refreshed.
            removeFromCache(oldTableName);
            addToCache(newTableName);
        }
        catch (SQLException e) {
            Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e);
            return false;
        } finally {
            if (db!=null) {
                db.release();
            }
        }
        return true;
    }

    /**
     * Tabelle anlegen.
     *
     * @param table            Beschreibung der Tabelle
     * @param createStatements wird hier nicht verwendet
     * @param initialize       {@code true}: die Statements nur sammeln statt ausfuehren
     * @param statements       nimmt die gesammelten Statements auf
     */
    @Override
    public void createTable(DbAttributeTable table, List<String> createStatements, boolean initialize, List<String> statements) {
        String tableName = table.getName().toLowerCase();

        //------------------------------------------------------------------------
        // 1. Tabelle loeschen, falls sie schon existiert
        //------------------------------------------------------------------------
        if (!initialize) {
            // Dropping first makes creation repeatable. Failures, such as a missing table, are
            // ignored.
            try {
                execute("drop table " + normalizeTableName(tableName));
                removeFromCache(tableName);
            } catch (Throwable e) {
            }
        }

        //------------------------------------------------------------------------
        // 2. Tabelle aufbauen
        //------------------------------------------------------------------------
        String createTableStatement;
        StringBuilder sb = new StringBuilder("create table " + tableName + " (");
        for (int i = 0; i < table.getFields().size(); i++) {
            ConfigDataEntry field = table.getFieldAt(i);
            String typeDescription;

            switch (field.getFieldType()) {
                case feInteger:
                    // Integers are NUMBER(11) with default 0 and NOT NULL.
                    typeDescription = "NUMBER(11) DEFAULT 0 NOT NULL";
                    break;
                case feMemo:
                case fePicture:
                case feSetOfEnum:
                    // Memo, picture and set-of-enum fields map to CLOB; adjustFieldType maps
                    // 4000-character strings back for these types.
                    typeDescription = "CLOB ";
                    break;
                case feBlob:
                    typeDescription = "BLOB";
                    break;
                default:
                    // From server version 9.0.1 on, the length is given in characters (CHAR), so
                    // multibyte text fits the configured length.
                    if (isVersion9Plus) {
                        typeDescription = String.format("varchar(%d CHAR) ", field.getFieldLength());
                    } else {
                        typeDescription = String.format("varchar(%d) ", field.getFieldLength());
                    }
                    if (stringFieldsNotNull) {
                        typeDescription += "DEFAULT ' ' not null ";
                    }
                    break;
            }

            if (i != 0) {
                sb.append(",");
            }
            sb.append(field.getName().toLowerCase() + " " + typeDescription);
        }
        sb.append(getPrimaryKeyClause(table));
        sb.append(")");
        createTableStatement = sb.toString();

        if (initialize) {
            statements.add(createTableStatement);
        } else {
            try {
                // The table is registered as created only if the statement succeeds; errors are logged.
                execute(createTableStatement);
                addToCache(tableName);
            } catch (Throwable ex) {
                Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, ex);
            }
        }

        //----------------------------------------------------------------------
        // 3. Indizes/Keys der Tabelle anlegen
        //----------------------------------------------------------------------
        List<IndexDefinition> indexes = table.getIndexes();
        String indexDef;
        for (int i = 0; i < indexes.size(); i++) {
            // The primary key is part of the CREATE TABLE statement, so its index is skipped here.
            if (indexes.get(i) != table.getPrimaryKeyIndex()) {
                indexDef = getCreateIndexSqlFor(table, i);
                if (initialize) {
                    statements.add(indexDef);
                } else {
                    try {
                        execute(indexDef);
                    } catch (Throwable ex) {
                    }
                }
            }
        }
    }

    /**
     * Interne Hilfsmethode. Liesst die Liste aller Tabellen aus, ohne den Tabellen-Cache zu benutzen.
     *
     * @return
     */
    @Override
    protected List<String> loadTableNames() {
        List<String> tables = new ArrayList<String>();
        DbSession db = null;
        try {

            db = getSqlConnection();

            String sql = "select TABLE_NAME from ALL_TABLES where owner=?";
            int statementId = db.prepareStatement(sql);
            ParameterList params = new ParameterList();
            // ALL_TABLES stores owner names in upper case, so the owner is upper-cased for the
            // comparison. Table names are returned in upper case as well, and null is returned on
            // SQL errors.
            params.addString(getOracleDBO().toUpperCase());
            SQLResultSet resultSet = db.executeQuery(statementId, params);

            while (resultSet.next()) {
                tables.add(resultSet.getStringByIndex(1).toUpperCase());
            }
            return tables;
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return null;
        } finally {
            if (db != null) {
                db.release();
            }
        }
    }

    /**
     * Ermittle die Indizes der Tabelle
     *
     * @param tableName
     * @return
     */
    @Override
    protected List<IndexDefinition> getIndexes(String tableName) {
        return readIndexInfo(pool, tableName);
    }

    @Override
    public boolean supportsIfExists() {
        return false;
    }

    /**
     * Erzeugt ein Handle zur Erzeugung eines Blocks fuer die Sprache.
     *
     * @return
     */
    @Override
    protected BatchStatement createBatchStatement() {
        return new OracleBlockSyntax();
    }

    /**
     * Pflegt die Baum-Tabellen TREEID und TREEMOD.
     *
     * @param versionId  1: verwaiste Baeume loeschen, 2: fehlende Baeume anlegen, 3: TREEMOD-Eintraege anlegen
     * @param rootId
     * @param userId
     * @param mod_userId
     * @param kvari
     * @param kver
     * @throws Exception -
     */
    @Override
    public void executeNative(final int versionId, final int rootId, final int userId, final int mod_userId, final String kvari, final String kver) throws Exception {
        final String sql;

        switch (versionId) {
            case 1:
                // Case 1 deletes orphaned tree ids, case 2 adds missing ones and case 3 fills
                // TREEMOD. Any other versionId does nothing.
                sql = "delete from " + normalizeTableName("TREEID") + " " +
                        "WHERE NOT (EXISTS (SELECT * FROM " + normalizeTableName("TREEMOD") + " WHERE (" + normalizeName("T_ID") + " = " + normalizeName("T_PARENT") + ")))";
                execute(sql);
                break;
            case 2:
                // New tree ids continue after the current maximum t_id. On an empty TREEID the
                // start is -2147483648, so the first inserted row gets -2147483647. row_number
                // numbers each missing (k_vari, k_ver) group once, ordered by k_vari then k_ver.
                sql = "insert into " + normalizeTableName("TREEID") + " " +
                        "SELECT (select coalesce(max(t_id), -2147483648) from " + normalizeTableName("TREEID") + ") + row_number() over (order by k_vari, k_ver asc), k_vari, k_ver " +
                        "FROM " + normalizeTableName("KATALOG") + " where not (exists (select * from " + normalizeTableName("TREEID") + " t where (t.t_vari = k_vari) and (t.t_ver = k_ver))) group by k_vari, k_ver";
                execute(sql);
                break;
            case 3: {
                // The recursive query walks KATALOG from the given variant and version downward.
                // Rows that point to themselves are excluded, so they do not recurse, and depth is
                // capped by RECLVL <= 45, which stops the walk after 47 levels (0 to 46) even on
                // cyclic data.
                String sqlCte = "" +
                        "WITH temp (ID_PARENT, K_VARI, K_VER, RECLVL) AS (" +
                        " SELECT (SELECT t.t_id from " + normalizeTableName("TREEID") + " t where (t.t_vari = e.k_vari) and (t.t_ver = e.k_ver)), e.k_vari, e.k_ver, 0" +
                        " FROM " + normalizeTableName("KATALOG") + " e where (k_sach = :PARAM_VARI) and (k_sver = :PARAM_VER) and ((k_vari <> k_sach) or (k_ver <> k_sver))" +
                        " UNION all SELECT (SELECT t.t_id from " + normalizeTableName("TREEID") + " t where (t.t_vari = e.k_vari) and (t.t_ver = e.k_ver)), e.k_vari, e.k_ver, RECLVL + 1" +
                        " FROM " + normalizeTableName("KATALOG") + " e INNER JOIN temp x ON (e.k_sach = x.K_VARI) and (e.k_sver = x.K_VER) and ((e.k_vari <> e.k_sach) or (e.k_ver <> e.k_sver))" +
                        " WHERE RECLVL <= 45" +
                        " ) SELECT distinct ID_PARENT FROM temp";

                String sqlInsert = "insert into " + normalizeTableName("TREEMOD") + " VALUES (:PARAM_PARENT, :PARAM_CHILD)";

                DbSession db1 = null;
                DbSession db2 = null;
                List<Integer> parents = new ArrayList<Integer>();

                try {

                    db1 = getSqlConnection();
                    int id = db1.prepareStatement(sqlCte);
                    ParameterList params = new ParameterList();
                    params.addString(kvari);
                    params.addString(kver);
                    boolean found = false;
                    SQLResultSet result = db1.executeQuery(id, params);
                    try {
                        while (result.next()) {
                            int parent = result.getIntByIndex(1);
                            // The TREEMOD rows are written only if mod_userId appears among the
                            // resolved parent ids; otherwise the method inserts nothing.
                            if (parent == mod_userId) {
                                found = true;
                            }
                            parents.add(parent);
                        }
                    } catch (Exception xe) {
                        throw xe;
                    } finally {
                        result.close();
                    }

                    if (found) {
                        db2 = getSqlConnection();
                        ParameterList params2;
                        int newId = db2.prepareStatement(sqlInsert);
                        params2 = new ParameterList();
                        // The root is first linked to itself (rootId, rootId), then each collected
                        // parent is linked to the root with the same prepared insert.
                        params2.addInt(rootId);
                        params2.addInt(rootId);
                        db2.executeUpdate(newId, params2);

                        for (int parent : parents) {
                            params2 = new ParameterList();
                            params2.addInt(parent);
                            params2.addInt(rootId);
                            db2.executeUpdate(newId, params2);
                        }
                    }
                } catch (SQLException xe) {
                    // The exception is rethrown after it has been logged; sessions are released
                    // in every case below.
                    Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, xe);

                    throw xe;
                } finally {
                    if (db1 != null) {
                        db1.release();
                    }
                    if (db2 != null) {
                        db2.release();
                    }
                }
            }
        }
    }

    @Override
    protected Set<String> getCaseInsensitiveColumns(String tableName) {
        Set<String> keyFieldNames = new HashSet<String>();
        DbSession db = getSqlConnection();

        // Key field names are read from the column defaults of the index columns (DATA_DEFAULT),
        // not from the column names, and are then trimmed in the loop below.
        String select = "select atc.data_default from ALL_IND_COLUMNS aic " +
                "inner join ALL_TAB_COLS atc on (atc.table_name = aic.table_name) and (atc.column_name = aic.column_name) and (aic.table_owner = atc.owner) " +
                "WHERE (aic.table_owner = ?) and (aic.table_name = ?)";

        SQLResultSet result = null;
        try {
            ParameterList params = new ParameterList();
            params.addString(getOracleDBO().toUpperCase());
            params.addString(tableName.toUpperCase());
            result = db.executeQuery(db.prepareStatement(select), params);
            while (result.next()) {
                final String default_value = result.getStringByIndex(1);
                // A value shorter than 10 characters is skipped; for longer ones the first 7
                // characters and the last 2 are cut off and the middle is taken as the field name,
                // so for a 12-character default the name is the 3 characters at positions 7 to 9.
                if (default_value.length() >= 10) {
                    String tmp = default_value.substring(7);
                    String fieldName = tmp.substring(0, tmp.length() - 2);
                    keyFieldNames.add(fieldName);
                }
            }
        } catch (SQLException ex) {
            Logger2.getInstance().logException(ex);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (db != null) {
                db.release();
            }
        }
        return keyFieldNames;
    }

    @Override
    protected Set<String> getNullableColumns(String tableName) {
        Set<String> nullableFields = new HashSet<String>();
        DbSession db = getSqlConnection();

        String select = "select column_name from ALL_TAB_COLS WHERE (owner = ?) and (table_name = ?) and (nullable='Y')";

        SQLResultSet result = null;
        try {
            ParameterList params = new ParameterList();
            params.addString(getOracleDBO().toUpperCase());
            params.addString(tableName.toUpperCase());
            result = db.executeQuery(db.prepareStatement(select), params);
            while (result.next()) {
                final String columnName = result.getStringByIndex(1);
                // Columns whose name starts with "SYS_" and ends with "$" are skipped, so only
                // columns with ordinary names are reported as nullable.
                if (columnName.startsWith("SYS_") && columnName.endsWith("$")) {
                    continue;
                }
                nullableFields.add(columnName);
            }
        } catch (SQLException ex) {
            Logger2.getInstance().logException(ex);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (db != null) {
                db.release();
            }
        }
        return nullableFields;
    }

    /**
     * Ueberprueft, ob die Datei der uebergebenen File-Referenz ein Oracle-Driver ist.
     *
     * @param fileToCheck die Datei, die auf Oracle-Driver geprueft werden soll
     * @return {@code true}, wenn die Datei der Driver ist<br>
     * {@code false}, wenn die Datei keinen Oracle-Driver beinhaltet
     */
    public static boolean isOracleDriverJar(File fileToCheck) {
        // Only a file named exactly "ojdbc.jar" counts, and only if it contains the OracleDriver
        // class.
        if (!fileToCheck.getName().equals("ojdbc.jar")) {
            return false;
        }

        return ZipUtils.zipContainsEntry(fileToCheck, "oracle/jdbc/driver/OracleDriver.class");
    }


    /**
     * Blocksyntax fuer Oracle.
     */
    protected class OracleBlockSyntax extends BatchStatement {

        /**
         * Erzeugt einen Block Prolog.
         *
         * @return
         */
        @Override
        protected String getPrefix() {
            return "begin ";
        }

        /**
         * Erzeugt einen Block Epilog.
         *
         * @return
         */
        @Override
        protected String getSuffix() {
            // A block has the form "begin <statements>; end;".
            return "; end;";
        }

    }

}
