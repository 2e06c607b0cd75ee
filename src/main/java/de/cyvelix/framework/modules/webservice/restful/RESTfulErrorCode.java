/*
 * Typed integer error codes shared between server and client, one shared instance per code. Each
 * public constant wraps a single int. Callers compare codes by value through getCode(), because
 * equals is not overridden and two instances with the same number are not equal. Several codes
 * begin with an HTTP status: 4041 NOT_FOUND starts with 404 and 4291 TOO_MANY_REQUESTS starts with
 * 429. The protected constructor lets subclasses add further codes next to these constants.
 */
package de.cyvelix.framework.modules.webservice.restful;

public class RESTfulErrorCode {

    /**
     * Value -1 lies outside the four-digit range of the other codes. RESTfulException.getErrorCode
     * returns it when no WSErrorResponse payload is present.
     */
    public static final RESTfulErrorCode UNKNOWN = new RESTfulErrorCode(-1);

    public static final RESTfulErrorCode BAD_REQUEST = new RESTfulErrorCode(4000);

    public static final RESTfulErrorCode CODE_4001 = new RESTfulErrorCode(4001);

    public static final RESTfulErrorCode CODE_4002 = new RESTfulErrorCode(4002);

    public static final RESTfulErrorCode CODE_4003 = new RESTfulErrorCode(4003);

    public static final RESTfulErrorCode MISSING_ATTRIBUTE = new RESTfulErrorCode(4004);

    public static final RESTfulErrorCode INVALID_PARAMETER = new RESTfulErrorCode(4005);

    public static final RESTfulErrorCode INVALID_ATTRIBUTE_VALUE = new RESTfulErrorCode(4006);

    public static final RESTfulErrorCode INVALID_REQUEST_PARAMETER = new RESTfulErrorCode(4007);

    public static final RESTfulErrorCode CONFLICTING_ATTRIBUTES = new RESTfulErrorCode(4008);

    public static final RESTfulErrorCode INVALID_LANGUAGE = new RESTfulErrorCode(4009);

    public static final RESTfulErrorCode UNAUTHORIZED = new RESTfulErrorCode(4011);

    public static final RESTfulErrorCode CODE_4012 = new RESTfulErrorCode(4012);

    public static final RESTfulErrorCode TOKEN_EXPIRED = new RESTfulErrorCode(4013);

    public static final RESTfulErrorCode TOKEN_INVALID = new RESTfulErrorCode(4014);

    public static final RESTfulErrorCode FORBIDDEN = new RESTfulErrorCode(4031);

    public static final RESTfulErrorCode NOT_AUTHORIZED = new RESTfulErrorCode(4032);

    public static final RESTfulErrorCode ACCESS_DENIED = new RESTfulErrorCode(4033);

    public static final RESTfulErrorCode NOT_FOUND = new RESTfulErrorCode(4041);

    public static final RESTfulErrorCode METHOD_NOT_ALLOWED = new RESTfulErrorCode(4051);

    public static final RESTfulErrorCode CONFLICT = new RESTfulErrorCode(4081);

    public static final RESTfulErrorCode REQUEST_TIMEOUT = new RESTfulErrorCode(4082);

    public static final RESTfulErrorCode CODE_4090 = new RESTfulErrorCode(4090);

    public static final RESTfulErrorCode TOO_MANY_REQUESTS = new RESTfulErrorCode(4291);

    public static final RESTfulErrorCode INVALID_DATATYPE = new RESTfulErrorCode(4151);

    public static final RESTfulErrorCode INTERNAL_ERROR = new RESTfulErrorCode(5000);

    public static final RESTfulErrorCode INTERNAL_SERVER_ERROR = new RESTfulErrorCode(5002);

    public static final RESTfulErrorCode GENERAL_ERROR = new RESTfulErrorCode(5003);

    public static final RESTfulErrorCode EXPORT_ERROR = new RESTfulErrorCode(5004);

    public static final RESTfulErrorCode NO_VALID_LICENSE = new RESTfulErrorCode(5005);

    public static final RESTfulErrorCode NOT_SUPPORTED = new RESTfulErrorCode(5006);

    public static final RESTfulErrorCode NOT_IMPLEMENTED = new RESTfulErrorCode(5001);

    public static final RESTfulErrorCode SERVICE_UNAVAILABLE = new RESTfulErrorCode(5011);

    public static final RESTfulErrorCode CODE_5051 = new RESTfulErrorCode(5051);


    /**
     * Immutable once constructed, so the shared constants can be handed out freely.
     */
    private final int code;

    /**
     * Protected rather than private, so only this class, subclasses or package code can mint new
     * codes.
     */
    protected RESTfulErrorCode(int code) {
        this.code = code;
    }

    /**
     * The plain number as it is sent to or read from the wire, for example 4013 for TOKEN_EXPIRED.
     */
    public int getCode() {
        return code;
    }
}
