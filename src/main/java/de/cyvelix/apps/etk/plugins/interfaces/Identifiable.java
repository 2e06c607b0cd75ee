package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Gives a string identifier; TableMapper takes lists of these as its top, bottom and side items.
 */
public interface Identifiable {

    /**
     * Returns an identifier for the implementing class.
     *
     * @return The identifier as a string.
     */
    String getIdentifier();

}
