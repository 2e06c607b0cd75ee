/*
 * Keeps event listeners grouped by the type string each listener reports through getType(), for
 * controls that fire events by type. Every read and write of the groups locks on the listener map,
 * and the firing side iterates over a copy taken by copyListeners rather than the live list. Lists
 * are created on demand by listenersFor, which most methods route through. The active flag is only
 * stored and returned here.
 */
package de.cyvelix.framework.modules.gui.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kapselt alle Event-Listener
 */
public class EventListeners implements Serializable {

    /**
     * Maps each event type to its listeners in registration order; it is also the lock object for
     * every method below.
     */
    private Map<String, List<BaseEventListener>> listenerMap;
    private boolean active = true;

    public EventListeners() {
        listenerMap = new LinkedHashMap<String, List<BaseEventListener>>(1);
    }

    public void addListener(BaseEventListener listener) {
        synchronized (listenerMap) {
            List<BaseEventListener> list = listenersFor(listener.getType());
            // Duplicates are skipped by equals, so registering the same listener twice leaves a
            // single entry.
            if (!list.contains(listener))
                list.add(listener);
        }
    }

    public void addListeners(List<BaseEventListener> listeners) {
        synchronized (listenerMap) {
            for (BaseEventListener l : listeners) {
                List<BaseEventListener> list = listenersFor(l.getType());
                if (!list.contains(l))
                    list.add(l);
            }
        }
    }

    public void removeListener(BaseEventListener listener) {
        synchronized (listenerMap) {
            listenersFor(listener.getType()).remove(listener);
        }
    }

    public List<BaseEventListener> takeListeners(String type) {
        synchronized (listenerMap) {
            // Detaches the whole list for the type and returns null if no list was ever created
            // for it.
            return listenerMap.remove(type);
        }
    }

    public boolean hasListeners(String type) {
        synchronized (listenerMap) {
            if (listenerMap == null)
                return false;
            List<BaseEventListener> list = listenerMap.get(type);
            if (list == null)
                return false;
            return list.size() > 0;
        }
    }

    /**
     * An unknown type gets a new empty list stored in the map, so removeListener and copyListeners
     * also leave an entry for that type behind.
     */
    private List<BaseEventListener> listenersFor(String type) {
        synchronized (listenerMap) {
            List<BaseEventListener> list = listenerMap.get(type);
            if (list == null) {
                list = new ArrayList<BaseEventListener>(1);
                listenerMap.put(type, list);
            }
            return list;
        }
    }

    public List<BaseEventListener> copyListeners(String type) {
        synchronized (listenerMap) {
            // The copy lets callers run handlers while listeners are added or removed, without
            // changing the list being iterated.
            List<BaseEventListener> list = listenersFor(type);
            return new ArrayList<BaseEventListener>(list);
        }
    }

    @Override
    public String toString() {
        synchronized (listenerMap) {
            // The reported size counts event types, not individual listeners.
            return "EventListeners, size: " + listenerMap.size();
        }
    }

    /**
     * Gibt das Flag zur&uuml;ck, ob die Event-Listener aktiv sind.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Aktiviert/Deaktiviert die Event-Listener.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

}
