/*
 * Base for data sources: subclasses turn a data context into a string value, are listed by alias
 * and item type, and count as not iterable unless they override isIterable.
 */
package de.cyvelix.framework.modules.binding.data.source;

import de.cyvelix.framework.modules.binding.data.item.DataItem;
import de.cyvelix.framework.modules.binding.data.context.DataContext;

/**
 * abstract base class for DataSources
 */
public abstract class DataSource2 extends DataItem {

    public DataSource2(String type) {
        super(type);
    }

    public abstract String getValue(DataContext dataContext);

    @Override
    public String getCompactView() {
        // Example: the alias "total" on a fixed source gives "total - fixedDataSource".
        return getAlias() + " - " + getItemType();
    }

    public boolean isIterable() {
        return false;
    }
}
