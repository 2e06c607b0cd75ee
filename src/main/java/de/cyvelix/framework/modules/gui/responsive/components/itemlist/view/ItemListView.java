package de.cyvelix.framework.modules.gui.responsive.components.itemlist.view;

import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.components.itemlist.model.ItemListEntry;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.view.ItemList;

/**
 * Liste von {@link ItemListEntry}s, in der ein Eintrag ausgewählt werden kann; siehe {@link ItemList}. Aus- und
 * Abwahl werden an den {@link de.cyvelix.framework.modules.gui.responsive.components.itemlist.model.ItemSelectionHandler}
 * des Eintrags gemeldet.
 */
public class ItemListView extends ItemList {

    public void addEntry(ItemListEntry entry) {
        appendItem(entry);
    }

    public void removeEntry(ItemListEntry entry) {
        // The selection must not point at an entry that is no longer in the list.
        if (getSelectedItem() == entry) {
            // Deselecting first lets the handler receive onDeselect while the entry is still in
            // the list.
            deselect(entry);
        }
        removeItem(entry);
    }

    /**
     * Der ausgewählte Eintrag, null wenn keiner ausgewählt ist.
     */
    public ItemListEntry getSelection() {
        // The cast assumes that only ItemListEntry items were added, which addEntry ensures.
        return (ItemListEntry)getSelectedItem();
    }

    /**
     * Wählt den Eintrag aus; sein Handler wird benachrichtigt.
     *
     * @param scrollTo true, wenn danach zum Eintrag gescrollt werden soll
     */
    public void select(ItemListEntry entry, boolean scrollTo) {
        // The handler is notified through the entry's action, which does nothing when there is no
        // handler.
        selectItem(entry, scrollTo);
    }

    /**
     * Hebt die Auswahl des Eintrags auf und benachrichtigt seinen Handler; ohne Eintrag (null) geschieht nichts.
     */
    public void deselect(ItemListEntry entry) {
        if (entry != null) {
            // The list state changes first, so the handler sees the entry as already deselected.
            deselectItem(entry);
            entry.notifyDeselected();
        }
    }

    /**
     * Zählt die sichtbaren Einträge neu und zeichnet die Liste neu.
     */
    public void refresh() {
        updateVisibility();
        // Visibility is recounted before the update request, so the redraw uses the current count.
        requestUpdate(NotifyingScrollPanel.UpdateType.NEW_CONTENT);
    }
}
