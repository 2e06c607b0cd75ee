package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.HtmlElement;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.HtmlTable;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.HtmlTableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.list.ArrayListEx;
import java.util.List;
import java.util.Properties;

/**
 * HTML table control with three layouts: tree mode renders every node, BUTTONS mode renders one
 * page with browse buttons, and the remaining split modes render every row. With fixed columns the
 * markup is split into a fixed table and a scrollable table, each with its own header.
 */
public class Table extends AbstractGuiControl implements TableControl {

    private TableHeader headerRow;

    private List<TableRow> rows;

    private HtmlTablePageSplitMode pageSplitMode = DEFAULT_PAGE_SPLIT_MODE;

    private int pageStartIndex = 0;

    private int pageEndIndex = -1;

    /**
     * Gibt an, ob die Tabelle im Baummodus dargestellt wird.
     */
    private boolean treeTableMode = false;

    private boolean contentRendered;

    /**
     * Zeile, zu der beim nächsten Rendern gescrollt wird.
     *
     * @see #cachedColumn
     */
    private int cachedRow = -1;

    /**
     * Spalte, zu der beim nächsten Rendern gescrollt wird.
     *
     * @see #cachedRow
     */
    private int cachedColumn = -1;

    private de.cyvelix.framework.modules.gui.controls.misc.ControlPosition scrollOffset =  new ControlPosition(0, 0);

    private TableSelectionMode selectionMode = DEFAULT_SELECTION_MODE;

    /**
     * Enthält die Wurzelknoten im Baummodus.
     */
    private List<GuiTreeTableNode> rootNodes = new ArrayListEx<GuiTreeTableNode>();

