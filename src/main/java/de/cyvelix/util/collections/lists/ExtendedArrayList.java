/*
 * ArrayListEx subclass whose three constructors forward unchanged to it: an empty list, one with
 * an initial capacity, or a copy of a collection in its iteration order.
 */
package de.cyvelix.util.collections.lists;

import java.util.Collection;

import de.cyvelix.util.collections.list.ArrayListEx;

/**
 * Anderer Name für {@link ArrayListEx}; verhält sich genauso
 */
public class ExtendedArrayList<E> extends ArrayListEx<E> {

    public ExtendedArrayList() {
        super();
    }

    public ExtendedArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    public ExtendedArrayList(Collection<? extends E> c) {
        super(c);
    }
}
