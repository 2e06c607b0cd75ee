/*
 * Protocol that passes every entry on to a LoggerProtocol and also collects it in memory as one
 * tab-separated line per entry. close() writes those lines to the file in a single overwrite.
 * Nothing reaches the file until close() is called, and each close writes the whole buffer again,
 * replacing earlier content.
 */
package de.cyvelix.framework.modules.protocol;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;

import org.apache.avalon.framework.ExceptionUtil;

public class FileProtocol implements Protocol {

    private final DWFile file;
    private final LoggerProtocol delegate;
    private final StringBuilder b = new StringBuilder();
    private boolean errors = false;

    public FileProtocol(DWFile file, LogCategory logger) {
        this.file = file;
        this.delegate = new LoggerProtocol(logger);
    }

    @Override
    public void error(String text, Exception ex) {
        errors = true;
        logWithTrace(LogType.ERROR, text, ex);
        delegate.error(text, ex);
    }

    @Override
    public void errorMessage(String text) {
        errors = true;
        log(LogType.ERROR, text);
        delegate.errorMessage(text);
    }

    @Override
    public void debug(String text, Exception ex) {
        logWithTrace(LogType.DEBUG, text, ex);
        delegate.debug(text, ex);
    }

    @Override
    public void info(String text) {
        log(LogType.INFO, text);
        delegate.info(text);
    }

    @Override
    public void close() {
        try {
            // getBytes() uses the platform default charset. If writing fails, the error goes to
            // the delegate's log, which marks the delegate but not this protocol's own errors
            // flag.
            file.overwriteBytes(b.toString().getBytes());
        } catch (IOException ex) {
            delegate.error("Could not save file protocol for '" + file.getAbsolutePath() + "'", ex);
        }
    }

    @Override
    public boolean hasErrors() {
        return errors;
    }

    private void logWithTrace(LogType type, String text, Exception ex) {
        log(type, text + " => " + ExceptionUtil.printStackTrace(ex));
    }

    private void log(LogType type, String text) {
        // For an error, this appends the category name, "\t", "ERROR", "\t", the text and "\n".
        b.append(delegate.getLogger().getName())
                .append("\t")
                .append(type.name())
                .append("\t")
                .append(text)
                .append("\n");
    }


}
