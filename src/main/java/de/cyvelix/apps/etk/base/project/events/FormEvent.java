/*
 * Event bound to a sending form, with updateState true through EtkEvent(BaseForm).
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;

/**
 * Basisklasse für Formular-spezifische Ereignisse
 */
public class FormEvent extends EtkEvent {

    public FormEvent(BaseForm sender) {
        super(sender);
    }
}
