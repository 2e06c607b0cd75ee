/*
 * Declares a form connector that takes both the basket order callback role and the order address
 * dialog role. Its constructor only passes the parent connector on to the superclass.
 */
package de.cyvelix.apps.etk.base.order.view;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.order.form.BasketOrderCallback;
import de.cyvelix.apps.etk.base.order.form.OrderAddressDialogApi;

/**
 * Form-Panel, das die Warenkorb- und Adressdialog-Schnittstellen umsetzt.
 */

public class OrderPanel extends AbstractFormConnector implements BasketOrderCallback, OrderAddressDialogApi {

    public OrderPanel(FormConnector parentConnector) {
        super(parentConnector);
    }
}
