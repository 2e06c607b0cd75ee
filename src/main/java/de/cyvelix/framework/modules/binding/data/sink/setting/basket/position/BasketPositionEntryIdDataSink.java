/*
 * Writes a table onto basket order entries matched by id rather than by position. It first maps
 * each entry's internal id text to the entry, then for each row reads the external id through
 * SinkUtil, looks it up, puts the found entry under ACTIVE_ENTRY_KEY and lets SinkUtil write the
 * row. Rows without a matching entry are logged and skipped.
 */
package de.cyvelix.framework.modules.binding.data.sink.setting.basket.position;

import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.SinkUtil;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Für den Zugriff auf Basket-Positionen und deren Tabellenzeilen mit einer Id-Zuordnung
 */
public class BasketPositionEntryIdDataSink extends DataSinkSetting {

    public final static String TYPE = "basketPositionEntryIdDataSink";

    /**
     * Name of the entry field whose display text becomes the map key in toMap.
     */
    private String internalIdField;
    /**
     * Name of the row field read through getFieldValue; the two-argument constructor leaves it
     * unset, so it has to be configured separately.
     */
    private String externIdField;

    public BasketPositionEntryIdDataSink() {
        super(TYPE);
    }

    public BasketPositionEntryIdDataSink(String alias, String internalIdField) {
        this();
        setAlias(alias);
        setInternalIdField(internalIdField);
    }

    public String getInternalIdField() {
        return internalIdField;
    }

    public void setInternalIdField(String internalIdField) {
        this.internalIdField = internalIdField;
    }

    public String getExternIdField() {
        return externIdField;
    }

    public void setExternIdField(String externIdField) {
        this.externIdField = externIdField;
    }

    @Override
    public ConfigItem createEmpty() {
        return new BasketPositionEntryIdDataSink();
    }

    @Override
    public void setValue(DataSink sink, DataContext context, Object value) {
        SinkUtil util = context.get(SinkUtil.SINK_UTIL_KEY);
        // Building the map once per call turns each row's lookup into a hash lookup instead of a
        // scan over all entries.
        Map<String, OrderEntryRef> entryMap = toMap(context.get(DataFields.ORDER_KEY).getOrderBasket().getOrderEntries());
        // Es gibt eine Tabelle bzw. Liste an Objekten, die durchlaufen werden
        int size = util.getCount(value);
        // Unlike the positional sink, counts need not agree: 0 rows writes nothing, and entries
        // without a row stay untouched.
        for (int i = 0; i < size; i++) {
            // Liest das Datenobjekt aus und ordnet es über die externe Id einer Basket-Position zu
            Object row = util.getItem(value, i);
            Object id = util.getFieldValue(row, externIdField);
            // The id is an Object looked up in a String-keyed map, so only an equal String
            // matches; an Integer 7 does not find the entry keyed "7".
            OrderEntryRef entry = entryMap.get(id);
            if (entry != null) {
                context.put(DataFields.ACTIVE_ENTRY_KEY, entry);
                util.writeValue(sink, context, row);
            } else {
                // A missing match is only logged, so the loop goes on with the next row.
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Could not find corresponding basket entry for table row with id '" + id + "'");
            }
        }
        // Removed even when no row matched; not reached if writeValue throws.
        context.remove(DataFields.ACTIVE_ENTRY_KEY);
    }

    private Map<String, OrderEntryRef> toMap(OrderEntriesInterface<?> entrieiesList) {
        Map<String, OrderEntryRef> result = new HashMap<String, OrderEntryRef>();
        for (int i = 0; i < entrieiesList.size(); i++) {
            OrderEntryRef next = entrieiesList.getEntry(i);
            // If two entries share the same id text, the later one overwrites the earlier, so
            // every row with that id goes to the last such entry.
            String key = next.getFieldModel().getDisplayTextByName(internalIdField);
            result.put(key, next);
        }
        return result;
    }

    @Override
    public boolean isIterable() {
        // Places this sink in DataSinkRegistry.allIterableSettings.
        return true;
    }
}
