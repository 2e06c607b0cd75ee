/*
 * imageviewer.js: the 2D drawing viewer of GuiViewerImage (image as tiles or as one picture, hotspots, zoom,
 * dragging, zoom rectangle, overview window with slider, preview and corner arrows), the navigation bar of
 * HtmlHandler and the video sizing of MediaViewer.
 *
 * Zoom is counted as in the Swing view: 1.0 = image fitted into the viewer, at most 20.0.
 * Hotspot coordinates come in display pixels (the image size given to dwImageViewerInitStart).
 *
 * Events sent to the server (sender and element = viewer id):
 *   imageHotspotClickedEvent / imageHotspotDoubleClickedEvent   hotspotId=<versionTag|versionTag...>, mouseButton
 *   imageLoadedEvent, imageLoadFailureEvent (errorMessage)
 *   imageIndexChangeEvent (imageIndex)
 *   imageZoomChangedEvent (zoom=), imageZoomToRectStateChangedEvent (state=),
 *   imagePanOpenStateChangedEvent (state=), imagePanPositionChangedEvent (pos=)
 *   __custom_scrollbarVisibilityChanged (horizontal=, vertical=), __custom_getImageVisibleRectEvent (x, y, width, height)
 */

// Flags set and read by the inline handlers of the overview window (GuiViewerImage)
var DW_IMAGE_NAVRECT_MOVE = false;
var DW_IMAGE_SLIDER_MOVE = false;

// State of every viewer by its id (see dwImageViewerInitStart)
window.dwImageViewers = window.dwImageViewers || {};

var DW_IMAGE_ZOOM_STEP = 1.25;
var DW_IMAGE_ZOOM_MAX = 20.0;
// Box of the preview image in the overview window (ViewerUtils.thumbnailWidth/Height)
var DW_IMAGE_PREVIEW_WIDTH = 132;
var DW_IMAGE_PREVIEW_HEIGHT = 120;
// A mouse movement up to this many pixels between press and release still counts as a click
var DW_IMAGE_CLICK_SLOP = 4;

/**
 * Viewer state of the given id, or null when the viewer has not been initialised (no image).
 */
function dwImageViewerGetImage(id) {
    var v = window.dwImageViewers[id];
    return v ? v : null;
}

/**
 * First part of the viewer start: takes over the settings of the server. The hotspots follow by
 * dwImageViewerAddHotspot, then dwImageViewerInitEnd lays the viewer out.
 */
function dwImageViewerInitStart(id, url, width, height, overviewWidth, overviewHeight, expandImageUrl, collapseImageUrl,
                                primaryStyleUrl, secondaryStyleUrl, tertiaryStyleUrl, narrowWidth, mediumHeight,
                                wideWidth, mediumWidth, allowDragAndDrop, iOS, changeZoom, tileSize, useOriginal,
                                acceptTiff, autoCloseWindows, emptyImageUrl, panOpen, panCorner, zoomToRect,
                                unmarkedHotspotsVisible, multiSelection, textShowOverview, textHideOverview,
                                overviewHidden, unused, type, hideOverview, hotspotsEditable, originalMode) {
    var old = window.dwImageViewers[id];
    if (old && old.resizeObserver) {
        old.resizeObserver.disconnect();
    }
    var v = {
        id: id,
        url: url,
        width: width,
        height: height,
        expandImageUrl: expandImageUrl,
        collapseImageUrl: collapseImageUrl,
        primaryStyleUrl: primaryStyleUrl,
        secondaryStyleUrl: secondaryStyleUrl,
        tertiaryStyleUrl: tertiaryStyleUrl,
        narrowWidth: parseInt(narrowWidth, 10),
        mediumHeight: parseInt(mediumHeight, 10),
        wideWidth: parseInt(wideWidth, 10),
        mediumWidth: parseInt(mediumWidth, 10),
        allowDrag: allowDragAndDrop && !iOS,
        changeZoom: changeZoom,
        tileSize: tileSize,
        useOriginal: useOriginal,
        acceptTiff: acceptTiff,
        panOpen: panOpen,
        panCorner: panCorner,
        zoomToRect: zoomToRect,
        unmarkedHotspotsVisible: unmarkedHotspotsVisible,
        multiSelection: multiSelection,
        textShowOverview: textShowOverview,
        textHideOverview: textHideOverview,
        overviewHidden: overviewHidden,
        hideOverview: hideOverview,
        hotspotsEditable: hotspotsEditable,
        type: type,
        isSvg: (type === 'viewerimagesvgnative'),
        hotspots: [],
        zoom: 1.0,
        fitScale: 1.0,
        scale: 1.0,
        offsetX: 0,
        offsetY: 0,
        contentWidth: 0,
        contentHeight: 0,
        laidOut: false,
        tiles: {},
        tileLevel: -1,
        imageSource: null,
        loaded: false,
        loadPending: 0,
        loadErrors: 0,
        loadSuccesses: 0,
        hoverHotspot: null,
        mouse: null,
        pendingScroll: null,
        renderTimer: null,
        zoomTimer: null,
        resizeObserver: null,
        viewCenter: null,
        scrollbars: old ? old.scrollbars : {horizontal: false, vertical: false},
        lastHotspotKey: '',
        lastHotspotKeyVer: ''
    };
    // The same picture again (refresh): keep zoom and scroll position
    if (old && (old.url === url) && (old.width === width) && (old.height === height)) {
        v.zoom = old.zoom;
        // The scroll pane has been replaced already; the centre of the old view is remembered
        v.pendingScroll = old.viewCenter;
    } else if (old && (old.zoom !== 1.0)) {
        // A new picture starts fitted; the server still holds the old zoom
        dwImageViewerSendZoom(v);
    }
    window.dwImageViewers[id] = v;
}

/**
 * One hotspot; coordinates in display pixels, styles are the ordinals of GuiViewerLink.LinkStyle.
 */
function dwImageViewerAddHotspot(id, x1, y1, x2, y2, startStyle, endStyle, fillColor, highlightColor, marked, key,
                                 keyVer, versionTag, linkText, type, borderWidth, borderColor, markedBorderWidth,
                                 markedBorderColor, extInfo, text, additionalInfo) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    v.hotspots.push({
        x1: x1, y1: y1, x2: x2, y2: y2,
        startStyle: startStyle, endStyle: endStyle,
        fillColor: fillColor, highlightColor: highlightColor,
        marked: marked, key: key, keyVer: keyVer, versionTag: versionTag,
        linkText: linkText, type: type,
        borderWidth: borderWidth, borderColor: borderColor,
        markedBorderWidth: markedBorderWidth, markedBorderColor: markedBorderColor,
        extInfo: extInfo, text: text, additionalInfo: additionalInfo,
        node: null
    });
}

function dwImageViewerRemoveAllHotspots(id) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    for (var i = 0; i < v.hotspots.length; i++) {
        var node = v.hotspots[i].node;
        if (node && node.parentNode) {
            node.parentNode.removeChild(node);
        }
    }
    v.hotspots = [];
    v.hoverHotspot = null;
}

/**
 * Creates the elements of the hotspots added so far (after dwImageViewerAddHotspot).
 */
function dwImageViewerAddHotspotSpans(id, refresh) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    dwImageViewerRenderHotspots(v);
}

/**
 * Last part of the viewer start: event handling, layout, picture and hotspots.
 */
