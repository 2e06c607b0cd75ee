package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Provides information about the status of a property.
 */
public interface FlagProvider {
    /**
     * Get the state of the property.
     *
     * @return state of the property
     */
    boolean isActive();
}
