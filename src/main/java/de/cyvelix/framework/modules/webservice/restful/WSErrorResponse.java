package de.cyvelix.framework.modules.webservice.restful;

/**
 * Payload of a REST error answer: the application error code (see {@link RESTfulErrorCode}) and a
 * message for the caller. It is serialized to JSON as the body of the error response.
 */
public class WSErrorResponse implements RESTfulTransferObjectInterface {

    private int code;

    private String message;

    /**
     * Empty constructor, so the object can be created by deserialization and filled through the setters.
     */
    public WSErrorResponse() {
        // A body without a code field keeps the UNKNOWN code instead of the int default.
        this.code = RESTfulErrorCode.UNKNOWN.getCode();
    }

    public WSErrorResponse(final RESTfulErrorCode errorCode, final String message) {
        // errorCode must not be null; only its numeric code is stored, not the enum.
        this.code = errorCode.getCode();
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A null message prints as "<code>: null".
        return code + ": " + message;
    }
}
