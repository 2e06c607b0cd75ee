/*
 * Maps one database table to an in-memory row: parallel arrays hold each column's name, Java class
 * and size, and a values array holds the current row, alongside the primary keys, an optional
 * auto-increment column and named indexes. Queries are built with SQLQuery and run inside
 * TransactionTask subclasses; key-based reads, updates and deletes take their WHERE values from
 * the record's own primary-key values, and prepared statement ids can be reused per session
 * through a shared map. The same metadata drives table creation, primary-key and index DDL, and
 * added columns. It also drives an XML round trip: exportTable streams rows into numbered XML
 * files with blob contents in side files, and readRowsFrom parses such a file one value element at
 * a time back into this record for a RowHandler. A static switch adds a T_STAMP column to records
 * initialized while it is set, unless one already exists.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sort.SortUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.util.sql.SQLUtils;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ColumnListTerm;
import de.cyvelix.util.sql.terms.FieldType;
import de.cyvelix.util.sql.terms.FieldList;
import de.cyvelix.util.sql.terms.ParenFieldList;
import de.cyvelix.util.sql.terms.InsertColumnsTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.terms.ValuesTerm;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.XmlDocumentWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.rowset.serial.SerialBlob;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

/**
 * Equality and hashing go by table name, column names and current values only. exportTable builds
 * row objects through the record class's no-argument constructor, so a subclass exported that way
 * needs one that sets up the schema.
 */
public abstract class TableRecord implements SchemaOption, Serializable {
    
    /**
     * Consulted by initialize and stampDefault, so changing it affects records initialized
     * afterwards and later T_STAMP defaults; records already built keep their column layout.
     */
    public static boolean timestampEnabled = false;
    
    /**
     * insertWithCache uses this to fill null values so the column still appears in the INSERT.
     * Strings and any Date subtype get an empty string, any Number subclass gets Integer 0 and
     * Boolean gets false. Any other class, such as byte[], yields null, and that column is then
     * left out of the statement.
     */
    public static Object defaultValueOf(Class c) {
        if (c == String.class || Date.class.isAssignableFrom(c)) {
            return "";
        }
        else if (Number.class.isAssignableFrom(c)) {
            return 0;
        }
        else if (c == Boolean.class) {
            return false;
        }
        else {
            return null;
        }
    }
    
    /**
     * Stored lower-cased by initialize.
     */
    protected String tableName;
    
    /**
     * columnClasses, columnSizes, columnNames and values are parallel: index i describes or holds
     * the same column in each array.
     */
    protected Class[] columnClasses;
    
    /**
     * createTable and createXmlTable overwrite an entry when the column's type mapping reports a
     * fixed SQL length.
     */
    protected int[] columnSizes;
    
    /**
     * initialize lower-cases these in place, which also changes the array the caller passed in.
     */
    protected String[] columnNames;
    
    /**
     * Lower-cased like the column names; appendKeyConditions matches rows on these columns in this
     * order.
     */
    protected String[] primaryKeys;
    
    /**
     * The current row. A null entry means no value: insert fills in a default or omits the column,
     * and update leaves the column out of SET.
     */
    protected Object[] values;
    
    /**
     * Maps an index name to its lower-cased columns in insertion order. It stays null until
     * addIndex is first called with at least one column.
     */
    protected Map<String, String[]> indexes;
    
    /**
     * Column whose value the database generates on insert. updateRecord never puts it in SET.
     */
    protected String autoIncField;
    
    /**
     * The sequence read before inserting on database type 3. initialize lower-cases it whenever
     * autoIncField is set, so it must not be null in that case.
     */
    protected String autoIncSequence;
    
    /**
     * Leaves every field null; a subclass using it must call initialize before any other method.
     */
    protected TableRecord() {
    }
    
    /**
     * The values array is copied so the clone's row can change on its own. The schema arrays go to
     * initialize as they are, so unless initialize appends a column the clone shares them with the
     * source. The index map is new but holds the same column arrays.
     */
    public TableRecord(TableRecord cloneFrom) {
        initialize(cloneFrom.tableName, cloneFrom.columnClasses, cloneFrom.columnSizes, cloneFrom.columnNames, cloneFrom.primaryKeys, cloneFrom.autoIncField, cloneFrom.autoIncSequence);
        // Replaces the all-null array that initialize allocated with one sized to the source row.
        this.values = new Object[cloneFrom.values.length];
        System.arraycopy(cloneFrom.values, 0, this.values, 0, cloneFrom.values.length);
        if (cloneFrom.indexes != null) {
            this.indexes = new LinkedHashMap<>();
            this.indexes.putAll(cloneFrom.indexes);
        }
    }
    
    /**
     * Returns a DefaultRecord with this schema and a fresh all-null values array, whatever this
     * record's class is; indexes are not carried over. Callers that need the row data copy values
     * themselves, as importToQueue and forEachReuse do.
     */
    public TableRecord copy() {
        return new DefaultRecord(tableName, columnClasses, columnSizes, columnNames, primaryKeys, autoIncField, autoIncSequence);
    }
    
    public TableRecord(String tableName, Class[] columnClasses, int[] columnSizes, String[] columnNames, String[] primaryKeys) {
        initialize(tableName, columnClasses, columnSizes, columnNames, primaryKeys, null, null);
    }
    
    public TableRecord(String tableName, Class[] columnClasses, int[] columnSizes, String[] columnNames, String[] primaryKeys, String autoIncField, String autoIncSequence) {
        initialize(tableName, columnClasses, columnSizes, columnNames, primaryKeys, autoIncField, autoIncSequence);
    }
    
