/*
 * Declares a hook that lists order position events for a given basket, and a validity check that
 * takes no basket argument.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;

import java.util.List;

public interface BasketEventProvider {

    List<OrderPositionEvent> getBasketEvents(OrderBasket orderBasket);

    /**
     * @return - true if basket is valid
     */
    boolean isBasketValid();
}
