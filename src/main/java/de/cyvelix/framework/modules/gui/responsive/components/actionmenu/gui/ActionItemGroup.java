package de.cyvelix.framework.modules.gui.responsive.components.actionmenu.gui;

import de.cyvelix.framework.modules.gui.responsive.components.items.actions.TitledActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.items.list.ItemList;

/**
 * Gruppe von {@link TitledActionItem}s, von denen eines ausgewählt ist; siehe {@link ItemList}.
 */
public class ActionItemGroup extends ItemList {

    /**
     * @param itemGap Abstand zwischen den Einträgen
     */
    public ActionItemGroup(int itemGap) {
        // The gap goes to ItemList unchanged.
        super(itemGap);
    }

    /**
     * Wählt den Eintrag aus; wie {@link #setSelectedItem}.
     *
     * @param scrollToItem true, wenn zum Eintrag gescrollt werden soll
     */
    public void selectItem(TitledActionItem item, boolean scrollToItem) {
        // Both arguments go to setSelectedItem unchanged, so null and items outside the group are
        // handled there.
        setSelectedItem(item, scrollToItem);
    }
}
