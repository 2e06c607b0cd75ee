/*
 * Static shortcuts over StringUtil, several of them aliases of one another: isEmpty and allEmpty,
 * contains and stringContains, splitToList and toStringList, and substringBefore and
 * substringUpTo. Most methods only forward to StringUtil, while isInvalidChar, addSuffixIfMissing
 * and copy work out their result here. No state is kept, so the calls can be made in any order.
 */
package de.cyvelix.util;

import java.util.List;

/**
 * Kurzformen häufig gebrauchter String-Funktionen; die Arbeit erledigt {@link StringUtil}.
 */
public class StrUtils {

    /**
     * Makes the same call as allEmpty, so StringUtil.allEmpty judges several strings together
     * rather than one by one.
     */
    public static boolean isEmpty(String... strings) {
        return StringUtil.allEmpty(strings);
    }

    public static boolean allEmpty(String... strings) {
        return StringUtil.allEmpty(strings);
    }

    public static boolean allNonEmpty(String... strings) {
        return StringUtil.allNonEmpty(strings);
    }

    /** Ein Wert gilt als gültig, wenn er nicht leer ist */
    public static boolean isValid(String text) {
        return StringUtil.isNonEmpty(text);
    }

    public static boolean isInteger(String text) {
        return StringUtil.isInteger(text);
    }

    public static boolean isSimpleIdentifier(String text) {
        return StringUtil.isSimpleIdentifier(text);
    }

    /** Steuerzeichen außer Tabulator, Zeilenvorschub und Wagenrücklauf sind in Textdateien nicht erlaubt */
    public static boolean isInvalidChar(char c) {
        // Tab, newline and carriage return are ruled out first, so those three give false without
        // calling StringUtil.isControlChar; any other char gives whatever isControlChar returns.
        return (c != '\t') && (c != '\n') && (c != '\r') && StringUtil.isControlChar(c);
    }

    public static String addSuffixIfMissing(String text, String suffix) {
        // Throws NullPointerException when text is null. Example: ("report", ".xml") gives
        // "report.xml", and ("report.xml", ".xml") is returned as is; an empty suffix always
        // matches, so text comes back unchanged.
        return text.endsWith(suffix) ? text : text + suffix;
    }

    /** Entfernt HTML-Tags aus dem Text */
    public static String cleanupHtml(String html) {
        return StringUtil.htmlToText(html);
    }

    public static boolean contains(String text, String searchText, boolean ignoreCase) {
        return StringUtil.containsText(text, searchText, ignoreCase);
    }

    public static boolean stringContains(String text, String searchText, boolean ignoreCase) {
        return StringUtil.containsText(text, searchText, ignoreCase);
    }

    public static boolean containsChar(String text, char searchChar) {
        return StringUtil.containsChar(text, searchChar);
    }

    public static boolean containsSubstring(String text, String searchText) {
        return StringUtil.contains(text, searchText);
    }

    /**
     * Teilstring ab <code>start</code> (0-basiert) mit höchstens <code>count</code> Zeichen
     */
    public static String copy(String text, int start, int count) {
        // A start at or past the end yields an empty string instead of an exception from
        // substring.
        if (start >= text.length()) {
            return "";
        }
        // Adding in long keeps start + count from overflowing when count is large, e.g.
        // Integer.MAX_VALUE, and the end is capped at the length. Example: copy("abcdef", 2, 3)
        // gives "cde", and copy("abcdef", 4, 10) gives "ef".
        return text.substring(start, (int)Math.min((long)start + count, text.length()));
    }

    public static String join(String separator, String... values) {
        return StringUtil.join(separator, values);
    }

    public static boolean matchesWildcard(String pattern, String text, boolean caseSensitive) {
        return StringUtil.matchesWildcard(pattern, text, caseSensitive);
    }

    public static String replacePlaceholders(String template, List<String> values) {
        return StringUtil.replacePlaceholders(template, values);
    }

    public static List<String> splitToList(String text, String delimiter) {
        // The third argument false turns off the simple split mode and the fourth leaves the parts
        // untrimmed; toStringArray lets the caller set both flags.
        return StringUtil.splitToList(text, delimiter, false, false);
    }

    public static List<String> splitToList(String text, String delimiter, boolean trim) {
        return StringUtil.splitToList(text, delimiter, false, trim);
    }

    public static List<String> toStringList(String text, String delimiter) {
        return StringUtil.splitToList(text, delimiter, false, false);
    }

    public static String[] toStringArray(String text, String delimiter, boolean simpleSplit, boolean trim) {
        return StringUtil.splitToArray(text, delimiter, simpleSplit, trim);
    }

    public static String substringAfter(String text, String searchText) {
        return StringUtil.substringAfter(text, searchText);
    }

    public static String substringBefore(String text, String searchText) {
        return StringUtil.substringBefore(text, searchText);
    }

    /** Teil vor dem ersten <code>searchText</code> */
    public static String substringUpTo(String text, String searchText) {
        return StringUtil.substringBefore(text, searchText);
    }

    /** Teil ab dem ersten <code>searchText</code> (einschließlich) */
    public static String substringFrom(String text, String searchText) {
        return StringUtil.substringFromFirst(text, searchText);
    }

    public static double toDouble(String text, double defaultValue) {
        return StringUtil.parseDoubleOrDefault(text, defaultValue);
    }

    public static int toInt(String text, int defaultValue) {
        return StringUtil.parseIntOrDefault(text, defaultValue);
    }

    public static boolean isValidEmail(String address) {
        return StringUtil.isValidEmail(address);
    }
}
