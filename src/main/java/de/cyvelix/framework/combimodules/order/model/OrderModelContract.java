package de.cyvelix.framework.combimodules.order.model;

public interface OrderModelContract {

    OrderEntriesInterface getOrderEntries();

    double getTotal();

    boolean isLoaded();

    boolean isEditable();

    String getStatus();

    void refresh();

    /**
     * The hooks default to no-ops, so implementations override only what they need.
     */
    default void onEntryChanged(OrderEntryRef entry, String field, String oldValue, String newValue, String quantity) {
    }

    default void onUpdate() {
    }
}
