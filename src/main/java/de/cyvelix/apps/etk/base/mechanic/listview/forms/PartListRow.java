package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * PartListForm Row
 */
public class PartListRow {

    private EtkDataPartListEntry partListEntry;
    private ArrayListEx<ImageResource2> items;
    private boolean selected;

    /**
     * Nothing is selected and no items are set until addItems or setSelected is called.
     */
    public PartListRow(EtkDataPartListEntry partListEntry) {
        this.partListEntry = partListEntry;
    }

    public EtkDataPartListEntry getPartListEntry() {
        return partListEntry;
    }

    /**
     * Null is ignored; the list is only created on the first non-null call, so items stays null
     * until then. Repeated calls append, so duplicates are kept.
     */
    public void addItems(ArrayListEx<ImageResource2> newItems) {
        if (newItems != null) {
            if (items == null) {
                items = new ArrayListEx<>();
            }
            items.addAll(newItems);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
