package de.cyvelix.framework.modules.gui.responsive.components.selectlist.model;

/**
 * Callbacks for SelectList. Item callbacks come from the listener that was set when the item was
 * added.
 */
public abstract class SelectionListener {
    public abstract void onDeselect(ListItem modelItem);
    public abstract void onSelect(ListItem modelItem);
    public abstract void onChange();
}
