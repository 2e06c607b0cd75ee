package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.ListItem;

import java.util.List;

/**
 * Provides a list of items.
 */
public interface ItemListProvider {
    /**
     * Get the list of items
     *
     * @return list of items
     */
    List<ListItem> getItems();
}
