/*
 * Declares hooks that assign order list items under a string id, reporting success as a boolean,
 * and set a named item value.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.OrderManager;

import java.util.ArrayList;

public interface BasketItemsHandler {

    boolean assignItems(String id, ArrayList<OrderManager.OrderListItem> optionsList);

    void setItemValue(String itemName, String value);
}
