package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.framework.combimodules.order.model.AddressType;

/**
 * Supplies an address model with its title, editable and valid state, and the field that skips its
 * address data.
 */
public interface AddressDataProvider {

    /**
     * Returns if the address supplied by this provider is currently editable
     *
     * @return
     */
    boolean isAddressEditable();

    /**
     * Returns if the address supplied by this provider is currently a valid address
     *
     * @return
     */
    boolean isAddressValid();

    /**
     * Returns the title of the address supplied by this provider
     *
     * @return
     */
    String getAddressTitle();

    /**
     * Returns the field where the address of this provider should be excluded
     *
     * @return
     */
    String getSkipAddressDataField();

    /**
     * Returns the address supplied by this provider
     *
     * @param addressFieldType
     * @return
     */
    Address getAddressModel(AddressType addressFieldType);

}
