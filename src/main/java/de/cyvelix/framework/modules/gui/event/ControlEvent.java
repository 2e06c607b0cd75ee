package de.cyvelix.framework.modules.gui.event;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.util.concurrent.StringSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Repräsentiert ein auf einem Control eingetretenes Ereignis
 *
 */
public class ControlEvent implements Serializable {

    /**
     * Typen der Maus- und Tastaturereignisse, werden beim ersten Zugriff angelegt
     */
    private static Set<String> MOUSE_EVENT_TYPES = null;

    /**
     * Built lazily on first use, like MOUSE_EVENT_TYPES.
     */
    private static Set<String> INVISIBLE_URI_EVENT_TYPES = null;

    private AbstractGuiControl control;
    private String controlName;
    private String type;
    private Map<String, Object> attributes;

    /**
     * Matches by prefix, so any type name that starts with one of these strings counts as
     * internal. A null name throws a NullPointerException.
     */
    public static boolean isInternalEventName(String eventName) {
        return eventName.startsWith("__custom_controlbounds")
                || eventName.startsWith("displayOrientationChangedEvent")
                || eventName.startsWith("onresizeEvent")
                || eventName.startsWith("onLocationChangedEvent")
                || eventName.startsWith("__custom_systemmeasuretextsize");
    }

    /**
     * Konstruktor
     *
     * @param control    das Control, das das Event erzeugt hat
     * @param controlName der Name des Controls; bei {@code null} wird die eindeutige ID von {@code control} verwendet
     * @param type       der Typ des Events
     * @param attributes weitere Informationen über das Event
     */
    public ControlEvent(AbstractGuiControl control, String controlName, String type, Map<String, Object> attributes) {
        // The attribute map is stored by reference, not copied, so setAttribute writes through to
        // the caller's map.
        this.control = control;
        this.controlName = controlName;
        this.type = type;
        this.attributes = attributes;
    }

    /**
     * Konstruktor
     *
     * @param control       das Control, das das Event erzeugt hat
     * @param controlName   der Name des Controls; bei {@code null} wird die eindeutige ID von {@code control} verwendet
     * @param type          der Typ des Events
     * @param attributeName der Name des Attributs, das die weitere Informationen enthält
     * @param value         der Wert des Attributs
     */
    public ControlEvent(AbstractGuiControl control, String controlName, String type, String attributeName, Object value) {
        // Passing a null attributeName stores a null key; HashMap accepts it.
        this(control, controlName, type, new HashMap<>(1));
        attributes.put(attributeName, value);
    }

    /**
     * Konstruktor
     *
     * @param control     das Control, das das Event erzeugt hat
     * @param controlName der Name des Controls; bei {@code null} wird die eindeutige ID von {@code control} verwendet
     * @param type        der Typ des Events
     */
    public ControlEvent(AbstractGuiControl control, String controlName, String type) {
        this(control, controlName, type, new HashMap<>(1));
    }

    /**
     * Konstruktor für Events ohne zugehöriges Control
     *
     * @param type der Typ des Events
     */
    public ControlEvent(String type) {
        // With no control and no name, getControlName returns null.
        this(null, null, type, new HashMap<>(1));
    }

    /**
     * Liefert das GUI-Control, das den Event erzeugt hat
     */
    public AbstractGuiControl getControl() {
        return control;
    }

    /**
     * Liefert den Namen des Controls, das den Event erzeugt hat. Wurde kein Name gesetzt, wird die eindeutige ID
     * des Controls geliefert.
     */
    public String getControlName() {
        if ((controlName == null) && (control != null)) {
            return control.getUniqueId();
        } else {
            return controlName;
        }
    }

    /**
     * Liefert den Typ des Events
     */
    public String getType() {
        return type;
    }

    /**
     * Liefert das Attribut mit dem angegebenen Namen
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Liefert das Attribut mit dem angegebenen Namen als String.
     */
    public String getStringAttribute(String name) {
        // This cast throws a ClassCastException if the stored value is not a String, for example
        // an Integer keyCode.
        return (String)attributes.get(name);
    }

