/*
 * Describes one hotspot of a drawing as a webservice transfer object: id, version, type, four
 * coordinates and extra info. assign copies these from an EtkDataHotspot by column name. The class
 * implements only the transfer-object interface, so it has no validation or cache key.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Hotspot einer Zeichnung mit Typ und Koordinaten.
 */
public class Hotspot implements RESTfulTransferObjectInterface {

    private String hotspotId;
    private String hotspotVersion;
    private String type;
    /**
     * Filled from getFieldValueAsInteger, one column per edge, and stored as Integer objects
     * rather than strings.
     */
    private Integer left;
    private Integer top;
    private Integer right;
    private Integer bottom;
    private String extraInfo;

    public String getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(String hotspotId) {
        this.hotspotId = hotspotId;
    }

    public String getHotspotVersion() {
        return hotspotVersion;
    }

    public void setHotspotVersion(String hotspotVersion) {
        this.hotspotVersion = hotspotVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getRight() {
        return right;
    }

    public void setRight(Integer right) {
        this.right = right;
    }

    public Integer getBottom() {
        return bottom;
    }

    public void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The id from L_TEXT is stored as read. Version, type and extra info pass through decodeValue,
     * and the coordinate columns are read as integers without decoding.
     */
    public void assign(EtkDataHotspot dataObject) {
        setHotspotId(dataObject.getFieldValue("L_TEXT"));
        setHotspotVersion(RestWebserviceManager.decodeValue(dataObject.getFieldValue("L_TEXTVER")));
        setType(RestWebserviceManager.decodeValue(dataObject.getFieldValue("L_ART")));
        setLeft(dataObject.getFieldValueAsInteger("L_KOORD_L"));
        setTop(dataObject.getFieldValueAsInteger("L_KOORD_O"));
        setRight(dataObject.getFieldValueAsInteger("L_KOORD_R"));
        setBottom(dataObject.getFieldValueAsInteger("L_KOORD_U"));
        setExtraInfo(RestWebserviceManager.decodeValue(dataObject.getFieldValue("L_EXTINFO")));
    }

}
