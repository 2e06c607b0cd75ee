/*
 * Holds two objects with no setters; SortUtils pairs each list element with its key string.
 */
package de.cyvelix.util.sort;

public class SortPair {

    private Object first;
    private Object second;

    public SortPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

}
