/*
 * Sends one update request for each basket entry whose quantity differs from the quantity last
 * remembered in that entry's cache. onChange walks the entries in order and records each new
 * quantity in the entry's BasketUpdateState before sending. It then runs the configured process
 * with a context holding the basket and the changed entry.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.impl;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.types.SingleBasketUpdateConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

public class SingleBasketUpdateImpl extends BaseBasketUpdateImpl {

    private final SingleBasketUpdateConfig singleConfig;

    public SingleBasketUpdateImpl(SingleBasketUpdateConfig singleConfig, JsonDefinitionConfig jsonConfig, ObjectRegistry dataSource) {
        super(jsonConfig, dataSource);
        this.singleConfig = singleConfig;
    }

    /**
     * Adds both the basket and the changed entry, so the process can tell which line triggered the
     * request.
     */
    protected DataContext buildSingleBasketParameters(OrderEntryRef entryRef, BasketModel basketModel) {
        DataContext dataContext = createParameters();
        dataContext.put(DataFields.ORDER_KEY, basketModel);
        dataContext.put(DataFields.ACTIVE_ENTRY_KEY, entryRef);
        return dataContext;
    }

    @Override
    public void onChange(BasketModel basketModel) {
        OrderEntriesInterface orderEntries = basketModel.getOrderBasket().getOrderEntries();
        // hat der Warenkorb überhaupt einen Inhalt
        if ( orderEntries.size() > 0 ) {
            // Example: remembered quantities 1, 2, 3 and current quantities 1, 5, 4 give two
            // requests, first for entry two and then for entry three; unchanged entries send
            // nothing.
            for ( int i = 0; i < orderEntries.size(); i++ ) {
                OrderEntryRef entryRef = orderEntries.getEntry(i);
                // The cache key is shared with AllBasketUpdateImpl; the state is created on first
                // access.
                BasketUpdateState basketUpdate = entryRef.getCached("basketUpdate", BasketUpdateState::new);
                if ( !basketUpdate.getQuantity().equals(entryRef.getQuantity()) ) { // Menge hat sich geändert
                    // The quantity is recorded before sending, so a failed request is not repeated
                    // on a later call while the quantity stays the same.
                    basketUpdate.setQuantity(entryRef.getQuantity());
                    sendSingleBasketUpdate(entryRef, basketModel);
                }
            }
        }
    }

    private void sendSingleBasketUpdate(OrderEntryRef entryRef, BasketModel basketModel) {
        DataContext dataContext = buildSingleBasketParameters(entryRef, basketModel);
        ProcessingContext processingContext = createProcessingParameters();
        try {
            // Only the process run is guarded; a failure for one entry is logged and the loop goes
            // on with the remaining entries.
            singleConfig.getProcess().setValue(dataContext, processingContext);
        } catch (Exception ex) {
            Logger2.logWithStackTrace(LogCategory.BINDING, LogType.ERROR, "Error while processing Json Single Basket Update", ex);
        }
    }

}
