package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;

/**
 * Derives a display name for a basket item.
 */
public interface BasketItemNamer {

    /**
     * Returns the basket item name based on the basket item.
     *
     * @param item
     * @return
     */
    String getBasketItemName(OrderBasket item);

}
