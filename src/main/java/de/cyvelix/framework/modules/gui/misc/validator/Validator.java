package de.cyvelix.framework.modules.gui.misc.validator;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Checks one GUI control and reports the outcome as a ValidationState.
 */
public abstract class Validator {

    public abstract ValidationState validate(AbstractGuiControl receiver);

}
