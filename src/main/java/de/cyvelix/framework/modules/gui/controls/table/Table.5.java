package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.TableClipboard;
import de.cyvelix.util.list.ArrayListEx;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table extends AbstractGuiControl implements Table2 {

    /**
     * Start and end index of one row move, passed as-is to genericMoveNode.
     */
    public class CellPosition {

        private int start;
        private int end;

        public CellPosition(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
    private boolean showHeader = true;
    private boolean sortable = true;
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    private int pageSize = 100;
    private int pageStartIndex = 0;
    /**
     * -1 while no row of the current page has been drawn.
     */
    private int pageEndIndex = -1;

    private int currentRowIndex = -1;
    private SortedTableModel headerRow;
    private List<TableRow> rows;
    private int[] fixedColumnIndexes = new int[0];
    private TableSorter<TableRow> rowPager;
    private boolean autoUpdate = true;
    private List<TableRow> addedRows;
    private Set<Integer> selectedRows2 = new HashSet<Integer>();
    private Map<Integer, String> columnTitles = new HashMap<Integer, String>();
    private Map<Integer, Object> cellOverrides = new HashMap<Integer, Object>();
    private boolean treeTableMode = false;
    private TableComponent guiTable;
    private Hashtable<Integer, Integer> columnWidths;
    private List<TableRow> selectedRows = new ArrayList<TableRow>();
    private Set<Integer> hiddenColumns = new HashSet<Integer>();
    private TableCellSetter inPlaceEditorFactory;
    private BaseEventListener mousePressedListener;
    private BaseEventListener columnListeners;
    private TableCell editedValue;
    /**
     * Cell being edited, column as x and row as y; null when no edit runs.
     */
    private ControlPosition cursorSize;
    private AbstractGuiControl editorControl;
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<GuiTreeTableNode>();

    private void computeColumnWidth(int columnIndex) {
        int columnWidth = 0;
        // Mit Header wird eine bereits berechnete Breite nicht neu ermittelt
        if ((headerRow != null) && (columnWidths.get(columnIndex) != null)) {
            return;
        }
        boolean widthIsFixed = false;
        if (hasFixedWidth()) {
            columnWidth = getHeader().getColumnWidthOption(columnIndex);
            if (columnWidth > -1) {  // Breite wurde für diese Spalte einfach vorbelegt
                widthIsFixed = true;
            }
            if (!widthIsFixed) { //Spaltenbreite nicht explizit in Option mitgegeben, also reine Kalkulation
                Object titleContent = headerRow.getValueAt(columnIndex);
                int width;
                if (titleContent instanceof AbstractGuiControl) {
                    // Every cell gets 7 pixels of padding. Example: text 40 px wide gives 47; in
                    // the header, 3 more plus the sort icon, so 60 with a 10 px icon.
                    width = ((AbstractGuiControl)titleContent).getLayoutWidth() + 7;
                }
                else {
                    width = HTMLUtils.getTextDimension(this.font, titleContent.toString()).getWidth() + 7;
                }
                // Zusätzlicher Platz für Up-Pfeil + Abstand links
                width += 3 + DesignImage.TableSortUp.resolveIcon().getWidth();
                columnWidth = width;
            }
        }
        // Nur nach Berechnung der Breite aus Inhalten suchen, wenn dies nötig ist
        if (!widthIsFixed) {
            synchronized (this) {
                if (treeTableMode) {
                    for (GuiTreeTableNode rootNode : rootNodes) {
                        int width = rootNode.getColumnWidth(columnIndex);
                        columnWidth = Math.max(columnWidth, width);
                    }
                }
                else {
                    for (TableRow row : rows) {
                        Object value = row.getValueAt(columnIndex);
                        if (value != null) {
                            if (value instanceof AbstractGuiControl) {
                                int width = ((AbstractGuiControl)value).getLayoutWidth() + 7;
                                columnWidth = Math.max(columnWidth, width);
                            }
                            else {
                                int width = HTMLUtils.getTextDimension(this.font, value.toString()).getWidth() + 7;
                                columnWidth = Math.max(columnWidth, width);
                            }
                        }
                    }
                }
            }
        }
        IntRange options = new IntRange();
        if (headerRow != null) {
            options = headerRow.getColumnOptions(columnIndex);
        }
        // The result is kept within the header's column range; without a header the default
        // IntRange is used.
        int newWidth = options.clamp(columnWidth);
        columnWidths.put(columnIndex, newWidth);
        // The resize event is sent only in J2EE output and only when a header exists.
        if (headerRow != null) {  // Nur Event senden, wenn bereits ein Header vorhanden ist
            if (J2eeOutput.isJ2eeActive()) {
                fireEvent2(EventFactory.createTableColumnResizedEvent(this, uniqueId, columnIndex, newWidth));
            }
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Child controls in cells follow only when the state of the table really changed.
        if (super.updateEnabled(enabled)) {
            for (TableRow row : rows) {
                for (TableCell tableCell : row.getChildren()) {
                    if (tableCell.getValue() instanceof AbstractGuiControl) {
                        ((AbstractGuiControl)tableCell.getValue()).updateEnabled(enabled);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // A new modifiable list on every call.
        List<String> result = new ArrayList<String>(Arrays.asList(new String[]{ "tableSelectionEvent" }));
        return result;
    }

    public SortedTableModel getHeader() {
        return headerRow;
    }

    @Override
    public void setRenderer(ParentNode header) {
        // Only a SortedTableModel can serve as header.
        if (!(header instanceof SortedTableModel)) {
            throw new RuntimeException("The header for GuiTable must be instance of GuiTableHeader. Given class was: " + header.getClass().getName());
        }
        invalidateMeasure();

        if (treeTableMode) {
            updatePages();
        }
        else {
            updateView();
            // Sorted columns are kept by index of the old header, so they are dropped with it.
            selectedRows2.clear();
        }
        // Cached widths belong to the old header; clearing them makes computeColumnWidth measure
        // again.
        columnWidths.clear();
        // Read before the header is replaced, so renderTable can still remove the header divs of
        // the old header.
        final boolean hadFixedWidth = hasFixedWidth();
        headerRow = (SortedTableModel)header;
        headerRow.attachTable(this);
        headerRow.applyTranslation(translator);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.setColumns(headerRow);
                    updateHtmlTable();
                }
            });
        }
        if (isHtmlMode()) {
            refreshLayout();
            renderTable(hadFixedWidth);
        }
        if (J2eeOutput.isJ2eeActive()) {
            updateRowWidths(headerRow, true);
        }
    }

    @DesignerProperty
    @Override
    public boolean isEditable() {
        return showHeader;
    }

    public void setTableEnabled(boolean tableEnabled) {
        invalidateMeasure();
        // The header is only rebuilt in HTML when its visibility actually changes.
        boolean recreate = showHeader != tableEnabled;
        showHeader = tableEnabled;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    updateHtmlTable();
                }
            });
        }
        if (recreate && isHtmlMode()) {
            // Passing true only when hiding makes renderTable remove the old header; when showing,
            // hasFixedWidth adds it.
            renderTable(recreate && !tableEnabled);
        }
    }

    public boolean hasFixedWidth() {
        // A fixed header exists only when it is shown and set.
        return showHeader && (headerRow != null);
    }

    @DesignerProperty
    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public boolean isRowMarked(int column) {
        return hiddenColumns.contains(column);
    }

    public void setRowMarked(int column, boolean marked) {
        if (marked) {
            hiddenColumns.add(column);
        }
        else {
            hiddenColumns.remove(column);
        }
    }

    public boolean isRowSelected(int column) {
        return selectedRows2.contains(column);
    }

    @Override
    public void setColumnSorted(int column, boolean sorted) {
        // Without a header a column can never be marked as sorted.
        sorted &= (headerRow != null);
        // Calling this again with the same state does nothing.
        if (sorted == isRowSelected(column)) {
            return;
        }
        cellOverrides.remove(column);
        if (sorted) {
            selectedRows2.add(column);
            // The plain text of the header cell is remembered once, so putCellControl can rebuild
            // the header cell later.
            final String text = TableClipboard.asText(headerRow.getValueAt(column));
            if (text != null) {
                columnTitles.put(column, text);
            }
        }
        else {
            selectedRows2.remove(column);
        }
        putCellControl(column, (AbstractGuiControl)null);
        if (headerRow != null) {
            // Widths are measured again only for columns without an explicit width option, since
            // the header cell may have grown.
            if (headerRow.getColumnWidthOption(column) <= -1) {
                if (J2eeOutput.isJ2eeActive()) {
                    updateRowWidths(headerRow, true);
                }
            }
        }
    }

    /**
     * Does nothing unless setColumnSorted has recorded a title for the column; the header cell is
     * then rebuilt from that title.
     */
    public void putCellControl(int column, AbstractGuiControl control) {
        if (headerRow != null) {
            String text = columnTitles.get(column);
            if (text != null) {
                if (isRowSelected(column)) {
                    boolean withFilter = getFilterValue(column) != null;
                    FilteredTextCell label = new FilteredTextCell(text, 2, withFilter, control);
                    // The supplier yields the title with HTML tags removed and trimmed.
                    headerRow.setHeaderCell(column, label, () -> HTMLUtils.stripHtmlTags(text).trim());
                }
                else {
                    headerRow.setHeaderCell(column, new GuiLabel(text), () -> HTMLUtils.stripHtmlTags(text).trim());
                }
                // With fixed columns the browser is told to adjust the layout to the new header
                // cell.
                if (hasFixedColumns() && isHtmlMode()) {
                    getHtmlWriter().executeJavascript("dwHelperTableContentResized('" + uniqueId + "', " + getContentResizable() + ", true);");
                }
            }
        }
    }

    public TableCellSetter getInPlaceEditorFactory() {
        return inPlaceEditorFactory;
    }

    /**
     * Ends any running edit with the old factory; a previous mouse listener is dropped, and null
     * switches in-place editing off.
     */
    public void setInPlaceEditorFactory(TableCellSetter inPlaceEditorFactory) {
        clearSortState(true);
        this.inPlaceEditorFactory = inPlaceEditorFactory;
        if (this.mousePressedListener != null) {
            removeEventListener(this.mousePressedListener);
            this.mousePressedListener = null;
        }
        if (inPlaceEditorFactory != null) {
            this.mousePressedListener = new BaseEventListener("mousePressedEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    // Only a plain click of button 1 opens an editor; a click with shift or strg
                    // held is ignored.
                    if ((c1.getIntAttribute("mouseButton") == 1) && !c1.getBooleanAttribute("shiftKeyPressed") && !c1.getBooleanAttribute("strgKeyPressed")) {
                        AbstractGuiControl ugc = (AbstractGuiControl)c1.getAttribute("actualActivatingControl");
                        if (ugc == null) {
                            return;
                        }
                        int[] selectedCell = getCellPosition(ugc);
                        int column = selectedCell[1];
                        // Editors open only in columns for which isRowMarked is true; a click in
                        // any other column ends a running edit.
                        if ((column < 0) || !isRowMarked(column)) {  // Wurde eine editierbare Spalte geklickt?
                            if (column >= 0) {
                                clearSortState(true);
                            }
                            return;
                        }
                        int row = selectedCell[0];
                        if ((row < 0) || (row >= getRowCount())) {  // Klick auf eine vorhandene Zeile?
                            return;
                        }
                        if (cursorSize != null) {
                            // Clicking the cell already being edited keeps the running editor.
                            if ((cursorSize.getX() == column) && (cursorSize.getY() == row)) {
                                return;
                            }
                            // Leaving the edited cell first tries to commit it; if validation
                            // rejects the value, no new editor opens.
                            if (!clearSortState(true)) {
                                return;
                            }
                        }
                        setRowSelected(row, false);
                        // ControlPosition holds the column as x and the row as y; finishEditing
                        // reads it the same way.
                        cursorSize = new ControlPosition(selectedCell[1], selectedCell[0]);
                        final TableRow tableRow = getRow(row);
                        if (tableRow == null) {
                            return;
                        }
                        int columnWidth = getColumnWidth(column);
                        editorControl = inPlaceEditorFactory.createCell(column, row,
                                tableRow.getValueAt(column), columnWidth);
                        if (editorControl != null) {
                            // The same listener is attached to the table and to the editor;
                            // finishEditing detaches it from both.
                            columnListeners = new BaseEventListener("keyReleasedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                    // keyCode 10 commits the edit, keyCode 27 discards it.
                                    if (c.getIntAttribute("keyCode") == 10) {
                                        finishEditing(true, false);
                                    }
                                    else if (c.getIntAttribute("keyCode") == 27) {
                                        finishEditing(false, false);
                                    }
                                }
                            };
                            addEventListener(columnListeners);
                            editorControl.addEventListener(new BaseEventListener("mousePressedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseRightClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(columnListeners);
                            editorControl.addEventListener(new BaseEventListener("keyPressedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            editorControl.addEventListener(new BaseEventListener("keyTypedEvent") {
                                @Override
                                public void handleEvent(ControlEvent c) {
                                }
                            });
                            // The original cell is kept in editedValue before the editor replaces
                            // it, so a cancelled edit can put it back.
                            editedValue = tableRow.getRow(column);
                            tableRow.insertRow(column, (TableCell)new RowData(editorControl, () -> editorControl.getText()));
                            editorControl.setBackgroundColor(DesignColor.defaultColor.resolveColor());
                            editorControl.fireOpenedEvent();
                        }
                    }
                }
            };
            addEventListener(mousePressedListener);
        }
    }

    public boolean clearSortState(final boolean acceptEdition) {
        return finishEditing(acceptEdition, true);
    }

    /**
     * Returns false only when an accepted edit fails validation; then cursorSize and the editor
     * stay in place so the user can correct the input. With no active edit the result is true.
     */
    public boolean finishEditing(final boolean acceptEdition, final boolean restoreSortMode) {
        boolean retry = true;
        if (cursorSize != null) {
            if (editorControl != null) {
                if (SwingOutputHandler.isSwingActive()) {
                    getTableView().cancelEditing();
                }
                if (acceptEdition) {
                    if (this.inPlaceEditorFactory instanceof GuiTableInPlaceEditorFactoryWithValidationInterface) {
                        GuiTableInPlaceEditorFactoryWithValidationInterface validator = (GuiTableInPlaceEditorFactoryWithValidationInterface)this.inPlaceEditorFactory;
                        GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult accept = validator.applyValidation(validator.validate(editorControl), editorControl);
                        // An unchanged value is not written back: when the sort mode is to be
                        // restored, the edit is discarded through clearSortState(false) instead.
                        if (accept.isUnmodified() && restoreSortMode) {
                            return clearSortState(false);
                        }
                        retry = accept.isValid();
                    }
                    if (retry) {
                        if (columnListeners != null) {
                            removeEventListener(columnListeners);
                            editorControl.removeEventListener(columnListeners);
                            columnListeners = null;
                        }
                        this.inPlaceEditorFactory.setCellWithStyle(cursorSize.getX(), cursorSize.getY(), editorControl, editedValue);
                        editedValue = null;
                        editorControl = null;
                    }
                }
                else {
                    if (columnListeners != null) {
                        removeEventListener(columnListeners);
                        editorControl.removeEventListener(columnListeners);
                        columnListeners = null;
                    }
                    // On cancel the factory gets the editor once more and the saved cell is put
                    // back into the row.
                    this.inPlaceEditorFactory.setCell(cursorSize.getX(), cursorSize.getY(), editorControl);
                    TableRow row = getRow(cursorSize.getY());
                    if (row != null) {
                        row.insertRow(cursorSize.getX(), editedValue);
                    }
                    editedValue = null;
                    editorControl = null;
                }
            }
            // A rejected validation keeps cursorSize set, so the next click on another cell is
            // refused until the edit is finished.
            if (!acceptEdition || retry) {
                cursorSize = null; // Bei Abbruch oder erfolgreicher Übernahme der Eingabe ist die Bearbeitung beendet
            }
        }
        return retry;
    }

    void updateRowWidths(final TableRow row, boolean fireEvents) {
        boolean hadFixedWidth = hasFixedWidth();
        for (int col = 0; col < row.getChildren().size(); col++) {
            IntRange options = new IntRange();
            if (headerRow != null) {
                options = headerRow.getColumnOptions(col);
            }
            Object value = row.getValueAt(col);
            int columnWidth = getColumnWidth(col);
            // Measuring starts from the current width, so a row can widen a column but never
            // narrow it.
            int newWidth = columnWidth;
            // Only columns without an explicit width option are measured here.
            if (!hadFixedWidth || (getHeader().getColumnWidthOption(col) <= 0)) {
                boolean isHeader = false;
                boolean widthFixed = false;
                if (row instanceof SortedTableModel) {
                    isHeader = true;
                    newWidth = ((SortedTableModel)row).getColumnWidthOption(col);
                    if (newWidth > -1) {
                        widthFixed = true;
                    }
                }
                if (!widthFixed) {
                    int width;
                    if (value instanceof AbstractGuiControl) {
                        width = ((AbstractGuiControl)value).getLayoutWidth() + 7;
                    }
                    else {
                        width = HTMLUtils.getTextDimension(this.font, value.toString()).getWidth() + 7;
                    }
                    if (isHeader) { // Für die Tabellenüberschrift wird zusätzlich Platz für Up-Pfeil + Abstand links benötigt
                        int sortImageMargin = 3;
                        int sortImageWidth = DesignImage.TableSortUp.resolveIcon().getWidth();
                        width += sortImageMargin + sortImageWidth;
                    }
                    newWidth = Math.max(newWidth, width);
                }
                // The range limit is applied and the new width set only when it differs from the
                // current width.
                if (columnWidth != newWidth) {
                    newWidth = options.clamp(newWidth);
                    setColumnWidthInternal(col, newWidth, fireEvents);
                }
            }
        }
    }

    void addTreeNode(GuiTreeTableNode guiTreeTableNode) {
        columnWidths.clear();
        refreshLayout();
    }

    protected void renderTable(boolean withFixedWidth) {
        BrowserCommandBuffer h = getHtmlWriter();
        if (h == null) {
            return;
        }
        boolean hasFixedColumns = hasFixedColumns();
        // withFixedWidth means a header is currently drawn; it is removed and the content moved to
        // the top.
        if (withFixedWidth) {
            if (hasFixedColumns) {
                h.removeNode(uniqueId + "_fixedHeaderDiv");
                h.setStyle(uniqueId + "_fixedContentDiv", "top", "0px");
            }
            h.removeNode(uniqueId + "_headerDiv");
            h.setStyle(uniqueId + "_contentDiv", "top", "0px");
        }
        if (hasFixedWidth()) {
            GuiWindow window = getOwnerWindow();
            PageScripts pageScripts = new PageScripts();
            if (hasFixedColumns) {
                Div div = createHeaderDiv(pageScripts, window, true);
                h.insertNode(uniqueId + "_enclosingFixedTable", 0, div);
                h.setStyle(uniqueId + "_fixedContentDiv", "top", "0px");
            }
            Div div = createHeaderDiv(pageScripts, window, false);
            h.insertNode(uniqueId + (hasFixedColumns ? "_enclosingScrollableTable" : ""), 0, div);
            // Without fixed columns the content sits below the header: a 24 px header gives top
            // 25px. With fixed columns the header lies inside the enclosing table, so top stays 0.
            h.setStyle(uniqueId + "_contentDiv", "top", (hasFixedColumns ? 0 : headerRow.getHeight() + 1) + "px");
            h.executeJavascript("dwHelperTableContentScrolled('" + uniqueId + "', " + hasFixedColumns + ", false);");
        }
        // The resize script runs whenever a header was removed or added.
        if (withFixedWidth || hasFixedWidth()) {
            h.executeJavascript("dwHelperTableContentResized('" + uniqueId + "', " + getContentResizable() + ", " + hasFixedColumns + ");");
        }
    }

    private void updateHtmlTable() {
        // Only the Swing view has a header to update; the change runs on the event dispatch
        // thread.
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    guiTable.updateHeaderVisibility();
                }
            });
        }
    }

    @Override
    public void setItems(List items) {
        final List<TableRow> items2 = items;
        runSafely(false, new Runnable() {
            @Override
            public void run() {
                synchronized (getRenderLock()) {
                    // Java monitors are reentrant, so addRow can take both locks again inside this
                    // block.
                    synchronized (Table.this) {
                        for (TableRow element : items2) {
                            addRow((TableRow)element);
                        }
                    }
                }
            }
        });
    }

    /**
     * Diese Methode fügt eine neue Zeile in Tabelle ein.
     *
     *
     * @param row Diese neue Zeile, welche es in Tabelle hinzufügen sollte.
     */
    public void addRow(final TableRow row) {
        // Any running in-place edit is committed before the rows change, so cursorSize never
        // points at a shifted row.
        clearSortState(true);
        if (treeTableMode) {
            // Rows of a tree table come from the GuiTreeTableNode structure only.
            throw new UnsupportedOperationException("Method addRow not supported for GuiTable in TreeTable mode. Add nodes to the GuiTreeTableNode structure.");
        }
        final boolean htmlMode = isHtmlMode();
        final BrowserCommandBuffer h = getHtmlWriter();
        runSafely(false, new Runnable() {
            @Override
            public void run() {
                // Lock order is render lock first, then the table; setItems uses the same order,
                // which avoids a deadlock between them.
                synchronized (getRenderLock()) {
                    synchronized (Table.this) {
                        invalidateMeasure();
                        row.applyTranslation(translator);
                        row.attachTable(Table.this);
                        rows.add(row);
                        List<TableRow> temp = addedRows;
                        if (temp != null) {
                            temp.add(row);
                        }
                        if (SwingOutputHandler.isSwingActive()) {
                            row.ensureLoaded(true);
                            if (swingComponent != null) {
                                guiTable.addRow(row);
                            }
                        }
                        boolean hasLoader = row.getLoader() != null;
                        if (htmlMode) {
                            boolean renderIntegral = false;
                            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                                // The current page still has room if it holds fewer than pageSize
                                // rows. Example: pageSize 100, start 0, end 98 gives 98 < 99, so
                                // the new row is drawn on this page. The initial end index -1
                                // makes the very first row fit.
                                boolean atPageEnd = (pageEndIndex - pageStartIndex) < (pageSize - 1);
                                // True when the shown page ended at the row that was last before
                                // this add. Example: 201 rows after the add and pageEndIndex 199;
                                // then only the browse buttons change.
                                boolean atTotalEnd = pageEndIndex == rows.size() - 2;
                                if (atPageEnd) { // neue Zeile passt noch auf die aktuelle Seite und wird gerendert
                                    renderIntegral = true;
                                    pageEndIndex = getPageEndIndex(pageStartIndex);
                                }
                                else if (atTotalEnd) { // neue Seite entsteht, nur das Blättern ermöglichen
                                    updateBrowseButtons(true);
                                }
                                updatePageSplitText();
                            }
                            else {
                                renderIntegral = true;
                            }
                            boolean fixColumns = hasFixedColumns();
                            if (renderIntegral) {
                                renderRow(row, h);
                            }
                            // The first row replaces the empty-content display; with fixed columns
                            // this call is skipped.
                            if (getRowCount() == 1 && !fixColumns) {
                                updateEmptyContentDisplay(false);
                            }
                        }
                        if (J2eeOutput.isJ2eeActive() && !hasLoader) {
                            updateRowWidths(row, true);
                        }
                        // With autoUpdate each added row triggers a full re-sort.
                        if (autoUpdate) {
                            clearRows();
                            refreshRows();
                        }
                    }
                }
            }
        });
        // Sent after the row has been queued, outside both locks.
        fireEvent2(EventFactory.createTableRowCountChangedEvent(eventHandler, uniqueId));
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void sortRows(int[] columnIndexes) {
        // The new sort columns are applied at once only when currentRowIndex is -1; otherwise the
        // next refreshRows uses them.
        fixedColumnIndexes = columnIndexes;
        if (currentRowIndex == -1) {
            refreshRows();
        }
    }

    /**
     * Diese Methode sortiert die Tabellenzeilen nach den gesetzten Sortierspalten neu und verschiebt die
     * betroffenen Zeilen auch in der Ausgabe.
     *
     * @return true, wenn neu sortiert wurde. false, sonst
     */
    public boolean refreshRows() {
        // Sorting runs only when sort columns are set and currentRowIndex is -1.
        if (fixedColumnIndexes.length > 0 && currentRowIndex == -1) {
            List<TableRow> newRows = rowPager.reorderRows(fixedColumnIndexes);
            List<CellPosition> positions = new ArrayList<CellPosition>();
            Map<TableRow, Integer> oldPositions = new HashMap<TableRow, Integer>();
            Map<TableRow, Integer> newPositions = new HashMap<TableRow, Integer>();
            computeRowMoves(newRows, positions, oldPositions, newPositions);
            rows = newRows;
            // The selection is copied before clearing, because the row objects are selected again
            // at their new positions below.
            List<TableRow> selectedRows = new ArrayListEx<TableRow>(this.selectedRows);
            this.selectedRows.clear();
            if (this.guiTable != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        guiTable.clearRows();
                        for (TableRow row : rows) {
                            guiTable.addRow(row);
                        }
                    }
                });
            }
            // In paged HTML output the table goes back to the first page and is redrawn instead of
            // moving single rows.
            if (J2eeOutput.isJ2eeActive() && pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                firstPage();
                renderTable(hasFixedWidth());
            }
            else if (isHtmlMode()) {
                boolean hasFixedColumns = hasFixedColumns();
                // Every move is repeated in the fixed-column table so both tables keep the same
                // row order.
                for (CellPosition position : positions) {
                    if (hasFixedColumns) {
                        getHtmlWriter().genericMoveNode(uniqueId + "_fixedContentTable", "", position.getStart(), position.getEnd());
                    }
                    getHtmlWriter().genericMoveNode(uniqueId + "_contentTable", "", position.getStart(), position.getEnd());
                }
                // Each row's onclick handler carries its index, so every moved row gets its
                // handler rebuilt with the new index; unmoved rows keep theirs.
                for (TableRow row : rows) {
                    int oldIndex = oldPositions.get(row);
                    int newIndex = newPositions.get(row);
                    if (oldIndex == newIndex) {
                        continue;
                    }
                    String onclickAttribute = "dwAjaxTableRowSelection(event, '" + getUniqueId() + "', '" + getUniqueId() + "', 'index=" + newIndex + "',true);";
                    String rowIndex = BrowserCommandBuffer.joinIndices(newIndex);
                    if (hasFixedColumns) {
                        getHtmlWriter().genericRemoveEventType(uniqueId + "_fixedContentTable", rowIndex, "onclick");
                        getHtmlWriter().genericAddEvent(uniqueId + "_fixedContentTable", rowIndex, "onclick", onclickAttribute);
                    }
                    getHtmlWriter().genericRemoveEventType(uniqueId + "_contentTable", rowIndex, "onclick");
                    getHtmlWriter().genericAddEvent(uniqueId + "_contentTable", rowIndex, "onclick", onclickAttribute);
                }
            }
            for (TableRow selectedRow : selectedRows) {
                selectItem(selectedRow, false);
            }
            return true;
        }
        return false;
    }
}
