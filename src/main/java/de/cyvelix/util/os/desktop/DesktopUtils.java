package de.cyvelix.util.os.desktop;

import com.jniwrapper.win32.ui.Wnd;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.netapi.WinShell;

/**
 * Dateien und URLs mit dem Desktop öffnen und das Vordergrundfenster merken
 */
public class DesktopUtils {

    /**
     * Merkt sich das Vordergrundfenster (<code>window</code>, bei <code>null</code> das aktuelle)
     */
    public static Wnd saveForegroundWindow(Wnd window) {
        // A non-null window is returned unchanged without asking the system. Only null reads the
        // current foreground window.
        return (window != null) ? window : Wnd.getForegroundWindow();
    }

    /**
     * Holt ein gemerktes Fenster wieder nach vorn
     */
    public static void restoreForegroundWindow(Wnd window) {
        WinShell.restoreWindow(window);
    }

    public static void openFile(DWFile file) {
        // Chooses by OS like DesktopHelper.openFile, unlike WindowsShell.viewDocument, which
        // always uses the Windows shell.
        DesktopHelper.openFile(file);
    }

    public static void openUrl(String url) {
        de.cyvelix.util.system.browser.UrlOpener.openInBrowser(url);
    }
}
