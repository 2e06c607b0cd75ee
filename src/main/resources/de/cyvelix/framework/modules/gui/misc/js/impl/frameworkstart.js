/*
 * Start page of the web GUI (inlined by J2EEServlet into the bootstrap page).
 * redirectWithBrowserInfo is called from <body onload>; it collects what the server needs to know
 * about the browser and loads "app?browserinfo=true&..." (read by J2EEServlet).
 */

function redirectWithBrowserInfo(userId, singleSession) {
    var params = [];

    function add(name, value) {
        params.push(encodeURIComponent(name) + "=" + encodeURIComponent(String(value)));
    }

    var canvas = document.createElement("canvas");
    var canvasSupported = !!(canvas.getContext && canvas.getContext("2d"));
    var webGL = false;
    if (singleSession && canvasSupported) {
        // only for single sessions the 3d viewer check is part of the start
        try {
            webGL = !!(window.WebGLRenderingContext && (canvas.getContext("webgl") || canvas.getContext("experimental-webgl")));
        } catch (e) {
            webGL = false;
        }
    }
    var video = document.createElement("video");

    add("browserinfo", "true");
    add("maxtouchpoints", navigator.maxTouchPoints || 0);
    add("javascript", true);
    add("cookies", navigator.cookieEnabled === true);
    add("touch", ("ontouchstart" in window));
    add("pointer", !!window.PointerEvent);
    add("mspointer", !!navigator.msPointerEnabled);
    add("WebGL", webGL);
    add("canvas", canvasSupported);
    add("video", !!video.canPlayType);
    add("perf", !!(window.performance && window.performance.now));
    // legacy: Internet Explorer in its compatibility mode (document mode below 8); the server warns about it
    add("legacy", !!(document.documentMode && document.documentMode < 8));

    // page url without query and hash; the server strips a trailing "/app"
    add("location", window.location.protocol + "//" + window.location.host + window.location.pathname);

    var width = window.innerWidth || document.documentElement.clientWidth || 1024;
    var height = window.innerHeight || document.documentElement.clientHeight || 768;
    add("screensize", width + "x" + height);
    add("dpi", 96);
    add("zoom", window.devicePixelRatio || 1);

    var orientation = 0;
    if (window.screen && window.screen.orientation && (typeof window.screen.orientation.angle === "number")) {
        orientation = window.screen.orientation.angle;
    } else if (typeof window.orientation === "number") {
        orientation = window.orientation;
    }
    add("displayorientation", orientation);

    var scrollbarWidth = frameworkStartMeasureScrollbarWidth();
    add("scrollbarwidth", scrollbarWidth);
    add("hiddenScrollbar", scrollbarWidth === 0);

    add("userid", userId);
    add("tabid", frameworkStartGetTabId());
    add("timeZoneOffset", new Date().getTimezoneOffset());
    add("decoded", frameworkStartIsUriDecodedAsUtf8());

    window.location.replace("app?" + params.join("&"));
}

function frameworkStartMeasureScrollbarWidth() {
    var outer = document.createElement("div");
    outer.style.position = "absolute";
    outer.style.top = "-1000px";
    outer.style.width = "100px";
    outer.style.height = "100px";
    outer.style.overflow = "scroll";
    document.body.appendChild(outer);
    var width = outer.offsetWidth - outer.clientWidth;
    document.body.removeChild(outer);
    return width;
}

function frameworkStartGetTabId() {
    var tabId = null;
    try {
        tabId = window.sessionStorage.getItem("dwTabId");
        if (!tabId) {
            tabId = new Date().getTime().toString(36) + Math.floor(Math.random() * 1e9).toString(36);
            window.sessionStorage.setItem("dwTabId", tabId);
        }
    } catch (e) {
        tabId = "-";
    }
    return tabId;
}

/*
 * Encoding test: the server answers "WEB-RES/dummy/encoding?char=x" with "char=x"; when the
 * character comes back unchanged the server decodes the request URI as UTF-8.
 */
function frameworkStartIsUriDecodedAsUtf8() {
    var testChar = "\u00e4";
    try {
        var request = new XMLHttpRequest();
        request.open("GET", "WEB-RES/dummy/encoding?char=" + encodeURIComponent(testChar), false);
        request.send(null);
        return (request.status === 200) && (request.responseText === "char=" + testChar);
    } catch (e) {
        return false;
    }
}
