package de.cyvelix.framework.modules.gui.output.j2ee.events;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.KeyMapper;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Static helpers only; every method works on the control, element or parameters passed in.
 */
public class J2eeEventUtils {

    /**
     * Registers the focus-storing script on "onfocus", so the browser records the owner window's
     * id and the control's id whenever the element gains focus.
     */
    public static void addFocusStoreHandler(AbstractGuiControl control, Element2 el) {
        addFocusStoreScript(control, el, "onfocus");
    }

    public static void addFocusStoreScript(AbstractGuiControl control, Element2 el, String targetEvent) {
        // Both ids are inserted inside single quotes as string literals of the generated call.
        el.addScriptAttribute(targetEvent, "dwHelperStoreFocus('" + control.getOwnerWindow().getUniqueId() + "', '" + control.getUniqueId() + "');");
    }

    /**
     * A mapping from the control itself wins; otherwise the script name is looked up in a fixed
     * table that gives the DOM event and the default ajax function, e.g. "mouseClickedEvent" gives
     * onclick with dwAjaxDefaultOnClick. Note that keyTypedEvent maps to onkeydown and
     * keyPressedEvent to onkeypress. Any other name returns null, so callers must handle a null
     * result.
     */
    public static Hashtable getEventHandlerData(AbstractGuiControl control, String eventName, String scriptName, String eventParams) {
        Hashtable t = control.getEventMapping(eventName, scriptName, eventParams);
        if (t != null) {
            return t;
        }
        if (scriptName.equals("keyPressedEvent")) {
            return createEventData(eventName, "keyPressedEvent", "onkeypress", eventParams, new Properties(), "dwAjaxDefaultOnKeyPress");
        }
        if (scriptName.equals("keyReleasedEvent")) {
            return createEventData(eventName, "keyReleasedEvent", "onkeyup", eventParams, new Properties(), "dwAjaxDefaultOnKeyUp");
        }
        if (scriptName.equals("keyTypedEvent")) {
            return createEventData(eventName, "keyTypedEvent", "onkeydown", eventParams, new Properties(), "dwAjaxDefaultOnKeyDown");
        }
        if (scriptName.equals("mouseClickedEvent")) {
            return createEventData(eventName, "mouseClickedEvent", "onclick", eventParams, new Properties(), "dwAjaxDefaultOnClick");
        }
        if (scriptName.equals("mouseDoubleClickedEvent")) {
            return createEventData(eventName, "mouseDoubleClickedEvent", "ondblclick", eventParams, new Properties(), "dwAjaxDefaultOnDblClick");
        }
        if (scriptName.equals("mouseEnteredEvent")) {
            return createEventData(eventName, "mouseEnteredEvent", "onmouseenter", eventParams, new Properties(), "dwAjaxDefaultOnMouseEnter");
        }
        if (scriptName.equals("mouseExitedEvent")) {
            return createEventData(eventName, "mouseExitedEvent", "onmouseleave", eventParams, new Properties(), "dwAjaxDefaultOnMouseLeave");
        }
        if (scriptName.equals("mouseMovedOverEvent")) {
            return createEventData(eventName, "mouseMovedOverEvent", "onmouseover", eventParams, new Properties(), "dwAjaxDefaultOnMouseOver");
        }
        if (scriptName.equals("mouseMovedOutEvent")) {
            return createEventData(eventName, "mouseMovedOutEvent", "onmouseout", eventParams, new Properties(), "dwAjaxDefaultOnMouseOut");
        }
        if (scriptName.equals("mousePressedEvent")) {
            return createEventData(eventName, "mousePressedEvent", "onmousedown", eventParams, new Properties(), "dwAjaxDefaultOnMouseDown");
        }
        if (scriptName.equals("mouseReleasedEvent")) {
            return createEventData(eventName, "mouseReleasedEvent", "onmouseup", eventParams, new Properties(), "dwAjaxDefaultOnMouseUp");
        }
        if (scriptName.equals("tooltipWillShowEvent")) {
            // The check runs against the control's event handler, not the control itself, so a
            // cell control whose handler is a table takes this branch.
            if (control.getEventHandler().isType("table")) {
                // Spezialbehandlung für Tabellen: Zellenposition mitschicken
                final Table table = (Table)control.getEventHandler();
                // rowCol holds the row in [0] and the column in [1]; the mouse double-click
                // handler reads it the same way, where row -1 marks the header.
                final int[] rowCol = table.getCellPosition(control);
                final Properties properties = new Properties();
                // The __ID_ prefix makes convertEventParameters resolve the id back to a control
                // under the key "actualActivatingControl" when the event returns.
                properties.put("__ID_" + "actualActivatingControl", eventName);
                // Encoded as column:row so that it parses back with x = column and y = row; for
                // example row 3, column 2 is sent as "2:3".
                properties.put("__POINT_" + "cellPosition", rowCol[1] + ":" + rowCol[0]);
                return createEventData(eventName, "tooltipWillShowEvent", "ontooltip", eventParams, properties, "dwAjaxDefaultTooltipShow");
            } else {
                // The two trailing strings form an (event, script) pair stored under
                // "additionalListeners": besides the ontooltip call, onmouseover triggers the
                // delayed tooltip with 250 and the element itself.
                return createEventData(eventName, "tooltipWillShowEvent", "ontooltip", eventParams, new Properties(), "dwAjaxDefaultTooltipShow",
                                       "onmouseover", "dwTooltip_delayShowTooltip(event, '__FROM__SERVER__', 250, -1, -1, this);");
            }
        }
        return null;
    }

    /**
     * Delegates unchanged; the event name becomes the id argument of the generated calls.
     */
    public static Hashtable createEventData(String eventName, String scriptName, String javascriptEvent, String eventParams, Properties params, String ajaxCall, String... additionalCalls) {
        return buildEventData(eventName, scriptName, javascriptEvent, eventParams, params, ajaxCall, additionalCalls);
    }

