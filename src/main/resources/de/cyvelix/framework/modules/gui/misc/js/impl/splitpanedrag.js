/*
 * Split panes (GuiSplitPane): dragging and tilting the divider, and the layers the docu forms lay
 * over their contents while the divider moves.
 *
 * The split pane element (id = uniqueId) holds three absolutely placed children: the first cell
 * (<id>_firstchildcell), the divider (<id>_divider) and the second cell (<id>_secondchildcell).
 * A finished move is reported to the server as
 *   splitpaneDividerMovedEvent  params leftSize=..@DWSUB@rightSize=..@DWSUB@tilt=0|1, value = new position
 *   splitpaneDividerMovingEvent params leftSize=..@DWSUB@rightSize=..
 * (J2eeEventUtils.fireEvent_splitpaneDividerMoved/MovingEvent, GuiSplitPane.addStaticScripts).
 */

// the drag in progress (one at a time), or null
var dwSplitDragState = null;

// split panes of the docu forms that get a layer over their contents while the divider moves:
// split pane id -> id of the element to cover
var dwSplitLayerTargets = {};

// a mouse movement below this many pixels is still a click on the divider
var DWSPLIT_DRAG_THRESHOLD = 3;

/**
 * Init code of every page with a split pane: the document's mouse listeners follow a drag that the
 * divider's onmousedown (dwSplitDragStartEvent) begins. The init code may run again with an Ajax
 * answer; adding the same listeners again changes nothing, and a drag in progress goes on.
 */
function dwSplitInitDragAndDrop() {
    document.addEventListener("mousemove", dwSplitOnMouseMove, true);
    document.addEventListener("mouseup", dwSplitOnMouseUp, true);
}

/**
 * onmousedown of the divider.
 * @param cursor "column" for a horizontal split pane (divider moves left/right), "row" for a vertical one
 * @param firstCellId, secondCellId the cells <splitPaneId>_firstchildcell and _secondchildcell
 */
function dwSplitDragStartEvent(event, eventHandlerId, splitPaneId, cursor, firstCellId, secondCellId) {
    event = event || window.event;
    // only the left mouse button drags
    if ((event.button !== undefined) && (event.button !== 0)) {
        return;
    }
    var container = document.getElementById(splitPaneId);
    var divider = document.getElementById(splitPaneId + "_divider");
    if (!container || !divider) {
        return;
    }
    divider.dwSplitEventHandlerId = eventHandlerId;
    // a drag whose mouseup got lost (released outside the browser) ends here
    if (dwSplitDragState && dwSplitDragState.captureLayer && dwSplitDragState.captureLayer.parentNode) {
        dwSplitDragState.captureLayer.parentNode.removeChild(dwSplitDragState.captureLayer);
    }
    var horizontal = (cursor == "column");
    var startPosition = dwSplitGetDividerPosition(divider, horizontal);
    dwSplitDragState = {
        eventHandlerId: eventHandlerId,
        splitPaneId: splitPaneId,
        horizontal: horizontal,
        cursor: horizontal ? "col-resize" : "row-resize",
        startMouse: horizontal ? event.clientX : event.clientY,
        startPosition: startPosition,
        position: startPosition,
        moved: false,
        captureLayer: null
    };
    // no text selection while dragging
    if (event.preventDefault) {
        event.preventDefault();
    }
}

function dwSplitOnMouseMove(event) {
    var state = dwSplitDragState;
    if (!state) {
        return;
    }
    var mouse = state.horizontal ? event.clientX : event.clientY;
    var delta = mouse - state.startMouse;
    if (!state.moved) {
        if (Math.abs(delta) < DWSPLIT_DRAG_THRESHOLD) {
            return;
        }
        state.moved = true;
        // A layer over the whole page keeps the mouse events while the pointer is over iframes
        // (PDF viewers, HTML viewers); it also takes the mouseup, so the divider's click handler
        // (dwSplitTilt) does not run after a drag.
        var layer = document.createElement("div");
        layer.style.position = "fixed";
        layer.style.left = "0";
        layer.style.top = "0";
        layer.style.right = "0";
        layer.style.bottom = "0";
        layer.style.zIndex = "2147483647";
        layer.style.cursor = state.cursor;
        document.body.appendChild(layer);
        state.captureLayer = layer;
        dwSplitAddLayer(state.splitPaneId);
    }
    var container = document.getElementById(state.splitPaneId);
    var divider = document.getElementById(state.splitPaneId + "_divider");
    if (!container || !divider) {
        return;
    }
    var dividerSize = state.horizontal ? divider.offsetWidth : divider.offsetHeight;
    var total = state.horizontal ? container.clientWidth : container.clientHeight;
    var position = Math.max(0, Math.min(total - dividerSize, state.startPosition + delta));
    state.position = position;
    dwSplitApplyPosition(state.splitPaneId, state.horizontal, position);
    if (event.preventDefault) {
        event.preventDefault();
    }
}

