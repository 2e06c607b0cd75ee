/*
 * Single-part ID of type "StockItem" holding one stock ID, which getStockId reads from the
 * inherited id array at the STOCKID ordinal, index 0.
 */
package de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class StockItemId extends IdWithType {

    public static String TYPE = "StockItem";


    private enum INDEX {
        STOCKID
    }

    public StockItemId(String stockId) {
        super(TYPE, stockId);
    }

    public String getStockId() {
        return id[INDEX.STOCKID.ordinal()];
    }
}
