package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;

import java.util.List;

/**
 * Plugin hook that can take over showing a parts list form.
 */
public interface PartListFormHandler {

    /**
     * Handles the parts list form. Returning {@code true} means the plugin has handled it and no further handler
     * (nor the standard form) is asked.
     */
    boolean handleForm(FormConnector connector, BaseForm parentForm, String first, String second,
                       List<SingleFieldColumn> fields, boolean flag, int number);
}
