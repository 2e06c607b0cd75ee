package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;

/**
 * Processes basket items once isProcessable reports they can be processed.
 */
public interface BasketItemProcessor {

    /**
     * Specifies if the basket item is processable.
     *
     * @return
     */
    boolean isProcessable();

    /**
     * Processes the given item.
     *
     * @param item
     */
    void processItem(OrderBasket item);

}
