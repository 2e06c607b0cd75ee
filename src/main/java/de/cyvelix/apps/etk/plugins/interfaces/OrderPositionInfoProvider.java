package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;

/**
 * Plugin hook that supplies additional information for a position of an order basket.
 */
public interface OrderPositionInfoProvider {

    /**
     * Information for one basket position. Without info text the position counts as having no information.
     */
    class PositionInfo {

        /**
         * Kept as given. Null or empty means the position has no information.
         */
        private final String info;

        /**
         * No check is made here; a null info is accepted and returned unchanged by getInfo().
         */
        public PositionInfo(String info) {
            this.info = info;
        }

        public String getInfo() {
            return info;
        }
    }

    /**
     * Returns the information for the given position, or null when this provider has none.
     *
     * @param basket the basket the item belongs to
     * @param item   the basket position
     * @param flag   passed through from the caller
     */
    PositionInfo getPositionInfo(OrderBasket basket, BasketItem item, boolean flag);
}
