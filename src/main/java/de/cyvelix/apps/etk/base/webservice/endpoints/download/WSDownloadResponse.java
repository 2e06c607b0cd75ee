/*
 * Plain mutable holder: each field is written by its setter and read back unchanged by its getter,
 * with no validation or derived values. Any agreement between status, progress, dataAvailable and
 * url must therefore be kept by the code that fills the object.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.download;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSDownloadStatus;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Status eines Downloads, wie er in der Datei status.json des Downloads steht und vom {@link DownloadEndpoint} geliefert
 * wird: Zustand, Fortschritt in Prozent, Meldung, Datei, URL und der anfordernde Benutzer mit Organisation.
 */
public class WSDownloadResponse implements RESTfulTransferObjectInterface {

    /**
     * Null until set. Nothing in this class ties dataAvailable, fileName or url to a particular
     * status.
     */
    private WSDownloadStatus status;
    /**
     * Stays 0 until set. setProgress stores the value as given and does no clamping, so keeping it
     * between 0 and 100 is up to the caller.
     */
    private int progress;
    private String message;
    /**
     * False by default. It is independent of fileName and url, which may still hold values when
     * this is false.
     */
    private boolean dataAvailable;
    private String fileName;
    private String mimeType;
    private String url;
    /**
     * Held as a long, so values beyond the int range fit. It reads 0 when never set.
     */
    private long requestDurationMs;
    /**
     * User and organisation ids are separate strings, null until set; nothing here checks that
     * they belong together.
     */
    private String requestUserId;
    private String requestOrganisationId;

    public WSDownloadStatus getStatus() {
        return status;
    }

    public void setStatus(WSDownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    public void setDataAvailable(boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getRequestDurationMs() {
        return requestDurationMs;
    }

    public void setRequestDurationMs(long requestDurationMs) {
        this.requestDurationMs = requestDurationMs;
    }

    public String getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }

    public String getRequestOrganisationId() {
        return requestOrganisationId;
    }

    public void setRequestOrganisationId(String requestOrganisationId) {
        this.requestOrganisationId = requestOrganisationId;
    }
}
