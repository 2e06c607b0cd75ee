package de.cyvelix.apps.etk.plugins.interfaces.buttons;

import de.cyvelix.apps.etk.base.project.events.EtkEvent;

/**
 * Event, das gefeuert wird, um den Wert eines Controls (z.B. eines {@link TextFieldItem}) zu setzen. Das Control wird
 * über seinen Alias gefunden.
 */
public class ControlValueEvent extends EtkEvent {

    /**
     * The alias selects the control that receives value. Both are fixed once the event is created.
     */
    private final String alias;
    private final String value;

    public ControlValueEvent(String alias, String value) {
        this.alias = alias;
        this.value = value;
    }

    public String getAlias() {
        return alias;
    }

    public String getValue() {
        return value;
    }
}
