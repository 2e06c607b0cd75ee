package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Supplies a titled control and applies its value to a basket item of an order using a factor.
 */
public interface OrderItemHandler {

    /**
     * Returns the title of the basket item handler.
     *
     * @return
     */
    String getItemTitle();

    /**
     * Applies the value to the basket item.
     *
     * @param order
     * @param item
     * @param control
     * @param factor
     */
    void applyItem(Order order, BasketItem item, AbstractGuiControl control, double factor);

    /**
     * Returns the control needed for the option
     *
     * @return
     */
    AbstractGuiControl getItemControl();

}
