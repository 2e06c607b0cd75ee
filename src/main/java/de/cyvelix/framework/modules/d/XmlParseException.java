/*
 * Signals unparsable XML as an IOException, so I/O error handling also catches it.
 */
package de.cyvelix.framework.modules.d;

import java.io.IOException;

public class XmlParseException extends IOException {

    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(Throwable cause) {
        super(cause);
    }
}
