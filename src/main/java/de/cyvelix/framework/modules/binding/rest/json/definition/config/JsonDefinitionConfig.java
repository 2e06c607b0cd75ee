/*
 * Holds one named JSON binding definition made of a description, an outbound item and an inbound
 * item. The outbound item builds JSON from a DataContext, and the inbound item writes received
 * JSON into one. read loads all three from sub-paths under the given XML path, and write stores
 * them back under the same sub-paths. createOutJson and processInJson only delegate, so read or
 * the setters must have supplied the matching item first.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.AbstractJsonInConfigItem;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.JsonInConfigList;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.AbstractJsonOutConfigItem;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.JsonOutConfigRegistry;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.typed.ItemLoader;

public class JsonDefinitionConfig extends ConfigItem {

    public static final String XML_SUB_PATH_DESCRIPTION = "/description";
    public static final String XML_SUB_PATH_JSON_OUT = "/jsonOut";
    public static final String XML_SUB_PATH_JSON_IN = "/jsonIn";

    private String description;
    private AbstractJsonOutConfigItem jsonOut;
    private AbstractJsonInConfigItem jsonIn;

    public Object createOutJson(DataContext dataContext) {
        return jsonOut.createOutJson(dataContext);
    }

    public void processInJson(DataContext dataContext, Object json) {
        jsonIn.processInJson(dataContext, json);
    }

    @Override
    public void read(ConfigBase theXmlConfig, String thePath) {
        // A missing description element reads as an empty string.
        description = theXmlConfig.getString(thePath + XML_SUB_PATH_DESCRIPTION, "");
        // ItemLoader builds each side from a collection that knows the item types allowed there:
        // the out registry for jsonOut and the in list for jsonIn.
        jsonOut = ItemLoader.load(theXmlConfig, thePath + XML_SUB_PATH_JSON_OUT, new JsonOutConfigRegistry());
        jsonIn = ItemLoader.load(theXmlConfig, thePath + XML_SUB_PATH_JSON_IN, new JsonInConfigList());
    }

    @Override
    public void write(ConfigBase theXmlConfig, String thePath) {
        theXmlConfig.setString(thePath + XML_SUB_PATH_DESCRIPTION, description);
        // Null sides are skipped, so the description is the only value that is always written.
        if (jsonOut != null) {
            jsonOut.write(theXmlConfig, thePath + XML_SUB_PATH_JSON_OUT);
        }
        if (jsonIn != null) {
            jsonIn.write(theXmlConfig, thePath + XML_SUB_PATH_JSON_IN);
        }
    }

    @Override
    public void assignTo(ConfigElement targetConfig) {
        // Only references are copied, so afterwards both configs share the same jsonOut and jsonIn
        // objects. A target of any other type is left unchanged.
        if (targetConfig instanceof JsonDefinitionConfig) {
            JsonDefinitionConfig tmp = (JsonDefinitionConfig)targetConfig;
            tmp.setDescription(getDescription());
            tmp.setJsonOut(getJsonOut());
            tmp.setJsonIn(getJsonIn());
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AbstractJsonOutConfigItem getJsonOut() {
        return jsonOut;
    }

    public void setJsonOut(AbstractJsonOutConfigItem jsonOut) {
        this.jsonOut = jsonOut;
    }

    public AbstractJsonInConfigItem getJsonIn() {
        return jsonIn;
    }

    public void setJsonIn(AbstractJsonInConfigItem jsonIn) {
        this.jsonIn = jsonIn;
    }
}
