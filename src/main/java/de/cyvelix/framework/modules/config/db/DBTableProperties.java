package de.cyvelix.framework.modules.config.db;

/**
 * Properties of a DB-table
 */
public enum DBTableProperties {
    /**
     * Tabellenname ist nicht änderbar
     */
    teNameFix,

    /**
     * Tabelle hat benutzerdefinierte Felder
     */
    teUserDefinedFields,

    /**
     * Tabelle ist bearbeitbar
     */
    teEditing,

    /**
     * Tabelle wird im Filter verwendet
     */
    teFilter
}
