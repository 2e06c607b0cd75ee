package de.cyvelix.util.runtime;

import java.util.Locale;

/**
 * Sprache der laufenden Anwendung
 */
public class LocaleContext {

    /**
     * Setzt die Standard-Locale der JVM auf die Sprache <code>language</code> (z.B. "DE" oder "en_US");
     * ein leerer Wert ändert nichts
     */
    public static void setLanguage(String language) {
        if ((language == null) || language.trim().isEmpty()) {
            return;
        }
        // "en_US" becomes "en-us", which forLanguageTag reads as language en and region US. "DE"
        // becomes "de".
        Locale.setDefault(Locale.forLanguageTag(language.trim().replace('_', '-').toLowerCase()));
    }
}
