package de.cyvelix.framework.modules.gui.controls.misc;

/**
 * An inclusive integer range. The no-arg constructor covers the whole int range, so clamp then
 * returns any input unchanged.
 */
public class IntRange {


    private int min = Integer.MIN_VALUE;

    private int max = Integer.MAX_VALUE;

    public IntRange() {

    }

    public IntRange(int value) {
        this(value, value);
    }

    /**
     * Expects min <= max, which is not checked. Because clamp tests min first, a reversed range
     * returns min for inputs below min.
     */
    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Korrigiert {@code inpValue} auf den Bereich der {@link IntRange} zu passen.
     * 
     * @param inpValue zu korrigierender Wert
     * @return der auf den Bereich begrenzte Wert
     */
    public int clamp(int inpValue) {
        // Both ends are inclusive. For 0..10, clamp(-3) is 0, clamp(11) is 10 and clamp(10) is 10.
        if (inpValue < getMin()) {
            return min;
        } else if (inpValue > getMax()) {
            return max;
        } else {
            return inpValue;
        }
    }


    /**
     * Getter.
     * 
     * @return The {@link #min} property.
     */
    public int getMin() {
        return min;
    }

    /**
     * Getter.
     * 
     * @return The {@link #max} property.
     */
    public int getMax() {
        return max;
    }

    public boolean isSingleValue() {
        return min == max;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        IntRange intRange = (IntRange)o;

        if (min != intRange.min)
            return false;
        return max == intRange.max;
    }

    /**
     * Combines the same two fields as equals, so equal ranges share a hash code.
     */
    @Override
    public int hashCode() {
        int result = min;
        result = 31 * result + max;
        return result;
    }
}
