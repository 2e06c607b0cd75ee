/*
 * Shows the column header row for an RTableModel, with one control per header cell laid out along
 * the controller's column widths and an optional divider line and column separators. The controls
 * are built lazily on the first refresh. The row registers itself with the controller's header, so
 * onCellUpdated can swap a replaced cell control into place. In a filterable table, clicking a
 * cell can open the controller's editor for that column. setRowSelected shows the sort direction
 * icon on a cell and indents or un-indents its wrapped lines.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsAbsolute;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCell;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.view.RTableUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class TableRowLayout extends AbstractTableLabels implements RTableUpdateListener {

    private RTable controller;
    private RTableModel model;
    /**
     * One control per column, indexed by column.
     */
    private List<AbstractGuiControl> rows = new ArrayList<AbstractGuiControl>();
    private List<GuiPanel> separators = new ArrayList<GuiPanel>();
    /**
     * Controls both the top divider line and the column separators.
     */
    private boolean separatorsVisible = true;
    /**
     * Used as a regular expression by split; a newline matches itself.
     */
    private String lineBreak = "\n";


    public TableRowLayout(RTable controller) {
        setLayout(new LayoutAbsolute());
        setBackgroundColor(DesignColor.responsiveTableHeaderBackground);
        setForegroundColor(DesignColor.responsiveTableHeaderForeground);
        this.controller = controller;

        if (controller.getHeader() != null) {
            // Registering here lets onCellUpdated receive replacement cell controls.
            controller.getHeader().setListener(this);
        }
    }

    public void refresh() {
        updateRows();

    }

    @Override
    public void bindItem(ResponsiveItem item) {
        // Only stores the model; controls are built and placed on the next refresh.
        model = (RTableModel)item;
    }

    private void updateRows() {
        // Controls are built lazily. A control without a parent is re-added below, which is how
        // onCellUpdated gets its replacement back onto the panel.
        if (rows.isEmpty()) { //kann vorkommen
            createRows();
        }

        if (!separatorsVisible) {
            removeLabels(separators);
        }

        ColumnWidths columnWidths = controller.getFilterState();

        // Offsets build up: the next column starts at cellOffset plus width, so a shift from
        // rowOffset carries into later columns. Example with default rowOffset and widths 120 and
        // 90: column 0 at 0, a separator at 120, column 1 at 120.
        int offset = 0;
        for (int col = 0; col < rows.size(); col++) {
            AbstractGuiControl row = rows.get(col);

            int width = columnWidths.getWidths().get(col);

            int cellOffset = rowOffset(offset, col);

            row.setConstraints(createCellBounds(cellOffset, col, width));

            if (row.getParent() == null) {
                addChild2(row);
            }
            offset = cellOffset + width;

            // No separator is placed after the last width entry.
            if (separatorsVisible && col < columnWidths.getWidths().size() - 1) {
                placeLabel(offset, col, separators);
            }
        }
    }

    protected int rowOffset(int offset, int col) {
        return offset;
    }

    private void addRowClickHandler(final AbstractGuiControl row, final int rowIndex) {
        // A handler is only added when the table is filterable. Since && binds before ||, the
        // editor opens when the table is pageable and the column is not fixed, or whenever the
        // column has its flag.
        if (controller.isFilterable()) {
            row.addEventListener(new BaseEventListener("mouseClickedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    if (controller.isPageable() && !controller.isFixedIndex(rowIndex) ||
                            controller.hasColumnFlag(rowIndex)) {
                        controller.showEditor(rowIndex, (ControlPosition)event.getAttribute("controlPosition"));
                    }
                }
            });
            row.setCursor(DWCursor.Hand);
        }
    }

    private void createRows() {
        resetRows();

        ColumnWidths columnWidths = controller.getFilterState();
        List<RTableCell> cells = model.getCells();
        // Limited by both the widths count and the cell count, so unmatched cells get no control.
        for (int col = 0; col < columnWidths.getWidths().size() && col < cells.size(); col++) {
            RTableCell cell = cells.get(col);
            AbstractGuiControl row = cell.prepareControl(true);
            row.setForegroundColor(getForegroundColor());
            row.setBackgroundColor(getBackgroundColor());

            addRowClickHandler(row, col);
            rows.add(row);
            addWithConstraints(row, new ConstraintsAbsolute());
        }
    }

    /**
     * Non-fill columns are inset by the row height on both sides. Example: row height 20, width
     * 100, non-fill: x = offset + 20, width 100 - 40 - 2 = 58. When pageable or flagged, the last
     * column gets room for the sort icon, or the one before it when the last column fills.
     */
    private ConstraintsAbsolute createCellBounds(int offset, int col, int colWidth) {
        int rowHeight = controller.getRowHeight();
        int padding = controller.getResizeHandler().isFillColumn(col) ? 0 : rowHeight;
        if (controller.isPageable() || controller.hasColumnFlag( col )) {
            // Starts at the column count and drops by one when the last column is a fill column.
            int lastColIndex = rows.size();
            if (controller.getResizeHandler().isFillColumn(lastColIndex - 1)) {
                lastColIndex--;
            }

            // Platz für das Sortiersymbol in der letzten Spalte
            if (col == lastColIndex - 1) {
                colWidth = colWidth + DesignImage.responsiveTableSortAscending.resolveIcon().getWidth() + 8;
            }
        }

        // The width loses both paddings and 2 more pixels. The height is getMeasuredHeight, which
        // returns the calculated size's height, minus the row height used as top.
        return new ConstraintsAbsolute(offset + padding, rowHeight, colWidth - 2 * padding - 2, getMeasuredHeight() - rowHeight);
    }

    /**
     * Clears all children and lists. With separators on, it adds a 1-pixel divider line.
     */
    private void resetRows() {
        removeAllChildren();
        rows.clear();
        separators.clear();
        if (separatorsVisible) {
            GuiSeparator sep = new GuiSeparator();
            sep.setBackgroundColor(DesignColor.responsiveTableRowDivider);
            addWithConstraints(sep, 0, 0, -1, 1, 0, -1);
        }
    }

    @Override
    public int getMeasuredHeight() {
        return model.calculateSize(controller, model).getHeight();
    }

    public RTableModel getModel() {
        return model;
    }

    @Override
    public int getItemHeight() {
        return 1;
    }

    /**
     * Setting the current value again is ignored and causes no relayout.
     */
    public void setSeparatorsVisible(boolean separatorsVisible) {
        if (this.separatorsVisible == separatorsVisible) {
            return;
        }

        this.separatorsVisible = separatorsVisible;
        updateRows();
    }

    @Override
    public void onCellUpdated(int index, AbstractGuiControl newCell) {
        if (rows.size() > index) {
            rows.set(index, newCell);
            if (children.size() > index) {
                removeAllChildren();
            }
            addRowClickHandler(newCell, index);
            updateRows();
        }
    }

    public RTable getController() {
        return controller;
    }

    /**
     * Out-of-range indexes are ignored. Selected shows the icon for the sort direction and indents
     * the text; deselected removes the icon and the indentation.
     */
    public void setRowSelected(boolean selected, int index, boolean ascending) {
        if (index < 0 || index >= rows.size()) {
            return;
        }
        AbstractGuiControl row = rows.get(index);
        TableContentLabel cell = null;
        // A TableContentLabel wraps the actual label, so the icon and text go on its content label.
        if (row instanceof TableContentLabel) {
            cell = (TableContentLabel)row;
            row = ((TableContentLabel)row).getContentLabel();
        }
        if (row instanceof GuiLabel) {
            ImageResource2 image = null;
            String text;

            if (selected) {
                if (ascending) {
                    image = DesignImage.responsiveTableSortAscending.resolveIcon();
                } else {
                    image = DesignImage.responsiveTableSortDescending.resolveIcon();
                }

                text = wrapText((GuiLabel)row);
            } else {
                text = unwrapText((GuiLabel)row);
            }
            ((GuiLabel)row).setText(text);
            ((GuiLabel)row).setIcon2(image);

            if (cell != null) {
                // The minimum width is first lowered to 10 and then set to the layout width
                // measured after that.
                cell.setMinimumWidth(10);
                cell.setMinimumWidth(cell.getLayoutWidth());
            }
        }
    }

    /**
     * Prefixes each line after the first with four spaces unless the second line already begins
     * with a space. Because the check reads split[1] on every pass, one leading space stops all
     * indentation. Example: "Name\nCity" becomes "Name\n    City", and applying it again changes
     * nothing.
     */
    private String wrapText(GuiLabel row) {
        String[] split = row.getText().split(lineBreak);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i > 0 && !split[1].startsWith(" ")) {
                s.append("    ");
            }
            s.append(split[i]);
            if (i < split.length - 1) {
                s.append(lineBreak);
            }
        }
        return s.toString();
    }

    /**
     * Trims every line, removing the indentation from wrapText along with any other leading or
     * trailing whitespace.
     */
    private String unwrapText(GuiLabel row) {
        String[] split = row.getText().split(lineBreak);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            s.append(split[i].trim());
            if (i < split.length - 1) {
                s.append(lineBreak);
            }
        }
        return s.toString();
    }

}
