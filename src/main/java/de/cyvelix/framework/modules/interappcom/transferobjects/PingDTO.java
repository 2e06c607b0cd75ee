package de.cyvelix.framework.modules.interappcom.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Transfer-Objekt für die Kommunikation mit dem Server. Mit dem Objekt schickt der Client seine ID und URL
 * an den Server.
 */
public class PingDTO implements RESTfulTransferObjectInterface {

    /**
     * Both fields stay null when the empty constructor is used.
     */
    private String clientId;
    private String clientURL;

    /**
     * Empty constructor, so the object can be created first and filled through the setters.
     */
    public PingDTO() {
    }

    public PingDTO(String clientId, String clientURL) {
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
