package de.cyvelix.apps.etk.base.importexport.dataobject.enums;

/**
 * Aufzählungsklasse für die verschiedenen Arten der Feldnamen bei einem XML Export
 */

public enum ModeExportFieldNames {
    USE_IMPORTNAMES("ImportNames"),
    USE_FIELDALIASES("FieldAliases"),
    USE_DB_FIELDNAMES("DBNames"),
    USE_USERDEFINED_FIELDNAMES("UserDefined");

    private String value = "";


    ModeExportFieldNames(String val) {
        value = val;
    }

    public String getValue() {
        return value;
    }

    /**
     * An unknown or null value falls back to USE_DB_FIELDNAMES.
     */
    public static ModeExportFieldNames fromValue(String v) {
        for (ModeExportFieldNames c : ModeExportFieldNames.values()) {
            if (c.getValue().equals(v)) {
                return c;
            }
        }
        return USE_DB_FIELDNAMES;
    }

    /**
     * Legt die {@link ModeExportFieldNames} aus dem Legacy-Wert fest
     *
     * @param v
     * @return neue {@link ModeExportFieldNames} des alten properties-Wertes
     */
    public static ModeExportFieldNames fromLegacyValue(String v) {
        if (USE_USERDEFINED_FIELDNAMES.getValue().equals(v)) {
            return USE_USERDEFINED_FIELDNAMES;
        } else if (USE_FIELDALIASES.getValue().equals(v)) {
            return USE_FIELDALIASES;
        }
        return USE_DB_FIELDNAMES;
    }
}
