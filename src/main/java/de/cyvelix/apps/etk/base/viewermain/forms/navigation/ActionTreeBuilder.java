/*
 * Builds a tree control that shows action items as a drill-down navigation and loads each level
 * only when it is needed. At construction the form's misc handler supplies the filtered top-level
 * items, together with a runnable that fires a NullSenderEvent on the project (SlaveActionsManager
 * closes its popup on that event). The items go under a hidden root. Selecting a node fills in its
 * sub-items and makes that node the displayed root. Selecting a leaf runs its callback. The
 * enabled, visible and selectable states are read from each item's callback every time the tree
 * asks.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.navigation;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.components.tree.gui.RTree;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.misc.id.Id;

/**
 * Baut den Inhalt für {@link de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu} auf, welche Baumstrukturiert
 * sind
 */
public class ActionTreeBuilder {

    private FormConnector form;
    private RTree tree;
    /**
     * Top-level list returned by the misc handler; it is only read while the tree is built.
     */
    private ActionItemList actionGroup;

    public ActionTreeBuilder(FormConnector formConnector) {
        this.form = formConnector;
        // buildTree already stores the new RTree in the field before returning it, so the node
        // handlers created inside it see the same instance.
        this.tree = buildTree();
    }

    public AbstractGuiControl getControl() {
        return tree;
    }

    private RTree buildTree() {
        Runnable runnable = () -> {
            form.getProject().fireEvent(new NullSenderEvent());
        };
        actionGroup = form.getMiscHandler().buildFilteredActionItems(runnable);
        // The root carries only a placeholder label and no handler; setShowRoot(false) below keeps
        // it out of view.
        TreeNode root = new TreeNode("---", null);
        addItems(root, actionGroup);
        this.tree = new RTree();
        tree.setShowDivider(false);
        tree.setShowing(true);
        tree.setShowRoot(false);
        tree.setDividerStyle(RTree.RTreeDividerStyle.SHOW_NEVER);
        tree.setUsageType(UsageType.DEFAULT);
        tree.setRootNode(root);
        return tree;
    }

    private void addItems(TreeNode parent, ActionItemList items) {
        // Returns early when the node already has children, so selecting an opened node again does
        // not append its sub-items a second time.
        if (!parent.getChildren().isEmpty()) {
            return;
        }
        for (ActionItem item : items) {
            // The callback may be null; every handler method below checks it and falls back to a
            // fixed default.
            ActionItemCallback itemCommand = item.getCallback();
            // Handler für das TreeNode
            TreeNodeHandler nodeHandler = new TreeNodeHandler() {
                @Override
                public void onNodeSelected(TreeNode node) {
                    // Children are created lazily here, on the first selection, from the item's
                    // sub-items.
                    addItems(node, item.getSubItems());
                    // Selecting the node that is already the displayed root moves the view to the
                    // node from getParent2. Selecting any other node drills into it.
                    if (tree.getRootNode() == node) {
                        tree.setRootNode(node.getParent2());
                    } else {
                        tree.setRootNode(node);
                    }
                }

                @Override
                public void onNodeSelectedChanged(TreeNode node, boolean b) {
                    // Hat der TreeNode Kinder, kann dieser geöffnet werden, ansonsten wird die Aktion des Items ausgeführt
                    if (node.hasChildren2()) {
                        onNodeSelected(node);
                    } else {
                        if (itemCommand != null) {
                            itemCommand.execute(node, null);
                        }
                    }
                }

                @Override
                public boolean canCollapse(TreeNode node) {
                    // A node whose command is disabled cannot collapse. Without a command,
                    // collapsing is allowed.
                    if (itemCommand != null) {
                        return itemCommand.isEnabled();
                    }
                    return true;
                }

                @Override
                public boolean acceptsNode(TreeNode node) {
                    // A node is accepted only while its command reports visible, and always when
                    // there is no command.
                    if (itemCommand != null) {
                        return itemCommand.isVisible();
                    }
                    return true;
                }

                // A command that is not enabled marks its node as disabled; without a command the node stays
                // enabled.
                @Override
                public boolean isNodeDisabled(TreeNode node) {
                    if (itemCommand != null) {
                        return !itemCommand.isEnabled();
                    }
                    return false;
                }

                @Override
                public String getLabel() {
                    // This label comes from getDisplayText, while the node itself is created with
                    // getText minus its mnemonic markers, so the two texts can differ.
                    return item.getDisplayText();
                }

                @Override
                public boolean isSelectable() {
                    // Unlike the other defaults, a node without a command is not selectable.
                    if (itemCommand != null) {
                        return itemCommand.isSelectable();
                    }
                    return false;
                }
            };
            // Id aus der Anzahl der bisherigen Kinder des Knotens
            Id id = Id.fromStringArray(String.valueOf(parent.getChildren().size()));
            String label = FrameworkUtils.removeMnemonicMarkers(item.getText());
            // Each id is the child's position under its parent at the time it is added. The first
            // item gets "0" and the second "1", so ids are unique only among siblings.
            parent.addChild(new TreeNode(id, label, nodeHandler, item.getImages()) {
                @Override
                public boolean hasChildren2() {
                    // Der Knoten hat Kinder, wenn das Item Unter-Items hat
                    return item.getSubItems().size() > 0;
                }
            });
        }
    }
}
