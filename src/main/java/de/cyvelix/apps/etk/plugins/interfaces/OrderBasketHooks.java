/*
 * Declares hooks around an order basket. Every method except isBasketEditable has a default body,
 * so an implementation must supply at least that one.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.framework.utils.ValueHolder;

public interface OrderBasketHooks {

    /**
     * The default returns the text unchanged, which makes this hook a pass-through.
     */
    default String formatText(OrderBasket orderBasket, String text) {
        return text;
    }

    /**
     * The default permits the copy and leaves both value holders untouched.
     */
    default boolean allowCopy(OrderBasket orderBasket, BasketItem basketItem, ValueHolder<String> valueHolder, ValueHolder<String> valueHolder1) {
        return true;
    }

    /**
     * The default refuses the action whatever the fallback flag, condition string or last-valid
     * value.
     */
    default boolean allowAction(boolean doFallback, String conditionString, int lastDataValid) {
        return false;
    }

    default boolean isRestricted() {
        return false;
    }

    default boolean isHidden() {
        return false;
    }

    default boolean requiresConfirmation() {
        return false;
    }

    default String getStatusText() {
        return null;
    }

    default void onOrderChanged(OrderManager orderManager) {

    }

    /**
     * Defaults to true, while the restriction, hidden and confirmation flags above default to
     * false.
     */
    default boolean isEnabledByDefault() {
        return true;
    }

    /**
     * Whether the basket may be edited; one plugin answering false makes the basket read-only.
     */
    boolean isBasketEditable();
}
