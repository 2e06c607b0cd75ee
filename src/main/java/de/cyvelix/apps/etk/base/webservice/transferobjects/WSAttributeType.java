package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Ein Attribut mit dem Datentyp, in dem seine Werte übertragen werden.
 */
public class WSAttributeType implements RESTfulTransferObjectInterface {

    private String attribute;
    /**
     * Tells the client how to read the values of this attribute.
     */
    private WSAttributeDataType type;

    /**
     * Empty constructor; attribute and type stay null until set.
     */
    public WSAttributeType() {}

    /**
     * Neither value is checked; null is stored as given.
     */
    public WSAttributeType(String attribute, WSAttributeDataType type) {
        this.attribute = attribute;
        this.type = type;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public WSAttributeDataType getType() {
        return type;
    }

    public void setType(WSAttributeDataType type) {
        this.type = type;
    }
}
