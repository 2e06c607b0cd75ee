/*
 * Declares the contract of a table whose rows share a generic row type: row access and insertion,
 * selection, sorting through a RowSorter, sort value providers or a comparator, column filters
 * edited in a popup, and paging. The default methods build only on getItem and getRowCount. From
 * those two, every implementation gets cell lookup, the full list of row indices and a non-generic
 * row accessor. Cell lookup for a missing row falls back to a shared default cell instead of null.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.util.sort.SortOptions;

import java.util.List;
import java.util.Map;

/**
 * Schnittstelle für Table mit generischen Zeilentyp
 */
public interface Table2<T_ITEM extends TableRow2> {

    void clearSelection();

    /**
     * Anzahl der Zeilen.
     */
    int getRowCount();

    int getSelectedRowIndex();

    <T_ROW extends T_ITEM> T_ROW getFirstItem();

    <T_ROW extends T_ITEM> T_ROW getLastItem();

    <T_ROW extends T_ITEM> T_ROW getItem(int rowIndex);

    <T_ROW extends T_ITEM> List<T_ROW> getItems();

    /**
     * Resolves the row first and asks it for the column's cell. When getItem yields null, the
     * shared RowData.DEFAULT is returned, so a missing row does not give callers null.
     */
    default TableCell getCell(int rowIndex, int colIndex) {
        T_ITEM row = getItem(rowIndex);
        if (row != null) {
            return row.getCellAt(colIndex);
        }
        return RowData.DEFAULT;
    }

    void setRowSelected(int rowNumber, boolean makeVisible);

    void setSelection(int rowNumber, boolean makeVisible, boolean replace, boolean scrollTo);

    int[] getSelectedRowIndices();

    void addItem(T_ITEM item);

    void setItems(List<? extends T_ITEM> items);

    <T_ROW extends T_ITEM> T_ROW getCurrentItem();

    boolean isSorted();

    AbstractGuiControl getControl();

    void clearSort();

    void updateView();

    int getColumnCount();

    ParentNode getHeader();

    void setSelectionMode(TableSelectionMode tableSelectionModel);

    TableSelectionMode getSelectionMode();

    void setHeader(ParentNode factory);

    <T_ROW extends T_ITEM> List<T_ROW> getSelectedRows();

    void setControlAt(int columnIndex, AbstractGuiControl value, boolean makeVisible, boolean updateView);

    void setValueAt(int columnIndex, Object value, boolean makeVisible, boolean updateView);

    void setSelectedRows(int[] indizes, boolean updateView, boolean scrollToSelectedRows);

    void setColumnSorted(int columnIndex, boolean isUp);

    void setSortColumn(int columnIndex);

    Map<Integer, Object> getFilterValues();

    CellFactory getFilterFactory();

    void scrollToCell(int row, int column);

    void refresh();

    void removeItem(T_ITEM row);

    void insertItem(T_ITEM row);

    RowSorter getSorter();

    void setSorter(RowSorter sorter);

    Map<Integer, SortValueProvider> getSortValueProviders();

    SortOptions getComparator();

    boolean isAscending();

    int getSortedColumn();

    void clearSortSettings();

    void sortByColumn(int column, boolean ascending);

    void sortRows(int[] order);

    void toggleColumnFilter(int column);

    void clearAllFilters();

    boolean hasAnyFilter();

    int getLastVisibleRow();

    int getFirstVisibleRow();

    int[] getCellPosition(AbstractGuiControl tableCell);

    boolean isEditable();

    int getColumnWidth(int column);

    boolean isPaged();

    void updatePages();

    void setPageSplitMode(HtmlTablePageSplitMode pageSplitMode);

    HtmlTablePageSplitMode getPageSplitMode();

    void setPageSize(int pageSize);

    void setFilterFactory(CellFactory filterFactory);

    /**
     * TableRow2.getRowIndex delegates here, so this method decides how a row maps to its position.
     */
    int indexOf(T_ITEM row);

    ControlPosition getPopupLocation();

    void setPopupLocation(ControlPosition popupLocation);

    void setColumnOrder(int[] columnOrder);

    boolean hasClearFilterButton();

    void closePopup(boolean accepted);

    Object getFilterValue(int columnIndex);

    String getColumnTitle(int column);

    void clearFilterValue(int columnIndex);

    int getPopupYOffset();

    /**
     * Indizes aller Zeilen (0 bis {@link #getRowCount()} - 1).
     */
    default int[] getAllRows() {
        // The array is sized from getRowCount at call time. With 3 rows the result is {0, 1, 2};
        // an empty table gives an empty array.
        int[] rows = new int[getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        return rows;
    }

    /**
     * Zeile zum Index (siehe {@link #getItem(int)}).
     */
    default T_ITEM getRow(int rowIndex) {
        // Delegates to getItem but fixes the result type to T_ITEM, so callers need no type
        // argument for the method-level T_ROW parameter.
        return getItem(rowIndex);
    }
}
