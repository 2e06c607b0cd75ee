/*
 * Framework core of the web GUI: window init, event wrappers (dwFw*), relayout bookkeeping,
 * text measuring, control bounds, sub windows and browser history.
 * The server calls these functions from the page (GuiWindow, EventHandlers, J2eeEventUtils,
 * PageScripts, HTMLUtils) and from Ajax answers (evaluateJavascript).
 */

var dwFrameworkInitFinished = false;
var dwFrameworkEmbeddedInShop = false;

// names used by dwRelayoutCleanup (PageScripts.buildCleanupScript)
var DWFRAMEWORK_CLEANUP_RELAYOUT_FUNCTION_NAME = "dwRelayoutCleanup";
var DWFRAMEWORK_CLEANUP_RELAYOUT_INNER_FUNCTION_NAME = "dwFrameworkCheckIds";

// separator the server puts between the scripts of dwRelayout (ScriptGroup)
var DWFRAMEWORK_SCRIPT_SEPARATOR = "dwHelperDoNothing();";

// settings passed by dwFrameworkInitFramework
var dwFrameworkSettings = {};
// id of the root window shown by this page (dwFrameworkInitWindow)
var dwFrameworkRootWindowId = null;
// current DOM event and its element while an inline handler runs (dwFwPreEv / dwFwPostEv)
var dwFrameworkCurrentEvent = null;
var dwFrameworkCurrentElement = null;
var dwFrameworkEventStack = [];
// sizes measured by dwFrameworkMeasureTextSize, sent by dwFrameworkSendTextSizes
var dwFrameworkMeasuredTexts = [];
// bodies of the functions changed by addToInnerFunction / cleanup, by function name
var dwFrameworkFunctionBodies = {};
// browser history index of this page (dwFrameworkPushBrowserHistoryState)
var dwFrameworkHistoryIndex = 0;
// material text fields created by dwFrameworkInitResponsiveTextfield, by id
var dwFrameworkResponsiveTextfields = {};
// sub windows opened by dwFrameworkOpenWindow, by window id
var dwFrameworkOpenedWindows = {};


//----------------------------------------------------------------------------------------------
// event wrappers written around every inline handler (EventHandlers.appendTo)
//----------------------------------------------------------------------------------------------

function dwFwPreEv(event, pre, element) {
    // handlers may run inside other handlers (focus(), click()), so the current ones are stacked
    dwFrameworkEventStack.push({event: dwFrameworkCurrentEvent, element: dwFrameworkCurrentElement});
    dwFrameworkCurrentEvent = event || null;
    dwFrameworkCurrentElement = element || null;
}

function dwFwPostEv(event) {
    var previous = dwFrameworkEventStack.pop();
    dwFrameworkCurrentEvent = previous ? previous.event : null;
    dwFrameworkCurrentElement = previous ? previous.element : null;
}

function dwFwExH(ex) {
    dwFwPostEv(null);
    dwFrameworkReportScriptError(ex);
}

/*
 * Marks whether the server calls of this event may run asynchronously (all listeners
 * asynchronous) or must be sent synchronously (J2eeEventUtils.writeEventHandlers).
 */
function dwFwAsync(event, runSeparate) {
    if (event && (typeof event === "object")) {
        // one synchronous handler on the way makes the whole event synchronous
        if (event.dwFrameworkAsync === false) {
            return;
        }
        event.dwFrameworkAsync = (runSeparate !== false);
    }
}

function dwFrameworkIsEventAsync(event) {
    if (event && (typeof event === "object") && (event.dwFrameworkAsync === false)) {
        return false;
    }
    return true;
}

function dwFrameworkReportScriptError(ex) {
    var message = (ex && ex.message) ? ex.message : String(ex);
    var stack = (ex && ex.stack) ? String(ex.stack) : "";
    if (typeof dwLoggerError === "function") {
        dwLoggerError("html", message, window.location.href, "", stack);
    } else if (window.console) {
        window.console.error(ex);
    }
}


//----------------------------------------------------------------------------------------------
// window init (GuiWindow.writeHtml)
//----------------------------------------------------------------------------------------------