    /**
     * Start- und Endposition.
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
    /**
     * Rendert die Tabelle als HTML in den übergebenen Container.
     *
     * @param container   The html-element to add the html content to
     * @param pageScripts The {@link de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts} needed by the control
     * @param window      The invoking {@link GuiWindow}
     */
    @Override
    public void renderHtmlContent(HtmlElement container, PageScripts pageScripts, boolean onlyContent, boolean changedContent,
                                  boolean renderTag, GuiWindow window) {
        // This stays false for the whole render and becomes true only at the end, so a check
        // during rendering sees the table as not yet rendered.
        contentRendered = false;
        refreshLayout();
        FrameworkUtils.setWindowContent(window, this);
        prepareScripts(pageScripts);

        boolean fixedWidth = hasFixedWidth();
        boolean hasFixedColumns = hasFixedColumns();
        TableCell fixedDivOuterCell = null;
        Div fixedPanelInner = null;
        HtmlTable fixedDivOuter = null;
        HtmlElement th2;
        HtmlElement fixedPanelOuter;
        if (hasFixedColumns) {
            th2 = new HtmlTable(0, 0);
            th2.setStyle("table-layout", "fixed");
            th2.setStyle("width", "100%");
            th2.setStyle("height", "100%");

            HtmlTableRow tr = new HtmlTableRow();
            th2.addChild(tr);

            fixedDivOuterCell = new TableCell();
            fixedDivOuterCell.setAttribute("id", uniqueId + "_enclosingFixedTable");
            tr.addChild(fixedDivOuterCell);
            fixedPanelInner = new Div();
            fixedPanelInner.setAttribute("id", uniqueId + "_fixedContentDiv");
            fixedPanelInner.setAttribute("class", "guitable_fixed_content_div");
            // The flags passed here differ from the main content div's handler, which passes
            // hasFixedColumns and false.
            addEventHandler(
                    fixedPanelInner,
                    "tableScrolledEvent",
                    "onscroll",
                    uniqueId,
                    getEventHandlerId(),
                    new Properties(),
                    "dwAjaxTableScrolled",
                    "onscroll",
                    "dwHelperTableContentScrolled('" + uniqueId + "', true, true);");

            fixedDivOuter = new HtmlTable();
            fixedDivOuter.setAttribute("id", uniqueId + "_fixedContentTable");
            fixedDivOuter.setAttribute("class", "guitable_content_table");
            fixedPanelInner.addChild(fixedDivOuter);

            fixedPanelOuter = new TableCell();
            fixedPanelOuter.setAttribute("id", uniqueId + "_enclosingScrollableTable");
            fixedPanelOuter.setStyle("width", "100%");
            tr.addChild(fixedPanelOuter);
        } else {
            fixedPanelOuter = new Div();
            th2 = fixedPanelOuter;
        }
        th2.setAttribute("class", "guitable");
        th2.setIntStyle("z-index", 1);
        // Setting tabindex 0 makes the table focusable from the keyboard.
        th2.setAttribute("tabindex", "0");

        // Hidden inputs named after uniqueId, one for the clicked column and one for the clicked
        // row.
        Input clickedColumn = new Input(uniqueId + "_clickedColumn", "", "hidden");
        clickedColumn.setAttribute("id", uniqueId + "_clickedColumn");
        Input clickedRow = new Input(uniqueId + "_clickedRow", "", "hidden");
        clickedRow.setAttribute("id", uniqueId + "_clickedRow");
        th2.addChild(clickedColumn);
        th2.addChild(clickedRow);

        Div div = new Div();
        div.setAttribute("id", uniqueId + "_contentDiv");
        if (hasFixedColumns) {
            div.setAttribute("class", "guitable_scrollable_content_div_with_fixed_columns");
        } else {
            div.setAttribute("class", "guitable_scrollable_content_div");
        }

        Div div2 = new Div();
        // This id is used by updateEmptyContentDisplay and updateEmptyContentWidth to change the
        // spacer later.
        div2.setAttribute("id", uniqueId + "_emptyContentTableDiv");
        div2.setStyle("height", "1px");

        if ((!fixedWidth) && (!hasFixedColumns)) {
            div.setStyle("top", "0px");
            div2.setStyle("width", "0px");
            div2.setStyle("display", "none");
        } else {
            // With a fixed width and no fixed columns the content starts below the header, at
            // header height plus 1 px.
            div.setStyle("top", ((hasFixedColumns ? 0 : this.headerRow.getHeight() + 1) + "px"));
            div2.setStyle("width", getTotalWidth() + "px");
            // The spacer is visible with fixed columns or with no rows, so there is still an area
            // with the full width to scroll across.
            div2.setStyle("display", ((hasFixedColumns) || (getRowCount() == 0)) ? "block" : "none");
        }
        div.setStyle("left", "0");
        div.setStyle("right", "0");
        if ((!treeTableMode) && (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) && (!hasFixedColumns)) {
            // This leaves room for the 24 px browse bar that createBrowseButtons places absolutely
            // at the bottom. With fixed columns the bar sits in its own row instead.
            div.setStyle("bottom", "24px");
        } else {
            div.setStyle("bottom", "0px");
        }
        HtmlTable th3 = new HtmlTable();
        if (this.selectionMode != TableSelectionMode.SELECTION_MODE_NONE) {
            if (hasFixedColumns) {
                // fixedDivOuter is only non-null with fixed columns. Blocking selectstart stops
                // browser text selection while rows are selectable.
                fixedDivOuter.addPropertyRaw("onselectstart", "return false;");
            }
            th3.addPropertyRaw("onselectstart", "return false;");
        }
        if (getContentResizable()) {
            th3.setStyle("min-width", "100%");
        }
        th3.setAttribute("id", uniqueId + "_contentTable");
        th3.setAttribute("class", "guitable_content_table");
        // The buffers stand in for the rows outside the page, so the scrollbar reflects the height
        // of the whole table. Only the top and bottom entries are used.
        if (pageSplitMode == HtmlTablePageSplitMode.SCROLLING) {
            // Startseite im Scrollmodus - Puffer oben und unten einfügen
            int[] sectionHeights = computeSectionHeights();

            // obere Puffer einfügen
            Div bufferDiv = new Div();
            bufferDiv.setAttribute("id", uniqueId + "_contentTable_topDiv");
            bufferDiv.setStyle("height", sectionHeights[0] + "px");
            div.addChild(bufferDiv);

            // visiblen Bereich einfügen
            div.addChild(th3);

            // unteren Puffer einfügen
            bufferDiv = new Div();
            bufferDiv.setAttribute("id", uniqueId + "_contentTable_bottomDiv");
            bufferDiv.setStyle("height", sectionHeights[2] + "px");
            div.addChild(bufferDiv);
        } else {
            div.addChild(th3);
        }

            // Mit fixierten Spalten bekommt die horizontale Scrollleiste eine leere Fläche mit der Gesamtbreite
            // der Tabelle, über die gescrollt werden kann.
            if (hasFixedColumns) {
                HtmlTableRow even = new HtmlTableRow();

                th2.addChild(even);
                TableCell h4 = new TableCell();

                h4.setStyle("background-color", DesignColor.generalBackground.getHexColor());
                h4.setAttribute("colspan", "2");
                even.addChild(h4);

                Div content = new Div();
                content.setAttribute("id", uniqueId + "_horizontalScrollBarDiv");
                content.setStyle("overflow-y", "hidden");
                content.setStyle("overflow-x", "auto");
                content.setStyle("height", "17px");
                // The spacer set to the total width gives the horizontal scrollbar its range.
                content.addChild(div2);
                content.addPropertyRaw("onscroll", "dwHelperTableScrollHorizontalWithFixedColumns('" + uniqueId + "')");
                h4.addChild(content);
            } else {
                div.addChild(div2);
            }

        // The lock on this table is held while the rows, nodes and page indexes are read.
        synchronized (this) {
            if (treeTableMode) {
                // im Baummodus wird jeder Eintrag gerendert
                for (GuiTreeTableNode node : rootNodes) {
                    node.renderNode(this.uniqueId, th3, pageScripts, window);
                }
            } else if (pageSplitMode == HtmlTablePageSplitMode.BUTTONS) {
                // -1 means the page end has not been computed yet.
                if (pageEndIndex == -1) {
                    pageEndIndex = getPageEndIndex(pageStartIndex);
                }
                // The page start is adjusted before the index is converted, because only this
                // page's rows are in the DOM. Reversing the two calls would convert against the
                // old page.
                if (cachedRow > -1) {
                    adjustPageStart(cachedRow);
                    cachedRow = toPageRelativeIndex(cachedRow);
                }
                // The fixed part is built first, into the fixed table, then the scrollable part
                // into th3.
                if (hasFixedColumns) {
                    List<HtmlElement> browseElements = createContentRows(pageScripts, true);
                    for (HtmlElement browseElement : browseElements) {
                        fixedDivOuter.addChild(browseElement);
                    }
                }
                List<HtmlElement> browseElements = createContentRows(pageScripts, false);
                for (HtmlElement browseElement : browseElements) {
                    th3.addChild(browseElement);
                }
                th2.addChild(createBrowseButtons());
                // The event is only fired when at least one row is displayed.
                int displayedRowCount = getColumnHeight();
                if (displayedRowCount > 0) {
                    fireEvent(EventFactory.createTableDisplayedRowsChangedEvent(this, getUniqueId(), displayedRowCount, getRowHeight()));
                }
            } else {
                // Each row appends itself to both tables. fixedDivOuter is null without fixed
                // columns.
                for (TableRow row : rows) {
                    row.appendRows(this, pageScripts, fixedDivOuter, th3, false, window);
                }
            }
        }

        Div th4 = null;
        if (hasFixedColumns) {
            Div th5 = new Div();
            th5.setAttribute("id", uniqueId + "_verticalScrollBarContentDiv");
            th5.setStyle("width", "1px");
            // This 1 px wide div has the full content height, so the separate vertical scrollbar
            // has the same range as the content.
            th5.setStyle("height", getContentSize().getHeight() + "px");
            th5.setStyle("display", "block");

            th4 = new Div();
            th4.setAttribute("id", uniqueId + "_verticalScrollBarDiv");
            th4.setStyle("position", "absolute");
            th4.setStyle("right", "0px");
            th4.setStyle("overflow-y", "auto");
            th4.setStyle("overflow-x", "hidden");
            th4.setStyle("width", "17px");
            th4.addChild(th5);

            addEventHandler(
                    th4,
                    "tableScrolledEvent",
                    "onscroll",
                    uniqueId,
                    getEventHandlerId(),
                    new Properties(),
                    "dwAjaxTableScrolled",
                    "onscroll",
                    "dwHelperTableScrollVerticalWithFixedColumns('" + uniqueId + "')");
        }
        addEventHandler(
                div,
                "tableScrolledEvent",
                "onscroll",
                uniqueId,
                getEventHandlerId(),
                new Properties(),
                "dwAjaxTableScrolled",
                "onscroll",
                "dwHelperTableContentScrolled('" + uniqueId + "', " + hasFixedColumns + ", false);");

        Div th6 = null;
        if (hasFixedColumns) {
            if (fixedWidth) {
                th6 = createHeaderDiv(pageScripts, window, true);
                // The fixed header is only built with a fixed width.
                fixedDivOuterCell.addChild(th6);
            }
            fixedDivOuterCell.addChild(fixedPanelInner);
            // The fixed cell is as wide as the fixed columns together.
            fixedDivOuterCell.setStyle("width", getFixedWidth() + "px");
        }
        Div th7 = null;
        if (fixedWidth) {
            Div th8 = createHeaderDiv(pageScripts, window, false);
            th7 = th8;
            fixedPanelOuter.addChild(th7);
        }
        fixedPanelOuter.addChild(div);
        if (hasFixedColumns) {
            // th4 is only created with fixed columns.
            fixedPanelOuter.addChild(th4); // nur mit fixierten Spalten
        }
        // A full tag render always rebuilds everything, so the partial-update flags are forced
        // off.
        if (renderTag) {
            onlyContent = false;
            changedContent = false;
            // If rows are selected and no scroll target is pending, the view scrolls to
            // getBottomRow at column 0. The row index is made page-relative because the rendered
            // table only holds the current page.
            if ((getSelectedRows().length > 0) && (cachedColumn == -1)) {
                cachedRow = getBottomRow();
                cachedRow = toPageRelativeIndex(cachedRow);
                cachedColumn = 0;
            }
            if (cachedColumn != -1) {
                // A pending column without a row falls back to row 0, but only with a fixed width.
                // Otherwise no scroll is scheduled.
                if ((cachedRow == -1) && (hasFixedWidth())) {
                    cachedRow = 0;
                }
                if (cachedRow > -1) {
                    // The scroll is delayed 500 ms and targets _contentTable, which only holds the
                    // non-fixed columns, so the column goes through toScrollableIndex. The cached
                    // values are cleared only here, so a pending target without a row survives
                    // until a later render.
                    pageScripts.addInitCode("setTimeout(function() { dwDomScrollToNode(\"" + uniqueId + "_contentDiv"
                            + "\", \"" + uniqueId + "_contentTable"  + "\", \"" + cachedRow + "\", " + toScrollableIndex(cachedColumn) + "); }, 500);");
                    cachedRow = -1;
                    cachedColumn = -1;
                }
            } else {
                // With no pending target a full render starts at the top left, so the stored
                // offset is reset to match.
                scrollOffset.set(0, 0);
            }
            // The container does not scroll itself. Scrolling happens in the inner divs.
            container.setStyle("overflow", "hidden");
            if (parent != null) {
                addDirectEventHandler(
                        div,
                        "scrollpaneScrolledEvent",
                        "onscroll",
                        parent.getUniqueId(),
                        getEventHandlerId(),
                        new Properties(),
                        "dwAjaxScrollpaneScrolled",
                        "onscroll",
                        "dwFrameworkPreventDefaultBehaviour(event);");
            }
        }

        renderHtmlAttributes(th2, th3, pageScripts, onlyContent, changedContent, true, renderTag, hasFixedSize(), window,
                "javax.swing.JTable");
        if (hasFixedColumns) {
            addEventHandlers(th2, fixedDivOuter, pageScripts);
        }
        if (AppSettings.qfTestEnabled) {
            String name = this.getComponentName();
            th2.setCompName(name);

            if (hasFixedColumns) {
                if (th6 != null) {
                    th6.setCompName(name + "_fixed_header_div");
                    // This assumes the header div's first child is its header table.
                    th6.getChild(0).setCompName(name + "_fixed_header_table");
                }
                fixedPanelInner.setCompName(name + "_fixed_content_div");
                fixedDivOuter.setCompName(name + "_fixed_content_table");
            }
            if (th7 != null) {
                th7.setCompName(name + "_header_div");
                th7.getChild(0).setCompName(name + "_header_table");
            }
            div.setCompName(name + "_content_div");
            th3.setCompName(name + "_content_table");
        }
        container.addChild(th2);
        // Being added only if absent, this init runs once per page even with several tables.
        pageScripts.addInitCodeIfAbsent("dwTableColumnResizeInitDragAndDrop();");

        if (hasFixedColumns) {
            pageScripts.addInitCodeIfAbsent("dwHelperTableContentResized('" + uniqueId + "', "
                    + getContentResizable() + ", " + hasFixedColumns + ");");
        }
        contentRendered = true;

        // The resize helper is stored as onresizeClientSide on the parent element. The variable
        // name includes uniqueId so that several tables do not clash.
        if ((renderTag) && (getParent() != null && (getContentResizable() || hasFixedColumns))) {
            String initMethod = "'dwHelperTableContentResized(\"" + uniqueId + "\", " + getContentResizable() + ", " +
                                hasFixedColumns + ");'";
            pageScripts.addInitCodeIfAbsent("{ var parentOf" + uniqueId + " = $(\'"
                                            + getParent().getUniqueId() + "\'); if (parentOf" + uniqueId
                                            + ") { dwDomSetDomAttribute(parentOf" + uniqueId
                                            + ", \'onresizeClientSide\', " + initMethod + "); } }");
        }
    }

