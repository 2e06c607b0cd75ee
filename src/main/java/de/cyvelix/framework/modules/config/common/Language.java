/*
 * Defines the fixed set of languages the application knows, each constant carrying a translation
 * key for its display name, a license group string, flags, a resource id, a native name, a code
 * page, a right-to-left marker, a Java Locale and a language tag. Static lookups resolve a
 * language from a code, a locale tag, a Locale, a country or a name. The code-based lookups fall
 * back to EN instead of returning null. A separate static list holds the languages currently
 * available; it starts empty and is filled only by setAvailableLanguages, while readers get a new
 * list built from it.
 */
package de.cyvelix.framework.modules.config.common;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public enum Language {

    /**
     * Arguments follow the constructor order: display key, license group, flags, resource id,
     * native name, code page, right-to-left, locale, language tag; the constants with license
     * "Language-Base" come first.
     */
    DE("!!Deutsch", "Language-Base", 0, 7, "Deutsch", 1252, false, Locale.GERMANY, "de"),
    EN("!!Englisch", "Language-Base", 8, 9, "English", 1252, false, Locale.UK, "en-GB"),

    /**
     * From FR through US the constants share the license string "Language-EuroWest".
     */
    FR("!!Französisch", "Language-EuroWest", 0, 12, "Français", 1252, false, Locale.FRANCE, "fr"),
    ES("!!Spanisch", "Language-EuroWest", 0, 10, "Español", 1252, false, new Locale("es", "ES"), "es-ES"),
    MX("!!Mexikanisch", "Language-EuroWest", 8, 10, "Español mexicano", 1252, false, new Locale("es", "MX"), "es-MX"),
    IT("!!Italienisch", "Language-EuroWest", 0, 16, "Italiano", 1252, false, new Locale("it", "IT"), "it"),
    PT("!!Portugiesisch", "Language-EuroWest", 0, 22, "Português", 1252, false, new Locale("pt", "PT"), "pt-PT"),

    PB("!!Portugiesisch (BRA)", "Language-EuroWest", 0, 1046, "Português brasileiro", 1252, false, new Locale("pt", "BR"), "pt-BR"),
    NL("!!Niederländisch", "Language-EuroWest", 0, 19, "Nederlands", 1252, false, new Locale("nl", "NL"), "nl"),
    DA("!!Dänisch", "Language-EuroWest", 0, 6, "Dansk", 1252, false, new Locale("da", "DK"), "da"),
    FI("!!Finnisch", "Language-EuroWest", 0, 11, "Suomi", 1252, false, new Locale("fi", "FI"), "fi"),
    NO("!!Norwegisch", "Language-EuroWest", 0, 20, "Norsk", 1252, false, new Locale("no", "NO"), "nn-NO"),
    SV("!!Schwedisch", "Language-EuroWest", 0, 29, "Svenska", 1252, false, new Locale("sv", "SE"), "sv-SE"),
    US("!!Englisch (USA)", "Language-EuroWest", 0, 9, "English (USA)", 1252, false, Locale.US, "en-US"),

    /**
     * From EL through AZ the constants share the license string "Language-EuroOst".
     */
    EL("!!Griechisch", "Language-EuroOst", 0, 8, "Ellinika", 1253, false, new Locale("el", "GR"), "el"),
    BG("!!Bulgarisch", "Language-EuroOst", 0, 2, "Balgarski", 1251, false, new Locale("bg", "BG"), "bg"),
    ET("!!Estnisch", "Language-EuroOst", 0, 37, "Eesti", 1257, false, new Locale("et", "ET"), "et"),
    HR("!!Kroatisch", "Language-EuroOst", 0, 26, "Hrvatski", 1250, false, new Locale("hr", "HR"), "hr"),
    LV("!!Lettisch", "Language-EuroOst", 0, 38, "Latviešu", 1257, false, new Locale("lv", "LV"), "lv"),
    LT("!!Litauisch", "Language-EuroOst", 0, 39, "Lietuviu", 1257, false, new Locale("lt", "LT"), "lt"),
    PL("!!Polnisch", "Language-EuroOst", 0, 21, "Polski", 1252, false, new Locale("pl", "PL"), "pl"),
    RO("!!Rumänisch", "Language-EuroOst", 0, 24, "Româna", 1250, false, new Locale("ro", "RO"), "ro"),
    RU("!!Russisch", "Language-EuroOst", 0, 25, "Russkij", 1251, false, new Locale("ru", "RU"), "ru"),
    SK("!!Slowakisch", "Language-EuroOst", 0, 27, "Slovenský", 1250, false, new Locale("sk", "SK"), "sk"),
    SL("!!Slowenisch", "Language-EuroOst", 0, 36, "Sloven\u0161\u010dina", 1250, false, new Locale("sl", "SL"), "sl"),
    BS("!!Bosnisch", "Language-EuroOst", 0, 26, "Bosanski", 1250, false, new Locale("bs", "BS"), "bs"),
    CS("!!Tschechisch", "Language-EuroOst", 0, 5, "Český", 1252, false, new Locale("cs", "CZ"), "cs"),
    TR("!!Türkisch", "Language-EuroOst", 0, 31, "Türkçe", 1254, false, new Locale("tr", "TR"), "tr"),
    HU("!!Ungarisch", "Language-EuroOst", 0, 14, "Magyar", 1252, false, new Locale("hu", "HU"), "hu"),
    SR("!!Serbisch", "Language-EuroOst", 0, 26, "Srpski", 1250, false, new Locale("sr", "RS"), "sr"),
    UK("!!Ukrainisch", "Language-EuroOst", 0, 34, "Ukrajina", 1251, false, new Locale("uk", "UA"), "uk"),
    AZ("!!Aserbaidschanisch", "Language-EuroOst", 1, 44, "Az\u0258rbaycan", 1251, false, new Locale("az", "AZ"), "az"),

    /**
     * The remaining constants use the license string "Language-All"; across the whole enum only
     * AR, HE and FA pass true for right-to-left.
     */
    AR("!!Arabisch", "Language-All", 0, 1, "\u0386rab\u0129", 1256, true, new Locale("ar", "SA"), "ar"),
    /**
     * The native name is taken from an AppSettings constant rather than written as a literal like
     * the others.
     */
    HE("!!Hebräisch", "Language-All", 0, 13, AppSettings.HEBREW_NATIVE_NAME, 1255, true, new Locale("he", "IL"), "he"),
    JA("!!Japanisch", "Language-All", 0, 17, "Nihongo", 932, false, Locale.JAPAN, "ja"),
    KO("!!Koreanisch", "Language-All", 0, 18, "한국어", 949, false, new Locale("ko", "KR"), "ko"),
    ZH("!!Chinesisch", "Language-All", 0, 4, "Zhongwen", 936, false, new Locale("zh", "CN"), "zh-CN"),
    ZT("!!Chinesisch (traditionell)", "Language-All", 0, 31748, "Zhongwen", 950, false, new Locale("zh", "HANT"), "zh-Hant"),
    TW("!!Taiwanisch", "Language-All", 0, 1028, "T\u00e2i-o\u00e2n-\u014de", 936, false, new Locale("zh", "TW"), "zh-TW"),
    FA("!!Persisch/Iranisch", "Language-All", 0, 41, "Fârsi", 1256, true, new Locale("fa", "IR"), "fa"),
    ID("!!Indonesisch", "Language-All", 4, 33, "Bahasa Indonesia", 1252, false, new Locale("id", "ID"), "id"),
    TH("!!Thailändisch", "Language-All", 4, 30, "ภาษาไทย", 874, false, new Locale("th", "TH"), "th"),
    VI("!!Vietnamesisch", "Language-All", 4, 42, "Tiếng Việt", 1258, false, new Locale("vi", "VN"), "vi");

    /**
     * Returned by getIndexByName when no constant name matches.
     */
    public static int UNKNOWN = -1;
    /**
     * Registry of the languages currently offered, guarded by synchronizing on the list itself in
     * both accessors; it stays empty until setAvailableLanguages is called.
     */
    private static final List<Language> availableLanguages = new ArrayListEx<>();

    /**
     * Liefert eine Kopie der aktuell verfügbaren Sprachen
     */
    public static List<Language> getAvailableLanguages() {
        // Building the returned list under the lock keeps a reader from seeing the registry
        // between the clear and addAll of a concurrent setAvailableLanguages.
        synchronized (availableLanguages) {
            return new ArrayListEx<>(availableLanguages);
        }
    }

    /**
     * Setzt die Liste der aktuell verfügbaren Sprachen
     */
    public static void setAvailableLanguages(Collection<Language> newAvailableLanguages) {
        // Clear and addAll run under the same lock, so to getAvailableLanguages the replacement
        // happens as one step.
        synchronized (availableLanguages) {
            availableLanguages.clear();
            availableLanguages.addAll(newAvailableLanguages);
        }
    }

    /**
     * Each field is assigned once by the constructor; flags, resourceId, codePage and rightToLeft
     * have no getter in this enum.
     */
    String displayName;
    String license;
    int flags;
    int resourceId;
    String nativeName;
    int codePage;
    boolean rightToLeft;
    Locale javaLocale;
    String languageTag;

    /**
     * Erstellt ein Sprach-Objekt für eine bestimmte Sprache
     */
    Language(String displayName, String license, int flags, int resourceId, String nativeName, int codePage, boolean rightToLeft,
             Locale javaLocale, String languageTag) {
        this.displayName = displayName;
        this.license = license;
        this.flags = flags;
        this.resourceId = resourceId;
        this.nativeName = nativeName;
        this.codePage = codePage;
        this.rightToLeft = rightToLeft;
        this.javaLocale = javaLocale;
        this.languageTag = languageTag;
    }

    /**
     * Liefert den kurzen Sprachcode
     */
    public String getCode() {
        // The code is the upper-case constant name, e.g. "DE"; findByCode and getIndexByName
        // compare against it ignoring case.
        return name();
    }

    /**
     * Liefert den Anzeigenamen (Übersetzungsschlüssel) der Sprache
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Liefert die Lizenz
     */
    public String getLicense() {
        return license;
    }

    /**
     * Liefert die Sprachbezeichnung in der Landessprache
     */
    public String getNativeName() {
        return nativeName;
    }

    /**
     * Liefert das Java-Locale
     */
    public Locale getJavaLocale() {
        return javaLocale;
    }

    public Locale toLocale() {
        return getJavaLocale();
    }

    /**
     * Liefert das Flaggen-Bild für diese Sprache
     */
    public ImageResource2 getResourceDescriptor() {
        // The flag image is looked up by the constant name, e.g. "PB".
        return DesignImage.getFlags64Image(name()).resolveIcon();
    }

    public ImageResource2 getIcon() {
        return getResourceDescriptor();
    }

    /**
     * Liefert den Language tag der Sprache
     */
    public String getLanguageTag() {
        return languageTag;
    }

    /**
     * Sucht die Sprache zum Locale-Tag; sonst die Sprache zum Default-Code, ohne diesen Englisch
     */
    public static Language findLanguage(String locale, String defaultLangCode) {
        // The locale string is cut to its part before '_' or '-' and matched against constant
        // names, so "de_DE" yields DE.
        Language result = Language.findByLocaleTag(locale);
        if (result != null) {
            return result;
        }
        // An unmatched defaultLangCode still ends in EN, because fromCode falls back to EN itself;
        // so this method never returns null.
        if (defaultLangCode != null) {
            return Language.fromCode(defaultLangCode);
        }
        return EN;
    }

    /**
     * Formatiert den Namen einer Sprache
     */
    public static String formatLanguageName(String languageCode) {
        return formatLabel(languageCode, true, false);
    }

    /**
     * addBlank true separates the parts with one space, false with four; e.g. formatLabel("FR",
     * true, true) gives "FR Français (" followed by the translation of "!!Französisch" and ")".
     */
    public static String formatLabel(String languageCode, boolean addBlank, boolean addTranslation) {
        String space = " ";
        if (!addBlank) {
            space = "    ";
        }
        // fromCode never returns null, so an unknown code such as "xx" produces "xx English"
        // rather than failing; the code is printed as passed, so "de_DE" gives "de_DE Deutsch".
        Language lang = Language.fromCode(languageCode);
        String result = languageCode + space + lang.getNativeName();
        if (addTranslation) {
            result = (result + space + "(" + Translator.translate(lang.getDisplayName()) + ")");
        }
        return result;
    }

    /**
     * Liefert die Sprache zum Code, ohne Treffer Englisch
     */
    public static Language fromCode(String code) {
        // Passing null as the default makes findLanguage return EN for any code that does not
        // resolve, including a null code.
        return findLanguage(code, null);
    }

    /**
     * Comparison ignores case and returns the declaration position, e.g. "fr" gives 2 (DE 0, EN 1,
     * FR 2); null or unmatched names give UNKNOWN.
     */
    public static int getIndexByName(String name) {
        Language[] languages = Language.values();
        for (Language lang : languages) {
            if (lang.name().equalsIgnoreCase(name)) {
                return lang.ordinal();
            }
        }
        return UNKNOWN;
    }

    public static int findIndex(String name) {
        return getIndexByName(name);
    }

    /**
     * Ermittelt das Locale aus dem Sprachcode
     */
    public Locale getLocale() {
        // Only the language part of the locale is kept, so MX and ES both give a Locale for "es"
        // with no country.
        return new Locale(javaLocale.getLanguage());
    }

    /**
     * Matching uses Locale.equals, so language and country must both agree; Locale.US finds US,
     * but a Locale for "es" alone finds nothing and returns defaultValue.
     */
    public static Language findByLocale(Locale locale, Language defaultValue) {
        for (Language language : Language.values()) {
            if (language.getJavaLocale().equals(locale)) {
                return language;
            }
        }
        return defaultValue;
    }

    /**
     * Sucht {@link Language} anhand des übergebenen Sprachcodes
     */
    public static Language findByCode(String code) {
        // Linear scan over all constants comparing names ignoring case; null or unknown codes
        // return null.
        for (Language lang : Language.values()) {
            if (lang.getCode().equalsIgnoreCase(code)) {
                return lang;
            }
        }
        return null;
    }

    /**
     * The part before '_' and then the part before '-' is kept before matching names, so "en-US"
     * reduces to "en" and gives EN, and "zh-Hant" gives ZH.
     */
    public static Language findByLocaleTag(String languageTag) {
        if (languageTag != null) {
            if (StringUtil.containsChar(languageTag, '_')) {
                languageTag = StringUtil.substringBeforeChar(languageTag, '_');
            }
            if (StringUtil.containsChar(languageTag, '-')) {
                languageTag = StringUtil.substringBeforeChar(languageTag, '-');
            }
            return findByCode(languageTag);
        }
        return null;
    }

    /**
     * Sucht eine {@link Language} anhand des übergebenen Landescodes
     */
    public static Language findByCountry(String countryCode) {
        // Compares each locale's country ignoring case and returns the first constant in
        // declaration order, e.g. "BR" gives PB; a country that no constant uses gives null.
        for (Language lang : Language.values()) {
            if (lang.getJavaLocale().getCountry().equalsIgnoreCase(countryCode)) {
                return lang;
            }
        }
        return null;
    }
}
