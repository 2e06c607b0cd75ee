package de.cyvelix.util.validation;

/**
 * Prüfungen für Bezeichner
 */
public class IdentifierChecks {

    /**
     * <code>true</code> wenn der Text mit einem Buchstaben beginnt
     */
    public static boolean startsWithLetter(String text) {
        // Checks a single char, so a letter outside the BMP does not count as a letter.
        return (text != null) && !text.isEmpty() && Character.isLetter(text.charAt(0));
    }
}
