package de.cyvelix.framework.modules.binding.data.context;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;

public class DataFields<T> extends DataKey<T> {

    /**
     * Enthält den Basket, mit dem gearbeitet wird
     */
    public final static DataKey<BasketModel> ORDER_KEY = new DataFields<BasketModel>("order", BasketModel.class);

    /**
     * Es gibt einen Positionseintrag aus dem Basket, der aktiv bearbeitet wird
     */
    public final static DataKey<OrderEntryRef> ACTIVE_ENTRY_KEY = new TypedKey<OrderEntryRef>("__internal_sink_active_entry", OrderEntryRef.class);

    /**
     * Im Kontext der Datenquellen gibt es einen aktuellen Iteratorindex
     */
    public final static DataKey<Integer> ITERATOR_INDEX_KEY = new TypedKey<Integer>("__position_source_iterator_index", Integer.class);

    protected DataFields(String name, Class<T> type) {
        super(name, type);
    }
}
