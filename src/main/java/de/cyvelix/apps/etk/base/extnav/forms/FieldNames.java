/*
 * Plain holder for a table name, key, field name and display name, each starting as an empty
 * string.
 */
package de.cyvelix.apps.etk.base.extnav.forms;

public class FieldNames {

    public String tableName = "";
    public String key = "";
    public String fieldName = "";
    public String displayName = "";

}
