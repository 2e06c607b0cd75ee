/*
 * Holds the two combo box modes, STANDARD and CHECKBOX, as a nested enum.
 */
package de.cyvelix.framework.modules.gui.controls;

public interface GuiComboBoxMode {
    enum Mode {
        STANDARD, CHECKBOX;
    }
}
