package de.cyvelix.util.collections.list;

import java.util.Collection;

/**
 * Anderer Name für {@link ArrayListEx}; verhält sich genauso
 */
public class ExtendedList<E> extends ArrayListEx<E> {

    public ExtendedList() {
        super();
    }

    public ExtendedList(int initialCapacity) {
        // Same constructors as ArrayListEx; arguments pass through unchanged.
        super(initialCapacity);
    }

    public ExtendedList(Collection<? extends E> c) {
        super(c);
    }
}
