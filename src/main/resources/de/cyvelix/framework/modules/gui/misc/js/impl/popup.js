/*
 * Popups: the custom combo box (GuiComboBox, html/HtmlListRenderer), the custom list of GuiList
 * (checkbox mode), the menu bar (MenuBarEntry, MenuItem) and the context menus (ContextMenu).
 *
 * Combo box markup (GuiComboBox.buildCustomHtml, HtmlListRenderer.createListContainer), id = uniqueId:
 *   <id>_list_scrollTop (hidden)   scroll offset of the popup list
 *   <id>_isValueEntered (hidden)   "true" while the text was typed by hand
 *   .guicustomcomboboxinputcontainer > <id>_input (the shown text)
 *   .guicustomcomboboximagecontainer (the arrow)
 *   <id>_focus (text input taking the keyboard for the list), <id>_list_selectedindices and
 *   <id>_list_visibility (hidden), <id>_list (the popup; entries are div.guicustomlistentry with
 *   attribute selected="true|false" in text mode, or checkbox inputs + span + br in checkbox mode).
 *
 * Menus: a menu bar entry is span#<id>_menu holding div#<id>.guimenupopup; a menu item is
 * tr#<itemId>.guimenuitem, a sub menu div#<itemId>_submenu.guimenupopup in the item's last cell.
 * A context menu is a hidden div#<menuId>.guimenupopup in the window's form. A right click sends
 * mouseRightClickedEvent to the server (AbstractGuiControl.setContextMenu's listener calls
 * ContextMenu.show2), which answers with dwHelperShowHeavyWeightContextMenu.
 * A chosen item sends menuItemEvent (J2eeEventUtils.fireEvent_menuItemEvent).
 *
 * The page declares the globals currentlyOpenedContextMenuPopup and currentlyOpenedComboboxPopup
 * (GuiWindow); they hold the id of the open context menu / combo box, or null.
 */

// the menu bar entry whose menu is open (id of the entry), or null
var dwPopupOpenMenuId = null;

// the control a context menu was opened for: {menuId, eventHandlerId, controlId}, or null
var dwPopupContextMenuSource = null;

// the typed-ahead text of a list is cleared after the delay given by the list: list id -> timer
var dwPopupTypeAheadTimers = {};

// the document listeners that close open popups are installed once
var dwPopupDocumentListenersInstalled = false;

/**
 * Point of the page, in the window's coordinates (ContextMenu.show2 writes "new DWPoint(x, y)").
 */
function DWPoint(x, y) {
    this.x = x;
    this.y = y;
}

/*
 * ----- combo box and list -----
 */

/**
 * Opens the popup list of a combo box, or closes it when it is open.
 */
function dwHelperToggleComboboxPopupVisibility(comboId) {
    var list = document.getElementById(comboId + "_list");
    if (!list) {
        return;
    }
    if (dwPopupIsComboboxOpen(comboId)) {
        dwPopupCloseCombobox(comboId);
        return;
    }
    var combo = document.getElementById(comboId);
    if (combo && dwPopupHasClass(combo, "guicomboboxdisabled")) {
        return;
    }
    dwPopupCloseAll();
    if (combo) {
        dwPopupDetachList(combo, list);
    }
    list.style.display = "block";
    if (combo) {
        dwPopupPlaceList(combo, list);
    }
    dwPopupSetValue(comboId + "_list_visibility", "true");
    window.currentlyOpenedComboboxPopup = comboId;
    // show the chosen entry, else the last scroll offset
    var index = dwPopupFirstIndex(list.getAttribute("highlightedIndices"));
    if (index < 0) {
        index = dwPopupFirstIndex(dwPopupGetValue(comboId + "_list_selectedindices"));
    }
    if (index >= 0) {
        dwPopupScrollEntryIntoView(list, dwPopupListEntries(list)[index]);
    } else {
        var scrollTop = parseInt(dwPopupGetValue(comboId + "_list_scrollTop"), 10);
        if (!isNaN(scrollTop)) {
            list.scrollTop = scrollTop;
        }
    }
    dwPopupInstallDocumentListeners();
}

