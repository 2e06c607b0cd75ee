/*
 * Holds one usage position as a tree node with a child list and a link back to its parent.
 * addChild and setChildren both point their children's parent at this node, so trees built either
 * way can be walked upward. The children field is package-visible and is read and extended
 * directly by the calculator.
 */
package de.cyvelix.apps.etk.base.usage.tree;

import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsageNode {
    List<UsageNode> children;
    UsageNode parent;
    private MechanicUsagePosition position;

    public UsageNode(MechanicUsagePosition position) {
        this.position = position;
        this.children = new ArrayList<>();
    }

    public void addChild(UsageNode node) {
        node.parent = this;
        this.children.add(node);
    }

    public MechanicUsagePosition getPosition() {
        return position;
    }


    public List<UsageNode> getChildren() {
        return children;
    }

    /**
     * Takes the given list itself, not a copy, so later changes to that list show in this node;
     * each element's parent is reset first.
     */
    public void setChildren(List<UsageNode> children) {
        Iterator<UsageNode> iterator = children.iterator();
        while (iterator.hasNext()) {
            iterator.next().parent = this;
        }
        this.children = children;
    }

    public void setParent(UsageNode parent) {
        this.parent = parent;
    }

    public UsageNode getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return position.toString() + ", Children: " + children.size();
    }
}
