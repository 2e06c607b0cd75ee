package de.cyvelix.apps.etk.base.config.db.datatypes.date;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DatePatterns;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.ExpiringMap;
import de.cyvelix.util.date.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * DateFormatConfig hält eine Konfiguration für das Datums- und Zeitformat
 */
public final class DateFormatConfig {

    private static String dateMaskKey = "VIEWER/DateMultiSprachMask";
    private static String timeMaskKey = "VIEWER/DateMultiSprachTimeMask";
    private static String useOsSettingsKey = "VIEWER/DateUseOsSettings";

    private static String defaultDatePattern = "dd\".\"MM\".\"yyyy";
    private static String defaultTimePattern = "HH\":\"mm\":\"ss";

    //Instanzen werden je Konfiguration zwischengespeichert
    private static ExpiringMap<Object, DateFormatConfig> instances = new ExpiringMap<Object, DateFormatConfig>(10, 30 * 60);
    private EtkMultiSprache dateTexts;
    private EtkMultiSprache timeTexts;
    private boolean useOsSettings;

    private DateFormatConfig() {
        dateTexts = new EtkMultiSprache();
        timeTexts = new EtkMultiSprache();
        useOsSettings = true;
    }

    /**
     * Gibt die zwischengespeicherte Instanz zum Konfigurationsobjekt zurück;
     * ist keine vorhanden, wird sie aus der Konfiguration geladen und zwischengespeichert.
     */
    public static synchronized DateFormatConfig getInstance(ConfigBase configBase) {
        String secondaryKey = configBase.getReadVariant();
        if (!secondaryKey.equals("")) {
            secondaryKey = "_" + secondaryKey;
        }

        // Instances are cached per identifier plus "_secondaryKey" (nothing when the secondary key
        // is empty), so configurations that differ only in the secondary key get separate entries.
        DateFormatConfig dateFormatConfig = instances.get(configBase.getDatabaseLanguage() + secondaryKey);
        // On a cache miss the settings are loaded once and cached; the map entries expire, after
        // which the next call reloads them from the configuration.
        if (dateFormatConfig == null) {
            dateFormatConfig = new DateFormatConfig();
            dateFormatConfig.loadSettings(configBase);
            instances.put(configBase.getDatabaseLanguage() + secondaryKey, dateFormatConfig);
        }

        return dateFormatConfig;
    }

    private void loadSettings(ConfigBase configBase) {
        // OS settings are used unless the configuration explicitly turns them off.
        useOsSettings = configBase.getBoolean(useOsSettingsKey, true);
        // Only an application configuration supplies translated masks with the built in defaults;
        // other configurations return their stored texts without a default.
        if (configBase instanceof EtkAppConfig) {
            EtkAppConfig appConfig = (EtkAppConfig)configBase;
            dateTexts = appConfig.getTranslatedMultiText(dateMaskKey, defaultDatePattern);
            timeTexts = appConfig.getTranslatedMultiText(timeMaskKey, defaultTimePattern);
        } else {
            dateTexts = configBase.getMultiLangText(dateMaskKey);
            timeTexts = configBase.getMultiLangText(timeMaskKey);
        }
    }

    public boolean isUseOsSettings() {
        return useOsSettings;
    }