/**
 * Marks whether the combo box text was typed by hand ("true") or comes from the list ("false").
 */
function dwHelperToggleComboboxValueManuallyEnteredState(comboId, state) {
    dwPopupSetValue(comboId + "_isValueEntered", "" + state);
}

/**
 * After a choice in the popup list: shows the chosen entries as the combo box's text.
 * @param mode "text" (one entry, div entries) or "checkbox" (checked entries joined by the list's
 *             multiValueSeparator)
 */
function dwHelperUpdateComboboxValue(comboId, listId, mode) {
    var list = document.getElementById(listId);
    var input = document.getElementById(comboId + "_input");
    if (!list || !input) {
        return;
    }
    var texts = [];
    var indices = [];
    var i;
    if (mode == "checkbox") {
        var boxes = dwPopupCheckboxEntries(list);
        for (i = 0; i < boxes.length; i++) {
            if (boxes[i].checked) {
                texts.push(dwPopupCheckboxText(boxes[i]));
                indices.push(i);
            }
        }
        var separator = list.getAttribute("multiValueSeparator");
        input.value = texts.join((separator != null) ? separator : ", ");
    } else {
        var entries = dwPopupListEntries(list);
        // the entry under the mouse (or chosen with the keys) is the one clicked
        var index = dwPopupFirstIndex(list.getAttribute("highlightedIndices"));
        if ((index < 0) || (index >= entries.length)) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getAttribute("selected") == "true") {
                    index = i;
                    break;
                }
            }
        }
        var selectionClass = list.getAttribute("selectionClassName");
        for (i = 0; i < entries.length; i++) {
            entries[i].setAttribute("selected", (i == index) ? "true" : "false");
            if (selectionClass) {
                if (i == index) {
                    dwPopupAddClass(entries[i], selectionClass);
                } else {
                    dwPopupRemoveClass(entries[i], selectionClass);
                }
            }
        }
        if (index >= 0) {
            indices.push(index);
            input.value = dwPopupEntryText(entries[index]);
        }
    }
    dwPopupSetValue(listId + "_selectedindices", indices.join("|"));
}

/**
 * onmouseover of a list entry: shows the entry as the highlighted (single) choice.
 */
function dwHelperHighlightListIndices(helperId, listId, index) {
    var list = document.getElementById(listId);
    if (!list) {
        return;
    }
    var entries = dwPopupListEntries(list);
    var selectionClass = list.getAttribute("selectionClassName");
    index = parseInt(index, 10);
    if (selectionClass) {
        for (var i = 0; i < entries.length; i++) {
            if (i == index) {
                dwPopupAddClass(entries[i], selectionClass);
            } else {
                dwPopupRemoveClass(entries[i], selectionClass);
            }
        }
    }
    list.setAttribute("highlightedIndices", isNaN(index) ? "" : "" + index);
}

/**
 * onkeydown of the list's focus input: arrow keys move the highlighted entry (and open a closed
 * combo box), Enter takes it, Escape and Tab close the popup.
 * @param mode "text" or "checkbox"
 */
function dwHelperListTypeAheadKeyDownHandler(event, helperId, listId, delay, mode) {
    event = event || window.event;
    var list = document.getElementById(listId);
    if (!list) {
        return;
    }
    var key = dwPopupKeyName(event);
    var isCombo = (document.getElementById(helperId + "_input") != null);
    var open = !isCombo || dwPopupIsComboboxOpen(helperId);
    if ((key == "ArrowDown") || (key == "ArrowUp")) {
        if (!open) {
            dwHelperToggleComboboxPopupVisibility(helperId);
        } else if (mode == "text") {
            var entries = dwPopupListEntries(list);
            if (entries.length > 0) {
                var index = dwPopupFirstIndex(list.getAttribute("highlightedIndices"));
                if (key == "ArrowDown") {
                    index = Math.min(index + 1, entries.length - 1);
                } else {
                    index = Math.max(index - 1, 0);
                }
                dwHelperHighlightListIndices(helperId, listId, index);
                dwPopupScrollEntryIntoView(list, entries[index]);
            }
        }
        dwPopupStopEvent(event);
    } else if (key == "Enter") {
        if (isCombo && open && (mode == "text")) {
            var entry = dwPopupListEntries(list)[dwPopupFirstIndex(list.getAttribute("highlightedIndices"))];
            if (entry) {
                entry.click();
            } else {
                dwPopupCloseCombobox(helperId);
            }
            dwPopupStopEvent(event);
        }
    } else if (key == "Escape") {
        if (isCombo && open) {
            dwPopupCloseCombobox(helperId);
            dwPopupStopEvent(event);
        }
    } else if (key == "Tab") {
        if (isCombo && open) {
            dwPopupCloseCombobox(helperId);
        }
    }
}

