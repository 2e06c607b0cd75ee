package de.cyvelix.framework.modules.webservice.restful;

/**
 * Status, payload and reason of a server answer. The one-argument constructor leaves payload and
 * reason null.
 */
public class RestfulResponse {

    private int statusCode = 200;

    private Object payload;

    private String reason;

    public RestfulResponse(final int statusCode) {
        this.statusCode = statusCode;
    }

    public RestfulResponse(int statusCode, final Object payload, final String reason) {
        this.statusCode = statusCode;
        this.payload = payload;
        this.reason = reason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getPayload() {
        return payload;
    }

    public String getReason() {
        return reason;
    }
}