    public void saveSettings(ConfigBase configBase) {
        configBase.startTransaction();
        try {
            configBase.setBoolean(useOsSettingsKey, useOsSettings);
            configBase.setMultiLangText(dateMaskKey, dateTexts);
            configBase.setMultiLangText(timeMaskKey, timeTexts);
            configBase.commitTransaction();
        } catch (Throwable e) {
            configBase.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Datums-Muster inklusive Feldtrennzeichen z.B. "dd.MM.yyyy"
     *
     * @return Standard Date Pattern, dd qualifiziert als Tag für z.B. 05.12.2010.
     */
    public String getDatePattern(String language) {
        String defaultPattern = DatePatterns.defaultPattern;
        // With OS settings the configured masks are ignored; the web application takes a
        // translated pattern, a desktop one the short date pattern of the JVM default locale.
        if (isUseOsSettings()) {
            if (AbstractApplication.isWebApplication()) {
                defaultPattern = Translator.translate("!!dd.MM.yyyy", language);
            } else {
                DateFormat join = DateFormat.getDateInstance(DateFormat.SHORT);
                if (join instanceof SimpleDateFormat) {
                    defaultPattern = ((SimpleDateFormat)join).toPattern();
                }
            }
        } else if (dateTexts.spracheExists(language)) {
            defaultPattern = dateTexts.getText(language);
        }
        // Configured masks quote literals with double quotes, as in dd"."MM"."yyyy, which become
        // single quotes for SimpleDateFormat before normalizing.
        return DateUtils.normalizePattern(defaultPattern.replace("\"", "'"));
    }

    public String getTimePattern(String language) {
        String appendHourTemplate = GuiTimeEditTextField.DEFAULT_PATTERN;
        if (isUseOsSettings()) {
            if (AbstractApplication.isWebApplication()) {
                appendHourTemplate = Translator.translate("!!HH:mm:ss", language);
            } else {
                // Time uses the LONG style, while dates use SHORT, and the time pattern is not
                // normalized like the date pattern.
                DateFormat join = DateFormat.getTimeInstance(DateFormat.LONG);
                if (join instanceof SimpleDateFormat) {
                    appendHourTemplate = ((SimpleDateFormat)join).toPattern();
                }
            }
        } else if (timeTexts.spracheExists(language)) {
            appendHourTemplate = timeTexts.getText(language);
        }
        return appendHourTemplate.replace("\"", "'");

    }

    /**
     * Erzeugt die als Properties, wobei das key der Sprache entspricht
     *
     * @param languages MultiSprachenListe, welche die von der Konfiguration unterstützten Sprachen enthält.
     * @return Map, wobei das key der Sprache entspricht und der Value dem Datumstring
     */
    public Properties getDatePatterns(List<String> languages) {
        Properties patterns = new Properties();
        for (String language : languages) {
            patterns.put(language, DateUtils.toDateFormatPattern(getDatePattern(language)));
        }
        return patterns;
    }

    /**
     * Erzeugt eine Map von Sprachen und Datum Format Strings, welches für SimpleDateFormat geeignet ist
     *
     * @param languages MultiSprachenListe, welche die von der Konfiguration unterstützten Sprachen enthält.
     * @return Map, wobei das key der Sprache entspricht und der Value dem Format String
     */
    public Properties getDateFormats(List<String> languages) {
        Properties formats = new Properties();
        for (String language : languages) {
            String dateFormat = buildDateFormat(language);
            formats.put(language, DateUtils.toDateFormatPattern(dateFormat));

        }
        return formats;
    }

    /**
     * Erzeugt die als Properties, wobei das key der Sprache entspricht
     *
     * @param languages MultiSprachenListe, welche die von der Konfiguration unterstützten Sprachen enthält.
     * @return Map, wobei das key der Sprache entspricht und der Value dem Zeitstring
     */
    public Properties getTimePatterns(List<String> languages) {
        Properties patterns = new Properties();
        for (String language : languages) {
            patterns.put(language, DateUtils.toTimeFormatPattern(getTimePattern(language)));
        }
        return patterns;
    }


    /**
     * Formatiert ein Datum {@code sqlString} in das Format gemäß der übergebenen Sprache {@code language}
     *
     * @param language  Sprache für die das formatierte Datum benutzt werden soll.
     * @param sqlString Datum als String im Format JJJJMMTT
     * @return Datum als String gemäß des Formats für die Sprache.
     */
    public String formatDate(String language, String sqlString) {
        SimpleDateFormat sf = new SimpleDateFormat();
        // Short input is padded with '0' up to 8 characters before parsing.
        String sqlDateString = StringUtil.padToLength(sqlString, '0', "yyyyMMdd".length());
        String formattedDate = sqlDateString;
        try {
            sf.applyPattern(DateUtils.toDateFormatPattern(getDatePattern(language)));
            formattedDate = sf.format(DateUtils.parseSqlDate(sqlDateString));
        } catch (IllegalArgumentException e) {
            Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Invalid date pattern \""
                                                            + getDatePattern(DateUtils.toDateFormatPattern(getDatePattern(language)))
                                                            + "\" for language \"" + language + "\"; fallback to default pattern \"" + DatePatterns.defaultPattern + "\"");
            try {
                sf.applyPattern(DatePatterns.defaultPattern);
                formattedDate = sf.format(DateUtils.parseSqlDate(sqlDateString));
            } catch (Exception e1) {
                // nichts tun und dieses mal das Datum zurückgeben
            }
        } catch (Exception e) {
            // Normale Formatillegalexception abfangen, bzw. alle Ausnahmen und im Zweifel das SQL Datum zurück geben
        }
        return formattedDate;
    }


    /**
     * Formatiers ein DateTime gemäß der Sprache laut Konfigurationsobjekt
     *
     * @param language  Sprache für die das formatierte Datum benutzt werden soll.
     * @param sqlString Datum als String im Format JJJJMMTTHHMMSS oder weniger Stellen, diese werden genullt
     * @return Datum als String gemäß des Formats für die Sprache
     */
    public String formatDateTime(String language, String sqlString) {
        int dateStringLength = "yyyyMMdd".length();
        String sqlDateString = sqlString; //evtl. 0 anhängen...
        // Input shorter than 8 characters is padded to a full date; longer input keeps its extra
        // characters as the time part.
        if (sqlDateString.length() < dateStringLength) {
            sqlDateString = StringUtil.padToLength(sqlDateString, '0', dateStringLength);
        }
        SimpleDateFormat sf = new SimpleDateFormat();
        String formattedDateString = formatDate(language, sqlDateString.substring(0, dateStringLength));
        if (sqlDateString.length() > dateStringLength) { //ein Zeitanteil ist vorhanden
            String timeString = sqlDateString.substring(dateStringLength);
            // The time part is padded to 6 digits, for example "14" becomes "140000" for 14:00:00.
            String sqlTimeString = StringUtil.padToLength(timeString, '0', "HHmmss".length());
            try {
                sf.applyPattern(DateUtils.toTimeFormatPattern(getTimePattern(language)));
                // On any time failure the result stays the date alone, without the trailing space.
                formattedDateString = formattedDateString + " " + sf.format(DateUtils.parseSqlTime(sqlTimeString));
            } catch (IllegalArgumentException e) {
                Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Invalid time pattern \""
                                                                + getTimePattern(DateUtils.toTimeFormatPattern(getTimePattern(language)))
                                                                + "\" for language \"" + language + "\"; fallback to default pattern \"" + GuiTimeEditTextField.DEFAULT_PATTERN + "\"");
                try {
                    sf.applyPattern(GuiTimeEditTextField.DEFAULT_PATTERN);
                    formattedDateString = formattedDateString + " " + sf.format(DateUtils.parseSqlTime(sqlTimeString));
                } catch (Exception e1) {
                    // nichts tun, dann wird nur das Datum zurückgegeben
                }
            } catch (Exception e) {
                // alle übrigen Ausnahmen abfangen, dann wird nur das Datum zurückgegeben
            }
        }
        return formattedDateString;
    }

