package de.cyvelix.framework.modules.binding.data.context;

import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * DataKeys für die Verbindungs- und Benutzerdaten, die beim Anstoßen eines Datenprozesses in den Kontext gelegt werden
 * (Connection-Pool und Name der Datenverbindung, ID und Name des angemeldeten Benutzers).
 */
public class DataKeys<T> extends DataKey<T> {

    /**
     * Each key name may be registered only once. Other key classes reuse these constants instead
     * of creating a key with the same name.
     */
    public final static DataKey<ConnectionPool> CONNECTION_POOL = new DataKeys<ConnectionPool>("connectionPool", ConnectionPool.class);
    public final static DataKey<String> CONNECTION_NAME = new DataKeys<String>("connectionName", String.class);
    public final static DataKey<String> USER_ID = new DataKeys<String>("userId", String.class);
    public final static DataKey<String> USER_NAME = new DataKeys<String>("userName", String.class);

    /**
     * Protected, so keys are created only as constants here or in subclasses.
     */
    protected DataKeys(String name, Class<T> type) {
        super(name, type);
    }
}
