/*
 * History entry for the schematic viewer that adds the navigation path list and the tree-shown
 * flag to SchematicViewData.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

public class EDocuViewerState extends SchematicViewData {

    /**
     * Starts as an empty list, so getPathList is non-null unless null is set.
     */
    private List<ItemKey> pathList = new ArrayList<>();
    private boolean selected = false;

    @Override
    public boolean isEquivalent(HistoryEntry otherState) {
        if (!super.isEquivalent(otherState)) {
            return false;
        }
        if (!EtkEDocuHelper.keysEqual(((EDocuViewerState)otherState).getPathList(), this.pathList)) {
            return false;
        }
        if (((EDocuViewerState)otherState).isSelected() != this.isSelected()) {
            return false;
        }
        return true;
    }

    public List<ItemKey> getPathList() {
        return pathList;
    }

    public void setPathList(List<ItemKey> pathList) {
        this.pathList = pathList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
