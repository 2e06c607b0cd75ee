package de.cyvelix.apps.etk.base.webservice.endpoints.subassemblies;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListViewOptionsRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.List;

/**
 * Alle Child-Objekte mit allen Zusatzinformationen zu einer Baugruppe laden.
 *
 */
public class WSSubAssembliesRequest extends WSPartsListViewOptionsRequest {

    /**
     * Chain from the root down to the assembly whose children are loaded, with the target last.
     */
    private List<WSAssemblyId> parentAssemblyIdPath;

    @Override
    public void checkIfValid(String requestName) throws RESTfulException {
        super.checkIfValid(requestName);
        // The parent path is required and checked as a list field of the request.
        checkAttribListValid(requestName, "parentAssemblyIdPath", parentAssemblyIdPath);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The parent path becomes part of the cache key, so each parent gets its own cached
        // response.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                                new Object[]{ parentAssemblyIdPath });
    }

    public List<WSAssemblyId> getParentAssemblyIdPath() {
        return parentAssemblyIdPath;
    }

    /**
     * Gibt die Pfadkette der Knoten von der Wurzel bis zur gesuchten Baugruppe an.<br>
     * Die vollständige Knoten-ID ergibt sich über {@link WSAssemblyId#getAsAssemblyId()}.
     * @param parentAssemblyIdPath
     */
    public void setParentAssemblyIdPath(List<WSAssemblyId> parentAssemblyIdPath) {
        this.parentAssemblyIdPath = parentAssemblyIdPath;
    }


}