function dwSplitOnMouseUp(event) {
    var state = dwSplitDragState;
    dwSplitDragState = null;
    if (!state || !state.moved) {
        return;
    }
    if (state.captureLayer && state.captureLayer.parentNode) {
        state.captureLayer.parentNode.removeChild(state.captureLayer);
    }
    if (state.position != state.startPosition) {
        dwSplitSendMoved(state.eventHandlerId, state.splitPaneId, state.horizontal, state.position, 0);
    } else {
        // nothing moved, so no event comes back to remove the docu form's layer
        dwSplitRemoveLayerAfterDragging(false, state.splitPaneId);
    }
}

/**
 * onmouseup of a clickable divider (GuiSplitPane with handle and click-to-collapse): a click
 * tilts the divider to the edge (0 with reverseOrder, otherwise the far edge) and a second click
 * puts it back at its former share of the split pane. With a tilt action on the server the
 * divider carries customEventType="customTilt", and the click only fires that custom event.
 */
function dwSplitTilt(event, splitPaneId, reverseOrder, horizontal, tiltedDividerSize) {
    var container = document.getElementById(splitPaneId);
    var divider = document.getElementById(splitPaneId + "_divider");
    if (!container || !divider) {
        return;
    }
    var eventHandlerId = divider.dwSplitEventHandlerId || splitPaneId;
    var customEventType = divider.getAttribute("customEventType");
    if (customEventType) {
        dwAjaxSendEvent(eventHandlerId, splitPaneId, "__custom_" + customEventType, "", null, true);
        return;
    }
    var total = horizontal ? container.clientWidth : container.clientHeight;
    var position = dwSplitGetDividerPosition(divider, horizontal);
    var oldRatio = parseFloat(container.getAttribute("oldDividerRatio"));
    var newPosition;
    var tilt;
    if (isNaN(oldRatio) || (oldRatio < 0)) {
        // tilt: remember the share, move to the edge
        container.setAttribute("oldDividerRatio", String((total > 0) ? (position * 100 / total) : 0));
        newPosition = reverseOrder ? 0 : Math.max(0, total - tiltedDividerSize);
        tilt = 1;
    } else {
        // back to the remembered share
        container.setAttribute("oldDividerRatio", "-1");
        newPosition = Math.round(total * oldRatio / 100);
        tilt = 0;
    }
    dwSplitApplyPosition(splitPaneId, horizontal, newPosition);
    dwSplitSendMoved(eventHandlerId, splitPaneId, horizontal, newPosition, tilt);
}

/**
 * Docu forms (DocuPanelForm): while the divider of this split pane moves, a layer covers the
 * split pane, so the document viewer below does not take the mouse. The server removes it with
 * dwSplitRemoveLayerAfterDragging once the move has arrived.
 * @param visible always false from the callers
 */
function dwSplitAddLayerWhileDragging(visible, splitPaneId) {
    dwSplitLayerTargets[splitPaneId] = splitPaneId;
}

/**
 * As dwSplitAddLayerWhileDragging, but the layer covers the element documentPanelId
 * (DocuResponsiveForm: the document panel).
 */
function dwSplitAddLayerWhileDraggingForResponsive(visible, splitPaneId, documentPanelId) {
    dwSplitLayerTargets[splitPaneId] = documentPanelId;
}

function dwSplitRemoveLayerAfterDragging(visible, splitPaneId) {
    var layer = document.getElementById(splitPaneId + "_draglayer");
    if (layer && layer.parentNode) {
        layer.parentNode.removeChild(layer);
    }
}

/**
 * The PDF viewers (iframe/object of class guiviewerpdf) of the docu forms get a transparent layer
 * of their own size when the viewer shrinks below the mobile width (DocuDocumentForm); the layer is
 * only added where none exists yet, and removePdfViewerOverlays takes it away when the viewer grows
 * above that width again. It takes no mouse events, so the viewer stays usable.
 */
function addPdfViewerOverlayIfNotExists() {
    dwSplitAddPdfViewerOverlays();
}

