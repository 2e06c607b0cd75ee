package de.cyvelix.framework.combimodules.order.model;

public interface OrderAddressesInterface {

    OrderAddress getAddress(int index);

    int size();

    /**
     * Lets callers test for an address type without iterating through the indexes.
     */
    boolean hasAddressType(AddressType addressType);

}