/**
 * onkeyup of the list's focus input: the characters typed into it within the delay (ms) pick the
 * first entry starting with them.
 */
function dwHelperListTypeAheadKeyUpHandler(event, helperId, listId, delay, mode) {
    var focusInput = document.getElementById(helperId + "_focus");
    var list = document.getElementById(listId);
    if (!focusInput || !list) {
        return;
    }
    var typed = focusInput.value.toLowerCase();
    if (dwPopupTypeAheadTimers[listId]) {
        clearTimeout(dwPopupTypeAheadTimers[listId]);
    }
    dwPopupTypeAheadTimers[listId] = setTimeout(function () {
        dwPopupTypeAheadTimers[listId] = null;
        focusInput.value = "";
    }, delay);
    if (typed.length == 0) {
        return;
    }
    if (mode == "checkbox") {
        var boxes = dwPopupCheckboxEntries(list);
        for (var j = 0; j < boxes.length; j++) {
            if (dwPopupStartsWith(dwPopupCheckboxText(boxes[j]), typed)) {
                dwPopupScrollEntryIntoView(list, boxes[j]);
                return;
            }
        }
        return;
    }
    var entries = dwPopupListEntries(list);
    for (var i = 0; i < entries.length; i++) {
        if (dwPopupStartsWith(dwPopupEntryText(entries[i]), typed)) {
            dwHelperHighlightListIndices(helperId, listId, i);
            dwPopupScrollEntryIntoView(list, entries[i]);
            return;
        }
    }
}

/**
 * Gives the keyboard focus to the node, if it exists and can take it.
 */
function dwHelperTryFocusOnNode(id) {
    var node = document.getElementById(id);
    if (!node || node.disabled || !node.focus) {
        return;
    }
    try {
        node.focus({preventScroll: true});
    } catch (e) {
        // a hidden node cannot take the focus
    }
}

function dwPopupIsComboboxOpen(comboId) {
    var list = document.getElementById(comboId + "_list");
    return (list != null) && (list.style.display != "none");
}

function dwPopupCloseCombobox(comboId) {
    var list = document.getElementById(comboId + "_list");
    if (list) {
        dwPopupSetValue(comboId + "_list_scrollTop", "" + list.scrollTop);
        list.style.display = "none";
        dwPopupReattachList(list);
    }
    dwPopupSetValue(comboId + "_list_visibility", "false");
    if (window.currentlyOpenedComboboxPopup == comboId) {
        window.currentlyOpenedComboboxPopup = null;
    }
}

/*
 * While open, the popup list lies directly in the body, placed below the combo box in window
 * coordinates: inside the combo box it would be clipped by scrolled or hidden-overflow parents and
 * covered by the controls below it. Closing puts it back.
 */
function dwPopupDetachList(combo, list) {
    if (list.dwPopupHome || (list.parentNode === document.body)) {
        return;
    }
    list.dwPopupHome = {
        parent: list.parentNode,
        next: list.nextSibling,
        position: list.style.position,
        left: list.style.left,
        top: list.style.top
    };
    // what the list took over from the combo box
    var style = window.getComputedStyle(combo);
    list.style.fontFamily = style.fontFamily;
    list.style.fontSize = style.fontSize;
    list.style.fontWeight = style.fontWeight;
    list.style.color = style.color;
    var background = window.getComputedStyle(list).backgroundColor;
    if (!background || (background == "transparent") || /^rgba\(.*,\s*0\)$/.test(background)) {
        list.style.backgroundColor = style.backgroundColor;
    }
    document.body.appendChild(list);
}

