package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.util.misc.observer.ObserverEvent;

/**
 * Abstraktes Ereignis welches einen Valid-Status enthalten kann.
 */
public abstract class ValidatableEvent extends EtkEvent {

    /**
     * Starts false. Every validatable event is created with updateState false.
     */
    protected boolean valid;

    protected ValidatableEvent(BaseForm sender) {
        super(sender, false);
    }

    /**
     * Setzt das Valid-Flag; ein bereits gesetztes {@code true} bleibt dabei erhalten.
     *
     * @param IsValid
     */
    public void markValid(boolean IsValid) {
        // The OR means markValid(false) never resets a true flag.
        this.valid |= IsValid;
    }

    /**
     * Liefert den Status des Valid-Flags.
     */
    public boolean isValid() {
        return valid;
    }

    /** Als {@link EtkEvent} gefeuert, damit die Formulare es über ihren Connector (onEvent) erhalten */
    @Override
    protected Class<? extends ObserverEvent> getClassForObserverRegistration() {
        return EtkEvent.class;
    }
}
