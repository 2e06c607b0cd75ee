/*
 * Maps each export character encoding to the text stored for it, and fromValue turns that text
 * back into a constant by exact, case-sensitive match.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.enums;

/**
 * Aufzählung für die Zeichenkodierung eines Exports
 */
public enum CharacterEncoding {
    ASCII("Ascii"),
    UNICODE("Unicode"),
    UTF8("UTF8");

    private String value = "";


    CharacterEncoding(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static CharacterEncoding fromValue(String v) {
        for (CharacterEncoding c : CharacterEncoding.values()) {
            if (c.getValue().equals(v)) {
                return c;
            }
        }
        // Unmatched text, including null or "utf8" in the wrong case, falls back to UTF8.
        return UTF8;
    }
}
