/*
 * Message dialogs of the page and the lost-connection banner.
 * Translations come from GuiWindow: dwDialogStoreDialogTranslations(kind, title, text, details,
 * copy, reload, unused) for the kinds "error", "lostConnection", "invalidSession" and "message"
 * (for "message" only the button text, stored as reload: "Schließen").
 */
var dwDialogTranslations = {};

function dwDialogStoreDialogTranslations(kind, title, text, details, copy, reload, unused) {
    dwDialogTranslations[kind] = { title: title, text: text, details: details, copy: copy, reload: reload };
}

function dwDialogCreateButton(label, action) {
    var button = document.createElement("button");
    button.type = "button";
    button.textContent = label;
    button.style.marginLeft = "8px";
    button.onclick = action;
    return button;
}

/* Builds a modal box (overlay + window with title) above everything; returns its parts. */
function dwDialogCreateBox(title, html) {
    var root = document.createElement("div");
    root.className = "dwDialog";
    root.style.position = "fixed";
    root.style.left = "0";
    root.style.top = "0";
    root.style.right = "0";
    root.style.bottom = "0";
    root.style.zIndex = "150000";

    var overlay = document.createElement("div");
    overlay.className = "guiwindow_child_overlay";
    root.appendChild(overlay);

    var box = document.createElement("div");
    box.className = "guiwindow_child_container";
    box.style.position = "fixed";
    box.style.left = "50%";
    box.style.top = "50%";
    box.style.transform = "translate(-50%, -50%)";
    box.style.minWidth = "300px";
    box.style.maxWidth = "80%";
    box.style.backgroundColor = "#ffffff";
    root.appendChild(box);

    var titleDiv = document.createElement("div");
    titleDiv.className = "guiwindow_child_title";
    titleDiv.style.position = "relative";
    titleDiv.style.right = "auto";
    titleDiv.style.cursor = "default";
    titleDiv.textContent = title || "";
    box.appendChild(titleDiv);

    var body = document.createElement("div");
    body.style.padding = "12px";
    body.style.overflow = "auto";
    body.style.maxHeight = "60vh";
    body.innerHTML = html || "";
    box.appendChild(body);

    var buttons = document.createElement("div");
    buttons.style.padding = "0 12px 12px 12px";
    buttons.style.textAlign = "right";
    box.appendChild(buttons);

    document.body.appendChild(root);
    return { root: root, body: body, buttons: buttons };
}

function dwDialogClose(dialog) {
    if (dialog.root.parentNode) {
        dialog.root.parentNode.removeChild(dialog.root);
    }
}

/* Plain message box with a close button. */
function dwDialogShowMessageDialog(title, text) {
    var translations = dwDialogTranslations.message || {};
    var dialog = dwDialogCreateBox(title, text);
    var close = dwDialogCreateButton(translations.reload || "OK", function () {
        dwDialogClose(dialog);
    });
    dialog.buttons.appendChild(close);
    close.focus();
    return dialog;
}

/*
 * Error dialog of kind "error", "lostConnection" or "invalidSession" with the stored texts:
 * details (shown on demand), copy details to the clipboard, reload the page.
 */
function dwDialogShowErrorDialog(kind, details) {
    var translations = dwDialogTranslations[kind] || dwDialogTranslations.error || {};
    var dialog = dwDialogCreateBox(translations.title, translations.text);
    var detailsText = (details === null || details === undefined) ? "" : String(details);
    if (detailsText.length > 0) {
        var pre = document.createElement("pre");
        pre.style.display = "none";
        pre.style.whiteSpace = "pre-wrap";
        pre.style.fontSize = "11px";
        pre.textContent = detailsText;
        dialog.body.appendChild(pre);
        if (translations.details) {
            dialog.buttons.appendChild(dwDialogCreateButton(translations.details, function () {
                pre.style.display = (pre.style.display === "none") ? "block" : "none";
            }));
        }
        if (translations.copy) {
            dialog.buttons.appendChild(dwDialogCreateButton(translations.copy, function () {
                dwDialogCopyText(detailsText);
            }));
        }
    }
    if (translations.reload) {
        dialog.buttons.appendChild(dwDialogCreateButton(translations.reload, function () {
            window.location.reload();
        }));
    }
    return dialog;
}

function dwDialogCopyText(text) {
    var area = document.createElement("textarea");
    area.value = text;
    area.style.position = "fixed";
    area.style.left = "-1000px";
    document.body.appendChild(area);
    area.select();
    try {
        document.execCommand("copy");
    } finally {
        document.body.removeChild(area);
    }
}

/* The banner "Laden..." (GuiWindow: #lostConnectionBanner) while the server cannot be reached. */
function dwDialogShowLostConnection(show) {
    var banner = document.getElementById("lostConnectionBanner");
    if (banner) {
        banner.style.display = show ? "block" : "none";
    }
}