    /**
     * Erzeugt einen gültigen FormatString für das Datum für die übergebene Sprache.
     *
     * @param language Sprache für die ein Format erzeugt werden soll.
     * @return Format String, welches an SimpleDateFormat als Pattern übergeben werden kann.
     */
    public String buildDateFormat(String language) {
        // The result keeps the order of the fields in the pattern but forces two digit day and
        // month and keeps a four or two digit year.
        String datePattern = DateUtils.toDateFormatPattern(getDatePattern(language));

        String dateSep = extractSeparator(datePattern);
        String newDay = "";
        String newMonth = "";
        String newYear = "";
        if (hasDayField(datePattern)) {
            newDay = "dd";
        }
        if (hasMonthField(datePattern)) {
            newMonth = "MM";
        }
        if (hasYearField(datePattern)) {
            if (hasFourDigitYear(datePattern)) {
                newYear = "yyyy";
            } else {
                newYear = "yy";
            }
        }
        return replacePatternParts(datePattern, newDay, newMonth, newYear, dateSep);
    }

    /**
     * Tauscht Komponenten Muster Teile (Tag, Monat, Jahr) und den Separator aus.<br></br>
     * <br></br>
     * Achtung verändert nur die Datumsfelder, aber keine Zeitfelder
     *
     * @param dayPattern   Tag-Pattern Ersatz
     * @param monthPattern Monate-Pattern Ersatz
     * @param yearPattern  Jahr-Pattern Ersatz
     * @param separator    neuer Separator den die Felder trennen soll
     */
    public String replacePatternParts(String dateFormat, String dayPattern, String monthPattern, String yearPattern, String separator) {
        // nacheinander Tag, Monat und Jahr im jeweils bereits geänderten Muster ersetzen
        String newDateFormat = dateFormat;

        // Replacement runs on the already changed string; a single "d" is only replaced when no
        // "dd" exists, so "d.M.yy" becomes "dd.MM.yy" without doubling fields.
        if (!dayPattern.isEmpty()) {
            if (hasDoubleDayField(newDateFormat)) {
                newDateFormat = newDateFormat.replace("dd", dayPattern);
            } else {
                newDateFormat = newDateFormat.replace("d", dayPattern);
            }
        }
        if (!monthPattern.isEmpty()) {
            if (hasDoubleMonthField(newDateFormat)) {
                newDateFormat = newDateFormat.replace("MM", monthPattern);
            } else {
                newDateFormat = newDateFormat.replace("M", monthPattern);
            }
        }
        if (!yearPattern.isEmpty()) {
            if (hasFourDigitYear(newDateFormat)) {
                newDateFormat = newDateFormat.replace("yyyy", yearPattern);
            } else {
                newDateFormat = newDateFormat.replace("yy", yearPattern);
            }
        }

        // Finally the quotes around the separator are removed, for example "dd'.'MM" becomes
        // "dd.MM"; an empty separator only removes an empty quote pair.
        return newDateFormat.replace("\'" + separator + "\'", separator);
    }

