/*
 * Wraps an SQLResultSet and turns the current row into EtkRecords, string lists or bytes. Rows are
 * read either live from the JDBC result set or, after openCursor(), from an in-memory ResultCursor
 * holding every row not yet consumed, which lets the DbSession be released early. Each reading
 * method checks hasCursor() and takes one of these two paths. Callers advance with nextRow() and
 * may read only after it returned true. cancel() ends in close(), and both release the statement
 * at most once through closeStatement().
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.SqlNameUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBDataSetBaseImpl implements DBDataSet {

    /**
     * Per-column metadata captured once by ResultCursor: the metadata column name and whether
     * isBinaryColumn classified its SQL type as binary.
     */
    private class ColumnInfo {

        public String fieldName;
        public boolean binary;

        public ColumnInfo(String name, boolean binary) {
            fieldName = name;
            this.binary = binary;
        }
    }

    /**
     * One copied cell: binary columns fill bytes and leave text null, other columns fill text
     * (null when the source returned null) and leave bytes null.
     */
    private class CellValue {

        public String text = null;
        public byte[] bytes = null;

        public CellValue(String s) {
            text = s;
        }

        public CellValue(byte[] b) {
            bytes = b;
        }
    }

    private class RowData {

        public List<CellValue> cells = new ArrayList<>();

        /**
         * Binary cells and null texts both come out as "", so the list has exactly one entry per
         * cell.
         */
        public List<String> getCellTexts() {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < cells.size(); i++) {
                String txt = cells.get(i).text;
                if (txt == null) {
                    result.add("");
                } else {
                    result.add(txt);
                }
            }
            return result;
        }

    }

    /**
     * In-Memory-Kopie des Resultsets
     */
    private class ResultCursor {

        /**
         * Starts before the first row, so next() must be called once before any current-row
         * access, as with the live result set.
         */
        private int rowIndex = -1;
        private List<RowData> rows = new ArrayList<>();
        private List<ColumnInfo> columns = new ArrayList<>();

        /**
         * Reads the column metadata first, then drains source.next() until it returns false, so
         * only rows not yet consumed are copied and the source ends exhausted.
         */
        public ResultCursor(SQLResultSet source) {
            try {
                // Spalteninfos holen
                ResultSetMetaData meta = source.getResultSet().getMetaData();
                for (int i = 0; i < meta.getColumnCount(); i++) {
                    // JDBC metadata and getters are 1-based while columns and cells are 0-based,
                    // hence i + 1 here and in the row copy below.
                    columns.add(new ColumnInfo(meta.getColumnName(i + 1), DBDataSetBaseImpl.this.isBinaryColumn(meta, i + 1)));
                }


                // Row-Daten kopieren
                while (source.next()) {
                    RowData row = new RowData();
                    rows.add(row);

                    for (int i = 0; i < columns.size(); i++) {
                        if (columns.get(i).binary) {
                            row.cells.add(new CellValue(source.getBytesByIndex(i + 1)));
                        } else {
                            row.cells.add(new CellValue(source.getStringByIndex(i + 1)));
                        }
                    }
                }
            } catch (SQLException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        }

        private boolean isBinary(int index) {
            return columns.get(index).binary;
        }

        public boolean next() {
            // Current-row reads are valid only after a true return; rowIndex keeps advancing on
            // calls past the end.
            rowIndex++;
            if (rowIndex >= rows.size()) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Case-insensitive match against the metadata column name. Returns -1 if the name is
         * absent.
         */
        private int findColumn(String columnName) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).fieldName.equalsIgnoreCase(columnName)) {
                    return i;
                }
            }
            return -1;
        }

        public List<String> getCurrentRowNames() {
            // Delegates to RowData.getCellTexts, so these texts do not pass through
            // normalizeValue.
            return rows.get(rowIndex).getCellTexts();
        }

        public byte[] getCurrentBytes(int column) {
            return rows.get(rowIndex).cells.get(column).bytes;
        }

        /**
         * Used by getRecordMapByFields; column is the 0-based position in the row, not the result
         * of a name lookup.
         */
        public void readCurrentCell(EtkRecord record, String fieldName, int column) {
            CellValue cell = rows.get(rowIndex).cells.get(column);
            if (isBinary(column)) {
                record.setBlobField(fieldName, cell.bytes);
            } else if (cell.text == null) {
                record.setFieldEmpty(fieldName);
            } else {
                record.setStringField(fieldName, normalizeValue(cell.text));
            }
        }

        /**
         * Looks each requested name up by its getRemainderUpper form but stores the value under
         * the name as passed; names without a matching column yield an empty string field instead
         * of an error.
         */
        public EtkRecord getCurrentRecord(String[] fieldNames) {
            EtkRecord result = new EtkRecord();

            for (int i = 0; i < fieldNames.length; i++) {
                String colName = fieldNames[i];

                int columIndex = findColumn(SqlNameUtils.getRemainderUpper(colName));
                if (columIndex >= 0) {
                    if (isBinary(columIndex)) {
                        result.setBlobField(colName, rows.get(rowIndex).cells.get(columIndex).bytes);
                    } else {
                        result.setStringField(colName, rows.get(rowIndex).cells.get(columIndex).text);
                    }
                } else {
                    result.setStringField(colName, "");
                }
            }

            return result;
        }

    }

    /**
     * Captured once in the constructor and used by readCell to classify live columns; stays null
     * when the SQLResultSet has no JDBC result set.
     */
    private ResultSetMetaData metaData = null;
    private DbSession statement;
    private SQLResultSet resultSet;
    private boolean trimBlankValues;
    private boolean closed = false;
    private boolean cancelled = false;
    /**
     * Maps lowercased field names to 1-based JDBC column indices, with -1 cached for names the
     * result set does not know, so each name is resolved through findColumn at most once.
     */
    private Map<String, Integer> columnIndexCache = new HashMap<>();
    /**
     * Null until openCursor(); once set, every read and every nextRow goes to the in-memory copy
     * instead of resultSet.
     */
    private ResultCursor cursor = null;

    /**
     * Reads only the metadata and does not move the result set; the first nextRow() moves to the
     * first row.
     */
    public DBDataSetBaseImpl(DbSession statement, SQLResultSet resultSet, boolean trimBlankValues) {
        this.statement = statement;
        this.resultSet = resultSet;
        this.trimBlankValues = trimBlankValues;
        try {
            if (resultSet.getResultSet() != null) {
                metaData = resultSet.getResultSet().getMetaData();
            } else {
                metaData = null;
            }
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Fallback for data sets that were never closed: logs an error and releases the statement.
        if (!isClosed()) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, "DataSet was not closed. Closing in finalize");
            close();
        }
        super.finalize();
    }

    /**
     * The cursor path ignores throwExceptionWhenCanceled; only the live result set can report
     * cancellation through it.
     */
    public synchronized boolean nextRow(boolean throwExceptionWhenCanceled) throws WrappedException {
        try {
            if (hasCursor()) {
                return cursor.next();
            } else {
                return resultSet.next(throwExceptionWhenCanceled);
            }
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return false;
        }
    }

    @Override
    public HashMap<String, EtkRecord> getRecordMapByFieldNames(Collection<String> fieldNames) {
        return getRecordMapByFields(ArrayUtil.toStringArray(fieldNames));

    }

    /**
     * Reads positionally: the i-th name is taken from column i + 1 (cursor cell i), so names must
     * be listed in the order of the selected columns. Names sharing the same getFirstPartUpper
     * part land in one EtkRecord under that key, each field stored under its getRemainderUpper
     * part.
     */
    public HashMap<String, EtkRecord> getRecordMapByFields(String[] fieldNames) {
        ResultSet rs = resultSet.getResultSet();
        HashMap<String, EtkRecord> result = new HashMap<String, EtkRecord>();
        try {
            for (int i = 0; i < fieldNames.length; i++) {
                int index = i + 1;
                String dbFieldName = fieldNames[i];
                String fieldName = SqlNameUtils.getRemainderUpper(dbFieldName);
                String tableName = SqlNameUtils.getFirstPartUpper(dbFieldName);

                EtkRecord rec = result.get(tableName);
                if (rec == null) {
                    rec = new EtkRecord();
                    result.put(tableName, rec);
                }
                if (hasCursor()) {
                    cursor.readCurrentCell(rec, fieldName, i);
                } else {
                    readCell(rec, fieldName, rs, index);
                }
            }
            return result;
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    @Override
    public synchronized EtkRecord getRecordByFieldNames(Collection<String> fieldNames) {
        return getRecordByFields(ArrayUtil.toStringArray(fieldNames));
    }

    @Override
    public synchronized List<String> getColumnNames() {
        return getColumnNamesInternal(false);
    }

    /**
     * Returns the current row's values, one string per column with null mapped to ""; with
     * ignoreBinaryData, binary columns give "" without being read. The cursor path ignores the
     * flag.
     */
    private synchronized List<String> getColumnNamesInternal(boolean ignoreBinaryData) {
        if (hasCursor()) {
            return cursor.getCurrentRowNames();
        } else {
            List<String> result = new ArrayList<String>();
            ResultSet rs = resultSet.getResultSet();
            try {
                for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                    String s = null;
                    if (!ignoreBinaryData || !isBinaryColumn(rs.getMetaData(), i + 1)) {
                        s = rs.getString(i + 1);
                    }
                    if (s == null) {
                        result.add("");
                    } else {
                        result.add(normalizeValue(s));
                    }
                }
                return result;
            } catch (SQLException e) {
                Logger2.getInstance().rethrowUnchecked(e);
                return null;
            }
        }
    }

    @Override
    public synchronized byte[] getBytes(int index) {
        // index is 1-based as in JDBC; the cursor path subtracts one for its 0-based cell list.
        if (hasCursor()) {
            return cursor.getCurrentBytes(index - 1);
        } else {
            ResultSet rs = resultSet.getResultSet();
            try {
                return rs.getBytes(index);
            } catch (SQLException e) {
                Logger2.getInstance().rethrowUnchecked(e);
                return null;
            }
        }
    }

    /**
     * Only BINARY, BLOB, LONGVARBINARY and VARBINARY count as binary; every other type, CLOB
     * included, is read by readCell as a string.
     */
    private boolean isBinaryColumn(ResultSetMetaData meta, int index) {
        try {
            switch (meta.getColumnType(index)) {
                case Types.BINARY:
                case Types.BLOB:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                    return true;
                default:
                    return false;
            }
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return false;
        }
    }

    private synchronized boolean isBinaryColumnIndex(int index) {
        return isBinaryColumn(metaData, index);
    }

    /**
     * A failed findColumn is cached as -1, so callers test columnIndex >= 0; JDBC column indices
     * start at 1, so 0 never occurs for a found column.
     */
    private synchronized int findColumnIndex(ResultSet rs, String fieldName) {
        Integer result = columnIndexCache.get(fieldName);
        if (result == null) {
            try {
                result = rs.findColumn(fieldName);
            } catch (SQLException e) {
                result = -1;
            }

            columnIndexCache.put(fieldName, result);
        }
        return result;
    }

    @Override
    public synchronized EtkRecord getRecordByFields(String[] fieldNames) {
        if (hasCursor()) {
            return cursor.getCurrentRecord(fieldNames);
        } else {
            // Live path: duplicate names are only logged and reading continues; each name is
            // resolved by its lowercased getRemainderUpper form and stored under the full name as
            // passed, and unknown names become empty string fields.
            checkDuplicateFieldNames(fieldNames);

            ResultSet rs = resultSet.getResultSet();
            EtkRecord result = new EtkRecord();
            try {
                for (int i = 0; i < fieldNames.length; i++) {
                    String dbFieldName = fieldNames[i];
                    String fieldName = SqlNameUtils.getRemainderUpper(dbFieldName);
                    int columnIndex = findColumnIndex(rs, fieldName.toLowerCase());
                    if (columnIndex >= 0) {
                        readCell(result, dbFieldName, rs, columnIndex);
                    } else {
                        result.setStringField(dbFieldName, "");
                    }
                }
                return result;
            } catch (SQLException e) {
                Logger2.getInstance().rethrowUnchecked(e);
                return null;
            }
        }
    }

    /**
     * Binary columns become blob fields, SQL NULL becomes an empty field via setFieldEmpty, and
     * other values pass through normalizeValue.
     */
    private void readCell(EtkRecord record, String dbFieldName, ResultSet rs, int index) throws SQLException {
        if (isBinaryColumnIndex(index)) {
            record.setBlobField(dbFieldName, rs.getBytes(index));
        } else {
            String value = rs.getString(index);
            if (value == null) {
                record.setFieldEmpty(dbFieldName);
            } else {
                record.setStringField(dbFieldName, normalizeValue(value));
            }
        }
    }

    /**
     * Compares names after getRemainderUpper plus toUpperCase and skips T_STAMP entirely; each
     * duplicate name is reported once, together with the current thread's stack trace, as an error
     * log only.
     */
    private void checkDuplicateFieldNames(String[] fieldNames) {
        Set<String> names = new HashSet<String>();
        Set<String> duplicates = new HashSet<String>();
        for (String name : fieldNames) {
            String upperName = SqlNameUtils.getRemainderUpper(name).toUpperCase();
            if (!upperName.equals("T_STAMP")) {
                if (names.contains(upperName)) {
                    duplicates.add(upperName);
                } else {
                    names.add(upperName);
                }
            }
        }
        if (!duplicates.isEmpty()) {
            String msg = "Duplicate field names in EtkRecord: " + StringUtil.join(duplicates, ", ");
            Logger2.log(LogCategory.SQL, LogType.ERROR, msg + "\n" + Utils.getCurrentThreadStackTrace());
        }
    }

    /**
     * Null becomes ""; with trimBlankValues exactly one space also becomes "", e.g. " " gives ""
     * while "  " (two spaces) or " a" stay unchanged.
     */
    protected synchronized String normalizeValue(String value) {
        if (value == null) {
            return "";
        } else if (trimBlankValues && value.equals(" ")) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Copies the remaining rows into memory and releases the DbSession right away, while the data
     * set stays open until close(). Failures are only logged; if the copy throws, cursor keeps its
     * previous value and reads stay on the live result set.
     */
    public synchronized void openCursor() {
        try {
            cursor = new ResultCursor(resultSet);
            closeStatement();
        } catch (Exception e) {
            Logger2.logException(LogCategory.UNEXPECTED, LogType.ERROR, e);
        }
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            // Clears the cancel handler of the current thread's execution handle, when both a
            // session and a handle exist, before the statement is released.
            Session2 session = Session2.getCurrent();
            if (session != null) {
                ExecutionResult execResult = session.getCurrentThreadHandle();
                if (execResult != null) {
                    execResult.setCancelHandler(null);
                }
            }
            closeStatement();
            // Set even when openCursor already released the statement; later close() calls do
            // nothing.
            closed = true;
        }
    }

    private synchronized void closeStatement() {
        if (statement != null) {
            // Nulling the field makes release2 run at most once across openCursor, close and
            // cancel.
            statement.release2();
            statement = null;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Bricht das laufende Statement dieses Daten-Satzes ab (z.B. wenn die Verbindung getrennt wird) und schließt den
     * Daten-Satz. Ein Fehler beim Abbrechen wird nur protokolliert; geschlossen wird trotzdem.
     */
    public synchronized void cancel() {
        // cancelled is set before the attempt, so repeated calls do nothing; the JDBC Statement is
        // cancelled only when both the result set and its statement exist.
        if (!closed && !cancelled) {
            cancelled = true;
            try {
                ResultSet rs = resultSet.getResultSet();
                if ((rs != null) && (rs.getStatement() != null)) {
                    rs.getStatement().cancel();
                }
            } catch (SQLException e) {
                Logger2.log(LogCategory.SQL, LogType.DEBUG, "Cancelling the statement of a data set failed: " + e.getMessage());
            }
            close();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasCursor() {
        return cursor != null;
    }
}
