package de.cyvelix.framework.modules.gui.misc.webservice.exception;

/**
 * Signals that a web service endpoint could not be created or run. Unchecked, so callers need not declare it.
 */
public class WebServiceException extends RuntimeException {

    /**
     * Not javax.xml.ws.WebServiceException; LocalEndpoint catches that one separately.
     */
    public WebServiceException(String message) {
        super(message);
    }

    public WebServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
