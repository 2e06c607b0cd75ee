package de.cyvelix.framework.modules.gui.responsive.components.checkbox;

/**
 * Responsive Checkbox ohne Text; siehe {@link RCheckbox}.
 */
public class ResponsiveCheckbox extends RCheckbox {

    public ResponsiveCheckbox() {
        // Starts unchecked, the same as ResponsiveCheckbox(false).
        this(false);
    }

    public ResponsiveCheckbox(boolean selected) {
        super("", selected);
    }
}
