/*
 * Connector that implements both address marker interfaces, so one instance serves as
 * AddressFormContext and AddressDialogConnector; it only passes its parent to
 * AbstractFormConnector.
 */
package de.cyvelix.apps.etk.base.address.ui;

import de.cyvelix.apps.etk.base.address.form.AddressDialogConnector;
import de.cyvelix.apps.etk.base.address.form.AddressFormContext;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;

public class AddressFormDialog extends AbstractFormConnector implements AddressDialogConnector, AddressFormContext {

    public AddressFormDialog(FormConnector formConnector) {
        super(formConnector);
    }

}