function dwImageViewerInitEnd(id) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    var scroll = $(id + '_imagescroll');
    if (!scroll) {
        return;
    }
    if (!scroll.dwImageViewerListeners) {
        scroll.dwImageViewerListeners = true;
        scroll.addEventListener('scroll', function () {
            dwImageViewerScrollUpdate(id, false);
        }, false);
        scroll.addEventListener('click', function (event) {
            dwImageViewerImageClicked(event, id, false);
        }, false);
        scroll.addEventListener('dblclick', function (event) {
            dwImageViewerImageClicked(event, id, true);
        }, false);
        if (!(('onmousewheel' in scroll) && scroll.getAttribute('onmousewheel'))) {
            scroll.addEventListener('wheel', function (event) {
                dwImageViewerMouseWheel(event, id);
            }, false);
        }
    }
    if (window.ResizeObserver) {
        v.resizeObserver = new ResizeObserver(function () {
            dwImageViewerScrollResize(id, v.overviewHidden);
        });
        v.resizeObserver.observe(scroll);
    } else if (!window.dwImageViewerWindowResize) {
        window.dwImageViewerWindowResize = true;
        window.addEventListener('resize', function () {
            for (var viewerId in window.dwImageViewers) {
                if (window.dwImageViewers.hasOwnProperty(viewerId)) {
                    dwImageViewerScrollResize(viewerId, window.dwImageViewers[viewerId].overviewHidden);
                }
            }
        }, false);
    }
    if (!window.dwImageViewerDocumentMouseUp) {
        // Released outside of the overview window: end moving the slider or the navigation rectangle
        window.dwImageViewerDocumentMouseUp = true;
        document.addEventListener('mouseup', function () {
            DW_IMAGE_NAVRECT_MOVE = false;
            DW_IMAGE_SLIDER_MOVE = false;
        }, false);
    }
    if (v.isSvg) {
        var object = $(id + '_image');
        if (object) {
            object.addEventListener('load', function () {
                object.style.visibility = 'visible';
            }, false);
        }
    }
    dwImageViewerUpdateCursor(v);
    dwImageViewerUpdateZoomRectButton(v);
    dwImageViewerUpdateOverview(v);
    dwImageViewerRelayout(v);
}

// ---------------------------------------------------------------------------------------------
// Layout and drawing
// ---------------------------------------------------------------------------------------------

/**
 * Computes scale, content size and offsets from the viewer size; false while the viewer has no size.
 */
function dwImageViewerLayout(v) {
    var scroll = $(v.id + '_imagescroll');
    if (!scroll) {
        return false;
    }
    // The fitted scale uses the whole area, so it does not change when scroll bars come and go
    var areaWidth = scroll.offsetWidth;
    var areaHeight = scroll.offsetHeight;
    if ((areaWidth <= 0) || (areaHeight <= 0) || (v.width <= 0) || (v.height <= 0)) {
        return false;
    }
    v.fitScale = Math.min(areaWidth / v.width, areaHeight / v.height);
    v.scale = v.fitScale * v.zoom;
    v.contentWidth = Math.floor(v.width * v.scale);
    v.contentHeight = Math.floor(v.height * v.scale);
    v.offsetX = (v.contentWidth < scroll.clientWidth) ? Math.floor((scroll.clientWidth - v.contentWidth) / 2) : 0;
    v.offsetY = (v.contentHeight < scroll.clientHeight) ? Math.floor((scroll.clientHeight - v.contentHeight) / 2) : 0;
    var boxes = [$(v.id + '_tiles'), $(v.id + '_image'), $(v.id + '_hotspots_click')];
    for (var i = 0; i < boxes.length; i++) {
        if (boxes[i]) {
            boxes[i].style.left = v.offsetX + 'px';
            boxes[i].style.top = v.offsetY + 'px';
            boxes[i].style.width = v.contentWidth + 'px';
            boxes[i].style.height = v.contentHeight + 'px';
        }
    }
    v.laidOut = true;
    return true;
}

/**
 * Lays the viewer out again (after a size change), keeps the centre of the view and draws.
 */
function dwImageViewerRelayout(v) {
    var scroll = $(v.id + '_imagescroll');
    if (!scroll) {
        return;
    }
    var center = v.pendingScroll || v.viewCenter;
    if (!dwImageViewerLayout(v)) {
        return;
    }
    // Offsets may change once the scroll bars have come or gone
    dwImageViewerLayout(v);
    v.pendingScroll = null;
    if (center) {
        dwImageViewerApplyPendingScroll(v, scroll, center);
    }
    dwImageViewerRender(v);
}

function dwImageViewerApplyPendingScroll(v, scroll, pending) {
    if (pending.centerX !== undefined) {
        scroll.scrollLeft = Math.round(pending.centerX * v.scale + v.offsetX - scroll.clientWidth / 2);
        scroll.scrollTop = Math.round(pending.centerY * v.scale + v.offsetY - scroll.clientHeight / 2);
    } else if (pending.left !== undefined) {
        scroll.scrollLeft = pending.left;
        scroll.scrollTop = pending.top;
    } else if (pending.key !== undefined) {
        dwImageViewerScrollToHotspot(v, pending.key, pending.keyVer);
    }
    dwImageViewerRememberCenter(v);
}

/**
 * Draws picture, hotspots, overview and slider for the current layout.
 */
function dwImageViewerRender(v) {
    if (!v.laidOut) {
        return;
    }
    if (v.isSvg) {
        // The SVG object is only sized; it loads its document itself
    } else if (v.tileSize > 0) {
        dwImageViewerRenderTiles(v);
    } else {
        dwImageViewerRenderSingleImage(v);
    }
    dwImageViewerRenderHotspots(v);
    dwImageViewerRenderBadges(v);
    dwImageViewerUpdateNavRect(v);
    dwImageViewerUpdateSliderKnob(v);
    dwImageViewerCheckScrollbars(v);
    dwImageViewerRememberCenter(v);
}

/**
 * Keeps the picture point in the middle of the view (display pixels), e.g. for a new layout.
 */
function dwImageViewerRememberCenter(v) {
    var scroll = $(v.id + '_imagescroll');
    if (scroll && v.laidOut) {
        v.viewCenter = {centerX: (scroll.scrollLeft + scroll.clientWidth / 2 - v.offsetX) / v.scale,
                        centerY: (scroll.scrollTop + scroll.clientHeight / 2 - v.offsetY) / v.scale};
    }
}

/**
 * Resolution at which the picture is requested: the display size times the next power of two above the
 * scale, at most the display size itself; the browser scales the rest.
 */
function dwImageViewerRequestLevel(v) {
    var level = Math.pow(2, Math.ceil(Math.log(v.scale) / Math.LN2));
    return Math.min(1, level);
}

function dwImageViewerUrlWith(url, params) {
    return url + ((url.indexOf('?') >= 0) ? '&' : '?') + params;
}

