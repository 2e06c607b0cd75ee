package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.Map;

/**
 * Handles the form setup, check and apply of addresses
 */
public interface AddressFormHandler {

    /**
     * Initializes the form with the suppliers or receivers data
     *
     * @param project
     * @param order
     * @param form
     * @param isSupplier
     */
    void initForm(EtkProject project, Order order, EditEntryList form, final boolean isSupplier);

    /**
     * Checks the necessary fields
     *
     * @param isSupplier
     * @param controlMap
     * @return
     */
    boolean checkFields(boolean isSupplier, Map<AddressFieldTyp, AbstractGuiControl> controlMap);

    /**
     * Applies the given addressField
     *
     * @param addressFieldOrNull
     * @param applyAddress
     * @param isSupplier
     * @return
     */
    boolean applyAddress(AddressField addressFieldOrNull, boolean applyAddress, boolean isSupplier);
}