    /**
     * Both calls are built from the same pieces and differ only in the final literal, true for
     * javascriptCall and false for javascriptCallToRemove. For example, with ajaxCall
     * "dwAjaxDefaultOnClick", eventParams "p" and id "c1", the first reads
     * "dwAjaxDefaultOnClick(event, 'p', 'c1', '<joined params>', true);". additionalCalls is
     * stored as the same array reference, read as (event, script) pairs.
     */
    public static Hashtable buildEventData(String id, String scriptName, String javascriptEvent, String eventParams, Properties params, String ajaxCall, String... additionalCalls) {
        String eventParamsValue = StringUtil.joinProperties(params, "=", "@DWSUB@");
        String serverCall = ajaxCall + "(event, '" + eventParams + "', '" + id + "', '" + eventParamsValue + "', true);";
        String removeCall = ajaxCall + "(event, '" + eventParams + "', '" + id + "', '" + eventParamsValue + "', false);";
        Hashtable t = new Hashtable();
        t.put("javascriptEvent", javascriptEvent);
        t.put("javascriptCall", serverCall);
        t.put("javascriptCallToRemove", removeCall);
        t.put("additionalListeners", additionalCalls);
        return t;
    }

    /**
     * Entry point for an event reported by the browser; windowName carries the event name.
     * Parameters are resolved against w before dispatch, so any referenced control ids must be
     * findable in that window. eventParams must not be null, because createEventParameters calls
     * equals on it.
     */
    public static void fireEvent(AbstractGuiControl control, String id, String windowName, GuiWindow w, String eventParams) {
        Map<String, Object> eventParamsMap = createEventParameters(w, eventParams);
        fireEventFromParameters(control, id, windowName, eventParamsMap);
    }

    /**
     * Runs in three stages: the context-menu call for a few event names, the input-lock filter,
     * then dispatch by name. The filter can return early, in which case no event is fired at all.
     */
    @SuppressWarnings("unchecked")
    private static void fireEventFromParameters(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        // Kontextmenü am tatsächlich auslösenden Control behandeln, sonst am Control selbst
        if (eventWillDisablePopup(windowName)) {
            // The value comes from an __ID_ parameter and is null when the key was absent or the
            // id matched no control in the window; the fallback then uses the control that
            // received the event.
            AbstractGuiControl activeControl = (AbstractGuiControl)eventParamsMap.get("actualActivatingControl");
            if (activeControl != null) {
                activeControl.showContextMenu();
            } else {
                control.showContextMenu();
            }
        }

        // The lock filter only applies to non-window controls that have auto-close enabled, and
        // never to internal event names.
        if (!control.isType("window") && control.isAutoCloseWindows() && !de.cyvelix.framework.modules.gui.event.ControlEvent.isInternalEventName(windowName)) {
            GuiWindow parentWindow = control.getOwnerWindow();
            if (parentWindow != null && parentWindow.getInputLock() != null) {
                // Events auf das Control selbst verwerfen; nur Änderungs- und Tastatur-Events dürfen durch, wenn die Sperre Eingaben erlaubt
                if (control.getUniqueId().equals(id)) {
                    // An event is dropped if the lock forbids input, or if it is anything other
                    // than a change or key event. For example, a mouseClickedEvent on a locked
                    // window returns here, and an onChangeEvent passes only when allowsInput() is
                    // true.
                    if (!parentWindow.getInputLock().allowsInput() || !(windowName.equals("onChangeEvent") || windowName.equals("keyPressedEvent") || windowName.equals("keyReleasedEvent") || windowName.equals("keyTypedEvent"))) {
                        return;
                    }
                }
            }
        }

        // Most names must match exactly. The later checks use startsWith, so names that only begin
        // with a known name reach the generic handlers, which keep the full name in the
        // ControlEvent. Because exact checks come first, a name cannot be caught by a shorter
        // prefix.
        if (windowName.equals("actionPerformedEvent")) {
            fireEvent_actionPerformedEvent(control, id);
        } else if (windowName.equals("mouseClickedEvent")) {
            fireEvent_mouseClickedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("mouseDoubleClickedEvent")) {
            fireEvent_mouseDoubleClickedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("mouseRightClickedEvent")) {
            fireEvent_mouseRightClickedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("mousePressedEvent")) {
            fireEvent_mousePressedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("mouseReleasedEvent")) {
            fireEvent_mouseReleasedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("mouseEnteredEvent")) {
            fireEvent_mouseEnteredEvent(control, id);
        } else if (windowName.equals("mouseExitedEvent")) {
            fireEvent_mouseExitedEvent(control, id);
        } else if (windowName.equals("mouseMovedOverEvent")) {
            fireEvent_mouseMovedOverEvent(control, id);
        } else if (windowName.equals("mouseMovedOutEvent")) {
            fireEvent_mouseMovedOutEvent(control, id);
        } else if (windowName.equals("mouseMovedEvent")) {
            fireEvent_mouseMovedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("keyTypedEvent")) {
            fireEvent_keyTypedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("keyPressedEvent")) {
            fireEvent_keyPressedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("keyReleasedEvent")) {
            fireEvent_keyReleasedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("closingEvent")) {
            fireEvent_closingEvent(control, id, eventParamsMap);
        } else if (windowName.equals("windowIconifiedEvent")) {
            fireEvent_windowIconifiedEvent(control, id);
        } else if (windowName.equals("windowDeiconifiedEvent")) {
            fireEvent_windowDeiconifiedEvent(control, id);
        } else if (windowName.equals("windowActivatedEvent")) {
            fireEvent_windowActivatedEvent(control, id);
        } else if (windowName.equals("windowDeactivatedEvent")) {
            fireEvent_windowDeactivatedEvent(control, id);
        } else if (windowName.equals("menuItemEvent")) {
            fireEvent_menuItemEvent(control, id, eventParamsMap);
        } else if (windowName.equals("treeCollapseEvent")) {
            fireEvent_treeCollapseEvent(control, id);
        } else if (windowName.equals("treeExpansionEvent")) {
            fireEvent_treeExpansionEvent(control, id);
        } else if (windowName.equals("treeSelectionEvent")) {
            fireEvent_treeSelectionEvent(control, id);
        } else if (windowName.equals("tableSelectionEvent")) {
            // Table selection ignores the incoming id; both resulting events use the table's own
            // unique id.
            fireEvent_tableSelectionEvent(control);
        } else if (windowName.equals("tableColumnSortedEvent")) {
            // keine Behandlung
        } else if (windowName.equals("tableScrolledEvent")) {
            fireEvent_tableScrolledEvent(control, eventParamsMap);
        } else if (windowName.equals("tableColumnResizedEvent")) {
            fireEvent_tableColumnResized(control, eventParamsMap);
        } else if (windowName.equals("splitpaneDividerMovingEvent")) {
            fireEvent_splitpaneDividerMovingEvent(control, id, eventParamsMap);
        } else if (windowName.equals("splitpaneDividerMovedEvent")) {
            fireEvent_splitpaneDividerMovedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("scrollpaneScrolledEvent")) {
            fireEvent_scrollPaneScrolledEvent(control, id, eventParamsMap);
        } else if (windowName.equals("fileSelectedEvent")) {
            fireEvent_fileSelectedEvent(control, id);
        } else if (windowName.equals("onChangeEvent")) {
            fireEvent_onChangeEvent(control, id);
        } else if (windowName.equals("tabbedPaneTabChangedEvent")) {
            fireEvent_tabbedPaneTabChangedEvent(control, id);
        } else if (windowName.equals("hotkeyEvent")) {
            fireEvent_hotkeyEvent(control, id, eventParamsMap);
        } else if (windowName.equals("touchEvent")) {
            fireEvent_touchEvent(control, id, eventParamsMap);
        } else if (windowName.equals("imageHotspotClickedEvent")) {
            fireEvent_imageHotspotClickedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("imageHotspotDoubleClickedEvent")) {
            fireEvent_imageHotspotDoubleClickedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("imageLoadedEvent")) {
            fireEvent_imageLoadedEvent(control, id, eventParamsMap);
        } else if (windowName.equals("imageLoadFailureEvent")) {
            fireEvent_imageLoadFailureEvent(control, id, eventParamsMap);
        } else if (windowName.equals("imageIndexChangeEvent")) {
            fireEvent_imageIndexChangeEvent(control, id, eventParamsMap);
        } else if (windowName.equals("displayOrientationChangedEvent")) {
            fireEvent_displayOrientationChangedEvent(control, id, eventParamsMap);
        } else if (windowName.startsWith("onresizeEvent")) {
            fireEvent_onresizeEvent(control, id, windowName, eventParamsMap);
        } else if (windowName.startsWith("onLocationChangedEvent")) {
            fireEvent_onLocationChangedEvent(control, id, windowName, eventParamsMap);
        } else if (windowName.startsWith("imageZoomChangedEvent")) {
            fireEvent_imageZoomChangedEvent(control, id, windowName, eventParamsMap);
        } else if (windowName.startsWith("imageZoomToRectStateChangedEvent")) {
            fireEvent_imageZoomToRectStateChangedEvent(control, id, windowName, eventParamsMap);
        } else if (windowName.startsWith("imagePanPositionChangedEvent")) {
            fireEvent_imagePanPositionChangedEvent(control, id, windowName, eventParamsMap);
        } else if (windowName.startsWith("imagePanOpenStateChangedEvent")) {
            fireEvent_imagePanOpenStateChangedEvent(control, id, windowName, eventParamsMap);
        } else if (windowName.startsWith("invisibleUriLoadedEvent")) {
            fireEvent_invisibleUriLoadedEvent(control, id, eventParamsMap);
        } else if (windowName.startsWith("__custom_")) {
            // Names that begin with "__custom_" are passed on in full with the whole parameter
            // map, so listeners see exactly what the browser sent after type conversion.
            fireEvent_custom(control, id, windowName, eventParamsMap);
        } else if (windowName.equals("onFocusLostEvent")) {
            fireEvent_onFocusLostEvent(control, id);
        } else if (windowName.equals("onFocusGainedEvent")) {
            fireEvent_onFocusGainedEvent(control, id);
        } else if (windowName.equals("tooltipWillShowEvent")) {
            fireEvent_tooltipWillShowEvent(control, id, windowName, eventParamsMap);
        } else {
            // Unknown event names are only logged at error level; no exception is thrown and no
            // event reaches the control.
            String msg = "No event handler defined in J2EEEventUtils.fireEventFromJ2ee() for '" + windowName + "'.";
            Logger2.log(LogCategory.EVENTS, LogType.ERROR, msg);
        }
    }

