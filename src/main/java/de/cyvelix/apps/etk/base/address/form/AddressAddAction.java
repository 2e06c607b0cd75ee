/*
 * Action run after an address is added. run calls finish, whose performAction reloads the order's
 * addresses of the container's type unless skipAddressType is set, then calls copySupplierAndBuyer
 * and saves.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.framework.combimodules.order.model.AddressType;

public class AddressAddAction extends AddressActionBase implements Runnable {

    AddressType addressType = null;
    boolean skipAddressType = false;

    public AddressAddAction(AddressList addressContainer, OrderAddresses orderAddress,
                            AddressChangeCallback callback, boolean skipAddressType) {
        super(addressContainer, orderAddress, callback);
        // The type is read once from the container at construction and not again later.
        this.addressType = addressContainer.getType();
        this.skipAddressType = skipAddressType;
    }

    @Override
    protected void performAction() {
        if (!skipAddressType) {
            getOrderAddress().reloadAddressesOf(addressType);
        }
        getOrderAddress().copySupplierAndBuyer();
        getOrderAddress().saveAddresses();
    }

    @Override
    public void run() {
        finish();
    }
}
