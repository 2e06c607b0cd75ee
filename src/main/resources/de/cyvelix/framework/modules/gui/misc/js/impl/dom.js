/*
 * DOM helpers and the DOM answer verbs of BrowserCommandBuffer.
 * Paths ("0|2|1") are child indices as the server counts them in its Element2 tree: below a
 * table the index counts the rows (the browser puts them into a tbody the server does not know).
 */
window.dwCommandHandlers = window.dwCommandHandlers || {};

function $(id) {
    return document.getElementById(id);
}

/* Element by id; a missing element is an error of the command that names it. */
function dwDomElement(id) {
    var el = document.getElementById(id);
    if (!el) {
        throw new Error("DOM element not found: " + id);
    }
    return el;
}

/* The children as the server counts them: rows below a table, all child nodes elsewhere. */
function dwDomChildList(node) {
    if (node.nodeName === "TABLE") {
        return node.rows;
    }
    return node.childNodes;
}

/* The node new children are appended to: the (first) tbody of a table. */
function dwDomContainer(node) {
    if (node.nodeName === "TABLE") {
        if (node.tBodies.length === 0) {
            node.appendChild(document.createElement("tbody"));
        }
        return node.tBodies[0];
    }
    return node;
}

function dwDomChild(node, index) {
    var child = dwDomChildList(node)[parseInt(index, 10)];
    if (!child) {
        throw new Error("DOM child " + index + " not found below " + (node.id || node.nodeName));
    }
    return child;
}

function dwDomGetNode(id, path) {
    var node = dwDomElement(id);
    if ((path === null) || (path === undefined) || (path === "")) {
        return node;
    }
    var steps = String(path).split("|");
    for (var i = 0; i < steps.length; i++) {
        node = dwDomChild(node, steps[i]);
    }
    return node;
}

/* Parses an Element2.toTransmissionString() fragment (plain HTML, table parts allowed). */
function dwDomCreateNodes(html) {
    var template = document.createElement("template");
    template.innerHTML = html;
    var nodes = [];
    var children = template.content.childNodes;
    for (var i = 0; i < children.length; i++) {
        nodes.push(children[i]);
    }
    return nodes;
}

function dwDomAppendNodes(parent, html) {
    var container = dwDomContainer(parent);
    var nodes = dwDomCreateNodes(html);
    for (var i = 0; i < nodes.length; i++) {
        container.appendChild(nodes[i]);
    }
}

/* Inserts before child index (as counted by dwDomChildList); an index past the end appends. */
function dwDomInsertNodes(parent, index, html) {
    var before = dwDomChildList(parent)[parseInt(index, 10)];
    var nodes = dwDomCreateNodes(html);
    for (var i = 0; i < nodes.length; i++) {
        if (before) {
            before.parentNode.insertBefore(nodes[i], before);
        } else {
            dwDomContainer(parent).appendChild(nodes[i]);
        }
    }
}

function dwDomReplaceWith(oldNode, html) {
    var nodes = dwDomCreateNodes(html);
    var parent = oldNode.parentNode;
    for (var i = 0; i < nodes.length; i++) {
        parent.insertBefore(nodes[i], oldNode);
    }
    parent.removeChild(oldNode);
}

function dwDomRemoveSelf(node) {
    if (node && node.parentNode) {
        node.parentNode.removeChild(node);
    }
}

function dwDomAppendChild(parent, html) {
    dwDomAppendNodes(parent, html);
}

function dwDomRemoveAllChildren(node) {
    while (node.firstChild) {
        node.removeChild(node.firstChild);
    }
}

/* Text arrives as (escaped) HTML, possibly wrapped in <html>...</html>. */
function dwDomSetText(node, text) {
    if (node.nodeType === 1) {
        node.innerHTML = text;
    } else {
        dwDomReplaceWith(node, text);
    }
}

function dwDomSetStyle(node, property, value) {
    var important = /\s*!important\s*$/;
    if (important.test(value)) {
        node.style.setProperty(property, value.replace(important, ""), "important");
    } else {
        node.style.setProperty(property, value);
    }
}

function dwDomSplitClasses(classes) {
    return String(classes).split(/\s+/).filter(function (c) {
        return c.length > 0;
    });
}

function dwDomAddClass(node, classes) {
    var list = dwDomSplitClasses(classes);
    for (var i = 0; i < list.length; i++) {
        node.classList.add(list[i]);
    }
}

