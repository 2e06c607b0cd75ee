/*
 * Supplies time format patterns per language and turns a pattern into a readable, translated
 * description of its fields. One instance, built at class load, maps lowercase language codes to
 * the 24-hour pattern, with only us mapped to the 12-hour one. getPattern looks a code up, falls
 * back to the caller's default and optionally adds seconds. localizeTimePattern is static and does
 * not use the map.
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

/**
 * Klasse zum erzeugen der Zeitmuster für die verschiedenen Sprachen
 *
 */
public class TimePattern {

    /**
     * Static fields initialise in textual order, so these must stay above INSTANCE: the
     * constructor reads them while INSTANCE is created, and reassigning them later does not change
     * the map.
     */
    public static String twentyFourHourPattern = "HH:mm";
    public static String twelveHourPattern = "hh:mm a";

    // Singleton
    private static TimePattern INSTANCE = new TimePattern();

    private Map<String, String> patternsByLanguage = new HashMap<String, String>();

    private TimePattern() {
        patternsByLanguage.put("de", twentyFourHourPattern);
        patternsByLanguage.put("en", twentyFourHourPattern);
        patternsByLanguage.put("fr", twentyFourHourPattern);
        patternsByLanguage.put("es", twentyFourHourPattern);
        patternsByLanguage.put("it", twentyFourHourPattern);
        patternsByLanguage.put("pt", twentyFourHourPattern);
        patternsByLanguage.put("us", twelveHourPattern);

        patternsByLanguage.put("da", twentyFourHourPattern);
        patternsByLanguage.put("fi", twentyFourHourPattern);
        patternsByLanguage.put("ja", twentyFourHourPattern);
        patternsByLanguage.put("nl", twentyFourHourPattern);
        patternsByLanguage.put("no", twentyFourHourPattern);
        patternsByLanguage.put("pl", twentyFourHourPattern);
        patternsByLanguage.put("sv", twentyFourHourPattern);

    }

    public static TimePattern getInstance() {
        return INSTANCE;
    }


    private String withSeconds(String s) {
        // Every mm gains seconds: HH:mm becomes HH:mm:ss and hh:mm a becomes hh:mm:ss a; a pattern
        // without mm comes back unchanged.
        return s.replace("mm", "mm:ss");
    }

    /**
     * Liefert das Zeitmuster für eine bestimmte Sprache
     *
     * @param withSeconds     Muster mit Sekunden oder nicht
     * @param language        Sprache für die das Muster gelten soll
     * @param defaultDateTime Standard
     * @return String mit Muster
     */
    public String getPattern(boolean withSeconds, String language, String defaultDateTime) {
        // Lowercasing lets DE and de hit the same key; a null language throws here.
        String language_ = language.toLowerCase();
        if (patternsByLanguage.containsKey(language_)) {
            String toReturn = patternsByLanguage.get(language_);
            if (withSeconds) {
                toReturn = withSeconds(toReturn);
            }
            return toReturn;
        } else {
            // An unknown code is logged as an error on every call, and the caller's default then
            // gets the same seconds handling as a mapped pattern.
            Logger2.log(LogCategory.GUI, LogType.ERROR, "No time pattern defined for language '" + language_ + "''. Using default pattern '" + defaultDateTime + "'.");
            if (withSeconds) {
                return withSeconds(defaultDateTime);
            } else {
                return defaultDateTime;
            }
        }
    }

    /**
     * Lokalisiert ein Zeitformat, indem die Zeitangaben (Stunde, Minute, Sekunde, AM/PM) durch ihre Übersetzungen
     * in der angegebenen Sprache ersetzt werden. Die Teile werden mit dem im Muster gefundenen Trennzeichen verbunden.
     *
     * @param pattern  unlokalisierte Zeitformatschablone
     * @param language Sprache in die das Zeitformat lokalisiert werden soll
     * @return Lokalisierter Zeitformat-String
     */
    public static String localizeTimePattern(String pattern, String language) {
        // The bracket is a single character class, so this splits at each space, h, H, m or s (and
        // the brace, digit and comma characters inside it); the first non-empty piece is the
        // delimiter, ':' for both HH:mm and hh:mm a.
        String[] split = pattern.split("[ h{1,2} H{1,2} m{1,2} s{1,2}]");
        String localDelimiter = ":";
        for (String tempDelimiter : split) {
            if (!tempDelimiter.equals("")) {
                localDelimiter = tempDelimiter;
                break;
            }
        }
        // Puts a delimiter before the AM/PM marker so it splits off as its own piece: hh:mm a
        // becomes hh:mm :a, which the next split cuts into hh, mm plus a space, and a.
        pattern = pattern.replace("a", localDelimiter + "a");
        List<String> list = Arrays.asList(pattern.split("[^h H m s a]"));
        String hour = Translator.translate("!!Stunde", language);
        String minute = Translator.translate("!!Minute", language);
        String second = Translator.translate("!!Sekunde", language);
        String am_pm = Translator.translate("!!AM/PM", language);
        StringBuilder timeFormatBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String segment = list.get(i);
            // Only the hour test ignores case, covering H and h; minute, second and AM/PM pieces
            // must be lowercase, and any other non-empty piece is appended as it is.
            if (segment.toLowerCase().startsWith("h")) {
                segment = hour;
            }
            else if (segment.startsWith("m")) {
                segment = minute;
            }
            else if (segment.startsWith("s")) {
                segment = second;
            }
            else if (segment.startsWith("a")) {
                // Turns the delimiter appended after the previous field into a space, so hh:mm a
                // ends as the hour word, ':', the minute word, a space and the AM/PM word.
                if (timeFormatBuilder.length() > 0) {
                    timeFormatBuilder.replace(timeFormatBuilder.length() - 1, timeFormatBuilder.length(), " ");
                }
                segment = am_pm;
            }
            if (!segment.isEmpty()) {
                timeFormatBuilder.append(segment);
                if (i < list.size() - 1) {
                    timeFormatBuilder.append(localDelimiter);
                }
            }
        }
        return timeFormatBuilder.toString();
    }

}
