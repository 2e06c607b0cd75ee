/*
 * Gives ItemList a menu-style API. Items are replaced as a whole, and each change is published by
 * pairing a visibility step with an update request whose type matches the kind of change.
 */
package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.gui;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.VerticalMenuItem;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.view.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Senkrechtes Menü aus {@link VerticalMenuItem}s, z.B. in einem Popup; siehe {@link ItemList}.
 */
public class VerticalMenu extends ItemList {

    /**
     * @param gap Abstand zwischen den Einträgen
     */
    public VerticalMenu(int gap) {
        super(gap);
    }

    /**
     * Ersetzt die Einträge des Menüs.
     */
    public void setItems(List<VerticalMenuItem> menuItems) {
        clear();
        // Copying into an ArrayList<MenuItem> is needed because a List<VerticalMenuItem> is not a
        // List<MenuItem> under Java generics. clear() runs first, so the new items replace the old
        // ones instead of being appended.
        addItems(new ArrayList<MenuItem>(menuItems));
    }

    /**
     * Zählt die sichtbaren Einträge neu und baut die Darstellung neu auf.
     */
    public void updateLayout() {
        // Pairs updateVisibility with NEW_CONTENT, whereas refreshSize pairs recountVisibleItems
        // with CONTENT_RESIZED.
        updateVisibility();
        requestUpdate(NotifyingScrollPanel.UpdateType.NEW_CONTENT);
    }

    /**
     * Wählt den Eintrag aus und scrollt zu ihm; siehe {@link #selectItem(MenuItem, boolean)}.
     */
    public void selectItem(MenuItem item) {
        // Always passes true, which the comment above ties to scrolling to the item.
        selectItem(item, true);
    }

    /**
     * Zählt die sichtbaren Einträge neu, damit die Größe des Menüs wieder zu ihnen passt.
     */
    public void refreshSize() {
        recountVisibleItems();
        requestUpdate(NotifyingScrollPanel.UpdateType.CONTENT_RESIZED);
    }

    /**
     * Die Größe, die das Menü für seine Einträge braucht; siehe {@link #computeContentSize()}.
     */
    public GuiSize getPreferredSize() {
        // Returns the same value as getContentSize; both delegate to computeContentSize.
        return computeContentSize();
    }

    /**
     * Die Größe, die die Einträge zusammen einnehmen; siehe {@link #computeContentSize()}.
     */
    public GuiSize getContentSize() {
        return computeContentSize();
    }
}
