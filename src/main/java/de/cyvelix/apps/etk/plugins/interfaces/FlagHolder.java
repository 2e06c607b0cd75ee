package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Exposes one boolean flag.
 */
public interface FlagHolder {

    /**
     * Returns if the flag is set or not.
     *
     * @return
     */
    boolean isFlagSet();

}
