package de.cyvelix.framework.modules.gui.misc.logger;

/**
 * Name under which the GUI tools reach the logger of the application:
 * {@code GuiLogger.getInstance()} is {@link Logger#getInstance()}. No instance of this class is created.
 */
public final class GuiLogger extends Logger {

    /**
     * Private, so the class serves only as a name for reaching getInstance.
     */
    private GuiLogger() {
    }
}
