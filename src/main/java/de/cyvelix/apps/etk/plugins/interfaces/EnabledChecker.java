package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Reports whether the checker provides the enabled state.
 */
public interface EnabledChecker {

    /**
     * If {@code true} is returned the checker provides enabled state
     *
     * @return
     */
    boolean isEnabledState();

}
