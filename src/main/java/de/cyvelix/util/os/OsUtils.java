/*
 * Exposes the JVM line separator and passes the Unix check through to SystemUtils unchanged.
 */
package de.cyvelix.util.os;

import de.cyvelix.util.system.SystemUtils;

/**
 * Angaben zum Betriebssystem
 */
public class OsUtils {

    /**
     * Zeilenende des Betriebssystems
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    public static boolean isUnix() {
        return SystemUtils.isUnix();
    }
}
