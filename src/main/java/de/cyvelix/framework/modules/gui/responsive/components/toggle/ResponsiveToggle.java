/*
 * Thin subclass of ToggleSwitchPanel whose two constructors only forward the initial on/off state
 * to the parent.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toggle;

import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;

/**
 * Responsive Ein/Aus-Schalter; siehe {@link ToggleSwitchPanel}.
 */
public class ResponsiveToggle extends ToggleSwitchPanel {

    /**
     * Default state is off.
     */
    public ResponsiveToggle() {
        super(false);
    }

    public ResponsiveToggle(boolean selected) {
        super(selected);
    }
}
