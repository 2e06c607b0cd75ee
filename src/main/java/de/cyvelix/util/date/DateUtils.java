/*
 * Static helpers that convert, validate, compare and do arithmetic on calendar days and clock
 * times. The values come as java.util.Date, Calendar or java.sql values, or as fixed-layout
 * strings: ISO "yyyy-MM-dd", compact "yyyyMMdd"/"HHmmss", German "dd.MM.yyyy" and several
 * timestamp layouts. Most string methods first run a validate method, which checks the shape with
 * one of the anchored regular expressions and then parses strictly with a non-lenient
 * SimpleDateFormat; only after that do they compare or rebuild the text, and the Date-based
 * comparisons format both values to ISO text and reuse those string methods. Every
 * SimpleDateFormat is created per call, so no formatter state is shared between calls, and
 * formatting, parsing and Calendar instances use the JVM default time zone. A nested enum maps
 * seven weekdays to Calendar and java.time constants, and formatDuration turns a millisecond span
 * into text through Translator.
 */
package de.cyvelix.util.date;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tools für Datums- und Uhrzeitverarbeitung
 */
public class DateUtils {

    /**
     * Weekdays in declaration order, Monday to Sunday. Each carries a display key, the matching
     * Calendar.DAY_OF_WEEK number and the matching java.time.DayOfWeek, so callers can move
     * between the three without arithmetic.
     */
    public static enum DayOfWeek {
        MONDAY("!!Montag", 2, java.time.DayOfWeek.MONDAY),
        TUESDAY("!!Dienstag", 3, java.time.DayOfWeek.TUESDAY),
        WEDNESDAY("!!Mittwoch", 4, java.time.DayOfWeek.WEDNESDAY),
        THURSDAY("!!Donnerstag", 5, java.time.DayOfWeek.THURSDAY),
        FRIDAY("!!Freitag", 6, java.time.DayOfWeek.FRIDAY),
        SATURDAY("!!Samstag", 7, java.time.DayOfWeek.SATURDAY),
        SUNDAY("!!Sonntag", 1, java.time.DayOfWeek.SUNDAY);

        /**
         * Key-style text beginning with "!!", the same form this class hands to
         * Translator.translate in formatDuration. fromDisplayNames compares it verbatim.
         */
        private String displayName;
        /**
         * Follows the Calendar.DAY_OF_WEEK numbering, which runs from Sunday = 1 to Saturday = 7.
         * It therefore differs from both ordinal() and java.time getValue(), where Monday = 1.
         */
        private int calendarValue;
        /**
         * The java.time constant for the same day, so callers can switch APIs without converting
         * numbers.
         */
        private java.time.DayOfWeek javaDayOfWeek;

        /**
         * Erzeugt ein {@link EnumSet} aus den darin enthaltenen Displaynamen der {@link DayOfWeek}-Einträge
         *
         * @param displayNames
         * @return
         */
        public static EnumSet<DayOfWeek> fromDisplayNames(final String[] displayNames) {
            List<DayOfWeek> result = new ArrayListEx<>();
            for (String current : displayNames) {
                for (DayOfWeek currentDay : values()) {
                    // The comparison is exact and case-sensitive, so a translated or differently
                    // cased name finds no entry.
                    if (currentDay.getDisplayName().equals(current)) {
                        result.add(currentDay);
                        // Display names are unique, so the inner search can stop at the first hit.
                        break;
                    }
                }
            }

            // Unknown names are skipped silently, and a name given twice collapses to one entry in
            // the EnumSet. EnumSet.copyOf on a plain collection needs at least one element to
            // learn the enum type, and it throws IllegalArgumentException on an empty one; hence
            // the explicit noneOf when no name matched.
            return result.isEmpty() ? EnumSet.noneOf(DayOfWeek.class) : EnumSet.copyOf(result);
        }

        /**
         * Liefert aus allen enthaltenen Einträgen die Displaynamen als StringArray zurück
         *
         * @return
         */
        public static String[] getDisplayNames() {
            // The array has one slot per entry and is filled in values() order, so index 0 is
            // Monday and index 6 is Sunday. Passing the result to fromDisplayNames gives back all
            // seven days.
            String[] result = new String[values().length];
            int i = 0;
            for (DayOfWeek current : values()) {
                result[i] = current.getDisplayName();
                i++;
            }

            return result;
        }

        DayOfWeek(final String displayName, final int calendarValue, final java.time.DayOfWeek javaDayOfWeek) {
            this.displayName = displayName;
            this.calendarValue = calendarValue;
            this.javaDayOfWeek = javaDayOfWeek;
        }


        public String getDisplayName() {
            return displayName;
        }

        public int getCalendarValue() {
            return calendarValue;
        }

        public java.time.DayOfWeek getJavaDayOfWeek() {
            return javaDayOfWeek;
        }
    }

    /**
     * Shape checks only. Each digit position has a coarse range, so month 19 or day 39 still
     * match; the validate methods follow every match with a strict parse that rejects such values.
     */
    public static final Pattern isoDatePattern = Pattern.compile("^[0-9][0-9][0-9][0-9]-[0-1][0-9]-[0-3][0-9]$");
    public static final Pattern compactDatePattern = Pattern.compile("^[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9]$");
    public static final Pattern germanDatePattern = Pattern.compile("^[0-3][0-9]\\.[0-1][0-9]\\.[0-9][0-9][0-9][0-9]$");
    /**
     * Hours up to 29 and minutes or seconds up to 69 pass this expression. validateCompactTime
     * rejects them afterwards by parsing with a non-lenient format.
     */
    public static final Pattern compactTimePattern = Pattern.compile("^[0-2][0-9][0-6][0-9][0-6][0-9]$");
    public static final Pattern timePattern = Pattern.compile("^[0-2][0-9]:[0-6][0-9]:[0-6][0-9]$");
    /**
     * Fourteen digits with no separator: a compact date immediately followed by a compact time.
     */
    public static final Pattern compactDateTimePattern = Pattern.compile("^[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-6][0-9][0-6][0-9]$");

    /**
     * Prüft zwei im ISO Format angegebene Datumsstrings auf Gleichheit ("yyyy-MM-dd").
     *
     * @param d1 1. Datumsstring
     * @param d2 2. Datumsstring
     * @return true, wenn die Datumswerte gleich sind
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean equalDateStrings(final String d1, final String d2) throws DateFormatException {
        // Both strings are validated first, so a malformed operand raises DateFormatException
        // instead of quietly giving false.
        validateDate(d1);
        validateDate(d2);
        // Plain string equality is date equality here, because a valid value has exactly one
        // spelling: fixed width and zero-padded.
        return d1.equals(d2);
    }

    /**
     * Prüft, ob der 1. Datumsstring nach dem zweiten liegt ("yyyy-MM-dd")
     *
     * @param d1 1. Datumsstring
     * @param d2 2. Datumsstring
     * @return true, wenn das Datum des 1. Strings später als das des 2. Strings ist
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean dateStringAfter(final String d1, final String d2) throws DateFormatException {
        validateDate(d1);
        validateDate(d2);
        // For validated ISO strings, lexical order equals chronological order. Year, month and day
        // are fixed width, zero-padded and ordered from most to least significant, so the first
        // differing digit decides.
        return (d1.compareTo(d2) > 0);
    }

    /**
     * Prüft, ob der 1. Datumsstring vor dem zweiten liegt ("yyyy-MM-dd")
     *
     * @param d1 1. Datumsstring
     * @param d2 2. Datumsstring
     * @return true, wenn das Datum des 1. Strings früher als das des 2. Strings ist
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean dateStringBefore(final String d1, final String d2) throws DateFormatException {
        validateDate(d1);
        validateDate(d2);
        // Same lexical rule as dateStringAfter, with the sign of compareTo reversed.
        return (d1.compareTo(d2) < 0);
    }

    /**
     * Prüft zwei im ISO Format angegebene Zeitstrings auf Gleichheit ("HH:mm:ss").
     *
     * @param d1 1. Zeitstring
     * @param d2 2. Zeitstring
     * @return true, wenn die Zeitwerte gleich sind
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean equalTimeStrings(final String d1, final String d2) throws DateFormatException {
        validateTime(d1);
        validateTime(d2);
        // Validated "HH:mm:ss" strings have one spelling per time, so string equality means equal
        // to the second.
        return d1.equals(d2);
    }

    /**
     * Prüft zwei im kompakten Format angegebene Datumsstrings auf Gleichheit ("yyyyMMdd").
     *
     * @param d1 1. Datumsstring
     * @param d2 2. Datumsstring
     * @return true, wenn die Datumswerte gleich sind
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean equalCompactDateStrings(final String d1, final String d2) throws DateFormatException {
        validateCompactDate(d1);
        validateCompactDate(d2);
        return d1.equals(d2);
    }

    /**
     * Prüft, ob der 1. Datumsstring nach dem zweiten liegt ("yyyyMMdd")
     *
     * @param d1 1. Datumsstring
     * @param d2 2. Datumsstring
     * @return true, wenn das Datum des 1. Strings später als das des 2. Strings ist
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean compactDateAfter(final String d1, final String d2) throws DateFormatException {
        validateCompactDate(d1);
        validateCompactDate(d2);
        // Lexical comparison orders compact dates correctly for the same reason as ISO dates:
        // fixed width with the year first.
        return (d1.compareTo(d2) > 0);
    }

    /**
     * Prüft, ob der 1. Datumsstring nach dem zweiten liegt oder mit diesem identisch ist ("yyyyMMdd")
     *
     * @param d1 1. Datumsstring
     * @param d2 2. Datumsstring
     * @return true, wenn das Datum des 1. Strings später oder identisch als das des 2. Strings ist
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean compactDateAfterOrEqual(final String d1, final String d2) throws DateFormatException {
        // Each branch validates on its own, so a malformed value throws from the compactDateAfter
        // call before the equality test runs.
        return compactDateAfter(d1, d2) || equalCompactDateStrings(d1, d2);
    }

    /**
     * Prüft, ob der 1. Datumsstring vor dem zweiten liegt ("yyyyMMdd")
     *
     * @param d1 1. Datumsstring - Compact yyyyMMdd
     * @param d2 2. Datumsstring
     * @return true, wenn das Datum des 1. Strings früher als das des 2. Strings ist
     * @throws DateFormatException wenn einer der Strings nicht korrekt formatiert ist
     */
    public static boolean compactDateBefore(final String d1, final String d2) throws DateFormatException {
        validateCompactDate(d1);
        validateCompactDate(d2);
        // A negative compareTo result means the first differing digit of d1 is smaller, which is
        // an earlier day.
        return (d1.compareTo(d2) < 0);
    }

