package de.cyvelix.framework.combimodules.order.model;

import java.util.List;

/**
 * One address as the address panel shows it: a named heading, its lines and what the user may do
 * with it. Only supplier and buyer addresses restrict editing and selecting; AddressPanelHelper
 * treats every other type as editable and selectable.
 */
public interface Address {

    AddressType getAddressType();

    /**
     * Heading of the panel (translated by the panel) and the base of its control name.
     */
    String getName();

    /**
     * The text lines of the address, one per line.
     */
    List<String> getLines();

    /**
     * Name of the address this one can be taken over from; the toggle reads "like ..." with it.
     */
    String getValue();

    /**
     * true when the panel offers the toggle that takes the address over from another one.
     */
    boolean hasCheckBox();

    boolean canSelectSupplier();

    boolean canSelectBuyer();

    boolean canEditSupplier();

    boolean canEditBuyer();
}