function dwImageViewerRenderTiles(v) {
    var box = $(v.id + '_tiles');
    var scroll = $(v.id + '_imagescroll');
    if (!box || !scroll) {
        return;
    }
    var level = dwImageViewerRequestLevel(v);
    var requestWidth = Math.max(1, Math.round(v.width * level));
    var requestHeight = Math.max(1, Math.round(v.height * level));
    if (level !== v.tileLevel) {
        while (box.firstChild) {
            dwImageViewerForgetLoad(v, box.firstChild);
            box.removeChild(box.firstChild);
        }
        v.tiles = {};
        v.tileLevel = level;
    }
    var size = v.tileSize;
    // Screen pixels per requested pixel
    var factor = v.scale / level;
    var columns = Math.ceil(requestWidth / size);
    var rows = Math.ceil(requestHeight / size);
    var tileScreen = size * factor;
    var left = scroll.scrollLeft - v.offsetX;
    var top = scroll.scrollTop - v.offsetY;
    var firstColumn = Math.max(0, Math.floor(left / tileScreen) - 1);
    var lastColumn = Math.min(columns - 1, Math.floor((left + scroll.clientWidth) / tileScreen) + 1);
    var firstRow = Math.max(0, Math.floor(top / tileScreen) - 1);
    var lastRow = Math.min(rows - 1, Math.floor((top + scroll.clientHeight) / tileScreen) + 1);
    for (var row = firstRow; row <= lastRow; row++) {
        for (var column = firstColumn; column <= lastColumn; column++) {
            var key = column + '_' + row;
            if (!v.tiles[key]) {
                var tile = document.createElement('img');
                tile.style.position = 'absolute';
                tile.style.visibility = 'hidden';
                tile.setAttribute('draggable', 'false');
                tile.dwColumn = column;
                tile.dwRow = row;
                dwImageViewerWatchLoad(v, tile);
                tile.src = dwImageViewerUrlWith(v.url, 'tileX=' + column + '&tileY=' + row + '&imgW=' + requestWidth + '&imgH=' + requestHeight);
                v.tiles[key] = tile;
                box.appendChild(tile);
            }
        }
    }
    for (var name in v.tiles) {
        if (v.tiles.hasOwnProperty(name)) {
            var t = v.tiles[name];
            var x1 = Math.round(t.dwColumn * tileScreen);
            var y1 = Math.round(t.dwRow * tileScreen);
            var x2 = Math.round(Math.min((t.dwColumn + 1) * size, requestWidth) * factor);
            var y2 = Math.round(Math.min((t.dwRow + 1) * size, requestHeight) * factor);
            t.style.left = x1 + 'px';
            t.style.top = y1 + 'px';
            t.style.width = (x2 - x1) + 'px';
            t.style.height = (y2 - y1) + 'px';
        }
    }
    box.style.visibility = 'visible';
}

function dwImageViewerRenderSingleImage(v) {
    var image = $(v.id + '_image');
    if (!image) {
        return;
    }
    var source;
    if (v.useOriginal) {
        source = dwImageViewerUrlWith(v.url, 'forViewer=true' + (v.acceptTiff ? '&accepttiff=true' : ''));
    } else {
        var level = dwImageViewerRequestLevel(v);
        source = dwImageViewerUrlWith(v.url, 'width=' + Math.max(1, Math.round(v.width * level)) +
                                             '&height=' + Math.max(1, Math.round(v.height * level)));
    }
    if (v.imageSource !== source) {
        v.imageSource = source;
        image.setAttribute('draggable', 'false');
        dwImageViewerWatchLoad(v, image);
        if (v.acceptTiff) {
            // the server may answer with the original TIFF, which the browser cannot show itself
            dwTiffLoadImage(image, source);
        } else {
            image.src = source;
        }
    }
}

/**
 * Counts the pictures being loaded; when the first picture (or set of tiles) is there, the server gets
 * imageLoadedEvent, or imageLoadFailureEvent when nothing could be loaded.
 */
function dwImageViewerWatchLoad(v, image) {
    if (!image.dwLoadPending) {
        image.dwLoadPending = true;
        v.loadPending++;
    }
    image.onload = function () {
        image.dwLoadPending = false;
        image.onload = null;
        image.onerror = null;
        image.style.visibility = 'visible';
        dwImageViewerLoadDone(v, true, image);
    };
    image.onerror = function () {
        image.dwLoadPending = false;
        image.onload = null;
        image.onerror = null;
        image.style.visibility = 'hidden';
        dwImageViewerLoadDone(v, false, image);
    };
}

/**
 * A picture that is dropped before it has loaded no longer counts.
 */
function dwImageViewerForgetLoad(v, image) {
    if (image.dwLoadPending) {
        image.dwLoadPending = false;
        image.onload = null;
        image.onerror = null;
        v.loadPending--;
    }
}

function dwImageViewerLoadDone(v, success, image) {
    v.loadPending--;
    if (success) {
        v.loadSuccesses++;
    } else {
        v.loadErrors++;
    }
    if ((v.loadPending > 0) || v.loaded || (window.dwImageViewers[v.id] !== v)) {
        return;
    }
    v.loaded = true;
    var loading = $(v.id + '_loading');
    if (loading) {
        loading.style.display = 'none';
    }
    if ((v.loadSuccesses > 0) || (v.loadErrors === 0)) {
        dwAjaxSendEvent(v.id, v.id, 'imageLoadedEvent', '', null, true);
    } else {
        dwAjaxSendEvent(v.id, v.id, 'imageLoadFailureEvent', 'errorMessage=' + dwImageViewerCleanParam('Cannot load image ' + (image ? image.src : v.url)), null, true);
    }
}

/**
 * Removes the separators of the event protocol from a value.
 */
function dwImageViewerCleanParam(text) {
    return String(text).replace(/@DW/g, '@ DW').replace(/=/g, ':');
}

function dwImageViewerRenderHotspots(v) {
    var layer = $(v.id + '_hotspots_click');
    if (!layer || !v.laidOut) {
        return;
    }
    for (var i = 0; i < v.hotspots.length; i++) {
        var h = v.hotspots[i];
        if (!h.node || (h.node.parentNode !== layer)) {
            h.node = document.createElement('div');
            h.node.className = 'dwImageHotspot';
            h.node.style.position = 'absolute';
            h.node.style.boxSizing = 'border-box';
            var title = dwImageViewerPlainText(h.linkText || h.text);
            if (title) {
                h.node.setAttribute('title', title);
            }
            layer.appendChild(h.node);
        }
        h.node.style.left = Math.round(h.x1 * v.scale) + 'px';
        h.node.style.top = Math.round(h.y1 * v.scale) + 'px';
        h.node.style.width = Math.max(1, Math.round((h.x2 - h.x1) * v.scale)) + 'px';
        h.node.style.height = Math.max(1, Math.round((h.y2 - h.y1) * v.scale)) + 'px';
        dwImageViewerStyleHotspot(v, h);
    }
}

function dwImageViewerPlainText(text) {
    if (!text) {
        return '';
    }
    return String(text).replace(/<br\s*\/?>/gi, '\n').replace(/<[^>]*>/g, '').replace(/&nbsp;/g, ' ')
        .replace(/&lt;/g, '<').replace(/&gt;/g, '>').replace(/&quot;/g, '"').replace(/&amp;/g, '&');
}

/**
 * Paints a hotspot in its link style: unmarked in the first style, marked in the second one; the hotspot
 * under the mouse in the highlight colour.
 */
