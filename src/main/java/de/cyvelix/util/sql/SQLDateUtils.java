package de.cyvelix.util.sql;

import java.time.YearMonth;

/**
 * Hilfsmethoden für Datumswerte in der Datenbankform JJJJMMTT (mit Uhrzeit JJJJMMTThhmmss), in denen nicht
 * belegte Stellen durch '?' ersetzt sind, z.B. aus einem Suchfeld, in dem nur das Jahr eingegeben wurde.
 */
public class SQLDateUtils {

    /**
     * Zeichen für eine nicht belegte Stelle
     */
    public static final char UNKNOWN = '?';

    private static final int DATE_LENGTH = 8;
    private static final int DATE_TIME_LENGTH = 14;
    private static final int LEAP_YEAR = 2000;

    /**
     * Normalisiert und prüft ein Datum in der Form JJJJMMTT (mit {@code withTime} JJJJMMTThhmmss). Leerzeichen
     * gelten wie '?' als nicht belegte Stelle. Monat, Tag und Uhrzeit werden geprüft, soweit ihre Stellen belegt
     * sind: das Datum ist gültig, wenn sich die nicht belegten Stellen so füllen lassen, dass ein gültiges
     * Kalenderdatum entsteht (bei unbekanntem Jahr ist der 29.02. erlaubt).
     *
     * @param date        Datum in der Datenbankform
     * @param withTime    <code>true</code>, wenn auf das Datum die Uhrzeit hhmmss folgt
     * @param complete    <code>true</code>, wenn keine Stelle unbelegt sein darf
     * @param keepInvalid <code>true</code>, wenn ein ungültiges Datum unverändert zurückgegeben werden soll
     * @return das normalisierte Datum mit '?' für nicht belegte Stellen; ein leerer String, wenn das Datum ungültig
     * ist und {@code keepInvalid} nicht gesetzt ist
     */
    public static String normalizeDate(String date, boolean withTime, boolean complete, boolean keepInvalid) {
        // With keepInvalid the caller gets the original input back, spaces included, not the '?'
        // form.
        String invalidResult = keepInvalid && (date != null) ? date : "";
        if (date == null) {
            return invalidResult;
        }
        // Spaces are replaced before the length check, so "2023    " counts as "2023????".
        String value = date.replace(' ', UNKNOWN);
        // Exactly 8 or 14 characters are allowed; anything else is invalid.
        if (value.length() != (withTime ? DATE_TIME_LENGTH : DATE_LENGTH)) {
            return invalidResult;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == UNKNOWN) {
                if (complete) {
                    return invalidResult;
                }
            } else if ((c < '0') || (c > '9')) {
                return invalidResult;
            }
        }
        // Examples: "2023????" and "????0229" are valid, while "20230229" and "2023?230" are
        // invalid.
        if (!isValidDatePart(value.substring(0, 4), value.substring(4, 6), value.substring(6, 8))) {
            return invalidResult;
        }
        // Each time part is checked against its range, e.g. "2?" hours allows 20 to 23 and "6?"
        // minutes fails.
        if (withTime && !(matchesRange(value.substring(8, 10), 0, 23) && matchesRange(value.substring(10, 12), 0, 59)
                          && matchesRange(value.substring(12, 14), 0, 59))) {
            return invalidResult;
        }
        return value;
    }

    /**
     * Gibt es einen Monat und einen Tag passend zu den belegten Stellen, die zusammen mit dem Jahr ein gültiges
     * Datum ergeben?
     */
    private static boolean isValidDatePart(String year, String month, String day) {
        // parseInt below runs only when all four year digits are known; the loop above has ensured
        // they are digits.
        boolean yearKnown = year.indexOf(UNKNOWN) < 0;
        for (int m = 1; m <= 12; m++) {
            if (!matches(month, m)) {
                continue;
            }
            // Bei unbekanntem Jahr zählt das Schaltjahr, damit der 29.02. nicht abgewiesen wird
            int maxDay = yearKnown ? YearMonth.of(Integer.parseInt(year), m).lengthOfMonth()
                                   : YearMonth.of(LEAP_YEAR, m).lengthOfMonth();
            // Day 00 is never tried, so "00" or "?0" in that sense only matches 10, 20 or 30.
            for (int d = 1; d <= maxDay; d++) {
                if (matches(day, d)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesRange(String part, int min, int max) {
        for (int v = min; v <= max; v++) {
            if (matches(part, v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passt die zweistellige Zahl zu den belegten Stellen des Musters?
     */
    private static boolean matches(String pattern, int value) {
        // Values stay between 0 and 59, so the text is always two digits, matching the
        // two-character pattern.
        String digits = String.format("%02d", value);
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if ((c != UNKNOWN) && (c != digits.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
