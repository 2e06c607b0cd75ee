package de.cyvelix.util.system.elevation;

import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.netapi.WinShell;

/**
 * Ausführung mit erhöhten Rechten (Windows-Benutzerkontensteuerung)
 */
public class ElevationUtils {

    /**
     * Läuft der aktuelle Prozess mit Administratorrechten?
     */
    public static boolean isElevated() {
        // Outside Windows this is always false, even for root.
        return SystemUtils.isWindows() && WinShell.isCurrentUserAdmin();
    }

    /**
     * Kann ein Programm mit erhöhten Rechten gestartet werden (Windows mit aktiver Benutzerkontensteuerung)?
     */
    public static boolean isElevationSupported() {
        return SystemUtils.isWindows() && WinShell.isUacEnabled();
    }

    /**
     * Startet <code>path</code> mit <code>arguments</code> und erhöhten Rechten
     *
     * @return <code>true</code> wenn der Start gelang
     */
    public static boolean startElevated(String path, String arguments) {
        // There is no Windows check here, unlike the two methods above; the call goes straight to
        // WinShell.
        return WinShell.tryRunAsAdmin(path, arguments);
    }
}
