/*
 * Tables (controls/table/Table, TableRow): column resize by dragging the header's handles, the
 * header and fixed columns following the scrolled content, and the scroll helpers of the
 * responsive table (RTable, responsive/base/RootScrollPane).
 *
 * Table markup, id = the table's uniqueId:
 *   <id>_headerDiv > <id>_headerTable        header (overflow hidden, follows the content's scrollLeft)
 *   <id>_contentDiv > <id>_contentTable      the rows (scrolls)
 * with fixed columns also
 *   <id>_enclosingFixedTable > <id>_fixedHeaderDiv > <id>_fixedHeaderTable, <id>_fixedContentDiv > <id>_fixedContentTable
 *   <id>_enclosingScrollableTable            cell holding header, content and <id>_verticalScrollBarDiv
 *   <id>_horizontalScrollBarDiv > <id>_emptyContentTableDiv   the horizontal scroll bar and its range
 * A header cell is td > div > [div.guitable_resizeheaderleft] div(width) [div.guitable_resizeheaderright];
 * a content cell is td > div(width).
 * A finished column resize is sent as tableColumnResizedEvent with params index=<column>@DWSUB@newWidth=<px>
 * (Table.addStaticScripts, J2eeEventUtils.fireEvent_tableColumnResized).
 * Sort (dwAjaxTableSort), row selection (dwAjaxTableRowSelection) and scroll (dwAjaxTableScrolled)
 * are sent by ajax.js.
 */

// timers of functions run delayed once (RTable: 'fixedColumn'), by name
window.DWUTILS_FUNCTION_TIMEOUT_REGISTRY = window.DWUTILS_FUNCTION_TIMEOUT_REGISTRY || {};

// the column resize in progress, or null
var dwTableColumnResizeState = null;

// the document listeners of the column resize are installed once
var dwTableColumnResizeListenersInstalled = false;

// time (ms) a column resize ended; the click that follows the mouse release is not a sort click
var dwTableColumnResizeEndTime = 0;

// a column is never made narrower than this (px)
var DWTABLE_MIN_COLUMN_WIDTH = 10;

// watches the elements with an onresizeClientSide script (created on first use)
var dwTableClientSideResizeObserver = null;

/**
 * Init code of every page with a table: installs the document listeners that follow the mouse
 * while a column is resized.
 */
function dwTableColumnResizeInitDragAndDrop() {
    // the scripts that set onresizeClientSide run after this one
    setTimeout(dwTableObserveClientSideResizes, 0);
    if (dwTableColumnResizeListenersInstalled) {
        return;
    }
    dwTableColumnResizeListenersInstalled = true;
    document.addEventListener("mousemove", dwTableColumnResizeDragMoveEvent, true);
    document.addEventListener("mouseup", dwTableColumnResizeDragEndEvent, true);
    document.addEventListener("click", dwTableColumnResizeClickEvent, true);
}

/**
 * onmousedown of a header cell's resize handle (TableRow.createCellHtml).
 * @param cellIndex index of the resized column's cell within its header table (fixed or scrollable part)
 * @param column    index of the resized column in the table model (sent to the server)
 */
function dwTableColumnResizeDragStartEvent(event, eventHandlerId, tableId, cellIndex, column, lastColumnResize) {
    event = event || window.event;
    if ((event.button !== undefined) && (event.button !== 0)) {
        return;
    }
    dwTableColumnResizeInitDragAndDrop();
    var headerTable = dwTableFindAncestor(event.target || event.srcElement, "TABLE");
    if (!headerTable || !headerTable.rows || (headerTable.rows.length == 0)) {
        return;
    }
    var headerCell = headerTable.rows[0].cells[cellIndex];
    var widthDiv = dwTableHeaderWidthDiv(headerCell);
    if (!widthDiv) {
        return;
    }
    var contentTableId = (headerTable.id == tableId + "_fixedHeaderTable") ? tableId + "_fixedContentTable" : tableId + "_contentTable";
    var startWidth = parseInt(widthDiv.style.width, 10);
    if (isNaN(startWidth)) {
        startWidth = widthDiv.offsetWidth;
    }
    dwTableColumnResizeState = {
        eventHandlerId: eventHandlerId,
        tableId: tableId,
        cellIndex: cellIndex,
        column: column,
        widthDiv: widthDiv,
        contentTableId: contentTableId,
        startMouse: event.clientX,
        startWidth: startWidth,
        width: startWidth
    };
    document.body.style.cursor = "col-resize";
    if (event.preventDefault) {
        event.preventDefault();
    }
    if (event.stopPropagation) {
        event.stopPropagation();
    }
}