function dwPopupPlaceList(combo, list) {
    var rect = combo.getBoundingClientRect();
    var viewHeight = window.innerHeight || document.documentElement.clientHeight;
    list.style.position = "fixed";
    list.style.minWidth = Math.round(rect.width) + "px";
    list.style.left = Math.round(rect.left) + "px";
    var top = rect.bottom;
    // no room below: above the combo box
    if ((top + list.offsetHeight > viewHeight) && (rect.top - list.offsetHeight >= 0)) {
        top = rect.top - list.offsetHeight;
    }
    list.style.top = Math.round(top) + "px";
}

function dwPopupReattachList(list) {
    var home = list.dwPopupHome;
    if (!home) {
        return;
    }
    list.dwPopupHome = null;
    list.style.position = home.position;
    list.style.left = home.left;
    list.style.top = home.top;
    if (home.parent && document.body.contains(home.parent)) {
        home.parent.insertBefore(list, (home.next && (home.next.parentNode === home.parent)) ? home.next : null);
    }
}

// the entries of a text list: its div.guicustomlistentry children
function dwPopupListEntries(list) {
    var result = [];
    for (var node = list.firstChild; node; node = node.nextSibling) {
        if ((node.nodeType == 1) && dwPopupHasClass(node, "guicustomlistentry")) {
            result.push(node);
        }
    }
    return result;
}

// the checkboxes of a checkbox list, in entry order
function dwPopupCheckboxEntries(list) {
    var result = [];
    var inputs = list.getElementsByTagName("input");
    for (var i = 0; i < inputs.length; i++) {
        if (inputs[i].type == "checkbox") {
            result.push(inputs[i]);
        }
    }
    return result;
}

// the text of a checkbox entry: the span after the box (after an optional icon)
function dwPopupCheckboxText(box) {
    for (var node = box.nextSibling; node; node = node.nextSibling) {
        if ((node.nodeType == 1) && (node.tagName == "SPAN")) {
            return dwPopupTrim(node.textContent);
        }
        if ((node.nodeType == 1) && (node.tagName == "BR")) {
            break;
        }
    }
    return "";
}

function dwPopupEntryText(entry) {
    return dwPopupTrim(entry ? entry.textContent : "");
}

function dwPopupStartsWith(text, typedLowerCase) {
    return text.toLowerCase().indexOf(typedLowerCase) == 0;
}

function dwPopupTrim(text) {
    return (text || "").replace(/^[\s\u00a0]+|[\s\u00a0]+$/g, "");
}

// first number of "2|5", or -1
function dwPopupFirstIndex(indices) {
    if (!indices) {
        return -1;
    }
    var parts = ("" + indices).split("|");
    for (var i = 0; i < parts.length; i++) {
        var index = parseInt(parts[i], 10);
        if (!isNaN(index) && (index >= 0)) {
            return index;
        }
    }
    return -1;
}

function dwPopupScrollEntryIntoView(list, entry) {
    if (!entry) {
        return;
    }
    var top = entry.offsetTop - list.offsetTop;
    if (entry.offsetParent != list.offsetParent) {
        top = entry.offsetTop;
    }
    if (top < list.scrollTop) {
        list.scrollTop = top;
    } else if (top + entry.offsetHeight > list.scrollTop + list.clientHeight) {
        list.scrollTop = top + entry.offsetHeight - list.clientHeight;
    }
}

/*
 * ----- menu bar -----
 */

/**
 * onclick / onmouseenter of a menu bar entry (event null: by hotkey): opens its menu. A click on
 * the open entry closes it; moving onto another entry switches only while a menu is open.
 */
