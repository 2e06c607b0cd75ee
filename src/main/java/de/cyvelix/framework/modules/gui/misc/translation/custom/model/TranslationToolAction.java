package de.cyvelix.framework.modules.gui.misc.translation.custom.model;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.BundleFileReader;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.DllTranslations;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.FallbackTranslation;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.LanguageCallback;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.ModelTranslations;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.TranslationLoader;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel.TranslationExporter;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel.TranslationWriter;
import de.cyvelix.util.DWProperties;
import de.cyvelix.util.cache.CacheEntry;
import de.cyvelix.util.keyvalue.model.table.KeyValueTable;
import de.cyvelix.util.file.DWFile;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Diese Klasse dient als UI unabhängige zentrale Zugriffsklasse für Übersetzungen aus den entsprechenden Implementierungen.
 * 
 */
public class TranslationToolAction {
    /**
     * Kind of loaded application as written into the export info file.
     */
    public enum TRANSLATION_TYPES {
        JAVA_APP, JAVA_DIR, CLASSIC, UNKNOWN
    }

    /**
     * Zentrale Datei Info, die Informationen zum Export enthält
     */
    public static String INFO_FILE_NAME = "custom_translations.info";
    private DWFile appDir;
    private DWFile pluginDir;
    private TranslationManager javaAppTranslations;
    private TranslationManager javaAppTranslationsPlain;
    private Design designContext;
    private DllTranslations classicTranslations;
    private DllTranslations classicTranslationsPlain;
    private String lastError;
    private TranslationWriter activeExporter;


    public TranslationToolAction() {
        // Starts with all fields reset, so isJavaApp and isClassic are false until a load.
        clear();
    }

    /**
     * Java Applikation laden
     * 
     * @param appFile
     * @param pluginFile
     * @param config
     * @param hashFile
     */
    public void loadJavaApp(final DWFile appFile, final DWFile pluginFile, final ConfigBase config, final DWFile hashFile) {
        loadJavaApp(appFile, pluginFile, config, hashFile, null);
    }

    /**
     * Java Applikation laden
     * 
     * @param appFile
     * @param pluginFile
     * @param config
     * @param hashFile
     * @param pluginRoot
     */
    public void loadJavaApp(final DWFile appFile, final DWFile pluginFile, final ConfigBase config, final DWFile hashFile, final String pluginRoot) {
        clear();
        appDir = appFile;
        pluginDir = pluginFile;
        // Two managers: one with customizings (true) and a plain one (false) used for import,
        // joining and saving.
        javaAppTranslations = AbstractApplication.loadTranslations(appFile, pluginFile, config, true, hashFile, pluginRoot);
        javaAppTranslationsPlain = AbstractApplication.loadTranslations(appFile, pluginFile, config, false, hashFile, pluginRoot);
    }

    /**
     * Classic DE aus Verzeichnis
     * 
     * @param appFile
     * @param isEngineering
     */
    public void loadClassic(final DWFile appFile, final boolean isEngineering) {
        clear();
        appDir = appFile;
        if (isEngineering) {
            // For engineering the plugin directory is the application directory, so exports record
            // a PluginDir.
            pluginDir = appFile;
        }
        // Same pairing for classic: with customizings and plain.
        classicTranslations = TranslationLoader.load(appFile, isEngineering, true);
        classicTranslationsPlain = TranslationLoader.load(appFile, isEngineering, false);
    }

    public synchronized void clear() {
        appDir = null;
        pluginDir = null;
        javaAppTranslations = null;
        javaAppTranslationsPlain = null;
        designContext = null;
        classicTranslations = null;
        classicTranslationsPlain = null;
        lastError = "";
        activeExporter = null;
    }

    public DWFile getAppDir() {
        return appDir;
    }

    public DWFile getPluginDir() {
        return pluginDir;
    }

    public void setDesignContext(final Design newDesignContext) {
        designContext = newDesignContext;
    }

    public String getLastError() {
        return lastError;
    }

    public boolean isJavaApp() {
        // Java app and classic are mutually exclusive because each load calls clear first.
        return (appDir != null && javaAppTranslations != null && javaAppTranslationsPlain != null);
    }

