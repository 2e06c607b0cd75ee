/*
 * Response of the notes request, holding only the download id that startDownload produced for the
 * job.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.getnotes;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSGetNotesResponse implements RESTfulTransferObjectInterface {


    private String downloadId;


    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
}
