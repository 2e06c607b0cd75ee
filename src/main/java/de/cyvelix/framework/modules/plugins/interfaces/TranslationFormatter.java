package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;

/**
 * Interface for custom handling of translation formatting.
 */
public interface TranslationFormatter {
    /**
     * Format the given translation message with the given params.
     *
     * @param translationMessage translation message
     * @param params             parameters
     * @param translationManager current TranslationManager
     * @return formatted text.
     */
    String formatMessage(String translationMessage, String params, TranslationManager translationManager);
}
