package de.cyvelix.framework.modules.interappcom.masterslave.events;

import de.cyvelix.framework.modules.interappcom.SimpleClusterEvent;

/**
 * Event without payload; its only content is the listener type, whose callback takes no arguments.
 */
public class IACRequestButtonsEvent extends SimpleClusterEvent {

    /**
     * Listener für {@link IACRequestButtonsEvent}.
     */
    public interface UpdateButtonsListener {

        /**
         * Wird aufgerufen, wenn die Buttons aktualisiert werden sollen.
         */
        void updateButtons();
    }
}
