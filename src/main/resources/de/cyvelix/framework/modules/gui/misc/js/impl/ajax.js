/*
 * Ajax transport of the web GUI.
 *
 * Request: POST <ctx>/ajax, raw UTF-8 body, commands joined by "@DX@" (J2EEServlet.processAjaxCommands).
 * A command is eventHandlerId@DW@elementId@DW@eventName@DW@k=v@DWSUB@k=v[@DW@value...]
 * (AjaxRequestHandler): the event handler control is looked up by the first id, its
 * addStaticScripts reads the values from part 4 on, the parameters (part 3) are converted by
 * J2eeEventUtils (prefixes __ID_, __IDLIST_, __PATH_, __POINT_x:y, __INT_).
 * Every request starts with currentBrowserRootWindow, so the root window of this page is the
 * session's active window.
 *
 * Answer: commands joined by "@DX@", each verb@DW@param@DW@... (BrowserCommandBuffer), carried out
 * by window.dwCommandHandlers[verb].
 *
 * Server push: GET <ctx>/static.connection_<rootWindowId> answers one character (EventHelper).
 */

window.dwCommandHandlers = window.dwCommandHandlers || {};

// commands waiting to be sent: {key, command}; key is set for events, so a newer event of the
// same handler, element and name replaces a queued older one
var dwAjaxQueue = [];
// a request is running; answers are carried out in the order of the requests
var dwAjaxRequestRunning = false;
// a send was asked for while a request was running
var dwAjaxSendRequested = false;
// no more requests (session gone)
var dwAjaxStopped = false;
// failed tries of the current request (lost connection)
var dwAjaxRetryCount = 0;
var dwAjaxRetryTimer = null;
// ping while the server still works on the answer (setChildThreadCount > 0)
var dwAjaxChildThreadTimer = null;
// delayed senders (debounced changes, scroll events), by key
var dwAjaxDelayTimers = {};
// the static connection is running
var dwAjaxStaticConnectionActive = false;
// stored size and position of maximized child windows, by window id
var dwAjaxMaximizedWindows = {};

var DWAJAX_SCROLL_DELAY = 100;
var DWAJAX_CHILD_THREAD_PING_DELAY = 300;
var DWAJAX_STATIC_CONNECTION_RETRY_DELAY = 5000;


//----------------------------------------------------------------------------------------------
// queue and transport
//----------------------------------------------------------------------------------------------

/*
 * Queues a raw command; sendNow sends the queue at once.
 */
function dwAjaxQueueCommand(rawCommand, sendNow) {
    dwAjaxQueue.push({key: null, command: rawCommand});
    if (sendNow) {
        dwAjaxSend(false);
    }
}

function dwAjaxPing() {
    for (var i = 0; i < dwAjaxQueue.length; i++) {
        if (dwAjaxQueue[i].command === "ping") {
            dwAjaxSend(false);
            return;
        }
    }
    dwAjaxQueueCommand("ping", true);
}

/*
 * eventHandlerId@DW@elementId@DW@eventName@DW@paramsString[@DW@value...]; without listeners
 * (hasListeners false) the command only waits in the queue for the next request.
 */
function dwAjaxSendEvent(eventHandlerId, elementId, eventName, paramsString, values, hasListeners) {
    dwAjaxQueueEvent(eventHandlerId, elementId, eventName, paramsString, values);
    if (hasListeners) {
        dwAjaxSend(!dwFrameworkIsEventAsync(dwFrameworkCurrentEvent));
    }
}

function dwAjaxQueueEvent(eventHandlerId, elementId, eventName, paramsString, values) {
    var key = eventHandlerId + "@DW@" + elementId + "@DW@" + eventName;
    var command = key + "@DW@" + ((paramsString === null || paramsString === undefined) ? "" : paramsString);
    if (values) {
        for (var i = 0; i < values.length; i++) {
            command += "@DW@" + values[i];
        }
    }
    for (var q = dwAjaxQueue.length - 1; q >= 0; q--) {
        if (dwAjaxQueue[q].key === key) {
            dwAjaxQueue.splice(q, 1);
        }
    }
    dwAjaxQueue.push({key: key, command: command});
}

function dwAjaxSend(sync) {
    if (dwAjaxStopped) {
        return;
    }
    if (dwAjaxRequestRunning || (dwAjaxRetryTimer !== null)) {
        dwAjaxSendRequested = true;
        return;
    }
    if (dwAjaxQueue.length === 0) {
        return;
    }
    var entries = dwAjaxQueue;
    dwAjaxQueue = [];
    dwAjaxPost(entries, sync);
}