function dwDomRemoveClass(node, classes) {
    var list = dwDomSplitClasses(classes);
    for (var i = 0; i < list.length; i++) {
        node.classList.remove(list[i]);
    }
}

/* Attributes that the server means as the live state of form elements. */
function dwDomSetDomAttribute(node, name, value) {
    if (name === "value") {
        node.value = value;
        node.setAttribute(name, value);
    } else if (name === "checked") {
        node.checked = (value !== "false");
        node.setAttribute(name, value);
    } else if ((name === "selectedIndex") || (name === "scrollTop") || (name === "scrollLeft")) {
        node[name] = parseInt(value, 10);
    } else {
        node.setAttribute(name, value);
    }
}

function dwDomRemoveDomAttribute(node, name) {
    node.removeAttribute(name);
    if (name === "checked") {
        node.checked = false;
    } else if (name === "value") {
        node.value = "";
    }
}

/* ---- inline event handler attributes ---- */

function dwDomAddEvent(node, eventType, script, ignoreIfContains) {
    var code = node.getAttribute(eventType) || "";
    if (ignoreIfContains && (code.indexOf(script) > -1)) {
        return;
    }
    if (code.length > 0) {
        node.setAttribute(eventType, code + ";" + script);
    } else {
        node.setAttribute(eventType, script);
    }
}

function dwDomSetEvent(node, eventType, script, ignoreIfContains) {
    var code = node.getAttribute(eventType) || "";
    if (ignoreIfContains && (code.indexOf(script) > -1)) {
        return;
    }
    node.setAttribute(eventType, script);
}

function dwDomRemoveEventType(node, eventType) {
    node.removeAttribute(eventType);
}

/*
 * Removes the statement that starts with script (the server may name only the function, e.g.
 * "dwTooltip_delayShowTooltip"): the text up to the next ";" outside brackets and quotes.
 */
function dwDomRemoveEvent(node, eventType, script) {
    var code = node.getAttribute(eventType);
    if (!code) {
        return;
    }
    var start = code.indexOf(script);
    if (start < 0) {
        return;
    }
    var end = start + script.length;
    if (script.charAt(script.length - 1) !== ";") {
        var depth = 0;
        var quote = null;
        while (end < code.length) {
            var c = code.charAt(end);
            if (quote) {
                if (c === "\\") {
                    end++;
                } else if (c === quote) {
                    quote = null;
                }
            } else if ((c === "'") || (c === "\"")) {
                quote = c;
            } else if ((c === "(") || (c === "[") || (c === "{")) {
                depth++;
            } else if ((c === ")") || (c === "]") || (c === "}")) {
                depth--;
                if (depth < 0) {
                    break;
                }
            } else if ((c === ";") && (depth === 0)) {
                end++;
                break;
            }
            end++;
        }
    }
    code = code.substring(0, start) + code.substring(end);
    if (code.length > 0) {
        node.setAttribute(eventType, code);
    } else {
        node.removeAttribute(eventType);
    }
}

/* ---- lists ---- */

function dwDomParseIndices(indexList) {
    var result = [];
    var parts = String(indexList).split("|");
    for (var i = 0; i < parts.length; i++) {
        if (parts[i] !== "") {
            result.push(parseInt(parts[i], 10));
        }
    }
    return result;
}

function dwDomSetSelectSelection(select, indices) {
    for (var i = 0; i < select.options.length; i++) {
        select.options[i].selected = (indices.indexOf(i) > -1);
    }
    if (indices.length === 0) {
        select.selectedIndex = -1;
    }
}

/* The entries of a custom list (HtmlListRenderer): the children with the list's nodeTag. */
function dwDomCustomListEntries(list) {
    var tag = (list.getAttribute("nodeTag") || "div").toUpperCase();
    var entries = [];
    for (var i = 0; i < list.children.length; i++) {
        if (list.children[i].nodeName === tag) {
            entries.push(list.children[i]);
        }
    }
    return entries;
}

/*
 * Marks the entries of the custom list listId as selected ("selected" attribute plus the list's
 * selection class for text entries, "checked" for checkbox entries) and stores the indices in the
 * hidden field listId_selectedindices; with addSelectedTags the combo box root shows them as its text.
 */
