/*
 * Displays a part list in a table whose columns can be sorted and filtered, keeping the full row
 * set cached so filtering can rebuild the visible rows. The inner FilterTable is installed as the
 * grid's filter factory; its refresh() filters the cached rows, refills the grid and then notifies
 * an optional change listener. SavedState captures the sort column and, on request, the filter
 * controls' values, and later replays them through reapplySort, restoreRowValues and
 * setSortColumn. installSortHandler registers a one-shot listener that applies a multi-key sort
 * order through RowSorter when the grid has rows but no sort column yet.
 */
package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.events.ChangeListener2;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditFieldBase;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.table.TableSorter;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Zeigt eine Stückliste in Form einer {@link Table} an. Mit der Möglichkeit die Spalten zum Sortieren anzuklicken.
 */
public class SortedPartListTable extends PartListTableForm {

    /**
     * Filter model for the grid; null only until a FilterTable is set, which both constructors do.
     */
    private FilterTable sortState;
    /**
     * Full row list read from the grid on first use; stays null until getRows() fills it and is
     * reset by invalidateRows().
     */
    private List<ObjectRow> cachedRows = null;
    /**
     * The single sort listener this class has added to the grid, so it can be removed again before
     * another is added.
     */
    private BaseEventListener sortListener = null;

    public SortedPartListTable(FormConnector parentConnector, BaseForm parentForm) {
        this(parentConnector, parentForm, true);
    }

    public SortedPartListTable(FormConnector parentConnector, BaseForm parentForm, boolean withUsage) {
        super(parentConnector, parentForm, withUsage);
        // Creates the filter model that applySortFields later installs as the grid's filter
        // factory.
        setFilterTable(new FilterTable(getProject()));
    }

    @Override
    public void applyPartList(PartlistFieldList partList, boolean withoutAfterSalesFields) {
        super.applyPartList(partList, withoutAfterSalesFields);
        // Runs after the superclass has built the columns, because the column filter flags are set
        // by visible column index.
        applySortFields(partList);
    }

    @Override
    public void setPartList(PartlistFieldList partList) {
        super.setPartList(partList);
        applySortFields(partList);
    }

    /**
     * setzt die Sortierung der Tabelle
     *
     * @param column  Spalten-Index
     * @param reverse Sortierrichtung
     */
    public void setSortColumn(int column, boolean reverse) {
        // Negative indices, such as the -1 from getSortColumn() when the table is unsorted, leave
        // the current order unchanged.
        if (column >= 0) {
            getResultGrid().sortByColumn(column, reverse);
        }
    }

    /**
     * Spalte, nach der die Tabelle sortiert ist
     *
     * @return -1, wenn keine Sortierung vorliegt
     */
    public int getSortColumn() {
        return getResultGrid().getSortColumn();
    }

    /**
     * Sortierrichtung der Tabelle
     */
    public boolean isSortReversed() {
        return getResultGrid().isAscending();
    }

    /**
     * Shallow state: only the sort column and direction are captured, so restore() falls back to
     * reapplySort().
     */
    public Object saveState() {
        return new SavedState(this);
    }

    public Object saveStateWithValues(boolean deepSave) {
        return new SavedState(this, deepSave);
    }

    public void restoreState(Object state) {
        if ((state != null) && (state instanceof SavedState)) {
            ((SavedState)state).restore(this);
        }
    }

    /**
     * Counts only visible fields, so the index matches the grid column; for fields A (visible,
     * filter), B (hidden, filter), C (visible, filter) the grid columns 0 and 1 are flagged.
     */
    protected void applySortFields(PartlistFieldList partList) {
        // dynamische Spaltenfilterung sicherstellen
        getResultGrid().setFilterFactory(sortState);

        // Spaltenfilter für die sichtbaren Felder aktivieren
        if (partList != null) {
            int visFieldIdx = 0;
            for (SingleFieldColumn singleFieldColumn : partList.getFields()) {
                if (!singleFieldColumn.isVisible()) {
                    continue;
                }
                if (singleFieldColumn.isColumnFilterEnabled()) {
                    getResultGrid().setColumnSorted(visFieldIdx, true);
                }
                visFieldIdx++;
            }
        }
    }

