/*
 * General helpers of the page: child windows (fade in, move, keep in view), loading URLs,
 * focus and caret, tabbed pane switch, progress marquee, download.
 */

function dwHelperDoNothing() {
}

function dwUtilsGetWidth(element) {
    return element ? element.offsetWidth : 0;
}

function dwUtilsGetHeight(element) {
    return element ? element.offsetHeight : 0;
}

function dwUtilsCheckMouseOutsideElement(event, element) {
    if (!element) {
        return true;
    }
    var rect = element.getBoundingClientRect();
    return (event.clientX < rect.left) || (event.clientX > rect.right) || (event.clientY < rect.top) || (event.clientY > rect.bottom);
}

/* A form is being submitted: no further input until the page is replaced. */
function dwUtilsDisableInput() {
    var blocker = document.getElementById("dwInputBlocker");
    if (!blocker) {
        blocker = document.createElement("div");
        blocker.id = "dwInputBlocker";
        blocker.style.position = "fixed";
        blocker.style.left = "0";
        blocker.style.top = "0";
        blocker.style.right = "0";
        blocker.style.bottom = "0";
        blocker.style.zIndex = "300000";
        document.body.appendChild(blocker);
    }
}

function dwUtilsShowWaitCursor() {
    document.body.style.cursor = "wait";
    var blocker = document.getElementById("dwInputBlocker");
    if (blocker) {
        blocker.style.cursor = "wait";
    }
}

/* ---- child windows (GuiWindow: <id>_contentdiv and the overlay <id>_layerdiv) ---- */

/* Shows a child window that was added hidden (opacity 0, overlay hidden). */
function dwUtilsFadeInWindow(windowId) {
    var content = document.getElementById(windowId + "_contentdiv");
    var layer = document.getElementById(windowId + "_layerdiv");
    if (layer) {
        layer.style.visibility = "";
    }
    if (!content) {
        return;
    }
    content.style.visibility = "";
    var opacity = 0;
    content.style.opacity = "0";
    var timer = setInterval(function () {
        opacity += 0.2;
        if (opacity >= 1) {
            clearInterval(timer);
            content.style.opacity = "1";
        } else {
            content.style.opacity = "" + opacity;
        }
    }, 30);
}

/* Relayout: a child window stays inside the browser window. */
function dwUtilsRepositionChildWindow(windowId) {
    var content = document.getElementById(windowId + "_contentdiv");
    if (!content || !content.offsetParent) {
        return;
    }
    var parent = content.offsetParent;
    var left = content.offsetLeft;
    var top = content.offsetTop;
    var newLeft = Math.max(0, Math.min(left, parent.clientWidth - content.offsetWidth));
    var newTop = Math.max(0, Math.min(top, parent.clientHeight - content.offsetHeight));
    if ((newLeft !== left) || (newTop !== top)) {
        content.style.marginLeft = "0";
        content.style.marginTop = "0";
        content.style.left = newLeft + "px";
        content.style.top = newTop + "px";
    }
}

var dwUtilsMoveState = null;

/* Dragging the title bar moves the child window; the new place is sent as onLocationChangedEvent. */
function moveChildWindowStart(event, windowId) {
    var content = document.getElementById(windowId + "_contentdiv");
    if (!content || (event.button !== 0)) {
        return;
    }
    dwUtilsMoveState = {
        windowId: windowId,
        content: content,
        startX: event.clientX,
        startY: event.clientY,
        left: content.offsetLeft,
        top: content.offsetTop,
        moved: false
    };
    event.preventDefault();
}

function moveChildWindowMoving(event, windowId) {
    var state = dwUtilsMoveState;
    if (!state || (state.windowId !== windowId)) {
        return;
    }
    var dx = event.clientX - state.startX;
    var dy = event.clientY - state.startY;
    if (!state.moved && (dx === 0) && (dy === 0)) {
        return;
    }
    state.moved = true;
    state.content.style.marginLeft = "0";
    state.content.style.marginTop = "0";
    state.content.style.left = Math.max(0, state.left + dx) + "px";
    state.content.style.top = Math.max(0, state.top + dy) + "px";
}

