/*
 * Response of the document download request, holding only the download id that startDownload
 * produced.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.getfilefordocument;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSGetFileForDocumentResponse implements RESTfulTransferObjectInterface {

    private String downloadId;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
}
