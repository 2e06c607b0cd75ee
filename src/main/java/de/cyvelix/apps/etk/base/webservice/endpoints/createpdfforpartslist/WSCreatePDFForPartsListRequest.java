/*
 * Parts list request that also carries the PDF print mode, and adds that mode to the response
 * cache key.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforpartslist;

import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCreatePDFMode;
import de.cyvelix.util.ArrayUtil;

public class WSCreatePDFForPartsListRequest extends WSPartsListRequest {

    /**
     * This is null when the client sent no mode; the service then prints with partsListAndImages.
     */
    private WSCreatePDFMode createPDFMode;


    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{ createPDFMode });
    }

    public WSCreatePDFMode getMode() {
        return createPDFMode;
    }

    public void setMode(WSCreatePDFMode mode) {
        this.createPDFMode = mode;
    }
}
