/*
 * Defines a checked exception for a rotation degree that is not valid, with the degree placed in
 * the message.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

public class InvalidRotationException extends Exception {

    public InvalidRotationException(int rotation) {
        super("The degree " + rotation + " is not a valid rotation degree.");
    }
}
