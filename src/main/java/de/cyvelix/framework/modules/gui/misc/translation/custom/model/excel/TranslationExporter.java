/*
 * Reads one language's translations from a workbook and writes changed values back into the bundle
 * files. readTranslations first seeds a KeyValueTable with every known key (the German keys plus
 * any extra keys of the current UI language) and its current translation, then overlays the values
 * that TranslationReader found in the workbook. Writing compares each table value with the
 * provider's translation and appends only the differing entries to every bundle that defines the
 * key. It keeps one lazily opened writer per bundle path, and all of them are closed after the
 * pass. The provider is loaded on demand by initProvider, which readTranslations and
 * refreshTranslations call but exportTranslations does not.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.BundleFileReader;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.keyvalue.model.KeyValueEntry;
import de.cyvelix.util.keyvalue.model.table.KeyValueTable;
import de.cyvelix.util.file.CloseCheckingWriter;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Diese Klasse stellt Funktionen zum Import und Export von Übersetzungen in bzw. aus Excel-Arbeitsblättern zur Verfügung.
 * Sie kann auch zum Auffrischen aller vorhandenen Übersetzungen in eine Sprache verwendet werden.
 */
public class TranslationExporter {

    /**
     * Source of keys, translations and bundle locations for every lookup in this class; it stays
     * null until the constructor or initProvider sets it.
     */
    private TranslationManager translationProvider;

    public TranslationExporter() {
        this(null);
    }

    public TranslationExporter(TranslationManager translationProvider) {
        this.translationProvider = translationProvider;
    }

    /**
     * A non-null argument always replaces the current provider. A null argument keeps an existing
     * provider or, if none is set yet, loads the translations once from the application's lib
     * directory, application directory and current configuration.
     */
    private void initProvider(TranslationManager translationProvider) {
        if (translationProvider == null) {
            if (this.translationProvider == null) {
                this.translationProvider = AbstractApplication.loadTranslations(AbstractApplication.getLibDir(),
                                                                                        PluginRegistry2.getApplicationDirectory(),
                                                                                        AbstractApplication.getCurrentConfigurationStatic(),
                                                                                        false);
            }
        } else {
            this.translationProvider = translationProvider;
        }
    }

    /**
     * Ließt alle Übersetzungen für eine Sprache aus einem Verzeichnis.
     *
     * @param directory Quellverzeichnis (MUSS angegeben werden)
     * @param bundleName Initialer Bundle-Name
     * @param languageCode Sprachcode (MUSS angegeben werden)
     * @param updateAll Geänderte Übersetzungen direkt in die Bundle-Dateien exportieren?
     * @return Tabelle mit allen Übersetzungen
     */
    public KeyValueTable readTranslations(DWFile directory, String bundleName, String languageCode, boolean updateAll) {
        // Must run before fillTranslationColumns, which queries the provider.
        this.initProvider(null);
        KeyValueTable table = new KeyValueTable(1000000, true, true, true);
        // Seeding comes before the workbook overlay, so keys missing from the workbook keep their
        // current translation and later compare as unchanged.
        fillTranslationColumns(table, languageCode);

        // The map is empty when no workbook file exists or reading failed, because the reader
        // clears its result on an ExcelException.
        Map<String, String> translations = new TranslationReader().loadTranslations(directory, bundleName, languageCode);
        // With an empty map the table holds only provider values and nothing is written.
        if (!translations.isEmpty()) {
            fillTable(table, translations);
            if (updateAll) {
                // Writes into the bundles' own locations, since exportTranslations passes no
                // target directory.
                exportTranslations(table, languageCode);
            }
        }
        return table;
    }

    /**
     * Schreibt alle geänderten Übersetzungen der gegebenen Tabelle in das Zielverzeichnis.
     *
     * @param table bereits gefülltes Tabellenmodell
     * @param languageCode Sprachcode (MUSS angegeben werden)
     * @param targetDir Zielverzeichnis (MUSS angegeben werden)
     */
    @SuppressWarnings("unused")
    public void refreshTranslations(KeyValueTable table, String languageCode, DWFile targetDir) {
        // The provider must be set before writing, because updateChangedEntries compares against
        // it.
        this.initProvider(null);
        writeTranslationFiles(table, languageCode, targetDir);
    }

