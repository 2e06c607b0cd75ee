/*
 * Plain mutable holder for an OAuth 2.0 token response: each field is set and read only through
 * its accessor pair, with no checks or derived values, so an unset number stays 0 and an unset
 * string stays null.
 */
package de.cyvelix.util.msoauth;

/**
 * Antwort des Token-Endpunkts von Microsoft (OAuth 2.0). Die Namen der Eigenschaften entsprechen
 * den JSON-Feldern der Antwort, damit sie direkt deserialisiert werden kann.
 */
public class MSOauthTokens {

    private String token_type;
    private String scope;
    /**
     * A relative lifetime as delivered; no receipt time is kept here, so the caller must record
     * when the response arrived, e.g. received at second t with 3600 means expiry at t + 3600.
     */
    private long expires_in;
    private long ext_expires_in;
    private String access_token;
    private String refresh_token;
    private String id_token;

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * @return Gültigkeit des Access-Tokens in Sekunden
     */
    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getExt_expires_in() {
        return ext_expires_in;
    }

    public void setExt_expires_in(long ext_expires_in) {
        this.ext_expires_in = ext_expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    /**
     * Die Token werden nicht ausgegeben.
     */
    @Override
    public String toString() {
        // ext_expires_in is left out as well, so only these three fields appear in logs.
        return "MSOauthTokens[token_type=" + token_type + ", scope=" + scope + ", expires_in=" + expires_in + "]";
    }
}
