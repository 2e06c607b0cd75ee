/*
 * Upload payload for DwkUpdateEndpoint: Base64 of a zipped or gzipped DWK file, or the literal
 * "encode" to fetch the current file instead.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.dwkUpdate;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObject;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

public class WSDWKUpdateRequest extends WSRequestTransferObject {

    private String dwkZipBase64;

    /**
     * Only dwkZipBase64 is checked, the single field the endpoint needs in either mode.
     */
    @Override
    public void checkIfValid(String fieldPathPrefix) throws RESTfulException {
        checkAttribValid(fieldPathPrefix, "dwkZipBase64", dwkZipBase64);
    }


    /**
     * A null key gives no response caching, matching the endpoint's zero cache size.
     */
    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // wird nicht gecached
        return null;
    }

    public String getDwkZipBase64() {
        return dwkZipBase64;
    }

    public void setDwkZipBase64(String dwkZipBase64) {
        this.dwkZipBase64 = dwkZipBase64;
    }
}
