package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Exposes one option flag.
 */
public interface OptionFlag {

    /**
     * Returns if the option is set or not.
     *
     * @return
     */
    boolean isOptionSet();

}
