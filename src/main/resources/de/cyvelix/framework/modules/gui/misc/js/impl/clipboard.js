/*
 * Copy to clipboard (FrameworkUtils.copyToClipboard in the web client).
 */

/**
 * Puts text on the clipboard: through the asynchronous clipboard API where the page may use it,
 * otherwise (or when it refuses) through a hidden text area and the copy command.
 */
function dwUtilsCopyToClipboard(text) {
    if (navigator.clipboard && navigator.clipboard.writeText && window.isSecureContext) {
        navigator.clipboard.writeText(text).then(null, function () {
            dwClipboardCopyWithTextArea(text);
        });
    } else {
        dwClipboardCopyWithTextArea(text);
    }
}

function dwClipboardCopyWithTextArea(text) {
    var focused = document.activeElement;
    var area = document.createElement("textarea");
    area.value = text;
    area.setAttribute("readonly", "");
    area.style.position = "fixed";
    area.style.left = "-10000px";
    area.style.top = "0";
    document.body.appendChild(area);
    area.select();
    try {
        document.execCommand("copy");
    } catch (e) {
        // the browser does not allow it: nothing copied
    }
    document.body.removeChild(area);
    if (focused && focused.focus) {
        focused.focus();
    }
}
