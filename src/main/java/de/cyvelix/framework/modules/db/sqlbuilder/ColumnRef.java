package de.cyvelix.framework.modules.db.sqlbuilder;

/**
 * Class for storage of a field/column of a specific table
 *
 * @see ColumnRefList
 */
public class ColumnRef {
    private String tableName;
    private String fieldName;

  /**
   * Both names start as empty strings instead of null when no values are given.
   */
  public ColumnRef() {
    clear();
  }

    public ColumnRef(String tableName, String fieldName) {
        this.tableName = tableName;
        this.fieldName = fieldName;
    }

    public void clear() {
      tableName = "";
      fieldName = "";
    }
}
