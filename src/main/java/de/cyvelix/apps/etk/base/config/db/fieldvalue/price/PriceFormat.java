/*
 * Display settings for one price field: currency choice, decimal count and character, currency
 * symbol, alignment, bold font and a replacement text for zero. The values are read and written
 * under a base path. When useOsSettings is set, getDecimalCount and getDecimalChar take their
 * values from a locale instead of the stored fields. That locale comes from the browser in a web
 * application, otherwise from the Java default, refined by the project's viewer language. The
 * resolved locale is cached in a field and may be replaced on later calls.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue.price;

import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.util.LanguageResolver;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.datatypes.Alignment;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Wird für die Konfiguration nach format "Preis" verwendet
 */
public class PriceFormat {

    /**
     * Definiert, ob die Defaultwährung verwendet wird
     */
    private boolean useDefaultCurrency = true;

    /**
     * Länderkürzel, dessen Währung verwendet wird, wenn nicht die Defaultwährung gilt
     */
    private String landCode = "";

    /**
     * Definiert, ob das Betriebssystem für die Formatierung verwendet wird
     */
    private boolean useOsSettings = true;

    /**
     * Anzahl der Nachkommastellen
     */
    private int decimalCount = 2;

    /**
     * Dezimaltrennzeichen
     */
    private char decimalChar = ',';

    /**
     * Gibt an, ob das Währungskennzeichen dargestellt werden soll
     */
    private boolean showCurrencySymbol = true;

    /**
     * Ausrichtung in der Darstellung (0 = links, 1 = zentriert, 2 = rechts)
     */
    private int alignment = 2;

    /**
     * Fett dargestellter Font
     */
    private boolean fontBold = false;

    /**
     * Steht dieser Wert auf "true", so wird statt eines Preises von 0 ein Ersatztext angezeigt
     */
    private boolean showAltText = false;

    /**
     * gecachete Locale
     */
    private Locale locale;

    public PriceFormat() {
    }

    /**
     * The cached locale is not copied, so the copy resolves its own locale the first time it needs
     * one.
     */
    public void copyFrom(PriceFormat source) {
        this.useDefaultCurrency = source.useDefaultCurrency;
        this.landCode = source.landCode;
        this.useOsSettings = source.useOsSettings;
        this.decimalCount = source.decimalCount;
        this.decimalChar = source.decimalChar;
        this.showCurrencySymbol = source.showCurrencySymbol;
        this.alignment = source.alignment;
        this.fontBold = source.fontBold;
        this.showAltText = source.showAltText;
    }

    public boolean isUseDefaultCurrency() {
        return useDefaultCurrency;
    }

    public String getLandCode() {
        return landCode;
    }

    public boolean isShowAltText() {
        return showAltText;
    }

    /**
     * A browser locale that has a country wins and leaves the cache untouched. Otherwise the cache
     * starts as the Java default and may be replaced by an available locale that matches the
     * project's viewer language code.
     */
    private Locale getLocale() {
        if (AbstractApplication.isWebApplication()) {
            // Ermittlung der Browsersprache falls vorhanden und als Locale nutzen
            BrowserInfo browserInfo = BrowserInfo.getCurrent();
            if (browserInfo != null) {
                Locale browserLocale = browserInfo.getLocale();
                // A browser locale without a country, such as plain "de", is skipped, since the
                // currency lookups in getDecimalCount need a country.
                if ((browserLocale != null) && (browserLocale.getCountry().length() > 0)) {
                    return browserLocale;
                }
            }
        }

        // als Standard immer über Java die eingestellte Locale verwenden, falls nicht hier durch die dem Projekt
        // zugewiesene Locale ersetzen
        if (locale == null) {
            locale = Locale.getDefault();
        }

        String projectLocaleStringTmp =
                LanguageResolver.resolveLanguageCodeOrDefault(LanguageType.LANGUAGE_VIEWER, ViewerStarter.getInstance().getConfig(), ViewerStarter.getInstance().getProject().getProjectConfig()).toLowerCase();
        // Example: a project code "de_at" differs from the cached "de_DE", so it is split into
        // "de" and "at" and an available locale matching both, ignoring case, replaces the cache.
        // When nothing matches, the cached locale stays.
        if (!projectLocaleStringTmp.isEmpty() && !projectLocaleStringTmp.equals(locale.toString())) {
            String language = StringUtil.substringBeforeChar(projectLocaleStringTmp, '_');
            String country = StringUtil.substringAfterChar(projectLocaleStringTmp, '_');
            Locale[] availableLocales = Locale.getAvailableLocales();
            if (!language.isEmpty() || !country.isEmpty()) {
                // The loop does not stop at the first hit, so the last matching available locale
                // is the one kept.
                for (Locale testLocale : availableLocales) {
                    if (testLocale.getLanguage().equalsIgnoreCase(language) && testLocale.getCountry().equalsIgnoreCase(country)) {
                        locale = testLocale;
                    }
                }
            }
        }
        return locale;
    }

