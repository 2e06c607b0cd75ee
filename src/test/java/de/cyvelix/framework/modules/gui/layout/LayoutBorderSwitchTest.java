package de.cyvelix.framework.modules.gui.layout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import org.junit.jupiter.api.Test;

/**
 * A shown border panel whose center changes replaces the center's region in the page (the viewer's main window
 * showed the search view over the order view: each change added one more center region).
 */
class LayoutBorderSwitchTest {

    @Test
    void changingTheCenterReplacesItsRegion() {
        GuiWindow window = new GuiWindow() {
            // One buffer for the window, so commands from flush and from the later change collect
            // in the same place.
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiPanel content = new GuiPanel(new LayoutBorder());
        window.addChild2(content);
        window.flush();
        // Drops the commands of the first rendering; only those caused by the change below are
        // checked.
        window.getHtmlWriter().takeCommands();

        // Adding a center and then removing all children must replace the center's region, never
        // insert another.
        content.addCenter(new GuiPanel());
        content.removeAllChildren();
        String commands = String.join("\n", window.getHtmlWriter().takeCommands());
        assertTrue(commands.contains("genericReplaceNode"));
        assertFalse(commands.contains("genericInsertNode"));
    }
}
