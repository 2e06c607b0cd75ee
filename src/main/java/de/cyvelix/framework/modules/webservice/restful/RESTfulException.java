/*
 * Unchecked exception for a failed REST call. It holds an HTTP status and, optionally, the
 * server's RESTfulResponse. When that response carries a WSErrorResponse, its code and message
 * take precedence over the local values. The getters marked @JsonIgnore are left out when Genson
 * serializes the exception.
 */
package de.cyvelix.framework.modules.webservice.restful;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.util.StringUtil;

public class RESTfulException extends RuntimeException {

    // HTTP Status Code
    private int statusCode;

    // Der Response, falls der Server eine Antwort geschickt hat
    private RESTfulResponse response;


    /**
     * No response is stored, so the payload getters fall back to an empty text, the UNKNOWN code
     * and this reason.
     */
    public RESTfulException(final int statusCode, final String reason) {
        super(reason);
        this.statusCode = statusCode;
    }

    /**
     * The response must not be null; its status is read before anything else. The message becomes
     * the reason phrase that HttpConstants gives for that status.
     */
    public RESTfulException(final RESTfulResponse response) {
        this(response.getStatusCode(), HttpConstants.getReasonPhrase(response.getStatusCode()));
        this.response = response;
    }

    public int getStatusCode() {
        if (response != null) {
            return response.getStatusCode();
        }
        return statusCode;
    }

    public RESTfulResponse getResponse() {
        return response;
    }

    /**
     * Status 404, message "X" and payload text "Y" yield "404 X: Y". Without payload text the
     * result is "404 X".
     */
    @JsonIgnore
    public String getDescription() {
        String errorText = statusCode +  " " + getMessage();
        final String payloadText = getPayloadText();
        if (StringUtil.allNonEmpty(payloadText)) {
            errorText += ": " + payloadText;
        }
        return errorText;
    }

    /**
     * Calls toString() on the payload object and gives "" when there is no response or no payload.
     */
    @JsonIgnore
    public String getPayloadText() {
        final String text;
        if ((response != null) && (response.getPayload() != null)) {
            text = response.getPayload().toString();
        }
        else {
            text = "";
        }
        return text;
    }

    /**
     * Gives -1 when the payload is not a WSErrorResponse, including when it is a plain string.
     */
    @JsonIgnore
    public int getErrorCode() {
        if ((response != null) && (response.getPayload() instanceof WSErrorResponse)) {
            return ((WSErrorResponse)response.getPayload()).getCode();
        }
        return RESTfulErrorCode.UNKNOWN.getCode();
    }

    /**
     * The message of the server's error response when it sent a WSErrorResponse, else the message
     * of this exception.
     */
    @JsonIgnore
    public String getErrorMessage() {
        if ((response != null) && (response.getPayload() instanceof WSErrorResponse)) {
            return ((WSErrorResponse)response.getPayload()).getMessage();
        }
        return getMessage();
    }
}
