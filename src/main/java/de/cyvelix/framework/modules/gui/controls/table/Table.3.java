package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.HtmlTable;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Container für eine Tabelle. Die eigentlichen Inhalte der Tabelle werden durch {@link TableRow}-Objekte abgebildet.
 */
public class Table extends AbstractGuiControl implements Table2 {

    protected static boolean enhancedMode = false;

    /**
     * Hilfsklasse mit einer Start- und einer Endposition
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

    // Kopfzeile der Tabelle
    private SortedTableModel headerRow;
    private List<TableRow> rows;
    private boolean sortable = true;
    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;
    private int pageSize = 100; // Seitengrösse bei paged Tabellen

    private int pageStartIndex = 0; // Index der ersten sichtbaren Zeile bei paged Tabellenmodus
    /**
     * -1 means the page end has not been computed yet.
     */
    private int pageEndIndex = -1; // Index der letzten sichtbaren Zeile bei paged Tabellenmodus
    private boolean treeTableMode = false; // true, wenn die Tabelle als TreeTable aufgebaut wurde

    private boolean contentRendered;

    private ControlPosition scrollOffset = new ControlPosition(0, 0);

    /**
     * Keyed by column index. Browser resize events update it.
     */
    private Hashtable<Integer, Integer> columnWidths; // Hashtable<columnIndex, columnWidth in Pixel>

    /**
     * Liste von selektierten Zeilen.
     */
    private List<TableRow> selectedRows = new ArrayList<TableRow>();

    private AbstractGuiControl inlineEditorInputControl;

    private GuiTreeTableNode selectedNode; // aktuell ausgewählter Knoten

    /**
     * Does nothing without an HTML writer. The CSS class and the disabled attribute are always
     * changed together.
     */
    private void updateFirstPrevButtons(boolean enabled) {
        BrowserCommandBuffer htmlWriter = getHtmlWriter();
        if (htmlWriter == null) {
            return;
        }
        if (enabled) {
            htmlWriter.setClass(uniqueId + "_firstButton", "guibutton_enabled");
            htmlWriter.setClass(uniqueId + "_previousButton", "guibutton_enabled");
            htmlWriter.removeDomAttribute(uniqueId + "_firstButton", "disabled");
            htmlWriter.removeDomAttribute(uniqueId + "_previousButton", "disabled");
        } else {
            htmlWriter.setClass(uniqueId + "_firstButton", "guibutton_disabled");
            htmlWriter.setClass(uniqueId + "_previousButton", "guibutton_disabled");
            htmlWriter.setDomAttribute(uniqueId + "_firstButton", "disabled", "disabled");
            htmlWriter.setDomAttribute(uniqueId + "_previousButton", "disabled", "disabled");
        }
    }

