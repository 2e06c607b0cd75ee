/*
 * Sends one update request for the whole basket when any entry's quantity differs from the
 * quantity last remembered for it. onChange compares every entry against a BasketUpdateState kept
 * in that entry's cache. It then refreshes the remembered quantities and runs the configured
 * process once, with a context that holds the basket.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.impl;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.types.AllBasketUpdateConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

public class AllBasketUpdateImpl extends BaseBasketUpdateImpl {

    /**
     * Supplies the process that sendAllBasketUpdate runs; it is read on every send, so a process
     * set on the config later is used.
     */
    private final AllBasketUpdateConfig allConfig;

    public AllBasketUpdateImpl(AllBasketUpdateConfig allConfig, JsonDefinitionConfig jsonConfig, ObjectRegistry dataSource) {
        super(jsonConfig, dataSource);
        this.allConfig = allConfig;
    }

    /**
     * Adds only the basket under ORDER_KEY to the shared context; unlike the single-entry variant,
     * no active entry is set.
     */
    protected DataContext buildAllBasketParameters(BasketModel basketModel) {
        DataContext dataContext = createParameters();
        dataContext.put(DataFields.ORDER_KEY, basketModel);
        return dataContext;
    }

    @Override
    public void onChange(BasketModel basketModel) {
        OrderEntriesInterface orderEntries = basketModel.getOrderBasket().getOrderEntries();
        // hat der Warenkorb überhaupt inhalt
        if ( orderEntries.size() > 0 ) {
            // Example: remembered quantities 1, 2, 3 and current quantities 1, 5, 3 differ at
            // entry two, so exactly one request is sent for the whole basket. If nothing differs,
            // nothing is sent.
            if ( hasQuantityChanges(orderEntries) ) {
                updateBasketQuantities(orderEntries);
                sendAllBasketUpdate(basketModel);
            }
        }
    }

    private void updateBasketQuantities(OrderEntriesInterface<?> orderEntries) { // orderEntries.size > 0
        // hasQuantityChanges has already recorded the changed quantities, so this pass writes the
        // same values again and leaves every cached state equal to its entry's quantity.
        for ( int i = 0; i < orderEntries.size(); i++ ) {
            OrderEntryRef entryRef = orderEntries.getEntry(i);
            // Uses the same cache key as SingleBasketUpdateImpl; the state is created on first
            // access.
            BasketUpdateState basketUpdate = entryRef.getCached("basketUpdate", BasketUpdateState::new);
            basketUpdate.setQuantity(entryRef.getQuantity());
        }
    }
    /**
     * Holt sich alle Artikel und schaut ob sich die Menge geändert hat. Werden die Änderungen im cache der Artikel trackt.
     * Ist nur ein Artikel geändert worden, wird mit true zurückgegeben. Es wurden die Menge dann bereits übernommen!
     */
    private static boolean hasQuantityChanges(OrderEntriesInterface<?> orderEntries) { // orderEntries.size > 0
        boolean changed = false;
        // The loop does not stop at the first difference, so every changed entry is recorded in
        // this one pass.
        for ( int i = 0; i < orderEntries.size(); i++ ) {
            OrderEntryRef entryRef = orderEntries.getEntry(i);
            BasketUpdateState basketUpdate = entryRef.getCached("basketUpdate", BasketUpdateState::new);
            if ( !basketUpdate.getQuantity().equals(entryRef.getQuantity()) ) {
                changed = true;
                basketUpdate.setQuantity(entryRef.getQuantity());
            }
        }
        return changed;
    }

    private void sendAllBasketUpdate(BasketModel basketModel) {
        DataContext dataContext = buildAllBasketParameters(basketModel);
        ProcessingContext processingContext = createProcessingParameters();
        try {
            // Only the process run is guarded, and a failure is logged, not rethrown. Because the
            // quantities were already recorded, the same change is not sent again on the next
            // call. Exceptions while the contexts are built reach the caller of onChange.
            allConfig.getProcess().setValue(dataContext, processingContext);
        } catch (Exception ex) {
            Logger2.logWithStackTrace(LogCategory.BINDING, LogType.ERROR, "Error while processing Json All Basket Update", ex);
        }
    }
    
}