function dwTableColumnResizeDragMoveEvent(event) {
    var state = dwTableColumnResizeState;
    if (!state) {
        return;
    }
    state.width = Math.max(DWTABLE_MIN_COLUMN_WIDTH, Math.round(state.startWidth + event.clientX - state.startMouse));
    state.widthDiv.style.width = state.width + "px";
    event.preventDefault();
}

function dwTableColumnResizeDragEndEvent(event) {
    var state = dwTableColumnResizeState;
    if (!state) {
        return;
    }
    dwTableColumnResizeState = null;
    dwTableColumnResizeEndTime = new Date().getTime();
    document.body.style.cursor = "";
    event.preventDefault();
    event.stopPropagation();
    if (state.width == state.startWidth) {
        return;
    }
    // the content column follows the header
    var contentTable = document.getElementById(state.contentTableId);
    if (contentTable) {
        for (var i = 0; i < contentTable.rows.length; i++) {
            var cell = contentTable.rows[i].cells[state.cellIndex];
            var div = cell ? dwTableFirstElementChild(cell) : null;
            if (div && (div.tagName == "DIV")) {
                div.style.width = state.width + "px";
            }
        }
    }
    var widthInput = document.getElementById(state.tableId + "_columnWidth_" + state.column);
    if (widthInput) {
        widthInput.value = "" + state.width;
    }
    dwHelperTableContentResized(state.tableId, false, document.getElementById(state.tableId + "_fixedContentTable") != null);
    dwAjaxSendEvent(state.eventHandlerId, state.tableId, "tableColumnResizedEvent",
                    "index=" + state.column + "@DWSUB@newWidth=" + state.width, null, true);
}

// swallows the click that ends a column resize, so it does not sort the column
function dwTableColumnResizeClickEvent(event) {
    if (new Date().getTime() - dwTableColumnResizeEndTime < 300) {
        dwTableColumnResizeEndTime = 0;
        event.preventDefault();
        event.stopPropagation();
    }
}

// the div of a header cell that carries the column width (not one of the resize handles)
function dwTableHeaderWidthDiv(headerCell) {
    if (!headerCell) {
        return null;
    }
    var outer = dwTableFirstElementChild(headerCell);
    if (!outer) {
        return null;
    }
    for (var node = outer.firstChild; node; node = node.nextSibling) {
        if ((node.nodeType == 1) && (node.tagName == "DIV")
            && (node.className.indexOf("guitable_resizeheader") < 0)) {
            return node;
        }
    }
    return outer;
}

/**
 * After the table or its parent changed size (init code, the parent's onresizeClientSide, Table):
 * keeps the header as wide as the visible content and, with fixed columns, sizes the fixed part
 * and the separate scroll bars to the content.
 */
