/*
 * Steps through the entries of the basket in the data context, one entry per call. The cursor is
 * kept in the context rather than in this object. Each step publishes the current entry under the
 * active entry key, which the basket position field source and sink read. Once the entries are
 * used up, the cursor and the active entry are removed, so the next call starts again at the first
 * entry.
 */
package de.cyvelix.framework.modules.binding.data.source.basketentry;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Basketposition - iterate through all positions
 */
public class BasketPositionEntryDataSource extends DataSource2 {

    public static final String TYPE = "basketPositionEntryDataSource";

    public BasketPositionEntryDataSource() {
        super(TYPE);
    }

    public BasketPositionEntryDataSource(String alias) {
        this();
        setAlias(alias);
    }

    @Override
    public ConfigItem createEmpty() {
        return new BasketPositionEntryDataSource();
    }

    /**
     * Each call moves to the next position and stores it in the context;
     * returns the 1-based position number, or null after the last position.
     */
    @Override
    public String getValue(DataContext dataContext) {
        BasketModel basket = dataContext.get(DataFields.ORDER_KEY);
        // A missing index means a fresh pass that starts at entry 0.
        int index = (dataContext.contains(DataFields.ITERATOR_INDEX_KEY)) ?
                dataContext.get(DataFields.ITERATOR_INDEX_KEY) : 0;
        OrderEntriesInterface entries = basket.getOrderBasket().getOrderEntries();
        if (index < entries.size()) {
            OrderEntryRef entry = entries.getEntry(index);
            dataContext.put(DataFields.ACTIVE_ENTRY_KEY, entry);
            index++;
            dataContext.put(DataFields.ITERATOR_INDEX_KEY, index);
            // Example: with three entries, successive calls return "1", "2", "3" and then null,
            // while the stored index goes 1, 2, 3 and is then removed.
            return String.valueOf(index);
        } else {
            // For an empty basket, the very first call already lands here and returns null.
            dataContext.remove(DataFields.ITERATOR_INDEX_KEY);
            dataContext.remove(DataFields.ACTIVE_ENTRY_KEY);
            return null;
        }
    }

    @Override
    public boolean isIterable() {
        // Puts this source in the registry's iterable list instead of its field list.
        return true;
    }
}
