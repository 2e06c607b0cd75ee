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

    @Override
    void close();
}
