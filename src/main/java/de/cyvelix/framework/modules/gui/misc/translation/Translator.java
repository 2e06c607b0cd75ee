package de.cyvelix.framework.modules.gui.misc.translation;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.refmap.WeakSet;

import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A collection of translation methods
 */
public class Translator implements Serializable {

    /**
     * Only keys starting with "!!" are translated. All keys then get parameter substitution.
     */
    private TranslationManager store; // translation definitions
    private String language; // desired language
    /**
     * A null fallback disables falling back, and a missing translation then yields "".
     */
    private String fallbackLanguage = "en".toLowerCase(); // default language when no translation could be found
    /**
     * Collections.synchronizedSet requires holding the set's lock while iterating. notifyChanged
     * and applyFont do so.
     */
    private Set<AbstractGuiControl> components = Collections.synchronizedSet(new WeakSet<>());
    private Set<TranslationChangeListener> changeListeners = Collections.synchronizedSet(new WeakSet<>());
    private boolean showMissingKeys = false;
    /**
     * false leaves "!!" keys untranslated: they show as written, without the marker (e.g. in the GUI designer).
     */
    private boolean autoTranslate = true;
    /**
     * Language the configuration texts are written in, as handed to the constructor; only a language
     * the store lists counts.
     */
    private String configLanguage;

    /**
     * use TranslationManager to get feedback from the framework
     */
    public Translator() {
        store = new TranslationManager();
        // There are no user languages here, so the language stays "en".
        initLanguage(new ArrayList<>());
    }

    public Translator(TranslationManager store, String defaultLang, List<String> userLanguages) {
        this.store = store;
        this.configLanguage = defaultLang;
        initLanguage(userLanguages);
    }

    /**
     * Lädt die beste Sprache
     *
     * @param userLanguages
     */
    private void initLanguage(List<String> userLanguages) {
        // default is english
        language = "en";
        // user languages are given in descending precedence
        // first found translation is selected
        for (String curLang : userLanguages) {
            if (StringUtil.containsChar(curLang, '_')) { //fr_CH entfernen
                curLang = StringUtil.substringBeforeChar(curLang, '_');
            }
            curLang = curLang.toLowerCase();
            // Only languages the store lists count. If none matches, "en" is kept even if the
            // store lacks it.
            if (getLanguages().contains(curLang)) {
                language = curLang;
                break;
            }
        }
    }

    public void setStore(TranslationManager store, boolean notifyListeners) {
        // A null store or the same store is ignored and sends no notification.
        if ((store != null) && (this.store != store)) {
            this.store = store;
            if (notifyListeners) {
                notifyChanged();
            }
        }
    }

    /**
     * Returns the supported languages
     *
     * @return
     */
    public Set<String> getLanguages() {
        return store.getLanguages();
    }

    /**
     * Liefert alle verfügbaren Sprachen zurück
     *
     * @return
     */
    public List<String> getAvailableLanguages() {
        return store.getLanguageCodes();
    }

    /**
     * Translates the given key into the language of the current session's translator (see
     * {@link #getInstance()}). Static, so that callers need no translator at hand; a call on an
     * instance also goes to the session's translator. Use {@link #translateWith(String, String, String...)}
     * on an instance to translate with that instance.
     *
     * @param key
     * @param params
     * @return
     */
    public static String translate(String key, String... params) {
        return translateWith2(key, null, params);
    }

    /**
     * Translates the given key into this translator's current language
     *
     * @param key
     * @return
     */
    public String getText(String key) {
        return translateWith(key, language);
    }

    /**
     * Translates the given key into this translator's current language
     *
     * @param key
     * @return
     */
    public String getTranslation(String key) {
        return getText(key);
    }

