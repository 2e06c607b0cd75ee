package de.cyvelix.apps.etk.base.config;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountry;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountryList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ValueCache;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldLengthType;
import de.cyvelix.framework.modules.config.db.EtkFieldOption;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.db.DBH2Database;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Erweiterte Config-Klasse für den {@link EtkProject}
 */
public class EtkAppConfig extends ConfigBase implements EtkDbConst {

    // Statische Daten

    private static final ValueCache<PartlistConfig> partListCache = new ValueCache<>();
    /**
     * Default of one minute for the language caches; initCacheTimeout replaces it once the
     * application mode is known, so calls before that use this value.
     */
    private static long cacheTimeoutMs = 60000;         // 60 Sekunden

    /**
     * In J2EE mode the timeout is Long.MAX_VALUE, so the elapsed-time checks never exceed it and
     * language values are only refreshed by reload or an explicit refresh.
     */
    public static void initCacheTimeout() {
        if (AbstractApplication.isJ2EE()) {
            // In der J2EE Version tritt der Timeout nie auf.
            cacheTimeoutMs = Long.MAX_VALUE;
        } else {
            cacheTimeoutMs = 60 * 1000;
        }
    }

    /**
     * Lösche den Stücklistencache.
     */
    public static void clearPartListCache() {
        // The part list cache is static and shared by all configs, so every access locks on it.
        synchronized (partListCache) {
            partListCache.clear();
        }

        // Hole config von der ViewerStarter Instanz: Falls vorhanden reload.
        ViewerStarter viewerStarter = ViewerStarter.getInstance();
        // Reloading without refreshing languages drops the language list cache but keeps the
        // current viewer, database and docu languages.
        if (viewerStarter != null) {
            EtkAppConfig appConfig = viewerStarter.getDatabaseConfig();
            if (appConfig != null) {
                appConfig.reloadConfig(false);
            }
        }
    }

    // Instanzdaten

    private PartlistConfig partList;
    private String viewerLanguage;
    private String databaseLanguage;
    private String docuLanguage;
    private long lastLanguageRefresh;
    private LicenseInfo languageFilter;

    private boolean sessionLanguageEnabled = true;

    private Map<String, List<String>> languageListCache;            // Cache
    private long languageListCacheTime;


    /**
     * Returns null when the dwk file is missing; the resulting config has no user container.
     */
    public static EtkAppConfig loadFromDwkFile(ConfigBase etkConfig) {
        DWFile dwkFile = DWFile.getFile(etkConfig.getResolvedString("ippsettings/base/dwkPath", "Etk.dwk"));
        if (!dwkFile.exists()) {
            return null;
        }
        return new EtkAppConfig(XmlConfigContainer.openFile(dwkFile, false, false), null);
    }

    /**
     * Standard-Konstruktor
     *
     * @param baseContainer Basis-Einstellungen
     * @param userContainer "User"-Container (bei "null" wird keiner angelegt)
     */
    public EtkAppConfig(ConfigContainer baseContainer, ConfigContainer userContainer) {
        // The base container must be in place before the user container is added, because missing
        // user settings are copied from it.
        super(baseContainer);

        if (userContainer != null) {
            addConfig("USER", userContainer);

            // Settings are only copied into a user container that can be written.
            if (!userContainer.isReadOnly()) {
                // Fehlende Benutzer-Einstellungen für alle Multi-Configs (inkl. der Standard-Config "") übernehmen
                List<String> list = getVariantNames();
                // The empty name stands for the standard config and is handled first, before the
                // named variants.
                list.add(0, "");
                // The active read and write variant names are saved here and restored in the
                // finally block, so the loop never leaves the config switched to another variant,
                // even on an exception.
                String oldNameRead = readVariant;
                String oldNameWrite = writeVariant;
                try {
                    for (String name : list) {
                        setReadVariant(name);
                        setWriteVariant(name);
                        copyMissingUserSetting(baseContainer, userContainer, "USER/ViewerSprache");
                        copyMissingUserSetting(baseContainer, userContainer, "USER/DataBaseSprache");
                        copyMissingUserSetting(baseContainer, userContainer, "USER/DokuSprache");
                        copyMissingUserSetting(baseContainer, userContainer, "USER/DeleteLocal");
                        copyMissingUserSetting(baseContainer, userContainer, "USER/Bestellung");
                        copyMissingUserSetting(baseContainer, userContainer, "USER/BestellAdressen");
                        copyMissingUserSetting(baseContainer, userContainer, "USER/Preis");
                    }
                } finally {
                    setReadVariant(oldNameRead);
                    setWriteVariant(oldNameWrite);
                }
            }
        }
    }

