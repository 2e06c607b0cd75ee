/*
 * Puts a Table inside a scroll pane and exposes the table's operations through ControlColumnModel
 * and TableControl. The wrapped Table owns rows, selection, sorting, filtering, paging and popups,
 * and nearly every method forwards to it unchanged. A few helpers here are computed from the
 * model's row count. The generic TableRow2 methods cast their arguments to TableRow before
 * forwarding, so only TableRow instances may be passed in. The pane is the piece placed in the
 * interface, while getControl and getTableModel return the inner table.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.util.sort.SortOptions;

import java.awt.Color;
import java.util.List;
import java.util.Map;

public class GuiTable extends ScrollPane implements ControlColumnModel, TableControl {

    /**
     * Set once in the constructor and added as a child of this pane; every delegated call goes to
     * this instance.
     */
    private Table model;

    public GuiTable() {
        // The default constructor and the id constructor both create a fresh Table and wrap it
        // through the Table constructor.
        this(new Table());
    }

    public GuiTable(String id) {
        this(new Table(id));
    }

    public GuiTable(Table table) {
        super();
        // A border width of zero means the pane draws no frame around the table.
        setBorder2(0, Color.BLACK);
        this.model = table;
        addChild2(model);
    }

    @Override
    public void clearSelection() {
        model.clearSelection();
    }

    /**
     * Indizes aller Zeilen der Tabelle (0 bis Zeilenanzahl - 1).
     */
    public int[] getAllRows() {
        // Numbers the rows from the current count: 3 rows give [0, 1, 2], and an empty table gives
        // an empty array. The result reflects the count at call time only.
        int[] rows = new int[getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        return rows;
    }

    public TableRow getFirstRow() {
        return model.getFirstRow();
    }

    public TableRow getLastRow() {
        int count = model.getRowCount();
        // Returns null for an empty table instead of asking the model for row -1.
        return count > 0 ? model.getRow(count - 1) : null;
    }

    public TableRow getRow(int row) {
        return model.getRow(row);
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public List<TableRow> getItems() {
        return model.getItems();
    }

    @Override
    public TableCell getCell(int row, int column) {
        return model.getCell(row, column);
    }

    @Override
    public void setSelection(int row, boolean toggle, boolean anchor, boolean lead) {
        // The lead flag is dropped; only row, toggle and anchor reach the model's internal
        // selection method.
        model.selectRowInternal(row, toggle, anchor);
    }

    @Override
    public void setRowSelected(int rowNo, boolean isSelected) {
        model.setRowSelected(rowNo, isSelected);
    }

    @Override
    public int getSelectedRowIndex() {
        return model.getSelectedRowIndex();
    }

    @Override
    public int[] getSelectedRowIndices() {
        return model.getSelectedRowIndices();
    }

    @Override
    public TableRow getSelectedRow() {
        return model.getSelectedRow();
    }

    /**
     * Die Tabelle wird in diesem Scroll-Pane eingebettet, nicht direkt in die Oberfläche eingefügt.
     */
    @Override
    public AbstractGuiControl getContainer() {
        // Like getControl2, this returns the pane rather than the inner table, so layout code
        // places the scroll pane.
        return this;
    }

    public void addRow(TableRow row) {
        model.addRow(row);
    }

    public void removeAllRows() {
        model.removeAllRows();
    }

    public void setGrowColumn(int column) {
        model.setGrowColumn(column);
    }

    @Override
    public void setItems(List items) {
        model.setItems(items);
    }

    public TableRow createRow() {
        return model.createRow();
    }

    @Override
    public boolean isSorted() {
        return model.isSorted();
    }

    @Override
    public AbstractGuiControl getControl2() {
        return this;
    }

    @Override
    public void clearSort() {
        model.clearSort();
    }

    @Override
    public void updateView() {
        model.updateView();
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public ParentNode getHeader() {
        return model.getHeader();
    }

    @Override
    public void setSelectionMode(TableSelectionMode selectionMode) {
        model.setSelectionMode(selectionMode);
    }

    @Override
    public TableSelectionMode getSelectionMode() {
        return model.getSelectionMode();
    }

    @Override
    public void setHeader(ParentNode renderer) {
        model.setHeader(renderer);
    }

    @Override
    public List<TableRow> getSelectedRows() {
        return model.getSelectedRows();
    }

    @Override
    public void setControlAt(int row, AbstractGuiControl component, boolean startWithNextRow, boolean startWithNextCellOrRow) {
        model.setControlAt(row, component, startWithNextRow, startWithNextCellOrRow);
    }

    @Override
    public void setValueAt(int row, Object aValue, boolean startWithNextRow, boolean startWithNextCellOrRow) {
        model.setValueAt(row, aValue, startWithNextRow, startWithNextCellOrRow);
    }

    @Override
    public void setSelectedRows(int[] selectedRows, boolean doUpdate, boolean scrollToVisible) {
        model.setSelectedRows(selectedRows, doUpdate, scrollToVisible);
    }

    @Override
    public void setColumnSorted(int col, boolean columnSorted) {
        model.setColumnSorted(col, columnSorted);
    }

    @Override
    public void setSortColumn(int sortNo) {
        model.setSortColumn(sortNo);
    }

    @Override
    public Map<Integer, Object> getFilterValues() {
        return model.getFilterValues();
    }

    @Override
    public CellFactory getFilterFactory() {
        return model.getFilterFactory();
    }

    @Override
    public void scrollToCell(int row, int column) {
        model.scrollToCell(row, column);
    }

    @Override
    public void refresh() {
        model.refresh();
    }

    public int indexOfRow(TableRow row) {
        return model.indexOfRow(row);
    }

    /**
     * Forwards to the model's insertItem, which is also the path taken by the generic insertItem
     * below.
     */
    public void insertRow(TableRow row) {
        model.insertItem(row);
    }

    @Override
    public RowSorter getSorter() {
        return model.getSorter();
    }

    @Override
    public void setSorter(RowSorter sorter) {
        model.setSorter(sorter);
    }

    @Override
    public int getSortedColumn() {
        return model.getSortedColumn();
    }

    @Override
    public void clearSortSettings() {
        model.clearSortSettings();
    }

    @Override
    public void sortByColumn(int dataCol, boolean internal) {
        model.sortByColumn(dataCol, internal);
    }

    @Override
    public void sortRows(int[] sortOrder) {
        model.sortRows(sortOrder);
    }

    @Override
    public void clearFilterValue(int col) {
        model.clearFilterValue(col);
    }

    @Override
    public void clearAllFilters() {
        model.clearAllFilters();
    }

    @Override
    public boolean hasAnyFilter() {
        return model.hasAnyFilter();
    }

    @Override
    public int getLastVisibleRow() {
        return model.getLastVisibleRow();
    }

    @Override
    public int getFirstVisibleRow() {
        return model.getFirstVisibleRow();
    }

    @Override
    public int[] getCellPosition(AbstractGuiControl control) {
        return model.getCellPosition(control);
    }

    @Override
    public boolean isEditable() {
        return model.isEditable();
    }

    @Override
    public int getColumnWidth(int col) {
        return model.getColumnWidth(col);
    }

    @Override
    public boolean isPaged() {
        return model.isPaged();
    }

    @Override
    public void updatePages() {
        model.updatePages();
    }

    @Override
    public void setPageSplitMode(HtmlTablePageSplitMode splitMode) {
        model.setPageSplitMode(splitMode);
    }

    @Override
    public HtmlTablePageSplitMode getPageSplitMode() {
        return model.getPageSplitMode();
    }

    @Override
    public void setPageSize(int pageSize) {
        model.setPageSize(pageSize);
    }

    @Override
    public void setFilterFactory(CellFactory filterFactory) {
        model.setFilterFactory(filterFactory);
    }


    @Override
    public int indexOf(TableRow2 item) {
        // Casts to TableRow, so any other TableRow2 implementation throws ClassCastException.
        return indexOfRow((TableRow)item);
    }

    @Override
    public ControlPosition getPopupLocation() {
        return model.getPopupLocation();
    }

    @Override
    public void setPopupLocation(ControlPosition location) {
        model.setPopupLocation(location);
    }

    public Table getTableModel() {
        // Direct access to the inner table for operations this wrapper does not forward.
        return model;
    }

    @Override
    public void setColumnOrder(int[] columnOrder) {
        model.setColumnOrder(columnOrder);
    }

    @Override
    public boolean hasClearFilterButton() {
        return model.hasClearFilterButton();
    }

    @Override
    public void closePopup(boolean refresh) {
        model.closePopup(refresh);
    }

    @Override
    public Object getFilterValue(int dataColumn) {
        return model.getFilterValue(dataColumn);
    }

    @Override
    public String getColumnTitle(int dataColumn) {
        return model.getColumnTitle(dataColumn);
    }

    @Override
    public void toggleColumnFilter(int col) {
        model.toggleColumnFilter(col);
    }

    @Override
    public int getPopupYOffset() {
        return model.getPopupYOffset();
    }

    @Override
    public Map<Integer, SortValueProvider> getSortValueProviders() {
        return model.getSortValueProviders();
    }

    @Override
    public SortOptions getComparator() {
        return model.getComparator();
    }

    @Override
    public boolean isAscending() {
        return model.isAscending();
    }


    /**
     * The same cast rule as indexOf applies; removeItem, insertItem and addItem go through
     * removeRow, insertRow and addRow.
     */
    @Override
    public void removeItem(TableRow2 item) {
        removeRow((TableRow)item);
    }

    @Override
    public void insertItem(TableRow2 item) {
        insertRow((TableRow)item);
    }

    @Override
    public void addItem(TableRow2 item) {
        addRow((TableRow)item);
    }

    @Override
    public AbstractGuiControl getControl() {
        // Unlike getContainer and getControl2, this returns the wrapped Table.
        return getTableModel();
    }

    @Override
    public TableRow2 getCurrentItem() {
        // Returns a row newly built by createRow, not a row that is already in the table.
        return createRow();
    }

    @Override
    public TableRow2 getLastItem() {
        // Null on an empty table, as with getLastRow.
        return getLastRow();
    }

    @Override
    public TableRow2 getFirstItem() {
        // Forwards to the model's first row without any count check of its own.
        return getFirstRow();
    }

    @Override
    public TableRow2 getItem(int index) {
        return getRow(index);
    }

    /**
     * Entfernt eine gegebene Zeile aus der Tabelle
     *
     * @param row
     */
    public void removeRow(TableRow row) {
        model.removeRow(row);
    }
}
