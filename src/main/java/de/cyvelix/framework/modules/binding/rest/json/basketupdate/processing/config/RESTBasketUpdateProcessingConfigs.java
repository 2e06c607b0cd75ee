/*
 * Lists the processing step types a basket update process may contain. The static block maps each
 * type name to a factory that creates that step's config. getItemFactories returns this same map
 * from every instance. The two JSON steps come from the rest.json.process package and the other
 * five from the general processing items.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.processing.config;

import de.cyvelix.framework.modules.binding.processing.config.ProcessingConfigs;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.binding.processing.config.items.ProcessingBasketSaveConfig;
import de.cyvelix.framework.modules.binding.processing.config.items.ProcessingDialogConfig;
import de.cyvelix.framework.modules.binding.processing.config.items.ProcessingLogConfig;
import de.cyvelix.framework.modules.binding.processing.config.items.ProcessingRefreshBasketConfig;
import de.cyvelix.framework.modules.binding.processing.config.items.ProcessingSimpleConditionConfig;
import de.cyvelix.framework.modules.binding.rest.json.process.JsonProcessExecute;
import de.cyvelix.framework.modules.binding.rest.json.process.JsonProcessingExport;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;

import java.util.HashMap;
import java.util.Map;

public class RESTBasketUpdateProcessingConfigs extends ProcessingConfigs {

    /**
     * Filled once when the class loads; each key is also passed as the name argument of
     * createFactory, so the two are written the same way.
     */
    protected static final Map<String, ItemFactory<? extends ProcessingItemConfig>> FACTORIES = new HashMap<>();

    static {
        FACTORIES.put("processingSimpleCondition", createFactory("processingSimpleCondition", ProcessingSimpleConditionConfig::new));
        FACTORIES.put("processingRefreshBasket", createFactory("processingRefreshBasket", ProcessingRefreshBasketConfig::new));
        FACTORIES.put("processingBasketSave", createFactory("processingBasketSave", ProcessingBasketSaveConfig::new));
        FACTORIES.put("processingUserDialog", createFactory("processingUserDialog", ProcessingDialogConfig::new));
        FACTORIES.put("processingLog", createFactory("processingLog", ProcessingLogConfig::new));
        FACTORIES.put("jsonProcessExecute", createFactory("jsonProcessExecute", JsonProcessExecute::new));
        FACTORIES.put("jsonProcessingExport", createFactory("jsonProcessingExport", JsonProcessingExport::new));
    }

    @Override
    public Map<String, ItemFactory<? extends ProcessingItemConfig>> getItemFactories() {
        // Returns the shared static map itself, not a per-instance copy.
        return FACTORIES;
    }

}
