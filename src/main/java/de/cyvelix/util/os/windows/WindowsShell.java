package de.cyvelix.util.os.windows;

import com.jniwrapper.win32.ui.Wnd;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.netapi.WinShell;

/**
 * Dokumente mit der zugeordneten Anwendung öffnen und Fenster wiederherstellen, siehe {@link WinShell}
 */
public class WindowsShell {

    public static void viewDocument(DWFile file) {
        // Always goes through WinShell regardless of OS, while DesktopHelper.openFile chooses by
        // OS.
        WinShell.openFile(file);
    }

    public static void openDocumentWithSearch(String path, String searchText) {
        WinShell.openFileWithSearch(path, searchText);
    }

    /**
     * Das Hauptfenster, mit dem der Benutzer gerade arbeitet: <code>window</code>, bei <code>null</code> das
     * Vordergrundfenster
     */
    public static Wnd getActiveMainWindow(Wnd window) {
        // Same rule as DesktopUtils.saveForegroundWindow; keep the two in step.
        return (window != null) ? window : Wnd.getForegroundWindow();
    }

    public static void restoreWindow(Wnd window) {
        WinShell.restoreWindow(window);
    }
}
