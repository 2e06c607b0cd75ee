package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

import org.junit.jupiter.api.Test;

/**
 * Die Größen der Übersetzungs-Controls sind Mindestgrößen (wie im GUI-Designer-Code der Hilfe),
 * keine festen Größen: sonst werden die Buttons auf 10 Pixel Höhe gedrückt.
 */
class CustomTranslationManagerTest {

    @Test
    void controlsAreNotFixedToTheirMinimumHeight() {
        // The panel is built with null arguments only.
        GuiPanel panel = new CustomTranslationManager(null, false, null, null).showPanel(true);
        // Every direct child must be free to grow above its minimum height.
        for (AbstractGuiControl child : panel.getChildren()) {
            assertFalse(child.isFixedHeight(), child.getName());
        }
    }
}
