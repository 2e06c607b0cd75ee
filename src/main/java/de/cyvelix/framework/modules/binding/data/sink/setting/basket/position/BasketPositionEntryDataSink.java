/*
 * Writes a table of rows onto the basket's order entries by position, so row i goes to entry i.
 * SinkUtil from the context counts and reads the rows and writes each one, while this class puts
 * the matching entry under ACTIVE_ENTRY_KEY first so the row writer knows its target.
 */
package de.cyvelix.framework.modules.binding.data.sink.setting.basket.position;

import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.SinkUtil;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

/**
 * Für den Zugriff auf Basket-Positionen und deren Tabellenzeilen.
 */
public class BasketPositionEntryDataSink extends DataSinkSetting {

    public final static String TYPE = "basketPositionEntryDataSink";

    public BasketPositionEntryDataSink() {
        super(TYPE);
    }

    public BasketPositionEntryDataSink(String alias) {
        this();
        setAlias(alias);
    }


    @Override
    public ConfigItem createEmpty() {
        return new BasketPositionEntryDataSink();
    }

    @Override
    public void setValue(DataSink sink, DataContext context, Object value) {
        // Both lookups throw IllegalArgumentException if the context lacks the sink util or the
        // order.
        SinkUtil util = context.get(SinkUtil.SINK_UTIL_KEY);
        OrderEntriesInterface entries = context.get(DataFields.ORDER_KEY).getOrderBasket().getOrderEntries();
        // Es gibt eine Tabelle bzw. Liste an Objekten, die durchlaufen werden
        int size = util.getCount(value);
        // Rows are written only when counts agree, e.g. 3 rows for 3 entries; 0 rows, or 3 rows
        // for 2 entries, write nothing and only log an error.
        if ((size > 0) && (size == entries.size())) {
            for (int i = 0; i < size; i++) {
                // Liest das Datenobjekt aus und merkt sich den Kontext
                Object row = util.getItem(value, i);
                // Each put replaces the previous row's entry, so during writeValue the key names
                // the entry for the current row.
                context.put(DataFields.ACTIVE_ENTRY_KEY, entries.getEntry(i));
                util.writeValue(sink, context, row);
            }
            // Clears the key so later context users do not see the last row's entry; not reached
            // if writeValue throws.
            context.remove(DataFields.ACTIVE_ENTRY_KEY);
        } else {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "No data returned or mismatch in size (returned:" + size + "|basket:" + entries.size() + ")");
        }
    }

    @Override
    public boolean isIterable() {
        // Places this sink in DataSinkRegistry.allIterableSettings.
        return true;
    }
}
