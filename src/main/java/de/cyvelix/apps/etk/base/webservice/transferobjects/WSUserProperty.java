/*
 * Plain data holder for one user property: each of the four fields is read and written through its
 * own accessor without checks. Key, name, value and type may therefore be null or not fit each
 * other unless the code that fills them keeps them consistent.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Eine Benutzereigenschaft mit Schlüssel, übersetztem Namen, Wert und Datentyp.
 */
public class WSUserProperty implements RESTfulTransferObjectInterface {

    private String propertyKey;
    private String propertyName;
    /**
     * The value is kept as a string whatever propertyType says; turning it into another type is
     * left to the receiver.
     */
    private String propertyValue;
    /**
     * Null until set; the enum type limits it to the WSUserPropertyDataType constants.
     */
    private WSUserPropertyDataType propertyType;

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public WSUserPropertyDataType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(WSUserPropertyDataType propertyType) {
        this.propertyType = propertyType;
    }
}
