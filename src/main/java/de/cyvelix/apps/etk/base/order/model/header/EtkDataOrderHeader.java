/*
 * Represents one row of table BEST_H, keyed by B_USER and B_SATZID. The order of KEYS matches the
 * argument order that createId reads. getAsId creates an empty id on first access, so it does not
 * hand back null.
 */
package de.cyvelix.apps.etk.base.order.model.header;

import de.cyvelix.apps.etk.base.order.model.ids.OrderId;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataOrderHeader extends EtkDataObject {

    private static final String[] KEYS = new String[]{ "B_USER", "B_SATZID" };

    public EtkDataOrderHeader() {
        super(KEYS);
        tableName = "BEST_H";
    }

    @Override
    public OrderId createId(String... idValues) {
        // idValues[0] is the user and idValues[1] the order id; callers such as
        // OrderHeaderManager.initialize pass them in that order.
        return new OrderId(idValues[0], idValues[1]);
    }

    @Override
    public OrderId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (OrderId)id;
    }
}
