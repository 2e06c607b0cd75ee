/*
 * Holds one footer directory and one FooterInfo per language, keyed by the lowercase language
 * taken from each content*.properties file name. Lookup tries the requested language, then each
 * fallback language, then the entry without a language suffix, and at last builds a FooterInfo
 * from an empty path.
 */
package de.cyvelix.framework.modules.gui.responsive.footer;

import de.cyvelix.util.file.DWFile;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FooterSet {

    private final String directoryName;
    private final String basePath;
    private Map<String, FooterInfo> footersByLanguage = new HashMap<>();

    public FooterSet(String basePath, String directoryName) {
        this.basePath = basePath;
        this.directoryName = directoryName;
        for (String language : collectLanguageKeys()) {
            // Keys are lowercased, but FooterInfo gets the language as written so its file names
            // resolve; content.properties yields the key "" used as the default.
            footersByLanguage.put(language.toLowerCase(), new FooterInfo(basePath, language));
        }
    }

    private List<String> listContentFiles() {
        // matches must cover the whole name; content.properties and content_de.properties both
        // pass.
        return DWFile.fromPath(basePath).listChildren().stream()
                .filter(file -> file.getName().matches("content.*.properties"))
                .map(DWFile::getName)
                .collect(Collectors.toList());
    }

    private Collection<String> collectLanguageKeys() {
        Set<String> languageKeys = new HashSet<>();
        for (String filename : listContentFiles()) {
            languageKeys.add(extractLanguage(filename));
        }
        return languageKeys;
    }

    private String extractLanguage(String filename) {
        // Sprache aus dem Dateinamen extrahieren
        int idx = filename.indexOf("_") + 1;
        // For "content_de.properties" the underscore is at position 7, so idx is 8 and idx2 is 10,
        // giving "de"; without an underscore idx is 0 and the language stays empty.
        int idx2 = filename.indexOf(".");
        String language = "";
        if (idx > 0) {
            language = filename.substring(idx, idx2);
        }
        return language;
    }

    public String getTitle3(String language, List<String> additionalLanguages) {
        return findFooter(language, additionalLanguages).getTitle();
    }

    public String getUrl(String language, List<String> additionalLanguages) {
        return findFooter(language, additionalLanguages).getUrl();
    }

    public boolean isShowUrlExternal(String language, List<String> additionalLanguages) {
        return findFooter(language, additionalLanguages).isShowUrlExternal();
    }

    /**
     * Rückgabe der passenden FooterInfo
     *
     * @param language            gewünschte Sprache
     * @param additionalLanguages weitere im Fehlerfall
     * @return passende FooterInfo, sonst eine leere FooterInfo
     */
    private FooterInfo findFooter(String language, List<String> additionalLanguages) {
        // Only the requested language is lowercased; fallback languages are looked up as given, so
        // they match only when already lowercase.
        FooterInfo footerInfo = footersByLanguage.get(language.toLowerCase());
        if (footerInfo != null) {
            return footerInfo;
        } else if ((additionalLanguages != null)) {
            for (String additionalLanguage : additionalLanguages) {
                footerInfo = footersByLanguage.get(additionalLanguage);
                if (footerInfo != null) {
                    return footerInfo;
                }
            }
        }
        footerInfo = footersByLanguage.get(""); //Suche nach einem default Eintrag
        if (footerInfo != null) {
            return footerInfo;
        }
        // With no match, each call builds a new FooterInfo from an empty base path and language;
        // FooterList skips footers whose title is empty.
        return new FooterInfo("", "");
    }

    public String getDirectoryName() {
        return directoryName;
    }
}
