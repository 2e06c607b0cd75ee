package de.cyvelix.framework.modules.webservice.restful;

/**
 * Application error codes for REST errors. Compare them with getCode(), because equals is not
 * overridden; subclasses can add codes through the protected constructor.
 */
public class RESTfulErrorCode {

    /**
     * RESTfulException.getErrorCode returns -1 when no code can be read.
     */
    public static final RESTfulErrorCode UNKNOWN = new RESTfulErrorCode(-1);

    public static final RESTfulErrorCode BAD_REQUEST = new RESTfulErrorCode(4000);

    public static final RESTfulErrorCode CODE_4001 = new RESTfulErrorCode(4001);

    public static final RESTfulErrorCode CODE_4002 = new RESTfulErrorCode(4002);

    public static final RESTfulErrorCode CODE_4003 = new RESTfulErrorCode(4003);

    public static final RESTfulErrorCode UNAUTHORIZED = new RESTfulErrorCode(4011);

    public static final RESTfulErrorCode CODE_4012 = new RESTfulErrorCode(4012);

    public static final RESTfulErrorCode FORBIDDEN = new RESTfulErrorCode(4031);

    public static final RESTfulErrorCode NOT_FOUND = new RESTfulErrorCode(4041);

    public static final RESTfulErrorCode CONFLICT = new RESTfulErrorCode(4081);

    public static final RESTfulErrorCode CODE_4090 = new RESTfulErrorCode(4090);

    public static final RESTfulErrorCode TOO_MANY_REQUESTS = new RESTfulErrorCode(4291);

    public static final RESTfulErrorCode INTERNAL_ERROR = new RESTfulErrorCode(5000);

    public static final RESTfulErrorCode NOT_IMPLEMENTED = new RESTfulErrorCode(5001);

    public static final RESTfulErrorCode SERVICE_UNAVAILABLE = new RESTfulErrorCode(5011);

    public static final RESTfulErrorCode CODE_5051 = new RESTfulErrorCode(5051);


    private final int code;

    protected RESTfulErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