function dwFrameworkInitFramework(userName, unused1, qfTest, jsDevelHints, mobileView, alternativeNavigation,
                                  touch, pointer, msPointer, touchEmulation, legacyIE, sessionNumber, unused2,
                                  sessionCheckMode, canvas, video, fullScreen, noHeavyWeightPopups,
                                  internalStartSession, foreignWindow, browserType, browserVersion,
                                  hasActiveSession, doctype, desktopLike, logCategories, unused3, isWebApp) {
    dwFrameworkSettings = {
        userName: userName,
        qfTest: qfTest,
        jsDevelHints: jsDevelHints,
        mobileView: mobileView,
        alternativeNavigation: alternativeNavigation,
        touch: touch,
        pointer: pointer,
        msPointer: msPointer,
        touchEmulation: touchEmulation,
        legacyIE: legacyIE,
        sessionNumber: sessionNumber,
        sessionCheckMode: sessionCheckMode,
        canvas: canvas,
        video: video,
        fullScreen: fullScreen,
        noHeavyWeightPopups: noHeavyWeightPopups,
        internalStartSession: internalStartSession,
        foreignWindow: foreignWindow,
        browserType: browserType,
        browserVersion: browserVersion,
        hasActiveSession: hasActiveSession,
        doctype: doctype,
        desktopLike: desktopLike,
        logCategories: logCategories || [],
        isWebApp: isWebApp
    };
    dwFrameworkInitFinished = false;

    if (typeof dwLoggerInit === "function") {
        dwLoggerInit(dwFrameworkSettings.logCategories);
    }

    if (window.history && window.history.replaceState) {
        var state = window.history.state;
        if (state && (typeof state.dwFrameworkHistoryIndex === "number")) {
            dwFrameworkHistoryIndex = state.dwFrameworkHistoryIndex;
        } else {
            window.history.replaceState({dwFrameworkHistoryIndex: dwFrameworkHistoryIndex}, "", window.location.href);
        }
        window.addEventListener("popstate", dwFrameworkOnPopState);
    }
}

function dwFrameworkInitWindow(windowId) {
    dwFrameworkRootWindowId = windowId;
    // a page opened as sub window tells the server when it is closed (J2EEServlet: closedSubWindow)
    if (dwFrameworkSettings.foreignWindow && window.opener) {
        window.addEventListener("pagehide", function () {
            var body = document.getElementById("body");
            var tabWindowId = body ? (body.getAttribute("tabWindowId") || "") : "";
            var url = "app?closedSubWindow=" + encodeURIComponent(windowId) + "&tabWindowId=" + encodeURIComponent(tabWindowId);
            if (navigator.sendBeacon) {
                navigator.sendBeacon(url, "");
            } else {
                var request = new XMLHttpRequest();
                request.open("GET", url, false);
                request.send(null);
            }
        });
    }
}

function dwFrameworkInitFrameworkFinished() {
    dwFrameworkInitFinished = true;
    // the page comes without layout; the relayout scripts of the page run once
    try {
        if (typeof dwRelayout === "function") {
            dwRelayout();
        }
    } catch (ex) {
        dwFrameworkReportScriptError(ex);
    }
    // first ping (ajax.js puts currentBrowserRootWindow with the real window size in front)
    dwAjaxPing();
    // in an active session the server asks for no static connection (GuiWindow: dwAjaxNewStaticConnection only
    // without one); the page opens it itself, so the server can push (EventHelper.confirm, e.g. an /etklink)
    if (dwFrameworkSettings.hasActiveSession) {
        dwAjaxNewStaticConnection();
    }
}

function dwFrameworkOnResize() {
    dwAjaxPing();
}

/*
 * currentBrowserRootWindow@DW@<window>@DW@<width>@DW@<height>: makes the root window of this page
 * the active window of the session and tells its size (AjaxRequestHandler).
 */
function dwFrameworkBuildCurrentRootWindowCommand() {
    if (dwFrameworkRootWindowId === null) {
        return null;
    }
    var width = window.innerWidth || document.documentElement.clientWidth;
    var height = window.innerHeight || document.documentElement.clientHeight;
    return "currentBrowserRootWindow@DW@" + dwFrameworkRootWindowId + "@DW@" + width + "@DW@" + height;
}

/*
 * The forms of the windows are never submitted; all input goes through Ajax.
 */
