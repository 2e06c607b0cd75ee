package de.cyvelix.apps.etk.base.config.db.fieldvalue.price;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

public class PriceUtils {

    /**
     * Note the argument order: word is the text that gets searched and searchStr is what gets
     * removed. Every occurrence is removed, not only a prefix.
     */
    public static String removeSubstring(String searchStr, String word) {
        return StringUtil.replaceText(word, searchStr, "").trim();
    }

    /**
     * Basierend auf der Standardlandeskennung des Projekts wird das enthaltene Währungszeichen entfernt
     *
     * @param value String
     * @return native string
     */
    public static String cleanForProject(EtkProject project, String value) {
        return removeSubstring(project.getProjectConfig().getCurrency(), value);
    }

    /**
     * Entfernt das Währungszeichen des Projekts bzw. des im Preisformat konfigurierten Landes
     *
     * @param value String
     * @return native string
     */
    public static String getNormalizedPrice(EtkProject project, PriceFormat priceFormat, String value) {
        String pricecountry = priceFormat.getLandCode();
        String projectcountry = project.getProjectConfig().getCountryCode();
        String woertungszunehmen = project.getProjectConfig().getCurrency();
        // wenn nicht die Defaultwährung verwendet werden soll und das Land abweicht, wird die Währung des Landes verwendet
        if ((!priceFormat.isUseDefaultCurrency()) && (!pricecountry.equals(projectcountry))) {
            woertungszunehmen = getCurrencyForCountry(project.getProjectConfig(), pricecountry);
        }
        return removeSubstring(woertungszunehmen, value);
    }

    /**
     * Dem uebergebenen Preiswert wird die Währung vorangestellt ("Währung Wert")
     *
     * @param value String
     * @return native string
     */
    public static String appendPrice(String waehrung, String value) {
        StringBuilder res = new StringBuilder();
        res.append(waehrung);
        res.append(" ");
        res.append(removeSubstring(waehrung, value));
        return res.toString();
    }

    /**
     * stellt dem Preiswert das Wkz des konfigurierten Landes oder das des Projekts voran
     *
     * @param project
     * @param priceFormat
     * @return String
     */
    public static String getPriceWithCurrency(EtkProject project, PriceFormat priceFormat, String value) {
        String projectcountry = project.getProjectConfig().getCountryCode();
        String pricecountry = priceFormat.getLandCode();
        // use default project value
        String woertungszunehmen = project.getProjectConfig().getCurrency();
        if (!(priceFormat.isUseDefaultCurrency()) && (!pricecountry.equals(projectcountry))) {
            woertungszunehmen = getCurrencyForCountry(project.getProjectConfig(), pricecountry);
        }
        return appendPrice(woertungszunehmen, value);
    }

    /**
     * Entfernt alle Punkte und Kommas und setzt an der Stelle des letzten Dezimaltrennzeichens
     * (ersatzweise des letzten Punkts) einen Punkt
     *
     * @param value       String original string
     * @param priceFormat Preisformat mit dem Dezimaltrennzeichen
     * @return pricestring mit "." als Dezimaltrennzeichen
     */
    public static String normalizeDecimalSeparator(String value, PriceFormat priceFormat) {
        // cnt is the length before commas and dots are stripped. The distance from the end, cnt -
        // lastIndex, therefore stays valid after stripping, as long as no separators follow the
        // last one.
        int cnt = value.length();
        // Dezimaltrennzeichen
        char ch = priceFormat.getDecimalChar();
        // letztes Vorkommen
        int lastIndexLastSepar = value.lastIndexOf(ch);
        // With no configured separator, the last dot is taken as the decimal point.
        if (lastIndexLastSepar == -1) {
            // convenience code use decimal as alternative
            if (ch == ',') {
                lastIndexLastSepar = value.lastIndexOf('.');
            } else {
                lastIndexLastSepar = value.lastIndexOf('.');
            }
        }
        // 1st we remove all decimal separators, assume there is support for thousands separators.
        String result = StringUtil.replaceText(value,",","").trim();
        result = StringUtil.replaceText(result,".","").trim();
        if (lastIndexLastSepar > -1) {
            // last substitute has been found
            if (lastIndexLastSepar > -1) {
                // substitute decimal
                result = StringUtil.substringOfLength(result, 0, result.length() - (cnt - lastIndexLastSepar) + 1) + '.' +  StringUtil.substringOfLength(result, result.length() - (cnt - lastIndexLastSepar) + 1, result.length());
            }
        }
        return result;
    }

    public static String formatPrice(AbstractDatabaseConfig projectOrConfig, PriceFormat priceFormat, String modelPrice, boolean fillzeroWithContent, boolean noGrouping) {
        if (projectOrConfig instanceof EtkProject){
            EtkProject project = (EtkProject)projectOrConfig;
            Double valPrice = new Double(0.0d);
            //pruefen, ob preis uebergeben wurde
            if (modelPrice.equals("")) {
                return modelPrice;
            }
            if (modelPrice.equals("---")) {
                return "";
            }
            // entferne vorhandenes Kuerzel oder wandle vorhandenes in voreingestelltes um
            String priceWithoutCurrency = getNormalizedPrice(project, priceFormat, modelPrice);
            // Dezimaltrennzeichen vereinheitlichen
            priceWithoutCurrency = normalizeDecimalSeparator(priceWithoutCurrency, priceFormat);
            // An invalid price is logged and formatted as 0, not as the input.
            if (isValidPrice(priceWithoutCurrency)) {
                valPrice = Double.valueOf(priceWithoutCurrency);
                // Alt text replaces zero only if the format enables it and the caller allows it.
                if (valPrice == 0 && priceFormat.isShowAltText() && fillzeroWithContent) {
                    // Ersatztext statt 0 anzeigen
                    return getDefaultText(project.getProjectConfig());
                }
            }
            // Format the string depending on the given config parameters
            String result = formatDouble(priceFormat,
                                         Double.valueOf(roundPrice(priceFormat, valPrice)),
                                         noGrouping);
            // Place a valid Währungszeichen at right position before the string
            if (priceFormat.isShowCurrencySymbol()) {
                result = getPriceWithCurrency(project, priceFormat, result);
            }
            return result;
        } else {
            // Without an EtkProject, the raw value is returned unformatted.
            return modelPrice;
        }
    }

