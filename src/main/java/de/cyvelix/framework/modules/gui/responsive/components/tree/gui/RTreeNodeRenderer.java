/*
 * Draws one tree node as a fixed-height row: a click panel holding the expander image, a one-pixel
 * divider label, a content panel with an optional icon and the title, and a bottom divider. The
 * constructor builds the controls once. bindItem points the renderer at a node, rewires its mouse
 * listeners, picks fonts, colors and the expander image, and lays out the areas. setSelected and
 * handleStateChange later refresh colors, enabled state and icon from the owning RTree, which
 * holds selection, enabled state, fonts and divider style. bindItem must run before any refresh,
 * because the icon lookup reads the bound node.
 */
package de.cyvelix.framework.modules.gui.responsive.components.tree.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutGrid;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGrid;
import de.cyvelix.framework.modules.gui.misc.TestIdSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.responsive.components.tree.model.TreeNode;

import java.awt.Color;
import java.util.EnumSet;

/**
 * This renders one TreeNode as a row: an expander click area, a divider, and a content panel with
 * an optional icon and the title. setItem reuses the same instance for different nodes.
 */
public class RTreeNodeRenderer extends ItemView {

    /**
     * Read once when the class loads; every row height, the collapsed and expanded heights and all
     * vertical centring arithmetic use this value.
     */
    private static final int ROW_HEIGHT = AppContext.getInstance().getRowHeight();
    private RTree tree;

    /**
     * Each bindItem call replaces this. The double-click and mouse-released listeners read the
     * field when they fire, so they always act on the node bound at that moment.
     */
    private TreeNode node; // Knoten, der betrachtet wird
    private GuiPanel contentPanel; // Gesamtlayout
    private GuiPanel clickPanel; // Auswahlbereich
    private GuiLabel titleLabel; // Titel
    private GuiImage iconImage; // Icon
    private GuiImage clickImage; // Auswahl-Bild
    private GuiLabel dividerLabel;
    private GuiLabel bottomDividerLabel;

    /**
     * Compared by reference in updateIcon, so the image control is only re-added when the chosen
     * resource actually changes.
     */
    private ImageResource2 currentIcon; // Aktuell gesetztes Bild

    /**
     * Compared with the bound node in determineIcon to choose the third icon stage.
     */
    private TreeNode expandedNode = null; // Knoten, dessen Kindknoten geöffnet oder geschlossen sind

    public RTreeNodeRenderer(RTree tree) {
        this.tree = tree;
        initGui();
    }

