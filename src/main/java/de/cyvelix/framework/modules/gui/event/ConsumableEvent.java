package de.cyvelix.framework.modules.gui.event;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.Map;

/**
 * An event whose handlers can stop further propagation. Once consumed, it cannot be un-consumed.
 */
public class ConsumableEvent extends ControlEvent {

    /**
     * Starts as true, so a new event is never consumed until restrictPropagation(false) is called.
     */
    private boolean propagating = true;

    /**
     * Konstruktor
     *
     * @param control     das Control, das das Event erzeugt hat
     * @param controlName der Name des Controls; bei {@code null} wird die eindeutige ID von {@code control} verwendet
     * @param type        der Typ des Events
     * @param attributes  weitere Informationen über das Event
     */
    public ConsumableEvent(AbstractGuiControl control, String controlName, String type, Map<String, Object> attributes) {
        super(control, controlName, type, attributes);
    }

    /**
     * Konstruktor
     *
     * @param control       das Control, das das Event erzeugt hat
     * @param controlName   der Name des Controls; bei {@code null} wird die eindeutige ID von {@code control} verwendet
     * @param type          der Typ des Events
     * @param attributeName der Name des Attributs, das die weitere Informationen enthält
     * @param value         der Wert des Attributs
     */
    public ConsumableEvent(AbstractGuiControl control, String controlName, String type, String attributeName, Object value) {
        super(control, controlName, type, attributeName, value);
    }

    /**
     * Konstruktor
     *
     * @param control     das Control, das das Event erzeugt hat
     * @param controlName der Name des Controls; bei {@code null} wird die eindeutige ID von {@code control} verwendet
     * @param type        der Typ des Events
     */
    public ConsumableEvent(AbstractGuiControl control, String controlName, String type) {
        super(control, controlName, type);
    }

    /**
     * Konstruktor für Events ohne zugehöriges Control
     *
     * @param type der Typ des Events
     */
    public ConsumableEvent(String type) {
        super(type);
    }

    /**
     * Mit diesem Methode lässt sich steuern, ob das {@link ConsumableEvent} weiter propagiert werden darf.
     *
     * @param propagate {@code false} unterbindet die weitere Propagierung dauerhaft
     */
    public void restrictPropagation(boolean propagate) {
        // The flag is ANDed, so it can only change from true to false. For example, calling false
        // and then true still leaves the event consumed.
        this.propagating = propagating & propagate;
    }

    /**
     * Gibt zurück, ob das Event nicht mehr weiter propagiert werden darf.
     */
    public boolean isConsumed() {
        // This is simply the inverse of the propagation flag, so it reports true once any caller
        // has restricted propagation.
        return !propagating;
    }
}
