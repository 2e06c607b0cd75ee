package de.cyvelix.util.text;

/**
 * Konstanten für Texte
 */
public class TextConstants {

    /**
     * Zeilenumbruch innerhalb von Texten (unabhängig vom Betriebssystem)
     */
    public static final String NEW_LINE = "\n";
}
