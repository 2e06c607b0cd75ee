package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Supplies a name.
 */
public interface NameProvider {

    /**
     * Liefert einen Namen zurück.
     * @return
     */
    String getName();
}