    private void initGui() {
        currentIcon = null;
        setLayout(new LayoutGrid());

        // Transparent so that the row background and hover colors set through applyColors show
        // through the content area.
        contentPanel = new GuiPanel(new LayoutGrid());
        contentPanel.setBackgroundColor(DesignColor.transparent);
        contentPanel.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (tree == null) {
                    return;
                }
                // Selection and forwarding of the double-click depend on the events flag, but the
                // expand/collapse toggle below runs either way.
                if (isEventsActive()) {
                    tree.selectNode(node, false, false);
                    tree.fireEvent(event);
                }
                // The root row toggles only when it has a parent, which lets it go back up a
                // level. Any other row toggles only when it has children, so double-clicking a
                // leaf only selects it.
                if (node == tree.getRootNode()) { // Rootknoten
                    if (node.getParent2() != null) {
                        tree.toggleNode(node);
                    }
                } else { // Unterknoten
                    if (node.hasChildren2()) {
                        tree.toggleNode(node);
                    }
                }
            }
        });

        titleLabel = new GuiLabel();
        titleLabel.setLineWrap(false);
        // The vertical offset centres the text on the row. For example, with ROW_HEIGHT 41 and
        // font size 15 it is ceil(20 - 10) = 10.
        contentPanel.addChild(titleLabel, new ConstraintsGrid(AppContext.getInstance().getGridUnit(),
                (int) Math.ceil(((double) (ROW_HEIGHT - 1)) / 2 - ((double) titleLabel.getFontSize()) / 1.5),
                -1, 20, AppContext.getInstance().getGridUnit(), -1));

        clickPanel = new GuiPanel(new LayoutGrid());
        clickPanel.setBackgroundColor(DesignColor.transparent);

        dividerLabel = new GuiLabel();
        dividerLabel.setBackgroundColor(getDefaultBackgroundColor());

        bottomDividerLabel = new GuiLabel();
        bottomDividerLabel.setBackgroundColor(getDefaultBackgroundColor());


        // The three main areas start with empty constraints, and bindItem replaces them for each
        // node. The bottom divider keeps the constraints set here for the renderer's whole life.
        addChild(contentPanel, new ConstraintsGrid(0, 0, 0, 0));
        addChild(clickPanel, new ConstraintsGrid(0, 0, 0, 0));
        addChild(dividerLabel, new ConstraintsGrid(0, 0, 0, 0));
        addChild(bottomDividerLabel, new ConstraintsGrid(0, -1, -1, 1, 0, 0));
        setBackgroundColor(getDefaultBackgroundColor());
    }

    /**
     * A null icon removes the image. Any other change shows the new resource.
     */
    private void updateIcon() {
        ImageResource2 icon = determineIcon();
        if (currentIcon != icon) {
            currentIcon = icon;
            if (currentIcon != null) {
                showIcon(currentIcon);
            } else {
                removeIcon();
            }
        }
    }

    private void removeIcon() {
        if (iconImage != null) {
            iconImage.removeFromParent();
            iconImage = null;
            // Puts the title back at the icon-free left offset of one grid unit, the same
            // constraints initGui uses.
            contentPanel.addChild(titleLabel, new ConstraintsGrid(AppContext.getInstance().getGridUnit(),
                    (int) Math.ceil(((double) (ROW_HEIGHT - 1)) / 2 - ((double) titleLabel.getFontSize()) / 1.5),
                    -1, 20, AppContext.getInstance().getGridUnit(), -1));
        }
    }

    /**
     * Later checks override earlier ones, giving the priority disabled, then selected, then open,
     * then normal. A selected but disabled node therefore gets the fourth style. Returns null when
     * the node has no ImageSet.
     */
    private ImageResource2 determineIcon() {
        ImageSet itemIcon = node.getIcon();
        if (itemIcon != null) {
            // The set's stages are normal, selected, third (used for the open node) and disabled.
            ImageResource2 icon = itemIcon.getFirstStyle();
            if (expandedNode == node) {
                icon = itemIcon.getThirdStyle();
            }
            if (isSelected()) {
                icon = itemIcon.getSecondStyle();
            }
            if (!isNodeEnabled()) {
                icon = itemIcon.getFourthStyle();
            }
            return icon;
        }
        return null;
    }

    private void registerMouseReleasedListener() {
        // Rebinding calls this again, so the old listener is removed first to keep release
        // handlers from stacking up on a reused renderer.
        contentPanel.removeEventListeners("mouseReleasedEvent");
        EnumSet options = EventListenerOptions.ASYNCHRONOUS;
        // Release handling is asynchronous by default. It runs without options only when a node is
        // bound and the tree asks for immediate event handling.
        if (node != null && tree != null && tree.isImmediateEventHandling()) {
            options = EventListenerOptions.NO_OPTIONS;
        }
        contentPanel.addEventListener(new BaseEventListener("mouseReleasedEvent", options) {
            @Override
            public void handleEvent(ControlEvent event) {
                // Button 2 is ignored entirely. Button 3 is passed to selectNode as the second
                // argument.
                if (event.getIntParameter("mouseButton") == 2) {//middle click
                    return;
                }
                if (tree != null && isEventsActive()) {
                    tree.selectNode(node, event.getIntParameter("mouseButton") == 3, false);
                }
                // Calls every listener the tree has for mouseClickedEvent directly with this
                // release event, so tree-level click handlers see clicks on the row.
                if (tree.getEventDispatcher() != null && tree.isEventsActive()) {
                    for (BaseEventListener listener : tree.getEventDispatcher().copyListeners("mouseClickedEvent")) {
                        listener.handleEvent(event); // Listener vom RTree aufrufen
                    }
                }
            }
        });

    }


    /**
     * A single GuiImage is created once and then reused by swapping its resource.
     */
    private void showIcon(ImageResource2 icon) {
        if (iconImage == null) {
            iconImage = new GuiImage(icon);
        } else {
            iconImage.setImage(icon);
        }
        // The icon is centred vertically. For example, with ROW_HEIGHT 41 and a 16-pixel image,
        // the offset is ceil(20 - 8) = 12.
        contentPanel.addChild(iconImage,
                new ConstraintsGrid(AppContext.getInstance().getGridUnit(),
                (int) Math.ceil(((double) (ROW_HEIGHT - 1)) / 2 - ((double) iconImage.getImageHeight()) / 2),
                -1,
                iconImage.getImageHeight(),
                AppContext.getInstance().getGridUnit(),
                -1));
        // The title moves right by the icon width plus two grid units. With a grid unit of 8 and a
        // 16-pixel icon, it starts at 32.
        contentPanel.addChild(titleLabel,
                new ConstraintsGrid(2 * AppContext.getInstance().getGridUnit() + iconImage.getImageWidth(),
                (int) Math.ceil(((double) (ROW_HEIGHT - 1)) / 2 - ((double) titleLabel.getFontSize()) / 1.5),
                -1,
                20,
                AppContext.getInstance().getGridUnit(),
                -1));
    }

    private int getClickAreaWidth() {
        return tree.getClickAreaWidth();
    }

    /**
     * Refreshes the icon first, then picks one of five color sets. Selected colors apply only when
     * the tree highlights selection. Otherwise the root gets its own colors, and other nodes get
     * normal or disabled colors depending on the tree's enabled state. The root has no disabled
     * variant.
     */
    protected void updateColors(boolean selected) {
        updateIcon();
        boolean isRoot = node == tree.getRootNode();
        if (selected && tree.isSelectionHighlighted()) {
            if (isRoot) {
                applyColors(getRootNodeHoverColors());
            } else {
                applyColors(getNodeHoverColors());
            }
        } else {
            if (isRoot) {
                applyColors(getRootNodeColors());
            } else {
                if (isNodeEnabled()) {
                    applyColors(getNodeColors());
                } else {
                    applyColors(getDisabledNodeColors());
                }
            }
        }
    }

    /**
     * Maps the four colors onto normal and hover background and normal and hover foreground.
     */
    private void applyColors(NodeColors colors) {
        setBackgroundColor(colors.backgroundColor);
        setHoverBackgroundColor(colors.secondaryBackgroundColor);
        setForegroundColor(colors.textColor);
        setHoverForegroundColor(colors.secondaryTextColor);
    }


    @Override
    public void bindItem(final ResponsiveItem item) {
        node = (TreeNode)item;
        registerMouseReleasedListener();
        boolean isRoot = (item == tree.getRootNode()); //  Rootknoten
        // True for a top-level root, which has nowhere to go up to and so gets no expander.
        boolean rootWithoutParent = isRoot && ((TreeNode)item).getParent2() == null;
        this.titleLabel.setText(node.getTitle());
        if (isRoot) {
            titleLabel.setFontSize(tree.getFontSize(true));
            titleLabel.setFontStyle(DWFontStyle.BOLD);
            titleLabel.setFontColor(tree.getTitleFontColor(true));
            applyColors(getRootNodeColors());
        } else {
            titleLabel.setFontSize(tree.getFontSize(false));
            titleLabel.setFontStyle(DWFontStyle.PLAIN);
            titleLabel.setFontColor(tree.getTitleFontColor(false));
            applyColors(getNodeColors());
        }
        // && binds tighter than ||. A root shows a level-up expander only when it has a parent,
        // and any other node shows a level-down expander only when it has children.
        boolean hasExpander = isRoot && !rootWithoutParent || !isRoot && ((TreeNode)item).hasChildren2();
        // All three listener types are cleared on every bind, so a reused renderer never keeps
        // handlers from a previous node, even when the new node has no expander.
        clickPanel.removeEventListeners("mouseClickedEvent");
        clickPanel.removeEventListeners("mouseReleasedEvent");
        clickPanel.removeEventListeners("mousePressedEvent");
        if (hasExpander) {
            // Toggles the item captured at bind time, not the current node field.
            clickPanel.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (tree != null) {
                        tree.toggleNode(((TreeNode)item));
                    }
                }
            });
            // The press and release handlers swap the expander image to its selected variant and
            // back, giving press feedback.
            clickPanel.addEventListener(new BaseEventListener("mousePressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (isRoot) {
                        if (clickImage != null) {
                            clickImage.setImage(DesignImage.responsiveTreeGoLevelUpSelected.getImage());
                        }
                    } else {
                        if (clickImage != null) {
                            clickImage.setImage(DesignImage.responsiveTreeGoLevelDownSelected.getImage());
                        }
                    }
                }
            });
            clickPanel.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (isRoot) {
                        if (clickImage != null) {
                            clickImage.setImage(DesignImage.responsiveTreeGoLevelUp.getImage());
                        }
                    } else {
                        if (clickImage != null) {
                            clickImage.setImage(DesignImage.responsiveTreeGoLevelDown.getImage());
                        }
                    }
                }
            });
        }
        // Drops the previous node's expander image before the new one is added.
        clickPanel.removeAllChildren();
        if (isRoot) { // Root-Knoten
            applyColors(getRootNodeColors());
            if ( (hasExpander)){
                clickImage = new GuiImage(DesignImage.responsiveTreeGoLevelUp.getImage());
                // Centres the image in the click area using integer division. For example, with a
                // click area of 40 and a 16-pixel image: 39 / 2 - 8 = 11.
                clickPanel.addChild(clickImage,
                        new ConstraintsGrid((getClickAreaWidth() - 1) / 2 - clickImage.getImageWidth() / 2, (ROW_HEIGHT - 1) / 2 - clickImage.getImageHeight() / 2,
                        clickImage.getImageWidth(), clickImage.getImageHeight()));
            }else{
                clickImage = null;
            }
        } else {
            applyColors(getNodeColors());
            if (hasExpander) {
                // A disabled node gets the disabled level-down image.
                ImageResource2 image = isNodeEnabled() ? DesignImage.responsiveTreeGoLevelDown.getImage() : DesignImage.responsiveTreeGoLevelDownDisabled.getImage();
                clickImage = new GuiImage(image);
                clickPanel.addChild(clickImage,
                        new ConstraintsGrid((getClickAreaWidth() - 1) / 2 - clickImage.getImageWidth() / 2, (ROW_HEIGHT - 1) / 2 - clickImage.getImageHeight() / 2,
                        clickImage.getImageWidth(), clickImage.getImageHeight()));
            }else{
                clickImage = null;
            }
        }
        // Runs after the expander is built. updateColors replaces the plain colors applied above
        // with selection- and enabled-aware ones.
        setEnabled(isNodeEnabled());
        updateColors(isSelected());

        // i is the click panel extent: the click area width when there is an expander, otherwise
        // -1. i2 is the divider width.
        int i = hasExpander ? getClickAreaWidth() : -1; // Enden des Auswahlbereichs
        int i2 = 1;

        // When the divider is hidden, the click panel takes over its pixel. For example, with a
        // click area of 40, i becomes 41 and i2 becomes 0.
        if (hideDivider(hasExpander)) {
            i += 1;
            i2 -= 1;
        }

        if (isRoot) { // Root-Knoten

            // With an expander, the content starts after the click area plus the one-pixel
            // divider. Without one, the click panel and divider are placed at negative positions
            // and the content starts at 1.
            if (clickImage != null) {
                clickPanel.setConstraints(new ConstraintsGrid(1, 1, i, -1, -1, 1));
                clickPanel.setConstraints(new ConstraintsGrid(1, 1, i, -1, -1, 1));
                dividerLabel.setConstraints(new ConstraintsGrid(getClickAreaWidth(), 0, i2, -1, -1, 1));
                contentPanel.setConstraints(new ConstraintsGrid(getClickAreaWidth() + 1, 1, -1, -1, 1, 1));
            } else {
                clickPanel.setConstraints(new ConstraintsGrid(-2, 0, 1, 1));
                dividerLabel.setConstraints(new ConstraintsGrid(-3, 0, 0, 1));
                contentPanel.setConstraints(new ConstraintsGrid(1, 1, -1, -1, 1, 1));
            }
        } else { //Unterknoten mit Abstand links

            // Left offset of the content for non-root rows: past the click area and divider when
            // expanded, otherwise 1.
            int i1 = hasExpander ? getClickAreaWidth() + 1 : 1;

            clickPanel.setConstraints(new ConstraintsGrid(-1, 0, i, -1, 1, 1));
            dividerLabel.setConstraints(new ConstraintsGrid(-1, 0, i2, -1, getClickAreaWidth(), 1));
            contentPanel.setConstraints(new ConstraintsGrid(1, 0, -1, -1, i1, 1));
        }
        setName(node.getTitle());
    }

    /**
     * Zeichnet den Knoten als ausgewählt oder nicht ausgewählt (Farben und Icon).
     */
    public void setSelected(boolean selected) {
        updateColors(selected);
    }

    /**
     * SHOW_NEVER always hides the divider. SHOW_ONLY_IF_HAS_SUBMENU hides it only for rows without
     * an expander. Any other style keeps it.
     */
    boolean hideDivider(boolean hasSubmenu) {
        return tree.dividerStyle == RTree.RTreeDividerStyle.SHOW_NEVER
                || (tree.dividerStyle == RTree.RTreeDividerStyle.SHOW_ONLY_IF_HAS_SUBMENU && !hasSubmenu);
    }

    /**
     * Every row has the same fixed height, whatever its content.
     */
    @Override
    public int getItemHeight() {
        return ROW_HEIGHT;
    }

    @Override
    public int getMeasuredHeight() {
        return ROW_HEIGHT;
    }


    /**
     * Only STATE_CHANGED is handled; any other set returns false. The result tells whether the
     * node's visibility differs from the control's current visibility. Rows hidden in the tree get
     * no enabled or icon update.
     */
    public boolean handleStateChange(EnumSet<StateChange> set) {
        if (set.contains(StateChange.STATE_CHANGED)) {
            boolean visible = isNodeVisible();
            boolean z = visible != isVisible();
            if (visible) { //Nur wenn im Baum sichtbar
                boolean enabled = isNodeEnabled();
                // On disabling, the row is rebound to rebuild its expander image and colors for
                // the disabled state. On enabling, colors are recomputed from the tree's
                // selection.
                if (enabled != isEnabled()) {
                    if (!enabled) {
                        //Wurde deaktiviert -> So tun, als hat man sich abgemeldet, bei Aktivierung wird wieder updateColors(..) aufgerufen
                        bindItem(node);
                    }
                    setEnabled(isNodeEnabled());
                    if (enabled) {
                        updateColors(tree.isNodeSelected(node));
                    }
                }
                updateIcon();
            }
            return z;
        }
        return false;
    }


    /**
     * Ermittelt, wie groß der Knoten in der übergebenen Zeile ist
     */
    public static int getCollapsedHeight(TreeNode treeNode) {
        // The argument is ignored; a collapsed node always takes one row.
        return ROW_HEIGHT;
    }

    /**
     * One row for the node plus one per direct child; grandchildren are not counted. For example,
     * 3 children at height 41 give 164.
     */
    public static int getExpandedHeight(TreeNode treeNode) {
        return ROW_HEIGHT + treeNode.getChildren().size() * ROW_HEIGHT;
    }

    private boolean isSelected() {
        // False without a node. With no tree, a bound node counts as selected.
        return node != null && (tree == null || tree.isNodeSelected(node));
    }

    private boolean isNodeEnabled() { // Zustand enabled
        // Same rule as isSelected: no node means disabled, and no tree means enabled.
        return node != null && (tree == null || tree.isNodeEnabled(node));
    }

    private boolean isNodeVisible() { // Zustand visible
        // Uses the node's own flag rather than asking the tree.
        return node != null && node.isVisible();
    }

    /**
     * Active only when TestIdSettings.ENABLED is set. Names each child from the row's component
     * name plus a fixed suffix, and skips children that do not exist at the time.
     */
    @Override
    protected void updateComponentName() {
        if (!TestIdSettings.ENABLED) {
            return;
        }
        super.updateComponentName();
        String s = getComponentName();
        if (iconImage != null) {
            iconImage.setExplicitName(s + "_image");
        }
        if (clickPanel != null) {
            clickPanel.setExplicitName(s + "_clickPanel");
        }
        if (titleLabel != null) {
            titleLabel.setExplicitName(s + "_title");
        }
        if (clickImage != null) {
            clickImage.setExplicitName(s + "_clickImage");
        }
    }


    /**
     * Holds the four colors that applyColors sets on the row.
     */
    protected class NodeColors {

        public Color backgroundColor;
        public Color secondaryBackgroundColor;
        public Color textColor;
        public Color secondaryTextColor;

        public NodeColors(Color backgroundColor, Color secondaryBackgroundColor, Color textColor, Color secondaryTextColor) {
            this.backgroundColor = backgroundColor;
            this.secondaryBackgroundColor = secondaryBackgroundColor;
            this.textColor = textColor;
            this.secondaryTextColor = secondaryTextColor;
        }
    }

    /**
     * Each getter resolves its design colors again on every call, so a color set is never shared
     * between calls.
     */
    protected NodeColors getRootNodeColors() { // RootNode
        return new NodeColors(DesignColor.responsiveTreeTitleBackground.resolveColor(),
                DesignColor.responsiveTreeTitleBackgroundHovered.resolveColor(),
                DesignColor.responsiveTreeTitleForeground.resolveColor(),
                DesignColor.responsiveTreeTitleForegroundHovered.resolveColor());

    }

    protected NodeColors getRootNodeHoverColors() { // RootNode Hover
        return new NodeColors(DesignColor.responsiveTreeTitleBackgroundSelected.resolveColor(),
                DesignColor.responsiveTreeTitleBackgroundSelectedHovered.resolveColor(),
                DesignColor.responsiveTreeTitleForegroundSelected.resolveColor(),
                DesignColor.responsiveTreeTitleForegroundSelectedHovered.resolveColor());

    }

    protected NodeColors getNodeColors() { // Node
        return new NodeColors(DesignColor.responsiveTreeChildTitleBackground.resolveColor(),
                DesignColor.responsiveTreeChildTitleBackgroundHovered.resolveColor(),
                DesignColor.responsiveTreeChildTitleForeground.resolveColor(),
                DesignColor.responsiveTreeChildTitleForegroundHovered.resolveColor());

    }

    protected NodeColors getNodeHoverColors() { //Node Hover
        return new NodeColors(DesignColor.responsiveTreeChildTitleBackgroundSelected.resolveColor(),
                DesignColor.responsiveTreeChildTitleBackgroundSelectedHovered.resolveColor(),
                DesignColor.responsiveTreeChildTitleForegroundSelected.resolveColor(),
                DesignColor.responsiveTreeChildTitleForegroundSelectedHovered.resolveColor());

    }

    /**
     * Normal and hover use the same colors, so hovering a disabled row shows no change.
     */
    protected NodeColors getDisabledNodeColors() { // Node disabled
        return new NodeColors(DesignColor.responsiveTreeChildTitleBackgroundDisabled.resolveColor(),
                DesignColor.responsiveTreeChildTitleBackgroundDisabled.resolveColor(),
                DesignColor.responsiveTreeChildTitleForegroundDisabled.resolveColor(),
                DesignColor.responsiveTreeChildTitleForegroundDisabled.resolveColor());

    }


    /**
     * Used for the row itself and for both divider labels.
     */
    public Color getDefaultBackgroundColor() { // Hintergrund allgemein
        return DesignColor.responsiveTreeBackground.resolveColor();
    }
}
