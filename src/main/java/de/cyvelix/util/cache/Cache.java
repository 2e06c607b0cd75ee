package de.cyvelix.util.cache;

/**
 * Gemeinsame Schnittstelle der Caches, deren Einträge einzeln entfernt oder ganz geleert werden können
 */
public interface Cache<K, V> {

    /**
     * Implementations such as ExpiringMap return null for absent or expired keys.
     */
    V get(K key);

    void put(K key, V value);

    /**
     * Entfernt den Eintrag zu <code>key</code>
     *
     * @return der entfernte Wert oder <code>null</code>
     */
    V remove(Object key);

    /**
     * Entfernt alle Einträge
     */
    void clear();
}
