/*
 * Checked exception that carries only a message text about a failed SAP call.
 */
package de.cyvelix.util.rfc;

public class SapException extends Exception {

    public SapException(String message) {
        super(message);
    }

}
