/*
 * Lays out controls in a two-column grid bag inside a scroll pane, placing every added control on
 * a row of its own at column 0, spanning one or both columns. The constructor builds the
 * container, the scroll pane and the grid. add and addFullRow only append rows, and rowIndex holds
 * the next free row and never goes back.
 */
package de.cyvelix.framework.modules.gui.controls.columnpanel;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

public class RowColumnPanel implements ColumnPanel {

    private final GuiPanel container;
    private final ScrollPane wrapper;
    private final GuiPanel grid;
    private int rowIndex;


    /**
     * Replaces whatever layout the given container had with a border layout, so the scroll pane
     * fills its center.
     */
    public RowColumnPanel(GuiPanel container) {
        this.container = container;
        container.setLayout(new LayoutBorder());
        container.setPaddingTop(AppContext.getInstance().getGridUnit());
        wrapper = new ScrollPane(false, true);
        container.addCenter(wrapper);
        grid = new GuiPanel(new LayoutGridBag(false));
        wrapper.addChild2(grid);
    }

    @Override
    public ColumnPanel add(AbstractGuiControl control, COLSPANS span) {
        return addAligned(control, span, ALIGNMENT.WEST);
    }

    public ColumnPanel addAligned(AbstractGuiControl control, COLSPANS span, ALIGNMENT alignment) {
        String align = alignment.getCode();
        String valign = "h";

        // Labels get spacing above and none below, so a label sits tight on the control that
        // follows it. Other ONE entries get spacing only below, and non-label TWO entries get it
        // above and below.
        boolean isLabel = control instanceof GuiLabel;
        int bottom = isLabel ? 0 : AppContext.getInstance().getSpacing();
        int top = !isLabel && span != COLSPANS.TWO ? 0 : AppContext.getInstance().getSpacing();
        int horizontal = AppContext.getInstance().getSpacing();

        grid.addWithGridSpec(control, 0, rowIndex, span.getSize(), 1, 100, 0, align, valign, top, horizontal, bottom, horizontal);
        rowIndex++;
        return this;
    }

    @Override
    public ColumnPanel addFullRow() {
        GuiPanel spacer = new GuiPanel();
        // The spacer spans both columns and puts a gap of one grid unit above the rows that
        // follow.
        grid.addWithGridSpec(spacer, 0, rowIndex, 2, 1, 1, 0, "w", "h", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        rowIndex++;
        return this;
    }

    @Override
    public GuiPanel getContainer() {
        return container;
    }

    @Override
    public void setWidth(int width) {
        grid.setMaximumWidth(width);
    }
}
