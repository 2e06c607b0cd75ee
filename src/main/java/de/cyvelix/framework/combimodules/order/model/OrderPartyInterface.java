/*
 * Gives a party's address type and its position in the sort order.
 */
package de.cyvelix.framework.combimodules.order.model;

public interface OrderPartyInterface {
    AddressType getPartyType();

    int getSortOrder();
}
