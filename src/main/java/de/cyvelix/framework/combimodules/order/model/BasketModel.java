package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;

import java.util.List;
import java.util.Set;

public interface BasketModel {

    OrderModelContract getOrderBasket();

    OrderFieldsInterface getHeader();
    OrderAddressesInterface getAddressesModel();

    List<? extends OrderPartyInterface> getHeaders(boolean includeRead);

    Set<CommonOrderPanelTypes> getSelectedAddresses();

    /**
     * By default there is no custom layout, and supports returns true for every type without
     * consulting getSelectedAddresses.
     */
    default boolean hasCustomLayout() {
        return false;
    }

    default boolean supports(CommonOrderPanelTypes type) {
        return true;
    }

}
