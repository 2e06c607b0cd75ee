package de.cyvelix.util.system;

/**
 * Konstanten der Plattform, auf der das Programm läuft
 */
public class PlatformConstants {

    /**
     * Zeilenende des Betriebssystems
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();
}
