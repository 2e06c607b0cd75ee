/*
 * Request body for "/subChapters", carrying the chain of chapter IDs from the root down to the
 * chapter whose children are requested.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subchapters;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListViewOptionsRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.List;

/**
 * Alle Child-Objekte zu einem Strukturknoten laden
 *
 */
public class WSSubChaptersRequest extends WSPartsListViewOptionsRequest {

    private List<WSChapterId> parentChapterIdPath;

    @Override
    public void checkIfValid(String requestName) throws RESTfulException {
        super.checkIfValid(requestName);
        // The path is validated under the attribute name "parentChapterIdPath", after the
        // inherited checks have passed.
        checkAttribListValid(requestName, "parentChapterIdPath", parentChapterIdPath);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The path is appended to the inherited cache key objects, so requests that differ only in
        // their path are cached separately.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                                new Object[]{ parentChapterIdPath });
    }

    public List<WSChapterId> getParentChapterIdPath() {
        return parentChapterIdPath;
    }

    /**
     * Gibt die Pfadkette der Knoten von der Wurzel bis zum gesuchten Strukturknoten an.
     * @param parentChapterIdPath
     */
    public void setParentChapterIdPath(List<WSChapterId> parentChapterIdPath) {
        this.parentChapterIdPath = parentChapterIdPath;
    }
}
