/*
 * Displays one tree node and its direct children as a stacked, virtualized list of renderer rows.
 * rebuildItems fills the inherited items list with the current root followed by its children,
 * fixes the panel height and requests an update. applyUpdate then walks those items top to bottom
 * and gives a renderer only to rows that intersect the requested or actual bounds. Renderers that
 * drop out of range are recycled, except the selected node's. toggleNode moves the shown level
 * down to a child or up to the parent through setRootNode. selectedNode and the renderers in
 * itemViews are kept in step by applySelection.
 */
package de.cyvelix.framework.modules.gui.responsive.components.tree.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.base.VirtualItemPanel;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNodeHandler;
import de.cyvelix.framework.utils.FontUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Tree Control
 */
public class RTree extends VirtualItemPanel<TreeNode, RTreeNodeRenderer> {

    /**
     * Choices for when node dividers are shown; the tree stores the chosen value in dividerStyle.
     */
    public enum RTreeDividerStyle {
        SHOW_ALWAYS,
        SHOW_NEVER,
        SHOW_ONLY_IF_HAS_SUBMENU
    }

    /**
     * When false, the parentless top node at index 0 gets no row and no height, but its children
     * are still listed.
     */
    boolean showRoot = true;
    RTreeDividerStyle dividerStyle = RTreeDividerStyle.SHOW_ONLY_IF_HAS_SUBMENU;
    boolean showDivider = true;

    /**
     * Vertical space placed above the first displayed row and after every displayed row; fixed
     * once constructed.
     */
    private final int itemGap;
    /**
     * Node shown at the top, with its children forming the other rows; rebuildItems and
     * getPreferredWidth dereference it, so it must be set before either runs.
     */
    protected TreeNode rootNode;
    protected TreeNode selectedNode;
    /**
     * Mausklicks auf einen Knoten werden sofort (synchron) statt asynchron verarbeitet.
     */
    private boolean immediateEventHandling = false;
    /**
     * Ein ausgewählter Knoten wird mit den Hover-Farben hervorgehoben.
     */
    private boolean selectionHighlighted = true;

    /**
     * No root is set here, so setRootNode must supply one before the tree can be rebuilt.
     */
    public RTree() {
        this(0, null);
    }

    public RTree(int itemGap) {
        this(itemGap, null);
    }

    public RTree(TreeNode rootNode) {
        this(0, rootNode);
    }

    /**
     * Requests a NEW_CONTENT update only on a real change, so setting the current value costs
     * nothing.
     */
    public void setShowRoot(final boolean newShowRoot) {
        final boolean valueChanged = showRoot != newShowRoot;
        if (!valueChanged) {
            return;
        }
        this.showRoot = newShowRoot;
        requestUpdate(NotifyingScrollPanel.UpdateType.NEW_CONTENT);
    }

    public boolean getShowRoot() {
        return this.showRoot;
    }

    public void setDividerStyle(final RTreeDividerStyle dividerStyle) {
        this.dividerStyle = dividerStyle;
    }

    public boolean getShowDivider() {
        return this.showDivider;
    }

