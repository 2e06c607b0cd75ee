package de.cyvelix.framework.modules.gui.session;

import de.cyvelix.framework.utils.ValueHolder;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hält die aktuelle Zuordnung von Threads zu {@link Session2} Sessions.
 */
public class ThreadSessionMap {

    /**
     * A per-thread cache of the holder, so the current thread's session can be read without
     * locking.
     */
    private final ThreadLocal<ValueHolder<Session2>> threadLocalSession = new ThreadLocal<>();

    /**
     * A weak key map, so entries of threads that have been garbage collected are dropped
     * automatically.
     */
    private final Map<Thread, ValueHolder<Session2>> sessionsByThread = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Ermittelt die Session des übergebenen Threads.
     */
    public Session2 getSessionOfThread(Thread t) {
        // Lookups for the current thread go through the ThreadLocal cache.
        if (t.getId() == Thread.currentThread().getId()) {
            return getCurrentThreadSession();
        }
        // Locking on the Thread object itself keeps the map access and the holder value change
        // together for that one thread.
        synchronized (t) {
            ValueHolder<Session2> holder = sessionsByThread.get(t);
            return holder != null ? holder.getValue() : null;
        }
    }

    /**
     * Ermittelt die Session des aktuellen Threads.
     */
    public Session2 getCurrentThreadSession() {
        ValueHolder<Session2> holder = threadLocalSession.get();
        if (holder != null) {
            if (holder.getValue() != null) {
                return holder.getValue();
            }
            // A holder that was cleared by removeThreadSession is removed from the cache, and the
            // map is asked again.
            threadLocalSession.remove();
        }
        Thread t = Thread.currentThread();
        synchronized (t) {
            holder = sessionsByThread.get(t);
            if (holder != null) {
                threadLocalSession.set(holder);
                return holder.getValue();
            }
        }
        return null;

    }

    public void setThreadSession(Thread t, Session2 session) {
        synchronized (t) {
            // An existing holder is updated; otherwise a new holder is put into the map, so the
            // thread becomes bound. The current thread also caches it in its ThreadLocal.
            ValueHolder<Session2> holder = sessionsByThread.get(t);
            if (holder == null) {
                holder = new ValueHolder<>();
                sessionsByThread.put(t, holder);
            }
            holder.setValue(session);
            if (Thread.currentThread().getId() == t.getId()) {
                threadLocalSession.set(holder);
            }
        }
    }

    public void removeThreadSession(Thread t) {
        synchronized (t) {

            ValueHolder<Session2> holder = sessionsByThread.get(t);
            if (holder != null) {
                // Der Holder kann noch in der ThreadLocal-Variable eines Threads stecken, daher den Wert leeren
                holder.setValue(null);
            }
            sessionsByThread.remove(t);

        }

        // Ist der bereinigende Thread der aktuelle Thread, muss auch die ThreadLocal Variable entfernt werden
        if (Thread.currentThread().getId() == t.getId()) {
            threadLocalSession.remove();
        }
    }
}
