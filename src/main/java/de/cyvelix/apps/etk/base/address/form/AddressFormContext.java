/*
 * Marker type for address form contexts; adds no members to FormConnector.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.forms.FormConnector;

public interface AddressFormContext extends FormConnector {

}
