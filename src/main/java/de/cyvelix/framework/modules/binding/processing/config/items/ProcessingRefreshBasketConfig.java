/*
 * Refreshes the order basket of the basket model stored in the data context under
 * DataFields.ORDER_KEY, as a processing step with the type key processingRefreshBasket.
 */
package de.cyvelix.framework.modules.binding.processing.config.items;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Refresh a specific basket.
 */
public class ProcessingRefreshBasketConfig extends ProcessingItemConfig {

    public static final String TYPE = "processingRefreshBasket";

    public ProcessingRefreshBasketConfig() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new ProcessingRefreshBasketConfig();
    }

    @Override
    public void setValue(DataContext ctx, ProcessingContext resolver) {
        // Only the order basket is refreshed; unlike the save step, this step does not touch the
        // header object.
        ctx.get(DataFields.ORDER_KEY).getOrderBasket().refresh();
    }
}
