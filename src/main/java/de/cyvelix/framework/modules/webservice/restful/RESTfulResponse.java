package de.cyvelix.framework.modules.webservice.restful;

/**
 * Status, payload and the content type of the payload of a server answer (e.g. "application/json").
 * The one-argument constructor leaves payload and content type null; a null content type is then
 * resolved from the handler method and the Accept header.
 */
public class RESTfulResponse {

    private int statusCode = 200;

    private Object payload;

    private String payloadContentType;

    public RESTfulResponse(final int statusCode) {
        this.statusCode = statusCode;
    }

    public RESTfulResponse(int statusCode, final Object payload, final String payloadContentType) {
        this.statusCode = statusCode;
        this.payload = payload;
        this.payloadContentType = payloadContentType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getPayload() {
        return payload;
    }

    public String getPayloadContentType() {
        return payloadContentType;
    }
}
