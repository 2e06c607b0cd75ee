/*
 * Identifies an order by user and record id, kept in the inherited id array in the order USER,
 * SATZID; each getter reads its slot by enum ordinal.
 */
package de.cyvelix.apps.etk.base.order.model.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class OrderId extends IdWithType {

    /**
     * Typ dieser ID
     */
    public static String TYPE = "OrderId";

    private enum INDEX {
        USER, SATZID
    }

    public OrderId(String user, String satzId) {
        super(TYPE, new String[]{ user, satzId });
    }

    public String getUser() {
        return id[INDEX.USER.ordinal()];
    }

    public String getSatzId() {
        return id[INDEX.SATZID.ordinal()];
    }
}
