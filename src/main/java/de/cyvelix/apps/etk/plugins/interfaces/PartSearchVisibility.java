package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook hiding the row of the search form that searches in the parts catalogue.
 */
public interface PartSearchVisibility {

    /**
     * Returns true if the search form shows no row for the search in the parts catalogue.
     *
     * @return
     */
    boolean isPartSearchHidden();
}
