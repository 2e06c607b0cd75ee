/*
 * Wraps the cell controls of a table model's first and last column in StyledCell panels and
 * records, per model, which control styles each side. applyStyles asks the table's resize handler
 * about column 0 and the last column and hands each qualifying column to styleColumn. styleColumn
 * reuses a control that is already a StyledCell: it registers it again as a fixed-column panel and
 * resets its minimum width from the saved filter-state widths. Otherwise it wraps the control and
 * gives the wrapper to the table as the new cell renderer. clear forgets the recorded controls of
 * both maps.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveUtils;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.AbstractRTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellAlignment;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Hilfsklasse, um die Zellen einer Tabelle zu gestalten
 */
public class TableCellStyler {

    private RTable table;
    /**
     * Control that styles column 0 for each model; a later applyStyles call for the same model
     * replaces the entry.
     */
    private Map<AbstractRTableModel, AbstractGuiControl> firstColumnStyles = new HashMap<>();
    /**
     * Same as firstColumnStyles, but for the model's last column.
     */
    private Map<AbstractRTableModel, AbstractGuiControl> lastColumnStyles = new HashMap<>();
    /**
     * Extra minimum width for cells of group rows, which are models that are RTableModel
     * instances.
     */
    private int groupExtraWidth = 200;
    private int columnPadding = 10; // Zusätzliches Padding für alle Zellen außer Spalte 1

    TableCellStyler(RTable table) {
        this.table = table;
    }

    /**
     * Wendet die Zellen-Styles auf die erste und die letzte Spalte an, sofern diese resizable sind.
     * Die Zellen werden dazu in ein {@link StyledCell} eingebettet.
     */
    public void applyStyles(AbstractRTableModel model) {
        // Column 0 is handled only when isFixed2(0) returns true.
        if (table.getResizeHandler().isFixed2(0)) {
            styleColumn(model, 0, firstColumnStyles);
        }
        int lastColumn = model.getCellCount() - 1;
        // An empty model gives lastColumn -1 and skips this step. With a single cell lastColumn is
        // 0, so column 0 goes through styleColumn a second time and is recorded in
        // lastColumnStyles.
        if (lastColumn >= 0) {
            if (table.getResizeHandler().isFixed2(lastColumn)) {
                styleColumn(model, lastColumn, lastColumnStyles);
            }
        }
    }

    /**
     * Returns true when a new wrapper was created and false when the existing StyledCell was
     * reused.
     */
    private boolean styleColumn(AbstractRTableModel model, int column, Map<AbstractRTableModel, AbstractGuiControl> styles) {
        RowData rowData = model.getCells().get(column).getCell();
        AbstractGuiControl control = rowData.getControl();
        if (control instanceof StyledCell) {
            // column == 0 tells the table whether the panel belongs to the first or the last fixed
            // column.
            table.addFixedColumnPanel(column == 0, control.getUniqueId());

            styles.put(model, control);
            // Breite an die gespeicherten Settings anpassen
            int intValue = table.getFilterState().getWidths().get(column);
            if (model instanceof RTableModel) {
                // Group rows get groupExtraWidth on refresh. For example, a saved width of 150
                // becomes 350.
                intValue += groupExtraWidth;
            }
            control.setMinimumWidth(intValue);
            return false;
        }
        // The new RowData keeps the original format; only the control is swapped for the wrapper.
        StyledCell styledCell = new StyledCell(model, control, column);
        table.updateCellRenderer(model, column, new RowData(styledCell, rowData.getFormat()));
        styles.put(model, styledCell);
        return true;
    }

    /**
     * Entfernt alle gespeicherten Styles.
     */
    public void clear() {
        firstColumnStyles.clear();
        lastColumnStyles.clear();
    }

    /**
     * Ein gestyltes Panel für die Zelle 0 oder n einer Tabelle.
     * Unterschiedliche Styles für Gruppen und normale Zeilen
     */
    class StyledCell extends GuiPanel {

        private boolean group;
        private AbstractGuiControl content;
        private int column;

