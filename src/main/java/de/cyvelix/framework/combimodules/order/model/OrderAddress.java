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


    default boolean containsText(String text) {
        // Case-insensitive substring search over the address lines. The text must be non-null, and
        // an empty text matches any address with at least one line.
        return this.getLines().stream().anyMatch(l -> l.toLowerCase().contains(text.toLowerCase()));
    }
}
