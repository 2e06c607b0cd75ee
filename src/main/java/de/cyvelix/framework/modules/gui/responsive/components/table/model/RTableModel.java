/*
 * Table row used by RTable: it keeps a user object, reports its size as the cached minimum size,
 * forwards cell replacements to an optional update listener, translates cell texts, and ignores
 * several inherited row callbacks.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.ItemContainer;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.view.RTableUpdateListener;

import java.awt.Color;

/**
 * Implementierung einer Zeile in {@link RTable}.
 */
public class RTableModel extends AbstractRTableModel implements ParentNode {

    private Object userObject;
    private RTableUpdateListener listener;

    @Override
    public GuiSize calculateSize(final RTable parent, final RTableModel parentModel) {
        // Example: table cell padding 4, cells 20 and 30 high give max(28, 38) = 38, raised to a
        // page size of 40, plus one, so 41.
        return calculateMinimumSize(parent);
    }

    /**
     * Runs only with a listener set; it needs an earlier minimum-size calculation and a parent
     * table, since it reads the old height from the cache and casts getTableModel to RTable.
     */
    public void recalcMinimumSize() {
        if (listener != null) {
            int oldHeight = minimumSizeCache.getHeight();
            minimumSizeCache = null;
            calculateMinimumSize((RTable)getTableModel());
            // Header padding is added only when the recalculated height differs from the previous
            // one.
            if (oldHeight != minimumSizeCache.getHeight()) {
                ((RTable)getTableModel()).addHeaderPadding();
            }
        }
    }

    @Override
    public void setRowData(final Object userObject) {
        this.userObject = userObject;
    }

    @Override
    public Object getRowData() {
        return userObject;
    }

    @Override
    public void runLater(final Runnable columnCreator) {
    }

    @Override
    public int size() {
        return getCells().size();
    }

    @Override
    public void setCellAtWithFlag(final int columnIndex, final RowData cell, final boolean insertOnly) {
        setCell(columnIndex, cell);
    }

    @Override
    public void setTextColor(final Color foregroundColor) {
        // Nicht benötigt
    }


    @Override
    public void setBackgroundColor(final Color backgroundColor) {
        // Nicht benötigt
    }

    @Override
    public boolean isRowSelectable() {
        return true;
    }

    @Override
    public void addRowStyle(final ItemContainer listener) {
    }


    @Override
    public void setSelectable(final boolean levelOnly) {
    }

    @Override
    public void renderCell(final AbstractGuiControl control, final Icons text, final IntRange options) {
        setControl(control, text);
    }

    @Override
    public void setCell(final int col, final RowData cell) {
        super.setCell(col, cell);
        // The base class ignores an out-of-range index, but the listener is still called with it.
        if (listener != null) {
            listener.onCellUpdated(col, cell.getControl());
        }
    }

    public void setListener(RTableUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public String getCellText(final int col, final boolean withSpan) {
        return Translator.translate(super.getCellText(col, withSpan));
    }

    @Override
    public void addControl(final AbstractGuiControl control) {

    }
}
