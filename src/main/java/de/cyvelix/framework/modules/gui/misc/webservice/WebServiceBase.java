/*
 * Abstract JAX-WS @WebService superclass that sets the target namespace and holds only a private
 * lock object.
 */
package de.cyvelix.framework.modules.gui.misc.webservice;

import javax.jws.WebService;

/**
 * Superklasse aller Webservice-Klassen.
 */
@WebService(targetNamespace = "http://webservice.vendor.example")
public abstract class WebServiceBase {

    private final Object lock = new Object();

}
