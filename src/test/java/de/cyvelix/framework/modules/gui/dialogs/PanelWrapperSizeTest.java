package de.cyvelix.framework.modules.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.AppSettings;

import org.junit.jupiter.api.Test;

/**
 * A dialog grows to the minimum width of its panel when shown ("Rolle hinzufügen" asks for 1260 px and opened at the
 * window's default 800 px, its fields past the right edge and its OK under the panel).
 */
class PanelWrapperSizeTest {

    @Test
    void theDialogGrowsToItsPanelsMinimumWidth() {
        GuiPanel panel = new GuiPanel();
        panel.setMinimumWidth(1260);
        // Both overrides are stubs: the test only shows the dialog and reads its width.
        GuiWindowForPanelWrapper dialog = new GuiWindowForPanelWrapper(panel, "!!Rolle hinzufügen", false) {
            @Override
            protected boolean confirmOk() {
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };

        // productPrefix is static and shared with other tests, so it is restored in finally even
        // when showing throws.
        String prefix = AppSettings.productPrefix;
        AppSettings.productPrefix = "j2ee";
        try {
            dialog.setVisible(true);
        } finally {
            AppSettings.productPrefix = prefix;
        }

        // The message carries the actual width, e.g. 800 if the dialog kept the window's default.
        assertTrue(dialog.getWidth() >= 1260, "width " + dialog.getWidth());
    }
}
