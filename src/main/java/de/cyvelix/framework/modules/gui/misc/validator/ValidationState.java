/*
 * Holds the outcome of one validation: a three-way State, and optionally the control it concerns
 * and a message to show. The boolean constructors map true to VALID and false to INVALID. WARNING
 * can only be produced through the State constructors.
 */
package de.cyvelix.framework.modules.gui.misc.validator;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

public class ValidationState {

    public enum State {
        VALID,
        INVALID,
        WARNING
    }

    private State state;
    private AbstractGuiControl control = null;
    private String message = "";

    public ValidationState(boolean valid) {
        // Delegates with a null control and a null message, so getMessage returns null here, not
        // the empty string from the field initializer.
        this(valid, null, null);
    }

    public ValidationState(State state) {
        this(state, null, null);
    }


    public ValidationState(boolean valid, AbstractGuiControl control, String message) {
        if (valid) {
            this.state = State.VALID;
        } else {
            this.state = State.INVALID;
        }

        this.control = control;
        this.message = message;
    }

    public ValidationState(State state, AbstractGuiControl control, String message) {
        this.state = state;
        this.control = control;
        this.message = message;
    }

    public boolean isValid() {
        // A null state, accepted by the State constructors, makes these checks throw
        // NullPointerException.
        return state.equals(State.VALID);
    }

    public boolean isInvalid() {
        return state.equals(State.INVALID);
    }

    public boolean isWarning() {
        return state.equals(State.WARNING);
    }

    public State getState() {
        return state;
    }

    public AbstractGuiControl getControl() {
        return control;
    }

    public String getMessage() {
        return message;
    }

}
