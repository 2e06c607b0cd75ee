/*
 * A triple of table name, field text and value with no setters. SubstitutionItem.load fills it
 * with the column key's full name, the column label and the value.
 */
package de.cyvelix.apps.etk.base.project.substitution;

public class SubstitutionField {

    private String tableName = "";
    private String feld = "";
    private String value = "";

    public SubstitutionField() {
    }

    public SubstitutionField(String tableName, String feld, String value) {
        this.tableName = tableName;
        this.feld = feld;
        this.value = value;
    }

    public String getTableName() {
        return tableName;
    }

    public String getFeld() {
        return feld;
    }

    public String getValue() {
        return value;
    }

}
