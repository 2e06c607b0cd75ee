package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.BaseForm;

/**
 * Applies three separate boolean states to the controls of a form, one method per state.
 */
public interface ControlStateSetter {

    /**
     * Sets the passed state to the appropriate {@link AbstractGuiControl}s of the passed form.
     *
     * @param baseForm
     * @param state
     */
    void setFirstState(BaseForm baseForm, boolean state);

    /**
     * Sets the passed state to the appropriate {@link AbstractGuiControl}s of the passed form.
     *
     * @param baseForm
     * @param state
     */
    void setSecondState(BaseForm baseForm, boolean state);

    /**
     * Sets the passed state to the appropriate {@link AbstractGuiControl}s of the passed form.
     *
     * @param baseForm
     * @param state
     */
    void setThirdState(BaseForm baseForm, boolean state);

}
