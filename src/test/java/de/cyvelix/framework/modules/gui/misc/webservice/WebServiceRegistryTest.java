/*
 * Registers the viewer's default SOAP service the way application start does and checks that
 * registration does not throw and that a request to the service path is not handled.
 */
package de.cyvelix.framework.modules.gui.misc.webservice;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.apps.etk.base.webservice.JavaviewerWebservice;
import de.cyvelix.framework.modules.gui.misc.soap.SoapEndpoint;
import de.cyvelix.framework.modules.gui.misc.soap.SoapEndpointRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * SOAP-Webservice, wie AbstractApplication.initWebservices ihn beim Start anmeldet: der Standard-Webservice des
 * Viewers hat keine Operationen (Plugins bringen eigene Endpunkte); er hält den Start nicht auf und beantwortet nichts.
 */
class WebServiceRegistryTest {

    /**
     * The registry is a process-wide singleton, so it is emptied after each test to leave no
     * endpoints behind.
     */
    @AfterEach
    void destroy() {
        SoapEndpointRegistry.getInstance().destroy();
    }

    @Test
    void theDefaultServiceWithoutOperationsIsRegisteredButNotServed() throws Exception {
        assertDoesNotThrow(() -> SoapEndpointRegistry.getInstance().register(new SoapEndpoint("", JavaviewerWebservice.class)));

        // False means the registry did not answer the path, as expected for a service with no
        // operations.
        assertFalse(SoapEndpointRegistry.getInstance().handleRequest("/WEB-RES/ws", null, null));
    }
}