function moveChildWindowEnd(event, windowId) {
    var state = dwUtilsMoveState;
    if (!state || (state.windowId !== windowId)) {
        return;
    }
    dwUtilsMoveState = null;
    if (state.moved) {
        dwAjaxSendEvent(windowId, windowId, "onLocationChangedEvent",
                        "__INT_absX=" + state.content.offsetLeft + "@DWSUB@__INT_absY=" + state.content.offsetTop, null, true);
    }
}

/* ---- loading URLs ---- */

/* Adds the parameters of data ("a=1&b=2", or a function giving it) as hidden fields. */
function dwUtilsAddFormData(form, data) {
    if (typeof data === "function") {
        data = data();
    }
    if (!data) {
        return;
    }
    var pairs = String(data).split("&");
    for (var i = 0; i < pairs.length; i++) {
        if (pairs[i] === "") {
            continue;
        }
        var pos = pairs[i].indexOf("=");
        var input = document.createElement("input");
        input.type = "hidden";
        input.name = decodeURIComponent((pos < 0) ? pairs[i] : pairs[i].substring(0, pos));
        input.value = (pos < 0) ? "" : decodeURIComponent(pairs[i].substring(pos + 1).replace(/\+/g, " "));
        form.appendChild(input);
    }
}

/* Loads url into the frame or window named target (HtmlViewer, HTMLUtils.openUrlInTarget). */
function dwUtilsLoadUrlInTarget(url, target, method, charset, data) {
    if (String(method || "GET").toUpperCase() === "POST") {
        var form = document.createElement("form");
        form.method = "POST";
        form.action = url;
        form.target = target;
        form.style.display = "none";
        if (charset) {
            form.acceptCharset = charset;
        }
        dwUtilsAddFormData(form, data);
        document.body.appendChild(form);
        form.submit();
        document.body.removeChild(form);
    } else {
        window.open(url, target);
    }
}

/*
 * Loads url without showing it (background activity): with transfer type AJAX by a request,
 * otherwise in a hidden frame. A failed request is logged on the server (client log "url").
 */
