/*
 * Touch gestures of a window (GuiWindow with touchEvent listeners): a swipe is sent to the
 * server as touchEvent with the parameter touchDirection = left | right | up | down
 * (J2eeEventUtils.fireEvent_touchEvent).
 */

// window event handler ids already registered
var dwTouchRegisteredWindows = {};

// the touch in progress: start point and the window handler ids to notify
var dwTouchStart = null;

// minimum distance in pixels along the main axis for a swipe
var DWTOUCH_SWIPE_DISTANCE = 50;

/**
 * Init code of a window with touchEvent listeners.
 */
function dwTouchRegisterWindowForTouchMove(eventHandlerId) {
    if (dwTouchRegisteredWindows[eventHandlerId]) {
        return;
    }
    var first = true;
    for (var id in dwTouchRegisteredWindows) {
        if (dwTouchRegisteredWindows.hasOwnProperty(id)) {
            first = false;
            break;
        }
    }
    dwTouchRegisteredWindows[eventHandlerId] = true;
    if (first) {
        document.addEventListener("touchstart", dwTouchOnTouchStart, true);
        document.addEventListener("touchend", dwTouchOnTouchEnd, true);
    }
}

function dwTouchOnTouchStart(event) {
    if (event.touches && (event.touches.length == 1)) {
        dwTouchStart = {x: event.touches[0].clientX, y: event.touches[0].clientY};
    } else {
        // more than one finger: no swipe
        dwTouchStart = null;
    }
}

function dwTouchOnTouchEnd(event) {
    var start = dwTouchStart;
    dwTouchStart = null;
    if (!start || !event.changedTouches || (event.changedTouches.length == 0)) {
        return;
    }
    var dx = event.changedTouches[0].clientX - start.x;
    var dy = event.changedTouches[0].clientY - start.y;
    var direction = null;
    if ((Math.abs(dx) >= DWTOUCH_SWIPE_DISTANCE) && (Math.abs(dx) > Math.abs(dy))) {
        direction = (dx < 0) ? "left" : "right";
    } else if ((Math.abs(dy) >= DWTOUCH_SWIPE_DISTANCE) && (Math.abs(dy) > Math.abs(dx))) {
        direction = (dy < 0) ? "up" : "down";
    }
    if (direction == null) {
        return;
    }
    for (var id in dwTouchRegisteredWindows) {
        if (dwTouchRegisteredWindows.hasOwnProperty(id)) {
            dwAjaxSendEvent(id, id, "touchEvent", "touchDirection=" + direction, null, true);
        }
    }
}
