/*
 * Bundles a record list with an order origin and parts list entries, and turns a single row into
 * an OrderPositionEvent on demand. getOrderPosition reads the row's K_VARI, K_VER, K_LFDNR,
 * K_MATNR, K_MVER and K_MENGE fields, so every record it is called on must have them.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.util.math.Decimal;

public class RecordOrderEvent extends EtkEvent {

    EtkRecordList records;
    OrderOrigin orderOrigin;
    PartsListEntries mechanic;

    public RecordOrderEvent(EtkRecordList records, OrderOrigin orderOrigin, PartsListEntries mechanic) {
        this.records = records;
        this.orderOrigin = orderOrigin;
        this.mechanic = mechanic;
    }

    public EtkRecordList getRecord() {
        return records;
    }

    /**
     * Builds a new event on each call. row goes straight to records.get, and the origin and
     * mechanic objects are shared with this event.
     */
    public OrderPositionEvent getOrderPosition(int row) {
        EtkRecord record = records.get(row);
        // Only the quantity is converted: K_MENGE is read as a number and wrapped in a Decimal,
        // while the other fields are taken as strings.
        return new OrderPositionEvent(record.getField("K_VARI").getAsString(),
                                      record.getField("K_VER").getAsString(),
                                      record.getField("K_LFDNR").getAsString(),
                                      record.getField("K_MATNR").getAsString(),
                                      record.getField("K_MVER").getAsString(),
                                      orderOrigin,
                                      mechanic, new Decimal(record.getField("K_MENGE").getAsNumber()));
    }

    public OrderOrigin getOrderOrigin() {
        return orderOrigin;
    }
}