    /**
     * Every name is lower-cased so getValue3, setValue and columnSize can lower-case their
     * argument and compare with equals. tableName, columnNames and primaryKeys must be non-null,
     * and autoIncSequence must be non-null whenever autoIncField is set.
     */
    protected void initialize(String tableName, Class[] columnClasses, int[] columnSizes, String[] columnNames, String[] primaryKeys, String autoIncField, String autoIncSequence) {
        this.tableName = tableName.toLowerCase();
        if (timestampEnabled) {
            // The check ignores case, so a caller's own "T_STAMP" or "t_stamp" column prevents a
            // second one; otherwise a String column of size 8 is appended to all three schema
            // arrays.
            if (Arrays.stream(columnNames).noneMatch("T_STAMP"::equalsIgnoreCase)) {
                columnClasses = ArrayUtil.concat(columnClasses, new Class[]{String.class});
                columnSizes = ArrayUtil.concatIntArrays(columnSizes, new int[]{8});
                columnNames = ArrayUtil.concat(columnNames, new String[]{"T_STAMP".toLowerCase()});
            }
        }
        this.columnClasses = columnClasses;
        this.columnSizes = columnSizes;
        this.columnNames = columnNames;
        this.primaryKeys = primaryKeys;
        // Allocated after the possible T_STAMP append so its length matches the final column
        // count.
        this.values = new Object[columnNames.length];
        this.autoIncField = autoIncField;
        this.autoIncSequence = autoIncSequence;
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = columnNames[i].toLowerCase();
        }
        for (int i = 0; i < primaryKeys.length; i++) {
            primaryKeys[i] = primaryKeys[i].toLowerCase();
        }
        if (this.autoIncField != null) {
            this.autoIncField = this.autoIncField.toLowerCase();
            this.autoIncSequence = this.autoIncSequence.toLowerCase();
        }
    }
    
    /**
     * The key is stored as given and used as the full index name by createIndexes and dropIndexes.
     * A null or empty column list is ignored. The given array is lower-cased in place and kept,
     * and a repeated name replaces the earlier entry.
     */
    protected void addIndex(String tableNamePostFix, String... columnNames) {
        if ((columnNames == null) || (columnNames.length == 0)) {
            return;
        }
        if (indexes == null) {
            indexes = new LinkedHashMap<>();
        }
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = columnNames[i].toLowerCase();
        }
        indexes.put(tableNamePostFix, columnNames);
    }
    
    /**
     * Case-sensitive primary-key lookup of every column.
     */
    public boolean load(ConnectionPool pool, DbSession s) throws SQLException {
        return loadByPrimaryKey(pool, s, false);
    }
    
    /**
     * Reads every column of the row whose key columns equal this record's current key values; each
     * call uses a fresh, throwaway statement cache.
     */
    public boolean loadByPrimaryKey(ConnectionPool pool, DbSession s, boolean caseInsensitive) throws SQLException {
        return selectColumns(pool, s, caseInsensitive, null);
    }
    
    public boolean selectColumns(ConnectionPool pool, DbSession s, boolean caseInsensitive, String[] selectOnly) throws SQLException {
        return selectRow(pool, s, caseInsensitive, selectOnly, new HashMap<>());
    }
    
    /**
     * Same lookup as load, but prepared statement ids are reused from sharedCache across calls on
     * the same session.
     */
    public boolean selectCached(ConnectionPool pool, DbSession s, Map<DbSession, Map<String, Integer>> sharedCache) throws SQLException {
        return selectRow(pool, s, false, null, sharedCache);
    }
    
    /**
     * Returns true and overwrites values when a matching row exists, and false with values
     * untouched otherwise; only the first result row is read.
     */
    public boolean selectRow(ConnectionPool pool, DbSession s, boolean caseInsensitive, String[] selectOnly, Map<DbSession, Map<String, Integer>> sharedCache) throws SQLException {
        final boolean allValues = selectOnly == null;
        final String[] columnNames;
        if (allValues) {
            columnNames = this.columnNames;
        }
        else {
            // For a subset, the primary keys come first and the requested names follow, with
            // duplicates dropped in first-seen order. For example, columns [id, name, age], key
            // [id] and selectOnly [age, id] select id, age.
            Set<String> allColumns = new LinkedHashSet<>(Arrays.asList(this.primaryKeys));
            allColumns.addAll(Arrays.asList(selectOnly));
            columnNames = ArrayUtil.toArray(allColumns);
        }
        return new TransactionTask(pool, s, true, this) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool);
                sql.select(new SelectTerm2(columnNames));
                sql.from(new TableNamesTerm(tableName));
                appendKeyConditions(sql, param, caseInsensitive);
                // The cache key is the built SQL text, so calls with the same column list and key
                // count share one prepared statement.
                int id = getStatementId(s, sql, sharedCache);
                SQLResultSet r = null;
                try {
                    r = s.executeQuery(id, param);
                    if (r.next()) {
                        for (int i = 0; i < columnNames.length; i++) {
                            if (allValues) {
                                readColumn(pool.getDbType(), r, i);
                            }
                            else {
                                // Each selected position i is mapped back to its slot in the full
                                // column list. In the example above, result position 1 (age) lands
                                // in values[2]. Names not in the schema give -1 and are not read.
                                int columnIndex = Arrays.asList(TableRecord.this.columnNames).indexOf(columnNames[i]);
                                if (columnIndex >= 0) {
                                    readField(pool.getDbType(), r, columnIndex, i);
                                }
                            }
                        }
                        setResult(true);
                    }
                    else {
                        setResult(false);
                    }
                }
                finally {
                    if (r != null) {
                        r.close();
                    }
                }
            }
        }.getBooleanResult();
    }
    
    /**
     * Returns true when the column already exists. When it is missing, it returns false after
     * issuing an ALTER TABLE ADD with the column's mapped SQL type and size. hasColumn reports
     * false on any metadata error, so a failed lookup also leads to the ALTER.
     */
    public boolean addColumnIfMissing(ConnectionPool pool, DbSession s, int columnIndex) throws SQLException {
        boolean existing = hasColumn(pool, s, columnIndex);
        if (!existing) {
            final ValueHolder<Integer> c = new ValueHolder<Integer>(columnIndex);
            new TransactionTask(pool, s, true) {
                @Override
                protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                    ParameterList param = new ParameterList();
                    SQLQuery sql = new SQLQuery(pool);
                    sql.alterTable(new TableNamesTerm(tableName));
                    sql.addColumn(new FieldList(new FieldType(columnNames[c.getValue()],
                            SqlTypeMapper.getMapping(columnClasses[c.getValue()]).getSqlType(), columnSizes[c.getValue()], "")));
                    s.executeStatement(sql, param);
                }
            };
        }
        return existing;
    }
    
    /**
     * Reads result position selectIndex + 1 (JDBC positions start at 1) into values[columnIndex],
     * so the two indexes can differ when only some columns were selected. For java.util.Date and
     * java.sql.Date columns a read error is swallowed and the value set to null; for other types
     * it propagates.
     */
    private void readField(int dbType, SQLResultSet r, int columnIndex, int selectIndex) throws SQLException {
        boolean isDate = false;
        Class type = columnClasses[columnIndex];
        if (type == Date.class || type == java.sql.Date.class) {
            isDate = true;
        }
        try {
            values[columnIndex] = normalizeValue(dbType, r.getObjectByIndex(selectIndex + 1));
        }
        catch (SQLException e) {
            if (!isDate) {
                throw e;
            }
            values[columnIndex] = null;
        }
    }
    
    /**
     * Reads column i of a full-column select into slot i. load, queryList and forEachReuse read
     * through this method, so an override changes all three.
     */
    protected void readColumn(int dbType, SQLResultSet r, int i) throws SQLException {
        readField(dbType, r, i, i);
    }
    
    /**
     * Turns driver objects into plain values: a Clob becomes a String and a Blob becomes a byte[].
     * Other objects, including null, pass through unchanged apart from the blank rule for database
     * type 3.
     */
    public static Object normalizeValue(int dbType, Object o) throws SQLException {
        // database type 3 returns a single blank for an empty string
        if (dbType == 3) {
            if ((o != null) && o.equals(" ")) {
                o = "";
            }
        }
        if (o instanceof Clob) {
            Clob clob = (Clob) o;
            // Clob positions start at 1, so this reads from the first character to the end.
            o = clob.getSubString(1, (int) clob.length());
            
            // The blank check is repeated here because a Clob only becomes a String after the
            // conversion above.
            if (dbType == 3) {
                if (o.equals(" ")) {
                    o = "";
                }
            }
        }
        if (o instanceof Blob) {
            Blob blob = (Blob) o;
            o = blob.getBytes(1, (int) blob.length());
        }
        return o;
    }
    
    /**
     * Die Zeilen sind Kopien dieses Datensatzes, haben also seine Klasse; der Aufrufer bestimmt sie mit dem Typ, den er
     * erwartet.
     */
    @SuppressWarnings("unchecked")
    public <T extends TableRecord> List<T> queryList(ConnectionPool pool, DbSession s, final String[] columnNames, final String[] comparers, final Object[] values, String[] sortByColumns, final boolean caseInsensitive) throws SQLException {
        // Rows are collected inside the transaction and sorted afterwards in memory, so sorting
        // never changes the SQL.
        List<T> result = new ArrayList<>();
        new TransactionTask(pool, s, true) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool);
                // Always selects every schema column so readColumn's index i matches result
                // position i + 1.
                sql.select(new SelectTerm2(TableRecord.this.columnNames));
                sql.from(new TableNamesTerm(tableName));
                appendConditions(sql, param, columnNames, comparers, values, caseInsensitive);
                // Prepared on every call, without a shared statement cache.
                int id = s.prepare(sql);
                SQLResultSet r = null;
                try {
                    r = s.executeQuery(id, param);
                    while (r.next()) {
                        // Each row starts as a copy of this record, so its class and schema come
                        // from here; every column is then overwritten from the result.
                        TableRecord row = (TableRecord) Utils.deepCopy(TableRecord.this);
                        for (int i = 0; i < TableRecord.this.columnNames.length; i++) {
                            row.readColumn(pool.getDbType(), r, i);
                        }
                        result.add((T) row);
                    }
                }
                finally {
                    if (r != null) {
                        r.close();
                    }
                }
            }
        };
        // A null or empty sort list keeps the order the database returned.
        if ((sortByColumns != null) && (sortByColumns.length > 0)) {
            SortUtils.sortDbObjects((List<TableRecord>) result, caseInsensitive, true, true, sortByColumns);
        }
        return result;
    }
    
    /**
     * Builds one condition per named column from this record's current values. Database type 1
     * uses "like" when the column is larger than 2000 and every other case uses "=". The query
     * always runs case-sensitive, and caseInsensitive only decides whether results are sorted by
     * the primary keys. For example, findByFields(pool, s, false, "NAME") on a record whose name
     * is "Bob" selects rows where name = 'Bob'; null columnNames selects every row.
     */
    public <T extends TableRecord> List<T> findByFields(ConnectionPool pool, DbSession s, boolean caseInsensitive, String... columnNames) throws SQLException {
        String[] comparers = null;
        Object[] values = null;
        if (columnNames != null) {
            comparers = new String[columnNames.length];
            values = new Object[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                // columnSize returns -1 for names outside the schema, so those always get "=".
                if ((pool.getDbType() == 1) && (columnSize(columnNames[i]) > 2000)) {
                    comparers[i] = "like";
                }
                else {
                    comparers[i] = "=";
                }
                values[i] = getValue3(columnNames[i]);
            }
        }
        return queryList(pool, s, columnNames, comparers, values, caseInsensitive ? primaryKeys : null, false);
    }
    
    /**
     * Case-insensitive lookup of a column's declared size, or -1 when the name is not in the
     * schema.
     */
    private int columnSize(String sqlcolumn) {
        for (int i = 0; i < columnNames.length; i++) {
            if (sqlcolumn.toLowerCase().equals(columnNames[i])) {
                return columnSizes[i];
            }
        }
        return -1;
    }
    
    /**
     * No conditions, so every row is read; the rows are sorted by primary keys only when
     * caseInsensitive is set.
     */
    public <T extends TableRecord> List<T> selectAll(ConnectionPool pool, DbSession s, boolean caseInsensitive) throws SQLException {
        return queryList(pool, s, null, null, null, caseInsensitive ? primaryKeys : null, false);
    }
    
    /**
     * Adds one comparison per column, the first as WHERE and the rest joined by AND, with one
     * parameter each in the same order so placeholders and parameters line up. Null columnNames
     * adds nothing; otherwise compareOperators and compareValues need at least as many entries.
     */
    private void appendConditions(SQLQuery sql, ParameterList param, String[] columnNames, String[] compareOperators, Object[] compareValues, boolean caseInsensitive) {
        if (columnNames == null) return;
        for (int i = 0; i < columnNames.length; i++) {
            if (i == 0) {
                if (caseInsensitive) {
                    sql.where(new SqlCompareTerm(columnNames[i], compareOperators[i], SqlCompareTerm.DEFAULT_FLAGS, CaseMode.UPPERCASE));
                }
                else {
                    sql.where(new SqlCompareTerm(columnNames[i], compareOperators[i], SqlCompareTerm.DEFAULT_FLAGS));
                }
            }
            else {
                if (caseInsensitive) {
                    sql.and(new SqlCompareTerm(columnNames[i], compareOperators[i], SqlCompareTerm.DEFAULT_FLAGS, CaseMode.UPPERCASE));
                }
                else {
                    sql.and(new SqlCompareTerm(columnNames[i], compareOperators[i], SqlCompareTerm.DEFAULT_FLAGS));
                }
            }
            // Case-insensitive mode compares in upper case and passes String values through
            // SQLUtils.toDbValue for the pool's database type; other values go in unchanged.
            if (caseInsensitive && (compareValues[i] instanceof String)) {
                param.addObject(SQLUtils.toDbValue((String) compareValues[i], sql.getDbType()));
            }
            else {
                param.addObject(compareValues[i]);
            }
        }
    }
    
    /**
     * Same pattern over the primary-key columns, using "=" and this record's current key values.
     * With an empty key array no condition is added. The parameters go after any already in the
     * list, such as the SET values in updateRecord.
     */
    private void appendKeyConditions(SQLQuery sql, ParameterList param, boolean caseInsensitive) throws SQLException {
        for (int i = 0; i < primaryKeys.length; i++) {
            if (i == 0) {
                if (caseInsensitive) {
                    sql.where(new SqlCompareTerm(primaryKeys[i], "=", SqlCompareTerm.DEFAULT_FLAGS, CaseMode.UPPERCASE));
                }
                else {
                    sql.where(new SqlCompareTerm(primaryKeys[i], "=", SqlCompareTerm.DEFAULT_FLAGS));
                }
            }
            else {
                if (caseInsensitive) {
                    sql.and(new SqlCompareTerm(primaryKeys[i], "=", SqlCompareTerm.DEFAULT_FLAGS, CaseMode.UPPERCASE));
                }
                else {
                    sql.and(new SqlCompareTerm(primaryKeys[i], "=", SqlCompareTerm.DEFAULT_FLAGS));
                }
            }
            Object o = getValue3(primaryKeys[i]);
            if (caseInsensitive && (o instanceof String)) {
                param.addObject(SQLUtils.toDbValue((String) o, sql.getDbType()));
            }
            else {
                param.addObject(o);
            }
        }
    }
    
    /**
     * Looks up the session first, then the built SQL text. The first call for a text prepares it
     * and stores the id, and later calls on that session with identical text reuse it.
     * Synchronizing on the map keeps callers that share it from preparing the same text twice.
     */
    private int getStatementId(DbSession s, SQLQuery sql, Map<DbSession, Map<String, Integer>> sharedCache) throws SQLException {
        synchronized (sharedCache) {
            String psql = sql.buildSql();
            if (sharedCache.get(s) == null) {
                sharedCache.put(s, new HashMap<String, Integer>());
            }
            int id;
            if (sharedCache.get(s).get(psql) == null) {
                id = s.prepare(sql);
                sharedCache.get(s).put(psql, id);
            }
            else {
                id = sharedCache.get(s).get(psql);
            }
            return id;
        }
    }
    
    /**
     * Inserts the current values and writes a generated key back into autoIncField; returns true
     * only when exactly one row was inserted.
     */
    public boolean insertWithCache(ConnectionPool pool, DbSession s, Map<DbSession, Map<String, Integer>> sharedCache) throws SQLException {
        return new TransactionTask(pool, s, true, this) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                // database type 3 takes the auto-increment value from a sequence before inserting
                if (pool.getDbType() == 3) {
                    SQLQuery sql;
                    // Skipped when no auto-increment column is defined.
                    if ((autoIncField != null) && !autoIncField.equals("")) {
                        sql = new SQLQuery(pool).select(new SelectTerm2(autoIncSequence + ".nextval")).from(new TableNamesTerm(true, "dual"));
                        int stmtId = getStatementId(s, sql, sharedCache);
                        SQLResultSet r = null;
                        try {
                            r = s.executeQuery(stmtId, null);
                            r.next();
                            // The sequence value is turned into an Integer through its string
                            // form, then converted by setValue to the column's class, so the
                            // INSERT below already carries it.
                            setValue(autoIncField, Integer.valueOf("" + r.getObjectByName("nextval")));
                        }
                        finally {
                            if (r != null) {
                                r.close();
                            }
                        }
                    }
                }
                ParameterList param = new ParameterList();
                List<String> columnArray = new ArrayList<>();
                List<Integer> blobIndex = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    Object v = values[i];
                    // A null T_STAMP is always inserted as an empty string.
                    if ((v == null) && columnNames[i].equals("T_STAMP".toLowerCase())) {
                        v = "";
                    }
                    // Other nulls take defaultValueOf for the column class. Only classes without a
                    // default stay null and are left out of the column list, so the database
                    // supplies their value; for example, a null Integer inserts 0 and a null
                    // byte[] omits the column.
                    if (v == null) {
                        v = defaultValueOf(columnClasses[i]);
                    }
                    if (v != null) {
                        columnArray.add(columnNames[i]);
                        param.addObject(v);
                        // Records the column index of each byte-array value for ValuesTerm.
                        if (v instanceof byte[]) {
                            blobIndex.add(Integer.valueOf(i));
                        }
                    }
                }
                int[] blobIndexArray = Utils.toIntArray(blobIndex);
                SQLQuery sql = new SQLQuery(pool).insertInto(new TableNamesTerm(tableName)).columns(new ColumnListTerm(columnArray)).values(
                        new ValuesTerm(columnArray.size(), blobIndexArray));
                // The column list depends on which values are null, so the SQL text and thus the
                // cached statement id vary with the record's content.
                int stmtId = getStatementId(s, sql, sharedCache);
                int count;
                count = s.executeUpdate(stmtId, param);
                // the other database types read the generated identity after inserting
                if ((count > 0)
                        && ((pool.getDbType() == 1) || (pool.getDbType() == 2) || (pool.getDbType() == 4) || (pool.getDbType() == 5))) {
                    // Types 4 and 5 query identity() and types 1 and 2 query @@identity, each
                    // aliased as ident so the value can be read by name.
                    if ((autoIncField != null) && !autoIncField.equals("")) {
                        SQLQuery idQuery;
                        if ((pool.getDbType() == 4) || (pool.getDbType() == 5)) {
                            idQuery = new SQLQuery(pool).select(new SelectTerm2("identity()").as(new SelectTerm2("ident")));
                        }
                        else {
                            idQuery = new SQLQuery(pool).select(new SelectTerm2("@@identity").as(new SelectTerm2("ident")));
                        }
                        int id = getStatementId(s, idQuery, sharedCache);
                        SQLResultSet r = null;
                        try {
                            r = s.executeQuery(id, null);
                            r.next();
                            setValue(autoIncField, Integer.valueOf("" + r.getObjectByName("ident")));
                        }
                        finally {
                            if (r != null) {
                                r.close();
                            }
                        }
                    }
                }
                // Any count other than exactly one reports failure.
                setResult(count == 1);
            }
        }.getBooleanResult();
    }
    
    /**
     * Uses a fresh statement cache, so nothing is reused between calls.
     */
    public boolean insertRecord(ConnectionPool pool, DbSession s) throws SQLException {
        return insertWithCache(pool, s, new HashMap<DbSession, Map<String, Integer>>());
    }
    
    /**
     * Uses a fresh statement cache for a single key-based update.
     */
    public boolean updateAll(ConnectionPool pool, DbSession s, boolean caseInsensitive) throws SQLException {
        return updateRecord(pool, s, caseInsensitive, new HashMap<DbSession, Map<String, Integer>>());
    }
    
    /**
     * Builds UPDATE ... SET for every non-null column except autoIncField, then adds the key
     * conditions. Null values are left out, so an update never writes NULL to a column; key
     * columns appear in SET with their current values. Returns true only when exactly one row
     * matched.
     */
    public boolean updateRecord(ConnectionPool pool, DbSession s, boolean caseInsensitive, Map<DbSession, Map<String, Integer>> sharedCache) throws SQLException {
        return new TransactionTask(pool, s, true, this) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                ParameterList param = new ParameterList();
                List<String> columnArray = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    Object v = values[i];
                    if ((v == null) && columnNames[i].equals("T_STAMP".toLowerCase())) {
                        v = "";
                    }
                    // Both sides are lower-cased, so equals finds the auto-increment column.
                    if ((autoIncField == null) || !autoIncField.equals(columnNames[i])) {
                        if (v != null) {
                            columnArray.add(columnNames[i]);
                            param.addObject(v);
                        }
                    }
                }
                // Parameter order follows placeholder order: the SET values collected above, then
                // the key values added by appendKeyConditions.
                SQLQuery sql = new SQLQuery(pool).update(new TableNamesTerm(tableName)).set(new SetTerm(columnArray));
                appendKeyConditions(sql, param, caseInsensitive);
                int stmtId = getStatementId(s, sql, sharedCache);
                int count = s.executeUpdate(stmtId, param);
                setResult(count == 1);
            }
        }.getBooleanResult();
    }
    
    /**
     * Delegates with a fresh statement cache.
     */
    public boolean deleteByKey(ConnectionPool pool, DbSession s, boolean caseInsensitive) throws SQLException {
        return deleteAll(pool, s, caseInsensitive, new HashMap<DbSession, Map<String, Integer>>());
    }
    
    /**
     * Conditions come from the primary keys and current values; the result is true when the count
     * returned by executeUpdate is 1.
     */
    public boolean deleteAll(ConnectionPool pool, DbSession s, final boolean caseInsensitive, final Map<DbSession, Map<String, Integer>> sharedCache) throws SQLException {
        return new TransactionTask(pool, s, true, this) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool).selectCount().from(new TableNamesTerm(tableName));
                appendKeyConditions(sql, param, caseInsensitive);
                int stmtId = getStatementId(s, sql, sharedCache);
                int count = s.executeUpdate(stmtId, param);
                setResult(count == 1);
            }
        }.getBooleanResult();
    }
    
    /**
     * Builds "=" conditions from this record's current values for the named columns; null
     * columnNames adds no conditions. Returns the count from deleteMatching.
     */
    public int deleteWhere(ConnectionPool pool, DbSession s, String... columnNames) throws SQLException {
        String[] comparers = null;
        Object[] values = null;
        if (columnNames != null) {
            comparers = new String[columnNames.length];
            values = new Object[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                comparers[i] = "=";
                values[i] = getValue3(columnNames[i]);
            }
        }
        return deleteMatching(pool, s, columnNames, comparers, values, false);
    }
    
    /**
     * Prepared without a cache; returns the count reported by executeUpdate.
     */
    public int deleteMatching(ConnectionPool pool, DbSession s, final String[] columnNames, final String[] compareOperators, final Object[] compareValues, final boolean caseInsensitive) throws SQLException {
        return new TransactionTask(pool, s, true, this) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool).selectCount().from(new TableNamesTerm(tableName));
                appendConditions(sql, param, columnNames, compareOperators, compareValues, caseInsensitive);
                int id = s.prepare(sql);
                int count = s.executeUpdate(id, param);
                setResult(count);
            }
        }.getIntResult();
    }
    
    /**
     * Builds the column definitions, then runs CREATE TABLE, an ALTER TABLE adding the primary key
     * over primaryKeys, and createIndexes in that order, since the key and indexes need the table
     * to exist.
     */
    public void createTable(ConnectionPool pool, DbSession s) throws SQLException {
        new TransactionTask(pool, s, true, this) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws Exception {
                List<FieldType> columnTypes = new ArrayList<>();
                for (int i = 0; i < TableRecord.this.columnNames.length; i++) {
                    // getColumnType throws for a class without a mapping, before any statement
                    // runs.
                    SqlTypeMapper.TypeMapping t = getColumnType(i);
                    if (t.getSqlLength() > 0) {
                        // Fixed-length mappings overwrite this record's column size as a side
                        // effect.
                        TableRecord.this.columnSizes[i] = t.getSqlLength();
                    }
                    String columnName = TableRecord.this.columnNames[i];
                    int columnSize = TableRecord.this.columnSizes[i];
                    // The last FieldType argument is true for columns outside the primary key.
                    boolean notInPrimaryKey = ArrayUtil.indexOfString(TableRecord.this.primaryKeys, columnName) == -1;
                    columnTypes.add(new FieldType(columnName, t.getSqlType(), columnSize, notInPrimaryKey));
                }
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool).createTable(new TableNamesTerm(tableName), new ParenFieldList(columnTypes));
                int createTableId = s.prepare(sql);
                s.executeUpdate(createTableId, param);
                sql = new SQLQuery(pool).alterTable(new TableNamesTerm(tableName)).addPrimaryKey(new SelectTerm2(TableRecord.this.primaryKeys));
                int addKeyId = s.prepare(sql);
                s.executeUpdate(addKeyId, param);
                createIndexes(s, pool);
            }
        };
    }
    
    /**
     * Drops the table through SQLUtils by its lower-cased name.
     */
    public void dropTable(ConnectionPool pool, DbSession s) throws SQLException {
        SQLUtils.dropTable(pool, s, tableName);
    }
    
    /**
     * Asks database metadata through the pool; a ConnectionPoolException is rethrown wrapped in a
     * SchemaException.
     */
    public boolean tableExists(ConnectionPool pool) throws SQLException {
        try {
            return SqlMetaData.tableExists(pool, tableName);
        }
        catch (ConnectionPoolException e) {
            throw new SchemaException(e);
        }
    }
    
    /**
     * Same check through the given session.
     */
    public boolean isTableInSchema(ConnectionPool pool, DbSession s) throws SQLException {
        try {
            return SqlMetaData.tableExistsIn(pool, s, tableName);
        }
        catch (ConnectionPoolException e) {
            throw new SchemaException(e);
        }
    }
    
    /**
     * Looks up the SQL mapping for the column's class, but a String column larger than 2000 uses
     * the Clob mapping instead. For example, size 4000 maps as Clob and size 2000 keeps the String
     * mapping. Throws SchemaException when no mapping exists.
     */
    public SqlTypeMapper.TypeMapping getColumnType(int columnIndex) throws SQLException {
        Class type = columnClasses[columnIndex];
        SqlTypeMapper.TypeMapping t = SqlTypeMapper.getMapping(type);
        if (type == String.class) {
            if (columnSizes[columnIndex] > 2000) {
                t = SqlTypeMapper.getMapping(Clob.class);
            }
        }
        if (t == null) {
            throw new SchemaException("DB not working with class: " + type);
        }
        return t;
    }
    
    /**
     * Converts exported text to the column's class. String is kept as is, Integer and Double go
     * through valueOf, and Boolean goes through SQLUtils.stringToBoolean. java.sql.Date uses
     * valueOf, which expects the yyyy-mm-dd form. For byte[] and Blob the text names a file in dir
     * whose bytes are loaded. Any other class throws.
     */
    public Object parseValue(String value, int columnIndex, DWFile dir) throws SQLException {
        Object object = null;
        Class type = columnClasses[columnIndex];
        if (type == String.class) {
            object = value;
        }
        else if (type == Integer.class) {
            object = Integer.valueOf(value);
        }
        else if (type == Double.class) {
            object = Double.valueOf(value);
        }
        else if (type == Boolean.class) {
            object = SQLUtils.stringToBoolean(value);
        }
        else if (type == Date.class) {
            try {
                // Null text gives a null date, and a parse failure also leaves null.
                object = value != null ? DateUtils.parseDateTimeMillisZone(value) : null;
            }
            catch (DateFormatException e) {
            }
        }
        else if (type == java.sql.Date.class) {
            object = java.sql.Date.valueOf(value);
        }
        else if (type == byte[].class || type == Blob.class) {
            // An empty or null file name means no blob content.
            if (value == null || value.length() == 0) {
                object = null;
            }
            else {
                // The name is the one exportTable wrote into the field text, resolved against dir.
                DWFile file = DWFile.child(dir, value);
                byte[] bytes;
                try {
                    InputStream is = new BufferedInputStream(new FileInputStream(file), 32768);
                    try {
                        bytes = new byte[is.available()];
                        is.read(bytes);
                    }
                    finally {
                        is.close();
                    }
                }
                catch (IOException e) {
                    throw new SchemaException(e);
                }
                if (type == byte[].class) {
                    object = bytes;
                }
                else {
                    // SerialBlob wraps the bytes so Blob columns receive a java.sql.Blob.
                    object = new SerialBlob(bytes);
                }
            }
        }
        else {
            throw new SchemaException("DB not working with class: " + type);
        }
        return object;
    }
    
    /**
     * Supplies the value for a column missing from imported XML: an empty string for T_STAMP while
     * timestamps are enabled, and null otherwise, including for indexes past the last column.
     */
    public Object stampDefault(int columnIndex) {
        if (timestampEnabled) {
            if (columnIndex < columnNames.length) {
                if (columnNames[columnIndex].equals("T_STAMP".toLowerCase())) {
                    return "";
                }
            }
        }
        return null;
    }
    
    /**
     * Asks database metadata whether the column exists; any exception counts as missing.
     */
    public boolean hasColumn(ConnectionPool pool, DbSession s, int columnIndex) {
        String columnName = columnNames[columnIndex];
        try {
            return SqlMetaData.columnExists(pool, s, tableName.toLowerCase(), columnName);
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public String getTableName() {
        return tableName;
    }
    
    /**
     * Case-insensitive lookup of the current value. An unknown column returns a text message
     * naming the column and the table instead of null, and the typed getters below receive that
     * text like any stored value.
     */
    public Object getValue3(String column) {
        String c = column.toLowerCase();
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(c)) {
                return values[i];
            }
        }
        return "Field '" + c + "' not found in table: " + tableName;
    }
    
    /**
     * A plain cast, so a non-String stored value throws ClassCastException.
     */
    public String getString(String column) {
        return (String) getValue3(column);
    }
    
    /**
     * A Date is returned as is; any other value is parsed from its string form, and a parse
     * failure gives null.
     */
    public Date getDate(String column) {
        Object value = getValue3(column);
        if (value == null) {
            return null;
        }
        else if (value instanceof Date) {
            return (Date) value;
        }
        else {
            Date result = null;
            try {
                result = DateUtils.parseCalendarDateTimeMillisZone(value.toString()).getTime();
            }
            catch (DateFormatException ignored) {
            }
            catch (ParseException ignored) {
            }
            return result;
        }
    }
    
    /**
     * A Boolean is returned as is; other values go through SQLUtils.stringToBoolean on their
     * string form.
     */
    public Boolean getBoolean(String column) {
        Object value = getValue3(column);
        if (value == null) {
            return null;
        }
        else if (value instanceof Boolean) {
            return (Boolean) value;
        }
        else {
            return SQLUtils.stringToBoolean(value.toString());
        }
    }
    
    /**
     * A plain cast to byte[].
     */
    public byte[] getBytes(String column) {
        return (byte[]) getValue3(column);
    }
    
    /**
     * Converts the value to the column's class through SqlTypeMapper.convertValue before storing
     * it; an unknown column throws. Returns this for chaining, for example setValue("ID",
     * 5).setValue("name", "x").
     */
    public TableRecord setValue(String column, Object value) throws SQLException {
        String c = column.toLowerCase();
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(c)) {
                Object v = SqlTypeMapper.convertValue(columnClasses[i], value);
                values[i] = v;
                return this;
            }
        }
        throw new SchemaException("Field '" + c + "' not found in table: " + tableName);
    }
    
    /**
     * Writes the table to XML files in outputDir and returns the row count with a flag telling
     * whether any text had control characters removed. Only columns found in the database are
     * exported. With maxRecordsPerFile set and at least one such column, rows are streamed into
     * files of DbSchema.ROWS_PER_FILE rows named table_00000.xml, table_00001.xml and so on.
     * Otherwise one header-only table_00000.xml is written and the count is 0.
     */
    public ImportResult exportTable(ConnectionPool pool, DbSession s, final DWFile blobDir, boolean maxRecordsPerFile, final DWFile outputDir) throws SQLException {
        final XmlDocumentWriter xmlWriter = new XmlDocumentWriter();
        // A holder lets the anonymous converter report the control-character flag back to this
        // method.
        final ValueHolder<Boolean> threadError = new ValueHolder<Boolean>(false);
        int counter = 0;
        Logger2.log(LogCategory.DB_TRANSFER, LogType.DEBUG, "Exporting table '" + tableName + "' ...");
        final List<Integer> exportIndexes = new ArrayList<>();
        final List<String> exportNames = new ArrayList<>();
        // Issues one metadata query per column.
        for (int i = 0; i < columnNames.length; i++) {
            if (hasColumn(pool, s, i)) {
                exportIndexes.add(i);
                exportNames.add(columnNames[i]);
            }
        }
        if (maxRecordsPerFile && (!exportNames.isEmpty())) {
            final String[] exportNamesArray = exportNames.toArray(new String[exportNames.size()]);
            for (int i = 0; i < exportNamesArray.length; i++) {
                // The escaped names serve both as the select list and as the field name
                // attributes.
                exportNamesArray[i] = StringUtil.escapeHtmlAll(exportNamesArray[i]);
            }
            // forEachRowOf calls processRow once per result row with a zero-based index, then
            // flush once after the last row.
            counter = forEachRowOf(pool, s, false, new RowConverter() {
                private Element root;
                
                private int rec = 0;
                
                private int fileNo = 0;
                
                @Override
                public void processRow(ConnectionPool pool, DbSession s, SQLResultSet r, Class type, int rowIndex) throws SQLException {
                    // A new root element starts each output file.
                    if (rec == 0) {
                        root = createXmlTable(exportIndexes);
                    }
                    TableRecord obj = null;
                    try {
                        // The record class must offer a no-argument constructor that sets up the
                        // schema arrays, because readField uses them. readField maps result
                        // position i to the exported column's slot.
                        obj = (TableRecord) type.newInstance();
                        for (int i = 0; i < exportNamesArray.length; i++) {
                            obj.readField(pool.getDbType(), r, exportIndexes.get(i), i);
                        }
                    }
                    catch (InstantiationException e) {
                        throw new SQLException(e);
                    }
                    catch (IllegalAccessException e) {
                        throw new SQLException(e);
                    }
                    // Each row becomes one value element with one field per exported column.
                    Element value = new Element("value");
                    for (int i = 0; i < exportIndexes.size(); i++) {
                        Element field = new Element("field");
                        field.setAttribute("name", exportNamesArray[i]);
                        int idx = exportIndexes.get(i);
                        Object val = obj.values[idx];
                        if (val != null) {
                            Class c = columnClasses[idx];
                            String text;
                            if ((c == byte[].class) || (c == Blob.class)) {
                                byte[] b;
                                if (c == byte[].class) {
                                    b = (byte[]) val;
                                }
                                else {
                                    Blob blob = (Blob) val;
                                    b = blob.getBytes(1, (int)blob.length());
                                }
                                String fileName = "";
                                // Empty or null blobs, or a missing blobDir, give empty field
                                // text.
                                if ((blobDir == null) || (b == null) || (b.length <= 0)) {
                                    text = fileName;
                                }
                                else {
                                    blobDir.mkdirs();
                                    // Non-empty blobs go to a file such as users_@_photo_@_12 for
                                    // row 12. The field text holds only this name, which
                                    // parseValue later resolves against its own dir.
                                    fileName = tableName + "_@_" + columnNames[idx] + "_@_" + rowIndex;
                                    DWFile outputFile = DWFile.child(blobDir, fileName);
                                    try {
                                        // Any existing file of that name is deleted first, so its
                                        // content is replaced.
                                        outputFile.delete();
                                        OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile), 32768);
                                        try {
                                            os.write(b);
                                            os.flush();
                                        }
                                        finally {
                                            os.close();
                                        }
                                    }
                                    catch (IOException e) {
                                        throw new SchemaException(e);
                                    }
                                    text = fileName;
                                }
                            }
                            else {
                                text = String.valueOf(val);
                            }
                            // Control characters are stripped from the written text. When any are
                            // found, the flag is set and the row is logged with its key values and
                            // cursor position.
                            String textWithoutControlCharacters = StringUtil.removeControlChars(text);
                            if (!text.equals(textWithoutControlCharacters)) {
                                threadError.setValue(true);
                                Logger2.log(LogCategory.DB_TRANSFER, LogType.ERROR, "Error for " + obj.getClass().getSimpleName() + " with id [" + getRecordId(obj) + "]" + " at cursor (" + rowIndex + ") following string contains control characters '" + text + "'");
                            }
                            // Text is HTML-escaped here, and fillFromXml unescapes it on import.
                            field.addContent(StringUtil.escapeHtmlAll(textWithoutControlCharacters));
                        }
                        else {
                            // Null values carry nullValue="true" and no text, which fillFromXml
                            // turns back into null.
                            field.setAttribute("nullValue", String.valueOf(Boolean.TRUE));
                        }
                        value.addContent(field);
                    }
                    root.addContent(value);
                    rec++;
                    // A full file is written at once, the file number advances and rec resets, so
                    // the next row starts a new root.
                    if (DbSchema.ROWS_PER_FILE == rec) {
                        flush(pool, s);
                        fileNo++;
                        rec = 0;
                    }
                }
    
                // Joins the row's key values with commas for the log message, or returns a
                // placeholder when the record has no keys.
                private String getRecordId(TableRecord obj) {
                    if (obj.primaryKeys != null && obj.primaryKeys.length > 0) {
                        return Arrays.stream(obj.primaryKeys)
                                .map((String key) -> obj.getString(key))
                                .collect(Collectors.joining(","));
                    } else {
                        return "<Has No Id>";
                    }
                }

                @Override
                public void flush(ConnectionPool pool, DbSession s) throws SQLException {
                    // Writes when rows are pending, or when no row was ever seen, so an empty
                    // table still yields one header-only file. Right after a full file is written,
                    // rec is 0 and root is set, so the final flush writes nothing more.
                    if ((rec > 0) || (root == null)) {
                        if (root == null) {
                            root = createXmlTable(exportIndexes);
                        }
                        Document xml = new Document(root);
                        String num = String.valueOf(fileNo);
                        // Left-pads to five digits: fileNo 7 gives "000007".substring(1) =
                        // "00007", and fileNo 12 gives "0000012".substring(2) = "00012".
                        num = ("00000" + num).substring(num.length());
                        try {
                            xmlWriter.write(xml, DWFile.child(outputDir, tableName + "_" + num + ".xml").getAbsolutePath(), true);
                        }
                        catch (IOException e) {
                            throw new SQLException(e);
                        }
                        Logger2.log(LogCategory.DB_TRANSFER, LogType.DEBUG, "Exported '" + tableName + "_" + num + ".xml'");
                    }
                }

                // Left empty because forEachMatching only calls processRow and flush.
                @Override
                public void processRecord(ConnectionPool pool, DbSession s, TableRecord record, int rowIndex) throws SQLException {

                }
            }, exportNamesArray);
        }
        else {
            // Header only: table name, keys and field definitions, with no rows.
            Element root = createXmlTable(exportIndexes);
            Document xml = new Document(root);
            String num = "00000";
            try {
                xmlWriter.write(xml, DWFile.child(outputDir, tableName + "_" + num + ".xml").getAbsolutePath(), true);
            }
            catch (IOException e) {
                throw new SQLException(e);
            }
            Logger2.log(LogCategory.DB_TRANSFER, LogType.DEBUG, "Exported '" + tableName + "_" + num + ".xml'");
        }
        Logger2.log(LogCategory.DB_TRANSFER, LogType.DEBUG, "Totally exported " + counter + " records from '" + tableName + "'");
        Logger2.log(LogCategory.DB_TRANSFER, LogType.DEBUG, "Exporting table '" + tableName + "' done.");
        return new ImportResult(counter, threadError.getValue());
    }
    
    /**
     * Builds the header element with the table name, auto-increment attributes when set, one
     * primaryKey child per key and one field child per listed column. Every name is HTML-escaped.
     */
    private Element createXmlTable(List<Integer> columns) throws SQLException {
        Element root = new Element("table");
        root.setAttribute("name", StringUtil.escapeHtmlAll(tableName));
        if (autoIncField != null) {
            root.setAttribute("autoIncFieldName", StringUtil.escapeHtmlAll(autoIncField));
        }
        if (autoIncSequence != null) {
            root.setAttribute("autoIncOracleSequenceName", StringUtil.escapeHtmlAll(autoIncSequence));
        }
        for (String primaryKey : primaryKeys) {
            Element field;
            field = new Element("primaryKey");
            root.addContent(field.setAttribute("name", StringUtil.escapeHtmlAll(primaryKey)));
        }
        for (int i = 0; i < columns.size(); i++) {
            int col = columns.get(i);
            SqlTypeMapper.TypeMapping t = getColumnType(col);
            if (t.getSqlLength() > 0) {
                // Fixed-length sizes are written back first, so the length attribute matches the
                // mapping.
                columnSizes[col] = t.getSqlLength();
            }
            Element field;
            field = new Element("field");
            root.addContent(field.setAttribute("name", StringUtil.escapeHtmlAll(columnNames[col])).setAttribute("type", getColumnType(col).getSqlType()).setAttribute("length", String.valueOf(columnSizes[col])));
        }
        return root;
    }
    
    /**
     * Fills this record from one table element holding a single value child, then hands this same
     * instance to the handler, so the handler must copy whatever it keeps. Field names not in the
     * schema are ignored.
     */
    public void fillFromXml(Element r, DWFile dir, RowHandler h) throws SQLException {
        List fields = r.getChild("value").getChildren("field");
        for (int i = 0; i < columnNames.length; i++) {
            String column = columnNames[i];
            boolean found = false;
            for (Object aField : fields) {
                Element field = (Element) aField;
                // Names were escaped on export, so they are unescaped before comparing; the first
                // matching field wins.
                if (!column.equals(StringUtil.unescapeHtml(field.getAttributeValue("name")))) {
                    continue;
                }
                found = true;
                // Without a nullValue marker, the text is unescaped, parsed for the column's class
                // and then converted like setValue does.
                if (field.getAttribute("nullValue") == null) {
                    Object value = parseValue(StringUtil.unescapeHtml(field.getText()), i, dir);
                    values[i] = SqlTypeMapper.convertValue(columnClasses[i], value);
                }
                else {
                    values[i] = null;
                }
                break;
            }
            // A column absent from the XML gets stampDefault, which is null except for an enabled
            // T_STAMP.
            if (!found) {
                values[i] = stampDefault(i);
            }
        }
        h.handleRow(this);
    }
    
    /**
     * Reads every row of the file into the queue and returns how many were added.
     */
    public int importToQueue(DWFile dir, final DWFile blobDir, final Queue<TableRecord> queue) throws Exception {
        final ValueHolder<Integer> importCounter = new ValueHolder<Integer>(0);
        readRowsFrom(dir, new RowHandler() {
            @Override
            public void handleRow(TableRecord row) {
                // readRowsFrom reuses this record for every row, so each row gets a new schema
                // copy plus its own values array. The value objects themselves are shared, not
                // cloned.
                TableRecord o = row.copy();
                o.values = new Object[row.values.length];
                System.arraycopy(row.values, 0, o.values, 0, row.values.length);
                // Adding and counting happen under the queue's lock so other threads holding the
                // queue see consistent adds.
                synchronized (queue) {
                    queue.add(o);
                    importCounter.value++;
                }
            }
        }, blobDir);
        return importCounter.value;
    }
    
    /**
     * Arrays.equals compares values element by element with equals. The runtime class is not
     * compared, so a subclass and a DefaultRecord of the same table and values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TableRecord) {
            TableRecord other = (TableRecord) o;
            return tableName.equals(other.tableName) && Arrays.equals(columnNames, other.columnNames) && Arrays.equals(
                    values, other.values);
        }
        else {
            return false;
        }
    }
    
    /**
     * Combines the same three parts that equals compares.
     */
    @Override
    public int hashCode() {
        return tableName.hashCode() + Arrays.hashCode(columnNames) + Arrays.hashCode(values);
    }
    
    /**
     * Produces text such as "users (id) + id: id<Integer>[10]=5 | name<String>[50]=null".
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(tableName);
        result.append(" (");
        for (int i = 0; i < primaryKeys.length; i++) {
            if (i > 0) {
                result.append(" | ");
            }
            result.append(primaryKeys[i]);
        }
        result.append(")");
        if (autoIncField != null && autoIncField.length() > 0) {
            result.append(" + ").append(autoIncField);
        }
        result.append(": ");
        for (int i = 0; i < columnNames.length; i++) {
            if (i > 0) {
                result.append(" | ");
            }
            result.append(columnNames[i])
                    .append("<").append(columnClasses[i].getSimpleName()).append(">")
                    .append("[").append(columnSizes[i]).append("]")
                    .append("=").append(values[i]);
        }
        return result.toString();
    }
    
    /**
     * The counterpart of toXmlNode: rebuilds a DefaultRecord from field elements with name, size
     * and fully qualified class name, pk elements and the autoinc attributes. Class.forName needs
     * every class name to be loadable, and a missing size attribute makes parseInt throw. Missing
     * autoinc attributes give null.
     */
    static TableRecord fromXml(XmlElement2 table) throws Exception {
        String name = table.getAttributeValue("name");
        List<XmlElement2> fields = table.getChildrenByName("field");
        Class[] classes = new Class[fields.size()];
        int[] sizes = new int[fields.size()];
        String[] names = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            XmlElement2 f = fields.get(i);
            classes[i] = Class.forName(f.getAttributeValue("class"));
            sizes[i] = Integer.parseInt(f.getAttributeValue("size"));
            names[i] = f.getAttributeValue("name");
        }
        List<XmlElement2> primaryKeys = table.getChildrenByName("pk");
        String[] pkNames = new String[primaryKeys.size()];
        for (int i = 0; i < primaryKeys.size(); i++) {
            XmlElement2 pk = primaryKeys.get(i);
            pkNames[i] = pk.getAttributeValue("name");
        }
        String autoincFieldName = table.getAttributeValue("autoincFieldName");
        String autoIncOracleSequenceName = table.getAttributeValue("autoincOracleSequenceName");
        TableRecord result = new DefaultRecord(name, classes, sizes, names, pkNames, autoincFieldName, autoIncOracleSequenceName);
        return result;
    }
    
    /**
     * Visits every row through forEachReuse, filling one reused record per row.
     */
    public int forEachRow(ConnectionPool pool, DbSession s, boolean caseInsensitive, RowConverter c) throws SQLException {
        return forEachReuse(pool, s, null, null, null, caseInsensitive, c);
    }
    
    /**
     * Visits every row as a raw result row, selecting only the given columns.
     */
    public int forEachRowOf(ConnectionPool pool, DbSession s, boolean caseInsensitive, RowConverter c, String[] selectColumns) throws SQLException {
        return forEachMatching(pool, s, null, null, null, caseInsensitive, c, selectColumns);
    }
    
    /**
     * Same as forEachRowOf with every schema column selected.
     */
    public int forEachRowOrdered(ConnectionPool pool, DbSession s, boolean caseInsensitive, RowConverter c) throws SQLException {
        return forEachMatching(pool, s, null, null, null, caseInsensitive, c, null);
    }
    
    /**
     * Runs the select with appendConditions and passes each result row, the record class and a
     * zero-based index to processRow. The converter reads the columns itself, so selectColumns
     * decides the result positions. Returns the number of rows processed.
     */
    public int forEachMatching(ConnectionPool pool, DbSession s, final String[] columnNames, final String[] compareOperators, final Object[] compareValues, final boolean caseInsensitive, final RowConverter c, String[] selectColumns) throws SQLException {
        final Class<? extends TableRecord> recordClass = this.getClass();
        final ValueHolder<Integer> counter = new ValueHolder<Integer>(0);
        if (selectColumns == null) {
            selectColumns = this.columnNames;
        }
        final String[] selectColumnsFinal = selectColumns;
        new TransactionTask(pool, s, true) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws SQLException {
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool);
                sql.select(new SelectTerm2(selectColumnsFinal));
                sql.from(new TableNamesTerm(tableName));
                appendConditions(sql, param, columnNames, compareOperators, compareValues, caseInsensitive);
                int id = s.prepare(sql);
                SQLResultSet r = null;
                try {
                    r = s.executeQuery(id, param);
                    while (r.next()) {
                        c.processRow(pool, s, r, recordClass, counter.getValue());
                        counter.setValue(counter.getValue() + 1);
                    }
                    // flush runs once, after the last row and while the result set is still open.
                    c.flush(pool, s);
                }
                finally {
                    if (r != null) {
                        r.close();
                    }
                }
            }
        };
        return counter.getValue();
    }
    
    /**
     * Like forEachMatching, but each full row is read into one reused record that is passed to
     * processRecord. Because that record is overwritten on the next row, a converter must copy
     * anything it keeps.
     */
    public int forEachReuse(ConnectionPool pool, DbSession s, final String[] columnNames, final String[] compareOperators, final Object[] compareValues, final boolean caseInsensitive, final RowConverter c) throws SQLException {
        final ValueHolder<Integer> counter = new ValueHolder<Integer>(0);
        // Starts from this record's schema and a copy of its current values, so this record itself
        // is never overwritten.
        final TableRecord row = copy();
        row.values = new Object[values.length];
        System.arraycopy(values, 0, row.values, 0, values.length);
        new TransactionTask(pool, s, true) {
            @Override
            protected void execute(ConnectionPool pool, DbSession s) throws SQLException {
                ParameterList param = new ParameterList();
                SQLQuery sql = new SQLQuery(pool);
                sql.select(new SelectTerm2(TableRecord.this.columnNames));
                sql.from(new TableNamesTerm(tableName));
                appendConditions(sql, param, columnNames, compareOperators, compareValues, caseInsensitive);
                int id = s.prepare(sql);
                SQLResultSet r = null;
                try {
                    r = s.executeQuery(id, param);
                    while (r.next()) {
                        for (int i = 0; i < row.columnNames.length; i++) {
                            row.readColumn(pool.getDbType(), r, i);
                        }
                        c.processRecord(pool, s, row, counter.getValue());
                        counter.setValue(counter.getValue() + 1);
                    }
                }
                finally {
                    if (r != null) {
                        r.close();
                    }
                }
                // flush runs after the result set has been closed, unlike in forEachMatching.
                c.flush(pool, s);
            }
        };
        return counter.getValue();
    }
    
    /**
     * These getters return the internal arrays and map, so changing them changes this record.
     */
    public String[] getColumnNames() {
        return columnNames;
    }
    
    public int[] getColumnSizes() {
        return columnSizes;
    }
    
    public String[] getPrimaryKeys() {
        return primaryKeys;
    }
    
    public Map<String, String[]> getIndexes() {
        return indexes;
    }
    
    /**
     * Always reports no pending changes, with no description.
     */
    @Override
    public boolean isDirty() {
        return false;
    }
    
    @Override
    public String getDescription() {
        return null;
    }
    
    /**
     * Serializes the schema without any values, in the form fromXml reads. Its attribute names
     * differ from the header written by createXmlTable.
     */
    XmlElement2 toXmlNode() {
        XmlElement2 table = new XmlElement2("table");
        table.setAttribute("name", tableName);
        for (int i = 0; i < columnNames.length; i++) {
            XmlElement2 field = new XmlElement2("field");
            field.setAttribute("name", columnNames[i]);
            field.setAttribute("size", String.valueOf(columnSizes[i]));
            field.setAttribute("class", String.valueOf(columnClasses[i].getName()));
            table.addChild(field);
        }
        for (int i = 0; i < primaryKeys.length; i++) {
            XmlElement2 primaryKey = new XmlElement2("pk");
            primaryKey.setAttribute("name", primaryKeys[i]);
            table.addChild(primaryKey);
        }
        if (autoIncField != null) {
            table.setAttribute("autoincFieldName", autoIncField);
        }
        if (autoIncSequence != null) {
            table.setAttribute("autoincOracleSequenceName", autoIncSequence);
        }
        return table;
    }
    
    /**
     * A concrete record holding only the schema given at construction; copy and fromXml create it.
     */
    static class DefaultRecord extends TableRecord {
        
        public DefaultRecord(String tableName, Class[] columnClasses, int[] columnSizes, String[] columnNames, String[] primaryKeys, String autoIncField, String autoIncSequence) {
            super(tableName, columnClasses, columnSizes, columnNames, primaryKeys, autoIncField, autoIncSequence);
        }
        
    }
    
    /**
     * Reads an exported table file (dir names the file) line by line instead of parsing it whole.
     * Lines outside value elements build up a header, and each value element is parsed together
     * with that header and closing tags as a small document of its own, then passed to
     * fillFromXml. Every failure ends up wrapped in a SchemaException.
     */
    public void readRowsFrom(DWFile dir, final RowHandler rowHandler, DWFile blobDir) throws SchemaException {
        final SAXBuilder builder = new SAXBuilder();
        // The parser rejects any document that contains a DOCTYPE declaration.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try {
            FileReader fr = null;
            BufferedReader r = null;
            try {
                fr = new FileReader(dir);
                r = new BufferedReader(fr);
                String line = r.readLine();
                // Collects the header lines before the first value element, for example the table
                // start tag with its primaryKey and field lines. The file's closing table line
                // only lands here after the last value, when nothing more is parsed.
                StringBuilder start = new StringBuilder("");
                while (line != null) {
                    String trimmedLine = line.trim();
                    // A row must begin on a line that starts with <value>.
                    if (trimmedLine.startsWith("<value>")) {
                        StringBuilder value = new StringBuilder();
                        // Lines are trimmed and joined until one is exactly </value>, so the
                        // closing tag must stand alone on its line. That line is skipped by the
                        // outer readLine.
                        while ((line != null) && (!(trimmedLine = line.trim()).equals("</value>"))) {
                            value.append(trimmedLine);
                            line = r.readLine();
                        }
                        Document xml;
                        // Appends the closing tags that the trimmed header and row text lack,
                        // giving one well-formed document per row.
                        String str = start.toString() + value.toString() + "</value></table>";
                        try {
                            xml = builder.build(new InputSource(new StringReader(str)));
                        }
                        catch (Throwable e) {
                            Logger2.log(LogCategory.DB_TRANSFER, LogType.ERROR, "JDom: Failed to parse string \"" + str + "\"");
                            throw new Exception(e);
                        }
                        // Each row is applied to this same record before the next line is read.
                        fillFromXml(xml.getRootElement(), blobDir, rowHandler);
                    }
                    else {
                        start.append(trimmedLine);
                    }
                    line = r.readLine();
                }
            }
            catch (Exception e) {
                throw new SchemaException(e);
            }
            finally {
                if (r != null) {
                    r.close();
                }
                if (fr != null) {
                    fr.close();
                }
            }
        }
        catch (IOException e) {
            throw new SchemaException(e);
        }
    }
    
    /**
     * Puts each column under its name through getString; org.json drops a key whose value is null.
     * A JSONException is logged, and whatever was built so far is returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String column : columnNames) {
                jsonObject.put(column, getString(column));
            }
        }
        catch (JSONException e) {
            Logger2.logException(LogCategory.JSON, LogType.ERROR, e);
        }

        return jsonObject.toString();
    }

    /**
     * Drops each index named by a map key on this table; does nothing when no index is defined.
     */
    public void dropIndexes(DbSession s, ConnectionPool pool) throws SQLException {
        if (indexes != null) {
            Set<String> postfixes = getIndexes().keySet();
            for (String postFix : postfixes) {
                String indexName = postFix;
                dropIndex(indexName, s, pool);
            }
        }
    }

    /**
     * Issues one CREATE INDEX per entry in insertion order, using the key as the index name;
     * createTable calls it after the primary key is added.
     */
    public void createIndexes(DbSession s, ConnectionPool pool) throws SQLException {
        if (indexes != null) {
            ParameterList parameterList = new ParameterList();
            for (Map.Entry<String, String[]> entry: indexes.entrySet()) {
                String indexName = entry.getKey();
                SQLQuery sql = new SQLQuery(pool);
                sql = sql.createIndex(indexName);
                sql = sql.onTable(tableName);
                sql = sql.indexColumns(new InsertColumnsTerm(entry.getValue()));
                int nr = s.prepare(sql);
                s.executeUpdate(nr, parameterList);
            }
        }
    }

    /**
     * The first argument receives the index name from dropIndexes, and the record's table name is
     * passed with it.
     */
    private void dropIndex(String table, DbSession s, ConnectionPool pool) throws SQLException {
        SQLQuery query = new SQLQuery(pool).dropIndexOn(table, tableName);
        ParameterList parameterList = new ParameterList();
        s.executeUpdate(s.prepare(query), parameterList);
    }


    /**
     * The callback used by readRowsFrom; it receives the filled record once for each row.
     */
    protected interface RowHandler {
        
        public void handleRow(TableRecord record);
        
    }

    // Further names of the operations above, as callers use them.

    /**
     * @see #isTableInSchema(ConnectionPool, DbSession)
     */
    public boolean tableMatches(ConnectionPool pool, DbSession s) throws SQLException {
        return isTableInSchema(pool, s);
    }

    /**
     * @see #tableExists(ConnectionPool)
     */
    public boolean existsInDatabase(ConnectionPool pool) throws SQLException {
        return tableExists(pool);
    }

    /**
     * Adds the column (the T_STAMP column when timestamps are enabled) if it is missing (see
     * {@link #addColumnIfMissing(ConnectionPool, DbSession, int)}).
     */
    public boolean updateTimestampFields(ConnectionPool pool, DbSession s, int columnIndex) throws SQLException {
        return addColumnIfMissing(pool, s, columnIndex);
    }

    /**
     * @see #updateAll(ConnectionPool, DbSession, boolean)
     */
    public boolean writeRecord(ConnectionPool pool, DbSession s, boolean caseInsensitive) throws SQLException {
        return updateAll(pool, s, caseInsensitive);
    }

    /**
     * @see #setValue(String, Object)
     */
    public TableRecord setFieldValue(String column, Object value) throws SQLException {
        return setValue(column, value);
    }

    /**
     * @see #getValue3(String)
     */
    public Object getValue(String column) {
        return getValue3(column);
    }

    /**
     * @see #getValue3(String)
     */
    public Object getFieldValue(String column) {
        return getValue3(column);
    }

    /**
     * @see #getColumnType(int)
     */
    public SqlTypeMapper.TypeMapping getColumn(int columnIndex) throws SQLException {
        return getColumnType(columnIndex);
    }

    /**
     * @see #getColumnNames()
     */
    public String[] getFieldNames() {
        return getColumnNames();
    }

    /**
     * @see #getColumnSizes()
     */
    public int[] getFieldSizes() {
        return getColumnSizes();
    }

    /**
     * @see #getPrimaryKeys()
     */
    public String[] getPrimaryKeyFields() {
        return getPrimaryKeys();
    }
}
