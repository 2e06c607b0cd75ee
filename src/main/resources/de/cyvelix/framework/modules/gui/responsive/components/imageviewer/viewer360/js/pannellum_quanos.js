/*
 * 360° image viewer (Viewer360 / PanoramaViewer) on top of the pannellum library (js/pannellum.js, laid by the
 * build). Defines what the Java code calls: open360, markHotspots360, resize360Viewer and the hotspot builder
 * createHotspotWithTooltip named in the hotspot list of open360.
 */

// pannellum viewers by the unique id of their Viewer360
var dw360Viewers = {};
// hotspot elements by the unique id of their Viewer360: [{div: element, args: object}]
var dw360Hotspots = {};

// The layout rules of pannellum.css (pannellum 2.5, MIT licence) that the viewer needs; no style sheet of the
// library is served, and its controls (drawn from that sheet's images) stay off.
var DW360_STYLES = '.pnlm-container{margin:0;padding:0;overflow:hidden;position:relative;cursor:default;width:100%;height:100%;background:#f4f4f4;outline:0}'
    + '.pnlm-container *{box-sizing:content-box}'
    + '.pnlm-ui{position:absolute;width:100%;height:100%;z-index:1}'
    + '.pnlm-render-container{cursor:inherit;position:absolute;height:100%;width:100%}'
    + '.pnlm-grab{cursor:grab}.pnlm-grabbing{cursor:grabbing}'
    + '.pnlm-dragfix,.pnlm-preview-img{position:absolute;height:100%;width:100%}'
    + '.pnlm-preview-img{background-size:cover;background-position:center}'
    + '.pnlm-load-box{position:absolute;top:50%;left:50%;width:200px;height:150px;margin:-75px 0 0 -100px;background-color:rgba(0,0,0,0.7);border-radius:3px;text-align:center;font-size:20px;display:none;color:#fff}'
    + '.pnlm-load-box p{margin:20px 0}'
    + '.pnlm-lbox{position:absolute;top:50%;left:50%;width:20px;height:20px;margin:-10px 0 0 -10px;display:none}'
    + '.pnlm-lbar{width:150px;margin:0 auto;border:#fff 1px solid;height:6px}.pnlm-lbar-fill{background:#fff;height:100%;width:0}.pnlm-lmsg{font-size:12px}'
    + '.pnlm-info-box{font-size:15px;position:absolute;top:50%;left:50%;width:200px;height:150px;margin:-75px 0 0 -100px;background-color:#000;border-radius:3px;display:table;text-align:center;color:#fff;table-layout:fixed}'
    + '.pnlm-info-box p{display:table-cell;vertical-align:middle;padding:0 5px 0 5px}'
    + '.pnlm-error-msg,.pnlm-about-msg,.pnlm-panorama-info,.pnlm-controls-container,.pnlm-compass,.pnlm-hot-spot-debug-indicator{display:none}'
    + '.pnlm-hotspot-base{position:absolute;visibility:hidden;cursor:default;vertical-align:middle;top:0;z-index:1}'
    + '.pnlm-world{position:absolute;left:50%;top:50%}.pnlm-face{position:absolute;-webkit-transform-origin:0 0;transform-origin:0 0}'
    + '.pnlm-fade-img{position:absolute;top:0;left:0}.pnlm-pointer{cursor:pointer}'
    + '.hotspot360rect{cursor:pointer;padding:2px 6px;font:12px sans-serif;white-space:nowrap;border:2px solid transparent}'
    + '.hotspot360rect span{visibility:hidden;position:absolute;bottom:100%;left:50%;transform:translateX(-50%);margin-bottom:6px;border-radius:3px;background-color:rgba(0,0,0,0.7);color:#fff;text-align:center;max-width:200px;padding:5px 10px;white-space:normal;width:max-content}'
    + '.hotspot360rect:hover span{visibility:visible}';

/**
 * Shows the panorama image in the element id (the div of Viewer360) with its hotspots (pannellum hotspot
 * objects built by Hotspot.toHotspotJson). A viewer already shown there is replaced.
 */
