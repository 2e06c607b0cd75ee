/*
 * Builds a JSON object whose keys are the aliases of the nested output items in a
 * JsonOutConfigRegistry and whose values are those items' own outputs. The definition string and
 * the output both walk the same items in iteration order. A null registry yields {} as the
 * definition and an empty map as the output.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.out.map;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.AbstractJsonOutConfigItem;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.JsonOutConfigRegistry;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Config for a json output map
 */
public class JsonOutMapConfig extends AbstractJsonOutConfigItem {

  public static final String TYPE = "JsonOutMap";

  /**
   * Nested items of any registered type, so maps, lists and fields can be nested to any depth.
   */
  private JsonOutConfigRegistry fields;

  public JsonOutMapConfig() {
    super(TYPE);
  }

  @Override
  public String getJsonDef() {
    final StringBuilder builder = new StringBuilder("{");
    if (fields != null) {
      for (AbstractJsonOutConfigItem field : fields) {
        builder.append("\"").append(field.getAlias()).append("\":").append(field.getJsonDef()).append(",");
      }
      // The trailing comma is only dropped when at least one field was appended; with fields a and
      // b the text is {"a":..,"b":..,} before trimming.
      if (fields.size() > 0) {
        // remove last "comma"
        builder.replace(builder.length() - 1, builder.length(), "");
      }
    }
    builder.append("}");
    return builder.toString();
  }

  @Override
  public Object createOutJson(DataContext dataContext) {
    final Map<String, Object> result = new HashMap<>();
    if (fields != null) {
      for (AbstractJsonOutConfigItem field : fields) {
        // A HashMap keeps no order, and two fields with the same alias leave only the later value.
        result.put(field.getAlias(), field.createOutJson(dataContext));
      }
    }
    return result;
  }

  @Override
  public ConfigItem createEmpty() {
    return new JsonOutMapConfig();
  }

  public JsonOutConfigRegistry getFields() {
    return fields;
  }

  public void setFields(JsonOutConfigRegistry fields) {
    this.fields = fields;
  }

}
