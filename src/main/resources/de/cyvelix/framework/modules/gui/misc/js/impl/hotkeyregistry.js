/*
 * Hotkey registry of the page. Entry kinds (DwHotkey.HotkeyType plus mnemonics):
 *   RECURSIVE_WITH_CALLBACK: the key pressed inside the control sends hotkeyEvent to the server;
 *   RECURSIVE_WITH_CLICK:    the key clicks the control;
 *   MNEMONIC:                ALT + character clicks (or focuses) the control;
 *   NEAREST_NEIGHBOUR:       Enter/Esc click the default/cancel button nearest to the focus.
 * A child window stores the entries of its parent (StoreSettingsToCache) and gives them back
 * when it closes (LoadSettingsFromCache).
 */
window.dwCommandHandlers = window.dwCommandHandlers || {};

var dwHotkeyRegistryInstance = null;

function dwHotkeyRegistryGetInstance() {
    if (dwHotkeyRegistryInstance === null) {
        dwHotkeyRegistryInstance = new DwHotkeyRegistry();
    }
    return dwHotkeyRegistryInstance;
}

function dwHotkeyRegistryStoreSettingsToCache(windowId) {
    var registry = dwHotkeyRegistryGetInstance();
    registry.cache[windowId] = registry.entries;
    registry.entries = [];
}

function dwHotkeyRegistryLoadSettingsFromCache(windowId) {
    var registry = dwHotkeyRegistryGetInstance();
    registry.entries = registry.cache[windowId] || [];
    delete registry.cache[windowId];
}

function DwHotkeyRegistry() {
    this.entries = [];
    this.cache = {};
    this.listening = false;
}

DwHotkeyRegistry.prototype.createEntry = function (type, handlerId, id, key, modifiers) {
    var mods = String(modifiers || "").toLowerCase().split("+");
    return {
        type: type,
        handlerId: handlerId,
        id: id,
        key: key,
        modifiers: modifiers || "",
        keyCode: dwKeycodesGetKeyCode(key),
        ctrl: mods.indexOf("ctrl") > -1,
        shift: mods.indexOf("shift") > -1,
        alt: mods.indexOf("alt") > -1
    };
};

DwHotkeyRegistry.prototype.add = function (type, handlerId, id, key, modifiers) {
    var entry = this.createEntry(type, handlerId, id, key, modifiers);
    this.remove(type, handlerId, id, key, modifiers);
    this.entries.push(entry);
    if (!this.listening) {
        this.listening = true;
        var registry = this;
        document.addEventListener("keydown", function (event) {
            registry.onKeyDown(event);
        }, false);
    }
};

DwHotkeyRegistry.prototype.remove = function (type, handlerId, id, key, modifiers) {
    var entry = this.createEntry(type, handlerId, id, key, modifiers);
    this.entries = this.entries.filter(function (e) {
        return !((e.type === entry.type) && (e.id === entry.id) && (e.keyCode === entry.keyCode) && (e.ctrl === entry.ctrl)
                 && (e.shift === entry.shift) && (e.alt === entry.alt));
    });
};

