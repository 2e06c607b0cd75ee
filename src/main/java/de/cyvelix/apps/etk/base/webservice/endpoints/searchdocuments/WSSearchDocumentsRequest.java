/*
 * Request body of the document search: the base search request plus an optional chapter-path
 * restriction held in a WSChapterRestrictable helper. The cache key and the validation both
 * combine the base request with that helper. The getter exposes the path to DocumentSearchEndpoint
 * through SearchRootChapterIdPathProvider.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchdocuments;

import de.cyvelix.apps.etk.base.webservice.transferobjects.SearchRootChapterIdPathProvider;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterRestrictable;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.List;

public class WSSearchDocumentsRequest extends WSBaseSearchRequest implements SearchRootChapterIdPathProvider {

    private WSChapterRestrictable chapterRestrictable = new WSChapterRestrictable();

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The base-request keys come first, followed by the chapter-restriction keys. Requests
        // with different chapter paths are therefore cached separately.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                                chapterRestrictable.createCacheKeyObjectsForResponseCache());
    }

    @Override
    public void checkIfValid(String searchContextID) throws RESTfulException {
        super.checkIfValid(searchContextID);
        // The base checks run before the chapter path is validated.
        chapterRestrictable.checkIfValid(searchContextID);
    }

    @Override
    public List<WSChapterId> getSearchRootChapterIdPath() {
        return chapterRestrictable.getSearchRootChapterIdPath();
    }

    public void setSearchRootChapterIdPath(List<WSChapterId> chapterIdPath) {
        chapterRestrictable.setSearchRootChapterIdPath(chapterIdPath);
    }
}