function dwFrameworkOnSubmit(event) {
    if (event && event.preventDefault) {
        event.preventDefault();
    }
    return false;
}


//----------------------------------------------------------------------------------------------
// default behaviour
//----------------------------------------------------------------------------------------------

function dwFrameworkIsEditableElement(element) {
    if (!element || !element.tagName) {
        return false;
    }
    var tag = element.tagName.toLowerCase();
    if (tag === "textarea") {
        return !element.readOnly && !element.disabled;
    }
    if (tag === "input") {
        var type = (element.type || "text").toLowerCase();
        var textTypes = ["text", "password", "search", "email", "number", "tel", "url", "date", "datetime-local", "month", "time", "week"];
        return (textTypes.indexOf(type) >= 0) && !element.readOnly && !element.disabled;
    }
    return element.isContentEditable === true;
}

function dwFrameworkPreventBackspaceHistoryBack(event) {
    event = event || window.event;
    var keyCode = event.keyCode || event.which;
    if ((keyCode === 8) && !dwFrameworkIsEditableElement(event.target || event.srcElement)) {
        event.preventDefault();
    }
}

function dwFrameworkPreventContextMenu(event) {
    event = event || window.event;
    var element = event.target || event.srcElement;
    while (element && (element.nodeType === 1)) {
        if (element.hasAttribute && element.hasAttribute("allowDefaultContextmenu")
            && (element.getAttribute("allowDefaultContextmenu") !== "false")) {
            return;
        }
        element = element.parentNode;
    }
    event.preventDefault();
}

function dwFrameworkPreventDefaultBehaviour(event) {
    event = event || window.event;
    if (event && event.preventDefault) {
        event.preventDefault();
    }
}

function dwFrameworkDisableEventBubbling(event) {
    event = event || window.event;
    if (event && event.stopPropagation) {
        event.stopPropagation();
    }
}

/*
 * A mouse release outside of an open popup (context menu, combo box list) closes it; popup.js
 * knows the open popups.
 */
function dwFrameworkDefaultClose(event) {
    event = event || window.event;
    if (event && (typeof dwPopupOnDocumentMouseDown === "function")) {
        dwPopupOnDocumentMouseDown(event);
    }
}


//----------------------------------------------------------------------------------------------
// relayout bookkeeping (PageScripts, BrowserCommandBuffer.optimizeCommands)
//----------------------------------------------------------------------------------------------

/*
 * Returns the indices of the ids (comma separated) whose element is no longer in the page.
 */
function dwFrameworkCheckIds(ids) {
    var invalid = [];
    if (!ids) {
        return invalid;
    }
    var list = String(ids).split(",");
    for (var i = 0; i < list.length; i++) {
        var id = list[i];
        if ((id !== "") && (id !== "null") && !document.getElementById(id)) {
            invalid.push(i);
        }
    }
    return invalid;
}

/*
 * Removes the pieces of functionName (separated by dwHelperDoNothing();) at the given indices,
 * together with their ids in the innerFunctionName("ids") call of cleanupFunctionName.
 */
function dwFrameworkCleanupDeprecatedMethods(functionName, cleanupFunctionName, innerFunctionName, invalidIdxs) {
    if (!invalidIdxs || (invalidIdxs.length === 0)) {
        return;
    }
    var remove = {};
    for (var i = 0; i < invalidIdxs.length; i++) {
        remove[invalidIdxs[i]] = true;
    }

    var body = dwFrameworkGetFunctionBody(functionName);
    var pieces = (body === "") ? [] : body.split(DWFRAMEWORK_SCRIPT_SEPARATOR);
    var keptPieces = [];
    for (var p = 0; p < pieces.length; p++) {
        if (!remove[p]) {
            keptPieces.push(pieces[p]);
        }
    }
    dwFrameworkSetFunctionBody(functionName, keptPieces.join(DWFRAMEWORK_SCRIPT_SEPARATOR));

    var cleanupBody = dwFrameworkGetFunctionBody(cleanupFunctionName);
    var call = dwFrameworkFindInnerCall(cleanupBody, innerFunctionName);
    if (call) {
        var ids = (call.value === "") ? [] : call.value.split(",");
        var keptIds = [];
        for (var k = 0; k < ids.length; k++) {
            if (!remove[k]) {
                keptIds.push(ids[k]);
            }
        }
        dwFrameworkSetFunctionBody(cleanupFunctionName, cleanupBody.substring(0, call.start) + keptIds.join(",") + cleanupBody.substring(call.end));
    }
}

