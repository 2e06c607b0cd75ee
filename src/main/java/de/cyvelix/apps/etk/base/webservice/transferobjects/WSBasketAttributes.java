/*
 * Names the attributes used for basket data: quantity, quantity unit, material orderability,
 * position orderability and price. It is a plain bean with a no-argument constructor and getters
 * and setters for each name.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSBasketAttributes implements RESTfulTransferObjectInterface {

    private String quantityAttribute;         // Mengenattribut
    private String quantityUnitAttribute;     // Mengeneinheit
    private String materialOrderableAttribute;// Lieferbarkeitsattribut Material
    private String partOrderableAttribute;    // Lieferbarkeitsattribut Position
    private String priceAttribute;            // Preisattribut

    /**
     * Leaves all five attribute names null until the setters fill them.
     */
    public WSBasketAttributes() {

    }

    /**
     * The five strings are taken in field order. Because all share one type, the compiler cannot
     * catch arguments given in the wrong order.
     */
    public WSBasketAttributes(String quantityAttribute, String quantityUnitAttribute, String materialOrderableAttribute, String partOrderableAttribute,
                              String priceAttribute) {
        this.quantityAttribute = quantityAttribute;
        this.quantityUnitAttribute = quantityUnitAttribute;
        this.materialOrderableAttribute = materialOrderableAttribute;
        this.partOrderableAttribute = partOrderableAttribute;
        this.priceAttribute = priceAttribute;
    }

    public String getQuantityAttribute() {
        return quantityAttribute;
    }

    public void setQuantityAttribute(String quantityAttribute) {
        this.quantityAttribute = quantityAttribute;
    }

    public String getQuantityUnitAttribute() {
        return quantityUnitAttribute;
    }

    public void setQuantityUnitAttribute(String quantityUnitAttribute) {
        this.quantityUnitAttribute = quantityUnitAttribute;
    }

    public String getMaterialOrderableAttribute() {
        return materialOrderableAttribute;
    }

    public void setMaterialOrderableAttribute(String materialOrderableAttribute) {
        this.materialOrderableAttribute = materialOrderableAttribute;
    }

    public String getPartOrderableAttribute() {
        return partOrderableAttribute;
    }

    public void setPartOrderableAttribute(String partOrderableAttribute) {
        this.partOrderableAttribute = partOrderableAttribute;
    }

    public String getPriceAttribute() {
        return priceAttribute;
    }

    public void setPriceAttribute(String priceAttribute) {
        this.priceAttribute = priceAttribute;
    }
}
