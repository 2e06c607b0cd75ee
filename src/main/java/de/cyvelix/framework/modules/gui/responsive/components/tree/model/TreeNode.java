/*
 * Tree model node holding a title, an optional icon, a handler and an ordered child list with
 * back-references to the parent. addChild and removeChild are the only ways the child list
 * changes, and both keep the parent field in step. Visibility and labels are delegated to the
 * handler, and a node without a handler is always visible with an empty label.
 */
package de.cyvelix.framework.modules.gui.responsive.components.tree.model;

import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.Id;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Universelles Tree-Model, dessen Knoten über eindeutige {@link Id}s identifiziert werden.
 */
public class TreeNode extends ResponsiveItem {
    private String title;
    private ImageSet icon;
    private TreeNodeHandler handler;
    private TreeNode parent;
    /**
     * Exposed only as an unmodifiable view, so changes go through addChild or removeChild.
     */
    private List<TreeNode> children = new ArrayListEx<TreeNode>();

    public TreeNode(Id id, String title, TreeNodeHandler handler) {
        super(id);
        this.title = title;
        this.handler = handler;
    }

    public TreeNode(String title, TreeNodeHandler handler) {
        this(null, title, handler);
    }

    public TreeNode(Id id, String title, TreeNodeHandler handler, ImageSet icon) {
        this(id, title, handler);
        this.icon = icon;
    }

    public ImageSet getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TreeNodeHandler getHandler() {
        return handler;
    }

    /**
     * The parent link is overwritten and the node appended at the end; any place it has in an
     * earlier parent's list is left as it is.
     */
    public void addChild(TreeNode node) {
        node.parent = this;
        children.add(node);
    }

    /**
     * The parent is cleared even if the node was not in this list.
     */
    public void removeChild(TreeNode node) {
        node.parent = null;
        children.remove(node);
    }

    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Builds a new list on each call, keeping children whose handler accepts them.
     */
    public List<TreeNode> getVisibleChildren() {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode node : getChildren()) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Returns -1 when the node is not a child.
     */
    public int indexOf(TreeNode node) {
        if (children != null) {
            return children.indexOf(node);
        }
        return -1;
    }

    public TreeNode getParent2() {
        return parent;
    }

    /**
     * An index equal to or beyond the size returns null instead of throwing.
     */
    public TreeNode getChild(int index) {
        if ((children == null) || (children.size() <= index)) {
            return null;
        }
        return children.get(index);
    }

    /**
     * Wird aufgerufen, bevor die Komponente für diesen Node erzeugt wird.
     */
    public void prepare() {

    }

    @Override
    public boolean isVisible() {
        // The handler's acceptsNode decides, so visibility can change without the tree being
        // altered.
        if (handler != null) {
            return handler.acceptsNode(this);
        }

        // Kein Handler -> also grundsätzlich anzeigen
        return true;
    }

    public boolean hasChildren2() {
        return (children != null) && (children.size() > 0);
    }

    public String getLabel() {
        // The global labels switch wins over the handler's label.
        if (!AppSettings.labelsEnabled) {
            return "";
        }
        if (handler != null) {
            return handler.getLabel();
        }
        return "";
    }

}
