/*
 * A single-selection TreeTable that keeps its own selectedRow, separate from the table's
 * selection, and finds the previous or next sibling of a row among its parent's children.
 * updateView also clears selectedRow.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.table;

import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;

public class TreeTableNavigator extends TreeTable {

    /**
     * Set only through setSelectedRow and reset to null by updateView.
     */
    protected TreeNode2 selectedRow;

    public TreeTableNavigator() {
        super();

        setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
    }

    @Override
    public synchronized void setHeader(RTableModel newHeader) {
        // der Header wird nicht gespeichert
    }

    public TreeNode2 getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(TreeNode2 selectedRow) {
        this.selectedRow = selectedRow;
    }

    @Override
    protected synchronized boolean scheduleUpdate(NotifyingScrollPanel.UpdateType type) {
        return false;
    }

    public TreeNode2 getPreviousSibling(TreeNode2 selectedRow) {
        if (selectedRow == null) {
            return null;
        }
        TreeNode2 parent = selectedRow.getParent();
        if (parent == null) {
            return null;
        }
        int pos = parent.indexOfChild(selectedRow);
        // The pos < 1 test also covers -1, so a row that is its parent's first child, or is not
        // found among the children, has no previous sibling; a row without a parent gets null
        // earlier.
        if ((pos == -1) || (pos < 1)) {
            return null;
        }
        return parent.getChild(pos - 1);
    }

    public TreeNode2 getNextSibling(TreeNode2 selectedRow) {
        if (selectedRow == null) {
            return null;
        }
        TreeNode2 parent = selectedRow.getParent();
        if (parent == null) {
            return null;
        }
        int pos = parent.indexOfChild(selectedRow);
        // A row at the last index, size - 1, is above size - 2, so it has no next sibling; for
        // example, with 3 children, pos 2 returns null.
        if ((pos == -1) || (pos > (parent.getChildren().size()  - 2))) {
            return null;
        }
        return parent.getChild(pos + 1);
    }

    @Override
    public void updateView() {
        super.updateView();
        selectedRow = null;
    }
}
