/*
 * Validatable event from a form that tells listeners, through its mode, which of OPEN or HASEXTNAV
 * applies.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;

public class ExtNavEvent extends ValidatableEvent {

    public enum EventMode {
        OPEN,
        HASEXTNAV
    }

    // was ist passiert
    private EventMode mode;

    public ExtNavEvent(BaseForm sender, EventMode mode) {
        super(sender);
        this.mode = mode;
    }

    public EventMode getMode() {
        return mode;
    }

}
