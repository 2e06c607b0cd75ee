package de.cyvelix.framework.modules.gui.controls.calendar;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Wrapper-Klasse für java.text.DateFormat mit gecachten Formaten je Sprache und Pattern
 */
public class DateFormatter2 {

    /**
     * Matches an eight-digit year-month-day string with the year from 1000 to 2999, such as
     * "20240315".
     */
    private static Pattern compactDatePattern = Pattern.compile("^[1-2][0-9][0-9][0-9][0-1][0-9][0-3][0-9]$");
    /**
     * Cache of formats, keyed first by language code and then by pattern. Each cached DateFormat
     * is shared by all callers.
     */
    private static final Hashtable<String, Hashtable<String, DateFormat>> formatCache = new Hashtable<>();

    /**
     * Formatiert den Zeitstempel mit dem gecachten DateFormat für pattern und locale.
     *
     * @return The formatted date or an empty string if the pattern was invalid.
     */
    public static String formatDate(long date, String pattern, String locale) {
        DateFormat df = getCachedFormat(pattern, locale);
        if (df == null) {
            return "";
        }
        // A DateFormat holds mutable state and is not thread-safe. Every use of a cached instance
        // locks on that instance.
        synchronized (df) {
            return df.format(date);
        }
    }

    /**
     * Translates the pattern with the given translator and parses the date with it.
     *
     * @param date        The string to convert as date.
     * @param dateFmt     The date pattern, translated with the translator.
     * @param pTranslator translator for pattern and language; the default translator if null
     * @return A calendar representing the given date or null if <code>date</code> is empty.
     * @throws ParseException Thrown if <code>pattern</code> is invalid or
     *                        <code>date</code> was not accepted by the pattern.
     */
    public static Calendar parseDate(String date, String dateFmt, Translator pTranslator) throws ParseException {
        // A null date throws here. Only the empty string is treated as "no date".
        if (date.equals("")) {
            return null;
        } else {
            Calendar cal;

            if (pTranslator == null) {
                pTranslator = Translator.getDefaultTranslator();
            }
            // The pattern is passed through the translator before lookup, so dateFmt may be a
            // translation key rather than a literal pattern.
            DateFormat df = getDateFormat(dateFmt, pTranslator);
            if (df == null) {
                throw new ParseException("Wrong pattern: '" + dateFmt + "'", 0);
            }

            Date d;
            synchronized (df) {
                // The ParsePosition overload returns null on failure instead of throwing. It also
                // stops at the end of the match, so trailing text after a valid date is ignored.
                d = df.parse(date, new ParsePosition(0));
            }
            if (d == null) {
                throw new ParseException("Failed to parsed date: '" + date + "'", 0);
            }

            cal = Calendar.getInstance();
            cal.setTime(d);

            // Jahreszahlen unter 1000 ins 21. Jahrhundert legen
            if (cal.get(Calendar.YEAR) < 1000) {
                // Two-digit input read with a four-digit year pattern gives year 24, which becomes
                // 2024. Every year from 0 to 999 is shifted, so 999 becomes 2999.
                int year = cal.get(Calendar.YEAR) + 2000;
                cal.set(Calendar.YEAR, year);
            }

            return cal;
        }
    }

    /**
     * Translates the pattern and returns the cached DateFormat for it in the language of the translator.
     *
     * @param fmt Input pattern.
     * @return The cached DateFormat for the given parameters.
     */
    private static DateFormat getDateFormat(String fmt, Translator pTranslator) {
        if (pTranslator == null) {
            pTranslator = Translator.getDefaultTranslator();
        }
        fmt = pTranslator.translate(fmt);
        return getCachedFormat(fmt, pTranslator.getLanguage());
    }

    /**
     * Erzeugt ein neues DateFormat Objekt und gibt es zurück. Vorher wird nach einem bereits existierenden geschaut.
     *
     * @param pattern The SimpleDateFormat pattern to instantiate the DateFormat with.
     * @param locale  The locale to use.
     * @return The existing, a new or null if the format failed.
     */
    private static DateFormat getCachedFormat(String pattern, String locale) {
        Hashtable<String, DateFormat> languageHash = formatCache.get(locale);
        if (languageHash == null) {
            languageHash = new Hashtable<>();
            formatCache.put(locale, languageHash);
        }
        DateFormat df = languageHash.get(pattern);
        // An invalid pattern is never cached, so each later call with it tries to build the format
        // again and returns null again.
        if (df == null) {
            try {
                String country = "";
                // "en" maps to British formatting conventions. "us" is used as both language and
                // country code.
                if (locale.equalsIgnoreCase("en")) {
                    country = "gb";
                } else if (locale.equalsIgnoreCase("us")) {
                    country = "us";
                }

                // This marker pattern selects the locale's own short-date, medium-time format
                // instead of an explicit pattern.
                if (pattern.equals("@DEFAULT_STYLE_LOCALE_PATTERN@")) {
                    df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, new Locale(locale, country));
                } else {
                    df = new SimpleDateFormat(pattern, new Locale(locale));
                }
            } catch (IllegalArgumentException e) {
                return null;// pattern is invalid
            }
            // Non-lenient parsing rejects values such as month 13 or 31 February instead of
            // rolling them into the next month.
            df.setLenient(false);
            languageHash.put(pattern, df);
        }
        return df;
    }
}
