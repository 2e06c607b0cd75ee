/*
 * PDF pages of GuiViewerPdfImage, loaded as they come into view.
 *
 * The pages panel (id pagesPanelId) carries the attributes count, dpi, preload_previous and
 * preload_next; page i is the image <pagesPanelId>_<i> whose data-src holds its URL without the
 * dpi. Pages not loaded yet show a transparent placeholder.
 */

/**
 * Called by the server when the current page changes (scrolling, page buttons, zoom): loads the
 * pages from currentPage - preload_previous to currentPage + preload_next at the panel's dpi.
 */
function dwLazyLoadPage(pagesPanelId, currentPage) {
    var panel = document.getElementById(pagesPanelId);
    if (!panel) {
        return;
    }
    var count = parseInt(panel.getAttribute("count"), 10) || 0;
    var dpi = panel.getAttribute("dpi");
    var previous = parseInt(panel.getAttribute("preload_previous"), 10) || 0;
    var next = parseInt(panel.getAttribute("preload_next"), 10) || 0;
    var first = Math.max(1, currentPage - previous);
    var last = Math.min(count, currentPage + next);
    for (var i = first; i <= last; i++) {
        var page = document.getElementById(pagesPanelId + "_" + i);
        if (!page) {
            continue;
        }
        var url = page.getAttribute("data-src");
        if (!url) {
            continue;
        }
        if (dpi) {
            url = dwLazyLoadAppendParameter(url, "dpi", dpi);
        }
        // unchanged URL: already loaded (or loading) at this dpi
        if (page.getAttribute("src") != url) {
            page.setAttribute("src", url);
        }
    }
}

/**
 * Appends name=value with "?" or "&", before a "#" fragment (as ServletUtil.appendParameter).
 */
function dwLazyLoadAppendParameter(url, name, value) {
    var fragment = "";
    var hash = url.indexOf("#");
    if (hash >= 0) {
        fragment = url.substring(hash);
        url = url.substring(0, hash);
    }
    return url + ((url.indexOf("?") >= 0) ? "&" : "?") + name + "=" + value + fragment;
}
