package de.cyvelix.framework.modules.gui.misc.translation;

/**
 * Schnittstelle für Aufträge bei denen TranslationChangeListener benötigt wird
 */
public interface TranslationChangeListener {

    /**
     * Übernimmt eine neue Sprache
     *
     * @param newLanguage
     */
    void onLanguageChanged(String newLanguage);

}
