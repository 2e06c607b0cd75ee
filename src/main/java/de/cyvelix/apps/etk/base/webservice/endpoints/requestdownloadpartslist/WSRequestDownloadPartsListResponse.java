/*
 * Response of the download request endpoint. It carries only the id of the started download, which
 * the endpoint sets from startDownload.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.requestdownloadpartslist;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * {@link RESTfulTransferObjectInterface} für eine Antwort des {@link RequestDownloadPartsListEndpoint}.
 */
public class WSRequestDownloadPartsListResponse implements RESTfulTransferObjectInterface {

    private String downloadId;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
}
