package de.cyvelix.util.collections.list;

import java.util.Collection;

/**
 * Anderer Name für {@link ArrayListEx}; verhält sich genauso
 */
public class DwList<E> extends ArrayListEx<E> {

    public DwList() {
        super();
    }

    public DwList(int initialCapacity) {
        // Same constructors as ArrayListEx; arguments pass through unchanged.
        super(initialCapacity);
    }

    public DwList(Collection<? extends E> c) {
        super(c);
    }
}
