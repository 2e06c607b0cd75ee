package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Replaces a placeholder with its text.
 */
public interface StringResolver {

    /**
     * Ersetzt den Placeholder.
     *
     * @param placeholder
     * @return
     */
    String resolveString(String placeholder);
}
