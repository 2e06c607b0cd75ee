/*
 * Request body for the combined search: a single free-text search value plus optional
 * assembly-path and chapter-path restrictions, each held in its own restrictable helper.
 * Validation and response-cache keys are built from the base request and both helpers. The two
 * package-private default attribute sets are not part of the cache key. They are written by
 * CombinedSearchEndpoint while hits are converted.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchcombined;

import de.cyvelix.apps.etk.base.webservice.transferobjects.SearchRootAssemblyIdPathProvider;
import de.cyvelix.apps.etk.base.webservice.transferobjects.SearchRootChapterIdPathProvider;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyRestrictable;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeValue;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterRestrictable;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WSSearchCombinedRequest extends WSBaseSearchRequest implements SearchRootAssemblyIdPathProvider, SearchRootChapterIdPathProvider {

    public static final String SEARCH_VALUE = "searchValue";
    private String searchValue;
    private WSAssemblyRestrictable assemblyRestrictable = new WSAssemblyRestrictable();
    private WSChapterRestrictable chapterRestrictable = new WSChapterRestrictable();
    /**
     * These sets are filled and read only by the endpoint in this package, which switches the
     * request's attributes between them for each hit.
     */
    Set<String> partSearchDefaultAttributes;
    Set<String> docuSearchDefaultAttributes;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The key order is base-request keys, then the search value, then assembly-restriction
        // keys, then chapter-restriction keys. Two requests that differ in any of these get
        // different cache entries.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                ArrayUtil.concat(new Object[]{ searchValue },
                ArrayUtil.concat(assemblyRestrictable.createCacheKeyObjectsForResponseCache(),
                        chapterRestrictable.createCacheKeyObjectsForResponseCache())));
    }

    @Override
    public void checkIfValid(String searchContextID) throws RESTfulException {
        super.checkIfValid(searchContextID);
        // The base checks run first, then the assembly path and then the chapter path are
        // validated.
        assemblyRestrictable.checkIfValid(searchContextID);
        chapterRestrictable.checkIfValid(searchContextID);
    }

    @Override
    protected void checkSearchValueOrValuesValid(String searchContextID) {
        // Only the single "searchValue" attribute is checked; the combined request has no list of
        // values.
        checkAttribValid(searchContextID, SEARCH_VALUE, searchValue);
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    @Override
    public List<WSAssemblyId> getSearchRootAssemblyIdPath() {
        return assemblyRestrictable.getSearchRootAssemblyIdPath();
    }

    public void setSearchRootAssemblyIdPath(List<WSAssemblyId> assemblyIdPath) {
        assemblyRestrictable.setSearchRootAssemblyIdPath(assemblyIdPath);
    }

    @Override
    public List<WSChapterId> getSearchRootChapterIdPath() {
        return chapterRestrictable.getSearchRootChapterIdPath();
    }

    public void setSearchRootChapterIdPath(List<WSChapterId> chapterIdPath) {
        chapterRestrictable.setSearchRootChapterIdPath(chapterIdPath);
    }

    @Override
    public List<WSAttributeValue> getSearchValues() {
        // Returns a new one-element list on each call that wraps the search value under the
        // SEARCH_VALUE name.
        List<WSAttributeValue> searchValues = new ArrayList<>();
        searchValues.add(new WSAttributeValue(SEARCH_VALUE, searchValue));
        return searchValues;
    }
}
