package de.cyvelix.framework.modules.gui.misc.logger;

/**
 * Name under which the framework modules reach the logger of the application:
 * {@code FrameworkLogger.getInstance()} is {@link Logger#getInstance()}. No instance of this class is created.
 */
public final class FrameworkLogger extends Logger {

    /**
     * Private, so the class serves only as a name for reaching getInstance.
     */
    private FrameworkLogger() {
    }
}
