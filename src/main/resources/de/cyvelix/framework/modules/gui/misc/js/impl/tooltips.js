/*
 * Tooltips. A control either carries its tooltip (HTML, width, height) in its onmouseover, or
 * '__FROM__SERVER__': then, after the delay, its pseudo attribute "ontooltip"
 * (dwAjaxDefaultTooltipShow -> tooltipWillShowEvent) asks the server, which answers with
 * dwTooltip_showTooltip / dwTooltip_hideTooltips. Table cells carry "ontooltip" themselves.
 */
var dwTooltipTimer = null;
var dwTooltipHoverElement = null;
var dwTooltipVisible = false;
var dwTooltipMouseX = 0;
var dwTooltipMouseY = 0;
var dwTooltipTracking = false;

function dwTooltip_trackMouse(event) {
    if (event) {
        dwTooltipMouseX = event.clientX;
        dwTooltipMouseY = event.clientY;
    }
    if (!dwTooltipTracking) {
        dwTooltipTracking = true;
        document.addEventListener("mousemove", function (e) {
            dwTooltipMouseX = e.clientX;
            dwTooltipMouseY = e.clientY;
        }, true);
    }
}

function dwTooltip_cancelTimer() {
    if (dwTooltipTimer !== null) {
        clearTimeout(dwTooltipTimer);
        dwTooltipTimer = null;
    }
}

/* Runs the element's "ontooltip" code (the server request or the cell's own tooltip). */
function dwTooltip_runTooltipAttribute(element, event) {
    var code = element.getAttribute("ontooltip");
    if (code) {
        (new Function("event", code)).call(element, event);
    }
}

function dwTooltip_delayShowTooltip(event, text, delayMs, width, height, element) {
    // nested controls: only the innermost one handles the bubbling mouseover
    if (event) {
        if (event.dwTooltipHandled) {
            return;
        }
        event.dwTooltipHandled = true;
    }
    dwTooltip_trackMouse(event);
    if (dwTooltipVisible && (dwTooltipHoverElement === element)) {
        return;
    }
    dwTooltip_hideTooltips();
    dwTooltipHoverElement = element;
    // leaving the element ends its tooltip (pending or shown)
    if (!element.dwTooltipLeaveListener) {
        element.dwTooltipLeaveListener = true;
        element.addEventListener("mouseleave", function () {
            if (dwTooltipHoverElement === element) {
                dwTooltip_hideTooltips();
            }
        }, false);
    }
    dwTooltipTimer = setTimeout(function () {
        dwTooltipTimer = null;
        if (dwTooltipHoverElement !== element) {
            return;
        }
        if (text === "__FROM__SERVER__") {
            dwTooltip_runTooltipAttribute(element, event);
        } else {
            dwTooltip_showTooltip(text, width, height);
        }
    }, delayMs);
}

function dwTooltip_getTooltipElement() {
    var tooltip = document.getElementById("dwTooltip");
    if (!tooltip) {
        tooltip = document.createElement("div");
        tooltip.id = "dwTooltip";
        tooltip.style.position = "fixed";
        tooltip.style.zIndex = "200000";
        tooltip.style.display = "none";
        tooltip.style.pointerEvents = "none";
        tooltip.style.backgroundColor = "#ffffe1";
        tooltip.style.border = "1px solid #767676";
        tooltip.style.padding = "3px";
        tooltip.style.boxSizing = "border-box";
        tooltip.style.overflow = "hidden";
        document.body.appendChild(tooltip);
    }
    return tooltip;
}

/* Shows the tooltip near the mouse, inside the browser window; width/height -1 = own size. */
function dwTooltip_showTooltip(html, width, height) {
    var tooltip = dwTooltip_getTooltipElement();
    tooltip.innerHTML = html;
    tooltip.style.width = (width > 0) ? width + "px" : "";
    tooltip.style.height = (height > 0) ? height + "px" : "";
    tooltip.style.display = "block";
    var x = dwTooltipMouseX + 12;
    var y = dwTooltipMouseY + 16;
    if (x + tooltip.offsetWidth > window.innerWidth) {
        x = Math.max(0, window.innerWidth - tooltip.offsetWidth);
    }
    if (y + tooltip.offsetHeight > window.innerHeight) {
        y = Math.max(0, dwTooltipMouseY - tooltip.offsetHeight - 4);
    }
    tooltip.style.left = x + "px";
    tooltip.style.top = y + "px";
    dwTooltipVisible = true;
}

function dwTooltip_hideTooltips() {
    dwTooltip_cancelTimer();
    dwTooltipHoverElement = null;
    dwTooltipVisible = false;
    var tooltip = document.getElementById("dwTooltip");
    if (tooltip) {
        tooltip.style.display = "none";
    }
}

/* Tooltip of a table cell whose content the page already has. */
function dwTooltip_updateTooltip(html, width, height, tableId, cellId) {
    dwTooltip_showTooltip(html, width, height);
}

/* Mouse moves over a table: the cell (or row) with an "ontooltip" under the mouse gets its tooltip after 250 ms. */
function dwHelperHandleTooltipOnTable(event, tableId) {
    dwTooltip_trackMouse(event);
    var table = document.getElementById(tableId);
    var cell = event.target;
    while (cell && (cell !== table) && cell.getAttribute && !cell.getAttribute("ontooltip")) {
        cell = cell.parentNode;
    }
    if (!cell || !cell.getAttribute || !cell.getAttribute("ontooltip")) {
        dwTooltip_hideTooltips();
        return;
    }
    if (cell === dwTooltipHoverElement) {
        return;
    }
    dwTooltip_hideTooltips();
    dwTooltipHoverElement = cell;
    dwTooltipTimer = setTimeout(function () {
        dwTooltipTimer = null;
        if (dwTooltipHoverElement === cell) {
            dwTooltip_runTooltipAttribute(cell, event);
        }
    }, 250);
}

function dwHelperHandleTooltipOnTableLeave(event, tableId) {
    var table = document.getElementById(tableId);
    if (!table || !event.relatedTarget || !table.contains(event.relatedTarget)) {
        dwTooltip_hideTooltips();
    }
}

/* The server's tooltip for a table cell. */
function dwHelperHandleTooltipOnTableUpdate(html, width, height, tableId, cellId) {
    dwTooltip_showTooltip(html, width, height);
}

/* The server answered a table tooltip request: the old tooltip disappears. */
function dwHelperHandleTooltipOnTableUpdateServerResponseReceived(tableId) {
    var tooltip = document.getElementById("dwTooltip");
    if (tooltip) {
        tooltip.style.display = "none";
    }
    dwTooltipVisible = false;
}

/* Leaving a control (not just into one of its children) hides its tooltip. */
function dwHelperHideCurrentlyVisibleTooltips(event) {
    if (event && event.currentTarget && event.relatedTarget && event.currentTarget.contains
        && event.currentTarget.contains(event.relatedTarget)) {
        return;
    }
    dwTooltip_hideTooltips();
}
