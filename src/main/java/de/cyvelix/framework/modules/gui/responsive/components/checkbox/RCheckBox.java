package de.cyvelix.framework.modules.gui.responsive.components.checkbox;

/**
 * Responsive Checkbox ohne Text; siehe {@link RCheckbox}.
 */
public class RCheckBox extends RCheckbox {

    public RCheckBox() {
        // Starts unchecked, the same as RCheckBox(false).
        this(false);
    }

    public RCheckBox(boolean selected) {
        super("", selected);
    }
}