    /**
     * Übernimmt den Wert aus dem Basis-Container, wenn er dort vorhanden ist, im User-Container aber fehlt.
     */
    protected void copyMissingUserSetting(ConfigContainer baseContainer, ConfigContainer userContainer, String key) {
        // For a variant the key is looked up under "Variants/<name>/", so each variant gets its
        // own copy; with the standard config the plain key is used.
        String path = normalizeKey(key);
        if (!writeVariant.isEmpty()) {
            synchronized (this) {
                path = "Variants/" + writeVariant + "/" + path;
            }
        }
        // Existing user values are never overwritten, only filled in where the user container
        // lacks the key.
        if (baseContainer.hasKey(path) && !userContainer.hasKey(path)) {
            copyFrom(baseContainer, path);
        }
    }

    @Override
    public DBDatabaseDescription createDatabaseDescription() {
        return new EtkDbTables();
    }

    public EtkDbTables getDbConfig() {
        return (EtkDbTables)super.getDatabaseDescription();
    }

    @Override
    protected double computeVersion() {
        // Without a stored version, 7.4 is assumed.
        return getDouble("DATABASE/Version", 7.4);
    }

    public String getDatabaseType() {
        return getStringOrDefault("DATABASE/TYP", "H2Database");
    }

    /**
     * Setzt den Datenbanktyp. Ist ein Container angegeben (z.B. der "USER"-Container), wird der Typ zusätzlich dort
     * abgelegt, damit er mit den Benutzereinstellungen gespeichert wird; die DWK selbst bleibt unverändert.
     */
    public void setDatabaseType(String databaseType, ConfigContainer targetContainer) {
        setValue("DATABASE/TYP", databaseType);
        if ((targetContainer != null) && (targetContainer != getRootConfig()) && !targetContainer.isReadOnly()) {
            targetContainer.setValue("DATABASE/TYP", databaseType);
        }
    }

