package de.cyvelix.util.os.keyboard;

import de.cyvelix.util.system.netapi.WinShell;

/**
 * Bildschirmtastatur (Windows)
 */
public class OnScreenKeyboard {

    /**
     * Zeigt die Bildschirmtastatur an
     *
     * @return der gestartete Prozess oder <code>null</code>, wenn sie nicht gestartet werden konnte
     */
    public static Process show() {
        // Callers must check for null before waiting on or destroying the process.
        return WinShell.openOnScreenKeyboard();
    }
}
