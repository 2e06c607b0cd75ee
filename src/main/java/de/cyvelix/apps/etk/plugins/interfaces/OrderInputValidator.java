package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.form.OrderInputErrorType;
import de.cyvelix.util.math.Decimal;

/**
 * Validates an order quantity given an earlier error type, and normalizes the quantity where
 * possible.
 */
public interface OrderInputValidator {

    /**
     * Validates the input and returns the resulting error type.
     *
     * @param order
     * @param errorCaught
     * @return
     */
    OrderInputErrorType validateInput(Decimal order, OrderInputErrorType errorCaught);

    /**
     * Normalizes the input value if possible
     *
     * @param order
     * @return
     */
    Decimal normalizeInput(Decimal order);

}
