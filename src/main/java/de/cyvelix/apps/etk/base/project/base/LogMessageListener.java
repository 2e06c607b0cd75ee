/*
 * Callback interface through which LogMessage objects reach their receivers.
 */
package de.cyvelix.apps.etk.base.project.base;

public interface LogMessageListener {

    void fireEvent(LogMessage logMessage);
}