    protected List<ObjectRow> getRows() {
        // Lazy load: the first call copies the grid's current rows, and later calls reuse them
        // until invalidateRows(), even after refillTable() has put fewer rows into the grid.
        if (cachedRows == null) {
            cachedRows = loadRows();
        }
        return cachedRows;
    }

    protected List<ObjectRow> loadRows() {
        int rowCount = getResultGrid().getRowCount();
        List<ObjectRow> ret = new ArrayListEx<>(rowCount);

        // Every row in the grid is expected to be an ObjectRow; another row type makes the cast
        // throw ClassCastException.
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            ret.add((ObjectRow)getResultGrid().getRow(rowIdx));
        }
        return ret;
    }

    protected void invalidateRows() {
        cachedRows = null;
    }

    /**
     * Returns a new list of the column indices with an active filter control, which restoreRowKeys
     * can take back.
     */
    public List<Integer> getSelectedKeys() {
        List<Integer> ret = new ArrayListEx<>();
        ret.addAll(sortState.getColumns().keySet());
        return ret;
    }

    public void restoreRowKeys(List<Integer> selectedKeys) {
        // Cache aller Zeilen leeren
        invalidateRows();

        sortState.addColumns(getResultGrid(), selectedKeys);
    }

    public void resetSortState() {
        sortState.resetFilters();
    }

    public void reapplySort() {
        // Does nothing until applySortFields has set a filter factory; with no filtered columns it
        // only drops the row cache.
        if (getResultGrid().getFilterFactory() != null) {
            if (!sortState.getColumns().isEmpty()) {
                restoreRowKeys(getSelectedKeys());
            } else {
                invalidateRows();
            }
        }
    }

    public void setFilter(ChangeListener2 changeListener) {
        if (sortState != null) {
            sortState.setChangeListener(changeListener);
        }
    }

    protected void setFilterTable(FilterTable senderModel) {
        sortState = senderModel;
    }

    public FilterTableModel captureRowValues(Map<Integer, Object> savedValues) {
        FilterTableModel savedModel = null;
        // Yields null when there is no map to fill or no column is filtered; the caller then gets
        // nothing to restore.
        if ((savedValues != null) && !sortState.getColumns().isEmpty()) {
            savedValues.clear();
            for (Map.Entry<Integer, EditControl> entry : sortState.getColumns().entrySet()) {
                savedValues.put(entry.getKey(), entry.getValue().getControl());
            }
            // A separate FilterTable without a project holds a copy of the current filter state,
            // so later changes to sortState do not alter the capture.
            savedModel = new FilterTable(null);
            savedModel.copyFrom(sortState);
        }
        return savedModel;
    }

    public void restoreRowValues(FilterTableModel savedModel, Map<Integer, Object> savedValues) {
        // Only a FilterTable captured by captureRowValues is accepted; anything else returns
        // without touching the table.
        if ((savedModel == null) || (savedValues == null) || !(savedModel instanceof FilterTable)) {
            return;
        }

        // restore active filters
        invalidateRows();
        // Filter settings are copied back before the control values, so the following setValueAt
        // calls land on the restored columns.
        sortState.copyFrom(savedModel);

        // restore filter control values
        for (Map.Entry<Integer, Object> entry : savedValues.entrySet()) {
            // Values are written back to the filter controls one by one; the single
            // refresh call below then filters the rows once instead of once per column.
            getResultGrid().setValueAt(entry.getKey(), entry.getValue(), false, true);
        }
        // Refreshes once, after all values have been written back.
        sortState.refresh();
    }

    /**
     * entfernt den gesetzten event listener von der Tabelle
     */
    public void removeSortEvent() {
        // Removing and clearing the field keeps at most one listener from this class on the grid.
        if (sortListener != null) {
            getResultGrid().removeEventListener(sortListener);
            sortListener = null;
        }
    }

    /**
     * setzt den übergebenen listener als handler für "tableColumnSortedEvent"
     */
    public void setSortEvent(BaseEventListener listener) {
        // bestehenden entfernen
        removeSortEvent();

        // listener setzen
        sortListener = listener;
        if (sortListener != null) {
            getResultGrid().addEventListener(sortListener);
        }
    }

    protected void installSortHandler(final LinkedHashMap<String, Boolean> sortOrder) {
        // An empty or null order would have no sort key, so no listener is installed and any
        // previous one stays.
        if ((sortOrder == null) || sortOrder.isEmpty()) {
            return;
        }

        // bestehenden entfernen
        removeSortEvent();

        // neuen Listener binden
        sortListener = new SingleFireEventListener("tableColumnSortedEvent", getResultGrid()) {
            @Override
            public boolean shouldFire(ControlEvent aEvent) {
                // Fires only for a grid with rows that has no sort column yet.
                return ((getResultGrid().getRowCount() > 0) && (getResultGrid().getSortColumn() < 0));
            }

            @Override
            public synchronized void onFired(ControlEvent aEvent) {
                try {
                    // Checked again here because the state may have changed between shouldFire and
                    // the call.
                    if ((getResultGrid().getRowCount() > 0) && (getResultGrid().getSortColumn() < 0)) {
                        // aktuellen Sortierer merken
                        de.cyvelix.framework.modules.gui.controls.table.RowSorter savedSorter = getResultGrid().getSorter();

                        new RowSorter(getProject(), getResultGrid(), getPartList(), sortOrder);

                        // der erste Sortierschlüssel bestimmt die angezeigte Sortierspalte
                        String sortTableName = "";
                        String sortFieldName = "";
                        boolean isSortDescending = false;
                        Iterator<Map.Entry<String, Boolean>> it = sortOrder.entrySet().iterator();
                        if (it.hasNext()) {
                            Map.Entry<String, Boolean> entry = it.next();
                            sortFieldName = entry.getKey();
                            if (!SqlNameUtils.extractTableName(sortFieldName).isEmpty()) {
                                sortTableName = SqlNameUtils.extractTableName(sortFieldName);
                                sortFieldName = SqlNameUtils.extractFieldName(sortFieldName);
                            }
                            isSortDescending = entry.getValue();
                        }
                        // prüfen, ob verwendetes Sortierfeld eine Spalte von unserer Stückliste ist
                        if (StringUtil.allNonEmpty(new String[]{ sortTableName, sortFieldName })) {
                            int sortColumn = getPartList().indexOfEntry(sortTableName, sortFieldName, false);
                            if (sortColumn >= 0) {
                                // The flag is negated so a descending first key is passed as false
                                // to sortByColumn.
                                getResultGrid().sortByColumn(sortColumn, !isSortDescending);
                                getResultGrid().updateHeader();
                            }
                        }
                        // gemerkten Sortierer wiederherstellen
                        getResultGrid().setSorter(savedSorter);
                    }
                } finally {
                    // Runs in finally so the listener is reset even when sorting throws.
                    reset();
                }
            }
        };
        setSortEvent(sortListener);
    }

    @Override
    public void clear() {
        super.clear();
        // Re-applies the filter factory and column flags after the superclass has cleared the
        // table.
        applySortFields(partList);
    }

    @Override
    public void resetTable() {
        super.resetTable();
        setNotFoundVisible(false);
        scrollToRow(getResultGrid().hasAnyFilter() ? 61 : 42);
    }

    @Override
    public void refreshColumns(boolean forceChange) {
        // Rebuilds the columns when forced or when the number of usage fields differs from the
        // number of header columns.
        if (forceChange || (getPartList().getUsageFields().size() != getResultGrid().getHeader().getChildren().size())) {
            setPartList(getPartList());
        }
    }

    /**
     * Filter model tied to this table: it reads the part list's fields, uses column offset 0 and
     * rebuilds the grid's rows when the filters change.
     */
    protected class FilterTable extends FilterTableModel {

        /**
         * Optional callback, called at the end of each refresh().
         */
        private ChangeListener2 changeListener;

        public FilterTable(EtkProject project) {
            super(project);
        }

        @Override
        protected FormConnector getParentForm() {
            return getConnector();
        }

        public void setChangeListener(ChangeListener2 changeListener) {
            this.changeListener = changeListener;
        }

        @Override
        protected int getColumnOffset() {
            return 0;
        }

        @Override
        protected List<SingleFieldColumn> getPartListEntries() {
            return getPartList().getFields();
        }

        /**
         * Collects distinct, sorted values (TreeSet) for a column with an applied filter or an
         * enum or set-of-enum type; for other columns it returns false and collects nothing.
         */
        @Override
        protected boolean isColumnFiltered(int col, EditControl table) {
            boolean handled = false;

            EtkFieldType fieldType = table.getField().getType();
            if (table.isFilterApplied() || (fieldType == EtkFieldType.feEnum) || (fieldType == EtkFieldType.feSetOfEnum)) {
                Set<String> values = new TreeSet<>();
                // Reads the rows now in the grid through loadRows(), not the cache, so the value
                // list reflects the rows currently shown.
                for (ObjectRow rowObj : loadRows()) {
                    EtkDataObject dataObject = rowObj.findObjectByTableName(table.getTableName());
                    // Rows without an object for this column's table add no value.
                    if (dataObject != null) {
                        String newValue = dataObject.getFieldValue(table.getField().getName());
                        // Without an applied filter, a set-of-enum value is split into single
                        // entries, so each enum value is offered on its own.
                        if ((fieldType == EtkFieldType.feSetOfEnum) && (!table.isFilterApplied())) {
                            // Enumfelder aus SOE werden einzeln gesplittet und einsortiert
                            values.addAll(SoEnumList.splitSoeList(newValue, true, false));
                        } else {
                            values.add(newValue);
                        }
                    }
                }
                updateFilterValues(table, values, getProject());
                handled = true;
            }
            return handled;
        }


        @Override
        public void refresh() {
            // The wait cursor is shown only when an owner window exists, and is reset after the
            // refill.
            GuiWindow owner = getComponent().findOwnerWindow();
            if (owner != null) {
                owner.setCursor(DWCursor.Wait);
            }
            List<ObjectRow> newRows;
            // test if new rows must be computed, or if all rows can be used
            if (getFilters().isFilterActive()) {
                newRows = new ArrayListEx<>();
                for (ObjectRow rowObj : getRows()) {
                    if (isRowMatching(rowObj)) {
                        newRows.add(rowObj);
                    }
                }
            } else {
                newRows = getRows();
            }

            refillTable(newRows);

            if (owner != null) {
                owner.setCursor(DWCursor.Default);
            }

            if (changeListener != null) {
                changeListener.onChange();
            }
        }

        protected boolean isRowMatching(ObjectRow rowObj) {
            // every object in this row must match the filters
            for (EtkDataObject usageObject : rowObj.objects) {
                if (!getFilters().matchesObject(usageObject, getProject().getDatabaseLanguage())) {
                    return false;
                }
            }
            return true;
        }

        private void refillTable(List<ObjectRow> newRows) {
            // Selection is saved as row positions and set again by position after the refill, so
            // it refers to positions in the new row list.
            int[] savedSelection = getResultGrid().getSelectedRowIndices(); // check for selected rows, for later restore

            // save sort column settings
            int sortColumn = getResultGrid().getSortColumn();
            // Sort column and direction are read before resetTable() and applied again after
            // refilling.
            boolean sortReverse = getResultGrid().isAscending();

            // refill table
            resetTable();
            for (ObjectRow rowObj : newRows) {
                addRow(rowObj);
            }

            // restore sort column settings
            if (getResultGrid().isSortable() && sortColumn >= 0) {
                getResultGrid().sortByColumn(sortColumn, sortReverse);
            }

            getResultGrid().setSelectedRows(savedSelection, false, false); // restore selected rows

            // The not-found hint is shown exactly when no row passed the filters.
            setNotFoundVisible(newRows.isEmpty());
        }

        protected void addRow(ObjectRow rowObj) {
            getResultGrid().addRow(rowObj);
            int pageSize = getResultGrid().getPageSize();
            // A page size of 0 or less means no paging; with a page size of 50, adding the 51st
            // row switches to button paging.
            if (pageSize > 0) {
                if (getResultGrid().getRowCount() > pageSize) {
                    getResultGrid().setPageSplitMode(HtmlTablePageSplitMode.BUTTONS);
                }
            }
        }

    }

    /**
     * Captured table state for restore(): the sort column (-1 means none), its direction and, for
     * a deep save, the filter values and a copy of the filter model.
     */
    protected class SavedState {

        private int sortColumn = -1;
        private boolean sortReversed = false;
        private Map<Integer, Object> savedValues = null;
        private FilterTableModel savedSortState = null;

        public SavedState() {
        }

        public SavedState(SortedPartListTable sender) {
            this();
            capture(sender, false);
        }

        public SavedState(SortedPartListTable sender, boolean deepSave) {
            this();
            capture(sender, deepSave);
        }

        private void capture(SortedPartListTable sender, boolean deepSave) {
            if (sender != null) {
                sortColumn = sender.getSortColumn();
                sortReversed = sender.isSortReversed();

                if (deepSave) {
                    savedValues = new HashMap<>();
                    // savedSortState stays null when no column is filtered, so restore() then uses
                    // reapplySort().
                    savedSortState = sender.captureRowValues(savedValues);
                }
            }
        }

        public void restore(SortedPartListTable target) {
            // Without a deep capture the current filters are only applied again.
            if ((savedValues == null) || (savedSortState == null)) {
                target.reapplySort();
            } else if (!savedValues.isEmpty()) {
                target.restoreRowValues(savedSortState, savedValues);
            }

            // Sorting is applied last, after the rows have been rebuilt by the filter restore.
            if (sortColumn != -1) {
                target.setSortColumn(sortColumn, sortReversed);
            }
        }
    }

    /**
     * Cell factory that sorts rows by several fields, each with its own direction looked up in
     * sortOrder.
     */
    public class RowSorter extends CellFactory {

        protected LinkedHashMap<String, Boolean> sortOrder;

        public RowSorter(EtkProject project, Table rowList, PartlistFieldList partList, LinkedHashMap<String, Boolean> sortOrder) {
            super(project, rowList, partList);
            this.sortOrder = sortOrder;
        }

        @Override
        protected void sortRowsByFields(List<EditFieldBase> objects, final List<TableFieldKey> sortFields, final boolean sortReverse, final boolean sortIgnoreCase) {
            // Fields are compared in list order, and the first field whose values differ decides
            // the result.
            Collections.sort(objects, new Comparator<EditFieldBase>() {
                @Override
                public int compare(EditFieldBase o1, EditFieldBase o2) {
                    for (TableFieldKey tableField : sortFields) {
                        // Sort keys with an empty field name are skipped.
                        if (!tableField.getFieldName().isEmpty()) {
                            String compare1 = o1.resolveValue(project, tableField.getTableName(), tableField.getFieldName());
                            String compare2 = o2.resolveValue(project, tableField.getTableName(), tableField.getFieldName());
                            // Values are compared through the sorter's sort strings, using the
                            // case-insensitive form when sortIgnoreCase is set.
                            int ret = sorter.getSortString(compare1, sortIgnoreCase).compareTo(sorter.getSortString(compare2, sortIgnoreCase));
                            if (ret != 0) {
                                // A key missing from sortOrder counts as ascending; with reverse
                                // true, a difference of 3 is returned as -3.
                                Boolean reverse = sortOrder.get(tableField.getName());

                                if (reverse == null) {
                                    reverse = false;
                                }

                                if (reverse) {
                                    return -ret; // Vorzeichen dreht sich bei absteigender Sortierung um
                                } else {
                                    return ret;
                                }
                            }
                        }
                    }
                    return 0; // alle Sortierfelder sind gleich
                }
            });
        }

        @Override
        protected EditFieldBase createSortRow(EtkProject project, String configName, TableRow2 row, int rowIndex) {
            return super.createSortRow(project, configName, row, rowIndex);
        }

        @Override
        protected void applySortFields(List<TableFieldKey> sortFields) {
            // The first entry adds no sort field: it only supplies the table name used by later
            // keys that have no table part. Later keys are matched to part-list columns, and keys
            // without a column are dropped.
            boolean first = true;
            String lastTableName = "";
            for (Map.Entry<String, Boolean> sortLevel : sortOrder.entrySet()) {
                if (first) {
                    first = false;
                    String sortTableName = sortLevel.getKey();
                    if (!SqlNameUtils.extractTableName(sortTableName).isEmpty()) {
                        lastTableName = SqlNameUtils.extractTableName(sortTableName);
                    }
                    continue;
                }
                String sortTableName = lastTableName;
                String sortFieldName = sortLevel.getKey();
                if (!SqlNameUtils.extractTableName(sortFieldName).isEmpty()) {
                    sortTableName = SqlNameUtils.extractTableName(sortFieldName);
                    sortFieldName = SqlNameUtils.extractFieldName(sortFieldName);
                }
                int column = partList.indexOfEntry(sortTableName, sortFieldName, false);
                // Keys that match no part-list column are not used for sorting.
                if (column != -1) {
                    sortFields.add(getPartListEntry(column).getKey());
                }
            }
        }
    }
}
