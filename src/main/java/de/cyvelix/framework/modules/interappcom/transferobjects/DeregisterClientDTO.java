package de.cyvelix.framework.modules.interappcom.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Transfer-Objekt für die Kommunikation mit dem Server. Mit diesem Objekt meldet sich ein Client am Server ab
 * bzw. meldet der Server einen Client ab.
 */
public class DeregisterClientDTO implements RESTfulTransferObjectInterface {

    /**
     * Id of the client being deregistered, whether the client leaves by itself or the server
     * removes it.
     */
    private String clientId;

    /**
     * Empty constructor, so the object can be created first and filled through the setters.
     */
    public DeregisterClientDTO() {
    }

    public DeregisterClientDTO(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
