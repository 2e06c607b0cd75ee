/*
 * Request for DownloadEndpoint: the download id from the query, plus a flag choosing file content
 * over status; the user info inherited from the base class is what the endpoint compares with the
 * user and organisation stored in the status.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.download;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

public class WSDownloadRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    private String downloadId;
    /**
     * Set by the route: true for getFile, false for the status route.
     */
    private boolean getDownloadFile;  /* Angabe, ob die im downloadId angegebene Datei bzw. der Inhalt zurückgegeben wird */

    /**
     * A null key gives no response caching, matching the endpoint's zero cache size.
     */
    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // kein Caching
        return null;
    }

    /**
     * Base-class checks run first, then downloadId is validated as a required attribute, since
     * every lookup depends on it.
     */
    @Override
    public void checkIfValid(String fieldPathPrefix) throws RESTfulException {
        super.checkIfValid(fieldPathPrefix);
        checkAttribValid(fieldPathPrefix, "downloadId", downloadId);
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isGetDownloadFile() {
        return getDownloadFile;
    }

    public void setGetDownloadFile(boolean getDownloadFile) {
        this.getDownloadFile = getDownloadFile;
    }
}
