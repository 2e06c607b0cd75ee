/*
 * Builds and caches a list of language codes read from the configuration under a key, with
 * optional override languages moved to the front. It also caches a copy with a chosen default
 * language first, and a string key made from the default and the list. Subclasses supply the
 * default language and a validation hook. The three cached values are dropped together by
 * clearCache, which runs when overrides change and when more than a minute has passed since the
 * last reset. Each getter therefore calls expireIfStale first.
 */
package de.cyvelix.apps.etk.base.project;

import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class AbstractLanguageList {

    EtkAppConfig config;
    private String configKey;
    /**
     * Cached, unmodifiable result of getLanguages; null means it is rebuilt on the next call.
     */
    private List<String> languages = null;
    private List<String> orderedLanguages = null;
    private List<String> overrides = null;
    /**
     * Default language that orderedLanguages was built for; asking for a different default forces
     * a rebuild.
     */
    private String lastDefaultLanguage;
    private String cacheKey;
    /**
     * Starts at zero, so the first expireIfStale call always clears the caches and records the
     * current time.
     */
    private long lastResetTime;

    protected AbstractLanguageList(EtkAppConfig config, String configKey) {
        this.config = config;
        this.configKey = configKey;
    }

    protected abstract String getDefaultLanguage();


    /**
     * Setzt eine Liste an Sprachen, die bei einer Abfrage der Sprachen vorrangig in der Liste vorkommen sollen.
     */
    public synchronized void setOverrides(List<String> languages) {
        if ((languages == null) || languages.isEmpty()) {
            overrides = null;
        } else {
            this.overrides = new ArrayList<>();
            overrides.addAll(languages);
        }
        // The cached lists still hold the old overrides, so they are dropped.
        clearCache();
    }


    /**
     * Sprachen so zurückgeben, daß die Standardsprache immer die erste ist
     */
    public List<String> getOrderedLanguages(@Nullable String defaultLanguage) {
        expireIfStale();
        defaultLanguage = defaultLanguage != null ? defaultLanguage : getDefaultLanguage();
        if (!Utils.equalsNullSafe(lastDefaultLanguage, defaultLanguage)) {
            orderedLanguages = null;
        }
        List<String> languages = orderedLanguages;
        if (languages == null) {
            languages = new ArrayListEx<String>(getLanguages());
            languages.remove(defaultLanguage);
            // Removes the first occurrence and reinserts it at index 0, so a default missing from
            // the list is still added. Example: [fr, de, en] with default de gives [de, fr, en].
            languages.add(0, defaultLanguage);
            languages = Collections.unmodifiableList(languages);
            orderedLanguages = languages;
            lastDefaultLanguage = defaultLanguage;
        }
        return languages;
    }

    protected String getCacheKey() {
        expireIfStale();
        String result = cacheKey;
        if (result == null) {
            // Example: default de and languages [de, en] give "de|de&en".
            result = getDefaultLanguage() + "|" + StringUtil.join(getLanguages(), "&");
            cacheKey = result;
        }
        return result;
    }


    /**
     * Liefert die konfigurierten Sprachen
     */
    public List<String> getLanguages() {
        expireIfStale();
        List<String> result = languages;
        if (result == null) {
            // Checked again under the lock so that only one thread builds the list.
            synchronized (this) {
                result = languages;
                if (result == null) {
                    if (StringUtil.allNonEmpty(configKey)) {
                        result = config.getLanguageList(configKey, false);
                    } else {
                        result = new ArrayList<>();
                    }
                    isValidLanguageList(result);
                    applyOverrides(result);
                    result = Collections.unmodifiableList(result);
                    languages = result;
                }
            }
        }
        return result;
    }


    protected abstract boolean isValidLanguageList(List<String> result);


    private synchronized void applyOverrides(List<String> languages) {
        if (overrides != null) {
            for (String language : overrides) {
                languages.remove(language);
            }
            // Walking backwards while inserting at index 0 keeps the overrides in their given
            // order, and the contains check skips duplicate overrides. Example: list [de, en, fr]
            // with overrides [fr, it] becomes [de, en] after removal, then [fr, it, de, en].
            for (int i = overrides.size() - 1; i >= 0; i--) {
                String language = overrides.get(i);
                if (!languages.contains(language)) {
                    languages.add(0, language);
                }
            }
        }
    }


    private void expireIfStale() {
        // One minute, in milliseconds.
        if (System.currentTimeMillis() - lastResetTime > 1 * 60 * 1000) {
            clearCache();
        }
    }


    private void clearCache() {
        languages = null;
        orderedLanguages = null;
        lastDefaultLanguage = "";
        cacheKey = null;
        lastResetTime = System.currentTimeMillis();
    }


}
