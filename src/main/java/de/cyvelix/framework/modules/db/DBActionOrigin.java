package de.cyvelix.framework.modules.db;

/**
 * Herkunft einer Änderung an einem {@link DBDataObject} bzw. {@link DBDataObjectAttribute}: entscheidet, ob ein
 * gesetzter Wert als Änderung (modified) gilt.
 */
public enum DBActionOrigin {

    /**
     * Wert wurde aus der Datenbank geladen; gilt nicht als Änderung.
     */
    FROM_DB,

    /**
     * Wert wurde vom Benutzer bzw. im Programm bearbeitet; gilt als Änderung.
     */
    FROM_EDIT,

    /**
     * Nur für interne Zwecke von {@link DBDataObject}: Bearbeitung, bei der das Modified-Flag auf DBDataObject-Ebene
     * gesetzt wird.
     */
    __INTERNAL_FROM_EDIT_DB_DATA_OBJECT,

    /**
     * Herkunft unbekannt
     */
    UNKNOWN

}
