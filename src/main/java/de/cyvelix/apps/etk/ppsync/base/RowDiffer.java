/*
 * Compares rows by a key made of tab-joined column values. existingRows and importedRows are each
 * indexed by SyncRow key into insertion-ordered maps, while changedRows and headerRow feed record
 * building. getRecordDiff turns one changed row into an EtkRecord by pairing header tokens with
 * row tokens. getChangeType goes the other way: it builds a key from an EtkRecord in header order
 * and looks it up in the indexes. The indexes are built lazily on the first getChangeType call and
 * are not rebuilt, so rows added to the lists afterwards are not found unless build*Index is
 * called again. Both record paths need headerRow and return null or "" without it.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RowDiffer {
    protected List<SyncRow> existingRows = new ArrayList<SyncRow>();
    /**
     * Stays null until buildExistingIndex runs; it is a separate map, so later changes to
     * existingRows do not reach it.
     */
    protected Map<String, SyncRow> existingIndex;

    protected List<SyncRow> pendingRows = new ArrayList<SyncRow>();
    protected List<SyncRow> importedRows = new ArrayList<SyncRow>();
    /**
     * Built from importedRows the same way as existingIndex and with the same staleness rule.
     */
    protected Map<String, SyncRow> importedIndex;

    protected List<SyncRow> changedRows = new ArrayList<SyncRow>();
    /**
     * Its key holds the column names, tab-joined, without the header's last column, because
     * SyncRow drops that column from every key.
     */
    protected SyncRow headerRow = null;

    public List<SyncRow> getChangedRows() {
        return changedRows;
    }

    /**
     * Im Index indexRow eine Zeile finden, die denselben Schlüssel wie row hat
     * @param row
     * @param indexRow
     * @return null, wenn es keine Zeile mit demselben Schlüssel gibt, sonst die gefundene Zeile
     */
    protected SyncRow findMatchingRow(SyncRow row, Map<String, SyncRow> indexRow) {
        // Matches by exact key string; indexRow must already be built, since a null map throws
        // NullPointerException here.
        return indexRow.get(row.getKey());
    }

    private EtkRecord buildRecordDiff(int changedRow, List<SyncRow> rows) {
        EtkRecord rec = null;
        if (headerRow != null) {
            rec = new EtkRecord();
            // Header names and row values are both split on tab, so the n-th value pairs with the
            // n-th name. Example: header key A\tB and row key 1\t2 give A=1, B=2.
            List<String> tokens = StringUtil.splitTokens(headerRow.getKey(), "\t", true);
            List<String> values = StringUtil.splitTokens(rows.get(changedRow).getKey(), "\t", true);
            // T_STAMP is always appended with an empty value after the paired fields.
            tokens.add("T_STAMP");
            values.add("");
            rec.setFieldValues(tokens, values);
        }
        return rec;
    }

    public EtkRecord getRecordDiff(int changedRow) {
        return buildRecordDiff(changedRow, changedRows);
    }

    private SyncRow toRow(EtkRecord rec) {
        SyncRow row = null;
        if (headerRow != null) {
            List<String> headers = StringUtil.splitTokens(headerRow.getKey(), "\t", true);
            List<String> fields = new ArrayList<String>();
            // Only fields the record actually has are collected; one missing header leaves fields
            // shorter than headers, and the method returns null.
            for (int fcount = 0; fcount < headers.size(); fcount++) {
                EtkRecordField recField = rec.findField(headers.get(fcount), false);
                if (recField != null) {
                    fields.add(recField.getAsString());
                }
            }
            if (headers.size() == fields.size()) {
                // The dummy h becomes the row's last column, which SyncRow leaves out of the key,
                // so the key is exactly the field values. Example: A=1, B=2 gives fields [1, 2, h]
                // and key 1\t2.
                fields.add("h");
                row = new SyncRow(fields);
            }
        }
        return row;
    }

    public String getChangeType(EtkRecord rec) {
        SyncRow row;
        String changeType = "";
        row = toRow(rec);
        if (row != null) {
            if (importedIndex == null) {
                buildImportedIndex();
            }
            if (existingIndex == null) {
                buildExistingIndex();
            }
            // The imported index is checked first, so a key present in both indexes yields U_. INS
            // comes only from the existing index, and a key found in neither yields "".
            if (findMatchingRow(row, importedIndex) != null) {
                changeType = "U_";
            } else {
                if (findMatchingRow(row, existingIndex) != null) {
                    changeType = "INS";
                }
            }
        }
        return changeType;
    }

    public void buildExistingIndex() {
        // With duplicate keys the later row replaces the earlier value but keeps the first
        // insertion position.
        existingIndex = new LinkedHashMap<>(existingRows.size());
        for (int count = 0; count < existingRows.size(); count++) {
            SyncRow syncRow = existingRows.get(count);
            existingIndex.put(syncRow.getKey(), syncRow);
        }
    }

    public void buildImportedIndex() {
        importedIndex = new LinkedHashMap<>(importedRows.size());
        for (int count = 0; count < importedRows.size(); count++) {
            SyncRow syncRow = importedRows.get(count);
            importedIndex.put(syncRow.getKey(), syncRow);
        }
    }
}
