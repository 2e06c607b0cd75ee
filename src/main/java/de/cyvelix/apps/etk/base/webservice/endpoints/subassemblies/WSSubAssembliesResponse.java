/*
 * Response body for "/subAssemblies", carrying the child assemblies that SubAssembliesEndpoint
 * builds; the list is null until the setter is called.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subassemblies;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

public class WSSubAssembliesResponse implements RESTfulTransferObjectInterface {

    private List<WSAssembly> subAssemblies;

    public List<WSAssembly> getSubAssemblies() {
        return subAssemblies;
    }

    public void setSubAssemblies(List<WSAssembly> subAssemblies) {
        this.subAssemblies = subAssemblies;
    }
}
