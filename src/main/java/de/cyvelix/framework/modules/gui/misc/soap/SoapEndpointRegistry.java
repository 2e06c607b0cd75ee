package de.cyvelix.framework.modules.gui.misc.soap;

import de.cyvelix.framework.modules.gui.misc.webservice.WebServiceRegistry;

/**
 * Name under which the application reaches the registry of the SOAP web services:
 * {@code SoapEndpointRegistry.getInstance()} is {@link WebServiceRegistry#getInstance()}. No instance of this
 * class is created.
 */
public final class SoapEndpointRegistry extends WebServiceRegistry {

    /**
     * Private, so the class serves only as a name for reaching getInstance.
     */
    private SoapEndpointRegistry() {
    }
}