function dwAjaxPost(entries, sync) {
    var commands = [];
    var rootWindowCommand = dwFrameworkBuildCurrentRootWindowCommand();
    if (rootWindowCommand !== null) {
        commands.push(rootWindowCommand);
    }
    for (var i = 0; i < entries.length; i++) {
        commands.push(entries[i].command);
    }

    dwAjaxRequestRunning = true;
    var request = new XMLHttpRequest();
    var finished = false;
    var onDone = function () {
        if (finished) {
            return;
        }
        finished = true;
        dwAjaxRequestDone(request, entries);
    };
    request.open("POST", "ajax", !sync);
    request.setRequestHeader("Content-Type", "text/plain;charset=UTF-8");
    if (!sync) {
        request.onreadystatechange = function () {
            if (request.readyState === 4) {
                onDone();
            }
        };
    }
    try {
        request.send(commands.join("@DX@"));
    } catch (e) {
        // a synchronous request throws when the server cannot be reached
    }
    if (sync) {
        onDone();
    }
}

function dwAjaxRequestDone(request, entries) {
    var status = 0;
    try {
        status = request.status;
    } catch (e) {
        status = 0;
    }

    if (status === 200) {
        if (dwAjaxRetryCount > 0) {
            dwAjaxRetryCount = 0;
            dwAjaxShowLostConnection(false);
        }
        try {
            dwAjaxProcessAnswer(request.responseText);
        } finally {
            dwAjaxRequestFinished();
        }
        return;
    }

    if (status === 403) {
        // no (more) session; the body may name the configured redirect url as plain text
        // (J2EEServlet.redirectIfSessionExpired), else it is the container's error page
        dwAjaxStopped = true;
        dwAjaxRequestRunning = false;
        dwAjaxStopStaticConnection();
        dwAjaxShowLostConnection(false);
        var redirectUrl = (request.responseText || "").replace(/^\s+|\s+$/g, "");
        if (/^https?:\/\/\S+$/i.test(redirectUrl)) {
            window.location.href = redirectUrl;
        } else if (typeof dwDialogShowErrorDialog === "function") {
            dwDialogShowErrorDialog("invalidSession", "");
        }
        return;
    }

    if (status !== 0) {
        // the server failed on the request: the error dialog offers to reload
        dwAjaxRequestRunning = false;
        if (typeof dwDialogShowErrorDialog === "function") {
            dwDialogShowErrorDialog("error", "HTTP " + status);
        }
        dwAjaxRequestFinished();
        return;
    }

    // server not reachable: the commands go out again
    dwAjaxQueue = entries.concat(dwAjaxQueue);
    dwAjaxRetryCount++;
    dwAjaxShowLostConnection(true);
    dwAjaxRequestRunning = false;
    var delay = Math.min(1000 * dwAjaxRetryCount, 10000);
    dwAjaxRetryTimer = setTimeout(function () {
        dwAjaxRetryTimer = null;
        dwAjaxSendRequested = false;
        dwAjaxSend(false);
    }, delay);
}

function dwAjaxRequestFinished() {
    dwAjaxRequestRunning = false;
    if (dwAjaxSendRequested) {
        dwAjaxSendRequested = false;
        dwAjaxSend(false);
    }
}

function dwAjaxShowLostConnection(show) {
    if (typeof dwDialogShowLostConnection === "function") {
        dwDialogShowLostConnection(show);
    }
}


//----------------------------------------------------------------------------------------------
// answer
//----------------------------------------------------------------------------------------------

function dwAjaxProcessAnswer(answer) {
    if (!answer) {
        return;
    }
    var commands = answer.split("@DX@");
    for (var i = 0; i < commands.length; i++) {
        var command = commands[i];
        if (command === "") {
            continue;
        }
        var parts = command.split("@DW@");
        var verb = parts[0];
        var handler = window.dwCommandHandlers[verb];
        if (typeof handler !== "function") {
            dwAjaxReportCommandError(command, {name: "UnknownCommand", message: "unknown command '" + verb + "'", stack: ""});
            continue;
        }
        try {
            handler.apply(null, parts.slice(1));
        } catch (ex) {
            dwAjaxReportCommandError(command, ex);
        }
    }
}

function dwAjaxReportCommandError(command, error) {
    if (typeof dwLoggerReportCommandError === "function") {
        dwLoggerReportCommandError(command, error);
    } else if (window.console) {
        window.console.error(command, error);
    }
}

