package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.Address;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;

/**
 * Receives the user's actions on the address panels of an order view.
 *
 * @param <Model> the order model of the view
 * @param <Entry> the entry type of the order model
 */
public interface ViewController<Model extends OrderModelContract, Entry extends OrderEntryRef> {

    /**
     * The toggle of the address panel was switched; selected true means the address is taken over.
     */
    void onSelectionChanged(Address address, boolean selected);

    /**
     * The user asked to edit the address.
     */
    void onEdit(Address address);

    /**
     * The user asked to pick the address from the selection list.
     */
    void onSelect(Address address);
}
