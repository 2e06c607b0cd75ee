/*
 * Persists the basket model held in the data context under DataFields.ORDER_KEY as a processing
 * step, saving its order basket first and then its header; it is registered under the type key
 * processingBasketSave.
 */
package de.cyvelix.framework.modules.binding.processing.config.items;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Save a basket.
 */
public class ProcessingBasketSaveConfig extends ProcessingItemConfig {

    public static final String TYPE = "processingBasketSave";

    public ProcessingBasketSaveConfig() {
        super(TYPE);
    }

    @Override
    public void setValue(DataContext ctx, ProcessingContext resolver) {
        // The basket comes from the data context, not from the values of the processing context.
        BasketModel basket = ctx.get(DataFields.ORDER_KEY);
        basket.getOrderBasket().save();
        basket.getHeader().save();
    }

    @Override
    public ConfigItem createEmpty() {
        return new ProcessingBasketSaveConfig();
    }
}
