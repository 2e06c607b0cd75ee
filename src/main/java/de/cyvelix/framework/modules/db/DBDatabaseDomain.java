package de.cyvelix.framework.modules.db;

/**
 * Datenbank-Domain für die Unterscheidung zwischen Datenbanken, die für bestimmte Zwecke verwendet werden.
 */
public enum DBDatabaseDomain {

    /**
     * MAIN and LOCAL mark databases used for different purposes.
     */
    MAIN, LOCAL

}
