/*
 * Key codes (KeyboardEvent.keyCode) of the key names the server uses for hotkeys (DwHotkey: the
 * names of Swing's KeyStroke, e.g. "enter", "esc", "F5", "delete", "page_up", or one character).
 */
var DW_KEY_CODES = {
    "back_space": 8, "backspace": 8, "tab": 9, "enter": 13, "shift": 16, "ctrl": 17, "control": 17, "alt": 18,
    "pause": 19, "caps_lock": 20, "esc": 27, "escape": 27, "space": 32, "page_up": 33, "page_down": 34,
    "end": 35, "home": 36, "left": 37, "up": 38, "right": 39, "down": 40, "insert": 45, "delete": 46,
    "f1": 112, "f2": 113, "f3": 114, "f4": 115, "f5": 116, "f6": 117, "f7": 118, "f8": 119, "f9": 120,
    "f10": 121, "f11": 122, "f12": 123,
    "multiply": 106, "add": 107, "subtract": 109, "decimal": 110, "divide": 111,
    "plus": 187, "comma": 188, "minus": 189, "period": 190, "slash": 191
};

/* Key code of a key name; a single letter or digit maps to its upper case character code. */
function dwKeycodesGetKeyCode(keyName) {
    if ((keyName === null) || (keyName === undefined) || (keyName === "") || (keyName === "null")) {
        return -1;
    }
    var name = String(keyName).toLowerCase();
    if (DW_KEY_CODES.hasOwnProperty(name)) {
        return DW_KEY_CODES[name];
    }
    if (name.length === 1) {
        return name.toUpperCase().charCodeAt(0);
    }
    return -1;
}
