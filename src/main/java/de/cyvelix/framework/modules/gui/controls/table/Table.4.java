package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.controls.tree.DefaultTreeNode;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.list.ArrayListEx;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Table extends AbstractGuiControl implements Table2 {

    /**
     * Start and end are stored as given; nothing checks that start is not greater than end.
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

    // Default-Wert für den SelectionMode
    private static final TableSelectionMode DEFAULT_SELECTION_MODE = TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION;
    // Default-Wert für den HtmlTablePageSplitMode
    private static final HtmlTablePageSplitMode DEFAULT_PAGE_SPLIT_MODE = HtmlTablePageSplitMode.BUTTONS;
    // Das Datenmodell für die Kopfzeile einer Tabelle.
    private SortedTableModel headerRow;
    // Liste mit Rows, die dargestellt werden sollen.
    private List<TableRow> rows;
    // Anzeigen der Headerzeile?
    private boolean showHeader = true;
    // Aufteilung in Pages? Für HTML-Mode
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    // Anzahl der darzustellenden Rows pro Page
    private int pageSize = 100;
    // Index der ersten angezeigten Zeile auf einer Page
    private int pageStartIndex = 0;
    // Index der letzten angezeigten Zeile auf einer Page
    private int pageEndIndex = -1;
    private boolean resizable = true;
    private boolean rowHoverEnabled = true;
    private boolean fixedColumns = false;
    private boolean treeTableMode = false;
    // Automatische Anpassung der Spaltenbreite
    private boolean autoResize = true;
    // Zugriff auf den Swing-Table
    private TableComponent guiTable;
    // Offsets
    private ControlPosition scrollOffset = new ControlPosition(0, 0);
    // Übersicht über die Spaltenbreiten für html
    private Hashtable<Integer, Integer> columnWidths;
    // Liste der selektierten Rows
    private List<TableRow> selectedRows = new ArrayList<TableRow>();
    // Aktueller Selection-Mode
    private TableSelectionMode selectionMode = DEFAULT_SELECTION_MODE;
    /**
     * While this is non-null, every row selection in applySelection is ignored.
     */
    private AbstractGuiControl editorControl;
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<GuiTreeTableNode>();
    private GuiTreeTableNode selectedNode;
    /**
     * This is set to null on expand and collapse so that it is rebuilt from the changed tree.
     */
    private Map<Integer, GuiTreeTableNode> columnMap;
    // Index der zuletzt selektierten Row
    private int lastSelectedIndex;

    @Override
    public void setSelection(int rowIndex, boolean ctrlDown, boolean shiftDown, boolean multiSelection) {
        applySelection(rowIndex, ctrlDown, shiftDown);
    }

    /**
     * Selektieren einer Zeile. Zusätzlich kann mit ctrlDown Abgefragt werden das die Zeile schon selektiert ist,
     * um einen unselect auszuführen. Der shiftDown Parameter behandelt Mehrfachauswahl von einem bis zum anderen angeklickten Element
     *
     * @param index
     * @param ctrlDown - wurde Ctrl-Key gedrückt
     * @param shiftDown - wurde Shift-Key gedrückt
     */
    private void applySelection(int index, boolean ctrlDown, boolean shiftDown) {

        // Index -1 (no row found), indices beyond the row list and mode NONE are ignored without
        // any change.
        if (index != -1 && index < rows.size() && selectionMode != TableSelectionMode.SELECTION_MODE_NONE) {

            // Wenn ein Editor-Control gesetzt ist, wird das Auswählen einer Zeile ignoriert.
            if (editorControl != null) {
                return;
            }

            if (selectionMode.isSingleSelection()) {
                if (ctrlDown) {
                    if (selectedRows.contains(rows.get(index))) { // Ist die Row bereits selektiert?
                        // In exact single selection, ctrl on a selected row does nothing, so one
                        // row always stays selected.
                        if (selectionMode != TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION) {
                            // Exact-SingleSection darf keine Selektion aufheben
                            deselectRowAt(index);
                        }
                        // else ignoriere CtrlKey
                    } else {
                        setRowSelected(index, false);
                    }
                } else { // Normale Row-Selektion
                    setRowSelected(index, false);
                }
            } else if (selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION) {

                // lastSelectedIndex starts at 0, so the first shift click ranges from row 0.
                // Example: last 2, shift click on 5 selects 3, 4 and 5, and row 2 is left as it
                // is.
                int lastIndex = lastSelectedIndex;
                if (shiftDown) { // Selektiert alle Einträge von der zuletzt ausgewählten Row bis zur aktuellen Row
                    if (lastIndex < index) {
                        for (int i = lastIndex + 1; i <= index; i++) {
                            selectRowAt(i);

                        }
                    } else {
                        for (int i = index; i <= lastIndex; i++) {
                            selectRowAt(i);
                        }
                    }
                } else if (ctrlDown) { // selektiert aktuelle Row und verwendet diese als zuletzt ausgewählte Row
                    // Ctrl on a row directly above or below the last row adds it to the selection.
                    // Any other row is handled like a plain click.
                    if ((index + 1) == lastIndex || (index - 1) == lastIndex) {
                        // selektieren des Item unter oder über lastIndex
                        selectRowAt(index);
                    } else {
                        setRowSelected(index, false);
                    }
                } else { // Normale Row-Selektion
                    setRowSelected(index, false);
                }
                // The anchor moves after every click, including shift clicks, so the next shift
                // range starts at this row.
                lastSelectedIndex = index;

            } else if (selectionMode == TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) {
                if (shiftDown) {
                    int lastIndex = lastSelectedIndex;

                    if (lastIndex < index) {
                        // toggelt alle Einträge von der zuletzt ausgewählten Row bis zur aktuellen Row
                        int offset = selectedRows.contains(rows.get(index)) ? 0 : 1; // Startindex soll so gewählt sein, sodass der Eintrag der ausgewählten Zeile nicht verändert wird
                        int last = -1;
                        for (int r = lastIndex + offset; r < index + offset; r++) {
                            // Shifted start or end values can leave the row list, for example
                            // after rows were removed since the last click. Such indices are
                            // skipped rather than read.
                            if (!(r >= 0 && r < rows.size())) {
                                continue;
                            }

                            TableRow row = rows.get(r);
                            if (selectedRows.contains(row)) {
                                deselectRowAtIndex(r, false);
                                last = r;
                            } else {
                                if (r > (lastIndex + offset)) {
                                    if (r == (last + 1)) {
                                        deselectRowAtIndex(lastIndex, false);
                                        selectRowAtIndex(last, false);
                                    }
                                }
                                selectRowAtIndex(r, false);
                            }
                        }
                    } else {
                        // This mirrors the upward branch for a click at or above the last row.
                        // Example: with lastSelectedIndex 4 and a click on row 1, an unselected
                        // row 1 gives offset 0 and toggles rows 1 to 3, while a selected row 1
                        // gives offset 1 and toggles rows 2 to 4.
                        int offset = selectedRows.contains(rows.get(index)) ? 1 : 0; // Startindex soll so gewählt sein, sodass der Eintrag der ausgewählten Zeile nicht verändert wird
                        int last = -1;
                        for (int r = index + offset; r < lastIndex + offset; r++) {
                            if (!(r < rows.size())) {
                                continue;
                            }

                            TableRow row = rows.get(r);
                            if (selectedRows.contains(row)) {
                                if (r > (index + offset)) {
                                    if (r == (last + 1)) {
                                        deselectRowAtIndex(lastIndex, false);
                                    } else {
                                        deselectRowAtIndex(r, false);
                                    }
                                } else {
                                    deselectRowAtIndex(r, false);
                                }
                            } else {
                                selectRowAtIndex(r, false);
                                last = r;
                            }
                        }
                    }

                    // The per-row calls pass false. One table selection event is fired after the
                    // whole range has been toggled, not one per row.
                    fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));

                } else if (ctrlDown) { // selektiert aktuelle Row und verwendet diese als zuletzt ausgewählte Row. Wenn selektiert wird deselektiert.
                    // Ctrl toggles the clicked row without touching the others.
                    TableRow row = rows.get(index);
                    if (selectedRows.contains(row)) {
                        deselectRowObject(row);
                    } else {
                        removeRowAt(row);
                    }
                } else { // Normale Row-Selektion
                    setRowSelected(index, false);
                }
                // As in interval mode, every click moves the shift anchor.
                lastSelectedIndex = index;
            }


        }
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        // This lock is shared with the row search in fireEvent2.
        synchronized (this) {
            if (headerRow != null) {
                headerRow.validateChildren();
            }
            for (TableRow row : rows) {
                row.validateChildren();
            }
        }
    }

    @Override
    public void layoutTree() {
        super.layoutTree();
        if (needsMeasure) {
            boolean measured = false;
            // Vorherige Zustände gleich mitkopieren und mit den Werten nach dem refresh vergleichen
            Hashtable tempColumnWidth = (Hashtable)columnWidths.clone();
            refreshLayout();
            for (int i = 0; i < getColumnCount(); i++) {
                Integer oldWidth = (Integer)tempColumnWidth.get(i);
                Integer newWidth = columnWidths.get(i);
                if (newWidth != null) {
                    if (oldWidth != null) {
                        if (oldWidth.intValue() != newWidth.intValue()) {
                            setColumnWidth(i, newWidth);
                            measured = true;
                        }
                    } else {
                        setColumnWidth(i, newWidth);
                        measured = true;
                    }

                }
            }
            // The resize and scroll scripts run only when at least one width was actually sent and
            // the table has a fixed width.
            if (measured && hasFixedWidth()) {
                boolean fixed = hasFixedColumns();
                getHtmlWriter().executeJavascript("dwHelperTableContentResized('" + uniqueId
                                                  + "', " + getContentResizable()
                                                  + ", " + fixed
                                                  + "); dwHelperTableContentScrolled('" + uniqueId
                                                  + "', " + fixed
                                                  + ", false)");
            }
        }
    }

    /**
     * Setzt die Breite der Zellen einer bestimmten Spalte.
     *
     * @param column Die Spalte.
     * @param width  Die neue Breite der Spalte.
     */
    public void setColumnWidth(int column, int width) {
        BrowserCommandBuffer writer = getHtmlWriter();
        int cellWidth = width;

        if (treeTableMode) {
            int rowCount = getRowCount();
            for (int r = 0; r < rowCount; r++) {
                // Tree table cells are addressed by row, column and a "|0" suffix. Here the width
                // is set only on that inner node.
                String id = BrowserCommandBuffer.joinIndices(r, column) + "|0";
                writer.genericSetNodeStyle(uniqueId + "_contentTable", id, "width", width + "px");
            }
        } else {
            int size = rows.size();
            // In BUTTONS paging only the rows of the current page exist in the browser, so r is
            // relative to the page. Example: start 100 and end 199 give 100 rows.
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                size = pageEndIndex - pageStartIndex + 1;
            }

            for (int r = 0; r < size; r++) {
                // The width goes on both the cell node and its "|0" child. Otherwise the inner
                // content could keep its old width.
                String id = BrowserCommandBuffer.joinIndices(0, r, toScrollableIndex(column), 0);
                String idWithSuffix = id + "|0";
                String tableId = getContentTableId(column);
                writer.genericSetNodeStyle(tableId, id, "width", cellWidth + "px");
                writer.genericSetNodeStyle(tableId, idWithSuffix, "width", width + "px");
            }

        }
    }

    /**
     * Sortable tables wrap each header cell in one more level. The last index is 0 for the header
     * part and 1 for the content part.
     */
    private String getCellId(int column, boolean header) {
        if (isSortable()) {
            if (header) {
                return BrowserCommandBuffer.joinIndices(0, column, 0, 0);
            } else {
                return BrowserCommandBuffer.joinIndices(0, column, 0, 1);
            }
        } else {
            return BrowserCommandBuffer.joinIndices(0, column, 0);
        }
    }

    @Override
    public AbstractGuiControl findNamedChild(String name) {
        // Liefert das Control aus der Zelle, die durch die Id beschrieben wird

        String[] ids = StringUtil.splitString(name, "|");
        // With fixed columns the id carries four extra leading segments, so every index moves by
        // four. Example without fixed columns: "0|a|b|3|2" reads segment 0 as 0, which means the
        // header model, with row 3 and column 2.
        int skipColumnOffset = hasFixedColumns() ? 4 : 0;

        // Names with too few segments fall through to the default lookup. A non-numeric segment at
        // the read positions makes parseInt throw NumberFormatException.
        if (ids.length >= 5 + skipColumnOffset) {
            int headerOrContent = Integer.parseInt(ids[0 + skipColumnOffset]);
            int row = Integer.parseInt(ids[3 + skipColumnOffset]);
            int column = Integer.parseInt(ids[4 + skipColumnOffset]);
            Object value = (headerOrContent == 0 ? headerRow : getRow(row)).getValueAt(column);
            if (value instanceof AbstractGuiControl) {
                return (AbstractGuiControl)value;
            }
        }

        return super.findNamedChild(name);
    }

    /**
     * The search order is tree nodes (tree mode only), then rows, then header cells. If no cell
     * control contains the id, null is returned.
     */
    private TableRow findRowOfControl(String id) {
        if (treeTableMode) {
            for (GuiTreeTableNode node : columnMap.values()) {
                GuiTreeTableNode childNode = node.findNodeById(id);
                if (childNode != null) {
                    return childNode.getNodeModel();
                }

            }
        }
        for (TableRow row : rows) {
            for (TableCell cell : row.getChildren()) {
                if (cell.getValue() instanceof AbstractGuiControl) {
                    if (((AbstractGuiControl)cell.getValue()).findById(id, true) != null) {
                        return row;
                    }
                }
            }
        }
        if (headerRow != null) {
            for (TableCell cell : headerRow.getChildren()) {
                if (cell.getValue() instanceof AbstractGuiControl) {
                    if (((AbstractGuiControl)cell.getValue()).findById(id, true) != null) {
                        return headerRow;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Ermittelt die Zell-Position eines Events.
     * Ist im Event ein actualActivatingControl gesetzt, dann wird hiermit die Zellenposition ermittelt.
     * Ansonsten wird versucht über einen Vergleich der Koordinate der Mausklick-Position zu den Koordinaten
     * des Tabellen-Components die Zelle zu ermitteln.
     */
    protected int[] getEventCellPosition(ControlEvent event) {
        AbstractGuiControl activatingControl = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        if (activatingControl == null) { // Um Null-Pointer-Exceptions zu vermeiden
            return new int[]{ -1, -1 };
        }
        int[] cellPos;
        if (event.hasAttribute("cellPosition")) {
            ControlPosition cellPosition = (ControlPosition)event.getAttribute("cellPosition");
            // ControlPosition holds the column in x and the row in y. The returned array is always
            // ordered {row, column}.
            cellPos = new int[]{ cellPosition.getY(), cellPosition.getX() };
        } else {
            cellPos = getCellPosition(activatingControl);
        }

        // {-1,-1} means no cell was found from the control, so the position is computed from the
        // mouse coordinates.
        if (cellPos[0] == -1 && cellPos[1] == -1) {
            if (SwingOutputHandler.isSwingActive()) {
                // In Swing a click reported by the table itself arrives a second time. It returns
                // {-1,-1} without computing a position, because the cell has already reported
                // itself.
                if (event.getType().equals("mouseClickedEvent")) { // Dupliziertes Event in Swing ...
                    if (activatingControl.getUniqueId().equals(getUniqueId())) {
                        // Die Zelle hat sich schon selbsttätig gemeldet
                        return cellPos;
                    }
                }
            }
            // Position muss selbstständig errechnet werden
            ControlPosition mousePoint = (ControlPosition)event.getAttribute("mousePoint");
            ControlPosition controlPosition = (ControlPosition)event.getAttribute("controlPosition");
            // This gives the click position relative to the table content. Example: mouse
            // (250,130), control origin (50,30) and scroll offset (0,40) give (200,140).
            ControlPosition realPos = new ControlPosition(mousePoint.getX() - controlPosition.getX() + scrollOffset.getX(),
                                                          mousePoint.getY() - controlPosition.getY() + scrollOffset.getY());

            int currentY = 0;
            int row = -1;
            int minY = 0;
            // In BUTTONS paging only the current page is rendered, so the search starts at
            // pageStartIndex. It ends at the page end instead of the last row.
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                minY = pageStartIndex;
            }
            int maxY = (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) ? getPageEndIndex(pageStartIndex) : getRowCount() - 1;
            // With a fixed width the header sits above the rows in the same coordinate space, so
            // its height plus 1 pixel is skipped first.
            if (hasFixedWidth()) {
                currentY += getHeader().getHeight() + 1;
            }
            // Each row counts its height plus 1 pixel. The loop stops at the first row whose
            // bottom edge passes the click. A click below all rows yields maxY, and an empty range
            // leaves the row at -1.
            for (int i = minY; i <= maxY; i++) {
                currentY += getRow(i).getHeight() + 1;
                row = i;
                if (currentY > realPos.getY()) {
                    break;
                }
            }
            int currentX = 0;
            int col;
            for (col = 0; col < getColumnCount(); col++, col++) {
                currentX += getColumnWidth(0);
                if (currentX > realPos.getX()) {
                    break;
                }
            }
            return new int[]{ row, col };
        }
        return cellPos;
    }

    @Override
    public void fireEvent2(ControlEvent event) {
        if (treeTableMode) {
            if (event.getType().equals("treeTableCollapseEvent")) {
                ((DefaultTreeNode)event.getAttribute("affectedNode")).fireExpandEvents(false, true);
                // The model is refreshed on the event dispatch thread, because Swing components
                // must be changed there.
                columnMap = null; // Aktualisieren
                if (this.swingComponent != null) {
                    this.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            Table.this.guiTable.onRowsChanged();
                        }
                    });
                }
            }
            if (event.getType().equals("treeTableExpansionEvent")) {
                ((DefaultTreeNode)event.getAttribute("affectedNode")).fireExpandEvents(true, true);
                columnMap = null; // Aktualisieren
                if (this.swingComponent != null) {
                    this.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            Table.this.guiTable.onRowsChanged();
                        }
                    });
                }
            }
            if (event.getType().equals("treeTableSelectionEvent")) {
                setSelectedNode((GuiTreeTableNode)event.getAttribute("affectedNodes"));
            }

        }

        int[] cellPos = null;

        // Eigentliche Prüfung auf Verwertbarkeit steht in getEventCellPosition()
        if (event.getType().equals("mouseRightClickedEvent")) {
            cellPos = getEventCellPosition(event);
            // A right click with no row but a known column is dropped completely: no popup close,
            // no selection and no bubbling.
            if (cellPos[0] == -1 && cellPos[1] > -1) {
                return;
            }
        }

        if (event.getType().equals("mouseRightClickedEvent") || (SwingOutputHandler.isSwingActive() && event.getType()
                .equals("mouseClickedEvent"))) {
            // The popup and sort state are cleared before the selection changes, on right clicks
            // and on Swing clicks.
            closePopup(true);
            clearSortState(true);
            if (selectionMode.isSingleSelection()) {
                if (cellPos == null) {
                    cellPos = getEventCellPosition(event);
                }
                applySelection(cellPos[0], event.getBooleanAttribute("strgKeyPressed"),
                               event.getBooleanAttribute("shiftKeyPressed"));
            } else if (selectionMode == TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION
                       || selectionMode == TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) {
                if (cellPos == null) {
                    cellPos = getEventCellPosition(event);
                }

                TableRow row = getRow(cellPos[0]);
                // Im MultiSelectionMode nur bei Row-Klick ausführen
                if (row != null) {
                    // In a multi-selection mode, a right click on a row contained in getAllItems
                    // only re-fires the selection event and keeps the current selection. Plain
                    // clicks go through applySelection.
                    if (!event.getType().equals("mouseClickedEvent") && getAllItems().contains(row)) {
                        fireEvent2(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
                    } else {
                        applySelection(cellPos[0], event.getBooleanAttribute("strgKeyPressed"),
                                       event.getBooleanAttribute("shiftKeyPressed"));
                    }
                }
            }
        }
        // Paging buttons are handled here and return, so their events never bubble to cell
        // controls.
        if (event.getType().equals("actionPerformedEvent")) {
            // ActionEvents werden von den Buttons des Pagings geschickt.
            String name = event.getControlName();
            if (name.equals("nextButton")) {
                nextPage();
                return;
            } else if (name.equals("previousButton")) {
                previousPage();
                return;
            } else if (name.equals("firstButton")) {
                firstPage();
                return;
            } else if (name.equals("lastButton")) {
                lastPage();
                return;
            }
        }
        String name = event.getControlName();
        // An event addressed to the table itself goes to the base handling only. It is not
        // searched in cells.
        if (name.equals(uniqueId)) { // Es ist ein Event für die externe Table also kein Bubbling notwendig
            super.fireEvent2(event);
            return;
        }
        // Header cells are searched before rows, and only the first matching control receives the
        // event.
        if (headerRow != null) {
            for (TableCell cell : headerRow.getChildren()) {
                if (cell.getValue() instanceof AbstractGuiControl) {
                    AbstractGuiControl control = ((AbstractGuiControl)cell.getValue()).findById(name, false);
                    if (control != null) {
                        control.fireEvent2(event);
                        return; // Nur einer wird zugleich bearbeitet
                    }
                }
            }
        }
        AbstractGuiControl result = null;
        if (treeTableMode) {
            for (GuiTreeTableNode node : rootNodes) {
                result = node.findControl(name, true);
                if (result != null) {
                    break;
                }
            }
        } else {
            // This holds the same lock as refreshTooltip, so rows are not validated while they are
            // searched here.
            synchronized (this) {
                for (TableRow row : rows) {
                    // TODO optimieren -> RowIndex ermitteln
                    for (TableCell cell : row.getChildren()) {
                        if (cell.getValue() instanceof AbstractGuiControl) {
                            result = ((AbstractGuiControl)cell.getValue()).findById(name, false);
                            if (result != null) {
                                break;
                            }
                        }
                    }
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        if (result != null) {
            // The event is rebound to the control that was found before it is passed on.
            result.fireEvent2(event.withControl(result));
        }

    }


    public void setSelectedNode(GuiTreeTableNode node) {
        // A null node, an unselectable node or the already selected node leaves the state
        // unchanged and writes no browser commands.
        if ((node != null) && node.isSelectable() && (node != selectedNode)) {
            GuiTreeTableNode oldValue = selectedNode;
            selectedNode = node;

            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                if (oldValue != null) {
                    // In the content table, node ids are row indices, so the selected class moves
                    // from the old row to the new row.
                    writer.genericRemoveClass(uniqueId + "_contentTable",
                                              "" + oldValue.getRowIndex(),
                                              "guitable_row_selected");
                }
                if (selectedNode != null) {
                    writer.genericAddClass(uniqueId + "_contentTable",
                                           "" + selectedNode.getRowIndex(),
                                           "guitable_row_selected");
                }
            }
            if (this.swingComponent != null) {
                guiTable.selectRow(indexOfNode(node));
            }
        }
    }

    public GuiTreeTableNode getSelectedNode() {
        return selectedNode;
    }

    public void deselectNode(GuiTreeTableNode node, boolean firePropertyChange) {
        // The node is cleared only if it is the selected one. The event is still fired when
        // firePropertyChange is set, even if nothing was deselected.
        if ((node != null) && (node == selectedNode)) {
            selectedNode = null;
            if (node.isSelectable()) {
                if (isHtmlMode()) {
                    BrowserCommandBuffer writer = getHtmlWriter();
                    if (node != null) {
                        writer.genericRemoveClass(uniqueId + "_contentTable",
                                                  "" + node.getRowIndex(),
                                                  "guitable_row_selected");
                    }
                }
                if (this.swingComponent != null) {
                    guiTable.removeRowSelection(indexOfNode(node));
                }
            }
        }
        if (firePropertyChange) {
            fireEvent2(EventFactory.createTreeTableSelectionEvent(eventHandler, uniqueId, (DefaultTreeNode)null));
        }
    }

    /** Zusätzliche Properties lesen */
    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element element) {
        if (element.hasAttribute("showHeader")) {
            setTableEnabled(xmlLoader.getBooleanAttribute(element, "showHeader"));
        }
        if (element.hasAttribute("selectionMode")) {
            // valueOf throws IllegalArgumentException for an unknown enum name in the XML.
            setSelectionMode(TableSelectionMode.valueOf(xmlLoader.getAttributeText(element, "selectionMode")));
        }
        if (element.hasAttribute("htmlPageSplitMode")) {
            setPageSplitMode(HtmlTablePageSplitMode.valueOf(xmlLoader.getAttributeText(element, "htmlPageSplitMode")));
        }
        if (element.hasAttribute("htmlPageSplitNumberOfEntries")) {
            setPageSize(xmlLoader.getIntAttribute(element, "htmlPageSplitNumberOfEntries"));
        }
        if (element.hasAttribute("sortEnabled")) {
            setRowSelectionEnabled(xmlLoader.getBooleanAttribute(element, "sortEnabled"));
        }
        if (element.hasAttribute("sortCaseInsensitive")) {
            setRowHoverEnabled(xmlLoader.getBooleanAttribute(element, "sortCaseInsensitive"));
        }
        if (element.hasAttribute("sortByPopupMenu")) {
            setSortable2(xmlLoader.getBooleanAttribute(element, "sortByPopupMenu"));
        }
        if (element.hasAttribute("treeTable")) {
            setTreeTableMode(xmlLoader.getBooleanAttribute(element, "treeTable"));
        }
        if (element.hasAttribute("autoResize")) {
            setContentResizable(xmlLoader.getBooleanAttribute(element, "autoResize"));
        }
        if (element.hasAttribute("tableSelectionEvent")) {
            ControlPropertyStore.put(this, "tableSelectionEvent", xmlLoader.getRawAttribute(element, "tableSelectionEvent"));
        }
        if (element.hasAttribute("tableRowCountChangedEvent")) {
            ControlPropertyStore.put(this, "tableRowCountChangedEvent", xmlLoader.getRawAttribute(element, "tableRowCountChangedEvent"));
        }
    }

    /** Zusätzliche Properties schreiben */
    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document owningDocument, Element element) {
        // Each default matches the field's initial value, so an attribute is written only when it
        // differs. For example, a page size of 100 is omitted.
        xmlWriter.setAttributeIfChanged(element, "showHeader", showHeader, true);
        xmlWriter.setEnumAttribute(element, "selectionMode", selectionMode, DEFAULT_SELECTION_MODE);
        xmlWriter.setEnumAttribute(element, "htmlPageSplitMode", pageSplitMode, DEFAULT_PAGE_SPLIT_MODE);
        xmlWriter.setAttributeIfChanged(element, "htmlPageSplitNumberOfEntries", pageSize, 100);
        xmlWriter.setAttributeIfChanged(element, "sortEnabled", resizable, true);
        xmlWriter.setAttributeIfChanged(element, "sortCaseInsensitive", rowHoverEnabled, true);
        xmlWriter.setAttributeIfChanged(element, "sortByPopupMenu", fixedColumns, false);
        xmlWriter.setAttributeIfChanged(element, "treeTable", treeTableMode, false);
        xmlWriter.setAttributeIfChanged(element, "autoResize", autoResize, true);
        xmlWriter.addAttribute(element, "tableSelectionEvent", ControlPropertyStore.get(this, "tableSelectionEvent"), "");
        xmlWriter.addAttribute(element, "tableRowCountChangedEvent", ControlPropertyStore.get(this, "tableRowCountChangedEvent"), "");
    }

    /** Eigene Codegenerierung */
    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // The generated code uses the same defaults as the XML writer, so unchanged properties
        // produce no setter calls.
        codeWriter.appendBooleanProperty(this, "setShowHeader", showHeader, true);
        codeWriter.appendEnumProperty(this, "setSelectionMode", selectionMode, DEFAULT_SELECTION_MODE);
        codeWriter.appendEnumProperty(this, "setHtmlTablePageSplitMode", pageSplitMode, DEFAULT_PAGE_SPLIT_MODE);
        codeWriter.appendIntProperty(this, "setPageSplitNumberOfEntriesPerPage", pageSize, 100);
        codeWriter.appendBooleanProperty(this, "setSortEnabled", resizable, true);
        codeWriter.appendBooleanProperty(this, "setSortCaseInsensitive", rowHoverEnabled, true);
        codeWriter.appendBooleanProperty(this, "setSortByPopupMenu", fixedColumns, false);
        codeWriter.appendBooleanProperty(this, "setTreeTable", treeTableMode, false);
        codeWriter.appendBooleanProperty(this, "setAutoResize", autoResize, true);
        codeWriter.appendEventListener(this, "tableSelectionEvent", ControlPropertyStore.get(this, "tableSelectionEvent"));
        codeWriter.appendEventListener(this, "tableRowCountChangedEvent", ControlPropertyStore.get(this, "tableRowCountChangedEvent"));
    }

    /**
     * Column widths are computed first, because the fixed table width and the empty content width
     * are set after them.
     */
    private void refreshLayout() {
        for (int col = 0; col < getColumnCount(); col++) {
            computeColumnWidth(col);
        }
        updateFixedTableWidth();
        updateEmptyContentWidth();
    }

    private void updateFixedTableWidth() {
        if (hasFixedColumns()) {
            if (isHtmlMode()) {
                BrowserCommandBuffer buffer = getHtmlWriter();
                buffer.setStyle(uniqueId + "_enclosingFixedTable", "width", getFixedWidth() + "px");
            }
        }
    }
}
