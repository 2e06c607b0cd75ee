/*
 * Joins the address dialog connector and form context into one callback type.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.form.AddressDialogConnector;
import de.cyvelix.apps.etk.base.address.form.AddressFormContext;

public interface BasketOrderCallback extends AddressDialogConnector, AddressFormContext {
}
