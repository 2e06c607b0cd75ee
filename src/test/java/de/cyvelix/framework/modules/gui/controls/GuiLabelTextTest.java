package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A new one-line text of a shown label reaches the page as text, as when the label is first drawn (the browser read it
 * as markup, so "Pumps & Valves <5 bar>" lost its last part).
 */
class GuiLabelTextTest {

    @Test
    void aNewTextIsSentAsText() {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        GuiLabel label = new GuiLabel("Pumps");
        window.addChild2(label);
        window.flush();
        window.getHtmlWriter().takeCommands();

        label.setText("Pumps & Valves <5 bar>");
        assertTrue(String.join("\n", window.getHtmlWriter().takeCommands()).contains("Pumps &amp; Valves &lt;5 bar&gt;"));
    }
}
