/*
 * Serves the "/subAssemblies" REST request. It resolves the assembly named by the request's parent
 * assembly path and returns that assembly's child assemblies as WSAssembly objects in a
 * WSSubAssembliesResponse.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subassemblies;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;

import java.util.List;

public class SubAssembliesEndpoint extends EtkWebserviceEndpointBase<WSSubAssembliesRequest> {

    public SubAssembliesEndpoint() {
        super("/subAssemblies");
    }

    @Override
    public WSSubAssembliesResponse executeProjectRequest(EtkProject project, WSSubAssembliesRequest subAssembliesRequest) {
        // The context is applied before the path is resolved, so the lookup and the building of
        // the result run with it in place.
        applyRequestContext(subAssembliesRequest, project);
        WSSubAssembliesResponse result = new WSSubAssembliesResponse();
        {
            List<WSAssemblyId> parentAssemblyIdPath = subAssembliesRequest.getParentAssemblyIdPath();
            // The assembly and the catalog ID are both derived from the same parentAssemblyIdPath.
            // View mode and the format flag come from the request, and the remaining two arguments
            // are passed as null.
            result.setSubAssemblies(RestWebserviceManager.buildSubWSAssemblies(RestWebserviceManager.getAssemblyByIdPath(project, parentAssemblyIdPath),
                                                                               RestWebserviceManager.getCatalogId2(parentAssemblyIdPath),
                                                                               null, subAssembliesRequest.getViewMode(),
                                                                               subAssembliesRequest.isFormatAttributeValues(),
                                                                               RestWebserviceManager.getResourceEndpoint(), null));
        }
        return result;
    }
}
