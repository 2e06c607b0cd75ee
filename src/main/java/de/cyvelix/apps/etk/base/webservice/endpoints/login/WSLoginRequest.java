/*
 * Carries the login parameters: user name, password held as a SecureString, an optional
 * organisation ID and a language. LoginEndpoint builds it from GET query parameters or receives it
 * from a request body, validates it through checkIfValid and reads the still encrypted password
 * through getPasswordEncrypted.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.login;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.security.SecureString;

public class WSLoginRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    private String userName;
    private SecureString password;
    private String organisationId; // is optional
    private String language;

    public WSLoginRequest() {
    }

    public WSLoginRequest(String userName, SecureString password, String organisationId, String language) {
        this.userName = userName;
        this.password = password;
        this.organisationId = organisationId;
        this.language = language;
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // A null key turns off response caching, so credentials never become part of a stored
        // response key.
        return null; // no cache
    }

    @Override
    public void checkIfValid(String endpointName) throws RESTfulException {
        checkAttribValid(endpointName, "userName", userName);
        if (UserAdminDatabase2.isActive()) {
            // A password is required only when user administration is active. Only "" or a fixed
            // placeholder is passed to the check, so the secret value itself never goes into
            // validation or its error text.
            checkAttribValid(endpointName, "password", (password == null || password.isEmpty()) ? "" : "password");
        }
    }

    @Override
    public void setSecurePayload(String payload) {

    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Left out of the JSON so that the password is exposed only through getPassword and
     * setPassword.
     */
    @JsonIgnore
    public SecureString getPasswordEncrypted() {
        return password;
    }

    public String getPassword() {
        return password.getPlainText();
    }

    public void setPassword(String password) {
        this.password = new SecureString(password);
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
