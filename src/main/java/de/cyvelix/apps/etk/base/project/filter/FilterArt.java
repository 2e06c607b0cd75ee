/*
 * Lists the kinds a filter can take, each with a display text key, a number stored as minVersion
 * and the set of database field types it fits. fromFieldType picks the kind for a given field
 * type.
 */
package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.framework.modules.config.db.EtkFieldType;

import java.util.EnumSet;

/**
 * Filter Arten
 */
public enum FilterArt {
    NUMERISCH("!!Numerisch", 2.0, EnumSet.of(EtkFieldType.feString, EtkFieldType.feMemo)),
    ALPHANUM("!!Alphanumerisch", 2.0, EnumSet.of(EtkFieldType.feString, EtkFieldType.feMemo)),
    DATE("!!Datum", 2.0, EnumSet.of(EtkFieldType.feString)),
    BOOL("!!Boolean", 2.0, EnumSet.of(EtkFieldType.feString)),
    DTENUM("!!Datentyp Aufzählung", 4.0, EnumSet.of(EtkFieldType.feEnum)),
    DTSOE("!!Datentyp Aufzählungsliste", 4.0, EnumSet.of(EtkFieldType.feEnum, EtkFieldType.feSetOfEnum)),
    DTDATE("!!Datentyp Datum", 4.0, EnumSet.of(EtkFieldType.feDate)),
    DTBOOL("!!Datentyp Boolean", 4.0, EnumSet.of(EtkFieldType.feBoolean)),
    DTDATETIME("!!Datentyp Datum und Uhrzeit", 5.9, EnumSet.of(EtkFieldType.feDateTime)),
    UNKOWN("!!Unbekannt", 4.0, EnumSet.of(EtkFieldType.feUnknown));

    private String displayName;
    private double minVersion;
    /**
     * Field types each art is declared to fit; a field type can appear in several sets, as feEnum
     * does for DTENUM and DTSOE.
     */
    EnumSet<EtkFieldType> fieldTypes;

    FilterArt(String displayName, double minVersion, EnumSet<EtkFieldType> fieldTypes) {
        this.displayName = displayName;
        this.minVersion = minVersion;
        this.fieldTypes = fieldTypes;
    }


    /**
     * Maps each field type to an art; dates give DATE and booleans give BOOL rather than the DT
     * kinds, and floats, prices, paths and memos count as ALPHANUM. Blobs, pictures and any type
     * not listed give UNKOWN, and a null argument throws NullPointerException from the switch.
     */
    public static FilterArt fromFieldType(EtkFieldType fieldType) {
        switch (fieldType) {
            case feBlob:
            case feUnknown:
            case fePicture:
                return UNKOWN;
            case feDate:
                return DATE;
            case feDateTime:
                return DTDATETIME;
            case feEnum:
                return DTENUM;
            case feSetOfEnum:
                return DTSOE;
            case feBoolean:
                return BOOL;
            case feFloat:
            case feMemo:
            case fePrice:
            case fePath:
            case feString:
                return ALPHANUM;
            case feInteger:
                return NUMERISCH;
            default:
                return UNKOWN;

        }
    }


}
