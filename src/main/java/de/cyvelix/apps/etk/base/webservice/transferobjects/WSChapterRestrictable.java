/*
 * Request part that can restrict a search to a chapter path given as a list of chapter ids. The
 * list feeds the cache key and is validated only when present.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import java.util.List;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSChapterRestrictable extends WSRequestTransferObject implements SearchRootChapterIdPathProvider {

    private List<WSChapterId> searchRootChapterIdPath;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The whole list is the single cache key element.
        return new Object[] { searchRootChapterIdPath };
    }

    @Override
    public void checkIfValid(String fieldPath) throws RESTfulException {
        // A null or empty path passes without validation.
        if ((searchRootChapterIdPath != null) && !searchRootChapterIdPath.isEmpty()) {
            checkAttribValid(fieldPath, "searchRootChapterIdPath", searchRootChapterIdPath);
        }
    }

    @Override
    public List<WSChapterId> getSearchRootChapterIdPath() {
        return searchRootChapterIdPath;
    }

    public void setSearchRootChapterIdPath(List<WSChapterId> value) {
        searchRootChapterIdPath = value;
    }
}
