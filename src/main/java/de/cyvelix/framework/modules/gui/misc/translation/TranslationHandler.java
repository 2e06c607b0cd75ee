package de.cyvelix.framework.modules.gui.misc.translation;

/**
 * Static access to the translator of the current session. Every method hands on to {@link Translator},
 * which holds the translations; the session's translator is found by {@link Translator#getInstance()}.
 */
public final class TranslationHandler {

    /**
     * Private; the class offers static methods only.
     */
    private TranslationHandler() {
    }

    /**
     * Übersetzt den key in die Sprache der aktuellen Session, see {@link Translator#translate(String, String...)}
     *
     * @param key
     * @param params
     * @return
     */
    public static String translate(String key, String... params) {
        // The key is translated into the language of the current session.
        return Translator.translate(key, params);
    }

    /**
     * Übersetzt den key in die übergebene Sprache bzw. in die Sprache der aktuellen Session, see
     * {@link Translator#translateWith2(String, String, String...)}
     *
     * @param key
     * @param lang
     * @param params
     * @return
     */
    public static String translateWith2(String key, String lang, String... params) {
        // With lang null, the language of the current session is used.
        return Translator.translateWith2(key, lang, params);
    }

    /**
     * Liefert die aktuelle Sprache, see {@link Translator#getCurrentLanguage()}
     *
     * @return
     */
    public static String getCurrentLanguage() {
        return Translator.getCurrentLanguage();
    }

    /**
     * Liefert den Translator der aktuellen Session, der für Dialoge ohne eigenen Translator verwendet wird
     *
     * @return
     */
    public static Translator getDefaultIcon() {
        // The same object as Translator.getInstance(); the method does nothing else.
        return Translator.getInstance();
    }
}