    public static boolean isValidPrice(String priceWithoutCurrency) {
        // Any string that contains both a dot and a comma is rejected. After normalizing, only the
        // dot remains.
        if (priceWithoutCurrency.indexOf('.') == -1
            || priceWithoutCurrency.indexOf(',') == -1) {
            try {
                Double.valueOf(priceWithoutCurrency);
                return true;
            } catch (NumberFormatException nfe) {
                Logger2.log(LogCategory.DEBUG, LogType.DEBUG, "invalid price: " + priceWithoutCurrency);
                return false;
            }
        }
        // wenn Punkt und Komma vorhanden
        Logger2.log(LogCategory.DEBUG, LogType.DEBUG, "price with thousands separator");
        return false;
    }

    public static String getDefaultText(EtkAppConfig appConfig) {
        //Ersetzungstext auf jeden Fall darstellen
        PriceCountryList cacheLand = new PriceCountryList();
        cacheLand.load(appConfig);
        return cacheLand.getTextBySpk(appConfig.getViewerLanguage());
    }

    /**
     * Ermittelt die Währung des übergebenen Landes aus der Preiskonfiguration
     */
    private static String getCurrencyForCountry(EtkAppConfig appConfig, String country) {
        PriceCountryList cacheLand = new PriceCountryList();
        cacheLand.load(appConfig);
        return cacheLand.getCurrencyByCountry(country);
    }

    /**
     * rundet auf die konfigurierte Anzahl Nachkommastellen
     */
    private static double roundPrice(PriceFormat priceFormat, double priceWithoutCurrency) {
        return Utils.roundDouble(priceWithoutCurrency, priceFormat.getDecimalCount());
    }

    /**
     * Funktion um das eigentliche Formatieren zu uebernehemen.
     */
    private static String formatDouble(PriceFormat priceFormat,
                                       double result,
                                       boolean noGroupSymbol) {
        DecimalFormat dformater = new DecimalFormat();
        dformater.setMaximumFractionDigits(priceFormat.getDecimalCount());
        dformater.setMinimumFractionDigits(priceFormat.getDecimalCount());
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(priceFormat.getDecimalChar());
        // Grouping uses whichever of ',' and '.' is not the decimal char, so the two never clash.
        if (priceFormat.getDecimalChar() == '.') {
            dfs.setGroupingSeparator(',');
        } else {
            dfs.setGroupingSeparator('.');
        }
        dformater.setDecimalFormatSymbols(dfs);
        // With zero digits no separator is shown, for example 5 for JPY.
        dformater.setDecimalSeparatorAlwaysShown(priceFormat.getDecimalCount() > 0);
        dformater.setGroupingUsed(!noGroupSymbol);
        return dformater.format(result);
    }

    public static void initPriceRecord(EtkProject project) {
        // Falls ein PREIS-Datensatz schon vorhanden ist, wird er komplett gelöscht
        project.getDatabase2().deleteRecords("PREISE",
                                             new String[]{ "P_MATNR", "P_MVER", "P_WKZ" },
                                             new String[]{ "$$$", "", "$$$" });
        String currentDate = DateUtils.toCompactDateString(Calendar.getInstance());
        EtkRecord priceRecord = new EtkRecord();
        priceRecord.addField("P_MATNR", "$$$");
        priceRecord.addField("P_MVER", "");
        priceRecord.addField("P_WKZ", "$$$");
        priceRecord.addField("P_IDKEY", currentDate);
        project.getDatabase2().saveOrInsertRecord("PREISE",
                                                  new String[]{ "P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY" },
                                                  new String[]{ "$$$", "", "$$$", currentDate },
                                                  priceRecord, null);
    }

    public static Calendar getPriceDate(CachedEtkDb database) {
        EtkRecord fieldsPlist = database.getFirstRecord("PREISE",
                                                   new String[]{ "P_MATNR", "P_MVER", "P_WKZ" },
                                                   new String[]{ "$$$", "", "$$$" });
        if (fieldsPlist != null) {
            try {
                return DateUtils.parseCalendarCompactDate(fieldsPlist.getField("P_IDKEY").getAsString());
            } catch (Exception e) {
                // Ungültiges Datum führt zum Defaultwert
            }
        }
        Calendar defaultDate = Calendar.getInstance();
        // This set() is overridden by setTimeInMillis(0), so the result is the epoch in the
        // default time zone, not 1900.
        defaultDate.set(1900, 1, 1, 0, 0, 0);
        defaultDate.setTimeInMillis(0);
        return defaultDate;
    }
}
