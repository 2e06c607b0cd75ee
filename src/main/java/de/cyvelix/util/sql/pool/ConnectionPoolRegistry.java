package de.cyvelix.util.sql.pool;

import de.cyvelix.util.collections.set.ObjectSet;

import java.util.HashSet;

/**
 * Holds a reference to all registered {@link ConnectionPool}s in this JVM.
 */
public class ConnectionPoolRegistry {

    public static final ObjectSet<ConnectionPool> registry = new ObjectSet<>();

    /**
     * Destroys all registered ConnectionPools
     */
    public static void destroyAll() {
        // The snapshot is taken under the lock, but destroy runs outside it, because destroy calls
        // unregister, which takes the same lock and would otherwise modify the set being iterated.
        HashSet<ConnectionPool> ss = new HashSet<>();
        synchronized (registry) {
            ss.addAll(registry);
        }
        for (ConnectionPool s : ss) {
            s.destroy();
        }
    }

    /**
     * Registers an initialized pool
     */
    protected final void register(ConnectionPool providerObject) {
        synchronized (registry) {
            registry.add(providerObject);
        }
    }

    /**
     * Removes a destroyed pool
     */
    protected final void unregister(ConnectionPool providerObject) {
        synchronized (registry) {
            registry.remove(providerObject);
        }
    }

    /**
     * Registers an initialized pool (see {@link #register(ConnectionPool)})
     */
    public void add(ConnectionPool providerObject) {
        register(providerObject);
    }

    /**
     * Removes a destroyed pool (see {@link #unregister(ConnectionPool)})
     */
    public void remove(ConnectionPool providerObject) {
        unregister(providerObject);
    }

    /**
     * Reads the size without locking the registry.
     */
    public int size() {
        return registry.size();
    }

}
