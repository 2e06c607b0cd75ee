/*
 * Looks up the order form that is already open instead of creating one. getOrderForm searches the
 * main connector obtained from the ViewerStarter singleton; findOrderForm walks a given
 * connector's active forms and returns the first AbstractOrderForm in iteration order, or null
 * when none is open.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.order.form.AbstractOrderForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;

/**
 * Bestimmt die existierende Instanz von AbstractOrderForm.
 */
public class OrderFormFinder {

    public static AbstractOrderForm getOrderForm() {
        return findOrderForm(ViewerStarter.getInstance().getMainConnector());
    }

    public static AbstractOrderForm findOrderForm(FormConnector connector) {
        Class<AbstractOrderForm> orderFormClass = AbstractOrderForm.class;
        // take the first result
        for (BaseForm form : connector.getActiveForms()) {
            if (form instanceof AbstractOrderForm) {
                return (AbstractOrderForm)form;
            }
        }
        return null;
    }

}
