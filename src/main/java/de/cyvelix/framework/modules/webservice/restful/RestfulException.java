/*
 * Checked exception raised by RestfulHttpClient with a status code and text. A 408 signals a
 * timeout and a 500 signals I/O or URL failures. The single-argument constructor sets the text to
 * "".
 */
package de.cyvelix.framework.modules.webservice.restful;

public class RestfulException extends Exception {

    private int statusCode;

    private String statusText;

    public RestfulException(final int statusCode) {
        this.statusCode = statusCode;
        this.statusText = "";
    }

    public RestfulException(final int statusCode, final String statusText) {
        this.statusCode = statusCode;
        this.statusText = statusText;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }
}
