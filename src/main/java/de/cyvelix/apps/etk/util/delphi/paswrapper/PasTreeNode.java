/*
 * Tree node that keeps parent and child links consistent: setParent detaches the node from its old
 * parent's children and appends it to the new parent's, and all changes to a child list go through
 * private methods on the parent.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import java.util.ArrayList;
import java.util.List;

public class PasTreeNode extends PasAssignable {

    /**
     * Field initializers run before this body, so parent is null and children exists when
     * setParent runs.
     */
    public PasTreeNode(PasTreeNode parent) {
        this.setParent(parent);
    }

    public PasTreeNode getParent() {
        return parent;
    }

    public void setParent(PasTreeNode node) {
        if (parent != null) {
            parent.removeChild(this);
            parent = null;
        }
        parent = node;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    private void addChild(PasTreeNode node) {
        children.add(node);
    }

    private PasTreeNode parent = null;
    private List<PasTreeNode> children = new ArrayList<>();

    public int getChildCount() {
        return children.size();
    }

    public PasTreeNode getChild(int index) {
        return children.get(index);
    }

    /**
     * Removes the node from its parent's children but leaves its parent field set.
     */
    public void dispose() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    private void removeChild(PasTreeNode node) {
        children.remove(node);
    }

    /**
     * Removes and reinserts, so index counts positions without the node: [A,B,C] moving A to 2
     * gives [B,C,A]. An index past the end throws after the node has been removed.
     */
    public void setIndexInParent(int index) {
        if (parent != null) {
            parent.moveChild(this, index);
        }
    }

    private void moveChild(PasTreeNode node, int index) {
        children.remove(node);
        children.add(index, node);
    }
}
