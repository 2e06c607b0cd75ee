/*
 * Models one row of a tree table. Each node keeps a parent link and a NodeChildren that loads its
 * children. Expanding inserts the child rows into the TreeTable under this node. Collapsing
 * removes every visible descendant row and cancels a pending load. Depth, indentation and
 * last-child checks walk the parent chain.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.model;

import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;

import java.util.ArrayList;
import java.util.List;

public class TreeNode2 extends TableRowModel {

    private TreeNode2 parent;
    protected NodeChildren nodeChildren = new NodeChildren(this);
    private boolean expanded = false;
    private boolean marked = false;

    public TreeNode2() {
        this(null);
    }

    public TreeNode2(TreeNode2 parent) {
        this(parent, null);
    }

    public TreeNode2(TreeNode2 parent, ChildProvider childProvider) {
        this.parent = parent;
        setProvider(childProvider);
    }

    public void setProvider(ChildProvider childProvider) {
        nodeChildren.setProvider(childProvider);
    }

    public boolean hasChildren() {
        return nodeChildren.hasChildren();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    private void setParent(TreeNode2 parent) {
        this.parent = parent;
    }

    public TreeNode2 getParent() {
        return parent;
    }

    /**
     * Collects the ancestors root-first and force-expands them in that order, so each parent's
     * rows exist before its child's rows are inserted.
     */
    public void expandAncestors() {
        TreeNode2 ancestor = getParent();
        List<TreeNode2> ancestors = new ArrayList<>();
        while (ancestor != null) {
            ancestors.add(0, ancestor);
            ancestor = ancestor.getParent();
        }
        for (TreeNode2 node : ancestors) {
            node.expand(true);
        }
    }

    /**
     * Collapses, removes the descendant rows and clears the cache, so the next fetch starts over.
     */
    private void resetChildren() {
        collapse();
        detachChildren();
        nodeChildren.resetChildren();
    }

    /**
     * A forced expand during a pending async load first discards the placeholder, so the sync
     * fetch below really loads. A non-forced expand starts the async load, which may block up to
     * 300 ms, before fetching whatever is ready. Expanding a node that is already expanded does
     * nothing.
     */
    public void expand(boolean forceSync) {
        if (forceSync && nodeChildren.isLoading()) {
            resetChildren();
        }
        if (isCollapsed()) {
            expanded = true;
            if (!forceSync) {
                nodeChildren.ensureLoaded();
            }
            List<? extends TreeNode2> children = nodeChildren.fetchChildren(forceSync);
            showChildren(children);
        }
    }

    /**
     * Reparents each child to this node before inserting the rows; it needs a TreeTable as the
     * table model.
     */
    public void showChildren(List<? extends TreeNode2> children) {
        TreeTable treeTable = (TreeTable)getTableModel();
        for (TreeNode2 child : children) {
            child.setParent(this);
        }
        treeTable.insertRows(this, children);
    }

    /**
     * Does nothing when already collapsed.
     */
    public void collapse() {
        if (isExpanded()) {
            expanded = false;
            detachChildren();
            nodeChildren.stopLoading();
        }
    }

    public void detachChildren() {
        // Includes descendants of expanded children, so a whole open subtree is removed.
        List<TreeNode2> childrenToRemove = nodeChildren.flattenChildren();
        // mark the descendants as collapsed before their rows are removed
        for (TreeNode2 node : childrenToRemove) {
            node.setCollapsed(true);
            // resetState also drops a descendant's pending async placeholder.
            node.resetState();
        }
        TreeTable treeTable = (TreeTable)getTableModel();
        // The rows are removed only when a table is attached; the state reset above happens either
        // way.
        if (treeTable != null) {
            treeTable.removeRows(childrenToRemove);
        }
    }

    private void setCollapsed(boolean collapsed) {
        this.expanded = !collapsed;
    }

    /**
     * Gibt die schon geladenen Kinder rekursiv zurück
     */
    public List<TreeNode2> getLoadedChildren() {
        return nodeChildren.flattenChildren();
    }

    /**
     * Adds 12 per ancestor; for example a node two levels below the root gets 0 + 12 + 12 = 24.
     */
    public int getIndent() {
        int indentOfParent = 0;
        if (parent != null) {
            indentOfParent = parent.getIndent() + 12;
        }
        return indentOfParent;
    }

    public int indentOfAncestor(int generation) {
        // Makes sure generation is at most the depth, so the walk up never reaches past the root.
        checkGeneration(generation);

        TreeNode2 ancestor = this;
        while (generation > 0) {
            ancestor = ancestor.getParent();
            generation--;
        }
        return ancestor.getIndent();
    }

    public boolean isLastInGeneration(int generation) {
        checkGeneration(generation);
        // Generation 1 always counts as last. Otherwise the walk goes generation - 1 parents up;
        // for generation 2 that is the parent. The result is false when that node is its own
        // parent's last child.
        if (generation == 1) {
            return true;
        }
        TreeNode2 node = this;
        for (int i = 1; i < generation; i++) {
            if (node != null) {
                node = node.getParent();
            }
        }
        if (node != null && node.getParent() != null) {
            if (node.getParent().getLastChild() == node) {
                return false;
            }
        }
        return true;
    }

    private void checkGeneration(int generation) {
        if (generation < 0) {
            throw new IllegalArgumentException("Parameter generation is not allowed to be negative. generation: " + generation);
        }
        if (getDepth() < generation) {
            throw new IllegalArgumentException("Row has less generations (" + getDepth() + ") then requested. generation: " + generation);
        }
    }

    /**
     * Counts the ancestors, so a root has depth 0.
     */
    public int getDepth() {
        int depth = 0;
        if (parent != null) {
            depth++;
            depth += parent.getDepth();
        }
        return depth;
    }

    public TreeNode2 getLastChild() {
        // Loads synchronously, so no placeholder is seen; an empty child list makes get(-1) throw
        // IndexOutOfBoundsException.
        List<? extends TreeNode2> children = nodeChildren.fetchChildren(true);
        return children.get(children.size() - 1);
    }

    public List<TreeNode2> getChildren() {
        // Non-forced, so an async node may return its placeholder list here.
        return nodeChildren.fetchChildren(false);
    }

    public boolean hasAsyncChildren() {
        return nodeChildren.isAsync();
    }

    public TreeNode2 getChild(int row) {
        return getChildren().get(row);
    }

    /**
     * Compares by identity; returns -1 when the item is not a child.
     */
    public int indexOfChild(TreeNode2 item) {
        List<TreeNode2> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void resetState() {
        // Only a node with a pending load is reset, dropping its placeholder.
        if (nodeChildren.isLoading()) {
            resetChildren();
        }
    }

    public void refreshExpanded() {
        // Clears the expanded flag when the finished load brought no children; the flag is never
        // set here.
        if (!hasChildren()){
            expanded = false;
        }
    }

    public boolean isLeaf() {
        // Async nodes are not loaded just to answer this, so the marked flag decides instead.
        if (nodeChildren.isAsync()) {
            return marked;
        } else {
            return !hasChildren();
        }
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
