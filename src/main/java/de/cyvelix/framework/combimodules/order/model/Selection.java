package de.cyvelix.framework.combimodules.order.model;

/**
 * Tells which address types are currently taken over (toggle on) in the address panels.
 */
public interface Selection {

    boolean isSelected(AddressType addressType);
}
