/*
 * Serves as a node of the designer's component tree and labels it with a control's name and type.
 * The control constructor wraps a real control and attaches "no_name" metadata if it has none. The
 * text constructor uses the node's own label as the control and gives it metadata without a target
 * control. In both cases the metadata links back to the node, so ControlMetadata.setName triggers
 * refreshLabel. refresh updates labels down the subtree and can expand the node.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;

public class ControlTreeNode extends TreeNode {

    protected AbstractGuiControl control;

    public ControlTreeNode(String text, String name) {
        control = getLabel();
        // This text lasts only until refreshLabel runs, which replaces it with the metadata name
        // and the label's type.
        getLabel().setText(text);
        ControlMetadata metadata = new ControlMetadata(name, null);
        metadata.setTreeNode(this);
        getLabel().setAttachedObject(metadata);
    }

    public ControlTreeNode(AbstractGuiControl control) {
        this.control = control;
        ControlMetadata metadata = (ControlMetadata) control.getAttachedObject();
        if (metadata == null) {
            metadata = new ControlMetadata("no_name", control);
            control.setAttachedObject(metadata);
        }
        // The back link lets a later rename refresh this node's label.
        metadata.setTreeNode(this);
        refreshLabel();
    }

    /**
     * The control must carry ControlMetadata. For the name "okButton" and the type "button", the
     * label becomes "<html>okButton <i>(button)</i></html>".
     */
    public void refreshLabel() {
        StringBuilder sb = new StringBuilder();
        ControlMetadata metadata = (ControlMetadata) control.getAttachedObject();
        sb.append("<html>").append(metadata.getName())
                .append(" <i>(").append(control.getType()).append(")</i></html>");
        getLabel().setText(sb.toString());

        // tree is null while the node is not yet in a tree; then only the label text changes.
        if (tree != null) {
            tree.nodeChanged(metadata.getTreeNode());
        }
    }

    public AbstractGuiControl getControl() {
        return control;
    }

    public GuiLabel getLabel() {
        return (GuiLabel) super.getLabel();
    }


    /**
     * true, wenn dieser Knoten ein Vorfahre von node ist oder node selbst
     */
    public boolean isAncestorOf(TreeNode node) {
        // Walks upward through getParent3, starting at node itself. For a grandchild, the loop
        // checks the grandchild, its parent and then this node, and returns true.
        for (TreeNode current = node; current != null; current = current.getParent3()) {
            if (current == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the label of this node, with recursive also the labels of all nodes below it; with
     * expand the node is expanded so new children are visible.
     */
    public void refresh(boolean recursive, boolean expand) {
        refreshLabel();
        if (recursive) {
            // Children that are not ControlTreeNodes are skipped. Children are refreshed with
            // expand false, so only this node is expanded.
            for (TreeNode child : getChildren()) {
                if (child instanceof ControlTreeNode) {
                    ((ControlTreeNode)child).refresh(true, false);
                }
            }
        }
        if (expand && !isExpanded()) {
            fireExpandEvents(true, true);
        }
    }

    public void addEventListener(BaseEventListener e) {
        getLabel().addEventListener(e);
    }

    /**
     * Despite the name, this only sets the menu as the label's context menu; the getter below
     * returns it.
     */
    public void setLabelRenderer(ContextMenu listMenu) {
        getLabel().setContextMenu(listMenu);
    }

    public ContextMenu getLabelRenderer() {
        return getLabel().getContextMenu();
    }

}
