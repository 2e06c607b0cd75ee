/*
 * Joins the address dialog connector and form context into one type for order address dialogs.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.address.form.AddressDialogConnector;
import de.cyvelix.apps.etk.base.address.form.AddressFormContext;

public interface OrderAddressDialogApi extends AddressDialogConnector, AddressFormContext {

}
