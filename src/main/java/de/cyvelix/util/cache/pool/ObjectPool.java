package de.cyvelix.util.cache.pool;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Pool wiederverwendbarer Objekte. {@link #take()} liefert ein freies Objekt oder erzeugt ein neues,
 * {@link #release(Object)} gibt es zurück; höchstens <code>maxIdle</code> freie Objekte werden aufbewahrt.
 */
public class ObjectPool<T> {

    private final int maxIdle;
    private final ObjectFactory factory;
    private final Deque<T> idle = new ArrayDeque<>();

    public ObjectPool(int maxIdle, ObjectFactory factory) {
        this.maxIdle = maxIdle;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public T take() {
        synchronized (idle) {
            // Together with addFirst in release, the most recently released object is handed out
            // first.
            T result = idle.pollFirst();
            if (result != null) {
                return result;
            }
        }
        // The factory runs outside the lock so that a slow create does not block other threads.
        // Its result must be a T, or the caller gets a ClassCastException.
        return (T)factory.create();
    }

    /**
     * Gibt ein Objekt zurück; <code>null</code> wird ignoriert
     */
    public void release(T object) {
        if (object == null) {
            return;
        }
        synchronized (idle) {
            // With maxIdle <= 0 nothing is kept. The deque does not check for duplicates, so each
            // object should be released once.
            if (idle.size() < maxIdle) {
                idle.addFirst(object);
            }
        }
    }
}
