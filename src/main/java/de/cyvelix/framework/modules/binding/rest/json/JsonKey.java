/*
 * Typed keys for the data context: one carries the JSON definition in use, the other the
 * deserialized REST response.
 */
package de.cyvelix.framework.modules.binding.rest.json;

import de.cyvelix.framework.modules.binding.data.context.DataKey;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;

/**
 * Keys für den Zugriff auf den Context.
 */
public class JsonKey<T> extends DataKey<T> {

    public static final DataKey<JsonDefinitionConfig> JSON_CONFIG = new JsonKey<>("jsonConfig", JsonDefinitionConfig.class);
    public static final DataKey<Object> JSON_RESPONSE = new JsonKey<>("jsonResponse", Object.class);

    /**
     * Protected, so new keys come only from subclasses or this package.
     */
    protected JsonKey(String name, Class<T> clazz) {
        super(name, clazz);
    }
}
