/*
 * Supplies date format patterns per language code from a fixed table in one shared instance, and
 * turns a pattern into a readable placeholder made of translated words for day, month and year.
 * getPattern falls back to a pattern given by the caller and logs a debug message for unknown
 * languages.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatePatterns {

    /**
     * getPattern's parameter of the same name shadows this field, so getPattern never reads it.
     */
    public static String defaultPattern = "dd.MM.yyyy";
    /**
     * Created once when the class loads; the constructor is private, so this is the only instance.
     */
    private static DatePatterns instance = new DatePatterns();

    private Map<String, String> patterns;

    private DatePatterns() {
        // Keys are lowercase two-letter codes, which is why getPattern lowercases its input.
        this.patterns = new HashMap<>();
        patterns.put("de", "dd.MM.yyyy");
        patterns.put("en", "MM/dd/yyyy");
        patterns.put("fr", "dd.MM.yyyy");
        patterns.put("es", "dd.MM.yyyy");
        patterns.put("it", "dd.MM.yyyy");
        patterns.put("pt", "dd.MM.yyyy");
        patterns.put("us", "MM/dd/yyyy");
        patterns.put("da", "dd.MM.yyyy");
        patterns.put("fi", "dd.MM.yyyy");
        patterns.put("ja", "MM/dd/yyyy");
        patterns.put("nl", "dd.MM.yyyy");
        patterns.put("no", "dd.MM.yyyy");
        patterns.put("pl", "MM/dd/yyyy");
        patterns.put("sv", "dd.MM.yyyy");

    }

    public static DatePatterns getInstance() {
        return instance;
    }

    public String getPattern(String language, String defaultPattern) {
        // A null language throws NullPointerException here; "DE" and "de" find the same entry.
        language = language.toLowerCase();
        if (this.patterns.containsKey(language)) {
            return this.patterns.get(language);
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, "No date pattern defined for language '" + language + "''. Using default pattern '" + defaultPattern + "'.");
            return defaultPattern;
        }
    }

    public static String localizePattern(String pattern, String fallbackLocale) {
        // Splits on every character other than d, M, y and space, leaving the letter groups, e.g.
        // "dd.MM.yyyy" gives ["dd", "MM", "yyyy"].
        List<String> separators = Arrays.asList(pattern.split("[^d M y]"));
        String sepator = ".";
        // Splitting on the pattern letters leaves the separators; the first non-empty piece is
        // used, e.g. "/" for "MM/dd/yyyy", and "." stays when none is found.
        String[] split = pattern.split("[ d{1,2} M{1,2} y{1,4}]");
        for (String sep : split) {
            if (!sep.equals("")) {
                sepator = sep;
                break;
            }
        }
        String day = Translator.translateWith2("!!Tag", fallbackLocale);
        String month = Translator.translateWith2("!!Monat", fallbackLocale);
        String year = Translator.translateWith2("!!Jahr", fallbackLocale);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < separators.size(); i++) {
            String separator = separators.get(i);
            // Each group is chosen by its first letter, so "d", "dd" and "ddd" all become the day
            // word; tokens starting with other letters are kept as they are.
            if (separator.startsWith("d")) {
                separator = day;
            } else if (separator.startsWith("M")) {
                separator = month;
            } else if (separator.startsWith("y")) {
                separator = year;
            }
            // Empty tokens, such as one before a leading separator, are skipped, and the separator
            // goes only between tokens, so "MM/dd/yyyy" becomes month/day/year words joined by
            // "/".
            if (!separator.isEmpty()) {
                stringBuilder.append(separator);
                if (i < separators.size() - 1) {
                    stringBuilder.append(sepator);
                }
            }
        }
        return stringBuilder.toString();
    }

}
