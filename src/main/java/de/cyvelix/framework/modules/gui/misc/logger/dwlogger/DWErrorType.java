/*
 * Maps each log entry kind to a display label, a bracketed short code and a java.util.logging
 * Level, and converts back from a Level or a code. Both lookups scan values() in declaration order
 * and fall back to NONE when nothing matches.
 */
package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import java.util.logging.Level;

/**
 * Logging-Typ von log/err Einträgen
 */
public enum DWErrorType {
    WARNING("Warning", "[W]", Level.WARNING),
    ERROR("Error", "[E]", Level.SEVERE),
    INFO("Info", "[I]", Level.INFO),
    /**
     * NONE uses Level.OFF, so fromLevel(Level.OFF) also yields NONE.
     */
    NONE("", "[?]", Level.OFF);

    private String label, code;
    private Level level;

    /**
     * Konstruktor
     *
     * @param aLabel Text kurz
     */
    private DWErrorType(String aLabel, String aCode, Level aLevel) {
        label = aLabel;
        code = aCode;
        level = aLevel;
    }

    /**
     * Alternativer Text
     *
     * @return Text
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * den Java-Logging-Level zum Typen abfragen
     *
     * @return Level
     */
    public Level getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public static DWErrorType fromLevel(Level aLevel) {
        for (DWErrorType myEntry : DWErrorType.values()) {
            // Levels are compared by identity, so a level such as Level.FINE matches no entry and
            // gives NONE.
            if (myEntry.getLevel() == aLevel) {
                return myEntry;
            }
        }
        return DWErrorType.NONE;
    }

    public static DWErrorType fromCode(String aCode) {
        for (DWErrorType myEntry : DWErrorType.values()) {
            // A null code never equals a stored code, so it yields NONE.
            if (myEntry.getCode().equals(aCode)) {
                return myEntry;
            }
        }
        return DWErrorType.NONE;
    }

}
