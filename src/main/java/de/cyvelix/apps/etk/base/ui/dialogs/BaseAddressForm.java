/*
 * Form connector adding no behaviour; it only hands its parent connector to AbstractFormConnector.
 */
package de.cyvelix.apps.etk.base.ui.dialogs;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;

public class BaseAddressForm extends AbstractFormConnector {

    public BaseAddressForm(FormConnector formConnector) {
        super(formConnector);
    }
}
