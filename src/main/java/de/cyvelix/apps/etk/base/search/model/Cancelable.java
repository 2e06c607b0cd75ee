package de.cyvelix.apps.etk.base.search.model;

/**
 * Lets long searches be polled for cancellation.
 */
public interface Cancelable {

    /**
     * Gibt zurück, ob die Berechnung abgebrochen wurde oder nicht
     */
    boolean isCanceled();
}
