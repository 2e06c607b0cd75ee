package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Exposes one boolean state flag.
 */
public interface StateFlag {

    /**
     * Returns if the state variable is set.
     *
     * @return
     */
    boolean isStateSet();

}
