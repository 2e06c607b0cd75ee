package de.cyvelix.framework.modules.config.db.datatypes;

/**
 * Output context passed to the ForUsage methods; DataTypeBase itself ignores it.
 */
public enum DataTypesUsageType {
    ORIGINAL,
    DIALOG,
    LIST,
    PRINT
}
