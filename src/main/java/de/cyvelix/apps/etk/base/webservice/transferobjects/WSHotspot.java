/*
 * Carries one drawing hotspot for JSON: its id, type, bounding coordinates and tooltip. assign
 * copies these from the hotspot's L_ fields and decodes version and tooltip. The type is kept as a
 * string and turned into WSHotspotType only when read.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSHotspot extends WSHotspotId {

    private String type;
    private Double left;
    private Double top;
    private Double right;
    private Double bottom;
    private Double angle;
    private String tooltip;

    public WSHotspot() {}

    public WSHotspot(EtkDataHotspot hotspot) {
        assign(hotspot);
    }

    public WSHotspotType getType() {
        if (type != null) {
            // valueOf throws IllegalArgumentException when the stored string names no
            // WSHotspotType constant.
            return WSHotspotType.valueOf(type);
        }
        return null;
    }

    public void setType(String value) {
        type = value;
    }

    @JsonIgnore
    public void setType(WSHotspotType value) {
        type = value.name();
    }

    public Double getLeft() {
        return left;
    }

    public void setLeft(Double value) {
        left = value;
    }

    public Double getTop() {
        return top;
    }

    public void setTop(Double value) {
        top = value;
    }

    public Double getRight() {
        return right;
    }

    public void setRight(Double value) {
        right = value;
    }

    public Double getBottom() {
        return bottom;
    }

    public void setBottom(Double value) {
        bottom = value;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(Double value) {
        angle = value;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String value) {
        tooltip = value;
    }

    public void assign(EtkDataHotspot hotspot) {
        setHotspotNumber(hotspot.getFieldValue("L_TEXT"));
        setHotspotVersion(RestWebserviceManager.decodeValue(hotspot.getFieldValue("L_TEXTVER")));
        // The raw L_ART value is mapped through WSHotspotType.getHotspotType before its constant
        // name is stored.
        setType(WSHotspotType.getHotspotType(hotspot.getFieldValue("L_ART")));
        // Coordinates are read as integers and widened to double; left, top, right and bottom come
        // from L_KOORD_L, _O, _R and _U in that order.
        setLeft((double)hotspot.getFieldValueAsInteger("L_KOORD_L"));
        setTop((double)hotspot.getFieldValueAsInteger("L_KOORD_O"));
        setRight((double)hotspot.getFieldValueAsInteger("L_KOORD_R"));
        setBottom((double)hotspot.getFieldValueAsInteger("L_KOORD_U"));
        setTooltip(RestWebserviceManager.decodeValue(hotspot.getFieldValue("L_EXTINFO")));
    }
}
