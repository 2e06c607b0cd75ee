/*
 * Typed list of JSON config items that renders one combined definition for all of them.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config;

import de.cyvelix.framework.modules.config.defaultconfig.typed.TypedConfigList;

import java.util.stream.Collectors;

public abstract class AbstractJsonConfigList<I extends AbstractJsonConfigItem> extends TypedConfigList<I> {

    /**
     * Joins item definitions with ", " in list order, so an empty list yields "[]".
     */
    public String getJsonDef() {
        return "[" + baseConfigs.stream()
                .map(AbstractJsonConfigItem::getJsonDef)
                .collect(Collectors.joining(", ")) + "]";
    }

}
