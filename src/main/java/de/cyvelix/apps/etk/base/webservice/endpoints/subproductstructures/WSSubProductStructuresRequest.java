/*
 * Request holder for the sub product structures call. It adds the product structure id and version
 * to the user info and context handled by the base class.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subproductstructures;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.util.ArrayUtil;

/**
 * Transferobjekt fuer den Request zum Ermitteln der Unterstrukturen eines Produktes
 */
public class WSSubProductStructuresRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    private String productStructureId;
    private String productStructureVersion;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Appends the id and version to the inherited cache key parts, so responses for different
        // products or versions get different cache keys.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), productStructureId, productStructureVersion);
    }

    public String getProductStructureId() {
        return productStructureId;
    }

    public void setProductStructureId(String productStructureId) {
        this.productStructureId = productStructureId;
    }

    public String getProductStructureVersion() {
        return productStructureVersion;
    }

    public void setProductStructureVersion(String productStructureVersion) {
        this.productStructureVersion = productStructureVersion;
    }
}
