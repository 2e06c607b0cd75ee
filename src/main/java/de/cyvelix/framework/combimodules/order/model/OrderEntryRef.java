/*
 * One row of the order: its field model, display cells, price and total values, and a field
 * comparison for sorting. getCached keeps values per key, built by a supplier.
 */
package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.gui.misc.DisplayCell;
import de.cyvelix.util.math.Decimal;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public interface OrderEntryRef {
    OrderFieldAccessInterface getFieldModel();

    boolean isPriceField(int column);

    String getQuantity();

    Map<Integer, DisplayCell> getFieldCells(boolean pinned, boolean withGroup, boolean withPrice);

    List<DisplayCell> getAddDataCells(int index);

    boolean isSelectable();

    String formatPrice(String price);

    String formatTotal(String total);

    default boolean isSameAs(OrderEntryRef other) {
        // By default only the same object counts as the same entry. Implementations can widen this
        // to compare content.
        return this == other;
    }

    List<String> getFieldNames(boolean listedFieldsOnly);

    Decimal getPriceValue();

    Decimal getTotalValue();

    int compareField(OrderEntryRef otherItem, int selectedIndex, String currency, boolean invertSort);

    <T> T getCached(String key, Supplier<T> supplier);
}