function dwDomSetCustomListSelection(root, listId, indices, stateAttribute, addSelectedTags) {
    var list = dwDomElement(listId);
    var entries = dwDomCustomListEntries(list);
    var selectionClass = list.getAttribute("selectionClassName");
    var selected = [];
    for (var i = 0; i < indices.length; i++) {
        selected.push(parseInt(indices[i], 10));
    }
    for (var j = 0; j < entries.length; j++) {
        var isSelected = (selected.indexOf(j) > -1);
        if (stateAttribute === "checked") {
            entries[j].checked = isSelected;
        } else {
            entries[j].setAttribute(stateAttribute || "selected", "" + isSelected);
            if (selectionClass) {
                if (isSelected) {
                    dwDomAddClass(entries[j], selectionClass);
                } else {
                    dwDomRemoveClass(entries[j], selectionClass);
                }
            }
        }
    }
    var hidden = $(listId + "_selectedindices");
    if (hidden) {
        hidden.value = selected.join("|");
    }
    if (list.hasAttribute("highlightedIndices")) {
        list.setAttribute("highlightedIndices", selected.join("|"));
    }
    if (addSelectedTags && root) {
        dwHelperUpdateComboboxValue(root.id, listId, (stateAttribute === "checked") ? "checkbox" : "text");
    }
}

function dwDomIsScrollable(node) {
    return (node.scrollHeight > node.clientHeight) || (node.scrollWidth > node.clientWidth);
}

/* Scrolls container as little as needed so that node is visible in it. */
function dwDomScrollIntoContainer(container, node) {
    var c = container.getBoundingClientRect();
    var n = node.getBoundingClientRect();
    if (n.top < c.top) {
        container.scrollTop -= (c.top - n.top);
    } else if (n.bottom > c.top + container.clientHeight) {
        container.scrollTop += Math.min(n.bottom - (c.top + container.clientHeight), n.top - c.top);
    }
    if (n.left < c.left) {
        container.scrollLeft -= (c.left - n.left);
    } else if (n.right > c.left + container.clientWidth) {
        container.scrollLeft += Math.min(n.right - (c.left + container.clientWidth), n.left - c.left);
    }
}

function dwDomScrollableAncestor(node) {
    var current = node;
    while (current && (current.nodeType === 1)) {
        if (dwDomIsScrollable(current)) {
            return current;
        }
        current = current.parentNode;
    }
    return null;
}

/* Scrolls the list (native select or custom list) so that entry index is visible. */
function dwDomScrollToListEntry(listId, index) {
    var list = $(listId);
    index = parseInt(index, 10);
    if (!list || (index < 0)) {
        return;
    }
    var entry = (list.nodeName === "SELECT") ? list.options[index] : dwDomCustomListEntries(list)[index];
    if (!entry) {
        return;
    }
    var container = dwDomScrollableAncestor(list);
    if (container) {
        dwDomScrollIntoContainer(container, entry);
    }
}

/* Scrolls the scroll pane scrollPaneId so that the element targetId is visible. */
function dwDomScrollToListNode(scrollPaneId, targetId) {
    var pane = $(scrollPaneId);
    var target = $(targetId);
    if (pane && target) {
        dwDomScrollIntoContainer(pane, target);
    }
}

/* Scrolls scrollTargetId so that child index of the node at path below id is visible. */
function dwDomScrollToNode(scrollTargetId, id, path, index) {
    var container = $(scrollTargetId);
    if (!container || !$(id)) {
        return;
    }
    var node = dwDomGetNode(id, path);
    var child = dwDomChildList(node)[parseInt(index, 10)];
    dwDomScrollIntoContainer(container, child || node);
}

function dwDomSelectInTextField(field, selectAll, start, end) {
    if (!field) {
        return;
    }
    if (selectAll) {
        field.select();
    } else {
        field.setSelectionRange(start, end);
    }
}

function dwDomSetGlobalStyleIfNotExists(rule) {
    var style = $("dwGlobalStyles");
    if (!style) {
        style = document.createElement("style");
        style.id = "dwGlobalStyles";
        document.head.appendChild(style);
    }
    if (style.textContent.indexOf(rule) < 0) {
        style.appendChild(document.createTextNode(rule + "\n"));
    }
}

/* ---- answer verbs ---- */

dwCommandHandlers.setStyle = function (id, property, value) {
    dwDomSetStyle(dwDomElement(id), property, value);
};

