package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Exposes one enabled flag.
 */
public interface EnabledFlag {

    /**
     * Checks if the enabled flag is set or not.
     *
     * @return
     */
    boolean isEnabledFlag();

}