    /**
     * Prüft zwei Datumswerte auf Gleichheit des Tages (Jahr/Monat/Tag)
     *
     * @param d1 1. Datum
     * @param d2 2. Datum
     * @return true, wenn die Datumswerte den gleichen Tag ausdrücken
     */
    public static boolean isSameDay(final Date d1, final Date d2) {
        try {
            // Formatting both values to "yyyy-MM-dd" in the default time zone drops the time of
            // day. Two instants hours apart on the same local day therefore compare equal.
            return equalDateStrings(formatDate(d1), formatDate(d2));
        } catch (DateFormatException exc) {
            // kann nicht vorkommen, kommt das dennoch, so ist false ein geeigneter Rückgabewert
            return false;
        }
    }

    /**
     * Prüft, ob das 1. Datum nach dem zweiten liegt (Jahr/Monat/Tag)
     *
     * @param d1 1. Datum
     * @param d2 2. Datum
     * @return true, wenn der Tag des 1. Datums später als der des 2. Datums ist
     */
    public static boolean isAfterDay(final Date d1, final Date d2) {
        try {
            // Compares local calendar days, not instants. A value late on one day counts as after
            // a value early on the previous day, but a later value on the same day does not.
            return dateStringAfter(formatDate(d1), formatDate(d2));
        } catch (DateFormatException exc) {
            // kann nicht vorkommen, kommt das dennoch, so ist false ein geeigneter Rückgabewert
            return false;
        }
    }

    /**
     * Prüft, ob das 1. Datum vor dem zweiten liegt (Jahr/Monat/Tag)
     *
     * @param d1 1. Datum
     * @param d2 2. Datum
     * @return true, wenn der Tag des 1. Datums früher als der des 2. Datums ist
     */
    public static boolean isBeforeDay(final Date d1, final Date d2) {
        try {
            // Day-level comparison through ISO strings; the time of day of either value has no
            // effect.
            return dateStringBefore(formatDate(d1), formatDate(d2));
        } catch (DateFormatException exc) {
            // kann nicht vorkommen, kommt das dennoch, so ist false ein geeigneter Rückgabewert
            return false;
        }
    }

    /**
     * Prüft ob das übergebene {@link Date}-Objekt "in der Vergangenheit" liegt,
     * also vor dem aktuellen Datum zu finden ist
     *
     * @param pDate
     * @return
     */
    public static boolean isInPast(final Date pDate) {
        // Only the day counts, so a moment earlier today is not in the past. The result turns true
        // from the start of the next local day.
        Date now = new Date();
        return isBeforeDay(pDate, now);
    }

    /**
     * Prüft, ob der 1. Datumsstring nach dem zweiten liegt oder der gleiche Tag ist (Jahr/Monat/Tag)
     * <p/>
     * Es wird für diese Funktion lediglich der Tag verwendet zum Vergleich
     *
     * @param d1 1. Datum
     * @param d2 2. Datum
     * @return true, wenn der 1. Datumswert später oder der gleiche Tag ist als der 2. Datumswert
     */
    public static boolean isAfterOrSameDay(final Date d1, final Date d2) {
        // True whenever d1 is not on an earlier local day than d2.
        return isAfterDay(d1, d2) || isSameDay(d1, d2);
    }

    /**
     * Prüft zwei Datumswerte auf Gleichheit der Uhrzeit (auf Sekundenbasis)
     *
     * @param d1 1. Datum
     * @param d2 2. Datum
     * @return true, wenn die Uhrzeiten der Datumswerte gleich sind
     */
    public static boolean isSameTime(final Date d1, final Date d2) {
        try {
            // Compares only hours, minutes and seconds in the default time zone. The date part and
            // the milliseconds are ignored, so two values on different days at the same clock
            // second are equal.
            return equalTimeStrings(formatTime(d1), formatTime(d2));
        } catch (DateFormatException exc) {
            // kann nicht vorkommen, kommt das dennoch, so ist false ein geeigneter Rückgabewert
            return false;
        }
    }

    /**
     * Wandelt ein Calendar-Objekt in einen ISO-Date String um ("yyyy-MM-dd").
     *
     * @param cal Das Calendar Objekt
     * @return Der Datumswert als ISO-Date String.
     */
    public static String toIsoDateString(final Calendar cal) {
        // Delegates to formatDate, so an English-locale formatter writes the text. The Calendar's
        // instant is shown in the default zone, not in the Calendar's own zone.
        final String result = formatDate(cal.getTime());
        return result;
    }

    /**
     * Wandelt ein Calendar-Objekt in einen Compact-Date String um ("yyyyMMdd").
     *
     * @param cal Das Calendar Objekt
     * @return Der Datumswert als Compact-Date String.
     */
    public static String toCompactDateString(final Calendar cal) {
        // No locale is passed, so the default locale's formatter is used, unlike the ISO helpers.
        // As with all these Calendar helpers, only the instant from getTime is used, and it is
        // rendered in the default zone.
        final String result = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
        return result;
    }

    /**
     * Wandelt ein Calendar-Objekt in einen deutschen Date String um ("dd.MM.yyyy").
     *
     * @param cal Das Calendar Objekt
     * @return Der Datumswert als deutsches Datum String.
     */
    public static String toGermanDateString(final Calendar cal) {
        // Day first, then month, then the four-digit year, all zero-padded, which matches
        // germanDatePattern.
        final String result = new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
        return result;
    }

    /**
     * Wandelt ein Calendar-Objekt in einen Compact-Time String um ("HHmmss").
     *
     * @param cal Das Calendar Objekt
     * @return Der Zeitstring im Compact-Time Format.
     */
    public static String toCompactTimeString(final Calendar cal) {
        // Twenty-four-hour clock with no separators, the form validateCompactTime expects.
        final String result = new SimpleDateFormat("HHmmss").format(cal.getTime());
        return result;
    }

    /**
     * Wandelt ein Calendar-Objekt in einen Compact-DateTime String um ("yyyyMMddHHmmss").
     *
     * @param cal Das Calendar Objekt
     * @return Der Zeitstring im Compact-DateTime Format.
     */
    public static String toCompactDateTimeString(final Calendar cal) {
        // Produces 14 digits without a 'T', matching compactDateTimePattern and
        // validateCompactDateTime. formatCompactDateTime, by contrast, inserts a 'T'.
        final String result = new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
        return result;
    }

    /**
     * Liefert das übergebene Datum in dem Format "yyyy-MM-dd"
     *
     * @param d Datum
     * @return Datumsstring
     */
    public static String formatDate(final Date d) {
        // Locale.ENGLISH fixes digit and symbol formatting regardless of the JVM locale. The
        // Date-based comparisons feed this output into validateDate.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d);
    }

