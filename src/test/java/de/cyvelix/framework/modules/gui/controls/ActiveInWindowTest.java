package de.cyvelix.framework.modules.gui.controls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import org.junit.jupiter.api.Test;

/**
 * A button of a window shown over the page's root window answers while the root window itself is hidden (the start
 * screen's "Start" did nothing: AjaxRequestHandler dropped its event).
 */
class ActiveInWindowTest {

    @Test
    void aButtonOfAWindowOverTheHiddenRootWindowIsActive() {
        // Giving the root window its own command buffer gives it an html writer, as a page root
        // has, though it is never flushed.
        GuiWindow rootWindow = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiWindow startScreen = new GuiWindow();
        GuiButton start = new GuiButton();
        // The start screen is never added to the root window; the button must count as active in
        // it anyway.
        startScreen.addChild2(start);

        assertTrue(start.isActiveInWindow(rootWindow));
    }
}