    /**
     * Translates the given key into the given language
     *
     * @param key
     * @param lang
     * @param params
     * @return
     */
    public String translateWith(String key, String lang, String... params) {
        // A null key yields "" without substituting parameters.
        if (key == null) {
            return "";
        }
        // An empty language set triggers a full load that replaces the store, without notifying
        // components or listeners.
        if (getLanguages().isEmpty()) {
            // Apparently translations had not been loaded yet... so load them now
            store = AbstractApplication.loadTranslations(AbstractApplication.getLibDir(), PluginRegistry2.getApplicationDirectory(),
                                                         AbstractApplication.getCurrentConfigurationStatic(), true);
        }
        String result = key;
        if (key.startsWith("!!") && autoTranslate) {
            // A null lang uses the current language, which setLanguage and initLanguage keep
            // lower-case.
            if (lang == null) {
                lang = language;
            } else {
                lang = lang.toLowerCase();
            }
            result = key.substring(2);
            // Translation requested
            String value = store.translate(lang, result);
            if ((value != null) && !value.equals("")) {
                result = value;
            } else {
                // showMissingKeys marks the gap instead of falling back, e.g. a missing "!!Save"
                // becomes "??Save".
                if (showMissingKeys) {
                    result = "??" + result;
                } else {
                    if (fallbackLanguage != null) {
                        // Recurses with the full "!!" key, so the fallback takes the same path
                        // once. If lang already is the fallback, the stripped key itself is used.
                        // A null fallback returns "" and drops the params.
                        if (!lang.equals(fallbackLanguage)) {
                            return translateWith(key, fallbackLanguage, params);
                        }
                    } else {
                        return "";
                    }
                }
            }
        } else if (key.startsWith("!!")) {
            // Translation switched off: the text as written, without the marker
            result = key.substring(2);
        }

        if (params.length > 0) {
            // "%d" is treated as an old-style placeholder and rewritten to "%s" below.
            boolean oldFormat = result.contains("%d");
            if (result.contains("%s") || oldFormat) {
                Session2.getCurrent();
                if (oldFormat) {
                    result = result.replace("%d", "%s");
                }
                // Platzhalter %s in nummerierte Platzhalter %1, %2, ... umwandeln
                int maxParams = StringUtil.countOccurrences(result, "%s", false);
                // Each pass replaces the first remaining "%s", e.g. "Copy %s to %s" becomes "Copy
                // %1 to %2".
                for (int currentParam = 0; currentParam < maxParams; currentParam++) {
                    result = StringUtil.substringBefore(result, "%s") + "%" + (currentParam + 1) + StringUtil.substringAfter(result, "%s");
                }
            }
            // Replaces from the highest index down. Otherwise, with ten params, "%1" would hit
            // "%10" and leave param 1 followed by "0". A null param is inserted as "null".
            for (int currentParam = params.length; currentParam > 0; --currentParam) {
                String param = params[currentParam - 1];
                result = result.replace("%" + currentParam, param != null ? param : "null");
            }
        }
        return result;
    }

    /**
     * Adds the GUI elements for which translated values have to be updated
     * when the language is changed
     * @param component
     */
    public void addComponent(AbstractGuiControl component) {
        components.add(component);
        // Refreshes right away so the control shows the current language.
        component.refreshTooltip();
    }

    /**
     * removes the given component from the translation updates
     * @param component
     */
    public void removeComponent(AbstractGuiControl component) {
        components.remove(component);
    }

    /**
     * Registers the control for translation updates, see {@link #addComponent(AbstractGuiControl)}
     * @param control
     */
    public void registerControl(AbstractGuiControl control) {
        addComponent(control);
    }

    /**
     * Removes the control from the translation updates, see {@link #removeComponent(AbstractGuiControl)}
     * @param control
     */
    public void unregisterControl(AbstractGuiControl control) {
        removeComponent(control);
    }

