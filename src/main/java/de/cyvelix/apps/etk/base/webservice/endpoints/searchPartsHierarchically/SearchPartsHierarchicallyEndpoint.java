/*
 * Handles "/searchPartsHierarchically" requests. It finds the assembly named by the request's id
 * path and checks the assembly's level name against the configured list of allowed parts-list
 * types. If the check passes, it fills a hierarchical parts-list response for that assembly.
 * executeProjectRequest applies the request context to the project first. It then passes the
 * shared resource endpoint from RestWebserviceManager into the response's assign step.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchPartsHierarchically;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Endpoint für das hierarchische Durchsuchen einer Baugruppen
 */
public class SearchPartsHierarchicallyEndpoint extends EtkWebserviceEndpointBase<WSSearchPartsHierarchicallyRequest> {

    public SearchPartsHierarchicallyEndpoint() {
        super("/searchPartsHierarchically");
    }

    @Override
    protected WSSearchPartsHierarchicallyResponse executeProjectRequest(EtkProject project, WSSearchPartsHierarchicallyRequest request) throws RESTfulException {
        // Runs before buildResponse, so every assembly lookup below works on the project with the
        // request's context applied.
        applyRequestContext(request, project);

        return buildResponse(project, request, RestWebserviceManager.getResourceEndpoint());
    }

    private static WSSearchPartsHierarchicallyResponse buildResponse(EtkProject project, WSSearchPartsHierarchicallyRequest request, ResourceEndpoint resourceEndpoint) {
        WSSearchPartsHierarchicallyResponse response = new WSSearchPartsHierarchicallyResponse();
        List<WSAssemblyId> assemblyIdPath = request.getAssemblyIdPath();

        EtkDataAssembly assembly = RestWebserviceManager.getAssemblyByIdPath(project, assemblyIdPath);
        // The parent assembly and the catalog id come from the same id path as the assembly. The
        // request's attributes, view mode, formatting flag, duplicate filter and ignored types go
        // unchanged into assign.
        if (isAssemblyPermitted(assembly)) {
            EtkDataAssembly parentAssembly = RestWebserviceManager.getParentAssembly(project, assemblyIdPath);
            response.assign(assembly, RestWebserviceManager.getCatalogId2(assemblyIdPath), parentAssembly, project.getDatabaseLanguage(),
                            request.getAttributes(), request.getViewMode(), request.isFormatAttributeValues(), resourceEndpoint,
                            null, request.isFilterDuplicateMaterialIds(), request.getIgnoredPartslistTypes());
        } else {
            sendBadRequest(RESTfulErrorCode.INVALID_DATATYPE, "The assembly does not belong to the assemblies with the permitted parts list types", null);
        }
        return response;
    }

    /**
     * Liegt der Unterguppentyp, von der die Stückliste stammt, in der Liste der erlaube Partlisten-Typen?
     *
     * @param assembly
     * @return
     */
    private static boolean isAssemblyPermitted(EtkDataAssembly assembly) {
        // The setting is split at commas. For example, "A,B" gives two types: an assembly whose
        // level name is "B" passes and one with "C" does not. If no type is configured, every
        // assembly passes.
        String[] allowedPartlistTypes = StringUtil.splitByAny(readWebserviceSettings().getAllowedPartslistTypes(), ",", true);
        if (allowedPartlistTypes.length > 0) {
            return StringUtil.isIn(assembly.getEbeneName(), allowedPartlistTypes);
        } else {
            return true;
        }
    }

}
