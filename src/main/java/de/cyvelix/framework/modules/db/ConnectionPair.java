package de.cyvelix.framework.modules.db;

import de.cyvelix.util.sql.SQLQuery;

/**
 * Paar aus primärer und sekundärer DB-Verbindung.
 */
public class ConnectionPair {

    /**
     * Secondary connection may be null, as the one-argument constructor passes null.
     */
    private SQLQuery primaryConnection;
    private SQLQuery secondaryConnection;

    /**
     * Konstruktor mit direkter Initialisierung.
     *
     * @param primaryConnection
     * @param secondaryConnection
     */
    public ConnectionPair(SQLQuery primaryConnection, SQLQuery secondaryConnection) {
        this.primaryConnection = primaryConnection;
        this.secondaryConnection = secondaryConnection;
    }

    /**
     * Konstruktor mit direkter Initialisierung (ohne sekundäre Verbindung).
     *
     * @param primaryConnection
     */
    public ConnectionPair(SQLQuery primaryConnection) {
        this(primaryConnection, null);
    }

    /**
     * Liefert die primäre Verbindung.
     *
     * @return
     */
    public SQLQuery getPrimaryConnection() {
        return primaryConnection;
    }

}
