/*
 * Transfer object carrying the id of a started PDF download, used directly by the parts list
 * endpoint and through a subclass by the catalog endpoint.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforpartslist;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSCreatePDFForPartsListResponse implements RESTfulTransferObjectInterface {

    private String downloadId;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
}