    public void setShowDivider(final boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * No items are built here. new RTree(root) followed by setRootNode(root) does not rebuild,
     * because the reference is unchanged, so rebuildItems must be called directly in that case.
     */
    public RTree(int itemGap, TreeNode rootNode) {
        this.itemGap = itemGap;
        setScrollable(false);
        this.rootNode = rootNode;
        this.getRootView().setBackgroundColor(resolveColor(backgroundColor,
                DesignColor.responsiveTreeBackground));

        ThemeManager.getInstance().register(this);
    }

    /**
     * Compares by reference; passing the current root again skips the rebuild.
     */
    public synchronized void setRootNode(final TreeNode rootNode) {
        if (this.rootNode != rootNode) {
            this.rootNode = rootNode;
            rebuildItems();
        }
    }

    /**
     * Always forwards selected=false to the handler, even though the node becomes the selected
     * node.
     */
    public synchronized void setSelectedNode(final TreeNode node, final boolean scrollToVisible) {
        selectNode(node, false, scrollToVisible);
    }

    /**
     * Wählt den Node <code>node</code> aus und übergibt <code>selected</code> an dessen Handler.
     * Bei <code>scrollToVisible</code> wird zusätzlich zum Node gescrollt.
     *
     * @param node
     * @param selected
     * @param scrollToVisible
     */
    public synchronized void selectNode(final TreeNode node, boolean selected, boolean scrollToVisible) {
        // With updateTreeState true the node becomes selectedNode whatever the value of selected;
        // that flag is only passed on to the handler.
        applySelection(node, selected, true, true, true);
        if (scrollToVisible) {
            scrollToItem(node);
        }
    }

    /**
     * Wählt den Node <code>node</code> aus und übergibt <code>selected</code> an dessen Handler.
     * Bei <code>scrollToVisible</code> wird zusätzlich zum Node gescrollt; der Handler wird nur bei
     * <code>fireSelectionEvent</code> informiert.
     *
     * @param node
     * @param selected
     * @param scrollToVisible
     * @param fireSelectionEvent
     */
    public synchronized void selectNodeWithFlags(final TreeNode node, boolean selected, boolean scrollToVisible,
                                                 boolean fireSelectionEvent) {
        applySelection(node, selected, true, true, fireSelectionEvent);
        if (scrollToVisible) {
            scrollToItem(node);
        }
    }

    /**
     * With updateTreeState true it unmarks the old renderer, stores the node, optionally marks its
     * renderer and optionally notifies the handler; node must be non-null when fireSelectionEvent
     * is true. With it false the selection is cleared and fireSelectionEvent is ignored. A node
     * without a live renderer only changes the field.
     */
    synchronized void applySelection(TreeNode node, boolean selected, boolean updateTreeState, boolean updateGui, boolean fireSelectionEvent) {
        if (updateTreeState) {

            // The old renderer has to be unmarked before selectedNode is overwritten, otherwise
            // the reference to it is lost.
            if (selectedNode != null) {
                RTreeNodeRenderer nodeComponent = itemViews.get(selectedNode);
                if (nodeComponent != null) {
                    nodeComponent.setSelected(false);
                }
            }

            selectedNode = node;
            if (updateGui) {
                RTreeNodeRenderer nodeComponent = itemViews.get(node);
                if (nodeComponent != null) {
                    nodeComponent.setSelected(true);
                }
            }
            if (fireSelectionEvent) {
                // The handler gets the caller's selected value, not whether the selection actually
                // changed, and nothing is sent while events are inactive.
                if ((node.getHandler() != null) && isEventsActive()) {
                    node.getHandler().onNodeSelectedChanged(node, selected);
                }
            }
        } else {
            // Clears the selection entirely, even if node is not the currently selected one.
            selectedNode = null;
            if (updateGui) {
                RTreeNodeRenderer nodeComponent = itemViews.get(node);
                if (nodeComponent != null) {
                    nodeComponent.setSelected(false);
                }
            }
        }
    }

    @Override
    public synchronized void applyUpdate(NotifyingScrollPanel.UpdateType updateType, Bounds bounds, Bounds actualBounds) {
        // Lays rows out cumulatively: with itemGap 4 and rows 30 high, tops are 4, 38 and 72. A
        // hidden root and invisible nodes take no space. Scroll events stay deactivated during the
        // pass and are reactivated in the finally block, even on failure.
        try {
            getRootScroll().deactivateEvents();

            Set<TreeNode> usedNodes = new HashSet<TreeNode>();
            int currentPosition = itemGap;
            for (int i = 0; i < items.size(); i++) {
                TreeNode node = items.get(i);
                // the first item without parent is the root
                boolean isRoot = (i == 0) && (node.getParent2() == null);
                boolean hasToBeDisplayed = !isRoot || showRoot;
                if (hasToBeDisplayed && node.isVisible()) {
                    RTreeNodeRenderer result = itemViews.get(node);
                    boolean hasComponent = result != null;
                    // A row without a renderer is measured by its collapsed height, so positions
                    // can shift once its renderer exists and reports its own height.
                    int elementHeight = hasComponent ? result.getItemHeight() : RTreeNodeRenderer.getCollapsedHeight(node);
                    Bounds newBounds = new Bounds(0, currentPosition, contentWidth, elementHeight);
                    boolean intersectsBounds = newBounds.intersects(bounds);
                    boolean intersectsActualBounds = false;
                    if (!intersectsBounds) {
                        intersectsActualBounds = newBounds.intersects(actualBounds);
                        // all following nodes lie below the visible area
                        if (currentPosition > actualBounds.getY() + actualBounds.getHeight()) {
                            break;
                        }
                    }
                    boolean isVisible = intersectsBounds || intersectsActualBounds;

                    if (isVisible) {

                        AbsoluteConstraints ct;
                        // prepare() runs before obtainView so the node can set itself up before
                        // its renderer is created.
                        if (result == null) {
                            node.prepare();
                            obtainView(node, newBounds);
                            usedNodes.add(node);
                        } else {
                            ct = (AbsoluteConstraints)result.getEffectiveConstraints();

                            // Rows are laid out again only when their constraints differ from the
                            // computed bounds, which avoids needless layout calls.
                            if ((ct.getLeft() != newBounds.getX()) || (ct.getWidth() != newBounds.getWidth()) ||
                                    (ct.getTop() != newBounds.getY()) || (ct.getHeight() != newBounds.getHeight())) {
                                layoutItem(node, newBounds);
                            }
                            usedNodes.add(node);
                        }
                    }

                    // next position
                    currentPosition += elementHeight + itemGap;
                }
            }

            // Any renderer not touched in this pass, including rows scrolled above the range, is
            // detached and moved to recycledViews. The selected node's renderer is kept even when
            // it is out of range.
            Iterator<Map.Entry<TreeNode, RTreeNodeRenderer>> itr = itemViews.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<TreeNode, RTreeNodeRenderer> next = itr.next();

                // the component of the selected node is kept
                if ((selectedNode != null) && (selectedNode == next.getKey())) {
                    continue;
                }

                if (usedNodes.contains(next.getKey())) {
                    continue;
                }

                itr.remove();
                getRootView().removeChild2(next.getValue());
                recycledViews.add(next.getValue());
            }
        } finally {
            getRootScroll().activateEvents();
        }
    }

