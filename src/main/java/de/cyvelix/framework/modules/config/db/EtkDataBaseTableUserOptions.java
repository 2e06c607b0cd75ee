package de.cyvelix.framework.modules.config.db;

/**
 * Zusätzliche Optionen für eine DB-Tabelle
 */
public enum EtkDataBaseTableUserOptions {
    /**
     * The misspelled constant name is part of the stored or referenced name, so renaming it breaks
     * existing lookups.
     */
    useInUpdate,  // DB-Tabelle wird bei einem Update mitberücksichtigt
    allwaysCopy, // DB-Tabelle wird ohne Rückfrage kopiert
    useInFilter; // DB-Tabelle wird in der Filtertabelle berücksichtigt
}
