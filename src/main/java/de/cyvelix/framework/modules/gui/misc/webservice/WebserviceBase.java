package de.cyvelix.framework.modules.gui.misc.webservice;

/**
 * Superklasse der Webservice-Klassen der Anwendungen, see {@link WebServiceBase}.
 */
public abstract class WebserviceBase extends WebServiceBase {
}