/**
 * The same for the docu panel of the classic layout (DocuPanelForm).
 */
function addPdfViewerOverlayIfNotExistsLegacy() {
    dwSplitAddPdfViewerOverlays();
}

function dwSplitAddPdfViewerOverlays() {
    var viewers = document.querySelectorAll("iframe.guiviewerpdf, object.guiviewerpdf");
    for (var i = 0; i < viewers.length; i++) {
        var viewer = viewers[i];
        if (!viewer.parentNode || !viewer.id || document.getElementById(viewer.id + "_pdfoverlay")) {
            continue;
        }
        var overlay = document.createElement("div");
        overlay.id = viewer.id + "_pdfoverlay";
        overlay.className = "pdfvieweroverlay";
        overlay.style.position = "absolute";
        overlay.style.left = "0";
        overlay.style.top = "0";
        overlay.style.right = "0";
        overlay.style.bottom = "0";
        overlay.style.pointerEvents = "none";
        viewer.parentNode.appendChild(overlay);
    }
}

function removePdfViewerOverlays() {
    var overlays = document.querySelectorAll("div.pdfvieweroverlay");
    for (var i = 0; i < overlays.length; i++) {
        overlays[i].parentNode.removeChild(overlays[i]);
    }
}

// --- helpers ---

function dwSplitGetDividerPosition(divider, horizontal) {
    var value = parseInt(horizontal ? divider.style.left : divider.style.top, 10);
    if (isNaN(value)) {
        value = horizontal ? divider.offsetLeft : divider.offsetTop;
    }
    return value;
}

/**
 * Places divider and cells for a divider position, as GuiSplitPane.setDividerPosition does.
 */
function dwSplitApplyPosition(splitPaneId, horizontal, position) {
    var divider = document.getElementById(splitPaneId + "_divider");
    var firstCell = document.getElementById(splitPaneId + "_firstchildcell");
    var secondCell = document.getElementById(splitPaneId + "_secondchildcell");
    var dividerSize = divider ? (horizontal ? divider.offsetWidth : divider.offsetHeight) : 0;
    if (horizontal) {
        if (firstCell) {
            firstCell.style.width = position + "px";
        }
        if (divider) {
            divider.style.left = position + "px";
        }
        if (secondCell) {
            secondCell.style.left = (position + dividerSize) + "px";
        }
    } else {
        if (firstCell) {
            firstCell.style.height = position + "px";
        }
        if (divider) {
            divider.style.top = position + "px";
        }
        if (secondCell) {
            secondCell.style.top = (position + dividerSize) + "px";
        }
    }
    var positionInput = document.getElementById(splitPaneId + "_dividerPosition");
    if (positionInput) {
        positionInput.value = String(position);
    }
}

/**
 * Sends the finished move: first the moved event (the server takes over the position there),
 * then the moving event, both in one request.
 */
function dwSplitSendMoved(eventHandlerId, splitPaneId, horizontal, position, tilt) {
    var container = document.getElementById(splitPaneId);
    var divider = document.getElementById(splitPaneId + "_divider");
    var total = container ? (horizontal ? container.clientWidth : container.clientHeight) : 0;
    var dividerSize = divider ? (horizontal ? divider.offsetWidth : divider.offsetHeight) : 0;
    var leftSize = position;
    var rightSize = Math.max(0, total - position - dividerSize);
    var sizes = "leftSize=" + leftSize + "@DWSUB@rightSize=" + rightSize;
    dwAjaxSendEvent(eventHandlerId, splitPaneId, "splitpaneDividerMovedEvent", sizes + "@DWSUB@tilt=" + tilt, [String(position)], false);
    dwAjaxSendEvent(eventHandlerId, splitPaneId, "splitpaneDividerMovingEvent", sizes, null, true);
}

/**
 * Lays the docu form's layer over the registered element when a divider of such a split pane
 * starts to move.
 */
function dwSplitAddLayer(splitPaneId) {
    var targetId = dwSplitLayerTargets[splitPaneId];
    if (!targetId || document.getElementById(splitPaneId + "_draglayer")) {
        return;
    }
    var target = document.getElementById(targetId);
    if (!target) {
        return;
    }
    var layer = document.createElement("div");
    layer.id = splitPaneId + "_draglayer";
    layer.style.position = "absolute";
    layer.style.left = "0";
    layer.style.top = "0";
    layer.style.right = "0";
    layer.style.bottom = "0";
    layer.style.zIndex = "1000";
    target.appendChild(layer);
}
