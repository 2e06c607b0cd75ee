/*
 * Processing step that feeds the stored REST response through the JSON definition, so it must run
 * after a step such as JsonProcessExecute has put JSON_RESPONSE into the data context.
 */
package de.cyvelix.framework.modules.binding.rest.json.process;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.binding.rest.json.JsonKey;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Verarbeitet die JSON-Antwort anhand der JSON-Konfiguration.
 */
public class JsonProcessingExport extends ProcessingItemConfig {

    public static final String TYPE = "jsonProcessingExport";

    public JsonProcessingExport() {
        super(TYPE);
    }

    @Override
    public void setValue(DataContext dataContext, ProcessingContext processingContext) {
        final JsonDefinitionConfig tableInOqutConfig = dataContext.get(JsonKey.JSON_CONFIG);
        // The definition itself decides how the response fields are written back; this step only
        // supplies the context and the response.
        tableInOqutConfig.processInJson(dataContext, dataContext.get(JsonKey.JSON_RESPONSE));
    }

    @Override
    public ConfigItem createEmpty() {
        return new JsonProcessingExport();
    }
}
