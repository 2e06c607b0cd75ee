package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;

/**
 * Plugin hook for checking and confirming order baskets. Every method has a default.
 */
public interface OrderBasketHandler {

    /**
     * Immutable result holder. paintBasket can only be set through the constructor.
     */
    class BasketResult {
        boolean paintBasket;

        public BasketResult(boolean paintBasket) {
            this.paintBasket = paintBasket;
        }

        public boolean isPaintBasket() {
            return paintBasket;
        }
    }

    /**
     * Delegiert an {@link #checkBasket(OrderBasket, BasketItem, String)}.
     *
     * @param orderBasket der Korb
     * @param millBasketItem der Korbeintrag
     * @param serialNo die Seriennummer
     * @return
     */
    default BasketResult verifyBasket(OrderBasket orderBasket, BasketItem millBasketItem, String serialNo) {
        // verifyBasket only forwards to checkBasket, so overriding checkBasket changes both
        // methods.
        return checkBasket(orderBasket, millBasketItem, serialNo);
    }

    /**
     * Prüft den Korb für den übergebenen Korbeintrag und die Seriennummer.
     *
     * @param millBasketOrder der Korb
     * @param millBasketItem der Korbeintrag
     * @param serialNo die Seriennummer
     * @return
     */
    default BasketResult checkBasket(OrderBasket millBasketOrder, BasketItem millBasketItem, String serialNo) {
        // The default result never asks for the basket to be painted.
        return new BasketResult(false);
    }

    /**
     * Like checkBasket, the default never asks for painting.
     */
    default BasketResult confirmBasket(OrderBasket millBasketOrder, BasketItem millBasketItem, String serialNo) {
        return new BasketResult(false);
    }

    default void onBasketConfirmed(OrderBasket orderBasket, BasketItem basketItem) {

    }

    default void onBasketUpdated(BasketItem basketItem) {

    }
}
