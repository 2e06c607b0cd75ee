/*
 * A concrete event type that only hands its sending form to EtkEvent.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;

public class BasicProjectEvent extends EtkEvent {
    public BasicProjectEvent(BaseForm form) {
        super(form);
    }
}
