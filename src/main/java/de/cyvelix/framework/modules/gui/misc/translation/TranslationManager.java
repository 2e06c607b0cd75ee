package de.cyvelix.framework.modules.gui.misc.translation;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Verwaltet die Übersetzungs-Bundles und sucht darin nach Übersetzungen.
 */
public class TranslationManager {

    /**
     * Bundles keyed by absolute path plus "|" plus prefix; insertion order is the lookup order, so
     * the first bundle added wins in translate and getLanguages.
     */
    protected Map<String, Translation> bundles = new LinkedHashMap<String, Translation>();


    /**
     * Loads an archive bundle once per key; a second call with the same archive and prefix returns
     * without reloading, even if forCustomTranslation differs.
     */
    public void addArchiveBundle(final DWFile archive, final String prefix, boolean forCustomTranslation, final DWFile pluginRoot) {
        // Bundle bereits geladen, prüfen
        String key = bundleKey(archive, prefix);
        // Check, load and put happen under one lock so two threads cannot load the same key twice.
        synchronized (this) {
            Translation tr = bundles.get(key);
            if (tr != null) {
                return;
            }
            // Neues Bundle laden
            tr = new Translation();
            // Loading runs inside the lock; loadArchive reads bundles.values() for custom
            // languages, which this lock keeps stable.
            loadArchive(tr, archive, prefix, forCustomTranslation, pluginRoot);
            bundles.put(key, tr);
        }
    }

    /**
     * Lädt Übersetzungen aus dem übergebenen Archiv bzw. Verzeichnis.
     *
     * @param archiveBasename   Präfix der Properties-Dateien im Archiv
     * @param file              Archiv- bzw. Verzeichnisname
     * @param forCustomBundling Gibt an, ob die Übersetzungen für das Customisieren mit dem Translation Tool vorgeladen werden
     */
    public void addBundle(final DWFile file, final String archiveBasename, final boolean forCustomBundling) {
        addArchiveBundle(file, archiveBasename, forCustomBundling, null);
    }

    /**
     * Lädt Übersetzungen aus der übergebene Config-Datei
     *
     * @param config
     * @param archiveBasename
     * @param forCustomBundling Gibt an, ob die Übersetzungen für das Customisieren mit dem Translation Tool vorgeladen werden
     */
    public void addConfigBundle(final ConfigBase config, final String archiveBasename, final boolean forCustomBundling) {
        // The key uses the config file path, so the same config with a different archiveBasename
        // gets its own bundle.
        String key = bundleKey(DWFile.get(config.getFilePath()), archiveBasename);
        synchronized (this) {
            Translation tr = bundles.get(key);
            if (tr != null) {
                return;
            }
            // Neues Bundle laden
            tr = new Translation();
            loadConfig(tr, config, forCustomBundling);
            bundles.put(key, tr);
        }
    }

    /**
     * Lädt Übersetzungen aus der übergebene Config-Datei
     *
     * @param config
     * @param archiveBasename
     * @param forCustomBundling Gibt an, ob die Übersetzungen für das Customisieren mit dem Translation Tool vorgeladen werden
     */
    public void addConfigTextBundle(final ConfigBase config, final String archiveBasename, final boolean forCustomBundling) {
        String key = bundleKey(DWFile.get(config.getFilePath()), archiveBasename);
        synchronized (this) {
            Translation tr = bundles.get(key);
            if (tr != null) {
                return;
            }
            // Neues Bundle laden
            tr = new Translation();
            // Same as addConfigBundle but passes onlyfreeText=true, so only footer texts are
            // taken; sharing a key with addConfigBundle means whichever runs first wins.
            loadConfig(tr, config, forCustomBundling, true);
            bundles.put(key, tr);
        }
    }

    /**
     * Registriert das Translation Objekt der Applikation, see {@link #addApplicationBundle(Translation)}
     */
    public void addTranslation(final Translation translation) {
        addApplicationBundle(translation);
    }

