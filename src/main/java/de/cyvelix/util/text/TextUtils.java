package de.cyvelix.util.text;

/**
 * Hilfen für Texte
 */
public class TextUtils {

    /**
     * <code>value</code>, bei <code>null</code> oder leer <code>defaultValue</code>
     */
    public static String valueOrDefault(String value, String defaultValue) {
        // Only null and "" fall back; a blank string such as " " is returned as it is.
        return ((value == null) || value.isEmpty()) ? defaultValue : value;
    }
}
