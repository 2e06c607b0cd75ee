package de.cyvelix.util.windows.ui;

import com.jniwrapper.win32.ui.Wnd;
import de.cyvelix.util.system.netapi.WinShell;

/**
 * Fensterfunktionen unter Windows
 */
public class WindowUtils {

    public static Wnd minimizeWindow(Wnd window) {
        return WinShell.minimizeWindow(window);
    }

    /**
     * Beginnt eine modale Phase (z.B. während ein Mailprogramm offen ist): merkt sich das Fenster, mit dem der
     * Benutzer arbeitet (<code>window</code>, bei <code>null</code> das Vordergrundfenster)
     *
     * @return das gemerkte Fenster für {@link #endModal(Wnd)}
     */
    public static Wnd beginModal(Wnd window) {
        // No window is changed here. Pass the result to endModal, because it may be the foreground
        // window rather than the one given.
        return (window != null) ? window : Wnd.getForegroundWindow();
    }

    /**
     * Beendet die modale Phase und holt das gemerkte Fenster wieder nach vorn
     */
    public static void endModal(Wnd window) {
        // The window is handed straight to WinShell without a null check.
        WinShell.restoreWindow(window);
    }
}