    /**
     * Registriert das Translation Objekt der Applikation. Achtung, existiert bereits ein "Name" für ein
     * anderes Bundle wird dies überschreiben!
     */
    public void addApplicationBundle(final Translation translation) {
        // Fixed key "applicationBundle|bundle"; unlike the other add methods this one replaces an
        // existing entry.
        String translationName = "applicationBundle" + "|" + "bundle";
        synchronized (this) {
            bundles.put(translationName, translation);
        }
        // Custom-Translations einbauen
        for (Language language : Language.values()) {
            // Custom files are looked up with the lower-case code, but setCustomTranslations
            // receives the code as returned by getCode().
            String languageCode = language.getCode().toLowerCase();
            Map<String, Properties> bundleProperties = new HashMap<String, Properties>();
            DWFile bundleFile = DWFile.get("applicationBundle.jar");
            // für jede Sprache Customizings rein laden
            loadCustomTranslations(bundleFile, languageCode, bundleProperties, translation);
            // Customizings nach Sprache geordnet übergeben
            translation.setCustomTranslations(language.getCode(), bundleProperties);
        }
    }

    /**
     * Lädt die Übersetzungen aus der Config und bei Bedarf die Customizings.
     *
     * @param translation
     * @param config
     */
    private void loadConfig(final Translation translation, final ConfigBase config, final boolean forCustomBundling) {
        loadConfig(translation, config, forCustomBundling, false);
    }

    /**
     * Lädt die Übersetzungen aus der Config (alle Knoten oder nur die Footer-Texte) und bei Bedarf die Customizings.
     *
     * @param config
     */
    private void loadConfig(final Translation translation, final ConfigBase config, final boolean forCustomBundling, boolean onlyfreeText) {
        // Source language defaults to DE when the Translator has no config language.
        Language lang = Language.DE;
        String configLang = Translator.getInstance().getConfigLanguage();
        if (configLang != null) {
            lang = Language.fromCode(configLang);
        }
        // Unterstützte Sprachen durchlaufen und Übersetzungen anlegen
        for (String targetLanguage : Translator.getInstance().getLanguages()) {
            Properties bundleTranslation = new Properties();
            if (onlyfreeText) {
                translateFooter(lang, Language.fromCode(targetLanguage), bundleTranslation, config);
            } else {
                // Ober-Knoten
                String nodeName = "";
                // Empty node name starts the recursion at the config root.
                translateConfigNode(lang, Language.fromCode(targetLanguage), bundleTranslation, config, nodeName);
            }
            // One Properties per target language, mapping source text to that language's text.
            translation.addTranslations(targetLanguage, bundleTranslation);
        }
        if (forCustomBundling) {
            // Custom-Translations einbauen
            DWFile bundleFile = DWFile.get(config.getFilePath());
            for (Language targetLanguage : Language.values()) {
                String targetLanguageCode = targetLanguage.getCode().toLowerCase();
                Map<String, Properties> bundleProperties = new HashMap<String, Properties>();
                // für jede Sprache Customizings rein laden
                loadCustomTranslations(bundleFile, targetLanguageCode, bundleProperties, translation);
                // Customizings nach Sprache geordnet übergeben
                translation.setCustomTranslations(targetLanguage.getCode(), bundleProperties);
            }
        }
    }

