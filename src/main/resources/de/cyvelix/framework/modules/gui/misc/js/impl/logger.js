/*
 * Client log: sends the log commands that AjaxRequestHandler reads
 * ("error|debug|info@DW@ajax|html|url@DW@part@DWSUB@part...").
 *   ajax: name, cause, failed command, stack trace
 *   html: message, url, line, stack trace
 *   url:  status code, url, query string, log category
 */

/* Keeps the protocol separators out of a logged text. */
function dwLoggerCleanPart(part) {
    if ((part === null) || (part === undefined)) {
        return "";
    }
    return String(part).split("@DX@").join("@ERRX@").split("@DWSUB@").join("@ERRSUB@").split("@DW@").join("@ERR@");
}

/* The failed command travels as a comma separated list of its UTF-8 bytes. */
function dwLoggerEncodeByteList(text) {
    var utf8 = unescape(encodeURIComponent(String(text).split("@DWSUB@").join("@ERRSUB@").split("@DW@").join("@ERR@")));
    var bytes = [];
    for (var i = 0; i < utf8.length; i++) {
        bytes.push(utf8.charCodeAt(i));
    }
    return bytes.join(",");
}

function dwLoggerSend(logType, kind, parts) {
    var cleaned = [];
    for (var i = 0; i < parts.length; i++) {
        if ((kind === "ajax") && (i === 2)) {
            cleaned.push(dwLoggerEncodeByteList((parts[i] === null || parts[i] === undefined) ? "" : parts[i]));
        } else {
            cleaned.push(dwLoggerCleanPart(parts[i]));
        }
    }
    dwAjaxQueueCommand(logType + "@DW@" + kind + "@DW@" + cleaned.join("@DWSUB@"), true);
}

/* dwLoggerError(kind, part...) with kind "ajax", "html" or "url". */
function dwLoggerError(kind) {
    dwLoggerSend("error", kind, Array.prototype.slice.call(arguments, 1));
}

/* Reports a command of an answer that failed (unknown verb or throwing handler). */
function dwLoggerReportCommandError(command, error) {
    var name = (error && error.name) ? error.name : "Error";
    var cause = (error && error.message) ? error.message : String(error);
    var stack = (error && error.stack) ? error.stack : "";
    dwLoggerError("ajax", name, cause, command, stack);
}

/* Called from dwFrameworkInitFramework: uncaught script errors of the page go to the server log. */
function dwLoggerInit(logCategories) {
    window.onerror = function (message, url, line, column, error) {
        dwLoggerError("html", message, url, line, (error && error.stack) ? error.stack : "");
        return false;
    };
}
