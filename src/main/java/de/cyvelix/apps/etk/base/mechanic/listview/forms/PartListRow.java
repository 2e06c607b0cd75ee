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
    private boolean iconsUpdated;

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

    /**
     * Set once the icon cell of the row has been filled by the icon update, so later updates can
     * skip the row unless a direct update is requested.
     */
    public boolean isIconsUpdated() {
        return iconsUpdated;
    }

    public void setIconsUpdated(boolean iconsUpdated) {
        this.iconsUpdated = iconsUpdated;
    }
}
