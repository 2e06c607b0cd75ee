/*
 * Opens a file with its associated application, on Windows through WinShell and elsewhere through
 * java.awt.Desktop.
 */
package de.cyvelix.util.os.desktop;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.netapi.WinShell;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Öffnet Dateien mit der zugeordneten Anwendung
 */
public class DesktopHelper {

    public static void openFile(DWFile file) {
        if (SystemUtils.isWindows()) {
            WinShell.openFile(file);
            return;
        }
        // Desktop's checked IOException is rethrown unchecked, so callers need no throws clause.
        try {
            Desktop.getDesktop().open(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
