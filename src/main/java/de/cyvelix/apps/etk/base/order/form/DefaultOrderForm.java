/*
 * Form connector that builds one OrderManager from the connector's project at construction and
 * keeps it for the form's lifetime. The basket it reports is that manager's current order. An
 * active flag, true at start, is kept for callers to switch.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderManager;

public class DefaultOrderForm extends AbstractFormConnector implements OrderFormAccess {

    private OrderManager orderModel;
    private boolean active = true;

    public DefaultOrderForm(FormConnector connector) {
        super(connector);
        // Created once, so every getBasket call reads from this same manager.
        this.orderModel = new OrderManager(getProject());
    }

    @Override
    public OrderManager getOrderModel() {
        return orderModel;
    }

    @Override
    public Order getBasket() {
        return getOrderModel().getOrder();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
