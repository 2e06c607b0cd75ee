package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * An SVG schematic sheet or drawing gets an interactive image viewer (it was sent to the HtmlViewer,
 * and SchematicForm failed on the missing viewer).
 */
class GuiViewerFactoryTest {

    @Test
    void anSvgGetsAnInteractiveViewer() throws Exception {
        String designerName = AppSettings.guideDesignerAppName;
        AppSettings.guideDesignerAppName = AppSettings.viewerAppName; // the application only registers as current
        try {
            // Constructing the application registers it as current. The finally block restores the
            // global designer name even if construction throws, so other tests see it unchanged.
            new AbstractApplication(null, "", "", "test", "") {
                @Override
                public void initApplication() {
                }

                @Override
                public void startSession(de.cyvelix.framework.modules.gui.session.Session2 session,
                                         de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters switches) {
                }

                @Override
                public void applyBookmarks(de.cyvelix.framework.modules.gui.session.Session2 sessionControl,
                                           de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks gb) {
                }
            };
        } finally {
            AppSettings.guideDesignerAppName = designerName;
        }
        // The ".svg" extension of the file name must lead to an interactive viewer.
        assertNotNull(GuiViewerFactory.openInteractiveViewer("dummy.svg", -1, false, false));
    }
}
