package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A context menu given to a control of a shown window reaches the page with the window's next flush (the SQL tools'
 * table menu was never sent, so a right click showed nothing).
 */
class WindowContextMenuFlushTest {

    @Test
    void aNewContextMenuIsSentWithTheNextFlush() {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiPanel panel = new GuiPanel();
        window.addChild2(panel);
        // The first flush draws the panel, and emptying the buffer leaves only what comes after
        // it.
        window.flush();
        window.getHtmlWriter().takeCommands();

        ContextMenu menu = new ContextMenu();
        menu.addChild2(new MenuItem());
        panel.setContextMenu(menu);
        window.flush();
        // The commands since then must include an element with the menu's unique id.
        assertTrue(String.join("\n", window.getHtmlWriter().takeCommands()).contains("id=\"" + menu.getUniqueId() + "\""));
    }
}