function dwHelperShowMenu(event, entryId) {
    var popup = document.getElementById(entryId);
    if (!popup) {
        return;
    }
    // clicks inside the open menu (its items) bubble up to the entry: they are the item's business
    if (event && event.target && (event.target !== popup) && popup.contains(event.target)) {
        return;
    }
    var isOpen = (popup.style.display != "none");
    if (event && (event.type == "mouseenter")) {
        if ((dwPopupOpenMenuId == null) || isOpen) {
            return;
        }
    } else if (event && isOpen) {
        dwPopupCloseAll();
        return;
    }
    dwPopupCloseAll();
    // placed below its entry in window coordinates: the panels around a menu bar (the viewer's
    // header) hide what leaves them
    var entry = document.getElementById(entryId + "_menu");
    var rect = entry ? entry.getBoundingClientRect() : { left: 0, bottom: 0 };
    popup.style.position = "fixed";
    popup.style.left = Math.round(rect.left) + "px";
    popup.style.top = (Math.round(rect.bottom) + 2) + "px";
    popup.style.display = "block";
    dwPopupOpenMenuId = entryId;
    dwPopupInstallDocumentListeners();
}

/**
 * onmouseenter / onclick of a menu item. Entering highlights the item and opens its sub menu;
 * a click on an item without sub menu closes the menus and sends menuItemEvent.
 */
function dwHelperSelectMenuItem(event, itemId, eventHandlerId) {
    event = event || window.event;
    var row = document.getElementById(itemId);
    if (!row || dwPopupHasClass(row, "guimenuitem-disabled")) {
        if (event && (event.type == "click")) {
            dwPopupStopEvent(event);
        }
        return;
    }
    var submenu = document.getElementById(itemId + "_submenu");
    if (event && (event.type == "mouseenter")) {
        dwPopupHighlightMenuItem(row, submenu);
        return;
    }
    // the click must not reach the rows and menu bar entries around this item
    dwPopupStopEvent(event);
    if (submenu) {
        dwPopupHighlightMenuItem(row, submenu);
        return;
    }
    var params = "";
    var source = dwPopupContextMenuSource;
    if (source) {
        var menu = document.getElementById(source.menuId);
        if (menu && menu.contains(row)) {
            params = "__ID_activatingControl=" + source.controlId + "@DWSUB@__ID_actualActivatingControl=" + source.controlId;
        }
    }
    dwPopupCloseAll();
    dwAjaxSendEvent(eventHandlerId, itemId, "menuItemEvent", params, null, true);
}

// marks the row as hovered, closes the sub menus of its sibling rows and opens its own
function dwPopupHighlightMenuItem(row, submenu) {
    var rows = row.parentNode ? row.parentNode.children : [];
    for (var i = 0; i < rows.length; i++) {
        if (rows[i] !== row) {
            dwPopupRemoveClass(rows[i], "guimenuitem-hovered");
            if (rows[i].id) {
                dwPopupHideMenuTree(document.getElementById(rows[i].id + "_submenu"));
            }
        }
    }
    dwPopupAddClass(row, "guimenuitem-hovered");
    if (submenu && (submenu.style.display == "none")) {
        submenu.style.left = "0px";
        submenu.style.top = "0px";
        submenu.style.display = "block";
    }
}

// hides a menu popup and every sub menu inside it, and drops the hover marks
function dwPopupHideMenuTree(popup) {
    if (!popup) {
        return;
    }
    popup.style.display = "none";
    var rows = popup.getElementsByTagName("tr");
    for (var i = 0; i < rows.length; i++) {
        dwPopupRemoveClass(rows[i], "guimenuitem-hovered");
    }
    var divs = popup.getElementsByTagName("div");
    for (var j = 0; j < divs.length; j++) {
        if (dwPopupHasClass(divs[j], "guimenupopup")) {
            divs[j].style.display = "none";
        }
    }
}

/*
 * ----- context menu -----
 */

