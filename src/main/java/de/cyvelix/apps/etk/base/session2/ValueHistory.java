/*
 * Keeps recently used values, newest first, with a cursor for browsing them; index -1 means
 * nothing has been browsed or added since clear.
 */
package de.cyvelix.apps.etk.base.session2;

import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;

public class ValueHistory {

    /**
     * Static and shared by all histories. add trims once the size reaches this value, so with 5
     * the list holds at most four values.
     */
    private static int maxSize = 5; // Länge der Liste
    private List<String> values;
    private int index;

    public ValueHistory() {
        clear();
    }

    public void clear() {
        index = -1;
        values = new ArrayListEx<String>();
    }

    /**
     * At -1 the first call moves to the newest value. An index outside the list is reset to 0, so
     * stepping past either end returns the newest value, and an empty list returns the empty
     * string.
     */
    public String current() {
        if (index == -1) {
            if (!values.isEmpty()) {
                index = 0;
                return values.get(index);
            }
        } else {
            if (index < 0 || index >= values.size()) {
                index = 0;
            }
            if (index >= 0 && index < values.size()) {
                return values.get(index);
            }
        }
        return "";
    }

    /**
     * For example, with values [c, b, a] at index 2, next moves to 3, current resets that to 0 and
     * returns c.
     */
    public String next() {
        if (index == -1) {
            return current();
        }
        index = index + 1;
        return current();
    }

    public String previous() {
        if (index == -1) {
            return current();
        }
        index = index - 1;
        return current();
    }

    public boolean hasPrevious() {
        if (index == -1) {
            return false;
        }
        return index > 0;
    }

    public boolean hasNext() {
        if (index == -1) {
            return false;
        }
        return index < (values.size() - 1);
    }

    /**
     * A known value only moves the cursor to it, without reordering; a new value goes to the front
     * and the cursor to 0.
     */
    public void add(String value) {
        // gibt es den Wert bereits?
        int index2 = values.indexOf(value);
        if (index2 == -1) {
            // den Wert an erste Stelle setzen
            values.add(0, value);
            // Wenn Liste zu lang ist, hinten abschneiden
            if (values.size() >= maxSize) {
                values.remove(values.size() - 1);
            }
            index = 0;
        } else {
            index = index2;
        }
    }

}
