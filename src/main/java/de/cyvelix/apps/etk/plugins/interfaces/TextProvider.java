package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Supplies one text.
 */
public interface TextProvider {

    /**
     * Returns the requested text from this provider.
     *
     * @return
     */
    String getText();

}
