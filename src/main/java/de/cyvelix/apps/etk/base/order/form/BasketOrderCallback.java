package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.form.AddressDialog2;
import de.cyvelix.apps.etk.base.address.form.AddressFormContext;

/**
 * The connector type the order address forms cast to, joining both address interfaces.
 */
public interface BasketOrderCallback extends AddressDialog2, AddressFormContext {
}
