/*
 * Holds a hotspot's number and version as a transfer object; the empty constructor with setters
 * lets a serializer fill it, and the two-argument constructor is used when building responses.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSHotspotId implements RESTfulTransferObjectInterface {

    private String hotspotNumber;
    private String hotspotVersion;

    public WSHotspotId() {
    }

    /**
     * Both values are stored unchanged; WSPartsListEntry passes null for the version.
     */
    public WSHotspotId(String hotspotNumber, String hotspotVersion) {
        this.hotspotNumber = hotspotNumber;
        this.hotspotVersion = hotspotVersion;
    }

    public String getHotspotNumber() {
        return hotspotNumber;
    }

    public void setHotspotNumber(String hotspotNumber) {
        this.hotspotNumber = hotspotNumber;
    }

    public String getHotspotVersion() {
        return hotspotVersion;
    }

    public void setHotspotVersion(String hotspotVersion) {
        this.hotspotVersion = hotspotVersion;
    }
}
