package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.order.CommonOrderButtonConst;

import java.util.List;

/**
 * Lists the order button types this provider contributes.
 */
public interface OrderButtonTypeProvider {

    /**
     * Returns a list of {@link CommonOrderButtonConst.CommonOrderButtonType} of this provider
     *
     * @return
     */
    List<CommonOrderButtonConst.CommonOrderButtonType> getOrderButtonTypes();
}
