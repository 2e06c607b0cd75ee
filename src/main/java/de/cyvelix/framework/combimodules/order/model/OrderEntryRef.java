package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.gui.misc.TextItem;
import de.cyvelix.util.math.Decimal;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public interface OrderEntryRef {
    OrderFieldAccessInterface getFieldSource();

    boolean isFieldEditable(int column);

    String getQuantity();

    Map<Integer, TextItem> buildCellMap(boolean isSummary, boolean isEditOn, boolean isSelected);

    List<TextItem> getCells(int columnCount);

    boolean isSelectable();

    String translate(String raw);

    String normalize(String value);

    default boolean isSameEntry(OrderEntryRef other) {
        // By default, two refs are the same entry only if they are the same object. Override this
        // when separate instances can stand for one entry.
        return this == other;
    }

    List<String> getColumnNames(boolean isSummary);

    Decimal getMargin();

    Decimal getPadding();

    int findPosition(OrderEntryRef other, int i, String newValue, boolean isSelected);

    <T> T getOrCompute(String key, Supplier<T> supplier);
}