    /**
     * Erzeugt eine neue Komponente für die Darstellung von {@link TreeNode}
     */
    protected RTreeNodeRenderer createNodeComponent() {
        // Every row renderer comes from here via createView, bound to this tree and given the
        // current usageType; subclasses may override it to supply another renderer.
        RTreeNodeRenderer result = new RTreeNodeRenderer(this);
        result.setUsageType(usageType);
        return result;
    }

    /**
     * Liefert den aktuell ausgewählten Knoten
     */
    public TreeNode getSelectedNode() {
        return selectedNode;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Klappt den Knoten um. Der Baum zeigt immer einen Knoten mit seinen direkten Kindern: ein Kindknoten
     * wird zur neuen Wurzel (eine Ebene tiefer), die Wurzel gibt an ihren Elternknoten ab (eine Ebene höher).
     * Ein Knoten, dessen Handler das Klappen nicht erlaubt, bleibt wie er ist.
     */
    public synchronized void toggleNode(TreeNode node) {
        // The handler may veto the toggle. A root with a parent moves the view one level up, and a
        // child with children becomes the new root. A leaf child, or a root without a parent,
        // leaves the tree unchanged.
        if ((node.getHandler() != null) && !node.getHandler().canCollapse(node)) {
            return;
        }
        if (node == rootNode) {
            if (node.getParent2() != null) {
                setRootNode(node.getParent2());
            }
        } else if (node.hasChildren2()) {
            setRootNode(node);
        }
    }

    public boolean isNodeSelected(TreeNode node) {
        return (node != null) && (node == selectedNode);
    }

    /**
     * Ohne Handler ist jeder Knoten aktiv, sonst entscheidet {@link TreeNodeHandler#isNodeDisabled}.
     */
    public boolean isNodeEnabled(TreeNode node) {
        return (node.getHandler() == null) || !node.getHandler().isNodeDisabled(node);
    }

    public boolean isImmediateEventHandling() {
        return immediateEventHandling;
    }

    public void setImmediateEventHandling(boolean immediateEventHandling) {
        this.immediateEventHandling = immediateEventHandling;
    }

    public boolean isSelectionHighlighted() {
        return selectionHighlighted;
    }

    public void setSelectionHighlighted(boolean selectionHighlighted) {
        this.selectionHighlighted = selectionHighlighted;
    }

    /**
     * Breite des Klickbereichs zum Klappen links im Knoten: quadratisch, so breit wie eine Zeile hoch ist.
     */
    public int getClickAreaWidth() {
        return AppContext.getInstance().getRowHeight();
    }

    /**
     * Schriftfarbe des Titels: die Wurzel und die Kindknoten haben eigene Designfarben.
     */
    protected Color getTitleFontColor(boolean isRoot) {
        if (isRoot) {
            return DesignColor.responsiveTreeTitleForeground.resolveColor();
        } else {
            return DesignColor.responsiveTreeChildTitleForeground.resolveColor();
        }
    }

    /**
     * Returns null for a null node, a parentless node, a node not found under its parent, or the
     * first child; for index 2 it returns the child at index 1.
     */
    public TreeNode getPreviousSibling(TreeNode node) {
        if (node == null) {
            return null;
        }
        TreeNode parent = node.getParent2();
        if (parent == null) {
            return null;
        }
        int index = parent.indexOf(node);
        if ((index == -1) || (index < 1)) {
            return null;
        }

        return parent.getChild(index - 1);
    }

    public TreeNode getNextSibling(TreeNode node) {
        if (node == null) {
            return null;
        }
        TreeNode parent = node.getParent2();
        if (parent == null) {
            return null;
        }
        int index = parent.indexOf(node);
        // With 3 children, index 1 yields the child at index 2, while index 2 exceeds size-2 = 1
        // and yields null.
        if ((index == -1) || (index > parent.getChildren().size() - 2)) {
            return null;
        }
        return parent.getChild(index + 1);
    }

    @Override
    public void onStateChanged(EnumSet qfIds) {
        // Live renderers and recycled ones are both asked, so recycled renderers are current when
        // reused. The non-short-circuit |= makes sure every renderer is called, and any reported
        // change triggers a full rebuild.
        boolean result = false;
        for (RTreeNodeRenderer renderer : recycledViews) {
            result |= renderer.handleStateChange(qfIds);
        }
        for (TreeNode node : items) {
            RTreeNodeRenderer comp = itemViews.get(node);
            if (comp != null) {
                result |= comp.handleStateChange(qfIds);
            }
        }
        if (result) {
            rebuildItems();
        }
    }

    /**
     * The root row uses the double grid unit as its font size, while child rows use the default UI
     * size.
     */
    protected int getFontSize(boolean isRoot) {
        if (isRoot) {
            return AppContext.getInstance().getDoubleGridUnit();
        } else {
            return UiDefaults.getInstance().getSize();
        }
    }

    protected DWFontStyle getFontStyle(boolean isRoot) {
        if (isRoot) {
            return DWFontStyle.SEMI_BOLD;
        } else {
            return DWFontStyle.PLAIN;
        }
    }

    /**
     * Measures the root title when it is shown or has a parent, then every visible child title
     * plus icon width. It falls back to super when nothing measured above zero. Example: widest
     * text 200 and a grid unit of 8 with a submenu give 208, plus 32 padding is 240, and
     * 240*102/100 = 244 with integer truncation.
     */
    public int getPreferredWidth() {
        int maxTextLength = -1;
        if (getShowRoot() || (getRootNode().getParent2() != null)) {
            maxTextLength = FontUtils.measureWidth(DWFontStyle.deriveFont(getFont(), getFontStyle(true),
                    getFontSize(true)),
                    getRootNode().getTitle());

        }

        boolean hasNodeWithSubMenu = false;
        Font nodeFont = DWFontStyle.deriveFont(getFont(), getFontStyle(false),
                getFontSize(false));
        for (TreeNode treeNode : getRootNode().getVisibleChildren()) {
            if (treeNode.hasChildren2()) {
                hasNodeWithSubMenu = true;
            }
            int itemTextWidth = FontUtils.measureWidth(nodeFont, treeNode.getTitle());
            if (treeNode.getIcon() != null) {
                itemTextWidth += treeNode.getIcon().getImage().getWidth();
            }
            maxTextLength = Math.max(itemTextWidth, maxTextLength);
        }

        if (maxTextLength <= 0) {
            return super.getPreferredWidth();
        } else {
            // indent for nodes with submenu
            if (hasNodeWithSubMenu) {
                maxTextLength += getIndentWidth();
            }
            // padding
            maxTextLength += 32;
            // Bruttobreite des Panels
            return (maxTextLength * 102) / 100;
        }
    }

    public void rebuildItems() {
        // Every child is added, including invisible ones; applyUpdate filters them during layout.
        items.clear();
        items.add(rootNode);
        items.addAll(rootNode.getChildren());

        // Minimum and maximum height are pinned to the same value, so the panel keeps exactly the
        // root's expanded height, minus the root row when a top-level root is hidden.
        int neededHeight = RTreeNodeRenderer.getExpandedHeight(rootNode);
        if (!getShowRoot() && (rootNode.getParent2() == null)) {
            neededHeight -= RTreeNodeRenderer.getCollapsedHeight(rootNode);
        }
        getRootView().setMinimumHeight(neededHeight);
        getRootView().setMaximumHeight(neededHeight);

        // Iterates over a copy of the keys, so the loop does not depend on itemViews staying
        // unchanged while recycleView runs. Unlike applyUpdate, this also recycles the selected
        // node's renderer.
        Iterator<TreeNode> itr = new HashSet<TreeNode>(itemViews.keySet()).iterator();
        while (itr.hasNext()) {
            recycleView(itr.next());
        }
        itemViews.clear();
        requestUpdate(NotifyingScrollPanel.UpdateType.NEW_CONTENT);
    }

    /**
     * One grid unit, added to the preferred width when any visible child has children.
     */
    public int getIndentWidth() {
        return AppContext.getInstance().getGridUnit();
    }

    @Override
    public void setBackgroundColor(Color bgColor) {
        // The color goes straight to the root view and is not stored in the backgroundColor field
        // used by the constructor.
        getRootView().setBackgroundColor(bgColor);
    }

    @Override
    protected RTreeNodeRenderer createView() {
        return createNodeComponent();
    }

}