    /**
     * Columns below the fixed count live in the fixed header table. Example: with 2 fixed columns,
     * column 1 maps to _fixedHeaderTable and column 2 to _headerTable.
     */
    protected String getHeaderTableId(int columnIndex) {
        if (columnIndex >= getFixedColumnCount()) {
            return uniqueId + "_headerTable";
        } else {
            return uniqueId + "_fixedHeaderTable";
        }
    }

    /**
     * The same split as getHeaderTableId, applied to the content tables.
     */
    protected String getContentTableId(int columnIndex) {
        if (columnIndex >= getFixedColumnCount()) {
            return uniqueId + "_contentTable";
        } else {
            return uniqueId + "_fixedContentTable";
        }
    }

    /**
     * This converts a column index to its position within its own table. Example: with 2 fixed
     * columns, column 5 gives 3 and column 1 stays 1.
     */
    protected int toScrollableIndex(int columnIndex) {
        int fixedCount = getFixedColumnCount();
        if (columnIndex >= fixedCount) {
            return columnIndex - fixedCount;
        }
        return columnIndex;
    }

    /**
     * Blendet den leeren Platz unter dem letzten Eintrag ein bzw. aus.
     */
    private void updateEmptyContentDisplay(boolean display) {
        boolean hasFixedColumns = hasFixedColumns();
        if ((display) || (hasFixedColumns)) {
            if (((getRowCount() == 0) && (isEditable())) || (hasFixedColumns)) {
                if (isHtmlMode()) {
                    updateEmptyContentWidth();
                    getHtmlWriter().setStyle(uniqueId + "_emptyContentTableDiv", "display", "block");
                }
            }
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().setStyle(uniqueId + "_emptyContentTableDiv", "display", "none");
            }
        }
    }

    /**
     * The width is set under the same condition that makes the spacer visible.
     */
    private void updateEmptyContentWidth() {
        boolean hasFixedColumns = hasFixedColumns();
        if (((getRowCount() == 0) && (isEditable())) || (hasFixedColumns)) {
            if (isHtmlMode()) {
                getHtmlWriter().setStyle(uniqueId + "_emptyContentTableDiv", "width", getTotalWidth() + "px");
            }
        }
    }

    // liefert ein int-Array mit den Höhen (in Pixel) für folgende Bereiche der Tabelle:
    // - ungenutzter Pfuffer oben
    // - genutzter visible Bereich der Tabelle
    // - ungenutzter Puffer unten
    //
    // verändert die Inhalte von pageStartIndex und pageEndIndex dabei nicht!!
    private int[] computeSectionHeights() {
        int[] result = new int[] { 0, 0, 0 };
        for (int i = 0; i < rows.size(); i++) {
            TableRow row = rows.get(i);
            if (i < pageStartIndex) {
                result[0] += row.getHeight();
            } else if (i > pageEndIndex) {
                result[2] += row.getHeight();
            } else {
                result[1] += row.getHeight();
            }
        }
        return result;
    }

    private HtmlElement createBrowseButtons() {
        boolean hasFixedColumns = hasFixedColumns();
        Div div = new Div();
        // Without fixed columns the bar is placed absolutely in the 24 px that the content div
        // leaves free at the bottom.
        div.setStyle("position", hasFixedColumns ? "relative" : "absolute");
        div.setStyle("bottom", "0");
        div.setStyle("width", "100%");
        div.setStyle("height", "24px");
        div.setStyle("background-color", DesignColor.generalBackground.getHexColor());

        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        // For IE7 the bar's left offset follows the parent's scrollLeft, so it stays in view when
        // the table is scrolled horizontally.
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.setStyle("left", "expression(this.parentElement.scrollLeft + 'px');");
        }

        Input button = new Input("firstButton", translate("!!tableBrowseButtonFirst"), "button");
        button.setAttribute("id", uniqueId + "_firstButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button.setCompName(this.getComponentName() + "_firstButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button));
        } else {
            div.addChild(button);
        }

        Input button2 = new Input("previousButton", translate("!!tableBrowseButtonPrevious"), "button");
        button2.setAttribute("id", uniqueId + "_previousButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button2.setCompName(this.getComponentName() + "_previousButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button2));
        } else {
            div.addChild(button2);
        }

        Span span = new Span();
        span.setAttribute("id", uniqueId + "_pageSplitText");
        span.addText(buildPageSplitText());
        div.addChild(span);

        Input button3 = new Input("nextButton", translate("!!tableBrowseButtonNext"), "button");
        button3.setAttribute("id", uniqueId + "_nextButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button3.setCompName(this.getComponentName() + "_nextButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button3));
        } else {
            div.addChild(button3);
        }

        Input button4 = new Input("lastButton", translate("!!tableBrowseButtonLast"), "button");
        button4.setAttribute("id", uniqueId + "_lastButton").setStyle("top", "2px").setStyle("min-width", "25px").
                setStyle("min-height", "24px");
        if (AppSettings.qfTestEnabled) {
            button4.setCompName(this.getComponentName() + "_lastButton");
        }
        if ((browserInfo != null) && (browserInfo.isIE7())) {
            div.addChild(new Span(true).addChild(button4));
        } else {
            div.addChild(button4);
        }

        // First and previous are disabled on the first page. Next and last are disabled when the
        // page ends at the last row.
        if (pageStartIndex == 0) {
            button.setAttribute("class", "guibutton_disabled");
            button2.setAttribute("class", "guibutton_disabled");
            button.setAttribute("disabled", "disabled");
            button2.setAttribute("disabled", "disabled");
        } else {
            button.setAttribute("class", "guibutton_enabled");
            button2.setAttribute("class", "guibutton_enabled");
        }

        if (pageEndIndex == (rows.size() - 1)) {
            button3.setAttribute("class", "guibutton_disabled");
            button4.setAttribute("class", "guibutton_disabled");
            button3.setAttribute("disabled", "disabled");
            button4.setAttribute("disabled", "disabled");
        } else {
            button3.setAttribute("class", "guibutton_enabled");
            button4.setAttribute("class", "guibutton_enabled");
        }

        addButtonClickScript(button, "firstButton");
        addButtonClickScript(button2, "previousButton");
        addButtonClickScript(button3, "nextButton");
        addButtonClickScript(button4, "lastButton");

        // Mit fixierten Spalten liegen die Buttons in einer eigenen Tabellenzeile über beide Spalten
        HtmlElement currentRow;
        // With fixed columns the bar needs a table row whose cell spans both column cells.
        if (hasFixedColumns) {
            currentRow = new HtmlTableRow();
            TableCell ieBugTD = new TableCell();
            ieBugTD.setAttribute("colspan", "2");
            ieBugTD.addChild(div);
            currentRow.addChild(ieBugTD);
        } else {
            currentRow = div;
        }
        currentRow.setAttribute("id", uniqueId + "_browseButtons");
        return currentRow;
    }

    /**
     * Only the next and last buttons are changed: true enables them and false disables them.
     */
    private void updateBrowseButtons(boolean finished) {
        BrowserCommandBuffer commandBuffer = getHtmlWriter();
        if (finished) {
            commandBuffer.setClass(uniqueId + "_nextButton", "guibutton_enabled");
            commandBuffer.setClass(uniqueId + "_lastButton", "guibutton_enabled");
            commandBuffer.removeDomAttribute(uniqueId + "_nextButton", "disabled");
            commandBuffer.removeDomAttribute(uniqueId + "_lastButton", "disabled");
        } else {
            commandBuffer.setClass(uniqueId + "_nextButton", "guibutton_disabled");
            commandBuffer.setClass(uniqueId + "_lastButton", "guibutton_disabled");
            commandBuffer.setDomAttribute(uniqueId + "_nextButton", "disabled", "disabled");
            commandBuffer.setDomAttribute(uniqueId + "_lastButton", "disabled", "disabled");
        }
    }

}
