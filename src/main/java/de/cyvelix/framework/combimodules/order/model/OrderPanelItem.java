package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.ViewState;

/**
 * View state that also compares the index.
 */
public class OrderPanelItem extends ViewState {

    private int index;


    @Override
    public boolean isEquivalent(HistoryEntry other) {
        if (!super.isEquivalent(other)) {
            return false;
        }
        // The cast assumes super.isEquivalent has already rejected anything that is not an
        // OrderPanelItem. If it has not, a ClassCastException follows.
        OrderPanelItem item = (OrderPanelItem)other;
        return index == item.index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
