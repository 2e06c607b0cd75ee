package de.cyvelix.framework.modules.gui.misc.logger;

/**
 * The logger of the application under the name Logger. It is the same object as {@link Logger2#getInstance()};
 * all logging is done by {@link Logger2}.
 */
public class Logger extends Logger2 {

    /**
     * Protected so that the naming subclasses can extend it.
     */
    protected Logger() {
    }

    public static Logger getInstance() {
        // The cast holds only while Logger2's single instance is created as a Logger.
        return (Logger)Logger2.getInstance();
    }

    public static Logger getLogger() {
        return getInstance();
    }
}
