/*
 * Scroll panes (controls/ScrollPane): the stored scroll position and the fadings at the edges.
 *
 * Markup, id = the scroll pane's uniqueId:
 *   <id>_scrollTop, <id>_scrollLeft (hidden)   the scroll position to restore (the server writes
 *                                                them on setScrollPosition; the page keeps them
 *                                                up to date while the user scrolls)
 *   div#<id>_rootGuiScrollPane (position relative) > div#<id>.guiscrollpane (the scrolled div)
 * The scroll event itself (scrollpaneScrolledEvent) is sent by dwAjaxScrollpaneScrolled (ajax.js).
 * Fadings (GuiScrollPaneDesignFadingProperty.serialize): {"sides":{"TOP":20,"BOTTOM":20,...}},
 * the size in px of a shade over each edge behind which more content lies; 0 = none.
 */

// fading sizes by scroll pane id: {TOP: px, RIGHT: px, BOTTOM: px, LEFT: px}
var dwScrollpaneFadingSizes = {};

/**
 * Scrolls the pane to the position stored in its hidden fields (init code, and after the server
 * set a position or changed the content size).
 */
function dwHelperScrollToStoredPosition(id) {
    var pane = document.getElementById(id);
    if (!pane) {
        return;
    }
    dwScrollpaneTrack(pane, id);
    var top = parseInt(dwScrollpaneGetValue(id + "_scrollTop"), 10);
    var left = parseInt(dwScrollpaneGetValue(id + "_scrollLeft"), 10);
    if (!isNaN(top) && (pane.scrollTop != top)) {
        pane.scrollTop = top;
    }
    if (!isNaN(left) && (pane.scrollLeft != left)) {
        pane.scrollLeft = left;
    }
    dwScrollpaneRepaintScrollpaneFadings(id);
}

/**
 * The pane's position or size changed: stores the position and repaints the fadings.
 */
function dwHelperScrollPaneValueChanged(id) {
    dwScrollpaneStorePosition(id);
    dwScrollpaneRepaintScrollpaneFadings(id);
}

/**
 * Sets the fadings of a pane from the serialized property and shows them.
 */
function dwScrollpaneInitializeScrollpaneFadings(id, serializedProperty) {
    var sides = {};
    try {
        var property = JSON.parse(serializedProperty);
        if (property && property.sides) {
            sides = property.sides;
        }
    } catch (e) {
        // no valid property: no fadings
    }
    dwScrollpaneFadingSizes[id] = sides;
    var pane = document.getElementById(id);
    if (pane) {
        dwScrollpaneTrack(pane, id);
    }
    dwScrollpaneRepaintScrollpaneFadings(id);
}

/**
 * Shows the fading of each side behind which more content lies, hides the others.
 */
function dwScrollpaneRepaintScrollpaneFadings(id) {
    var sizes = dwScrollpaneFadingSizes[id];
    var pane = document.getElementById(id);
    if (!sizes || !pane || !pane.parentNode) {
        return;
    }
    var maxTop = pane.scrollHeight - pane.clientHeight;
    var maxLeft = pane.scrollWidth - pane.clientWidth;
    var moreContent = {
        TOP: pane.scrollTop > 0,
        BOTTOM: pane.scrollTop < maxTop - 1,
        LEFT: pane.scrollLeft > 0,
        RIGHT: pane.scrollLeft < maxLeft - 1
    };
    var sides = ["TOP", "RIGHT", "BOTTOM", "LEFT"];
    for (var i = 0; i < sides.length; i++) {
        var side = sides[i];
        var size = parseInt(sizes[side], 10) || 0;
        var fading = document.getElementById(id + "_fading" + side);
        if ((size <= 0) || !moreContent[side]) {
            if (fading) {
                fading.style.display = "none";
            }
            continue;
        }
        if (!fading) {
            fading = document.createElement("div");
            fading.id = id + "_fading" + side;
            fading.style.position = "absolute";
            fading.style.pointerEvents = "none";
            fading.style.zIndex = "1";
            pane.parentNode.appendChild(fading);
        }
        dwScrollpanePlaceFading(fading, pane, side, size);
        fading.style.display = "block";
    }
}

// puts the shade over the inner edge of the visible area (without the scroll bars)
function dwScrollpanePlaceFading(fading, pane, side, size) {
    var left = pane.offsetLeft + pane.clientLeft;
    var top = pane.offsetTop + pane.clientTop;
    var width = pane.clientWidth;
    var height = pane.clientHeight;
    var color = dwScrollpaneBackgroundColor(pane);
    var direction;
    if (side == "TOP") {
        height = Math.min(size, height);
        direction = "to bottom";
    } else if (side == "BOTTOM") {
        top = top + pane.clientHeight - Math.min(size, height);
        height = Math.min(size, height);
        direction = "to top";
    } else if (side == "LEFT") {
        width = Math.min(size, width);
        direction = "to right";
    } else {
        left = left + pane.clientWidth - Math.min(size, width);
        width = Math.min(size, width);
        direction = "to left";
    }
    fading.style.left = left + "px";
    fading.style.top = top + "px";
    fading.style.width = width + "px";
    fading.style.height = height + "px";
    fading.style.background = "linear-gradient(" + direction + ", " + color + ", rgba(255, 255, 255, 0))";
}

// the first background colour that is not transparent, from the pane up
function dwScrollpaneBackgroundColor(node) {
    while (node && (node.nodeType == 1)) {
        var color = window.getComputedStyle(node).backgroundColor;
        if (color && (color != "transparent") && !/^rgba\(.*,\s*0\)$/.test(color)) {
            return color;
        }
        node = node.parentNode;
    }
    return "rgb(255, 255, 255)";
}

// keeps the hidden position fields and the fadings up to date while the user scrolls
function dwScrollpaneTrack(pane, id) {
    if (pane.dwScrollpaneTracked) {
        return;
    }
    pane.dwScrollpaneTracked = true;
    pane.addEventListener("scroll", function () {
        dwScrollpaneStorePosition(id);
        dwScrollpaneRepaintScrollpaneFadings(id);
    }, false);
}

function dwScrollpaneStorePosition(id) {
    var pane = document.getElementById(id);
    if (!pane) {
        return;
    }
    dwScrollpaneSetValue(id + "_scrollTop", "" + Math.round(pane.scrollTop));
    dwScrollpaneSetValue(id + "_scrollLeft", "" + Math.round(pane.scrollLeft));
}

function dwScrollpaneGetValue(id) {
    var node = document.getElementById(id);
    return node ? node.value : null;
}

function dwScrollpaneSetValue(id, value) {
    var node = document.getElementById(id);
    if (node) {
        node.value = value;
    }
}
