package de.cyvelix.apps.etk.base.db;

/**
 * Definition eines Datenbank-Triggers einer Tabelle, wie sie beim Abgleich der Datenbank mit der Projektbeschreibung
 * anfällt.
 */
public class TriggerDefinition {

    private final String tableName;
    private final String name;
    private final String sql;

    /**
     * @param tableName Tabelle, zu der der Trigger gehört
     * @param name      Name des Triggers
     * @param sql       Anweisung, die den Trigger anlegt
     */
    public TriggerDefinition(String tableName, String name, String sql) {
        // Values are stored as given. None of them is checked or normalized.
        this.tableName = tableName;
        this.name = name;
        this.sql = sql;
    }

    public String getTableName() {
        return tableName;
    }

    public String getName() {
        return name;
    }

    public String getSql() {
        return sql;
    }
}