/*
 * Runs script sent by the server in the global scope; the script may contain "@DW@" itself, so
 * all parts are joined again.
 */
dwCommandHandlers.evaluateJavascript = function () {
    var code = Array.prototype.slice.call(arguments).join("@DW@");
    (0, eval)(code);
};

dwCommandHandlers.addToInnerFunction = function (functionName, code) {
    dwFrameworkAddToInnerFunction(functionName, Array.prototype.slice.call(arguments, 1).join("@DW@"));
};

dwCommandHandlers.addToInnerFunctionParameter = function (functionName, innerFunctionName, values) {
    dwFrameworkAddToInnerFunctionParameter(functionName, innerFunctionName, values);
};

dwCommandHandlers.refreshPage = function () {
    dwAjaxStopped = true;
    window.location.reload();
};

/*
 * Ends every answer: while threads of the session still run, the page asks again.
 */
dwCommandHandlers.setChildThreadCount = function (count) {
    if (dwAjaxChildThreadTimer !== null) {
        clearTimeout(dwAjaxChildThreadTimer);
        dwAjaxChildThreadTimer = null;
    }
    if (parseInt(count, 10) > 0) {
        dwAjaxChildThreadTimer = setTimeout(function () {
            dwAjaxChildThreadTimer = null;
            dwAjaxPing();
        }, DWAJAX_CHILD_THREAD_PING_DELAY);
    }
};

dwCommandHandlers.showException = function (message, stackTrace) {
    if (typeof dwDialogShowErrorDialog === "function") {
        dwDialogShowErrorDialog("error", message + (stackTrace ? "\n\n" + stackTrace : ""));
    } else if (typeof dwDialogShowMessageDialog === "function") {
        dwDialogShowMessageDialog("", message);
    }
};

dwCommandHandlers.setBrowserTitle = function (title) {
    document.title = title;
};

dwCommandHandlers.setFavIcon = function (url) {
    var links = dwAjaxGetFavIconLinks();
    if (links.length === 0) {
        var link = document.createElement("link");
        link.rel = "shortcut icon";
        (document.head || document.getElementsByTagName("head")[0]).appendChild(link);
        links.push(link);
    }
    for (var i = 0; i < links.length; i++) {
        links[i].href = url;
    }
};

dwCommandHandlers.removeFavIcon = function () {
    var links = dwAjaxGetFavIconLinks();
    for (var i = 0; i < links.length; i++) {
        links[i].parentNode.removeChild(links[i]);
    }
};

dwCommandHandlers.setBookmarkValue = function (bookmark) {
    dwFrameworkSetBookmark(bookmark);
};

function dwAjaxGetFavIconLinks() {
    var result = [];
    var links = document.getElementsByTagName("link");
    for (var i = 0; i < links.length; i++) {
        var rel = (links[i].getAttribute("rel") || "").toLowerCase();
        if ((rel === "icon") || (rel === "shortcut icon")) {
            result.push(links[i]);
        }
    }
    return result;
}


//----------------------------------------------------------------------------------------------
// static connection (EventHelper): y = new output, p = timeout, n/f = end
//----------------------------------------------------------------------------------------------

function dwAjaxNewStaticConnection() {
    if (dwAjaxStaticConnectionActive || dwAjaxStopped || (dwFrameworkRootWindowId === null)) {
        return;
    }
    dwAjaxStaticConnectionActive = true;
    dwAjaxOpenStaticConnection();
}

function dwAjaxStopStaticConnection() {
    dwAjaxStaticConnectionActive = false;
}

function dwAjaxOpenStaticConnection() {
    if (!dwAjaxStaticConnectionActive || dwAjaxStopped) {
        return;
    }
    var request = new XMLHttpRequest();
    request.open("GET", "static.connection_" + encodeURIComponent(dwFrameworkRootWindowId), true);
    request.onreadystatechange = function () {
        if (request.readyState !== 4) {
            return;
        }
        if (request.status === 200) {
            var signal = request.responseText.charAt(0);
            if (signal === "y") {
                dwAjaxPing();
                dwAjaxOpenStaticConnection();
            } else if (signal === "p") {
                dwAjaxOpenStaticConnection();
            } else {
                // "n", "f" or nothing (window or session gone)
                dwAjaxStopStaticConnection();
            }
        } else if (request.status === 0) {
            // server not reachable: try again later
            setTimeout(dwAjaxOpenStaticConnection, DWAJAX_STATIC_CONNECTION_RETRY_DELAY);
        } else {
            dwAjaxStopStaticConnection();
        }
    };
    request.send(null);
}