function dwImageViewerStyleHotspot(v, h) {
    var node = h.node;
    if (!node) {
        return;
    }
    var hovered = (v.hoverHotspot === h);
    var style = h.marked ? h.endStyle : h.startStyle;
    var color = h.marked ? h.markedBorderColor : h.borderColor;
    var lineWidth = h.marked ? h.markedBorderWidth : h.borderWidth;
    var fill = h.marked ? h.highlightColor : h.fillColor;
    if (hovered) {
        color = h.highlightColor;
        fill = h.highlightColor;
    }
    // Without a style of its own a marked or hovered hotspot gets a frame, otherwise it would not be seen
    if ((style === 0) && (h.marked || hovered)) {
        style = 2;
    }
    if (!(lineWidth > 0)) {
        lineWidth = 1;
    }
    node.style.display = (!h.marked && !v.unmarkedHotspotsVisible) ? 'none' : '';
    node.style.border = '';
    node.style.borderBottom = '';
    node.style.borderRadius = '';
    node.style.backgroundColor = '';
    node.style.opacity = '';
    var line = lineWidth + 'px solid ' + color;
    switch (style) {
        case 1: // Line
            node.style.borderBottom = line;
            break;
        case 2: // Rect
            node.style.border = line;
            break;
        case 3: // Ellipse
            node.style.border = line;
            node.style.borderRadius = '50%';
            break;
        case 4: // EllipseFull
            node.style.backgroundColor = fill;
            node.style.borderRadius = '50%';
            node.style.opacity = '0.5';
            break;
        case 5: // Full
            node.style.backgroundColor = fill;
            node.style.opacity = '0.5';
            break;
        case 6: // RedesignRect
            node.style.border = line;
            node.style.borderRadius = '3px';
            break;
        default:
            break;
    }
}

/**
 * The quantity badges of the server sit in the hotspot layer at display scale 1; they follow the zoom.
 */
function dwImageViewerRenderBadges(v) {
    var layer = $(v.id + '_hotspots_click');
    if (!layer) {
        return;
    }
    var prefix = v.id + '_badge_';
    for (var child = layer.firstChild; child; child = child.nextSibling) {
        if ((child.nodeType === 1) && child.id && (child.id.indexOf(prefix) === 0)) {
            if (child.dwBadgeCenterX === undefined) {
                var radius = parseFloat(child.style.height) / 2 || 0;
                child.dwBadgeRadius = radius;
                child.dwBadgeCenterX = (parseFloat(child.style.left) || 0) + radius;
                child.dwBadgeCenterY = (parseFloat(child.style.top) || 0) + radius;
            }
            child.style.left = Math.round(child.dwBadgeCenterX * v.scale - child.dwBadgeRadius) + 'px';
            child.style.top = Math.round(child.dwBadgeCenterY * v.scale - child.dwBadgeRadius) + 'px';
        }
    }
}

/**
 * Tells the server when the scroll bars of the picture come or go.
 */
function dwImageViewerCheckScrollbars(v) {
    var scroll = $(v.id + '_imagescroll');
    if (!scroll) {
        return;
    }
    var horizontal = (scroll.offsetHeight - scroll.clientHeight) > 0 && (scroll.scrollWidth > scroll.clientWidth);
    var vertical = (scroll.offsetWidth - scroll.clientWidth) > 0 && (scroll.scrollHeight > scroll.clientHeight);
    if ((horizontal !== v.scrollbars.horizontal) || (vertical !== v.scrollbars.vertical)) {
        v.scrollbars = {horizontal: horizontal, vertical: vertical};
        dwAjaxSendEvent(v.id, v.id, '__custom_scrollbarVisibilityChanged',
                        'horizontal=' + horizontal + '@DWSUB@vertical=' + vertical, null, false);
    }
}

function dwImageViewerUpdateCursor(v) {
    var ids = ['_imagescroll', '_tiles', '_image', '_hotspots_click'];
    for (var i = 0; i < ids.length; i++) {
        var element = $(v.id + ids[i]);
        if (!element) {
            continue;
        }
        var cursor = element.getAttribute('dwOpenCursor');
        if (v.zoomToRect) {
            element.style.cursor = 'crosshair';
        } else if (v.mouse && v.mouse.drag && v.mouse.moved) {
            element.style.cursor = element.getAttribute('dwClosedCursor') || 'move';
        } else if (v.hoverHotspot) {
            element.style.cursor = 'pointer';
        } else if (cursor) {
            element.style.cursor = cursor;
        }
    }
}

// ---------------------------------------------------------------------------------------------
// Zoom
// ---------------------------------------------------------------------------------------------

/**
 * Sets the zoom (1.0 = fitted); the point (x, y) of the view stays in place (default: the centre).
 */
function dwImageViewerApplyZoom(v, zoom, x, y, sendEvent) {
    if (!(zoom >= 1.0)) {
        zoom = 1.0;
    }
    if (zoom > DW_IMAGE_ZOOM_MAX) {
        zoom = DW_IMAGE_ZOOM_MAX;
    }
    var scroll = $(v.id + '_imagescroll');
    if (!scroll || !v.laidOut) {
        v.zoom = zoom;
        if (sendEvent) {
            dwImageViewerSendZoom(v);
        }
        return;
    }
    if ((x === undefined) || (x === null)) {
        x = scroll.clientWidth / 2;
        y = scroll.clientHeight / 2;
    }
    var imageX = (scroll.scrollLeft + x - v.offsetX) / v.scale;
    var imageY = (scroll.scrollTop + y - v.offsetY) / v.scale;
    v.zoom = zoom;
    dwImageViewerLayout(v);
    dwImageViewerLayout(v);
    scroll.scrollLeft = Math.round(imageX * v.scale + v.offsetX - x);
    scroll.scrollTop = Math.round(imageY * v.scale + v.offsetY - y);
    dwImageViewerRender(v);
    if (sendEvent) {
        dwImageViewerSendZoom(v);
    }
}

/**
 * Sends the zoom to the server, once the user has stopped zooming for a moment.
 */
function dwImageViewerSendZoom(v) {
    if (v.zoomTimer) {
        clearTimeout(v.zoomTimer);
    }
    v.zoomTimer = setTimeout(function () {
        v.zoomTimer = null;
        dwAjaxSendEvent(v.id, v.id, 'imageZoomChangedEvent', 'zoom=' + v.zoom, null, true);
    }, 250);
}

/**
 * Zoom set by the server (setZoom); sendEvent 0 = the server knows it already.
 */
function dwImageViewerSetNormalizedZoom(image, zoom, center, sendEvent) {
    if (!image) {
        return;
    }
    var x = null;
    var y = null;
    if (center) {
        x = center.x;
        y = center.y;
    }
    dwImageViewerApplyZoom(image, zoom, x, y, !!sendEvent);
}

function dwImageViewerZoomIn(id, steps) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    dwImageViewerApplyZoom(v, v.zoom * Math.pow(DW_IMAGE_ZOOM_STEP, steps || 1), null, null, true);
}

function dwImageViewerZoomOut(id, steps) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    dwImageViewerApplyZoom(v, v.zoom / Math.pow(DW_IMAGE_ZOOM_STEP, steps || 1), null, null, true);
}

function dwImageViewerZoomFit(id) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    dwImageViewerApplyZoom(v, 1.0, null, null, true);
}

/**
 * Mouse wheel: one step zooms by the factor of the zoom buttons, around the mouse position.
 */
function dwImageViewerMouseWheel(event, id) {
    var v = dwImageViewerGetImage(id);
    if (!v || !v.changeZoom) {
        return;
    }
    var delta = 0;
    if (event.wheelDelta) {
        delta = event.wheelDelta;
    } else if (event.deltaY) {
        delta = -event.deltaY;
    } else if (event.detail) {
        delta = -event.detail;
    }
    if (delta === 0) {
        return;
    }
    if (event.preventDefault) {
        event.preventDefault();
    }
    var scroll = $(id + '_imagescroll');
    var rect = scroll.getBoundingClientRect();
    var zoom = (delta > 0) ? v.zoom * DW_IMAGE_ZOOM_STEP : v.zoom / DW_IMAGE_ZOOM_STEP;
    dwImageViewerApplyZoom(v, zoom, event.clientX - rect.left, event.clientY - rect.top, true);
}

