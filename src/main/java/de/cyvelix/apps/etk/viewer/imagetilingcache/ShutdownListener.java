package de.cyvelix.apps.etk.viewer.imagetilingcache;

/**
 * Ends the application with the given exit code, e.g. after a forced pre-conversion.
 */
@FunctionalInterface
public interface ShutdownListener {

    /**
     * The exit code is handed on as the status the application ends with.
     */
    void shutdown(int exitCode);
}
