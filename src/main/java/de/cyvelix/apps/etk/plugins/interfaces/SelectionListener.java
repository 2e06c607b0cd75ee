package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Notified at the start and end of a selection process, in that order.
 */
public interface SelectionListener {

    /**
     * Called on begin of a selection process.
     */
    void onSelectionStart();

    /**
     * Called on end of a selection process.
     */
    void onSelectionEnd();

}
