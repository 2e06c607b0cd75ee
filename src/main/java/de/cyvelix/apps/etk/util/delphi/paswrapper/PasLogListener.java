/*
 * Callback interface that receives one log message string per call.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

public interface PasLogListener {

    public void logMessage(String message);
}