/**
 * oncontextmenu of a control with a context menu (J2eeEventUtils.buildContextMenuScript): asks the
 * server to show the menu (mouseRightClickedEvent). Items linked to this control are shown
 * disabled, the other direct items enabled (as ContextMenu.applyDisabledState does in Swing).
 */
function dwHelperShowContextMenu(event, eventHandlerId, controlId, menuId, linkedItems, unlinkedItems, ownerWindowId) {
    event = event || window.event;
    if (event) {
        // the innermost control with a context menu answers
        if (event.dwPopupContextMenuHandled) {
            return;
        }
        event.dwPopupContextMenuHandled = true;
        if (event.preventDefault) {
            event.preventDefault();
        }
    }
    dwPopupCloseAll();
    dwPopupContextMenuSource = {menuId: menuId, eventHandlerId: eventHandlerId, controlId: controlId, windowId: ownerWindowId};
    var i;
    var item;
    if (unlinkedItems) {
        for (i = 0; i < unlinkedItems.length; i++) {
            item = document.getElementById(unlinkedItems[i]);
            if (item && (item.getAttribute("dwPopupLinkDisabled") == "true")) {
                item.removeAttribute("dwPopupLinkDisabled");
                dwPopupRemoveClass(item, "guimenuitem-disabled");
            }
        }
    }
    if (linkedItems) {
        for (i = 0; i < linkedItems.length; i++) {
            item = document.getElementById(linkedItems[i]);
            if (item && !dwPopupHasClass(item, "guimenuitem-disabled")) {
                item.setAttribute("dwPopupLinkDisabled", "true");
                dwPopupAddClass(item, "guimenuitem-disabled");
            }
        }
    }
    // mouse point and control position relative to the control's window (dwAjaxEventParams)
    var params = dwAjaxEventParams(event, "__ID_actualActivatingControl=" + controlId,
                                   document.getElementById(controlId) || dwFrameworkCurrentElement);
    dwAjaxSendEvent(eventHandlerId, controlId, "mouseRightClickedEvent", params, null, true);
}

/**
 * Server answer to a right click (ContextMenu.show2): shows the context menu at the point
 * (coordinates within the window, as the right click sent them), kept inside the visible area.
 */
function dwHelperShowHeavyWeightContextMenu(menuId, point) {
    var menu = document.getElementById(menuId);
    if (!menu) {
        return;
    }
    dwPopupCloseAll();
    menu.style.visibility = "hidden";
    menu.style.display = "block";
    // the point is relative to the menu's window; from here on it is in page coordinates
    var origin = dwFrameworkGetWindowOrigin(menu);
    var x = (point ? point.x : 0) + origin.left;
    var y = (point ? point.y : 0) + origin.top;
    var viewWidth = window.innerWidth || document.documentElement.clientWidth;
    var viewHeight = window.innerHeight || document.documentElement.clientHeight;
    if (x + menu.offsetWidth > viewWidth) {
        x = Math.max(0, viewWidth - menu.offsetWidth - 2);
    }
    if (y + menu.offsetHeight > viewHeight) {
        y = Math.max(0, viewHeight - menu.offsetHeight - 2);
    }
    // the menu is placed within its positioned parent
    var parent = menu.offsetParent;
    if (parent && (parent !== document.body) && parent.getBoundingClientRect) {
        var rect = parent.getBoundingClientRect();
        x = x - rect.left + parent.scrollLeft;
        y = y - rect.top + parent.scrollTop;
    }
    menu.style.left = Math.round(x) + "px";
    menu.style.top = Math.round(y) + "px";
    menu.style.visibility = "";
    window.currentlyOpenedContextMenuPopup = menuId;
    dwPopupInstallDocumentListeners();
}

/*
 * ----- closing -----
 */

// closes the open combo box, menu bar menu and context menu
function dwPopupCloseAll() {
    if (window.currentlyOpenedComboboxPopup) {
        dwPopupCloseCombobox(window.currentlyOpenedComboboxPopup);
    }
    if (dwPopupOpenMenuId) {
        dwPopupHideMenuTree(document.getElementById(dwPopupOpenMenuId));
        dwPopupOpenMenuId = null;
    }
    if (window.currentlyOpenedContextMenuPopup) {
        dwPopupHideMenuTree(document.getElementById(window.currentlyOpenedContextMenuPopup));
        window.currentlyOpenedContextMenuPopup = null;
    }
}

