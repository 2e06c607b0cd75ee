package de.cyvelix.framework.modules.gui.misc.soap;

import de.cyvelix.framework.modules.gui.misc.webservice.WebServiceDescriptor;

/**
 * A SOAP web service endpoint: the path it is served under and the class implementing it, see
 * {@link WebServiceDescriptor}.
 */
public class SoapEndpoint extends WebServiceDescriptor {

    public SoapEndpoint(String path, Class<? extends Object> webserviceClass) {
        super(path, webserviceClass);
    }

    /**
     * see {@link #getEndpointClass()}
     */
    public Class<? extends Object> getWebserviceClass() {
        // Another name for getEndpointClass; both return the same class.
        return getEndpointClass();
    }
}
