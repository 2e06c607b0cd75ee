package de.cyvelix.util.sql;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;

import java.util.Calendar;

/**
 * Hilfsmethoden für die Konvertierung von XML Daten in SQL Daten und zurück
 */

public class SQLValues {
    /**
     * Erzeugen eines boolschen Wertes aus einem String
     *
     * @param value Der zu konvertierende String
     * @return "true" wenn der String mit '1', 'j', 'w', 't' oder 'y' beginnt, sonst false
     */
    public static boolean parseBoolean(String value) {
        // Only the first character counts, case-insensitively. "Yes", "ja", "wahr" and "1" give
        // true; "no", "0" and "false" give false. "tomato" also gives true.
        if ((value == null) || (value.length() == 0)) {
            return false;
        } else {
            char first = value.toLowerCase().charAt(0);
            return (first == '1') || (first == 'j') || (first == 'w') || (first == 't') || (first == 'y');
        }
    }

    /**
     * Wandelt einen Boolean in "1" bzw. "0" um
     */
    public static String formatBoolean(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Wandelt einen String in ein Datum um
     *
     * @param value Der zu konvertierende String
     * @return Korrektes Datum oder ein geleerter Kalender
     */
    public static Calendar parseCalendar(String value) {
        // Any failure returns a cleared Calendar rather than null.
        try {
            return Utils.fromExcelDate(value);
        } catch (Exception e) {
            // gings nicht? dann einen geleerten Kalender liefern
            Calendar c = Calendar.getInstance();
            c.clear();
            return c;
        }
    }

    /**
     * Konvertiert einen String in einen Double
     *
     * @param value Der zu Konvertierende String
     * @return Korrekter Double oder <tt>0.0</tt>
     */
    public static double parseDouble(String value) {
        // Any failure gives 0.0, which cannot be told apart from a real zero.
        try {
            return Utils.stringToDouble(value);
        } catch (Exception ex) {
            return 0.0;
        }
    }

    /**
     * Konvertiert einen Double in einen String
     *
     * @param value Der zu Konvertierende Double
     * @return Korrekter String
     */
    public static String formatDouble(double value) {
        return Double.toString(value);
    }

    /**
     * Konvertiert einen String in einen Integer
     *
     * @param value Der zu Konvertierende String
     * @return Korrekter Integer oder <tt>0</tt>
     */
    public static int parseInt(String value) {
        // No trimming or range check: null, "12a", " 5" and "3000000000" all give 0.
        try {
            return Integer.valueOf(value);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Konvertiert einen Integer in einen String
     *
     * @param value Der zu Konvertierende Integer
     * @return Korrekter String
     */
    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    /**
     * Konvertiert einen Long in einen String
     *
     * @param i Der zu Konvertierende Long
     * @return Korrekter String
     */
    public static String formatLong(long i) {
        return Long.toString(i);
    }

    /**
     * Konvertiert ein Datum in einen String
     *
     * @param value Das zu Konvertierende Datum
     * @return Korrekter String
     */
    public static String formatDate(Calendar value) {
        return DateUtils.toCompactDateString(value);
    }

    /**
     * Konvertiert ein Datum+Uhrzeit in einen String
     *
     * @param value Das zu Konvertierende Datum und die zu Konvertierende Uhrzeit
     * @return Korrekter String
     */
    public static String formatDateTime(Calendar value) {
        return DateUtils.toCompactDateTimeString(value);
    }

    /**
     * Konvertiert einen String in ein Datum
     * @param value Der zu Konvertierende String
     * @return Korrektes Datum oder <tt>null</tt>
     */
    public static Calendar parseDate(String value) {
        // An empty string gives null without calling the parser.
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return DateUtils.parseCalendarCompactDate(value);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Konvertiert einen String in ein Datum mit Uhrzeit
     * Falls es nicht geparst werden kann, wird <tt>null</tt> geliefert
     *
     * @param value Der zu Konvertierende String
     * @return Korrektes Datum oder <tt>null</tt>
     */
    public static Calendar parseDateStrict(String value) {
        // There is no empty-string shortcut here; every rejected input, empty included, ends as
        // null through the caught exception.
        try {
            return DateUtils.parseCalendarCompactDateTime(value);
        } catch (Exception ex) {
           return null;
        }
    }

    /**
     * Wandelt einen String entsprechend den Einstellungen des Tableziels um
     */
    public static String convertCase(String value, int targetCase){
        // Types 2 and 3 map each character alone, which keeps the length: "straße" becomes
        // "STRAßE". String.toUpperCase gives "STRASSE" and uses the default locale.
        if (targetCase != 3 && targetCase != 2) {
            return value.toUpperCase();
        }
        return toUpperCaseAll(value);
    }

    /**
     * Wandelt alle Zeichen zu Großbuchstaben um
     */
    private static String toUpperCaseAll(String name) {
        // Input that StringUtil.allEmpty accepts gives "".
        if(StringUtil.allEmpty(name)){
            return "";
        }
        StringBuilder result=new StringBuilder();
        for(int i=0;i<name.length();i++) {
            char currentChar=name.charAt(i);
            result.append(Character.toUpperCase(currentChar));
        }
        return result.toString();
    }

    /**
     * wandelt den String in Kleinbuchstaben um
     */
    public static String toLowerCase(String value, int targetCase) {
        return value.toLowerCase();
    }

    // Die Konvertierungen oben unter den Namen, die Aufrufer verwenden

    /**
     * @see #parseDate(String)
     */
    public static Calendar stringToDate(String value) {
        return parseDate(value);
    }

    /**
     * @see #parseDateStrict(String)
     */
    public static Calendar stringToDateTime(String value) {
        return parseDateStrict(value);
    }

    /**
     * @see #parseBoolean(String)
     */
    public static boolean stringToBoolean(String value) {
        return parseBoolean(value);
    }

    /**
     * @see #parseInt(String)
     */
    public static int stringToInteger(String value) {
        return parseInt(value);
    }

    /**
     * @see #parseDouble(String)
     */
    public static double stringToDouble(String value) {
        return parseDouble(value);
    }

    /**
     * @see #formatBoolean(boolean)
     */
    public static String booleanToString(boolean value) {
        return formatBoolean(value);
    }

    /**
     * @see #formatInt(int)
     */
    public static String integerToString(int value) {
        return formatInt(value);
    }

    /**
     * @see #formatDouble(double)
     */
    public static String doubleToString(double value) {
        return formatDouble(value);
    }
}