    /**
     * Extrahieren das Datumsseparators (z.B. Punkt) aus dem Muster
     *
     * @return Separator im Muster
     */
    public String extractSeparator(String date) {
        // With OS settings the separator is taken as the third character of today formatted with
        // the default locale pattern, which assumes a two character first field.
        if (useOsSettings) {
            // Trennzeichen aus dem mit den Standardeinstellungen formatierten aktuellen Datum ermitteln
            String actual = new SimpleDateFormat().format(new Date());
            return actual.substring(2, 3);
        } else { //ansonsten parsen...
            String dateMask = date;
            // Trennzeichen steht zwischen den ersten beiden Hochkommas
            int pos1 = dateMask.indexOf("\'");
            if (pos1 > -1) {
                pos1++;
                int pos2 = dateMask.indexOf("\'", pos1);
                if (pos2 > pos1) {
                    return dateMask.substring(pos1, pos2);
                }
            }

            return "";
        }
    }


    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) mindestens ein Tagfeld enthält
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein Feld für den Tag enthält ("dd, d"), ansonsten {@code false}
     */
    public static boolean hasDayField(String date) {
        // These checks are plain substring tests, so letters inside quoted literal text count as
        // fields too.
        return (date.indexOf("d") > -1);
    }

    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) ein zweistelliges Tagfeld enthält
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein zweistelliges Feld für den Tag enthält (dd), ansonsten {@code false}
     */
    public static boolean hasDoubleDayField(String date) {
        return (date.indexOf("dd") > -1);
    }

    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) mindestens ein Monatsfeld enthält.
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein Feld für den Monat enthält ("M, MM"), ansonsten {@code false}
     */
    public static boolean hasMonthField(String date) {
        return (date.indexOf("M") > -1);
    }

    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) ein zweistelliges Monatfeld enthält.
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein zweistelliges Feld für den Monat enthält (MM), ansonsten {@code false}
     */
    public static boolean hasDoubleMonthField(String date) {
        return (date.indexOf("MM") > -1);
    }

    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) ein Jahrfeld enthält.
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein Feld für das Jahr enthält ("yy, yyyy"), ansonsten {@code false}
     */
    public static boolean hasYearField(String date) {
        return (date.indexOf("yy") > -1);
    }

    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) ein vierstelliges Jahrfeld enthält.
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein vierstelliges Feld für das Jahr enthält (yyyy), ansonsten {@code false}
     */
    public static boolean hasFourDigitYear(String date) {
        return (date.indexOf("yyyy") > -1);
    }

    /**
     * Ermittel ob das übergebene Datum-Muster (pattern) ein Sekundenfeld enthält.
     *
     * @param date Datums-Muster das geprüft werden soll
     * @return {@code true} wenn das Muster ein Feld für ein Sekundenfeld enthält ("s"), ansonsten {@code false}
     */
    public static boolean hasSecondField(String date) {
        return (date.indexOf("s") > -1);
    }

    /**
     * Leert den internen Cache mit den Format-Objekten
     */
    public static void clearCache() {
        // Clearing the cache makes the next getInstance call reload settings from the
        // configuration.
        instances.clear();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // Hash code and equals use the same three fields, so equal configurations hash alike.
        builder.append(useOsSettings);
        builder.append(dateTexts);
        builder.append(timeTexts);
        return builder.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DateFormatConfig) {
            DateFormatConfig other = (DateFormatConfig)obj;
            if (useOsSettings != other.useOsSettings) {
                return false;
            }
            if (!dateTexts.equals(other.dateTexts)) {
                return false;
            }
            if (!timeTexts.equals(other.timeTexts)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
