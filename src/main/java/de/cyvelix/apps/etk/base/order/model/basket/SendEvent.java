/*
 * Event that carries a send state and a message, both set at construction and only readable
 * afterwards.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.apps.etk.base.project.events.EtkEvent;

public class SendEvent extends EtkEvent {

    private SendState sendState;
    private String message;

    public SendEvent(SendState sendState, String message) {
        this.sendState = sendState;
        this.message = message;
    }

    public SendState getSendState() {
        return sendState;
    }

    public String getMessage() {
        return message;
    }
}
