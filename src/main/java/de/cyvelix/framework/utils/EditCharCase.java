/*
 * Three character-case modes for edit elements; fromOrdinal returns the mode for an ordinal, or
 * null when the number is out of range.
 */
package de.cyvelix.framework.utils;

/**
 * Zeichencase Enumeration für Editierelemente
 */

public enum EditCharCase {
    eecNormal,
    eecUpperCase,
    eecLowerCase;


    public static EditCharCase fromOrdinal(int ord) {
        for (EditCharCase c : EditCharCase.values()) {
            if (c.ordinal() == ord) {
                return c;
            }
        }
        return null;
    }
}
