package de.cyvelix.framework.modules.gui.responsive.components.itemlist.model;

/**
 * Wird benachrichtigt, wenn ein {@link ItemListEntry} in einer
 * {@link de.cyvelix.framework.modules.gui.responsive.components.itemlist.view.ItemListView} aus- oder abgewählt wird.
 */
public interface ItemSelectionHandler {

    /**
     * Receives the entry itself. It is never called for entries built without a handler.
     */
    void onSelect(ItemListEntry selected);

    /**
     * Called from ItemListView.deselect, which also runs when the selected entry is removed.
     */
    void onDeselect(ItemListEntry deselected);
}