    /**
     * die Footerelemente übersetzen
     *
     * @param language
     * @param targetLanguage
     * @param bundleTranslation
     * @param config
     */
    private void translateFooter(final Language language, final Language targetLanguage, final Properties bundleTranslation,
                                 final ConfigBase config) {
        // Walks design/footer/<type>/footerElements/<link>/<lang>/...; each caption, TEXT value
        // and CONTACTFORM field translation becomes source to target.
        String prefix = "design/footer";
        for (String type : config.getChildKeys(prefix)) {
            String linkPrefix = prefix + "/" + type + "/footerElements";
            for (String link : config.getChildKeys(linkPrefix)) {
                // Caption übersetzen
                String source = config.getString(linkPrefix + "/" + link + "/" + language.getCode() + "/" + "caption", "");
                String destination = config.getString(linkPrefix + "/" + link + "/" + targetLanguage.getCode() + "/" + "caption", "");
                // Empty source texts are skipped; an empty destination is still stored.
                if (!source.isEmpty()) {
                    bundleTranslation.setProperty(source, destination);
                }
                if (config.getString(linkPrefix + "/" + link + "/" + language.getCode() + "/" + "type", "").equals(LinkUtils.LINK_TYPE.TEXT.name())) {
                    source = config.getString(linkPrefix + "/" + link + "/" + language.getCode() + "/" + "value", "");
                    destination = config.getString(linkPrefix + "/" + link + "/" + targetLanguage.getCode() + "/" + "value", "");
                    if (!source.isEmpty()) {
                        bundleTranslation.setProperty(source, destination);
                    }
                }
                if (config.getString(linkPrefix + "/" + link + "/" + language.getCode() + "/" + "type", "").equals(LinkUtils.LINK_TYPE.CONTACTFORM.name())) {
                    // Field names are listed under the source language only, so fields present
                    // only in the target language are not found.
                    String attributePrefix = linkPrefix + "/" + link + "/" + language.getCode() + "/" + "value" + "/" + "fieldlist" + "/" + "fields";
                    for (String field : config.getChildKeys(attributePrefix)) {
                        source = config.getString(linkPrefix + "/" + link + "/" + language.getCode() + "/" + "value" + "/" + "fieldlist" + "/" + "fields" + "/"
                                                  + field + "/" + "translations", "");
                        destination = config.getString(linkPrefix + "/" + link + "/" + targetLanguage.getCode() + "/" + "value" + "/" + "fieldlist" + "/" + "fields"
                                                       + "/" + field + "/" + "translations", "");
                        if (!source.isEmpty()) {
                            bundleTranslation.setProperty(source, destination);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursive Übersetzung von Config Inhalten<br/>
     * Der entsprechende Knoten wird übersetzt bzw. rekursive alle weitern Unterknoten
     *
     * @param language
     * @param targetLanguage
     * @param bundleTranslation
     * @param config
     */
    private void translateConfigNode(final Language language, final Language targetLanguage, final Properties bundleTranslation,
                                     final ConfigBase config, final String node) {
        String type = config.getAttribute(node, "DWSP", "");
        // "ML" nodes carry per-language texts; "TK" nodes are fixed texts mapped to themselves in
        // every language.
        if (type.equals("ML")) {
            EtkMultiSprache ml = config.getMultiLanguage(node);
            String source = ml.getText(language.getCode());
            String destination = ml.getText(targetLanguage.getCode());
            if (!source.isEmpty()) {
                bundleTranslation.setProperty(source, destination);
            }
        } else if (type.equals("TK")) {
            // Feste Texte
            String source = config.getString(node, "");
            if (!source.isEmpty()) {
                bundleTranslation.setProperty(source, source);
            }
        }
        // Nächste Ebene durchlaufen
        for (String nextNode : config.getChildKeys(node)) {
            // Recursion visits every child, so a node with DWSP set can still hold further
            // translated children.
            translateConfigNode(language, targetLanguage, bundleTranslation, config, node + "/" + nextNode);
        }
    }

    /**
     * Laden von *.properties Dateien innerhalb eines Archivs
     *
     * @param translation
     * @param archive
     * @param prefix
     * @param includeCustom Gibt an, ob die Übersetzungen für das Customisieren mit dem Translation Tool vorgeladen werden
     * @param pluginRoot    wird nicht ausgewertet
     */
    private void loadArchive(final Translation translation, final DWFile archive, final String prefix, boolean includeCustom,
                             final DWFile pluginRoot) {
        // Null archive or prefix loads nothing, but the bundle is still stored empty by the
        // caller.
        if ((archive == null) || (prefix == null)) {
            return;
        }

        // Properties einlesen (ein Archiv)
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(archive);
            // 32 KB buffer for reading the zip sequentially.
            BufferedInputStream bufferedIn = new BufferedInputStream(fileIn, 32 * 1024);
            ZipInputStream zipIn = new ZipInputStream(bufferedIn);
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".properties")) {
                    continue;    // keine Properties-Datei
                }
                // Name der Übersetzungssprache ermitteln
                String targetLanguage = StringUtil.substringBefore(StringUtil.substringAfter(name, (prefix + "_")), ".properties");
                // Properties laden und speichern
                Properties bundleTranslation = new Properties();
                // Properties.load reads only up to the end of the current zip entry, so the next
                // getNextEntry continues correctly.
                bundleTranslation.load(zipIn);
                translation.addTranslations(targetLanguage, bundleTranslation);
            }
        } catch (IOException e) {
            // Read errors are logged; entries read before the error stay in the translation, and
            // custom loading still runs.
            Logger2.getInstance().logException(e);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }
        // Custom-Translations einbauen
        if (includeCustom) {
            // Spracheinstellungen aus der aktuellen Translation bzw. aktuelle Bundles kopieren
            Set<String> languages = new HashSet<String>(translation.getLanguages());
            // Languages of already registered bundles are included so customizings exist for every
            // language any bundle knows.
            for (Translation tempTranslation : bundles.values()) {
                languages.addAll(tempTranslation.getLanguages());
            }
            // Sicher stellen, dass wirklich alle verfügbaren Sprachen ab geladen werden
            for (Language targetLanguage : Language.values()) {
                String code = targetLanguage.getCode().toLowerCase();
                languages.add(code);
            }
            for (String targetLanguage : languages) {
                Map<String, Properties> bundleProperties = new HashMap<String, Properties>();
                // für jede Sprache Customizings rein laden
                loadCustomTranslations(archive, targetLanguage, bundleProperties, translation);
                // Customizings nach Sprache geordnet übergeben
                translation.setCustomTranslations(targetLanguage, bundleProperties);
            }
        }
    }

    /**
     * Lädt die Customizings einer Sprache: zuerst die Standard-Datei, danach je Design eine eigene Datei.
     *
     * @param rootTranslationBundle
     * @param languageCode
     * @param bundleProperties
     */
    private void loadCustomTranslations(final DWFile rootTranslationBundle, final String languageCode, final Map<String, Properties> bundleProperties,
                                        final Translation translation) {
        BundleFileReader bundleFileReader = new BundleFileReader();
        // The standard file comes first, stored under the default design name; then one file per
        // non-hidden design.
        loadCustomProperties(rootTranslationBundle, languageCode, bundleProperties, bundleFileReader, "", translation);
        // Designs mit abarbeiten
        for (Design design : DesignRegistry.listDesigns(false, false, false, false)) {
            if (design.isFlagTwo()) {
                continue;
            }
            loadCustomProperties(rootTranslationBundle, languageCode, bundleProperties, bundleFileReader, design.getName(), translation);
        }
    }

    /**
     * Liest die Properties-Datei der Sprache bzw. des Designs und legt sie, wenn sie nicht leer ist, unter dem Designnamen ab.
     *
     * @param propertyRoot
     * @param languageCode
     * @param bundleProperties
     * @param bundleFileReader
     * @param design
     */
    private void loadCustomProperties(final DWFile propertyRoot, final String languageCode, final Map<String, Properties> bundleProperties, BundleFileReader bundleFileReader,
                                      String design, final Translation translation) {
        // Propertiesdatei lesen
        Properties properties;
        // An empty design name means the standard file, stored under the default design's name.
        if (design.isEmpty()) {
            properties = bundleFileReader.readProperties(propertyRoot, languageCode);
            design = Design.getDefault().getName();
        } else {
            properties = bundleFileReader.readDesignProperties(propertyRoot, languageCode, design);
        }
        // Übersetzungen validieren
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            // Key in der aktuellen Sprache bekannt
            if (translation.findTranslation(languageCode, key, false) != null) {
                properties.setProperty(key, value);
            } else {
                // Key in der deutschen Sprache bekannt
                if (translation.findTranslation(Language.DE.getCode(), key, false) != null) {
                    properties.setProperty(key, value);
                }
            }
        }
        // Empty files are not stored, so a design without customizings has no map entry.
        if (!properties.isEmpty()) {
            bundleProperties.put(design, properties);
        }
    }

    public Set<String> getLanguages() {
        // Returns only the languages of the first bundle; getLanguageCodes merges all bundles.
        if (bundles.size() > 0) {
            Translation bundle = bundles.values().iterator().next();
            return bundle.getLanguages();
        } else {
            // Leeres Set
            return new HashSet<String>(0);
        }
    }

    /**
     * Suchen in allen Bundles nach Übersetzung für den gegebenen Key
     *
     * @param key
     * @param language
     * @return
     */
    public String translate(final String key, final String language) {
        // Plugins get the first chance; bundles are asked only if the plugin registry returns
        // null.
        String result = PluginRegistry.translate(language, key, this);
        if (result != null) {
            return result;
        }
        return translateFromBundles(key, language);
    }

    public String translateFromBundles(final String key, final String language) {
        // First bundle in insertion order that knows the key wins; null when none does.
        List<Translation> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Translation>(bundles.values());
        }
        for (Translation bundle : snapshot) {
            String result = bundle.translate(key, language);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Sucht in allen Bundles nach der Übersetzung in Design
     *
     * @param key
     * @param language
     * @param design
     * @return
     */
    public String translateForDesign(final String key, final String language, final Design design) {
        for (Translation bundle : bundles.values()) {
            String result = bundle.translateInDesign(key, language, design);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Schlüssel in diesem TranslationBundle suchen
     *
     * @param language
     * @return
     */
    public List<String> getKeys(final String language) {
        List<String> keys = null;
        for (Translation bundle : bundles.values()) {
            List<String> bundleKeys = bundle.getKeys(language);
            if (bundleKeys != null) {
                if (keys == null) {
                    // The first non-null list is used directly and then extended, so that bundle's
                    // own list object grows.
                    keys = bundleKeys;
                } else {
                    // Keys der weiteren Bundles ergänzen, die noch nicht enthalten sind
                    for (String key : bundleKeys) {
                        // contains on a list makes merging quadratic in the number of keys.
                        if (!keys.contains(key)) {
                            keys.add(key);
                        }
                    }
                }
            }
        }
        // Null, not empty, when no bundle returns keys.
        return keys;
    }

    /**
     * Sprachen abfragen
     *
     * @return
     */
    public List<String> getLanguageCodes() {
        List<String> languages = null;
        for (Translation bundle : bundles.values()) {
            Set<String> bundleLanguages = bundle.getLanguages();
            if (bundleLanguages != null) {
                if (languages == null) {
                    languages = new ArrayList<String>();
                    for (String language : bundleLanguages) {
                        languages.add(language);
                    }
                } else {
                    // Sprachen der weiteren Bundles ergänzen, die noch nicht enthalten sind
                    for (String language : bundleLanguages) {
                        if (!languages.contains(language)) {
                            languages.add(language);
                        }
                    }
                }
            }
        }
        // Null when there are no bundles; languages are kept in first-seen order.
        return languages;
    }

    /**
     * Liefert die Namen aller Bundles, die eine Übersetzung für den gegebenen Key enthalten.
     *
     * @param key
     * @param language
     * @return
     */
    public List<String> findBundleNames(final String key, final String language) {
        List<String> bundleNames = new ArrayList<String>();
        // Both iterators walk the same LinkedHashMap, so names and bundles stay paired.
        Iterator<Translation> iter2 = bundles.values().iterator();
        Iterator<String> iter = bundles.keySet().iterator();
        while (iter2.hasNext()) {
            String name = iter.next();
            Translation bundle = iter2.next();
            String result = bundle.translate(key, language);
            if (result != null) {
                bundleNames.add(name);
            }
        }
        return bundleNames;

    }

    /**
     * Liefert die Info zu dem gesetzten Bundle zurück.
     *
     * @param bundlename
     * @return
     */
    public String getBundleInfo(String bundlename) {
        Translation result = bundles.get(bundlename);
        if (result != null) {
            return result.getInfo();
        } else {
            return "";
        }
    }

    /**
     * Needs a non-null archive; the prefix may be null and is then written as "null".
     */
    protected String bundleKey(final DWFile archive, final String prefix) {
        return archive.getAbsolutePath() + "|" + prefix;
    }

}