function dwFrameworkGetFunctionBody(functionName) {
    if (dwFrameworkFunctionBodies.hasOwnProperty(functionName)) {
        return dwFrameworkFunctionBodies[functionName];
    }
    var func = window[functionName];
    var body = "";
    if (typeof func === "function") {
        var source = func.toString();
        body = source.substring(source.indexOf("{") + 1, source.lastIndexOf("}"));
    }
    dwFrameworkFunctionBodies[functionName] = body;
    return body;
}

function dwFrameworkSetFunctionBody(functionName, body) {
    dwFrameworkFunctionBodies[functionName] = body;
    window[functionName] = new Function(body);
}

/*
 * Finds innerFunctionName("...") in a function body; returns the start and end of the string
 * value and the value itself.
 */
function dwFrameworkFindInnerCall(body, innerFunctionName) {
    var callStart = body.indexOf(innerFunctionName + "(");
    if (callStart < 0) {
        return null;
    }
    var quoteStart = callStart + innerFunctionName.length + 1;
    var quote = body.charAt(quoteStart);
    if ((quote !== "\"") && (quote !== "'")) {
        return null;
    }
    var valueEnd = body.indexOf(quote, quoteStart + 1);
    if (valueEnd < 0) {
        return null;
    }
    return {start: quoteStart + 1, end: valueEnd, value: body.substring(quoteStart + 1, valueEnd)};
}

/*
 * Answer verb addToInnerFunction: appends a script piece to the body of a global function.
 */
function dwFrameworkAddToInnerFunction(functionName, code) {
    var body = dwFrameworkGetFunctionBody(functionName);
    if ((body.replace(/\s/g, "") !== "") && (code !== "")) {
        body += DWFRAMEWORK_SCRIPT_SEPARATOR;
    }
    dwFrameworkSetFunctionBody(functionName, body + code);
}

/*
 * Answer verb addToInnerFunctionParameter: appends comma separated values to the string
 * argument of innerFunctionName(...) inside the global function functionName.
 */
function dwFrameworkAddToInnerFunctionParameter(functionName, innerFunctionName, values) {
    var body = dwFrameworkGetFunctionBody(functionName);
    var call = dwFrameworkFindInnerCall(body, innerFunctionName);
    if (!call) {
        // the function has no such call yet: create the cleanup call the page would have
        body += "var invalidIdxs = " + innerFunctionName + "(\"" + values + "\");"
                + "dwFrameworkCleanupDeprecatedMethods(\"dwRelayout\", DWFRAMEWORK_CLEANUP_RELAYOUT_FUNCTION_NAME, DWFRAMEWORK_CLEANUP_RELAYOUT_INNER_FUNCTION_NAME, invalidIdxs);";
        dwFrameworkSetFunctionBody(functionName, body);
        return;
    }
    var value = call.value;
    if ((value !== "") && (values !== "")) {
        value += ",";
    }
    value += values;
    dwFrameworkSetFunctionBody(functionName, body.substring(0, call.start) + value + body.substring(call.end));
}


//----------------------------------------------------------------------------------------------
// text measuring (HTMLUtils.sendMeasureTextScript / sendTextSizesToClient)
//----------------------------------------------------------------------------------------------

function dwFrameworkMeasureTextSize(fontFamily, fontSize, fontStyle, fontWeight, data) {
    var span = document.createElement("span");
    span.style.position = "absolute";
    span.style.visibility = "hidden";
    span.style.left = "-10000px";
    span.style.top = "-10000px";
    span.style.whiteSpace = "pre";
    span.style.fontFamily = fontFamily;
    span.style.fontSize = fontSize;
    span.style.fontStyle = fontStyle;
    span.style.fontWeight = fontWeight;
    span.style.padding = "0";
    span.style.margin = "0";
    span.style.border = "0";
    (document.body || document.documentElement).appendChild(span);
    try {
        for (var i = 0; i + 1 < data.length; i += 2) {
            var text = data[i + 1];
            if (/^\s*<html/i.test(text)) {
                span.innerHTML = text;
            } else {
                span.textContent = text;
            }
            var rect = span.getBoundingClientRect();
            dwFrameworkMeasuredTexts.push({guid: data[i], width: Math.ceil(rect.width), height: Math.ceil(rect.height)});
        }
    } finally {
        span.parentNode.removeChild(span);
    }
}

