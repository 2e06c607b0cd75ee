package de.cyvelix.framework.modules.gui.misc.cancel;

/**
 * Polled by long running actions (unzipping, importing) to learn whether the user cancelled them.
 */
public interface CancelCheck {

    /**
     * @return true, if the running action is to be cancelled
     */
    boolean isCancelAction();
}