/**
 * Switches the zoom rectangle mode (drag spans the area to zoom to) on or off.
 */
function dwImageViewerToggleZoomRect(id) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    v.zoomToRect = !v.zoomToRect;
    dwImageViewerUpdateZoomRectButton(v);
    dwImageViewerUpdateCursor(v);
    dwAjaxSendEvent(v.id, v.id, 'imageZoomToRectStateChangedEvent', 'state=' + v.zoomToRect, null, true);
}

function dwImageViewerUpdateZoomRectButton(v) {
    var button = $(v.id + '_zoomrect');
    if (button) {
        var image = button.getAttribute(v.zoomToRect ? 'background-pressed' : 'background-default');
        if (image) {
            button.style.backgroundImage = 'url("' + image + '")';
        }
    }
}

// ---------------------------------------------------------------------------------------------
// Mouse on the picture: dragging, zoom rectangle, hotspots
// ---------------------------------------------------------------------------------------------

function dwImageViewerScrollPoint(scroll, event) {
    var rect = scroll.getBoundingClientRect();
    return {x: event.clientX - rect.left, y: event.clientY - rect.top};
}

function dwImageViewerImageMouseDown(event, id) {
    var v = dwImageViewerGetImage(id);
    var scroll = $(id + '_imagescroll');
    if (!v || !scroll || !v.laidOut || (event.button !== 0)) {
        return;
    }
    var point = dwImageViewerScrollPoint(scroll, event);
    // On a scroll bar
    if ((point.x >= scroll.clientWidth) || (point.y >= scroll.clientHeight)) {
        return;
    }
    v.mouse = {
        startX: event.clientX, startY: event.clientY,
        scrollLeft: scroll.scrollLeft, scrollTop: scroll.scrollTop,
        rectX: point.x + scroll.scrollLeft, rectY: point.y + scroll.scrollTop,
        zoomRect: v.zoomToRect, drag: !v.zoomToRect && v.allowDrag, moved: false
    };
    if (!v.mouse.zoomRect && !v.mouse.drag) {
        return;
    }
    var move = function (e) {
        dwImageViewerMouseDragged(v, e);
    };
    var up = function (e) {
        document.removeEventListener('mousemove', move, true);
        document.removeEventListener('mouseup', up, true);
        dwImageViewerMouseReleased(v, e);
    };
    document.addEventListener('mousemove', move, true);
    document.addEventListener('mouseup', up, true);
    if (event.preventDefault) {
        event.preventDefault();
    }
}

function dwImageViewerMouseDragged(v, event) {
    var mouse = v.mouse;
    var scroll = $(v.id + '_imagescroll');
    if (!mouse || !scroll) {
        return;
    }
    var dx = event.clientX - mouse.startX;
    var dy = event.clientY - mouse.startY;
    if (!mouse.moved && (Math.abs(dx) <= DW_IMAGE_CLICK_SLOP) && (Math.abs(dy) <= DW_IMAGE_CLICK_SLOP)) {
        return;
    }
    if (!mouse.moved) {
        mouse.moved = true;
        dwImageViewerUpdateCursor(v);
    }
    if (mouse.zoomRect) {
        var rect = $(v.id + '_zoom2rect');
        if (rect) {
            var point = dwImageViewerScrollPoint(scroll, event);
            var x = Math.max(0, Math.min(point.x, scroll.clientWidth)) + scroll.scrollLeft;
            var y = Math.max(0, Math.min(point.y, scroll.clientHeight)) + scroll.scrollTop;
            rect.style.left = Math.min(x, mouse.rectX) + 'px';
            rect.style.top = Math.min(y, mouse.rectY) + 'px';
            rect.style.width = Math.abs(x - mouse.rectX) + 'px';
            rect.style.height = Math.abs(y - mouse.rectY) + 'px';
            rect.style.display = 'block';
        }
    } else {
        // The picture follows the mouse
        scroll.scrollLeft = mouse.scrollLeft - dx;
        scroll.scrollTop = mouse.scrollTop - dy;
    }
    if (event.preventDefault) {
        event.preventDefault();
    }
}

function dwImageViewerMouseReleased(v, event) {
    var mouse = v.mouse;
    if (!mouse) {
        return;
    }
    var scroll = $(v.id + '_imagescroll');
    if (mouse.zoomRect) {
        var rect = $(v.id + '_zoom2rect');
        if (rect && scroll && (rect.style.display === 'block')) {
            rect.style.display = 'none';
            var left = parseFloat(rect.style.left);
            var top = parseFloat(rect.style.top);
            var width = parseFloat(rect.style.width);
            var height = parseFloat(rect.style.height);
            if ((width > 2) && (height > 2)) {
                var centerX = (left + width / 2 - v.offsetX) / v.scale;
                var centerY = (top + height / 2 - v.offsetY) / v.scale;
                var zoom = v.zoom * Math.min(scroll.clientWidth / width, scroll.clientHeight / height);
                dwImageViewerApplyZoom(v, zoom, null, null, true);
                dwImageViewerApplyPendingScroll(v, scroll, {centerX: centerX, centerY: centerY});
                dwImageViewerRender(v);
            }
        }
    }
    // The click that follows the release decides about hotspots; mouse.moved is still known there
    setTimeout(function () {
        if (v.mouse === mouse) {
            v.mouse = null;
            dwImageViewerUpdateCursor(v);
        }
    }, 0);
}

/**
 * Release on the picture; dragging and the zoom rectangle end in the document's mouseup
 * (dwImageViewerMouseReleased), also when the mouse is released outside the picture.
 */
function dwImageViewerImageMouseUp(id) {
}

/**
 * Hotspots at the given point of the view, topmost (last added) first.
 */
function dwImageViewerHotspotsAt(v, scroll, point) {
    var x = (point.x + scroll.scrollLeft - v.offsetX) / v.scale;
    var y = (point.y + scroll.scrollTop - v.offsetY) / v.scale;
    var result = [];
    for (var i = v.hotspots.length - 1; i >= 0; i--) {
        var h = v.hotspots[i];
        if (!h.marked && !v.unmarkedHotspotsVisible) {
            continue;
        }
        if ((x >= h.x1) && (x <= h.x2) && (y >= h.y1) && (y <= h.y2)) {
            result.push(h);
        }
    }
    return result;
}

/**
 * Click or double click on the picture: the hotspots under the mouse go to the server.
 */
function dwImageViewerImageClicked(event, id, doubleClick) {
    var v = dwImageViewerGetImage(id);
    var scroll = $(id + '_imagescroll');
    // The SVG viewer reports its clicks itself (svg.js)
    if (!v || !scroll || !v.laidOut || v.isSvg) {
        return;
    }
    if (v.mouse && (v.mouse.moved || v.mouse.zoomRect)) {
        return;
    }
    if (v.zoomToRect) {
        return;
    }
    var hotspots = dwImageViewerHotspotsAt(v, scroll, dwImageViewerScrollPoint(scroll, event));
    if (hotspots.length === 0) {
        return;
    }
    var mouseButton = (event.button !== undefined) ? event.button + 1 : 1;
    if (doubleClick) {
        dwAjaxSendEvent(id, id, 'imageHotspotDoubleClickedEvent',
                        'hotspotId=' + hotspots[0].versionTag + '@DWSUB@mouseButton=' + mouseButton, null, true);
    } else {
        var ids = [];
        for (var i = 0; i < hotspots.length; i++) {
            ids.push(hotspots[i].versionTag);
        }
        dwImageViewerMarkClicked(v, hotspots, event);
        dwAjaxSendEvent(id, id, 'imageHotspotClickedEvent',
                        'hotspotId=' + ids.join('|') + '@DWSUB@mouseButton=' + mouseButton, null, true);
    }
}

