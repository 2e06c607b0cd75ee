package de.cyvelix.framework.utils;

/**
 * Diese Klasse dient dazu, einen "finalen" veränderbaren Parameter (z.B. im Multithreading) zu verwenden.
 *
 */
public class ValueHolder<E> {

    /**
     * volatile so a value set in one thread is visible to other threads reading it, e.g. from a
     * lambda or task that needs an effectively final holder.
     */
    public volatile E value;

    public ValueHolder() {
    }

    public ValueHolder(E value) {
        this.value = value;
    }

    public void setValue(E value) {
        this.value = value;
    }

    public E getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Throws NullPointerException while no value is set.
        return value.toString();
    }
}
