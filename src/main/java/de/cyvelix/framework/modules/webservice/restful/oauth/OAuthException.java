package de.cyvelix.framework.modules.webservice.restful.oauth;

import de.cyvelix.framework.modules.webservice.restful.RestfulStatusException;

/**
 * Exception to be thrown whenever the handling of the OAuth Access Token failed.
 */
public class OAuthException extends RestfulStatusException {

    /**
     * Callers attach the HTTP status separately via setStatusCode, for example 408 for failed
     * token fetches.
     */
    public OAuthException(String msg) {
        super(msg);
    }

    public OAuthException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
