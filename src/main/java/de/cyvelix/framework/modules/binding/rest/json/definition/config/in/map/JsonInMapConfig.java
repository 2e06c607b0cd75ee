/*
 * Describes an incoming JSON object as a set of named child items. processInJson requires a Map
 * and dispatches each configured field to its own item, using the field's alias as the key.
 * Because the children can themselves be maps or lists, nested structures are handled recursively.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.in.map;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.AbstractJsonInConfigItem;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.JsonInConfigList;
import de.cyvelix.framework.modules.config.defaultconfig.typed.TypedConfigItem;

import java.util.Map;

public class JsonInMapConfig extends AbstractJsonInConfigItem {

    public static final String TYPE = "JsonInMap";

    private JsonInConfigList fields;

    public JsonInMapConfig() {
        super(TYPE);
    }

    @Override
    public String getJsonDef() {
        // Each field adds "alias":def followed by a comma, and the trailing comma is cut once at
        // the end. Fields a and b give {"a":..,"b":..}, while null or empty fields give {}.
        StringBuilder result = new StringBuilder("{");
        if (fields != null) {
            for (AbstractJsonInConfigItem field : fields) {
                result.append("\"").append(field.getAlias()).append("\":").append(field.getJsonDef()).append(",");
            }
            if (fields.size() > 0) {
                result.replace(result.length()-1, result.length(), "");
            }
        }
        return result.append("}").toString();
    }

    @Override
    public void processInJson(DataContext dataContext, Object json) {
        if (json instanceof Map<?, ?>) {
            Map<?, ?> jsonMap = (Map<?, ?>) json;

            for (AbstractJsonInConfigItem field : fields) {
                // A key absent from the map still reaches the child item, which receives null as
                // its value.
                Object jsonVal = jsonMap.get(field.getAlias());
                field.processInJson(dataContext, jsonVal);
            }

        } else {
            // Any non-Map value, including null, is rejected with an exception.
            throw new IllegalArgumentException("Given parameter does not implement the Map interface");
        }
    }

    @Override
    public TypedConfigItem createEmpty() {
        return new JsonInMapConfig();
    }

    public JsonInConfigList getFields() {
        return fields;
    }

    public void setFields(JsonInConfigList fields) {
        this.fields = fields;
    }
}
