/*
 * Composite ID of type "InventoryDataId" built from five strings (stock ID, pos, matnr, matver and
 * status), which the getters read back from the inherited id array.
 */
package de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class InventoryDataId extends IdWithType {

    public static String TYPE = "InventoryDataId";

    /**
     * Each constant's ordinal is the array index of its part, so the constant order must match the
     * argument order passed to super in the constructor.
     */
    private enum INDEX {
        STOCKID,
        POS,
        MATNR,
        MATVER,
        STATUS
    }

    public InventoryDataId(String stockId, String pos, String matnr, String matver, String status) {
        super(TYPE, stockId, pos, matnr, matver, status);
    }

    public String getStockid() {
        return id[INDEX.STOCKID.ordinal()];
    }

    public String getPos() {
        return id[INDEX.POS.ordinal()];
    }

    public String getMatnr() {
        return id[INDEX.MATNR.ordinal()];
    }

    public String getMatver() {
        return id[INDEX.MATVER.ordinal()];
    }

    public String getStatus() {
        return id[INDEX.STATUS.ordinal()];
    }
}