    /**
     * Liefert das Attribut mit dem angegebenen Namen. Ist das Attribut ein String, wird versucht, durch Parsen einen
     * Boolean-Wert zu ermitteln; sonst wird {@code false} geliefert.
     */
    public boolean getBooleanAttribute(String name) {
        Object o = attributes.get(name);
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return ((Boolean)o).booleanValue();
        } else if (o instanceof String) {
            try {
                // Boolean.parseBoolean does not throw; anything other than "true" (ignoring case)
                // gives false, for example "yes" gives false.
                return Boolean.parseBoolean((String)o);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Liefert das Attribut mit dem angegebenen Namen. Ist das Attribut ein String, wird versucht, durch Parsen einen
     * int-Wert zu ermitteln; sonst wird -1 geliefert.
     */
    public int getIntAttribute(String name) {
        Object o = attributes.get(name);
        if (o == null) {
            return -1;
        }
        if (o instanceof Number) {
            // Non-integer Numbers are truncated, for example 2.9 becomes 2. A result of -1 can
            // mean either a missing value or a real stored -1.
            return ((Number)o).intValue();
        } else if (o instanceof String) {
            try {
                // Malformed text such as "12px" falls back to -1.
                return Integer.parseInt((String)o);
            } catch (Exception e) {
                return -1;
            }

        }
        return -1;
    }

    /**
     * Gleichbedeutend mit {@link #getIntAttribute(String)}.
     */
    public int getIntParameter(String name) {
        return getIntAttribute(name);
    }

    /**
     * Gibt es zu diesem Event ein bestimmtes Attribut mit dem angegebenen Namen?
     */
    public boolean hasAttribute(String name) {
        return (attributes.containsKey(name));
    }

    /**
     * Erstellt eine Kopie der Attribute des Ereignisses.
     *
     * @return Eine neue Map mit denselben Attributen und Werten
     */
    public Map<String, Object> getAttributesCopy() {
        // This is a shallow copy: values are shared, and only the map itself is new.
        Map<String, Object> result = new HashMap<>();
        for (String key: attributes.keySet()) {
            result.put(key, attributes.get(key));
        }
        return result;
    }

    /**
     * Setzt ein Attribut-Wert-Paar.
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        attributes.put(attributeName, attributeValue);
    }

    @Override
    public String toString() {
        // If the type is null, the StringBuilder constructor throws a NullPointerException.
        StringBuilder strBuilder = new StringBuilder(type);
        strBuilder.append(' ');
        strBuilder.append(control);
        strBuilder.append(' ');
        if (attributes != null) {
            boolean firstEntry = true;
            for (String key : attributes.keySet()) {
                if (firstEntry) {
                    firstEntry = false;
                } else {
                    strBuilder.append(';');
                }
                strBuilder.append(key);
                strBuilder.append('=');
                strBuilder.append(attributes.get(key));
            }
        }
        return strBuilder.toString();
    }

    /**
     * Despite its name, this also returns true for the three key event types.
     */
    public boolean isMouseEvent() {
        // The set is built on first use. Concurrent first calls may each build one, but all the
        // resulting sets hold the same content.
        if (MOUSE_EVENT_TYPES == null) {
            Set<String> mouseEventTypes = new StringSet<>();
            mouseEventTypes.add("mouseEnteredEvent");
            mouseEventTypes.add("mouseExitedEvent");
            mouseEventTypes.add("mouseMovedOverEvent");
            mouseEventTypes.add("mouseMovedOutEvent");
            mouseEventTypes.add("mouseClickedEvent");
            mouseEventTypes.add("mouseDoubleClickedEvent");
            mouseEventTypes.add("mouseRightClickedEvent");
            mouseEventTypes.add("mousePressedEvent");
            mouseEventTypes.add("mouseReleasedEvent");
            mouseEventTypes.add("mouseMovedEvent");

            mouseEventTypes.add("keyTypedEvent");
            mouseEventTypes.add("keyPressedEvent");
            mouseEventTypes.add("keyReleasedEvent");
            MOUSE_EVENT_TYPES = mouseEventTypes;
        }
        return MOUSE_EVENT_TYPES.contains(type);
    }

    public static boolean isNotInvisibleUriEvent(String eventType) {
        if (INVISIBLE_URI_EVENT_TYPES == null) {
            Set<String> invisibleUriEventType = new StringSet<>();
            invisibleUriEventType.add("invisibleUriLoadedEvent");
            INVISIBLE_URI_EVENT_TYPES = invisibleUriEventType;
        }
        // Returns true for every type except "invisibleUriLoadedEvent".
        return (!INVISIBLE_URI_EVENT_TYPES.contains(eventType));
    }

    public ControlEvent withControlAndName(AbstractGuiControl control, String controlName) {
        // The copy keeps the type and attributes but not the consumable state, and the result is
        // always a plain ControlEvent.
        return new ControlEvent(control, controlName, type, getAttributesCopy());
    }

    public ControlEvent withControl(AbstractGuiControl control) {
        // Keeps the explicitly set name. If that name was null, the new control's ID will be used
        // instead.
        return withControlAndName(control, controlName);
    }


}
