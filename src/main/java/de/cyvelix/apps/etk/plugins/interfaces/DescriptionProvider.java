package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Supplies a description text.
 */
public interface DescriptionProvider {

    /**
     * Liefert einen Beschreibungstext zurück.
     * @return
     */
    String getDescription();
}
