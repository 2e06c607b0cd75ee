package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Single check for the validity of some state or object.
 */
public interface ValidityChecker {

    /**
     * Should return the validity of some state or object.
     *
     * @return
     */
    boolean isValid();

}
