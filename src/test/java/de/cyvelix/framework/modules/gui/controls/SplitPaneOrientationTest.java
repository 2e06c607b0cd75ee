package de.cyvelix.framework.modules.gui.controls;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import org.junit.jupiter.api.Test;

/**
 * A shown split pane that changes its orientation changes the classes of its child cells, not of itself (the
 * catalogue view's drawing and parts list split got "0 guisplitpane_container_left 2 ..." as its own classes, so the
 * parts list cell lay below the view).
 */
class SplitPaneOrientationTest {

    @Test
    void changingTheOrientationSetsTheClassesOfTheCells() {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiSplitPane splitPane = new GuiSplitPane();
        window.addChild2(splitPane);
        // Flushing draws the split pane, and taking the commands empties the buffer, so the checks
        // below see only what the orientation change sends.
        window.flush();
        window.getHtmlWriter().takeCommands();

        splitPane.setHorizontal(false);
        String commands = String.join("\n", window.getHtmlWriter().takeCommands());
        assertTrue(commands.contains("genericAddClass"));
        // This string is the class list that ended up on the pane itself instead of on its cells.
        assertFalse(commands.contains("0 guisplitpane_container_top"));
    }
}
