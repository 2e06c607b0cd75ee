package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.Collections;
import java.util.List;

/**
 * Basisimplementierung einer Tabellenzeile fuer {@link RTable}.
 */
public abstract class AbstractRTableModel extends ResponsiveItem implements TableRow2 {

    /**
     * cells and cellPaddings are kept parallel: index i of cellPaddings holds the padding of cell
     * i, or null for the table default. Every add must append to both.
     */
    private List<RTableCell> cells = new ArrayListEx<RTableCell>();
    /**
     * Size caches are cleared on adding cells but not by setCell, so replacing a cell's content
     * keeps the old size until the cache is reset.
     */
    private GuiSize preferredSizeCache = null;
    protected GuiSize minimumSizeCache = null;
    private List<Integer> cellPaddings = new ArrayListEx<Integer>();
    // Wird erst ueber setParentTable gesetzt
    private Table2 parentTable;

    public AbstractRTableModel() {
        super(null);
    }

    /**
     * Fuegt am Ende eine neue Textzelle in die Zeile ein.
     *
     * @param text
     */
    public final void addTextCell(final String text) {
        GuiLabel lbl = new GuiLabel(text);
        // The text is captured at creation; later changes to the label do not change the cell
        // text.
        addCell(new RTableCell(lbl, new Icons() {
            @Override
            public String getText() {
                return text;
            }
        }));
    }

    /**
     * Fuegt am Ende eine neue Zelle in die Zeile ein.
     *
     * @param cell
     */
    public final void addCell(final RowData cell) {
        addCell(cell.getControl(), cell.getTextInfo());
    }

    /**
     * Fuegt am Ende eine neue Zelle, die auf einem Label basiert, in die Zeile ein.
     *
     * @param lbl
     */
    public final void addLabelCell(final GuiLabel lbl) {
        // Unlike addTextCell, the text is read from the label on each call, so it follows later
        // label changes.
        addCell(lbl, new Icons() {
            @Override
            public String getText() {
                return lbl.getHtml();
            }
        });
    }

    /**
     * Fuegt am Ende eine neue Zelle in die Zeile ein.
     * @param control
     * @param text
     */
    public void addCell(final AbstractGuiControl control, final Icons text) {
        addCell(new RTableCell(control, text));
    }

    // Fuegt am Ende eine neue Textzelle mit einem individuellen Innenabstand ein.
    private void addTextCell(final String text, Integer cellPadding) {
        final GuiLabel lbl = new GuiLabel(text);
        addCell(new RTableCell(lbl, new Icons() {
            @Override
            public String getText() {
                return text;
            }
        }), cellPadding);
    }


    // Fuegt am Ende eine neue Zelle mit einem individuellen Innenabstand ein.
    private void addCell(final AbstractGuiControl control, final Icons text, Integer cellPadding) {
        addCell(new RTableCell(control, text), cellPadding);
    }

    /**
     * Fuegt am Ende eine neue Zelle in die Zeile ein.
     * @param cell
     */
    public void addCell(final RTableCell cell) {
        addCell(cell, null);
    }

    // Fuegt am Ende eine neue Zelle mit einem individuellen Innenabstand ein (null = Standard der Tabelle).
    private void addCell(final RTableCell cell, Integer cellPadding) {
        cells.add(cell);
        cellPaddings.add(cellPadding);
        preferredSizeCache = null; // Cache invalidieren
        minimumSizeCache = null;
    }

    /**
     * Ist die berechnete Größe der Zeile noch gültig? Nach einer Änderung der Zellen (oder {@link #setDirty})
     * wird sie beim nächsten Zugriff neu berechnet.
     */
    public boolean isLayoutValid() {
        return preferredSizeCache != null;
    }

    /**
     * Markiert die Zeile als geändert: die zwischengespeicherten Größen werden verworfen und beim nächsten
     * Zugriff neu berechnet. false lässt sie unverändert.
     */
    public void setDirty(boolean dirty) {
        if (dirty) {
            preferredSizeCache = null;
            minimumSizeCache = null;
        }
    }

    public void setCell(int index, RowData cell) {
        // Out-of-range indices are ignored silently; this only replaces existing cells and never
        // appends.
        if (index >= 0 && index < cells.size()) {
            cells.get(index).setCell(cell);
        }
    }

    @Override
    public void setTextAt(final int col, final String cellText) {
        setCell(col, new RowData(new GuiLabel(cellText), () -> cellText));
    }

    @Override
    public void setRowName(final String cellText) {
        addTextCell(cellText);
    }

    @Override
    public void setControl(final AbstractGuiControl control, final Icons text) {
        addCell(control, text);
    }

