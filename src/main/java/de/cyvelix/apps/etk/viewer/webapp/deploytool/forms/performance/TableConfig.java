/*
 * Describes one table to prefetch: a name and optional arrays of columns, key fields and sort
 * fields. The constructors chain, so each array not passed stays null; only key and sort fields
 * can be changed later. The class does not override equals or hashCode, so sets compare instances
 * by identity.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance;

public class TableConfig {
    private String tableName;
    private String[] columns;
    private String[] keyFields;
    private String[] sortFields;

    public TableConfig(String tableName) {
        this.tableName = tableName;
    }

    public TableConfig(String tableName, String[] columns) {
        this(tableName);
        this.columns = columns;
    }

    public TableConfig(String tableName, String[] columns, String[] keyFields, String[] sortFields) {
        this(tableName, columns);
        this.keyFields = keyFields;
        this.sortFields = sortFields;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getKeyFields() {
        return keyFields;
    }

    public String[] getSortFields() {
        return sortFields;
    }

    public void setKeyFields(String[] keyFields) {
        this.keyFields = keyFields;
    }

    public void setSortFields(String[] sortFields) {
        this.sortFields = sortFields;
    }

}
