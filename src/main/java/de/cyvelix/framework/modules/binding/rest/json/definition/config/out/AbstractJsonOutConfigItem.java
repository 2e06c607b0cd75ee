/*
 * Base type for one configured node of the JSON output: each subclass turns the current
 * DataContext into a plain Java value, such as a scalar, list or map, through createOutJson.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.out;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.AbstractJsonConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.MemoryClass;

/**
 * Abstract class for one output json value
 */
public abstract class AbstractJsonOutConfigItem extends AbstractJsonConfigItem implements MemoryClass {

    public AbstractJsonOutConfigItem(String type) {
        super(type);
    }

    /**
     * The returned object is what ends up in the output JSON for this node; null stands for no
     * value.
     */
    public abstract Object createOutJson(DataContext dataContext);

}
