package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/**
 * A flow panel laid out before it is shown (no html writer yet) must not fail; the framework error window runs its
 * layout once before setVisible, and failed with a NullPointerException.
 */
class LayoutFlowUnshownTest {

    @Test
    void layoutBeforeShownDoesNotFail() {
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutFlow(4, 4));
        panel.add(new GuiButton("!!OK"));
        // Suspending and resuming runs the layout while the panel has no window, and so no html
        // writer.
        panel.suspendLayout();
        assertDoesNotThrow(panel::resumeLayout);
    }
}
