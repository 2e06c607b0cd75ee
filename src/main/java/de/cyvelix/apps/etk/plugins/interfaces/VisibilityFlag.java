package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Exposes one visibility flag.
 */
public interface VisibilityFlag {

    /**
     * Returns if the visibility flag is set or not.
     *
     * @return
     */
    boolean isVisibleFlag();

}
