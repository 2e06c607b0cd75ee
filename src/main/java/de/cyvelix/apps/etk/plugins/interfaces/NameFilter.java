package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Decides whether a name is accepted.
 */
public interface NameFilter {

    /**
     * Prüft ein Namen hin, ob dieser akzeptiert wird.
     *
     * @param name
     * @return
     */
    boolean isNameAccepted(String name);
}
