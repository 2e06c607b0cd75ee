/*
 * Base for items that consume incoming JSON. Subclasses take one parsed JSON value in
 * processInJson and write it, or parts of it, into the given DataContext.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.in;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.AbstractJsonConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.MemoryClass;

public abstract class AbstractJsonInConfigItem extends AbstractJsonConfigItem implements MemoryClass {

    public AbstractJsonInConfigItem(String theAlias) {
        super(theAlias);
    }

    public abstract void processInJson(DataContext dataContext, Object json);

}
