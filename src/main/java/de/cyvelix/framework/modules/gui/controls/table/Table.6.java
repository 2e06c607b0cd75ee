package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.util.Utils;
import de.cyvelix.util.list.ArrayListEx;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table control whose content is either a flat list of rows or, in tree-table mode, a list of root
 * nodes. Changes are mirrored to the Swing component (guiTable) and, in HTML mode, to the browser
 * through the HTML writer's command buffer.
 */
public class Table extends AbstractGuiControl implements Table2 {

    private SortedTableModel headerRow;
    private List<TableRow> rows;
    private boolean showHeader = true;
    /**
     * In BUTTONS mode pageStartIndex..pageEndIndex is the inclusive range of rows on the current
     * page, and pageEndIndex is -1 while the table is empty.
     */
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    private int pageSize = 100;
    private int pageStartIndex = 0;
    private int pageEndIndex = -1;
    private boolean resizable = true;
    private boolean rowHoverEnabled = true;
    private boolean fixedColumns = false;
    private int sortColumn = -1;
    /**
     * Unsorted row order kept while a column is sorted. It is null when nothing is sorted.
     */
    private List<TableRow> addedRows;
    private RowSorter model;
    private boolean treeTableMode = false;
    private boolean autoResize = true;

    private TableComponent guiTable;
    private int cachedRow = -1;
    private int cachedColumn = -1;
    private ControlPosition scrollOffset = new ControlPosition(0, 0);
    /**
     * Widths keyed by column index. Readers that walk the indices stop at the first missing key.
     */
    private Hashtable<Integer, Integer> columnWidths;
    private TableSelectionMode selectionMode = DEFAULT_SELECTION_MODE;
    private int fixedColumnCount = 0;


    private TableCell editedValue;
    private ControlPosition cursorSize;
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<>();
    private GuiTreeTableNode selectedNode;
    /**
     * Map with cached row index and nodes.
     */
    private Map<Integer, GuiTreeTableNode> columnMap;

    private int lastSelectedIndex;

    public class CellPosition {

        private int start;
        private int end;

        public CellPosition(int s, int e) {
            start = s;
            end = e;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Restores the unsorted row order, removes the sort indicator and shrinks the column by the sort icon width.
     */
    private void resetSorting() {
        // Only acts while a column is sorted. sortColumn is cleared first, and the old index is
        // kept for the icon and width update.
        if (sortColumn != -1) {
            int column = sortColumn;
            sortColumn = -1;
            List<TableRow> unsortedRows = this.addedRows;
            if (unsortedRows != null) {
                rows = unsortedRows;
                this.addedRows = null;
                onRowsChanged();
            }
            if (isHtmlMode()) {
                int size = rows.size();
                if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                    // In BUTTONS mode only the current page's rows are shown, and both page
                    // indices are inclusive. For example, page 100..199 gives 100 rows.
                    size = pageEndIndex - pageStartIndex + 1;
                }
                updateSortIcon(false, column, false, size);
            }
            if (guiTable != null) {
                int width = DesignImage.tableSortIcon.getImage().getWidth();
                guiTable.setColumnWidth(column, guiTable.getColumnWidth(column) - width);
                guiTable.getTableHeader().repaint();
            }
        }
    }

    private void resetCache() {
        cachedColumn = -1;
        cachedRow = -1;
        scrollOffset.setPosition(0, 0);
    }

    @Override
    @DesignerProperty
    public boolean getSorted() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    @Override
    @DesignerProperty
    public boolean getAscending() {
        return rowHoverEnabled;
    }

    public void setRowHoverEnabled(boolean rowHoverEnabled) {
        this.rowHoverEnabled = rowHoverEnabled;
    }

    @DesignerProperty
    public boolean getSortable() {
        return fixedColumns;
    }

    public void setFixedColumns(boolean fixedColumns) {
        this.fixedColumns = fixedColumns;
    }

    @Override
    @DesignerProperty
    public boolean isPaged() {
        return treeTableMode;
    }

