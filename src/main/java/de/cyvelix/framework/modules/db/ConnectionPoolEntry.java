/*
 * Pairs a connection pool with a thread-safe reference count. ConnectionPoolManager increments it
 * on each acquire or repeat register, and destroys the pool once a release drops the count to zero
 * or below.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionPoolEntry {

    private AtomicInteger refCount;
    private ConnectionPool pool;

    public ConnectionPoolEntry(ConnectionPool pool, int pRefCount) {
        this.refCount = new AtomicInteger(0);
        this.pool = pool;
        this.refCount.set(pRefCount);
    }

    public int acquireRef() {
        return refCount.incrementAndGet();
    }

    public int releaseRef() {
        return refCount.decrementAndGet();
    }

    public ConnectionPool getPool() {
        return pool;
    }

    @Override
    public String toString() {
        return pool.getName() + " count: " + refCount.get();
    }
}
