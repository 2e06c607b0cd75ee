package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.List;

/**
 * Supplies a list of strings.
 */
public interface StringListProvider {

    /**
     * Liefert eine Liste von Strings zurück.
     *
     * @return
     */
    List<String> getStrings();
}
