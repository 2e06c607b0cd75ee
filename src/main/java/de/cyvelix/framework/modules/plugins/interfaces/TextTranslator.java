package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Interface for translating text.
 */
public interface TextTranslator {

    /**
     * Translate the supplied text.
     *
     * @param sourceText text to translate
     * @return translated text.
     */
    String translate(String sourceText);
}
