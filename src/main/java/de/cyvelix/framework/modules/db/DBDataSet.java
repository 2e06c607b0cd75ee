package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Because close() is redeclared without a throws clause, try-with-resources needs no catch for
 * Exception.
 */
public interface DBDataSet extends AutoCloseable {

    /**
     * Erzeugt einen {@link EtkRecord} für die aktuelle Zeile indem die Inhalte der angegebenen Spalten in den Record eingetragen werden
     *
     * @param fieldNames
     * @return
     */
    EtkRecord getRecordByFields(String[] fieldNames);

    /**
     * Analog <code>getRecordByFields</code>
     *
     * @param fieldNames
     * @return
     * @see #getRecordByFields(String[])
     */
    EtkRecord getRecordByFieldNames(Collection<String> fieldNames);

    /**
     * Splits the current row into records, one per table.
     */
    HashMap<String, EtkRecord> getRecordMapByFieldNames(Collection<String> fieldNames);

    List<String> getColumnNames();

    byte[] getBytes(int column);

    /**
     * Werte der aktuellen Ergebniszeile als Strings (NULL als ""), in der Reihenfolge der Spalten; wie
     * {@link #getColumnNames()}.
     */
    default List<String> getValues() {
        return getColumnNames();
    }

    /**
     * Wie {@link #getValues()}.
     */
    default List<String> getRowValues() {
        return getColumnNames();
    }

    /**
     * Wie {@link #getValues()}.
     */
    default List<String> getCurrentValues() {
        return getColumnNames();
    }

    /**
     * Wie {@link #getValues()}.
     */
    default List<String> getRow() {
        return getColumnNames();
    }

    /**
     * Wie {@link #getValues()}.
     */
    default List<String> getCurrentRow() {
        return getColumnNames();
    }

    /**
     * Wie {@link #getRecordByFields(String[])}.
     */
    default EtkRecord getRecord(String[] fieldNames) {
        return getRecordByFields(fieldNames);
    }

    /**
     * Wie {@link #getRecordByFieldNames(Collection)}.
     */
    default EtkRecord getRecord(Collection<String> fieldNames) {
        return getRecordByFieldNames(fieldNames);
    }

    /**
     * Wie {@link #getRecordByFields(String[])}.
     */
    default EtkRecord fetchRecord(String[] fieldNames) {
        return getRecordByFields(fieldNames);
    }

    /**
     * Wie {@link #getRecordByFieldNames(Collection)}.
     */
    default EtkRecord fetchRecord(Collection<String> fieldNames) {
        return getRecordByFieldNames(fieldNames);
    }

    /**
     * Wie {@link #getRecordByFields(String[])}.
     */
    default EtkRecord getValues(String[] fieldNames) {
        return getRecordByFields(fieldNames);
    }

    /**
     * Wie {@link #getRecordMapByFieldNames(Collection)}.
     */
    default HashMap<String, EtkRecord> getRecordMap(Collection<String> fieldNames) {
        return getRecordMapByFieldNames(fieldNames);
    }

    @Override
    void close();
}