        /**
         * Must be built after the table's filter state has a width for the column and the resize
         * handler has an alignment for it, since both are read here.
         */
        public StyledCell(AbstractRTableModel model, AbstractGuiControl content, int column) {
            super(new LayoutGridBag(false));
            setAttachedObject("notForHeightCalculation");
            // Group rows are models that are RTableModel instances; this flag drives the width
            // bonus, the missing divider and the background override.
            group = (model instanceof RTableModel);
            this.content = content;
            this.column = column;
            // Hintergrundfarbe direkt aus dem Control übernehmen
            setBackgroundColor(content.getBackgroundColor());
            content.setBackgroundColor(DesignColor.transparent);
            table.addFixedColumnPanel(column == 0, getUniqueId());

            // Maps the column alignment to a grid anchor: RIGHT gives "e", LEFT gives "w", and
            // anything else keeps "n".
            String anchor = "n"; // CENTER ist Default
            RTableCellAlignment alignment = table.getResizeHandler().getAlignment(column);
            if (alignment.getHorizontalAlignment() == RTableCellAlignment.RTableHorizontalAlignment.RIGHT) {
                anchor = "e";
            } else if (alignment.getHorizontalAlignment() == RTableCellAlignment.RTableHorizontalAlignment.LEFT) {
                anchor = "w";
            }

            int padding = (column == 0) ? table.getCellPadding() : columnPadding;
            // Example with a cell padding of 5: group rows get 10, plain rows get 0 in column 0,
            // 15 in a centered later column and 10 otherwise.
            int inset = 2 * table.getCellPadding();
            if (!group) {
                if (column == 0) {
                    inset = 0;
                } else if (column > 0) {
                    if (alignment.getHorizontalAlignment() == RTableCellAlignment.RTableHorizontalAlignment.CENTER) {
                        inset = 3 * table.getCellPadding();
                    }
                }
            }

            AbsoluteConstraints constraints = new AbsoluteConstraints();
            // The content's own AbsoluteConstraints object is reused and changed in place, with
            // left and top set to 0, and the wrapper takes it. Content without such constraints
            // leaves the wrapper with new default constraints.
            if (content.getEffectiveConstraints() instanceof AbsoluteConstraints) {
                constraints = (AbsoluteConstraints)content.getEffectiveConstraints();
                constraints.setLeft(0);
                constraints.setTop(0);
            }
            setConstraints(constraints);
            // Column 0 puts the content in grid column 0 and the divider in column 1; other
            // columns swap them, so the divider sits left of the content.
            addWithGridSpec(content, (column == 0) ? 0 : 1, 0, 1, 1, 0, 1, anchor, "", 0, padding, 0, inset);

            // Example: content width 120 and saved width 150 give 150, and a group row adds 200
            // for 350.
            setMinimumWidth(Math.max(getContentWidth(), table.getFilterState().getWidths().get(column)) + ((group) ? groupExtraWidth : 0));
            // Höhe des Models, abzüglich 1
            setMinimumHeight(model.calculateSize(table, table.getHeader()).getHeight() - 1);

            // Only plain rows get the one-pixel divider panel.
            if (!group) {
                GuiPanel divider = new GuiPanel();
                divider.setMinimumWidth(1);
                divider.setMaximumWidth(1);
                divider.setBackgroundColor(DesignColor.responsiveTableRowDivider);
                addWithGridSpec(divider, (column == 0) ? 1 : 0, 0, 1, 1, 0, 0, "c", "v", 0, -4, 0, 0);
            }
        }

        @Override
        public void setBackgroundColor(Color color) {
            // Group rows never show a transparent background: it is replaced by the table header
            // background, which also covers the copy taken from a transparent content control in
            // the constructor.
            if (group && (color == DesignColor.transparent.resolveColor())) {
                color = ResponsiveUtils.getColor(null, DesignColor.responsiveTableHeaderBackground, UsageType.DEFAULT);
            }
            super.setBackgroundColor(color);
        }

        /**
         * Column 0 adds no padding, later columns add the table cell padding. For example, a
         * content width of 100 with padding 5 gives 105.
         */
        public int getContentWidth() {
            int padding = 0;
            if (column > 0) {
                padding = table.getCellPadding();
            }
            return content.getLayoutWidth() + padding;
        }
    }

}