    /**
     * Switches the translation of "!!" keys on or off. Switched off, keys are returned as written without
     * the "!!" marker (parameters are still substituted).
     * @param autoTranslate
     */
    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
    }

    public boolean isAutoTranslate() {
        return autoTranslate;
    }

    /**
     * Replaces the translation definitions, see {@link #setStore(TranslationManager, boolean)}
     */
    public void setTranslations(TranslationManager store, boolean notifyListeners) {
        setStore(store, notifyListeners);
    }

    /**
     * changes the language that is used for translations to the given one
     * @param language
     */
    public void setLanguage(String language) {
        // The comparison is made on the lower-cased code, so a case-only change notifies nobody. A
        // null argument throws a NullPointerException here.
        language = language.toLowerCase();
        if (!language.equals(this.language)) {
            this.language = language;
            notifyChanged();
        }
    }

    /**
     * returns the currently selected language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gibt das Locale mit der zurzeit ausgewählten Sprache zurück
     *
     * @return
     */
    public Locale getLocale() {
        // Builds the Locale from the language code only, without a country.
        return new Locale(language.toLowerCase());
    }

    /**
     * Legt eine Ersatz-Sprache fest, die verwendet wird, wenn es keine Übersetzung für eine bestimmte Sprache gibt.
     * Mit Hilfe dieser Methode kann eine alternative Übersetzung auch wieder ausgeschaltet werden.
     *
     * @param fallbackLanguage
     */
    public void setFallbackLanguage(String fallbackLanguage) {
        // null is accepted and switches the fallback off. A real change notifies components and
        // listeners like a language change does.
        if (fallbackLanguage != null) {
            fallbackLanguage = fallbackLanguage.toLowerCase();
        }
        if (!Utils.equalsNullSafe(fallbackLanguage, this.fallbackLanguage)) {
            this.fallbackLanguage = fallbackLanguage;
            notifyChanged();
        }
    }

    public String getFallbackLanguage() {
        return fallbackLanguage;
    }

    public String getFallbackLanguageCode() {
        return getFallbackLanguage();
    }

    /**
     * Default language of this translator: the fallback language, or the current language when
     * falling back is switched off
     *
     * @return
     */
    public String getDefaultLanguageCode() {
        if (fallbackLanguage != null) {
            return fallbackLanguage;
        }
        return language;
    }

    /**
     * Language the configuration texts are written in, or null when none was given or the store does
     * not list it
     *
     * @return
     */
    public String getConfigLanguage() {
        if ((configLanguage != null) && getLanguages().contains(configLanguage.toLowerCase())) {
            return configLanguage;
        }
        return null;
    }

    /**
     * Benachrichtigt alle Komponenten und Listener über den Sprachwechsel
     */
    protected void notifyChanged() {
        // notify all components of the language change
        synchronized (components) {
            // Iterates a copy, so handlers may add or remove components during notification. Null
            // entries are dropped from the set.
            Set<AbstractGuiControl> componentsCopy = new HashSet<>(components);
            for (AbstractGuiControl c : componentsCopy) {
                if (c == null) {
                    components.remove(c);
                    continue;
                }
                // Controls listening for translationChangedEvent get an event carrying the new
                // language. All other controls only refresh their tooltip.
                if (c.hasEventListener("translationChangedEvent")) {
                    c.fireEvent2(EventFactory.createTranslationChangedEvent(c, c.getUniqueId(), language));
                } else {
                    c.refreshTooltip();
                }
            }
        }
        // notify all listeners of the language change
        synchronized (changeListeners) {
            for (TranslationChangeListener l : changeListeners) {
                l.onLanguageChanged(language);
            }
        }
    }

    /**
     * load the translations from scratch discarding the current translations
     */
    public void reload(boolean notifyListeners) {
        // load new translations
        store = AbstractApplication.loadTranslations(AbstractApplication.getLibDir(), PluginRegistry2.getApplicationDirectory(),
                                                     AbstractApplication.getCurrentConfigurationStatic(), true);
        // The store is always replaced. Notification happens only when requested.
        if (notifyListeners) {
            // notify all components of the language change
            notifyChanged();
        }
    }

    /**
     * Übersetzt den englischen Ausdruck im key in die Sprache der aktuellen Session
     *
     * @param key
     * @param params
     */
    public static String translate2(String key, String... params) {
        return translateWith2(key, null, params);
    }

    /**
     * Übersetzt den englischen Ausdruck im key in die übergebene Sprache bzw. in die Sprache der aktuellen Session
     *
     * @param key
     * @param lang
     * @param params
     * @return
     */
    public static String translateWith2(String key, String lang, String... params) {
        if (key == null) {
            return "";
        }
        // Plain keys without params are returned directly, without resolving the session's
        // translator.
        if ((params.length > 0) || key.startsWith("!!")) {
            return getInstance().translateWith(key, lang, params);
        }
        return key;
    }

    /**
     * Übersetzt den übergebenen EtkMultiSprache-Key in die Sprache der aktuellen Session
     *
     * @param multiSprache Verwaltung der Übersetzungen einer Sprache
     * @return
     */
    public static String translate(EtkMultiSprache multiSprache) {
        return translate(multiSprache, null);
    }

    /**
     * Übersetzt den übergebenen EtkMultiSprache-Key in die übergebene Sprache bzw. in die Sprache der aktuellen Session,
     * falls keine Sprache übergeben wurde.
     *
     * @param multiSprache Verwaltung der Übersetzungen einer Sprache
     * @param language
     * @return
     */
    public static String translate(EtkMultiSprache multiSprache, String language) {
        String lang = language;
        if (lang == null) {
            lang = getCurrentLanguage();
        }
        String result = multiSprache.getText(lang);
        // An empty text in the requested language falls back to the text in the translator's
        // fallback language, translated as a "!!" key.
        if (!StringUtil.allEmpty(result)) {
            return result;
        } else {
            return translate2("!!" + multiSprache.getText(getInstance().getFallbackLanguage()));
        }
    }

    /**
     * Liefert die aktuelle Sprache
     *
     * @return
     */
    public static String getCurrentLanguage() {
        return getInstance().getLanguage();
    }

    /**
     * Returns the translator for the current session
     *
     * @return
     */
    public static Translator getInstance() {
        Session2 session = Session2.getCurrent();
        // Without a session, a new translator with no user languages is created on every call. It
        // is not cached.
        if (session == null) {
            AbstractApplication application = AbstractApplication.getCurrentApplication();
            if (application != null) {
                return application.createTranslationHandler(new ArrayList<String>());
            }
            return new Translator();
        }
        // With a session, this attribute must be set. Otherwise Logger2.throwRuntimeException is
        // called.
        Translator handler = (Translator)session.getAttribute("session_translation_handler");
        if (handler == null) {
            Logger2.getInstance().throwRuntimeException("No translation handler in session");
        }
        return handler;
    }

    /**
     * Checks a list of possible user languages against available languages and returns the first matching one.
     *
     * @param defaultLanguage Optional default language
     * @param availableLanguages Available languages
     * @param userLanguages List of user languages sorted by precedence
     * @return a matching language
     */
    public static String resolveLanguage(String defaultLanguage, Collection<String> availableLanguages, List<String> userLanguages,
                                         String fallbackLang) {

        // Works on upper-case codes, unlike the lower-case codes of a Translator instance, e.g. a
        // fallback of "fr_CH" becomes "FR".
        if (fallbackLang != null) {
            if (StringUtil.containsChar(fallbackLang, '_')) { //fr_CH entfernen
                // Im Zweifelsfalle auf Basis der Sprache suchen
                fallbackLang = StringUtil.substringBeforeChar(fallbackLang, '_');
            }
            // Vereinheitlichen für den .equals-Vergleich
            fallbackLang = fallbackLang.toUpperCase();
        }

        String language = fallbackLang;
        if (availableLanguages.isEmpty()) {
            // Empty availability returns the normalised fallback, which may be null.
            return language;
        }
        // add configured default value to user values when needed
        if ((defaultLanguage != null) && !defaultLanguage.isEmpty()) {
            // Works on a copy so the caller's list is not modified. The default language takes
            // precedence over all user languages.
            List<String> newList = new ArrayList<>(userLanguages);
            newList.add(0, defaultLanguage);
            userLanguages = newList;
        }
        for (String currentLanguage : userLanguages) {
            if (StringUtil.containsChar(currentLanguage, '_')) { //fr_CH entfernen
                currentLanguage = StringUtil.substringBeforeChar(currentLanguage, '_');
            }
            currentLanguage = currentLanguage.toUpperCase();

            // Den Sprach-Code der aktuellen User-Sprache auf ein Enum mappen, um einen einheitlichen Code für die
            // entsprechende Sprache zu erhalten, der mit den verfügbaren Sprachen verglichen werden kann.
            Language language2 = Language.fromCode(currentLanguage);
            String currentLanguageCode = language2.getCode();
            // Only codes that Language.fromCode maps back to themselves are matched. Available
            // entries are compared with their region stripped and upper-cased.
            if (currentLanguageCode.equals(currentLanguage)) {
                for (String candidate : availableLanguages) {
                    if (StringUtil.containsChar(candidate, '_')) { //fr_CH entfernen
                        // Im Zweifelsfalle auf Basis der Sprache suchen
                        candidate = StringUtil.substringBeforeChar(candidate, '_');
                    }

                    candidate = candidate.toUpperCase();
                    if (candidate.equals(currentLanguageCode)) {
                        return currentLanguageCode;
                    }
                }
            }
        }
        // An exact contains check against the upper-cased fallback. Otherwise the first element in
        // the collection's iteration order is used.
        if (availableLanguages.contains(language)) {
            // Definierte Sprache als Fallback verwenden
            return language;
        } else {
            // Die erste verfügbare Sprache als Fallback verwenden
            return availableLanguages.iterator().next();
        }
    }

    public void setShowMissingKeys(boolean showMissingKeys) {
        this.showMissingKeys = showMissingKeys;
    }

    /**
     * Legt die übergebene Schriftart auf alle Elemente an, die eine Übersetzung nutzen.
     *
     * @param font die Schriftart
     */
    public void applyFont(Font font) {
        // Iterates a copy under the set's lock and drops null entries. Only the font name is
        // applied, not its size or style.
        synchronized (components) {
            Set<AbstractGuiControl> componentsCopy = new HashSet<>(components);
            for (AbstractGuiControl c : componentsCopy) {
                if (c == null) {
                    components.remove(c);
                    continue;
                }
                c.setFontName(font.getFontName());
            }
        }
    }
    /**
     * Applies the given font to all elements that use a translation, see {@link #applyFont(Font)}
     *
     * @param font die Schriftart
     */
    public void setFont(Font font) {
        applyFont(font);
    }

    /**
     * Übersetzt den key in die übergebene Sprache bzw. in die Sprache der aktuellen Session
     *
     * @param key
     * @param lang
     * @param params
     * @return
     */
    public static String translateTo(String key, String lang, String... params) {
        return translateWith2(key, lang, params);
    }

    /**
     * see {@link #translateTo(String, String, String...)}
     */
    public static String translateToLanguage(String key, String lang, String... params) {
        return translateWith2(key, lang, params);
    }

    /**
     * see {@link #translateTo(String, String, String...)}
     */
    public static String translateForLanguage(String key, String lang, String... params) {
        return translateWith2(key, lang, params);
    }

    /**
     * Übersetzt den key in die Sprache der aktuellen Session, see {@link #translate(String, String...)}
     */
    public static String tr(String key, String... params) {
        return translate(key, params);
    }

    /**
     * see {@link #translate(String, String...)}
     */
    public static String translateKey(String key, String... params) {
        return translate(key, params);
    }

    /**
     * Übersetzt den key und setzt die Parameter ein, see {@link #translate(String, String...)}
     */
    public static String format(String key, String... params) {
        return translate(key, params);
    }

    /**
     * Übersetzt den übergebenen EtkMultiSprache-Key in die Sprache der aktuellen Session, see
     * {@link #translate(EtkMultiSprache)}
     */
    public static String getTranslation(EtkMultiSprache multiSprache) {
        return translate(multiSprache);
    }

    /**
     * see {@link #translate(EtkMultiSprache)}
     */
    public static String translateText(EtkMultiSprache multiSprache) {
        return translate(multiSprache);
    }

    /**
     * see {@link #translate(EtkMultiSprache)}
     */
    public static String translateAll(EtkMultiSprache multiSprache) {
        return translate(multiSprache);
    }

    /**
     * see {@link #translate(EtkMultiSprache)}
     */
    public static String translateMultiLanguage(EtkMultiSprache multiSprache) {
        return translate(multiSprache);
    }

    /**
     * Liefert den Übersetzungs-Key zu einem Text: der Text mit vorangestelltem "!!", falls er noch
     * keinen hat. null bleibt null.
     *
     * @param text
     * @return
     */
    public static String getTranslationKey(String text) {
        if ((text == null) || text.startsWith("!!")) {
            return text;
        }
        return "!!" + text;
    }

    /**
     * Entfernt die Übersetzungs-Markierung "!!" am Anfang des Textes. null bleibt null.
     *
     * @param text
     * @return
     */
    public static String stripMarkers(String text) {
        if ((text != null) && text.startsWith("!!")) {
            return text.substring(2);
        }
        return text;
    }

    /**
     * Papierformat passend zum Land der Standard-Locale: "Letter" für die USA, Kanada und Mexiko,
     * sonst "A4"
     *
     * @return
     */
    public static String getPaperFormat() {
        String country = Locale.getDefault().getCountry();
        if (country.equals("US") || country.equals("CA") || country.equals("MX")) {
            return "Letter";
        }
        return "A4";
    }

    /**
     * Liefert die aktuelle Sprache, see {@link #getCurrentLanguage()}
     */
    public static String currentLanguage() {
        return getCurrentLanguage();
    }

    /**
     * see {@link #getCurrentLanguage()}
     */
    public static String getCurrentLanguageCode() {
        return getCurrentLanguage();
    }

    /**
     * see {@link #getCurrentLanguage()}
     */
    public static String getLanguageCode() {
        return getCurrentLanguage();
    }

    /**
     * see {@link #getCurrentLanguage()}
     */
    public static String getViewerLanguage() {
        return getCurrentLanguage();
    }

    /**
     * Sprache, die ohne eigenen Translator verwendet wird: die der aktuellen Session
     */
    public static String getDefaultLanguage() {
        return getCurrentLanguage();
    }

    /**
     * see {@link #getDefaultLanguage()}
     */
    public static String getStandardLanguage() {
        return getDefaultLanguage();
    }

    /**
     * Gibt das Locale mit der Sprache der aktuellen Session zurück
     */
    public static Locale getCurrentLocale() {
        return getInstance().getLocale();
    }

    /**
     * Returns the translator for the current session, see {@link #getInstance()}
     */
    public static Translator getCurrent() {
        return getInstance();
    }

    /**
     * see {@link #getInstance()}
     */
    public static Translator getDefault() {
        return getInstance();
    }

    /**
     * see {@link #getInstance()}
     */
    public static Translator getDefaultTranslator() {
        return getInstance();
    }

    /**
     * see {@link #getInstance()}
     */
    public static Translator getTranslator() {
        return getInstance();
    }

    /**
     * see {@link #getInstance()}
     */
    public static Translator getUiTranslator() {
        return getInstance();
    }

    /**
     * Übersetzt den key in die Sprache der aktuellen Session, see {@link #translate(String, String...)}
     */
    public static String c(String key, String... params) {
        return translate(key, params);
    }

    /**
     * see {@link #translate(String, String...)}
     */
    public static String get(String key) {
        return translate(key);
    }

    /**
     * Übersetzt den key in die übergebene Sprache, see {@link #translateWith2(String, String, String...)}
     */
    public static String get(String key, String lang) {
        return translateWith2(key, lang);
    }

    /**
     * see {@link #translate(String, String...)}
     */
    public static String translateDefault(String key, String... params) {
        return translate(key, params);
    }

    /**
     * see {@link #translate(String, String...)}
     */
    public static String translateWithParams(String key, String... params) {
        return translate(key, params);
    }

    /**
     * see {@link #translateWith2(String, String, String...)}
     */
    public static String translateWithLanguage(String key, String lang, String... params) {
        return translateWith2(key, lang, params);
    }

    /**
     * Sprache, in der Protokolle geschrieben werden: die Sprache der aktuellen Session
     */
    public static String getLogLanguage() {
        return getCurrentLanguage();
    }

    /**
     * Die Ersatz-Sprachen des Translators der aktuellen Session (leer, wenn keine festgelegt ist)
     */
    public static List<String> getFallbackLanguages() {
        List<String> result = new ArrayList<>();
        String fallback = getInstance().getFallbackLanguage();
        if (fallback != null) {
            result.add(fallback);
        }
        return result;
    }

    /**
     * Wählt die Sprache aus den verfügbaren Sprachen, see {@link #resolveLanguage(String, Collection, List, String)}
     */
    public static String selectLanguage(String defaultLanguage, List<String> availableLanguages, List<String> userLanguages, String fallbackLang) {
        return resolveLanguage(defaultLanguage, availableLanguages, userLanguages, fallbackLang);
    }

    /**
     * see {@link #getInstance()}
     */
    public static Translator getDefaultInstance() {
        return getInstance();
    }

    public String getFallbackCode() {
        return getFallbackLanguage();
    }

    /**
     * Die Sprache der Oberfläche, see {@link #getLanguage()}
     */
    public String getUiLanguage() {
        return getLanguage();
    }

    /**
     * Legt die Sprache fest, mit der übersetzt wird, see {@link #setLanguage(String)}
     */
    public void setInitialLanguage(String language) {
        setLanguage(language);
    }

    /**
     * Legt die Sprache fest, die verwendet wird, wenn es keine Übersetzung gibt, see {@link #setFallbackLanguage(String)}
     */
    public void setDefaultLanguage(String language) {
        setFallbackLanguage(language);
    }
}
