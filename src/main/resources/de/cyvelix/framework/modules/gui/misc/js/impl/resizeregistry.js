/*
 * Resize registry: controls with an onresizeEvent listener. Their size is reported once after
 * registration and again whenever it changed after the browser window was resized
 * ("onresizeEvent" with newWidth/newHeight, read by AbstractGuiControl, and the place in the page
 * absX/absY, read by ToolbarButton and ArrowToolbarButton to open popups below them).
 */
var dwResizeRegistryInstance = null;

function dwResizeRegistryGetInstance() {
    if (dwResizeRegistryInstance === null) {
        dwResizeRegistryInstance = new DwResizeRegistry();
    }
    return dwResizeRegistryInstance;
}

function DwResizeRegistry() {
    this.controls = {};
    this.listening = false;
    this.checkPending = false;
}

DwResizeRegistry.prototype.addControl = function (handlerId, id, parentId) {
    /* The server sends addControl again for each further resize listener of a control; its known size stays. */
    if (!this.controls.hasOwnProperty(id)) {
        this.controls[id] = { handlerId: handlerId, id: id, parentId: parentId, width: -1, height: -1 };
    }
    if (!this.listening) {
        this.listening = true;
        var registry = this;
        window.addEventListener("resize", function () {
            registry.scheduleCheck();
        }, false);
    }
    this.scheduleCheck();
};

DwResizeRegistry.prototype.removeControl = function (id) {
    delete this.controls[id];
};

/* Checks once the current script (init code, relayout) has run. */
DwResizeRegistry.prototype.scheduleCheck = function () {
    if (this.checkPending) {
        return;
    }
    this.checkPending = true;
    var registry = this;
    setTimeout(function () {
        registry.checkPending = false;
        registry.check();
    }, 0);
};

/* Sends one onresizeEvent per control whose size changed; the last one sends the queue. */
DwResizeRegistry.prototype.check = function () {
    var changed = [];
    for (var id in this.controls) {
        if (this.controls.hasOwnProperty(id)) {
            var entry = this.controls[id];
            var el = $(id);
            if (el) {
                var width = el.offsetWidth;
                var height = el.offsetHeight;
                if ((width !== entry.width) || (height !== entry.height)) {
                    entry.width = width;
                    entry.height = height;
                    entry.rect = el.getBoundingClientRect();
                    changed.push(entry);
                }
            }
        }
    }
    for (var i = 0; i < changed.length; i++) {
        dwAjaxSendEvent(changed[i].handlerId, changed[i].id, "onresizeEvent",
                        "newWidth=" + changed[i].width + "@DWSUB@newHeight=" + changed[i].height
                        + "@DWSUB@absX=" + Math.round(changed[i].rect.left) + "@DWSUB@absY=" + Math.round(changed[i].rect.top),
                        null, i === changed.length - 1);
    }
};
