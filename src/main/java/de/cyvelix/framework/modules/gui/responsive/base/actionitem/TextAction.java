package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Aktion eines {@link ActionItem} mit dem übergebenen (noch nicht übersetzten) Text.
 */
public abstract class TextAction extends ActionItemCallback {

    public TextAction(String text) {
        // The text goes to ActionItemCallback unchanged. No translation happens here.
        super(text);
    }
}
