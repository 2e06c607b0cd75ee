package de.cyvelix.apps.etk.base.webservice.endpoints.searchparts;

import de.cyvelix.apps.etk.base.webservice.transferobjects.SearchRootAssemblyIdPathProvider;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyRestrictable;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.List;

/**
 * Search request that can be limited to one root assembly. The restriction is kept in a
 * WSAssemblyRestrictable rather than inherited, so it is checked and cache-keyed separately.
 */
public class WSSearchPartsRequest extends WSBaseSearchRequest implements SearchRootAssemblyIdPathProvider {

    private WSAssemblyRestrictable assemblyRestrictable = new WSAssemblyRestrictable();

    @Override
    public void checkIfValid(String requestName) throws RESTfulException {
        super.checkIfValid(requestName);
        // Runs after the base check, so base errors are reported first.
        assemblyRestrictable.checkIfValid(requestName);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The restriction's key objects are appended, so two requests that differ only in the
        // search root never share a cached response.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                                assemblyRestrictable.createCacheKeyObjectsForResponseCache());
    }

    @Override
    public List<WSAssemblyId> getSearchRootAssemblyIdPath() {
        return assemblyRestrictable.getSearchRootAssemblyIdPath();
    }

    /**
     * Identifiziert optional einen Wurzelknoten, auf welchen die Suche beschränkt wird (pro Aufruf ist nur ein Knoten möglich).<br>
     * Die Liste besteht aus der Pfadkette von der Wurzel bis zur gesuchten Baugruppe.
     *
     * @param assemblyIdPath
     */
    public void setSearchRootAssemblyIdPath(List<WSAssemblyId> assemblyIdPath) {
        // Only the last entry of this path is used as the search root (see
        // SearchPartsEndpoint.getSearchRootAssemblies).
        assemblyRestrictable.setSearchRootAssemblyIdPath(assemblyIdPath);
    }
}
