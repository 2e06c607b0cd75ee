/*
 * Gives a list element indexed access through size and get, and builds iteration on those two
 * methods alone.
 */
package de.cyvelix.framework.modules.config.defaultconfig;

import java.util.Iterator;

/**
 * Konfigurationselement, das aus einer indizierten Liste von Einträgen besteht.
 */
public abstract class ConfigList<T> extends ConfigElement implements Iterable<T> {

    public abstract int size();

    public abstract T get(int index);

    @Override
    public Iterator<T> iterator() {
        // Walks indices from 0 and calls size() again on every hasNext, so the list's current
        // length is used; remove is not overridden.
        return new Iterator<T>() {
            int _index = 0;

            @Override
            public boolean hasNext() {
                return _index < size();
            }

            @Override
            public T next() {
                T result = get(_index);
                _index++;
                return result;
            }
        };
    }


}