//----------------------------------------------------------------------------------------------
// event values
//----------------------------------------------------------------------------------------------

function dwAjaxHasParam(paramsString, name) {
    if (!paramsString) {
        return false;
    }
    var params = paramsString.split("@DWSUB@");
    for (var i = 0; i < params.length; i++) {
        if (params[i].split("=")[0] === name) {
            return true;
        }
    }
    return false;
}

function dwAjaxAddParam(paramsString, name, value) {
    if (dwAjaxHasParam(paramsString, name)) {
        return paramsString;
    }
    return (paramsString ? paramsString + "@DWSUB@" : "") + name + "=" + value;
}

/*
 * Adds the common values of a key or mouse event the server reads (J2eeEventUtils):
 * key events __INT_keyCode, mouse events mouseButton (1 left, 2 middle, 3 right),
 * __POINT_mousePoint and __POINT_controlPosition (relative to the window of the element), both
 * strgKeyPressed, shiftKeyPressed and altKeyPressed. Values already in paramsString are kept.
 */
function dwAjaxEventParams(event, paramsString, element) {
    var params = paramsString || "";
    if (!event || (typeof event !== "object")) {
        return params;
    }
    var type = event.type || "";
    if (type.indexOf("key") === 0) {
        params = dwAjaxAddParam(params, "__INT_keyCode", event.keyCode || event.which || 0);
    }
    if ((typeof event.clientX === "number") && (type.indexOf("key") !== 0)) {
        element = element || dwFrameworkCurrentElement || event.currentTarget || event.target;
        var origin = dwFrameworkGetWindowOrigin(element);
        params = dwAjaxAddParam(params, "mouseButton", (event.button || 0) + 1);
        params = dwAjaxAddParam(params, "__POINT_mousePoint", Math.round(event.clientX - origin.left) + ":" + Math.round(event.clientY - origin.top));
        var position = dwFrameworkGetControlPosition(element);
        params = dwAjaxAddParam(params, "__POINT_controlPosition", position.left + ":" + position.top);
    }
    params = dwAjaxAddParam(params, "strgKeyPressed", !!(event.ctrlKey || event.metaKey));
    params = dwAjaxAddParam(params, "shiftKeyPressed", !!event.shiftKey);
    params = dwAjaxAddParam(params, "altKeyPressed", !!event.altKey);
    return params;
}

/*
 * The element an inline handler belongs to; for a control it is the control's element.
 */
function dwAjaxGetElement(event, controlId) {
    return document.getElementById(controlId) || dwFrameworkCurrentElement || (event ? (event.currentTarget || event.target) : null);
}

/*
 * Current value of an input control as the values the server reads from part 4 on:
 * a select gives the indices of the chosen options, a checkbox or radio button "true"/"false",
 * a text field or area its text.
 */
function dwAjaxGetElementValues(element) {
    if (!element || !element.tagName) {
        return null;
    }
    var tag = element.tagName.toLowerCase();
    if (tag === "select") {
        var indices = [];
        for (var i = 0; i < element.options.length; i++) {
            if (element.options[i].selected) {
                indices.push(String(i));
            }
        }
        return indices;
    }
    if (tag === "input") {
        var type = (element.type || "text").toLowerCase();
        if ((type === "checkbox") || (type === "radio")) {
            return [String(element.checked)];
        }
        return [element.value];
    }
    if (tag === "textarea") {
        return [element.value];
    }
    return null;
}

/*
 * A DOM event reaches the handlers of all controls around the element; the server passes mouse
 * and key events on to the parents itself, so only the innermost control queues each event name
 * (an outer control with listeners then sends the queue).
 */
function dwAjaxIsFirstOfEvent(event, eventName) {
    if (!event || (typeof event !== "object")) {
        return true;
    }
    if (!event.dwAjaxSentEvents) {
        event.dwAjaxSentEvents = {};
    }
    if (event.dwAjaxSentEvents[eventName]) {
        return false;
    }
    event.dwAjaxSentEvents[eventName] = true;
    return true;
}

/*
 * An outer control listens for an event an inner control already queued: the queue goes now.
 */
function dwAjaxSendIfListening(event, hasListeners) {
    if (hasListeners) {
        dwAjaxSend(!dwFrameworkIsEventAsync(event));
    }
}

