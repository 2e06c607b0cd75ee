/*
 * Carries one order position to observers. It holds the values kVari, kVer and kLfdNr, a material
 * number and version, the order origin, the parts list entries and a quantity.
 * RecordOrderEvent.getOrderPosition builds one per record row. After construction the material
 * number and version can be replaced, and a basket item can be attached.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.util.math.Decimal;

/**
 * Ereignis für eine Bestellposition
 */
public class OrderPositionEvent extends EtkEvent {

    /**
     * Package-private, so other classes in this package can read and write these fields directly.
     */
    String kVari;
    String kVer;
    String kLfdNr;
    String matNr;
    String matVer;

    OrderOrigin orderOrigin;
    PartsListEntries mechanic;
    /**
     * Not set by the constructor, so it stays null until setBasketItem is called.
     */
    BasketItem basketItem;
    /**
     * Taken as given. When RecordOrderEvent builds this event, the value comes from the row's
     * K_MENGE field.
     */
    Decimal quantity;

    public OrderPositionEvent(String kVari, String kVer, String kLfdNr, String matNr, String matVer,
                              OrderOrigin orderOrigin, PartsListEntries mechanic, Decimal quantity) {
        this.kVari = kVari;
        this.kVer = kVer;
        this.kLfdNr = kLfdNr;
        this.matNr = matNr;
        this.matVer = matVer;
        this.orderOrigin = orderOrigin;
        this.mechanic = mechanic;
        this.quantity = quantity;
    }

    public String getKVari() {
        return kVari;
    }

    public String getKVer() {
        return kVer;
    }

    public String getKLfdNr() {
        return kLfdNr;
    }

    public String getMatNr() {
        return matNr;
    }

    public void setMatNr(String matNr) {
        this.matNr = matNr;
    }

    public String getMatVer() {
        return matVer;
    }

    public void setMatVer(String matVer) {
        this.matVer = matVer;
    }

    public OrderOrigin getOrderOrigin() {
        return orderOrigin;
    }

    public PartsListEntries getMechanic() {
        return mechanic;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public Decimal getQuantity() {
        return quantity;
    }
}
