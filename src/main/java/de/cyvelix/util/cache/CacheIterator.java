/*
 * Iterates over the entries of a PersistentCache, reading either its in-memory map or, in database
 * mode, rows of the cache table through an open result set. The mode is fixed when the iterator is
 * built. In database mode one row is read ahead into prefetched, so hasNext never touches the
 * result set. The iterator's own handle and result set are released when the last row has been
 * read, on a read error, or at finalization. remove deletes the last returned key through the
 * cache in database mode, or through the map iterator in memory mode.
 */
package de.cyvelix.util.cache;

import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.DbSession;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class CacheIterator implements Iterator {

    private PersistentCache cache;
    private DbSession connection;
    private SQLResultSet resultSet;
    /**
     * Last entry returned in database mode; remove uses its key.
     */
    private CacheEntry current;
    /**
     * Row read ahead; null means no more rows in database mode.
     */
    private CacheEntry prefetched;
    /**
     * Non-null selects memory mode; stays null in database mode.
     */
    private Iterator<Map.Entry<String, String>> memoryEntries;


    CacheIterator(PersistentCache cache) {
        this.cache = cache;
        if (cache.isDatabase()) {
            try {

                // A handle of its own, so streaming rows does not use the cache's shared
                // connection.
                connection = cache.pool.openSqlHandle();
                SQLQuery query = new SQLQuery(cache.pool).select("key", "value").from("cache");
                resultSet = connection.executeQuery(query, null);
                // need pre-fetch of first record
                if (resultSet.next()) {
                    // Columns are read by 1-based index in select order: 1 is key, 2 is value.
                    prefetched = new CacheEntry(resultSet.getStringByIndex(1), resultSet.getStringByIndex(2));
                }
            } catch (Throwable e) {
                // close in case of problems
                closeResources();
                throw new RuntimeException(e);
            }
        } else {
            memoryEntries = cache.memoryCache.entrySet().iterator();
        }
    }

    public boolean hasNext() {
        if (memoryEntries == null) {
            return prefetched != null;
        }
        return memoryEntries.hasNext();
    }

    public CacheEntry nextEntry() {
        if (memoryEntries == null) {
            if (resultSet == null) {
                // resultSet is null after closeResources, so a call past the end throws this
                // rather than NoSuchElementException.
                throw new RuntimeException("Can't fetch next item (rs == null)");
            }
            // current
            current = prefetched;
            // prefetch
            try {
                if (resultSet.next()) {
                    prefetched = new CacheEntry(resultSet.getStringByIndex(1), resultSet.getStringByIndex(2));
                } else {
                    // release resources when end of table is reached
                    closeResources();
                }
            } catch (SQLException e) {
                // close in case of problems
                closeResources();
                throw new RuntimeException(e);
            }
            // Rows A and B: the constructor prefetches A; the first call returns A and prefetches
            // B; the second returns B, finds no row, closes everything and leaves prefetched null,
            // so hasNext is false.
            return current;
        } else {
            Map.Entry<String, String> entry = memoryEntries.next();
            return new CacheEntry(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void remove() {
        if (memoryEntries == null) {
            if (current != null) {
                // Goes through the cache's remove statement on the cache's own connection.
                cache.remove(current.getKey());
            }
        } else {
            memoryEntries.remove();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        closeResources();
    }

    /**
     * Every step is null-checked, so repeated calls do nothing more; clearing prefetched makes
     * hasNext report false.
     */
    private void closeResources() {
        if (resultSet != null) {
            try {
                resultSet.close();
                resultSet = null;
            } catch (Throwable e) {
                // ignore
            } finally {
                resultSet = null;
            }
        }
        if (connection != null) {
            try {
                connection.release2();
            } finally {
                connection = null;
            }
        }
        prefetched = null;
    }

    @Override
    public Object next() {
        return nextEntry();
    }
}