function dwHelperTableContentResized(tableId, contentResizable, hasFixedColumns) {
    var content = document.getElementById(tableId + "_contentDiv");
    if (!content) {
        return;
    }
    var headerTable = document.getElementById(tableId + "_headerTable");
    var contentTable = document.getElementById(tableId + "_contentTable");
    if (contentResizable && headerTable) {
        // without the content's vertical scroll bar, so the last columns line up
        headerTable.style.minWidth = content.clientWidth + "px";
    }
    if (hasFixedColumns) {
        var scrollableCell = document.getElementById(tableId + "_enclosingScrollableTable");
        var fixedCell = document.getElementById(tableId + "_enclosingFixedTable");
        var fixedContent = document.getElementById(tableId + "_fixedContentDiv");
        var verticalBar = document.getElementById(tableId + "_verticalScrollBarDiv");
        var verticalRange = document.getElementById(tableId + "_verticalScrollBarContentDiv");
        var horizontalRange = document.getElementById(tableId + "_emptyContentTableDiv");
        var headerDiv = document.getElementById(tableId + "_headerDiv");
        var fixedHeaderDiv = document.getElementById(tableId + "_fixedHeaderDiv");
        var contentHeight = contentTable ? contentTable.offsetHeight : content.scrollHeight;
        if (scrollableCell) {
            var height = Math.max(0, scrollableCell.clientHeight - (headerDiv ? headerDiv.offsetHeight : 0));
            content.style.height = height + "px";
            if (fixedContent) {
                fixedContent.style.height = Math.max(0, (fixedCell ? fixedCell.clientHeight : height)
                                                        - (fixedHeaderDiv ? fixedHeaderDiv.offsetHeight : 0)) + "px";
            }
            if (verticalBar) {
                var barWidth = (contentHeight > height) ? verticalBar.offsetWidth : 0;
                verticalBar.style.display = (barWidth > 0) ? "block" : "none";
                verticalBar.style.top = (headerDiv ? headerDiv.offsetHeight : 0) + "px";
                verticalBar.style.height = height + "px";
                content.style.width = Math.max(0, scrollableCell.clientWidth - barWidth) + "px";
            }
        }
        if (verticalRange) {
            verticalRange.style.height = contentHeight + "px";
        }
        if (horizontalRange && contentTable) {
            // the bar spans both parts: its range is the fixed part plus the whole content
            horizontalRange.style.width = ((fixedCell ? fixedCell.offsetWidth : 0) + contentTable.offsetWidth) + "px";
        }
        dwHelperTableContentScrolled(tableId, true, false);
    }
}

/**
 * onscroll of the content (and of the fixed columns' content): the header follows horizontally,
 * the fixed columns and the separate scroll bars follow.
 * @param fromFixedContent true when the fixed columns' content was scrolled
 */
function dwHelperTableContentScrolled(tableId, hasFixedColumns, fromFixedContent) {
    var content = document.getElementById(tableId + "_contentDiv");
    if (!content) {
        return;
    }
    var fixedContent = document.getElementById(tableId + "_fixedContentDiv");
    if (fromFixedContent && fixedContent && (content.scrollTop != fixedContent.scrollTop)) {
        content.scrollTop = fixedContent.scrollTop;
    }
    var header = document.getElementById(tableId + "_headerDiv");
    if (header && (header.scrollLeft != content.scrollLeft)) {
        header.scrollLeft = content.scrollLeft;
    }
    if (hasFixedColumns) {
        if (fixedContent && (fixedContent.scrollTop != content.scrollTop)) {
            fixedContent.scrollTop = content.scrollTop;
        }
        var verticalBar = document.getElementById(tableId + "_verticalScrollBarDiv");
        if (verticalBar && (verticalBar.scrollTop != content.scrollTop)) {
            verticalBar.scrollTop = content.scrollTop;
        }
        var horizontalBar = document.getElementById(tableId + "_horizontalScrollBarDiv");
        if (horizontalBar && (horizontalBar.scrollLeft != content.scrollLeft)) {
            horizontalBar.scrollLeft = content.scrollLeft;
        }
    }
}

/**
 * onscroll of the separate horizontal scroll bar of a table with fixed columns.
 */
function dwHelperTableScrollHorizontalWithFixedColumns(tableId) {
    var bar = document.getElementById(tableId + "_horizontalScrollBarDiv");
    var content = document.getElementById(tableId + "_contentDiv");
    if (!bar || !content) {
        return;
    }
    if (content.scrollLeft != bar.scrollLeft) {
        content.scrollLeft = bar.scrollLeft;
    }
    var header = document.getElementById(tableId + "_headerDiv");
    if (header && (header.scrollLeft != bar.scrollLeft)) {
        header.scrollLeft = bar.scrollLeft;
    }
}

/**
 * onscroll of the separate vertical scroll bar of a table with fixed columns.
 */
function dwHelperTableScrollVerticalWithFixedColumns(tableId) {
    var bar = document.getElementById(tableId + "_verticalScrollBarDiv");
    var content = document.getElementById(tableId + "_contentDiv");
    if (!bar || !content) {
        return;
    }
    if (content.scrollTop != bar.scrollTop) {
        content.scrollTop = bar.scrollTop;
    }
    var fixedContent = document.getElementById(tableId + "_fixedContentDiv");
    if (fixedContent && (fixedContent.scrollTop != bar.scrollTop)) {
        fixedContent.scrollTop = bar.scrollTop;
    }
}

