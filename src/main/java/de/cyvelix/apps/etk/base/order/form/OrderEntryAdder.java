/*
 * Adds one manually entered mechanic part to the basket of the form's context. It creates an
 * entry, normalises its quantity and lets the form accept it. An accepted entry is then either
 * merged into a matching complete entry or added as new, after which the row selection is cleared.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.util.StringUtil;

public class OrderEntryAdder {

    private final AbstractOrderForm orderForm;

    public OrderEntryAdder(AbstractOrderForm orderForm) {
        this.orderForm = orderForm;
    }

    public boolean addToBasket() {
        OrderBasket basket = orderForm.getContext().getBasket().getOrderBasket();

        BasketItem item = basket.createEntry(true);
        item.setEntryType(OrderEntryTyp.MECHANIC);
        item.setManPart(true);
        orderForm.getPriceInfo(item, item.getQuantity());
        // Quantity is parsed with 1 as fallback and raised to at least 1, then written without
        // decimals when whole: "3.0" gives "3", "2.5" stays "2.5", "0" or unparsable text gives
        // "1".
        double parsedQuantity = Math.max(1, StringUtil.parseDoubleOrDefault(item.getQuantity(), 1));
        String quantity;
        if (parsedQuantity == (int)parsedQuantity) {
            quantity = Integer.toString((int)parsedQuantity);
        } else {
            quantity = Double.toString(parsedQuantity);
        }

        item.getFixedFields().setOrigin(OrderOrigin.MANUAL);

        if (orderForm.addBasketEntry(basket, item, quantity, false, false, true)) {
            // If the availability info reports the paint-basket case, false is returned and the
            // entry is neither merged nor added here.
            if (orderForm.getAvailabilityInfo(item, item.getQuantity()).isPaintBasket()) {
                return false;
            }
            BasketItem entry = findMergeableEntry(item, basket);
            if (entry != null) {
                // When merging, the existing entry is updated with the new item's quantity and the
                // new item itself is not added.
                orderForm.updateBasketEntry(entry, item.getQuantity(), false, false);
                orderForm.updateBasket(entry);
            } else {
                orderForm.updateBasket(item);
                orderForm.trackAddition(basket, item);
                // The second argument is true unless the basket is suspended.
                basket.addEntry(item, !basket.isSuspended());
            }

            orderForm.selectRow(-1);
            return true;
        }
        return false;
    }

    // sucht einen vorhandenen Warenkorbeintrag, mit dem der neue Eintrag zusammengeführt werden kann
    private BasketItem findMergeableEntry(BasketItem item, OrderBasket basket) {
        // Returns the first complete entry that matches by material or order number, or any
        // complete entry when the basket has neither; if the basket has usage fields, those must
        // also be equal.
        for (BasketItem basketEntry : basket.getBasket()) {
            if (basketEntry.isComplete() && (!basket.hasMatOrBestNr() || basket.matchesMatNr(basketEntry, item)
                || basket.matchesBestNr(basketEntry, item))) {
                if (basket.hasUsageField()) {
                    if (basket.sameUsageFields(basketEntry, item)) {
                        return basketEntry;
                    }
                } else {
                    return basketEntry;
                }
            }
        }
        return null;
    }
}