/**
 * A click selects the links of the clicked hotspots; the server marks them in its model only (its
 * listeners run while it notifies), so the marks are shown here. With multi selection a click with
 * Ctrl adds to the marked hotspots.
 */
function dwImageViewerMarkClicked(v, hotspots, event) {
    var add = v.multiSelection && event && (event.ctrlKey || event.metaKey);
    for (var i = 0; i < v.hotspots.length; i++) {
        var h = v.hotspots[i];
        var clicked = false;
        for (var j = 0; j < hotspots.length; j++) {
            if (h.key === hotspots[j].key) {
                clicked = true;
            }
        }
        if (clicked) {
            h.marked = true;
        } else if (!add) {
            h.marked = false;
        }
        dwImageViewerStyleHotspot(v, h);
    }
    dwImageViewerSetLastKey(v, hotspots[0].key, hotspots[0].keyVer);
}

/**
 * Mouse over the picture: the hotspot under the mouse is highlighted.
 */
function dwImageViewerImageMouseMove(event, id) {
    var v = dwImageViewerGetImage(id);
    var scroll = $(id + '_imagescroll');
    if (!v || !scroll || !v.laidOut || v.isSvg || (v.mouse && v.mouse.moved)) {
        return;
    }
    var hotspots = dwImageViewerHotspotsAt(v, scroll, dwImageViewerScrollPoint(scroll, event));
    dwImageViewerSetHover(v, (hotspots.length > 0) ? hotspots[0] : null);
}

function dwImageViewerImageMouseOut(id) {
    var v = dwImageViewerGetImage(id);
    if (v) {
        dwImageViewerSetHover(v, null);
    }
}

function dwImageViewerSetHover(v, hotspot) {
    if (v.hoverHotspot === hotspot) {
        return;
    }
    var old = v.hoverHotspot;
    v.hoverHotspot = hotspot;
    if (old) {
        dwImageViewerStyleHotspot(v, old);
    }
    if (hotspot) {
        dwImageViewerStyleHotspot(v, hotspot);
    }
    dwImageViewerUpdateCursor(v);
}

/**
 * Thumbnail with clickable hotspots: the magnifier in the middle shows while the mouse is over it.
 */
function dwImageViewerImageMouseOverShowHoverPicture(event, id, hover) {
    var magnifier = $(id + '_magnifier');
    if (magnifier && hover) {
        magnifier.style.visibility = 'visible';
    }
}

function dwImageViewerImageMouseOutHideHoverPicture(event, id, hover) {
    dwImageViewerImageMouseOut(id);
    var magnifier = $(id + '_magnifier');
    var scroll = $(id + '_imagescroll');
    var target = event ? event.relatedTarget : null;
    // Moving between elements inside the picture is no leaving
    if (target && scroll && scroll.contains(target)) {
        return;
    }
    if (magnifier) {
        magnifier.style.visibility = 'hidden';
    }
}

// ---------------------------------------------------------------------------------------------
// Hotspot marks and scrolling
// ---------------------------------------------------------------------------------------------

/**
 * Marks the hotspots of the key; reset = unmark all others first. An empty key with reset unmarks all.
 */
function dwImageMarkHotspotsForKey(id, key, keyVer, reset, refresh) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    for (var i = 0; i < v.hotspots.length; i++) {
        var h = v.hotspots[i];
        if (reset) {
            h.marked = false;
        }
        if ((key !== '') && (h.key === key) && (h.keyVer === keyVer)) {
            h.marked = true;
        }
    }
    if (key !== '') {
        dwImageViewerSetLastKey(v, key, keyVer);
    }
    for (var j = 0; j < v.hotspots.length; j++) {
        dwImageViewerStyleHotspot(v, v.hotspots[j]);
    }
}

function dwImageSetLastHotspotKey(id, key, keyVer) {
    var v = dwImageViewerGetImage(id);
    if (v) {
        dwImageViewerSetLastKey(v, key, keyVer);
    }
}

function dwImageViewerSetLastKey(v, key, keyVer) {
    v.lastHotspotKey = key;
    v.lastHotspotKeyVer = keyVer;
}

function dwImageSetUnmarkedHotspotsVisibility(id, visible) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    v.unmarkedHotspotsVisible = visible;
    if (v.hoverHotspot && !v.hoverHotspot.marked && !visible) {
        v.hoverHotspot = null;
    }
    for (var i = 0; i < v.hotspots.length; i++) {
        dwImageViewerStyleHotspot(v, v.hotspots[i]);
    }
}

function dwImageSetMultiSelection(id, multiSelection) {
    var v = dwImageViewerGetImage(id);
    if (v) {
        v.multiSelection = multiSelection;
    }
}

/**
 * Scrolls the hotspot of the key into the middle of the view.
 */
function dwImageScrollToHotspotForKey(id, key, keyVer) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    if (!v.laidOut) {
        v.pendingScroll = {key: key, keyVer: keyVer};
        return;
    }
    dwImageViewerScrollToHotspot(v, key, keyVer);
}

function dwImageViewerScrollToHotspot(v, key, keyVer) {
    var scroll = $(v.id + '_imagescroll');
    if (!scroll) {
        return;
    }
    for (var i = 0; i < v.hotspots.length; i++) {
        var h = v.hotspots[i];
        if ((h.key === key) && (h.keyVer === keyVer)) {
            dwImageViewerApplyPendingScroll(v, scroll, {centerX: (h.x1 + h.x2) / 2, centerY: (h.y1 + h.y2) / 2});
            return;
        }
    }
}

/**
 * Scrolls so that the picture point (x, y) (display pixels) is in the upper left corner.
 */
function dwImageViewerScrollImageToPosition(id, x, y) {
    var v = dwImageViewerGetImage(id);
    var scroll = $(id + '_imagescroll');
    if (!v || !scroll) {
        return;
    }
    if (!v.laidOut) {
        v.pendingScroll = {centerX: x + scroll.clientWidth / 2, centerY: y + scroll.clientHeight / 2};
        return;
    }
    scroll.scrollLeft = Math.round(x * v.scale + v.offsetX);
    scroll.scrollTop = Math.round(y * v.scale + v.offsetY);
}

/**
 * Restores a scroll position reported before (scrollpaneScrolledEvent).
 */
function dwImageViewerSetScrollPos(id, x, y) {
    var v = dwImageViewerGetImage(id);
    var scroll = $(id + '_imagescroll');
    if (!scroll) {
        return;
    }
    if (v && !v.laidOut) {
        v.pendingScroll = {left: x, top: y};
        return;
    }
    scroll.scrollLeft = x;
    scroll.scrollTop = y;
}

/**
 * Sends the visible part of the picture in display pixels (__custom_getImageVisibleRectEvent).
 */