    public boolean isClassic() {
        return (appDir != null && classicTranslations != null && classicTranslationsPlain != null);
    }

    public List<String> getLanguages() {
        List<String> language = null;
        if (isJavaApp()) {
            language = javaAppTranslations.getLanguageCodes();
        } else if (isClassic()) {
            language = new ArrayList<String>(classicTranslations.getLanguages());
        } else {
            language = new ArrayList<String>();
        }
        // Languages are sorted, then DE is swapped to index 0 and EN to index 1.
        if (language.isEmpty() == false) {
            Collections.sort(language, new Comparator<String>() {

                @Override
                public int compare(final String s1, final String s2) {
                    return s1.compareTo(s2);
                }
            });
            // Deutsch und Englisch ganz nach vorn verschieben
            String languageCode = Language.DE.getCode().toLowerCase();
            // Codes are compared in lower case, matching how languages are registered.
            int posDe = language.indexOf(languageCode);
            if ((posDe != -1) && (posDe != 0)) {
                String temp = language.get(0);
                language.set(0, language.get(posDe));
                language.set(posDe, temp);
            }
            languageCode = Language.EN.getCode().toLowerCase();
            int posEn = language.indexOf(languageCode);
            // With a single language no swap happens, since index 1 does not exist.
            if ((posEn != -1) && (posEn != 1) && (language.size() > 1)) {
                String temp = language.get(1);
                language.set(1, language.get(posEn));
                language.set(posEn, temp);
            }
        }
        return language;
    }

    /**
     * Startet den Export in ein Verzeichnis. Die Übersetzungen werden in Excel-Dateien je Übersetzungs-Sprache exportiert.
     * 
     * @param directory Exportverzeichnis
     * @param excelPrefix
     * @param callback Callback
     */
    public boolean startExport(final DWFile directory, final String excelPrefix, final LanguageCallback callback) {
        boolean result = false;
        if (isJavaApp()) {
            result = exportJavaApp(directory, excelPrefix, getLanguages(), callback);
        } else if (isClassic()) {
            result = exportClassic(directory, excelPrefix, getLanguages(), callback);
        }
        return result;
    }

