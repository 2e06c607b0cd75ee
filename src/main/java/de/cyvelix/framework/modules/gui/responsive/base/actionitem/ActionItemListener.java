package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Listener für die Aktion eines {@link ActionItem}; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class ActionItemListener extends ActionItemCallback {

    /**
     * Text and images stay null here, so getText returns an empty string.
     */
    public ActionItemListener() {
        super();
    }
}
