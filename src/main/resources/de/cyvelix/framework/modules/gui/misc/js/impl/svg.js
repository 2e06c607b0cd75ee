/*
 * The native SVG viewer (NativeSvgImageViewer): the drawing is an <object id="<id>_image"> with
 * the SVG document, whose root element calls parent.dwImageSVGOnLoad/OnError/OnAbort(id). The
 * viewer state, layout and hotspots are those of the 2D viewer (imageviewer.js,
 * dwImageViewerGetImage); the SVG viewer reports load, hotspot clicks and hover itself.
 *
 * Events sent to the server (sender and element = viewer id):
 *   imageLoadedEvent, imageLoadFailureEvent (errorMessage)
 *   imageHotspotClickedEvent / imageHotspotDoubleClickedEvent   hotspotId=<versionTag|versionTag...>, mouseButton
 */

/**
 * The SVG document has loaded: show it, draw the hotspots and tell the server.
 */
function dwImageSVGOnLoad(id) {
    var object = document.getElementById(id + "_image");
    if (object) {
        object.style.visibility = "visible";
    }
    var loading = document.getElementById(id + "_loading");
    if (loading) {
        loading.style.display = "none";
    }
    var image = dwImageViewerGetImage(id);
    if (image) {
        image.loaded = true;
        dwImageSVGMakeHotspots(image);
    }
    dwAjaxSendEvent(id, id, "imageLoadedEvent", "", null, true);
}

function dwImageSVGOnError(id) {
    dwImageSVGLoadFailed(id, "Cannot load SVG image");
}

function dwImageSVGOnAbort(id) {
    dwImageSVGLoadFailed(id, "Loading the SVG image was aborted");
}

function dwImageSVGImageScrollpaneOnClickListener(event, id) {
    dwImageSVGClicked(event, id, false);
}

function dwImageSVGImageScrollpaneOnDoubleClickListener(event, id) {
    dwImageSVGClicked(event, id, true);
}

/**
 * Mouse over the drawing: the hotspot under the mouse is highlighted.
 */
function dwImageSVGImageScrollPaneOnMouseMoveListener(event, id) {
    var image = dwImageViewerGetImage(id);
    var scroll = document.getElementById(id + "_imagescroll");
    if (!image || !scroll || !image.laidOut || (image.mouse && image.mouse.moved)) {
        return;
    }
    var hotspots = dwImageViewerHotspotsAt(image, scroll, dwImageViewerScrollPoint(scroll, event));
    dwImageViewerSetHover(image, (hotspots.length > 0) ? hotspots[0] : null);
}

/**
 * First step of NativeSvgImageViewer.refreshHotspots; the new hotspots follow by
 * dwImageViewerAddHotspot.
 */
function dwImageSVGRemoveAllHotspots(id) {
    dwImageViewerRemoveAllHotspots(id);
}

/**
 * Draws the hotspots of the viewer state (dwImageViewerGetImage) over the drawing.
 */
function dwImageSVGMakeHotspots(image) {
    dwImageViewerRenderHotspots(image);
}

// --- helpers ---

function dwImageSVGLoadFailed(id, message) {
    var image = dwImageViewerGetImage(id);
    if (image) {
        image.loaded = true;
    }
    dwAjaxSendEvent(id, id, "imageLoadFailureEvent", "errorMessage=" + message, null, true);
}

/**
 * Click or double click on the drawing: the hotspots under the mouse go to the server (not
 * after dragging the drawing or in zoom rectangle mode).
 */
function dwImageSVGClicked(event, id, doubleClick) {
    var image = dwImageViewerGetImage(id);
    var scroll = document.getElementById(id + "_imagescroll");
    if (!image || !scroll || !image.laidOut || image.zoomToRect) {
        return;
    }
    if (image.mouse && (image.mouse.moved || image.mouse.zoomRect)) {
        return;
    }
    var hotspots = dwImageViewerHotspotsAt(image, scroll, dwImageViewerScrollPoint(scroll, event));
    if (hotspots.length == 0) {
        return;
    }
    var mouseButton = (event.button !== undefined) ? event.button + 1 : 1;
    if (doubleClick) {
        dwAjaxSendEvent(id, id, "imageHotspotDoubleClickedEvent",
                        "hotspotId=" + hotspots[0].versionTag + "@DWSUB@mouseButton=" + mouseButton, null, true);
    } else {
        var ids = [];
        for (var i = 0; i < hotspots.length; i++) {
            ids.push(hotspots[i].versionTag);
        }
        dwImageViewerMarkClicked(image, hotspots, event);
        dwAjaxSendEvent(id, id, "imageHotspotClickedEvent",
                        "hotspotId=" + ids.join("|") + "@DWSUB@mouseButton=" + mouseButton, null, true);
    }
}
