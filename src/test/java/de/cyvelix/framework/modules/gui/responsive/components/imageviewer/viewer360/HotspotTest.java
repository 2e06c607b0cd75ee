/*
 * Builds a 360-viewer hotspot with a fully transparent colour and checks how that colour appears
 * in its JSON.
 */
package de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink.LinkStyle;
import java.awt.Color;
import org.junit.jupiter.api.Test;

class HotspotTest {

    @Test
    void transparentColourIsWrittenAsSixDigits() {
        // The first colour has alpha 0; the JSON must carry it as six hex digits with no alpha
        // pair.
        Hotspot hotspot = new Hotspot("p", "h", 0, 0, "k", "t", new Color(0, 0, 0, 0), Color.RED, LinkStyle.Rect, LinkStyle.Rect);

        assertTrue(hotspot.toHotspotJson().contains("#000000"));
    }
}