    /**
     * There are three cases. For a table with an actualActivatingControl key, the cell is
     * identified by that control. For a table without it, the transmitted position is used. Any
     * other control gets a plain tooltip event whose activating control may be null.
     */
    private static void fireEvent_tooltipWillShowEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        if (control.isType("table")) {
            // containsKey is true even when the __ID_ lookup produced null, so in that case a null
            // cell control is passed on rather than falling back to the position.
            if (eventParamsMap.containsKey("actualActivatingControl")) {
                // Zelle über das auslösende Control bestimmen
                final AbstractGuiControl cellControl = (AbstractGuiControl)eventParamsMap.get("actualActivatingControl");
                control.fireEvent2(EventFactory.createTooltipWillShowEvent(control, id, cellControl));
            } else {
                // Übertragene Zellenposition, um den Zeilenversatz der Tabelle korrigiert
                ControlPosition position = (ControlPosition)eventParamsMap.get("cellPosition");
                if (position != null) {
                    // The transmitted row counts from the first visible row, so the offset turns
                    // it into a table row: "2:3" with first visible row 40 becomes x = 2, y = 43.
                    // This changes the ControlPosition object inside the parameter map itself.
                    position.setY(position.getY() + ((Table)control).getFirstVisibleRow());
                }
                control.fireEvent2(EventFactory.createTooltipCellWillShowEvent(control, id, position));
            }
        } else {
            control.fireEvent2(EventFactory.createTooltipWillShowEvent(control, id, (AbstractGuiControl)eventParamsMap.get("actualActivatingControl")));
        }
    }

    /**
     * Like the other generic handlers below, this wraps the full event name and the converted
     * parameter map unchanged in a ControlEvent, so listeners must read the typed values
     * themselves.
     */
    private static void fireEvent_onresizeEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }

    private static void fireEvent_onLocationChangedEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }

    private static void fireEvent_imageZoomChangedEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }

    private static void fireEvent_imageZoomToRectStateChangedEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }


    private static void fireEvent_imagePanPositionChangedEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }


    private static void fireEvent_imagePanOpenStateChangedEvent(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }

    /**
     * statuscode is cast to Integer, so it must be sent with the __INT_ prefix; a plain string
     * would fail the cast and a missing key would fail on unboxing. success is read as a plain
     * string.
     */
    private static void fireEvent_invisibleUriLoadedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        String uri = (String)eventParamsMap.get("uri");
        boolean success = StringUtil.parseBoolean((String)eventParamsMap.get("success"));
        int statuscode = ((Integer)eventParamsMap.get("statuscode")).intValue();
        control.fireEvent2(EventFactory.createInvisibleUriLoadedEvent(control, id, uri, success, statuscode));
    }

    private static void fireEvent_custom(AbstractGuiControl control, String id, String windowName, Map<String, Object> eventParamsMap) {
        ControlEvent ce = new ControlEvent(control, id, windowName, eventParamsMap);
        control.fireEvent2(ce);
    }

    private static void fireEvent_onChangeEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createOnChangeEvent(control, id));
    }

    private static void fireEvent_imageHotspotClickedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        String hotspotId = (String)eventParamsMap.get("hotspotId");
        // The button defaults to 1 when no mouseButton parameter was sent; a value that is present
        // is parsed with 0 as the fallback.
        int mouseButton = 1;
        if (eventParamsMap.containsKey("mouseButton")) {
            mouseButton = StringUtil.parseInt((String)eventParamsMap.get("mouseButton"), 0);
        }
        control.fireEvent2(EventFactory.createImageHotspotClickedEvent(control, id, hotspotId, mouseButton));
    }

    private static void fireEvent_imageHotspotDoubleClickedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        String hotspotId = (String)eventParamsMap.get("hotspotId");
        // Same button defaults as the single-click hotspot handler: 1 when absent, and 0 as the
        // parse fallback.
        int mouseButton = 1;
        if (eventParamsMap.containsKey("mouseButton")) {
            mouseButton = StringUtil.parseInt((String)eventParamsMap.get("mouseButton"), 0);
        }
        control.fireEvent2(EventFactory.createImageHotspotDoubleClickedEvent(control, id, hotspotId, mouseButton));
    }

    private static void fireEvent_imageLoadedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // toolComponents arrives through an __IDLIST_ key; when absent, an empty array replaces
        // null so the factory never sees null.
        AbstractGuiControl[] toolComponents = (AbstractGuiControl[])eventParamsMap.get("toolComponents");
        String toolComponentsVisibilityParam = (String)eventParamsMap.get("toolComponentsVisibility");
        String toolComponentsValuesParam = (String)eventParamsMap.get("toolComponentsValues");
        if (toolComponents == null) {
            toolComponents = new AbstractGuiControl[0];
        }
        // Visibility and values are "|"-separated strings, and each missing one becomes an empty
        // array. The three arrays are built independently and their lengths are not compared.
        String[] toolComponentsVisibility = toolComponentsVisibilityParam != null ? StringUtil.split(toolComponentsVisibilityParam, "|", true) : new String[0];
        String[] toolComponentsValues = toolComponentsValuesParam != null ? StringUtil.split(toolComponentsValuesParam, "|", true) : new String[0];

        // Each visibility entry becomes a Boolean, e.g. "true|false" gives [true, false].
        Boolean[] toolComponentsValues2 = new Boolean[toolComponentsVisibility.length];
        for (int i = 0; i < toolComponentsVisibility.length; i++) {
            toolComponentsValues2[i] = StringUtil.parseBoolean(toolComponentsVisibility[i]);
        }
        // For example "a,b|c" gives [[a, b], [c]].
        List<List<String>> toolComponentsValues3 = new ArrayList<>(toolComponentsValues.length);
        for (int i = 0; i < toolComponentsValues.length; i++) {
            // Each value entry is split further on ",", giving one list per tool component.
            toolComponentsValues3.add(StringUtil.splitSimple(toolComponentsValues[i], ","));
        }
        control.fireEvent2(EventFactory.createImageLoadedEvent(control, id, toolComponents, toolComponentsValues2, toolComponentsValues3));
    }

    private static void fireEvent_imageLoadFailureEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        control.fireEvent2(EventFactory.createImageLoadFailureEvent(control, id, (String)eventParamsMap.get("errorMessage")));
    }

    private static void fireEvent_imageIndexChangeEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // A missing or unparseable index falls back to 0.
        control.fireEvent2(EventFactory.createImageIndexChangeEvent(control, id, StringUtil.parseInt((String)eventParamsMap.get("imageIndex"), 0)));
    }

    private static void fireEvent_displayOrientationChangedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // displayOrientation must be sent with the __INT_ prefix; otherwise the Integer cast or
        // the unboxing fails.
        int oldValue = ((Integer)eventParamsMap.get("displayOrientation")).intValue();
        de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo browserInfo = de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo.getInstance();
        if (browserInfo != null) {
            browserInfo.setMaxWindows(oldValue);
        }
        control.fireEvent2(EventFactory.createDisplayOrientationChangedEvent(control, id, oldValue));
    }

    private static void fireEvent_onFocusLostEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createOnFocusLostEvent(control, id));
    }

    private static void fireEvent_onFocusGainedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createOnFocusGainedEvent(control, id));
    }

    private static void fireEvent_tabbedPaneTabChangedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createTabbedPaneTabChangedEvent(control, id));
    }

    private static void fireEvent_hotkeyEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Both hotkey values are plain strings and may be null if they were not sent.
        control.fireEvent2(EventFactory.createHotkeyEvent(control, id, (String)eventParamsMap.get("hotkey"), (String)eventParamsMap.get("hotkeyType")));
    }

    private static void fireEvent_touchEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        control.fireEvent2(EventFactory.createTouchEvent(control, id, (String)eventParamsMap.get("touchDirection")));
    }

    private static void fireEvent_fileSelectedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createFileSelectedEvent(control, id));
    }

    private static void fireEvent_scrollPaneScrolledEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Each value is parsed as a double and then truncated toward zero, so "12.7" becomes 12;
        // missing values fall back to 0.0.
        int left = (int)StringUtil.parseDouble((String)eventParamsMap.get("left"), 0.0);
        int top = (int)StringUtil.parseDouble((String)eventParamsMap.get("top"), 0.0);
        int scrollWidth = (int)StringUtil.parseDouble((String)eventParamsMap.get("scrollWidth"), 0.0);
        int scrollHeight = (int)StringUtil.parseDouble((String)eventParamsMap.get("scrollHeight"), 0.0);
        int divWidth = (int)StringUtil.parseDouble((String)eventParamsMap.get("divWidth"), 0.0);
        int divHeight = (int)StringUtil.parseDouble((String)eventParamsMap.get("divHeight"), 0.0);
        control.fireEvent2(EventFactory.createScrollpaneScrolledEvent(control, id, left, top, scrollWidth, scrollHeight, divWidth, divHeight));
    }

    private static void fireEvent_splitpaneDividerMovedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // The sizes are parsed as doubles and truncated like the scroll values.
        int leftSize = (int)StringUtil.parseDouble((String)eventParamsMap.get("leftSize"), 0.0);
        int rightSize = (int)StringUtil.parseDouble((String)eventParamsMap.get("rightSize"), 0.0);
        // tilt stays -1 when no tilt parameter was sent, which lets listeners tell that case
        // apart; a value that is present is parsed with 0 as the fallback.
        int tilt = -1;
        if (eventParamsMap.containsKey("tilt")) {
            tilt = StringUtil.parseInt((String)eventParamsMap.get("tilt"), 0);
        }
        control.fireEvent2(EventFactory.createSplitpaneDividerMovedWithTiltEvent(control, id, leftSize, rightSize, tilt));
    }

    private static void fireEvent_splitpaneDividerMovingEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        int leftSize = (int)StringUtil.parseDouble((String)eventParamsMap.get("leftSize"), 0.0);
        int rightSize = (int)StringUtil.parseDouble((String)eventParamsMap.get("rightSize"), 0.0);
        // Same size parsing as the moved event, but without tilt, so this event always reports
        // just the two sizes.
        control.fireEvent2(EventFactory.createSplitpaneDividerMovingEvent(control, id, leftSize, rightSize));
    }

    private static void fireEvent_tableColumnResized(AbstractGuiControl control, Map<String, Object> eventParamsMap) {
        // Both values are parsed as integers with 0 as the fallback.
        int index = StringUtil.parseInt((String)eventParamsMap.get("index"), 0);
        int newWidth = StringUtil.parseInt((String)eventParamsMap.get("newWidth"), 0);
        fireTableColumnResized(control, index, newWidth);
    }

    private static void fireEvent_tableScrolledEvent(AbstractGuiControl control, Map<String, Object> eventParamsMap) {
        // Both offsets must be sent with the __INT_ prefix. The event uses the table's own unique
        // id, not the incoming id.
        int xScrollOffset = ((Integer)eventParamsMap.get("xScrollOffset")).intValue();
        int yScrollOffset = ((Integer)eventParamsMap.get("yScrollOffset")).intValue();
        control.fireEvent2(EventFactory.createTableScrolledEvent(control, control.getUniqueId(), xScrollOffset, yScrollOffset));
    }

    private static void fireEvent_tableSelectionEvent(AbstractGuiControl control) {
        fireTableSelection(control);
    }

    /**
     * Despite the name, table controls are handled here too, through row selection. Any other
     * control type fires nothing.
     */
    private static void fireEvent_treeSelectionEvent(AbstractGuiControl control, String id) {
        if (control.isType("tree")) {
            fireTreeSelection(control, id);
        } else if (control.isType("table")) {
            fireTableRowSelection(control, id);
        }
    }

    private static void fireEvent_treeExpansionEvent(AbstractGuiControl control, String id) {
        // The tree lookup uses only the registered nodes, unlike fireTreeSelection, which also
        // tries two further searches; an unknown id fires nothing.
        if (control.isType("tree")) {
            TreeNode node = ((de.cyvelix.framework.modules.gui.controls.tree.GuiTree)control).getRegisteredNode(id);
            if (node != null) {
                // As for the tree table below, the will-expand event comes first (a lazy tree loads
                // the children there); the tree then expands the node on the expansion event.
                node.fireExpandEvents(true, true);
            }
        } else if (control.isType("table")) {
            // For a tree table, the id is matched against node text, and both events are fired in
            // order on the table with its own unique id.
            GuiTreeTableNode treeTableNode = ((Table)control).findNodeByText(id);
            if (treeTableNode != null) {
                control.fireEvent2(EventFactory.createTreeTableWillExpandEvent(control, control.getUniqueId(), treeTableNode));
                control.fireEvent2(EventFactory.createTreeTableExpansionEvent(control, control.getUniqueId(), treeTableNode));
            }
        }
    }

    private static void fireEvent_treeCollapseEvent(AbstractGuiControl control, String id) {
        // Mirrors the expansion handler with false for the first flag. For tables, the
        // will-collapse event likewise comes before the collapse event.
        if (control.isType("tree")) {
            TreeNode node = ((de.cyvelix.framework.modules.gui.controls.tree.GuiTree)control).getRegisteredNode(id);
            if (node != null) {
                node.fireExpandEvents(false, true);
            }
        } else if (control.isType("table")) {
            GuiTreeTableNode treeTableNode = ((Table)control).findNodeByText(id);
            if (treeTableNode != null) {
                control.fireEvent2(EventFactory.createTreeTableWillCollapseEvent(control, control.getUniqueId(), treeTableNode));
                control.fireEvent2(EventFactory.createTreeTableCollapseEvent(control, control.getUniqueId(), treeTableNode));
            }
        }
    }

    private static void fireEvent_menuItemEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Both controls come from __ID_ parameters and are null when they were not sent or not
        // found.
        control.fireEvent2(EventFactory.createMenuItemEvent(control, id, (AbstractGuiControl)eventParamsMap.get("activatingControl"), (AbstractGuiControl)eventParamsMap.get("actualActivatingControl")));
    }

    private static void fireEvent_windowDeactivatedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createWindowDeactivatedEvent(control, id));
    }

    private static void fireEvent_windowActivatedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createWindowActivatedEvent(control, id));
    }

    private static void fireEvent_windowDeiconifiedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createWindowDeiconifiedEvent(control, id));
    }

    private static void fireEvent_windowIconifiedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createWindowIconifiedEvent(control, id));
    }

    private static void fireEvent_closingEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Unlike the other handlers, closing goes through dispatchEvent with false rather than
        // fireEvent2; the parameter map is not used.
        control.dispatchEvent(EventFactory.createClosingEvent(control, id), false);
    }

    private static void fireEvent_keyReleasedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // keyCode must be sent with the __INT_ prefix. The modifier flags are plain strings, and
        // Boolean.valueOf yields false for null or anything other than "true" in any case.
        // KeyMapper turns the browser key code into the framework key.
        int keyCode = ((Integer)eventParamsMap.get("keyCode")).intValue();
        boolean strgPressed = Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed"));
        boolean shiftPressed = Boolean.valueOf((String)eventParamsMap.get("shiftKeyPressed"));
        control.fireEvent2(EventFactory.createKeyReleasedEvent(control, id, KeyMapper.fromKeyCode(keyCode), strgPressed, shiftPressed));
    }

    private static void fireEvent_keyPressedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Same parameter rules as the key-released handler.
        int keyCode = ((Integer)eventParamsMap.get("keyCode")).intValue();
        boolean strgPressed = Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed"));
        boolean shiftPressed = Boolean.valueOf((String)eventParamsMap.get("shiftKeyPressed"));
        control.fireEvent2(EventFactory.createKeyPressedEvent(control, id, KeyMapper.fromKeyCode(keyCode), strgPressed, shiftPressed));
    }

    private static void fireEvent_keyTypedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Same parameter rules as the key-released handler.
        int keyCode = ((Integer)eventParamsMap.get("keyCode")).intValue();
        boolean strgPressed = Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed"));
        boolean shiftPressed = Boolean.valueOf((String)eventParamsMap.get("shiftKeyPressed"));
        control.fireEvent2(EventFactory.createKeyTypedEvent(control, id, KeyMapper.fromKeyCode(keyCode), strgPressed, shiftPressed));
    }

    private static void fireEvent_mouseMovedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // mousePoint is a __POINT_ parameter, i.e. an "x:y" pair converted to a ControlPosition,
        // or null when it was not sent.
        control.fireEvent2(EventFactory.createMouseMovedEvent(control, id, (ControlPosition)eventParamsMap.get("mousePoint")));
    }

    private static void fireEvent_mouseMovedOutEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createMouseMovedOutEvent(control, id));
    }

    private static void fireEvent_mouseMovedOverEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createMouseMovedOverEvent(control, id));
    }

    private static void fireEvent_mouseExitedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createMouseExitedEvent(control, id));
    }

    private static void fireEvent_mouseEnteredEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createMouseEnteredEvent(control, id));
    }

    private static void fireEvent_mouseReleasedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // mouseButton is a plain string parsed with Integer.valueOf, so a missing or non-numeric
        // value throws NumberFormatException before any event fires.
        control.fireEvent2(EventFactory.createMouseReleasedEvent(control, id, (AbstractGuiControl)eventParamsMap.get("actualActivatingControl"), Integer.valueOf((String)eventParamsMap.get("mouseButton")).intValue(), Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed")).booleanValue(), Boolean.valueOf((String)eventParamsMap.get("shiftKeyPressed")).booleanValue()));
    }

    private static void fireEvent_mousePressedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // Same parameter rules as the mouse-released handler, including the NumberFormatException
        // on a missing mouseButton.
        control.fireEvent2(EventFactory.createMousePressedEvent(control, id, (AbstractGuiControl)eventParamsMap.get("actualActivatingControl"), Integer.valueOf((String)eventParamsMap.get("mouseButton")).intValue(), Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed")).booleanValue(), Boolean.valueOf((String)eventParamsMap.get("shiftKeyPressed")).booleanValue()));
    }

    private static void fireEvent_mouseRightClickedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        // A right click on a tree node first fires a tree selection for that node, so the
        // selection event reaches listeners before the right-click event.
        if (!control.getUniqueId().equals(id)) {
            if (control.isType("tree")) {
                fireTreeSelection(control, id);
            }
        }
        // controlPosition and mousePoint are both __POINT_ parameters; only the control modifier
        // is read here.
        control.fireEvent2(EventFactory.createMouseRightClickedEvent(control, id, (AbstractGuiControl)eventParamsMap.get("actualActivatingControl"), Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed")).booleanValue(), (ControlPosition)eventParamsMap.get("controlPosition"), (ControlPosition)eventParamsMap.get("mousePoint")));
    }

    private static void fireEvent_mouseDoubleClickedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        boolean isHeader = false;
        AbstractGuiControl actualControl = (AbstractGuiControl)eventParamsMap.get("actualActivatingControl");
        if (control.isType("table")) {
            // getCellPosition returns the row in [0] and the column in [1]; row -1 with a real
            // column means a header cell. For example {-1, 2} is a header double-click on column
            // 2, while {-1, -1} falls through to a normal double-click.
            int[] rowCol = ((Table)control).getCellPosition(actualControl);
            isHeader = rowCol[0] == -1 && rowCol[1] != -1;
        }
        if (isHeader) {
            control.fireEvent2(EventFactory.createTableHeaderDoubleClickedEvent(control, id, actualControl));
        } else {
            control.fireEvent2(EventFactory.createMouseDoubleClickedEvent(control, id, actualControl));
        }
    }

    private static void fireEvent_mouseClickedEvent(AbstractGuiControl control, String id, Map<String, Object> eventParamsMap) {
        if (!control.getUniqueId().equals(id)) {
            if (control.isType("tree")) {
                // nichts zu tun
            }
        }
        // controlPosition is a __POINT_ parameter; the two modifier flags are false unless the
        // sent string is "true".
        control.fireEvent2(EventFactory.createMouseClickedEvent(control, id, (AbstractGuiControl)eventParamsMap.get("actualActivatingControl"), Boolean.valueOf((String)eventParamsMap.get("strgKeyPressed")).booleanValue(), Boolean.valueOf((String)eventParamsMap.get("shiftKeyPressed")).booleanValue(), (ControlPosition)eventParamsMap.get("controlPosition")));
    }

    private static void fireEvent_actionPerformedEvent(AbstractGuiControl control, String id) {
        control.fireEvent2(EventFactory.createActionPerformedEvent(control, id));
    }

    private static void fireTreeSelection(AbstractGuiControl control, String id) {
        // The node is looked up three ways in order: the registered nodes, findNodeById, then
        // findNodeByIdInTree. The later searches only run when the earlier ones return null.
        de.cyvelix.framework.modules.gui.controls.tree.GuiTree guiTree = (de.cyvelix.framework.modules.gui.controls.tree.GuiTree)control;
        TreeNode node = guiTree.getRegisteredNode(id);
        if (node == null) {
            node = guiTree.findNodeById(id);
        }
        if (node == null) {
            node = guiTree.findNodeByIdInTree(id);
        }
        boolean isNew = true;
        // The node counts as not new only when it is already selected in a multi-select tree; in a
        // single-select tree a re-selected node is still reported as new.
        if (guiTree.getSelectedNodes().contains(node) && guiTree.isMultiSelect()) {
            isNew = false;
        }
        TreeNode[] nodes;
        // An unknown id gives an empty node array rather than a null one.
        if (node != null) {
            nodes = new TreeNode[]{ node };
        } else {
            nodes = new TreeNode[] {};
        }
        // The event carries the tree's own unique id, not the node id.
        control.fireEvent2(EventFactory.createTreeSelectionEvent(control, control.getUniqueId(), nodes, new boolean[] { isNew }));
    }

    private static void fireTableRowSelection(AbstractGuiControl control, String id) {
        Table table = (Table)control;
        // Rows are looked up by text first, then by key. If both fail, a null row is still passed
        // to the selection event.
        GuiTreeTableNode row = table.findNodeByText(id);
        if (row == null) {
            // alternative Suche der Zeile
            row = table.findNodeByKey(id);
        }
        control.fireEvent2(EventFactory.createTreeTableSelectionEvent(control, control.getUniqueId(), row));
    }

    private static void fireTableSelection(AbstractGuiControl control) {
        // Two events fire in order: the selection event, then the row-clicked event.
        control.fireEvent2(EventFactory.createTableSelectionEvent(control, control.getUniqueId()));
        control.fireEvent2(EventFactory.createTableRowClickedEvent(control, control.getUniqueId()));
    }

    private static void fireTableColumnResized(AbstractGuiControl control, int colIndex, int newWidth) {
        control.fireEvent2(EventFactory.createTableColumnResizedEvent(control, control.getUniqueId(), colIndex, newWidth));
    }

    /**
     * Reads the "key=value@DWSUB@key=value" encoding that the script builders produce. Each entry
     * is split on "=", and every part after the key is joined back with "=", so values may contain
     * "=". For example "a=1@DWSUB@b=x=y@DWSUB@c" gives a="1", b="x=y" and c="". A repeated key
     * keeps its last value, and the marker NO_EVENT_PARAMETERS_FOUND yields an empty result.
     */
    public static Properties parseEventParameters(String eventParams) {
        Properties properties = new Properties();
        if (StringUtil.allNonEmpty(new String[]{ eventParams })) {
            if (!eventParams.equals("NO_EVENT_PARAMETERS_FOUND")) {
                String[] paramsArray = eventParams.split("@DWSUB@");
                for (String line : paramsArray) {
                    String[] entry = StringUtil.split(line, "=", true);
                    if (entry.length != 0) {
                        final String key = entry[0];
                        String param = entry.length > 1 ? entry[1] : "";
                        if (entry.length > 2) {
                            for (int i = 2; i < entry.length; i++) {
                                param += "=" + entry[i];
                            }
                        }

                        properties.setProperty(key, param);
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Always returns a new map; it is empty for "" and for the no-parameters marker. The map can
     * be changed by handlers, as the tooltip handler does with cellPosition.
     */
    private static Map<String, Object> createEventParameters(GuiWindow w, String eventParams) {
        Map<String, Object> map = new HashMap<>();
        if (!eventParams.equals("") && !eventParams.equals("NO_EVENT_PARAMETERS_FOUND")) {
            Properties properties = parseEventParameters(eventParams);
            map = convertEventParameters(w, properties);
        }
        return map;
    }

    /**
     * The key prefix chooses how each value is converted, and the prefix is removed from the key.
     * For example "__ID_actualActivatingControl=btn1" becomes actualActivatingControl mapped to
     * the control with id btn1, or null. "__INT_keyCode=13" becomes Integer 13, and
     * "__POINT_p=12.9:4" becomes ControlPosition(12, 4). Keys are visited in hash order, so two
     * keys that reduce to the same name overwrite each other unpredictably.
     */
    private static Map<String, Object> convertEventParameters(GuiWindow w, Properties properties) {
        Map<String, Object> map = new HashMap<>(properties.size());
        for (Enumeration<?> e = properties.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            String val = properties.getProperty(key);

            // Ersetze referenzen
            if (key.startsWith("__ID_")) {
                key = StringUtil.removePrefix(key, "__ID_");
                AbstractGuiControl obj = w.findControlById(val);
                map.put(key, obj);
            } else if (key.startsWith("__IDLIST_")) {
                key = StringUtil.removePrefix(key, "__IDLIST_");
                // Each "|"-separated id is looked up on its own; ids that are not found leave null
                // entries, so the array length always equals the number of ids.
                List<String> idList = StringUtil.splitToList(val, "|", false, false);
                AbstractGuiControl[] objects = new AbstractGuiControl[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    AbstractGuiControl obj = w.findControlById(idList.get(i));
                    objects[i] = obj;
                }
                map.put(key, objects);
            } else if (key.startsWith("__PATH_")) {
                // Verweise auf die verschachtelten Controls
                key = StringUtil.removePrefix(key, "__PATH_");
                // The value has the form "rootId|PATH|childPath". The root is found in the window
                // and the child is resolved by name from it; if the root id is not found, the call
                // on rootControl fails.
                String[] splits = StringUtil.splitToArray(val, "|PATH|", true, false);
                String id = splits[0];
                String path = splits[1];
                AbstractGuiControl rootControl = w.findById(id, false);
                AbstractGuiControl control = rootControl.findNamedChild(path);
                map.put(key, control);
            } else if (key.startsWith("__POINT_")) {
                // Darstellung der Koordinaten
                key = StringUtil.removePrefix(key, "__POINT_");
                String[] splits = StringUtil.splitToArray(val, ":", true, false);
                // Coordinates are parsed as doubles and truncated, with 0.0 as the fallback.
                int x = (int)StringUtil.parseDouble(splits[0], 0.0);
                int y = (int)StringUtil.parseDouble(splits[1], 0.0);
                ControlPosition pos = new ControlPosition(x, y);
                map.put(key, pos);
            } else if (key.startsWith("__INT_")) {
                // übertragene Integerwerte
                key = StringUtil.removePrefix(key, "__INT_");
                // The value is parsed as a double and truncated, so "13.6" becomes 13; unparseable
                // text becomes 0.
                map.put(key, (int)StringUtil.parseDouble(val, 0.0));
            } else {
                // wenn kein spezieller, erweiterter Typ, als String übergeben
                map.put(key, val);
            }
        }
        return map;
    }

    /**
     * Names the three events that trigger the showContextMenu call at the start of
     * fireEventFromParameters.
     */
    private static boolean eventWillDisablePopup(final String eventName) {
        return eventName.equals("actionPerformedEvent") || eventName.equals("mousePressedEvent") || eventName.equals("imageHotspotClickedEvent");
    }

    public static void addContextMenu(final Element2 el, final String id, final String menuName, final String contextParamsHTML,
                               final String x, final String y, final String contextParamsTYPE) {
        // The script is set on "oncontextmenu" of the element.
        el.addScriptAttribute("oncontextmenu", buildContextMenuScript(id, menuName, contextParamsHTML, x, y, contextParamsTYPE));
    }

    public static String buildContextMenuScript(final String id, final String menuName, final String contextParamsHTML,
                                          final String x, final String y, final String contextParamsTYPE) {
        // The browser's default menu is suppressed before the framework menu is shown. x and y are
        // inserted without quotes, so they must be valid JavaScript expressions, while the other
        // values are quoted.
        return "dwFrameworkPreventDefaultBehaviour(event); dwHelperShowContextMenu(event, '"+menuName+"', '"+id+"', '"+contextParamsHTML+"', "+x+", "+y+", '"+contextParamsTYPE+"');";
    }

    public static void addScrollHandler(final Element2 el, String id, String eventId, Properties params, final String type, final String... otherEvents) {
        // Scroll handlers are always written as having listeners, running separately and not
        // cancelling the browser default.
        writeEventHandlers(el, "onscroll", id, eventId, params, type, true, true, false, otherEvents);
    }

    public static void addClickHandlers(final Element2 el, final EventListeners listeners, final String listenerName,
                                        final String containerName,
                                        final String controlId, final String targetId, final Properties params, final String type,
                                        final String... otherEvents) {
        // When no listener is registered under listenerName, the element is left without any
        // handler.
        if (listeners.hasListeners(listenerName)) {
            addClickHandlersChecked(el, listeners, listenerName, containerName, controlId, targetId, params, type, otherEvents);
        }
    }

    public static void addClickHandlersChecked(final Element2 el, final EventListeners listeners, final String listenerName,
                                              final String containerName,
                                              final String controlId, final String targetId, final Properties params, final String type,
                                              final String... otherEvents) {
        // isRunSeparate stays true only when every listener is asynchronous, and is also true for
        // an empty list. isCancelEvent becomes true when any listener prevents the default. For
        // example, two asynchronous listeners of which one prevents default give separate = true
        // and cancel = true.
        List<BaseEventListener> eventListener = listeners.copyListeners(listenerName);
        boolean hasListeners = !eventListener.isEmpty();
        boolean isRunSeparate = true;
        boolean isCancelEvent = false;
        for (final BaseEventListener listener: eventListener) {
            isRunSeparate = isRunSeparate && listener.isAsynchronous();
            isCancelEvent = isCancelEvent || listener.isPreventDefault();
        }
        // When the target differs from the control, the target's mouse listeners are checked too:
        // a single synchronous pressed, clicked or released listener on it forces synchronous
        // handling. The target is looked up in the session's active window, and the check is
        // skipped when the session, the window or the target is missing.
        if (!targetId.equals(controlId) && isRunSeparate) {
            // Bei verschachtelten Controls die Maus-Listener des Ziel-Controls berücksichtigen
            final Session2 session = Session2.getCurrent();
            if (session != null) {
                final GuiWindow window = session.getActiveWindow();
                if (window != null) {
                    AbstractGuiControl parentControl = window.findById(targetId, false);
                    if (parentControl != null) {
                        EventListeners parentEvents = parentControl.getEventDispatcher();
                        if (parentEvents != null) {
                            List<BaseEventListener> parentListeners = new ArrayList<>();
                            parentListeners.addAll(parentEvents.copyListeners("mousePressedEvent"));
                            parentListeners.addAll(parentEvents.copyListeners("mouseClickedEvent"));
                            parentListeners.addAll(parentEvents.copyListeners("mouseReleasedEvent"));
                            for (final BaseEventListener listener: parentListeners) {
                                if (!listener.isAsynchronous()) {
                                    isRunSeparate = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }
        // Bei synchroner Verarbeitung zusätzliche Maus-Handler anhängen
        String[] params2 = otherEvents;
        // In synchronous mode the other mouse attributes also get script pairs, so every mouse
        // phase on the element runs in the same mode.
        if (!isRunSeparate) {
            params2 = buildMouseHandlers(el, containerName, otherEvents);
        }
        writeEventHandlers(el, containerName, controlId, targetId, params, type, hasListeners, isRunSeparate, isCancelEvent, params2);
    }

    /**
     * For each of onmousedown, onmouseup and onclick other than containerName, adds an (attribute,
     * script) pair with "dwFwAsync(event,false);"; onmouseup also gets the default-close call. For
     * example, containerName "onclick" adds pairs for onmousedown and onmouseup only. The result
     * is merged with otherEvents so that writeEventHandlers can read it as pairs.
     */
    static String[] buildMouseHandlers(Element2 el, String containerName, String[] otherEvents) {
        String[] scriptAttribs = new String[] {"onmousedown", "onmouseup", "onclick"};
        List<String> extra = new ArrayList<String>();
        for (final String scriptAttrib: scriptAttribs) {
            if (!containerName.equals(scriptAttrib)) {
                extra.add(scriptAttrib);
                String script = "dwFwAsync(event,false);";
                if (scriptAttrib.equals("onmouseup")) {
                    script += "dwFrameworkDefaultClose(event);";
                }
                extra.add(script);
            }
        }
        return StringUtil.mergeArrays(otherEvents, extra.stream().toArray(String[]::new));
    }

    /**
     * Writes the main call as type(event, 'eventId', 'id', '<joined params>', hasListeners,
     * isRunSeparate). For example, type "f" with ids "b1"/"c1", listeners present and synchronous
     * gives "f(event, 'b1', 'c1', '<params>', true, false);". When isCancelEvent is set, the
     * prevent-default call is appended.
     */
    public static void writeEventHandlers(final Element2 el, final String displayEvent, final String id, final String eventId,
                                          final Properties params, final String type,
                                          final boolean hasListeners, final boolean isRunSeparate, final boolean isCancelEvent,
                                          final String... otherEvents) {
        String eventParams = StringUtil.joinProperties(params, "=", "@DWSUB@");
        String js = type + "(event, '" + eventId + "', '" + id + "', '" + eventParams + "', " + hasListeners + ", " + isRunSeparate + ");";
        if (isCancelEvent) {
            js += "dwFrameworkPreventDefaultBehaviour(event);";
        }
        // The async flag is written as a raw property on the same event before the script
        // attribute is added.
        el.addPropertyRaw(displayEvent, "dwFwAsync(event,"+isRunSeparate+");");
        el.addScriptAttribute(displayEvent, js);
        // weitere Handler als Paare (Event, Script)
        for (int i = 0; i < otherEvents.length; i+=2) {
            el.addScriptAttribute(otherEvents[i], otherEvents[i+1]);
        }
    }
}
