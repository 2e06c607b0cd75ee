package de.cyvelix.framework.modules.gui.misc.translation;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.DllTranslations;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.CloseCheckingReader;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;
import java.util.Properties;

/**
 * Liest die Übersetzungs-Dateien (CUT Dateien)
 */
public class BundleFileReader {

    // Translation Base Directory
    public static final DWFile translationsDir = DWFile.fromParentFile(ApplicationDirs.getCustomDirectoryStatic(), "translations");

    public static final String[] extensions = { ".xlsx", ".xls" };

    public static final String germanCode = Language.DE.getCode();
    public static final String englishCode = Language.EN.getCode();

    /**
     * The translations directory of the custom directory, used for the default design, see translationsDir
     */
    public static final DWFile DEFAULT_TRANSLATIONS_DIR = translationsDir;
    public static final DWFile CUSTOM_TRANSLATION_DIR = translationsDir;

    /**
     * Extensions of the translation workbooks, see extensions
     */
    public static final String[] WORKBOOK_EXTENSIONS = extensions;

    /**
     * Column headers of the German and English texts in a translation workbook: the language codes
     */
    public static final String HEADER_DE = germanCode;
    public static final String HEADER_EN = englishCode;

    /**
     * Set as a side effect of isTranslationLine from the latest "#Version " line. It is not
     * cleared between files.
     */
    private String version = "";

    /**
     * @param file
     * @param languageCode Zielsprache
     */
    public Properties loadTranslations(DWFile file, String languageCode) {
        // Reads "<stripped source name>_<code>.cut" from the shared translations directory.
        return readFile(cutFileFor(file, translationsDir, languageCode));
    }

    /**
     * @param file
     * @param languageCode Zielsprache
     * @param designName
     */
    public Properties loadTranslationsFor(DWFile file, String languageCode, String designName) {
        return readFile(cutFileFor(file, DWFile.fromParentFile(ApplicationDirs.getDesignDirectory(designName), "translations"), languageCode));
    }

    /**
     * see {@link #loadTranslations(DWFile, String)}
     */
    public Properties readProperties(DWFile file, String languageCode) {
        return loadTranslations(file, languageCode);
    }

    /**
     * see {@link #loadTranslationsFor(DWFile, String, String)}
     */
    public Properties readDesignProperties(DWFile file, String languageCode, String designName) {
        return loadTranslationsFor(file, languageCode, designName);
    }

