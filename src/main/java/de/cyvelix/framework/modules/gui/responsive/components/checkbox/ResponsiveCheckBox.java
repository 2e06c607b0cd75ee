package de.cyvelix.framework.modules.gui.responsive.components.checkbox;

/**
 * Responsive Checkbox ohne Text; siehe {@link RCheckbox}.
 */
public class ResponsiveCheckBox extends RCheckbox {

    public ResponsiveCheckBox() {
        this(false);
    }

    public ResponsiveCheckBox(boolean selected) {
        super("", selected);
    }
}