function dwAjaxSendForEvent(event, eventHandlerId, elementId, eventName, paramsString, values, hasListeners) {
    dwAjaxQueueEvent(eventHandlerId, elementId, eventName, paramsString, values);
    if (hasListeners) {
        dwAjaxSend(!dwFrameworkIsEventAsync(event));
    }
}

/*
 * Sends after a delay; a newer call with the same key replaces the waiting one.
 */
function dwAjaxSendDelayed(key, delay, send) {
    if (dwAjaxDelayTimers[key]) {
        clearTimeout(dwAjaxDelayTimers[key]);
    }
    dwAjaxDelayTimers[key] = setTimeout(function () {
        delete dwAjaxDelayTimers[key];
        send();
    }, delay);
}


//----------------------------------------------------------------------------------------------
// default handlers of every control (AbstractGuiControl.addEventHandlers, J2eeEventUtils)
// signature: (event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate)
//----------------------------------------------------------------------------------------------

function dwAjaxDefaultKeyEvent(event, eventName, eventHandlerId, controlId, paramsString, hasListeners) {
    if (!dwAjaxIsFirstOfEvent(event, eventName)) {
        dwAjaxSendIfListening(event, hasListeners);
        return;
    }
    var element = dwAjaxGetElement(event, controlId);
    var values = null;
    if (element && element.tagName && ((element.tagName.toLowerCase() === "input") || (element.tagName.toLowerCase() === "textarea"))) {
        values = dwAjaxGetElementValues(element);
    }
    dwAjaxSendForEvent(event, eventHandlerId, controlId, eventName, dwAjaxEventParams(event, paramsString, element), values, hasListeners);
}

function dwAjaxDefaultMouseEvent(event, eventName, eventHandlerId, controlId, paramsString, hasListeners) {
    if (!dwAjaxIsFirstOfEvent(event, eventName)) {
        dwAjaxSendIfListening(event, hasListeners);
        return;
    }
    var element = dwAjaxGetElement(event, controlId);
    var params = dwAjaxAddParam(paramsString || "", "__ID_actualActivatingControl", controlId);
    dwAjaxSendForEvent(event, eventHandlerId, controlId, eventName, dwAjaxEventParams(event, params, element), null, hasListeners);
}

function dwAjaxDefaultOnKeyPress(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultKeyEvent(event, "keyPressedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnKeyUp(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultKeyEvent(event, "keyReleasedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnKeyDown(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultKeyEvent(event, "keyTypedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnClick(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseClickedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnDblClick(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseDoubleClickedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseEnter(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseEnteredEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseLeave(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseExitedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseOver(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseMovedOverEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseOut(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseMovedOutEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseMove(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseMovedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseDown(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mousePressedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxDefaultOnMouseUp(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxDefaultMouseEvent(event, "mouseReleasedEvent", eventHandlerId, controlId, paramsString, hasListeners);
}

function dwAjaxFocusLost(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    if (dwAjaxIsFirstOfEvent(event, "onFocusLostEvent")) {
        dwAjaxSendForEvent(event, eventHandlerId, controlId, "onFocusLostEvent", paramsString, null, hasListeners);
    } else {
        dwAjaxSendIfListening(event, hasListeners);
    }
}

function dwAjaxFocusGained(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    if (dwAjaxIsFirstOfEvent(event, "onFocusGainedEvent")) {
        dwAjaxSendForEvent(event, eventHandlerId, controlId, "onFocusGainedEvent", paramsString, null, hasListeners);
    } else {
        dwAjaxSendIfListening(event, hasListeners);
    }
}

function dwAjaxDefaultTooltipShow(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var params = dwAjaxAddParam(paramsString || "", "__ID_actualActivatingControl", controlId);
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "tooltipWillShowEvent", params, null, hasListeners);
}


//----------------------------------------------------------------------------------------------
// changes of input controls: onChangeEvent, the value goes in part 4 on
//----------------------------------------------------------------------------------------------

/*
 * Text fields, text areas, date/number fields, standard combo box (select: option indices),
 * the typed text of a custom combo box (paramsString entered_value=true).
 */
function dwAjaxDefaultOnChange(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var element = dwAjaxGetElement(event, controlId);
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "onChangeEvent", paramsString, dwAjaxGetElementValues(element) || [], hasListeners);
}

/*
 * As dwAjaxDefaultOnChange, sent when no change came for the milliseconds of the element's
 * attribute "debounce" (GuiTextField, NumberEditField).
 */
function dwAjaxDefaultOnChangeWithDebounce(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var element = dwAjaxGetElement(event, controlId);
    var key = eventHandlerId + "@DW@" + controlId + "@DW@onChangeEvent";
    dwAjaxQueueEvent(eventHandlerId, controlId, "onChangeEvent", paramsString, dwAjaxGetElementValues(element) || []);
    if (!hasListeners) {
        return;
    }
    var delay = parseInt(element ? element.getAttribute("debounce") : "0", 10);
    dwAjaxSendDelayed(key, isNaN(delay) ? 0 : delay, function () {
        dwAjaxQueueEvent(eventHandlerId, controlId, "onChangeEvent", paramsString, dwAjaxGetElementValues(element) || []);
        dwAjaxSend(false);
    });
}

/*
 * CheckBox / RCheckbox: the input is <id>_input; a click on the text beside it toggles it.
 */
function dwAjaxCheckboxOnChange(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var input = document.getElementById(controlId);
    if (!input) {
        return;
    }
    var target = event ? (event.target || event.srcElement) : null;
    if (event && (event.type === "click") && (target !== input) && !input.disabled) {
        input.checked = !input.checked;
    }
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "onChangeEvent", paramsString, [String(input.checked)], hasListeners);
}

