/*
 * Lets an order form receive extra action items, buttons and order items. Only getActionItems is
 * required; the defaults report the extension as enabled and not customized and give empty lists.
 */
package de.cyvelix.apps.etk.plugins.interfaces.buttons;

import de.cyvelix.apps.etk.base.order.form.AbstractOrderForm;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

import java.util.ArrayList;
import java.util.List;

public interface OrderFormExtension {
    default boolean isEnabled() {
        return true;
    }

    List<ActionItem> getActionItems(OrderManager dealer);

    /**
     * Returns a new empty ArrayList on each call, so the caller may add to the result without
     * affecting later calls.
     */
    default List<AbstractOrderForm.EnumOrderButtons> getButtons() {
        return new ArrayList<>();
    }

    default boolean isCustomized() {
        return false;
    }

    /**
     * The default ignores both the order and the legacyMode flag and returns a new empty list.
     */
    default List<ButtonItem> getOrderItems(Order order, boolean legacyMode) {
        return new ArrayList<>();
    }
}
