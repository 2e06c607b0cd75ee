package de.cyvelix.framework.modules.gui.misc.translation;

/**
 * Übersetzung der Texte von Datenobjekten (z.B. Druck-Konfigurationen), see {@link Translator}.
 */
public final class DataObjects {

    private DataObjects() {
    }

    /**
     * Übersetzt den key in die Sprache der aktuellen Session, see {@link Translator#translate(String, String...)}
     */
    public static String Translate(String key, String... params) {
        // Same call as TranslationHandler.translate; the key is translated into the session's
        // language.
        return Translator.translate(key, params);
    }
}