/*
 * GuiRadioButton: value 4 is "true" when the button is chosen (also by a press on its text).
 */
function dwAjaxRadioButtonOnChange(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var input = document.getElementById(controlId);
    if (!input) {
        return;
    }
    if (!input.checked && !input.disabled) {
        input.checked = true;
    }
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "onChangeEvent", paramsString, [String(input.checked)], hasListeners);
}

/*
 * Spinner: the text of <id>_input; the arrow buttons (direction=next|previous) step the value by
 * the container's attribute stepSize first.
 */
function dwAjaxSpinnerOnChange(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var input = document.getElementById(controlId + "_input");
    if (!input) {
        return;
    }
    var direction = 0;
    if (dwAjaxHasParam(paramsString, "direction")) {
        direction = (paramsString.indexOf("direction=previous") >= 0) ? -1 : 1;
    }
    if (direction !== 0) {
        var container = document.getElementById(controlId);
        var stepText = container ? (container.getAttribute("stepSize") || "1") : "1";
        var step = parseFloat(stepText);
        var current = parseFloat(input.value);
        if (isNaN(step)) {
            step = 1;
        }
        if (isNaN(current)) {
            current = 0;
        }
        var decimals = (stepText.indexOf(".") >= 0) ? stepText.length - stepText.indexOf(".") - 1 : 0;
        var valueDecimals = (input.value.indexOf(".") >= 0) ? input.value.length - input.value.indexOf(".") - 1 : 0;
        input.value = (current + direction * step).toFixed(Math.max(decimals, valueDecimals));
    }
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "onChangeEvent", paramsString, [input.value], hasListeners);
}

/*
 * GuiList (standard mode, a select): the chosen indices.
 */
function dwAjaxListOnChange(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var element = dwAjaxGetElement(event, controlId);
    if (element && element.tagName && (element.tagName.toLowerCase() !== "select")) {
        var selects = element.getElementsByTagName("select");
        if (selects.length > 0) {
            element = selects[0];
        }
    }
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "onChangeEvent", paramsString, dwAjaxGetElementValues(element) || [], hasListeners);
}

/*
 * Entry of a custom list or combo box list (HtmlListRenderer): paramsString holds
 * index=<entry>@DWSUB@attribute=selected|checked@DWSUB@listUniqueId=<list>; the values are all
 * chosen indices after this click. Text entries keep the chosen indices in <list>_selectedindices
 * ("|" separated), checkbox entries are the inputs of the list.
 */
function dwAjaxCustomListOnChange(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var properties = {};
    var params = (paramsString || "").split("@DWSUB@");
    for (var i = 0; i < params.length; i++) {
        var pos = params[i].indexOf("=");
        if (pos > 0) {
            properties[params[i].substring(0, pos)] = params[i].substring(pos + 1);
        }
    }
    var listId = properties.listUniqueId;
    var list = document.getElementById(listId);
    var indices = [];
    if (properties.attribute === "checked") {
        var boxes = list ? list.getElementsByTagName("input") : [];
        for (var b = 0; b < boxes.length; b++) {
            if ((boxes[b].type === "checkbox") && boxes[b].checked) {
                indices.push(boxes[b].value);
            }
        }
    } else {
        var index = properties.index;
        var multiple = list && (list.getAttribute("multiple") === "true");
        if (multiple) {
            var stored = document.getElementById(listId + "_selectedindices");
            var current = (stored && stored.value) ? stored.value.split("|") : [];
            var found = false;
            for (var c = 0; c < current.length; c++) {
                if (current[c] === index) {
                    found = true;
                } else if (current[c] !== "") {
                    indices.push(current[c]);
                }
            }
            if (!found) {
                indices.push(index);
            }
            if (stored) {
                stored.value = indices.join("|");
            }
        } else {
            indices.push(index);
        }
    }
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "onChangeEvent", paramsString, indices, hasListeners);
}