function dwUtilsLoadUrlInInvisibleTarget(url, method, data, transferType, unused1, unused2, unused3, unused4, logType, logCategory) {
    method = String(method || "GET").toUpperCase();
    if (transferType === "AJAX") {
        if (typeof data === "function") {
            data = data();
        }
        var request = new XMLHttpRequest();
        request.open(method, url, true);
        if (method === "POST") {
            request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        request.onreadystatechange = function () {
            if ((request.readyState === 4) && ((request.status === 0) || (request.status >= 400))) {
                var queryPos = url.indexOf("?");
                dwLoggerSend(logType || "error", "url", [request.status, (queryPos < 0) ? url : url.substring(0, queryPos),
                                                          (queryPos < 0) ? "" : url.substring(queryPos + 1), logCategory]);
            }
        };
        request.send((method === "POST") ? (data || "") : null);
        return;
    }
    var frame = document.getElementById("dwInvisibleTarget");
    if (!frame) {
        frame = document.createElement("iframe");
        frame.id = "dwInvisibleTarget";
        frame.name = "dwInvisibleTarget";
        frame.style.display = "none";
        document.body.appendChild(frame);
    }
    dwUtilsLoadUrlInTarget(url, "dwInvisibleTarget", method, "", data);
}

/* FileTransfer (Firefox): starts the download of url without leaving the page. */
function dwHelperDownloadFileInFirefox(windowId, handlerId, url) {
    var link = document.createElement("a");
    link.href = url;
    link.download = "";
    link.style.display = "none";
    document.body.appendChild(link);
    link.click();
    document.body.removeChild(link);
}

/* ---- focus ---- */

/* Remembers the focused control in the window's hidden field <windowId>_focusComponent. */
function dwHelperStoreFocus(windowId, controlId) {
    var field = document.getElementById(windowId + "_focusComponent");
    if (field) {
        field.value = controlId;
    }
}

/* Focuses the control named in <windowId>_focusComponent (or the first field inside it). */
function dwHelperTryFocus(windowId) {
    var field = document.getElementById(windowId + "_focusComponent");
    if (!field || !field.value) {
        return;
    }
    var control = document.getElementById(field.value);
    if (!control) {
        return;
    }
    if ((control.tabIndex < 0) && !/^(INPUT|TEXTAREA|SELECT|BUTTON|A)$/.test(control.nodeName)) {
        var inner = control.querySelector("input:not([type=hidden]), textarea, select, button, [tabindex]");
        if (inner) {
            control = inner;
        }
    }
    try {
        control.focus();
    } catch (e) {
        // not focusable now (hidden)
    }
}

/* Combo box input: Enter sends the typed value as change. */
function dwHelperForceOnChangeIfEnterPressed(event) {
    if (event && (event.keyCode === 13) && event.target) {
        event.target.dispatchEvent(new Event("change"));
    }
}

/* ---- text area caret (<id>_Position holds the caret offset) ---- */

function dwHelperStoreCaretPosition(textArea) {
    var field = document.getElementById(textArea.id + "_Position");
    if (field && (typeof textArea.selectionStart === "number")) {
        field.value = textArea.selectionStart;
    }
}

function dwHelperSetStoredCaretPosition(id, scrollToVisible) {
    var textArea = document.getElementById(id);
    var field = document.getElementById(id + "_Position");
    if (!textArea || !field) {
        return;
    }
    var position = parseInt(field.value, 10);
    if (isNaN(position) || (position < 0)) {
        return;
    }
    position = Math.min(position, textArea.value.length);
    textArea.setSelectionRange(position, position);
    if (scrollToVisible) {
        var lines = textArea.value.substring(0, position).split("\n").length;
        var allLines = textArea.value.split("\n").length;
        textArea.scrollTop = Math.max(0, (textArea.scrollHeight * lines / allLines) - textArea.clientHeight / 2);
    }
}

/* Read-only text area: no blinking caret when nothing is selected. */
function dwHelperRemoveCaretIfNoSelection(id) {
    var textArea = document.getElementById(id);
    if (textArea && (textArea.selectionStart === textArea.selectionEnd)) {
        textArea.blur();
    }
}

/* A wrapping text area inside its own div (height auto) grows with its text. */
function dwHelperUpdateOwnSize(textArea, force) {
    if (!textArea || (textArea.getAttribute("lineWrap") !== "true") || (textArea.style.minHeight !== "0px")) {
        return;
    }
    textArea.style.height = "auto";
    textArea.style.height = textArea.scrollHeight + "px";
}

/* ---- tabbed pane (helper mode: all tab contents are in the page) ---- */

/* tab: index or the id <paneId>_tab<index> */
function dwHelperSwitchToTabbedPaneEntry(paneId, tab) {
    var text = String(tab);
    var index = parseInt(text.substring(text.lastIndexOf("_tab") + 1).replace("tab", ""), 10);
    var selected = document.getElementById(paneId + "_selectedTab");
    if (selected) {
        selected.value = "" + index;
    }
    for (var i = 0; ; i++) {
        var content = document.getElementById(paneId + "_tab" + i);
        var header = document.getElementById(paneId + "_link" + i);
        if (!content && !header) {
            break;
        }
        if (content) {
            content.style.display = (i === index) ? "block" : "none";
        }
        if (header && (header.className !== "guitabbedpane_tabdisabled")) {
            header.className = (i === index) ? "guitabbedpane_tabactive" : "guitabbedpane_tabinactive";
        }
    }
}

/* ---- progress bar marquee: the bar <id>_foreground runs through the control ---- */

var dwHelperMarqueeTimers = {};

function dwHelperStartMarquee(id, interval) {
    dwHelperStopMarquee(id);
    var position = 0;
    dwHelperMarqueeTimers[id] = setInterval(function () {
        var control = document.getElementById(id);
        var bar = document.getElementById(id + "_foreground");
        if (!control || !bar) {
            dwHelperStopMarquee(id);
            return;
        }
        position += 2;
        if (position > control.clientWidth) {
            position = -bar.offsetWidth;
        }
        bar.style.marginLeft = position + "px";
    }, interval);
}

function dwHelperStopMarquee(id) {
    if (dwHelperMarqueeTimers[id]) {
        clearInterval(dwHelperMarqueeTimers[id]);
        delete dwHelperMarqueeTimers[id];
    }
    var bar = document.getElementById(id + "_foreground");
    if (bar) {
        bar.style.marginLeft = "";
    }
}
