package de.cyvelix.framework.modules.config.db;

/**
 * Für Felder unterstützte Optionen
 */
public enum EtkFieldOption {
    /**
     * Name des Feldes ist fest und kann nicht mehr geändert werden
     */
    NameFix,
    /**
     * Länge des Feldes ist fest und kann nicht mehr geändert werden
     */
    LaengeFix,
    /**
     * Typ des Feldes ist fest und kann nicht mehr geändert werden
     */
    TypFix,
    /**
     * Feld ist ein Systemfeld
     */
    SystemFeld,

    /**
     * Feld unterstützt mehrsprachige Werte.
     */
    foMehrSprachig,

    /**
     * Feld ist ein Array
     */
    foArray,


    /**
     * Feld soll case insensitiv behandelt werden.
     */
    foCaseInsensitive
}
