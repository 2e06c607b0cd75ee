/*
 * Dispatches fired events to callbacks stored under the name of the event class they observe.
 * Registration and lookup accept only classes covered by allow, so the allowed classes must be set
 * first, through allow or the varargs constructor. Each registered callback is also recorded in
 * its owner's ObserverRegistrations, and unregisterAll removes an owner's callbacks plus any whose
 * owner was collected. State changes and lookups run under the instance lock, while fire calls the
 * callbacks outside it.
 */
package de.cyvelix.util.misc.observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <ul>
 * <li>registrations: Klassenname des Events -> Set von ObserverCallback</li>
 * <li>Registrierungen einer Quelle manuell per unregisterAll(source) entfernen</li>
 * <li>Alle Zugriffe auf registrations sind synchronisiert.</li>
 * </ul>
 */
public class ObserverRegistry {

    /**
     * When true, successful changes print the whole table and fire prints each event to standard
     * output. The flag is static, so it affects every registry.
     */
    static boolean debug = false;

    private Set<Class<? extends ObserverEvent>> allowedClasses = new HashSet<>();
    private de.cyvelix.util.collections.map.SetMultiMap<String, ObserverCallback> registrations = new de.cyvelix.util.collections.map.SetMultiMap<>(true);

    public ObserverRegistry() {
    }

    public ObserverRegistry(Class<? extends ObserverEvent>... allowed) {
        this();
        this.allow(allowed);
    }

    public synchronized void allow(Class<? extends ObserverEvent>... allowed) {
        for (Class<? extends ObserverEvent> allowedClass : allowed) {
            this.allowedClasses.add(allowedClass);
        }
    }

    /**
     * Passes if any allowed class is cls or a supertype of it. For example, with BaseEvent
     * allowed, a callback for SubEvent extends BaseEvent is accepted. An empty allow set rejects
     * every class with a RuntimeException. It is called only from synchronized methods.
     */
    private void checkAllowed(Class<? extends ObserverEvent> cls) {
        boolean isAssignable = false;
        for (Class<? extends ObserverEvent> _class : this.allowedClasses) {
            if (_class.isAssignableFrom(cls)) {
                isAssignable = true;
                break;
            }
        }
        if (!isAssignable) {
            throw new RuntimeException("Not allowed for class '" + cls.getName() + "'");
        }
    }

    /**
     * With a non-null argument, callbacks of other owners stay unless their owner was collected,
     * while matching callbacks are removed and their owner's set is cleared. A null argument
     * removes every callback. Per-class sets that become empty are dropped.
     */
    public synchronized void unregisterAll(ObserverRegistrations observerRegistrations) {
        for (Iterator<Set<ObserverCallback>> iterator = registrations.values().iterator(); iterator.hasNext(); ) {
            Set<ObserverCallback> callbacks = iterator.next();
            for (Iterator<ObserverCallback> iterator1 = callbacks.iterator(); iterator1.hasNext(); ) {
                ObserverCallback observerCallback = iterator1.next();
                ObserverRegistrations source = observerCallback.getSource();
                if (observerRegistrations != null && observerRegistrations != source) {
                    if (source == null) { // GARBAGE COLLECTION
                        iterator1.remove();
                    }
                    continue;
                }
                if (source != null) {
                    source.clear();
                }
                iterator1.remove();
            }
            if (callbacks.isEmpty()) {
                iterator.remove();
            }
        }
        if (debug) {
            dumpRegistrations();
        }
    }

    public synchronized boolean register(ObserverCallback observerCallback) {
        checkAllowed(observerCallback.getObservedClass());
        // The owner's set is updated only when addValue reports a new entry, so a duplicate
        // register returns false and changes nothing. If the owner was already collected, only the
        // registry entry is added.
        if (registrations.addValue(observerCallback.getObservedClass().getName(), observerCallback)) {
            ObserverRegistrations observerRegistrations = observerCallback.getSource();
            if (observerRegistrations != null) {
                observerRegistrations.add(observerCallback);
            }
            if (debug) {
                dumpRegistrations();
            }
            return true;
        }
        return false;
    }

    public synchronized boolean unregister(ObserverRegistrations observerRegistrations, ObserverCallback observerCallback) {
        checkAllowed(observerCallback.getObservedClass());
        if (registrations.remove(observerCallback.getObservedClass().getName(), observerCallback)) {
            observerRegistrations.remove(observerCallback);
            if (debug) {
                dumpRegistrations();
            }
            return true;
        }
        return false;
    }

    private void dumpRegistrations() {
        System.out.println("################################################################# REGISTRATION INSTANCE " + this);
        Set<String> stringKeySet = this.registrations.keySet();
        for (String className : stringKeySet) {
            Set<ObserverCallback> observerCallbackSet = this.registrations.getValues(className);
            System.out.println(">>> CLASS " + className + " -> " + observerCallbackSet.size() + " ENTRIES");
            for (ObserverCallback observerCallback : observerCallbackSet) {
                System.out.println("      CALLBACK: " + observerCallback);
            }
        }
        System.out.println("#################################################################");
    }

    public synchronized Set<ObserverCallback> getCallbacks(Class<? extends ObserverEvent> cls) {
        checkAllowed(cls);
        return new HashSet<>(registrations.getValues(cls.getName()));
    }

    public void fire(ObserverEvent observerEvent) {
        if (debug) {
            System.out.println("FIRING: " + observerEvent.getClassForObserverRegistration() + " IN REGISTRATION: " + this);
        }
        // getCallbacks copies the set under the lock, so callbacks may register or unregister
        // during dispatch without affecting this loop. Matching is by exact class name: a callback
        // observing a superclass receives subclass events only if the event overrides
        // getClassForObserverRegistration.
        for (ObserverCallback observerCallback : getCallbacks(observerEvent.getClassForObserverRegistration())) {
            observerCallback.onEvent(observerEvent);
        }
    }

}
