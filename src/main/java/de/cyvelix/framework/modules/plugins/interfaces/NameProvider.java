package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Provides names.
 */
public interface NameProvider {
    /**
     * Get the name of the system.
     *
     * @return name of the system
     */
    String getSystemName();

    /**
     * Get the name of the application.
     *
     * @return name of the application
     */
    String getApplicationName();
}