    /**
     * Liefert die übergebene Uhrzeit in dem Format "HH:mm:ss"
     *
     * @param d Uhrzeit
     * @return Uhrzeitstring
     */
    public static String formatTime(final Date d) {
        // isSameTime passes this output to validateTime, so it must keep the exact "HH:mm:ss"
        // shape.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(d);
    }

    /**
     * Liefert die übergebene Uhrzeit in dem Format "HHmmss" (Format ohne Sonderzeichen)
     *
     * @param d
     * @return
     */
    public static String formatCompactTime(final Date d) {
        // Same fields as formatTime without the colons, six characters that validateCompactTime
        // accepts.
        return new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(d);
    }

    /**
     * Liefert das übergebene Datum und die Zeit in dem Format "yyyy-MM-dd'T'HH:mm:ss"
     *
     * @param d Datum und Zeit
     * @return DatumZeit-String
     */
    public static String formatDateTime(final Date d) {
        // The 'T' is a quoted literal. No zone or offset is written, so the text is the local time
        // of the default zone.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(d);
    }

    /**
     * Liefert das übergebene Datum und die Zeit in dem Format "yyyyMMdd'T'HHmmss" (Format ohne Sonderzeichen)
     *
     * @param d
     * @return
     */
    public static String formatCompactDateTime(final Date d) {
        // Compact digits with a literal 'T' between date and time, fifteen characters in all. This
        // is the layout parseCalendarAnyFormat accepts at length 15.
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH).format(d);
    }

    /**
     * Liefert das übergebene Datum und die Zeit in dem Format "yyyy-MM-dd'T'HH:mm:ss+HHmm"
     *
     * @param d Datum und Zeit
     * @return DatumZeit-String
     */
    public static String formatDateTimeZone(final Date d) {
        // The Z letter writes the default zone's offset as a sign plus four digits, for example
        // +0100, so parseDateTimeZone can read the text back.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(d);
    }

    /**
     * Liefert das übergebene Datum und die Zeit in dem Format "yyyy-MM-dd'T'HH:mm:ss.SSS+HHmm"
     *
     * @param d Datum und Zeit
     * @return DatumZeit-String
     */
    public static String formatDateTimeMillisZone(final Date d) {
        // Adds three-digit milliseconds before the offset. parseDateTimeMillisZone and
        // parseCalendarDateTimeMillisZone read this layout back.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(d);
    }


    /**
     * Wandelt einen String im Format "yyyy-MM-dd" in ein java.sql.Date Objekt um.
     *
     * @param d1 Datum als "yyyy-MM-dd" String
     * @return Datum als java.sql.Date
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     * @throws java.text.ParseException wenn der String nicht korrekt formatiert ist
     */
    public static java.sql.Date parseSqlDate(final String d1) throws DateFormatException, java.text.ParseException {
        // Strict validation runs first, so a malformed or impossible value surfaces as
        // DateFormatException. Otherwise it would be the IllegalArgumentException that
        // java.sql.Date.valueOf raises for text it cannot read.
        validateDate(d1);
        final java.sql.Date result = java.sql.Date.valueOf(d1);
        return result;
    }

    /**
     * Wandelt einen String im Format "HH:mm:ss" in ein java.sql.Time Objekt um.
     *
     * @param d1 Zeit als "HH:mm:ss" String
     * @return Zeit als java.sql.Time
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     * @throws java.text.ParseException wenn der String nicht korrekt formatiert ist
     */
    public static Time parseSqlTime(final String d1) throws DateFormatException, java.text.ParseException {
        validateTime(d1);
        // Time.valueOf reads "hh:mm:ss"; validateTime has already confirmed both the shape and the
        // ranges.
        final Time result = Time.valueOf(d1);
        return result;
    }

    /**
     * Wandelt einen String im Format "yyyy-MM-dd'T'HH:mm:ss" in ein Date Objekt um.
     *
     * @param dateString Datum als "yyyy-MM-dd'T'HH:mm:ss" String
     * @return Datum als Date
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Date parseDateTime(final String dateString) throws DateFormatException {
        // The pattern has no zone, so the text is read as local time in the default zone.
        return parseWithPattern(dateString, "yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Wandelt einen String im Format "yyyy-MM-dd'T'HH:mm:ss+zzzz" in ein Date Objekt um.
     *
     * @param dateString Datum als "yyyy-MM-dd'T'HH:mm:ss+zzzz" String
     * @return Datum als Date
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Date parseDateTimeZone(final String dateString) throws DateFormatException {
        // The text must carry a numeric offset such as +0100. The resulting Date is that absolute
        // instant, independent of the default zone.
        return parseWithPattern(dateString, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    /**
     * Wandelt einen String im Format "yyyy-MM-dd'T'HH:mm:ss.SSS+hhmm" in ein Date Objekt um.
     *
     * @param dateString Datum als "yyyy-MM-dd'T'HH:mm:ss.SSS+hhmm" String
     * @return Datum als Date
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Date parseDateTimeMillisZone(final String dateString) throws DateFormatException {
        return parseWithPattern(dateString, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    /**
     * Wandelt den {@code dateString}, welcher in der gleichen Pattern wie {@code pattern} ist, in ein Date Objekt um.
     *
     * @param dateString Datum als String im Format von {@code pattern}
     * @return Datum als Date
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Date parseWithPattern(final String dateString, final String pattern) throws DateFormatException {
        try {
            // A new formatter per call keeps this method free of shared mutable SimpleDateFormat
            // state.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Non-lenient parsing rejects out-of-range fields such as hour 25 instead of rolling
            // them over into the next day.
            dateFormat.setLenient(false);
            // Parsing starts at the first character. This call does not examine characters after
            // the last field of the pattern.
            return dateFormat.parse(dateString);
        } catch (java.text.ParseException exc) {
            // The checked ParseException becomes this class's DateFormatException. Its error
            // offset is not carried over; the message holds the input instead.
            throw new DateFormatException("Date incorrectly formatted: " + dateString);
        }
    }

    /**
     * Wandelt einen String im Compact-Format in das ISO 8601-Format um:
     * "yyyyMMdd" -> "yyyy-MM-dd"
     *
     * @param d1 Datumsstring im Compact-Format
     * @return Datumsstring im ISO-Format
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static String compactDateToIsoDate(final String d1) throws DateFormatException {
        // Validation guarantees exactly eight digits, so the fixed charAt positions below cannot
        // go out of range.
        validateCompactDate(d1);
        StringBuilder result = new StringBuilder();
        // Positions 0-3 are the year, 4-5 the month and 6-7 the day. The hyphens are inserted
        // between them without reparsing.
        result.append(d1.charAt(0));
        result.append(d1.charAt(1));
        result.append(d1.charAt(2));
        result.append(d1.charAt(3));
        result.append("-");
        result.append(d1.charAt(4));
        result.append(d1.charAt(5));
        result.append("-");
        result.append(d1.charAt(6));
        result.append(d1.charAt(7));
        return result.toString();
    }

    /**
     * Wandelt einen String im Compact-DateTime-Format in das ISO 8601-Format um:
     * "yyyyMMddHHmmss" -> "yyyy-MM-dd"
     *
     * @param d1
     * @return
     * @throws DateFormatException
     */
    public static String compactDateTimeToIsoDate(final String d1) throws DateFormatException {
        // Validates all 14 characters, including the time, but copies only the first eight, so the
        // time part is discarded.
        validateCompactDateTime(d1);
        StringBuilder result = new StringBuilder();
        result.append(d1.charAt(0));
        result.append(d1.charAt(1));
        result.append(d1.charAt(2));
        result.append(d1.charAt(3));
        result.append("-");
        result.append(d1.charAt(4));
        result.append(d1.charAt(5));
        result.append("-");
        result.append(d1.charAt(6));
        result.append(d1.charAt(7));
        return result.toString();
    }

    /**
     * Wandelt einen String im Compact-Format in das ISO 8601-Format um:
     * "HHmmss" -> "HH:mm:ss"
     *
     * @param t1 Zeitstring im Compact-Format
     * @return Zeitstring im ISO-Format
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static String compactTimeToIsoTime(String t1) throws DateFormatException {
        // A four-character "HHmm" is accepted by adding "00" seconds, so "0930" becomes "093000"
        // and finally "09:30:00".
        if (t1.length() == 4) {
            t1 = t1 + "00";
        }
        // After padding the value must be six digits in range, so charAt(0) to charAt(5) are in
        // bounds.
        validateCompactTime(t1);
        StringBuilder result = new StringBuilder();
        result.append(t1.charAt(0));
        result.append(t1.charAt(1));
        result.append(":");
        result.append(t1.charAt(2));
        result.append(t1.charAt(3));
        result.append(":");
        result.append(t1.charAt(4));
        result.append(t1.charAt(5));
        // The colons go after positions 1 and 3, giving hours, minutes and seconds in two-digit
        // groups.
        return result.toString();
    }

    /**
     * Wandelt einen String im Compact-Format "yyyyMMdd" in ein java.sql.Date Objekt um.
     *
     * @param d1 Datum als "yyyyMMdd" String
     * @return Datum als java.sql.Date
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     * @throws java.text.ParseException wenn der String nicht korrekt formatiert ist
     */
    public static java.sql.Date parseCompactSqlDate(final String d1) throws DateFormatException, java.text.ParseException {
        // compactDateToIsoDate and parseSqlDate validate again, so the value is checked three
        // times: twice in compact form, then once in ISO form.
        validateCompactDate(d1);
        final java.sql.Date result = parseSqlDate(compactDateToIsoDate(d1));
        return result;
    }

    /**
     * Wandelt einen String im Compact-Format "HHmmss" in ein java.sql.Time Objekt um.
     *
     * @param t1 Zeit als "HHmmss" String
     * @return Zeit als java.sql.Time
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     * @throws java.text.ParseException wenn der String nicht korrekt formatiert ist
     */
    public static Time parseCompactSqlTime(String t1) throws DateFormatException, java.text.ParseException {
        // The padding mirrors compactTimeToIsoTime, so "HHmm" input yields a Time with zero
        // seconds.
        if (t1.length() == 4) {
            t1 = t1 + "00";
        }
        validateCompactTime(t1);
        // The compact value is rebuilt as "HH:mm:ss" because parseSqlTime and Time.valueOf only
        // read the colon form.
        final Time result = parseSqlTime(compactTimeToIsoTime(t1));
        return result;
    }

    /**
     * Liefert das aktuelle Datum im ISO-Format zurück:
     * "yyyy-MM-dd".
     *
     * @return Datum im ISO-Format
     */
    public static String currentIsoDate() {
        // Calendar.getInstance holds the current instant in the default zone and locale, so the
        // result is today's local date.
        final String result = toIsoDateString(Calendar.getInstance());
        return result;
    }

    /**
     * Liefert das aktuelle Datum im Compact-Format zurück:
     * "yyyyMMdd".
     *
     * @return Datum im Compact-Format
     */
    public static String currentCompactDate() {
        // Same current instant as currentIsoDate, written as eight digits.
        final String result = toCompactDateString(Calendar.getInstance());
        return result;
    }

    /**
     * Liefert das übergebene Datum im Compact-Format zurück
     *
     * @see #toCompactDateString(Calendar) für Details
     * @param pDate
     * @return
     */
    public static String compactDateOf(final Date pDate) {
        // Goes through a Calendar only to reuse toCompactDateString; the instant is unchanged.
        return toCompactDateString(toCalendar(pDate));
    }

    /**
     * Liefert die Uhrzeit des übergebenen Zeitpunktes im Compact-Format zurück
     *
     * @see #toCompactTimeString(Calendar) für Details
     * @param pDate
     * @return
     */
    public static String compactTimeOf(final Date pDate) {
        // Only hours, minutes and seconds in the default zone remain; the date is dropped.
        return toCompactTimeString(toCalendar(pDate));
    }

    /**
     * Liefert das übergebene Datum mit Uhrzeit im Compact-Format zurück
     *
     * @see #toCompactDateTimeString(Calendar) für Details
     * @param pDate
     * @return
     */
    public static String compactDateTimeOf(final Date pDate) {
        // Yields 14 digits with no 'T', the same text toFileTimestamp returns.
        return toCompactDateTimeString(toCalendar(pDate));
    }

    /**
     * Liefert einen {@link Date} für die aktuelle Zeitmarke
     *
     * @return
     */
    public static Date now() {
        return new Date();
    }

    /**
     * Interpretiert einen String als Datum im ISO Format ("yyyy-MM-dd") und liefert ein Calendar-Objekt zurück.
     *
     * @param isoDateString ISO-Formatierter Datums-String
     * @return Calendar Objekt
     * @throws ParseException            wenn das Parsen des Strings fehlschlägt
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Calendar parseCalendarDate(final String isoDateString) throws ParseException, DateFormatException {
        // Strict validation happens before parsing, so the lenient default formatter on the next
        // line only ever sees a real calendar day.
        validateDate(isoDateString);
        Calendar result = Calendar.getInstance();
        // The parsed Date is local midnight of that day, so the returned Calendar has hour,
        // minute, second and millisecond all zero.
        result.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(isoDateString));
        return result;
    }

    /**
     * Interpretiert einen String als Datum im verschiedenen Formaten und liefert ein Calendar-Objekt zurück.
     *
     * @param dateString Datums-String
     * @return Calendar Objekt
     * @throws ParseException wenn das Parsen des Strings fehlschlägt
     */
    public static Calendar parseCalendarAnyFormat(final String dateString) throws ParseException {
        // Only lengths 8 and 10, or 15 with a 'T' at index 8, reach a formatter. Every other
        // string is rejected with a ParseException at offset 0.
        Calendar result = Calendar.getInstance(Locale.ENGLISH);
        if ((dateString.length() == 8) || (dateString.length() == 10) || ((dateString.length() == 15) && (dateString.charAt(8) == 'T'))) {
            SimpleDateFormat dateFormat = null;
            String workDate = dateString;
            switch (dateString.length()) {
                case 8: // yyyyMMdd
                    // These formatters are left lenient, and no regular expression runs first.
                    // Out-of-range fields therefore roll over instead of failing: a month of 13
                    // becomes January of the following year.
                    dateFormat = new SimpleDateFormat("yyyyMMdd");
                    break;
                case 10: // yyyy-MM-dd
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    break;
                case 15: // yyyyMMddTHHmmss
                    // For the 15-character form only the first eight characters are parsed. The
                    // result is local midnight of that day, whatever the time part held.
                    workDate = dateString.substring(0, 8); // Uhrzeit wird ignoriert
                    dateFormat = new SimpleDateFormat("yyyyMMdd");
                    break;
                // The guard above admits only the three lengths handled here, so this branch is
                // never taken for admitted input.
                default:
                    break;
            }

            // For every admitted length dateFormat is set. If it were not, the Calendar would keep
            // the current instant from getInstance.
            if (dateFormat != null) {
                // A string of the right length that is not a date, such as letters, makes parse
                // throw a ParseException, which propagates to the caller.
                result.setTime(dateFormat.parse(workDate));
            }
        } else {
            throw new ParseException("Invalid date: " + dateString, 0);
        }
        return result;
    }

    /**
     * Interpretiert einen String als Datum im ISO Format ("yyyy-MM-dd'T'HH:mm:ss.SSS+hhmm") und liefert ein Calendar-Objekt zurück.
     *
     * @param isoDateTimeString ISO-Formatierter Datums-Zeit-String
     * @return Calendar Objekt
     * @throws ParseException            wenn das Parsen des Strings fehlschlägt
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Calendar parseCalendarDateTimeMillisZone(final String isoDateTimeString) throws ParseException, DateFormatException {
        // Strict check first. The parse below is lenient but only sees text that has already
        // passed the strict one.
        validateDateTimeMillisZone(isoDateTimeString);
        Calendar result = Calendar.getInstance();
        // The offset in the text decides the instant, but the returned Calendar reports its fields
        // in the default zone.
        result.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).parse(isoDateTimeString));
        return result;
    }

    /**
     * Interpretiert einen String als Datum im Compact-Format ("yyyyMMdd") und liefert ein Calendar-Objekt zurück.
     *
     * @param compactDateString Datums-String im Compact-Format
     * @return Calendar Objekt
     * @throws ParseException            wenn das Parsen des Strings fehlschlägt
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Calendar parseCalendarCompactDate(final String compactDateString) throws ParseException, DateFormatException {
        // The regex plus a strict parse reject impossible days before the lenient parse that
        // follows.
        validateCompactDate(compactDateString);
        Calendar result = Calendar.getInstance();
        result.setTime(new SimpleDateFormat("yyyyMMdd").parse(compactDateString));
        return result;
    }

    /**
     * Splits a compact date-time at index 8. The first eight characters must be a valid compact
     * date, and the rest a compact time of six or four digits.
     */
    public static Calendar parseCalendarCompactDateTime(final String pCompactDateTime) throws ParseException, DateFormatException {
        // An input shorter than eight characters makes substring throw
        // StringIndexOutOfBoundsException before any DateFormatException can be raised.
        validateCompactDate(pCompactDateTime.substring(0, "yyyyMMdd".length()));
        // validateCompactTime pads a four-digit remainder to six internally, but that padding does
        // not change the pCompactDateTime parsed below.
        validateCompactTime(pCompactDateTime.substring("yyyyMMdd".length()));
        Calendar result = Calendar.getInstance();
        // The whole original string is parsed with the 14-digit layout in the default zone.
        result.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(pCompactDateTime));
        return result;
    }

    /**
     * Wandelt ein Date Objekt in ein Calendar Objekt um.
     *
     * @param d Das Date Objekt
     * @return Das Calendar Objekt
     */
    public static Calendar toCalendar(final Date d) {
        // Creates a new Calendar in the default zone and locale, set to the same instant; the Date
        // argument itself is not modified.
        Calendar result = Calendar.getInstance();
        result.setTime(d);
        return result;
    }

    /**
     * Interpretiert einen String als Datum im deutschen Format ("dd.MM.yyyy") und liefert ein Calendar-Objekt zurück.
     *
     * @param germanDateString Deutsches Datums Objekt
     * @return Calendar Objekt
     * @throws ParseException            wenn das Parsen des Strings fehlschlägt
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static Calendar parseCalendarGermanDate(final String germanDateString) throws ParseException, DateFormatException {
        // Regex shape check, then a strict parse, as in the other validators, so a day beyond the
        // month's length is refused.
        validateGermanDate(germanDateString);
        Calendar result = Calendar.getInstance();
        // This formatter is lenient and has no locale, but the value has already passed the strict
        // check.
        result.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(germanDateString));
        return result;
    }

    /**
     * Wandelt ein Date Objekt ein java.sql.Date Objekt um
     *
     * @param d Das Date Objekt
     * @return Das java.sql.Date Objekt
     */
    public static java.sql.Date toSqlDate(final Date d) {
        // Keeps the full millisecond value, including the time of day; nothing is truncated to
        // midnight.
        return new java.sql.Date(d.getTime());
    }

    /**
     * Liefert das in format-Syntax gegebene Übergebene Muster in SimpleDateFormat Syntax.
     *
     * @param format Muster in format-Syntax
     * @return Muster in SimpleDateFormat Syntax
     */
    public static String toMonthPattern(final String format) {
        // Every lowercase 'm' is replaced wherever it stands, so "dd.mm.yyyy" becomes
        // "dd.MM.yyyy".
        return format.replace("m", "M"); // den Monat (kleines m in der format-Syntax) auf den in SimpleDateFormat (großes M) umtauschen
    }

    /**
     * Liefert das in format-Syntax gegebene Übergebene Muster in SimpleDateFormat Syntax.
     *
     * @param format Muster in format-Syntax
     * @return Muster in SimpleDateFormat Syntax
     */
    public static String toAmPmPattern(final String format) {
        // Only the exact lowercase text "am/pm" is replaced, so "hh:mm am/pm" becomes "hh:mm a"
        // while "AM/PM" stays unchanged.
        return format.replace("am/pm", "a"); // den AmPm-Indikator anpassen
    }

    /**
     * Liefert das in gegebene Muster, wobei die Anführungszeichen in einen 'formatierbaren' wert geändert wurden.
     *
     * @param format Muster, welches die Anführungszeichen enthält
     * @return Muster, welches den Anführungszeichen raus entfernt hat.
     */
    public static String replaceEscapedQuotes(final String format) {
        // In SimpleDateFormat syntax '' is a literal apostrophe and '.' is a quoted dot. So
        // "HH''mm" becomes "HH'.'mm", which formats 12:30 as "12.30".
        return format.replace("''", "'.'");
    }

    /**
     * Addiert die gegebene Anzahl der Tage auf das als Compact-Date (yyyyMMdd) gegebene Datum.
     *
     * @param d     Datum, auf welches Tage addiert oder subtrahiert werden sollen, im Compact-Format (yyyyMMdd)
     * @param anzad Anzahl der zu addierenden bzw. subtrahierenden Tage
     * @return Neues, aus <code>d</code> und <code>anzad</code> berechnetes Datum im Compact-Format (yyyyMMdd)
     * @throws ParseException            wenn das Parsen des Strings fehlschlägt
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static String addDaysCompact(final String d, final int anzad) throws ParseException, DateFormatException {
        // Strict parsing means a malformed or impossible start date throws instead of being rolled
        // over.
        Calendar cal = parseCalendarCompactDate(d);
        // Calendar.add carries into month and year, so adding 1 to the last day of a month gives
        // the first day of the next. A negative count goes backwards.
        cal.add(Calendar.DATE, anzad);
        return toCompactDateString(cal);
    }

    /**
     * Addiert die gegebene Anzahl der Monate auf das als Compact-Date (yyyyMMdd) gegebene Datum.
     *
     * @param d     Datum, auf welches Monate addiert bzw. subtrahiert werden sollen, im Compact-Format (yyyyMMdd)
     * @param anzam Anzahl der zu addierenden bzw. subtrahierenden Monate
     * @return Neues, aus <code>d</code> und <code>anzam</code> berechnetes Datum im Compact-Format (yyyyMMdd)
     * @throws ParseException            wenn das Parsen des Strings fehlschlägt
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    public static String addMonthsCompact(final String d, final int anzam) throws ParseException, DateFormatException {
        Calendar cal = parseCalendarCompactDate(d);
        // Calendar.add on MONTH clamps the day to the target month's length. Day 31 plus one month
        // into a 30-day month gives day 30 rather than spilling over.
        cal.add(Calendar.MONTH, anzam);
        return toCompactDateString(cal);
    }

    /**
     * Addiert die gegebene Anzahl von Tagen auf das gegebene Datum
     *
     * @param date    Startdatum, das als Ausgangswert für die Berechnungen verwendet werden soll
     * @param amtDays Anzahl der Tage die addiert bzw. subtrahiert werden sollen
     * @return Datum, das sich aus <code>date</code> und <code>amtDays</code> ergibt
     * @see java.util.Calendar#add(int, int)
     */
    public static Date addDays(final Date date, final int amtDays) {
        final Calendar calendar = toCalendar(date);
        // Adding whole days keeps the local clock time, even across a daylight-saving change, so
        // one added day can be 23 or 25 hours long.
        calendar.add(Calendar.DATE, amtDays);
        return calendar.getTime();
    }

    /**
     * Addiert die gegebene Anzahl von Monaten auf das gegebene Datum
     *
     * @param date    Startdatum, das als Ausgangswert für die Berechnungen verwendet werden soll
     * @param amtMonths Anzahl der Monate die addiert bzw. subtrahiert werden sollen
     * @return Datum, das sich aus <code>date</code> und <code>amtMonths</code> ergibt
     * @see java.util.Calendar#add(int, int)
     */
    public static Date addMonths(final Date date, final int amtMonths) {
        final Calendar calendar = toCalendar(date);
        // The same day-of-month clamping as in addMonthsCompact applies, and the clock time is
        // kept.
        calendar.add(Calendar.MONTH, amtMonths);
        return calendar.getTime();
    }

    /**
     * Liefert die Anzahl der Tage zwischen zwei Datumswerten zurück (auf Basis von Millisekunden)
     *
     * <p> Der Rückgabewert ist der Betrag der Differenz, auf ganze Tage gerundet (ein halber Tag wird aufgerundet)
     *
     * @param dateFrom Startdatum
     * @param dateTo   Enddatum
     * @return Anzahl der Tage zwischen den beiden Datumswerten
     */
    public static int daysBetween(final Date dateFrom, final Date dateTo) {
        // 43200000 ms = 12 Stunden, 86400000 ms = 1 Tag
        if (isAfterDay(dateTo, dateFrom)) {
            // Here dateTo is on a later local day, so the difference is positive. Adding 12 hours
            // before integer division rounds to the nearest day: 36 h gives (129600000 + 43200000)
            // / 86400000 = 2, and 30 h gives 1.
            final long result = (dateTo.getTime() - dateFrom.getTime() + 43200000L) / 86400000L;
            return (int) result;
        } else {
            // Also taken when both values fall on the same local day, whichever is later. If
            // dateTo is 13 h earlier, (46800000 + 43200000) / 86400000 = 1. If dateTo is 13 h
            // later, (-46800000 + 43200000) / 86400000 truncates toward zero to 0.
            final long result = (dateFrom.getTime() - dateTo.getTime() + 43200000L) / 86400000L;
            return (int) result;
        }
    }

    /**
     * Liefert ein Datum, dass einer Anzahl von Tagen vom heutigen Tag liegt.<br/>
     * Bei <code>daysOffset &lt; 0</code> liegt das Datum in der Vergangenheit, bei<br/>
     * Bei <code>daysOffset &gt; 0</code> liegt das Datum in der Zukunft,
     * ein Wert von 0 liefert den heutigen Tag.
     *
     * @param daysOffset
     * @return
     */
    public static Date dateOffsetFromToday(int daysOffset) {
        // Formatting today as ISO text and parsing it back gives a Calendar at local midnight, so
        // the result has no time of day. Calendar.add on DAY_OF_YEAR carries across year ends just
        // as DATE does. If anything throws, the catch returns the current instant, time included.
        try {
            // 1. den heutigen Tag als Basis für die Berechnung
            final Calendar calendar = parseCalendarDate(currentIsoDate());
            // 2. X Tage dazurechnen/abziehen
            calendar.add(Calendar.DAY_OF_YEAR, daysOffset);
            // berechneten Tag zurückliefern
            return calendar.getTime();
        } catch (Exception e) {
            // darf nicht vorkommen, darum in diesem Fall einfach "jetzt" liefern
            return new Date();
        }
    }

    /**
     * Wirft eine Exception, wenn der Datumsstring nicht zwingend formatiert ist. ("yyyy-MM-dd")
     *
     * @param s Datumsstring
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    private static void validateDate(final String s) throws DateFormatException {
        // The regex alone accepts impossible values such as month 19 or day 39; a match only
        // guarantees the shape.
        if (!isoDatePattern.matcher(s).matches()) {
            throw new DateFormatException("Date incorrectly formatted: " + s);
        }
        // The strict parse rejects the values the regex lets through, such as month 13 or the 31st
        // of a 30-day month.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            df.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            df.parse(s);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Date incorrectly formatted: " + s);
        }
    }

    /**
     * Wirft eine Exception, wenn der Zeitstring nicht zwingend formatiert ist. ("HH:mm:ss")
     *
     * @param s Zeitstring
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    private static void validateTime(final String s) throws DateFormatException {
        // Checks the shape first: three two-digit groups separated by colons. The ranges are
        // coarse, so hour 29 still matches here.
        if (!timePattern.matcher(s).matches()) {
            throw new DateFormatException("Time incorrectly formatted: " + s);
        }
        try {
            // Non-lenient parsing turns hour 24 or minute 60 into a ParseException instead of
            // rolling them forward.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            df.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            df.parse(s);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Date incorrectly formatted: " + s);
        }
    }

    /**
     * Wirft eine Exception, wenn der String nicht zwingend im ISO-Format ("yyyy-MM-dd'T'HH:mm:ss.SSSZ") formatiert ist.
     *
     * @param s Datums-Zeit-String
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    private static void validateDateTimeMillisZone(final String s) throws DateFormatException {
        // No regular expression runs here, so only the strict parse decides, and the offset must
        // be numeric, such as +0100.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            df.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            df.parse(s);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Date/Time incorrectly formatted: " + s);
        }
    }

    /**
     * Prüft auf korrekt formatiertes ISO-Datum
     *
     * @param s
     * @return
     */
    public static boolean isValidDate(String s) {
        boolean result;
        try {
            // Turns the exception from validateDate into a boolean, so both the shape and the
            // calendar ranges must hold for true.
            validateDate(s);
            result = true;
        } catch (DateFormatException exc) {
            result = false;
        }
        return result;
    }

    /**
     * Prüft auf korrekt formatiertes Compact-Datum
     *
     * @param s
     * @return
     */
    public static boolean isValidCompactDate(String s) {
        boolean result;
        try {
            // Same two-stage check as validateCompactDate, reported as true or false.
            validateCompactDate(s);
            result = true;
        } catch (DateFormatException exc) {
            result = false;
        }
        return result;
    }

    /**
     * Wirft eine Exception, wenn der Datumsstring nicht im Compact-Format ("yyyyMMdd") formatiert ist.
     *
     * @param isoCompactDateString
     * @throws DateFormatException
     */
    public static void validateCompactDate(String isoCompactDateString) throws DateFormatException {
        // Requires exactly eight digits with month and day in coarse ranges. The strict parse
        // below then refuses impossible days.
        if (!compactDatePattern.matcher(isoCompactDateString).matches()) {
            throw new DateFormatException("Date incorrectly formatted: " + isoCompactDateString);
        }
        try {
            // No locale is given here, unlike the ISO validators. The non-lenient setting is what
            // enforces real calendar values.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            simpleDateFormat.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            simpleDateFormat.parse(isoCompactDateString);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Date incorrectly formatted: " + isoCompactDateString);
        }
    }

    /**
     * Prüft auf korrekt formatiertes Compact-Zeit
     *
     * @param s
     * @return
     */
    public static boolean isValidTime(String s) {
        boolean result;
        try {
            // Checks the compact time form through validateCompactTime, so "HHmmss" and "HHmm"
            // pass while "HH:mm:ss" does not.
            validateCompactTime(s);
            result = true;
        } catch (DateFormatException exc) {
            result = false;
        }
        return result;
    }

    public static void validateCompactTime(String isoCompactTimeString) throws DateFormatException {
        // Pads a four-digit value with "00" seconds, so "0930" is checked as "093000"; a
        // five-digit value is not padded and fails the expression. The padding only changes the
        // local parameter, so callers keep their original string.
        if (isoCompactTimeString.length() == 4) {
            isoCompactTimeString = isoCompactTimeString + "00";
        }
        if (!compactTimePattern.matcher(isoCompactTimeString).matches()) {
            // The error message shows the padded value when padding took place.
            throw new DateFormatException("Time incorrectly formatted: " + isoCompactTimeString);
        }
        try {
            // Strict parsing rejects hours above 23 and minutes or seconds above 59, which the
            // expression allows.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
            simpleDateFormat.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            simpleDateFormat.parse(isoCompactTimeString);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Time incorrectly formatted: " + isoCompactTimeString);
        }
    }

    public static void validateCompactDateTime(String pCompactDateTime) throws DateFormatException {
        // Exactly 14 digits are required. Unlike validateCompactTime there is no four-digit time
        // shortcut, and a 'T' separator fails.
        if (!compactDateTimePattern.matcher(pCompactDateTime).matches()) {
            throw new DateFormatException("Datetime incorrectly formatted: " + pCompactDateTime);
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // Non-lenient, so each of the six fields must be in range for the whole value to pass.
            simpleDateFormat.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            simpleDateFormat.parse(pCompactDateTime);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Datetime incorrectly formatted: " + pCompactDateTime);
        }
    }

    /**
     * Prüft auf korrekt formatierte Compact-Zeit (yyyyMMddHHmmss)
     *
     * @param s
     * @return
     */
    public static boolean isValidCompactDateTime(String s) {
        boolean result;
        try {
            // Boolean form of validateCompactDateTime. matchesDateTimePattern uses it to tell full
            // date-time values from plain dates.
            validateCompactDateTime(s);
            result = true;
        } catch (DateFormatException exc) {
            result = false;
        }
        return result;
    }

    /**
     * Wirft eine Exception, wenn der Datumsstring nicht zwingend formatiert ist. ("dd.MM.yyyy")
     *
     * @param s Datumsstring
     * @throws DateFormatException wenn der String nicht korrekt formatiert ist
     */
    private static void validateGermanDate(final String s) throws DateFormatException {
        try {
            // The DateFormatException thrown for a regex mismatch is not a ParseException, so the
            // catch below does not intercept it and it propagates unchanged. A one-digit day or
            // month is refused here, before any parsing.
            if (!germanDatePattern.matcher(s).matches()) {
                throw new DateFormatException("Date incorrectly formatted: " + s);
            }
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
            df.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            // A strict parse after the shape check, so a day beyond the month's length fails.
            df.parse(s);
        } catch (java.text.ParseException exc) {
            throw new DateFormatException("Date incorrectly formatted: " + s);
        }
    }

    /**
     * Prüft, ob ein Compact-Datum (yyyyMMdd) ein Muster erfüllt. '?' sind dabei Platzhalter für beliebige Zeichen.
     *
     * @param datum  Compact-Datum, das geprüft werden soll
     * @param muster Muster, mit dem verglichen wird, z.B. 20??01?? für alle Daten 01.01. eines Jahrhunderts
     * @return true, wenn der Wildcard-Vergleich positiv ausfiel
     */
    public static boolean matchesDatePattern(String datum, String muster) {
        boolean result = false;
        // Validity is checked before the wildcard match, so a pattern like "????12??" matches only
        // real December days, never malformed text.
        if (isValidCompactDate(datum)) {
            result = matchesWildcard(datum, muster);
        }
        return result;
    }

    /**
     * Prüft, ob ein Compact-Datum/-Uhrzeit (yyyyMMddHHmmss) ein Muster erfüllt. '?' sind dabei Platzhalter für beliebige Zeichen.
     * Ist nur ein Datum gegeben, so wird Datum-'??????' gebildet und damit gearbeitet
     *
     * @param datum  Compact-Datum/Uhrzeit, das geprüft werden soll
     * @param muster Muster, mit dem verglichen wird, z.B. 20??01?? für alle Daten 01.01. eines Jahrhunderts
     * @return true, wenn der Wildcard-Vergleich positiv ausfiel
     */
    public static boolean matchesDateTimePattern(String datum, String muster) {
        boolean result = false;
        if (isValidCompactDateTime(datum)) {
            // Full 14-digit values are compared directly against a 14-character pattern.
            result = matchesWildcard(datum, muster);
        } else if (isValidCompactDate(datum)) {
            // A plain date is extended to 14 characters with six '?' characters. matchesWildcard
            // treats '?' as a wildcard only in the pattern, so such a date matches only when the
            // pattern's last six characters are also '?'. "????12????????" matches any December
            // day, while "????12??000000" matches none.
            datum += "??????";
            result = matchesWildcard(datum, muster);
        }
        return result;
    }

    /**
     * Prüft, ob die Zeichen eines Vergleichsstrings identisch mit denen des Musters sind.
     * '?' sind dabei Platzhalter für beliebige Zeichen.
     *
     * @param vergleichsString Compact-Datum, das geprüft werden soll
     * @param muster           Muster, mit dem verglichen wird, z.B. 20??01?? für alle Daten 01.01. eines Jahrhunderts
     * @return true, wenn der Wildcard-Vergleich positiv ausfiel
     */
    private static boolean matchesWildcard(String vergleichsString, String muster) {
        // A length mismatch fails at once; two empty strings match.
        if (vergleichsString.length() != muster.length()) {
            // kann nicht passen
            return false;
        }

        // ansonsten Zeichen für Zeichen vergleichen
        boolean matches = true;
        for (int i = 0; i < vergleichsString.length(); i++) {
            final char vzeichen = vergleichsString.charAt(i);
            final char mzeichen = muster.charAt(i);
            // Only the pattern side has wildcards, so a '?' in the compared string must meet a '?'
            // in the pattern.
            if ((mzeichen != '?') && (vzeichen != mzeichen)) {
                // nicht passend
                matches = false;
                // The first mismatch decides, and the rest of the string is not examined.
                break;
            }
        }
        return matches;
    }

    /**
     * Liefert die Anzahl der Tage zwischen zwei Calendarwerten zurück (auf Basis von Millisekunden)
     *
     * <p> Der Rückgabewert ist positiv, wenn <code>dateTo</code> später als <code>dateFrom</code> liegt
     *
     * @param dateFrom Startdatum
     * @param dateTo   Enddatum
     * @return Anzahl der Tage zwischen den beiden Datumswerten
     */
    public static long daysBetweenCalendars(Calendar dateFrom, Calendar dateTo) {
        // Ticker, die aus den Calendarwerten resultieren
        final long tsFrom = dateFrom.getTimeInMillis() + dateFrom.getTimeZone().getOffset(dateFrom.getTimeInMillis());
        // Adding each Calendar's own zone offset at its instant turns both values into local
        // wall-clock milliseconds, so a daylight-saving change between them does not shift the
        // count by an hour. The division below truncates toward zero: 47 hours count as 1 day and
        // -47 hours as -1.
        final long tsTo = dateTo.getTimeInMillis() + dateTo.getTimeZone().getOffset(dateTo.getTimeInMillis());
        // Differenz der Ticker in Tage (86400000 ms) umrechnen
        return ((tsTo - tsFrom) / 86400000L);
    }

    /**
     * Prüft ob es sich um ein gültiges Datumsformat handelt
     *
     * @param dateFormat
     * @return
     */
    public static boolean isValidDateFormat(String dateFormat) {
        try {
            // Only the constructor serves as a check: it throws IllegalArgumentException for
            // pattern letters it does not know. The catch turns any exception into false, and the
            // instance is discarded.
            SimpleDateFormat dateFormatChecker = new SimpleDateFormat(dateFormat);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Liefert von "Jetzt" einen String mit dem übergebenen Format zurück
     *
     * @param dateFormat
     * @return
     */
    public static String formatNow(String dateFormat) {
        // An invalid pattern yields the empty string rather than an exception. The check and the
        // formatting each construct their own formatter.
        if (isValidDateFormat(dateFormat)) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat fm = new SimpleDateFormat(dateFormat);
            // The output uses the default locale and the default zone.
            return fm.format(cal.getTime());
        }
        return "";
    }

    /**
     * Formatiert das übergebene Datum gemäß dem übergebenen Format.
     * Im Fehlerfall, z.B. das Format ist nicht gültig, wird eine leere String zurückgeliefert.
     *
     * @param dateTime
     * @param dateFormat
     * @return
     */
    public static String formatWithPattern(Date dateTime, String dateFormat) {
        // A null date and an invalid pattern both give the empty string, so callers cannot tell
        // the two apart from the result.
        if (isValidDateFormat(dateFormat) && (dateTime != null)) {
            SimpleDateFormat fm = new SimpleDateFormat(dateFormat);
            return fm.format(dateTime);
        }
        return "";
    }

    /**
     * Formatiert die übergebene Dauer in Millisekunden in Anzahl Tage, Stunden, Minuten, Sekunden
     *
     * @param millis
     * @param showMillis
     * @return
     */
    public static String formatDuration(long millis, boolean showMillis, boolean showFullName, String language) {
        // Integer division and remainders split the span into fixed-length units. For 90061001 ms
        // this gives 1 day, 1 h, 1 min, 1 s and 1 ms.
        int days = (int)(millis / 1000 / 60 / 60 / 24);
        int h = (int)(millis / 1000 / 60 / 60 % 24);
        int min = (int)(millis / 1000 / 60 % 60);
        int sec = (int)(millis / 1000 % 60);
        int millisec = (int)(millis % 1000);

        // Units whose value is zero are skipped, and a space goes only between parts that are
        // written. So 90061001 ms with short names and showMillis prints "1 d 1 h 1 m 1 s 1 ms".
        StringBuffer result = new StringBuffer();
        if (days > 0) {
            if (result.length() > 0) {
                result.append(" ");
            }
            // With full names, the singular key is used for exactly 1 and the plural key
            // otherwise. The text comes from Translator.translate in the given language.
            if (showFullName) {
                if (days == 1) {
                    result.append("1 " + Translator.translate("!!Tag", language));
                } else {
                    result.append(days + " " + Translator.translate("!!Tage", language));
                }
            } else {
                result.append(days + " d");
            }
        }
        if (h > 0) {
            if (result.length() > 0) {
                result.append(" ");
            }
            if (showFullName) {
                if (h == 1) {
                    result.append("1 " + Translator.translate("!!Stunde", language));
                } else {
                    result.append(h + " " + Translator.translate("!!Stunden", language));
                }
            } else {
                result.append(h + " h");
            }
        }
        if (min > 0) {
            if (result.length() > 0) {
                result.append(" ");
            }
            if (showFullName) {
                if (min == 1) {
                    result.append("1 " + Translator.translate("!!Minute", language));
                } else {
                    result.append(min + " " + Translator.translate("!!Minuten", language));
                }
            } else {
                result.append(min + " m");
            }
        }
        if (sec > 0) {
            if (result.length() > 0) {
                result.append(" ");
            }
            if (showFullName) {
                if (sec == 1) {
                    result.append("1 " + Translator.translate("!!Sekunde", language));
                } else {
                    result.append(sec + " " + Translator.translate("!!Sekunden", language));
                }
            } else {
                result.append(sec + " s");
            }
        }
        // Milliseconds are only written when they are requested and non-zero.
        if (showMillis && millisec > 0) {
            if (result.length() > 0) {
                result.append(" ");
            }
            if (showFullName) {
                if (millisec == 1) {
                    result.append("1 " + Translator.translate("!!Millisekunde", language));
                } else {
                    result.append(millisec + " " + Translator.translate("!!Millisekunden", language));
                }
            } else {
                result.append(millisec + " ms");
            }
        } else if (result.toString().isEmpty()) {
            // Reached when nothing was written: every unit is zero, or only hidden milliseconds
            // remain. For example, 500 ms with showMillis false gives the translated "!!kleiner 1"
            // followed by the seconds unit. Zero and negative spans land here too.
            result.append(Translator.translate("!!kleiner 1", language) + " ");
            // The unit after the "less than 1" text follows showMillis: milliseconds when they are
            // shown, otherwise seconds.
            if (showMillis) {
                if (showFullName) {
                    result.append(Translator.translate("!!Millisekunde", language));
                } else {
                    result.append("ms");
                }
            } else {
                if (showFullName) {
                    result.append(Translator.translate("!!Sekunde", language));
                } else {
                    result.append("s");
                }
            }
        }

        return result.toString();
    }


    /**
     * Bildet ein Datum, was in einem eingabeformat vorliegt in einem Ausgabeformat ab.
     *
     * @param date       Das Datum.
     * @param inPattern  Muster nach dem date geparst werden soll.
     * @param outPattern Das Format in das date abgebildet werden soll.
     * @return die Repräsentation von date in outPattern.
     */
    public static String reformatDate(String date, String inPattern, String outPattern) {
        String result;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(inPattern);
            // Input is parsed strictly with the default locale and zone, so impossible values
            // become a ParseException and thus the empty string.
            dateFormat.setLenient(false); // strenge Prüfung mit SimpleDateFormat
            Date parsedDate = dateFormat.parse(date);
            // Formats in the default zone, so the round trip keeps the local wall-clock values
            // that were parsed. An illegal letter in either pattern makes the SimpleDateFormat
            // constructor throw IllegalArgumentException, which the catch below does not handle.
            result = new SimpleDateFormat(outPattern).format(parsedDate);
        } catch (java.text.ParseException e) {
            // Only a ParseException leads here.
            result = "";
        }
        return result;
    }

    /**
     * Heutiges Datum im ISO-Format ("yyyy-MM-dd")
     */
    public static String getCurrentDate() {
        // Same value as currentIsoDate: today's local date as "yyyy-MM-dd".
        return currentIsoDate();
    }

    /**
     * Liest ein Datum im ISO-Format ("yyyy-MM-dd"), Compact-Format ("yyyyMMdd") oder deutschen Format ("dd.MM.yyyy")
     *
     * @throws DateFormatException wenn der String keines dieser Formate hat
     */
    private static Calendar parseDayStrict(final String dateString) throws DateFormatException {
        String pattern;
        // The three expressions are tried in this order, but they differ in length or separators,
        // so at most one matches. Each branch tests for null first because the matcher needs a
        // non-null string.
        if ((dateString != null) && isoDatePattern.matcher(dateString).matches()) {
            pattern = "yyyy-MM-dd";
        } else if ((dateString != null) && compactDatePattern.matcher(dateString).matches()) {
            pattern = "yyyyMMdd";
        } else if ((dateString != null) && germanDatePattern.matcher(dateString).matches()) {
            pattern = "dd.MM.yyyy";
        } else {
            // Also reached for null, whose message then reads "Invalid date: null".
            throw new DateFormatException("Invalid date: " + dateString);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // The regex fixed the shape; non-lenient parsing now rejects impossible days such as month
        // 13.
        format.setLenient(false);
        try {
            // The result is local midnight of the day in the default zone, so Calendars built from
            // any of the three formats compare by day alone.
            return toCalendar(format.parse(dateString));
        } catch (ParseException e) {
            throw new DateFormatException("Invalid date: " + dateString);
        }
    }

    /**
     * Liegt der Tag <code>d1</code> vor dem Tag <code>d2</code> oder ist er gleich? Beide im ISO-, Compact- oder deutschen Format.
     *
     * @throws DateFormatException wenn eines der Daten nicht lesbar ist
     */
    public static boolean isBeforeOrEqual(final String d1, final String d2) throws DateFormatException {
        // "Not after" covers both earlier and equal. Both sides are local midnight, so only the
        // day decides, and the two arguments may use different formats, such as one ISO and one
        // German.
        return !parseDayStrict(d1).after(parseDayStrict(d2));
    }

    /**
     * Wandelt ein konfiguriertes Datumsmuster in SimpleDateFormat-Syntax (Monat als 'M')
     */
    public static String normalizePattern(final String pattern) {
        // Only the month rewrite is applied, so every lowercase 'm' becomes 'M' as in
        // toMonthPattern.
        return toMonthPattern(pattern);
    }

    /**
     * Datumsmuster in SimpleDateFormat-Syntax: Monat als 'M', AM/PM als 'a', doppelte Hochkommas maskiert
     */
    public static String toDateFormatPattern(final String pattern) {
        // Applies toMonthPattern first, then toAmPmPattern, then replaceEscapedQuotes, each on the
        // output of the previous step.
        return replaceEscapedQuotes(toAmPmPattern(toMonthPattern(pattern)));
    }

    /**
     * Zeitmuster in SimpleDateFormat-Syntax: AM/PM als 'a', doppelte Hochkommas maskiert
     */
    public static String toTimeFormatPattern(final String pattern) {
        // No month rewrite here, so a lowercase 'm' keeps its SimpleDateFormat meaning of minutes;
        // "hh:mm am/pm" becomes "hh:mm a".
        return replaceEscapedQuotes(toAmPmPattern(pattern));
    }

    public static String nowFormatted(final String dateFormat) {
        // Same result as formatNow, including the empty string for an invalid pattern.
        return formatNow(dateFormat);
    }

    /**
     * Liest ein Datum im Compact- ("yyyyMMdd"), ISO- ("yyyy-MM-dd") oder Compact-Datum-Zeit-Format ("yyyyMMddTHHmmss")
     *
     * @throws ParseException wenn der String keines dieser Formate hat
     */
    public static Date parseDate(final String dateString) throws ParseException {
        // The length pre-check mirrors parseCalendarAnyFormat, which additionally requires a 'T'
        // at index 8 for 15 characters.
        if ((dateString.length() != 8) && (dateString.length() != 10) && (dateString.length() != 15)) {
            throw new ParseException("Invalid date: " + dateString, 0);
        }
        // A 15-character date-time loses its time here: the returned Date is local midnight of its
        // day.
        return parseCalendarAnyFormat(dateString).getTime();
    }

    /**
     * Liest einen Zeitstempel "yyyy-MM-dd HH:mm:ss[.SSS...]" (auch mit 'T' statt Leerzeichen) oder ein Datum
     * (siehe {@link #parseDate(String)})
     *
     * @throws ParseException wenn der String keines dieser Formate hat
     */
    public static Calendar parseToCalendar(final String dateString) throws ParseException {
        // Nineteen characters is the length of "yyyy-MM-dd HH:mm:ss". Shorter strings are treated
        // as dates only and passed to parseDate.
        if (dateString.length() >= 19) {
            // Every 'T' becomes a space, so both the 'T' form and the space form are read with one
            // pattern.
            String work = dateString.replace('T', ' ');
            String pattern = "yyyy-MM-dd HH:mm:ss";
            // A fraction needs a '.' at index 19 and at least one digit after it, hence a length
            // above 20. A string of exactly 20 characters ending in '.' takes the other branch.
            if ((work.length() > 20) && (work.charAt(19) == '.')) {
                // Sekundenbruchteile auf Millisekunden kürzen
                work = work.substring(0, Math.min(work.length(), 23));
                // Longer fractions are cut to three digits: a 26-character value with six fraction
                // digits becomes 23 characters. The pattern is cut to the same length, so it has
                // one S per remaining digit.
                pattern = "yyyy-MM-dd HH:mm:ss.SSS".substring(0, work.length());
            } else {
                // Anything after the seconds, such as a zone suffix, is dropped, and the time is
                // read as local time in the default zone.
                work = work.substring(0, 19);
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Non-lenient parsing rejects out-of-range fields such as hour 24 or day 32.
            format.setLenient(false);
            return toCalendar(format.parse(work));
        }
        return toCalendar(parseDate(dateString));
    }

    /**
     * Datum und Uhrzeit zur Anzeige ("yyyy-MM-dd HH:mm:ss")
     */
    public static String toDisplayString(final Calendar cal) {
        // Formats the Calendar's instant in the default zone through formatWithPattern. The
        // pattern is a constant, so the empty-string result for an invalid pattern cannot occur
        // here.
        return formatWithPattern(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Zeitstempel für Dateinamen ("yyyyMMddHHmmss")
     */
    public static String toFileTimestamp(final Date date) {
        // Fourteen digits with no separator, so the text contains only digits and sorts lexically
        // in time order.
        return compactDateTimeOf(date);
    }
}
