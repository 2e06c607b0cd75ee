/*
 * Request transfer object carrying an optional list of assembly IDs (searchRootAssemblyIdPath)
 * that restricts where a search starts. That list is the only response-cache key and is validated
 * only when it has entries.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import java.util.List;

@SuppressWarnings("unused")
public class WSAssemblyRestrictable extends WSRequestTransferObject implements SearchRootAssemblyIdPathProvider {

    List<WSAssemblyId> searchRootAssemblyIdPath;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Unlike WSAssemblyId and WSBaseSearchRequest, this does not prepend
        // super.createCacheKeyObjectsForResponseCache(); only the path forms the key.
        return new Object[]{
                searchRootAssemblyIdPath
        };
    }

    @Override
    public void checkIfValid(String propertyPath) throws RESTfulException {
        // searchRootAssemblyIdPath wird nur geprüft, wenn er vorhanden und nicht leer ist
        if ((searchRootAssemblyIdPath != null) && !searchRootAssemblyIdPath.isEmpty()) {
            checkAttribValid(propertyPath, "searchRootAssemblyIdPath", searchRootAssemblyIdPath);
        }
    }

    @Override
    public List<WSAssemblyId> getSearchRootAssemblyIdPath() {
        return searchRootAssemblyIdPath;
    }

    public void setSearchRootAssemblyIdPath(List<WSAssemblyId> searchRootAssemblyIdPath) {
        this.searchRootAssemblyIdPath = searchRootAssemblyIdPath;
    }

}
