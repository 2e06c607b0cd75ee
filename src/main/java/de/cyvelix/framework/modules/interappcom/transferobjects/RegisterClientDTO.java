/*
 * Transfer object that pairs a client id with a client URL. It has the same two fields and
 * constructors as PingDTO but is a separate type. The no-argument constructor leaves both fields
 * null until their setters are called.
 */
package de.cyvelix.framework.modules.interappcom.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Transfer-Objekt für die Kommunikation mit dem Server. Mit diesem Objekt registriert sich ein Client am Server.
 */
public class RegisterClientDTO implements RESTfulTransferObjectInterface {

    private String clientId;
    private String clientURL;

    public RegisterClientDTO() {
    }

    /**
     * Both values are stored exactly as given, with no check for null or format.
     */
    public RegisterClientDTO(String clientId, String clientURL) {
        this.clientId = clientId;
        this.clientURL = clientURL;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientURL() {
        return clientURL;
    }

    public void setClientURL(String clientURL) {
        this.clientURL = clientURL;
    }
}
