/*
 * Contract for a table-bound control: createControl builds it for a form, isControlEnabled answers
 * for the new-row flag, and applyData receives a list of attribute sets.
 */
package de.cyvelix.apps.etk.base.forms.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

public interface TableControlHandler {
    AbstractGuiControl createControl(BaseForm baseForm);

    boolean isControlEnabled(boolean newRow);

    void applyData(DBDataObjectAttributesList attributesList);

}
