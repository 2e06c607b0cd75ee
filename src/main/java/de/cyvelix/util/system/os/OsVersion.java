package de.cyvelix.util.system.os;

/**
 * Version des Betriebssystems
 */
public class OsVersion {

    /**
     * Hauptversion aus "os.version" (z.B. 10 für "10.0"); 0 wenn sie nicht lesbar ist
     */
    public static int getMajorVersion() {
        String version = System.getProperty("os.version", "");
        int end = 0;
        // Only leading digits are read, so "6.1" gives 6 and both "" and "x1" give 0.
        while ((end < version.length()) && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return (end > 0) ? Integer.parseInt(version.substring(0, end)) : 0;
    }
}
