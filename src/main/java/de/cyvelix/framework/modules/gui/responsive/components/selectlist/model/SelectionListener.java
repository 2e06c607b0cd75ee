package de.cyvelix.framework.modules.gui.responsive.components.selectlist.model;

/**
 * Callbacks for SelectList. Item callbacks go to the listener that is set at the time of the
 * selection.
 */
public abstract class SelectionListener {
    public abstract void onDeselect(ListItem modelItem);
    public abstract void onSelect(ListItem modelItem);
    public abstract void onChange();
}
