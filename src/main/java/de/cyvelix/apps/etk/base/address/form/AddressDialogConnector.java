/*
 * Marker type for address dialog connectors; declares nothing beyond FormConnector.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.forms.FormConnector;

public interface AddressDialogConnector extends FormConnector {

}
