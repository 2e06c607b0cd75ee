package de.cyvelix.framework.modules.gui.controls.filechooser.filefilter;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zur Erzeugung von Dateifiltern für den Dateiauswahl-Dialog
 */
public class PatternFileFilter {

    /**
     * Regexes are compiled once in the constructor. caseSensitive is never set to true in this
     * class, so patterns and file names are both lowercased before matching.
     */
    private String description;
    private List<String> patterns;
    private List<String> regexes;
    private boolean caseSensitive;
    private boolean translateDescription;

    /**
     * @param desc        Filterstring
     * @param matchString Filterpattern als String mit Semikoli (;) als Muster-Trennzeichen
     */
    public PatternFileFilter(String desc, String matchString) {
        this.description = desc;
        this.patterns = StrUtils.splitToList(matchString, ";");
        this.caseSensitive = false;
        this.translateDescription = false;
        // Must follow the caseSensitive assignment, because globToRegex reads it.
        compileRegexes();
    }

    /**
     * Liefert die Beschreibung des Filters zurück
     */
    public String getDescription() {
        if (translateDescription) {
            return Translator.translate2(description);
        } else {
            return description;
        }
    }

    /**
     * Liefert den Matchpattern-String des Filters zurück
     */
    public String getPatternString() {
        if (patterns.size() == 0) {
            return "";
        } else {
            StringBuilder patternStringBuilder = new StringBuilder(patterns.get(0));
            for (int i = 1;  i < patterns.size();  i++) {
                patternStringBuilder.append(';');
                patternStringBuilder.append(patterns.get(i));
            }
            return patternStringBuilder.toString();
        }
    }

    /**
     * Liefert ein Array mit den Dateierweiterungen zurück.
     */
    public String[] getExtensions() {
        int i = 0;
        final String[] extensions = new String[patterns.size()];
        for (final String pattern : patterns) {
            // Drops the leading "*." of each pattern; a pattern shorter than two characters throws
            // StringIndexOutOfBoundsException.
            extensions[i++] = pattern.substring(2);
        }
        return extensions;
    }

    /**
     * Setzt, ob die Beschreibung übersetzt werden soll
     */
    public void setTranslateDescription(boolean translateDescription) {
        this.translateDescription = translateDescription;
    }

    /**
     * Prüft, ob der übergebene String vom Filter erlaubt wird
     */
    public boolean accepts(String fileName) {
        for (String regex : regexes) {
            // "*.*" compiles to this regex; the shortcut accepts every name, including ones
            // without a dot that the regex alone would reject.
            if (regex.equals(".*\\..*")) {
                // shortcut
                return true;
            } else {
                if (caseSensitive) {
                    if (fileName.matches(regex)) {
                        return true;
                    }
                } else if (fileName.toLowerCase().matches(regex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Übersetzt die Matchstrings für den Filter in reguläre Ausdrücke.
     */
    private void compileRegexes() {
        regexes = new ArrayList<String>(patterns.size());
        for (final String pattern : patterns) {
            regexes.add(globToRegex(pattern));
        }
    }

    /**
     * Konvertiert einen glob-Ausdruck (*= beliebige Zeichen, ?= ein beliebiges Zeichen) in einen regex
     */
    private String globToRegex(final String glob) {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append(".");
            } else if ("+()^$.{}[]|\\".indexOf(c) != -1) {
                regex.append('\\').append(c);
            } else {
                regex.append(c);
            }
        }
        // The generated escapes contain no letters, so lowercasing changes only the letters taken
        // from the pattern.
        if (caseSensitive) {
            return regex.toString();
        } else {
            return regex.toString().toLowerCase();
        }
    }
}
