package de.cyvelix.apps.etk.plugins.customer.cyvelix.km;

/**
 * Inhalt der vom Knowledge Manager geladenen Info-Datei (Manifest) der Service Bulletins.
 */
public class RData {

    /**
     * Both values are fixed at construction. An invalid instance can still carry a download id, as
     * for a download that is already synchronized.
     */
    private final String downloadId;
    private final boolean valid;

    public RData(String downloadId, boolean valid) {
        this.downloadId = downloadId;
        this.valid = valid;
    }

    /**
     * Id of the download described by the manifest; stored as last synchronization after a successful import.
     */
    public String getDownloadId() {
        return downloadId;
    }

    /**
     * True when the manifest could be read and names a download.
     */
    public boolean isValid() {
        return valid;
    }
}
