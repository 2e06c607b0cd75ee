package de.cyvelix.framework.modules.gui.misc.validator;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Checks one GUI control and reports the outcome as a ValidationState.
 */
public abstract class Validator {

    public abstract ValidationState validate(AbstractGuiControl receiver);

    /**
     * Binds this validator to the control, so validating the control's content runs this validator
     */
    public void attachControl(AbstractGuiControl control) {
        control.setValidator(this);
    }

}