    /**
     * Exportiert alle geänderten Übersetzungen in der gegebenen Tabelle in die Bundle-Dateien.
     *
     * @param table bereits gefülltes Tabellenmodell
     * @param languageCode Sprachcode (MUSS angegeben werden)
     */
    public void exportTranslations(KeyValueTable table, String languageCode) {
        // Relies on a provider already set by the constructor or by an earlier readTranslations
        // call.
        writeTranslationFiles(table, languageCode, null);
    }

    /**
     * Deletes the old bundle files of this language in targetDir, then writes the changed entries.
     * With a null targetDir no files are deleted.
     */
    protected void writeTranslationFiles(final KeyValueTable table, final String languageCode, DWFile targetDir) {
        // Erstmal die Ziel-Ordner aufräumen, damit alte Bundle-Dateien nicht mehr berücksichtigt werden.
        if (targetDir != null) {
            // The filter is used only for its side effect and always returns false, so the listing
            // itself stays empty. For example "app_translations_fr.cut" without extension is
            // "app_translations_fr"; the part before the last "_" ends with "_translations" and
            // the name ends with "fr", so the file is deleted. The language match is
            // case-sensitive.
            targetDir.listDWFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isFile() && DWFile.getExtension(file.getName(), true).equalsIgnoreCase(".cut")) {
                        String bundleName = StringUtil.substringBeforeLast(DWFile.extractFileName(file.getName(), false), "_");
                        if (bundleName.endsWith("_translations") && DWFile.extractFileName(file.getName(), false).endsWith(languageCode)) {
                            DWFile.fromFile(file).deleteFile();
                        }
                    }
                    return false;
                }
            });
        }

        if (table.getEntries().size() > 0) {
            // Writers are keyed by the full bundle path string. The finally block closes every
            // writer opened so far even if writing throws, and close failures are ignored.
            Map<String, CloseCheckingWriter> writers = new LinkedHashMap<>();
            try {
                updateChangedEntries(table, languageCode, writers, targetDir);
            } finally {
                for (CloseCheckingWriter writer : writers.values()) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the bundle names defining the key in German, followed by those of the current UI
     * language that are not already present. The current language is compared with the lower-cased
     * German code, so "de" adds nothing. The list returned by the provider is extended in place.
     */
    protected List<String> getLanguagesOfKey(String key) {
        // Hole alle Datei-Namen mit Pfad und ggfl. Eingrenzung auf Bundle-Namen wo der Alias verwendet wird.
        List<String> result = translationProvider.findBundleNames(Language.DE.getCode(), key);
        String currentLanguageCode = Translator.getInstance().getCurrentLanguage();
        if (currentLanguageCode != null && !currentLanguageCode.equals(Language.DE.getCode().toLowerCase())) {
            List<String> additionalData = translationProvider.findBundleNames(currentLanguageCode, key);
            for (String value : additionalData) {
                if (!result.contains(value)) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    protected String getTranslationSheet(String bundleNamePath) {
        return translationProvider.getBundleInfo(bundleNamePath);
    }

    /**
     * Builds the usage text: for each bundle entry, the path before "|" is resolved to that
     * language's file in its original location. Entries with an empty path are skipped without a
     * separator, so "a/b|x" and "|y" yield a single file path.
     */
    public String joinTranslations(String key, String languageCode, String separator) {
        StringBuilder result = new StringBuilder();
        boolean add = false;
        for (String paths : getLanguagesOfKey(key)) {
            String path = StringUtil.substringBefore(paths, "|");
            if (!path.isEmpty()) {
                String file = getLanguageFile(DWFile.fromPath(path), "", languageCode).toPathString(false);
                if (add) {
                    result.append(separator);
                } else {
                    add = true;
                }
                result.append(file);
            }
        }
        return result.toString();
    }

    /**
     * Only entries whose table value differs from the provider's current translation are written,
     * and each one goes to every bundle that defines the key. A null provider translation never
     * equals the table value, which is never null, so a key with no translation but an empty table
     * value is still written as empty.
     */
    protected void updateChangedEntries(KeyValueTable table, String languageCode, Map<String, CloseCheckingWriter> writers, DWFile targetDir) {
        for (Iterator<KeyValueEntry> itTab = table.getEntries().entryIterator(); itTab.hasNext();) {
            KeyValueEntry cell = itTab.next();
            String key = cell.getKey();
            String newValue = cell.getValue();
            String oldValue = translationProvider.translate(languageCode, key);
            if (!newValue.equals(oldValue)) {
                for (String path : getLanguagesOfKey(key)) {
                    String bundleInfo = getTranslationSheet(path);
                    writeEntry(languageCode, writers, key, newValue, path, bundleInfo, targetDir);
                }
            }
        }
    }

    /**
     * Delegates to BundleFileReader with the bundle directory, target directory and language code
     * only. Subclasses can override this to choose another location.
     */
    protected DWFile getTargetFile(DWFile bundleDir, String bundleName, String languageCode, DWFile targetDir) {
        return BundleFileReader.getBundleFile(bundleDir, targetDir, languageCode);
    }

    /**
     * A null target directory makes the bundle file resolve in the source bundle's own location.
     */
    protected DWFile getLanguageFile(DWFile source, String parent, String languageCode) {
        return getTargetFile(source, parent, languageCode, null);
    }

    /**
     * The first entry for a bundle path opens its writer: it creates missing parent directories,
     * opens a UTF-8 file with a BOM, writes the bundle header built from bundleInfo and then the
     * entry, and caches the writer under bundleNamePath. Later entries for that path are only
     * appended. A path whose part before "|" is empty gets no writer, so its entries are dropped.
     * An IOException is logged and that entry is lost.
     */
    protected void writeEntry(String languageCode, Map<String, CloseCheckingWriter> writers, String key, String value, String bundleNamePath, String bundleInfo, DWFile targetDir) {
        CloseCheckingWriter writer = writers.get(bundleNamePath);
        try {
            if (writer == null) {
                String path = StringUtil.substringBefore(bundleNamePath, "|");
                if (!path.isEmpty()) {
                    DWFile sourceDir = DWFile.fromPath(path);
                    DWFile target = getTargetFile(sourceDir, "", languageCode, targetDir);
                    if (!target.getParentDirectory().isDirectory()) {
                        target.getParentDirectory().mkdirs();
                    }
                    writer = target.createWriter(TextEncoding.UTF_8_BOM);

                    // Zu Beginn Allgemeine Bundle-Informationen vom Alias schreiben
                    String bundle = BundleFileReader.createBundleHeader(bundleInfo);
                    if (!bundle.isEmpty()) {
                        writer.writeString(bundle);
                    }

                    String wr = BundleFileReader.createEntry(key, value);
                    if (!wr.isEmpty()) {
                        writer.writeString(wr);
                    }
                    writers.put(bundleNamePath, writer);
                }
            } else {
                String wr = BundleFileReader.createEntry(key, value);
                if (!wr.isEmpty()) {
                    writer.writeString(wr);
                }
            }
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Workbook values replace the seeded provider values for the same keys.
     */
    protected void fillTable(KeyValueTable table, Map<String, String> translations) {
        for (String key : translations.keySet()) {
            table.setValue(key, translations.get(key));
        }
    }

    protected List<String> getAllKeys(String languageCode) {
        return translationProvider.getKeys(languageCode);
    }

    protected String getTranslation(String languageCode, String key) {
        return translationProvider.translate(languageCode, key);
    }

    /**
     * The key set is all German keys plus keys that exist only in the current UI language, and
     * each key gets its translation in the target language. A missing translation becomes "", so a
     * key known only in English with no French text enters the table as an empty French value.
     */
    protected void fillTranslationColumns(KeyValueTable table, String languageCode) {
        List<String> keys = getAllKeys(Language.DE.getCode());
        // Mögliche Übersetzungen in Klartext aus einer anderen Sprache ebenfalls ermitteln
        String currentLanguageCode = Translator.getInstance().getCurrentLanguage();
        if (currentLanguageCode != null && !currentLanguageCode.equals(Language.DE.getCode().toLowerCase())) {
            List<String> additionalData = getAllKeys(currentLanguageCode);
            for (String value : additionalData) {
                if (!keys.contains(value)) {
                    keys.add(value);
                }
            }
        }
        for (String key : keys) {
            String value = getTranslation(languageCode, key);
            if (value == null) {
                value = "";
            }
            table.addEntry(key, value);
        }
    }

}
