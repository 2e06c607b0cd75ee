/*
 * Marks where a basket entry came from, mapping each origin to the label it is stored under and
 * back again. A label that is not recognised maps to UNKNOWN.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

public enum OrderOrigin {
    UNKNOWN("Unknown"), // 0
    CATALOG("Catalog"), // 1
    SUBST("Subst"),     // 2
    EDOKU("Edoku"),     // 3
    MANUAL("Manual"),   // 4
    PLUGIN("Plugin");   // 5


    private String label;

    OrderOrigin(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static String labelOf(OrderOrigin basketItemOrigin) {
        return basketItemOrigin.getLabel();
    }

    /**
     * Matching is exact and case-sensitive, so "catalog" yields UNKNOWN.
     */
    public static OrderOrigin fromLabel(String label) {
        for (OrderOrigin origin : OrderOrigin.values()) {
            if (origin.getLabel().equals(label)) {
                return origin;
            }
        }
        return OrderOrigin.UNKNOWN;
    }


}