function dwPopupInstallDocumentListeners() {
    if (dwPopupDocumentListenersInstalled) {
        return;
    }
    dwPopupDocumentListenersInstalled = true;
    document.addEventListener("mousedown", dwPopupOnDocumentMouseDown, true);
    document.addEventListener("keydown", dwPopupOnDocumentKeyDown, true);
    document.addEventListener("scroll", dwPopupOnDocumentScroll, true);
}

// a press outside an open popup closes it
function dwPopupOnDocumentMouseDown(event) {
    var target = event.target;
    var comboId = window.currentlyOpenedComboboxPopup;
    if (comboId && !dwPopupInCombobox(comboId, target)) {
        dwPopupCloseCombobox(comboId);
    }
    if (dwPopupOpenMenuId) {
        var entry = document.getElementById(dwPopupOpenMenuId + "_menu");
        if (!entry || !entry.contains(target)) {
            dwPopupHideMenuTree(document.getElementById(dwPopupOpenMenuId));
            dwPopupOpenMenuId = null;
        }
    }
    var menuId = window.currentlyOpenedContextMenuPopup;
    if (menuId) {
        var menu = document.getElementById(menuId);
        if (!menu || !menu.contains(target)) {
            dwPopupHideMenuTree(menu);
            window.currentlyOpenedContextMenuPopup = null;
        }
    }
}

// the combo box or its (detached) popup list holds the node
function dwPopupInCombobox(comboId, node) {
    var combo = document.getElementById(comboId);
    var list = document.getElementById(comboId + "_list");
    return (combo && combo.contains(node)) || (list && list.contains(node));
}

// scrolling outside the combo box and its list closes the list, as it would no longer sit below the box
function dwPopupOnDocumentScroll(event) {
    var comboId = window.currentlyOpenedComboboxPopup;
    if (comboId && !dwPopupInCombobox(comboId, event.target)) {
        dwPopupCloseCombobox(comboId);
    }
}

// Escape closes an open menu
function dwPopupOnDocumentKeyDown(event) {
    if ((dwPopupKeyName(event) == "Escape") && (dwPopupOpenMenuId || window.currentlyOpenedContextMenuPopup)) {
        dwPopupCloseAll();
        dwPopupStopEvent(event);
    }
}

/*
 * ----- small helpers -----
 */

function dwPopupKeyName(event) {
    if (event.key) {
        if (event.key == "Down") {
            return "ArrowDown";
        }
        if (event.key == "Up") {
            return "ArrowUp";
        }
        if (event.key == "Esc") {
            return "Escape";
        }
        return event.key;
    }
    switch (event.keyCode) {
        case 9: return "Tab";
        case 13: return "Enter";
        case 27: return "Escape";
        case 38: return "ArrowUp";
        case 40: return "ArrowDown";
    }
    return "";
}

function dwPopupStopEvent(event) {
    if (!event) {
        return;
    }
    if (event.preventDefault) {
        event.preventDefault();
    }
    if (event.stopPropagation) {
        event.stopPropagation();
    }
}

function dwPopupGetValue(id) {
    var node = document.getElementById(id);
    return node ? node.value : null;
}

function dwPopupSetValue(id, value) {
    var node = document.getElementById(id);
    if (node) {
        node.value = value;
    }
}

function dwPopupHasClass(node, className) {
    return (" " + (node.className || "") + " ").indexOf(" " + className + " ") >= 0;
}

function dwPopupAddClass(node, className) {
    if (!dwPopupHasClass(node, className)) {
        node.className = node.className ? node.className + " " + className : className;
    }
}

function dwPopupRemoveClass(node, className) {
    if (dwPopupHasClass(node, className)) {
        node.className = dwPopupTrim((" " + node.className + " ").replace(" " + className + " ", " "));
    }
}