    /**
     * Schreibt die Info File mit den Informationen zum Export
     * 
     * @param directory
     * @param excelPrefix
     * @return das Verzeichnis oder null bei einem Fehler
     */
    private DWFile writeExportInfo(final DWFile directory, final String excelPrefix) {
        // Creates the export directory if needed; a mkdirs failure shows up as an IOException on
        // the writer.
        if (directory.isDirectory() == false) {
            directory.mkdirs();
        }
        FileWriter out = null;
        try {
            DWFile infoFile = DWFile.child(directory, INFO_FILE_NAME);
            out = new FileWriter(infoFile);
            // Dateiinhalt
            DWProperties props = new DWProperties();
            if (isJavaApp()) {
                props.putString("AppType", TRANSLATION_TYPES.JAVA_APP.toString());
            } else {
                props.putString("AppType", TRANSLATION_TYPES.CLASSIC.toString());
            }
            props.putString("ExcelPrefix", excelPrefix);
            // LibDir and PluginDir are checked on import by validateExportDir.
            props.putString("LibDir", getAppDir().getAbsolutePath());
            if (getPluginDir() != null) {
                props.putString("PluginDir", getPluginDir().getAbsolutePath());
            }
            props.store(out, "Custom translations export");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Null signals failure to the export methods, which then return false.
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return directory;
    }

    /**
     * Start des Exports
     * 
     * @param directory
     * @param excelPrefix
     * @param useLanguage
     * @param callback
     * @return
     */
    private boolean exportJavaApp(final DWFile directory, final String excelPrefix, final List<String> useLanguage, final LanguageCallback callback) {

        DWFile resultDirectory = writeExportInfo(directory, excelPrefix);
        if (resultDirectory != null) {
            // The exporter is kept so cancelExport can stop it.
            activeExporter = new TranslationWriter(javaAppTranslations, javaAppTranslationsPlain, designContext);
            // Workbooks are written one file per language, as the callback receives them.
            activeExporter.writeWorkbooks(resultDirectory, excelPrefix, useLanguage, callback);
            return true;
        }
        return false;
    }

    /**
     * Start des Exports
     * 
     * @param directory
     * @param excelPrefix
     * @param useLanguage
     * @param languageCallback
     * @return
     */
    private boolean exportClassic(final DWFile directory, final String excelPrefix, final List<String> useLanguage, final LanguageCallback languageCallback) {

        DWFile resultDirectory = writeExportInfo(directory, excelPrefix);
        if (resultDirectory != null) {
            // Classic exports use FallbackTranslation instead of TranslationWriter.
            activeExporter = new FallbackTranslation(classicTranslations, classicTranslationsPlain);
            activeExporter.writeWorkbooks(resultDirectory, excelPrefix, useLanguage, languageCallback);
            return true;
        }
        return false;
    }

    /**
     * Abbruch des laufenden Exports
     */
    public synchronized void cancelExport() {
        if (activeExporter != null) {
            activeExporter.cancel();
        }
    }

    /**
     * Prüft das gegebene Verzeichnis anhand der Info-Datei des Exports.<br/>
     * Wenn erfolgreich wird das Verzeichnis zurück geliefert, sonst null; der Fehler steht dann in {@link #getLastError()}.
     * 
     * @param directory
     * @return
     */
    public DWFile validateExportDir(DWFile directory) {
        boolean valid = true;
        lastError = "";
        if (directory.isDirectory()) {
            // Inhalt prüfen
            DWFile infoFile = DWFile.child(directory, INFO_FILE_NAME);
            DWProperties props = readExportInfo(directory);
            if (props != null) {
                try {
                    // AppType, ExcelPrefix and LibDir make three entries; fewer means an
                    // incomplete file.
                    valid = props.size() >= 3;
                    if (valid) {
                        if (isJavaApp()) {
                            valid = props.get("AppType").equals(TRANSLATION_TYPES.JAVA_APP.toString());
                            if (valid == false) {
                                lastError = "!!Falscher Exporttyp";
                            }
                        } else {
                            valid = props.get("AppType").equals(TRANSLATION_TYPES.CLASSIC.toString());
                            if (valid == false) {
                                lastError = "!!Falscher Exporttyp";
                            }
                        }
                        // With qfTestEnabled the path comparison is skipped.
                        if (valid && (AppSettings.qfTestEnabled == false)) {
                            // zum Test keine Prüfung
                            valid = props.get("LibDir").equalsIgnoreCase(getAppDir().getAbsolutePath());
                            if (valid) {
                                String pluginDir = props.get("PluginDir");
                                // Gültig, wenn kein Plugin-Verzeichnis angegeben ist oder es identisch ist
                                valid = (pluginDir == null) || (pluginDir.equalsIgnoreCase(getPluginDir().getAbsolutePath()));
                                if (valid == false) {
                                    lastError = "!!Unterschiedliche Exportpfade";
                                }
                            } else {
                                lastError = "!!Unterschiedliche Exportpfade";
                            }
                        }
                    } else {
                        lastError = "!!Fehler beim Laden:";
                    }
                    if (valid == false) {
                        directory = null;
                    }
                } catch (Exception e) {
                    // Any exception, for example a missing AppType, is reported as a load error.
                    Logger2.log(LogCategory.TRANSLATIONS, LogType.ERROR, e);
                    lastError = "!!Fehler beim Laden:";
                    directory = null;
                }
            } else {
                lastError = Translator.translate("!!Datei %s existiert nicht", infoFile.getAbsolutePath());
                directory = null;
            }
        } else {
            lastError = Translator.translate("!!Das Verzeichnis existiert nicht:") + " " + directory.getAbsolutePath();
            directory = null;
        }
        return directory;
    }

    /**
     * Liest den Exportprefix, der für die Exporte verwendet wurde
     * 
     * @param directory Exportverzeichnis
     * @return Exportprefix
     */
    public String getExcelPrefix(DWFile directory) {
        DWProperties props = readExportInfo(directory);
        if (props != null) {
            // Null when the info file is missing or unreadable.
            return props.get("ExcelPrefix");
        }
        return null;
    }

    /**
     * Lieset alle Infos aus dem Verzeichnis
     * 
     * @param directory
     * @return
     */
    public DWProperties readExportInfo(DWFile directory) {
        if (directory.isDirectory()) {
            DWFile infoFile = DWFile.child(directory, INFO_FILE_NAME);
            if (infoFile.isFile()) {
                FileReader in = null;
                try {
                    in = new FileReader(infoFile);
                    DWProperties props = new DWProperties();
                    // Read failures are logged and give null, same as a missing file.
                    props.load(in);
                    return props;
                } catch (IOException e) {
                    Logger2.log(LogCategory.TRANSLATIONS, LogType.ERROR, e);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        return null;
    }

    /**
     * Liest die Übersetzungen einer Sprache aus der Importdatei.
     * 
     * @param importFile
     * @param languages
     * @param language
     * @return
     */
    public KeyValueTable importTranslations(DWFile importFile, String languages, String language) {
        if (isJavaApp()) {
            // Both branches return the result read from the import file.
            return readImportTranslations(new TranslationExporter(javaAppTranslationsPlain), importFile, languages, language);
        } else if (isClassic()) {
            return readImportTranslations(new ModelTranslations(classicTranslationsPlain), importFile, languages, language);
        }
        return null;
    }

    /**
     * 
     * @param translationExporter
     * @param importFile
     * @param languages
     * @param language
     * @return
     */
    private KeyValueTable readImportTranslations(final TranslationExporter translationExporter,
                                              final DWFile importFile, final String languages, final String language) {
        if (importFile != null) {
            // Language code is upper-cased for the reader.
            KeyValueTable readTranslations = translationExporter.readTranslations(importFile, languages, language.toUpperCase(), false);
            // A second read through the manager with customizings supplies the default values.
            KeyValueTable javaAppTranslationsForDefaultValues = (isJavaApp() ? new TranslationExporter(javaAppTranslations) : new ModelTranslations(classicTranslations)).readTranslations(importFile, languages, language.toUpperCase(), false);

            // Die festen Texte, die nicht aus dem Import-File kommen, hinzufügen
            Iterator iterator = javaAppTranslationsForDefaultValues.getMap().entryIterator();
            while (iterator.hasNext()) {
                CacheEntry next = (CacheEntry)iterator.next();
                // Entries from the import take precedence; defaults only fill missing keys.
                if (!readTranslations.getMap().containsKey(next.getKey())) {
                    readTranslations.getMap().putValue(next.getKey(), next.getValue());
                }
            }

            // The temporary store is released once merged.
            javaAppTranslationsForDefaultValues.release();
            return readTranslations;
        }
        return null;
    }

    /**
     * 
     * @param positionIgnoreKeys
     * @param customTranslation
     * @param uebersetzungText
     * @return
     */
    public String translate(String positionIgnoreKeys, String customTranslation, String uebersetzungText) {
        if (isJavaApp()) {
            return joinJavaAppTranslations(positionIgnoreKeys, customTranslation, uebersetzungText);
        } else if (isClassic()) {
            return joinClassicTranslations(positionIgnoreKeys, customTranslation, uebersetzungText);
        }
        return "";
    }

    /**
     * 
     * @param positionIgnoreKeys
     * @param customTranslation
     * @param uebersetzungText
     * @return
     */
    private String joinJavaAppTranslations(final String positionIgnoreKeys, final String customTranslation,
                                           final String uebersetzungText) {
        return new TranslationExporter(javaAppTranslationsPlain).joinTranslations(positionIgnoreKeys, customTranslation, uebersetzungText);
    }

    /**
     * 
     * @param positionIgnoreKeys
     * @param customTranslation
     * @param uebersetzungText
     * @return
     */
    private String joinClassicTranslations(final String positionIgnoreKeys, final String customTranslation, final String uebersetzungText) {
        return new ModelTranslations(classicTranslationsPlain).joinTranslations(positionIgnoreKeys, customTranslation, uebersetzungText);
    }

    /**
     * Speichert die Übersetzungen einer Sprache in das Übersetzungsverzeichnis.
     * 
     * @param readTranslations
     * @param languageId
     * @param translationFolder
     * @return true, wenn eine Java Applikation oder Classic geladen ist, sonst false
     */
    public boolean saveTranslations(KeyValueTable readTranslations, String languageId, DWFile translationFolder) {
        if (isJavaApp()) {
            return saveJavaAppTranslations(readTranslations, languageId, translationFolder);
        } else if (isClassic()) {
            saveClassicTranslations(readTranslations, languageId);
            return true;
        }
        return false;
    }

    /**
     * Speichert die Übersetzungen einer Sprache in das Verzeichnis "translations" des Bundle-Pfads.
     * 
     * @param readTranslations
     * @param languageId
     * @param bundlePath Bundle-Pfad; bei "" wird das Standard-Übersetzungsverzeichnis verwendet
     * @return true, wenn eine Java Applikation oder Classic geladen ist, sonst false
     */
    public boolean saveTranslations(KeyValueTable readTranslations, String languageId, String bundlePath) {
        DWFile folder;
        // An empty bundle path selects the default translations directory; null throws.
        if (bundlePath.equals("")) {
            folder = BundleFileReader.DEFAULT_TRANSLATIONS_DIR;
        } else {
            folder = DWFile.child(ApplicationDirs.getDesignDirectory(bundlePath), "translations");
        }
        boolean allSaved = saveTranslations(readTranslations, languageId, folder);
        return allSaved;
    }

    /**
     * 
     * @param translations
     * @param languageId
     * @param translationFolder
     * @return
     */
    private boolean saveJavaAppTranslations(KeyValueTable translations, String languageId, DWFile translationFolder) {
        TranslationExporter translationExporter = new TranslationExporter(javaAppTranslationsPlain);
        // Java app translations are written into the given folder; the result is always true.
        translationExporter.refreshTranslations(translations, languageId, translationFolder);
        return true;
    }

    /**
     * 
     * @param readTranslations
     * @param languageId
     */
    private boolean saveClassicTranslations(KeyValueTable readTranslations, String languageId) {
        ModelTranslations mt = new ModelTranslations(classicTranslationsPlain);
        // Classic writes into the application directory and ignores the folder argument.
        mt.refreshTranslations(readTranslations, languageId, appDir);
        return true;
    }
    /**
     * see {@link #setDesignContext(Design)}
     */
    public void setDesign(final Design design) {
        setDesignContext(design);
    }

    /**
     * Java Applikation aus einem Verzeichnis laden, see {@link #loadJavaApp(DWFile, DWFile, ConfigBase, DWFile)}
     */
    public void initJavaDir(final DWFile appFile, final DWFile pluginFile, final ConfigBase config, final DWFile hashFile) {
        loadJavaApp(appFile, pluginFile, config, hashFile);
    }

    /**
     * see {@link #loadClassic(DWFile, boolean)}
     */
    public void initClassic(final DWFile appFile, final boolean isEngineering) {
        loadClassic(appFile, isEngineering);
    }

    /**
     * see {@link #getExcelPrefix(DWFile)}
     */
    public String getDefaultPrefix(DWFile directory) {
        return getExcelPrefix(directory);
    }

    /**
     * see {@link #startExport(DWFile, String, LanguageCallback)}
     */
    public boolean exportTranslations(final DWFile directory, final String excelPrefix, final LanguageCallback callback) {
        return startExport(directory, excelPrefix, callback);
    }

    /**
     * Das geprüfte Import-Verzeichnis oder null, see {@link #validateExportDir(DWFile)}
     */
    public DWFile getImportFile(DWFile directory) {
        return validateExportDir(directory);
    }

    /**
     * see {@link #importTranslations(DWFile, String, String)}
     */
    public KeyValueTable importLanguage(DWFile importFile, String languages, String language) {
        return importTranslations(importFile, languages, language);
    }

    /**
     * see {@link #getLastError()}
     */
    public String getErrorMessage() {
        return getLastError();
    }

    /**
     * Die Namen der Bundles, in denen der Schlüssel in der Sprache übersetzt ist, mit dem Trennzeichen verbunden;
     * "" wenn keine Java Applikation geladen ist.
     */
    public String getUsages(String key, String language, String separator) {
        if (!isJavaApp()) {
            return "";
        }
        return String.join(separator, javaAppTranslations.findBundleNames(key, language));
    }
}
