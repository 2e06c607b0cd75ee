package de.cyvelix.apps.etk.base.importexport.dataobject.enums;

/**
 * Aufzählung zur Abbildung der möglichen Kompatibilitätsmöglichkeiten eines Imports bzw. Exports
 */
public enum ExportCompatibility {
    /**
     * The enum has no stored string value, so any persisted form depends on the constant names.
     */
    COMPATIBLE_WITH_CURRENTVERSION,
    COMPATIBLE_WITH_PPVERSION4_1
}
