/*
 * Abstract navigation form that adds nothing to AbstractExtNavForm beyond passing the connector
 * and base form to its constructor.
 */
package de.cyvelix.apps.etk.base.extnav.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;

public abstract class ExtNavFormBase extends AbstractExtNavForm {

    public ExtNavFormBase(FormConnector formConnector, BaseForm baseForm) {
        super(formConnector, baseForm);
    }

}
