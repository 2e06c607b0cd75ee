/*
 * A Set that forwards every operation to a set view over a ConcurrentHashMap, so threads can add,
 * remove and query it at the same time without external locking. It is generic over any element
 * type T, whatever its name says. Null elements are rejected, since ConcurrentHashMap accepts no
 * null keys.
 */
package de.cyvelix.util.concurrent;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread safe version of Set
 */
public class StringSet<T> implements Set<T> {

    /**
     * Collections.newSetFromMap turns the map's key set into a Set; the Boolean values only mark
     * presence.
     */
    private Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());

    /*

    All methods delegate to a set backed by a ConcurrentHashMap

     */

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public boolean isEmpty() {
        return set.isEmpty();
    }

    @Override
    public boolean contains(final Object o) {
        return set.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator is weakly consistent: it throws no ConcurrentModificationException and may
        // or may not show changes made during iteration.
        return set.iterator();
    }

    @Override
    public Object[] toArray() {
        return set.toArray();
    }

    @Override
    public <T1> T1[] toArray(final T1[] t1s) {
        return set.toArray(t1s);
    }

    @Override
    public boolean add(final T t) {
        return set.add(t);
    }

    @Override
    public boolean remove(final Object o) {
        return set.remove(o);
    }

    @Override
    public boolean containsAll(final Collection<?> collection) {
        return set.containsAll(collection);
    }

    @Override
    public boolean addAll(final Collection<? extends T> collection) {
        return set.addAll(collection);
    }

    @Override
    public boolean retainAll(final Collection<?> collection) {
        return set.retainAll(collection);
    }

    @Override
    public boolean removeAll(final Collection<?> collection) {
        return set.removeAll(collection);
    }

    @Override
    public void clear() {
        set.clear();
    }

    @Override
    public boolean equals(final Object o) {
        // Compares by elements, as any Set does, so this equals a HashSet holding the same
        // elements.
        return set.equals(o);
    }

    @Override
    public int hashCode() {
        return set.hashCode();
    }
}
