/*
 * Row model for an RTable that holds per-row user data, colors, an activation callback, one cell
 * control and a weak link to the SelectableRowLayout that displays the row. Color changes are
 * pushed to that layout while it still exists. A row given a data source through addRowStyle stays
 * detached until its first setSelectable, ensureLoaded, getCell or getCellAt call. That call hands
 * the row once to the source via addItem; until then isRowSelectable and isLoaded report false.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.ItemContainer;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.SelectableRowLayout;

import java.awt.Color;
import java.lang.ref.WeakReference;

public class TableRowModel extends AbstractRTableModel {
    private Object userData;
    private Runnable onActivate;
    Color backgroundColor;
    Color foregroundColor;
    /**
     * Weak so the row does not keep a removed layout alive; getOwner returns null before
     * attachOwner or after the layout is collected.
     */
    WeakReference<SelectableRowLayout> owner;
    private ItemContainer dataSource;
    private boolean closing;
    private boolean attached = true;
    private AbstractGuiControl cellComponent;

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    private void refreshOwner() {
        SelectableRowLayout layout = getOwner();
        if (layout != null) {
            layout.refreshStyle();
        }
    }

    public SelectableRowLayout getOwner() {
        if (owner != null) {
            return owner.get();
        }
        return null;
    }

    /**
     * The owner must not be null, because its tooltip is refreshed immediately.
     */
    public void attachOwner(SelectableRowLayout owner) {
        this.owner = new WeakReference<>(owner);
        owner.updateTooltip();
    }

    @Override
    public GuiSize calculateSize(RTable table, RTableModel model) {
        // Example for an empty row: item count 40 and cell padding 4 give 44. A negative count
        // keeps the icon size.
        if (getCells().isEmpty()) {
            int width = AppContext.getInstance().getIconSize();
            // Without a data source the icon size is used.
            if (dataSource != null) {
                int size = dataSource.getItemCount();
                if (size >= 0) {
                    width = size;
                }
            }
            width += table.getCellPadding();
            return new GuiSize(0, width);
        }
        return calculatePreferredSize(table);
    }

    @Override
    public void setRowData(Object userData) {
        this.userData = userData;
    }

    @Override
    public Object getRowData() {
        return userData;
    }

    @Override
    public void runLater(Runnable onActivate) {
        // Only stores the callback, without running it; getOnActivate hands it out later.
        this.onActivate = onActivate;
    }

    public Runnable getOnActivate() {
        return onActivate;
    }

    @Override
    public int size() {
        return getCells().size();
    }

    @Override
    public void setCellAt(int index, RowData cellData) {
        setCellAtWithFlag(index, cellData, true);
    }

    @Override
    public void setCellAtWithFlag(int index, RowData cellData, boolean isBackgroundColorSet) {
        setCell(index, cellData);
    }

    @Override
    public void setTextColor(Color designStyle) {
        this.foregroundColor = designStyle;
        // Restyles through the owner's refreshStyle; with no live owner only the color is stored.
        refreshOwner();
    }

    @Override
    public void setBackgroundColor(Color designStyle) {
        this.backgroundColor = designStyle;
        refreshOwner();
    }

    @Override
    public boolean isRowSelectable() {
        return attached;
    }

    @Override
    public void addRowStyle(ItemContainer dataSource) {
        // A later call before the handover replaces the pending source.
        this.dataSource = dataSource;
        // Marks the row detached; the next setSelectable or getCell hands it to this source.
        attached = false;
    }

    // hands this row to the data source once, on first access
    @Override
    public void setSelectable(boolean force) {
        // Once the row is attached, this returns without taking the lock.
        if (attached) {
            return;
        }
        synchronized (this) {
            // closing is set while addItem runs; because the monitor is re-entrant, a nested call
            // from inside addItem on the same thread returns here instead of adding the row twice.
            if (closing) {
                return;
            }
            // Checked again under the lock, because another thread may have finished the handover
            // between the first check and entering the block.
            if (attached) {
                return;
            }
            closing = true;
            try {
                if (dataSource != null) {
                    dataSource.addItem(this);
                    // Cleared so the row never reaches this source a second time.
                    dataSource = null;
                }
            } finally {
                // If addItem throws, closing is reset here and attached stays false, so the next
                // access retries with the same source.
                closing = false;
            }
            // Also reached when the source is null, which simply marks the row loaded.
            attached = true;
        }
    }

    /**
     * Eine Zeile mit Datenquelle (siehe {@link #addRowStyle}) ist erst vollständig, wenn sie der Quelle übergeben
     * wurde.
     */
    @Override
    public boolean isLoaded() {
        return attached;
    }

    /**
     * Übergibt die Zeile ihrer Datenquelle, falls das noch nicht geschehen ist (siehe {@link #setSelectable}).
     */
    @Override
    public void ensureLoaded(boolean beforeInitialRendering) {
        setSelectable(false);
    }

    public void resetState() {
    }

    @Override
    public RowData getCell(int index) {
        // Every cell read first completes the handover, so a row's cells are only read once its
        // source has received the row.
        setSelectable(false);
        return super.getCell(index);
    }

    @Override
    public void addControl(AbstractGuiControl control) {
        // Only the latest control is kept; each call replaces the previous one.
        this.cellComponent = control;
        SelectableRowLayout owner = getOwner();
        if (owner != null) {
            owner.updateTooltip();
        }
    }

    public AbstractGuiControl getCellComponent() {
        return cellComponent;
    }

    @Override
    public TableCell getCellAt(int cell) {
        // Goes through getCell, so this path also triggers the handover.
        return getCell(cell);
    }
}