dwCommandHandlers.setStyleIgnoreControlNotFound = function (id, property, value) {
    var el = $(id);
    if (el) {
        dwDomSetStyle(el, property, value);
    }
};

dwCommandHandlers.removeStyle = function (id, property) {
    dwDomElement(id).style.removeProperty(property);
};

dwCommandHandlers.setGlobalStyleIfNotExists = function (rule) {
    dwDomSetGlobalStyleIfNotExists(rule);
};

dwCommandHandlers.setClass = function (id, classes) {
    dwDomElement(id).className = classes;
};

dwCommandHandlers.addClass = function (id, classes) {
    dwDomAddClass(dwDomElement(id), classes);
};

dwCommandHandlers.removeClass = function (id, classes) {
    dwDomRemoveClass(dwDomElement(id), classes);
};

/* Replaces the hover classes (dw-hover-class-...) of the element. */
dwCommandHandlers.setHoverClasses = function (id, classes) {
    var el = dwDomElement(id);
    var old = [];
    for (var i = 0; i < el.classList.length; i++) {
        if (el.classList[i].indexOf("dw-hover-class-") === 0) {
            old.push(el.classList[i]);
        }
    }
    dwDomRemoveClass(el, old.join(" "));
    dwDomAddClass(el, classes);
};

dwCommandHandlers.setDomAttribute = function (id, name, value) {
    dwDomSetDomAttribute(dwDomElement(id), name, value);
};

dwCommandHandlers.removeDomAttribute = function (id, name) {
    dwDomRemoveDomAttribute(dwDomElement(id), name);
};

dwCommandHandlers.appendDomAttributeValue = function (id, name, value) {
    var el = dwDomElement(id);
    if (name === "value") {
        el.value = el.value + value;
    } else {
        el.setAttribute(name, (el.getAttribute(name) || "") + value);
    }
};

dwCommandHandlers.setDomText = function (id, text, render) {
    dwDomSetText(dwDomElement(id), text);
};

dwCommandHandlers.addNode = function (parentId, html) {
    dwDomAppendNodes(dwDomElement(parentId), html);
};

/* Merged addNode commands: parent, then the fragments in order. */
dwCommandHandlers.addNodes = function (parentId) {
    var parent = dwDomElement(parentId);
    for (var i = 1; i < arguments.length; i++) {
        dwDomAppendNodes(parent, arguments[i]);
    }
};

dwCommandHandlers.insertNode = function (parentId, beforeIndex, html) {
    dwDomInsertNodes(dwDomElement(parentId), beforeIndex, html);
};

dwCommandHandlers.replaceNode = function (parentId, childIndex, html) {
    dwDomReplaceWith(dwDomChild(dwDomElement(parentId), childIndex), html);
};

dwCommandHandlers.removeChildNode = function (parentId, childIndex) {
    dwDomRemoveSelf(dwDomChild(dwDomElement(parentId), childIndex));
};

dwCommandHandlers.removeAllChildNodes = function (parentId) {
    dwDomRemoveAllChildren(dwDomElement(parentId));
};

dwCommandHandlers.removeNode = function (id) {
    dwDomRemoveSelf(dwDomElement(id));
};

dwCommandHandlers.replaceSelf = function (id, html) {
    dwDomReplaceWith(dwDomElement(id), html);
};

dwCommandHandlers.replaceParent = function (id, html) {
    dwDomReplaceWith(dwDomElement(id).parentNode, html);
};

dwCommandHandlers.removeParent = function (id) {
    dwDomRemoveSelf(dwDomElement(id).parentNode);
};

/* The child at index level from the end moves to the front (e.g. the box before the text). */
dwCommandHandlers.moveToFront = function (id, level) {
    var el = dwDomElement(id);
    var children = el.childNodes;
    var child = children[children.length - 1 - parseInt(level, 10)];
    if (child) {
        el.insertBefore(child, el.firstChild);
    }
};

/* The child at index level moves to the end. */
dwCommandHandlers.moveToBack = function (id, level) {
    var el = dwDomElement(id);
    var child = el.childNodes[parseInt(level, 10)];
    if (child) {
        el.appendChild(child);
    }
};

/* ---- tables ---- */

dwCommandHandlers.addTableRow = function (tableId, html) {
    dwDomAppendNodes(dwDomElement(tableId), html);
};

