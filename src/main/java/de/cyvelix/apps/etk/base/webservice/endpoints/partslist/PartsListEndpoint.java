/*
 * Answers "/partsList" requests with the parts list of the assembly found at the requested path of
 * assembly IDs. The static createPartsListResponse does the work: it resolves the assembly and its
 * parent from the path and fills a WSPartsListResponse with them, the catalog ID, the database
 * language and the request's attributes and view options. executeProjectRequest first applies the
 * request context to the project and then calls it with the shared resource endpoint and no
 * resource base directory.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslist;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class PartsListEndpoint extends EtkWebserviceEndpointBase<WSPartsListRequest> {

    /**
     * Static, so that other callers can build the same response with their own resource endpoint
     * and base directory.
     */
    public static WSPartsListResponse createPartsListResponse(EtkProject project, WSPartsListRequest request, ResourceEndpoint resourceEndpoint,
                                                              DWFile resourceBaseDir) {
        WSPartsListResponse response = new WSPartsListResponse();
        List<WSAssemblyId> assemblyIdPath = request.getAssemblyIdPath();
        EtkDataAssembly assembly = RestWebserviceManager.getAssemblyByIdPath(project, assemblyIdPath);
        EtkDataAssembly prt = RestWebserviceManager.getParentAssembly(project, assemblyIdPath);
        response.assign(assembly, RestWebserviceManager.getCatalogId2(assemblyIdPath),
                        prt, project.getDatabaseLanguage(), request.getAttributes(), request.getViewMode(), request.isFormatAttributeValues(),
                        resourceEndpoint, resourceBaseDir);
        return response;
    }

    public PartsListEndpoint() {
        super("/partsList");
    }

    @Override
    public WSPartsListResponse executeProjectRequest(EtkProject project, WSPartsListRequest request) {
        // The request context is applied before the assembly is looked up, so the lookup and
        // formatting run with the settings of this request.
        applyRequestContext(request, project);
        return PartsListEndpoint.createPartsListResponse(project, request, RestWebserviceManager.getResourceEndpoint(), null);
    }
}
