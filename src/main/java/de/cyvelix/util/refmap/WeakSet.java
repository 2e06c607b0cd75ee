package de.cyvelix.util.refmap;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Menge, deren Elemente nur schwach gehalten werden: ein Element verschwindet, sobald es nicht mehr anderweitig
 * referenziert wird. Nicht thread-sicher.
 */
public class WeakSet<E> extends AbstractSet<E> {

    /**
     * Backed by a WeakHashMap, so once the collector clears an element, size and iteration can
     * shrink between calls without any remove.
     */
    private final Set<E> elements = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public boolean add(E element) {
        return elements.add(element);
    }

    @Override
    public boolean remove(Object element) {
        return elements.remove(element);
    }

    @Override
    public boolean contains(Object element) {
        return elements.contains(element);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void clear() {
        elements.clear();
    }
}
