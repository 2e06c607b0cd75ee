package de.cyvelix.framework.modules.gui.controls.viewer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * A drawing viewer gets its overlay with the context menu (every new viewer failed in the overlay's initMenu).
 */
class ViewerOverlayTest {

    @Test
    void aNewViewerHasItsOverlayMenu() {
        GuiViewerImage viewer = new GuiViewerImage();
        // Building the overlay on a new viewer must not throw, and its context menu must exist
        // afterwards.
        assertNotNull(new ViewerOverlay(viewer).getContextMenu());
    }
}
