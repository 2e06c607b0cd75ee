/*
 * Control event that carries a config path; VariableMultiConfigOption fires it after a changed
 * multi-config selection.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig2;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

public class VariableMultiConfigEvent extends ControlEvent {

    private final String path;

    public VariableMultiConfigEvent(AbstractGuiControl control, String path) {
        // Uses a fixed event name and null as the second argument.
        super(control, null, "VariableMultiConfigEvent");
        this.path = path;
    }
}
