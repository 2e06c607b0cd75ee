/*
 * Event that carries a position index; the no-argument form leaves the index at -1.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.apps.etk.base.project.events.EtkEvent;

public class PositionEvent extends EtkEvent {

    private int index = -1;

    public PositionEvent() {

    }

    public PositionEvent( int index ) {
        this();
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
