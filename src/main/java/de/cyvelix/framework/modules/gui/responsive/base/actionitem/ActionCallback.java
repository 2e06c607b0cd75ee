package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Callback eines {@link ActionItem} mit dem übergebenen (noch nicht übersetzten) Text.
 */
public abstract class ActionCallback extends ActionItemCallback {

    /**
     * A null text makes getText return an empty string.
     */
    public ActionCallback(String text) {
        super(text);
    }
}
