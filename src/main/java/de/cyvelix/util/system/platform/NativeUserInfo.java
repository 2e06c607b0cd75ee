package de.cyvelix.util.system.platform;

import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.netapi.WinShell;

/**
 * Angaben zum angemeldeten Benutzer über die native Windows-Schnittstelle
 */
public class NativeUserInfo {

    /**
     * Name des angemeldeten Benutzers; unter Windows wahlweise mit Domäne bzw. Rechnername, sonst "user.name"
     *
     * @param addDomain          Domäne voranstellen
     * @param useComputerAsDomain ohne Domäne den Rechnernamen verwenden
     */
    public static String getUserName(boolean addDomain, boolean useComputerAsDomain) {
        if (SystemUtils.isWindows()) {
            // The two flags only matter on Windows. Elsewhere the plain user.name property is
            // returned.
            return WinShell.getUserNameWithDomain(addDomain, useComputerAsDomain);
        }
        return System.getProperty("user.name");
    }

    /**
     * <code>true</code> wenn die native Windows-Schnittstelle verfügbar ist und antwortet
     */
    public static boolean isWindowsNative() {
        if (!SystemUtils.isWindows()) {
            return false;
        }
        try {
            return WinShell.getCurrentProcessId() > 0;
        } catch (Throwable t) {
            return false;
        }
    }
}
