package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.util.math.Decimal;

/**
 * Plugin hook for the status of a basket item.
 */
public interface BasketStatusHandler {

    /**
     * Return state for current item
     *
     * @param basketItem
     * @return
     */
    default Decimal getStatus(BasketItem basketItem, EditEntryList editEntryList) {
        // Decimal.ZERO is the default status.
        return Decimal.ZERO;
    }

    /**
     * Called when the status of an item changes
     *
     * @param basketItem
     */
    default void onStatusChanged(BasketItem basketItem, EditEntryList editEntryList) {

    }

    /**
     * Specifies if the status of basket items is handled by this plugin
     *
     * @return
     */
    boolean isStatusEnabled();
}
