/*
 * Sink for error, debug and info entries that reports whether errors occurred and can be closed.
 */
package de.cyvelix.framework.modules.protocol;

public interface Protocol extends AutoCloseable {

    void error(String text, Exception e);

    void errorMessage(String text);

    void debug(String text, Exception e);

    void info(String text);

    boolean hasErrors();

}