/*
 * ----- responsive table (RootScrollPane of a NotifyingScrollPanel) -----
 * The scrolled div (id = the root scroll pane) carries the attributes headerId (the header
 * control, shown in a scroll pane of its own without scroll bars), firstColPanels and
 * lastColPanels (comma separated ids of the cells of the first / last column, which stay in view).
 */

/**
 * onscroll of the root scroll pane: the header follows horizontally.
 */
function dwHelperUpdateNotifyingScrollPanelHeaderScrollPosition(scrollId) {
    var scrollDiv = document.getElementById(scrollId);
    if (!scrollDiv) {
        return;
    }
    var headerId = scrollDiv.getAttribute("headerId");
    var header = headerId ? document.getElementById(headerId) : null;
    if (!header) {
        return;
    }
    var pane = header.parentNode;
    while (pane && (pane.nodeType == 1) && ((" " + pane.className + " ").indexOf(" guiscrollpane ") < 0)) {
        pane = pane.parentNode;
    }
    if (pane && (pane.nodeType == 1)) {
        pane.scrollLeft = scrollDiv.scrollLeft;
    } else {
        header.style.marginLeft = (-scrollDiv.scrollLeft) + "px";
    }
}

/**
 * onscroll / onresizeClientSide of the root scroll pane: the first column stays at the left edge,
 * the last column at the right edge of the visible area.
 */
function dwHelperUpdateNotifyingScrollPanelColumnScrollPosition(scrollId) {
    var scrollDiv = document.getElementById(scrollId);
    if (!scrollDiv) {
        return;
    }
    if (!scrollDiv.dwTableResizeObserved) {
        dwTableObserveClientSideResizes();
    }
    var left = scrollDiv.scrollLeft;
    var toEnd = Math.max(0, scrollDiv.scrollWidth - scrollDiv.clientWidth - left);
    dwTableShiftPanels(scrollDiv.getAttribute("firstColPanels"), left);
    dwTableShiftPanels(scrollDiv.getAttribute("lastColPanels"), -toEnd);
}

function dwTableShiftPanels(ids, shift) {
    if (!ids) {
        return;
    }
    var list = ids.split(",");
    for (var i = 0; i < list.length; i++) {
        var panel = list[i] ? document.getElementById(list[i]) : null;
        if (panel) {
            panel.style.transform = (shift != 0) ? "translateX(" + shift + "px)" : "";
            panel.style.zIndex = (shift != 0) ? "2" : "";
        }
    }
}

/*
 * ----- onresizeClientSide -----
 * Table and RootScrollPane put a script into the pseudo-attribute onresizeClientSide of an element
 * (the table's parent scroll pane, the root scroll pane); it runs whenever that element changes
 * size.
 */

// starts watching every element with an onresizeClientSide script not yet watched
function dwTableObserveClientSideResizes() {
    if (!window.ResizeObserver) {
        return;
    }
    if (dwTableClientSideResizeObserver == null) {
        dwTableClientSideResizeObserver = new ResizeObserver(function (entries) {
            for (var i = 0; i < entries.length; i++) {
                var script = entries[i].target.getAttribute("onresizeClientSide");
                if (script) {
                    new Function(script)();
                }
            }
        });
    }
    var nodes = document.querySelectorAll("[onresizeClientSide]");
    for (var i = 0; i < nodes.length; i++) {
        if (!nodes[i].dwTableResizeObserved) {
            nodes[i].dwTableResizeObserved = true;
            dwTableClientSideResizeObserver.observe(nodes[i]);
        }
    }
}

/*
 * ----- helpers -----
 */

function dwTableFindAncestor(node, tagName) {
    while (node && (node.nodeType == 1) && (node.tagName != tagName)) {
        node = node.parentNode;
    }
    return (node && (node.nodeType == 1)) ? node : null;
}

function dwTableFirstElementChild(node) {
    for (var child = node.firstChild; child; child = child.nextSibling) {
        if (child.nodeType == 1) {
            return child;
        }
    }
    return null;
}
