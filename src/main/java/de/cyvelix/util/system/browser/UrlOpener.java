/*
 * Opens a URL in the default browser, through the Windows shell on Windows and the AWT desktop
 * elsewhere, raising failures as unchecked exceptions.
 */
package de.cyvelix.util.system.browser;

import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.netapi.WinShell;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Öffnet URLs im Standardbrowser
 */
public class UrlOpener {

    public static void openInBrowser(String url) {
        if (SystemUtils.isWindows()) {
            // On Windows the string goes to the shell as is, without URI parsing.
            WinShell.openPath(url);
            return;
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            // A malformed URL is reported with the URL itself as message.
            throw new IllegalArgumentException(url, e);
        }
    }
}
