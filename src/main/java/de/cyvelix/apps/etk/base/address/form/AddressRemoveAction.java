/*
 * Action that removes one address from the list and commits the change through finish;
 * performAction then refreshes and reloads the order's addresses of that address's type.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;

public class AddressRemoveAction extends AddressActionBase implements Runnable {

    private Address address = null;

    public AddressRemoveAction(AddressList addressContainer, OrderAddresses orderAddress,
                               Address address, AddressChangeCallback callback) {
        super(addressContainer, orderAddress, callback);
        this.address = address;
    }

    @Override
    public void run() {
        // Removed before finish, so the copy into the order no longer contains it.
        getAddressList().remove(address);
        finish();
    }

    @Override
    protected void performAction() {
        // Deleting the favourite clears every order address of its type and saves before
        // refreshing.
        if (address.isFavourite()) {
            getOrderAddress().getAllAddresses().getByType(address.getType()).clear();
            getOrderAddress().saveAddresses();
        }
        getOrderAddress().refreshAddressOf(address.getType());
        getOrderAddress().reloadAll();
    }
}
