/*
 * Shows one selectable table body row bound to a TableRowModel, with one control per cell placed
 * at absolute positions taken from the controller's ColumnWidths. Separators go between columns
 * while a header is shown. A mouse release updates the controller's selection with the Shift and
 * Ctrl modifiers, then fires a row clicked or right-clicked event. Colors follow the selection
 * state, the focus flag and the model's own colors. bindItem must run before repaint or
 * layoutCells, since both read the model. Subclasses can shift columns through rowOffset and
 * initialOffset and can add a corner cell.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsAbsolute;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCell;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellAlignment;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SelectableRowLayout extends AbstractTableLabels {

    private RTable controller;
    /**
     * Set by bindItem; most methods dereference it.
     */
    private TableRowModel model;
    /**
     * Divider line added by resetHeader when the grid is visible.
     */
    private GuiSeparator headerBorder = null;
    private List<GuiPanel> separators = new ArrayList<GuiPanel>();

    /**
     * When set and no custom background applies, the row uses the alternating background.
     */
    private boolean focused = false;
    /**
     * True makes the next layoutCells rebuild all cell controls. Set by the constructor,
     * invalidate and bindItem; cleared at the end of layoutCells.
     */
    private boolean isNew = true;
    /**
     * One control per column, indexed by column.
     */
    private List<AbstractGuiControl> rows = new ArrayList<>();

    public SelectableRowLayout(RTable controller) {
        setLayout(new LayoutAbsolute());

        this.controller = controller;

        // The first flag passed to createOptions is true only when the table shows no footer.
        EnumSet<EventListenerOptions> opt = controller.isFooterVisible() ?
                EventListenerOptions.createOptions(false, false) :
                EventListenerOptions.createOptions(true, false);
        addEventListener(new BaseEventListener("mouseReleasedEvent", opt) {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean shiftKeyPressed = event.getBooleanAttribute("shiftKeyPressed");
                boolean ctrlKeyPressed = event.getBooleanAttribute("strgKeyPressed");
                // Mouse button 3 is handled as a right click.
                boolean rightmouse = event.getIntAttribute("mouseButton") == 3;

                // Selection is changed before either click event is fired.
                controller.selectWithModifiers(model, shiftKeyPressed, ctrlKeyPressed, rightmouse);
                if (rightmouse) {
                    controller.fireEvent(EventFactory.createTableRowRightClickedEvent(controller.getEventHandler(), event.getControlName()));
                } else {
                    controller.fireEvent(EventFactory.createTableRowClickedEvent(controller.getEventHandler(), event.getControlName()));
                }

            }
        });
    }

    /**
     * Marks the model dirty and rebuilds every cell control, not just their positions.
     */
    public void invalidate() {
        isNew = true;
        model.setDirty(true);
        layoutCells();
    }

    @Override
    public void repaint() {
        // Positions are set before colors are applied.
        layoutCells();
        applyColors();

    }


    /**
     * Removes every child and clears both lists so a rebuild starts empty. The divider is added
     * only with a visible grid and a positive line width, at z-index 301 plus the owner window's
     * z-order when there is one.
     */
    private void resetHeader() {
        removeAllChildren();
        rows.clear();
        separators.clear();
        if (controller.isGridVisible() && (controller.getDividerLineWidth() > 0)) {
            headerBorder = new GuiSeparator();
            headerBorder.setBackgroundColor(controller.getDividerLineColor());
            int zIndex = 301;
            if (getOwnerWindow() != null) {
                zIndex += getOwnerWindow().computeZOrder();
            }
            addWithConstraints(headerBorder, 0, -1, -1, controller.getDividerLineWidth(), 0, 0, zIndex);
        }
        if (controller.isFitToWidth()) {
            setCursor(DWCursor.Hand);
        }
    }

    /**
     * platziert alle Zellen - unter Beachtung der gesetzten Spaltenbreiten
     */
    protected void layoutCells() {
        if (isNew) { //kann vorkommen
            // The corner cell is added after the cell controls.
            createRows();
            addCornerCell();
        }

        // Without a header, existing separators are removed; the loop below adds none.
        if (!controller.isHeaderVisible()) {
            removeLabels(separators);
        }
        ColumnWidths columnWidths = controller.getFilterState();

        // Each column starts where the previous one ended, optionally shifted by rowOffset.
        // Example with default hooks and widths 100 and 80: column 0 at 0, a separator at 100,
        // column 1 at 100, and no separator after the last column.
        int offset = initialOffset();
        for (int col = 0; col < rows.size(); col++) {
            boolean isLastCell = col == rows.size() - 1;
            AbstractGuiControl row = rows.get(col);
            offset = rowOffset(offset, col);
            row.setConstraints(createCellBounds(columnWidths, offset, col, row));
            // Assumes the widths list has an entry for every cell control.
            offset += columnWidths.getWidths().get(col);

            boolean addSeparator = controller.isHeaderVisible() && !isLastCell;
            if (addSeparator) {
                placeLabel(offset, col, separators);
            }
        }
        isNew = false;
    }

    private void addCornerCell() {
        AbstractGuiControl cornerCell = createCornerCell();
        if (cornerCell != null) {
            addWithConstraints(cornerCell, new ConstraintsAbsolute());
        }
    }

    protected int rowOffset(int offset, int col) {
        return offset;
    }

    protected AbstractGuiControl createCornerCell() {
        return null;
    }

    protected int initialOffset() {
        return 0;
    }

    /**
     * Left-aligned cells span the column width minus the left padding; other alignments keep the
     * control's own layout width. A fill column that is last is pushed right, so it ends at the
     * available width. Any other column starts after the padding, the width from
     * calculateAlignmentOffset, and 6 more pixels when left-aligned. Example: offset 100, padding
     * 4, alignment width 0, left alignment gives x = 110.
     */
    private ConstraintsAbsolute createCellBounds(ColumnWidths columnWidths, int offset, int col, AbstractGuiControl row) {
        int maxwidth = columnWidths.getWidths().get(col);

        // Only the height of this size is passed on; its width is replaced by the next call's
        // result.
        GuiSize wh = model.calculateSize(controller, controller.getHeader());

        wh = RTable.calculateAlignmentOffset(controller, maxwidth, wh.getHeight(), row, controller.getResizeHandler().getAlignment(col));
        int rowWidth = wh.getWidth();
        int rowHeight = wh.getHeight();
        int cellWidth = controller.getResizeHandler().getAlignment(col).getHorizontalAlignment().equals(RTableCellAlignment.RTableHorizontalAlignment.LEFT) ? maxwidth - controller.getPaddingLeft() : row.getLayoutWidth();
        if (controller.getResizeHandler().isFillColumn(col) && col == rows.size() - 1) {
            offset = columnWidths.getAvailableWidth() - cellWidth;
        } else {
            int border = 0;
            if (controller.getResizeHandler().getAlignment(col).getHorizontalAlignment().equals(RTableCellAlignment.RTableHorizontalAlignment.LEFT)) {
                border = 6;
            }
            offset += controller.getPaddingLeft() + rowWidth + border;
        }

        // The y position is the height from calculateAlignmentOffset, and the height is the
        // control's own layout height.
        return new ConstraintsAbsolute(offset, rowHeight, cellWidth, row.getLayoutHeight(), -1, -1, 1, false, true);
    }

    /**
     * Erzeugt die Controls aller Zellen und fügt sie hinzu
     */
    private void createRows() {
        ColumnWidths columnWidths = controller.getFilterState();
        resetHeader();
        List<RTableCell> cells = model.getCells();
        for (int col = 0; col < columnWidths.getWidths().size() && col < cells.size(); col++) {
            RTableCell cell = cells.get(col);
            AbstractGuiControl row = cell.prepareControl(false);
            // Cells start with the default foreground color.
            row.setForegroundColor(DesignColor.defaultColor);
            // With a transparent background the row's own colors show behind the cells, unless the
            // column has its own background.
            Color columnBackground = controller.getResizeHandler().getColumnBackground(col);
            if (columnBackground != null) {
                row.setBackgroundColor(columnBackground);
            } else {
                row.setBackgroundColor(DesignColor.transparent);
            }

            rows.add(row);
            addWithConstraints(row, new ConstraintsAbsolute());
        }
    }

    public void refresh() {
        repaint();
    }

    @Override
    public void bindItem(ResponsiveItem item) {
        isNew = true;
        this.model = (TableRowModel)item;
        this.model.attachOwner(this);
        repaint();
    }

    public RTable getController() {
        return controller;
    }

    public TableRowModel getModel() {
        return model;
    }

    @Override
    public int getMeasuredHeight() {
        // Height comes from the model's size calculated against the controller's header.
        return model.calculateSize(controller, controller.getHeader()).getHeight();
    }

    @Override
    public int getItemHeight() {
        return 1;
    }

    public boolean isSelected() {
        return controller.isSelected(model);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        applyColors();
    }

    public void refreshStyle() {
        applyColors();
    }

    private void applyColors() {
        setBackgroundColor(pickBackgroundColor());
        setForegroundColor(pickForegroundColor());
        setHoverBackgroundColor(pickAccentColor());
        setHoverForegroundColor(pickBorderColor());
    }

    /**
     * Null and the resolved default color count as not custom. The check compares references, so
     * an equal but separate Color object counts as custom.
     */
    private boolean isCustomColor(Color color) {
        if (color != null && color != DesignColor.defaultColor.resolveColor()) {
            return true;
        }
        return false;
    }

    /**
     * A selected row takes the selected color over the model's. If the result is null or the
     * default color, the plain row foreground is used.
     */
    private Color pickForegroundColor() {
        Color color = model.getForegroundColor();

        if (isSelected()) {
            color = resolveColor(DesignColor.responsiveTableRowForegroundSelected);
        }

        if (!isCustomColor(color)) {
            color = resolveColor(DesignColor.responsiveTableRowForeground);
        }

        return color;
    }

    /**
     * Used as the hover foreground; only selection changes it.
     */
    private Color pickBorderColor() {
        Color accentColor = resolveColor(DesignColor.responsiveTableRowForegroundHover);
        if (isSelected()) {
            accentColor = resolveColor(DesignColor.responsiveTableRowForegroundSelectedHover);
        }

        return accentColor;
    }

    /**
     * Precedence is the selected color, then the model color, then the alternating color when
     * focused, then the plain background. Example: unselected, model color null, focused gives the
     * alternating color.
     */
    private Color pickBackgroundColor() {
        Color color = model.getBackgroundColor();
        if (isSelected()) {
            color = resolveColor(DesignColor.responsiveTableRowBackgroundSelected);
        }

        if (!isCustomColor(color) && focused) {
            color = resolveColor(DesignColor.responsiveTableRowBackgroundAlternating);
        }

        if (!isCustomColor(color)) {
            color = resolveColor(DesignColor.responsiveTableRowBackground);
        }
        return color;
    }

    /**
     * Used as the hover background; only selection changes it.
     */
    private Color pickAccentColor() {
        Color color = resolveColor(DesignColor.responsiveTableRowBackgroundHover);
        if (isSelected()) {
            color = resolveColor(DesignColor.responsiveTableRowBackgroundSelectedHover);
        }

        return color;
    }

    @Override
    public AbstractGuiControl getEffectiveTooltip() {
        if (model != null) {
            return model.getCellComponent();
        }
        return super.getEffectiveTooltip();
    }


}