    public int getDecimalCount() {
        if (useOsSettings) {
            // With OS settings the stored decimalCount is ignored and the currency's default
            // digits are used, for example 2 for EUR and 0 for JPY.
            // A locale without a country has no real currency; then the format's own digits apply.
            NumberFormat currencyInstance = DecimalFormat.getCurrencyInstance(getLocale());
            int fractionDigits = currencyInstance.getCurrency().getDefaultFractionDigits();
            return (fractionDigits >= 0) ? fractionDigits : currencyInstance.getMaximumFractionDigits();
        } else {
            return decimalCount;
        }
    }

    public boolean isShowCurrencySymbol() {
        return showCurrencySymbol;
    }

    public char getDecimalChar() {
        // With OS settings the locale's monetary decimal separator is used, for example ',' for
        // de_DE and '.' for en_US, and the stored decimalChar is ignored.
        if (useOsSettings) {
            DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(getLocale());
            return formatSymbols.getMonetaryDecimalSeparator();
        } else {
            return decimalChar;
        }
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public Alignment getAlignment() {
        // Any stored value other than 0 or 1 maps to right, so 5 becomes right as well.
        switch (alignment) {
            case 0:
                return Alignment.left;
            case 1:
                return Alignment.center;
            default:
                return Alignment.right;
        }
    }

    public void load(ConfigBase config, String basePath) {
        // When this global flag is set, currency symbol and replacement text come from the shared
        // VIEWER/Preis keys, both defaulting to false. Otherwise they come from the field's own
        // keys, with the symbol defaulting to true.
        boolean priceGlobalVisConfig = config.getBoolean("VIEWER/Preis/PreisGlobalVisConfig", false);
        useDefaultCurrency = config.getBoolean(basePath + "/PriceUseDefCurr", true);
        landCode = config.getString(basePath + "/PriceLandCode", "");
        useOsSettings = config.getBoolean(basePath + "/PriceUseOsSettings", true);
        decimalCount = config.getInteger(basePath + "/PriceDecCount", 2);
        // Only the first character of the stored string is used.
        decimalChar = config.getString(basePath + "/PriceDecChar", String.valueOf(',')).charAt(0);
        alignment = config.getInteger(basePath + "/PriceAlignment", 2);
        fontBold = config.getBoolean(basePath + "/PriceFontBold", false);
        if (priceGlobalVisConfig) {
            showCurrencySymbol = config.getBoolean("VIEWER/Preis/PreisMitWKZ", false);
            showAltText = config.getBoolean("VIEWER/Preis/FillPreis", false);
        } else {
            showCurrencySymbol = config.getBoolean(basePath + "/PriceShowCurrSymbol", true);
            showAltText = config.getBoolean(basePath + "/PriceShowAltText", false);
        }
    }

    public void save(ConfigBase config, String basePath) {
        // All keys are written in one transaction. On any Throwable it is rolled back and the
        // error is rethrown, so no partial set of values is kept.
        config.startTransaction();
        try {
            config.setBoolean(basePath + "/PriceUseDefCurr", useDefaultCurrency);
            config.setString(basePath + "/PriceLandCode", landCode);
            config.setBoolean(basePath + "/PriceUseOsSettings", useOsSettings);
            config.setInteger(basePath + "/PriceDecCount", decimalCount);
            config.setString(basePath + "/PriceDecChar", String.valueOf(decimalChar));
            // Writes the current symbol and replacement-text values to the per-field keys, even
            // when load read them from the global VIEWER/Preis keys.
            config.setBoolean(basePath + "/PriceShowCurrSymbol", showCurrencySymbol);
            // Writes the ordinal of the mapped alignment, so an out-of-range stored value such as
            // 5 is saved back as the right-alignment ordinal.
            config.setInteger(basePath + "/PriceAlignment", getAlignment().ordinal());
            config.setBoolean(basePath + "/PriceFontBold", fontBold);
            config.setBoolean(basePath + "/PriceShowAltText", showAltText);
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PriceFormat) {
            PriceFormat cmp = (PriceFormat)obj;
            if (useDefaultCurrency != cmp.useDefaultCurrency) {
                return false;
            }
            if (useOsSettings != cmp.useOsSettings) {
                return false;
            }
            if (showCurrencySymbol != cmp.showCurrencySymbol) {
                return false;
            }
            if (fontBold != cmp.fontBold) {
                return false;
            }
            if (showAltText != cmp.showAltText) {
                return false;
            }
            if (alignment != cmp.alignment) {
                return false;
            }
            if (decimalCount != cmp.decimalCount) {
                return false;
            }
            if (!landCode.equals(cmp.landCode)) {
                return false;
            }
            // Locales are compared only when both sides have one cached; a null cache on either
            // side does not make the formats unequal.
            if ((locale != null) && (cmp.locale != null) && (!locale.equals(cmp.locale))) {
                return false;
            }
            if (decimalChar != cmp.decimalChar) {
                return false;
            }
            return true;
        }
        return false;
    }

}
