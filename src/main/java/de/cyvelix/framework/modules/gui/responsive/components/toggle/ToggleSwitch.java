/*
 * Adds no behaviour to ToggleSwitchPanel; each constructor hands the initial selected state to the
 * parent constructor.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toggle;

import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;

/**
 * Ein/Aus-Schalter; siehe {@link ToggleSwitchPanel}.
 */
public class ToggleSwitch extends ToggleSwitchPanel {

    /**
     * Creates the switch unselected.
     */
    public ToggleSwitch() {
        super(false);
    }

    public ToggleSwitch(boolean selected) {
        super(selected);
    }
}
