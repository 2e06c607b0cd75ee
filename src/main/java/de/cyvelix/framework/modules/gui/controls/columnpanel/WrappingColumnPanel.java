/*
 * Distributes controls over a two-column grid bag inside a scroll pane, filling each row from left
 * to right and moving to a new row once both columns are used. rowIndex and spanUsed hold the
 * position of the next cell. spanUsed is 0 or 1 between calls, and endRow sets it back to 0 while
 * advancing the row. The interface methods add and addFullRow delegate to addSpanned and
 * addFullRowBreaking.
 */
package de.cyvelix.framework.modules.gui.controls.columnpanel;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

/**
 * Ein Spaltenpanel, das die Elemente zeilenweise auf zwei Spalten verteilt
 * und seine Breite bei Größenänderungen anpasst.
 */
public class WrappingColumnPanel implements ColumnPanel {

    private final GuiPanel container;
    private final ScrollPane wrapper;
    private final GuiPanel grid;
    private int rowIndex;
    private int spanUsed;

    public WrappingColumnPanel(GuiPanel container) {
        container.setLayout(new LayoutBorder());
        this.container = container;
        this.container.setPaddingTop(AppContext.getInstance().getGridUnit());
        this.wrapper = new ScrollPane(false, true);
        this.container.addCenter(wrapper);
        // The grid's maximum width follows each resize of the scroll pane, so the grid is never
        // given more width than the pane reports.
        wrapper.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int width = event.getIntAttribute("newWidth");
                WrappingColumnPanel.this.grid.setMaximumWidth(width);
            }
        });
        grid = new GuiPanel(new LayoutGridBag(false));

        wrapper.addChild2(grid);
    }

    public WrappingColumnPanel addSpanned(AbstractGuiControl control, COLSPANS colspans) {
        return addSpannedAligned(control, colspans, ALIGNMENT.WEST);
    }


    public WrappingColumnPanel addSpannedAligned(AbstractGuiControl control, COLSPANS colspans, ALIGNMENT halign) {
        // An entry that does not fit beside the cells already used in this row starts a fresh row.
        if (spanUsed + colspans.getSize() > 2)
            endRow();

        String align = halign.getCode();
        String valign = "h";
        // Only the right-hand cell, or a cell spanning both columns, takes the spare width. A ONE
        // entry in column 0 gets weight 0 and no right inset, so two ONE entries in one row get
        // weights 0 and 100.
        int weightX = colspans == COLSPANS.TWO || spanUsed == 1 ? 100 : 0;
        int bottom = AppContext.getInstance().getSpacing();
        int left = AppContext.getInstance().getSpacing();
        int right = spanUsed == 0 && colspans != COLSPANS.TWO ? 0 : AppContext.getInstance().getSpacing();

        grid.addWithGridSpec(control, spanUsed, rowIndex, colspans.getSize(), 1, weightX, 0.0, align, valign, 0, left, bottom, right);
        spanUsed += colspans.getSize();
        // A TWO entry, or a second ONE entry, fills the row; a TWO entry added after one ONE entry
        // has already been moved to a fresh row above and starts at column 0.
        if (spanUsed > 1)
            endRow();
        return this;
    }

    public WrappingColumnPanel addFullRowBreaking() {
        GuiPanel spacer = new GuiPanel();
        // A half-filled row is closed first, so the spacer, which spans both columns, does not
        // overlap a ONE entry already at column 0.
        if (spanUsed != 0)
            endRow();
        grid.addWithGridSpec(spacer, 0, rowIndex, 2, 1, 1, 0, "w", "h", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        rowIndex++;
        return this;
    }


    /**
     * Can be called directly to leave the right column of a row empty; the next entry then starts
     * at column 0 of a fresh row.
     */
    public WrappingColumnPanel endRow() {
        rowIndex++;
        spanUsed = 0;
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

    @Override
    public ColumnPanel addFullRow() {
        return addFullRowBreaking();
    }

    @Override
    public ColumnPanel add(AbstractGuiControl control, COLSPANS span) {
        return addSpanned(control, span);
    }
}
