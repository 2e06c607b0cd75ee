package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.framework.utils.ValueHolder;

import java.util.List;

/**
 * String list and number conversion helpers of the print engine. Lookups compare case-insensitively, like the
 * string lists the print definitions were written for.
 */
public class ListHelper {

    /**
     * Decimal separator used by {@link #stranyToFloat} and {@link #doubleToString}. Callers set it temporarily (e.g.
     * to ',') and restore it afterwards.
     */
    public static char listSeparator = '.';

    /**
     * Position of value in list, compared case-insensitively; -1 when it is not contained. Null entries never match.
     */
    public static int indexOf(List<?> list, String value) {
        // A null list or value counts as not found instead of throwing.
        if ((list == null) || (value == null)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            Object entry = list.get(i);
            // Entries are compared by their toString(), so non-String entries match by their text.
            if ((entry != null) && value.equalsIgnoreCase(entry.toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like {@link #indexOf}, but reports the position through index (-1 when not found) and returns whether the value
     * was found.
     */
    public static boolean find(List<String> list, String value, ValueHolder<Integer> index) {
        int position = indexOf(list, value);
        // Written even when not found, so the holder never keeps a stale position.
        index.value = position;
        return position >= 0;
    }

    /**
     * Parses a decimal number that uses either the current {@link #listSeparator} or a point as decimal separator,
     * e.g. "12,5" with separator ',' and "12.5" both give 12.5. Surrounding blanks are ignored.
     *
     * @throws NumberFormatException if the text is no number
     */
    public static double stranyToFloat(String value) {
        // A null value throws NullPointerException, not NumberFormatException.
        String normalized = value.trim();
        if (listSeparator != '.') {
            // Only the separator is swapped. With ',' as separator "1,234.5" becomes "1.234.5" and
            // fails to parse.
            normalized = normalized.replace(listSeparator, '.');
        }
        return Double.parseDouble(normalized);
    }

    /**
     * Writes the number with the current {@link #listSeparator} as decimal separator.
     */
    public static String doubleToString(double value) {
        String result = Double.toString(value);
        if (listSeparator != '.') {
            // With ',' as separator, 12.5 gives "12,5". Large values keep the exponent form, e.g.
            // "1,0E10".
            result = result.replace('.', listSeparator);
        }
        return result;
    }

    /**
     * "1" for true and "0" for false.
     */
    public static String boolToString(boolean value) {
        return value ? "1" : "0";
    }
}
