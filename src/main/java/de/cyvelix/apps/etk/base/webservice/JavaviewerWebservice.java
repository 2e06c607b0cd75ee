/*
 * Declares a SOAP web service class under its own XML namespace, extending the shared web service
 * base and defining the states a search can take.
 */
package de.cyvelix.apps.etk.base.webservice;

import de.cyvelix.framework.modules.gui.misc.webservice.WebserviceBase;

import javax.jws.WebService;

@WebService(targetNamespace = "http://webservice.javaviewer.example")
public class JavaviewerWebservice extends WebserviceBase {

    public enum WebserviceSearchState {
        New, Running, Finished, Erroneous
    }

}
