/*
 * Shows a list of ActionItems as a tree in a popup, one level at a time. show builds only the
 * top-level nodes under a hidden "---" root. A node's sub-items become child nodes the first time
 * it is selected, and the tree's root then moves into that node or back to its parent. Each node's
 * handler maps its ActionItemCallback onto enablement, visibility and selectability, and selecting
 * a leaf hides the popup and runs the callback. refreshLayout resizes and moves the popup after
 * each change of level, using getHeight2 for the row count.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treepopup.menu;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.common.AbstractPopup;
import de.cyvelix.framework.modules.gui.responsive.components.tree.gui.RTree;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.misc.id.Id;

import java.util.EnumSet;

/**
 * Re-usable popup menu based on {@link RTree}.
 * Set the menu items by calling {@link #setItems(ActionItemList)}.
 * Each action item corresponds to a tree item, so groups can be defined using "subItems".
 * Menu items are only generated once, so ActionItems should be stateless.
 */
@SuppressWarnings({ "UnusedDeclaration", "Duplicates" })
public class TreePopupMenu extends AbstractPopup {

    // Read only when show or a drill-down builds nodes; buildNodes skips nodes that already have
    // children, so replacing the list does not change nodes that already exist.
    private ActionItemList items = new ActionItemList();
    private boolean hideOnSelect = true;
    // Row height read once from the application context at construction; every height here is a
    // multiple of it.
    private int itemHeight = AppContext.getInstance().getRowHeight();
    private RTree treeView;
    private Bounds popupContent;
    // Kept with the other show arguments so refreshLayout can recompute the bounds from the same
    // inputs.
    protected EnumSet<PopupStyle> styles;
    private PopupWidthMode widthMode;
    private PopupHeightMode heightMode;


    public void setItems(ActionItemList items) {
        this.items = items;
    }

    @Override
    public void show(Bounds popupContent, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        this.popupContent = popupContent;
        this.styles = styles;
        this.widthMode = widthMode;
        this.heightMode = heightMode;
        prepareContent();
        treeView = createTree();
        // The IGNORE_SELECTION_COLOR style also hides the tree's divider.
        if (styles.contains(PopupStyle.IGNORE_SELECTION_COLOR)) {
            treeView.setShowDivider(false);
        }
        treeView.setShowing(true);
        treeView.setShowRoot(false);
        treeView.setDividerStyle(RTree.RTreeDividerStyle.SHOW_NEVER);
        treeView.setName(getName() + "_RTreeMenu");
        treeView.setRenderMode(renderMode);
        TreeNode rootNode = new TreeNode("---", null);
        // Only the first level is built here; deeper levels come from onNodeSelected.
        buildNodes(rootNode, items);
        treeView.setRootNode(rootNode);
        popupPanel.addCenter(treeView);
        super.show(popupContent, styles, widthMode, heightMode);
    }

    protected RTree createTree() {
        // The tree calls onSetup back so the popup gets sized; until show has stored the tree,
        // refreshLayout does nothing.
        return new RTree() {

            @Override
            public void onSetup() {
                refreshLayout();
            }
        };
    }

    @SuppressWarnings("Duplicates")
    public void buildNodes(TreeNode node, ActionItemList items) {
        // Children are created once per node; selecting a node again reuses the children it
        // already has.
        if (!node.getChildren().isEmpty()) {
            return;
        }
        for (final ActionItem actionItem : items) {
            final ActionItemCallback callback = actionItem.getCallback();
            TreeNodeHandler nodeHandler = new TreeNodeHandler() {

                @Override
                public void onNodeSelected(TreeNode node) {
                    // Builds this node's children on first entry, then goes up when the node is
                    // already the current root, or otherwise makes it the new root.
                    buildNodes(node, actionItem.getSubItems());
                    if (treeView.getRootNode() == node) {
                        treeView.setRootNode(node.getParent2());
                    } else {
                        treeView.setRootNode(node);
                    }
                    refreshLayout();
                }

                @Override
                public void onNodeSelectedChanged(TreeNode node, boolean selected) {
                    // Nodes with sub-items navigate instead of acting; only leaves hide the popup
                    // and run the callback, with the node as the action target and no event.
                    if (node.hasChildren2()) {
                        onNodeSelected(node);
                        return;
                    }
                    if (getHideOnSelect()) {
                        popupPanel.setVisible(false);
                    }
                    if (callback != null) {
                        callback.execute(node, null);
                    }
                }

                @Override
                public boolean canCollapse(TreeNode node) {
                    // Without a callback, a node counts as enabled and visible but not selectable.
                    if (callback != null) {
                        return callback.isEnabled();
                    }
                    return true;
                }

                @Override
                public boolean acceptsNode(TreeNode node) {
                    if (callback != null) {
                        return callback.isVisible();
                    }
                    return true;
                }

                @Override
                public boolean isNodeDisabled(TreeNode node) {
                    if (callback != null) {
                        return !callback.isEnabled();
                    }
                    return false;
                }

                @Override
                public String getLabel() {
                    return actionItem.getText();
                }

                @Override
                public boolean isSelectable() {
                    if (callback != null) {
                        return callback.isSelectable();
                    }
                    return false;
                }

            };
            // The id is the child's position under its parent: the first child gets "0", the third
            // "2".
            Id treeNodeId = Id.fromStringArray(String.valueOf(node.getChildren().size()));
            // Mnemonic markers are stripped from the text given to the node; getLabel still
            // returns the item's text unchanged.
            String text = FrameworkUtils.removeMnemonicMarkers(actionItem.getText());
            TreeNode treeNode = new TreeNode(treeNodeId, text, nodeHandler, actionItem.getImages()) {

                @Override
                public boolean hasChildren2() {
                    return actionItem.getSubItems().size() > 0;
                }
            };

            node.addChild(treeNode);
        }
    }

    public boolean getHideOnSelect() {
        return hideOnSelect;
    }

    protected void refreshLayout() {
        if (treeView != null) {
            Bounds bounds = computeBounds(popupContent, styles, widthMode, heightMode);
            // Example: 3 visible children inside a sub-level, row height 30 and border 1 give
            // 4×30+2 = 122; with a bounds height of 100 the panel gets 100. In FULL mode the
            // height is left alone.
            if (heightMode != PopupHeightMode.FULL) {
                popupPanel.setHeight(Math.min(bounds.getHeight(), getHeight2() + (2 * Math.max(0, treeView.getBorderWidth()))));
            }
            popupPanel.setWidth(bounds.getWidth());
            hoverWindow.setLocation(bounds.getX(), bounds.getY());
        }
    }

    @Override
    public int getWidth2() {
        // Reads the tree directly, so it needs show to have created the tree first.
        return treeView.getPreferredWidth();
    }

    @Override
    public int getHeight2() {
        int visibleItemCount = treeView.getRootNode().getVisibleChildren().size();
        // Also counts the extra row that appears when the root is shown or the current root is a
        // nested node.
        if (treeView.getShowRoot() || treeView.getRootNode().getParent2() != null) {
            // always add an additional entry for back/"..."
            visibleItemCount++;
        }
        return visibleItemCount * getItemHeight();
    }

    @Override
    protected int getExtraHeight() {
        // Two row heights, whatever the item count.
        return 2 * getItemHeight();
    }

    public int getItemHeight() {
        return itemHeight;
    }

}
