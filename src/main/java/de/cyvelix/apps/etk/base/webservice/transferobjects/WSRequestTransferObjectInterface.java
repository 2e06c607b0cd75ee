package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Contract shared by every request transfer object: a cache key and a recursive syntax check.
 */
public interface WSRequestTransferObjectInterface extends RESTfulTransferObjectInterface {

    /**
     * Create an array of Objects which are relevant for this request in terms of caching (i.e. those attributes which can change the complete result). Typically these are the relevant identifiers and a
     * version number.
     *
     * @return an arbitrary number of objects which contain relevant identifiers of this request
     */
    public Object[] createCacheKeyObjectsForResponseCache();

    /**
     * Performs a syntax check on this tO. The {@code path} parameter is built with dot-notation and contains the names of the
     * parent tO's; for items of a collection the index is added, e.g. {@code path + ".list[3]"}.
     *
     * @param path dot-notation path of this tO within the request, may be null
     */
    public void checkIfValid(String path) throws RESTfulException;

}
