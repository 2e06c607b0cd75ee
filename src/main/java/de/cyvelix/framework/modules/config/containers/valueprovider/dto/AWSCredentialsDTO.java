/*
 * Carries the three parts of an AWS credential set, each held in a SecureString, through the
 * RESTful transfer layer. The underscore-named String getters and setters form the JSON-facing
 * view. The @JsonIgnore SecureString accessors give code direct access to the same three fields
 * without going through String. Both views read and write the same fields.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider.dto;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.security.SecureString;

public class AWSCredentialsDTO implements RESTfulTransferObjectInterface {

    private SecureString aws_access_key_id;

    private SecureString aws_secret_access_key;

    private SecureString aws_session_token;

    /**
     * Returns null when no key has been set; otherwise it unwraps the stored SecureString.
     */
    public String getAws_access_key_id() {
        if (aws_access_key_id != null) {
            return aws_access_key_id.getValue();
        }
        return null;
    }

    /**
     * Replaces any earlier value with a new SecureString built from the given string.
     */
    public void setAws_access_key_id(String value) {
        this.aws_access_key_id = new SecureString(value);
    }

    public String getAws_secret_access_key() {
        if (aws_secret_access_key != null) {
            return aws_secret_access_key.getValue();
        }
        return null;
    }

    public void setAws_secret_access_key(String value) {
        this.aws_secret_access_key = new SecureString(value);
    }

    public String getAws_session_token() {
        if (aws_session_token != null) {
            return aws_session_token.getValue();
        }
        return null;
    }

    public void setAws_session_token(String value) {
        this.aws_session_token = new SecureString(value);
    }

    @JsonIgnore
    public SecureString getAccessKeyID() {
        return aws_access_key_id;
    }

    @JsonIgnore
    public void setAccessKeyID(SecureString accessKeyID) {
        this.aws_access_key_id = accessKeyID;
    }

    @JsonIgnore
    public SecureString getSecretAccessKey() {
        return aws_secret_access_key;
    }

    @JsonIgnore
    public void setSecretAccessKey(SecureString secretAccessKey) {
        this.aws_secret_access_key = secretAccessKey;
    }

    @JsonIgnore
    public SecureString getSessionToken() {
        return aws_session_token;
    }

    @JsonIgnore
    public void setSessionToken(SecureString sessionToken) {
        this.aws_session_token = sessionToken;
    }
}
