/*
 * File upload (FileUploadChooser): files chosen with the add button or dropped on the drop zone
 * are kept here per content panel, in the order of the server's file table; each added file is
 * announced with the custom event ADD_FILE (filename, filesize, lastmodified), a batch ends with
 * ADD_FILES_FINISHED. The server removes rejected or deleted rows with dwFileUploadRemoveFile and
 * starts the transfer with dwFileUploadTransferFiles, which posts the files as multipart form
 * data to the upload URL of the hidden HTML viewer inside the panel.
 */

// content panel id -> array of File objects, index = row of the server's file table
var dwFileUploadFiles = {};

/**
 * onclick of the add button: opens the browser's file selection. The button carries the
 * attribute multiple when several files may be chosen.
 */
function dwFileUploadAddFile(event, eventHandlerId, panelId) {
    event = event || window.event;
    var multiple = dwFileUploadIsMultiple(event.currentTarget || event.target);
    var input = document.createElement("input");
    input.type = "file";
    input.multiple = multiple;
    input.style.display = "none";
    input.onchange = function () {
        dwFileUploadAddFiles(eventHandlerId, panelId, input.files, multiple);
        if (input.parentNode) {
            input.parentNode.removeChild(input);
        }
    };
    document.body.appendChild(input);
    input.click();
}

/**
 * Called by the server for a row it removed or did not accept.
 */
function dwFileUploadRemoveFile(panelId, rowIndex) {
    var files = dwFileUploadFiles[panelId];
    if (files && (rowIndex >= 0) && (rowIndex < files.length)) {
        files.splice(rowIndex, 1);
    }
}

/**
 * Called by the server when the upload starts: posts all files in one multipart request to the
 * upload URL (the src of the HTML viewer iframe in the panel); the server reads them in table
 * order. Afterwards a ping fetches what the server did with them.
 */
function dwFileUploadTransferFiles(panelId) {
    var panel = document.getElementById(panelId);
    var files = dwFileUploadFiles[panelId] || [];
    var frame = panel ? panel.querySelector("iframe") : null;
    if (!frame) {
        return;
    }
    var url = frame.src;
    var data = new FormData();
    for (var i = 0; i < files.length; i++) {
        data.append("file" + i, files[i], files[i].name);
    }
    var request = new XMLHttpRequest();
    request.open("POST", url, true);
    request.onreadystatechange = function () {
        if (request.readyState == 4) {
            delete dwFileUploadFiles[panelId];
            dwAjaxPing();
        }
    };
    request.send(data);
}

/**
 * ondrop of the drop zone: takes the dropped files (only the first one unless the add button
 * allows several).
 */
function dwFileUploadOnDrop(event, eventHandlerId, panelId) {
    event = event || window.event;
    event.preventDefault();
    event.stopPropagation();
    dwFileUploadSetZoneState(event.currentTarget, null);
    var transfer = event.dataTransfer;
    if (!transfer || !transfer.files || (transfer.files.length == 0)) {
        return;
    }
    var panel = document.getElementById(panelId);
    dwFileUploadAddFiles(eventHandlerId, panelId, transfer.files, dwFileUploadIsMultiple(panel));
}

function dwFileUploadOnDragEnter(event) {
    event = event || window.event;
    event.preventDefault();
    dwFileUploadSetZoneState(event.currentTarget, dwFileUploadHasFiles(event) ? "guidropzone_entered" : "guidropzone_invalid");
}

function dwFileUploadOnDragOver(event) {
    event = event || window.event;
    event.preventDefault();
    var hasFiles = dwFileUploadHasFiles(event);
    if (event.dataTransfer) {
        event.dataTransfer.dropEffect = hasFiles ? "copy" : "none";
    }
    dwFileUploadSetZoneState(event.currentTarget, hasFiles ? "guidropzone_entered" : "guidropzone_invalid");
}

function dwFileUploadOnDragLeave(event) {
    event = event || window.event;
    var zone = event.currentTarget;
    // leaving into a child of the zone is no leave
    if (zone && event.relatedTarget && zone.contains(event.relatedTarget)) {
        return;
    }
    dwFileUploadSetZoneState(zone, null);
}

// --- helpers ---

function dwFileUploadAddFiles(eventHandlerId, panelId, fileList, multiple) {
    if (!fileList || (fileList.length == 0)) {
        return;
    }
    var files = dwFileUploadFiles[panelId];
    if (!files) {
        files = [];
        dwFileUploadFiles[panelId] = files;
    }
    var count = multiple ? fileList.length : 1;
    for (var i = 0; i < count; i++) {
        var file = fileList[i];
        files.push(file);
        var lastModified = file.lastModified || (file.lastModifiedDate ? file.lastModifiedDate.getTime() : 0);
        // queued as raw commands: dwAjaxSendEvent keeps only the last queued event of a kind
        dwAjaxQueueCommand(eventHandlerId + "@DW@" + panelId + "@DW@__custom_ADD_FILE@DW@filename=" + file.name +
                           "@DWSUB@filesize=" + file.size + "@DWSUB@lastmodified=" + lastModified, false);
    }
    dwAjaxSendEvent(eventHandlerId, panelId, "__custom_ADD_FILES_FINISHED", "", null, true);
}

/**
 * True when the element or one of its descendants carries the attribute multiple (the add
 * button of a chooser for several files).
 */
function dwFileUploadIsMultiple(element) {
    if (!element || !element.getAttribute) {
        return false;
    }
    return element.hasAttribute("multiple") || (element.querySelector("[multiple]") != null);
}

function dwFileUploadHasFiles(event) {
    var transfer = event.dataTransfer;
    if (!transfer || !transfer.types) {
        return false;
    }
    for (var i = 0; i < transfer.types.length; i++) {
        if (transfer.types[i] == "Files") {
            return true;
        }
    }
    return false;
}

function dwFileUploadSetZoneState(zone, className) {
    if (!zone || !zone.classList) {
        return;
    }
    zone.classList.remove("guidropzone_entered");
    zone.classList.remove("guidropzone_invalid");
    if (className) {
        zone.classList.add(className);
    }
}
