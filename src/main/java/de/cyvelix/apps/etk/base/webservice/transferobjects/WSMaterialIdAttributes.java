/*
 * Holds three strings labelled as the attributes for a material's number, version and name,
 * serialized as a plain transfer object with bean accessors.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSMaterialIdAttributes implements RESTfulTransferObjectInterface {

    /**
     * The three fields are independent; nothing here ties them together or requires any of them to
     * be set.
     */
    private String materialNumberAttribute;
    private String materialVersionAttribute;
    private String materialNameAttribute;

    /**
     * The empty constructor leaves all three fields null until the setters run.
     */
    public WSMaterialIdAttributes() {
    }

    /**
     * Stores the three values unchanged in the order number, version, name; none is checked or
     * converted.
     */
    public WSMaterialIdAttributes(String materialNumberAttribute, String materialVersionAttribute, String materialNameAttribute) {
        this.materialNumberAttribute = materialNumberAttribute;
        this.materialVersionAttribute = materialVersionAttribute;
        this.materialNameAttribute = materialNameAttribute;
    }

    public String getMaterialNumberAttribute() {
        return materialNumberAttribute;
    }

    public void setMaterialNumberAttribute(String materialNumberAttribute) {
        this.materialNumberAttribute = materialNumberAttribute;
    }

    public String getMaterialVersionAttribute() {
        return materialVersionAttribute;
    }

    public void setMaterialVersionAttribute(String materialVersionAttribute) {
        this.materialVersionAttribute = materialVersionAttribute;
    }

    public String getMaterialNameAttribute() {
        return materialNameAttribute;
    }

    public void setMaterialNameAttribute(String materialNameAttribute) {
        this.materialNameAttribute = materialNameAttribute;
    }
}
