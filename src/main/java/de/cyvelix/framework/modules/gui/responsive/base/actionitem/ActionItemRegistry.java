/*
 * Keeps one registry per session as a session attribute, where GUI parts register observers and
 * listeners to hear about action item state changes. The static fire methods look up the current
 * session's registry and call notifyListeners. That method copies both registrations under the
 * registry lock and delivers the change set later through Session2.invokeLater. Registering and
 * copying share the registry's monitor, while delivery runs outside it.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.refmap.WeakSet;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Dies ist die Registratur der Action-Items.
 */
public class ActionItemRegistry {
    private final Set<StateChangeObserver> stateObservers = new WeakSet<>();
    private final Set<StateChangeListener> listeners = new WeakSet<>();

    private ActionItemRegistry() {
    }

    /**
     * Without a session, an error is logged and a new registry is returned that is stored nowhere,
     * so later lookups never see its registrations.
     */
    public static ActionItemRegistry getSessionRegistry() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to access action item control registry. No session.");
            return new ActionItemRegistry();
        }
        // The attribute is read once without a lock and again under the session lock, so two
        // parallel first calls cannot both store a registry.
        ActionItemRegistry registry = (ActionItemRegistry)session.getAttribute("session_action_item_registry");
        if (registry == null) {
            synchronized (session) {
                registry = (ActionItemRegistry)session.getAttribute("session_action_item_registry");
                if (registry == null) {
                    registry = new ActionItemRegistry();
                    session.setAttribute("session_action_item_registry", registry);
                }
            }
        }
        return registry;
    }

    /**
     * Wie {@link #getSessionRegistry()}.
     */
    public static ActionItemRegistry getInstance() {
        return getSessionRegistry();
    }

    /**
     * Wie {@link #addObserver}.
     */
    public void register(StateChangeObserver observer) {
        addObserver(observer);
    }

    public synchronized void addObserver(StateChangeObserver observer) {
        stateObservers.add(observer);
    }

    public synchronized void removeObserver(StateChangeObserver observer) {
        stateObservers.remove(observer);
    }

    public synchronized void addListener(StateChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(StateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Signalisiert sämtlichen Komponenten einer Session, das sich diese neu zeichnen sollten.
     */

    public static void fireStateChanged() {
        // Sends only STATE_CHANGED; fireStateChange accepts any set, such as LANGUAGE_CHANGED.
        getSessionRegistry().notifyListeners(EnumSet.of(StateChange.STATE_CHANGED));
    }

    /**
     * Notifies all items of the session to redisplay if they display action items.
     */
    public void notifyListeners(EnumSet<StateChange> states) {
        // With no current session nothing is delivered; the static fire methods reach this after
        // getSessionRegistry has already logged its error.
        if (Session2.getCurrent() == null) {
            return;
        }

        HashSet<StateChangeListener> listenerSnapshot = new HashSet<>();
        HashSet<StateChangeObserver> observerSnapshot = new HashSet<>();
        // Copying under the lock lets callbacks add or remove registrations without blocking and
        // without changing the set being delivered in this round.
        synchronized (this) {
            observerSnapshot.addAll(stateObservers);
            listenerSnapshot.addAll(listeners);
        }

        // In the deferred task, all listeners run before all observers, and the order within each
        // group follows HashSet iteration. Each receives the same EnumSet instance.
        Session2.invokeLater(() -> {
            for (StateChangeListener listener : listenerSnapshot) {
                listener.onStateChange(states);
            }
            for (StateChangeObserver observer : observerSnapshot) {
                observer.onStateChanged(states);
            }
        });
    }

    /**
     * Wie {@link #notifyListeners}.
     */
    public void notifyStateChange(EnumSet<StateChange> states) {
        notifyListeners(states);
    }

    /**
     * Wie {@link #fireStateChanged()}: alle Komponenten der Session zeichnen ihre Action-Items neu.
     */
    public static void refresh() {
        fireStateChanged();
    }

    /**
     * Wie {@link #fireStateChanged()}.
     */
    public static void refreshAll() {
        fireStateChanged();
    }

    /**
     * Wie {@link #fireStateChanged()}.
     */
    public static void updateAll() {
        fireStateChanged();
    }

    /**
     * Triggers a state change for the current session.
     */
    public static void fireStateChange(EnumSet<StateChange> states) {
        getSessionRegistry().notifyListeners(states);
    }
}
