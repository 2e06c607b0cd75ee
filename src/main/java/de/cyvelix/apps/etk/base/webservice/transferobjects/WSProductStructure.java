/*
 * Carries one node of a product structure: on top of the identifying fields inherited from
 * WSProductStructureId it adds a display name, a node type, an image URL, a flag for attached
 * catalogs and a list of attribute values. It has only getters and setters and no checks of its
 * own, so the inherited checkIfValid and cache key cover only the identifying fields.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import java.util.List;

public class WSProductStructure extends WSProductStructureId {

    private String name;
    private WSProductStructureType type;
    private String imageUrl;
    private boolean hasCatalogs;
    private List<WSAttributeValue> attributeValues;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WSProductStructureType getType() {
        return type;
    }

    public void setType(WSProductStructureType type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isHasCatalogs() {
        return hasCatalogs;
    }

    public void setHasCatalogs(boolean hasCatalogs) {
        this.hasCatalogs = hasCatalogs;
    }

    public List<WSAttributeValue> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<WSAttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }


}