    public void addTextCellAt(final String cellText, final int cellPadding) {
        addTextCell(cellText, cellPadding);
    }

    @Override
    public void setControlAt(final AbstractGuiControl control, final Icons text, final int cellPadding) {
        addCell(control, text, Integer.valueOf(cellPadding));
    }

    @Override
    public int getCellCount() {
        return getCells().size();
    }

    public List<RTableCell> getCells() {
        return Collections.unmodifiableList(cells);
    }

    public void refresh() {
        setSelectable(true);
    }

    /**
     * Liefert die Spalte, in welcher sich {@code ctrl} befindet oder -1, wenn die Spalte nicht gefunden werden konnte.
     *
     * @param ctrl
     * @return -1, wenn die Spalte nicht gefunden / ermittelt werden konnte.
     */
    @Override
    public int indexOfControl(final AbstractGuiControl ctrl) {
        for (int i = 0; i < getCellCount(); i++) {
            AbstractGuiControl cellControl = getCells().get(i).getCell().getControl();
            // Matches the cell control itself or any nested control inside it; ctrl must not be
            // null.
            if ((ctrl == cellControl) || ctrl.isDescendantOf(cellControl)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: table padding 4, two cells 50 and 30 wide give width 4 + 50 + 4 + 30 + 4 = 92.
     * Height is the tallest cell plus twice its own padding, plus 1. Only the height uses per-cell
     * padding.
     */
    protected GuiSize calculatePreferredSize(RTable parent) {
        if (preferredSizeCache != null) {
            return preferredSizeCache;
        }
        int width = parent.getCellPadding(); // Rand links
        int height = 0;
        for (int i = 0; i < cells.size(); i++) {
            RTableCell cellDefinition = cells.get(i);
            AbstractGuiControl control = cellDefinition.prepareControl(false);
            int rowHeight = control.getLayoutHeight();
            int padding = parent.getCellPadding();
            if (cellPaddings.get(i) != null) {
                padding = cellPaddings.get(i);
            }
            rowHeight += padding * 2; // Vertikaler Innenabstand
            if (rowHeight > height) {
                height = rowHeight;
            }
            width += control.getLayoutWidth();
            width += parent.getCellPadding(); // Rechter Innenabstand und Abstand zur naechsten Zelle
        }
        preferredSizeCache = new GuiSize(width, height + 1);
        return preferredSizeCache;
    }

    /**
     * Width is only the left padding, and cells are prepared as header cells. With no cells the
     * height is 0 + 1, and the page-size floor is skipped.
     */
    protected GuiSize calculateMinimumSize(RTable parent) {
        if (minimumSizeCache != null) {
            return minimumSizeCache;
        }
        int width = parent.getCellPadding(); // Rand links
        int height = 0;
        if (cells.size() > 0) {
            for (int i = 0; i < cells.size(); i++) {
                RTableCell cellDefinition = cells.get(i);
                AbstractGuiControl control = cellDefinition.prepareControl(true);
                // Identity comparison against the literal: only a control whose attached object is
                // that same interned string is left out of the height.
                if ("notForHeightCalculation" != control.getAttachedObject()) {
                    int rowHeight = control.getLayoutHeight();
                    int padding = parent.getCellPadding();
                    if (cellPaddings.get(i) != null) {
                        padding = cellPaddings.get(i);
                    }
                    rowHeight += padding * 2; // Vertikaler Innenabstand
                    if (rowHeight > height) {
                        height = rowHeight;
                    }
                }
            }
            // The page size acts as the lower bound of the height for non-empty rows.
            height = Math.max(height, parent.getPageSize());
        }
        minimumSizeCache = new GuiSize(width, height + 1);
        return minimumSizeCache;
    }

    public abstract GuiSize calculateSize(RTable parent, RTableModel parentModel);

    @Override
    public Table2 getTableModel() {
        return parentTable;
    }

    public void setParentTable(RTable parentTable) {
        this.parentTable = parentTable;
    }

    public int getRowIndex() {
        // Throws if the row has not yet been attached via setParentTable.
        return getTableModel().indexOf(this);
    }

    @Override
    public String getCellText(final int col, final boolean withSpan) {
        // A negative col is not guarded here and raises an index exception; col past the end gives
        // an empty string.
        if (col < getCells().size()) {
            return getCells().get(col).getText5(withSpan);
        } else {
            return "";
        }
    }

    public RowData getCell(final int col) {
        if ((col >= 0) && (col < getCells().size())) {
            return getCells().get(col).getCell();
        }
        // Default Zelle
        return RowData.EMPTY_CELL;
    }

    @Override
    public TableCell getCellAt(final int col) {
        return getCell(col);
    }
}
