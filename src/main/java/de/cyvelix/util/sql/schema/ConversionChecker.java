/*
 * Copies the rows of every schema table that exists in the database, drops and recreates those
 * tables, and inserts the rows again, passing each value through SqlTypeMapper. convertTables runs
 * three phases in a fixed order. readTables fills one TableBuffer per table, keyed by table name,
 * through a RowConverter callback that stores each result row as a JSON string in a
 * PersistentCache. prepareTables drops the existing tables and creates the schema's tables.
 * writeTables inserts the buffered rows, row by row or as one batch depending on the session's
 * database type. The buffer map is the only state shared between the phases, and the buffers are
 * shut down in a finally block.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.Utils;
import de.cyvelix.util.cache.PersistentCache;
import de.cyvelix.util.cache.CacheEntry;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SQLValues;
import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.terms.ColumnListTerm;
import de.cyvelix.util.sql.terms.ValuesTerm;

import java.sql.SQLException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversionChecker {

    /**
     * One buffer per table name, added in readTable and looked up in writeTables. A table that did
     * not match while reading has no entry, so writeTables skips it.
     */
    private Map<String, TableBuffer> tableBuffers = new HashMap<>();
    private ConnectionPool connectionPool;
    private DbSession dbConnection;
    private DbSchema schemaDef;
    private ProgressMonitor progressReporter;

    public ConversionChecker(ConnectionPool conPool, DbSession dbCon, DbSchema schema, ProgressMonitor progressReporter) {
        this.connectionPool = conPool;
        this.dbConnection = dbCon;
        this.schemaDef = schema;
        this.progressReporter = progressReporter;
    }

    /**
     * Reading must finish before prepareTables drops anything, because afterwards the rows exist
     * only in the buffers. An exception while reading therefore leaves every table untouched.
     */
    public void convertTables() throws SQLException {
        try {
            readTables();
            prepareTables();
            writeTables();
        } finally {
            closeBuffers();
        }
    }

    /**
     * @see #convertTables()
     */
    public void checkConversion() throws SQLException {
        convertTables();
    }

    /**
     * Read all tables from the database and store the records (converted)
     *
     * @throws SQLException
     */
    public void readTables() throws SQLException {
        for (TableRecord table : schemaDef.getTables()) {
            if (table.tableMatches(connectionPool, dbConnection)) {
                readTable(table);
            }
            // This runs for every schema table, matched or not, so reading reports exactly one
            // step per table.
            progressReporter.reportProgress(1.);
        }
    }

    private void readTable(TableRecord table) throws SQLException {
        Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Reading table: " + table.getTableName());

        // The constructor queries column metadata, so getColumnNames below lists only columns that
        // exist in the current table. That list becomes the select's column list, which keeps
        // positions aligned with TableBuffer.addRow.
        TableBuffer buffer = new TableBuffer(table, connectionPool.getDbType());
        Instant nowStart = Instant.now();
        table.forEachMatching(connectionPool, dbConnection, null, null, null, false, createCallback(buffer), buffer.getColumnNames());

        Instant nowEnd = Instant.now();
        // The buffer is registered only after the whole table was read; addRow throws on the first
        // unreadable row.
        tableBuffers.put(table.getTableName(), buffer);
        Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Finished reading table: " + table.getTableName() + " in " + Duration.between(nowStart, nowEnd).toMillis() + " ms");
    }


    /**
     * Tables are dropped under the same tableMatches test readTables used, so only tables that
     * could be read are dropped before the schema recreates its tables.
     */
    private void prepareTables() throws SQLException {
        // Erst einmal alle vorhandenen Tabellen droppen
        for (TableRecord table : schemaDef.getTables()) {
            if (table.tableMatches(connectionPool, dbConnection)) {
                table.dropTable(connectionPool, dbConnection);
            }
        }

        // Dann alle Tabellen erzeugen
        schemaDef.createTables(connectionPool, dbConnection, true);
    }


    /**
     * Write all buffered tables to the database
     *
     * @throws SQLException
     */
    private void writeTables() throws SQLException {
        // Tables are written in schema order, not in the order of the hash map.
        for (TableRecord table : schemaDef.getTables()) {
            TableBuffer buffer = tableBuffers.get(table.getTableName());
            if (buffer != null) {
                // Indexes are removed before the inserts and rebuilt once at the end of the table,
                // so inserts run without them.
                table.dropIndexes(dbConnection, connectionPool);
                Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Writing table: " + table.getTableName());
                Instant nowStart = Instant.now();

                // Bei diesen Datenbanktypen werden die Datensätze einzeln eingefügt
                if ((dbConnection.getDbType() == 4) || (dbConnection.getDbType() == 5)
                        || (dbConnection.getDbType() == 2) || (dbConnection.getDbType() == 3)) {
                    writeRowsDirect(table, buffer);
                } else {
                    writeRowsBatched(table, buffer);
                }
                table.createIndexes(dbConnection, connectionPool);

                Instant nowEnd = Instant.now();
                Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Finished writing table: " + table.getTableName() + " in " + Duration.between(nowStart, nowEnd).toMillis() + " ms");
            }
            // One progress step per schema table, as in readTables, whether or not the table had a
            // buffer.
            progressReporter.reportProgress(1.);
        }
    }

    /**
     * Each row gets its own statement text, because columns without a value are left out of that
     * row's insert. A fresh ParameterList per row is needed because the batch keeps each list.
     * Unparsable rows are logged and skipped; everything runs in a single executeBatch after the
     * loop.
     */
    private void writeRowsBatched(TableRecord table, TableBuffer buffer) throws SQLException {
        ParameterList params;
        Iterator<CacheEntry> rows = buffer.getRows();
        BatchStatement insertStmt = new BatchStatement(dbConnection);
        while (rows.hasNext()) {
            CacheEntry entry = rows.next();
            String value = entry.getValue();
            try {
                JSONObject jsonObj = new JSONObject(value);
                params = new ParameterList();
                SQLQuery insert = buildInsert(table, params, jsonObj);
                insertStmt.addBatch(insert.buildSql(), params);

            } catch (JSONException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Could not parse value in DB conversion: " + value);
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
        insertStmt.executeBatch(true);
    }

    /**
     * Prepares and runs one insert per row. JSON errors skip the row, but an SQLException from
     * prepare or executeUpdate stops writing this table and propagates out of convertTables.
     */
    private void writeRowsDirect(TableRecord table, TableBuffer buffer) throws SQLException {
        ParameterList params;
        SQLQuery insert;
        Iterator<CacheEntry> rows = buffer.getRows();
        while (rows.hasNext()) {
            CacheEntry entry = rows.next();
            String value = entry.getValue();
            try {
                JSONObject jsonObj = new JSONObject(value);
                int dbId;
                params = new ParameterList();
                insert = buildInsert(table, params, jsonObj);
                dbId = dbConnection.prepare(insert);
                dbConnection.executeUpdate(dbId, params);
            } catch (JSONException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Could not parse value in DB conversion: " + value);
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
    }

    /**
     * Blob positions count only the parameters that were added, not the column indexes. Example:
     * columns a (String), b (byte[]) and c (Integer), with a null. Then params are [b, c], the
     * names are [b, c], blob indexes are [0] and there are 2 placeholders.
     */
    private SQLQuery buildInsert(TableRecord table, ParameterList params, JSONObject jsonObj) {
        List<Integer> blobIndiziesList = new ArrayList<>();
        List<String> attributeNames = new ArrayList<>();
        int paramCounter = 0;//Eigene Parameter-Zählung, weil Spalten ohne Wert übersprungen werden
        for (int i = 0; i < table.columnClasses.length; i++) {
            Object value = getColumnValue(table, jsonObj, i);
            if (value != null) {
                params.addObject(value);
                attributeNames.add(table.columnNames[i]);
                if (table.columnClasses[i].equals(byte[].class)) {
                    blobIndiziesList.add(paramCounter);
                }
                paramCounter++;
            }
        }
        int[] blobIndicies = Utils.toIntArray(blobIndiziesList);

        SQLQuery insert = new SQLQuery(connectionPool).insertInto(table.getTableName()).append(new ColumnListTerm(attributeNames)).append(new ValuesTerm(paramCounter, blobIndicies));
        return insert;
    }

    /**
     * A JSONException from get or getString, for example when the key is absent, switches to the
     * fallback value. Base64 undoes the encoding done in addRow. Boolean columns go through string
     * concatenation, so both JSON booleans and strings are parsed.
     */
    private Object getColumnValue(TableRecord table, JSONObject jsonObj, int i) {
        Object value;
        String columnName = table.columnNames[i];
        Class type = table.columnClasses[i];
        try {
            if (type.equals(byte[].class)) {
                value = Base64.getDecoder().decode(jsonObj.getString(columnName));
            } else if (type.equals(Boolean.class)) {
                value = SQLValues.parseBoolean(jsonObj.get(columnName) + "");
            } else {
                value = jsonObj.get(columnName);
            }
        } catch (JSONException je) {
            value = getFallbackValue(table, jsonObj, i);
        }

        // For text-mapped types the value becomes a String here. For Boolean a null becomes the
        // formatted false, so such a column is never left out of the insert.
        return SqlTypeMapper.convertValue(type, value);
    }

    /**
     * The schema's fallback takes precedence. table.stampDefault is used only when the schema
     * returns null, and a null from both makes buildInsert leave the column out.
     */
    private Object getFallbackValue(TableRecord table, JSONObject jsonObj, int i) {
        Object result = schemaDef.getFallbackValue(table, jsonObj, i);
        if (result != null) {
            return result;
        }
        return table.stampDefault(i);
    }


    /**
     * Close all open buffers
     */
    private void closeBuffers() {
        for (TableBuffer buffer : tableBuffers.values()) {
            buffer.close();
        }
    }

    /**
     * Only processRow does any work. It passes the row number through, and addRow uses it as the
     * cache key.
     */
    private RowConverter createCallback(TableBuffer buffer) {
        return new RowConverter() {
            @Override
            public void finish(ConnectionPool pool, DbSession dbc) throws SQLException {

            }

            @Override
            public void processRow(ConnectionPool pool, DbSession dbc, SQLResultSet resultSet, Class objId, int row) throws SQLException {
                buffer.addRow(resultSet, row);
            }

            @Override
            public void begin(ConnectionPool pool, DbSession dbc, TableRecord record, int rowCount) throws SQLException {

            }
        };
    }


    /**
     * Holds one table's rows as JSON strings in a PersistentCache, keyed by the row number. It
     * also holds the columns that exist in the database, with a parallel flag for binary columns.
     */
    class TableBuffer {

        private String tableName;
        private String[] columnNames;
        private String[] savedColumnNames;
        private Boolean[] binaryFlags;
        private int dbType;
        private PersistentCache rowBuffer;

        /**
         * columnNames must be set before initColumns, which reads it and queries the database once
         * per column.
         */
        public TableBuffer(TableRecord table, int dbType) {
            this.tableName = table.getTableName();
            this.columnNames = table.getColumnNames();
            initColumns(table);
            this.dbType = dbType;
            rowBuffer = new PersistentCache(20, 5000);
        }

        /**
         * Reads values by position i + 1, which relies on the select listing the columns in
         * savedColumnNames order. On an exception the row is not stored and reading is aborted.
         */
        public void addRow(SQLResultSet res, int row) {
            JSONObject obj = new JSONObject();
            Object value;
            try {
                for (int i = 0; i < savedColumnNames.length; i++) {
                    // Result columns are read by position starting at 1, so i maps to i + 1.
                    value = TableRecord.normalizeValue(dbType, res.getObjectByIndex(i + 1));

                    // JSON has no byte type, so binary values are stored as Base64 text and
                    // getColumnValue decodes them again.
                    if ((binaryFlags[i]) && (value != null)) {
                        value = Base64.getEncoder().encodeToString((byte[]) value);
                    }
                    // With org.json, put with a null value removes the key, so a NULL column is
                    // missing from the stored JSON and takes the fallback path when the row is
                    // written.
                    obj.put(savedColumnNames[i], value);
                }
            } catch (SQLException | JSONException e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
                throw new IllegalStateException("Could not read row " + row + " of table " + tableName, e);
            }
            rowBuffer.put(row + "", obj.toString());
        }

        public void close() {
            rowBuffer.shutdown();
        }

        /**
         * binaryFlags stays parallel to savedColumnNames. A failed metadata lookup is logged at
         * debug level and aborts the conversion.
         */
        private void initColumns(TableRecord table) {
            List<String> columnNamesList = new ArrayList<>();
            List<Boolean> binaryFlagsList = new ArrayList<>();
            // Columns in the table definition that do not exist in the database are dropped here.
            // Their keys never appear in the JSON, so when writing they are filled with fallback
            // values.
            for (int i = 0; i < columnNames.length; i++) {
                String columnName = columnNames[i];
                boolean isBinary = table.columnClasses[i].equals(byte[].class);
                try {
                    if (SqlMetaData.columnExists(connectionPool, dbConnection, tableName, columnName)) {
                        columnNamesList.add(columnName);
                        binaryFlagsList.add(isBinary);
                    }
                } catch (SQLException | ConnectionPoolException e) {
                    Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
                    throw new IllegalStateException("Could not check column " + columnName + " of table " + tableName, e);
                }
            }
            // Both lists grow in the same loop, so index i in binaryFlags describes
            // savedColumnNames[i].
            binaryFlags = binaryFlagsList.toArray(new Boolean[binaryFlagsList.size()]);
            savedColumnNames = columnNamesList.toArray(new String[columnNamesList.size()]);
        }

        public Iterator<CacheEntry> getRows() {
            return rowBuffer.iterator();
        }

        public String[] getColumnNames() {
            return savedColumnNames;
        }
    }
}
