/*
 * Checked exception that carries only a message string.
 */
package de.cyvelix.framework.modules.gui.session;

public class SessionException extends Exception {
    public SessionException(String s) {
        super(s);
    }
}
