/*
 * A single-selection TreeTable that also records, in rows, the root rows added through addRow.
 * getFlatRows walks those roots and their children depth first. updateView clears both the table
 * items and that list. Header changes and scheduled updates are ignored.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.table;

import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link TreeTable}, deren Wurzelzeilen über {@link #addRow(TreeNode2)} hinzugefügt werden.
 */
public class TreeTableFlat extends TreeTable {

    /**
     * Root rows only, in the order they were added; emptied by updateView.
     */
    protected List<TreeNode2> rows = new ArrayList<>();


    public TreeTableFlat() {
        super();

        setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
    }

    /**
     * Hier wird eine Zeile hinzugefügt
     */
    public void addRow(TreeNode2 row) {
        // Every added root row is also added to the table.
        rows.add(row);
        addItem(row);
    }

    public List<TreeNode2> getRows() {
        // Returns a copy, so changing the result leaves the recorded roots untouched.
        return new ArrayList<>(rows);
    }

    /**
     * Klappt alle Zeilen ein.
     */
    public void updateRows() {
        // Collapses every recorded root row.
        rows.forEach(x -> x.collapse());
    }

    @Override
    public synchronized void setHeader(RTableModel newHeader) {
        // der Header wird nicht gespeichert
    }

    @Override
    protected synchronized boolean scheduleUpdate(NotifyingScrollPanel.UpdateType type) {
        // Schedules nothing and reports false for every update type.
        return false;
    }

    @Override
    public void updateView() {
        super.updateView();
        rows.clear();
    }

    // Tiefensuche über alle Zeilen und deren Kinder
    public List<TreeNode2> getFlatRows() {
        // Takes nodes from the front of a work list and puts each node's children back at the
        // front, so the result is in pre-order. For example, roots A(B, C) and D give A, B, C, D.
        List<TreeNode2> nodes = new ArrayList<>(rows);
        List<TreeNode2> result = new ArrayList<>();
        while (!nodes.isEmpty()) {
            TreeNode2 node = nodes.remove(0);
            // Nodes that load their children asynchronously have no real children until they are
            // expanded, so such a node is passed to Logger2 as an error.
            if (node.hasAsyncChildren()) {
                Logger2.getInstance().rethrowUnchecked(new RuntimeException("TreeTableRow.getChildren() liefert keine wirklichen Kinder im Modus \"LoadChildrenInThread\" zurück. Diese werden erst beim wirklichen expand() geladen."));
            }
            result.add(node);
            nodes.addAll(0, node.getChildren());
        }
        return result;
    }

}
