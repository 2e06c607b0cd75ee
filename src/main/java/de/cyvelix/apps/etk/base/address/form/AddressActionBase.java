/*
 * Base for address actions that commit an edited AddressList back into the order's addresses.
 * finish copies the list's addresses of its own type into the buyer or supplier section of the
 * order (other types copy nothing), then runs the subclass's performAction, saves, and notifies
 * the optional callback.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.framework.combimodules.order.model.AddressType;

import java.util.List;

public abstract class AddressActionBase {

    private AddressList addressContainer = null;
    private OrderAddresses orderAddress = null;
    private AddressChangeCallback callback = null;

    public AddressActionBase(AddressList cont, OrderAddresses order, AddressChangeCallback cb) {
        addressContainer = cont;
        orderAddress = order;
        callback = cb;
    }

    protected void finish() {
        // Eventuell geänderte AddressList in die ggf. eingeschränkte gesamte Adressliste
        // übertragen.
        if (addressContainer.getType().equals(AddressType.BUYER)) {
            orderAddress.getBuyerAddresses().copyFrom(addressContainer.filterByType(AddressType.BUYER));
        } else if (addressContainer.getType().equals(AddressType.SUPPLIER)) {
            orderAddress.getSupplierAddresses().copyFrom(addressContainer.filterByType(AddressType.SUPPLIER));
        }
        // Runs after the copy, so the subclass works on the already updated buyer or supplier
        // addresses.
        performAction();
        orderAddress.saveAddresses();
        // A null callback skips the notification; otherwise it is always called with null and
        // false.
        if (callback != null) {
            callback.addressesChanged(null, false);
        }
    }

    protected abstract void performAction();

    protected List<Address> getAddressList() {
        return addressContainer.getAddresses();
    }

    protected OrderAddresses getOrderAddress() {
        return orderAddress;
    }
}
