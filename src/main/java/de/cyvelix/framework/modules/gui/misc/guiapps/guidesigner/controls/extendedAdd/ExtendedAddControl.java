package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

/**
 * Special add handling for one control class in the designer. AddControlManager asks the handler of
 * the new control (as sibling) and the handler of the target (as child) before it falls back to the
 * plain addChild2; a handler that does not take the add returns NOT_ADDED.
 */
public abstract class ExtendedAddControl {

    /**
     * Outcome of a special add: NOT_ADDED leaves the add to the normal path, ADDED_TRUE and
     * ADDED_FALSE mean the handler did the add itself, successfully or not.
     */
    public enum PreAddState {
        /**
         * Only NOT_ADDED lets the add go on; both ADDED values end it, even when the add failed.
         */
        NOT_ADDED,
        ADDED_TRUE,
        ADDED_FALSE
    } // PreAddState

    /**
     * @return Die Controlklasse für die dieser Handler zuständig ist
     */
    public abstract Class<? extends AbstractGuiControl> getSupportedClass();

    /**
     * Called with the new control being of the supported class. The default takes no special
     * action.
     */
    public PreAddState canAddAsSibling(AbstractGuiControl target, AbstractGuiControl newControl) {
        // Returning NOT_ADDED keeps the manager on its own checks and the plain add.
        return PreAddState.NOT_ADDED;
    }

    /**
     * Called with the target being of the supported class. The default takes no special action.
     */
    public PreAddState canAddAsChild(AbstractGuiControl target, AbstractGuiControl newControl) {
        return PreAddState.NOT_ADDED;
    }

    /**
     * Sets start values on a control of the supported class that was just created from the
     * palette, before it is inserted. The default leaves the control as created.
     */
    public void initNewControl(GuiDesigner designer, AbstractGuiControl target, AbstractGuiControl newControl) {
    }

    /**
     * Maps the result of an add call to the matching state.
     */
    protected static PreAddState toState(boolean added) {
        // Used only once a handler has tried the add itself, so it never yields NOT_ADDED.
        return added ? PreAddState.ADDED_TRUE : PreAddState.ADDED_FALSE;
    }
}