dwCommandHandlers.addTableRows = function (tableId) {
    var table = dwDomElement(tableId);
    for (var i = 1; i < arguments.length; i++) {
        dwDomAppendNodes(table, arguments[i]);
    }
};

dwCommandHandlers.removeTableRow = function (tableId, rowIndex) {
    dwDomRemoveSelf(dwDomChild(dwDomElement(tableId), rowIndex));
};

dwCommandHandlers.removeTableContentRows = function (tableId, includeTableFooter) {
    var table = dwDomElement(tableId);
    var rows = [];
    for (var i = 0; i < table.rows.length; i++) {
        if ((includeTableFooter === "true") || (table.rows[i].parentNode.nodeName !== "TFOOT")) {
            rows.push(table.rows[i]);
        }
    }
    for (var j = 0; j < rows.length; j++) {
        dwDomRemoveSelf(rows[j]);
    }
};

/* ---- native and custom lists ---- */

dwCommandHandlers.addOptionNode = function (selectId, value, text) {
    var select = dwDomElement(selectId);
    select.appendChild(new Option(text, value));
};

dwCommandHandlers.insertOptionNode = function (selectId, value, text, index) {
    var select = dwDomElement(selectId);
    var before = select.options[parseInt(index, 10)];
    select.insertBefore(new Option(text, value), before || null);
};

dwCommandHandlers.setDomMultiSelection = function (id, indexList) {
    dwDomSetSelectSelection(dwDomElement(id), dwDomParseIndices(indexList));
};

dwCommandHandlers.removeDomMultiSelection = function (id) {
    dwDomSetSelectSelection(dwDomElement(id), []);
};

dwCommandHandlers.setCustomMultiSelection = function (rootId, listId, indexList, stateAttribute, addSelectedTags) {
    dwDomSetCustomListSelection($(rootId), listId, dwDomParseIndices(indexList), stateAttribute, addSelectedTags === "true");
};

dwCommandHandlers.removeCustomMultiSelection = function (rootId, listId, stateAttribute, addSelectedTags) {
    dwDomSetCustomListSelection($(rootId), listId, [], stateAttribute, addSelectedTags === "true");
};

/* Appends the parts of a checkbox list entry (empty parts are left out) to the list. */
dwCommandHandlers.addCheckboxListEntry = function (rootId, listId, first, second, third) {
    var list = dwDomElement(listId);
    var parts = [first, second, third];
    for (var i = 0; i < parts.length; i++) {
        if (parts[i]) {
            dwDomAppendNodes(list, parts[i]);
        }
    }
};

/* Removes entry index; a checkbox entry takes its following nodes up to its line break along. */
dwCommandHandlers.removeCustomListEntry = function (rootId, listId, index) {
    var list = dwDomElement(listId);
    var entry = dwDomCustomListEntries(list)[parseInt(index, 10)];
    if (!entry) {
        return;
    }
    if (entry.nodeName === "INPUT") {
        var next = entry.nextSibling;
        while (next) {
            var following = next.nextSibling;
            var isBreak = (next.nodeName === "BR");
            list.removeChild(next);
            if (isBreak) {
                break;
            }
            next = following;
        }
    }
    list.removeChild(entry);
};

dwCommandHandlers.scrollToListEntry = function (listId, index) {
    dwDomScrollToListEntry(listId, index);
};

dwCommandHandlers.selectInTextField = function (id, multiSelect, start, end) {
    dwDomSelectInTextField(dwDomElement(id), multiSelect === "true", parseInt(start, 10), parseInt(end, 10));
};

/* ---- events ---- */

dwCommandHandlers.addEvent = function (id, eventType, script, ignoreIfContains) {
    dwDomAddEvent(dwDomElement(id), eventType, script, ignoreIfContains === "true");
};

dwCommandHandlers.setEvent = function (id, eventType, script, ignoreIfContains) {
    dwDomSetEvent(dwDomElement(id), eventType, script, ignoreIfContains === "true");
};

dwCommandHandlers.removeEventType = function (id, eventType) {
    dwDomRemoveEventType(dwDomElement(id), eventType);
};

dwCommandHandlers.removeEvent = function (id, eventType, script) {
    dwDomRemoveEvent(dwDomElement(id), eventType, script);
};

/* ---- generic verbs: node reached by path below id ---- */

