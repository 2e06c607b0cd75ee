/*
 * Checked exception whose status code is set separately from construction.
 */
package de.cyvelix.framework.modules.webservice.restful;

/**
 * Mit dieser Ausnahme kann ein Status-Code (z.B. 406) übermittelt werden
 *
 */
public class RestfulStatusException extends Exception {

    /**
     * Stays 200 unless setStatusCode is called, since neither constructor takes a status.
     */
    private int statusCode = 200;

    public RestfulStatusException(final String message) {
        super(message);
    }

    public RestfulStatusException(final String message, final Throwable caused) {
        super(message, caused);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
