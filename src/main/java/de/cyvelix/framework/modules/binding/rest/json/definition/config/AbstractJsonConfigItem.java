/*
 * Abstract base for typed config items that can describe their own expected JSON shape as a
 * string.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config;

import de.cyvelix.framework.modules.config.defaultconfig.typed.TypedConfigItem;

public abstract class AbstractJsonConfigItem extends TypedConfigItem {

    public AbstractJsonConfigItem(String theAlias) {
        super(theAlias);
    }

    public abstract String getJsonDef();

}