dwCommandHandlers.genericSetNodeStyle = function (id, path, property, value) {
    dwDomSetStyle(dwDomGetNode(id, path), property, value);
};

dwCommandHandlers.genericRemoveNodeStyle = function (id, path, property) {
    dwDomGetNode(id, path).style.removeProperty(property);
};

dwCommandHandlers.genericSetClass = function (id, path, classes) {
    dwDomGetNode(id, path).className = classes;
};

dwCommandHandlers.genericAddClass = function (id, path, classes) {
    dwDomAddClass(dwDomGetNode(id, path), classes);
};

dwCommandHandlers.genericRemoveClass = function (id, path, classes) {
    dwDomRemoveClass(dwDomGetNode(id, path), classes);
};

dwCommandHandlers.genericSetDomAttribute = function (id, path, name, value) {
    dwDomSetDomAttribute(dwDomGetNode(id, path), name, value);
};

dwCommandHandlers.genericSetDomText = function (id, path, text, render) {
    dwDomSetText(dwDomGetNode(id, path), text);
};

/* Sets the text after the node (e.g. the label text after its icon). */
dwCommandHandlers.genericSetDomNextSiblingText = function (id, path, text, render) {
    var node = dwDomGetNode(id, path);
    if (node.nextSibling) {
        dwDomSetText(node.nextSibling, text);
    } else {
        dwDomAppendNodes(node.parentNode, text);
    }
};

dwCommandHandlers.genericAddNode = function (id, path, html) {
    dwDomAppendNodes(dwDomGetNode(id, path), html);
};

dwCommandHandlers.genericInsertNode = function (id, path, position, html) {
    dwDomInsertNodes(dwDomGetNode(id, path), position, html);
};

dwCommandHandlers.genericInsertTableRow = function (id, path, position, html) {
    dwDomInsertNodes(dwDomGetNode(id, path), position, html);
};

dwCommandHandlers.genericRemoveNode = function (id, path, position) {
    dwDomRemoveSelf(dwDomChild(dwDomGetNode(id, path), position));
};

/* Removes count children from firstIndex on (the only caller, TreeNode.updateRowCount, sends the row count). */
dwCommandHandlers.genericRemoveNodes = function (id, path, firstIndex, count) {
    var node = dwDomGetNode(id, path);
    var first = parseInt(firstIndex, 10);
    var last = first + parseInt(count, 10) - 1;
    for (var i = last; i >= first; i--) {
        dwDomRemoveSelf(dwDomChildList(node)[i]);
    }
};

dwCommandHandlers.genericRemoveAllChildNodes = function (id, path) {
    var node = dwDomGetNode(id, path);
    if (node.nodeName === "TABLE") {
        while (node.rows.length > 0) {
            dwDomRemoveSelf(node.rows[0]);
        }
    } else {
        dwDomRemoveAllChildren(node);
    }
};

dwCommandHandlers.genericReplaceNode = function (id, path, position, html) {
    dwDomReplaceWith(dwDomChild(dwDomGetNode(id, path), position), html);
};

/* Moves child oldIndex so that it becomes child newIndex. */
dwCommandHandlers.genericMoveNode = function (id, path, oldIndex, newIndex) {
    var node = dwDomGetNode(id, path);
    var oldPos = parseInt(oldIndex, 10);
    var newPos = parseInt(newIndex, 10);
    var child = dwDomChild(node, oldPos);
    var parent = child.parentNode;
    parent.removeChild(child);
    var before = dwDomChildList(node)[newPos];
    if (before) {
        before.parentNode.insertBefore(child, before);
    } else {
        parent.appendChild(child);
    }
};

/* A handler already there is not added twice (TreeNode.updateNodeHtml sends it on every child added). */
dwCommandHandlers.genericAddEvent = function (id, path, eventType, script) {
    dwDomAddEvent(dwDomGetNode(id, path), eventType, script, true);
};

dwCommandHandlers.genericRemoveEvent = function (id, path, eventType, script) {
    dwDomRemoveEvent(dwDomGetNode(id, path), eventType, script);
};

dwCommandHandlers.genericRemoveEventType = function (id, path, eventType) {
    dwDomRemoveEventType(dwDomGetNode(id, path), eventType);
};

dwCommandHandlers.genericScrollToNode = function (scrollTargetId, id, path, index) {
    dwDomScrollToNode(scrollTargetId, id, path, index);
};
