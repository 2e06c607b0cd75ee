package de.cyvelix.framework.modules.config.defaultconfig;

/**
 * Art der Konfigurations-Option
 */
public enum UniversalConfigOptionType {

    /**
     * Einfache Text-Option, z.B. Versionsnummer
     */
    STRING,

    /**
     * Boolean-Option, z.B. Feature aktivieren/deaktivieren
     */
    BOOLEAN,

    /**
     * Integer-Wert, der durch einen Spinner angepasst werden kann
     */
    INTEGER_SPINNER,

    /**
     * Ganzzahl
     */
    INTEGER,

    /**
     * Gleitkommazahl
     */
    DOUBLE,

    /**
     * Option mit Datumswert
     */
    DATE,

    /**
     * Option mit Zeitwert
     */
    TIME,

    /**
     * Option zur Auswahl einer Datei oder eines Verzeichnisses
     */
    FILE,

    /**
     * Option mit einem String-Wert, der aus einer bestimmten Liste ausgewählt werden kann
     */
    STRING_LIST_SINGLE_SELECTION,

    /**
     * Option mit String-Array-Wert, dessen Einträge aus einer bestimmten Liste ausgewählt werden
     */
    STRING_LIST_MULTIPLE_SELECTION,

    /**
     * Eingabe eines Passwortes
     */
    PASSWORD,

    /**
     * Option, die eine oder mehrere {@link ConfigItem}-Implementierungen enthält
     */
    MULTI_CONFIG,

    /**
     * Benutzerdefinierte Option, siehe {@link ConfigOption.CustomOption}
     */
    CUSTOM,

    /**
     * Option mit einem String-Wert für mehrzeilige Anwendung (z.B. Email-Signatur)
     */
    STRING_AREA,

    /**
     * Wird verwendet, wenn String o.ä. in der Multi-Sprach-Variante verwaltet werden soll
     */
    MULTI_LANG,

    /**
     * Liste von Konfigurationselementen wie bei {@link #MULTI_CONFIG}
     */
    MULTI_CONFIG_LIST,

    /**
     * Enthält ein allgemeines Konfig-Element
     */
    ABSTRACT_CONFIG,

    /**
     * Operiert wie {@link #MULTI_CONFIG}, der Pfad der Konfigurationselemente ist jedoch variabel
     */
    VARIABLE_MULTI_CONFIG,

    /**
     * Operiert wie {@link #VARIABLE_MULTI_CONFIG} und {@link #MULTI_CONFIG_LIST}
     */
    VARIABLE_MULTI_CONFIG_LIST

}