function dwImageViewerGetVisibleRect(id) {
    var v = dwImageViewerGetImage(id);
    var scroll = $(id + '_imagescroll');
    var x = 0;
    var y = 0;
    var width = 0;
    var height = 0;
    if (v && scroll && v.laidOut) {
        x = Math.max(0, (scroll.scrollLeft - v.offsetX) / v.scale);
        y = Math.max(0, (scroll.scrollTop - v.offsetY) / v.scale);
        width = Math.min(v.width - x, scroll.clientWidth / v.scale);
        height = Math.min(v.height - y, scroll.clientHeight / v.scale);
    } else if (v) {
        width = v.width;
        height = v.height;
    }
    dwAjaxSendEvent(id, id, '__custom_getImageVisibleRectEvent',
                    'x=' + Math.round(x) + '@DWSUB@y=' + Math.round(y) + '@DWSUB@width=' + Math.round(width) +
                    '@DWSUB@height=' + Math.round(height), null, true);
}

// ---------------------------------------------------------------------------------------------
// Scrolling and size changes
// ---------------------------------------------------------------------------------------------

function dwImageViewerScrollUpdate(id, force) {
    var v = dwImageViewerGetImage(id);
    if (!v || !v.laidOut) {
        return;
    }
    dwImageViewerRememberCenter(v);
    dwImageViewerUpdateNavRect(v);
    if (v.renderTimer) {
        return;
    }
    v.renderTimer = setTimeout(function () {
        v.renderTimer = null;
        if (v.tileSize > 0) {
            dwImageViewerRenderTiles(v);
        }
    }, 40);
}

/**
 * The viewer has a new size, or the overview window is shown (overviewHidden false) or hidden.
 */
function dwImageViewerScrollResize(id, overviewHidden) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        var overview = $(id + '_overview');
        if (overview) {
            overview.style.display = overviewHidden ? 'none' : '';
        }
        return;
    }
    v.overviewHidden = overviewHidden;
    dwImageViewerRelayout(v);
    dwImageViewerUpdateOverview(v);
}

// ---------------------------------------------------------------------------------------------
// Overview window: buttons, slider, preview with navigation rectangle, corner arrows
// ---------------------------------------------------------------------------------------------

function dwImageViewerUpdateOverview(v) {
    var overview = $(v.id + '_overview');
    if (!overview) {
        return;
    }
    overview.style.display = (v.overviewHidden || v.hideOverview) ? 'none' : '';
    var width = v.panOpen ? v.wideWidth : v.narrowWidth;
    var height = v.panOpen ? v.mediumWidth : v.mediumHeight;
    var right = (v.panCorner === 1) || (v.panCorner === 3);
    var bottom = (v.panCorner === 2) || (v.panCorner === 3);
    overview.style.width = width + 'px';
    overview.style.height = height + 'px';
    var background = v.panOpen ? (right ? v.tertiaryStyleUrl : v.secondaryStyleUrl) : v.primaryStyleUrl;
    overview.style.backgroundImage = 'url("' + background + '")';

    var scroll = $(v.id + '_imagescroll');
    var parent = overview.parentNode;
    if (scroll && parent) {
        var scrollbarWidth = scroll.offsetWidth - scroll.clientWidth;
        var scrollbarHeight = scroll.offsetHeight - scroll.clientHeight;
        overview.style.left = (right ? Math.max(0, parent.clientWidth - width - scrollbarWidth) : 0) + 'px';
        overview.style.top = (bottom ? Math.max(0, parent.clientHeight - height - scrollbarHeight) : 0) + 'px';
    }

    // Buttons: on the right side mirrored within the window
    for (var child = overview.firstChild; child; child = child.nextSibling) {
        if ((child.nodeType === 1) && (child.className === 'guiviewerimage_button')) {
            if (child.dwImageLeft === undefined) {
                child.dwImageLeft = parseFloat(child.style.left) || 0;
            }
            var buttonWidth = child.offsetWidth || 24;
            child.style.left = (right ? (width - child.dwImageLeft - buttonWidth) : child.dwImageLeft) + 'px';
        }
    }
    var openButton = $(v.id + '_openbutton');
    if (openButton) {
        openButton.setAttribute('title', v.panOpen ? v.textHideOverview : v.textShowOverview);
        var openImage = $(v.id + '_openbutton_buttonimage');
        if (openImage) {
            openImage.src = v.panOpen ? v.collapseImageUrl : v.expandImageUrl;
        }
    }

    var slider = $(v.id + '_slider');
    if (slider) {
        slider.style.display = v.panOpen ? 'inline' : 'none';
    }
    var preview = $(v.id + '_imgPreview');
    if (preview) {
        if (!preview.style.width && (v.width > 0) && (v.height > 0)) {
            var factor = Math.min(DW_IMAGE_PREVIEW_WIDTH / v.width, DW_IMAGE_PREVIEW_HEIGHT / v.height);
            preview.style.width = Math.round(v.width * factor) + 'px';
            preview.style.height = Math.round(v.height * factor) + 'px';
        }
        preview.setAttribute('draggable', 'false');
        preview.style.visibility = v.panOpen ? 'visible' : 'hidden';
    }
    for (var i = 0; i < 4; i++) {
        var arrow = $(v.id + '_overview_arrow' + i);
        if (arrow) {
            arrow.style.display = v.panOpen ? '' : 'none';
        }
    }
    // Slider, preview and arrows move as one block to the other side
    var panDiv = $(v.id + '_pandiv');
    if (panDiv && slider) {
        var sliderLeft = parseFloat(slider.style.left) || 0;
        var sliderWidth = parseFloat(slider.style.width) || slider.offsetWidth;
        panDiv.style.left = (right ? (v.wideWidth - 2 * sliderLeft - sliderWidth) : 0) + 'px';
    }
    dwImageViewerUpdateNavRect(v);
    dwImageViewerUpdateSliderKnob(v);
}

/**
 * The rectangle in the preview that shows the visible part of the picture.
 */
function dwImageViewerUpdateNavRect(v) {
    var navRect = $(v.id + '_imageNavRect');
    var inner = $(v.id + '_imageNavRectInner');
    var preview = $(v.id + '_imgPreview');
    var scroll = $(v.id + '_imagescroll');
    if (!navRect || !preview || !scroll) {
        return;
    }
    var show = v.panOpen && v.laidOut && ((v.contentWidth > scroll.clientWidth) || (v.contentHeight > scroll.clientHeight));
    if (!show) {
        navRect.style.visibility = 'hidden';
        if (inner) {
            inner.style.visibility = 'hidden';
        }
        return;
    }
    var previewLeft = parseFloat(preview.style.left) || 0;
    var previewTop = parseFloat(preview.style.top) || 0;
    var previewWidth = parseFloat(preview.style.width) || preview.offsetWidth;
    var previewHeight = parseFloat(preview.style.height) || preview.offsetHeight;
    var fx = previewWidth / v.contentWidth;
    var fy = previewHeight / v.contentHeight;
    var x = Math.max(0, scroll.scrollLeft - v.offsetX) * fx;
    var y = Math.max(0, scroll.scrollTop - v.offsetY) * fy;
    var width = Math.min(scroll.clientWidth, v.contentWidth) * fx;
    var height = Math.min(scroll.clientHeight, v.contentHeight) * fy;
    navRect.style.left = Math.round(previewLeft + x) + 'px';
    navRect.style.top = Math.round(previewTop + y) + 'px';
    navRect.style.width = Math.max(1, Math.round(width)) + 'px';
    navRect.style.height = Math.max(1, Math.round(height)) + 'px';
    navRect.style.visibility = 'visible';
    if (inner) {
        inner.style.width = navRect.style.width;
        inner.style.height = navRect.style.height;
        inner.style.visibility = 'visible';
    }
}

/**
 * Mouse on the preview (pressed or dragged): the view is centred on that point of the picture.
 */