function open360(id, imageUrl, hotspots) {
    if (!document.getElementById('dw360Styles')) {
        var style = document.createElement('style');
        style.id = 'dw360Styles';
        style.appendChild(document.createTextNode(DW360_STYLES));
        document.getElementsByTagName('head')[0].appendChild(style);
    }
    if (dw360Viewers[id]) {
        dw360Viewers[id].destroy();
    }
    dw360Hotspots[id] = [];
    dw360Viewers[id] = pannellum.viewer(id, {
        type: 'equirectangular',
        panorama: imageUrl,
        autoLoad: true,
        showControls: false,
        hotSpots: hotspots
    });
}

/**
 * Builds the look of one hotspot (pannellum's createTooltipFunc): its link key in the link style and colour,
 * the tooltip above it on hover; a click is sent to the viewer as imageHotspotClickedEvent.
 * argsJson: the object of Hotspot.toTooltipArgsJson as a string.
 */
function createHotspotWithTooltip(hotSpotDiv, argsJson) {
    var args = JSON.parse(argsJson);
    hotSpotDiv.appendChild(document.createTextNode(args.linkKey));
    if (args.tooltip) {
        var tooltip = document.createElement('span');
        tooltip.innerHTML = args.tooltip;
        hotSpotDiv.appendChild(tooltip);
    }
    dw360SetHotspotStyle(hotSpotDiv, args, false);
    hotSpotDiv.addEventListener('click', function (event) {
        dwAjaxSendEvent(args.parentUniqueId, args.parentUniqueId, 'imageHotspotClickedEvent',
            dwAjaxEventParams(event, 'hotspotId=' + args.uniqueId), null, true);
    }, false);
    if (!dw360Hotspots[args.parentUniqueId]) {
        dw360Hotspots[args.parentUniqueId] = [];
    }
    dw360Hotspots[args.parentUniqueId].push({div: hotSpotDiv, args: args});
}

// link styles of GuiViewerLink.LinkStyle: 0 None, 1 Line, 2 Rect, 3 Ellipse, 4 EllipseFull, 5 Full, 6 RedesignRect
function dw360SetHotspotStyle(div, args, marked) {
    var linkStyle = marked ? args.linkStylePressed : args.linkStyle;
    var color = marked ? args.bgColorPressed : args.bgColor;
    var filled = (linkStyle == 4) || (linkStyle == 5);
    div.style.backgroundColor = filled ? color : 'rgba(255,255,255,0.8)';
    div.style.borderColor = ((linkStyle == 0) || (linkStyle == 1)) ? 'transparent' : color;
    div.style.borderBottomColor = (linkStyle == 0) ? 'transparent' : color;
    div.style.borderRadius = ((linkStyle == 3) || (linkStyle == 4)) ? '50%' : '0';
    div.style.fontWeight = marked ? 'bold' : 'normal';
}

/**
 * Marks the hotspots whose unique ids are in the comma-separated list; with exclusive true every other hotspot
 * is unmarked (an empty list unmarks all).
 */
function markHotspots360(hotspotIds, exclusive) {
    var ids = hotspotIds ? hotspotIds.split(',') : [];
    for (var viewerId in dw360Hotspots) {
        var list = dw360Hotspots[viewerId];
        for (var i = 0; i < list.length; i++) {
            var marked = ids.indexOf(list[i].args.uniqueId) >= 0;
            if (marked || exclusive) {
                dw360SetHotspotStyle(list[i].div, list[i].args, marked);
            }
        }
    }
}

/**
 * The viewer's element changed its size: every viewer still in the page draws again in its size; viewers
 * whose element left the page are dropped.
 */
function resize360Viewer() {
    for (var id in dw360Viewers) {
        if (document.getElementById(id)) {
            dw360Viewers[id].resize();
        } else {
            dw360Viewers[id].destroy();
            delete dw360Viewers[id];
            delete dw360Hotspots[id];
        }
    }
}
