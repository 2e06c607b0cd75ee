/*
 * Pairs a parsed token response with the time it was issued. Lifetime and token text are read from
 * that response, with fallbacks when the response is missing. AccessTokenManager compares the age
 * of issuedAt against the lifetime to decide whether the token is still valid.
 */
package de.cyvelix.framework.modules.webservice.restful.oauth;

import de.cyvelix.util.security.SecureString;

import java.util.Date;

public class OAuthAccessToken {

    private OAuthAccessTokenResponse response;
    /**
     * Datum des letzten Ausstellens des Tokens. Wird für die Fristenberechnung gebraucht.
     */
    private Date issuedAt;

    public OAuthAccessToken(OAuthAccessTokenResponse response, Date issuedAt) {
        this.response = response;
        this.issuedAt = issuedAt;
    }

    public Date getIssuedAt() {
        return issuedAt;
    }

    /**
     * Returns -1 when no response is held, which is the same value getExpires gives when neither
     * expiry field was set.
     */
    public int getLifetimeSeconds() {
        if (response != null) {
            return response.getExpires();
        } else {
            return -1;
        }
    }

    public SecureString getSecretToken() {
        if (response != null) {
            if (response.getAccessToken() != null) {
                return response.getAccessToken();
            }
        }
        return null;
    }

    /**
     * Yields an empty string instead of null, so callers can test for emptiness without a null
     * check.
     */
    public String getAccessToken() {
        SecureString secret = getSecretToken();
        if (secret != null) {
            return secret.getString();
        }
        return "";
    }
}
