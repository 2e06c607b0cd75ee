package de.cyvelix.util.sql;

import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Cache für Queries; der Schlüssel wird um den DB-Typ ergänzt.
 */
public class SQLQueryPool {
    protected final int dbType;
    protected final String oracleDBO;
    protected final Properties properties;
    protected final Hashtable<String, SQLQuery> queryCache;

    public SQLQueryPool(int dbType, String oracleDBO, Properties properties) {
        this.dbType = dbType;
        this.oracleDBO = oracleDBO;
        this.properties = properties;
        this.queryCache = new Hashtable<>();
    }

    public SQLQueryPool(ConnectionPool cp) {
        this(cp.getDbType(), cp.getOracleDBO(), cp.getServerProperties());
    }

    private String cacheKey(String key) {
        return dbType + "-" + key;
    }

    /**
     * Liefert eine vorgefertigte Query zurück, oder null wenn keine gültige vorhanden ist
     */
    public SQLQuery getCachedQuery(String key) {
        SQLQuery query = queryCache.get(cacheKey(key));
        if (query == null) {
            return null;
        }
        if (query.isStale()) {
            return null;
        }
        return query;
    }

    /**
     * Liefert eine vorgefertigte Query zurück, oder legt sie neu an
     */
    public SQLQuery getOrCreateQuery(String key) {
        return createQuery(key);
    }

    /**
     * Liefert die Query zum Namen aus dem Cache oder legt sie neu an (siehe {@link #getOrCreateQuery(String)})
     */
    public SQLQuery setQueryName(String queryName) {
        return createQuery(queryName);
    }

    private SQLQuery createQuery(String key) {
        SQLQuery query = getCachedQuery(key);
        if (query == null) {
            query = new SQLQuery(dbType, oracleDBO, properties);
            queryCache.put(cacheKey(key), query);
        }
        return query;
    }
}
