package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.list.ArrayListEx;
import de.cyvelix.util.sort.SortOptions;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table extends AbstractGuiControl implements Table2 {
    private SortedTableModel header;
    private List<TableRow> rows;
    private boolean sortable = true;
    private HtmlTablePageSplitMode pageSplitMode = Table.DEFAULT_PAGE_SPLIT_MODE;
    private int pageStartIndex = 0;
    private int pageEndIndex = -1;
    private boolean scrollable = true;
    private int currentRowIndex = -1;
    private TableRowSorter<TableRow> rowPager;
    private boolean treeTableMode = false;
    private TableComponent guiTable;
    private List<TableRow> selectedRows = new ArrayList<>();
    private ControlPosition cursorSize;
    /**
     * The control for popups, e.g. editor panel
     */
    private GuiWindow editorWindow;
    /**
     * List of rows in their original order before sorting.<br>
     * The currently shown order is in <code>rows</code>.
     *
     * @see #rows
     */
    private List<TableRow> addedRows;
    /**
     * Current sort order for <code>rows</code>.
     */
    private SortOptions rowSorter;
    private Map<Integer, SortValueProvider> cellDecorations = new HashMap<>();
    private Set<Integer> selectedRows2 = new HashSet<>();
    private Map<Integer, String> columnTitles = new HashMap<>();
    private Map<Integer, Object> cellOverrides = new HashMap<>();

    @Override
    public ControlPosition getPopupLocation() {
        return getScrollOffset();
    }

    @Override
    public void setPopupLocation(ControlPosition p) {
        if (p != null) {
            setScrollOffset(p);
        }
    }


    private AbstractGuiControl editorControl;
    private RowIndexListener editListener;
    private Hashtable<Integer, Integer> columnWidths;

    public void setEditListener(RowIndexListener editListener) {
        this.editListener = editListener;
    }

    private boolean contentRendered;

    /**
     * Aktiviert eine Zeile zum Bearbeiten
     *
     * @param row      Zeilen-Index
     * @param location Position für Editor-Panel
     */
    protected void beginCellEdit(final int row, final ControlPosition location) {
        // No edit begins while both cursorSize and editorControl are set.
        if (cursorSize != null && editorControl != null) {
            return;
        }
        // The editor opens only when a location is given and either the table is sorted and
        // sortable or the row is selected. Otherwise, on an unpaged table, the click changes the
        // sort instead. The listener is told of the row in both cases before the action.
        if (location != null && (isSorted() && getSortable() || isRowSelected(row))) {
            if (editListener != null) {
                editListener.onRowChanged(row);
            }
            openCellEditor(row, location);
        } else if (!isPaged()) {
            if (editListener != null) {
                editListener.onRowChanged(row);
            }
            selectRow(row);
        }
    }

    /**
     * Öffnet das Bearbeiten-Panel für eine Spalte
     *
     * @param columnIdx Spalten-Index
     * @param location  Position
     */
    protected void openCellEditor(final int columnIdx, final ControlPosition location) {
        closePopup(true);
        if (columnIdx < 0 || header == null) {
            return;
        }

        final boolean isSorted = getFilterFactory() != null && isRowSelected(columnIdx);

        TableColumnSortAndFilterPopup pnl = new TableColumnSortAndFilterPopup(this);

        if (isSorted() && !isRowOpened(columnIdx)) {
            pnl.addSortButtons(columnIdx);
        }
        if (isSorted) {
            pnl.populateColumn(columnIdx);
        }
        editorWindow = pnl;
        pnl.showAt(location);
    }

    @Override
    public void closePopup(boolean doSetEdit) {
        // editorWindow is read once. It is cleared only if it still refers to the same window
        // after hiding, so a window assigned in the meantime is kept.
        final GuiWindow wnd = editorWindow;
        if (wnd == null) {
            return;
        }
        if (wnd.isVisible()) {
            // Closing without taking the edit marks the window as CANCEL before it is hidden.
            if (!doSetEdit) {
                wnd.setModalResult(ModalResult.CANCEL);
            }
            wnd.setVisible(false);
        }
        if (wnd == editorWindow) {
            editorWindow = null;
        }
    }

    /**
     * Setzt neue Werte für eine Zelle
     *
     * @param rowIndex     Spalten-Index
     * @param control      Die neue Komponente
     * @param updatePage   Seite neu rendern?
     * @param fireListener Event feuern?
     */
    @Override
    public void setControlAt(final int rowIndex, final AbstractGuiControl control, boolean updatePage, boolean fireListener) {
        if (getFilterFactory() != null) {
            setValueAt(rowIndex, getFilterFactory().getComponentValue(rowIndex, control), updatePage, fireListener);
        }
    }

    @Override
    public void setValueAt(final int logicalRowIndex, final Object value, boolean updatePage, final boolean fireListener) {
        if (isRowSelected(logicalRowIndex)) {
            String columnName = null;
            String oldValue = null;
            if (getFilterFactory() != null) {
                oldValue = getFilterFactory().getFilterText(logicalRowIndex);
                columnName = getFilterFactory().getColumnName(logicalRowIndex);
            }
            // A non-null value replaces the override. Null removes it, and the event is then sent
            // with a null column name.
            if (value != null) {
                // Neuer Wert
                cellOverrides.put(logicalRowIndex, value);
            } else {
                // Wert löschen
                if (getFilterValue(logicalRowIndex) == null) {
                    if (getFilterFactory() != null) {
                        getFilterFactory().createEditableComponent(logicalRowIndex, null, false);
                    }
                    return;
                }
                cellOverrides.remove(logicalRowIndex);
                columnName = null;
            }

            // Komponente neu erzeugen und darstellen
            if (getFilterFactory() != null) {
                clearSelection();
                final AbstractGuiControl comp = getFilterFactory().createEditableComponent(logicalRowIndex, value, updatePage);
                putCellControl(logicalRowIndex, comp);
                // The change event needs a previous filter text, so without a filter factory no
                // event is sent.
                if (fireListener && oldValue != null) {
                    fireEvent2(EventFactory.createTableColumnFilterChangedEvent(this, getUniqueId(), logicalRowIndex, oldValue, columnName));
                }
            }
        }
    }


    @Override
    public Map<Integer, Object> getFilterValues() {
        // This is a read-only view; later changes to the overrides show through it.
        return Collections.unmodifiableMap(cellOverrides);
    }

    @Override
    public Object getFilterValue(final int itemIndex) {
        return cellOverrides.get(itemIndex);
    }

    @Override
    public String getColumnTitle(int column) {
        return columnTitles.get(column);
    }

    @Override
    public boolean hasAnyFilter() {
        return !cellOverrides.isEmpty();
    }

    @Override
    public void clearFilterValue(int column) {
        closePopup(false);
        setValueAt(column, null, true, true);
    }

    @Override
    public int getPopupYOffset() {
        return header.getHeight() + 5;
    }

    @Override
    public void clearAllFilters() {
        closePopup(false);
        // The keys are copied first because setValueAt removes entries from cellOverrides during
        // the loop. Only the last call passes updatePage=true, so the page is updated once.
        Integer[] keys = cellOverrides.keySet().toArray(new Integer[cellOverrides.size()]);
        for (int i = 0; i < keys.length; i++) {
            setValueAt(keys[i], null, i == keys.length - 1, true);
        }
    }

    /**
     * Schließt das Pop-Up-Menü und schaltet die Sortierung für eine Spalte weiter
     * @param logicalRowIndex Zeilen-Index
     */
    protected void selectRow(int logicalRowIndex) {
        // Cycles the sort on a column. A new column sorts ascending. The same column sorts
        // descending if it was ascending, and otherwise the sort is cleared.
        closePopup(true);
        clearSortState(true);
        if (logicalRowIndex >= 0) {
            if (this.currentRowIndex == logicalRowIndex) {
                if (this.scrollable) {
                    // Column toggle from asc -> desc, show desc
                    sortByColumn(logicalRowIndex, false);
                } else {
                    // Column toggle from desc -> none
                    clearSortSettings();
                }
            } else {
                // Column toggle from none -> asc
                sortByColumn(logicalRowIndex, true);
            }
        }
    }

    @Override
    public void sortByColumn(int columnIndex, boolean asc) {
        reloadRows(columnIndex, asc, false);
    }

    // Move of a row from its old index to its new index
    public class CellPosition {
        private int start;
        private int end;

        public CellPosition(int first, int last) {
            start = first;
            end = last;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Sortiert alle Zeilen und rendert sie neu
     *
     * @param columnIndex Spalten-Index
     * @param asc         Aufsteigend soriert?
     * @param keepPage    Aktuelle Seite beibehalten?
     */
    public void reloadRows(final int columnIndex, final boolean asc, final boolean keepPage) {
        if (!isSorted()) {
            return;
        }
        // Any index outside 0..getColumnCount()-1 becomes -1, meaning no sort column.
        final int column = columnIndex < -1 || columnIndex >= getColumnCount() ? -1 : columnIndex;

        clearSortState(true);

        final int previousRow = this.currentRowIndex;
        List<TableRow> sorted = rowPager.sortRows(column, asc);
        // With no sorted result, only the event fires. The rows, sort column and direction stay as
        // they were.
        if (sorted == null) {
            // No sorted result: only notify the listeners
            fireEvent2(EventFactory.createTableColumnSortedEvent(Table.this, getUniqueId()));
            return;
        }
        List<CellPosition> indexMapping = new ArrayList<>();
        Map<TableRow, Integer> oldIndexLookup = new HashMap<>();
        Map<TableRow, Integer> newIndexLookup = new HashMap<>();
        computeRowMoves(sorted, indexMapping, oldIndexLookup, newIndexLookup);

        // The original order is captured only on the first sort, so it survives any number of
        // later sorts.
        if (addedRows == null) {
            // Die ursprüngliche Reihenfolge merken,
            // damit das Wiederherstellen funktioniert.
            addedRows = rows;
        }
        rows = sorted;

        // The selection is copied before clearing and reapplied after the reorder, so it follows
        // the row objects rather than their indices.
        final List<TableRow> previousSelection = new ArrayListEx<>(selectedRows);
        selectedRows.clear();
        final int newRow = column;

        if (guiTable != null) {
            // Swing - sorting
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // Remove the existing rows from the displayed data
                    guiTable.clearRows();

                    // Add the ordered rows back to the displayed data
                    for (TableRow item : rows) {
                        guiTable.addRow(item);
                    }

                    // Only when the sorted column changes: the old column loses the sort icon's
                    // width and the new one gains it. With a 16 px icon, a 100 px column becomes
                    // 116 px. A toggle on the same column leaves widths alone.
                    if (previousRow != -1 && previousRow != newRow) {
                        int iconWidth = DesignImage.tableSortUp.getImage().getWidth();
                        guiTable.setColumnWidth(previousRow, guiTable.getColumnWidth(previousRow) - iconWidth);
                    }

                    if (newRow != -1 && previousRow != newRow) {
                        int iconWidth = DesignImage.tableSortUp.getImage().getWidth();
                        guiTable.setColumnWidth(newRow, guiTable.getColumnWidth(newRow) + iconWidth);
                    }

                    guiTable.getHeader().repaint();
                }
            });

        }

        // In J2EE BUTTONS paging the whole table is rendered again instead of moving nodes.
        // keepPage chooses between re-rendering the current page and jumping to the first one.
        if (J2eeOutput.isJ2eeActive() && this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            if (keepPage) {
                renderContent();
            } else {
                firstPage();
            }
            renderTable(hasFixedWidth());
        } else if (isHtmlMode()) {
            // J2EE - sorting
            boolean hasSecondTable = hasFixedColumns();
            // Moves must run in recorded order, because each index refers to the state left by the
            // previous move. The fixed-column table gets the same moves so both tables stay
            // row-aligned.
            for (CellPosition cell : indexMapping) {
                // Move contentTable rows
                if (hasSecondTable) {
                    getHtmlWriter().genericMoveNode(uniqueId + "_fixedContentTable", "", cell.getStart(), cell.getEnd());
                }
                getHtmlWriter().genericMoveNode(uniqueId + "_contentTable", "", cell.getStart(), cell.getEnd());
            }

            // All Table Rows must be updated with their new Indices, independently of moves
            for (TableRow row : rows) {
                final int oldIndex = oldIndexLookup.get(row);
                int newIndex = newIndexLookup.get(row);

                if (oldIndex != newIndex) {
                    // New onClick for moved rows
                    String onClick = "dwAjaxTableRowSelection(event, '" + getUniqueId() + "', '" + getUniqueId() + "', 'index=" + newIndex + "',true);";
                    String id = BrowserCommandBuffer.joinIndices(newIndex);
                    if (hasSecondTable) {
                        getHtmlWriter().genericRemoveEventType(uniqueId + "_fixedContentTable", id, "onclick");
                        getHtmlWriter().genericAddEvent(uniqueId + "_fixedContentTable", id, "onclick", onClick);
                    }

                    getHtmlWriter().genericRemoveEventType(uniqueId + "_contentTable", id, "onclick");
                    getHtmlWriter().genericAddEvent(uniqueId + "_contentTable", id, "onclick", onClick);
                }
            }
        }

        if (isHtmlMode()) {
            // Remove previous icon
            int rowCount = rows.size();
            // In BUTTONS mode only the current page is in the DOM. For example, pageStartIndex 20
            // and pageEndIndex 39 give 20 rows.
            if (this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                rowCount = pageEndIndex - pageStartIndex + 1;
            }

            if (column == -1) {
                // Remove the last SortIcon
                if (previousRow != -1) {
                    updateSortIcon(false, previousRow, false, rowCount);
                }
            } else if (previousRow == column) {
                // Toggle between ASC/DESC for the same column just by changing the image src attribute
                ImageResource2 headerImage = asc ? DesignImage.tableSortUp.getImage() : DesignImage.tableSortDown.getImage();
                getHtmlWriter().setDomAttribute(uniqueId + "_sorticon", "src", headerImage.getSource());
            } else {
                // Remove previous icon, create new one for other column
                if (previousRow != -1) {
                    updateSortIcon(false, previousRow, false, rowCount);
                }
                updateSortIcon(true, column, asc, rowCount);
            }
        }

        // currentRowIndex stores the sorted column and scrollable stores the direction (true =
        // ascending). getSortedColumn and isSortInverted read these fields back.
        this.currentRowIndex = column;
        this.scrollable = asc;

        for (TableRow item : previousSelection) {
            selectItem(item, false);
        }

        fireEvent2(EventFactory.createTableColumnSortedEvent(this, getUniqueId()));
    }

    /**
     * Works out the DOM moves that turn the displayed order into `sorted`. The moves are replayed
     * one after another, so each recorded move is an (old, new) index pair that is valid in the
     * list as it stands after the earlier moves. Both lookups start at the current positions. When
     * the method ends, newLookup holds each row's index in `sorted`. For example, rows [A,B,C]
     * sorted to [C,A,B] record one move (2,0), after which A is at 1 and B is at 2.
     */
    private void computeRowMoves(List<TableRow> sorted, List<CellPosition> indexMapping, Map<TableRow, Integer> oldLookup, Map<TableRow, Integer> newLookup) {
        Map<Integer, TableRow> oldRowIndices = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            TableRow item = rows.get(i);
            oldLookup.put(item, i);
            newLookup.put(item, i);
            oldRowIndices.put(i, item);
        }

        int i = 0;
        while (i < sorted.size()) {
            TableRow item = sorted.get(i);
            int oldIx = newLookup.get(item);

            // Only move ahead, never back! For each row:
            // - Mark new target position
            assert oldIx >= i;
            if (oldIx != i) {
                indexMapping.add(new CellPosition(oldIx, i));

                // - Move those ahead from one step ahead of the "move" one step back
                for (int j = oldIx - 1; j >= i; j--) {
                    TableRow temp = oldRowIndices.get(j);
                    oldRowIndices.put(j + 1, temp);
                    newLookup.put(temp, j + 1);
                }

                oldRowIndices.put(i, item);
                newLookup.put(item, i);
            }
            i++;
        }
    }

    protected void updateSortIcon(boolean set, int indexToChange, boolean asc, int contentRows) {
        final BrowserCommandBuffer writer = getHtmlWriter();
        if (writer == null) {
            return;
        }
        int realIndex = toScrollableIndex(indexToChange);
        final String index;
        if (this.sortable) {
            // When sortable, the insertion path gets one more level: 0 for the first column and 1
            // for the others.
            index = BrowserCommandBuffer.joinIndices(0, realIndex, 0, indexToChange == 0 ? 0 : 1);
        } else {
            index = BrowserCommandBuffer.joinIndices(0, realIndex, 0);
        }
        if (set) {
            final Element2 sortComp = TableRow.createSortIcon(getOwnerWindow(), this, asc);
            writer.genericAddNode(getHeaderTableId(indexToChange), index, sortComp);
        } else {
            // Remove the SortIcon by its DIV-ID
            writer.removeNode(uniqueId + "_sorticon_div");
        }
    }

    @Override
    public Map<Integer, SortValueProvider> getSortValueProviders() {
        return cellDecorations;
    }

    public void setCellDecoration(int column, SortValueProvider decorator) {
        cellDecorations.put(column, decorator);
    }

    public void putCellDecorations(Map<Integer, SortValueProvider> decorators) {
        cellDecorations.putAll(decorators);
    }

    @Override
    public SortOptions getComparator() {
        return rowSorter;
    }

    public void setRowSorter(SortOptions sorter) {
        this.rowSorter = sorter;
    }

    private int anchorRow = -1;
    private int fixedColumnCount = 0;

    public int getLastRowIndex() {
        if (anchorRow > -1) {
            return anchorRow;
        }
        return getColumnCount() - 1;
    }

    @Override
    public void toggleColumnFilter(int lastRowIndex) {
        final int oldIndex = getLastRowIndex();
        // Negative requests reset the anchor, so getLastRowIndex falls back to the last column.
        // Too-large requests clamp to the last column: with 5 columns, 7 becomes 4.
        if (lastRowIndex < 0) {
            anchorRow = -1;
        } else if (lastRowIndex < getColumnCount()) {
            anchorRow = lastRowIndex;
        } else {
            anchorRow = getColumnCount() - 1;
        }

        if (lastRowIndex == oldIndex) {
            return;
        }

        if (!isHtmlMode()) {
            return;
        }
        // getLastRowIndex is -1 only when there are no columns, so there are no cells to restyle.
        if (oldIndex == -1) {
            return;
        }

        final int oldRowIndex = toScrollableIndex(oldIndex);
        final int lastRowAt = getLastRowIndex();
        final int newRowIndex = toScrollableIndex(lastRowAt);

        final BrowserCommandBuffer writer = getHtmlWriter();

        // Remove width of the previous column in the header
        if (hasFixedWidth()) {
            String removeIndex = BrowserCommandBuffer.joinIndices(0, oldRowIndex);
            String oldReftext = getHeaderTableId(oldIndex);
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "width");
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "min-width");
            // Set header column 'big'
            String newReftext = getHeaderTableId(lastRowAt);
            String setIndex = BrowserCommandBuffer.joinIndices(0, newRowIndex);
            writer.genericSetNodeStyle(newReftext, setIndex, "width", "100%");
            writer.genericSetNodeStyle(newReftext, setIndex, "min-width", "100%");
        }

        // Remove width of the previous column in the content rows
        final int startRow = getColumnHeight();
        final int endRow = getRowHeight();

        for (int i = startRow; i < endRow; i++) {
            int mappedIx = toPageRelativeIndex(i);
            String removeIndex = BrowserCommandBuffer.joinIndices(mappedIx, oldRowIndex);
            String oldReftext = getContentTableId(oldIndex);
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "width");
            writer.genericRemoveNodeStyle(oldReftext, removeIndex, "min-width");

            // The "|0" suffix addresses the first child inside the cell, which carries its own
            // min-width.
            writer.genericRemoveNodeStyle(oldReftext, removeIndex + "|0", "min-width");

            // Set content column 'big'
            String newReftext = getContentTableId(lastRowAt);
            String setIndex = BrowserCommandBuffer.joinIndices(mappedIx, newRowIndex);
            writer.genericSetNodeStyle(newReftext, setIndex, "width", "100%");
            writer.genericSetNodeStyle(newReftext, setIndex, "min-width", "100%");

            writer.genericSetNodeStyle(newReftext, setIndex + "|0", "min-width", "100%");
        }
    }

    @Override
    public int getSortedColumn() {
        return this.currentRowIndex;
    }

    @Override
    public void clearSortSettings() {
        if (isSorted()) {
            clearRows();
        }
    }

    /**
     * Sortierrichtung für die aktuell sortierte Spalte liefern
     *
     * @return true, wenn aufsteigend sortiert wird
     */
    @Override
    public boolean isSortInverted() {
        return this.scrollable;
    }


    /**
     * Fügt einen Root-Knoten hinzu und schaltet bei Bedarf in den Tree-Table-Modus.
     *
     * @param treeNode GuiTreeTableNode
     */
    public void addTreeRoot(final GuiTreeTableNode treeNode) {
        if (!treeTableMode) {
            setTreeTableMode(true);
        }
        GuiTree.initDefaults();

        rootNodes.add(treeNode);
        treeNode.setTable(this);

        addTreeNode(treeNode);
        if (isHtmlMode()) {
            final PageScripts jsElements = new PageScripts();
            final List<Element2> renderedRoot = treeNode.renderNode(uniqueId, jsElements, getOwnerWindow());
            int insertionIndex = treeNode.getRowIndex();
            // Inserting in reverse at the same index leaves the nodes in rendered order. For
            // example, inserting c, b, a at index k yields a, b, c.
            for (int i = renderedRoot.size() - 1; i >= 0; i--) {
                final Element2 comp = renderedRoot.get(i);
                getHtmlWriter().genericInsertNode(uniqueId + "_contentTable", "", insertionIndex, comp);
            }

            // Update the previous root node
            if (rootNodes.size() > 1) {
                rootNodes.get(rootNodes.size() - 2).updateNodeHtml();
            }
        }

        if (guiTable != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    int nodeDepth = guiTable.addTreeRows(treeNode);
                    // Fuer den Tree muss noch Platz zum Ausklappen bleiben.
                    int minimalWidth = 50 + nodeDepth * DesignImage.treeLine.getImage().getWidth();
                    guiTable.setColumnWidth(0, Math.max(guiTable.getColumnWidth(0), minimalWidth));
                }
            });
        }
        // Resetting columnMap to null drops the cached map so it is built again from the new
        // roots.
        columnMap = null;
    }

    /**
     * Entfernt einen Root-Knoten aus diesem GuiTable.
     */
    public void removeTreeRoot(final GuiTreeTableNode rootNode) {
        assert treeTableMode;

        if (rootNodes.remove(rootNode)) {
            if (isHtmlMode()) {
                rootNode.removeRows();
            }

            if (guiTable != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        guiTable.removeTreeRows(rootNode);
                    }
                });
            }
        }

        // The table link is cleared even when the node was not among the roots.
        rootNode.setTable(null);
        columnMap = null;
    }

    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<>();


    @Override
    public void updatePages() {
        // These resets run before the mode check, so they take effect even when the exception is
        // thrown.
        this.lastSelectedIndex = -1;
        this.selectedNode = null;
        this.columnWidths.clear();

        if (!treeTableMode) {
            throw new UnsupportedOperationException("Method treeTableRemoveRootNodes not supported for GuiTable in Table mode. Use removeRows instead.");
        }
        invalidateMeasure();
        clearSelection();
        rootNodes.clear();
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearRows();
                }
            });
        }
        // In BUTTONS mode the page range is reset to 0..-1, an empty page.
        if (this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            pageStartIndex = 0;
            pageEndIndex = -1;
        }
        clearRows();

        columnMap = null;
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    public GuiTreeTableNode findNodeByKey(String key) {
        for (GuiTreeTableNode root : rootNodes) {
            TreeNode node = root.findByLabelText(key);
            if (node != null) {
                return (GuiTreeTableNode)node;
            }
        }
        return null;
    }

    public GuiTreeTableNode findNodeByText(String nodeID) {
        for (GuiTreeTableNode node : rootNodes) {
            GuiTreeTableNode result = node.findNodeById(nodeID);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public List<GuiTreeTableNode> getRootNodes() {
        return rootNodes;
    }

    int indexOfRootNode(GuiTreeTableNode node) {
        return rootNodes.indexOf(node);
    }

    public void putRowIndexMapping(int key, int value) {
        columnWidths.put(key, value);
    }

    public boolean isLastRootNode(GuiTreeTableNode node) {
        return rootNodes.indexOf(node) == rootNodes.size() - 1;
    }

    public boolean isFirstRootNode(GuiTreeTableNode node) {
        return rootNodes.indexOf(node) == 0;
    }

    public GuiSize calculateColumnSize(int col) {
        int maxWidth = 0;
        int maxHeight = 0;
        // Unloaded rows and null values add nothing. With no measured cells the size starts at 0x0
        // before clamping.
        for (int i = 0; i < getRowCount(); i++) {
            TableRow row = getRow(i);
            if (row.isLoaded()) {
                Object value = row.getValueAt(col);
                if (value != null) {
                    Dimension size;
                    if (SwingOutputHandler.isSwingActive()) {
                        size = row.measure(value);
                    } else {
                        if (value instanceof AbstractGuiControl) {
                            AbstractGuiControl ctrl = (AbstractGuiControl)value;
                            size = new Dimension(ctrl.getLayoutWidth(), ctrl.getLayoutHeight());
                        } else {
                            GuiSize dim = HTMLUtils.getTextDimension(getFont(), value.toString());
                            size = new Dimension(dim.getWidth(), dim.getHeight());
                        }
                    }
                    maxWidth = Math.max(maxWidth, (int)size.getWidth());
                    maxHeight = Math.max(maxHeight, (int)size.getHeight());
                }
            }
        }
        IntRange rangeX = new IntRange();
        if (getHeader() != null) {
            rangeX = getHeader().getColumnOptions(col);
        }
        // Only the width is clamped to the header's column range; the height is the largest cell
        // height.
        int rangeMaxWidth = rangeX.clamp(maxWidth);
        return new GuiSize(rangeMaxWidth, maxHeight);
    }


    private GuiTreeTableNode selectedNode;
    private Map<Integer, GuiTreeTableNode> columnMap;
    private int lastSelectedIndex;
    private int[] openedRowIndexes = emptyIntArray;

    public int[] getOpenedRowIndexes() {
        return openedRowIndexes;
    }

    @Override
    public void setColumnOrder(int[] oldIndices) {
        this.openedRowIndexes = oldIndices;
    }

    public boolean isRowOpened(int rowIndex) {
        return Utils.containsInt(getOpenedRowIndexes(), rowIndex);
    }


    @Override
    public boolean hasClearFilterButton() {
        return !selectedRows2.isEmpty();
    }

    public boolean hasFixedColumns() {
        return getFixedColumnCount() > 0;
    }

    public int getFixedColumnCount() {
        // Tree tables never have fixed columns, whatever count is stored.
        if (treeTableMode) {
            return 0;
        }
        return fixedColumnCount;
    }

    @Override
    public void setSortColumn(final int value) {
        if (fixedColumnCount == value) {
            return;
        }

        // Fixed columns are refused, with a log entry, in Swing, when paged, and in SCROLLING
        // mode. Zero or negative values skip these checks and are stored as 0.
        final boolean hasSecondTable = value > 0;
        if (hasSecondTable) {
            if (SwingOutputHandler.isSwingActive()) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported in Swing");
                return;
            }
            if (isPaged()) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported for tree tables");
                return;
            }
            if (this.getPageSplitMode() == HtmlTablePageSplitMode.SCROLLING) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported for HtmlTablePageSplitMode SCROLLING");
                return;
            }
        }

        AbstractGuiControl comp = null;
        // In J2EE, once content has been rendered, the table is removed from its parent and added
        // back. This renders it again with the new fixed-column count.
        if (J2eeOutput.isJ2eeActive() && this.contentRendered) {
            // Remove from the parent and add again afterwards, so the table is rendered anew
            comp = getParent();
            removeFromParent();
        }

        this.fixedColumnCount = Math.max(0, value);

        if (comp != null) {
            comp.addChild2(this);
        }
    }

    public void refreshTable() {
        clearNodeMap();
    }

    public void refreshAfterChange(List<Integer> colIDs) {
        boolean needFilterRefresh = false;
        boolean needTableRefresh = false;
        for (final Integer colID : colIDs) {
            final int sortedRowIndex = toScrollableIndex(colID);

            if (!needFilterRefresh) {
                if (isRowSelected(sortedRowIndex)) {
                    needFilterRefresh = true;
                }
            }
            if (!needTableRefresh) {
                if (getSortedColumn() == sortedRowIndex) {
                    needTableRefresh = true;
                }
            }
            // Each colID is mapped with toScrollableIndex before it is compared with filter rows
            // and the sorted column. The loop stops once both refreshes are known to be needed.
            if (needFilterRefresh && needTableRefresh) {
                break;
            }
        }

        if (needFilterRefresh) {
            getFilterFactory().refresh();
        }

        if (needTableRefresh) {
            // Sorts again by the same column and direction.
            sortByColumn(getSortedColumn(), isSortInverted());
        }
    }

    @Override
    public int indexOfRow(TableRow2 row) {
        return indexOfRow((TableRow)row);
    }

    @Override
    public void removeRow(TableRow2 row) {
        deselectRowObject((TableRow)row);
    }

    @Override
    public void deleteRow(TableRow2 row) {
        removeRowAt((TableRow)row);
    }

    @Override
    public ParentNode getRenderer() {
        return getHeader();
    }

    @Override
    public TableRow2 getCurrentItem() {
        return createRow();
    }

    @Override
    public void addRow(TableRow2 row) {
        addRow((TableRow)row);
    }

    @Override
    public TableRow2 getItem(int row) {
        return getRow(row);
    }

    @Override
    public TableRow2 getLastItem() {
        return getLeadRow();
    }

    @Override
    public TableRow2 getFirstItem() {
        return getFirstSelectedRow();
    }
}
