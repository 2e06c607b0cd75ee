/*
 * ArrayList subclass whose three constructors forward unchanged to the matching ArrayList
 * constructors, so each new instance starts exactly like an ArrayList.
 */
package de.cyvelix.util.collections.list;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link ArrayList} mit zusätzlichen Hilfsmethoden
 */
public class ArrayListEx<E> extends ArrayList<E> {

    public ArrayListEx() {
        super();
    }

    public ArrayListEx(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayListEx(Collection<? extends E> c) {
        super(c);
    }
}