    /**
     * Liefert den unter {@code name} eingehängten Container (z.B. "USER") oder {@code null}, wenn keiner eingehängt ist.
     * Anders als {@link #getContainer(String)} wird nicht auf die Basis-Konfiguration zurückgefallen.
     */
    public ConfigContainer getSubConfig(String name) {
        String key = normalizeKey(name);
        List<ConfigEntry> entries = getConfigEntries();
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getName().equals(key)) {
                return entries.get(i).getConfig();
            }
        }
        return null;
    }

    /**
     * For any database type other than H2 the result is an empty string and def is ignored.
     */
    public String getH2Primary(String def) {
        if ("H2Database".equals(getDatabaseType())) {
            return getResolvedString(DBH2Database.dataPathKey, def);
        } else {
            return "";
        }
    }

    public String getH2Secondary(String def) {
        if ("H2Database".equals(getDatabaseType())) {
            return getResolvedString(DBH2Database.localPathKey, def);
        } else {
            return "";
        }
    }

    /**
     * For any database type other than H2 this does nothing.
     */
    public void setH2Secondary(final String def) {
        if ("H2Database".equals(getDatabaseType())) {
            setPath(DBH2Database.localPathKey, def);
        }
    }

    public void setH2Primary(final String def) {
        if ("H2Database".equals(getDatabaseType())) {
            setPath(DBH2Database.dataPathKey, def);
        }
    }

    /**
     * Setzt eine feste Stückliste, die von getPartList() anstelle der gecachten geliefert wird
     *
     * @param partList
     */
    public void setPartList(final PartlistConfig partList) {
        this.partList = partList;
    }

    /**
     * Liefert die zu verwendende Stückliste
     *
     * @return
     */
    public PartlistConfig getPartList() {
        // Fest gesetzte Stückliste hat Vorrang vor dem Cache
        if (partList != null) {
            return partList;
        }
        // The cache entry is keyed by the active read variant, so each variant gets its own part
        // list.
        String dataKey = "multiConfigNameRead=" + readVariant;
        String path = "DATABASE/Stueckliste";
        ConfigContainer cfg = getConfigForPath(path);
        PartlistConfig p;
        synchronized (partListCache) {
            p = partListCache.get(cfg, path, dataKey);
        }
        // Building happens outside the lock, so two threads may build the same part list at the
        // same time; only the first one stored is kept.
        if (p == null) {

            p = new PartlistConfig();
            p.loadLevels(this);

            // Plugins may adjust the new part list before it is returned or cached.
            EtkPluginApi.onPartlistConfigChanged(p);

            AbstractApplication app = AbstractApplication.getCurrentApplication();
            // When caching is off, every call builds and returns a fresh part list.
            if ((app != null) && !CachedEtkDb.isCachingEnabled()) {
                // Ohne Cache direkt zurückgeben
                return p;
            }

            synchronized (partListCache) {
                // Könnte inzwischen von einem anderen Thread im Cache abgelegt worden sein
                PartlistConfig cached = partListCache.get(cfg, path, dataKey);
                // If another thread stored one meanwhile, its instance is returned so all callers
                // share one object.
                if (cached == null) {
                    partListCache.put(cfg, path, dataKey, p);
                } else {
                    p = cached;
                }
            }
        }
        return p;
    }

    public List<String> getViewerLanguages() {
        return getLanguageListForKey("VIEWER/LANGUAGES");
    }

    public List<String> getDatabaseLanguages() {
        return getLanguageListForKey("DATABASE/LANGUAGES");
    }

    public List<String> getInstallLanguages() {
        return getLanguageListForKey("INSTALL/AVAILLANG");
    }

    public List<String> getDocuLanguages() {
        return getLanguageListForKey("DATABASE/Doku/LANGUAGES");
    }

    @Override
    public void reload() {
        reloadConfig(true);
    }

    public void reloadConfig(boolean refreshLanguages) {
        super.reload();
        // The language lists are dropped before languages are refreshed, because refreshing
        // validates against these lists.
        languageListCache = null;
        if (refreshLanguages) {
            refreshLanguages();
        }
    }

    public void setSessionLanguageEnabled(boolean b) {
        sessionLanguageEnabled = b;
    }

    public void refreshLanguages() {

        // Blank and null both count as empty, so a change from null to blank does not trigger a
        // session update.
        String oldVLang = StringUtil.blankToEmpty(viewerLanguage);
        String newVLang = StringUtil.blankToEmpty(getStoredLanguage(LanguageType.LANGUAGE_VIEWER, true));
        // Only a real change of the viewer language, ignoring case, is passed on to the sessions.
        if (!oldVLang.equalsIgnoreCase(newVLang)) {
            viewerLanguage = newVLang;

            // Änderung an den Übersetzer der aktuellen Sitzung weiterreichen, sofern diese Sitzung diese Config benutzt.
            Session2.runInAllSessions(() -> {
                Session2 session = Session2.getCurrentSession();
                if (session != null) {
                    EtkProject currentProject = (EtkProject)session.getAttribute("session_project");
                    // Only sessions whose project uses this same config object get the new
                    // language; the check compares identity, not equality.
                    if ((currentProject != null) && (currentProject.getConfig() == EtkAppConfig.this)) {
                        Translator translator = (Translator)session.getAttribute("session_translation_handler");
                        if (translator != null) {
                            translator.setLanguage(newVLang);
                        }
                    }
                }
            });
        }
        // The database language is checked against the allowed list only while session languages
        // are enabled.
        databaseLanguage = getStoredLanguage(LanguageType.LANGUAGE_DATABASE, sessionLanguageEnabled);
        docuLanguage = getStoredLanguage(LanguageType.LANGUAGE_DOCU, true);
        // This time drives the expiry of all three language fields at once.
        lastLanguageRefresh = System.currentTimeMillis();
    }

    public String getValidInstallLanguage() {
        // Without a stored install language, "DE" is used and then checked against the install
        // languages.
        String lang = getStringOrDefault("INSTALL/INSTVIEWERSPRACHE", "DE");
        return validateLanguage(LanguageType.LANGUAGE_INST, lang);
    }

    public String getValidViewerLanguage() {
        return validateLanguage(LanguageType.LANGUAGE_VIEWER,
                                getStringOrDefault("INSTALL/INSTVIEWERSPRACHE", getValidInstallLanguage()));
    }

    public String getViewerLanguage() {
        // Any one of the language getters reloads all three languages once the timeout has passed.
        if ((viewerLanguage == null) || ((System.currentTimeMillis() - lastLanguageRefresh) > cacheTimeoutMs)) {
            refreshLanguages();
        }
        return viewerLanguage;
    }

    public void setViewerLanguage(final String language) {
        // Stored in upper case; a null language throws NullPointerException here.
        viewerLanguage = language.toUpperCase();
        storeLanguage(LanguageType.LANGUAGE_VIEWER, viewerLanguage, true);

        // Änderungen weiterreichen.
        Session2 session = Session2.getCurrentSession();
        if (session != null) {
            EtkProject currentProject = (EtkProject)session.getAttribute("session_project");
            if ((currentProject != null) && (currentProject.getConfig() == this)) {
                // Here the global Translator instance is updated, unlike refreshLanguages, which
                // updates each session's own translator.
                Translator.getInstance().setLanguage(viewerLanguage);
            }
        }
    }

    @Override
    public String getDatabaseLanguage() {
        if ((databaseLanguage == null) || ((System.currentTimeMillis() - lastLanguageRefresh) > cacheTimeoutMs)) {
            refreshLanguages();
        }
        return databaseLanguage;
    }

    public void setDatabaseLanguage(String language) {
        databaseLanguage = language.toUpperCase();
        storeLanguage(LanguageType.LANGUAGE_DATABASE, databaseLanguage, sessionLanguageEnabled);
    }

    /**
     * @return die Rückfallsprache der Übersetzungen, in der Schreibweise der Projektsprachen (groß)
     */
    public String getFallbackLanguage() {
        return Translator.getInstance().getFallbackLanguage().toUpperCase();
    }

    public String getDocuLanguage() {
        if ((docuLanguage == null) || ((System.currentTimeMillis() - lastLanguageRefresh) > cacheTimeoutMs)) {
            refreshLanguages();
        }
        return docuLanguage;
    }

    public void setDocuLanguage(String language) {
        docuLanguage = language.toUpperCase();
        storeLanguage(LanguageType.LANGUAGE_DOCU, docuLanguage, true);
    }

    /**
     * Vorgabe der Viewersprache aus der DWK (ohne Benutzereinstellung), gegen die erlaubten Sprachen geprüft
     */
    public String getDefaultViewerLanguage() {
        return getDefaultLanguage(LanguageType.LANGUAGE_VIEWER);
    }

    /**
     * Vorgabe der Dokusprache aus der DWK (ohne Benutzereinstellung), gegen die erlaubten Sprachen geprüft
     */
    public String getDefaultDocuLanguage() {
        return getDefaultLanguage(LanguageType.LANGUAGE_DOCU);
    }

    /**
     * Vorgabe der Datenbanksprache aus der DWK (ohne Benutzereinstellung), gegen die erlaubten Sprachen geprüft
     */
    public String getDefaultDatabaseLanguage() {
        return getDefaultLanguage(LanguageType.LANGUAGE_DATABASE);
    }

    /**
     * The stored language keys (USER/...) are routed to the user container once one is added, so
     * the DWK default is read from the base container directly; without a value there, "DE" is
     * taken as in getStoredLanguage.
     */
    private String getDefaultLanguage(LanguageType usage) {
        String lang = getRootConfig().getStringOrDefault(usage.getDisplayKey(), Language.DE.getCode());
        return validateLanguage(usage, lang.toUpperCase());
    }

    public String getCurrency() {
        // Plugin -> Benutzer-Einstellung -> currencyDefault des Viewers -> "EUR"
        String waehrung;
        // A non-null value from the plugin wins over every configured currency.
        waehrung = EtkPluginApi.getAddressRegion();
        if (waehrung != null) {
            return waehrung;
        }
        waehrung = "";

        if (ViewerStarter.getInstance() != null) {
            waehrung = ViewerStarter.getInstance().getConfig().getStringOrDefault("ippsettings/userInterfaceLocalization/currencyDefault", "");
        }
        if (waehrung.isEmpty()) {
            waehrung = "EUR";  // fest verdrahteter default
        }
        // A stored user currency wins over the viewer default or "EUR".
        return getStringOrDefault("USER/Preis/aktwkz", waehrung);
    }

    public void setCurrency(String currency) {
        setStringValue("USER/Preis/aktwkz", currency);
    }

    public String getCountryCode() {
        // Plugin -> Benutzer-Einstellung -> currencyCountryDefault des Viewers
        String code;
        code = EtkPluginApi.getAddressCountry();
        if (code != null) {
            return code;
        }

        String defaultCode = "";
        if (ViewerStarter.getInstance() != null) {
            // The viewer default is upper-cased; a stored user code is returned exactly as stored.
            defaultCode = ViewerStarter.getInstance().getConfig().getStringOrDefault("ippsettings/userInterfaceLocalization/currencyCountryDefault", "").toUpperCase();
        }
        return getStringOrDefault("USER/Preis/aktlkz", defaultCode);

    }

    public void setCountryCode(String cc) {
        setStringValue("USER/Preis/aktlkz", cc);
    }

    /**
     * Liefert eine Liste aller Sprachen für einen bestimmten Key zurück
     *
     * @param key              XPath zu den Sprach-Einstellungen (z.B. "DATABASE/LANGUAGES")
     * @param filterByLanguage bei true wird Deutsch geliefert, wenn nach dem Filtern keine Sprache übrig bleibt
     * @return
     */
    public List<String> getLanguageList(String key, boolean filterByLanguage) {
        // The flag is part of the key, so "DATABASE/LANGUAGEStrue" and "DATABASE/LANGUAGESfalse"
        // are cached separately.
        String cacheKey = key + filterByLanguage;
        // The field is read once into a local variable, so a reset to null by another thread
        // cannot hit between the null check and the lookup.
        Map<String, List<String>> cache = languageListCache;
        // An expired or missing cache is rebuilt from scratch and the timer restarts.
        if ((cache == null) || ((System.currentTimeMillis() - languageListCacheTime) > cacheTimeoutMs)) {
            return loadLanguageList(key, filterByLanguage, true);
        } else {
            if (!cache.containsKey(cacheKey)) {
                return loadLanguageList(key, filterByLanguage, false);
            } else {
                // aus dem Cache kann direkt returnt werden
                return cache.get(cacheKey);
            }
        }
    }

    private List<String> loadLanguageList(String key, boolean filterByLanguage, boolean clear) {
        List<String> list = getStringList(key);

        List<String> retList = new ArrayList<>(list.size());
        // Das Filtern ist normalerweise einfach ein "addAll". Falls man aber Sprachen rausfiltern will, macht man das zentral hier an einer Stelle
        if (languageFilter != null) {
            for (String str : list) {
                if (languageFilter.isLanguageAllowed(str)) {
                    retList.add(str);
                }
            }
        } else {
            retList.addAll(list);
        }

        // default wenn leer: Deutsch
        if (filterByLanguage && retList.isEmpty()) {
            retList.add(Language.DE.getCode());
        }

        // Liste in den Cache hängen
        String id = key + filterByLanguage;
        Map<String, List<String>> cache = languageListCache;
        // A fresh map is installed as a whole rather than changed in place, so readers never see a
        // half-cleared cache.
        if (!clear && (cache != null)) {
            cache.put(id, retList);
        } else {
            cache = new HashMap<>();
            cache.put(id, retList);
            languageListCache = cache;
            languageListCacheTime = System.currentTimeMillis();
        }

        return retList;
    }

    private List<String> getLanguageListForKey(String key) {
        return getLanguageList(key, true);
    }

    /**
     * Without a stored value, "DE" is taken, then checked when filterLang is true.
     */
    private String getStoredLanguage(LanguageType usage, boolean filterLang) {
        String key = usage.getDisplayKey();
        String lang = getStringOrDefault(key, Language.DE.getCode());
        if (filterLang) {
            lang = validateLanguage(usage, lang);
        }
        return lang;
    }

    private void storeLanguage(LanguageType usage, String value, boolean filterLang) {
        String key = usage.getDisplayKey();
        if (filterLang) {
            value = validateLanguage(usage, value);
        }
        // The currency, country and language changes are written in one batch.
        beginBatch();
        try {
            // Wenn keine Gruppe aktiv ist, so muss ebenfalls die zur Sprache passende Währung gewählt werden!
            if ((usage == LanguageType.LANGUAGE_DATABASE) && (getInt("USER/Preis/ActSelGroup", 0) == 0)) {
                PriceCountryList list = new PriceCountryList();
                list.load(this);
                PriceCountry pc = list.findBySpk(value);
                if (pc != null) {
                    setCurrency(pc.getCurrency());
                    setCountryCode(pc.getCountry());
                }
            }
            setStringValue(key, value);
        } finally {
            endBatch();
        }
    }

    /**
     * Fallback order: the value itself, then "EN", then the first allowed language; an empty list
     * gives "DE". With list ["FR","IT"] and value "DE", the result is "FR".
     */
    private String validateLanguage(LanguageType usage, String value) {
        String vals = value;
        List<String> list = new ArrayList<>();
        switch (usage) {
            case LANGUAGE_VIEWER: {
                list = getViewerLanguages();
                break;
            }
            case LANGUAGE_DOCU: {
                list = getDocuLanguages();
                break;
            }
            case LANGUAGE_DATABASE: {
                list = getDatabaseLanguages();
                break;
            }
            case LANGUAGE_INST: {
                list = getInstallLanguages();
                break;
            }
        }
        // Matching uses indexOf and is case-sensitive, which is why the setters upper-case their
        // input.
        if (list.size() > 0) {
            if (list.indexOf(vals) == -1) {
                vals = Language.EN.getCode();     // zweite Wahl
                if (list.indexOf(vals) == -1) {
                    vals = list.get(0);      // dritte Wahl, nimm was da ist.
                }
            }
        } else {
            vals = Language.DE.getCode();       // letzte Wahl, da sprache ja irgendwas sein muss
        }
        return vals;
    }

    /**
     * Creates a {@link EtkMultiSprache} object with translations for the text key. One translation is in the default app
     * language and the others are stored in the config within the <translation> path.
     *
     * @param key         The key for the languages to be stored.
     * @param translation The translation keyword that contain all translations for all view languages. Could be null for no
     *                    configure translation.
     * @return Either the config translations or the default (non translated) text.
     */
    public EtkMultiSprache getTranslatedMultiText(String key, String translation) {
        EtkMultiSprache configText = getMultiLanguageText(key);
        // Without a translation keyword, only the configured text is returned.
        if ((translation != null) && (translation.length() > 0)) {
            EtkMultiSprache result = new EtkMultiSprache();
            List<String> viewerLanguages = getViewerLanguages();
            for (String lang : viewerLanguages) {
                result.setText(lang, Translator.translate(translation, lang));
            }
            // The configured text is applied after the translations, so configured languages
            // override the translated ones.
            result.assignData(configText);
            return result;
        }
        return configText;
    }

    /**
     * Creates a string with translations for the text key in a specific language. One translation is in the default app
     * language and the others are stored in the config within the <translation> path.
     *
     * @param key         The key for the languages to be stored.
     * @param translation The translation keyword that contain all translations for all view languages. Could be null for no
     *                    configure translation.
     * @param lang        The language to used ("" for default view language)
     * @return Either the config translations or the default (non translated) text.
     */
    public String getTranslatedText(String key, String translation, String lang) {
        EtkMultiSprache multiLang = getTranslatedMultiText(key, translation);
        // An empty lang means the current viewer language; a null lang throws
        // NullPointerException.
        if (!lang.isEmpty()) {
            return multiLang.getText(lang);
        }
        return multiLang.getText(getViewerLanguage());
    }

    /**
     * Erzeugt ein {@link EtkMultiSprache}-Objekt mit den Übersetzungen des Textes in alle Viewer-Sprachen
     *
     * @param key
     * @return
     */
    public EtkMultiSprache createMultiLanguageText(String key) {
        EtkMultiSprache result = new EtkMultiSprache();
        List<String> viewerLanguages = getViewerLanguages();
        for (String lang : viewerLanguages) {
            result.setText(lang, Translator.translate(key, lang));
        }
        return result;
    }

    /**
     * Gibt den aktuell zu verwendenden Filter auf Sprachen zurück
     *
     * @return Filter der zulässigen Sprachen, kann null sein, wenn die Sprachen nicht gefiltert werden sollen
     */
    public LicenseInfo getLanguageFilter() {
        return languageFilter;
    }

    /**
     * Sets the given {@link LicenseInfo} as the language filter
     *
     * @param languageFilter
     */
    public void setLanguageFilter(LicenseInfo languageFilter) {
        this.languageFilter = languageFilter;
    }

    public int getIconSize(final IconSizeType type) {
        if (type == IconSizeType.PARTSLIST) {
            return getInt("VIEWER/Optic/PicturesHeight/Small", 32);
        } else {
            return getInt("VIEWER/Optic/PicturesHeight/Big", 64);
        }
    }

    /**
     * "Gesamter Katalog" in der übergebenen Sprache
     * Bei null wird je nach Einstellung die DB- oder die Viewersprache verwendet
     *
     * @param lang
     * @return
     */
    public String getCatalogRootName(String lang) {

        if (lang == null) {
            // By default the database language is used for the root name.
            if (getBoolean("Global/RootNodeLanguage", true)) {
                lang = getDatabaseLanguage();
            } else {
                lang = getViewerLanguage();
            }
        }
        return Translator.translate("!!Gesamter Katalog", lang);
    }

    public String getDefaultCatalogRootName() {
        return getCatalogRootName(null);
    }

    /**
     * Kennung des Katalogs (VIEWER/Kennung), leer wenn nicht gesetzt
     */
    public String getCatalogKey() {
        return getStringValue("VIEWER/Kennung", "");
    }

    public int getFieldLength(String tableName, String fieldName) {
        // 99999 stands for unlimited when the table or field is unknown.
        int len = 99999; // Länge Unbegrenzt
        DbAttributeTable table = getDbConfig().getTable(tableName);
        if (table != null) {
            ConfigDataEntry cfg = table.getField(fieldName);
            if (cfg != null) {
                // es gibt einen zugeordneten Eintrag, dessen Feldlänge holen
                len = StringUtil.parseIntOrDefault(StringUtil.repeatChar('9', cfg.getLength()), Integer.MAX_VALUE);
            }
        }
        return len;
    }

    public String getRawSetting(String label) {
        return getResolvedString(label, "");
    }

    /**
     * erzeugt ein {@link TranslatedFieldSet}, mit dem sich Feldnamen und Übersetzungstexte verwalten lassen.
     *
     * @param textLabel      Basis-Key für Text und Felder
     * @param transKey       Lang-Key für Übersetzungen
     * @param defaultSetting
     * @return
     */
    public TranslatedFieldSet createTranslatedFieldSet(String textLabel, String transKey, String defaultSetting) {
        TranslatedFieldSet result = new TranslatedFieldSet();
        result.setTranslations(getTranslatedMultiText(textLabel + "Text", transKey));
        result.setFieldNames(getStringList(textLabel + "Felder"));
        // The default field is added only when nothing is configured, and it is added to the list
        // returned by getList.
        if (result.getFieldNames().isEmpty()) { // default field nur wenn leer
            result.getFieldNames().add(defaultSetting);
        }
        return result;
    }

    public String substituteEditValue(String tableName, String fieldName,
                                      EtkDbTables dbConfig, String value) {
        NotImplementedLog.logNotImplemented("Edit-relevante Methoden für die Substitution portieren");
        return "";
    }

    @Override
    public ConfigDataEntry getFieldDescription(String dbTableName, String fieldName) {
        // Lookup order: table config, then plugins, then a generated 20-character string field, so
        // this never returns null.
        ConfigDataEntry result = getDbConfig().getField(dbTableName, fieldName);
        if (result != null) {
            return result;
        }
        result = EtkPluginApi.getConfigDb(dbTableName, fieldName);
        if (result != null) {
            return result;
        }
        // default behandlung
        return new ConfigDataEntry(dbTableName, fieldName, fieldName, 20, EtkFieldType.feString,
                                   EnumSet.noneOf(EtkFieldOption.class), EtkFieldLengthType.flUserDefined, false);
    }

    @Override
    public ConfigDataEntry findFieldDescription(String dbTableName, String fieldName) {
        // Unlike getFieldDescription, this returns null when neither the config nor a plugin knows
        // the field.
        ConfigDataEntry result = super.findFieldDescription(dbTableName, fieldName);
        if (result != null) {
            return result;
        }
        result = EtkPluginApi.getConfigDb(dbTableName, fieldName);
        if (result != null) {
            return result;
        }
        // eine Behandlung für nicht gesetzte Felder erfolgt nicht
        return null;
    }

    /**
     * Wie {@link #findFieldDescription(String, String)} für einen Feldnamen der Form "TABELLE.FELD"
     */
    public ConfigDataEntry findFieldDescription(String tableAndFieldName) {
        return findFieldDescription(SqlNameUtils.getTableName(tableAndFieldName), SqlNameUtils.getFieldName(tableAndFieldName));
    }

    /**
     * Liefert true für die Tabellen mit Benutzerdaten (Bestellungen, Notizen, Preise, Einstellungen usw.)
     *
     * @param key
     * @return
     */
    @Override
    public boolean isUserDataTable(String key) {
        // These table names always count as user data; all others go to the base class.
        if (StringUtil.isIn(key, "BESTELL", "NOTIZ", "BEST_H", "PREISE", "SBDETAIL", "SBADR", "USERSETTINGS", "FAVORITES",
                            "AUTOCOMPLETE")) {
            return true;
        }
        return super.isUserDataTable(key);
    }

    @Override
    public DBDatabaseDescription getDatabaseDescription() {
        return getDbConfig();
    }

    /**
     * Schaltet den unter {@code path} eingehängten Container (z.B. "USER") ein oder aus. Ein ausgeschalteter Container
     * wird beim Lesen übergangen.
     *
     * @return {@code false}, wenn unter dem Pfad kein Container eingehängt ist
     */
    public boolean activateSection(String path, boolean active) {
        boolean found = false;
        for (ConfigEntry entry : getConfigEntries()) {
            if (entry.getName().equals(normalizePath(path))) {
                entry.getConfig().setEnabled(active);
                found = true;
            }
        }
        return found;
    }

    /**
     * Pfad, unter den {@link de.cyvelix.apps.etk.base.project.filter.FilterSettings#saveToPath} die gespeicherten Filter
     * zusätzlich kopiert; leer, solange keiner gesetzt ist.
     */
    private String copyTarget = "";

    public String getCopyTarget() {
        return copyTarget;
    }

    public void setCopyTarget(String copyTarget) {
        this.copyTarget = (copyTarget == null) ? "" : copyTarget;
    }

    /**
     * Kopiert Werte, Attribute und Unterknoten von {@code sourcePath} nach {@code targetPath}; was vorher unter
     * {@code targetPath} stand, wird zuvor entfernt.
     */
    public void copyKey(String sourcePath, String targetPath) {
        String readPath = toReadPath(sourcePath);
        ConfigContainer source = getConfigForPath(readPath);
        deleteKey(targetPath);
        copyEntries(source, readPath, targetPath);
    }

    /**
     * Markiert den Container, der {@code path} hält, als geändert, so dass die unter {@code path} geschriebenen Werte
     * beim Abschluss des Schreibvorgangs ({@link #commitWriting()}) gespeichert werden.
     */
    public void flushKey(String path) {
        getConfigForPath(toReadPath(path)).setModified(true);
    }

    /**
     * Gibt eine nur vorübergehend verwendete Konfiguration frei: zwischengespeicherte Sprachlisten, fest gesetzte
     * Stückliste und Sprachfilter werden verworfen und die eingehängten Container ausgehängt. Die Container selbst
     * bleiben unverändert.
     */
    public void release() {
        languageListCache = null;
        partList = null;
        languageFilter = null;
        for (ConfigEntry entry : new ArrayList<>(getConfigEntries())) {
            removeConfig(entry.getName());
        }
    }

    /**
     * Kennung der Schaltplan-Schemata dieses Projekts: Verweise über Tokens werden nur auf Schemata übernommen, deren
     * Name mit ":" und dieser Kennung endet (siehe EtkEDocuHelper.filterItemSchematics).
     */
    public String getSchemaExtension() {
        return getString("DATABASE/EDocu/SchemaExtension", "");
    }

}
