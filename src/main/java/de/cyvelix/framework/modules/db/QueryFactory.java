/*
 * Base class for a database connection. It builds SQL for configured tables and runs it. Query
 * helpers assemble statements with the builder from createSqlBuilder and hand them to the
 * subclass's internalExecuteQuery. Insert, update, delete and blob writes either run at once on a
 * pooled DbSession or, while the current thread has a batch open, are appended to that thread's
 * BatchStatement. Transaction depth, pending rollback, batch depth and listeners are kept per
 * thread in PerThreadState objects, and getSqlConnection reuses the thread's transaction session
 * so the statements between startTransaction2 and commit or rollback share one connection. Callers
 * must pair startTransaction2 with commit or rollback, and startBatch with endBatch or
 * cancelBatch; field-name sets and table names are cached per instance until clearCaches.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.config.db.SystemFieldChecker;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.db.gui.LoginDialog;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ActivationTracker;
import de.cyvelix.framework.utils.PerformanceMonitor;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SQLValues;
import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.terms.FieldListTerm;
import de.cyvelix.util.sql.terms.ModifiedField;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ColumnListTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.terms.ValuesTerm;
import de.cyvelix.util.text.TextConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class QueryFactory {
    /**
     * Static, so it affects every instance: when true, readTableMetaData asks getNullableColumns
     * which columns allow NULL; when false, the nullable set is empty and every column is recorded
     * as not nullable.
     */
    public static boolean useKeyColumnFilter = true;

    /**
     * Lowercases the table name and appends "_pkey", so "PARTS" gives "parts_pkey".
     * getCreateIndexSql treats a unique index whose name ends in "_pkey" as a primary key
     * constraint, so names built here take that branch.
     */
    public static String primaryKeyName(String tableName) {
        return tableName.toLowerCase() + "_pkey";
    }

    /**
     * Appends the number to the lowercased table name with no separator, so "PARTS" with 2 gives
     * "parts2". getCreateIndexSqlFor uses the position of the index in the table's definition list
     * as this number.
     */
    public static String indexNameFor(String tableName, int number) {
        return tableName.toLowerCase() + number;
    }

    /**
     * Tabellenname in Großbuchstaben, wie er in der Datenbankbeschreibung und im Tabellen-Cache geführt wird.
     */
    public static String getTableNameUpper(String tableName) {
        return tableName.toUpperCase();
    }

    /**
     * Wie {@link #primaryKeyName(String)}.
     */
    public static String getPrimaryKeyName(String tableName) {
        return primaryKeyName(tableName);
    }

    /**
     * Wie {@link #primaryKeyName(String)}.
     */
    public static String getPrimaryIndexName(String tableName) {
        return primaryKeyName(tableName);
    }

    /**
     * Wie {@link #indexNameFor(String, int)}.
     */
    public static String getIndexName(String tableName, int number) {
        return indexNameFor(tableName, number);
    }

    public String toUpperCase(String aName) {
        return toUpperCaseName(aName);
    }

    public String toLowerCase(String aName) {
        return toLowerCaseName(aName);
    }

    /**
     * Uses the code of the database type set by setDatabaseType to pick the conversion, so this
     * throws a NullPointerException if it is called before a type is set; toUpperCase and
     * applyCaseMode depend on it in the same way.
     */
    public String toUpperCaseName(String aName) {
        return SQLValues.convertCase(aName, getDatabaseType().getCode());
    }

    /**
     * Same dependency on setDatabaseType as toUpperCaseName; the conversion comes from SQLValues
     * for the type code.
     */
    public String toLowerCaseName(String aName) {
        return SQLValues.toLowerCase(aName, getDatabaseType().getCode());
    }

    /**
     * Only CaseMode.UPPERCASE changes the name, through the database-specific conversion of
     * toUpperCaseName; a null mode or any other mode returns the name as given.
     */
    public String applyCaseMode(String code, CaseMode caseMode, String name) {
        if (caseMode != null && caseMode == CaseMode.UPPERCASE) {
            return toUpperCaseName(name);
        }
        return name;
    }

    /**
     * Static limit shared by all instances, default 20; it is only read and written through the
     * two accessors below.
     */
    private static int cacheLimit = 20;

    public static int getCacheLimit() {
        return cacheLimit;
    }

    public static void setCacheLimit(int cacheLimit) {
        QueryFactory.cacheLimit = cacheLimit;
    }

    /**
     * BatchStatement.addStatement executes the pending batch before the sum of bound parameters
     * would pass this value, so one batch holds at most 2000 parameters unless a single statement
     * brings more on its own.
     */
    public static int getMaxBatchParams() {
        return 2000;
    }

    /**
     * BatchStatement.addStatement executes the pending batch before its SQL text would grow past
     * this many characters; a statement longer than the limit still goes into an empty buffer and
     * runs alone.
     */
    public static int getMaxBatchLength() {
        return 30000;
    }

    /**
     * Maximale Anzahl gebundener Parameter in einem Statement; wie {@link #getMaxBatchParams()}.
     */
    public static int getMaxParamCount() {
        return getMaxBatchParams();
    }

    /**
     * Wie {@link #getMaxParamCount()}.
     */
    public static int getMaxParameterCount() {
        return getMaxBatchParams();
    }

    /**
     * Static map across all instances: thread, then connection id, then a weak reference to the
     * PerThreadState of the instance that began a transaction there. beginTransaction uses it to
     * find a second instance with an open transaction on the same thread and connection. Thread
     * keys are weak, so entries go once a thread is collected; access is guarded by locking the
     * map itself.
     */
    private static WeakHashMap<Thread, Map<String, WeakReference<PerThreadState>>> threadDatabaseMap = new WeakHashMap<>();
    private DatabaseType databaseType;
    /**
     * Built by setDatabaseType as "DATABASE/" plus the database name; every configuration key read
     * by the login and settings methods starts with it.
     */
    private String databaseKey;
    protected ConfigBase config;
    protected String userName = "";
    /**
     * Starts as SecureString.EMPTY; the login methods replace it with values from the session, the
     * dialog or the configuration.
     */
    protected SecureString password = SecureString.EMPTY;
    protected boolean autoConnect = false;
    protected boolean keepAlive = false;
    protected int maxTransactionRows = 0;
    /**
     * When true, loadDatabaseSettings also reads the user, password and Windows flag from the
     * LoginServer configuration section.
     */
    protected boolean loadLoginFromServer = false;
    /**
     * Per-instance map from thread to its state, filled lazily by getThreadState and guarded by
     * locking the map. setActive(false) empties it, and beginTransaction of another instance may
     * remove the current thread's entry from it.
     */
    protected WeakHashMap<Thread, PerThreadState> threadStates = new WeakHashMap<>();
    protected boolean useWindowsAuth = false;
    /**
     * Synchronized map from table name, exactly as passed by the caller, to the field names found
     * in both the configuration and the FieldCache; filled by getFieldNames and emptied by
     * clearCaches.
     */
    protected Map<String, Set<String>> fieldNamesCache = new Hashtable<>();
    /**
     * Same as fieldNamesCache, but for the blob fields of a table, filled by
     * getAlternateFieldNames.
     */
    protected Map<String, Set<String>> alternateFieldNamesCache = new Hashtable<>();
    /**
     * Created in the constructor with this factory; getCachedTableNames reads from it, and
     * addToCache, removeFromCache, updateCache and clearCaches keep it current.
     */
    protected TableNameCache tableCache;
    protected DBConnectionSetting defaultConfig;
    /**
     * Holds the active flag, the connection name (its target) and call stacks; assertActive and
     * setActive use it for their log text, and getConnectionName reads the target from it.
     */
    private ActivationTracker connectionActivity = new ActivationTracker();
    /**
     * Passed on to FieldInfo.changeType in readTableMetaData when the configured field description
     * is applied to a column.
     */
    private boolean fieldConfigEnabled = true;

    /**
     * No database type is set here, so setDatabaseType must be called before anything that reads
     * getDatabaseKey or getDatabaseType, such as the login methods, name conversion or
     * isSystemTable.
     */
    public QueryFactory(ConfigBase config, boolean autoConnect, DBConnectionSetting defaultConfig) {
        this.config = config;
        this.autoConnect = autoConnect;
        this.defaultConfig = defaultConfig;
        this.tableCache = new TableNameCache(this);
    }

    /**
     * Trims the FieldCache reached through getInstance, not this instance's fieldNamesCache or
     * alternateFieldNamesCache; for example 30 seconds becomes 30000 ms.
     */
    public void setTimeoutSeconds(int seconds) {
        FieldCache.getInstance().trimCache(seconds * 1000); // Timeout Angabe ist Sekunden, Code zum reinigen des Internal Caches benötigt Millisekunden
    }

    public DBConnectionSetting getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Wie {@link #getDefaultConfig()}.
     */
    public DBConnectionSetting getConnectionSetting() {
        return defaultConfig;
    }

    /**
     * Alias der Verbindung; wie {@link #getConnectionName()}.
     */
    public String getAlias() {
        return getConnectionName();
    }

    /**
     * Wie {@link #getDatabaseType()}.
     */
    public DatabaseType getDbType() {
        return getDatabaseType();
    }

    public void setDefaultConfig(DBConnectionSetting defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    /**
     * Prüft ob die Tabelle an der Schnittstelle unterstützt wird
     *
     * @param aTableName Tabellenname
     * @return Ist die Tabelle unterstützt
     */
    public boolean isSupportedTable(String aTableName) {
        // The base class accepts every table name; a subclass can override this to limit which
        // tables it handles.
        return true;
    }

    public String getDatabaseKey() {
        return databaseKey;
    }

    /**
     * Derives the configuration prefix from the type's name: a type named "MAIN" gives
     * "DATABASE/MAIN", so the automatic login user is read from "DATABASE/MAIN/LoginInfo/User". A
     * null type throws a NullPointerException here.
     */
    public void setDatabaseType(DatabaseType databaseType) {
        this.databaseType = databaseType;
        this.databaseKey = "DATABASE/" + databaseType.getDbName();
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    public int getMaxQueryRows() {
        // The base class sets no row limit on queries.
        return Integer.MAX_VALUE;
    }

    /**
     * Maximale Größe eines BLOBs in Bytes, die in die Datenbank geschrieben werden kann; ohne datenbankspezifische
     * Grenze unbegrenzt.
     */
    public int getMaxLobSize() {
        return Integer.MAX_VALUE;
    }

    /**
     * Kann in die Datenbank geschrieben werden? Ohne datenbankspezifische Einschränkung ist das der Fall, solange die
     * Verbindung aktiv ist.
     */
    public boolean isWritable() {
        return isActive();
    }

    /**
     * Darf der angemeldete Benutzer in der Datenbank Tabellen anlegen? Ohne datenbankspezifische Abfrage wird das an
     * den JDBC-Metadaten festgemacht: eine schreibgeschützte Verbindung darf keine Tabellen anlegen.
     */
    public boolean hasCreatePrivilege() {
        // Borrows a session, which requires an active connection, and releases it in the finally
        // block. A SQLException from the metadata is handed to rethrowUnchecked; the return false
        // after it is reached only if that call returns without throwing.
        DbSession session = getSqlConnection();
        try {
            return !session.getConnection2().getJdbcConnection().getMetaData().isReadOnly();
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return false;
        } finally {
            session.release2();
        }
    }

    /**
     * Beschreibung der Verbindung für Log und Anzeige: Datenbanktyp und Verbindungs-ID.
     */
    public String getConnectionInfo() {
        // For a type named "MAIN" and connection id "c1" this gives "MAIN: c1".
        return getDatabaseType().getDbName() + ": " + getConnectionId();
    }

    /**
     * Passwort der Datenbankanmeldung, wie {@link DBConfigureValue#serverPassword}.
     */
    public String getPassword() {
        return password.getValue();
    }

    /**
     * Reports the current field values as strings, the password in plain text; a key not handled
     * by this switch gives an empty string.
     */
    public String getConfigValue(DBConfigureValue dbConfigureValue) {
        switch (dbConfigureValue) {
            case maxTransactionRows:
                return Integer.toString(maxTransactionRows);
            case serverUserName:
                return userName;
            case serverPassword:
                return password.getValue();
            case useWindowsAuthentification:
                return Boolean.toString(useWindowsAuth);
            default:
                return "";
        }
    }

    /**
     * maxTransactionRows goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. useWindowsAuth is false for anything but "true" in any case. Keys not
     * handled by this switch are ignored.
     */
    public void setConfigValue(DBConfigureValue dbConfigureValue, String value) {
        switch (dbConfigureValue) {
            case maxTransactionRows:
                maxTransactionRows = Integer.parseInt(value);
                break;
            case serverUserName:
                userName = value;
                break;
            case serverPassword:
                password = new SecureString(value);
                break;
            case useWindowsAuthentification:
                useWindowsAuth = Boolean.parseBoolean(value);
                break;
        }
    }

    public void setFieldConfigEnabled(boolean fieldConfigEnabled) {
        this.fieldConfigEnabled = fieldConfigEnabled;
    }

    public boolean supportsTransactions() {
        return true;
    }

    public abstract void createTable(DbAttributeTable table, List<String> fieldNames, boolean checkOnly,
                                     List<String> warnings);

    public abstract boolean dropTable(String tableName, boolean checkOnly, List<String> errors);

    public abstract boolean renameTable(String newTableName, String oldTableName);

    protected boolean isLoggedIn() {
        // Checks only that the current session has a LoginUser attribute; without a session the
        // result is false.
        Session2 session = Session2.getCurrent();
        if ((session != null) && session.hasAttribute("LoginUser")) {
            return true;
        }
        return false;
    }

    protected void loadLoginFromSession() {
        // Copies both attributes into the fields. The cast needs LoginPass to be stored as a
        // SecureString, which showLoginDialog does.
        Session2 session = Session2.getCurrent();
        if ((session != null) && session.hasAttribute("LoginUser")) {
            userName = (String) session.getAttribute("LoginUser");
            password = (SecureString) session.getAttribute("LoginPass");
        }
    }

    /**
     * Shows the login dialog with the standard captions, see showLoginDialog().
     */
    public boolean login(String databaseType, String server, String database) {
        // Passing null captions leaves the dialog's standard server and database captions in
        // place.
        return showLoginDialog(databaseType, server, database, null, null);
    }

    /**
     * Shows a database login dialog unless the session already contains a login. The dialog is only shown without a
     * session or in a server session. On success the login is stored in the session. The captions replace the
     * standard server and database captions when they are not null.
     *
     * @return true if the login was successful
     */
    public boolean showLoginDialog(String databaseType, String server, String database,
                                   String serverCaption, String databaseCaption) {
        // Bereits angemeldet?
        if (isLoggedIn()) {
            // An existing session login is taken over without showing the dialog.
            loadLoginFromSession();
            return true;
        } else if (Session2.getCurrent() == null || Session2.getCurrent().isServerSession()) {  // nur im Server kann eine Anmeldedialog erzeugt werden
            // The dialog is prefilled with the current user name and password, for example values
            // read earlier from the configuration.
            LoginDialog dbLoginDialog = new LoginDialog();
            dbLoginDialog.setDatabaseType(databaseType);
            dbLoginDialog.setAlias(server);
            dbLoginDialog.setDatabase(database);
            dbLoginDialog.setUserName(userName);
            dbLoginDialog.setPassword(password.getValue());
            if (serverCaption != null) {
                dbLoginDialog.setServerCaption(serverCaption);
            }
            if (databaseCaption != null) {
                dbLoginDialog.setDatabaseCaption(databaseCaption);
            }
            // On OK the entered credentials replace the fields and are stored in the session, so
            // isLoggedIn is true on the next call. On cancel the fields stay unchanged and the
            // result is false.
            if (dbLoginDialog.showDialog() == ModalResult.OK) {
                userName = dbLoginDialog.getUserName();
                password = new SecureString(dbLoginDialog.getPassword());
                Session2 session = Session2.getCurrent();
                if (session != null) {
                    session.setAttribute("LoginUser", userName);
                    session.setAttribute("LoginPass", password);
                }
                return true;
            } else {
                return false;
            }
        }
        // Reached when there is a session that is not a server session and no login in it: no
        // dialog can be shown, so the login fails.
        return false;
    }

    protected void clearSessionLogin() {
        // Removes both attributes so the next showLoginDialog asks again; the userName and
        // password fields keep their values.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            session.removeAttribute("LoginUser");
            session.removeAttribute("LoginPass");
        }
    }

    protected boolean loadLoginInfo() {
        // Tries three sources in order and stops at the first: the session login, then the
        // LoginServer section when its Auto flag is set, then the LoginInfo section when its Auto
        // flag is set. If none applies, the result is false and the fields stay unchanged.
        Session2 session = Session2.getCurrent();
        if (session != null && session.hasAttribute("LoginUser")) {
            loadLoginFromSession();
            return true;
        } else {
            if (loadServerLoginInfo()) {
                return true;
            } else {
                if (config.getBooleanValue(getDatabaseKey() + "/LoginInfo/Auto", false)) {
                    userName = config.getStringValue(getDatabaseKey() + "/LoginInfo/User", "");
                    password = config.getPassword(getDatabaseKey() + "/LoginInfo/Password", SecureString.EMPTY);
                    useWindowsAuth = config.getBooleanValue(getDatabaseKey() + "/LoginInfo/UseNTSecurity", false);
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean loadServerLoginInfo() {
        // Reads the LoginServer credentials only when "<databaseKey>/LoginServer/Auto" is true;
        // missing values become an empty user, an empty password and no Windows authentication.
        if (config.getBooleanValue(getDatabaseKey() + "/LoginServer/Auto", false)) {
            userName = config.getStringValue(getDatabaseKey() + "/LoginServer/User", "");
            password = config.getPassword(getDatabaseKey() + "/LoginServer/Password", SecureString.EMPTY);
            useWindowsAuth = config.getBooleanValue(getDatabaseKey() + "/LoginServer/UseNTSecurity", false);
            return true;
        }
        return false;
    }

    protected void loadDatabaseSettings() {
        // maxTransactionRows falls back to 0 when the key is missing. Unlike loadServerLoginInfo,
        // the LoginServer credentials are read here without checking the Auto flag, whenever
        // loadLoginFromServer is set.
        maxTransactionRows = config.readInt(getDatabaseKey() + "/MaxTransactionRows", 0);
        if (loadLoginFromServer) {
            userName = config.getStringValue(getDatabaseKey() + "/LoginServer/User", "");
            password = config.getPassword(getDatabaseKey() + "/LoginServer/Password", SecureString.EMPTY);
            useWindowsAuth = config.getBooleanValue(getDatabaseKey() + "/LoginServer/UseNTSecurity", false);
        }
    }

    /**
     * Liefert die übergebenen Namen in Kleinschreibung.
     *
     * @param aNames Zu konvertierende Namen.
     * @return Konvertierte Namen.
     */
    public static String[] toLowerCaseNames(String... aNames) {
        // Returns a new array of the same length, lowercased with the default locale; an empty
        // input gives an empty array and a null element throws a NullPointerException.
        String[] lCaseNames = new String[aNames.length];

        for (int nameNr = 0; nameNr < aNames.length; nameNr++) {
            String aName = aNames[nameNr];
            String lowerCaseName = aName.toLowerCase();
            lCaseNames[nameNr] = lowerCaseName;
        }
        return lCaseNames;
    }

    public String getAddColumnSql(ConfigDataEntry column) throws SQLException {
        // Only builds the ALTER TABLE ... ADD text and returns it without running it; because
        // createSqlBuilder asserts an active connection, even building the text needs one.
        SQLQuery query = createSqlBuilder();
        query.alterTable(new TableNamesTerm(new String[]{ column.getTableName() })).addColumn(
                column.getSqlFieldType());
        return query.getSql();
    }

    public String getDropColumnSql(ConfigDataEntry column) throws SQLException {
        // Builds the statement that drops the column named by the entry from its table; the text
        // is returned, not executed.
        SQLQuery query = createSqlBuilder();
        query.alterTableDrop(new TableNamesTerm(new String[]{ column.getTableName() }), new SelectTerm2(column.getName()), null);
        return query.getSql();
    }

    public String getAlterColumnSql(ConfigDataEntry column, boolean changeType, boolean changeNullable,
                                    boolean changeDefault) throws SQLException {
        SQLQuery query = createSqlBuilder();
        // The three flags choose which parts of the column definition the ALTER statement changes;
        // changeNullable is also passed to alterColumn itself.
        ModifiedField definition = new ModifiedField(column.getSqlFieldType());
        definition.setAlterType(changeType);
        definition.setAlterNull(changeNullable);
        definition.setAlterDefault(changeDefault);
        query.alterColumn(new TableNamesTerm(new String[]{ column.getTableName() }), new FieldListTerm(definition),
                          changeNullable);
        return query.getSql();
    }

    /**
     * Joins the index fields and lowercases the whole result. For case-insensitive fields A and B
     * on a database with function indexes, joining with "), upper(" and wrapping gives "upper(a),
     * upper(b)" followed by getFunctionIndexSuffix(); otherwise the result is "a,b".
     */
    protected String getIndexFieldList(IndexDefinition index) {
        // Case-insensitive Indizes über upper() anlegen, wenn die Datenbank Funktionsindizes unterstützt
        if (index.isCaseInsensitive() && getDatabaseType().supportsFunctionIndex()) {
            return "upper(" + StringUtil.join(index.getFields(), "), upper(").toLowerCase() + ")" + getFunctionIndexSuffix();
        }
        return StringUtil.join(index.getFields(), ",").toLowerCase();
    }

    /**
     * Empty in the base class; it is appended only after an upper() field list, so a subclass can
     * add database-specific text there.
     */
    protected String getFunctionIndexSuffix() {
        return "";
    }

    protected String getPrimaryKeyClause(DbAttributeTable table) {
        // Takes the first unique index in definition order; for fields A and B this gives ",
        // primary key(a,b)". A table with no unique index gets an empty clause.
        for (IndexDefinition index : table.getIndexDefinitions()) {
            if (index.isUnique()) {
                return ", primary key(" + getIndexFieldList(index) + ")";
            }
        }
        return "";
    }

    protected String getCreateIndexSqlFor(DbAttributeTable table, int indexNumber) {
        // The index number serves both as the position in the table's definition list and as the
        // name suffix: number 0 of "PARTS" uses the first definition and the name "parts0". A
        // number outside the list throws IndexOutOfBoundsException.
        return getCreateIndexSql(table.getName(), indexNameFor(table.getName(), indexNumber),
                                 table.getIndexDefinitions().get(indexNumber), false);
    }

    /**
     * With dropFirst the drop statements come first, separated by ";" and a line break, so the
     * text holds several statements. A unique index whose name ends in "_pkey" becomes a primary
     * key constraint on the table name as given; anything else becomes create index on the
     * lowercased name. For example a non-unique index "parts1" on field A of "PARTS" gives "create
     * index parts1 on parts (a)".
     */
    public String getCreateIndexSql(String tableName, String indexName, IndexDefinition index, boolean dropFirst) {
        String prefix = "";
        if (dropFirst) {
            prefix = getDropIndexSql(tableName, indexName, index) + ";" + TextConstants.NEW_LINE;
        }
        String sql;
        if (index.isUnique() && indexName.endsWith("_pkey")) {
            sql = prefix + "alter table " + tableName + " add constraint " + indexName + " primary key ("
                  + getIndexFieldList(index) + ")";
        } else {
            String start;
            if (index.isUnique()) {
                start = prefix + "create unique index ";
            } else {
                start = prefix + "create index ";
            }
            sql = start + indexName + " on " + tableName.toLowerCase() + " (" + getIndexFieldList(index) + ")";
        }
        return sql;
    }

    /**
     * Wie {@link #getCreateIndexSql(String, String, IndexDefinition, boolean)} ohne vorheriges Löschen des Index.
     */
    public String getIndexSql(String tableName, String indexName, IndexDefinition index) {
        return getCreateIndexSql(tableName, indexName, index, false);
    }

    /**
     * A unique index is also dropped as a constraint before the index itself. With IF EXISTS
     * support, "PARTS" with "parts_pkey" gives "alter table PARTS drop constraint if exists
     * parts_pkey;" then, on a new line, "drop index if exists parts_pkey".
     */
    public String getDropIndexSql(String tableName, String indexName, IndexDefinition index) {
        String ifExists = supportsIfExists() ? "if exists " : "";
        String dropConstraint = "";
        if (index.isUnique()) {
            dropConstraint = "alter table " + tableName + " drop constraint " + ifExists + indexName + ";"
                             + TextConstants.NEW_LINE;
        }
        return dropConstraint + "drop index " + ifExists + indexName;
    }

    public boolean supportsIfExists() {
        // Decides whether getDropIndexSql adds "if exists"; a subclass returns false for databases
        // without that clause.
        return true;
    }

    public List<IndexDefinition> filterIndexes(DbAttributeTable table, List<IndexDefinition> indexes) {
        return null;
    }

    /**
     * Removes one leading "YY" and leaves the rest as is: "YYPARTS" becomes "PARTS", while
     * "yyPARTS" stays unchanged because the check is case-sensitive. getFieldInfo strips names
     * this way before building its cache key.
     */
    public static String stripTablePrefix(String tablename) {
        if (tablename.startsWith("YY")) {
            return tablename.substring("YY".length());
        } else {
            return tablename;
        }
    }

    public String[] getFieldNamesArray(String tableName) {
        // The array keeps the order of the cached set, that is the order of the configured fields.
        Set<String> fieldNames = getFieldNames(tableName);
        return ArrayUtil.toStringArray(fieldNames);
    }

    public Set<String> getFieldNames(String tableName) {
        // The cache key is the table name exactly as passed, so "parts" and "PARTS" are cached
        // separately.
        Set<String> fieldNames = fieldNamesCache.get(tableName);
        if (fieldNames == null) {
            // On the first call for a table, the configured fields are walked and kept only if the
            // FieldCache knows them for this database, in configured order. A table missing from
            // the description caches an empty set, and later database changes need clearCaches.
            // The result is a read-only view of the cached set.
            fieldNames = new LinkedHashSet<>();
            DbAttributeTable table = config.getDatabaseDescription().getTable(tableName);
            if (table != null) {
                for (String fieldName : table.getFieldNames(false)) {
                    FieldInfo info = getFieldInfo(tableName, fieldName);
                    if (info != null) {
                        fieldNames.add(fieldName);
                    }
                }
            }

            fieldNamesCache.put(tableName, fieldNames);
        }
        return Collections.unmodifiableSet(fieldNames);
    }

    public Set<String> getAlternateFieldNames(String tableName) {
        // Same scheme as getFieldNames, restricted to the configured blob fields of the table.
        Set<String> fieldNames = alternateFieldNamesCache.get(tableName);
        if (fieldNames == null) {
            fieldNames = new LinkedHashSet<>();
            DbAttributeTable table = config.getDatabaseDescription().getTable(tableName);
            if (table != null) {
                for (String fieldName : table.getBlobFieldNames()) {
                    FieldInfo info = getFieldInfo(tableName, fieldName);
                    if (info != null) {
                        fieldNames.add(fieldName);
                    }
                }
            }

            alternateFieldNamesCache.put(tableName, fieldNames);
        }
        return Collections.unmodifiableSet(fieldNames);
    }

    public FieldInfo getFieldInfo(String tableName, String fieldName) {
        // The key joins the stripped table name and the field name with SqlNameUtils.join, so
        // "YYPARTS" with "NAME" is looked up under the same key as "PARTS" with "NAME". The
        // FieldCache receives this factory so it can resolve the key against this database.
        String strippedName = stripTablePrefix(tableName);
        String key = SqlNameUtils.join(strippedName, fieldName);
        return FieldCache.getInstance().getField(this, key);
    }

    public List<FieldInfo> getFieldInfos(String table) {
        // The FieldCache is only asked when hasTable finds the table; an unknown table, or a null
        // answer from the cache, gives an empty list, so the result is not null.
        List<FieldInfo> collection = null;
        if (hasTable(table)) {
            collection = FieldCache.getInstance().findFields(this, table);
        }
        if (collection == null) {
            collection = new ArrayListEx<>();
        }

        return collection;
    }

    public boolean hasFieldInfo(String table, String aField) {
        return getFieldInfo(table, aField) != null;
    }

    public int countRecords(String table) {
        // The table name is lowercased and written straight into the SQL text, not bound as a
        // parameter. The single row of count(*) is read from the first column. Errors are rethrown
        // unchecked, and the connection is released in finally.
        String query = "select count(*) from " + normalizeTableName(table);
        DbSession conn = null;

        try {
            conn = getSqlConnection();
            int sqlHandle = conn.prepare(query);

            // Abfrage ausführen
            PerformanceMonitor.getInstance().count("recordCount");
            SQLResultSet res = conn.executeQuery(sqlHandle, null);
            PerformanceMonitor.getInstance().increment("recordCount");

            ResultSet rs = res.getResultSet();
            rs.next();
            return rs.getInt(1);
        } catch (Throwable e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return 0;
        } finally {
            if (conn != null) {
                conn.release2();
            }
        }
    }

    /**
     * Runs without cancellation, without NOT conditions and without upper-case comparison keys;
     * the order fields are sorted ascending.
     */
    public DBResultSet createQuery(String tableName, String[] returnValues, String[] whereKeys,
                                   String[] whereValues, String[] whereLikeKeys, String[] whereLikeValues,
                                   String[] orderByFields, int limit, boolean customReturnValueNames) {
        return (createQueryChecked(tableName, returnValues, whereKeys, whereValues, whereLikeKeys, whereLikeValues, null, null, orderByFields, limit, customReturnValueNames, null));
    }

    /**
     * Passes true for throwCanceledException, and the result is cast to DbUpdate, so the
     * subclass's internalExecuteQuery must return a DbUpdate on the cancellable path or this
     * throws ClassCastException.
     */
    public DbUpdate createCancellableQuery(String tableName, String[] returnValues, String[] whereKeys, String[] whereValues,
                                                         String[] whereLikeKeys, String[] whereLikeValues, String[] whereNotKeys,
                                                         String[] whereNotValues, String[] orderByFields, int limit,
                                                         boolean customReturnValueNames, Set<String> whereUpperCaseKeys) throws WrappedException {
        return (DbUpdate)executeQueryInternal(tableName, returnValues, whereKeys, whereValues, whereLikeKeys, whereLikeValues,
                whereNotKeys, whereNotValues, orderByFields, limit, customReturnValueNames, true, whereUpperCaseKeys);
    }

    public DBResultSet createQueryChecked(String tableName, String[] returnValues, String[] whereKeys, String[] whereValues,
                                          String[] whereLikeKeys, String[] whereLikeValues, String[] whereNotKeys,
                                          String[] whereNotValues, String[] orderByFields, int limit,
                                          boolean customReturnValueNames, Set<String> whereUpperCaseKeys) {
        // With throwCanceledException false no WrappedException is expected; if one arrives
        // anyway, it is turned into a RuntimeException with the original as cause.
        try {
            return (DBResultSet)executeQueryInternal(tableName, returnValues, whereKeys, whereValues, whereLikeKeys,
                    whereLikeValues, whereNotKeys, whereNotValues, orderByFields, limit, customReturnValueNames, false, whereUpperCaseKeys);
        } catch (WrappedException e) {
            throw new RuntimeException("DBDataBase.createQueryEx() must not throw CancelException when Param " +
                                               "throwCanceledException == false", e);
        }
    }

    /**
     * Selects the lowercased return names from the lowercased table. For each where, like and not
     * group, keys and values are paired by index, and a group is skipped if either array is null.
     * For example, key PARTNO with value "10" adds PARTNO = "10" with CaseMode.NOTHING, or with
     * UPPERCASE when PARTNO is in whereUpperCaseKeys. A value array shorter than its keys throws
     * ArrayIndexOutOfBoundsException.
     */
    private DBDataSet executeQueryInternal(String tableName, String[] returnValues, String[] whereKeys, String[] whereValues,
                                           String[] whereLikeKeys, String[] whereLikeValues, String[] whereNotKeys,
                                           String[] whereNotValues, String[] orderByFields, int limit,
                                           boolean customReturnValueNames, boolean throwCanceledException, Set<String> whereUpperCaseKeys) throws WrappedException {
        SQLQuery query;
        if (customReturnValueNames) {
            query = this.createSqlBuilder().select(new SelectTerm2(toLowerCaseNames(returnValues))).
                    from(new TableNamesTerm(new String[]{ tableName.toLowerCase() }));
        } else {
            query = this.createSqlBuilder().select(new SelectTerm2(toLowerCaseNames(returnValues))).
                    from(new TableNamesTerm(new String[]{ tableName.toLowerCase() }));
        }
        // A limit of zero or less means no limit.
        if (limit > 0) {
            query.limit(limit);
        }

        if ((whereKeys != null) && (whereValues != null)) {
            for (int i = 0; i < whereKeys.length; i++) {
                String fieldName = whereKeys[i];
                // A key containing any lowercase letter, such as "partNo", is rejected before any
                // SQL is built.
                if (StringUtil.hasLowerCaseInside(fieldName)) {
                    throw new IllegalArgumentException("DBDataSet.createQueryEx(): The whereField \""
                            + fieldName + "\" must be uppercase and must not contain the table name or a dot!");
                }
                CaseMode mode = CaseMode.NOTHING;
                if (whereUpperCaseKeys != null && whereUpperCaseKeys.contains(fieldName)) {
                    mode = CaseMode.UPPERCASE;
                }
                query.where(new SqlCompareTerm(fieldName, "=", whereValues[i], mode));
            }
        }
        if ((whereLikeKeys != null) && (whereLikeValues != null)) {
            for (int i = 0; i < whereLikeKeys.length; i++) {
                String fieldName = whereLikeKeys[i];
                if (StringUtil.hasLowerCaseInside(fieldName)) {
                    throw new IllegalArgumentException("DBDataSet.createQueryEx(): The whereLikeField \""
                            + fieldName + "\" must be uppercase and must not contain the table name or a dot!");
                }
                CaseMode mode = CaseMode.NOTHING;
                if (whereUpperCaseKeys != null && whereUpperCaseKeys.contains(fieldName)) {
                    mode = CaseMode.UPPERCASE;
                }
                // Like values are used as given: unlike deleteRecordsWhere, no conversion with
                // toLikePattern is done, so callers supply their own wildcard characters.
                query.where(new SqlCompareTerm(fieldName, "like", whereLikeValues[i], mode));
            }
        }
        if ((whereNotKeys != null) && (whereNotValues != null)) {
            for (int i = 0; i < whereNotKeys.length; i++) {
                String fieldName = whereNotKeys[i];
                if (StringUtil.hasLowerCaseInside(fieldName)) {
                    throw new IllegalArgumentException("DBDataSet.createQueryEx(): The whereNotField \""
                            + fieldName + "\" must be uppercase and must not contain the table name or a dot!");
                }
                CaseMode mode = CaseMode.NOTHING;
                if (whereUpperCaseKeys != null && whereUpperCaseKeys.contains(fieldName)) {
                    mode = CaseMode.UPPERCASE;
                }
                query.whereNot(new SqlCompareTerm(fieldName, "=", whereNotValues[i], mode));
            }
        }
        // Sorting is ascending only; a null or empty order array adds no ORDER BY.
        if (orderByFields != null && orderByFields.length > 0) {
            query.orderByAsc(orderByFields);
        }

        // The return names are passed along so a failed query can be blamed on a wrongly written
        // field name.
        return (executeQueryWithFieldsChecks(query, null, returnValues, throwCanceledException));
    }

    public DBResultSet createWhereQuery(String tableName, String[] returnValues, String[] whereLikeKeys,
                                        String[] whereLikeValues, boolean customReturnValueNames) {
        return (createWhereQueryLimited(tableName, returnValues, whereLikeKeys, whereLikeValues, customReturnValueNames, 0));
    }

    /**
     * Delegates with only like conditions and no order; a limit of 0 means unlimited.
     */
    public DBResultSet createWhereQueryLimited(String tableName, String[] returnValues, String[] whereLikeKeys,
                                               String[] whereLikeValues, boolean customReturnValueNames, int limit) {
        return (this.createQuery(tableName, returnValues, null, null, whereLikeKeys, whereLikeValues, null, limit,
                customReturnValueNames));
    }

    /**
     * Delegates with no conditions; the table is read in ascending order of the given fields,
     * capped at queryLimit rows when that is positive.
     */
    public DBResultSet createOrderedQuery(String tableName, String[] returnValues, String[] orderByFields,
                                          int queryLimit) {
        return (this.createQuery(tableName, returnValues, null, null, null, null, orderByFields, queryLimit, false));
    }

    /**
     * Erzeugt ein SQL-Statement nach dem Schema einer Intervall-Arithmetik. Die Beziehung der minimalen Quellen zum
     * gegebenen, und maximalen, Wert sind Größer-/Kleiner-Oder-Gleich.
     *
     * @param aTableName    Datenbanktabelle, die für die Suche verwendet werden soll.
     * @param aSourceFields Felder, die für die Intervallgrenze verwendet werden sollen.
     * @param aMinValues    Werte der Quellen, die unterer Grenze ist.
     * @param aMaxValues    Werte der Quellen, die obere Grenze ist.
     * @param anOrderFields Die Felder, die für die Sortierung verwendet werden sollen.
     * @return SQL-Statement mit Platzhaltern
     */
    public String buildRangeSql(String aTableName, String[] aSourceFields, String[] aMinValues, String[] aMaxValues,
                                String[] anOrderFields) {
        // Builds a lexicographic range over the source fields; every array argument must be
        // non-null because its length is read. For fields A,B with no equality prefix (index 0)
        // and both bounds present, the text is "select * from t where ( a >= ?  and not ( a = ?
        // and  b < ?) ) and (a < ?   or ( a = ? and  (b <= ?) ) )", meaning (A,B) between (a0,b0)
        // and (a1,b1).
        List<String> parts = new ArrayList<>();
        parts.add("select * from " + normalizeTableName(aTableName));
        if (aSourceFields.length > 0) {
            parts.add("where");
            int index = 0;
            // -- Gleichheit der aufeinanders folgenden Eintraege pruefen
            if (aMinValues.length > 0 && aMaxValues.length > 0) {
                for (int sourceIdex = 0; sourceIdex < aSourceFields.length; sourceIdex++) {
                    if (((sourceIdex >= aMinValues.length) || (sourceIdex >= aMaxValues.length))
                            && aMinValues[sourceIdex].equals(aMaxValues[sourceIdex])) {
                        parts.add("(" + aSourceFields[sourceIdex].toLowerCase() + " = ? )");
                        if (sourceIdex < aSourceFields.length - 1) {
                            parts.add("and");
                        }
                        index = sourceIdex + 1;
                    }
                }
            }

            // Lower bound: the first field must be >= its value, and for each later field the
            // tuple must not be equal on the earlier fields while smaller on this one. For three
            // fields A,B,C this gives one, two and three placeholders: a >= ?, then a = ? and b <
            // ?, then a = ? and b = ? and c < ?.
            if (index < aSourceFields.length) {
                if (aMinValues.length > 0) {
                    parts.add("(");
                    parts.add(aSourceFields[index].toLowerCase() + " >= ?");
                    for (int outerIndex = index + 1; outerIndex < aSourceFields.length; outerIndex++) {
                        String script = " and not (";
                        for (int clauseIndex = index; clauseIndex < aSourceFields.length; clauseIndex++) {
                            if (clauseIndex > outerIndex) {
                                break;
                            }
                            if (clauseIndex < outerIndex) {
                                if (clauseIndex > index) {
                                    script = script + " and ";
                                }
                                script = script + " " + aSourceFields[clauseIndex].toLowerCase() + " = ?";
                            } else if (clauseIndex == outerIndex) {
                                if (clauseIndex > index) {
                                    script = script + " and ";
                                }
                                script = script + " " + aSourceFields[clauseIndex].toLowerCase() + " < ?";
                            }

                        }
                        parts.add(script + ")");
                    }
                    parts.add(")");
                }
                // Upper bound as nested alternatives: smaller on the current field, or equal on it
                // and recurse into the next, with the last field compared by <=. Each non-last
                // field opens two parentheses that are closed together at the end.
                if (aMaxValues.length > 0) {
                    int missedParens = 0;
                    if (aMinValues.length > 0) {
                        parts.add("and");
                    }

                    for (int sourceIndex = index; sourceIndex < aSourceFields.length; sourceIndex++) {
                        if (sourceIndex == aSourceFields.length - 1) {
                            // Letzter Term wird <=
                            parts.add("(" + aSourceFields[sourceIndex].toLowerCase() + " <= ?)");
                        } else {
                            // Die ersten Terme werden < ueber "or" und rekursive Gleichheitsabfrage
                            parts.add("(" + aSourceFields[sourceIndex].toLowerCase() + " < ? ");
                            parts.add(" or ( " + aSourceFields[sourceIndex].toLowerCase() + " = ? and ");
                            missedParens = missedParens + 2;
                        }
                    }
                    // Die offenen Klammern schließen
                    for (int k = 0; k < missedParens; k++) {
                        parts.add(")");
                    }
                }
            }
        }

        // Abschließende Sortierung
        if (anOrderFields.length > 0) {
            // The order fields are lowercased and comma-separated, for example "order by  a, b";
            // the parts are joined with single spaces.
            parts.add("order by ");

            for (int orderIndex = 0; orderIndex < anOrderFields.length; orderIndex++) {
                if (orderIndex < anOrderFields.length - 1) {
                    parts.add(anOrderFields[orderIndex].toLowerCase() + ",");
                } else {
                    parts.add(anOrderFields[orderIndex].toLowerCase());
                }
            }
        }
        String realSql = StringUtil.join(parts, " ");
        return realSql;
    }

    /**
     * Adds the value prefixes of growing length: for values v0,v1,v2 it adds v0, v0,v1, v0,v1,v2,
     * that is n(n+1)/2 parameters, which matches the placeholders of the lower bound built by
     * buildRangeSql. Integer fields are bound with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException; the table and each field must exist in the description.
     */
    private void addRangeParams(ParameterList params, String tableName, String[] fieldNames, String[] fieldValues) {
        DbAttributeTable attributeTable = config.getDatabaseDescription().getTable(tableName);
        for (int max = 1; max <= fieldValues.length; max++) {
            for (int index = 0; index < max; index++) {
                String value = fieldValues[index];
                Math.max(value.length(), 1);
                boolean checkInteger = false;
                if (attributeTable.getFieldDescription(fieldNames[index]).getType() == EtkFieldType.feInteger) {
                    checkInteger = true;
                }

                if (checkInteger) {
                    params.addInt(Integer.parseInt(value));
                } else {
                    params.addString(value);
                }
            }
        }
    }

    /**
     * Inserts the row limit by text replacement of "*": "select * from t" with 50 becomes "select
     * top 50 * from t". A subclass can override this for a database with a different limit syntax.
     */
    protected String limitTopRows(String aSQL, int anAmount) {
        return StringUtil.replaceText(aSQL, "*", String.format("top %d *", anAmount));
    }

    public DBResultSet createRangeQuery(String aTableName, String[] aSourceFields, String[] aMinValues,
                                        String[] aMaxValues, String[] anOrderFields, int aMaxRows) {
        DBResultSet result;
        String realSql = buildRangeSql(aTableName, aSourceFields, aMinValues, aMaxValues, anOrderFields);
        if (aMaxRows > 0) {
            realSql = limitTopRows(realSql, aMaxRows);
        }
        // Minimum parameters are added before maximum ones because the lower-bound placeholders
        // come first in the SQL text. For two fields this gives a0,a0,b0 and then a1,a1,b1,
        // matching a<?, a=?, b<=? in the upper bound.
        ParameterList params = new ParameterList();

        addRangeParams(params, aTableName, aSourceFields, aMinValues);
        addRangeParams(params, aTableName, aSourceFields, aMaxValues);
        SQLQuery query = createSqlBuilder();
        query.setSql(realSql);
        try {
            // The source fields double as return names, only for the field check if the query
            // fails.
            result = (DBResultSet)executeQueryWithFieldsChecks(query, params, aSourceFields, false);
        } catch (WrappedException e) {
            throw new RuntimeException("DBDataBase.createRangeQuery() must not throw CancelException", e);
        }
        return result;
    }

    public abstract void executeNative(int type, int action, int tableCount, int fieldCount, String tables, String data) throws Exception;

    /**
     * Pairs a statement builder with its parameter list; buildQueryPair leaves sqlParams null
     * because its where values are placed in the compare terms.
     */
    public class QueryPair {
        public QueryPair(DbStatement query, ParameterList sqlParams) {
            this.query = query;
            this.sqlParams = sqlParams;
        }

        public DbStatement query;
        public ParameterList sqlParams;
    }

    /**
     * Callback used by PerThreadState.notifyListeners; each constant further down maps a
     * transaction or batch event to one ConnectionStateListener method.
     */
    protected interface ListenerNotifier {
        void apply(ConnectionStateListener aListener);
    }

    /**
     * Unlike executeQueryInternal, the return names and the table name go into the statement as
     * given, not lowercased. Keys are checked for lowercase letters the same way, and where and
     * not groups are skipped when either of their arrays is null.
     */
    public QueryPair buildQueryPair(String table, String[] returnValues, String[] whereKeys, String[] whereValues, String[] whereNotKeys, String[] whereNotValues,
                                    boolean customReturnValueNames, int limit) {
        DbStatement query;
        if (customReturnValueNames) {
            query = this.createSqlBuilder();
            query.select(returnValues).from(new TableNamesTerm(new String[]{ table }));
        } else {
            query = this.createSqlBuilder();
            query.select(returnValues).from(new TableNamesTerm(new String[]{ table }));
        }
        if (limit > 0) {
            query.limit(limit);
        }
        ParameterList sqlParams = null;

        if ((whereKeys != null) && (whereValues != null)) {
            for (int i = 0; i < whereKeys.length; i++) {
                String fieldName = whereKeys[i];
                if (StringUtil.hasLowerCaseInside(fieldName)) {
                    throw new IllegalArgumentException("DBDataSet.createQuery(): The whereField \"" + fieldName + "\" must be uppercase and must not contain the table name or a dot!");
                }
                query.where(new SqlCompareTerm(fieldName, "=", whereValues[i]));
            }
        }
        if ((whereNotKeys != null) && (whereNotValues != null)) {
            for (int i = 0; i < whereNotKeys.length; i++) {
                String fieldName = whereNotKeys[i];
                if (StringUtil.hasLowerCaseInside(fieldName)) {
                    throw new IllegalArgumentException("DBDataSet.createQuery(): The whereNotField \"" + fieldName + "\" must be uppercase and must not contain the table name or a dot!");
                }
                query.whereNot(new SqlCompareTerm(fieldName, "=", whereNotValues[i]));
            }
        }

        return (new QueryPair(query, sqlParams));
    }

    public DBResultSet createSimpleQuery(String table, String[] returnValues, String[] whereKeys,
                                         String[] whereValues, String[] whereNotKeys, String[] whereNotValues,
                                         boolean customReturnValueNames) {
        // Runs without cancellation, so a WrappedException is not expected and is turned into a
        // RuntimeException.
        try {
            return (DBResultSet)createExecutableQuery(table, returnValues, whereKeys, whereValues, whereNotKeys,
                    whereNotValues, customReturnValueNames, false);
        } catch (WrappedException e) {
            throw new RuntimeException("DBDataBase.createQuery() must not throw CancelException", e);
        }
    }

    public DBDataSet createExecutableQuery(String table, String[] returnValues, String[] whereKeys, String[] whereValues,
                                           String[] whereNotKeys, String[] whereNotValues, boolean customReturnValueNames,
                                           boolean throwCanceledException) throws WrappedException {
        return (createExecutableQueryLimited(table, returnValues, whereKeys, whereValues, whereNotKeys, whereNotValues, customReturnValueNames, throwCanceledException, 0));
    }

    public DBDataSet createExecutableQueryLimited(String table, String[] returnValues, String[] whereKeys, String[] whereValues,
                                                  String[] whereNotKeys, String[] whereNotValues, boolean customReturnValueNames,
                                                  boolean throwCanceledException, int limit) throws WrappedException {
        // The parameter list of the pair is null, so executeQueryWithFieldsChecks runs the
        // statement with its values held in the compare terms.
        QueryPair pair = buildQueryPair(table, returnValues, whereKeys, whereValues, whereNotKeys, whereNotValues, customReturnValueNames, limit);
        return (executeQueryWithFieldsChecks(pair.query, pair.sqlParams, returnValues, throwCanceledException));
    }

    public void insertRecords(String aTable, EtkRecordList toBeInserted) {
        // A single record is inserted directly; two or more are wrapped in startBatch and
        // endBatch, and an empty list does nothing.
        if (toBeInserted.getCount() == 1) {
            insertRecord(aTable, toBeInserted.get(0));
        } else if (toBeInserted.getCount() > 1) {
            startBatch();
            try {
                for (EtkRecord fields : toBeInserted) {
                    insertRecord(aTable, fields);
                }
            } finally {
                endBatch();
            }
        }
    }

    public void insertRecord(String aTable, EtkRecord aFieldSet) {
        PerformanceMonitor.getInstance().count("insertRecords_Complete");
        DbSession connection = null;

        try {
            // Column names come from the record in the same order as its fields, so names,
            // parameters and blob positions line up.
            String[] aNames = ArrayUtil.toStringArray(aFieldSet.getFieldNames());
            List<Integer> blobIndices = new ArrayList<>();

            // Parameter und BLOB-Indizes bestimmen
            ParameterList params = new ParameterList();
            int index = 0;
            // Builds one parameter per field in record order. For fields ID (a key, null), NAME
            // (null) and DATA (blob), this gives NULL, "", the bytes, and blob indices [2]; only
            // key fields keep a real NULL.
            for (EtkRecordField field : aFieldSet.getFields()) {
                if (field.hasBlob()) {
                    params.addBytes(field.getBlob());
                    blobIndices.add(index);
                } else {
                    // Leere Felder werden je nach Feldinfo als NULL oder als Leerstring gespeichert
                    if (field.isNull()) {
                        FieldInfo info = getFieldInfo(aTable, field.getFieldName());
                        if ((info != null) && info.isKey()) {
                            params.addNull();
                        } else {
                            params.addString("");
                        }
                    } else {
                        params.addString(field.getAsString());
                    }
                }
                index++;
            }

            // INSERT-Statement erzeugen
            SQLQuery query = this.createSqlBuilder().insertInto(new TableNamesTerm(new String[]{ aTable })).columns(new ColumnListTerm(
                    aNames)).values(new ValuesTerm(aFieldSet.getFieldCount(),
                                                   Utils.toIntArray(blobIndices)));

            // While this thread has a batch open, only the SQL text and parameters are queued, and
            // BatchStatement.execute runs them later. Otherwise the insert runs at once on the
            // table's connection.
            BatchStatement batch = getThreadState().batchStatement;
            if (batch != null) {
                batch.addStatement(query.getSql(), params);
            } else {
                connection = this.getSqlConnectionFor(aTable);
                int sqlHandle = connection.prepareQuery(query);

                // Abfrage ausführen (INSERT)
                if (PerformanceMonitor.getInstance().isFlagSet("BLOB")) {
                    PerformanceMonitor.getInstance().count("insertRecords_BLOB");
                } else {
                    PerformanceMonitor.getInstance().count("insertRecords");
                }
                connection.executeUpdate(sqlHandle, params);
                if (PerformanceMonitor.getInstance().isFlagSet("BLOB")) {
                    PerformanceMonitor.getInstance().increment("insertRecords_BLOB");
                } else {
                    PerformanceMonitor.getInstance().increment("insertRecords");
                }
            }
        } catch (Throwable e) {
            // Any failure is rethrown with the table and every field value in the message; see
            // buildRecordDescription for the format.
            String where = buildRecordErrorMessage(aTable, aFieldSet);
            Logger2.getInstance().rethrowWithMessage(e, where);
        } finally {
            if (connection != null) {
                connection.release2();
            }
        }
        PerformanceMonitor.getInstance().increment("insertRecords_Complete");
    }

    public void updateRecord(String aTable, String[] someKeyNames, String[] someKeyValues, EtkRecord aFieldSet) {
        DbSession connection = null;
        PerformanceMonitor.getInstance().count("updateRecords_Complete");

        try {
            // The SET names follow the record's field order, so the SET parameters must be added
            // in that same order.
            String[] names = ArrayUtil.toStringArray(aFieldSet.getFieldNames());
            SQLQuery query = this.createSqlBuilder().update(new TableNamesTerm(new String[]{ aTable })).set(new SetTerm(
                    names));
            ParameterList params = new ParameterList();

            // Each key gets a placeholder condition; their values are added after the SET values
            // because the WHERE placeholders follow the SET ones in the SQL text.
            for (int i = 0; i < someKeyNames.length; i++) {
                query.where(new SqlCompareTerm(someKeyNames[i], "=", SqlCompareTerm.PARAM_MARKER));
            }
            // Parameterliste für die Feldwerte bilden
            for (EtkRecordField field : aFieldSet.getFields()) {
                if (field.hasBlob()) {
                    params.addBytes(field.getBlob());
                } else if (field.isNull()) {
                    // Leere Felder werden je nach Feldinfo als NULL oder als Leerstring gespeichert
                    FieldInfo info = getFieldInfo(aTable, field.getFieldName());
                    if ((info != null) && info.isKey()) {
                        params.addNull();
                    } else {
                        params.addString("");
                    }
                } else {
                    params.addString(field.getAsString());
                }
            }

            // Zusätzliche SQL-Parameter für WHERE-Statement hinzufügen
            for (int i = 0; i < someKeyNames.length; i++) {
                params.addString(someKeyValues[i]);
            }

            // As in insertRecord, an open batch of this thread only queues the statement;
            // otherwise it runs at once.
            BatchStatement batch = getThreadState().batchStatement;
            if (batch != null) {
                batch.addStatement(query.getSql(), params);
            } else {
                connection = this.getSqlConnectionFor(aTable);
                int sqlHandle = connection.prepareQuery(query);
                // Abfrage ausführen (UPDATE)
                if (PerformanceMonitor.getInstance().isFlagSet("BLOB")) {
                    PerformanceMonitor.getInstance().count("updateRecords_BLOB");
                } else {
                    PerformanceMonitor.getInstance().count("updateRecords");
                }
                connection.executeUpdate(sqlHandle, params);
                if (PerformanceMonitor.getInstance().isFlagSet("BLOB")) {
                    PerformanceMonitor.getInstance().increment("updateRecords_BLOB");
                } else {
                    PerformanceMonitor.getInstance().increment("updateRecords");
                }
            }
        } catch (Throwable e) {
            String where = buildRecordDescription(aTable, someKeyNames, someKeyValues, aFieldSet);
            Logger2.getInstance().rethrowWithMessage(e, where);
        } finally {
            if (connection != null) {
                connection.release2();
            }
        }
        PerformanceMonitor.getInstance().increment("updateRecords_Complete");
    }

    private static String buildRecordErrorMessage(String aTable, EtkRecord aFieldSet) {
        return buildRecordDescription(aTable, null, null, aFieldSet);
    }

    /**
     * Builds the error context text. An update on PARTS with key ID=7 gives "Table: PARTS; where
     * fields: (ID=7); all fields: (ID=7, NAME=x, DATA=[BLOB])"; an insert, with null keys, gives
     * "Table: PARTS; fields: (...)". Blob contents are shown only as "[BLOB]".
     */
    private static String buildRecordDescription(String aTable, String[] someKeyNames, String[] someKeyValues, EtkRecord aFieldSet) {
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append("Table: " + aTable);

        if (someKeyNames != null) {
            errorMsg.append("; where fields: (");
            for (int i = 0; i < someKeyNames.length; i++) {
                if (i > 0) {
                    errorMsg.append(", ");
                }
                errorMsg.append(someKeyNames[i]);
                errorMsg.append("=");
                errorMsg.append(someKeyValues[i]);
            }
            errorMsg.append("); all fields: (");
        } else {
            errorMsg.append("; fields: (");
        }
        boolean bFirst = true;
        for (EtkRecordField field : aFieldSet.getFields()) {
            if (!bFirst) {
                errorMsg.append(", ");
            }
            bFirst = false;
            errorMsg.append(field.getFieldName());
            errorMsg.append("=");
            if (field.hasBlob()) {
                errorMsg.append("[BLOB]");
            } else {
                errorMsg.append(field.getAsString());
            }
        }
        errorMsg.append(")");
        return errorMsg.toString();
    }

    public void deleteRecords(String aTable, String[] someKeyNames, String[] someKeyValues) {
        // Deletes rows whose keys equal the given values, with no NOT conditions and no like
        // matching.
        deleteRecordsWhere(aTable, someKeyNames, someKeyValues, null, null, false);
    }

    public void deleteRecordsWhere(String aTable, String[] whereKeys, String[] whereValues, String[] whereNotKeys,
                                   String[] whereNotValues, boolean deleteByLike) {
        DbSession connection = null;

        try {
            // With both key arrays null, params stay null and no WHERE is added, so the statement
            // deletes every row of the table.
            SQLQuery query = this.createSqlBuilder().delete().from(new TableNamesTerm(new String[]{ aTable }));
            ParameterList params = null;

            // Parameter-Liste für das WHERE-Statement vorbereiten
            if ((whereKeys != null) || (whereNotKeys != null)) {
                params = new ParameterList();
            }

            // Abfage erzeugen und Parameter setzen
            if (whereKeys != null) {
                // Equality or like terms come first and NOT terms after, and the parameters are
                // added in the same order as their placeholders.
                addDeleteTerms(query, whereKeys, whereValues, params, false, deleteByLike);
            }
            if (whereNotKeys != null) {
                addDeleteTerms(query, whereNotKeys, whereNotValues, params, true, deleteByLike);
            }

            // An open batch of this thread only queues the delete; otherwise it runs at once on
            // the table's connection.
            BatchStatement batch = getThreadState().batchStatement;
            if (batch != null) {
                batch.addStatement(query.getSql(), params);
            } else {
                // Verbindung holen, um das Statement preparen zu können
                connection = this.getSqlConnectionFor(aTable);
                int sqlHandle = connection.prepareQuery(query);
                if (PerformanceMonitor.getInstance().isFlagSet("BLOB")) {
                    PerformanceMonitor.getInstance().count("deleteRecords_BLOB");
                } else {
                    PerformanceMonitor.getInstance().count("deleteRecords");
                }
                connection.executeUpdate(sqlHandle, params);
                if (PerformanceMonitor.getInstance().isFlagSet("BLOB")) {
                    PerformanceMonitor.getInstance().increment("deleteRecords_BLOB");
                } else {
                    PerformanceMonitor.getInstance().increment("deleteRecords");
                }
            }
        } catch (Throwable e) {
            Logger2.getInstance().rethrowUnchecked(e);
        } finally {
            if (connection != null) {
                connection.release2();
            }
        }
    }

    /**
     * Keys and values are paired by index. With useLike the operator becomes "like" and each value
     * is converted by SqlMetaData.toLikePattern before binding; with negate the term is added
     * through andNotWhere.
     */
    private void addDeleteTerms(SQLQuery query, String[] fieldNames, String[] fieldValues, ParameterList params, boolean negate, boolean useLike) {
        if (fieldNames != null) {
            for (int i = 0; i < fieldNames.length; i++) {
                SqlCompareTerm term = new SqlCompareTerm(fieldNames[i],
                                                         useLike ? "like" : "=", SqlCompareTerm.PARAM_MARKER);
                if (negate) {
                    query.andNotWhere(term);
                } else {
                    query.where(term);
                }
                String value = fieldValues[i];
                if (useLike) {
                    value = SqlMetaData.toLikePattern(value, false, false, false);
                }
                params.addString(value);
            }
        }
    }

    /**
     * Reads the whole stream into memory in 32 KB chunks until read returns -1. The stream is not
     * closed here, so the caller keeps ownership of it. An IOException is rethrown unchecked.
     */
    private static byte[] readStreamBytes(InputStream aStream) {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        try {
            int numRead;
            byte[] blockBuffer = new byte[32768];      // allocate chunks of 32 KB

            while ((numRead = aStream.read(blockBuffer)) != -1) {
                boas.write(blockBuffer, 0, numRead);
            }
            boas.flush();
            return boas.toByteArray();
        } catch (IOException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    /**
     * The blob is read fully into memory before the statement is built and is bound first, then
     * the key values in key order. In batch mode the bytes stay in the batch parameters until the
     * batch executes.
     */
    public void updateBlob(String aTable, String aFieldName, String[] someKeyNames, String[] someKeyValues,
                           InputStream aStream) {
        DbSession connection = null;

        try {
            SQLQuery query = this.createSqlBuilder().update(new TableNamesTerm(new String[]{ aTable })).set(new SetTerm(
                    aFieldName));
            ParameterList params = new ParameterList();

            for (int i = 0; i < someKeyNames.length; i++) {
                query.where(new SqlCompareTerm(someKeyNames[i], "=", SqlCompareTerm.PARAM_MARKER));
            }
            // BLOB aus dem eingehenden Datenstrom lesen
            params.addBytes(readStreamBytes(aStream));
            // Zusätzliche SQL-Parameter für WHERE-Statement hinzufügen
            for (int i = 0; i < someKeyNames.length; i++) {
                params.addString(someKeyValues[i]);
            }

            BatchStatement batch = getThreadState().batchStatement;
            if (batch != null) {
                batch.addStatement(query.getSql(), params);
            } else {
                // Verbindung aufmachen
                connection = this.getSqlConnectionFor(aTable);
                connection.executeUpdate(connection.prepareQuery(query), params);
            }
        } catch (Throwable e) {
            Logger2.getInstance().rethrowUnchecked(e);
        } finally {
            if (connection != null) {
                connection.release2();
            }
        }
    }

    public String getSqlPrefix() {
        // Empty in the base class; a subclass can return a database-specific SQL prefix.
        return "";
    }

    /**
     * Executes a SELECT query. If it fails, the requested field names are checked to report a more precise error.
     *
     * @param aQuery                   SQL query that contains the SELECT statement
     * @param sqlParams                SQL parameters which are substituted for the ? placeholders of the query
     * @param aReturnValueNames        Names of the expected return values
     * @param aThrowCanceledExceptions If <code>true</code>, a cancellation is reported by a {@link WrappedException}
     * @return Result of the query
     */
    protected DBDataSet executeQueryWithFieldsChecks(SQLQuery aQuery, ParameterList sqlParams, String[] aReturnValueNames,
                                                     boolean aThrowCanceledExceptions) throws WrappedException {
        // A WrappedException, the cancellation signal, passes through unchanged. Any other failure
        // is checked against the return names: the first name containing a dot or a lowercase
        // letter, or naming a virtual field, becomes an IllegalArgumentException with the original
        // as cause. Otherwise the original is rethrown, and a checked exception is wrapped in a
        // RuntimeException.
        try {
            if (aThrowCanceledExceptions) {
                return (executeCancellableSelect(aQuery, sqlParams));
            } else {
                return (executeSelect(aQuery, sqlParams));
            }
        } catch (WrappedException e) {
            throw e;
        } catch (Throwable e) {
            // Sicherstellen, dass die Datenbankspalten nur in Großschreibung übergeben wurden
            for (String returnValueName : aReturnValueNames) {
                if ((returnValueName.contains(".")) || StringUtil.hasLowerCaseInside(returnValueName)) {
                    throw new IllegalArgumentException("DBDataSet.executeQueryWithFieldsChecks(): The field \"" + returnValueName +
                                                               "\" must be uppercase and must not contain the table name or a dot!" + "\nSQL query: " + aQuery.toString(), e);
                }
                if (SystemFieldChecker.isVirtualField(returnValueName)) {
                    throw new IllegalArgumentException("DBDataSet.executeQueryWithFieldsChecks(): The field \"" +
                                                               returnValueName + "\" is a virtual field and can't be loaded from the database!" + "\nSQL query: " +
                                                               aQuery.toString(), e);
                }
            }

            // Originale Exception weitergeben
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Creates the thread's state lazily under the lock on threadStates. createThreadState lets a
     * subclass supply its own state class. An entry goes when the thread is collected (the keys
     * are weak) or when setActive(false) clears the map.
     */
    protected PerThreadState getThreadState() {
        Thread thisThread = Thread.currentThread();
        synchronized (threadStates) {
            PerThreadState threadState = threadStates.get(thisThread);
            if (threadState == null) {
                threadState = createThreadState();
                threadStates.put(thisThread, threadState);
            }
            return threadState;
        }
    }

    protected PerThreadState createThreadState() {
        return new PerThreadState();
    }

    /**
     * Batches nest through a counter; only the outermost call creates the batch and notifies
     * listeners. If createBatchStatement returns null, as a subclass may, the depth is still
     * counted but writes run at once.
     */
    public void startBatch() {
        PerThreadState threadState = getThreadState();
        if (threadState.batchDepth == 0) {
            threadState.batchStatement = createBatchStatement();
            if (threadState.batchStatement != null) {
                Logger2.log(LogCategory.SQL_BATCH, LogType.DEBUG, "Starting new DBBatchStatement");
                threadState.notifyListeners(batchStartAction);
            }
        }
        threadState.batchDepth++;
    }

    /**
     * A call at depth 0 is ignored. When the depth drops back to 0, the batch runs with endAll
     * true, which logs the totals and resets its counters; then it is detached and listeners get
     * batchEndAction.
     */
    public void endBatch() {
        PerThreadState threadState = getThreadState();
        if (threadState.batchDepth > 0) {
            threadState.batchDepth--;
            if (threadState.batchDepth == 0) {
                BatchStatement batch = getThreadState().batchStatement;
                if (batch != null) {
                    batch.execute(true);
                    threadState.batchStatement = null;
                    threadState.notifyListeners(batchEndAction);
                }
            }
        }
    }

    /**
     * Drops the queued statements without running them and sets the depth straight to 0, whatever
     * the nesting, so later endBatch calls of outer levels find depth 0 and do nothing.
     */
    public void cancelBatch() {
        PerThreadState threadState = getThreadState();
        threadState.batchDepth = 0;
        if (threadState.batchStatement != null) {
            Logger2.log(LogCategory.SQL_BATCH, LogType.DEBUG, "DBBatchStatement cancelled");
            threadState.batchStatement = null;
            threadState.notifyListeners(batchCancelAction);
        }
    }

    protected BatchStatement createBatchStatement() {
        return new BatchStatement();
    }

    public BatchStatement getBatchStatement() {
        return getThreadState().batchStatement;
    }

    /**
     * Runs the queued statements but keeps the batch open for more. endTransaction only adds a log
     * line. execute(false) keeps the batch's running totals.
     */
    public void flushBatch(boolean endTransaction) {
        PerThreadState threadState = getThreadState();
        BatchStatement batch = threadState.batchStatement;
        if ((batch != null) && !batch.isEmpty()) {
            if (endTransaction) {
                Logger2.log(LogCategory.SQL_BATCH, LogType.DEBUG, "Forced execution of DBBatchStatement because of last SQL query");
            }
            batch.execute(false);
            threadState.notifyListeners(batchForceAction);
        }
    }

    /**
     * Only the outermost call, at depth 0 or below, resets the rollback flags and opens a real
     * transaction; nested calls just count. A negative depth is reset to 0 first.
     */
    public void startTransaction2() {
        PerThreadState threadState = getThreadState();
        if (threadState.transactionDepth <= 0) {
            threadState.transactionDepth = 0;
            threadState.rollbackPending = false;
            threadState.rolledBackNested = false;
            beginTransaction();
        }
        threadState.transactionDepth++;
    }

    /**
     * Needs an active connection and no transaction already held by this thread's state. The
     * cross-instance check runs first, then a dedicated session is taken from the pool and kept in
     * the thread state until doCommit or doRollback releases it.
     */
    protected void beginTransaction() {
        assertActive();

        PerThreadState threadState = getThreadState();

        DbSession transaction = threadState.getTransaction();
        if (transaction != null) {
            throw new RuntimeException("Database transaction is already running!");
        }

        // Threading-Sicherheit mit einem gemeinsamen Lock für die Thread-Map
        Thread thisThread = Thread.currentThread();
        PerThreadState dupThreadDb = null;
        synchronized (threadDatabaseMap) {
            Map<String, WeakReference<PerThreadState>> dbMap = threadDatabaseMap.get(thisThread);
            String connectionName = getConnectionId();
            if (dbMap != null) {
                WeakReference<PerThreadState> dupRef = dbMap.get(connectionName);
                if (dupRef != null) {
                    dupThreadDb = dupRef.get();
                    // The instance's own earlier entry is not treated as a duplicate.
                    if (dupThreadDb == threadState) {
                        dupThreadDb = null;
                    }
                    // Another instance with an open transaction on the same thread and connection
                    // id, and still active, is refused: two open transactions on one connection
                    // from one thread could block each other in the database.
                    if ((dupThreadDb != null) && (dupThreadDb.transactionDepth > 0)
                            && dupThreadDb.getOuterDatabase().isActive()) {
                        // Eine andere Instanz für denselben Thread und dieselbe Verbindung hat noch eine aktive Transaktion
                        Logger2.getInstance().throwRuntimeException(
                                "Multiple DBDatabaseDataPerThread instances for the same thread and database " +
                                        "connection \"" + connectionName + "\" with already one active transaction which " +
                                        "may cause deadlocks on the database because of concurrent transactions (" +
                                        dupThreadDb.getOuterDatabase() + " and " + threadState.getOuterDatabase() + ")");
                    }
                }
            } else {
                dbMap = new HashMap<>();
                threadDatabaseMap.put(thisThread, dbMap);
            }
            // Registers this instance's state for the thread and connection id, replacing any
            // earlier reference.
            dbMap.put(connectionName, new WeakReference<>(threadState));
        }
        if (dupThreadDb != null) {
            // Den veralteten Zustand dieses Threads bei der anderen Instanz entfernen
            synchronized (dupThreadDb.getOuterDatabase().threadStates) {
                dupThreadDb.getOuterDatabase().threadStates.remove(thisThread);
            }
        }

        threadState.setTransaction(getDedicatedConnection());
        Logger2.log(LogCategory.SQL_TRANSACTIONS, LogType.DEBUG,
                "Transaction started for \"" + getConnectionId() + "\" in " + this.toString());
        threadState.notifyListeners(transactionStartAction);
    }

    /**
     * A nested rollback only marks the rollback as pending and lowers the depth; the real rollback
     * happens when the depth reaches 0. For example start, start, rollback, commit gives depth 1
     * with pending set, then at the commit a full rollback and an exception.
     */
    public void rollback() {
        PerThreadState threadState = getThreadState();
        if (threadState.transactionDepth > 0) {
            threadState.rollbackPending = true;
            threadState.transactionDepth--;
            if (threadState.transactionDepth == 0) {
                try {
                    doRollback();
                } finally {
                    threadState.rollbackPending = false;
                }
            }
        } else if (!threadState.rolledBackNested) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR,
                    "Rollback() was called without calling startTransaction():\n" + Utils.getCurrentThreadStackTrace());
        }
        // Reset after every call, so only the first rollback after a forced rollback is tolerated
        // without a log entry.
        threadState.rolledBackNested = false;
    }

    /**
     * The transaction session is cleared and released in finally even if the rollback fails.
     * Listeners get rollbackAction only when a transaction existed.
     */
    protected void doRollback() {
        PerThreadState threadState = getThreadState();
        DbSession transaction = threadState.getTransaction();
        try {
            if (transaction != null) {
                Logger2.log(LogCategory.SQL_TRANSACTIONS, LogType.DEBUG, "Rolling back transaction for \"" + getConnectionId()
                        + "\" in " + this.toString());
                transaction.rollback();
                threadState.notifyListeners(rollbackAction);
            }
        }
        catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
        finally {
            threadState.setTransaction(null);
            if (transaction != null) {
                transaction.release2();
            }
        }
    }

    /**
     * Returns true only when this call closed the outermost level and really committed; nested
     * commits and calls outside a transaction return false.
     */
    public boolean commit() {
        PerThreadState threadState = getThreadState();
        if (threadState.transactionDepth > 0) {
            threadState.transactionDepth--;
            if (threadState.transactionDepth == 0) {
                if (!threadState.rollbackPending) {
                    doCommit();
                    return true;
                } else {
                    // In einer verschachtelten Transaktion wurde ein Rollback angefordert, daher wird statt des Commits
                    // ein vollständiges Rollback ausgeführt
                    try {
                        doRollback();
                    } finally {
                        threadState.rollbackPending = false;
                        threadState.rolledBackNested = true;
                    }
                    Logger2.getInstance().throwRuntimeException(
                            Translator.translate2("Vollständiges Rollback anstatt Commit auf der Datenbank, da vorher in einer verschachtelten Transaktion ein Rollback durchgeführt werden sollte."));
                }
            }
        } else {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR,
                    "Commit() was called without calling startTransaction():\n" + Utils.getCurrentThreadStackTrace());
        }
        return false;
    }

    /**
     * Flushing first matters: BatchStatement.execute gets its connection from getSqlConnection,
     * which on this thread wraps the transaction session, so queued statements are written inside
     * the transaction before it commits.
     */
    protected void doCommit() {
        DbSession connection = null;
        PerThreadState threadState = getThreadState();

        try {
            // Zuerst müssen die ausstehenden SQL-Statements abgesetzt werden
            flushBatch(false);

            // Transaktion abschließen
            connection = threadState.getTransaction();
            if (connection != null) {
                Logger2.log(LogCategory.SQL_TRANSACTIONS, LogType.DEBUG, "Committing transaction for \""
                        + getConnectionId() + "\" in " + this.toString());
                connection.commit();
                threadState.notifyListeners(commitAction);
            }
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        } finally {
            // Das fertige Transaktions-Objekt wird entfernt
            connection = threadState.getTransaction();
            threadState.setTransaction(null);
            if (connection != null) {
                connection.release2();
            }
        }
    }

    public boolean isInTransaction() {
        // True from the outermost startTransaction2 until the matching commit or rollback brings
        // the depth back to 0.
        return getThreadState().transactionDepth > 0;
    }

    /**
     * Zwischencommit: schreibt die bisherige Arbeit der offenen Transaktion dieses Threads fest, ohne die Transaktion zu
     * beenden; ihre Verbindung und Tiefe bleiben. Ohne offene Transaktion oder bei einem angeforderten Rollback einer
     * verschachtelten Ebene geschieht nichts.
     */
    protected void commitIfNeeded() {
        PerThreadState threadState = getThreadState();
        DbSession transaction = threadState.getTransaction();
        if ((threadState.transactionDepth > 0) && (transaction != null) && !threadState.rollbackPending) {
            try {
                // Zuerst die ausstehenden SQL-Statements absetzen
                flushBatch(false);
                transaction.commit();
            } catch (SQLException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        }
    }

    /**
     * True while a nested level of this thread's transaction has asked for a rollback; the outermost commit then rolls
     * everything back instead.
     */
    public boolean hasErrors() {
        return getThreadState().rollbackPending;
    }

    public abstract boolean isActive();

    protected void assertActive() {
        // Logs the activity history with the current stack and then throws; createSqlBuilder,
        // getSqlConnection, getDedicatedConnection and beginTransaction all pass through this
        // check.
        if (!isActive()) {
            Logger2.log(LogCategory.DB_CONNECTION, LogType.ERROR,
                    connectionActivity.describeFailure("AssertActive()", Utils.getCurrentThreadStackTrace()));
            Logger2.getInstance().throwRuntimeException("Database connection " + connectionActivity.targetSuffix() +
                    "is not active (connection pool is null) for \"" + connectionActivity.getName() + "\"");
        }
    }

    /**
     * Deactivating records the change once, then empties this instance's thread states and removes
     * from the static map every entry that points to this instance or was collected. The static
     * map is purged only when threadStates was not already empty. Locks are taken in the order
     * threadStates, then threadDatabaseMap. Activating stores the connection id as the name and
     * notes if isActive() is still false after connect.
     */
    public void setActive(boolean active, boolean closeWithTransaction, boolean allowTestTransaction) {
        if (!active) {
            if (connectionActivity.isActive()) {
                connectionActivity.setActive(false, "", Utils.getCurrentThreadStackTrace());
                if (connectionActivity.hasTarget() && AbstractApplication.getCurrentApplication().isStarted()) {
                    Logger2.log(LogCategory.DB_CONNECTION, LogType.DEBUG, connectionActivity.describeInactiveCall("SetActive(false)"));
                }
            }
            synchronized (threadStates) {
                if (!threadStates.isEmpty()) {
                    threadStates.clear();

                    synchronized (threadDatabaseMap) {
                        Iterator<Map.Entry<Thread, Map<String, WeakReference<PerThreadState>>>> mapIterator
                                = threadDatabaseMap.entrySet().iterator();
                        while (mapIterator.hasNext()) {
                            Map.Entry<Thread, Map<String, WeakReference<PerThreadState>>> threadEntry
                                    = mapIterator.next();
                            Map<String, WeakReference<PerThreadState>> dbMap = threadEntry.getValue();
                            Iterator<WeakReference<PerThreadState>> dbMapIter = dbMap.values().iterator();
                            while (dbMapIter.hasNext()) {
                                WeakReference<PerThreadState> threadDbRef = dbMapIter.next();
                                PerThreadState threadDb = threadDbRef.get();
                                if ((threadDb == null) || (threadDb.getOuterDatabase() == this)) {
                                    dbMapIter.remove();
                                }
                            }
                            if (dbMap.isEmpty()) {
                                mapIterator.remove();
                            }
                        }
                    }
                }
            }
        } else if (!connectionActivity.isActive()) {
            String preset = "";
            if (!this.isActive()) {
                preset = " database was not active after connect";
            }
            connectionActivity.setName(getConnectionId());
            connectionActivity.setActive(true, preset, Utils.getCurrentThreadStackTrace());
            if (connectionActivity.hasTarget()) {
                Logger2.log(LogCategory.DB_CONNECTION, LogType.DEBUG, connectionActivity.describeActiveCall("SetActive(true)"));
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Marks the instance inactive when it is collected, so its entries do not stay in the
        // static thread map.
        setActive(false, false, false);
        super.finalize();
    }

    /**
     * Hook for subclasses; the base class answers from the table-name cache.
     */
    protected Set<String> getTableNames() {
        return getCachedTableNames();
    }

    protected final Set<String> getCachedTableNames() {
        return tableCache.getNames();
    }

    /**
     * Reads the tables of the connection's catalog with type "TABLE", skips system tables and
     * stores the names in upper case, which is why hasTable uppercases its argument. The result
     * set is closed quietly and the session released in finally.
     */
    protected List<String> loadTableNames() {
        DbSession connection = null;
        ResultSet rs = null;

        try {
            connection = this.getSqlConnection();
            ArrayList<String> zw = new ArrayList<>();

            {
                PerformanceMonitor.getInstance().count("getTables");
                Connection conn = connection.getConnection2().getJdbcConnection();
                rs = connection.getConnection2().getDatabaseMetaData()
                        .getTables(conn.getCatalog(), null, null, new String[]{ "TABLE" });
                PerformanceMonitor.getInstance().increment("getTables");
                while (rs.next()) {
                    if (!isSystemTable(rs)) {
                        String tblName = rs.getString("TABLE_NAME");
                        zw.add(tblName.toUpperCase());
                    }
                }
            }
            return zw;
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException x) {
            }

            if (connection != null) {
                connection.release2();
            }
        }
    }

    protected boolean isSystemTable(ResultSet rs) throws SQLException
    {
        // Uses the database type code, so setDatabaseType must have run before this is called.
        return ConnectionPool.isSystemTable(databaseType.getCode(), rs);
    }

    /**
     * Lowercases the name for use in SQL text; countRecords, buildRangeSql, readTableMetaData and
     * getTableInfo use it.
     */
    public String normalizeTableName(String aTableName) {
        return aTableName.toLowerCase();
    }

    public String normalizeName(String aName) {
        return aName.toLowerCase();
    }

    /**
     * The cached names are upper case, so "parts" and "PARTS" both find table PARTS.
     */
    public boolean hasTable(String aTableName) {
        Set<String> tableNames = getTableNames();
        return tableNames.contains(aTableName.toUpperCase());
    }

    /**
     * Wird nach dem Einlesen einer Spalteninformation aufgerufen. Unterklassen können die Feldinformation anpassen.
     *
     * @param tableName
     * @param fieldName
     * @param fieldInfo
     */
    protected void onFieldLoaded(String tableName, String fieldName, FieldInfo fieldInfo) {
    }

    protected abstract List<IndexDefinition> getIndexes(String table);

    /**
     * Namen aller Indizes der Tabelle in der Datenbank
     */
    public Set<String> getIndexNames(String tableName) {
        // Keeps the order reported by getIndexes; a null list gives an empty set.
        Set<String> result = new LinkedHashSet<>();
        List<IndexDefinition> indexes = getIndexes(tableName);
        if (indexes != null) {
            for (IndexDefinition index : indexes) {
                result.add(index.getName());
            }
        }
        return result;
    }

    /**
     * JDBC getIndexInfo returns its rows grouped by index, so consecutive rows with the same
     * INDEX_NAME are collected into one definition, and a new name closes the previous one. Rows
     * with a null INDEX_NAME, such as table statistics, are skipped. Uniqueness is the negation of
     * NON_UNIQUE, and the session comes from the given pool rather than from the thread's
     * transaction.
     */
    protected List<IndexDefinition> readIndexInfo(ConnectionPool cn, String table) {
        ResultSet rs = null;
        DbSession sqlConn = null;
        try {
            ArrayList<IndexDefinition> result = new ArrayList<>();

            sqlConn = cn.openSqlHandle();
            rs = sqlConn.getConnection2().getDatabaseMetaData()
                    .getIndexInfo(sqlConn.getConnection2().getJdbcConnection()
                            .getCatalog(), getSchemaName(sqlConn), table, false, true);

            String name = "";
            IndexDefinition current = null;
            Set<String> fields = null;

            while (rs.next()) {
                String newName = rs.getString("INDEX_NAME");
                if (newName != null) {
                    if (!newName.equals(name)) {
                        // Die letzte Definition kann jetzt hinzugefuegt werden
                        if (current != null) {
                            current.setFields(fields);
                            result.add(current);
                        }
                        current = new IndexDefinition();
                        name = newName;
                        fields = new LinkedHashSet<>();
                        current.setUnique(!rs.getBoolean("NON_UNIQUE"));
                        current.setName(newName);
                    }
                    String field = rs.getString("COLUMN_NAME");
                    fields.add(field.toUpperCase());
                    rs.getString("ASC_OR_DESC");
                    rs.getInt("TYPE");
                }
            }
            // The last definition has no following name to close it, so it is added after the
            // loop.
            if (current != null) {
                current.setFields(fields);
                result.add(current);
            }
            return result;
        } catch (Exception e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException x) {
            }
            if (sqlConn != null) {
                sqlConn.release2();
            }
        }
    }

    protected String getSchemaName(DbSession sqlConn) throws SQLException {
        // Uses the schema reported by the JDBC connection; a subclass can override this where that
        // value does not fit its metadata queries.
        return sqlConn.getConnection2().getJdbcConnection().getSchema();
    }

    protected DbSession getSqlConnectionFor(String tableName) {
        // Unterklassen können je Tabelle eine andere Verbindung liefern
        return getSqlConnection();
    }

    /**
     * Reads column metadata with "select * from parts where 1=2", which returns no rows. A table
     * missing from the description gives an empty registry without touching the database. Keys are
     * the table and column joined with SqlNameUtils.join and uppercased.
     */
    ConcurrentRegistry readTableMetaData(String aTableName) {
        ConcurrentRegistry columns = new ConcurrentRegistry();
        DbAttributeTable table = config.getDatabaseDescription().getTable(aTableName);
        // Alle Felder, die in der Beschreibung vorkommen sollen, pruefen
        if (table != null) {
            DbSession conn = null;
            try {
                conn = getSqlConnectionFor(aTableName);
                ResultSetMetaData metaData = conn.executeQuery(conn.prepare(String.format("select * from %s where 1=2",
                                                                                           normalizeTableName(aTableName))), null)
                        .getResultSet().getMetaData();

                Set<String> nullableColumns;
                if (useKeyColumnFilter) {
                    nullableColumns = getNullableColumns(aTableName);
                } else {
                    nullableColumns = new HashSet<>();
                }

                Set<String> uniqueColumns = getUniqueColumns(aTableName);
                // The databases report the names in their own case (from the catalogue or from the
                // configuration), so they are compared in upper case.
                Set<String> caseInsensitiveColumns = new HashSet<>();
                // The case-insensitive set is uppercased before matching, while the nullable and
                // unique sets are matched against the column name exactly as the driver reports
                // it.
                for (String caseInsensitiveColumn : getCaseInsensitiveColumns(aTableName)) {
                    caseInsensitiveColumns.add(caseInsensitiveColumn.toUpperCase());
                }

                // Maps JDBC types to field types. Long text types and CLOB become memo with length
                // 65535; NVARCHAR over 1,000,000,000 and VARCHAR at Integer.MAX_VALUE become memo;
                // BIGINT, NUMERIC and INTEGER become integer, and binary types become blob, both
                // with length 0. Other types, such as DATE or DECIMAL, stay string with their
                // display size.
                for (int index = 1; index <= metaData.getColumnCount(); index++) {
                    String columnName = metaData.getColumnName(index);
                    int rawType = metaData.getColumnType(index);
                    int columnLen = metaData.getColumnDisplaySize(index);
                    boolean isNullable = nullableColumns.contains(columnName);
                    boolean isUnique = uniqueColumns.contains(columnName);
                    EtkFieldType criticalClassType = EtkFieldType.feString;
                    switch (rawType) {
                        case Types.LONGNVARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.CLOB:
                            criticalClassType = EtkFieldType.feMemo;
                            columnLen = 65535;
                            break;
                        case Types.NVARCHAR:
                            if (columnLen > 1000000000) {
                                criticalClassType = EtkFieldType.feMemo;
                            }
                            break;
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.INTEGER:
                            criticalClassType = EtkFieldType.feInteger;
                            columnLen = 0;
                            break;
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.BINARY:
                        case Types.BLOB:
                            criticalClassType = EtkFieldType.feBlob;
                            columnLen = 0;
                            break;
                        case Types.VARCHAR:
                            if (columnLen == Integer.MAX_VALUE) {
                                criticalClassType = EtkFieldType.feMemo;
                            } else {
                                criticalClassType = EtkFieldType.feString;
                            }
                            break;
                        default:
                            break;
                    }
                    FieldInfo info = new FieldInfo(columnName.toUpperCase(), criticalClassType,
                                                   columnLen, isNullable, isUnique);
                    info.setCaseInsensitive(caseInsensitiveColumns.contains(columnName.toUpperCase()));
                    // The subclass hook runs before the configured description is applied, so the
                    // configuration settings are applied on top of any subclass changes.
                    onFieldLoaded(aTableName, columnName, info); // Unterklassen können die Feldinfo anpassen
                    // Die Feldkonfiguration nur für nicht-virtuelle Felder übernehmen
                    if (!SystemFieldChecker.isVirtualField(columnName)) {
                        info.changeType(table.getFieldDescription(columnName), fieldConfigEnabled);
                    }
                    columns.put(SqlNameUtils.join(aTableName, columnName).toUpperCase(), info);
                }
            } catch (SQLException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            } finally {
                if (conn != null) {
                    conn.release2();
                }
            }
        }
        return columns;
    }

    /**
     * Spalten der Tabelle, die NULL zulassen; die Datenbanken liefern sie aus ihren Metadaten.
     */
    protected Set<String> getNullableColumns(String tableName) {
        return new HashSet<>();
    }

    /**
     * Spalten der Tabelle, die ohne Beachtung der Groß-/Kleinschreibung verglichen werden (Collation oder
     * Funktionsindex); die Datenbanken liefern sie aus ihren Metadaten.
     */
    protected Set<String> getCaseInsensitiveColumns(String tableName) {
        return new HashSet<>();
    }

    protected Set<String> getUniqueColumns(String tableName) {
        return new HashSet<>();
    }

    /**
     * Listener mapping: transaction start calls onOpen, commit calls onClose, rollback calls
     * onError, batch start calls onTimeout, a forced batch flush calls onReadOnlyChanged(false),
     * batch end calls onReadOnlyChanged(true) and a batch cancel calls onReset.
     */
    protected static final ListenerNotifier transactionStartAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onOpen();
        }
    };

    protected static final ListenerNotifier commitAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onClose();
        }
    };

    protected static final ListenerNotifier rollbackAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onError();
        }
    };

    protected static final ListenerNotifier batchStartAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onTimeout();
        }
    };

    protected static final ListenerNotifier batchForceAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onReadOnlyChanged(false);
        }
    };

    protected static final ListenerNotifier batchEndAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onReadOnlyChanged(true);
        }
    };

    protected static final ListenerNotifier batchCancelAction = new ListenerNotifier() {
        @Override
        public void apply(ConnectionStateListener aListener) {
            aListener.onReset();
        }
    };

    /**
     * Belongs to one instance and one thread. Its fields are used without locks, so a state should
     * only be touched by its own thread; beginTransaction is the one place that reads another
     * state's transactionDepth.
     */
    protected class PerThreadState {
        private int transactionDepth = 0;
        private boolean rollbackPending = false;
        private boolean rolledBackNested = false;
        private int batchDepth;
        private BatchStatement batchStatement;
        /**
         * Weak references, so registering a listener does not keep it alive; cleared references
         * are removed when the list is next walked.
         */
        private List<WeakReference<ConnectionStateListener>> listeners = new ArrayListEx<WeakReference<ConnectionStateListener>>();
        private DbSession transaction = null;

        protected DbSession getTransaction() {
            return transaction;
        }

        protected void setTransaction(DbSession aTransaction) {
            transaction = aTransaction;
        }

        protected QueryFactory getOuterDatabase() {
            return QueryFactory.this;
        }

        protected void addListenerRef(ConnectionStateListener aListener) {
            listeners.add(new WeakReference<>(aListener));
        }

        /**
         * Removes every reference to this listener, compared by identity, and drops cleared
         * references along the way.
         */
        protected void removeListenerRef(ConnectionStateListener aListener) {
            Iterator<WeakReference<ConnectionStateListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                WeakReference<ConnectionStateListener> ref = iter.next();
                ConnectionStateListener existingListener = ref.get();
                if (existingListener == null) {
                    iter.remove();
                } else if (existingListener == aListener) {
                    iter.remove();
                }
            }
        }

        protected void notifyListeners(ListenerNotifier aNotifier) {
            // Calls the notifier for each live listener and removes the references that were
            // cleared.
            if (listeners.isEmpty()) {
                return;
            }
            Iterator<WeakReference<ConnectionStateListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                WeakReference<ConnectionStateListener> ref = iter.next();
                ConnectionStateListener listener = ref.get();
                if (listener != null) {
                    aNotifier.apply(listener);
                } else {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Collects statements as one text joined with "; " and one flat parameter list, then runs them
     * as a single prepared batch. statementCount counts the current chunk, while totalStatements
     * and batchNumber count since the last execute(true).
     */
    public class BatchStatement {
        private StringBuilder sqlBuffer = new StringBuilder();
        private ParameterList batchParams = new ParameterList();
        private LogTimer batchLog = new LogTimer(LogCategory.SQL_BATCH, LogType.DEBUG);
        private int batchNumber;

        private int statementCount;

        private int totalStatements;

        protected String getPrefix() {
            return "";
        }

        protected String getSuffix() {
            return ";";
        }

        public synchronized void addStatement(String aSql, ParameterList aParams) {
            totalStatements++;
            // && binds tighter than ||, so the chunk is executed first when it is not empty and
            // the text would pass the length limit, or when the new parameters would pass the
            // parameter limit. With 29,990 characters buffered, a 20-character statement triggers
            // execute(false) and starts the next chunk.
            if ((sqlBuffer.length() > 0) && (sqlBuffer.length() + aSql.length() > getMaxBatchLength())
                    // Die Parameterliste kann auch null sein
                    || (aParams != null) && (batchParams.size() + aParams.size() > getMaxBatchParams())) {
                execute(false);
            }
            if (!isEmpty()) {
                sqlBuffer.append("; ");
            }
            statementCount++;
            sqlBuffer.append(aSql);

            // Die Parameterliste kann auch null sein
            if (aParams != null) {
                batchParams.addAll(aParams);
            }
        }

        public synchronized boolean isEmpty() {
            return statementCount == 0;
        }

        /**
         * Prefix and suffix are added only when the chunk holds more than one statement: two
         * statements become "s1; s2;" with the default suffix. A timer is made for each chunk
         * except when the only chunk is the final one, which batchLog reports instead.
         */
        public synchronized void execute(boolean endAll) {
            try {
                if (!isEmpty()) {
                    if (statementCount > 1) {
                        String prefix = getPrefix();
                        if (!prefix.isEmpty()) {
                            sqlBuffer.insert(0, prefix);
                        }
                        String suffix = getSuffix();
                        if (!suffix.isEmpty()) {
                            sqlBuffer.append(suffix);
                        }
                    }
                    batchNumber++;
                    LogTimer batchTimer = null;
                    if (!endAll || (batchNumber > 1)) {
                        batchTimer = new LogTimer(LogCategory.SQL_BATCH, LogType.DEBUG);
                    }

                    // Erledigen
                    String sql = null;
                    {
                        DbSession conn = null;
                        int sqlHandle = -1;
                        try {
                            // Gets its connection from getSqlConnection, so inside a transaction
                            // the batch runs on the thread's transaction session.
                            conn = QueryFactory.this.getSqlConnection();
                            sqlHandle = conn.prepareBatch(sqlBuffer);
                            conn.executeBatch(sqlHandle, batchParams, statementCount);
                        } catch (Throwable e) {
                            // For the error message the SQL is rebuilt with the parameters filled
                            // in when the statement was prepared; otherwise the raw buffer text is
                            // used.
                            if ((conn != null) && (sqlHandle >= 0)) {
                                try {
                                    sql = conn.buildSql(sqlHandle, batchParams);
                                } catch (Exception e2) {
                                    sql = null;
                                }
                            }
                            if (sql == null) {
                                sql = sqlBuffer.toString();
                            }
                            Logger2.getInstance().rethrowWithMessage(e, "DBBatchStatement statements: \"" + sql + "\"");
                        } finally {
                            if (conn != null) {
                                conn.release2();
                            }
                        }
                    }

                    if (batchTimer != null) {
                        batchTimer.setText("DBBatchStatement executed for batch #" + batchNumber
                                        + " with " + statementCount + " statements");
                        batchTimer.stop();
                    }
                }
                if (endAll) {
                    batchLog.setText("DBBatchStatement executed and finished with "
                                     + totalStatements + " statements in total");
                    batchLog.stop();
                }
            } finally {
                // The buffer and parameters are cleared even after a failure, so the statements of
                // a failed chunk are not retried. Only endAll resets the log timer and the totals.
                if (endAll) {
                    batchLog = new LogTimer(LogCategory.SQL_BATCH, LogType.DEBUG);
                    batchNumber = 0;
                    totalStatements = 0;
                }
                statementCount = 0;
                sqlBuffer.setLength(0);
                batchParams.clear();
            }
        }
    }

    /**
     * Empties this instance's name caches and the table cache; the shared FieldCache is trimmed
     * separately through setTimeoutSeconds.
     */
    public void clearCaches() {
        fieldNamesCache.clear();
        alternateFieldNamesCache.clear();
        tableCache.clear();
    }

    /**
     * For subclasses after DDL: keeps the table cache in step with created, dropped and renamed
     * tables without reloading it.
     */
    protected final void addToCache(String tableName) {
        tableCache.add(tableName);
    }

    protected final void removeFromCache(String tableName) {
        tableCache.removeName(tableName);
    }

    /**
     * Aktualisiert den Tabellen-Cache nach der Umbenennung einer Tabelle.
     *
     * @param oldTableName
     * @param newTableName
     */
    protected void updateCache(String oldTableName, String newTableName) {
        tableCache.renameName(oldTableName, newTableName);
    }

    public DbUpdate executeCancellableSelect(SQLQuery aQuery, ParameterList anArgs) throws WrappedException {
        // The subclass's cancellable result must be a DbUpdate, or the cast throws
        // ClassCastException.
        return (DbUpdate)internalExecuteQuery(aQuery, anArgs, true);
    }

    public DBResultSet executeSelect(SQLQuery aQuery, ParameterList anArgs) {
        try {
            return (DBResultSet)internalExecuteQuery(aQuery, anArgs, false);
        } catch (WrappedException e) {
            throw new RuntimeException(
                    "DBDatabase.internalExecuteQuery() must not throw CancelException when Param "
                            + "throwCanceledException == false", e);
        }
    }

    protected abstract DBDataSet internalExecuteQuery(SQLQuery aQuery, ParameterList anArgs, boolean aThrowCanceledExceptions) throws WrappedException;

    /**
     * Listeners are kept per thread: one added here is only told about transactions and batches of
     * the thread that added it.
     */
    public void addListener(ConnectionStateListener aListener) {
        getThreadState().addListenerRef(aListener);
    }

    public void removeListener(ConnectionStateListener aListener) {
        getThreadState().removeListenerRef(aListener);
    }

    public String getConnectionName() {
        // The connection name is stored as the target of connectionActivity; getAlias returns the
        // same value.
        return connectionActivity.getTarget();
    }

    public void setConnectionName(String databaseConnection) {
        connectionActivity.setTarget(databaseConnection);
    }

    public abstract String getConnectionId();

    /**
     * Inside a transaction, the thread's transaction session is wrapped so every statement of the
     * thread uses that connection; otherwise a fresh pooled handle is opened. The caller releases
     * the session with release2.
     */
    public DbSession getSqlConnection() {
        assertActive();
        try {
            DbSession threadTransaction = getThreadState().getTransaction();
            if (threadTransaction != null) {
                return getConnectionPool().wrapConnection(threadTransaction.getConnection2());
            }
            return getConnectionPool().openSqlHandle();
        } catch (Exception e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    /**
     * Opens the separate session that beginTransaction holds for the transaction's lifetime and
     * that doCommit or doRollback releases.
     */
    protected DbSession getDedicatedConnection() {
        assertActive();
        try {
            return getConnectionPool().openMetadataHandle();
        } catch (Exception e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    protected abstract ConnectionPool getConnectionPool();

    /**
     * Every query helper builds its SQL through this, so all of them fail with assertActive's
     * exception while the connection is inactive.
     */
    public DbStatement createSqlBuilder() {
        assertActive();
        try {
            return new DbStatement(this);
        } catch (Exception e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    /**
     * Wie {@link #createSqlBuilder()}.
     */
    public DbStatement createQuery() {
        return createSqlBuilder();
    }

    /**
     * Wie {@link #createSqlBuilder()}.
     */
    public DbStatement createStatement() {
        return createSqlBuilder();
    }

    protected void showLoginFailure() {
        // Nur in Server-Sitzungen
        if ((Session2.getCurrent() != null) && (Session2.getCurrent().isServerSession())) {
            MessageDialogs.showMessage(Translator.translate2("!!Anmeldung fehlgeschlagen"), "!!Datenbankanmeldung");
        }
    }

    /**
     * Zustand der Datenbanksitzung des aktuellen Threads auf dieser Datenbank.
     */
    public static class SessionInfo {

        private final String connectionId;
        private final boolean inTransaction;
        private final boolean batchActive;
        private final boolean rollbackPending;

        public SessionInfo(String connectionId, boolean inTransaction, boolean batchActive, boolean rollbackPending) {
            this.connectionId = connectionId;
            this.inTransaction = inTransaction;
            this.batchActive = batchActive;
            this.rollbackPending = rollbackPending;
        }

        public String getConnectionId() {
            return connectionId;
        }

        public boolean isInTransaction() {
            return inTransaction;
        }

        public boolean isBatchActive() {
            return batchActive;
        }

        public boolean isRollbackPending() {
            return rollbackPending;
        }

        @Override
        public String toString() {
            // For example "c1 (transaction: true, batch: false, rollback pending: false)".
            return connectionId + " (transaction: " + inTransaction + ", batch: " + batchActive + ", rollback pending: " + rollbackPending + ")";
        }
    }

    /**
     * Felder und Indizes einer Tabelle, wie die Datenbank sie meldet.
     */
    public static class TableInfo {

        private final String tableName;
        private final List<FieldInfo> fields;
        private final Set<String> indexNames;

        /**
         * Keeps the given list and set themselves, so later changes to them show through this
         * object.
         */
        public TableInfo(String tableName, List<FieldInfo> fields, Set<String> indexNames) {
            this.tableName = tableName;
            this.fields = fields;
            this.indexNames = indexNames;
        }

        public String getTableName() {
            return tableName;
        }

        public List<FieldInfo> getFields() {
            return fields;
        }

        public Set<String> getIndexNames() {
            return indexNames;
        }
    }

    /**
     * Schema der Verbindung und die Tabellen darin.
     */
    public static class SchemaInfo {

        private final String schemaName;
        private final Set<String> tableNames;

        public SchemaInfo(String schemaName, Set<String> tableNames) {
            this.schemaName = schemaName;
            this.tableNames = tableNames;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public Set<String> getTableNames() {
            return tableNames;
        }
    }

    /**
     * Angaben der Datenbank über sich selbst (Produkt, Version, angemeldeter Benutzer) aus den JDBC-Metadaten.
     */
    public static class CachedInfo {

        private final String productName;
        private final String productVersion;
        private final String userName;

        public CachedInfo(String productName, String productVersion, String userName) {
            this.productName = productName;
            this.productVersion = productVersion;
            this.userName = userName;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductVersion() {
            return productVersion;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * SQL für eine Sequenz der Datenbank; das Standardformat ist "next value for".
     */
    public static class NativeSequence {

        private final String nextValueFormat;

        /**
         * @param nextValueFormat Abfrage des nächsten Werts mit <code>%s</code> für den Sequenznamen
         */
        public NativeSequence(String nextValueFormat) {
            // The format must contain one %s, for example "select next value for %s", which with
            // "SEQ1" gives "select next value for SEQ1".
            this.nextValueFormat = nextValueFormat;
        }

        /**
         * The create statement does not use the format; it is the same for every database unless a
         * subclass returns its own instance.
         */
        public String getCreateSql(String sequenceName) {
            return "create sequence " + sequenceName;
        }

        public String getNextValueSql(String sequenceName) {
            return String.format(nextValueFormat, sequenceName);
        }
    }

    public SessionInfo getSessionInfo() {
        PerThreadState threadState = getThreadState();
        // A snapshot for the current thread only: batchActive is true while a batch object exists,
        // that is between startBatch and endBatch or cancelBatch.
        return new SessionInfo(getConnectionId(), threadState.transactionDepth > 0, threadState.batchStatement != null,
                               threadState.rollbackPending);
    }

    protected TableInfo getTableInfo(String tableName) {
        // The name is lowercased; the field list is empty for a table the cache does not know, and
        // the index names come from the subclass's getIndexes.
        return new TableInfo(normalizeTableName(tableName), getFieldInfos(tableName), getIndexNames(tableName));
    }

    protected SchemaInfo getSchemaInfo() {
        // Borrows a session only to read the schema name and releases it in finally; the table
        // names come from the cache, not from a new metadata read.
        DbSession session = getSqlConnection();
        try {
            return new SchemaInfo(getSchemaName(session), getCachedTableNames());
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        } finally {
            session.release2();
        }
    }

    /**
     * Liest die Angaben bei jedem Aufruf neu; eine Datenbank, die sie nur einmal lesen will, hält das Ergebnis selbst.
     */
    protected CachedInfo getCachedInfo() {
        DbSession session = getSqlConnection();
        try {
            java.sql.DatabaseMetaData metaData = session.getConnection2().getJdbcConnection().getMetaData();
            return new CachedInfo(metaData.getDatabaseProductName(), metaData.getDatabaseProductVersion(), metaData.getUserName());
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        } finally {
            session.release2();
        }
    }

    /**
     * Sequenzen der Datenbank; <code>null</code>, wenn die Datenbank keine kennt.
     */
    protected NativeSequence getNativeSequence() {
        // The base format for the next value; a subclass overrides this for a database with
        // different sequence syntax or none.
        return new NativeSequence("select next value for %s");
    }
}
