/*
 * A row view that builds, for each tree row, a leading cell with absolute layout holding the
 * expand/collapse icon and the connector lines. createCornerCell replaces the previous panel and
 * icon and clears old lines. initialOffset places the icon for rows with children, sizes the cell
 * and lays out the lines, and returns the width by which the row content is shifted. Icons sit at
 * 16 plus the row indent, and vertical lines run through the horizontal centre of an icon column.
 * Line images come from the TreeTable's iconCache, keyed by their size. Clicking the icon expands
 * or collapses the row's node.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.table;

import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.SelectableRowLayout;

import java.util.HashSet;
import java.util.Set;

public class TreeTableCellRenderer extends SelectableRowLayout {

    /**
     * Resolved to a concrete colour only when a line image is first drawn for a given size.
     */
    private static final DesignColor lineColor = DesignColor.responsiveTreeTableLine;
    /**
     * Replaced by createCornerCell on each render.
     */
    GuiPanel cellPanel = new GuiPanel(new LayoutAbsolute());
    GuiImage expandIcon = new GuiImage();

    /**
     * Every line control placed in the cell, so clearLines can detach them all before the lines
     * are laid out again.
     */
    private Set<AbstractGuiControl> lineControls = new HashSet<>();

    public TreeTableCellRenderer(RTable controller) {
        super(controller);
    }

    @Override
    protected AbstractGuiControl createCornerCell() {
        // Old lines and the old panel are detached from their former parents first; otherwise they
        // would remain in the previous layout.
        clearLines();
        cellPanel.removeFromParent();
        cellPanel = new GuiPanel(new LayoutAbsolute());
        cellPanel.setBackgroundColor(DesignColor.transparent);
        positionCell(cellPanel);
        expandIcon.removeFromParent();
        expandIcon = new GuiImage();
        return cellPanel;
    }

    @Override
    protected int initialOffset() {
        // The icon control is built even when it will not be shown, because layoutLines uses its
        // constraints to position the lines.
        AbstractGuiControl icon = createIconControl();
        boolean hasChildren = getRow().hasChildren();
        // The icon is shown only for rows that have children and are not leaves; for other rows it
        // is detached.
        if (hasChildren && !getRow().isLeaf()) {
            cellPanel.addChild(icon, (AbsoluteConstraints)icon.getEffectiveConstraints());
        }
        else {
            icon.removeFromParent();
        }
        positionCell(cellPanel);
        layoutLines(cellPanel, icon);
        // A row with no lines and no children, such as a root without children, is not shifted at
        // all.
        if (lineControls.isEmpty() && !hasChildren) {
            return 0;
        }
        // The cell is given its own layout size, and that width becomes the offset of the row
        // content.
        AbsoluteConstraints size = new AbsoluteConstraints(0, 0, cellPanel.getLayoutWidth(), cellPanel.getLayoutHeight());
        cellPanel.setConstraints(size);
        return size.getWidth();
    }

    @Override
    protected int rowOffset(int regionHeight, int index) {
        // For index 1, adds the gap between the deepest indent and this row's indent. For example,
        // indent 20 with a maximum of 40 adds 20, so the following columns line up with those of
        // the deepest rows.
        if (index == 1) {
            regionHeight = regionHeight - getRow().getIndent() + ((TreeTable)getController()).getMaxIndentWidth();
        }
        return super.rowOffset(regionHeight, index);
    }

    private void clearLines() {
        lineControls.forEach(control -> control.removeFromParent());
        lineControls.clear();
    }

    private void positionCell(GuiPanel cell) {
        GuiSize cellSize = getRow().calculateSize(getController(), getController().getHeader());
        // Two 16px margins plus the expand icon width plus the row indent; for example, a 12px
        // icon and indent 24 give 68.
        int width = 16 + 16 + DesignImage.RTreeTableExpandRows.resolveIcon().getWidth() + getRow().getIndent();
        // Minimum and maximum are set equal, which fixes the cell size.
        cell.setMaximumHeight(cellSize.getHeight());
        cell.setMinimumHeight(cellSize.getHeight());
        cell.setMaximumWidth(width);
        cell.setMinimumWidth(width);
    }

    private AbstractGuiControl createIconControl() {
        TreeNode2 rowController = getRow();
        GuiSize cellSize = rowController.calculateSize(getController(), getController().getHeader());
        if (rowController.isExpanded()) {
            expandIcon.setImage(DesignImage.RTreeTableCollapseRows.resolveIcon());
        }
        else {
            expandIcon.setImage(DesignImage.RTreeTableExpandRows.resolveIcon());
        }
        // Listeners for these two events are removed before new ones are added, so reusing the
        // same image control does not stack handlers.
        expandIcon.removeEventListeners("mouseClickedEvent");
        expandIcon.removeEventListeners("mouseReleasedEvent");
        expandIcon.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
            }
        });
        expandIcon.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Reads the node's state at click time, so each click toggles between expand and
                // collapse.
                if (rowController.isExpanded()) {
                    TreeTableCellRenderer.this.getRow().collapse();
                }
                else {
                    TreeTableCellRenderer.this.getRow().expand(false);
                }
            }
        });
        expandIcon.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
            }
        });
        expandIcon.setCursor2(DWCursor.Hand);
        // Centres the image within the theme icon size; for example, a 16px icon size and a 12px
        // image give 2px padding on each side. Integer division rounds odd differences down.
        int padding = (ThemeManager.getCurrentTheme().getRenderer().getIconSize() - expandIcon.getImage().getWidth()) / 2;
        expandIcon.setPaddingAll(padding);
        // Centres the image vertically and subtracts the padding so the visible image starts at 16
        // plus indent. For example, a 24px row, 12px image and 2px padding give top 4.
        int top = (cellSize.getHeight() - expandIcon.getImage().getHeight()) / 2 - expandIcon.getPaddingTop();
        int left = 16 + rowController.getIndent() - expandIcon.getPaddingLeft();
        AbsoluteConstraints iconConstraints = new AbsoluteConstraints(left, top,
                expandIcon.getImage().getWidth(),
                expandIcon.getImage().getHeight(), 302);
        expandIcon.setConstraints(iconConstraints);
        return expandIcon;
    }

    /**
     * Lines are cleared and rebuilt each time, so they always match the row's current expanded
     * state and position.
     */
    private void layoutLines(GuiPanel pnlCell, AbstractGuiControl icon) {
        clearLines();
        AbsoluteConstraints iconConstraints = (AbsoluteConstraints)icon.getEffectiveConstraints();
        // An expanded row with children gets a vertical line from below its icon down to the
        // bottom of the cell, leading to its children.
        if (getRow().isExpanded() && getRow().hasChildren()) {
            drawLastLine(pnlCell, icon.getPaddingTop(), iconConstraints);
        }
        // Only rows below the root level get the connector to their parent and the ancestor lines.
        if (getRow().getDepth() > 0) {
            drawParentLine(pnlCell, iconConstraints);
            drawChildLines(pnlCell, iconConstraints);
        }
    }

    /**
     * Zeichnet die waagerechte Linie zum Eltern-Symbol
     */
    private void drawParentLine(GuiPanel cell, AbsoluteConstraints iconConstraints) {
        GuiSize cellSize = getRow().calculateSize(getController(), getController().getHeader());
        // Runs from the centre of the parent's icon column to the row's icon. For example, a 12px
        // icon gives a 6px line starting at 16 + parent indent + 5, at half the row height.
        int lineWidth = 12 - iconConstraints.getWidth() / 2;
        int lineLeft = 16 + getRow().getParent().getIndent() + iconConstraints.getWidth() / 2 - 1;
        int lineTop = cellSize.getHeight() / 2 - 1;
        AbstractGuiControl line = createLineImage(lineWidth, 0);
        placeControl(cell, line, lineLeft, lineTop, lineWidth, 1);
    }

    /**
     * A control already in this cell keeps its place and only gets new constraints; a control in
     * another panel is detached and added here.
     */
    private void placeControl(GuiPanel cell, AbstractGuiControl trunk, int trunkLeft, int trunkTop, int trunkWidth, int trunkHeigth) {
        if (trunk.getParent() != cell) {
            trunk.removeFromParent();
        }
        AbsoluteConstraints position = new AbsoluteConstraints(trunkLeft, trunkTop, trunkWidth, trunkHeigth, 300);
        trunk.setConstraints(position);
        if (trunk.getParent() != cell) {
            cell.addChild2(trunk);
        }
    }

    private void drawChildLines(GuiPanel cell, AbsoluteConstraints iconConstraints) {
        TreeNode2 row = getRow();
        GuiSize cellSize = getRow().calculateSize(getController(), getController().getHeader());
        // Checks each ancestor level from 1 to depth and draws a full-height vertical line at that
        // ancestor's icon centre, but only where isLastInGeneration returns true for that level.
        for (int ii = 1; ii <= row.getDepth(); ii++) {
            int lineHeight = cellSize.getHeight();
            int lineLeft = row.indentOfAncestor(ii) + 16 - 1 + iconConstraints.getWidth() / 2;
            int lineTop = 0;
            // For the parent's last child, the level-1 line stops just above mid-height, at the
            // horizontal connector; for example, a 24px row gives 10px.
            if ((ii == 1) && (row.getParent().getLastChild() == getRow())) {
                lineHeight = cellSize.getHeight() / 2 - 2;
            }
            if (row.isLastInGeneration(ii)) {
                AbstractGuiControl line = createLineImage(0, lineHeight);
                placeControl(cell, line, lineLeft, lineTop, 1, lineHeight);
            }
        }
    }

    private void drawLastLine(GuiPanel cell, int iconFromTop, AbsoluteConstraints iconConstraints) {
        GuiSize cellSize = getRow().calculateSize(getController(), getController().getHeader());
        // Spans from the icon's bottom edge, including its top padding, to the bottom of the cell.
        // For example, a 24px row, top 4, 12px image and 2px padding give a 6px line starting at
        // 18.
        int lineHeight = cellSize.getHeight() - iconConstraints.getHeight() - iconConstraints.getTop() - iconFromTop;
        int lineLeft = 16 - 1 + getRow().getIndent() + iconConstraints.getWidth() / 2;
        int lineTop = iconConstraints.getTop() + iconConstraints.getHeight() + iconFromTop;
        AbstractGuiControl line = createLineImage(0, lineHeight);
        placeControl(cell, line, lineLeft, lineTop, 1, lineHeight);
    }

    /**
     * Each call creates a new control, even when the image comes from the cache, and registers it
     * so clearLines can remove it later.
     */
    private AbstractGuiControl createLineImage(int width, int height) {
        GuiImage line = new GuiImage();
        line.setImage(createLineIcon(width, height));
        line.setMode(GuiImage.Mode.UNSCALED_LEFT_TOP);
        lineControls.add(line);
        return line;
    }

    private ImageResource2 createLineIcon(int width, int height) {
        // Key such as "LINE6|0" for a 6px horizontal line. The image is a line drawn from (0,0) to
        // (width,height), so a width or height of 0 gives a straight horizontal or vertical line.
        String name = "LINE"+Integer.toString(width)+"|"+Integer.toString(height);
        ImageResource2 icon = getTree().getIconCache().get(name);
        if (icon == null) {
            TextCanvas imgGraphics = new TextCanvas();
            imgGraphics.initGraphics();
            imgGraphics.setDrawColor(lineColor.resolveColor());
            imgGraphics.setLineWidth(1);
            imgGraphics.drawLine(0, 0, width, height);
            imgGraphics.releaseSurface();
            icon = imgGraphics.getBuffer().getSelf();
            getTree().getIconCache().put(name, icon);
        }
        return icon;
    }

    private TreeTable getTree() {
        return ((TreeTable)getController());
    }

    /**
     * Returns null when the model is not a TreeNode2; the layout methods in this class call it
     * without checking.
     */
    public TreeNode2 getRow() {
        TreeNode2 row = null;
        TableRowModel model = super.getModel();
        if (model instanceof TreeNode2) {
            row = (TreeNode2)model;
        }
        return row;
    }

    @Override
    public TableRowModel getModel() {
        return getRow();
    }
}
