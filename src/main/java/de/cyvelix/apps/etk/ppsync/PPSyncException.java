/*
 * Checked exception carrying only a message, thrown for example when a project cannot be opened.
 */
package de.cyvelix.apps.etk.ppsync;

public class PPSyncException extends Exception {

    public PPSyncException(String message) {
        super(message);
    }

}
