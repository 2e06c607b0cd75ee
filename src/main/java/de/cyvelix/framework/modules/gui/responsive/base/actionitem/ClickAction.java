package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Aktion beim Klick auf ein {@link ActionItem} mit dem übergebenen (noch nicht übersetzten) Text.
 */
public abstract class ClickAction extends ActionItemCallback {

    /**
     * A null text makes getText return an empty string.
     */
    public ClickAction(String text) {
        super(text);
    }
}