//----------------------------------------------------------------------------------------------
// buttons
//----------------------------------------------------------------------------------------------

function dwAjaxButtonOnClick(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "actionPerformedEvent", paramsString, null, hasListeners);
}

function dwAjaxToggleButton(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "actionPerformedEvent", paramsString, null, hasListeners);
}


//----------------------------------------------------------------------------------------------
// scrolling (ScrollPane, Table, GuiViewerImage)
//----------------------------------------------------------------------------------------------

function dwAjaxGetScrolledElement(event, controlId) {
    return dwFrameworkCurrentElement || (event ? (event.currentTarget || event.target) : null) || document.getElementById(controlId);
}

/*
 * scrollpaneScrolledEvent with left, top, scrollWidth, scrollHeight, divWidth, divHeight;
 * values 4 and 5 are the scroll offsets.
 */
function dwAjaxScrollpaneScrolled(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var element = dwAjaxGetScrolledElement(event, controlId);
    if (!element) {
        return;
    }
    var send = function (sendNow) {
        var left = Math.round(element.scrollLeft);
        var top = Math.round(element.scrollTop);
        var params = paramsString || "";
        params = dwAjaxAddParam(params, "left", left);
        params = dwAjaxAddParam(params, "top", top);
        params = dwAjaxAddParam(params, "scrollWidth", element.scrollWidth);
        params = dwAjaxAddParam(params, "scrollHeight", element.scrollHeight);
        params = dwAjaxAddParam(params, "divWidth", element.clientWidth);
        params = dwAjaxAddParam(params, "divHeight", element.clientHeight);
        dwAjaxQueueEvent(eventHandlerId, controlId, "scrollpaneScrolledEvent", params, [String(left), String(top)]);
        if (sendNow) {
            dwAjaxSend(false);
        }
    };
    send(false);
    if (hasListeners) {
        dwAjaxSendDelayed(eventHandlerId + "@DW@" + controlId + "@DW@scrollpaneScrolledEvent", DWAJAX_SCROLL_DELAY, function () {
            send(true);
        });
    }
}

/*
 * tableScrolledEvent with __INT_xScrollOffset and __INT_yScrollOffset.
 */
function dwAjaxTableScrolled(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var element = dwAjaxGetScrolledElement(event, controlId);
    if (!element) {
        return;
    }
    var send = function (sendNow) {
        var params = paramsString || "";
        params = dwAjaxAddParam(params, "__INT_xScrollOffset", Math.round(element.scrollLeft));
        params = dwAjaxAddParam(params, "__INT_yScrollOffset", Math.round(element.scrollTop));
        dwAjaxQueueEvent(eventHandlerId, controlId, "tableScrolledEvent", params, null);
        if (sendNow) {
            dwAjaxSend(false);
        }
    };
    send(false);
    if (hasListeners) {
        dwAjaxSendDelayed(eventHandlerId + "@DW@" + controlId + "@DW@tableScrolledEvent", DWAJAX_SCROLL_DELAY, function () {
            send(true);
        });
    }
}


//----------------------------------------------------------------------------------------------
// tables and trees
//----------------------------------------------------------------------------------------------

/*
 * TableRow: paramsString is "index=<row>" (read as it is); values: ctrl and shift pressed.
 */
function dwAjaxTableRowSelection(event, eventHandlerId, controlId, paramsString, hasListeners, runSeparate) {
    var ctrl = !!(event && (event.ctrlKey || event.metaKey));
    var shift = !!(event && event.shiftKey);
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "tableSelectionEvent", paramsString, [String(ctrl), String(shift)], hasListeners);
}

/*
 * Header click of a table: dwAjaxTableSort(event, tableId, targetId, column, paramsString, hasListeners);
 * the column is value 4 (Table.addStaticScripts).
 */
