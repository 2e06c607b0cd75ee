package de.cyvelix.framework.utils;

public enum SortType {

    NORMAL,     // Normales Alpahnumerisches sortieren
    ZAHL,       // Sortiert die Spalte entsprechend der ZAHL
    AUTOMATIC,  // Sortiert die Spalte als automatisch
    PICTURE,    // Sortiert die Spalte mit Hilfe des Bildindex
    BOOLEAN,     // Sortiert die Spalte als Boolean
    /**
     * Unlike ZAHL, no number is passed as parameter.
     */
    ENUM,        // Sortiert die Spalte als Enum (kein KEINE Zahl als Parameter wie bei ZAHL)
    BINARY      // Sortiert die Spalte als lexikographische Binary-Felder

}