    private void renderContent() {
        // In tree table mode, only the sort state is cleared. The method returns before anything
        // is rendered and before the displayed-rows event is fired.
        clearSortState(true);
        if (isHtmlMode()) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            boolean fixedColumns = hasFixedColumns();
            if (treeTableMode) {
                return;
            }
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // paged Tabelle mit Buttons
                PageScripts initScripts = new PageScripts();
                if (fixedColumns) {
                    // The fixed-column table is rebuilt before the content table. Both share one
                    // PageScripts, so their init code is queued together in a single update.
                    List<Element2> fixedCellElements = createContentRows(initScripts, true);
                    htmlWriter.removeTableContentRows(uniqueId + "_fixedContentTable", false);
                    for (Element2 curFixedCellElement : fixedCellElements) {
                        htmlWriter.addTableRow(uniqueId + "_fixedContentTable", curFixedCellElement);
                    }
                }
                List<Element2> cellElements = createContentRows(initScripts, false);
                htmlWriter.removeTableContentRows(uniqueId + "_contentTable", false);
                for (Element2 curCellElement : cellElements) {
                    htmlWriter.addTableRow(uniqueId + "_contentTable", curCellElement);
                }
                if (fixedColumns) {
                    // Needed only with fixed columns, so the browser can realign the two tables
                    // after their rows change.
                    initScripts.addInitCode("dwHelperTableContentResized('" + uniqueId + "', " + isFullWidth() + ", true);");
                }
                htmlWriter.queueUpdate(initScripts);
                // Vor- und Zurückbutton (de)aktivieren
                updateFirstPrevButtons(pageStartIndex != 0);
                updateBrowseButtons(pageEndIndex != rows.size() - 1);
                updatePageSplitText();
            } else if (pageSplitMode == HtmlTablePageSplitMode.SCROLLING) {
                // paged Tabelle mit Infinite-Scrolling
                int[] sectionHeights = computeSectionHeights();
                htmlWriter.setStyle(uniqueId + "_contentTable_topDiv", "height", sectionHeights[0] + "px");
                htmlWriter.setStyle(uniqueId + "_contentTable_bottomDiv", "height", sectionHeights[2] + "px");
                if ((parent != null) && parent.getType().equals("scrollpane")) {
                    ScrollPane scrollPane = (ScrollPane)parent;
                    scrollPane.setVerticalScrollPosition(sectionHeights[0]);
                }
            } else {
                // komplette Tabelle ohne Seitenteilung
                PageScripts initScript = new PageScripts();
                int fixedColumnCount = getFixedColumnCount();
                for (TableRow curRow : rows) {
                    // Each row is rendered twice: columns 0..fixedColumnCount-1 go into the fixed
                    // table and the rest into the content table. With no fixed columns, the second
                    // call covers the whole row.
                    if (fixedColumns) {
                        // Zeilen rendern, die nur die fixierten Spalten enthalten
                        htmlWriter.addTableRow(uniqueId + "_fixedContentTable",
                                curRow.createRowsHtml(this, initScript, false, getOwnerWindow(), true, 0, fixedColumnCount - 1));
                    }
                    // Zeilen rendern, die nur die nicht-fixierten Spalten enthalten
                    htmlWriter.addTableRow(uniqueId + "_contentTable",
                            curRow.createRowsHtml(this, initScript, false, getOwnerWindow(), true,
                                    fixedColumnCount, curRow.getChildren().size() - 1));
                }
                if (fixedColumns) {
                    initScript.addInitCode("dwHelperTableContentResized('" + uniqueId + "', " + isFullWidth() + ", true);");
                }
                htmlWriter.queueUpdate(initScript);
            }
        }
        fireEvent2(EventFactory.createTableDisplayedRowsChangedEvent(this, getUniqueId(), getColumnHeight(), getRowHeight()));
    }

    private List<TableRow> getVisibleRows() {
        int minRow = pageSplitMode == HtmlTablePageSplitMode.BUTTONS ? pageSize : getTopRow();
        List<TableRow> ret = new ArrayList<TableRow>(minRow);
        // The page is read under the table's lock. Only in BUTTONS mode is it limited to
        // pageStartIndex..page end (inclusive). Otherwise a copy of all rows is returned.
        synchronized (this) {
            if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // paged Tabelle mit Buttons
                int endPageIndex = getPageEndIndex(pageStartIndex);
                for (int i = pageStartIndex; i <= endPageIndex; i++) {
                    ret.add(getRow(i));
                }
            } else {
                // komplette Tabelle ohne Seitenteilung
                ret = new ArrayList<TableRow>(rows);
            }
        }
        return ret;
    }

    /**
     * Inclusive index of the last row on the page, capped at the last row. With pageSize 100,
     * start 200 and 250 rows, the result is 249. An empty table gives -1.
     */
    private int getPageEndIndex(int pageStartIndex) {
        return Math.min(pageStartIndex + pageSize, rows.size()) - 1;
    }

    private void nextPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        // If no full page follows, the table jumps to the last page instead. For example, with 250
        // rows and start 200, 300 >= 250.
        if (pageStartIndex + pageSize >= rows.size()) {
            lastPage();
            resetScroll();
        } else {
            pageStartIndex += pageSize;
            pageEndIndex = getPageEndIndex(pageStartIndex);
            if (isHtmlMode()) {
                renderContent();
            }
            resetScroll();
        }
    }

    private void previousPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        // Clamped at 0, so an unaligned start like 30 goes back to 0 rather than -70.
        pageStartIndex = Math.max(pageStartIndex - pageSize, 0);
        pageEndIndex = getPageEndIndex(pageStartIndex);
        if (isHtmlMode()) {
            renderContent();
        }
        resetScroll();
    }

    private void firstPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        pageStartIndex = 0;
        pageEndIndex = getPageEndIndex(pageStartIndex);
        if (isHtmlMode()) {
            renderContent();
        }
        resetScroll();
    }

    private void lastPage() {
        if (!J2eeOutput.isJ2eeActive() ||
                (pageSplitMode != HtmlTablePageSplitMode.BUTTONS)) {
            return;
        }
        adjustPageStart(rows.size() - 1);
        if (isHtmlMode()) {
            renderContent();
        }
        resetScroll();
    }

    /**
     * In enhancedMode, x is Integer.MIN_VALUE, so only the vertical position returns to 0 and the
     * horizontal scroll is kept. enhancedMode is static, so it applies to every table.
     */
    private void resetScroll() {
        int x = 0;
        if (enhancedMode) {
            x = Integer.MIN_VALUE;
        }
        setScrollOffset(new ControlPosition(x, 0));
    }

    /**
     * In HTML mode, returns a copy of the offset last reported by the browser through
     * tableScrolledEvent. Otherwise it reads the parent ScrollPane, or returns 0,0 when there is
     * none. The stored field is never handed out.
     */
    public ControlPosition getScrollOffset() {
        ControlPosition curOffset = new ControlPosition(0, 0);
        if (getHtmlWriter() != null) {
            curOffset.setLocation(scrollOffset.getX(), scrollOffset.getY());
        } else {
            AbstractGuiControl scrollPaneParent = this.parent;
            if ((scrollPaneParent != null) &&
                    (scrollPaneParent instanceof ScrollPane)) {
                ScrollPane scrollPane = (ScrollPane)scrollPaneParent;
                int xScrollOffset = scrollPane.getHorizontalScrollPosition();
                int yScrollOffset = scrollPane.getVerticalScrollPosition();
                curOffset.setLocation(xScrollOffset, yScrollOffset);
            }
        }
        return curOffset;
    }

    /**
     * Integer.MIN_VALUE on an axis means "leave this axis unchanged". If both axes hold it,
     * nothing happens. Any other negative value is clamped to 0.
     */
    public void setScrollOffset(ControlPosition newOffset) {
        if (newOffset == null) {
            return;
        }
        boolean xScrollOffsetIsValid = newOffset.getX() > Integer.MIN_VALUE;
        boolean yScrollOffsetIsValid = newOffset.getY() > Integer.MIN_VALUE;
        if (!xScrollOffsetIsValid && !yScrollOffsetIsValid) {
            return;
        }
        int x = Math.max(0, newOffset.getX());
        int y = Math.max(0, newOffset.getY());
        if (xScrollOffsetIsValid) {
            this.scrollOffset.setX(x);
        }
        if (yScrollOffsetIsValid) {
            this.scrollOffset.setY(y);
        }
        if (SwingOutputHandler.isSwingActive()) {
            AbstractGuiControl scrollPaneParent = this.parent;
            if ((scrollPaneParent != null) &&
                    (scrollPaneParent instanceof ScrollPane)) {
                ScrollPane scrollPane = (ScrollPane)scrollPaneParent;
                if (xScrollOffsetIsValid && yScrollOffsetIsValid) {
                    // The scroll pane takes the vertical position first, so y comes before x here.
                    scrollPane.setScrollPosition(y, x);
                } else if (xScrollOffsetIsValid) {
                    scrollPane.setHorizontalScrollPosition(x);
                } else {
                    scrollPane.setVerticalScrollPosition(y);
                }
            }
        }
        BrowserCommandBuffer htmlWriter = getHtmlWriter();
        if (htmlWriter != null) {
            // der Viewport sieht anders aus, wenn feste Spalten vorhanden sind
            String contentDivIdForSroll;
            String contentDivIdForVerticalScrolled;
            if (hasFixedColumns()) {
                contentDivIdForSroll = uniqueId + "_horizontalScrollBarDiv";
                contentDivIdForVerticalScrolled = uniqueId + "_verticalScrollBarDiv";
            } else {
                contentDivIdForSroll = uniqueId + "_contentDiv";
                contentDivIdForVerticalScrolled = contentDivIdForSroll;
            }
            String xCode = "";
            if (xScrollOffsetIsValid) {
                xCode = "$('" + contentDivIdForSroll + "').scrollLeft = " + x + ";";
            }
            String yCode = "";
            if (yScrollOffsetIsValid) {
                yCode = "$('" + contentDivIdForVerticalScrolled + "').scrollTop = " + y + ";";
            }
            // The try/catch keeps a missing element in the browser from aborting the rest of the
            // queued script.
            htmlWriter.executeJavascript("try { " + xCode + yCode + " } catch (exception) {}");
        }
    }

    /**
     * A negative x is ignored. Integer.MIN_VALUE for y keeps the vertical position.
     */
    public void setScrollX(int x) {
        if (x < 0) {
            return;
        }
        setScrollOffset(new ControlPosition(x, Integer.MIN_VALUE));
    }

    private boolean isIndexInPage(int index) {
        if (J2eeOutput.isJ2eeActive() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            // Index -1 stands for the header row, which counts as on the page only when the table
            // has a fixed width.
            if (index == -1) {
                // die -1 steht bei uns für "headerRow"
                return hasFixedWidth();
            } else {
                return (index >= pageStartIndex) && (index <= getPageEndIndex(pageStartIndex));
            }
        } else {
            return true;
        }
    }

    private String buildPageSplitText() {
        String startText = " " + translate2("!!{0} - {1} von {2}") + " ";
        String startTextWithSeite;
        String start;
        String end;
        String count;
        // An empty table shows 0 - 0 of 0 rather than 1 - 0. Otherwise the numbers are 1-based:
        // start 100 on 250 rows gives {0}=101, {1}=200, {2}=250.
        if (rows.size() == 0) {
            start = "0";
            end = "0";
            count = "0";
        } else {
            start = pageStartIndex + 1 + "";
            end = (getPageEndIndex(pageStartIndex) + 1) + "";
            count = rows.size() + "";
        }
        startTextWithSeite = startText.replace("{0}", start);
        return startTextWithSeite.replace("{1}", end).replace("{2}", count);
    }

    /**
     * In BUTTONS mode this needs an HTML writer, because the writer is not checked for null.
     */
    private void updatePageSplitText() {
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            htmlWriter.setDomText(uniqueId + "_pageSplitText",
                    buildPageSplitText());
        }
    }

    private void addButtonClickScript(Input button, String buttonConst) {
        String nextUrl = StringUtil.propertiesToString(new Properties(), "=", "@DWSUB@");
        button.addPropertyRaw(
                "onclick",
                "dwAjaxButtonOnClick(event, '" + uniqueId + "', '" + buttonConst + "', '" + nextUrl + "', " + true + ");");
        // Stops the browser's default button action so that only the ajax call runs.
        button.addScriptAttribute("onclick", "dwFrameworkPreventDefaultBehaviour(event);");
    }

    /**
     * Keeps the page grid that pageStartIndex already sits on and picks the page of that grid
     * holding scrollIndex. With pageSize 100 and pageStartIndex 30, the remainder is 30, so
     * scrollIndex 250 gives start 230 and scrollIndex 220 gives start 130. When pageSize is 0, the
     * start becomes 0 and the end becomes -1.
     */
    private void adjustPageStart(int scrollIndex) {
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            // die aktuelle Seite berechenen
            if (pageSize == 0) {
                pageStartIndex = 0;
            } else {
                int remainder = pageStartIndex % pageSize;
                int lastPage = scrollIndex / pageSize;
                if ((scrollIndex % pageSize) < remainder) {
                    pageStartIndex = (lastPage - 1) * pageSize + remainder;
                } else {
                    pageStartIndex = lastPage * pageSize + remainder;
                }
            }
            // A scrollIndex below the remainder, or -1 on an empty table, gives a negative start;
            // for example, -1 gives (0 - 1) * 100 = -100. The start is therefore clamped to 0.
            if (pageStartIndex < 0) {
                pageStartIndex = 0;
            }
            pageEndIndex = getPageEndIndex(pageStartIndex);
        }
    }

    private List<Element2> createContentRows(PageScripts initScript, boolean forFixedTable) {
        if ((J2eeOutput.isJ2eeActive()) &&
                (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            List<TableRow> rowsToMeasure = getVisibleRows();
            List<Element2> ret = new ArrayList<Element2>();
            GuiWindow windowControl = getOwnerWindow();
            int fixedColumnCount = getFixedColumnCount();
            // The fixed column count is capped at the column count. When every column is fixed,
            // the non-fixed range is empty, so an empty list is returned.
            fixedColumnCount = Math.min(fixedColumnCount, getColumnCount());
            int startCellIndex;
            int endCellIndex;
            if (forFixedTable && (fixedColumnCount > 0)) {
                // wir bauen eine Zeile für die Div mit festen Spalten
                startCellIndex = 0;
                endCellIndex = fixedColumnCount - 1;
            } else {
                // wir bauen eine Zeile für die Div ohne feste Spalten
                startCellIndex = fixedColumnCount;
                endCellIndex = getColumnCount() - 1;
            }
            if (startCellIndex < getColumnCount()) {
                for (TableRow curRow : rowsToMeasure) {
                    ret.add(curRow.createRowsHtml(this, initScript, false, windowControl, false, startCellIndex, endCellIndex));
                }
            }
            return ret;
        } else {
            // Returns null, not an empty list, outside J2EE BUTTONS mode.
            return null;
        }
    }

    public boolean isRowVisible(TableRow row) {
        if (treeTableMode) {
            GuiTreeTableNode node = findTreeNode(row);
            return node.isVisible();
        } else if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            int rowIndex = rows.indexOf(row);
            return isIndexInPage(rowIndex);
        } else {
            return true;
        }
    }

    /**
     * Rechnet einen absoluten Zeilenindex in den Index relativ zur aktuellen Seite um.
     *
     * @param rowIndex Absoluter Zeilenindex
     * @return Im Seitenmodus mit Buttons der relative Zeilenindex für die aktuelle Seite ({@link Integer#MIN_VALUE},
     * wenn die Zeile hinter der aktuellen Seite liegt). Sonst wird der eingehende {@code rowIndex} wieder ausgegeben.
     */
    int toPageRelativeIndex(final int rowIndex) {
        // Rows before the page give a negative result. For example, with start 200 and pageSize
        // 100, row 150 gives -50, row 250 gives 50 and row 300 gives Integer.MIN_VALUE.
        if ((!isPaged()) && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) && (rowIndex >= 0)) {
            int ret = rowIndex - pageStartIndex;
            if (ret >= pageSize) {
                return Integer.MIN_VALUE;
            } else {
                return ret;
            }
        } else {
            return rowIndex;
        }
    }

    @Override
    public int getColumnHeight() {
        // In BUTTONS mode, this reports the page start index, which is passed to the
        // displayed-rows event.
        if (J2eeOutput.isJ2eeActive() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            return pageStartIndex;
        } else {
            return 0;
        }
    }

    @Override
    public int getRowHeight() {
        if (J2eeOutput.isJ2eeActive() && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS)) {
            // -1 is the initial "not yet computed" value. On an empty table, it stays -1 after
            // recomputing.
            if (pageEndIndex == -1) {
                pageEndIndex = getPageEndIndex(pageStartIndex);
            }
            return pageEndIndex;
        } else {
            return getTopRow() - 1;
        }
    }

    @Override
    protected void onChildRemovedHtml(AbstractGuiControl curChild, BrowserCommandBuffer htmlWriter) {
        if (curChild.isType("scrollpane")) {
            htmlWriter.removeStyle(curChild.getUniqueId(), "overflow");
        }
    }

    private Div createHeaderDiv(PageScripts initScript, GuiWindow windowControl, boolean fixedColumns) {
        String divNamePostfix = fixedColumns ? "fixedHeader" : "header";
        Div divHeader = new Div();
        divHeader.setAttribute("id", uniqueId + "_" + divNamePostfix + "Div");
        // Header div and table are one pixel taller than the header row.
        divHeader.setStyle("height", (headerRow.getHeight() + 1) + "px");
        divHeader.setStyle("overflow", "hidden");
        divHeader.setThemeColorStyle("background-color", DesignColor.tableHeaderEmptyBackground);
        divHeader.setStyle("margin-left", "0px");
        HtmlTable table = new HtmlTable();
        if (isFullWidth()) {
            table.setStyle("min-width", "100%");
        }
        table.setAttribute("id", uniqueId + "_" + divNamePostfix + "Table");
        table.setAttribute("class", "guitable_headertable");
        table.setStyle("height", (headerRow.getHeight() + 1) + "px");
        divHeader.addChild(table);

        headerRow.createHeaderHtml(this, initScript, fixedColumns ? table : null, fixedColumns ? null : table, true, windowControl);
        // jetzt bauen wir noch die Inputs für die Spaltenbreiten ein
        if (hasFixedWidth() && sortable) {
            int fixedColumnCount = getFixedColumnCount();
            fixedColumnCount = Math.min(fixedColumnCount, getColumnCount());
            int startCellIndex;
            int endCellIndex;
            if (fixedColumns && (fixedColumnCount > 0)) {
                startCellIndex = 0;
                endCellIndex = fixedColumnCount - 1;
            } else {
                startCellIndex = fixedColumnCount;
                endCellIndex = getColumnCount() - 1;
            }
            if (startCellIndex < getColumnCount()) {
                for (int curColIndex = startCellIndex; curColIndex <= endCellIndex; curColIndex++) {
                    String curInputId = uniqueId + "_columnWidth_" + curColIndex;
                    Input input = new Input(curInputId, columnWidths.get(curColIndex) + "", "hidden");
                    input.setAttribute("id", curInputId);
                    divHeader.addChild(input);
                }
            }
        }
        return divHeader;
    }

    /**
     * Hilfsfunktion zur Bestimmung der Grösse der Tabelle wenn sie angezeigt wird
     */
    @Override
    protected void measureHtml() {
        int xHeader = 0;
        int yHeader = 0;
        int xPageSplit = 0;
        int yPageSplit = 0;
        GuiSize contentSize = getContentSize();
        if (hasFixedWidth()) {
            xHeader = headerRow.getWidth();
            yHeader = headerRow.getHeight();
        }
        if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
            // Width is the largest of header, content and page bar. Height adds 3 px, or 4 px with
            // a fixed width, plus one pixel per rendered row. For example, header 20, content 200,
            // bar 24 and a fixed width give 248, and 100 rows make it 348.
            xPageSplit = 4 * 25 + HTMLUtils.getTextDimension(getFont(), buildPageSplitText()).getWidth();
            yPageSplit = 24;
        }
        int xNeeded = Math.max(Math.max(xHeader, contentSize.getWidth()), xPageSplit);
        int yNeeded = yHeader + contentSize.getHeight() + yPageSplit + (2 + (hasFixedWidth() ? 2 : 1));
        int rowsCount = pageSplitMode == HtmlTablePageSplitMode.BUTTONS ? pageEndIndex - pageStartIndex + 1 : rows.size();
        measuredSize.setSize(xNeeded, yNeeded + rowsCount);
    }

    public GuiSize getContentSize() {
        int width = 0;
        int height = 0;
        // Height counts only the rows currently shown. Width counts every column.
        for (TableRow curRow : getVisibleRows()) {
            height += curRow.getHeight();
        }
        for (int curColIndex = 0; curColIndex < getColumnCount(); curColIndex++) {
            width += getColumnWidth(curColIndex);
        }
        return new GuiSize(width, height);
    }

    @Override
    public void addStaticScripts(String eventName, List<String> parameter) {
        // Parameter 1 is the source control id and parameter 3 holds key=value pairs joined by
        // @DWSUB@. Malformed numbers throw NumberFormatException.
        String eventSourceId = parameter.get(1);
        if (eventName.equals("tableColumnResizedEvent")) {
            // dynamische Anpassung der Breite von Tabellenspalten
            String eventData = parameter.get(3);
            int changedColumnIndex = -1;
            int newDimension = -1;
            for (String curParam : StringUtil.splitString(eventData, "@DWSUB@")) {
                String[] paramValue = StringUtil.splitString(curParam, "=");
                String key = paramValue[0];
                if (key.equals("index")) {
                    changedColumnIndex = Integer.parseInt(paramValue[1]);
                } else if (key.equals("newWidth")) {
                    newDimension = Integer.parseInt(paramValue[1]);
                }
            }
            // If no index key arrives, the width is stored under -1.
            columnWidths.put(changedColumnIndex, newDimension);
            if (headerRow != null) {
                headerRow.setColumnWidth(changedColumnIndex, newDimension);
            }
            // The fixed table's width is recomputed only when the resized column is one of the
            // fixed ones.
            if (changedColumnIndex < getFixedColumnCount()) {
                updateFixedTableWidth();
            }
            updateEmptyContentWidth();
        } else if (eventName.equals("tableColumnSortedEvent")) {
            String eventData = parameter.get(3);
            String[] splitData = StringUtil.splitString(eventData, "@DWSUB@");
            ControlPosition controlPosition = null;
            for (String curSplit : splitData) {
                String[] valuePair = StringUtil.splitString(curSplit, "=");
                String key = valuePair[0];
                if (key.equals("__POINT_controlPosition")) {
                    String posSeparator = ":";
                    String[] point = StringUtil.splitString(valuePair[1], posSeparator);
                    // Coordinates arrive as decimals and are truncated: "12.7:3.2" becomes 12,3.
                    // Parameter 4 is the row index, and cell editing starts only when that row is
                    // not already open.
                    int x = (int)Double.parseDouble(point[0]);
                    int y = (int)Double.parseDouble(point[1]);
                    controlPosition = new ControlPosition(x, y);
                    break;
                }
            }
            int rowIndex = Integer.parseInt(parameter.get(4));
            if (!isRowOpened(rowIndex)) {
                beginCellEdit(rowIndex, controlPosition);
            }
        } else if (eventName.equals("tableScrolledEvent")) {
            // Merken, wie stark die Tabelle im Browser gescrollt wurde
            String eventData = parameter.get(3);
            int x = scrollOffset.getX();
            int y = scrollOffset.getY();
            for (String curParam : StringUtil.splitString(eventData, "@DWSUB@")) {
                String[] paramValue = StringUtil.splitString(curParam, "=");
                String key = paramValue[0];
                if (key.equals("__INT_xScrollOffset")) {
                    // A missing or unparsable value keeps the previously stored offset.
                    x = StringUtil.parseIntOrDefault(paramValue[1], x);
                } else if (key.equals("__INT_yScrollOffset")) {
                    y = StringUtil.parseIntOrDefault(paramValue[1], y);
                }
            }
            scrollOffset.setLocation(x, y);
        } else if (eventName.equals("tableSelectionEvent")) {
            String eventData = parameter.get(3);
            String eventData2 = parameter.get(4);
            String eventData3 = parameter.get(5);
            String[] rowIndexPair = StringUtil.splitString(eventData, "=");
            int rowIndex = Integer.parseInt(rowIndexPair[1]);
            boolean newValue = Boolean.valueOf(eventData2);
            boolean multiple = Boolean.valueOf(eventData3);
            // Events are switched off so that applying the browser's selection does not fire
            // selection events back.
            deactivateEvents();
            applySelection(rowIndex, newValue, multiple);
            activateEvents();
        } else if (eventName.equals("mouseClickedEvent")) {
            String eventData = parameter.get(3);
            boolean strgKeyPressed = false;
            boolean shiftKeyPressed = false;
            for (String curParam : StringUtil.splitString(eventData, "@DWSUB@")) {
                String[] paramValue = StringUtil.splitString(curParam, "=");
                String key = paramValue[0];
                if (key.equals("strgKeyPressed")) {
                    strgKeyPressed = Boolean.valueOf(paramValue[1]);
                } else if (key.equals("shiftKeyPressed")) {
                    shiftKeyPressed = Boolean.valueOf(paramValue[1]);
                }
            }
            TableRow tableRow = findRowOfControl(eventSourceId);
            int rowIndex = getRowIndex(tableRow);
            // The ctrl and shift flags are passed as the second and third arguments of
            // applySelection.
            applySelection(rowIndex, strgKeyPressed, shiftKeyPressed);
        }
        AbstractGuiControl curChild = findById(eventSourceId, true);
        // The event is forwarded to the child it came from. Skipping the table itself avoids
        // handling it twice.
        if ((curChild != null) && (curChild != this)) {
            curChild.addStaticScripts(eventName, parameter);
        }
    }

    @Override
    public Hashtable getEventMapping(String eventType, String paramName, String paramValue) {
        return null;
    }

    @Override
    public void refreshControl() {
    }

    /**
     * Akzeptiert ein Kind nur, wenn der Inhalt der Tabelle gerendert wurde und das Kind (bzw. einer seiner Vorfahren)
     * zur Kopfzeile oder zu einer momentan dargestellten {@link TableRow} gehört.
     *
     * @param child Kindobjekt
     * @return {@code true}, wenn das Kind akzeptiert wird
     */
    @Override
    protected boolean acceptsChild(AbstractGuiControl child) {
        TableRow tableRow = null;
        // Walks up the ancestors until one belongs to a table row. The header row is accepted
        // whenever content is rendered, and other rows only while they are shown.
        while ((tableRow == null) && (child != null)) {
            tableRow = child.getTableInfo();
            child = child.getParent();
        }
        if (tableRow == null) {
            return false;
        }
        return contentRendered && ((tableRow instanceof SortedTableModel) || isRowVisible(tableRow));
    }

    /**
     * Direkte Auswahl der Tabellenzeile(n), die in <i>rows</i> enthalten sind.
     *
     * @param rows Zeilen, die ausgewählt werden sollen
     */
    public void selectRows(int[] rows) {
        // The popup is closed first. While an inline editor is open, the selection stays
        // unchanged.
        closePopup(true);
        if (inlineEditorInputControl != null) {
            return;
        }
        // The selection is cleared in tree mode too. There only the first index is used and it
        // selects a node.
        selectedRows.clear();
        if (treeTableMode) {
            if (rows.length > 0) {
                selectedNode = getNodeAt(rows[0]);
            }
        } else {
            for (int curIndex : rows) {
                // Out-of-range indices are skipped. A duplicate index adds the same row twice.
                if ((curIndex >= 0) && (curIndex < this.rows.size())) {
                    selectedRows.add(this.rows.get(curIndex));
                }
            }
        }
    }

}
