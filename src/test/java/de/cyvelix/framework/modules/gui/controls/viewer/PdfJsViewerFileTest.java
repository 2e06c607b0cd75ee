/*
 * Shows a PdfJsViewer on a served file in a window with its own command buffer and reads the
 * commands it produced. The first test takes the iframe's src and resolves it against a page
 * address. It then resolves the decoded file parameter against the viewer page and expects the
 * file's URL under that page. The second test changes url after the first display, calls refresh,
 * and expects the new commands to open viewer.html with the encoded file parameter.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * pdf.js opens the file of its viewer page's file parameter relative to that page, so the parameter leads to the URL
 * that the control serves (the print preview's frame got "dwPdfJsFilePrefixguiviewer_..." and showed "An error
 * occurred while loading the PDF.").
 */
class PdfJsViewerFileTest {

    @Test
    void theViewerPageOpensTheControlsUrl() {
        PdfJsViewer viewer = new PdfJsViewer();
        GuiWindow window = showViewer(viewer);
        // The pattern stops at a quote or a hash, so any fragment holding viewer options is cut
        // off and only path and query remain.
        Matcher src = Pattern.compile("<iframe[^>]* src=\"([^\"#]*)").matcher(String.join("\n", window.getHtmlWriter().takeCommands()));
        src.find();

        URI page = URI.create("http://localhost/etk/app");
        URI viewerPage = page.resolve(src.group(1));
        // The whole query is expected to be the file parameter; decoding it turns the %2F escapes
        // back into slashes.
        String file = URLDecoder.decode(viewerPage.getRawQuery().substring("file=".length()), StandardCharsets.UTF_8);
        // pdf.js resolves the file relative to the viewer page, so resolving it against viewerPage
        // must land on guiviewer_42/K-100.pdf next to the app page.
        assertEquals(page.resolve("guiviewer_42/K-100.pdf"), viewerPage.resolve(file));
    }

    /**
     * Eine neu geladene Datei eines gezeigten Viewers öffnet wieder die Viewer-Seite mit ihren Optionen; der Frame
     * bekam die Url der Datei selbst.
     */
    @Test
    void aReloadedFileOpensTheViewerPage() {
        PdfJsViewer viewer = new PdfJsViewer();
        GuiWindow window = showViewer(viewer);
        // The commands from the first display are taken and dropped, so the check below sees only
        // what refresh sends.
        window.getHtmlWriter().takeCommands();

        viewer.url = "guiviewer_42/K-200.pdf";
        viewer.refresh();
        String commands = String.join("\n", window.getHtmlWriter().takeCommands());
        // The expected file parameter has five encoded parent steps in front of the served path,
        // the same form as the one that resolves correctly in the first test.
        assertTrue(commands.contains("viewer.html?file=..%2F..%2F..%2F..%2F..%2Fguiviewer_42%2FK-200.pdf"), commands);
    }

    /** Shows the viewer on K-100.pdf in a window with its own command buffer. */
    private static GuiWindow showViewer(PdfJsViewer viewer) {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        viewer.url = "guiviewer_42/K-100.pdf";
        window.addChild2(viewer);
        window.flush();
        return window;
    }
}
