package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.BasketTypeEnum;

/**
 * Reports the basket type this provider handles.
 */
public interface BasketTypeProvider {

    /**
     * Returns the basket type for this provider.
     *
     * @return
     */
    BasketTypeEnum getBasketType();

}
