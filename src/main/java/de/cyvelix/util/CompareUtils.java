package de.cyvelix.util;

import java.math.BigDecimal;

/**
 * Vergleich von Werten, die als Text vorliegen
 */
public class CompareUtils {

    /**
     * Ein Text mit seinem Zahlenwert, falls er eine Zahl ist. Zahlen werden als Zahl verglichen, alles andere als
     * Text; Zahlen stehen vor Texten.
     */
    public static class ComparableValue implements Comparable<ComparableValue> {

        private final BigDecimal number;
        private final String text;

        private ComparableValue(String value) {
            // Null is treated as an empty text, which is not a number.
            text = (value != null) ? value : "";
            BigDecimal parsed;
            try {
                // A decimal comma and surrounding spaces are accepted, so " 1,5" parses as 1.5;
                // "1.000,5" fails and compares as text.
                parsed = new BigDecimal(text.trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                parsed = null;
            }
            number = parsed;
        }

        @Override
        public int compareTo(ComparableValue other) {
            if ((number != null) && (other.number != null)) {
                // BigDecimal.compareTo ignores scale, so "1,0" and "1" compare equal.
                return number.compareTo(other.number);
            }
            if (number != null) {
                return -1;
            }
            if (other.number != null) {
                return 1;
            }
            return text.compareTo(other.text);
        }
    }

    /**
     * Vergleichbarer Wert zu einem Text (Zahlen mit Punkt oder Dezimalkomma werden als Zahl verglichen)
     */
    public static ComparableValue toComparable(String value) {
        return new ComparableValue(value);
    }
}
