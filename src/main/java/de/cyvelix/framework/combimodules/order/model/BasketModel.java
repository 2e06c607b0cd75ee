package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;

import java.util.List;
import java.util.Set;

public interface BasketModel {

    OrderModelContract getOrderData();

    OrderFieldsInterface getFieldsModel();
    OrderAddressesInterface getAddressesModel();

    List<? extends OrderPartyInterface> getHeaders(boolean includeRead);

    Set<CommonOrderPanelTypes> getPanelTypes();

    /**
     * By default there is no custom layout, and supports returns true for every type without
     * consulting getPanelTypes.
     */
    default boolean hasCustomLayout() {
        return false;
    }

    default boolean supports(CommonOrderPanelTypes type) {
        return true;
    }

}
