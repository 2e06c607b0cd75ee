/*
 * Declares optional hooks around edit-field controls, most of which receive the control, its
 * edit-field context and its edit flags. Every method has a default body that returns null or
 * false or does nothing, so an implementation overrides only the hooks it needs.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditFieldContext;
import de.cyvelix.apps.etk.base.forms.common.EditFlags;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * Hier können eigene Controls eingebaut werden
 *
 */
public interface FormEventHandler {

    /**
     * The default creates nothing and returns null, so callers must accept a missing control.
     */
    default AbstractGuiControl createControl(EditFieldContext context, EditFlags editFlags) {
        return null;
    }

    default boolean isRowSelectable(int row, EditControl editControl, FormConnector formConnector) {
        return false;
    }

    default void onAttributesApplied(AbstractGuiControl control, EditFieldContext context, EditFlags editFlags, DBDataObjectAttributes data) {

    }

    default EtkMultiSprache getDisplayName(AbstractGuiControl control, EditFieldContext context, EditFlags editFlags) {
        return null;
    }

    /**
     * The default ignores the value and the inModel flag and answers false.
     */
    default boolean onTextChanged(AbstractGuiControl control, EditFieldContext context, EditFlags editFlags, String value, boolean inModel) {
        return false;
    }

    default String getTooltip(AbstractGuiControl control, EditFieldContext context, EditFlags editFlags) {
        return null;
    }

    /**
     * The default answers false whatever checkMaster and the attributes hold, so a handler that
     * does not override this never approves an apply.
     */
    default boolean canApply(AbstractGuiControl control, EditFieldContext context, EditFlags editFlags, boolean checkMaster, DBDataObjectAttributes attributes) {
        return false;
    }

    /**
     * The default ignores readOnly and answers false.
     */
    default boolean canToggle(AbstractGuiControl control, EditFieldContext context, EditFlags editFlags, boolean readOnly) {
        return false;
    }

    /**
     * Unlike the other hooks, this one gets no control or context, only a key and a note string.
     */
    default boolean matchesKey(String key, String note) {
        return false;
    }
}
