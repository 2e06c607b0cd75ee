/*
 * Protocol that writes each entry straight to Logger2 under one log category and remembers whether
 * any error was reported; close() does nothing.
 */
package de.cyvelix.framework.modules.protocol;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import org.apache.avalon.framework.ExceptionUtil;

public class LoggerProtocol implements Protocol {

    private final LogCategory logger;
    private boolean errors = false;

    public LoggerProtocol(LogCategory logger) {
        this.logger = logger;
    }

    @Override
    public void error(String text, Exception ex) {
        errors = true;
        // Here the stack trace follows the text on a new line, whereas debug joins them with " =>
        // ".
        Logger2.log(logger, LogType.ERROR, text + "\n" + ExceptionUtil.printStackTrace(ex));
    }

    @Override
    public void errorMessage(String text) {
        // The errors flag is only ever set and never cleared, so hasErrors stays true for the rest
        // of this object's life.
        errors = true;
        Logger2.log(logger, LogType.ERROR, text);
    }

    @Override
    public void debug(String text, Exception ex) {
        Logger2.log(logger, LogType.DEBUG, text + " => " + ExceptionUtil.printStackTrace(ex));
    }

    @Override
    public void info(String text) {
        Logger2.log(logger, LogType.INFO, text);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean hasErrors() {
        return errors;
    }

    public LogCategory getLogger() {
        return logger;
    }
}