DwHotkeyRegistry.prototype.addRecursiveCallbackHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.add("RECURSIVE_WITH_CALLBACK", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.removeRecursiveCallbackHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.remove("RECURSIVE_WITH_CALLBACK", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.addExecuteClickHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.add("RECURSIVE_WITH_CLICK", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.removeExecuteClickHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.remove("RECURSIVE_WITH_CLICK", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.addMnemonicHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.add("MNEMONIC", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.removeMnemonicHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.remove("MNEMONIC", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.addNearestNeighbourHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.add("NEAREST_NEIGHBOUR", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.removeNearestNeighbourHotkeyEntry = function (handlerId, id, key, modifiers) {
    this.remove("NEAREST_NEIGHBOUR", handlerId, id, key, modifiers);
};

DwHotkeyRegistry.prototype.matches = function (entry, event) {
    return (entry.keyCode > -1) && (entry.keyCode === event.keyCode) && (entry.ctrl === event.ctrlKey)
           && (entry.shift === event.shiftKey) && (entry.alt === event.altKey);
};

/* Shown, not disabled, and not covered (e.g. by the overlay of a modal child window). */
function dwHotkeyRegistryIsReachable(el) {
    if (!el || (el.getClientRects().length === 0) || el.disabled || (el.getAttribute("disabled") !== null)) {
        return false;
    }
    var rect = el.getBoundingClientRect();
    var hit = document.elementFromPoint(rect.left + rect.width / 2, rect.top + rect.height / 2);
    return (hit === null) || (hit === el) || el.contains(hit);
}

/* Depth of the deepest common ancestor of the two nodes. */
function dwHotkeyRegistryCommonDepth(a, b) {
    var ancestors = [];
    for (var n = a; n; n = n.parentNode) {
        ancestors.push(n);
    }
    for (var m = b; m; m = m.parentNode) {
        var i = ancestors.indexOf(m);
        if (i > -1) {
            return ancestors.length - i;
        }
    }
    return 0;
}

/* The entry whose control is reachable and nearest to target (later entries win ties). */
DwHotkeyRegistry.prototype.nearest = function (candidates, target) {
    var best = null;
    var bestDepth = -1;
    for (var i = 0; i < candidates.length; i++) {
        var el = $(candidates[i].id);
        if (dwHotkeyRegistryIsReachable(el)) {
            var depth = dwHotkeyRegistryCommonDepth(el, target);
            if (depth >= bestDepth) {
                best = candidates[i];
                bestDepth = depth;
            }
        }
    }
    return best;
};

/* Clicks the control; a changed field value is committed (blur) before the click. */
function dwHotkeyRegistryClick(el) {
    var focused = document.activeElement;
    var isField = focused && /^(INPUT|TEXTAREA|SELECT)$/.test(focused.nodeName);
    if (isField) {
        focused.blur();
    }
    el.click();
    if (isField && document.body.contains(focused)) {
        focused.focus();
    }
}

DwHotkeyRegistry.prototype.onKeyDown = function (event) {
    if (event.defaultPrevented) {
        return;
    }
    var target = event.target;
    var registry = this;
    var matching = this.entries.filter(function (e) {
        return registry.matches(e, event);
    });
    if (matching.length === 0) {
        return;
    }
    var byType = function (type) {
        return matching.filter(function (e) {
            return e.type === type;
        });
    };
    // the innermost control around the focus that asked for a callback
    var callback = null;
    var callbackEl = null;
    byType("RECURSIVE_WITH_CALLBACK").forEach(function (e) {
        var el = $(e.id);
        if (el && el.contains(target) && ((callbackEl === null) || callbackEl.contains(el))) {
            callback = e;
            callbackEl = el;
        }
    });
    if (callback !== null) {
        event.preventDefault();
        var hotkey = (callback.modifiers ? callback.modifiers + "+" : "") + callback.key;
        dwAjaxSendEvent(callback.handlerId, callback.id, "hotkeyEvent",
                        "hotkey=" + hotkey + "@DWSUB@hotkeyType=RECURSIVE_WITH_CALLBACK", null, true);
        return;
    }
    var click = this.nearest(byType("RECURSIVE_WITH_CLICK"), target) || this.nearest(byType("MNEMONIC"), target);
    if (click !== null) {
        event.preventDefault();
        var clickEl = $(click.id);
        if ((click.type === "MNEMONIC") && /^(INPUT|TEXTAREA|SELECT)$/.test(clickEl.nodeName)) {
            clickEl.focus();
        } else {
            dwHotkeyRegistryClick(clickEl);
        }
        return;
    }
    for (var n = target; n && n.getAttribute; n = n.parentNode) {
        if (n.getAttribute("allowsFiringNearestNeighbour") === "false") {
            return;
        }
    }
    var neighbour = this.nearest(byType("NEAREST_NEIGHBOUR"), target);
    if (neighbour !== null) {
        event.preventDefault();
        dwHotkeyRegistryClick($(neighbour.id));
    }
};

/* ---- answer verbs: (handlerId, controlId, key, modifiers[, "+"]) ---- */

dwCommandHandlers.addHotkeyNearestNeighbour = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().addNearestNeighbourHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.removeHotkeyNearestNeighbour = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().removeNearestNeighbourHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.addHotkeyRecursiveCallback = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().addRecursiveCallbackHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.removeHotkeyRecursiveCallback = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().removeRecursiveCallbackHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.addHotkeyExecuteClick = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().addExecuteClickHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.removeHotkeyExecuteClick = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().removeExecuteClickHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.addHotkeyMnemonic = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().addMnemonicHotkeyEntry(handlerId, id, key, modifiers);
};

dwCommandHandlers.removeHotkeyMnemonic = function (handlerId, id, key, modifiers) {
    dwHotkeyRegistryGetInstance().removeMnemonicHotkeyEntry(handlerId, id, key, modifiers);
};
