/*
 * Maps a BEST_H row, keyed by user and record id, onto an OrderId for loading order addresses.
 */
package de.cyvelix.apps.etk.base.order.model.address;

import de.cyvelix.apps.etk.base.order.model.ids.OrderId;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.db.DBActionOrigin;

/**
 * Datenobjekt für Order-Adressen
 */
public class EtkDataOrderAddress extends EtkDataObject {

    private static final String[] KEYS = new String[]{ "B_USER", "B_SATZID" };

    public EtkDataOrderAddress() {
        super(KEYS);
        tableName = "BEST_H";
    }

    @Override
    public OrderId createId(String... idValues) {
        // Values follow the KEYS order: user first, record id second.
        return new OrderId(idValues[0], idValues[1]);
    }

    @Override
    public OrderId getAsId() {
        // An object that has no id yet gets an empty one first.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (OrderId)id;
    }
}
