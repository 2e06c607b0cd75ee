/*
 * Contract for order forms: access to the order manager, its current order as basket, and an
 * active state.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderManager;

public interface OrderFormAccess extends FormConnector {

    OrderManager getOrderModel();

    Order getBasket();

    boolean isActive();

    void setActive(boolean active);
}
