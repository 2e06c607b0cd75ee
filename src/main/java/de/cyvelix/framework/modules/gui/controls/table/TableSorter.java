/*
 * Computes new row orders for a Table2, and both methods build a fresh list for the result.
 * sortRows orders by one column, either through the table's own RowSorter or by collecting one
 * string key per row and sorting with SortUtils. reorderRows orders by several columns at once,
 * comparing per-row string arrays. A key comes from the column's SortValueProvider when one is
 * registered, or else from the cell's formatted text, with empty text for a missing cell.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.util.sort.SortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TableSorter<T_ITEM extends TableRow2> {

    private Table2 table;

    public TableSorter(Table2 table) {
        this.table = table;
    }

    public List<T_ITEM> sortRows(int sortedColumn, boolean ascending) {
        List<T_ITEM> rows = table.getItems();
        RowSorter sorter = table.getSorter();
        boolean sortAscending = table.isAscending();
        if (sorter != null) {
            // A custom sorter gets a read-only view of the rows, plus both the requested direction
            // and the table's isAscending flag. A null result is passed on as null; any other
            // result is copied.
            List<T_ITEM> rowsSorted = (List<T_ITEM>)sorter.sortRows(Collections.unmodifiableList(rows), sortedColumn, ascending, sortAscending);
            if (rowsSorted == null) {
                return null;
            }
            return new ArrayList<>(rowsSorted);
        } else {
            List<T_ITEM> sortedRows = new ArrayList<T_ITEM>(rows);
            List<String> toSort = new ArrayList<String>();
            Map<Integer, SortValueProvider> valueProviders = table.getSortValueProviders();
            if (valueProviders.containsKey(sortedColumn)) {
                SortValueProvider provider = valueProviders.get(sortedColumn);

                // Provider keys are looked up by row position, which matches the copy because it
                // keeps the order of getItems.
                int size = sortedRows.size();
                for (int index = 0; index < size; index++) {
                    toSort.add(provider.getSortValue(table, index, sortedColumn));
                }
            } else {
                // Standard-Sortierung
                for (int step = 0; step < sortedRows.size(); step++) {
                    TableRow2 row = (TableRow2)sortedRows.get(step);
                    TableCell textControl = row.getCellAt(sortedColumn);
                    String rowtext;
                    if (textControl == null) {
                        rowtext = "";
                    } else {
                        rowtext = textControl.getFormat().getText();
                    }
                    toSort.add(rowtext);
                }
                // Date parsing here applies only to cell-text keys, not to provider keys.
                toSort = SortUtils.parseDates(toSort, table.getControl().getTranslator());
            }
            // Keys and rows share positions, so key i belongs to row i while SortUtils reorders
            // the rows.
            SortUtils.sortByKeysWith(sortedRows, toSort, sortAscending, true, ascending, table.getComparator());
            return sortedRows;
        }
    }


    public List<T_ITEM> reorderRows(int[] newColumnOrder) {
        Map<Integer, SortValueProvider> valueProviders = table.getSortValueProviders();

        // Copied so each row's original position can still be looked up after strVals is sorted.
        List<T_ITEM> preSortedRows = new ArrayList<T_ITEM>(table.getItems());

        List<String[]> strVals = new ArrayList<String[]>();

        for (int column = 0; column < preSortedRows.size(); column++) {
            TableRow2 row = preSortedRows.get(column);
            int columns = row.getCellCount();
            // One extra slot holds the row's original position. Rows with different cell counts
            // yield arrays of different lengths.
            String[] rowStrVals = new String[columns + 1];

            for (int rowcolumn = 0; rowcolumn < columns; rowcolumn++) {
                if (valueProviders.containsKey(rowcolumn)) {
                    SortValueProvider provider = valueProviders.get(rowcolumn);
                    rowStrVals[rowcolumn] = provider.getSortValue(table, column, rowcolumn);
                } else {
                    TableCell textControl = row.getCellAt(rowcolumn);
                    String rowtext;
                    if (textControl == null) {
                        rowtext = "";
                    } else {
                        rowtext = textControl.getFormat().getText();
                    }
                    rowStrVals[rowcolumn] = rowtext;
                }
            }

            // ursprünglichen Zeilenindex als letzte Spalte merken
            rowStrVals[columns] = String.valueOf(column);

            strVals.add(rowStrVals);
        }

        strVals = SortUtils.parseDateColumns(strVals, table.getControl().getTranslator());

        // Sorts the arrays by the columns listed in newColumnOrder, using the table's comparator.
        SortUtils.sortStringArrays(strVals, newColumnOrder, table.getComparator());

        List<T_ITEM> sortedRows = new ArrayList<T_ITEM>();

        for (String[] stringArr : strVals) {
            // The trailing element maps each sorted array back to its row. Example: rows A, B, C
            // tagged 0, 1, 2 that come out as 2, 0, 1 give C, A, B.
            int preSortIndex = Integer.parseInt(stringArr[stringArr.length - 1]);
            sortedRows.add(preSortedRows.get(preSortIndex));
        }
        return sortedRows;
    }
}
