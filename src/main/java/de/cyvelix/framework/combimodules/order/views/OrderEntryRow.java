/*
 * Wraps one order entry reference and turns it into the quantity text and the ordered list of
 * display values that EntryRowPanel lays out row by row.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.modules.gui.misc.DisplayCell;
import de.cyvelix.framework.modules.gui.misc.DisplayValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderEntryRow {

    private final OrderEntryRef entry;

    OrderEntryRow(final OrderEntryRef entry) {
        this.entry = entry;
    }

    String getQuantity() {
        // Appends an x to the quantity, so a quantity of 3 becomes "3x".
        return String.format("%sx", entry.getQuantity());
    }

    OrderEntryRef getEntry() {
        return entry;
    }

    List<DisplayValue> buildValueList(boolean hasNote) {
        List<DisplayValue> children = new ArrayList<>();
        Map<Integer, DisplayCell> cellMap = entry.getFieldCells(true, true, hasNote);
        // Each field cell is followed directly by the additional cells stored under its key, in
        // the map's iteration order.
        for (Map.Entry<Integer, DisplayCell> item : cellMap.entrySet()) {
            children.add(item.getValue());
            List<DisplayCell> cells = entry.getAddDataCells(item.getKey());
            if (!cells.isEmpty()) {
                children.addAll(cells);
            }
        }
        return children;
    }
}
