package de.cyvelix.util.misc.counter;

/**
 * Zählt Anzahl.
 */
public class Counter {

    private int count = 0;

    /**
     * @param startValue Startwert des Zählers
     */
    public Counter(int startValue) {
        this.count = startValue;
    }

    /**
     * @return Liefert Anzahl
     */
    public int getCount() {
        return count;
    }

    /**
     * Zählt Anzahl um 1 hoch.
     */
    public void increment() {
        // No overflow check: past Integer.MAX_VALUE it wraps to a negative number.
        count++;
    }
}