function dwFrameworkSendTextSizes(windowId, eventHandlerId) {
    var params = [];
    for (var i = 0; i < dwFrameworkMeasuredTexts.length; i++) {
        var measure = dwFrameworkMeasuredTexts[i];
        params.push("width" + i + "=" + measure.width);
        params.push("height" + i + "=" + measure.height);
        params.push("elemGuid" + i + "=" + measure.guid);
    }
    dwFrameworkMeasuredTexts = [];
    dwAjaxSendEvent(eventHandlerId, windowId, "__custom_systemmeasuretextsize", params.join("@DWSUB@"), null, true);
}


//----------------------------------------------------------------------------------------------
// positions and bounds
//----------------------------------------------------------------------------------------------

/*
 * Origin of the window that shows the element: the content div of a child window, else the page.
 */
function dwFrameworkGetWindowOrigin(element) {
    while (element && (element.nodeType === 1)) {
        if (element.id && (element.id.length > 11) && (element.id.lastIndexOf("_contentdiv") === element.id.length - 11)) {
            var rect = element.getBoundingClientRect();
            return {left: rect.left, top: rect.top};
        }
        element = element.parentNode;
    }
    return {left: 0, top: 0};
}

/*
 * Position of the element relative to its window.
 */
function dwFrameworkGetControlPosition(element) {
    if (!element || !element.getBoundingClientRect) {
        return {left: 0, top: 0, width: 0, height: 0};
    }
    var rect = element.getBoundingClientRect();
    var origin = dwFrameworkGetWindowOrigin(element);
    return {
        left: Math.round(rect.left - origin.left),
        top: Math.round(rect.top - origin.top),
        width: Math.round(rect.width),
        height: Math.round(rect.height)
    };
}

/*
 * Answers AbstractGuiControl.getBounds with the event __custom_controlbounds<id>.
 */
function dwFrameworkGetControlBounds(eventHandlerId, controlId) {
    var element = document.getElementById(controlId);
    var bounds = {left: 0, top: 0, width: 0, height: 0};
    if (element && (element.offsetParent !== null)) {
        var rect = element.getBoundingClientRect();
        bounds = {
            left: Math.round(rect.left + (window.pageXOffset || 0)),
            top: Math.round(rect.top + (window.pageYOffset || 0)),
            width: Math.round(rect.width),
            height: Math.round(rect.height)
        };
    }
    var params = "left=" + bounds.left + "@DWSUB@top=" + bounds.top + "@DWSUB@width=" + bounds.width + "@DWSUB@height=" + bounds.height;
    dwAjaxSendEvent(eventHandlerId, controlId, "__custom_controlbounds" + controlId, params, null, true);
}


//----------------------------------------------------------------------------------------------
// windows, tabs and history
//----------------------------------------------------------------------------------------------

/*
 * Opens a sub window; false when the browser blocked it (the caller then runs its fallback).
 */
function dwFrameworkOpenWindow(windowId, url, width, height, resizable) {
    var features = "width=" + width + ",height=" + height + ",resizable=" + (resizable ? "yes" : "no")
                   + ",scrollbars=" + (resizable ? "yes" : "no") + ",menubar=no,toolbar=no,location=no,status=no";
    var opened = null;
    try {
        opened = window.open(url, windowId, features);
    } catch (e) {
        opened = null;
    }
    if (opened) {
        dwFrameworkOpenedWindows[windowId] = opened;
        return true;
    }
    return false;
}

function dwFrameworkOpenTab(url) {
    var opened = null;
    try {
        opened = window.open(url, "_blank");
    } catch (e) {
        opened = null;
    }
    return !!opened;
}

/*
 * A new root window replaces the one of this page: load its page.
 */
function dwFrameworkLoadRootWindowJs(windowId) {
    window.location.replace("app?__windowid=" + encodeURIComponent(windowId));
}

