package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;

/**
 * Interface for providing hooks for the {@link BasketModel} model class.
 */
public interface OrderModelHook<AL extends OrderAddressesInterface> {

    /**
     * Adjust the given {@link OrderAddressesInterface} (the address model of the order).
     *
     * @param basketModel model in which this entry is used
     * @param entry       entry to adjust
     * @return adjusted entry, the given entry by default
     */
    default AL adjustModel(BasketModel basketModel, AL entry) {
        // By default the entry comes back unchanged, so implementations adjust only when needed
        // and may return a different instance.
        return entry;
    }
}
