/*
 * Moves between order steps shown as tabs of a TabbedView, where the orderSteps indices match the
 * tab indices. A forward move requires each step being left to pass updateEnabled. After each
 * move, tabs are enabled up to the selected index.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.combimodules.order.model.AbstractOrderCartPanel;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;

import java.util.List;

public class OrderPanelNavigator {

    private TabbedView view;
    private List<AbstractOrderCartPanel> orderSteps;

    public OrderPanelNavigator(TabbedView view, List<AbstractOrderCartPanel> orderSteps) {
        this.view = view;
        this.orderSteps = orderSteps;
    }

    public CommonOrderPanelTypes getCurrentPanelType() {
        // Assumes that a tab is selected and that its index is within orderSteps.
        return orderSteps.get(view.getSelectedIndex()).getPanelType();
    }

    public void resetToFirst() {
        view.runFirstAction();
        updateSelection(0);
    }

    public boolean validateTo(ActionItem action, boolean enabled) {
        int idxSelected = view.getSelectedIndex();
        int idxAction = view.indexOfAction(action);
        // If either index is -1, nothing is checked and the result is true.
        if (idxSelected != -1 && idxAction != -1) {
            // Only forward jumps are checked. Moving back, or to the same tab, always passes.
            if (idxSelected < idxAction) {
                for (int i = idxSelected; i < idxAction; i++) {
                    AbstractOrderCartPanel panel = orderSteps.get(i);
                    if (!panel.updateEnabled(enabled)) {
                        // The first step that fails is selected and the loop stops there. For
                        // example, when jumping from 0 to 3 and step 1 fails, tab 1 is selected.
                        view.selectTab(i);
                        updateSelection(i);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void goToNext() {
        int index = view.getSelectedIndex();
        AbstractOrderCartPanel panel = orderSteps.get(index);
        // Both checks must pass. Otherwise the selection stays put, and tabs are enabled up to the
        // current index.
        if (panel.updateEnabled(true) && panel.getProvider().supports(panel.getPanelType())) {
            view.selectNextTab();
            updateSelection(view.getSelectedIndex());
        } else {
            updateSelection(index);
        }
    }

    public void goPrevious() {
        view.selectPreviousTab();
        updateSelection(view.getSelectedIndex());
    }

    /**
     * Whether there is a step to go back to; the history navigation asks this before goPrevious.
     */
    public boolean hasMore() {
        return view.hasPreviousTab();
    }

    public void updateSelection(int index) {
        view.enableTabsUpTo(index);
    }
}