function dwFrameworkGetBookmark() {
    var hash = window.location.hash;
    if (hash.charAt(0) === "#") {
        hash = hash.substring(1);
    }
    return hash;
}

/*
 * Answer verb setBookmarkValue: the bookmark is the hash of the page url.
 */
function dwFrameworkSetBookmark(bookmark) {
    if (window.history && window.history.replaceState) {
        window.history.replaceState(window.history.state, "", "#" + bookmark);
    } else {
        window.location.hash = bookmark;
    }
}

function dwFrameworkPushBrowserHistoryState() {
    if (!(window.history && window.history.pushState)) {
        return;
    }
    dwFrameworkHistoryIndex++;
    window.history.pushState({dwFrameworkHistoryIndex: dwFrameworkHistoryIndex}, "", window.location.href);
}

function dwFrameworkOnPopState(event) {
    var state = event.state;
    if (!state || (typeof state.dwFrameworkHistoryIndex !== "number")) {
        return;
    }
    var direction = (state.dwFrameworkHistoryIndex < dwFrameworkHistoryIndex) ? "browserNavigationBackward" : "browserNavigationForward";
    dwFrameworkHistoryIndex = state.dwFrameworkHistoryIndex;
    dwAjaxQueueCommand("x@DW@" + direction + "@DW@" + dwFrameworkGetBookmark(), true);
}

/*
 * Tells the server the features that may change after the start (J2EEServlet
 * WEB-RES/browserinfo/update).
 */
function dwFrameworkUpdateBrowserFeatures() {
    var webGL = false;
    try {
        var canvas = document.createElement("canvas");
        webGL = !!(window.WebGLRenderingContext && (canvas.getContext("webgl") || canvas.getContext("experimental-webgl")));
    } catch (e) {
        webGL = false;
    }
    var legacy = !!(document.documentMode && document.documentMode < 8);
    var request = new XMLHttpRequest();
    request.open("GET", "WEB-RES/browserinfo/update?WebGL=" + webGL + "&legacy=" + legacy, true);
    request.send(null);
    return false;
}

//----------------------------------------------------------------------------------------------
// responsive text field (RTextField, Material text field library in impl/mdc.textfield.js)
//----------------------------------------------------------------------------------------------

function dwFrameworkInitResponsiveTextfield(id, mask) {
    var container = document.getElementById(id);
    var input = document.getElementById(id + "_input");
    if (!container || !input) {
        return;
    }
    if (window.mdc && window.mdc.textField && window.mdc.textField.MDCTextField) {
        dwFrameworkResponsiveTextfields[id] = new window.mdc.textField.MDCTextField(container);
    }
    if (mask && (typeof window.Inputmask === "function")) {
        window.Inputmask(mask).mask(input);
    }
    // RTextField reads the text (value 4) and the mask state from onChangeEvent
    var sendChange = function (sendNow) {
        var params = [];
        if (input.inputmask) {
            params.push("complete=" + input.inputmask.isComplete());
            params.push("unmasked=" + input.inputmask.unmaskedvalue());
            params.push("emptymask=" + input.inputmask.getemptymask());
        }
        dwAjaxSendEvent(id, id, "onChangeEvent", params.join("@DWSUB@"), [input.value], sendNow);
    };
    input.addEventListener("input", function () {
        sendChange(false);
    });
    input.addEventListener("change", function () {
        sendChange(true);
    });
}

function dwFrameworkDisableResponsiveTextfield(id, disabled) {
    var textField = dwFrameworkResponsiveTextfields[id];
    if (textField) {
        textField.disabled = !!disabled;
        return;
    }
    var input = document.getElementById(id + "_input");
    if (input) {
        input.disabled = !!disabled;
    }
}

function dwFrameworkDestroyResponsiveTextfield(id) {
    var textField = dwFrameworkResponsiveTextfields[id];
    if (textField) {
        if (typeof textField.destroy === "function") {
            textField.destroy();
        }
        delete dwFrameworkResponsiveTextfields[id];
    }
}

function dwFrameworkSetPlaceholderOnResponsiveTextfield(id, placeholder) {
    var input = document.getElementById(id + "_input");
    if (input) {
        input.setAttribute("placeholder", placeholder);
    }
}
