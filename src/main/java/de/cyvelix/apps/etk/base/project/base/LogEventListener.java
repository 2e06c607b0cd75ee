/*
 * Callback interface through which LogEvent objects reach their receivers.
 */
package de.cyvelix.apps.etk.base.project.base;

public interface LogEventListener {

    void fireEvent(LogEvent logEvent);
}
