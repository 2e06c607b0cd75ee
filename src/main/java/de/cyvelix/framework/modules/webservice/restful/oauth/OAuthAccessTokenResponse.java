/*
 * Response body bound by Genson that accepts two spellings for the token field and two for the
 * expiry. The setters wrap token strings in SecureString, and the getters marked JsonIgnore pick
 * one value of each pair in a fixed priority order.
 */
package de.cyvelix.framework.modules.webservice.restful.oauth;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.security.SecureString;

/* This class's name must match its file name! */

public class OAuthAccessTokenResponse implements RESTfulTransferObjectInterface  {

    private SecureString access_token;
    private String       token_type;
    private Integer      expires_in;

    /**
     * Alternatives to access_token and expires_in that are read only when those fields are unset.
     */
    private SecureString token;
    private Integer      expiresInSeconds;

    public OAuthAccessTokenResponse() {
        // important for Genson for correct instantiation and parsing.
    }

    /**
     * A null argument clears the field instead of wrapping null in a SecureString.
     */
    public void setAccess_token(String access_token) {
        if (access_token != null) {
            this.access_token = new SecureString(access_token);
        } else {
            this.access_token = null;
        }
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setExpires_in(Integer expires_in) {
        this.expires_in = expires_in;
    }

    public void setToken(String token) {
        if (token != null) {
            this.token = new SecureString(token);
        } else {
            this.token = null;
        }
    }

    public void setExpiresInSeconds(Integer expiresInSeconds) {
        this.expiresInSeconds = expiresInSeconds;
    }

    /**
     * access_token takes priority over token when both are set, and the result is null if neither
     * is set.
     */
    @JsonIgnore
    public SecureString getAccessToken() {
        if (access_token != null) {
            return access_token;
        } else if (token != null) {
            return token;
        }
        return null;
    }

    /**
     * expires_in takes priority over expiresInSeconds, and the result is -1 when both are missing;
     * for example, a body containing only expiresInSeconds of 3600 yields 3600.
     */
    @JsonIgnore
    public int getExpires() {
        if (expires_in != null) {
            return expires_in.intValue();
        } else if (expiresInSeconds != null) {
            return expiresInSeconds.intValue();
        }
        return -1;
    }
}
