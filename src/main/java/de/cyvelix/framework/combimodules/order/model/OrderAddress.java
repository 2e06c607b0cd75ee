/*
 * Describes an order address: its text lines, notes, type, country, phone and status flags, plus
 * copying from another address. containsText searches the lines without regard to case.
 */
package de.cyvelix.framework.combimodules.order.model;

import java.util.List;

public interface OrderAddress {

    List<String> getLines();

    List<String> getNotes();

    AddressType getAddressType();

    String getCountry();

    boolean isPrimary();

    boolean isBilling();

    boolean isDefault();

    boolean isActive();

    boolean isVerified();

    boolean isHidden();

    String getPhone();

    boolean isReadOnly();

    void copyFrom(final OrderAddress other);

    /**
     * true when the panel offers the toggle that takes the address over from another one.
     */
    boolean hasCheckBox();

    boolean canSelectSupplier();

    boolean canSelectBuyer();


    default boolean containsText(String text) {
        // Substring match on each line after lowercasing both sides. An empty text matches any
        // address with at least one line, and an address without lines never matches. A null text
        // throws.
        return this.getLines().stream().anyMatch(l -> l.toLowerCase().contains(text.toLowerCase()));
    }
}
