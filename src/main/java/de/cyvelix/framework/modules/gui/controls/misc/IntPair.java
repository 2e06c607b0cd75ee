package de.cyvelix.framework.modules.gui.controls.misc;

import java.io.Serializable;

/**
 * Klasse, welche ein Paar Integerwerte speichert.
 *
 */
public class IntPair implements Serializable {

    /**
     * Start at -1, but both constructors always overwrite these values.
     */
    private int first = -1;
    private int second = -1;

    /**
     * Konstruktor
     *
     * @param first  erster Wert
     * @param second zweiter Wert
     */
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Copy constructor; other must not be null.
     */
    public IntPair(IntPair other) {
        this.first = other.getFirst();
        this.second = other.getSecond();
    }

    /**
     * Liefert den ersten Wert
     *
     * @return first
     */
    public int getFirst() {
        return first;
    }

    /**
     * Liefert den zweiten Wert
     *
     * @return second
     */
    public int getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return first + "->" + second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        IntPair intPair = (IntPair)o;

        // Two pairs are equal only when both values match in order, so 1->2 differs from 2->1.
        if (first != intPair.first)
            return false;
        return second == intPair.second;
    }

    @Override
    public int hashCode() {
        // For example, pair 1 and 2 gives 31 * 1 + 2 = 33.
        int result = first;
        result = (31 * result) + second;
        return result;
    }
}