function dwImageViewerGotoMousePos(event, id) {
    var v = dwImageViewerGetImage(id);
    var preview = $(id + '_imgPreview');
    var scroll = $(id + '_imagescroll');
    if (!v || !preview || !scroll || !v.panOpen || !v.laidOut) {
        return;
    }
    var rect = preview.getBoundingClientRect();
    if ((rect.width <= 0) || (rect.height <= 0)) {
        return;
    }
    var x = event.clientX - rect.left;
    var y = event.clientY - rect.top;
    if ((event.type === 'mousedown') && ((x < 0) || (y < 0) || (x > rect.width) || (y > rect.height))) {
        // Pressed beside the preview (on a button or the slider)
        DW_IMAGE_NAVRECT_MOVE = false;
        return;
    }
    x = Math.max(0, Math.min(x, rect.width));
    y = Math.max(0, Math.min(y, rect.height));
    dwImageViewerApplyPendingScroll(v, scroll, {centerX: x / rect.width * v.width, centerY: y / rect.height * v.height});
    dwImageViewerUpdateNavRect(v);
    if (event.preventDefault) {
        event.preventDefault();
    }
}

/**
 * Zoom slider: position 0..1 maps to zoom 1..20 on the curve of the Swing overview slider.
 */
function dwImageViewerSliderToZoom(position) {
    var min = Math.exp(-2.0);
    var max = Math.exp(2.0);
    return (Math.exp(position * 4.0 - 2.0) - min) / (max - min) * (DW_IMAGE_ZOOM_MAX - 1) + 1;
}

function dwImageViewerZoomToSlider(zoom) {
    var min = Math.exp(-2.0);
    var max = Math.exp(2.0);
    var value = (zoom - 1) / (DW_IMAGE_ZOOM_MAX - 1) * (max - min) + min;
    return Math.max(0, Math.min(1, (Math.log(value) + 2.0) / 4.0));
}

function dwImageViewerSliderMoved(id, event) {
    var v = dwImageViewerGetImage(id);
    var slider = $(id + '_slider');
    var knob = $(id + '_sliderKnob');
    if (!v || !slider || !knob || !v.changeZoom) {
        return;
    }
    var rect = slider.getBoundingClientRect();
    var knobWidth = knob.offsetWidth;
    var range = rect.width - knobWidth;
    if (range <= 0) {
        return;
    }
    var position = Math.max(0, Math.min(1, (event.clientX - rect.left - knobWidth / 2) / range));
    dwImageViewerApplyZoom(v, dwImageViewerSliderToZoom(position), null, null, true);
    if (event.preventDefault) {
        event.preventDefault();
    }
}

function dwImageViewerUpdateSliderKnob(v) {
    var slider = $(v.id + '_slider');
    var knob = $(v.id + '_sliderKnob');
    if (!slider || !knob) {
        return;
    }
    var sliderWidth = parseFloat(slider.style.width) || slider.offsetWidth;
    var knobWidth = parseFloat(knob.style.width) || knob.offsetWidth;
    var range = sliderWidth - knobWidth;
    if (range > 0) {
        knob.style.left = Math.round(dwImageViewerZoomToSlider(v.zoom) * range) + 'px';
    }
}

/**
 * Opens or closes the overview window (preview, slider and arrows).
 */
function dwImageViewerTogglePan(id) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    v.panOpen = !v.panOpen;
    dwImageViewerUpdateOverview(v);
    dwAjaxSendEvent(v.id, v.id, 'imagePanOpenStateChangedEvent', 'state=' + v.panOpen, null, true);
}

/**
 * Arrow of the overview window: moves the window to that corner (0 top left, 1 top right, 2 bottom left,
 * 3 bottom right).
 */
function dwImageViewerPanWindowCornerClicked(event, id, corner) {
    var v = dwImageViewerGetImage(id);
    if (!v) {
        return;
    }
    if (event && event.stopPropagation) {
        event.stopPropagation();
    }
    DW_IMAGE_NAVRECT_MOVE = false;
    v.panCorner = corner;
    dwImageViewerUpdateOverview(v);
    dwAjaxSendEvent(v.id, v.id, 'imagePanPositionChangedEvent', 'pos=' + corner, null, false);
}

/**
 * Note button of the overview window: runs the note menu item of the viewer's context menu.
 */
function dwImageViewerEditNotes(event, menuItemId) {
    if (event && event.stopPropagation) {
        event.stopPropagation();
    }
    dwAjaxSendEvent(menuItemId, menuItemId, 'menuItemEvent', '', null, true);
}

// ---------------------------------------------------------------------------------------------
// Navigation bar (previous / next picture) of HtmlHandler
// ---------------------------------------------------------------------------------------------

function dwImageNavigationBarMouseClickedHandler(event, viewerId, imageIndex) {
    if (event && event.stopPropagation) {
        event.stopPropagation();
    }
    dwAjaxSendEvent(viewerId, viewerId, 'imageIndexChangeEvent', 'imageIndex=' + imageIndex, null, true);
}

/**
 * mode 1 = mouse over the bar, 0 = mouse left it, -1 = set up a bar without handlers of its own (embedded).
 * The bar gets a click handler that changes to the picture of its imageIndex attribute.
 */
function dwImageNavigationBarMouseMoveHandler(viewerId, navigationId, mode) {
    var bar = $(navigationId);
    if (!bar) {
        return;
    }
    if (!bar.dwImageNavigation) {
        bar.dwImageNavigation = true;
        var indexHolder = bar.getAttribute('imageIndex') !== null ? bar : bar.querySelector('[imageIndex]');
        if (indexHolder && !bar.getAttribute('onclick')) {
            bar.style.cursor = 'pointer';
            bar.addEventListener('click', function (event) {
                dwImageNavigationBarMouseClickedHandler(event, viewerId, indexHolder.getAttribute('imageIndex'));
            }, false);
        }
        if (mode === -1) {
            bar.addEventListener('mouseover', function () {
                dwImageNavigationBarMouseMoveHandler(viewerId, navigationId, 1);
            }, false);
            bar.addEventListener('mouseout', function () {
                dwImageNavigationBarMouseMoveHandler(viewerId, navigationId, 0);
            }, false);
        }
    }
    if (mode === 1) {
        bar.style.opacity = '0.8';
    } else if (mode === 0) {
        bar.style.opacity = '0.001';
    }
}

// ---------------------------------------------------------------------------------------------
// MediaViewer
// ---------------------------------------------------------------------------------------------

/**
 * Fits the video into the area around it, keeping its aspect ratio.
 */
function dwAdjustVideoSize(id) {
    var video = $(id);
    if (!video) {
        return;
    }
    var box = video.parentNode;
    while (box && (box.nodeType === 1) && ((box.clientWidth === 0) || (box.clientHeight === 0))) {
        box = box.parentNode;
    }
    if (!box || (box.nodeType !== 1)) {
        return;
    }
    var boxWidth = box.clientWidth;
    var boxHeight = box.clientHeight;
    var videoWidth = video.videoWidth;
    var videoHeight = video.videoHeight;
    if (!videoWidth || !videoHeight) {
        video.style.width = boxWidth + 'px';
        video.style.height = boxHeight + 'px';
        return;
    }
    var factor = Math.min(boxWidth / videoWidth, boxHeight / videoHeight);
    video.style.width = Math.floor(videoWidth * factor) + 'px';
    video.style.height = Math.floor(videoHeight * factor) + 'px';
}
