/*
 * Holds translated texts per language, plus per-language tables of design-specific texts, and
 * answers lookups by language and key. Language codes are lowercased when stored and when passed
 * to translate, translateFor and getKeys, so callers may use any case. translateFor tries a
 * design's own texts, then the default design's, then the plain table for the language. getInfo
 * summarises the bundle for display.
 */
package de.cyvelix.framework.modules.gui.misc.translation;

import de.cyvelix.framework.modules.gui.design.Design;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Translation {
    /**
     * Maps a lowercased language code to its texts. As a ConcurrentHashMap, it makes
     * addTranslation throw NullPointerException for null Properties.
     */
    private Map<String, Properties> translations;
    private String language; // desired language
    /**
     * Maps a lowercased language code to a map from design name to that design's texts.
     */
    private Map<String, Map<String, Properties>> customTranslations;
    /**
     * Version of the bundle, e.g. the file version of the language DLL it was read from; "" when unknown.
     */
    private String version = "";

    public Translation() {
        translations = new ConcurrentHashMap<>();
        customTranslations = new HashMap<>();
        language = "";
    }


    public void addTranslation(String language, Properties values) {
        // Replaces any earlier texts for the language, and "DE" and "de" share one entry.
        translations.put(language.toLowerCase(), values);
    }

    public void addCustomTranslations(String language, Map<String, Properties> translations) {
        synchronized (customTranslations) {
            customTranslations.put(language.toLowerCase(), translations);
        }
    }

    /**
     * see {@link #addTranslation(String, Properties)}
     */
    public void addTranslations(String language, Properties values) {
        addTranslation(language, values);
    }

    /**
     * see {@link #addTranslation(String, Properties)}
     */
    public void addTexts(String language, Properties values) {
        addTranslation(language, values);
    }

    /**
     * see {@link #addCustomTranslations(String, Map)}
     */
    public void setCustomTranslations(String language, Map<String, Properties> translations) {
        addCustomTranslations(language, translations);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // Null is stored as "", so getInfo() can call isEmpty() without a null check.
        this.version = (version != null) ? version : "";
    }

    /**
     * Short description of the bundle for display: version (if known) and the number of keys per language,
     * e.g. "Version 7.2; de: 1200 keys, en: 1180 keys".
     */
    public String getInfo() {
        StringBuilder sb = new StringBuilder();
        if (!version.isEmpty()) {
            sb.append("Version ").append(version);
        }
        List<String> languages = new ArrayList<>(translations.keySet());
        Collections.sort(languages);
        for (String lang : languages) {
            // With no version, the first language adds no separator because the builder is still
            // empty, so two languages give "de: 1200 keys, en: 1180 keys". With a version, the
            // first language is joined with "; " and each later one with ", ".
            sb.append((sb.length() > 0) ? (lang.equals(languages.get(0)) ? "; " : ", ") : "");
            sb.append(lang).append(": ").append(translations.get(lang).size()).append(" keys");
        }
        return sb.toString();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Set<String> getLanguages() {
        // Returns the map's live key set, so it also shows languages added later.
        return translations.keySet();
    }

    private String lookupValue(String language, String key) {
        // Expects the language already lowercased, and returns null when the language or the key
        // is missing.
        Properties languageSet = translations.get(language);
        if (languageSet != null) {
            return languageSet.getProperty(key);
        }
        return null;
    }

    public String translate(String language, String key) {
        return translate(language, key, true);
    }

    public String translate(String language, String key, boolean withDesign) {
        if (withDesign) {
            return translateFor(language, key, null);
        } else {
            return lookupValue(language.toLowerCase(), key);
        }
    }

    public String translateFor(String language, String key, Design design) {
        language = language.toLowerCase();
        Map<String, Properties> customLangKeys = customTranslations.get(language);
        if (customLangKeys != null) {
            Properties defaultProps = customLangKeys.get(Design.getDefault().getName());
            Design effectiveDesign = design;
            if (effectiveDesign == null) {
                // Without an explicit design, the current design is tried only when the table
                // holds a design besides the default one. With only the default design, size 1 is
                // not above 1, so the lookup goes straight to the default texts.
                if (customLangKeys.size() > (defaultProps != null ? 1 : 0)) {
                    effectiveDesign = Design.getCurrent();
                }
            }
            if (effectiveDesign != null) {
                String designName = effectiveDesign.getName();
                // A design with isFlagTwo() set reads the default design's table instead of its
                // own.
                if (effectiveDesign.isFlagTwo()) {
                    designName = Design.getDefault().getName();
                }
                Properties props = customLangKeys.get(designName);
                if (props != null) {
                    String myCustomName = props.getProperty(key);
                    if (myCustomName != null) {
                        return myCustomName;
                    }
                }
            }

            // The default design's texts serve only calls without an explicit design. If an
            // explicit design has no entry for the key, the lookup falls through to the plain
            // table.
            if (design == null) {
                if (defaultProps != null) {
                    String defaultCustomName = defaultProps.getProperty(key);
                    if (defaultCustomName != null) {
                        return defaultCustomName;
                    }
                }
            }
        }
        return lookupValue(language, key);
    }

    /**
     * see {@link #translate(String, String, boolean)}
     */
    public String findTranslation(String language, String key, boolean withDesign) {
        return translate(language, key, withDesign);
    }

    /**
     * see {@link #translateFor(String, String, Design)}
     */
    public String translateInDesign(String key, String language, Design design) {
        return translateFor(language, key, design);
    }

    public List<String> getKeys(String language) {
        Properties props = translations.get(language.toLowerCase());
        if (props != null) {
            // Copies the keys in the Properties' iteration order, which is unspecified.
            Set<Object> keys = props.keySet();
            List<String> result = new ArrayList<String>(keys.size());
            for (Object o : keys) {
                result.add((String)o);
            }
            return result;
        }
        // Returns null, not an empty list, when the language has no texts.
        return null;

    }
}
