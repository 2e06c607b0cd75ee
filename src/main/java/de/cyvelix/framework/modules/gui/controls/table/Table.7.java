package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.swing.AutoResizeTable;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.util.list.ArrayListEx;
import de.cyvelix.util.misc.counter.Counter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Table extends AbstractGuiControl implements Table2 {

    private Hashtable<Integer, Integer> columnWidths;
    private List<TableRow> selectedRows = new ArrayList<TableRow>();
    private TableSelectionMode selectionMode = DEFAULT_SELECTION_MODE;
    private List<TableRow> rows;
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<GuiTreeTableNode>();
    private Map<Integer, GuiTreeTableNode> columnMap;
    private CellFactory layoutManager;
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    private int pageSize = 100;
    private int pageStartIndex = 0;
    private int pageEndIndex = -1;
    private boolean treeTableMode = false;
    private boolean contentRendered;
    private TableComponent guiTable;
    private int cachedRow = -1;
    private int cachedColumn = -1;
    private int lastSelectedIndex;

    public class CellPosition {

        private int start;
        private int end;

        public CellPosition(int _start, int _end) {
            this.start = _start;
            this.end = _end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Returns Integer.MIN_VALUE, not -1, when no root contains the node. The counter minus one is
     * taken as the zero-based position.
     */
    int indexOfTreeNode(GuiTreeTableNode node) {
        Counter countHelper = new Counter(0);
        for (GuiTreeTableNode rootNode : rootNodes) {
            if (rootNode.containsNode(node, countHelper)) {
                return countHelper.getCount() - 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same as indexOfTreeNode, but the search goes through containsNodeExpanded.
     */
    int indexOfTreeNodeDeep(GuiTreeTableNode node) {
        Counter countHelper = new Counter(0);
        boolean found = false;
        for (GuiTreeTableNode rootNode : rootNodes) {
            if (rootNode.containsNodeExpanded(node, countHelper)) {
                found = true;
                break;
            }
        }
        if (found) {
            return countHelper.getCount() - 1;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Builds the node map on first use. Returns null for an index that has no visible node.
     */
    public GuiTreeTableNode getNodeAt(int index) {
        if (columnMap == null) {
            buildNodeMap();
        }

        return columnMap.get(index);
    }

    /**
     * Linear scan over the map. The node must not be null. Returns Integer.MIN_VALUE when the node
     * is not visible.
     */
    public int indexOfNode(GuiTreeTableNode node) {
        if (columnMap == null) {
            buildNodeMap();
        }

        for (int key : columnMap.keySet()) {
            if (node.equals(columnMap.get(key))) {
                return key;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Indices follow a depth-first pre-order walk over the roots, and only children of expanded
     * nodes are numbered. Example: root A is expanded with children B and C, C is collapsed, then
     * comes root D. This gives A=0, B=1, C=2, D=3, and C's children get no index.
     */
    private void buildNodeMap() {
        columnMap = new HashMap<>();
        int mapIndex = 0;
        for (GuiTreeTableNode node : rootNodes) {
            mapIndex += registerNode(node, mapIndex);
        }
    }

    /**
     * Returns how many nodes this subtree took: the node itself plus its visible descendants. The
     * caller uses that count to place the next sibling directly after the subtree.
     */
    private int registerNode(GuiTreeTableNode node, int mapIndex) {
        columnMap.put(mapIndex, node);
        int nodesMapped = 1;
        if (node.isExpanded()) {
            for (int childIndex = 0; childIndex < node.getChildCount(); childIndex++) {
                nodesMapped += registerNode((GuiTreeTableNode)node.getChild(childIndex), mapIndex + nodesMapped);
            }
        }

        return nodesMapped;
    }

    /**
     * The map is built once and reused until it is cleared. Call this after expanding, collapsing
     * or changing nodes, or index lookups will return stale positions.
     */
    public void clearNodeMap() {
        this.columnMap = null;
    }

    public void setColumnWidth2(final int column, int width) {
        setColumnWidthInternal(column, width, true);
    }

    public void setColumnWidthInternal(final int column, int width, boolean updateElements) {
        // Negative widths are stored as 0.
        int _width = Math.max(0, width);
        // Für die letzte fixierte Spalte wird im HTML ein Pixel mehr gesetzt
        int cssWidth = _width;
        // columnWidths stores the width without the extra pixel. Only the CSS value written to the
        // browser carries it.
        if ((hasFixedColumns() && (column == (getFixedColumnCount() - 1)))) {
            cssWidth += 1;
        }
        Integer oldWidth = columnWidths.get(column);
        if (swingComponent == null) {
            if ((oldWidth != null) && (oldWidth == cssWidth)) {
                return;
            }
        } else {
            Integer guiWidth = guiTable.getColumnWidth(column);
            // With a Swing table, the call is skipped only when both the stored width and the
            // width Swing reports already match.
            if ((oldWidth != null) && (oldWidth == _width) && (guiWidth != null) && (guiWidth == _width)) {
                return;
            }
        }

        columnWidths.put(column, _width);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.setColumnWidth(column, _width);
                }
            });
        }
        if (isHtmlMode()) {
            int uiColumn = toScrollableIndex(column);
            if (hasFixedWidth()) {
                String uiCellId = getCellId(uiColumn, column == 0);
                getHtmlWriter().genericSetNodeStyle(getHeaderTableId(column), uiCellId, "width", cssWidth + "px");
            }
            if (updateElements) {
                // Wenn updateElements = true ist, werden die Elemente geupdatet
                int pageRows = getRowHeight() - getColumnHeight() + 1;
                String contentTableId = getContentTableId(column);
                for (int row = 0; row < pageRows; row++) {
                    TableRow tableRow = getRow(getColumnHeight() + row);
                    if ((tableRow != null) && tableRow.isLoaded()) {
                        String uiCellId = BrowserCommandBuffer.joinIndices(row, uiColumn, 0);
                        getHtmlWriter().genericSetNodeStyle(contentTableId, uiCellId, "width", (cssWidth) + "px");
                    }
                }
            }
        }
        refreshLayout();
        invalidateMeasure();
    }

    @Override
    public boolean isHtmlMode() {
        // Until the content has been rendered, every HTML branch in this class is skipped.
        return contentRendered && super.isHtmlMode();
    }

    @Override
    public void revalidate() {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // Row heights only grow. Each row gets the larger of its tallest cell and the
                    // default row height, and only if that exceeds its current height.
                    for (int i = 0; i < rows.size(); i++) {
                        TableRow row = rows.get(i);
                        int maxCellHeight = Math.max(row.getMaxCellHeight(), guiTable.getRowHeight());
                        if (maxCellHeight > guiTable.getRowHeightAt(i)) {
                            guiTable.setRowHeight(i, maxCellHeight);
                        }
                    }
                    ((AutoResizeTable)guiTable.table).fillResizingColumn();
                }
            });
        }
        super.revalidate();
    }

    /**
     * Sets the position of the table scroll pane to the specified cell.
     */
    @Override
    public void moveColumn(final int row, final int column) {
        // Out-of-range cells are ignored. This includes the negative row that an empty selection
        // passes in.
        if ((row < 0) || (column < 0) || (row >= getRowCount()) || (column >= getColumnCount())) {
            return;
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.scrollRectToVisible(guiTable.getCellRect(row, column, true));
                }
            });
        }
        if (J2eeOutput.isJ2eeActive()) {
            if (isHtmlMode()) {
                int realRow = row;
                // In BUTTONS mode the page is first moved so it contains the row, and the row is
                // then made page-relative. The content is re-rendered only when the page start
                // actually changed.
                if (!isPaged() && pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                    int tempStartIndex = pageStartIndex;
                    adjustPageStart(realRow);
                    realRow -= pageStartIndex;
                    if (pageStartIndex != tempStartIndex) {
                        renderContent();
                    }
                }
                if (findScrollPane(this) != null) {
                    String idSuffix = String.valueOf(realRow);
                    getHtmlWriter().genericScrollToNode(uniqueId + "_contentDiv",
                                                        uniqueId + "_contentTable",
                                                        idSuffix,
                                                        toScrollableIndex(column));
                }
            } else {
                // Before the first render there is no HTML to scroll, so the target cell is kept
                // in cachedRow and cachedColumn.
                cachedRow = row;
                cachedColumn = column;
            }
        }
    }

    @Override
    @DesignerProperty
    public HtmlTablePageSplitMode getPageSplitMode() {
        return pageSplitMode;
    }

    /**
     * Sets HtmlTablePageSplitMode for the table.
     * <p>
     * If the page size is negative, HtmlTablePageSplitMode.NO_SPLIT is used.
     *
     * @param splitMode
     */
    @Override
    public void setPageSplitMode(HtmlTablePageSplitMode splitMode) {
        // A negative page size forces NO_SPLIT, whatever mode is requested.
        if (pageSize < 0) {
            splitMode = HtmlTablePageSplitMode.NO_SPLIT;
        }
        boolean modeChanged = this.pageSplitMode != splitMode;
        this.pageSplitMode = splitMode;
        if ((splitMode == HtmlTablePageSplitMode.SCROLLING) && hasFixedColumns()) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Fixed columns in GuiTable are not supported for HtmlTablePageSplitMode SCROLLING");
            setSortColumn(0);
        }
        // The browser is updated only when the mode really changes and content has already been
        // rendered.
        if (modeChanged && isHtmlMode()) {
            boolean fixedColumns = hasFixedColumns();
            BrowserCommandBuffer writer = getHtmlWriter();
            if (this.pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // BROWSE_BUTTONS
                // PageEndIndex berechnen
                pageEndIndex = getPageEndIndex(pageStartIndex);
                writer.addNode(uniqueId, createBrowseButtons());
                if (!fixedColumns) {
                    // The 24px bottom offset keeps the browse buttons clear of the content. It is
                    // reset to 0 when the buttons are removed. Tables with fixed columns are left
                    // alone.
                    writer.setStyle(uniqueId + "_contentDiv", "bottom", "24px");
                }
            } else {
                // NO_SPLIT, SCROLLING
                writer.removeNode(uniqueId + "_browseButtons");
                if (!fixedColumns) {
                    writer.setStyle(uniqueId + "_contentDiv", "bottom", "0px");
                }
            }
            updatePageSplit();
        }
    }

    private void updatePageSplit() {
        invalidateMeasure();
        if (isHtmlMode()) {
            boolean fixedColumns = hasFixedColumns();
            BrowserCommandBuffer writer = getHtmlWriter();
            // Existing rows are removed from both tables first, so renderContent starts from empty
            // tables.
            if (fixedColumns) {
                writer.removeTableContentRows(uniqueId + "_fixedContentTable", false);
            }
            writer.removeTableContentRows(uniqueId + "_contentTable", false);
            renderContent();
        }
    }

    @DesignerProperty
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Sets page size for tables in HTML mode if HtmlTablePageSplitMode is set to BUTTONS
     * <p>
     * A negative page size sets the HtmlTablePageSplitMode to NO_SPLIT.
     *
     * @param pageSize
     */
    @Override
    public void setPageSize(int pageSize) {
        // A negative size keeps the old page size and switches the mode directly, without the
        // browser updates that setPageSplitMode makes.
        if (pageSize < 0) {
            pageSplitMode = HtmlTablePageSplitMode.NO_SPLIT;
            return;
        }
        boolean changed = this.pageSize != pageSize;
        this.pageSize = pageSize;
        // Re-rendering happens only in BUTTONS mode and only when the size actually changed.
        if (isHtmlMode() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) && changed) {
            // PageEndIndex neu berechnen
            pageEndIndex = getPageEndIndex(pageStartIndex);
            renderContent();
        }
    }

    /**
     * Returns the index of an arbitrary row selected
     *
     * @return index of an arbitrary row selected or -1, if not any
     */
    @Override
    public int getBottomRow() {
        // This is the first row in selection order, not the smallest index.
        if (selectedRows.isEmpty()) {
            return -1;
        }
        return getRowIndex(selectedRows.get(0));
    }

    /**
     * Returns all selected rows
     *
     * @return All selected rows indices
     */
    @Override
    public int[] getSelectedRows() {
        // Indices come back in table order, not in selection order. Example: selecting row 5 and
        // then row 2 gives [2, 5]. The array has one slot per selected row, so a selected row that
        // is no longer in rows leaves its slot at 0.
        List<TableRow> allItemsToSelect = getAllItems();
        int[] result = new int[allItemsToSelect.size()];

        int count = 0;
        List<TableRow> rowsArrayList = new ArrayList<TableRow>(rows);
        for (int index = 0; index < rowsArrayList.size(); index++) {
            TableRow item = rowsArrayList.get(index);
            if (allItemsToSelect.contains(item)) {
                result[count++] = index;
                if (count == allItemsToSelect.size()) {
                    // Wenn alle gefüllt sind, kann abgebrochen werden
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public List<TableRow> getAllItems() {
        // Returns a copy in selection order, so changing it does not change the selection.
        return new ArrayList<TableRow>(selectedRows);
    }


    public TableRow getFirstSelectedRow() {
        if (selectedRows.size() == 0) {
            return null;
        }
        return selectedRows.get(0);
    }

    public TableRow getLeadRow() {
        return null;
    }

    /**
     * Selects the row with the given index
     *
     * @param index Index to select
     * @param scrollToRow If set to true the table scroll pane is set to the row's position
     * @public
     */
    @Override
    public void setRowSelected(int index, boolean scrollToRow) {
        selectRowInternal(index, scrollToRow, true);
    }

    public void selectRowInternal(int rowIndex, boolean scrollToRow, boolean fireEvent) {
        closePopup(true);
        if (getBottomRow() != rowIndex) {
            clearSortState(true);
        }
        // In tree mode the index is a visible-node index from the node map, and the selection mode
        // is not checked.
        if (treeTableMode) {
            setSelectedNode(columnMap.get(rowIndex));
            return;
        } else {
            if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
                return;
            }
            int[] oldSelection = getSelectedRows();
            selectedRows.clear();
            // An index past the end is treated like a negative one, so the selection ends up empty
            // and no scrolling happens.
            if (rowIndex >= rows.size()) {
                rowIndex = Integer.MIN_VALUE;
            }
            if (rowIndex >= 0) {
                selectedRows.add(rows.get(rowIndex));
            }
            if (swingComponent != null) {
                final int finalRowIndex = rowIndex;
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        guiTable.selectRow(finalRowIndex);
                    }
                });
            }
            updateSelectionView((rowIndex >= 0) ? new int[]{ rowIndex } : null, oldSelection);
            if (scrollToRow) {
                moveColumn(rowIndex, 0);
            }
            if (fireEvent) {
                fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
            }
        }
    }

    /**
     * Mit dieser Funktion kann eine bestimmte Zeile ausgewählt werden, ist diese nicht vorhanden wird die letzte Zeile ausgewählt.
     * Ist die Tabelle leer oder die übergebene Zeile kleiner 0, wird die Auswahl komplett gelöscht.
     * Andernfalls wird das Scrolling auf die ausgewählte Zeile gesetzt.
     *
     * @param row
     * @public
     */
    public void selectRowOrLast(int row) {
        // A negative row clears the selection. A row past the end selects the last row. An empty
        // table leaves things as they are.
        if (row < 0) {
            clearSelection();
        }
        int rowCount = getRowCount();
        if (rowCount == 0) {
            return;
        }
        if (row < rowCount) {
            setRowSelected(row, true);
        } else {
            clearSort();
        }
    }

    /**
     * Invalidates all current selections and sets the last row selected
     *
     * @public
     */
    @Override
    public void clearSort() {
        // Selects and scrolls to the last row, or clears the selection when the table is empty.
        int rowCount = getRowCount();
        if (rowCount > 0) {
            setRowSelected(rowCount - 1, true);
        } else {
            clearSelection();
        }
    }

    /**
     * Selects all rows
     *
     * @public
     */
    @Override
    public void refresh() {
        // Goes through normalizeSelection, so single selection ends up with row 0 only. Fires an
        // event without scrolling.
        int[] selection = new int[getRowCount()];
        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++) {
            selection[i] = i;
        }
        setSelectedRows(selection, true, false);
    }

    /**
     * Selects the rows with the given indices
     *
     * @param indices Indices to select
     * @param fireEvent if set to true a table selection event is fired
     * @param scrollToFirstSelectedRow If set to true the table scroll pane is set to the position of the first element in the selection
     * @public
     */
    @Override
    public void setSelectedRows(int[] indices, boolean fireEvent, boolean scrollToFirstSelectedRow) {
        selectIndicesWithFocus(indices, fireEvent, scrollToFirstSelectedRow, false);
    }

    public void selectIndicesWithFocus(int[] indices, boolean fireEvent, boolean scrollToFirstSelectedRow, boolean normaliseIndices) {
        selectIndicesFull(indices, fireEvent, scrollToFirstSelectedRow, normaliseIndices, true);
    }

    public void selectIndicesFull(int[] indicesIn, boolean fireEvent, boolean scrollToFirstSelectedRow, boolean normaliseIndices, boolean withFocus) {
        closePopup(true);
        if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
            return;
        }

        int[] oldSelection = getSelectedRows();
        int[] reducedRows = normalizeSelection(indicesIn, normaliseIndices);
        // If the normalised indices name exactly the rows already selected, nothing changes and no
        // event is fired.
        if (!isSameSelection(reducedRows)) {
            clearSortState(true);
            // Without focus, the new rows are added to the current selection instead of replacing
            // it.
            if (withFocus) {
                selectedRows.clear();
            }
            for (int index : reducedRows) {
                if ((index >= 0) && (index < rows.size())) {
                    selectedRows.add(rows.get(index));
                }
            }
            if (swingComponent != null) {
                runOnEventDispatchThread(false, () -> {
                    guiTable.cancelEditing();
                    guiTable.selectRows(reducedRows);
                });
            }
            updateSelectionView(reducedRows, oldSelection);
            if ((reducedRows.length > 0) && scrollToFirstSelectedRow) {
                moveColumn(reducedRows[0], 0);
            }
            if (fireEvent) {
                fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
            }
        }
    }

    protected void updateSelectionView(int[] selectedRows, int[] oldSelection) {
        if (isHtmlMode()) {
            boolean fixedColumns = hasFixedColumns();
            // In BUTTONS mode the HTML rows are numbered per page. Indices are converted to
            // page-relative ones, and rows outside the current page are skipped.
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                for (int oldRow : oldSelection) {
                    if (isIndexInPage(oldRow)) {
                        int indexInPage = toPageRelativeIndex(oldRow);
                        if (fixedColumns) {
                            getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable",
                                    BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row");
                        }
                        getHtmlWriter().genericSetClass(uniqueId + "_contentTable",
                                BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row");
                    }
                }
                if ((selectedRows != null) && (selectedRows.length > 0)) {
                    int firstSelectedRow = Integer.MAX_VALUE;
                    for (int row : selectedRows) {
                        firstSelectedRow = Math.min(firstSelectedRow, row);
                    }
                    if (firstSelectedRow >= 0) {
                        // If the first new row lies on another page, the page is moved and
                        // re-rendered, and no classes are set here.
                        if (isIndexInPage(firstSelectedRow)) {
                            for (int newRow : selectedRows) {
                                if (isIndexInPage(newRow)) {
                                    int indexInPage = toPageRelativeIndex(newRow);
                                    if (fixedColumns) {
                                        getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable",
                                                BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row guitable_row_selected");
                                    }
                                    getHtmlWriter().genericSetClass(uniqueId + "_contentTable",
                                            BrowserCommandBuffer.joinIndices(indexInPage), "guitable_row guitable_row_selected");
                                }
                            }
                        } else {
                            adjustPageStart(firstSelectedRow);
                            renderContent();
                        }
                    }
                }
            } else {
                for (int oldRow : oldSelection) {
                    if (fixedColumns) {
                        getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable", BrowserCommandBuffer.joinIndices(oldRow), "guitable_row");
                    }
                    getHtmlWriter().genericSetClass(uniqueId + "_contentTable", BrowserCommandBuffer.joinIndices(oldRow), "guitable_row");
                }
                if (selectedRows != null) {
                    for (int newRow : selectedRows) {
                        if (fixedColumns) {
                            getHtmlWriter().genericSetClass(uniqueId + "_fixedContentTable", BrowserCommandBuffer.joinIndices(newRow), "guitable_row guitable_row_selected");
                        }
                        getHtmlWriter().genericSetClass(uniqueId + "_contentTable", BrowserCommandBuffer.joinIndices(newRow), "guitable_row guitable_row_selected");
                    }
                }
            }
        }
        // lastSelectedIndex bleibt nur erhalten, wenn er in der neuen Auswahl enthalten ist
        boolean lastSelectedInNewSelection = false;
        if ((lastSelectedIndex >= 0) && (selectedRows != null) && (selectedRows.length != 0)) {
            for (int newRow : selectedRows) {
                if (lastSelectedIndex == newRow) {
                    lastSelectedInNewSelection = true;
                    break;
                }
            }
        }
        if (!lastSelectedInNewSelection) {
            if ((selectedRows != null) && (selectedRows.length != 0)) {
                lastSelectedIndex = selectedRows[0];
            } else {
                lastSelectedIndex = -1;
            }
        }
    }

    /**
     * Selects the row with the given index
     *
     * @param index Index to select
     * @public
     */
    public void selectRowAt(int index) {
        selectRowAtIndex(index, true);
    }

    /**
     * Selects the row with the given index
     *
     * @param index Index to select
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void selectRowAtIndex(int index, boolean fireEvent) {
        if ((index >= 0) && (index < rows.size())) {
            selectItem(rows.get(index), fireEvent);
        }
    }

    /**
     * Selects the given element
     *
     * @param itemToSelect {@link TableRow} to select
     * @public
     */
    public void removeRowAt(TableRow itemToSelect) {
        selectItem(itemToSelect, true);
    }

    /**
     * Selects the given element
     *
     * @param itemToSelect {@link TableRow} to select
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void selectItem(final TableRow itemToSelect, boolean fireEvent) {
        if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
            return;
        }
        // When the row is added to the selection, oldSelection stays empty so the rows already
        // selected keep their style.
        int[] oldSelection = new int[0];
        // Single selection replaces the selection. Interval selection replaces it only when
        // neither neighbour of the row is selected; otherwise the row extends the interval. A row
        // that is already selected is not added twice.
        if (selectionMode.isSingleSelection()) {
            oldSelection = getSelectedRows();
            selectedRows.clear();
        }
        if ((selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION) && !isAdjacentSelected(itemToSelect)) {
            oldSelection = getSelectedRows();
            selectedRows.clear();
        }
        if (!selectedRows.contains(itemToSelect)) {
            selectedRows.add(itemToSelect);
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.addRowSelection(rows.indexOf(itemToSelect));
                }
            });
        }
        int index = rows.indexOf(itemToSelect);
        updateSelectionView((index >= 0) ? new int[]{ index } : null, oldSelection);
        if (fireEvent) {
            fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Deselects the row with the given index
     *
     * @param index Index to deselect
     * @public
     */
    public void deselectRowAt(int index) {
        deselectRowAtIndex(index, true);
    }

    /**
     * Deselects the row with the given index
     *
     * @param index Index to deselect
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void deselectRowAtIndex(int index, boolean fireEvent) {
        // The index must be within the row count.
        deselectItem(rows.get(index), fireEvent);
    }

    /**
     * Deselects the given element
     *
     * @param itemToDeselect {@link TableRow} to deselect
     */
    public void deselectRowObject(TableRow itemToDeselect) {
        deselectItem(itemToDeselect, true);
    }

    /**
     * Deselects the given element
     *
     * @param itemToDeselect {@link TableRow} to deselect
     * @param fireEvent if set to true a table selection event is fired
     * @public
     */
    public void deselectItem(final TableRow itemToDeselect, boolean fireEvent) {
        List<TableRow> toDeselect = new ArrayList<TableRow>();

        // In interval mode the selection must stay contiguous. Deselecting a row therefore also
        // deselects every selected row after it, in table order. The first row of the interval is
        // the exception: it is removed alone. Example: with rows 3 to 6 selected, deselecting 5
        // leaves 3 and 4, while deselecting 3 leaves 4 to 6.
        if (selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION) {
            int[] rowsToDeselect = new int[selectedRows.size()];
            int totalCount = 0;
            int positionOfElement = Integer.MIN_VALUE;
            for (TableRow selectedRow : rows) {
                if (selectedRows.contains(selectedRow)) {
                    rowsToDeselect[totalCount] = rows.indexOf(selectedRow);
                    if (selectedRow.equals(itemToDeselect)) {
                        positionOfElement = totalCount;
                    }
                    totalCount++;
                }
            }
            if (positionOfElement == 0) {
                toDeselect.add(itemToDeselect);
            } else {
                for (int i = positionOfElement; i < rowsToDeselect.length; i++) {
                    toDeselect.add(rows.get(rowsToDeselect[i]));
                }
            }
        } else if (selectionMode != TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION) {
            toDeselect.add(itemToDeselect);
        }

        for (TableRow itemToRemove : toDeselect) {
            selectedRows.remove(itemToRemove);
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    for (TableRow item : toDeselect) {
                        guiTable.removeRowSelection(rows.indexOf(item));
                    }
                }
            });
        }
        if (isHtmlMode()) {
            for (TableRow item : toDeselect) {
                int index = rows.indexOf(item);
                if (index >= 0) {
                    updateSelectionView(null, new int[] { index });
                }
            }
        }
        if (fireEvent) {
            fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Deselects the the complete selection
     *
     * @public
     */
    @Override
    public void clearSelection() {
        // With nothing selected, no event is fired.
        if (selectedRows.size() == 0) {
            return;
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearSelection();
                }
            });
        }
        // The view has to be updated before the list is cleared, because getSelectedRows reads
        // selectedRows.
        if (isHtmlMode()) {
            updateSelectionView(null, getSelectedRows());
        }
        selectedRows.clear();
        fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
    }

    @Override
    @DesignerProperty
    public TableSelectionMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Sets the selection mode of the table
     *
     * @param selectionMode
     */
    @Override
    public void setSelectionMode(TableSelectionMode selectionMode) {
        // Changing the mode leaves the current selection as it is.
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            if (swingComponent != null) {
                guiTable.setSelectionMode(selectionMode);
            }
        }
    }

    /**
     * Compares as a multiset, so order does not matter. Example: with rows 2 and 5 selected, {5,
     * 2} counts as the same selection. An index past the end always counts as different.
     */
    private boolean isSameSelection(int[] newSelection) {
        List<TableRow> selectedRowsTmp = new ArrayList<TableRow>(selectedRows);
        for (int index : newSelection) {
            if (index >= rows.size()) {
                return false;
            }
            if (!selectedRowsTmp.remove(rows.get(index))) {
                return false;
            }
        }

        return selectedRowsTmp.isEmpty();
    }

    /**
     * Reduces the requested indices to what the selection mode allows. Arbitrary selection keeps
     * them as given; single selection keeps only the first entry, not the smallest; interval
     * selection builds one contiguous range that grows outward from the first entry. Indices that
     * never touch that range are dropped. Example: {5, 7, 4, 6, 10} gives {4, 5, 6, 7}. The 10 is
     * lost.
     */
    private int[] normalizeSelection(int[] indices, boolean normalize) {
        // With normalize set, indices at or past the row count are removed before the mode is
        // applied. Negative indices are kept either way.
        if (normalize) {
            List<Integer> tmpIndices = new ArrayListEx<>(indices.length);
            for (int index : indices) {
                if (index < rows.size()) {
                    tmpIndices.add(index);
                }
            }
            indices = new int[tmpIndices.size()];
            int count = 0;
            for (int value : tmpIndices) {
                indices[count] = value;
                count++;
            }
        }
        if (indices.length == 0) {
            return indices;
        }

        if (selectionMode == TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) {
            return indices;
        }
        if (selectionMode.isSingleSelection()) {
            return new int[]{ indices[0] };
        }
        List<Integer> selectionRange = new ArrayList<Integer>();
        for (int row : indices) {
            selectionRange.add(row);
        }
        int minSelection = selectionRange.get(0);
        int maxSelection = selectionRange.get(0);
        selectionRange.remove(0);

        boolean searchStartRow = true;
        // Intervall so lange um angrenzende Indizes erweitern, bis keiner mehr hinzukommt
        while (searchStartRow) {
            searchStartRow = false;
            Iterator<Integer> selectedIt = selectionRange.iterator();
            while (selectedIt.hasNext() ) {
                Integer selectedRow = selectedIt.next();
                if (selectedRow == (minSelection - 1)) {
                    minSelection = selectedRow;
                    selectedIt.remove();
                    searchStartRow = true;
                } else if (selectedRow == (maxSelection + 1)) {
                    maxSelection = selectedRow;
                    selectedIt.remove();
                    searchStartRow = true;
                }
            }
        }

        int[] newSelection = new int[maxSelection - minSelection + 1];
        for (int i = 0; i < (maxSelection - minSelection + 1); i++) {
            newSelection[i] = minSelection + i;
        }

        return newSelection;
    }

    private boolean isAdjacentSelected(TableRow itemToSelect) {
        // Diese Funktion testet, ob die direkte Nachbarschaft des Objektes selektiert ist
        int index = rows.indexOf(itemToSelect);

        // Ermittele direkte Nachbarn von index
        // Ist einer auswählt -> true; sonst false
        if (index > 0) {
            if (selectedRows.contains(rows.get(index - 1))) {
                return true;
            }
        }
        if (index < (rows.size() - 1)) {
            if (selectedRows.contains(rows.get(index + 1))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Startet das Editieren der gewünschten Zeile.
     * Ist die Zeile bereits geöffnet, wird nichts gemacht.
     *
     * @param rowToEdit - Index der gewünschten Zeile
     * @param position
     * @public
     */
    public void selectRowWithHandler(int rowToEdit, ControlPosition position){
        // Editing starts only if the row is not already open.
        if (!isRowOpened(rowToEdit)) {
            beginCellEdit(rowToEdit, position);
        }
    }

    /**
     * getter für den aktuellen FilterFactory
     *
     * @return layoutManager
     * @public
     */
    @Override
    public CellFactory getFilterFactory() {
        return layoutManager;
    }

    /**
     * Setzt die FilterFactory der Tabelle.
     *
     * @param _filterFactory
     * @public
     */
    @Override
    public void setFilterFactory(CellFactory _filterFactory) {
        // Damit kein Popup bestehen bleibt
        closePopup(true);
        layoutManager = _filterFactory;
    }

    public int indexOfRow(TableRow row) {
        return rows.indexOf(row);
    }
}
