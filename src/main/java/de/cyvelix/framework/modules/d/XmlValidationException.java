/*
 * Unchecked error for element names or attribute values that fail XML validation.
 */
package de.cyvelix.framework.modules.d;

public class XmlValidationException extends RuntimeException {

    public XmlValidationException(String message) {
        super(message);
    }

    public XmlValidationException(Throwable cause) {
        super(cause);
    }
}