function dwAjaxTableSort(event, eventHandlerId, controlId, column, paramsString, hasListeners) {
    dwAjaxSendForEvent(event, eventHandlerId, controlId, "tableColumnSortedEvent", paramsString, [String(column)], hasListeners);
}

function dwAjaxTreeNodeSelection(event, eventHandlerId, nodeId, paramsString, hasListeners, runSeparate) {
    dwAjaxSendForEvent(event, eventHandlerId, nodeId, "treeSelectionEvent", paramsString, null, hasListeners);
}

function dwAjaxTreeNodeExpansion(event, eventHandlerId, nodeId, paramsString, hasListeners, runSeparate) {
    dwAjaxSendForEvent(event, eventHandlerId, nodeId, "treeExpansionEvent", paramsString, null, hasListeners);
}

function dwAjaxTreeNodeCollapse(event, eventHandlerId, nodeId, paramsString, hasListeners, runSeparate) {
    dwAjaxSendForEvent(event, eventHandlerId, nodeId, "treeCollapseEvent", paramsString, null, hasListeners);
}


//----------------------------------------------------------------------------------------------
// tabbed pane: the tab headers are <paneId>_link<index>
//----------------------------------------------------------------------------------------------

function dwAjaxGetTabIndex(event, paneId) {
    var prefix = paneId + "_link";
    var element = event ? (event.target || event.srcElement) : null;
    while (element && (element.nodeType === 1)) {
        if (element.id && (element.id.indexOf(prefix) === 0)) {
            var index = parseInt(element.id.substring(prefix.length), 10);
            if (!isNaN(index)) {
                return index;
            }
        }
        element = element.parentNode;
    }
    return -1;
}

function dwAjaxTabbedPaneTabChanged(event, eventHandlerId, paneId, paramsString, hasListeners, runSeparate) {
    var index = dwAjaxGetTabIndex(event, paneId);
    if (index < 0) {
        return;
    }
    dwAjaxSendForEvent(event, eventHandlerId, paneId, "tabbedPaneTabChangedEvent", paramsString, [String(index)], hasListeners);
}

function dwAjaxTabbedPaneCustomRemoveTab(event, eventHandlerId, paneId, paramsString, hasListeners, runSeparate) {
    if (event && event.stopPropagation) {
        // the click must not choose the tab that is removed
        event.stopPropagation();
    }
    var index = dwAjaxGetTabIndex(event, paneId);
    dwAjaxSendForEvent(event, eventHandlerId, paneId, "__custom_RemoveTab", paramsString, [String(index)], hasListeners);
}


//----------------------------------------------------------------------------------------------
// child windows (GuiWindow)
//----------------------------------------------------------------------------------------------

function dwAjaxWindowClosing(event, eventHandlerId, windowId, paramsString, hasListeners, runSeparate) {
    dwAjaxSendForEvent(event, eventHandlerId, windowId, "closingEvent", paramsString, null, hasListeners);
}

/*
 * Maximize button and double click on the title of a child window: the window fills the page, or
 * gets its former size and place back; the new size goes to the server as onresizeEvent.
 */
function dwAjaxWindowToggleMaximize(event, eventHandlerId, windowId, paramsString, hasListeners, runSeparate) {
    var content = document.getElementById(windowId + "_contentdiv");
    if (!content) {
        return;
    }
    var stored = dwAjaxMaximizedWindows[windowId];
    if (stored) {
        content.style.cssText = stored;
        delete dwAjaxMaximizedWindows[windowId];
    } else {
        dwAjaxMaximizedWindows[windowId] = content.style.cssText;
        content.style.left = "0px";
        content.style.top = "0px";
        content.style.marginLeft = "0px";
        content.style.marginTop = "0px";
        content.style.width = "100%";
        content.style.height = "100%";
    }
    var params = dwAjaxAddParam(paramsString || "", "newWidth", content.offsetWidth);
    params = dwAjaxAddParam(params, "newHeight", content.offsetHeight);
    dwAjaxSendForEvent(event, eventHandlerId, windowId, "onresizeEvent", params, null, hasListeners);
}


//----------------------------------------------------------------------------------------------
// custom events: dwAjaxFireCustomEvent(eventHandlerId, controlId, name, paramsString, hasListeners)
//----------------------------------------------------------------------------------------------

function dwAjaxFireCustomEvent(eventHandlerId, controlId, name, paramsString, hasListeners) {
    dwAjaxSendEvent(eventHandlerId, controlId, "__custom_" + name, paramsString, null, hasListeners);
}
