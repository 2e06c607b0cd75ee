package de.cyvelix.framework.combimodules.order.model;

public interface OrderAddressesInterface {

    OrderAddress getAddress(int index);

    int size();

    /**
     * Überprüft, ob die Adresse des Typs (Delivery bzw. Bill) die gleichen Informationen beinhaltet wie Buyer
     */
    boolean isEqualToBuyer(AddressType addressType);

}
