package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of shared connection pools keyed by name, each with a reference count. Every method
 * that touches poolMap is synchronized on the class, so lookups, count changes and removals never
 * interleave.
 */
public class ConnectionPoolManager {
    private static final Map<String, ConnectionPoolEntry> poolMap = new HashMap<String, ConnectionPoolEntry>();

    /**
     * Returns the registered pool with one more reference, or null for an unknown key. An entry
     * whose pool is not initialized is dropped from the map without destroy, and null tells the
     * caller to build and register a new pool.
     */
    public static synchronized ConnectionPool acquire(String pKeyName) {
        ConnectionPoolEntry poolEntry = poolMap.get(pKeyName);
        if (poolEntry != null) {
            ConnectionPool pool = poolEntry.getPool();
            if (pool.getInitialized()) {
                poolEntry.acquireRef();
                log();
                return pool;
            } else {
                // Wenn das Objekt komisch ist, das einfach aus der Liste streichen
                poolMap.remove(pKeyName);
                log();
                return null;
            }
        }
        return null;
    }

    /**
     * The first registration stores the pool with one reference. If the key is taken, the existing
     * pool gains a reference and is returned, and pNewPool is destroyed, so callers must go on
     * with the returned pool, never with their own.
     */
    public static synchronized ConnectionPool register(String pKeyName, ConnectionPool pNewPool) {
        ConnectionPoolEntry poolEntry = poolMap.get(pKeyName);
        ConnectionPool pool;
        if (poolEntry == null) {
            poolMap.put(pKeyName, new ConnectionPoolEntry(pNewPool, 1));
            pool = pNewPool;
        } else {
            poolEntry.acquireRef();
            pool = poolEntry.getPool();
            // Alternativer Pool hier überflüssig -> sofort zumachen
            pNewPool.destroy();
        }
        log();
        return pool;
    }

    /**
     * Drops the entry and destroys its pool however many references are still held.
     */
    public static synchronized boolean remove(String pKeyName) {
        ConnectionPoolEntry poolEntry = poolMap.remove(pKeyName);
        if (poolEntry != null) {
            poolEntry.getPool().destroy();
            log();
            return true;
        }
        log();
        return false;
    }

    /**
     * Den Pool wieder frei geben. Der letzte Thread, der den Pool benutzt, schließt ihn auch
     */
    public static synchronized void release(ConnectionPool pPool) {
        boolean wasRelevant = false;
        Set<Map.Entry<String, ConnectionPoolEntry>> entries = poolMap.entrySet();
        // Zum löschen wird eine Kopie erzeugt, um Concurrent-Modification zu vermeiden
        List<Map.Entry<String, ConnectionPoolEntry>> entriesHelper = new ArrayList<Map.Entry<String, ConnectionPoolEntry>>(entries);
        // Iterates a copy so entries can be removed from poolMap inside the loop. A pool
        // registered under several keys loses one reference per key.
        for (int i = entriesHelper.size() - 1; i >= 0; i--) {
            Map.Entry<String, ConnectionPoolEntry> next = entriesHelper.get(i);
            if (next.getValue().getPool() == pPool) {
                wasRelevant = true;
                int count = next.getValue().releaseRef();
                if (count <= 0) {
                    // At zero references the entry leaves the map; destroy only runs if this call
                    // actually removed it.
                    if (poolMap.remove(next.getKey()) != null) {
                        pPool.destroy();
                    }
                }
            }
        }
        // Wenn wir den Pool nicht in der KeyMap stehen hatten, aber wohl verwendet haben, dann sofort zumachen
        if (!wasRelevant) {
            // A pool that was never registered, or is no longer registered, is destroyed at once.
            pPool.destroy();
        }
        log();
    }

    /**
     * Wie {@link #acquire(String)}.
     */
    public static ConnectionPool getPool(String pKeyName) {
        return acquire(pKeyName);
    }

    /**
     * Wie {@link #register(String, ConnectionPool)}: der Aufrufer muss mit dem zurückgegebenen Pool weiterarbeiten.
     */
    public static ConnectionPool registerPool(String pKeyName, ConnectionPool pNewPool) {
        return register(pKeyName, pNewPool);
    }

    /**
     * Gibt die Verbindungen des unter dem Namen registrierten Pools frei, wie {@link #remove(String)}: der Pool wird
     * unabhängig von den noch gehaltenen Referenzen geschlossen.
     */
    public static boolean releaseConnections(String pKeyName) {
        return remove(pKeyName);
    }

    public static void log() {
        logStatus(false);
    }

    /**
     * Forced logging reports at ERROR and only when pools are still registered, i.e. left open;
     * otherwise it reports at DEBUG and only if the category is loggable.
     */
    private static synchronized void logStatus(boolean pForceLog) {
        if (pForceLog) {
            if (poolMap.size() == 0) {
                return;
            }
        } else {
            if (!Logger2.getInstance().isLoggable(LogCategory.CONNECTION_POOL)) {
                return;
            }
        }

        LogType logType = pForceLog ? LogType.ERROR : LogType.DEBUG;
        if (pForceLog) {
            Logger2.log(LogCategory.CONNECTION_POOL, logType, "DBDatabaseConnectionPoolCache LEFT DATABASE CONNECTIONS, THIS MAY CAUSE A LEAK!");
        }
        int counter = 0;
        for (Map.Entry<String, ConnectionPoolEntry> entry : poolMap.entrySet()) {
            Logger2.log(LogCategory.CONNECTION_POOL, logType, "DBDatabaseConnectionPoolCache Pool Nr. " + counter + " " + entry.getValue() + " => " + entry.getKey());
            counter++;
        }
        if (counter == 0) {
            Logger2.log(LogCategory.CONNECTION_POOL, logType, "DBDatabaseConnectionPoolCache is empty!");
        }
    }


}
