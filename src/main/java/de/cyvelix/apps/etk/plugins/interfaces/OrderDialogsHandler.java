package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;

/**
 * Handler for an order dialog.
 */
public interface OrderDialogsHandler extends OrderDialogsInterface {

    /**
     * Returns if the dialog is active or not.
     *
     * @return {@code true} if the dialog is active.
     */
    boolean isDialogActive();

    /**
     * Is called if the dialog should be opened.
     *
     * @param itemOrNull The item selected for the basket.
     * @param basket     The basket item to add the item to.
     */
    void onDialogAction(BasketItem itemOrNull, OrderBasket basket);

}
