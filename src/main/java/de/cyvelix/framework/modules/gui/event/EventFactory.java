/*
 * Builds the ControlEvent objects for mouse, key, window, tree, table, pane, image, tooltip,
 * lifecycle and other events, each public method using a fixed type string and fixed attribute
 * keys. Most methods take the control the listener is registered on plus a name, which
 * ControlEvent replaces with the control's unique ID when null. The onresize, app-window-resize
 * and window-closing builders set that name themselves. Optional controls are stored only when
 * non-null, while other values are put even when null. Some flags and numbers are stored as
 * strings and others boxed, and getBooleanAttribute and getIntAttribute read both forms.
 */
package de.cyvelix.framework.modules.gui.event;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory zur Erzeugung von {@link ControlEvent}s.
 *
 */
public class EventFactory {

    /**
     * Modifier flags are stored as the strings "true" or "false", and getBooleanAttribute parses
     * them back, so passing true for Strg later reads as true from
     * getBooleanAttribute("strgKeyPressed"). controlPosition is put even when null, so
     * hasAttribute("controlPosition") is always true for these events.
     */
    public static ControlEvent createMouseClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualActivatingControl,
                                                       boolean isLeftStrgKeyPressed, boolean isLeftShiftKeyPressed, ControlPosition controlPosition) {
        // The capacity argument is only a sizing hint, and the HashMap grows as entries are added.
        Map<String, Object> attrs = new HashMap<>(4);
        // Storing only a known activating control means hasAttribute("actualActivatingControl") is
        // false when none was passed, while getAttribute returns null in that case as well.
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        attrs.put("strgKeyPressed", Boolean.toString(isLeftStrgKeyPressed));
        attrs.put("shiftKeyPressed", Boolean.toString(isLeftShiftKeyPressed));
        attrs.put("controlPosition", controlPosition);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseClickedEvent", attrs);
    }

    /**
     * Double clicks carry no modifier or position attributes, so
     * getBooleanAttribute("strgKeyPressed") returns false and getIntAttribute returns -1 for every
     * key but the optional control.
     */
    public static ControlEvent createMouseDoubleClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualActivatingControl) {
        Map<String, Object> attrs = new HashMap<>(1);
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseDoubleClickedEvent", attrs);
    }

    /**
     * Right clicks record the Strg flag, the control position and the mouse point, but not the
     * Shift flag; getBooleanAttribute("shiftKeyPressed") returns false because the key is absent.
     */
    public static ControlEvent createMouseRightClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualActivatingControl,
                                                            boolean isLeftStrgKeyPressed, ControlPosition controlPosition, ControlPosition mousePoint) {
        Map<String, Object> attrs = new HashMap<>(4);
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        attrs.put("strgKeyPressed", Boolean.toString(isLeftStrgKeyPressed));
        attrs.put("controlPosition", controlPosition);
        attrs.put("mousePoint", mousePoint);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseRightClickedEvent", attrs);
    }

    /**
     * mouseButton is stored as a decimal string, so 2 becomes "2": getIntAttribute parses it back
     * to 2 and getStringAttribute returns "2". The hotspot builders further down store it as an
     * Integer instead, which getStringAttribute cannot cast.
     */
    public static ControlEvent createMousePressedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualActivatingControl,
                                                       int mouseButton, boolean isLeftStrgKeyPressed, boolean isLeftShiftKeyPressed) {
        Map<String, Object> attrs = new HashMap<>(4);
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        attrs.put("mouseButton", Integer.toString(mouseButton));
        attrs.put("strgKeyPressed", Boolean.toString(isLeftStrgKeyPressed));
        attrs.put("shiftKeyPressed", Boolean.toString(isLeftShiftKeyPressed));
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mousePressedEvent", attrs);
    }

    /**
     * Same attribute layout as the pressed event with only the type changed, so one listener can
     * read mouseButton, strgKeyPressed and shiftKeyPressed the same way for both.
     */
    public static ControlEvent createMouseReleasedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualActivatingControl,
                                                        int mouseButton, boolean isLeftStrgKeyPressed, boolean isLeftShiftKeyPressed) {
        Map<String, Object> attrs = new HashMap<>(4);
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        attrs.put("mouseButton", Integer.toString(mouseButton));
        attrs.put("strgKeyPressed", Boolean.toString(isLeftStrgKeyPressed));
        attrs.put("shiftKeyPressed", Boolean.toString(isLeftShiftKeyPressed));
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseReleasedEvent", attrs);
    }

    /**
     * The entered, exited, moved-over and moved-out events carry only the control and name. Their
     * types are in ControlEvent's mouse type set, so isMouseEvent returns true for them.
     */
    public static ControlEvent createMouseEnteredEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseEnteredEvent");
    }

    public static ControlEvent createMouseExitedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseExitedEvent");
    }

    public static ControlEvent createMouseMovedOverEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseMovedOverEvent");
    }

    public static ControlEvent createMouseMovedOutEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseMovedOutEvent");
    }

    /**
     * Uses ControlEvent's single-attribute constructor, which builds a fresh map holding only
     * mousePoint, possibly with a null value.
     */
    public static ControlEvent createMouseMovedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, ControlPosition mousePoint) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mouseMovedEvent", "mousePoint", mousePoint);
    }

    /**
     * The three key builders differ only in the type string they pass to createKeyEvent, and
     * isMouseEvent returns true for all three types.
     */
    public static ControlEvent createKeyTypedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int keyCode, boolean isLeftStrgKeyPressed,
                                                   boolean isLeftShiftKeyPressed) {
        return createKeyEvent(controlToWhichTheEventListenerIsRegistered, controlName, "keyTypedEvent", keyCode, isLeftStrgKeyPressed, isLeftShiftKeyPressed);
    }

    public static ControlEvent createKeyPressedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int keyCode, boolean isLeftStrgKeyPressed,
                                                     boolean isLeftShiftKeyPressed) {
        return createKeyEvent(controlToWhichTheEventListenerIsRegistered, controlName, "keyPressedEvent", keyCode, isLeftStrgKeyPressed, isLeftShiftKeyPressed);
    }

    public static ControlEvent createKeyReleasedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int keyCode, boolean isLeftStrgKeyPressed,
                                                      boolean isLeftShiftKeyPressed) {
        return createKeyEvent(controlToWhichTheEventListenerIsRegistered, controlName, "keyReleasedEvent", keyCode, isLeftStrgKeyPressed, isLeftShiftKeyPressed);
    }

    /**
     * keyCode is boxed as an Integer while both flags are strings. getIntAttribute("keyCode")
     * therefore returns the code directly, but getStringAttribute("keyCode") would throw a
     * ClassCastException.
     */
    private static ControlEvent createKeyEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName,
                                               String eventType, int keyCode, boolean isLeftStrgKeyPressed, boolean isLeftShiftKeyPressed) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("keyCode", keyCode);
        attrs.put("strgKeyPressed", Boolean.toString(isLeftStrgKeyPressed));
        attrs.put("shiftKeyPressed", Boolean.toString(isLeftShiftKeyPressed));
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, eventType, attrs);
    }

    /**
     * The four window state builders carry no attributes beyond the control and name.
     */
    public static ControlEvent createWindowIconifiedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "windowIconifiedEvent");
    }

    public static ControlEvent createWindowDeiconifiedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "windowDeiconifiedEvent");
    }

    public static ControlEvent createWindowActivatedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "windowActivatedEvent");
    }

    public static ControlEvent createWindowDeactivatedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "windowDeactivatedEvent");
    }

    /**
     * The expansion and collapse builders for trees and tree tables all store the single node
     * under "affectedNode" through the single-attribute constructor.
     */
    public static ControlEvent createTreeExpansionEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeExpansionEvent", "affectedNode", affectedNode);
    }

    public static ControlEvent createTreeCollapseEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeCollapseEvent", "affectedNode", affectedNode);
    }

    /**
     * Both arrays are stored by reference, so later changes by the caller are visible to
     * listeners, and getAttributesCopy copies only the map, not the arrays. The selection states
     * go under the key "added".
     */
    public static ControlEvent createTreeSelectionEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode[] affectedNodes, boolean[] selectionState) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("affectedNodes", affectedNodes);
        attrs.put("added", selectionState);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeSelectionEvent", attrs);
    }

    public static ControlEvent createTreeTableExpansionEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeTableExpansionEvent", "affectedNode", affectedNode);
    }

    public static ControlEvent createTreeTableCollapseEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeTableCollapseEvent", "affectedNode", affectedNode);
    }

    /**
     * Unlike the tree variant, a single TreeNode is stored under the plural key "affectedNodes"
     * and no selection state is added. A listener must cast the value to TreeNode here, not
     * TreeNode[].
     */
    public static ControlEvent createTreeTableSelectionEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("affectedNodes", affectedNode);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeTableSelectionEvent", attrs);
    }

    /**
     * The will-expand and will-collapse builders use the same single "affectedNode" layout as the
     * expansion events, differing only in type.
     */
    public static ControlEvent createTreeWillExpandEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeWillExpandEvent", "affectedNode", affectedNode);
    }

    public static ControlEvent createTreeWillCollapseEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeWillCollapseEvent", "affectedNode", affectedNode);
    }

    public static ControlEvent createTreeTableWillExpandEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeTableWillExpandEvent", "affectedNode", affectedNode);
    }

    public static ControlEvent createTreeTableWillCollapseEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, TreeNode affectedNode) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "treeTableWillCollapseEvent", "affectedNode", affectedNode);
    }

    /**
     * activatingControl is put even when null, so hasAttribute("activatingControl") is always true
     * here, while actualActivatingControl is present only when non-null.
     */
    public static ControlEvent createMenuItemEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl activatingControl, AbstractGuiControl actualActivatingControl) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("activatingControl", activatingControl);
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "menuItemEvent", attrs);
    }

    /**
     * Both sizes are boxed Integers. The moving event has no tilt attribute, so
     * getIntAttribute("tilt") on it returns -1 through the missing-key path.
     */
    public static ControlEvent createSplitpaneDividerMovingEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int leftSize, int rightSize) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("leftSize", leftSize);
        attrs.put("rightSize", rightSize);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "splitpaneDividerMovingEvent", attrs);
    }

    /**
     * Delegates with a tilt of -1: sizes 120 and 380 give leftSize 120, rightSize 380 and tilt -1.
     * Because getIntAttribute also returns -1 for an absent key, a listener reads this the same
     * way as the moving event.
     */
    public static ControlEvent createSplitpaneDividerMovedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int leftSize, int rightSize) {
        return createSplitpaneDividerMovedWithTiltEvent(controlToWhichTheEventListenerIsRegistered, controlName, leftSize, rightSize, -1);
    }

    /**
     * Produces the same splitpaneDividerMovedEvent type as the method above, and stores the
     * percentage parameter under the key "tilt".
     */
    public static ControlEvent createSplitpaneDividerMovedWithTiltEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int leftSize, int rightSize, int totalPercent) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("leftSize", leftSize);
        attrs.put("rightSize", rightSize);
        attrs.put("tilt", totalPercent);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "splitpaneDividerMovedEvent", attrs);
    }

    /**
     * All six values are boxed Integers stored under keys equal to their parameter names.
     */
    public static ControlEvent createScrollpaneScrolledEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int left, int top, int scrollWidth, int scrollHeight, int divWidth, int divHeight) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("left", left);
        attrs.put("top", top);
        attrs.put("scrollWidth", scrollWidth);
        attrs.put("scrollHeight", scrollHeight);
        attrs.put("divWidth", divWidth);
        attrs.put("divHeight", divHeight);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "scrollpaneScrolledEvent", attrs);
    }

    /**
     * The file-selected and the following table selection and row click builders carry no
     * attributes.
     */
    public static ControlEvent createFileSelectedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "fileSelectedEvent");
    }

    public static ControlEvent createTableSelectionEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableSelectionEvent");
    }

    public static ControlEvent createTableRowClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableRowClickedEvent");
    }

    public static ControlEvent createTableRowRightClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableRowRightClickedEvent");
    }

    /**
     * The column index goes under "index" and the width under "newWidth", both boxed. The onresize
     * event also uses "newWidth", but stores it as a string.
     */
    public static ControlEvent createTableColumnResizedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int col, int size) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("index", col);
        attrs.put("newWidth", size);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableColumnResizedEvent", attrs);
    }

    public static ControlEvent createTableColumnSortedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableColumnSortedEvent");
    }

    /**
     * The column index is boxed, while the identifier and the filter value are stored as given,
     * null included.
     */
    public static ControlEvent createTableColumnFilterChangedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int column,
                                                                   String columnIdentifierAsTableAndFieldNameWithUsage, String filterValue) {
        Map<String, Object> attrs = new HashMap<>(3);
        attrs.put("tableFilterColumn", column);
        attrs.put("tableFilterValue", filterValue);
        attrs.put("tableFilterTableAndFieldNameWithUsage", columnIdentifierAsTableAndFieldNameWithUsage);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableColumnFilterChangedEvent", attrs);
    }

    public static ControlEvent createTableRowCountChangedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableRowCountChangedEvent");
    }

    /**
     * The two offsets are boxed Integers under xScrollOffset and yScrollOffset.
     */
    public static ControlEvent createTableScrolledEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int xScrollOffset, int yScrollOffset) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("xScrollOffset", xScrollOffset);
        attrs.put("yScrollOffset", yScrollOffset);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableScrolledEvent", attrs);
    }

    /**
     * The first and last displayed row indexes go under "firstRowIndex" and "lastRowIndex".
     */
    public static ControlEvent createTableDisplayedRowsChangedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int firstDisplayedRowIndex, int lastDisplayedRowIndex) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("firstRowIndex", firstDisplayedRowIndex);
        attrs.put("lastRowIndex", lastDisplayedRowIndex);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableDisplayedRowsChangedEvent", attrs);
    }

    /**
     * Same layout as the mouse double-click builder, with its own type.
     */
    public static ControlEvent createTableHeaderDoubleClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualActivatingControl) {
        Map<String, Object> attrs = new HashMap<>(1);
        if (actualActivatingControl != null) {
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tableHeaderDoubleClickedEvent", attrs);
    }

    /**
     * The open, opened and closing builders carry no attributes.
     */
    public static ControlEvent createOpenEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "openEvent");
    }

    public static ControlEvent createOpenedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "openedEvent");
    }

    public static ControlEvent createClosingEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "closingEvent");
    }

    /**
     * The event's control is whatever guiWindow.getEventHandler returns, while its name is the
     * window's own unique ID. getControlName therefore reports the window even when the handler is
     * a different control. A null window throws a NullPointerException.
     */
    public static ControlEvent createWindowClosingEvent(GuiWindow guiWindow) {
        return new ControlEvent(guiWindow.getEventHandler(), guiWindow.getUniqueId(), "windowClosingEvent");
    }

    /**
     * The activating control comes before controlName in this signature, unlike most builders, and
     * is stored under activatingAutoCloseControl only when non-null.
     */
    public static ControlEvent createClosedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, AbstractGuiControl activatingAutoCloseControl,
                                                 String controlName) {
        Map<String, Object> attrs = new HashMap<>(1);
        if (activatingAutoCloseControl != null) {
            attrs.put("activatingAutoCloseControl", activatingAutoCloseControl);
        }
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "closedEvent", attrs);
    }

    /**
     * Wird an das Kind (und dessen Kinder) verteilt, bevor es einem Container hinzugefügt wird.
     */
    public static ControlEvent createChildAddingEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        // Carries no attributes; the added and removing builders below share this layout.
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "childAddingEvent");
    }

    /**
     * Wird an das Kind (und dessen Kinder) verteilt, nachdem es einem Container hinzugefügt wurde.
     */
    public static ControlEvent createChildAddedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "childAddedEvent");
    }

    /**
     * Wird an das Kind (und dessen Kinder) verteilt, bevor es aus seinem Container entfernt wird.
     */
    public static ControlEvent createChildRemovingEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "childRemovingEvent");
    }

    /**
     * Wird an das Kind (und dessen Kinder) verteilt, nachdem es aus seinem Container entfernt wurde.
     */
    public static ControlEvent createChildRemovedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, AbstractGuiControl actualActivatingControl,
                                                       String controlName) {
        // The activating control again precedes controlName in the parameters, while the adding,
        // added and removing builders take none.
        Map<String, Object> attrs = new HashMap<>(1);
        if (actualActivatingControl != null) {
            // Stored only when known, as for the closed event.
            attrs.put("actualActivatingControl", actualActivatingControl);
        }
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "childRemovedEvent", attrs);
    }

    public static ControlEvent createOnChangeEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "onChangeEvent");
    }

    /**
     * The caller's map becomes the event's attribute map itself. Later setAttribute calls on the
     * event write into that map, and changes the caller makes to it show in the event.
     */
    public static ControlEvent createOnChangeEventWithAttributes(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, Map<String, Object> attributes) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "onChangeEvent", attributes);
    }

    /**
     * The action, focus-lost and focus-gained builders carry no attributes.
     */
    public static ControlEvent createActionPerformedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "actionPerformedEvent");
    }

    public static ControlEvent createOnFocusLostEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "onFocusLostEvent");
    }

    public static ControlEvent createOnFocusGainedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "onFocusGainedEvent");
    }

    /**
     * The language string is stored under "newLanguage", even when null.
     */
    public static ControlEvent createTranslationChangedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, String newLanguage) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "translationChangedEvent",
                "newLanguage", newLanguage);
    }

    public static ControlEvent createTabbedPaneTabChangedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tabbedPaneTabChangedEvent");
    }

    /**
     * Returns a ConsumableEvent, so listeners can call restrictPropagation(false). After that,
     * isConsumed stays true, because the flag is only ever combined with AND.
     */
    public static ConsumableEvent createTabbedPaneTabRequestsChangeEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ConsumableEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tabbedPaneTabRequestsChangeEvent");
    }

    /**
     * The close request is consumable in the same way, letting a listener stop further
     * propagation.
     */
    public static ConsumableEvent createTabbedPaneTabRequestsCloseEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ConsumableEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tabbedPaneTabRequestsCloseEvent");
    }

    /**
     * Both hotkey strings are stored as given under "hotkey" and "hotkeyType".
     */
    public static ControlEvent createHotkeyEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, String hotkey, String hotkeyType) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("hotkey", hotkey);
        attrs.put("hotkeyType", hotkeyType);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "hotkeyEvent", attrs);
    }

    public static ControlEvent createMnemonicEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "mnemonicEvent");
    }

    /**
     * The direction string goes under "touchDirection".
     */
    public static ControlEvent createTouchEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, String touchDirection) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("touchDirection", touchDirection);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "touchEvent", attrs);
    }

    /**
     * mouseButton is a boxed Integer here, unlike the string from the press and release builders.
     * getIntAttribute reads both forms.
     */
    public static ControlEvent createImageHotspotClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, String hotspotId, int mouseButton) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("hotspotId", hotspotId);
        attrs.put("mouseButton", mouseButton);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "imageHotspotClickedEvent", attrs);
    }

    /**
     * Same layout as the single-click hotspot builder, with its own type.
     */
    public static ControlEvent createImageHotspotDoubleClickedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, String hotspotId, int mouseButton) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("hotspotId", hotspotId);
        attrs.put("mouseButton", mouseButton);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "imageHotspotDoubleClickedEvent", attrs);
    }

    /**
     * All three values are stored by reference. The list of values goes under
     * "toolComponentsValues", with an s the parameter name lacks.
     */
    public static ControlEvent createImageLoadedEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl[] toolComponents,
                                                      Boolean[] toolComponentsVisibility, List<List<String>> toolComponentValues) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("toolComponents", toolComponents);
        attrs.put("toolComponentsVisibility", toolComponentsVisibility);
        attrs.put("toolComponentsValues", toolComponentValues);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "imageLoadedEvent", attrs);
    }

    /**
     * The message string is stored under "errorMessage".
     */
    public static ControlEvent createImageLoadFailureEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, String errorMsg) {
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "imageLoadFailureEvent", "errorMessage", errorMsg);
    }

    /**
     * The index is a boxed Integer under "imageIndex".
     */
    public static ControlEvent createImageIndexChangeEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, int index) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("imageIndex", index);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "imageIndexChangeEvent", attrs);
    }

    /**
     * The type starts with "displayOrientationChangedEvent", so ControlEvent.isInternalEventName
     * returns true for it. The orientation code is a boxed Integer.
     */
    public static ControlEvent createDisplayOrientationChangedEvent(AbstractGuiControl control, String controlName, int newOrientationCode) {
        Map<String, Object> attrs = new HashMap<>(3);
        attrs.put("displayOrientation", newOrientationCode);
        return new ControlEvent(control, controlName, "displayOrientationChangedEvent", attrs);
    }

    /**
     * The name comes from control.getUniqueId(), so control must not be null. Width and height are
     * boxed Integers, and the type matches none of the prefixes in isInternalEventName.
     */
    public static ControlEvent createAppWindowResizeEvent(AbstractGuiControl control, int width, int height) {
        Map<String, Object> attrs = new HashMap<>(3);
        attrs.put("displayWidth", width);
        attrs.put("displayHeight", height);
        return new ControlEvent(control, control.getUniqueId(), "onAppWindowResizeEvent", attrs);
    }

    /**
     * success and statuscode are boxed. ControlEvent.isNotInvisibleUriEvent returns false for this
     * type whatever the outcome.
     */
    public static ControlEvent createInvisibleUriLoadedEvent(AbstractGuiControl control, String controlName, String uri, boolean success, int statuscode) {
        Map<String, Object> attrs = new HashMap<>(2);
        attrs.put("uri", uri);
        attrs.put("success", success);
        attrs.put("statuscode", statuscode);
        return new ControlEvent(control, controlName, "invisibleUriLoadedEvent", attrs);
    }

    /**
     * The cell control is stored under the shared key actualActivatingControl, and only when
     * non-null.
     */
    public static ControlEvent createTooltipWillShowEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, AbstractGuiControl actualCellControl) {
        Map<String, Object> attrs = new HashMap<>(1);
        if (actualCellControl != null) {
            attrs.put("actualActivatingControl", actualCellControl);
        }
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tooltipWillShowEvent", attrs);
    }

    /**
     * Shares the tooltipWillShowEvent type with the method above but stores cellPosition instead,
     * so listeners tell the two apart with hasAttribute("cellPosition").
     */
    public static ControlEvent createTooltipCellWillShowEvent(AbstractGuiControl controlToWhichTheEventListenerIsRegistered, String controlName, ControlPosition position) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("cellPosition", position);
        return new ControlEvent(controlToWhichTheEventListenerIsRegistered, controlName, "tooltipWillShowEvent", attrs);
    }

    /**
     * Every value is stored as a decimal string, so a width of 800 becomes "800" and
     * getIntAttribute reads it back as 800. relX and relY carry the relative form size, and absX
     * and absY the absolute window size.
     */
    public static ControlEvent createOnresizeEvent(AbstractGuiControl control, int newWidth, int newHeight,
                                                   boolean hasVerticalOverflow, boolean hasHorizontalOverflow, int relativeFormWidth, int relativeFormHeight,
                                                   int absoluteWindowWidth, int absoluteWindowHeight) {
        Map<String, Object> attrs = new HashMap<>(6);
        attrs.put("newWidth", Integer.toString(newWidth));
        attrs.put("newHeight", Integer.toString(newHeight));
        attrs.put("hasVerticalOverflow", Boolean.toString(hasVerticalOverflow));
        attrs.put("hasHorizontalOverflow", Boolean.toString(hasHorizontalOverflow));
        attrs.put("relX", Integer.toString(relativeFormWidth));
        attrs.put("relY", Integer.toString(relativeFormHeight));
        attrs.put("absX", Integer.toString(absoluteWindowWidth));
        attrs.put("absY", Integer.toString(absoluteWindowHeight));
        // The name is control.getUniqueId(), so control must not be null. isInternalEventName
        // treats this type as internal.
        ControlEvent result = new ControlEvent(control, control.getUniqueId(), "onresizeEvent", attrs);
        return result;
    }


    /**
     * Carries no attributes.
     */
    public static ControlEvent createComboBoxOpenedEvent(AbstractGuiControl control, String controlName) {
        return new ControlEvent(control, controlName, "comboBoxOpenedEvent");
    }

    /**
     * The flag is stored as a string, which getBooleanAttribute parses.
     */
    public static ControlEvent createComboBoxClosedEvent(AbstractGuiControl control, String controlName, boolean closedByControl) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("closedByControl", Boolean.toString(closedByControl));
        return new ControlEvent(control, controlName, "comboBoxClosedEvent", attrs);
    }

    /**
     * Has no control, name or attributes, so getControlName returns null and getAttribute returns
     * null for every key.
     */
    public static ControlEvent createEmptyEvent() {
        return new ControlEvent("");
    }

    /**
     * The scanned text goes under "qrCode".
     */
    public static ControlEvent createDeliverQrCodeEvent(AbstractGuiControl control, String controlName, String result) {
        Map<String, Object> attrs = new HashMap<>(1);
        attrs.put("qrCode", result);
        return new ControlEvent(control, controlName, "deliverQrCodeEvent", attrs);
    }
}
