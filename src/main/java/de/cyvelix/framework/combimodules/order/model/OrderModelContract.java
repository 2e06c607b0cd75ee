/*
 * Basket-level view: its entries, total quantity, enabled state, currency display and refresh.
 * setValue and save default to doing nothing.
 */
package de.cyvelix.framework.combimodules.order.model;

public interface OrderModelContract {

    OrderEntriesInterface getOrderEntries();

    double getTotalQuantity();

    boolean isEnabled();

    boolean isShowCurrencySymbol();

    String getActualCurrency();

    void refresh();

    default void setValue(OrderEntryRef orderEntryRef, String tableName, String fieldName, String suffix, String value) {
    }

    default void save() {
    }
}
