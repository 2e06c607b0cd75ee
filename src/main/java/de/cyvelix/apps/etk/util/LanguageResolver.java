/*
 * Chooses a language code for a language type from several sources: a start-screen choice, the
 * browser, the session configuration and the application default. Candidates are filtered to those
 * in the type's supported list, the first and second survivors become fallbacks, and those are
 * handed to Translator.selectLanguage or Language.findLanguage. resolveLanguageOrDefault and
 * resolveLanguageCodeOrDefault skip the supported-list filter and use only the configured value
 * with a default.
 */
package de.cyvelix.apps.etk.util;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LanguageResolver {

    /**
     * Priority order is start screen, browser, configured, application default; the list order
     * alone decides which supported candidate becomes the first and second fallback.
     */
    public static String getStartScreenLanguage(LanguageType type, Session2 session, StartParameters startParameters, ConfigBase sessionConfig, EtkAppConfig config) {
        List<String> inputLanguages = new ArrayList<>();
        inputLanguages.add(getStartScreenLanguage(type, session, startParameters));
        inputLanguages.add(getBrowserLanguage(sessionConfig));
        inputLanguages.add(getConfiguredLanguage(type, sessionConfig));
        inputLanguages.add(getDefaultLanguageCode(type, config));

        String defaultFallback = pickFirstLanguage(inputLanguages, type, config);
        String secondaryFallback = pickSecondLanguage(inputLanguages, type, config);

        // The session's locale list from FrameworkMain goes to Translator.selectLanguage along
        // with the supported list and both fallbacks, which makes the final choice.
        List<String> windowsLocales = FrameworkMain.getLanguages(session);
        return Translator.selectLanguage(defaultFallback, getSupportedLanguages(type, config), windowsLocales, secondaryFallback);
    }

    private static String pickFirstLanguage(List<String> inputLanguages, LanguageType type, EtkAppConfig config) {
        // Empty and unsupported candidates are dropped in order. Example: inputs ["", "de", "fr",
        // "en"] with supported [DE, EN] leave [de, en], so de is returned; with none supported the
        // result is "en".
        List<String> filtered = inputLanguages.stream()
                .filter(lang -> isSupportedLanguage(type, config, lang))
                .collect(Collectors.toList());
        return filtered.size() > 0 ? filtered.get(0) : "en";
    }

    private static String pickSecondLanguage(List<String> inputLanguages, LanguageType type, EtkAppConfig config) {
        List<String> filtered = inputLanguages.stream()
                .filter(lang -> isSupportedLanguage(type, config, lang))
                .collect(Collectors.toList());
        // Duplicates are kept, so inputs [de, de] give de here too; with fewer than two survivors,
        // as in [de] alone, the result is "en".
        return filtered.size() > 1 ? filtered.get(1) : "en";
    }

    private static boolean isSupportedLanguage(LanguageType type, EtkAppConfig config, String languageCode) {
        if (StringUtil.allEmpty(new String[]{ languageCode })) {
            return false;
        }
        // The code is upper-cased before the lookup, so it matches only entries stored in upper
        // case in the supported list.
        return getSupportedLanguages(type, config).contains(languageCode.toUpperCase());
    }

    private static List<String> getSupportedLanguages(LanguageType type, EtkAppConfig config) {
        switch (type) {
            case LANGUAGE_DATABASE:
                return config.getDatabaseLanguages();
            case LANGUAGE_DOCU:
                return config.getDocuLanguages();
            case LANGUAGE_VIEWER:
                return config.getViewerLanguages();
        }
        // Types not listed in the switch fall back to the install languages.
        return config.getInstallLanguages();
    }

    private static String getStartScreenLanguage(LanguageType type, Session2 session, StartParameters startParameters) {
        String startParamKey = type.getSettingName();
        String language = null;
        // A value chosen on the start screen and stored in the session under the setting name plus
        // FromStartScreen wins over the start parameter of the same name.
        if ((session != null) && session.hasAttribute(startParamKey + "FromStartScreen")) {
            language = (String)session.getAttribute(startParamKey + "FromStartScreen");
        }
        if ((startParameters != null) && (language == null)) {
            language = startParameters.getParameter(startParamKey, "");
        }

        Language lang = Language.findByLocaleTag(language);
        // Codes that Language.findByLocaleTag cannot match become an empty string, which the
        // supported-list filter later drops.
        return (lang != null) ? lang.getCode() : "";
    }

    private static String getBrowserLanguage(ConfigBase sessionConfig) {
        if (sessionConfig == null) {
            return "";
        }
        // Browser languages are consulted only when the session configuration enables them;
        // otherwise an empty code results.
        if (sessionConfig.getBoolean("ippsettings/userInterfaceLocalization/useBrowserLanguage", false)) {
            BrowserInfo browserInfo = BrowserInfo.getCurrent();
            if ((browserInfo != null) && (browserInfo.getAcceptLanguages() != null) && (browserInfo.getAcceptLanguages().size() > 0)) {
                // wenn eine Übersetzung existiert wird der Code zurückgegeben
                Language language = null;
                // The first accept-language tag with a known Language is kept; the browser locale
                // and that match then go to Language.findByLocale, whose result decides.
                for (String loc : browserInfo.getAcceptLanguages()) {
                    language = Language.findByLocaleTag(loc);
                    if (language != null) {
                        break;
                    }
                }
                language = Language.findByLocale(browserInfo.getLocale(), language);
                return (language != null) ? language.getCode() : "";
            }
        }
        return "";
    }

    private static String getConfiguredLanguage(LanguageType type, ConfigBase sessionConfig) {
        Language language = Language.findByLocaleTag(getConfiguredLanguageCode(type, sessionConfig));
        return (language != null) ? language.getCode() : "";
    }

    private static String getConfiguredLanguageCode(LanguageType type, ConfigBase sessionConfig) {
        if (sessionConfig == null) {
            return "";
        }
        return sessionConfig.getString(type.getDisplayKey(), "");
    }

    private static String getDefaultLanguageCode(LanguageType type, EtkAppConfig config) {
        // "en" is passed as the default for the setting at the type's path.
        return config.getStringValue(type.getSettingPath(), "en");
    }

    public static Language resolveTranslationLanguage(LanguageType type, ConfigBase sessionConfig, EtkAppConfig config) {
        List<String> inputLanguageTags = new ArrayList<>();
        // Unlike the start-screen lookup, the configured language comes before the browser and no
        // start-screen value takes part.
        inputLanguageTags.add(getConfiguredLanguage(type, sessionConfig));
        inputLanguageTags.add(getBrowserLanguage(sessionConfig));
        inputLanguageTags.add(getDefaultLanguageCode(type, config));

        String first = pickFirstLanguage(inputLanguageTags, type, config);
        String second = pickSecondLanguage(inputLanguageTags, type, config);
        return Language.findLanguage(first, second);
    }

    public static String resolveLanguageCode(LanguageType type, ConfigBase sessionConfig, EtkAppConfig config) {
        return resolveTranslationLanguage(type, sessionConfig, config).getCode();
    }

    /**
     * Gibt entweder Sprache aus Session Config oder englisch als Sprache zurück und gibt Konfigurationseinträge vorrang
     *
     * @param type Sprachtyp
     * @param sessionConfig Session-Konfiguration
     * @return Language Objekt mit gefundener Sprache
     */
    public static Language resolveLanguageOrDefault(LanguageType type, ConfigBase sessionConfig) {
        String language = getConfiguredLanguage(type, sessionConfig);
        String defaultLanguage = "en";
        return Language.findLanguage(language, defaultLanguage);
    }

    /**
     * Gibt entweder Sprache aus Session Config oder Standardsprache als Sprache zurück und gibt Konfigurationseinträge vorrang
     *
     * @param type Sprachtyp
     * @param sessionConfig Session-Konfiguration
     * @return Code der gefundenen Sprache
     */
    public static String resolveLanguageCodeOrDefault(LanguageType type, ConfigBase sessionConfig, EtkAppConfig config) {
        String language = getConfiguredLanguageCode(type, sessionConfig);
        // The configured code is returned as stored, without a supported-list or Language check;
        // only an empty value falls back to the application default.
        return language.isEmpty() ? getDefaultLanguageCode(type, config) : language;
    }
}
