/*
 * Holds one row as a key built from every column except the last, tab-joined, and keeps the last
 * column apart.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Repräsentation einer Zeile mit Key für RowDiffer
 */
public class SyncRow {
    protected  String key = "";
    protected String lastColumn = "";
    protected char separator = '\t';

    public SyncRow(){}

    public SyncRow(List<String> cols){
        this();
        setKeyFromColumns(cols);
    }

    public SyncRow(String line){
        this();
        setKeyFromColumns(StringUtil.splitTokens(line,""+separator,true));
    }

    private void setKeyFromColumns(List<String> cols) {
        // Rows with zero or one column keep the empty key. The last column is added back, so the
        // caller's list ends unchanged. Example: [a, b, c] gives the key a\tb and lastColumn c.
        if (cols.size()>1){
            lastColumn = cols.get(cols.size() -1);
            cols.remove(cols.size() -1);
            key =  StringUtil.join(cols,""+separator);
            cols.add(lastColumn);
        }
    }

    public String getKey(){
        return key;
    }
}