    /**
     * @param file
     */
    private Properties readFile(DWFile file) {
        Properties translations = new Properties();
        // A missing file gives an empty Properties. A read error gives whatever was parsed up to
        // that point. The result is never null.
        if (file.isFile()) {
            CloseCheckingReader br = null;
            try {
                // A null encoding leaves the choice of encoding to openReader.
                br = file.openReader((TextEncoding)null);
                String nextLine;
                while ((nextLine = br.readLine()) != null) {
                    if (isTranslationLine(nextLine)) {
                        parseLine(nextLine, translations);
                    }
                }
            } catch (IOException e) {
                // Lesefehler werden ignoriert
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        // Fehler beim Schließen werden ignoriert
                    }
                }
            }
        }
        return translations;
    }

    /**
     * @param sourceFile    Quell-Datei
     * @param languageCodez Zielsprach-Code
     */
    public static DWFile cutFileFor(DWFile sourceFile, DWFile customDir, String languageCodez) {
        DWFile cutFile;
        // With no custom directory, the .cut file is looked for next to the source file.
        if (customDir == null) {
            cutFile = DWFile.fromParentFile(sourceFile.getParentDWFile(), DWFile.stripExtension(sourceFile.getName()) + "_" + languageCodez + ".cut");
        } else {
            cutFile = DWFile.fromParentFile(customDir, DWFile.stripExtension(sourceFile.getName()) + "_" + languageCodez + ".cut");
        }
        return cutFile;
    }

    /**
     * see {@link #cutFileFor(DWFile, DWFile, String)}
     */
    public static DWFile getBundleFile(DWFile sourceFile, DWFile customDir, String languageCode) {
        return cutFileFor(sourceFile, customDir, languageCode);
    }

    /**
     * Die Übersetzungs-Datei mit dem Namen im Verzeichnis
     */
    public static DWFile getBundleFile(DWFile dir, String fileName) {
        return DWFile.fromParentFile(dir, fileName);
    }

    /**
     * Gibt das Übersetzungs-File zurück
     *
     * @param sourceFile
     * @param languageCode
     */
    public static DWFile customCutFile(DWFile sourceFile, String languageCode) {
        // Resolves into a TRANSLATIONS_CUSTOM folder beside the source file. The base name is
        // joined directly to "lang_", with no separator added here.
        return DWFile.fromParentFile(DWFile.fromParentFile(sourceFile.getParentDWFile(), "TRANSLATIONS_CUSTOM"
        ), DllTranslations.getBaseName(sourceFile) + "lang_" + languageCode + ".cut");
    }

    /**
     * Entspricht dem Schlüssel #Version
     *
     * @param versionNummer
     * @return
     */
    public static String versionLine(String versionNummer) {
        // An empty version gives an empty line, not a bare "#Version ".
        if (!versionNummer.isEmpty()) {
            return "#Version " + versionNummer;
        } else {
            return "";
        }
    }

    /**
     * @param languageCodeKey
     * @param languageCodeValue
     * @return
     */
    public static String translationLine(String languageCodeKey, String languageCodeValue) {
        // An empty key gives an empty line, so no line starting with a tab is produced. An empty
        // value is still written.
        if (!languageCodeKey.isEmpty()) {
            return languageCodeKey + "\t" + languageCodeValue;
        } else {
            return "";
        }
    }

    /**
     * Kopfzeile einer Übersetzungs-Datei, see {@link #versionLine(String)}
     */
    public static String createBundleHeader(String versionNummer) {
        return versionLine(versionNummer);
    }

    /**
     * Übersetzungszeile, see {@link #translationLine(String, String)}
     */
    public static String createEntry(String key, String value) {
        return translationLine(key, value);
    }

    /**
     * Prüft ob diese Zeile eine gültige Übersetzungszeile ist
     *
     * @param zeile
     * @return
     */
    private boolean isTranslationLine(String zeile) {

        // Accepts non-empty lines that do not start with '#' and contain a tab. '#' lines are
        // comments. A "#Version x" comment also records x.
        boolean zeileOK = zeile.length() > 0;

        if (zeileOK) {
            zeileOK = !StringUtil.startsWith(zeile, "#", false);
            if (zeileOK) {
                zeileOK = StringUtil.contains4(zeile, "\t");
            } else {
                String kommentar = StringUtil.substringAfter(zeile, "#");
                if (StringUtil.startsWith(kommentar, "Version ", false)) {
                    version = StringUtil.substringAfter(kommentar, "Version ");
                }
            }
        }

        return zeileOK;

    }

    /**
     * Zerlegt die Zeile in key und value
     *
     * @param zeile
     * @param ht
     */
    private void parseLine(String zeile, Properties ht) {
        // The first tab-separated token is the key. The remaining tokens are concatenated without
        // tabs, e.g. "a\tb\tc" gives key "a" and value "bc".
        if (StringUtil.contains4(zeile, "\t")) {
            StringSplitter st = new StringSplitter(zeile, "\t", false, true);
            String key = "";
            String value = "";

            while (st.hasMoreElements()) {
                if (key.equals("")) {
                    key = (String)st.nextElement();
                } else {
                    value += (String)st.nextElement();
                }
            }

            // "<empty>" marks an intentionally blank text. It is stored as one space because
            // Translator treats null or "" as missing and falls back.
            if (value.equals("<empty>")) {
                value = " ";
            }

            // A key that appears again overwrites the earlier value.
            ht.setProperty(key, value);

        }
    }

}
