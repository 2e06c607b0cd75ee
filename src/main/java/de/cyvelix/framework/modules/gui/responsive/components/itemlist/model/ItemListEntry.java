package de.cyvelix.framework.modules.gui.responsive.components.itemlist.model;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItemAction;
import de.cyvelix.util.misc.id.Id;

/**
 * Eintrag einer {@link de.cyvelix.framework.modules.gui.responsive.components.itemlist.view.ItemListView}; ein
 * {@link MenuItem}, dessen Auswahl an seinen {@link ItemSelectionHandler} gemeldet wird.
 */
public class ItemListEntry extends MenuItem {

    /**
     * May be null. In that case selection and deselection are reported to no one.
     */
    private final ItemSelectionHandler selectionHandler;

    public ItemListEntry(Id id, String title, String tooltip, final ItemSelectionHandler selectionHandler, ImageSet image) {
        // The action captures the constructor parameter, because the field cannot be read before
        // super returns.
        super(id, title, tooltip, new MenuItemAction() {
            @Override
            public void onClick(MenuItem item) {
                // The list runs the action when the entry is selected.
                if (selectionHandler != null) {
                    // The cast assumes the action is invoked only with this entry. Any other
                    // MenuItem would throw ClassCastException.
                    selectionHandler.onSelect((ItemListEntry)item);
                }
            }
        }, image);
        this.selectionHandler = selectionHandler;
    }

    /**
     * Meldet dem Handler, dass der Eintrag abgewählt wurde.
     */
    public void notifyDeselected() {
        if (selectionHandler != null) {
            // Only the handler is told here. The list's own selection is changed by
            // ItemListView.deselect.
            selectionHandler.onDeselect(this);
        }
    }
}