    public void setTreeTableMode(boolean treeTableMode) {
        // No-op when the mode does not change, so the HTML rebuild below runs only on a real
        // switch.
        if (this.treeTableMode == treeTableMode) {
            return;
        }
        // Switching into tree mode drops fixed columns with an error log and clears the flat rows.
        // Tree tables are not paged, so the browse buttons are removed and the content area is
        // stretched to the bottom.
        if (treeTableMode) {
            if (hasFixedColumns()) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, "Fixed columns in GuiTable are not supported for tree tables");
                setFixedColumnCount(0);
            }
            updateView();
            if (isHtmlMode() && pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // tree tables are not paged
                getHtmlWriter().removeElement(uniqueId + "_browseButtons");
                getHtmlWriter().setStyle(uniqueId + "_contentDiv", "", "bottom", "0px");
            }
        } else {
            // Switching back removes the tree roots, recomputes the page end, restores the browse
            // buttons and renders the flat rows again.
            removeTreeRoots();
            if (isHtmlMode()) {
                getHtmlWriter().removeTableContentRows(uniqueId + "_contentTable", false);
                if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                    pageEndIndex = getPageEndIndex(pageStartIndex);
                    getHtmlWriter().addElement(uniqueId, createBrowseButtons());
                }
                renderContent();
            }
        }
        // The flag is set last because updateView() throws UnsupportedOperationException once
        // treeTableMode is true. Moving this assignment before the branch would break switching
        // into tree mode.
        this.treeTableMode = treeTableMode;
    }

    @DesignerProperty
    public boolean isAutoResize() {
        return autoResize;
    }

    public void setAutoResize(boolean autoResize) {
        if (autoResize == this.autoResize) {
            return;
        }
        this.autoResize = autoResize;
        // The client-side resize handler is only kept when auto resize or fixed columns need it,
        // and only for a table placed in a scrollpane under J2EE output.
        if (J2eeOutput.isActive() && getParent() != null && getParent().isType("scrollpane")) {
            BrowserCommandBuffer buffer = getParent().getHtmlWriter();
            if (buffer != null) {
                if (!isAutoResize() && !hasFixedColumns()) {
                    buffer.removeClientSideHandler(getParent().getUniqueId(), "onresizeClientSide");
                } else {
                    String script = "dwHelperTableContentResized(\"" + uniqueId + "\", " + isAutoResize() + ", " + hasFixedColumns() + ");";
                    buffer.setClientSideHandler(getParent().getUniqueId(), "onresizeClientSide", script);
                }
            }
        }
    }

    @Override
    public RowSorter getSorter() {
        return model;
    }

    @Override
    public void setSorter(RowSorter model) {
        this.model = model;
    }

    public void removeRow(final int index) {
        // Any sort is undone first, so index refers to the unsorted order. An index outside
        // 0..size-1 is ignored, including the -1 that removeRowItem passes for a row not in the
        // table.
        clearSortState(false); // unsortierte Grundstellung wieder herstellen

        if (treeTableMode) {
            throw new UnsupportedOperationException("Method removeRow not supported for GuiTable in TreeTable mode. Use GuiTreeTableNode.removeChild instead.");
        }
        if (index <= -1 || index >= rows.size()) {
            return;
        }

        deselectRowAt(index);

        TableRow item = rows.remove(index);
        // Keeps the unsorted copy in step so that restoring it later does not bring the row back.
        if (item != null && addedRows != null) {
            addedRows.remove(item);
        }
        if (guiTable != null) {
            guiTable.removeRow(index);
        }
        // remove the row from the html document
        if (isHtmlMode()) {
            boolean hasFixedColumns = hasFixedColumns();
            BrowserCommandBuffer buffer = getHtmlWriter();
            int start = -1;
            int end = -1; // inclusiv
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // This is captured before pageEndIndex is recomputed. Because the row is already
                // removed, equality means the page used to end at the last row. For example, with
                // 250 rows on page 200..249, removing one leaves 249 rows while pageEndIndex is
                // still 249.
                boolean lastPage = pageEndIndex == rows.size();
                if (index <= pageEndIndex) {
                    // die entfernte Zeile liegt in der aktuellen Seite
                    if (index >= pageStartIndex) {
                        // TableRows start with index 0
                        start = index - pageStartIndex;
                        end = getPageEndIndex(pageStartIndex) - pageStartIndex;
                        if (hasFixedColumns) {
                            buffer.removeTableRow(uniqueId + "_fixedContentTable", start);
                        }
                        buffer.removeTableRow(uniqueId + "_contentTable", start);
                        // eine neue Zeile am Ende nachziehen, wenn es gibt
                        if (pageEndIndex < rows.size()) {
                            pageEndIndex--;
                            try {
                                renderRow(rows.get(pageEndIndex + 1), buffer);
                            } finally {
                                pageEndIndex++;
                            }
                        }
                    } else {
                        // nur die Seitenangabe ist nun veraltet
                        pageStartIndex--;
                        if (pageStartIndex == 0) {
                            // wir sind bei der ersten Seite angelangt
                            // die Buttons zum Anfang zu springen m√ºssen nun deaktiviert werden
                            updateFirstPrevButtons(false);
                        }
                    }
                }
                pageEndIndex = getPageEndIndex(pageStartIndex);
                if (!lastPage && pageEndIndex == rows.size() - 1) {
                    // wir sind bei der letzten Seite angelangt
                    // die Buttons zum Ende zu springen m√ºssen nun deaktiviert werden
                    updateBrowseButtons(false);
                } else if (lastPage && pageStartIndex >= rows.size()) {
                    // die letzte Zeile der letzten Seite wurde gel√∂scht
                    // wir wollen auf der letzten Seite bleiben
                    // deshalb muss pageStartIndex um eine Seite nach vorne geschoben werden
                    pageStartIndex = Math.max(0, pageStartIndex - pageSize);
                    pageEndIndex = getPageEndIndex(pageStartIndex);
                    renderContent();
                    resetScroll();
                }
                updatePageSplitText();
            } else {
                // Without paging, every row after the removed one is renumbered, up to the last
                // row.
                start = index;
                end = rows.size() - 1;
                if (hasFixedColumns) {
                    buffer.removeTableRow(uniqueId + "_fixedContentTable", index);
                }
                buffer.removeTableRow(uniqueId + "_contentTable", index);
            }
            // start stays -1 when the removed row was not on the current page, and then no
            // handlers need rebinding.
            if (start >= 0) {
                // die gecachte Breite ist nun ung√ºltig
                invalidateMeasure();

                // der Index hat sich verschoben, den Index der Eventhandler neu setzen
                for (int i = start; i <= end; i++) {
                    // Each row's onclick carries its index. Every row from start to end moved up
                    // by one, so its handler is replaced with the new index.
                    String clientSideFunction = "dwAjaxTableRowSelection(event, '" + getUniqueId() + "', '" + getUniqueId() + "', 'index=" + i + "',true);";
                    String rowHtmlPath = BrowserCommandBuffer.joinIndices(i);
                    if (hasFixedColumns) {
                        buffer.genericRemoveEventType(uniqueId + "_fixedContentTable", rowHtmlPath, "onclick");
                        buffer.genericAddEvent(uniqueId + "_fixedContentTable", rowHtmlPath, "onclick", clientSideFunction);
                    }
                    buffer.genericRemoveEventType(uniqueId + "_contentTable", rowHtmlPath, "onclick");
                    buffer.genericAddEvent(uniqueId + "_contentTable", rowHtmlPath, "onclick", clientSideFunction);
                }
            }

            updateEmptyContentDisplay(true);
        }

        // R√ºckmeldung mit Ende des Entfernens
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    /**
     * Fixed columns 0..fixed-1 go to the fixed table and the remaining columns go to the content
     * table. For example, with 2 fixed columns out of 5, columns 0-1 go to the fixed table and 2-4
     * to the content table.
     */
    protected void renderRow(TableRow row, BrowserCommandBuffer buffer) {
        PageScripts scripts = new PageScripts();
        GuiWindow window = getOwnerWindow();
        int fixedColumns = getFixedColumnCount();
        if (hasFixedColumns()) {
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow fixedTrRow =
                    row.createRowsHtml(this, scripts, false, window,
                                       true, 0, fixedColumns - 1);
            buffer.addTableRow(uniqueId + "_fixedContentTable", fixedTrRow);
        }
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow tmpRow =
                row.createRowsHtml(this, scripts, false, window,
                                   true, fixedColumns, row.getChildren().size() - 1);
        buffer.addTableRow(uniqueId + "_contentTable", tmpRow);
    }


    public void removeRowItem(TableRow row) {
        if (treeTableMode) {
            throw new UnsupportedOperationException("Method removeRow not supported for GuiTable in TreeTable mode. Use GuiTreeTableNode.removeChild instead.");
        }
        removeRow(rows.indexOf(row));
    }

    /**
     * Entfernt alle Daten bis auf den Spaltenkopf.
     * Alle Selektionen werden aufgehoben.
     */
    @Override
    public void updateView() {
        // Throws in tree mode. Clearing rows and addedRows before resetSorting (391) means
        // resetSorting finds no unsorted copy to restore, so it only resets the icon and column
        // width.
        clearSortState(false);  // unsortierte Grundstellung wieder herstellen
        lastSelectedIndex = -1;
        if (treeTableMode) {
            throw new UnsupportedOperationException("Method removeRows not supported for GuiTable in TreeTable mode. Remove or replace root node instead.");
        }
        invalidateMeasure(); // cached width ist invalid

        clearSelection();

        rows.clear();
        addedRows = null;
        resetCache();

        if (swingComponent != null) {
            // Swing changes are run on the event dispatch thread.
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.clearRows();
                }
            });
        }

        // Empty paged state: the page starts at 0 and pageEndIndex -1 marks that there is no last
        // row.
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            pageStartIndex = 0;
            pageEndIndex = -1;
        }

        if (isHtmlMode()) {
            if (hasFixedColumns()) {
                getHtmlWriter().removeTableContentRows(uniqueId + "_fixedContentTable", false);
            }
            getHtmlWriter().removeTableContentRows(uniqueId + "_contentTable", false);
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                updateBrowseButtons(false);
                updateFirstPrevButtons(false);
                updatePageSplitText();
            }
            updateEmptyContentDisplay(true);
        }
        resetSorting();

        // R√ºckmeldung √ºber geleerte Tabelle
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    @Override
    public void applyTranslator(Translator translator) {
        super.applyTranslator(translator);
        if (headerRow != null) {
            headerRow.applyTranslation(translator);
        }
        // Row and node traversals hold the table's lock, as the other traversals do.
        synchronized (this) {
            if (treeTableMode) {
                for (GuiTreeTableNode node : rootNodes) {
                    node.applyTranslation(translator);
                }
            }
            for (TableRow row : rows) {
                row.applyTranslation(translator);
            }
        }
    }

    public Object getCellValue(int row, int column) {
        // Row -1 is the header, and any other negative row yields null. A cell being edited at
        // cursorSize (x = column, y = row) returns the edited value instead of the stored one.
        if (row == -1) {
            if (headerRow != null) {
                return headerRow.getValueAt(column);
            }
            return null;
        }
        if (row < 0) {
            return null;
        }
        if (cursorSize != null) {
            if ((editedValue != null) && (cursorSize.getX() == column) && (cursorSize.getY() == row)) {
                return editedValue.getValue();
            }
        }
        if (treeTableMode) {
            GuiTreeTableNode node = getNodeAt(row);
            // In tree mode column 0 is the node value and the other columns are shifted by one
            // into the node model. For example, column 3 reads model value 2.
            if (column == 0) {
                return node.getNodeValue();
            } else {
                return node.getNodeModel().getValueAt(column - 1);
            }
        } else {
            if ((rows != null) && (rows.size() > row)) {
                return rows.get(row).getValueAt(column);
            }
        }
        return null;
    }

    @Override
    public void removeChild2(AbstractGuiControl uiControl) {
        throw new UnsupportedOperationException("GuiTable.removeChild(AbstractGuiControl child) not supported. Please use 'removeRow' to remove rows from GuiTable");
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> constraints) {
        Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR,
                                "GuiTable.addChild(AbstractGuiControl child) not supported. Please use 'addRow' to add new rows to GuiTable.");
        return false;
    }


    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("table")) {
            Table copyTable = ((Table)copy);
            if (headerRow != null) {
                copyTable.setHeader(headerRow.copyTable());
            }
            // The mode is copied before the content, so the copy takes roots or rows to match this
            // table.
            copyTable.treeTableMode = treeTableMode;
            if (treeTableMode) {
                synchronized (this) {
                    for (GuiTreeTableNode node : rootNodes) {
                        GuiTreeTableNode copiedNode = node.copyNode(null);
                        copyTable.addTreeRoot(copiedNode);
                        if (node.equals(selectedNode)) {
                            copyTable.setSelectedNode(copiedNode);
                        }
                    }
                }
            } else {
                synchronized (this) {
                    for (TableRow row : rows) {
                        copyTable.addRow(row.copy());
                    }
                }
            }
            copyTable.showHeader = showHeader;
            copyTable.treeTableMode = treeTableMode;
            copyTable.autoResize = autoResize;
            copyTable.selectionMode = selectionMode;
            copyTable.fixedColumns = fixedColumns;
            copyTable.pageSplitMode = pageSplitMode;
            copyTable.fixedColumnCount = fixedColumnCount;
            copyEventListener(copyTable, "tableSelectionEvent");
        }
    }

    @Override
    public int[] getCellPosition(AbstractGuiControl comp) {
        // Returns {row, column}. The header gives row -1, and {-1, -1} means the control was not
        // found.
        if (headerRow != null) {
            int column = headerRow.indexOf(comp);
            if (column != -1) {
                return new int[] { -1, column };
            }
        }
        if (treeTableMode) {
            int offset = 0;
            for (GuiTreeTableNode node : rootNodes) {
                int[] position = node.getCellPosition(comp, offset);
                if (position[1] != -1) {
                    return position;
                }
                // position[2] is the last row index used by that root, so the next root starts one
                // row after it.
                offset = position[2] + 1;
            }
        } else {
            for (int i = 0; i < rows.size(); i++) {
                int col = rows.get(i).indexOf(comp);
                if (col != -1) {
                    return new int[] { i, col };
                }
            }
        }

        return new int[] { -1, -1 };
    }

    @Override
    public AbstractGuiControl findById(String id, boolean searchNestedContainers) {
        AbstractGuiControl child = super.findById(id, searchNestedContainers);
        if (child != null) {
            return child;
        }
        if (searchNestedContainers) {
            if (headerRow != null) {
                child = headerRow.findComponent(id, searchNestedContainers);
                if (child != null) {
                    return child;
                }
            }
            synchronized (this) {
                if (treeTableMode) {
                    for (GuiTreeTableNode node : rootNodes) {
                        child = node.findControl(id, searchNestedContainers);
                        if (child != null) {
                            return child;
                        }
                    }
                } else {
                    for (TableRow row : rows) {
                        child = row.findComponent(id, searchNestedContainers);
                        if (child != null) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }


    public TableRow createRow() {
        return new TableRow();
    }


    @Override
    public AbstractGuiControl getControl() {
        return this;
    }


    @Override
    public void collectContextMenus(Set<ContextMenu> menuList) {
        super.collectContextMenus(menuList);
        if(headerRow != null) {
            headerRow.collectContextMenus(menuList);
        }
        synchronized (this) {
            if (treeTableMode) {
                for (GuiTreeTableNode node : rootNodes) {
                    node.collectContextMenus(menuList);
                }
            } else {
                for (TableRow row : rows) {
                    row.collectContextMenus(menuList);
                }
            }
        }
    }

    @Override
    public int getTopRow() {
        if (treeTableMode) {
            // The node map is built lazily here. getRow relies on it already existing in tree
            // mode.
            if (columnMap == null) {
                buildNodeMap();
            }
            return columnMap.size();
        } else {
            return rows.size();
        }
    }

    public TableRow getRow(int row) {
        if (row < 0) {
            return null;
        }
        if (treeTableMode) {
            return columnMap.get(row).getNodeModel();
        } else {
            if (row < rows.size()) {
                return rows.get(row);
            }
            return null;
        }
    }

    @Override
    public List<TableRow> getItems() {
        return rows;
    }

    /**
     * In flat mode this returns the live list. In tree mode it returns a new list collected
     * through getRow.
     */
    public List<TableRow> getRows() {
        if (treeTableMode) {
            List<TableRow> rowsAsList = new ArrayList<>();
            for (int i = 0; i < getTopRow(); i++) {
                rowsAsList.add(getRow(i));
            }
            return rowsAsList;
        } else {
            return rows;
        }
    }

    @Override
    public int getColumnWidth(int column) {
        // Indices outside 0..size-1 and columns without a stored width both give 0.
        if ((column < 0) || (column >= columnWidths.size())) {
            return 0;
        }
        Integer result = columnWidths.get(column);
        if (result == null) {
            return 0;
        } else {
            return result.intValue();
        }
    }

    public int[] getColumnWidths() {
        List<Integer> result = new ArrayList<>(columnWidths.size());
        // Stops at the first missing index, so widths after a gap are not returned.
        for (int i = 0; i < 999999999; i++) {
            Integer value = columnWidths.get(i);
            if (value == null) {
                return Utils.toIntArray(result);
            }
            result.add(value);
        }
        return Utils.toIntArray(result);
    }

    public void setColumnWidths(int[] newWidths) {
        // Widths beyond the column count are ignored, and missing trailing widths leave those
        // columns unchanged.
        int max = Math.min(getColumnCount(), newWidths.length);
        for (int i = 0; i < max; i++) {
            setColumnWidth2(i, newWidths[i]);
        }
    }

    /**
     * Each column adds 1 on top of its positive width, and fixed columns add 2 in total. For
     * example, widths 100, 50 and 0 give 101 + 51 + 1 = 153.
     */
    public int getTotalWidth() {
        int result = 0;
        for (Integer width : columnWidths.values()) {
            if (width > 0) {
                result += width;
            }
            result++;
        }
        return result + (hasFixedColumns() ? 2 : 0);
    }

    /**
     * Only fixed columns with a stored width count, plus 1 at the end. For example, widths 80 and
     * 40 give 81 + 41 + 1 = 123.
     */
    public int getFixedWidth() {
        if (hasFixedColumns()) {
            int result = 0;
            Integer value;
            for (int i = 0; i < getFixedColumnCount(); i++) {
                value = columnWidths.get(i);
                if (value != null) {
                    if (value > 0) {
                        result += value;
                    }
                    result++;
                }
            }
            return result + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        if (hasFixedWidth()) {
            return headerRow.size();
        } else if (rows.size() == 0) {
            return 0;
        }
        return rows.get(0).size();
    }

    public Color getRowBackgroundColor(int row) {
        Color result = null;
        if (row == -1) {
            result = headerRow.getBackgroundColor();
        } else if (row >= 0) {
            if (treeTableMode) {
                GuiTreeTableNode node = getNodeAt(row);
                if (node == null) {
                    return null;
                }
                if (node.getNodeModel() == null) {
                    return null;
                }
                result = node.getNodeModel().getBackgroundColor();
            } else {
                if (row >= rows.size()) {
                    return null;
                }
                result = rows.get(row).getBackgroundColor();
                // The default color is compared by reference and replaced by alternating stripes,
                // with even rows using tableContentBackground.
                if (result == DesignColor.defaultColor.resolveColor()) {
                    if (row % 2 == 0) {
                        return DesignColor.tableContentBackground.resolveColor();
                    } else {
                        return DesignColor.tableContentBackgroundAlternating.resolveColor();
                    }
                }
            }
        }
        return result;
    }

    @DesignerProperty
    public Color getCellBackgroundColor(int row) {
        Color result = null;
        if (row == -1) {
            result = headerRow.getForegroundColor();
            // The default header foreground depends on whether a custom look and feel is active.
            if (result == DesignColor.defaultColor.resolveColor()) {
                if (LookAndFeelSetup.isCustomLookAndFeel()) {
                    return DesignColor.tableHeaderForeground.resolveColor();
                } else {
                    return DesignColor.black.resolveColor();
                }
            }
        } else if (row >= 0) {
            if (treeTableMode) {
                GuiTreeTableNode node = getNodeAt(row);
                if (node == null) {
                    return null;
                }
                if (node.getNodeModel() == null) {
                    return null;
                }
                result = node.getNodeModel().getBackgroundColor();
            } else {
                if (row >= rows.size()) {
                    return null;
                }
                result = rows.get(row).getForegroundColor();
                if (result == DesignColor.defaultColor.resolveColor()) {
                    return DesignColor.tableContentForeground.resolveColor();
                }
            }
        }
        return result;
    }

    public void refreshRow(final TableRow row) {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.updateRowSizes(getRowIndex(row));
                }
            });
        }
    }

    public GuiTreeTableNode findTreeNode(TableRow row) {
        for (GuiTreeTableNode node : rootNodes) {
            GuiTreeTableNode result = node.findNodeByModel(row);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public void updateNodeValue(GuiTreeTableNode node) {
        int index = indexOfTreeNode(node);
        Object value = node.getNodeValue();
        if (value instanceof AbstractGuiControl) {
            value = ((AbstractGuiControl)value).getSwingComponent();
        }
        if (index > -1) {
            guiTable.setValueAt(value, index, 0);
        }
    }

    public void updateCell(final TableRow row, final int column) {
        invalidateMeasure(); // die gecachte Breite der Tabelle ist nun ung√ºltig
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (treeTableMode) {
                        GuiTreeTableNode node = findTreeNode(row);
                        int rowIndex = indexOfTreeNode(node);
                        if (rowIndex > -1) {
                            // The Swing tree table has the tree column at 0, so model columns are
                            // shifted by one.
                            guiTable.updateCellSize(rowIndex, column + 1);
                        }
                    } else {
                        guiTable.updateCellSize(getRowIndex(row), column);
                    }
                }
            });
        }

        if(isHtmlMode()){
            if(pageSplitMode == HtmlTablePageSplitMode.BUTTONS){
                // In BUTTONS mode only cells on the current page are laid out again.
                if(isIndexInPage(getRowIndex(row))){
                    Object value = row.getValueAt(column);
                    if(value instanceof AbstractGuiControl) {
                        ((AbstractGuiControl)value).layoutTree();
                    }
                }
            } else {
                Object value = row.getValueAt(column);
                if(value instanceof AbstractGuiControl) {
                    ((AbstractGuiControl)value).layoutTree();
                }
            }
        }
    }

    public int getRowIndex(TableRow row) {
        if (row == null) {
            // Integer.MIN_VALUE marks a null or unknown row, and -1 is kept for the header to
            // match getCellValue.
            return Integer.MIN_VALUE;
        } else if (row.equals(headerRow)) {
            return -1;
        } else if (isPaged()) {
            GuiTreeTableNode node = findTreeNode(row);
            if (node != null) {
                return indexOfNode(node);
            } else {
                return Integer.MIN_VALUE;
            }
        } else {
            int index = rows.indexOf(row);
            if (index >= 0) {
                return index;
            } else {
                return Integer.MIN_VALUE;
            }
        }
    }
}
